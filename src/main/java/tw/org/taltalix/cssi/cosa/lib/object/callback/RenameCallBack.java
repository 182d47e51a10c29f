/*
 * Abstract rename callback: start receives the item being renamed, error receives an integer
 * status, and complete receives the resulting FileNode.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public abstract class RenameCallBack {
    public abstract void start(FileNode renameItem);

    public abstract void error(int status);

    public abstract void complete(FileNode result);
}
