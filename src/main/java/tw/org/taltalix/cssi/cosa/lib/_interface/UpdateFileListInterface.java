/*
 * Callback that receives a loaded list of file nodes and whether the load succeeded.
 */
package tw.org.taltalix.cssi.cosa.lib._interface;

import java.util.ArrayList;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public interface UpdateFileListInterface {
	public void updateInnerFileList(ArrayList<FileNode> nodes,boolean isOK);
	
}
