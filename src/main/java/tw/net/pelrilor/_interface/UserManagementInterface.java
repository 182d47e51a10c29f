/*
 * Declares three methods over user names: two take a name and return nothing, one returns a
 * boolean.
 */
package tw.net.pelrilor._interface;

public interface UserManagementInterface 
{
	public void addUserName(String userName);
	public void removeUserName(String userName);
	public boolean isUserNameExistsInSelectedUsers(String userName);
}
