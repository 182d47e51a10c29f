/*
 * Fetches a share link for a node on a timer thread and passes the result to a callback. On
 * success complete() receives the ShareLink. Every listed exception is printed and reported as
 * error(0), so the callback gets the same code whatever went wrong.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.TimerTask;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.HttpServiceDownException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.ShareLinkDisableException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.object.ShareLink;
import tw.org.taltalix.cssi.cosa.lib.object.callback.CreateShareLinkCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.ShareOperation;

public class CreateShareLink extends TimerTask{

	String uid = "";
	String uuid = "";
	String localization = "";
	CreateShareLinkCallBack callback = null;
	
	public CreateShareLink(String uid,String uuid,String localization,CreateShareLinkCallBack callback)
	{
		this.uid = uid;
		this.uuid = uuid;
		this.localization = localization;
		this.callback = callback;
	}
	
	public void run(){
		try {
			// If getShareLink throws, complete() is never called; error(0) is called once instead.
			ShareLink shareLink = ShareOperation.getShareLink(uid, uuid, localization);
			callback.complete(shareLink);
		} catch (NoHttpResponseException e) {
			callback.error(0);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.error(0);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.error(0);
		} catch (IOException e) {
			e.printStackTrace();
			callback.error(0);
		} catch (TicketErrorException e) {
			e.printStackTrace();
			callback.error(0);
		} catch (ShareLinkDisableException e) {
			e.printStackTrace();
			callback.error(0);
		} catch (ConnectionFailException e) {
			e.printStackTrace();
			callback.error(0);
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
			callback.error(0);
		} catch (HttpServiceDownException e) {
			e.printStackTrace();
			callback.error(0);
		}
	}
	
}
