/*
 * Asks the paperless service for a node's link on a timer thread, using the current account's
 * ticket and token. The resulting URL is written to the debug log only. Caught exceptions are
 * printed.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.IOException;
import java.util.TimerTask;

import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.callback.GetLinkCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.PaperlessOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class GetLinkTimerTask extends TimerTask{

	private static final String TAG = "GetLinkTimerTask";

	private String uuid = "";
	private GetLinkCallBack callback = null;
	
	public GetLinkTimerTask(String uuid,GetLinkCallBack callback)
	{
		this.uuid = uuid;
		this.callback = callback;
	}
	
	public void run()
	{
		try {
			// Ticket and token are read from AccountManager at run time.
			String url = PaperlessOperation.getLink(uuid, AccountManager.getTicket(),AccountManager.getToken());
			LogUtility.debug(TAG, "run", "url:"+url);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ConnectionFailException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
		}
		
	}
	
}
