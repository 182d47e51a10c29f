/*
 * Abstract callback that marks the start and end of upload preparation, or reports an integer
 * error reason.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

public abstract class UploadPrepareCallBack {
    public abstract void prepareStart();

    public abstract void prepareEnd();

    public abstract void error(int reportReason);
}
