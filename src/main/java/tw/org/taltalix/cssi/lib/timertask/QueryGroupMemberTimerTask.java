/*
 * Fetches the members of one group on a timer thread and passes them, with the caller's action
 * value, to the UpdateGroupMemberInterface. ShareOperation.getGroupMember uses the AccountManager
 * ticket and the group id. Failures are only printed, and the finally block sends
 * MESSAGE_REFRESH_CHECKBOX_END on every outcome.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimerTask;

import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateGroupMemberInterface;
import tw.org.taltalix.cssi.cosa.lib.constant.FileListActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.UserNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.QueryGroupMemberCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.ShareOperation;

public class QueryGroupMemberTimerTask extends TimerTask {
	ActivityHandler context = null;
	QueryGroupMemberCallBack callback = null;
	/**
	 * Both gid and action are set once by the constructor; gid picks the group to query and action
	 * is passed through uninterpreted.
	 */
	int gid = 0;
	int action = 0;
	UpdateGroupMemberInterface updateInterface;

	public QueryGroupMemberTimerTask(ActivityHandler _context,UpdateGroupMemberInterface _updateInterface, int _gid,
			int _action, QueryGroupMemberCallBack callback) {
		this.context = _context;
		this.gid = _gid;
		this.action = _action;
		updateInterface = _updateInterface;

	}

	@Override
	public void run() {
		ArrayList<UserNode> members ;
		try {
			members = ShareOperation.getGroupMember(
					AccountManager.getTicket(), gid);
			// Called only when the fetch succeeds, so on failure the interface is not called and
			// only the end message arrives.
			updateInterface.updateSelectedGroupMembers(members,action);
		} catch (ConnectionFailException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
		}
		finally
		{
			this.context.sendMessage(FileListActivityConstant.MESSAGE_REFRESH_CHECKBOX_END);
		}

	}
}
