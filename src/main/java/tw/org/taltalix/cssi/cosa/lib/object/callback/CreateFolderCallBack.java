/*
 * Abstract folder-creation callback: start receives the folder name and parent path, error
 * receives an integer status, and complete receives the resulting FileNode.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public abstract class CreateFolderCallBack {
    public abstract void start(String folderName, String parentPath);

    public abstract void error(int status);

    public abstract void complete(FileNode result);
}
