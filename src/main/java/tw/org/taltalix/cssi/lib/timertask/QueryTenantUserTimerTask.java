/*
 * Loads every tenant user and the users already sharing the item identified by uuid, then passes
 * both to the UpdateUserInterface. The QueryUserCallBack is told start before any request. Because
 * complete is called from finally, it is reached after success and after every failure.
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

public class QueryTenantUserTimerTask extends TimerTask {
	String uuid = "";
	ActivityHandler context = null;
	UpdateUserInterface userInterface = null;
	QueryUserCallBack callback= null;
	public QueryTenantUserTimerTask (ActivityHandler _context,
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
			// Each request reads the ticket from AccountManager separately. The tenant list is
			// fetched first, so a failure here skips the shared-user request as well.
			ArrayList<UserNode> userNodes = ShareOperation.getTenantUsers(AccountManager.getTicket());
			// The result is an array of string lists, passed unchanged to updateAllUsers together
			// with the user nodes.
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
