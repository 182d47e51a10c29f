package tw.org.taltalix.cssi.cosa.lib._interface;

import java.util.ArrayList;

import tw.org.taltalix.cssi.cosa.lib.object.UserNode;

public interface UpdateGroupMemberInterface {
	/**
	 * Members arrive one page at a time; page tells which page this list fills.
	 */
	void updateSelectedGroupMembers(ArrayList<UserNode> nodes,int page);
}
