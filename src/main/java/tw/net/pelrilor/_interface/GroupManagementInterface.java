/*
 * Declares one method, loadGroupMember, which implementers receive with an integer group id.
 */
package tw.net.pelrilor._interface;

public interface GroupManagementInterface 
{
	public void loadGroupMember(int groupId);
}
