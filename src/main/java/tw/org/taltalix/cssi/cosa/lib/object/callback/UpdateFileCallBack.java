/*
 * Abstract update callback with start, complete and integer-status error hooks. It also has hooks
 * to clear a path list and to set a banner FileNode.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public abstract class UpdateFileCallBack {
    public abstract void start();

    public abstract void error(int statusCode);

    public abstract void complete();

    public abstract void clearPathList();

    public abstract void setBannerFileNode(FileNode fileNode);
}
