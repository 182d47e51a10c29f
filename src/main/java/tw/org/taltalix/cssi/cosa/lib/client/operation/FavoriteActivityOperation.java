/*
 * Carries out the favorites screen's two file actions. Removal deletes a node from the favorites
 * in the file database by its uuid. Preview starts a GetFileTimerTask for the node on a fresh
 * Timer and reacts in its callbacks. A node reported as new is downloaded, an unchanged node is
 * opened from its local file if it was downloaded and downloaded otherwise, and a failed lookup
 * opens any local copy. Every download goes through DownloadFileTaskAdvance with one shared
 * DownloadCallBack, which drives the progress dialog and PowerUtility.
 */
package tw.org.taltalix.cssi.cosa.lib.client.operation;

import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.Timer;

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
import tw.org.taltalix.cssi.lib.timertask.GetFileTimerTask;

public class FavoriteActivityOperation {
	/**
	 * Only dbNode's uuid is read, so dbNode must not be null.
	 */
	public static void removeFavoriteFileNode(FileNode dbNode){
		LogUtility.debug("FavoriteActivity", "onContextItemSelected", "favorite_context_menu_item_delete");
		
		// Remove node from file database
		FileDatabaseManager.removeFileNodeFromFavorite(dbNode.getUuid());
	}
	
	public static void previewFavoriteFileNode(final FileNode dbNode, final ProgressDialog downloadProgressDialog){
		LogUtility.debug("FavoriteActivity", "onContextItemSelected", "favorite_context_menu_item_preview");
		
		AccountManager.getTicket();
		
		// Made final so both download paths below can share it; postExecuting and cancel each undo
		// what preExecuting does, hiding the dialog and calling release, so either way a download
		// ends also ends the acquire.
		final DownloadCallBack downloadCallBack = new DownloadCallBack(){
			@Override
			public void start(FileNode fileNode) {
			}
			@Override
			public void complete(FileNode fileNode) {
				FileUtility.openFile(CosaUtility.getCosaActivity(), FavoriteActivityConstant.OPEN_FILE_INTENT, fileNode.getFile());
			}
			@Override
			public void postExecuting() {
				downloadProgressDialog.hide();
				PowerUtility.release();
			}
			@Override
			public void preExecuting() {
				downloadProgressDialog.show();
				PowerUtility.acquire();
			}
			@Override
			public void cancel() {
				downloadProgressDialog.hide();
				PowerUtility.release();
			}
			@Override
			public void setProgress(int progress) {
				downloadProgressDialog.setProgress(progress);
			}
			@Override
			public void error(int errorCode) {
				CosaUtility.sendMessage(errorCode);
			}
		};
		
		GetFileCallBack callback = new GetFileCallBack() {
			@Override
			public void getFileSuccess(FileNode newNode) {
				// Wrapped in a one-element list because the download task takes a list of nodes.
				ArrayList<FileNode> newNodes = new ArrayList<FileNode>();
				newNodes.add(newNode);
				DownloadFileTaskAdvance ft = new DownloadFileTaskAdvance(CosaUtility.getCosaActivity(), newNodes, downloadCallBack);
				ft.execute();
				// Download started
				CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
			}
			@Override
			public void getFileFail(FileNode oldNode) {
				// A node not yet downloaded is not opened here; only the network-disabled message
				// is sent.
				if(oldNode.isDownload()){
					FileUtility.openFile(CosaUtility.getCosaActivity(), FavoriteActivityConstant.OPEN_FILE_INTENT, oldNode.getFile());
				}
				CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
			}
			@Override
			public void getFileDeleted() {
			}
			@Override
			public void getFileNoChange(FileNode oldNode) {
				if(oldNode.isDownload()){
					FileUtility.openFile(CosaUtility.getCosaActivity(), FavoriteActivityConstant.OPEN_FILE_INTENT, oldNode.getFile());
				}
				else {
					ArrayList<FileNode> newNodes = new ArrayList<FileNode>();
					newNodes.add(oldNode);
					DownloadFileTaskAdvance ft = new DownloadFileTaskAdvance(CosaUtility.getCosaActivity(), newNodes, downloadCallBack);
					ft.execute();
					// Download started
					CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
				}
			}
		};
		
		GetFileTimerTask task = new GetFileTimerTask(dbNode, callback);
		// A delay of 0 runs the task at once on the new Timer's own thread, not on the caller's.
		new Timer().schedule(task, 0);
	}
}
