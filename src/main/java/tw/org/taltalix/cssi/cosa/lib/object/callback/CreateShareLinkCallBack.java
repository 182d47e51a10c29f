/*
 * Abstract share-link creation callback that reports either the resulting ShareLink or an integer
 * error status.
 */
package tw.org.taltalix.cssi.cosa.lib.object.callback;

import tw.org.taltalix.cssi.cosa.lib.object.ShareLink;

public abstract class CreateShareLinkCallBack {
    public abstract void complete(ShareLink result);

    public abstract void error(int status);
}
