/*
 * Moves remote files into a folder on a timer thread, then refreshes the displayed file list.
 * Callers fill in the moved ids with setMoveFiles and the destination with setTargetParentUuid
 * before the task runs. run sends both, with the AccountManager ticket, to FileOperation.moveTo,
 * reloads the destination's listing and hands it to the UpdateFileListInterface.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.TimerTask;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateFileListInterface;
import tw.org.taltalix.cssi.cosa.lib.constant.FileListActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.CallBackAction;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;

public class MoveRemoteFilesTimerTask extends TimerTask {
	ActivityHandler _context = null;
	UpdateFileListInterface fileListContext = null;
	CallBackAction action = null;
	String targetParentUuid = null;
	/**
	 * Holds full node references built by setMoveFiles, not bare uuids.
	 */
	ArrayList<String> movedUuids = new ArrayList<String>();
	public MoveRemoteFilesTimerTask(ActivityHandler _context,UpdateFileListInterface fileListContext,CallBackAction _action)
	{
		this._context = _context;
		this.fileListContext = fileListContext;
		this.action = _action;
	}
	
	public void setTargetParentUuid(String uuid)
	{
		this.targetParentUuid = uuid;
	}
	
	public void setMoveFiles(ArrayList<FileNode> nodes)
	{
		for(int i = 0 ; i <nodes.size();i++)
		{
			FileNode node = nodes.get(i);
			movedUuids.add("workspace://SpacesStore/"+node.getUuid());
		}
	}
	@Override
	public void run() {
		try {
			FileOperation.moveTo(movedUuids, targetParentUuid, AccountManager.getTicket());
			
			// The destination is reloaded only after moveTo returns, so a failed move skips the
			// refresh.
			ArrayList<FileNode> returnList  = UpdatePageFileListTimerTask.updatePageFileList(new ArrayList<FileNode>(),targetParentUuid,1,null);
			fileListContext.updateInnerFileList(returnList, true);
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (ConnectionFailException e) {
			e.printStackTrace();
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
		}
		// Reached after success and after each caught exception, which are only printed, so in
		// those cases the activity gets the end message.
		this._context.sendMessage(FileListActivityConstant.MESSAGE_MOVE_FILES_END);
	}

}
