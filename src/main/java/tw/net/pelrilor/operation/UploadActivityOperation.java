/*
 * Starts the ways a file enters the upload flow: a camera capture into a temp photo, a new text
 * note, and copying a chosen file into place before uploading it. prepareUploadFile runs an
 * UploadPrepareTimerTask on a new Timer thread. When its copy ends, the callback registers
 * destFile with FileManager.uploadFileAtLocal and passes that one-node list to readyUploadFile.
 * readyUploadFile interrupts any running upload, then calls UploadUtility.uploadFilesAsync with a
 * callback that drives the upload dialog and power lock through messages. Results of the capture
 * and note activities return to the calling activity under CAPTURE_IMAGE_INTENT or NEW_TXT_INTENT.
 */
package tw.net.pelrilor.operation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Timer;

import tw.net.pelrilor.PelriLorActivity;
import tw.net.pelrilor.NotePadActivity;
import tw.net.pelrilor.UploadActivity;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UploadCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UploadPrepareCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.PowerUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.UploadUtility;
import tw.org.taltalix.cssi.lib.timertask.UploadPrepareTimerTask;

public class UploadActivityOperation {
	
	/**
	 * 影像拍攝
	 * @param activity
	 * @throws IOException
	 */
	public static void captureImage(Activity activity) throws IOException{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		// The camera writes its full image to this temporary file through EXTRA_OUTPUT, so the
		// photo is read from that file rather than from the result intent.
		File f = FileUtility.createTmpPhoto();
		LogUtility.debug("UploadActivity", "captureImage", "f:"+f.getAbsolutePath());
		
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		activity.startActivityForResult(intent, UploadActivity.CAPTURE_IMAGE_INTENT);			
	}

	/**
	 * 新增文字備忘錄
	 * @param activity
	 */
	public static void newText(Activity activity){
		Intent intent = new Intent(activity, NotePadActivity.class);

		Bundle bundle = new Bundle();
		// The note editor gets the absolute path of the node currently shown in the file list as
		// "current_path"; getCurrentNode must return a node here.
		bundle.putString("current_path", FileListActivityOperation.getCurrentNode().getAbsolutePath());
		intent.putExtras(bundle);

		activity.startActivityForResult(intent, UploadActivity.NEW_TXT_INTENT);	
	}
	
	/**
	 * 取消複製檔案
	 */
	public static void cancelCopyUploadFile(){
		LogUtility.debug("UploadActivityOperation", "cancelCopyUploadFile", "cancel operation");

		// Cancels both a running copy and a running move in FileManager.
		FileManager.cancelCopy();
		FileManager.cancelMove();
	}
	
	/**
	 * 準備上傳檔案
	 * 
	 * 當先記憶體上傳的檔案時，必須在上傳之前複製到目標目錄，此函式處理準備上傳功能
	 * 
	 * @param context
	 * @param parentNode
	 * @param srcFile
	 * @param destFile
	 * @param copyProgressDialog
	 * @param uploadProgressDialog
	 * @param overwrite
	 */
	public static void prepareUploadFile(final Context context, final FileNode parentNode, final File srcFile, final File destFile, final ProgressDialog copyProgressDialog, final ProgressDialog uploadProgressDialog, final int overwrite){
		// Runs on the Timer thread, so it reaches the screen only through UploadActivity and
		// CosaUtility messages.
		UploadPrepareCallBack uploadPrepareCallback = new UploadPrepareCallBack() {
			
			@Override
			public void prepareStart() {
				UploadActivity.getInstance().sendMessage(UploadActivity.MESSAGE_COPY_FILE_START);
			}
			
			@Override
			public void prepareEnd() {
				// The copy-end message carries the parent uuid and destination path, and is sent
				// before the upload node is created.
				Bundle bundle = new Bundle();
				bundle.putString("parent_uuid", parentNode.getUuid());
				bundle.putString("dest_path", destFile.getAbsolutePath());
				UploadActivity.getInstance().sendMessage(UploadActivity.MESSAGE_COPY_FILE_END, bundle);

				try {
					// destFile is registered as a local upload under parentNode for the current
					// user; the overwrite flag is set on the returned node before it is queued.
					FileNode uploadFileNode = FileManager.uploadFileAtLocal(parentNode.getUuid(), destFile, AccountManager.getUserName());
					uploadFileNode.setOverwrite(overwrite);
					ArrayList<FileNode> uploadFileList = new ArrayList<FileNode>();
					uploadFileList.add(uploadFileNode);
					// The timer thread has no Looper. Looper.prepare gives it one, and it would
					// throw if the thread already had one. That cannot happen here because each
					// call starts a new Timer. The looper is quit before Looper.loop, so the loop
					// returns at once and the thread is not left blocked in it.
					Looper.prepare();
					// The exceptions this call declares, and a ParseException from
					// uploadFileAtLocal, are caught below; each one shows the same failure toast
					// naming destFile.
					UploadActivityOperation.readyUploadFile(context, uploadFileList, uploadProgressDialog);
					Looper.myLooper().quit();
					Looper.loop();
		        } catch (ParseException e) {
					e.printStackTrace();
					sendUploadFailMessage(destFile);
				} catch (ConnectionFailException e) {
					e.printStackTrace();
					sendUploadFailMessage(destFile);
				} catch (NetworkHardwareFailException e) {
					e.printStackTrace();
					sendUploadFailMessage(destFile);
				}
			}

			@Override
			public void error(int errorCode) {
				// Only a cancelled copy is handled, by sending the same copy-end message as a
				// finished copy, with no upload after it; other error codes are ignored.
				if(errorCode == UploadPrepareTimerTask.CANCEL_COPY_OPERATION){
					Bundle bundle = new Bundle();
					bundle.putString("parent_uuid", parentNode.getUuid());
					bundle.putString("dest_path", destFile.getAbsolutePath());
					UploadActivity.getInstance().sendMessage(UploadActivity.MESSAGE_COPY_FILE_END, bundle);						
					LogUtility.debug("UploadActivityOperation", "UploadPrepareCallBack", "error:CANCEL_COPY_OPERATION");
				}
			}
			
		};
		// A delay of 0 runs the prepare task at once on this new Timer's thread.
		Timer timer = new Timer();
		UploadPrepareTimerTask uploadPrepare = new UploadPrepareTimerTask(parentNode, srcFile, destFile, uploadPrepareCallback);
		timer.schedule(uploadPrepare, 0);
	}

