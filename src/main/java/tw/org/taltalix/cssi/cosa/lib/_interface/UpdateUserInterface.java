package tw.org.taltalix.cssi.cosa.lib._interface;

import java.util.ArrayList;

import tw.org.taltalix.cssi.cosa.lib.object.UserNode;

public interface UpdateUserInterface {
	/**
	 * Gets the flat user list plus an array of lists already sorted.
	 */
	void updateAllUsers(ArrayList<UserNode> users, ArrayList[] sortedUserLists);
}
