/*
 * Abstract login callback that receives a status code on both success and failure.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

public abstract class LoginCallBack {
    public abstract void loginSuccessAction(int statusCode);

    public abstract void loginFailAction(int statusCode);
}
