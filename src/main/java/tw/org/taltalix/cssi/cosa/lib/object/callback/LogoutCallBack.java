/*
 * Abstract logout callback that receives a status code on both success and failure.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

public abstract class LogoutCallBack {
    public abstract void logoutSuccessAction(int statusCode);

    public abstract void logoutFailAction(int statusCode);
}
