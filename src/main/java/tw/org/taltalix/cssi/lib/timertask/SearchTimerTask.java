/*
 * Searches the user's files by keyword on a timer thread and loads the results into the file list.
 * run waits for the shared CosaUtility lock, takes it, sends a search-start message and queries
 * through the static searchFile. It then either updates the list and completes the callback, or
 * reports an interrupt if stop was requested meanwhile. Each failure maps to an interrupt or fail
 * message, and the finally block marks the task stopped and releases the lock.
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
import tw.org.taltalix.cssi.cosa.lib.exception.ParentNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.RemoteFileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.SearchCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class SearchTimerTask extends TimerTask{
	private ActivityHandler context = null;
	private String keyword = "";
	private SearchCallBack callback = null;
	
	/**
	 * Set by stop to cancel a search in flight. It is checked only after results arrive, and run
	 * sets it itself on exit.
	 */
	private boolean stop = false;
	private UpdateFileListInterface fileListContext;
	
	public SearchTimerTask(ActivityHandler context,UpdateFileListInterface fileListContext,String keyword , SearchCallBack callback) {
		this.context = context;
		this.fileListContext = fileListContext;
		this.keyword = keyword;
		this.callback = callback;
	}
	
	public void stop() {
		stop = true;
	}
	
	public boolean isStop() {
		return stop;
	}	
	
	/**
	 * Static and synchronized on the class, so concurrent callers run searches one at a time. The
	 * ticket and user name are read from AccountManager at call time.
	 */
	public static synchronized ArrayList<FileNode> searchFile(String keyword) throws ConnectionFailException , NoHttpResponseException , 
	UnsupportedEncodingException , JSONException , IOException , ParseException ,
	RemoteFileNotFoundException , TicketErrorException  , ParentNotFoundException, NetworkHardwareFailException {	
		String ticket = AccountManager.getTicket();
		String userName = AccountManager.getUserName();
		return FileOperation.search(userName,keyword,ticket);

	}
	
	@Override
	public void run() {
		try {
			// Polls every 10 ms until no other task holds the shared lock. The sort and file-list
			// update tasks take the same lock, so these tasks run one after another.
			while(CosaUtility.isLock())
				Thread.sleep(10);
			CosaUtility.lock("SearchTimerTask");
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_START);
			ArrayList<FileNode> returnList = searchFile(keyword);	
			
			LogUtility.debug("SearchTimerTask","run","===========search thread:start============"+returnList.size());
		
			// A stop request that arrived during the search discards the results. The list is left
			// unchanged, complete is not called, and only an interrupt message is sent.
			if(!isStop()) {
				fileListContext.updateInnerFileList(returnList,true);
				callback.complete();
				context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_END);
				return;
			}else{
				context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_INTERRUPT);
				return;
			}
	
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_INTERRUPT);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_INTERRUPT);
		} catch (ConnectionFailException e) {
			e.printStackTrace();
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_FAIL);
		}  catch (JSONException e) {
			e.printStackTrace();
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_INTERRUPT);
		} catch (IOException e) {
			e.printStackTrace();
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_INTERRUPT);
		} catch (ParseException e) {
			e.printStackTrace();
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_INTERRUPT);
		} catch (RemoteFileNotFoundException e) {
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_INTERRUPT);
			e.printStackTrace();
		} catch (TicketErrorException e) {
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_INTERRUPT);
			e.printStackTrace();
		} catch (InterruptedException e) {
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_INTERRUPT);
			e.printStackTrace();
		} catch (ParentNotFoundException e) {
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_INTERRUPT);
			e.printStackTrace();
		} catch (NetworkHardwareFailException e) {
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_FAIL);
			e.printStackTrace();
		} catch (Exception e) {
			context.sendMessage(FileListActivityConstant.MESSAGE_SEARCH_FILE_FAIL);
		} finally {
			stop();
			CosaUtility.unLock();
		}
	}
}
