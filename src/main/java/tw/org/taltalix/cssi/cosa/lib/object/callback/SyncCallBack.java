/*
 * Abstract sync callback: startSync takes no argument and endSync reports an integer status code.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

public abstract class SyncCallBack {
    public abstract void startSync();

    public abstract void endSync(int statusCode);
}
