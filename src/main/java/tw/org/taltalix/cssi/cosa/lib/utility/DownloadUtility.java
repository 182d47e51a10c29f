/*
 * Downloads remote file nodes over HTTPS into the account's download folder, one at a time, with
 * notifications and progress reporting. Callers reach downloadFile in one of two ways:
 * downloadFilesAsync hands a single node to a DownloadFileTaskAdvance, while downloadFilesSync
 * adds nodes to the static queue and drains it on the calling thread. The static downloading flag
 * ties the methods together: downloadFile sets it, the copy loop checks it after every read, and
 * interruptDownloading clears it to stop a transfer. After a complete download, the node's size,
 * modified time and local timestamp are refreshed in the file database from fresh server metadata.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib.asynctask.DownloadFileTaskAdvance;
import tw.org.taltalix.cssi.cosa.lib.constant.AccountConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.OverCacheLimiteException;
import tw.org.taltalix.cssi.cosa.lib.exception.RemoteFileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.DownloadCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;
import tw.org.taltalix.cssi.cosa.lib.service.SyncService;

public class DownloadUtility {
	/**
	 * Number of bytes asked for on each read from the connection (4096). The field is public and
	 * not final, so changing it changes how often progress and the interrupt flag are checked.
	 */
	public static int DOWNLOAD_BUFFER = 1024*4;
	/**
	 * True while a transfer or a queue drain is running. The copy loop reads it, and
	 * downloadFilesSync reads it to decide whether to start draining. interruptDownloading, a
	 * successful download and the end of a drain clear it.
	 */
	private static boolean downloading = false;
	/**
	 * The most recent background task, kept so that a new request can tell whether that task is
	 * still running.
	 */
	private static DownloadFileTaskAdvance downloadTask = null; 
	
	/**
	 * Pending nodes for the synchronous path. getDownloadQueue hands out this same list, so
	 * changes made by callers are seen here.
	 */
	private static ArrayList<FileNode> downloadQueue = new ArrayList<FileNode>();
	
	public static ArrayList<FileNode> getDownloadQueue(){
		return downloadQueue;
	}
	
	/**
	 * Starts a background task for one node only when no task exists yet or the previous one has
	 * FINISHED. A PENDING or RUNNING task makes the request fail at once with
	 * DOWNLOAD_TASK_RUNNING through the callback, and the node is not kept for later.
	 */
	public static void downloadFilesAsync(Context context,FileNode node,ProgressDialog mProgressDialog,DownloadCallBack callback){
		// A fresh one-element list for this task, separate from the static queue used by the
		// synchronous path.
		ArrayList<FileNode> downloadQueue = new ArrayList<FileNode>();
		downloadQueue.add(node);
		if(downloadTask == null){
			downloadTask = new DownloadFileTaskAdvance(context,downloadQueue,callback);
			downloadTask.execute();
		} else {
			AsyncTask.Status status = downloadTask.getStatus();
			if(status == AsyncTask.Status.FINISHED){
				
				downloadTask = new DownloadFileTaskAdvance(context,downloadQueue,callback);
				downloadTask.execute();
				
			} else {
				callback.error(DownloadCallBack.DOWNLOAD_TASK_RUNNING);
			}
		}
	}
	
	/**
	 * Appends the nodes to the shared queue and drains it at once if no download is in progress,
	 * returning the result of the last node processed. If a download is already running, it
	 * returns false without downloading anything and leaves the nodes in the shared queue.
	 */
	public static boolean downloadFilesSync(Context context,ArrayList<FileNode> downloadQueue,DownloadCallBack callback) throws IOException, ConnectionFailException, JSONException, ParseException{
		DownloadUtility.downloadQueue.addAll(downloadQueue);
		LogUtility.debug("SyncManager", "checkSyncFromLocalFileSystem", "queue size:"+DownloadUtility.downloadQueue.size());
		
		if(downloading == false){
			return DownloadUtility.downloadFilesSync(context,callback);
		}
		
		return false;
	}
	
	public static boolean isDownloading(){
		return downloading;
	}
	
	/**
	 * Only clears the flag. A running copy loop notices it after its current read returns, closes
	 * its streams, posts a failure notification and returns false.
	 */
	public static void interruptDownloading(){
		downloading = false;
		PowerUtility.release();
	}
	
	/**
	 * Downloads one node into the download root under its relative folder path and returns true on
	 * success. Each caught failure becomes a notification, a possible callback error code and a
	 * false return instead of an exception. The method is synchronized on the class, so concurrent
	 * calls run one after another. callback may be null.
	 */
	public synchronized static boolean downloadFile(Context context,FileNode node,DownloadCallBack callback){
		try {
			FileDatabaseManager.downloadFileNodeByUuid(node.getUuid(), System.currentTimeMillis());
			FileManager.getExternalFileNode(node.getUuid());
			downloading = true;
			
			// cache limit is stored in MB, 0 means no limit
			long cacheLimit = CosaUtility.getLongVariable(AccountConstant.SHARED_CACHE_SIZE, 0);
			// Converts megabytes to bytes; for example, a limit of 100 becomes 104,857,600.
			cacheLimit *= 1024 * 1024;
			long folderSize = FileUtility.getTotalFileSize();
			long downloadSize = node.getSize();
			folderSize += downloadSize;
			LogUtility.debug("DownloadUtility","downloadFile","folder size:"+folderSize);
			
			// The check counts the file about to be downloaded. With a 100 MB limit, 100,000,000
			// bytes already stored plus a 5,000,000-byte file gives 105,000,000, which is over the
			// limit, so the download is refused before any connection is opened.
			if(cacheLimit != 0 && cacheLimit < folderSize){
				LogUtility.debug("DownloadUtility","downloadFile","OverCacheLimiteException:"+folderSize);
				throw new OverCacheLimiteException(context,node);
			}
			String notifiId = node.getUuid();
			String ticket = AccountManager.getTicket();
			String downloadTitle = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_START_NORMAL");
			LogUtility.debug("DownloadFileTask","doInBackground","downloadTitle:"+downloadTitle);
			String downloadContent = node.getName();
			NotificationUtility.quickStayNotification(context, SyncService.getAppIcon(), downloadTitle,downloadContent,notifiId);
			
			URL myFileUrl = null ;
			
			// Platform ids "2" and "4" build the URL from the uuid, the name and the account
			// ticket. Any other platform uses the node's own internal download URL.
			if(CosaUtility.getPlatformId().equals("2") || CosaUtility.getPlatformId().equals("4")){
				myFileUrl = new URL(FileOperation.getDownloadURL(node.getUuid(), node.getName(), ticket));
			} else {
				myFileUrl = new URL(node.getInternalDownloadUrl());
			}
			
			HttpsURLConnection conn = null;
			
			// The cast needs an https URL. Any other scheme throws ClassCastException, which the
			// final catch handles.
			conn = (HttpsURLConnection) myFileUrl.openConnection();
			
			InputStream is = new BufferedInputStream(conn.getInputStream()); 
			
			LogUtility.debug("DownloadUtility","downloadFilesSync","path:"+node.getPath(FileNode.LOCAL_ABSOLUTE_FOLDER_MODE));
			LogUtility.debug("DownloadUtility","downloadFilesSync","name:"+node.getRelativeFolderPath()+"/"+node.getName());
			
			File externalFolder = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);
			// The target file is created under the download root, mirroring the node's relative
			// folder path.
			File currentDownloading = FileManager.createFile(externalFolder, node.getRelativeFolderPath(),node.getName());
			
			LogUtility.debug("DownloadUtility", "downloadFile", "currentDownloading():"+currentDownloading.getAbsolutePath());
			
			LogUtility.debug("DownloadUtility","downloadFilesSync","length file:"+currentDownloading.length());
			//建立下載資料串流
			FileOutputStream fos = new FileOutputStream(currentDownloading);
		    byte data[] = new byte[DownloadUtility.DOWNLOAD_BUFFER];
			long total = 0;
		    int count;
		    
		    // stops at end of stream or when the download was interrupted
		    while ((count = is.read(data)) != -1 && isDownloading()) {
		       // Progress is a percentage of the size the node reports; for example, 4096 bytes
		       // read of an 8192-byte node gives 50.
		       total += count;
		       
		       if(callback != null){
		       callback.setProgress((int) (total * 100 / node.getSize()));
		       }
		       
		       fos.write(data,0,count);
		    }
		    fos.flush(); 
		    fos.close();
		    is.close();
		    
		    // An interrupt leaves the partly written file in place and returns false. When called
		    // from downloadFilesSync, the caller then deletes the node's file.
		    if(!isDownloading()){
		    	LogUtility.debug("DownloadUtility","downloadFile","cancel the downloading on:"+node.getName());
				
				String downloadFileFail = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
				downloadFileFail = downloadFileFail.replace("{filename}",node.getRelativeFolderPath()+"/"+node.getName());
				String downloadFileFailContent = node.getName();
				NotificationUtility.quickStayNotification(context, SyncService.getAppIcon(), downloadFileFail,downloadFileFailContent,node.getUuid());
				
				return false;
		    }
		    
		    LogUtility.debug("DownloadUtility", "downloadFile", "downlaod state:"+node.getFile());
		    LogUtility.debug("DownloadUtility", "downloadFile", "currentDownloading state:"+currentDownloading.getAbsolutePath());
		    
		    String downloadSuccessTitle = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_COMPLETE_NORMAL");
			LogUtility.debug("DownloadFileTask","doInBackground","downloadTitle:"+downloadTitle);
			downloadTitle = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_COMPLETE_NORMAL");
			downloadSuccessTitle = downloadSuccessTitle.replace("{filename}", node.getName());
			downloadContent = node.getRelativeFolderPath()+"/"+node.getName();
			NotificationUtility.quickStayNotification(context, SyncService.getAppIcon(), downloadSuccessTitle,downloadContent,notifiId);
			
			File fileInstance = node.getFile();

			// Fresh metadata is fetched after the write so the database records the server's size
			// and modified time. The local timestamp is read from the file just written.
			FileNode newNode = FileOperation.getFile(node.getUuid(), ticket);
			
			// update
			FileDatabaseManager.setSizeByUuid(node.getUuid(), newNode.getSize());
			
			// The modified time is stored as a string in the pattern yyyy-MM-dd HH:mm:ss.SSS.
			FileDatabaseManager.setModifiedByUuid(node.getUuid(),TimeUtility.convertDateToTimeStr(newNode.getModifiedDate(),"yyyy-MM-dd HH:mm:ss.SSS"));
			FileDatabaseManager.setLocalTimestampByUuid(node.getUuid(), fileInstance.lastModified());
			
			LogUtility.debug("DownloadUtility", "downloadFilesSync", "下載完成:"+node.getName()+","+fileInstance.lastModified());
			
			// Cleared here on success. A drain in downloadFilesSync also clears the flag once the
			// whole queue is done.
			downloading = false;
			return true;
		} catch (ParseException e) {
			e.printStackTrace();
			if(callback != null) callback.setProgress(0);
			return false;
		} catch (ConnectionFailException e) {
			e.printStackTrace();
			if(callback != null) callback.setProgress(0);
			String downloadFileFail = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			downloadFileFail = downloadFileFail.replace("{filename}",node.getRelativeFolderPath()+"/"+node.getName());
			String downloadFileFailContent = node.getRelativeFolderPath()+"/"+node.getName();
			NotificationUtility.quickStayNotification(context, SyncService.getAppIcon(), downloadFileFail,downloadFileFailContent,node.getUuid());
			if(callback != null) callback.error(CosaUtility.MESSAGE_CONNECTION_FAIL);
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
			if(callback != null) callback.setProgress(0);
			String downloadFileFail = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			downloadFileFail = downloadFileFail.replace("{filename}",node.getRelativeFolderPath()+"/"+node.getName());
			String downloadFileFailContent = node.getRelativeFolderPath()+"/"+node.getName();
			NotificationUtility.quickStayNotification(context, SyncService.getAppIcon(), downloadFileFail,downloadFileFailContent,node.getUuid());
			if(callback != null) callback.error(CosaUtility.MESSAGE_JSON_ERROR);
			return false;
		} catch (RemoteFileNotFoundException e) {
			e.printStackTrace();
			if(callback != null) callback.setProgress(0);
			String downloadFileFail = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			downloadFileFail = downloadFileFail.replace("{filename}",node.getRelativeFolderPath()+"/"+node.getName());
			String downloadFileFailContent = node.getRelativeFolderPath()+"/"+node.getName();
			NotificationUtility.quickStayNotification(context, SyncService.getAppIcon(), downloadFileFail,downloadFileFailContent,node.getUuid());
			return false;
		} catch (TicketErrorException e) {
			e.printStackTrace();
			if(callback != null) callback.setProgress(0);
			String downloadFileFail = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			downloadFileFail = downloadFileFail.replace("{filename}",node.getRelativeFolderPath()+"/"+node.getName());
			String downloadFileFailContent = node.getRelativeFolderPath()+"/"+node.getName();
			NotificationUtility.quickStayNotification(context, SyncService.getAppIcon(), downloadFileFail,downloadFileFailContent,node.getUuid());
			if(callback != null) callback.error(CosaUtility.MESSAGE_TICKET_EXPIRE);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			if(callback != null) callback.setProgress(0);
			String downloadFileFail = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			downloadFileFail = downloadFileFail.replace("{filename}",node.getRelativeFolderPath()+"/"+node.getName());
			String downloadFileFailContent = node.getRelativeFolderPath()+"/"+node.getName();
			NotificationUtility.quickStayNotification(context, SyncService.getAppIcon(), downloadFileFail,downloadFileFailContent,node.getUuid());
			// An I/O failure is reported as a quota warning when free space in the download root
			// is no larger than the node's size, and as a general I/O error otherwise.
			if(StorageUtility.getPathAvailableSize(AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD)) > node.getSize()){
				if(callback != null) callback.error(CosaUtility.MESSAGE_IO_ERROR);
			} else {
				if(callback != null) callback.error(CosaUtility.MESSAGE_DOWNLOAD_EXCEED_QUOTA_WARNING);
			}
			return false;
		} catch (OverCacheLimiteException e) {
			e.printStackTrace();
			if(callback != null) callback.setProgress(0);
			LogUtility.debug("DownloadUtility", "Exception", "OverCacheLimiteException:"+FileUtility.getTotalFileSize(new File("/")));
			String downloadFileFail = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			downloadFileFail = downloadFileFail.replace("{filename}",node.getRelativeFolderPath()+"/"+node.getName());
			String downloadFileFailContent = node.getRelativeFolderPath()+"/"+node.getName();
			NotificationUtility.quickStayNotification(context, SyncService.getAppIcon(), downloadFileFail,downloadFileFailContent,node.getUuid());
			if(callback != null) callback.error(CosaUtility.MESSAGE_OUT_OF_CACHE_SIZE);
			return false;
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
			String downloadFileFail = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			downloadFileFail = downloadFileFail.replace("{filename}",node.getRelativeFolderPath()+"/"+node.getName());
			String downloadFileFailContent = node.getRelativeFolderPath()+"/"+node.getName();
			NotificationUtility.quickStayNotification(context, SyncService.getAppIcon(), downloadFileFail,downloadFileFailContent,node.getUuid());
			if(callback != null) callback.error(CosaUtility.MESSAGE_NETWORK_HARDWARE_FAIL);
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			if(callback != null) callback.setProgress(0);
			String downloadFileFail = StringUtility.getNormalMessage("DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL");
			downloadFileFail = downloadFileFail.replace("{filename}",node.getRelativeFolderPath()+"/"+node.getName());
			String downloadFileFailContent = node.getRelativeFolderPath()+"/"+node.getName();
			NotificationUtility.quickStayNotification(context, SyncService.getAppIcon(), downloadFileFail,downloadFileFailContent,node.getUuid());
			if(StorageUtility.getPathAvailableSize(AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD)) <= node.getSize()){
				if(callback != null) callback.error(CosaUtility.MESSAGE_DOWNLOAD_EXCEED_QUOTA_WARNING);
			}
			return false;
		}
	}
	
	
	/**
	 * Downloads every queued node, starting from the end of the queue,
	 * and removes each one from the queue once handled.
	 */
	public static boolean downloadFilesSync(Context context,DownloadCallBack callback){
		// Stays set for the whole drain, so a concurrent downloadFilesSync call only queues its
		// nodes.
		downloading = true;
		FileNode node = null;
		boolean ret = false;
		
		// Walking backwards lets remove(i) drop the handled entry without shifting the entries
		// still to visit. With a queue [a, b, c], the order is c, b, a.
		for(int i=downloadQueue.size() - 1 ;i > -1 ;i--){
			node = downloadQueue.get(i);
			
			// ret is overwritten on each pass, so the method returns the result for the node at
			// index 0, and false for an empty queue.
			ret = downloadFile(context,node,callback);
			
			if(!ret){
				LogUtility.debug("DownloadUtility", "downloadFilesSync", "delete node:name:"+node.getName());
				File file = node.getFile();
				
				// The node's local file is deleted after a failed or interrupted download.
				file.delete();
			}
			
			downloadQueue.remove(i);
		}
		
		downloading = false;
		
		return ret;
	}
}
