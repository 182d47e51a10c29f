/*
 * Abstract upload lifecycle callback with the same hooks as DownloadCallBack: start, progress,
 * pre- and post-execution, cancel, complete with a FileNode, and error with an integer reason. It
 * declares no reason codes of its own.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public abstract class UploadCallBack {
    public abstract void start(FileNode uploadItem);

    public abstract void error(int reportReason);

    public abstract void cancel();

    public abstract void setProgress(int progress);

    public abstract void complete(FileNode result);

    public abstract void preExecuting();

    public abstract void postExecuting();
}
