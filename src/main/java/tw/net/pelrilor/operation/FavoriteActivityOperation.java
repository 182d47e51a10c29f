/*
 * Handles two actions on a favorited file node: removing it from the favorites store, and
 * previewing it. Preview schedules a GetFileTimerTask at once on a new Timer thread. Its
 * GetFileCallBack either opens the local copy or starts a DownloadFileTaskAdvance for just that
 * node. The download reports through one shared DownloadCallBack. That callback turns each stage
 * into a CosaUtility message that shows, advances or hides the download dialog. It holds the power
 * lock from the start of the download until it ends or is cancelled, and opens the file on
 * completion.
 */
package tw.net.pelrilor.operation;

import android.app.ProgressDialog;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Timer;

import tw.net.pelrilor.PelriLorActivity;
import tw.org.taltalix.cssi.cosa.lib.asynctask.DownloadFileTaskAdvance;
import tw.org.taltalix.cssi.cosa.lib.constant.FavoriteActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.DownloadCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.GetFileCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.PowerUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;
import tw.org.taltalix.cssi.lib.timertask.GetFileTimerTask;

public class FavoriteActivityOperation {

	
	/**
	 * 刪除收藏區的檔案節點
	 * @param dbNode
	 */
	public static void removeFavoriteFileNode(FileNode dbNode){
		LogUtility.debug("FavoriteActivity", "onContextItemSelected", "favorite_context_menu_item_delete");

		// Only the node's uuid is passed on, so the favorites entry is removed by uuid alone.
		FileDatabaseManager.removeFileNodeFromFavorite(dbNode.getUuid());
	}
	
	/**
	 * 預覽收藏區的檔案
	 * @param dbNode
	 * @param downloadProgressDialog
	 */
	public static void previewFavoriteFileNode(final FileNode dbNode, final ProgressDialog downloadProgressDialog){
		LogUtility.debug("FavoriteActivity", "onContextItemSelected", "favorite_context_menu_item_preview");

		AccountManager.getTicket();
		// Shared by both download paths in the GetFileCallBack below; it is final so the anonymous
		// class can capture it.
		final DownloadCallBack downloadCallBack = new DownloadCallBack() {
			
			public void start(FileNode fileNode) {
			}
			
			public void complete(FileNode fileNode) {
				// Opens the file of the node handed back by the download task, in the activity
				// returned by CosaUtility.getCosaActivity().
				FileUtility.openFile(CosaUtility.getCosaActivity(), FavoriteActivityConstant.OPEN_FILE_INTENT, fileNode.getFile());
			}
			
			public void postExecuting() {
				// postExecuting and cancel both hide the dialog and release the power lock,
				// pairing the acquire in preExecuting whether the download ends or is cancelled.
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_HIDE);
				PowerUtility.release();
			}
			
			public void preExecuting() {
				Bundle bundle = new Bundle();
				// The dialog label uses the reduced name of the node given to the preview, not the
				// node passed to the callback.
				bundle.putString("download_node_reduced_name", dbNode.getReduceName());
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_SHOW, bundle);

				PowerUtility.acquire();
			}
			
			public void cancel() {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_HIDE);
				PowerUtility.release();
			}
			
			public void setProgress(int value) {
				Bundle bundle = new Bundle();
				bundle.putInt("progress_value", value);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_VALUE, bundle);
			}
			
			public void error(int errorCode) {
				// The progress bar is reset first, whatever the error code.
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_RESET);

				String msg = "";
				// Every branch, default included, shows the same DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE
				// toast; only DOWNLOAD_UNEXPECT_FAIL also logs the code and text.
				switch(errorCode){
					case DownloadCallBack.DOWNLOAD_EXCEED_CUSTOM_QUOTA:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						Bundle bundle = new Bundle();
						bundle.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, bundle);
						break;
					case DownloadCallBack.DOWNLOAD_EXCEED_STORAGE_QUOTA:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						bundle = new Bundle();
						bundle.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, bundle);
						break;
					case DownloadCallBack.DOWNLOAD_CANCEL_MANUALLY:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						bundle = new Bundle();
						bundle.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, bundle);
						break;
					case DownloadCallBack.DOWNLOAD_UNEXPECT_FAIL:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						LogUtility.debug("FileListActivityOperation", "openFileOperation", "error:"+errorCode+",msg:"+msg);
						bundle = new Bundle();
						bundle.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, bundle);
						break;
					default:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						bundle = new Bundle();
						bundle.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, bundle);
						break;
				}
			}
		};	
		
		GetFileCallBack getFileCallback = new GetFileCallBack() {
			
			// On success the node is always downloaded again, as a one-item list, even if a local
			// copy exists.
			public void getFileSuccess(FileNode fileNode) {
				ArrayList<FileNode> downloadList = new ArrayList<FileNode>();
				downloadList.add(fileNode);
				DownloadFileTaskAdvance fileDownloadTask = new DownloadFileTaskAdvance(CosaUtility.getCosaActivity(), downloadList, downloadCallBack);
				fileDownloadTask.execute();
				PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
			}
			
			public void getFileFail(FileNode fileNode) {
				// On failure the file is opened only if a local copy was downloaded earlier;
				// otherwise nothing is opened.
				if(fileNode.isDownload()){
					FileUtility.openFile(CosaUtility.getCosaActivity(), FavoriteActivityConstant.OPEN_FILE_INTENT, fileNode.getFile());
				}
				PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
			}
			
			public void getFileNoChange(FileNode fileNode) {
				// With no change, an existing local copy is opened directly, and only a missing
				// copy is downloaded.
				if(fileNode.isDownload()){
					FileUtility.openFile(CosaUtility.getCosaActivity(), FavoriteActivityConstant.OPEN_FILE_INTENT, fileNode.getFile());
				}
				else{
					ArrayList<FileNode> downloadList = new ArrayList<FileNode>();
					downloadList.add(fileNode);
					DownloadFileTaskAdvance fileDownloadTask = new DownloadFileTaskAdvance(CosaUtility.getCosaActivity(), downloadList, downloadCallBack);
					fileDownloadTask.execute();
					PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
				}
			}
			
			public void getFileDeleted() {
			}
		};	
		
		// A delay of 0 runs the task right away on the Timer's own background thread, so preview
		// returns without waiting; each call creates a new Timer.
		GetFileTimerTask fileListTimerTask = new GetFileTimerTask(dbNode, getFileCallback);
		new Timer().schedule(fileListTimerTask, 0);	
	}
	
}
