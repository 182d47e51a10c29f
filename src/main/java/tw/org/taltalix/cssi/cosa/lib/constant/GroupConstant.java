/*
 * Names the JSON keys read for a contact-list group in server responses: id, name, member total,
 * role and creation date.
 */
package tw.org.taltalix.cssi.cosa.lib.constant;

public class GroupConstant {
	// Response JSON from server
	public static final String GROUP_ID = "contactlistid";
	public static final String GROUP_NAME= "contactlist";
	public static final String GROUP_MEMBER_COUNT = "total"; 
	public static final String GROUP_ROLE= "role";
	public static final String GROUP_CREATE_DATE= "create_date";
}
