/*
 * Callback that receives the full list of group nodes.
 */
package tw.org.taltalix.cssi.cosa.lib._interface;

import java.util.ArrayList;

import tw.org.taltalix.cssi.cosa.lib.object.GroupNode;

public interface UpdateGroupInterface {
	void updateAllGroups(ArrayList<GroupNode> nodes);
}
