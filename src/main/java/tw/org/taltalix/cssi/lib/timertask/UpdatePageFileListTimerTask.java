/*
 * Loads the next page of a folder listing in the background and hands the grown list back to the
 * screen. run waits for the CosaUtility lock and takes it. It then copies the nodes already shown,
 * asks the static updatePageFileList chain for page pageIndex + 1 and passes the result to
 * updateInnerFileList, reporting START, COMPLETE and END through the ActivityHandler. The static
 * overloads narrow down in steps: the first supplies an empty list, the second reads page size and
 * sort settings, and the third resolves the parent folder and calls
 * FileOperation.getSpecificPageFolders. They are synchronized static, so calls from any thread run
 * one at a time.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.TimerTask;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateFileListInterface;
import tw.org.taltalix.cssi.cosa.lib.constant.FileConstant;
import tw.org.taltalix.cssi.cosa.lib.constant.FileListActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.FileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.RemoteFileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UpdateFileCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class UpdatePageFileListTimerTask extends TimerTask {
	private ActivityHandler context;
	private UpdateFileListInterface fileListContext;
	private String currentUuid = "";
	
	/**
	 * Page most recently loaded for this folder; run requests the page after it, so a value of 1
	 * makes it fetch page 2.
	 */
	private int pageIndex = 1;
	
	/**
	 * Nodes already on screen; run reads this list but passes a copy of it, never the list itself,
	 * to the fetch.
	 */
	private ArrayList<FileNode> existedFileList = null;

	public UpdatePageFileListTimerTask(ActivityHandler context, UpdateFileListInterface fileListContext, String currentUuid, ArrayList<FileNode> existedFileList, int pageIndex) {
		super();
		this.context = context;
		this.fileListContext = fileListContext;
		this.currentUuid = currentUuid;	
		this.existedFileList = existedFileList;		
		this.pageIndex = pageIndex;
	}


	
	@SuppressWarnings("unchecked")
	public void run() {  
		
		try {
			// Polls every 10 ms until no other task holds the shared CosaUtility lock, so list
			// updates using this lock do not start while another is marked as running.
			while(CosaUtility.isLock()){    			
    			Thread.sleep(10);				
			}
			
			CosaUtility.lock("UpdatePageFileListTimerTask");
			
			//when thread start send message
    		context.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_PAGE_FILE_START);
			
			LogUtility.debug("FileListActivity", "UpdatePageFileListTimerTask", "===========update thread:start============pre:"
					+ existedFileList.size());
			
			// Shallow copy: the fetch receives this new list instead of existedFileList, so
			// whatever it does to the list it is given leaves the caller's list as it was, while
			// the FileNode objects themselves are shared.
			ArrayList<FileNode> extendedFileList = new ArrayList();
			for(int i = 0; i < existedFileList.size(); i++) {
				FileNode node = existedFileList.get(i);
				extendedFileList.add(node);			
			} 
			
			// pageIndex + 1 asks for the next unseen page; the null callback means the third
			// overload skips its not-found report.
			ArrayList<FileNode> returnList = UpdatePageFileListTimerTask.updatePageFileList(extendedFileList, currentUuid, pageIndex + 1, null);
			
			LogUtility.debug("FileListActivity", "UpdatePageFileListTimerTask", "===========update thread:end============post:"
					+ existedFileList.size()); 
			
			// Reached only when no exception was thrown, so COMPLETE below means a finished fetch;
			// this task passes false where the upload list task passes true.
			fileListContext.updateInnerFileList(returnList, false);
			
			context.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_PAGE_FILE_COMPLETE);
			
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally {
			//when thread stop send message
			this.stop();
    		// END is sent and the lock released on every path, including the caught failures, so
    		// tasks waiting on the lock can go on.
    		context.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_PAGE_FILE_END);
			CosaUtility.unLock();
		}
	}

	/**
	 * Set by run's finally block and by stop; nothing in run reads it, so calling stop does not
	 * cut a running update short.
	 */
	private boolean stop = false;
	public void stop() {
		this.stop = true;
	}
	
	public boolean isStop() {
		return this.stop;
	}
	
	/**
	 * Entry point for callers that have no nodes yet: it supplies a new empty list and otherwise
	 * behaves like the overload below.
	 */
	public synchronized static ArrayList<FileNode> updatePageFileList(String uuid, int pageIndex, UpdateFileCallBack callback) throws JSONException, NoHttpResponseException, UnsupportedEncodingException, IOException, ParseException, TicketErrorException{
		return updatePageFileList(new ArrayList<FileNode>(), uuid, pageIndex, callback);
	}	
	
	public synchronized static ArrayList<FileNode> updatePageFileList(ArrayList<FileNode> existedFileList, String uuid, int pageIndex, UpdateFileCallBack callback) throws NoHttpResponseException, UnsupportedEncodingException, IOException, ParseException {
		String uid = AccountManager.getUserName();
		String ticket = AccountManager.getTicket();
		// Page size and sort come from CosaUtility variables, with 50, file name and ascending as
		// the defaults passed in.
		int pageSize = CosaUtility.getIntVariable("_page_size", 50);
				
		FileNode n = FileDatabaseManager.getFileNodeByUuid(uuid);
		
		int sortKey = CosaUtility.getIntVariable("_sort_key", FileConstant.SORT_KEY_FILE_NAME);
		int sortMethod = CosaUtility.getIntVariable("_sort_method", FileConstant.SORT_METHOD_ASC);
		LogUtility.debug("UpdatePageFileListTimerTask", "updatePageFileList", "step1");
		// The sort key number is turned into its label here, because the next overload and
		// getSpecificPageFolders take the label string.
		ArrayList<FileNode> nodes = UpdatePageFileListTimerTask.updatePageFileList(existedFileList, uuid, pageSize, FileConstant.getSortKeyLabel(sortKey), sortMethod, pageIndex, callback);
		LogUtility.debug("UpdatePageFileListTimerTask", "updatePageFileList", "step2");
		return nodes;
		
	}
	
	/**
	 * Exceptions from the page fetch other than FileNotFoundException, such as IOException, are
	 * not caught here and reach the caller.
	 */
	public synchronized static ArrayList<FileNode> updatePageFileList(ArrayList<FileNode> existedFileList, String uuid, int pageSize, String sortKey, int sortMethod, int pageIndex, UpdateFileCallBack callback) throws NoHttpResponseException, UnsupportedEncodingException, IOException, ParseException {
		String uid = AccountManager.getUserName();
		String ticket = AccountManager.getTicket();
		LogUtility.debug("UpdatePageFileListTimerTask", "updatePageFileList", "uuid:"+ uuid);
		
		// The parent comes from the local database; when it is absent, a new empty FileNode is
		// used, so its uuid and relative path are whatever a fresh FileNode holds.
		FileNode parentNode = FileDatabaseManager.getFileNodeByUuid(uuid);		
		if(parentNode == null){
			parentNode = new FileNode();
			
			LogUtility.debug("UpdatePageFileListTimerTask","returnFolder", "null:" + parentNode.getOwner());				
		}else{
			
			LogUtility.debug("UpdatePageFileListTimerTask","returnFolder", "parentNode:" + parentNode.getOwner());	

			
			// With a stored parent, its relative folder path is rebuilt from the server's
			// hierarchy of ancestors; any listed failure is printed, and the node is then used
			// without setRelativeFolderPath being called.
			try {
				ArrayList<FileNode> pathNodes = FileOperation.getHierarchy(parentNode.getUuid(), AccountManager.getTicket());
				LogUtility.debug("UpdatePageFileListTimerTask", "updatePageFileList", "parentNode size:" + pathNodes.size());
				String path = FileUtility.convertArrayListFileNodeToRelativePath(pathNodes);
				LogUtility.debug("UpdatePageFileListTimerTask", "updatePageFileList", "path:" + path);
				parentNode.setRelativeFolderPath(path);				
			} catch (ConnectionFailException e) {
				if(parentNode == null){
					parentNode = new FileNode();
				}
				e.printStackTrace();
			} catch (JSONException e) {
				if(parentNode == null){
					parentNode = new FileNode();
				}
				e.printStackTrace();
			} catch (RemoteFileNotFoundException e) {
				if(parentNode == null){
					parentNode = new FileNode();
				}
				e.printStackTrace();
			} catch (TicketErrorException e) {
				if(parentNode == null){
					parentNode = new FileNode();
				}
				e.printStackTrace();
			} catch (NetworkHardwareFailException e) {
				if(parentNode == null){
					parentNode = new FileNode();
				}
				e.printStackTrace();
			}catch (HttpHostConnectException hhce) {
				if(parentNode == null){
					parentNode = new FileNode();
				}
				hhce.printStackTrace();
			}


		}
			LogUtility.debug("UpdatePageFileListTimerTask","parentNode", "parentNode owner:" + parentNode.getOwner()+",parentNode path:" + parentNode.getRelativePath());
		
		
		ArrayList<FileNode> nodes = new ArrayList();
		try {		
			// The sort method becomes an ascending flag: only SORT_METHOD_ASC gives true, and
			// every other value gives false.
			nodes= FileOperation.getSpecificPageFolders(uid, parentNode.getUuid(), ticket, pageSize, pageIndex, sortKey, (sortMethod == FileConstant.SORT_METHOD_ASC), parentNode.getRelativePath(), existedFileList, callback);
		} catch (FileNotFoundException e) {
			
			
			// On FileNotFoundException the same request is made once more; if that also throws,
			// nodes stays the empty list created above.
			try {				
				nodes = FileOperation.getSpecificPageFolders(uid, parentNode.getUuid(), ticket, pageSize, pageIndex, sortKey, (sortMethod == FileConstant.SORT_METHOD_ASC), parentNode.getRelativePath(), existedFileList, callback);
			} catch (FileNotFoundException e1) {				
				e1.printStackTrace();
			}			
			// The not-found message goes to the callback after the retry whichever way the retry
			// ends, and only when a callback was given.
			if(callback != null) {
				callback.error(CosaUtility.MESSAGE_REMOTE_FILE_NOT_FOUND);
			}
			e.printStackTrace();
		}
		return nodes;
	
	}
}
