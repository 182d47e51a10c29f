/*
 * Refreshes the listing of the folder identified by currentUuid on a timer thread. run waits for
 * and takes the shared CosaUtility lock, sends an update-start message and may toggle sharing. It
 * then loads the first page through UpdatePageFileListTimerTask.updatePageFileList, pushes it into
 * the file list, and hands the folder's local record to the callback as the banner node. The
 * finally block logs the elapsed time, releases the lock and completes the callback after every
 * outcome.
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
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UpdateFileCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.CustomOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class UpdateFileListTimerTask extends TimerTask {
	private String currentUuid = "";
	private UpdateFileCallBack callback = null;

	private boolean stop = false;
	private ActivityHandler context;
	private UpdateFileListInterface fileListContext;
	
	public UpdateFileListTimerTask(ActivityHandler context,UpdateFileListInterface fileListContext,String currentUuid , UpdateFileCallBack callback) {
		this.context = context;
		this.fileListContext = fileListContext;
		this.currentUuid = currentUuid;
		this.callback = callback;
		LogUtility.debug("UpdateFileListTimerTask","UpdateFileListTimerTask","new instance");
	}
	
	@Override
	public void run() {
		LogUtility.debug("UpdateFileListTimerTask","lock","file list:lock:"+CosaUtility.isLock());
		// Taken before waiting for the lock, so the logged duration includes time spent queued
		// behind other tasks.
		long startProcessTime = System.currentTimeMillis();
		try {
			while(CosaUtility.isLock())
				Thread.sleep(10);
			CosaUtility.lock("UpdateFileListTimerTask");
			LogUtility.debug("UpdateFileListTimerTask","unlock","file list:unlock");
			context.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_FILE_START);
			LogUtility.debug("UpdateFileListTimerTask","run",CosaUtility.getPlatformId());
			// The share setting is queried only when the platform id equals "3"; otherwise sharing
			// is left as it was.
			if("3".equals(CosaUtility.getPlatformId())){
				boolean share = CustomOperation.isShareEnable();
				if(share){
					CosaUtility.enableShare();
					LogUtility.debug("UpdateFileListTimerTask","run","enableShare");
				}else {
					CosaUtility.disableShare();
					LogUtility.debug("UpdateFileListTimerTask","run","disableShare");
				}
			}
			
			LogUtility.debug("UpdateFileListTimerTask","run","step1");
			// Starts from an empty list at page 1 and passes the callback along; the returned list
			// is what goes to the file list.
			ArrayList<FileNode> returnList =	UpdatePageFileListTimerTask.updatePageFileList(new ArrayList<FileNode>(),currentUuid,1,callback);
			LogUtility.debug("UpdateFileListTimerTask","run","step2");
	
			LogUtility.debug("UpdateFileListTimerTask","run","returnList count("+currentUuid+"):"+returnList.size());
			fileListContext.updateInnerFileList(returnList,true);
			LogUtility.debug("UpdateFileListTimerTask","run","*************update thread:stop***********");

			LogUtility.debug("UpdateFileListTimerTask","run","action()@@@@@@@@@@@@@@@@@@@@@@@@@@@@2");

			// Skipped, like the list update, when any earlier step throws.
			FileNode node = FileDatabaseManager.getFileNodeByUuid(currentUuid);
			callback.setBannerFileNode(node);
		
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
			 stop();
			 long endProcessTime = System.currentTimeMillis();
			 LogUtility.debug("UpdateFileListTimer", "run","此操作消耗的時間:"+(endProcessTime - startProcessTime));
			 LogUtility.debug("UpdateFileListTimerTask","lock","file list:lock done");
			 // The lock is released before complete, so by the time the callback runs, other tasks
			 // are already free to take the lock.
			 CosaUtility.unLock();
			 callback.complete();
		}
	
		
	}
	
	public void stop() {
		stop = true;
	}
	
	public boolean isStop() {
		return stop;
	}	
}
