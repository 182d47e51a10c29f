/*
 * Builds the folder list for the upload screen in the background. run waits for the shared
 * CosaUtility lock and takes it. It fetches the first page of the current folder, removes nodes in
 * the not-yet-uploaded state, passes the rest to updateInnerFileList and then calls the callback's
 * complete. START goes to the ActivityHandler at the beginning, and the finally block sends END
 * and releases the lock on every path. The static methods narrow down from page 1, to fixed page
 * and sort settings, to a fetch that falls back to the account's root folder when the folder
 * cannot be found.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.TimerTask;

import org.apache.http.NoHttpResponseException;

import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateFileListInterface;
import tw.org.taltalix.cssi.cosa.lib.constant.FileConstant;
import tw.org.taltalix.cssi.cosa.lib.constant.UploadActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.FileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UpdateFileCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class UpdateUploadFileListTimerTask extends TimerTask {
	private ActivityHandler context;
	private UpdateFileListInterface fileListContext;
	private String currentUuid = "";
	
	/**
	 * Passed along to the fetch and told complete on success; the root-folder fallback also calls
	 * clearPathList on it, so that path needs it non-null.
	 */
	private UpdateFileCallBack callback = null;	

	public UpdateUploadFileListTimerTask(ActivityHandler context, UpdateFileListInterface fileListContext, String currentUuid, ArrayList<FileNode> existedFileList, UpdateFileCallBack callback) {
		super();
		this.context = context;
		this.fileListContext = fileListContext;
		this.currentUuid = currentUuid;	

		this.callback = callback;
	}
	
	
	@SuppressWarnings("unchecked")
	public void run() {
		
		LogUtility.debug("UpdateUploadFileListTimerTask", "lock", "file list:lock:" + CosaUtility.isLock());
		
		try {
    		// Polls every 10 ms until no other task holds the shared lock, in the same way as the
    		// page list task.
    		while(CosaUtility.isLock()){    			
    			Thread.sleep(10);				
			}
    		CosaUtility.lock("UpdateUploadFileListTimerTask");
    		LogUtility.debug("UpdateUploadFileListTimerTask", "unlock", "file list:unlock");
    		
    		
    		//when thread start send message
    		context.sendMessage(UploadActivityConstant.MESSAGE_UPDATE_UPLOAD_FOLDER_LIST_START);			
    		
    		// Starts from a new empty list and always asks for page 1 of the current folder.
    		ArrayList<FileNode> returnList = UpdateUploadFileListTimerTask.updateFileList(new ArrayList<FileNode>(), currentUuid, callback);
    		
    		// drop nodes whose sync state is 33
    		for(int i = returnList.size() - 1; i > -1; i--) {
    			FileNode node = returnList.get(i); 
    			if(node.getSync() == FileNode.STATE_NOT_UPLOAD_YET) {
    				returnList.remove(i);
    			}
    		}
    		
    		// The upload list passes true here, where the page task in the same package passes
    		// false.
    		fileListContext.updateInnerFileList(returnList, true);
			
			LogUtility.debug("UpdateFileListTimerTask", "run", "*************update thread:stop***********");
			
			// complete is reached only after the list was handed over without an exception, and
			// only when a callback was given.
			if(callback != null) {
				callback.complete();
			}
    		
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
		} finally {
			this.stop();
			context.sendMessage(UploadActivityConstant.MESSAGE_UPDATE_UPLOAD_FOLDER_LIST_END);
			LogUtility.debug("UpdateUploadFileListTimerTask", "lock", "file list:lock done");
    		CosaUtility.unLock();
		}		
	}

	private boolean stop = false;
	public void stop() {
		this.stop = true;
	}
	
	public boolean isStop() {
		return this.stop;
	}
	
	public synchronized static ArrayList<FileNode> updateFileList(ArrayList<FileNode> existedFileList, String uuid,
			UpdateFileCallBack callback) throws NoHttpResponseException,
			UnsupportedEncodingException, IOException, ParseException {
		// Only the first page is requested through this entry point.
		int pageIndex = 1;
		ArrayList<FileNode> returnList = UpdateUploadFileListTimerTask.updateUploadPageFileList(existedFileList, uuid, pageIndex, callback);	
		LogUtility.debug("FileListActivity", "updateUploadFileList", "===============return size:" + returnList.size());
		return returnList;
	}
	
	public synchronized static ArrayList<FileNode> updateUploadPageFileList(ArrayList<FileNode> existedFileList, String uuid, int pageIndex, UpdateFileCallBack callback) throws NoHttpResponseException, UnsupportedEncodingException, IOException, ParseException {
		String uid = AccountManager.getUserName();
		String ticket = AccountManager.getTicket();
		// Page size and sort are fixed at 50 entries by file size ascending, instead of being read
		// from the CosaUtility settings that the page task uses.
		int pageSize = 50;				
		int sortKey = FileConstant.SORT_KEY_FILE_SIZE;
		int sortMethod = FileConstant.SORT_METHOD_ASC;
		ArrayList<FileNode> nodes = new ArrayList();
		try {
			// A FileNotFoundException leaves the next method only when its root fallback after a
			// not-found folder fails; it is caught here, and the empty list is returned.
			nodes = UpdateUploadFileListTimerTask.updatePageFileList(existedFileList, uuid, pageSize, FileConstant.getSortKeyLabel(sortKey), sortMethod, pageIndex, callback);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return nodes;
		
	}
	
	/**
	 * Returns an empty list when the parent is not in the database and the root request throws
	 * FileNotFoundException. callback must be non-null on the fallback paths, because
	 * clearPathList() is called.
	 */
	public synchronized static ArrayList<FileNode> updatePageFileList(ArrayList<FileNode> existedFileList, String uuid, int pageSize, String sortKey, int sortMethod, int pageIndex, UpdateFileCallBack callback) throws NoHttpResponseException, UnsupportedEncodingException, IOException, ParseException, FileNotFoundException {
		String uid = AccountManager.getUserName();
		String ticket = AccountManager.getTicket();
		// A parent found in the database is fetched by the given uuid and its stored relative
		// path; a missing parent goes straight to the account's root uuid with path "/".
		FileNode parentNode = FileDatabaseManager.getFileNodeByUuid(uuid);		
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();
		
		if(parentNode != null) {	
			boolean ascending = (sortMethod == FileConstant.SORT_METHOD_ASC);
			try {
				nodes= FileOperation.getSpecificPageFolders(uid, uuid, ticket, pageSize, pageIndex, sortKey, ascending, parentNode.getRelativePath(), existedFileList, callback);
			} catch (FileNotFoundException e) {
				// Falls back to the account root when the folder is not found; a
				// FileNotFoundException thrown here is not caught in this method and reaches the
				// caller.
				nodes = FileOperation.getSpecificPageFolders(uid, AccountManager.getUuid(), ticket, pageSize, pageIndex, sortKey, (sortMethod == FileConstant.SORT_METHOD_ASC), "/", existedFileList, callback);
				callback.clearPathList();
				e.printStackTrace();
			}
		} else {
			try {
				nodes = FileOperation.getSpecificPageFolders(uid, AccountManager.getUuid(), ticket, pageSize, pageIndex, sortKey, (sortMethod == FileConstant.SORT_METHOD_ASC), "/", existedFileList, callback);
				// Runs only when the root fetch succeeded, since a failure jumps to the catch
				// below.
				callback.clearPathList();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return nodes;		
	}
	
  
	
}
