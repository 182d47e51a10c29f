/*
 * Abstract group-member query callback with argument-free start and complete hooks and an
 * integer-status error hook.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

public abstract class QueryGroupMemberCallBack {
    public abstract void start();

    public abstract void error(int status);

    public abstract void complete();
}
