/*
 * Loads the account's users and the users already sharing the item identified by uuid, then hands
 * both to the UpdateUserInterface. The QueryUserCallBack gets start before the first request and
 * complete from the finally block, so complete follows success and any thrown exception alike.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateUserInterface;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.UserNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.QueryUserCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.ShareOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class QueryUserTimerTask extends TimerTask {
	String uuid = "";
	ActivityHandler context = null;
	UpdateUserInterface userInterface = null;
	QueryUserCallBack callback= null;
	public QueryUserTimerTask (ActivityHandler _context,
			UpdateUserInterface _userInterface,String _uuid,
			QueryUserCallBack callback){
		this.uuid = _uuid;
		this.userInterface = _userInterface;
		this.context = _context;
		this.callback = callback;
	}

	public void run() {
		try {
			callback.start();
			LogUtility.debug("QueryUserTimerTask", "QueryUserTimerTask:run", "uuid:"+uuid);
			// This differs from QueryTenantUserTimerTask only here: the user list comes from
			// getUsers rather than getTenantUsers.
			ArrayList<UserNode> userNodes = ShareOperation.getUsers(AccountManager.getTicket());
			ArrayList<String>[] sharedUsers = ShareOperation.getAllSharedUsers(uuid, AccountManager.getTicket());
			userInterface.updateAllUsers(userNodes, sharedUsers);
			
		} catch (ConnectionFailException cfe) {
			cfe.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
		} finally {
			callback.complete();
		}
		
	}

}
