/*
 * Abstract delete callback: start receives the item being deleted, error receives an integer
 * status, and complete receives the resulting FileNode.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public abstract class DeleteCallBack {
    public abstract void start(FileNode deleteItem);

    public abstract void error(int status);

    public abstract void complete(FileNode result);
}
