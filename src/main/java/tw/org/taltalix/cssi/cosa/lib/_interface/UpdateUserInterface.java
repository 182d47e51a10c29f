package tw.org.taltalix.cssi.cosa.lib._interface;

import java.util.ArrayList;

import tw.org.taltalix.cssi.cosa.lib.object.UserNode;

public interface UpdateUserInterface {
	/**
	 * Gets the flat user list plus the users the item is already shared with: real users at
	 * index 0, virtual users at index 1.
	 */
	void updateAllUsers(ArrayList<UserNode> users, ArrayList[] sharedUsers);
}
