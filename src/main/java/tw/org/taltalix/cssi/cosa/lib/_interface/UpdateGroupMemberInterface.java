package tw.org.taltalix.cssi.cosa.lib._interface;

import java.util.ArrayList;

import tw.org.taltalix.cssi.cosa.lib.object.UserNode;

public interface UpdateGroupMemberInterface {
	/**
	 * action 0 adds the members to the selection and 1 removes them.
	 */
	void updateSelectedGroupMembers(ArrayList<UserNode> nodes,int action);
}
