/*
 * Fetches one page of the current folder's listing in a requested sort order and pushes it into
 * the file list, on a timer thread. run waits for the shared CosaUtility lock, sends a sort-start
 * message, reads the ticket, user name and page size, and calls sortFile. The finally block sends
 * the sort-end message and releases the lock after success or failure.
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
import tw.org.taltalix.cssi.cosa.lib.constant.FileListActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.FileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;

public class SortTimerTask extends TimerTask{
	private ActivityHandler context = null;
	/**
	 * The constructor replaces these defaults; sort and asc are passed unchanged to
	 * getSpecificPageFolders.
	 */
	private String sort = "time";
	private boolean asc = false;

	private int pageIndex = 1;
	
	private String currentUuid = "";
	
	private boolean stop = false;
	private UpdateFileListInterface fileListContext;
	
	public SortTimerTask(ActivityHandler context,UpdateFileListInterface fileListContext,String currentUuid,
			String sort , boolean asc,int pageIndex) {
		this.context = context;
		this.fileListContext = fileListContext;
		this.currentUuid = currentUuid;
		this.sort = sort;
		this.asc = asc;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public void run() {
		try {
			while(CosaUtility.isLock())
				Thread.sleep(10);
			CosaUtility.lock("SortTimerTask");
			context.sendMessage(FileListActivityConstant.MESSAGE_SORT_FILE_START);
			String ticket = AccountManager.getTicket();
			String uid = AccountManager.getUserName();
			// The page size comes from the stored _page_size setting, with 50 as the fallback
			// value.
			int pageSize = CosaUtility.getIntVariable("_page_size", 50);
			ArrayList<FileNode> returnList = sortFile(uid,ticket,currentUuid,sort,asc,pageSize,pageIndex);	
		
			// Reached only when the query returns. A caught exception skips this update, yet the
			// end message still goes out from finally.
			fileListContext.updateInnerFileList(returnList,true);
		

		} catch (NoHttpResponseException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TicketErrorException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {	
			stop();
			context.sendMessage(FileListActivityConstant.MESSAGE_SORT_FILE_END);
			CosaUtility.unLock();
		}
	
		
	}

	public void stop() {
		stop = true;
	}
	
	public boolean isStop() {
		return stop;
	}	
	
	/**
	 * Looks up the folder's local record by uuid to get the relative path the page query needs. A
	 * FileNotFoundException from the query is printed and the initial empty list is returned, so
	 * updateInnerFileList then receives an empty list.
	 */
	private synchronized ArrayList<FileNode> sortFile(String uid,String ticket,String uuid,String sort , boolean asc,int pageSize,int pageIndex) throws ParseException , NoHttpResponseException , 
	UnsupportedEncodingException , IOException , TicketErrorException {
		FileNode parentNode = FileDatabaseManager.getFileNodeByUuid(uuid);
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();
		try {
			nodes = FileOperation.getSpecificPageFolders(uid, uuid, ticket, pageSize,pageIndex,sort,asc,parentNode.getRelativePath(),new ArrayList<FileNode>(),null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return nodes;
	}
}
