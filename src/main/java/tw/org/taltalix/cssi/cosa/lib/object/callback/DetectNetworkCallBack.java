/*
 * Abstract network-detection callback with hooks for host connected, host disconnected and
 * detection finished.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

public abstract class DetectNetworkCallBack {
    public abstract void connectHost();

    public abstract void disconnectHost();

    public abstract void afterDetect();
}
