/*
 * Fetches the account's groups on a timer thread, using the ticket that is current at run time,
 * and passes them to the UpdateGroupInterface. The work is bracketed by start and end messages to
 * the ActivityHandler. The end message sits in the finally block, so it is sent after success and
 * after every caught or escaping exception.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.TimerTask;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateGroupInterface;
import tw.org.taltalix.cssi.cosa.lib.constant.FileListActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.GroupNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.QueryGroupCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.ShareOperation;

public class QueryGroupTimerTask extends TimerTask {
	ActivityHandler context = null;
	UpdateGroupInterface groupInterface = null;
	QueryGroupCallBack callback = null;
	
	public QueryGroupTimerTask (ActivityHandler _context,UpdateGroupInterface _groupInterface,
			QueryGroupCallBack callback){
		this.groupInterface = _groupInterface;
		this.context = _context;
		this.callback = callback;
	}
	
	public void run() {
		try {
			context.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_GROUP_LIST_START);
			ArrayList<GroupNode> groupNodes = ShareOperation.getGroups(AccountManager.getTicket());
			// Reached only when getGroups returns; on any caught failure this update is skipped
			// and the previously shown groups stay as they were.
			groupInterface.updateAllGroups(groupNodes);
			
		} catch (ConnectionFailException cfe) {
			cfe.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
		} finally {
			context.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_GROUP_LIST_END);
		}
	}
}
