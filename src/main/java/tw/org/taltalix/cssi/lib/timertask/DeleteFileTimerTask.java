/*
 * Deletes one file node on a timer thread while holding CosaUtility's global lock, then refreshes
 * whichever list the user was viewing. run() waits for the lock, announces the start, deletes
 * locally and notifies the callback. Its finally block refreshes the list, sends an end or fail
 * message and releases the lock. In search mode, updateFileListAfterDeleting also deletes the node
 * remotely and repeats the search; its return value decides which message is sent.
 */
package tw.org.taltalix.cssi.lib.timertask;

import android.os.Bundle;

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
import tw.org.taltalix.cssi.cosa.lib.exception.FileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.ParentNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.RemoteFileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.DeleteCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class DeleteFileTimerTask extends TimerTask{

	private static final String TAG = "DeleteFileTimerTask";

	private FileNode node = null;
	private ActivityHandler context = null;
	private UpdateFileListInterface fileListContext = null;
	/**
	 * 0 refreshes the parent folder's page, 1 deletes remotely and re-runs the search; any other
	 * value refreshes nothing and counts as deleted.
	 */
	private int mode = 0;
	/**
	 * Read only in mode 1, as the search query to repeat after the delete.
	 */
	private String keyword = "";
	private DeleteCallBack callback = null;
	
	public DeleteFileTimerTask(ActivityHandler context,UpdateFileListInterface fileListContext,FileNode node,int mode,DeleteCallBack callback)
	{
		this.mode = mode;
		this.node = node;
		this.context = context;
		this.fileListContext = fileListContext;
		this.callback = callback;
	}

	/**
	 * Replaces the mode given to the constructor; it must be called before the task runs to take
	 * effect.
	 */
	public void setSearchMode(int mode,String keyword)
	{
		this.mode = mode;
		this.keyword = keyword;
	}
	
	public FileNode getNode()
	{
		return node;
	}	
	
	@Override
	public void run()
	{
		try {
			// wait until no other task holds the lock
			while(CosaUtility.isLock())
			{
				// Polls every 10 ms until the lock is free.
				Thread.sleep(10);
			}
			
			// Takes the lock under this class's tag; the finally block releases it.
			CosaUtility.lock(TAG);
			LogUtility.debug(TAG, "unlock", "delete file:unlock");
			
			
			Bundle data = new Bundle();
			data.putString("file_name", node.getReduceName());
			context.sendMessage(FileListActivityConstant.MESSAGE_DELETE_FILE_START,data);						
			FileManager.deleteFileAtLocal(node.getUuid());
			
			// Called only when the local delete did not throw.
			callback.complete(node);
		} catch (ConnectionFailException cfe) {
			cfe.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}	
		finally{

			// Runs even when deletion failed, so the list refresh and message 101 (with name and
			// type; 103 when the remote delete of search mode failed) happen before the unlock.
			boolean deleted = updateFileListAfterDeleting(mode);
	
			Bundle data = new Bundle();
			data.putString("file_name", node.getReduceName());
			data.putInt("file_type", node.getType());
			context.sendMessage(deleted ? FileListActivityConstant.MESSAGE_DELETE_FILE_END : FileListActivityConstant.MESSAGE_DELETE_FILE_FAIL,data);
			
			LogUtility.debug(TAG, "lock", "delete file:lock done");
			CosaUtility.unLock();
		}
		
	}
	
	
	/**
	 * Returns false when the remote delete of search mode did not go through.
	 */
	public boolean updateFileListAfterDeleting(int updateMode)
	{
		ArrayList<FileNode> returnList;
		// For example, with mode 0 this is true from the start; with mode 1 it stays false unless
		// deleteFiles returns without throwing.
		boolean deleted = (updateMode != 1);
		
		try {
			if (updateMode == 0)
			{
				// Reloads page 1 of the folder that contained the deleted node.
				returnList = UpdatePageFileListTimerTask.updatePageFileList(new ArrayList<FileNode>(), node.getParentUuid(), 1, null);
				
				fileListContext.updateInnerFileList(returnList, true);
				
				
			}		
			else if (updateMode == 1)
			{
				ArrayList<String> uuids = new ArrayList<String>();
				uuids.add(node.getUuid());
				
				// Sends the single uuid with the current account ticket; if this throws, deleted
				// stays false and the search is not repeated.
				FileOperation.deleteFiles(uuids, AccountManager.getTicket());
				// Set before the search, so a later search failure still counts as a successful
				// delete.
				deleted = true;
				
				// Repeats the stored keyword search so the results no longer include the deleted
				// node.
				returnList = SearchTimerTask.searchFile(keyword);
				
				LogUtility.debug("SearchTimerTask", "run", "===========search thread:start============"+returnList.size());
				fileListContext.updateInnerFileList(returnList,true);
			}
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ConnectionFailException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (RemoteFileNotFoundException e) {
			e.printStackTrace();
		} catch (TicketErrorException e) {
			e.printStackTrace();
		} catch (ParentNotFoundException e) {
			e.printStackTrace();
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
		}
		return deleted;
	}	
	
}