	/**
	 * Shows the upload failure toast for a file whose upload could not be started.
	 */
	private static void sendUploadFailMessage(File destFile){
		Bundle bundle = new Bundle();
		// The "{filename}" placeholder in the message text is replaced by the destination file's
		// name.
		bundle.putString("toast_message", StringUtility.getNormalMessage("UPLOAD_FILE_FAIL_NORMAL").replace("{filename}", destFile.getName()));
		CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, bundle);
	}

	/**
	 * 準備上傳檔案
	 * @param context
	 * @param uploadFileList
	 * @param uploadProgressDialog
	 * @throws ConnectionFailException 
	 * @throws NetworkHardwareFailException 
	 */
	public static void readyUploadFile(final Context context, ArrayList<FileNode> uploadFileList, final ProgressDialog uploadProgressDialog) throws ConnectionFailException, NetworkHardwareFailException{
		// Any upload already running is interrupted before the new list is handed over.
		UploadUtility.interruptUploading();
		UploadCallBack uploadCallback = new UploadCallBack() {
			
			public void postExecuting() {
				// postExecuting and cancel both release the power lock taken in preExecuting and
				// hide the upload dialog.
				PowerUtility.release();
				CosaUtility.sendMessage(CosaUtility.MESSAGE_UPLOAD_DIALOG_HIDE);
			}

		    //顯示等待Icon
			public void preExecuting() {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_UPLOAD_DIALOG_SHOW);
				PowerUtility.acquire();
			}

			public void error(int errorCode) {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_UPLOAD_DIALOG_PROGRESS_RESET);

				// Only a connection failure goes further: the main activity, when one exists, is
				// told the network is off, then a connection-failure message follows; other codes
				// only reset the progress.
				if(errorCode == CosaUtility.MESSAGE_CONNECTION_FAIL){
					if(PelriLorActivity.getInstance()!=null){
						PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
					}
					CosaUtility.sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
				}
			}
			
			//啟動傳輸
			public void start(FileNode fileNode) {
			}
			
			public void complete(FileNode fileNode) {
			}
			
			//顯示進度
			public void setProgress(int value) {
				Bundle bundle = new Bundle();
				bundle.putInt("progress_value", value);
				LogUtility.debug("UploadActivityOperation", "readyUploadFile", "UploadCallBack:setProgress:"+value);
				// The progress value is passed on unchanged under "progress_value".
				CosaUtility.sendMessage(CosaUtility.MESSAGE_UPLOAD_DIALOG_PROGRESS_VALUE, bundle);
			}
		
			public void cancel() {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_UPLOAD_DIALOG_HIDE);
				PowerUtility.release();
			}
		};
		
		
		UploadUtility.uploadFilesAsync(context, uploadFileList, uploadCallback);

	}
	
}
