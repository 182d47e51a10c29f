/*
 * Fetches the signed-in account's storage quota on a timer thread. run passes the user name and
 * the ticket held in AccountManager to AccountOperation.getQuota, and stores the quota, the used
 * size and their difference back into AccountManager. It then reports the result through the
 * GetQuotaCallBack given to the constructor. Each caught failure kind maps to one CosaUtility
 * message handed to callback.error.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.IOException;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.FunctionPermissionException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.callback.GetQuotaCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.AccountOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;

public class GetQuotaTimerTask extends TimerTask {
	private GetQuotaCallBack callback = null;
	String username = null;
	public GetQuotaTimerTask(String _username , GetQuotaCallBack _callback)
	{
		callback = _callback;
		username = _username;
	}
	@Override
	public void run()
	{
		try {
			
			JSONObject jsonObj = AccountOperation.getQuota(username, AccountManager.getTicket());
			long quota = jsonObj.getLong("quota");
			long sizeCurrent = jsonObj.getLong("sizeCurrent");
			// The value is discarded, but getInt still throws JSONException when statuscode is
			// missing or not a number, which sends the call down the JSON error path.
			jsonObj.getInt("statuscode");
			AccountManager.setQuota(quota);
			AccountManager.setSizeCurrent(sizeCurrent);
			// Remaining space is quota minus used size: a quota of 1000 with sizeCurrent 250
			// stores 750.
			AccountManager.setRemainderQuota(quota-sizeCurrent);
			callback.getQuotaSuccess(sizeCurrent, quota);
			
		} catch (ConnectionFailException e) {
			e.printStackTrace();
			callback.error(CosaUtility.MESSAGE_CONNECTION_FAIL);
		}
		catch (JSONException e) {
			e.printStackTrace();
			callback.error(CosaUtility.MESSAGE_JSON_ERROR);
		}
		catch (TicketErrorException e) {
			// A ticket error is only printed; the callback gets neither getQuotaSuccess nor error.
			e.printStackTrace();
		} catch (FunctionPermissionException e) {
			e.printStackTrace();
			callback.error(CosaUtility.MESSAGE_FUNCTION_NOT_ALLOW);
		} catch (IOException e) {
			e.printStackTrace();
			callback.error(CosaUtility.MESSAGE_IO_ERROR);
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
			callback.error(CosaUtility.MESSAGE_NETWORK_HARDWARE_FAIL);
		}
	}
}
