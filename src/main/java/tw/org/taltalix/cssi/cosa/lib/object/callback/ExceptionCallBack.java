/*
 * Abstract callback with a single showToast hook for subclasses to implement.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

public abstract class ExceptionCallBack {
    public abstract void showToast();
}
