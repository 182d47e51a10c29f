/*
 * Abstract quota callback that reports either current size and quota on success or an integer
 * status on error.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

public abstract class GetQuotaCallBack {
    public abstract void error(int status);

    public abstract void getQuotaSuccess(long sizeCurrent, long quota);
}
