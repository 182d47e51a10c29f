/*
 * Abstract download lifecycle callback with hooks for start, progress, pre- and post-execution,
 * cancel, and complete with the resulting FileNode. Its error hook takes an integer reason.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public abstract class DownloadCallBack {
    public abstract void start(FileNode downloadItem);

    /**
     * Reason codes for error, numbered consecutively from 1011 to 1015.
     */
    public static final int DOWNLOAD_EXCEED_CUSTOM_QUOTA = 1011;
    public static final int DOWNLOAD_EXCEED_STORAGE_QUOTA = 1012;
    public static final int DOWNLOAD_CANCEL_MANUALLY = 1013;
    public static final int DOWNLOAD_TASK_RUNNING = 1014;
    public static final int DOWNLOAD_UNEXPECT_FAIL = 1015;

    public abstract void error(int reportReason);

    public abstract void cancel();

    public abstract void setProgress(int progress);

    public abstract void complete(FileNode result);

    public abstract void preExecuting();

    public abstract void postExecuting();
}
