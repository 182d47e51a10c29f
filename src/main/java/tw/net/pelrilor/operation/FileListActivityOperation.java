/*
 * Drives the file list screen from static state shared by every caller: the root node, the current
 * node, the stack of entered folders, the browse or search mode, the last search keyword and the
 * page index. List loads, page loads, sorts, searches, folder creation and file lookups run as
 * TimerTasks on java.util.Timer threads. Their callbacks write back into that state and post
 * Messages through CosaUtility or the activity's sendMessage. The Start, End and Fail handlers
 * then show or close progress dialogs and toasts from values in the Message Bundle. rootNode and
 * currentNode are null until initial or resetRootNode runs, so either must be called before any
 * method that reads them. The cancel methods stop the stored timers and abort the HTTP post for
 * their tag.
 */
package tw.net.pelrilor.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.Timer;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;

import tw.net.pelrilor.PelriLorActivity;
import tw.net.pelrilor.FileListActivity;
import tw.net.pelrilor.R;
import tw.net.pelrilor.message.DeleteConfirmationDialog;
import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateFileListInterface;
import tw.org.taltalix.cssi.cosa.lib.asynctask.DownloadFileTaskAdvance;
import tw.org.taltalix.cssi.cosa.lib.constant.FileConstant;
import tw.org.taltalix.cssi.cosa.lib.constant.FileListActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.RemoteFileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.CreateFolderCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.DeleteCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.DownloadCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.GetFileCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.SearchCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UpdateFileCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UploadCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.PowerUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.UploadUtility;
import tw.org.taltalix.cssi.lib.timertask.CreateFolderTimerTask;
import tw.org.taltalix.cssi.lib.timertask.DeleteFileTimerTask;
import tw.org.taltalix.cssi.lib.timertask.GetFileTimerTask;
import tw.org.taltalix.cssi.lib.timertask.SearchTimerTask;
import tw.org.taltalix.cssi.lib.timertask.SortTimerTask;
import tw.org.taltalix.cssi.lib.timertask.UpdateFileListTimerTask;
import tw.org.taltalix.cssi.lib.timertask.UpdatePageFileListTimerTask;

/**
 * Every field and method is static and no constructor is declared, so callers use the class name
 * and all screens share one copy of the navigation state.
 */
public class FileListActivityOperation {
	
	public static int MOTION_INTERVAL = 1000;
	
	/**
	 * Page number passed to the page-load and sort tasks. It starts at 1, goes back to 1 whenever
	 * updateFileListUI schedules a new list load, and goes up by one per increasePage call.
	 */
	private static int _pageIndex = 1;
	/**
	 * Holds MODE_BROWSER or MODE_SEARCH. Within this class it becomes MODE_SEARCH only in
	 * searchFileUI's complete callback, and the parent, home, reset and search-folder paths set it
	 * back to MODE_BROWSER. setFileListBanner picks its banner text from this value.
	 */
	private static int fileListMode = FileListActivityOperation.MODE_BROWSER;
	public final static int MODE_BROWSER = 0;
	public final static int MODE_SEARCH = 1;
	/**
	 * Keyword of the last search that completed. It is empty until then and is read by the short
	 * deleteFileOperation overload, by searchFileUI(context) and by the search banner.
	 */
	private static String searchKeyword = "";
	/**
	 * Both nodes stay null until initial or resetRootNode runs. isRoot, pressBackButton,
	 * sortFileListUI, showCreateFolderDialog and getCurrentAbsolutePath dereference them without a
	 * null check.
	 */
	private static FileNode rootNode = null;
	private static FileNode currentNode = null; 
	/**
	 * Stack of entered folders with the outermost at the bottom. enterCurrentBroswerFolder and
	 * enterCurrentSearchFolder push onto it, leaveFolder pops it, and clearFolder and
	 * enterCurrentSearchFolder empty it. getPath and setFileListBanner read it from index 0
	 * upward, and getFolders hands out this same instance.
	 */
	static Stack<FileNode> folders = new Stack<FileNode>();
	/**
	 * Each Timer here runs the task stored next to it. The cancel methods below rely on these
	 * pairs, and a new schedule overwrites both fields, so an older timer can no longer be reached
	 * from this class.
	 */
	static CreateFolderTimerTask createFolderTask = null;
	static Timer createFolderTimer = null;
	static Timer updateFileListTimer = null;
	static Timer updatePageFileListTimer = null;
	static Timer sortFileTimer=null;
	static Timer searchFileTimer = null;
	static SearchTimerTask searchTimerTask = null;
	static SortTimerTask sortTimerTask = null;
	static UpdateFileListTimerTask updateFileListTimerTask =  null;
	static UpdatePageFileListTimerTask updatePageFileListTimerTask = null;
	
	public static String getSearchKeyword() {
		return searchKeyword;
	}

	public static void setSearchKeyword(String searchKeyword) {
		FileListActivityOperation.searchKeyword = searchKeyword;
	}
	
	/**
	 * initial operation
	 */
	public static void initial() {
		// Replaces both nodes with new empty FileNodes. Unlike resetRootNode, it leaves the folder
		// stack, the mode and the banner as they were.
		rootNode = new FileNode();
		currentNode = new FileNode();
	}
	
	/**
	 * set file list mode
	 * @param _mode
	 */
	public static void setMode(int _mode){
		fileListMode = _mode;
	}
	
	/**
	 * get file list mode
	 * @return
	 */
	public static int getMode(){
		return fileListMode;
	}
	
	/**
	 * set sort key and sort method
	 * @param sortKey
	 * @param sortMethod
	 */
	public static void setSortKey(Context context,int sortKey,int sortMethod) {
		// Saved under the same "_sort_key" and "_sort_method" names that sortFileListUI reads
		// back, so a later sort uses these values.
		CosaUtility.putIntVariable(context, "_sort_key", sortKey);
		CosaUtility.putIntVariable(context, "_sort_method", sortMethod);
	}
	
	/**
	 * delete file start
	 * @param context
	 * @param msg
	 * @param deleteProgressDialog
	 */
	public static void deleteFileStart(Activity context,Message msg,ProgressDialog deleteProgressDialog) {
		/**
		 * file name is text parameter
		 */
		String fileName=msg.getData().getString("file_name");
		// The title is the prefix resource with {filename} replaced by the Bundle's file_name. For
		// example, a prefix of "Deleting {filename}" and a file_name of "a.txt" give "Deleting
		// a.txt". String.replace throws NullPointerException if file_name is missing from the
		// Bundle.
		String deletePrefix = CosaUtility.getStringResource(R.string.file_list_activity_delete_progress_dialog_prefix);
		String deleteText = CosaUtility.getStringResource(R.string.file_list_activity_delete_progress_dialog_text);
		deletePrefix = deletePrefix.replace("{filename}", fileName);
		deleteProgressDialog.setTitle(deletePrefix);
		deleteProgressDialog.setMessage(deleteText);
		/**
		 * show progress dialog
		 */
		deleteProgressDialog.show();
	}
	
	/**
	 * delete file end
	 * @param context
	 * @param msg
	 * @param deleteProgressDialog
	 */
	public static void deleteFileEnd(Activity context,Message msg,ProgressDialog deleteProgressDialog) {
		/**
		 * stop progress dialog
		 */
		deleteProgressDialog.cancel();
		// The dialog is closed before this point. The file_type value picks the toast: TYPE_FILE
		// and TYPE_FOLDER both show the DELETE_FILE_SUCCESS_NORMAL text with the name filled in,
		// and any other type shows no toast.
		String fileName=msg.getData().getString("file_name");
		int fileType=msg.getData().getInt("file_type");
		LogUtility.debug("FileListActivity", "deleteFileEnd", "fileName:"+fileName);
		switch(fileType){
			case FileNode.TYPE_FILE:
				CosaUtility.showToast(StringUtility.getNormalMessage("DELETE_FILE_SUCCESS_NORMAL").replace("{filename}", fileName));
				break;
			case FileNode.TYPE_FOLDER:
				CosaUtility.showToast(StringUtility.getNormalMessage("DELETE_FILE_SUCCESS_NORMAL").replace("{filename}", fileName));
				break;
		}
	}
	
	/**
	 * delete file fail
	 * @param context
	 * @param msg
	 * @param deleteProgressDialog
	 */
	public static void deleteFileFail(Activity context,Message msg,ProgressDialog deleteProgressDialog) {
		// Closes the progress dialog first, then shows the failure text with {filename} replaced.
		// As in deleteFileStart, file_name must be present in the Bundle.
		deleteProgressDialog.cancel();
		/**
		 * file name is text parameter
		 */
		String fileName = msg.getData().getString("file_name");
		String deleteMessage = StringUtility.getNormalMessage("DELETE_FILE_FAIL_NORMAL");
		deleteMessage = deleteMessage.replace("{filename}", fileName);
		CosaUtility.showToast(deleteMessage);
	}
	
	/**
	 * update file list start
	 * @param context
	 * @param msg
	 * @param updateProgressDialog
	 */
	public static void updateFileListStart(Activity context,Message msg,ProgressDialog updateProgressDialog) {
		// A null dialog is skipped. Any exception from show is printed and swallowed, so the
		// caller carries on even when the dialog cannot be displayed.
		if(updateProgressDialog!=null){
			try{
				updateProgressDialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * update file list end
	 * @param context
	 * @param msg
	 * @param updateProgressDialog
	 */
	public static void updateFileListEnd(Activity context,Message msg,ProgressDialog updateProgressDialog) {
		// Same guard as the start handler, so a load that finishes after the dialog is gone does
		// not throw into the caller.
		if(updateProgressDialog!=null){
			try{
				updateProgressDialog.cancel();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * update file list fail
	 * @param context
	 * @param msg
	 * @param updateProgressDialog
	 */
	public static void updateFileListFail(Activity context,Message msg,ProgressDialog updateProgressDialog) {
		// There is no null check here: a null dialog throws inside the try and is caught. Because
		// the toast sits in the same try, it is then skipped as well.
		try{
			updateProgressDialog.cancel();
			String updateMessage = StringUtility.getNormalMessage("UPDATE_FILE_FAIL_NORMAL");
			CosaUtility.showToast(updateMessage);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * sort file list start
	 * @param context
	 * @param msg
	 * @param sortProgressDialog
	 */
	public static void sortFileListStart(Activity context,Message msg,ProgressDialog sortProgressDialog) {
		// The sort handlers only show or close the dialog. The try blocks swallow any exception,
		// including a NullPointerException from a null dialog.
		try{
			sortProgressDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * sort file list end
	 * @param context
	 * @param msg
	 * @param sortProgressDialog
	 */
	public static void sortFileListEnd(Activity context,Message msg,ProgressDialog sortProgressDialog) {
		try{
			sortProgressDialog.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * sort file list fail
	 * @param context
	 * @param msg
	 * @param sortProgressDialog
	 */
	public static void sortFileListFail(Activity context,Message msg,ProgressDialog sortProgressDialog) {
		try{
			sortProgressDialog.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * search file list start
	 * @param context
	 * @param msg
	 * @param searchProgressDialog
	 */
	public static void searchFileListStart(Activity context,Message msg,ProgressDialog searchProgressDialog) {
		// Only opens the dialog. The matching End and Fail handlers close it and add a toast.
		try{
			searchProgressDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * search file list end
	 * @param context
	 * @param msg
	 * @param searchProgressDialog
	 */
	public static void searchFileListEnd(Activity context,Message msg,ProgressDialog searchProgressDialog) {
		// The success toast comes after cancel in the same try, so it is not shown if cancel
		// throws.
		try{
			searchProgressDialog.cancel();
			String searchMessage = StringUtility.getNormalMessage("SEARCH_FILE_SUCCESS_NORMAL");
			CosaUtility.showToast(searchMessage);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * search file list fail
	 * @param context
	 * @param msg
	 * @param searchProgressDialog
	 */
	public static void searchFileListFail(Activity context,Message msg,ProgressDialog searchProgressDialog) {
		try{
			searchProgressDialog.cancel();
			String searchMessage = StringUtility.getNormalMessage("SEARCH_FILE_FAIL_NORMAL");
			CosaUtility.showToast(searchMessage);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * add favorite start
	 * @param context
	 * @param msg
	 * @param favoriteProgressDialog
	 */
	public static void addFavoriteStart(Activity context,Message msg,ProgressDialog favoriteProgressDialog) {
		// Shows the dialog. addFavoriteComplete and addFavoriteFail close it again.
		try{
			favoriteProgressDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * add favorite complete
	 * @param context
	 * @param msg
	 * @param favoriteProgressDialog
	 */
	public static void addFavoriteComplete(Activity context,Message msg,ProgressDialog favoriteProgressDialog) {
		// The dialog may be null and is then skipped, but the toast is still shown. The name is
		// read from the same file_name key that addFavoriteFileOperation puts into its completion
		// message.
		try{
			if(favoriteProgressDialog!=null){
				favoriteProgressDialog.cancel();
			}
			String name=msg.getData().getString("file_name");
			CosaUtility.showToast(
					CosaUtility.getStringResource(R.string.filelist_activity_context_file_add_favorite_complete_statement).replace("{filename}", name)
				);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * change banner
	 * @param context
	 * @param msg
	 * @param position
	 */
	public static void changeBannerTitle(Activity context, Message msg, 
			TextView position) {
		// path_text is the key that setFileListBanner fills, so this sets the TextView to the
		// banner string built there.
		String path = msg.getData().getString("path_text");
		position.setText(path);
	}
	
	
	/**
	 * add favorite fail
	 * @param context
	 * @param msg
	 * @param favoriteProgressDialog
	 */
	public static void addFavoriteFail(Activity context,Message msg,ProgressDialog favoriteProgressDialog) {
		/**
		 * stop progress dialog
		 */
		try{
			// Closes the dialog only and shows no toast, unlike addFavoriteComplete.
			favoriteProgressDialog.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * update file list page start
	 * @param context
	 * @param msg
	 * @param updateProgressDialog
	 */
	public static void updateFileListPageStart(Activity context,Message msg,ProgressDialog updateProgressDialog) {
		// The page-load handlers mirror the list-load ones, but here the start handler has no null
		// check. A null dialog is caught in the try.
		try{
			LogUtility.debug("FileListActivityOperation", "updateFileListPageStart", "update page:");
			updateProgressDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * update file list page end
	 * @param context
	 * @param msg
	 * @param updateProgressDialog
	 */
	public static void updateFileListPageEnd(Activity context,Message msg,ProgressDialog updateProgressDialog) {
		try{
			updateProgressDialog.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * update file list page fail
	 * @param context
	 * @param msg
	 * @param updateProgressDialog
	 */
	public static void updateFileListPageFail(Activity context,Message msg,ProgressDialog updateProgressDialog) {
		try{
			updateProgressDialog.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * show connection fail
	 * 
	 */
	public static void showConnectionFail() {
		// Used when openSearchedFileOperation or addFavoriteFileOperation finds no connection. The
		// toast is shown directly from the calling thread.
		String msg = StringUtility.getExceptionMessage("CONNECTION_FAIL_EXECPTION_MESSAGE");
		CosaUtility.showToast(msg);
	}
	
	/**
	 * show cancel search
	 * @param searchProgressDialog
	 */
	public static void showCancelSearch(ProgressDialog searchProgressDialog) {
		// No try block, so a null dialog throws to the caller. It reuses the search-failure text
		// for a cancelled search.
		searchProgressDialog.cancel();
		String msg = StringUtility.getNormalMessage("SEARCH_FILE_FAIL_NORMAL");
		CosaUtility.showToast(msg);
	}
	
	/**
	 * delete file operation
	 * @param context
	 * @param updateInterface
	 * @param node
	 * @param mode
	 * @param action
	 */
	public static void deleteFileOperation(ActivityHandler context, 
			UpdateFileListInterface updateInterface,FileNode node, int mode, DeleteCallBack action) {
		// Passes the stored searchKeyword, so a delete started in search mode carries the keyword
		// of the last completed search.
		FileListActivityOperation.deleteFileOperation(
				context, updateInterface, node
				, mode, searchKeyword, action);
	}
	/**
	 * delete file operation
	 * @param context
	 * @param updateInterface
	 * @param node
	 * @param mode
	 * @param keyword
	 * @param action
	 */
	public static void deleteFileOperation(ActivityHandler context, 
			UpdateFileListInterface updateInterface
			,FileNode node
			, int mode
			, String keyword
			, DeleteCallBack action){
		// The task is built here but not scheduled. It is handed to the confirmation dialog
		// together with the mode and keyword, so the delete starts only through that dialog.
		DeleteFileTimerTask deleteTask=new DeleteFileTimerTask(context
				, updateInterface, node, mode, action);
		deleteTask.setSearchMode(mode,keyword);
		// Picks the dialog form by ownership: the node's owner is compared with the logged-in user
		// name, and nodes owned by someone else use the three-argument constructor. getOwner must
		// not return null, since equals is called on its result.
		if(node.getOwner().equals(AccountManager.getUserName())){
			DeleteConfirmationDialog deleteConfirmDialog=new DeleteConfirmationDialog(CosaUtility.getCosaActivity(),deleteTask);
			deleteConfirmDialog.show();
		}else{
			DeleteConfirmationDialog deleteConfirmDialog=new DeleteConfirmationDialog(CosaUtility.getCosaActivity(),deleteTask,1);
			deleteConfirmDialog.show();
		}
	}
	
	
	/**
	 * download file operation
	 * @param node
	 */
	public static void downloadFileOperation(final FileNode node,ProgressDialog downloadProgressDialog) {
		// Drives the shared download dialog by posting messages. PowerUtility.acquire in
		// preExecuting is paired with release in postExecuting or cancel. start and complete do
		// nothing, so a plain download opens nothing when it finishes.
		DownloadCallBack downloadCallBack=new DownloadCallBack(){
			public void start(FileNode node) {
				
			}
			
			public void complete(FileNode node) {
				
			}
			
			public void postExecuting() {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_HIDE);
				PowerUtility.release();
			}
						
			public void preExecuting() {
				Bundle data=new Bundle();
				// The reduced name travels in the show message under "download_node_reduced_name",
				// so the dialog can label the file being fetched.
				data.putString("download_node_reduced_name", node.getReduceName());
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_SHOW,data);
				PowerUtility.acquire();
			}
			
			public void cancel() {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_HIDE);
				PowerUtility.release();
			}

			public void setProgress(int value) {
				Bundle data=new Bundle();
				data.putInt("progress_value", value);
				LogUtility.debug("FileListActivityOperation", "openFileOperation", "DownloadCallBack:setProgress:"+value);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_VALUE,data);
			}

			@Override
			public void error(int value) {
				// The progress is reset first. Every code, including codes not listed, then posts
				// DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE as a MESSAGE_SHOW_TOAST message with the text
				// under "toast_message". This differs from the direct CosaUtility.showToast calls
				// in the handlers above.
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_RESET);
				switch(value){
					case DownloadCallBack.DOWNLOAD_EXCEED_CUSTOM_QUOTA:
						String msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						Bundle data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_EXCEED_STORAGE_QUOTA:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_CANCEL_MANUALLY:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_UNEXPECT_FAIL:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					default:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
				}
			}
		};
		// The download task takes a list, so the single node is wrapped in a one-item list before
		// execute starts it.
		ArrayList<FileNode> nodes=new ArrayList<FileNode>();
		nodes.add(node);
		DownloadFileTaskAdvance task = new DownloadFileTaskAdvance(CosaUtility.getCosaActivity(),nodes,downloadCallBack);
		task.execute();
	}
	
	/**
	 * Starts an upload of a local node and opens the local file at once, without waiting for the
	 * upload to finish. Only a failed connection during the upload gets a reaction.
	 */
	public static void openUnUploadedFileOperation(final Context context,final  FileNode node,final int intentId) {
		/**
		 * set relative folder path
		 */
		// From the navigation stack, outermost folder first: stack [A, B] gives "/A/B".
		FileUtility.updateFileNodeRelativePath(folders, node);
		UploadCallBack uploadCallBack = new UploadCallBack() {
			@Override
			public void error(int value) {
				// On MESSAGE_CONNECTION_FAIL it tells PelriLorActivity, when an instance exists,
				// to show the network as disabled, then posts the connection failure. Every other
				// error code is ignored.
				if(value==CosaUtility.MESSAGE_CONNECTION_FAIL) {
					if(PelriLorActivity.getInstance()!=null) {
						PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
					}
					CosaUtility.sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
				}
			}
			@Override
			public void start(FileNode node) {
			}
			@Override
			public void complete(FileNode node) {
			}
			@Override
			public void postExecuting() {
			}
			@Override
			public void preExecuting() {
			}
			@Override
			public void setProgress(int value) {
			}
			@Override
			public void cancel() {
			}
		
		};
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();
		nodes.add(node);
		// uploadFilesAsync returns before the upload ends. The network-enable message and the open
		// call below run right away, so the file opens even if the upload later fails.
		UploadUtility.uploadFilesAsync(context, nodes, uploadCallBack);
		// This call does not check for null, so PelriLorActivity.getInstance() must return an
		// instance here, unlike the check inside error.
		PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
		FileUtility.openFile(CosaUtility.getCosaActivity(), intentId, node.getFile());
	}
	
	/**
	 * open file operation
	 * @param node
	 */
	public static void openFileOperation(final FileNode node,final int intentId,ProgressDialog downloadProgressDialog) {
		// Asks a GetFileTimerTask on a new Timer thread whether the node changed, then downloads
		// or opens the file based on the callback outcome below.
		LogUtility.debug("FileListActivityOperation", "openFileOperation", "uuid:"+node.getUuid());
		// Declared final because the GetFileCallBack below captures it. Here complete opens the
		// downloaded file, unlike the plain download callback.
		final DownloadCallBack downloadCallBack=new DownloadCallBack(){
			public void start(FileNode node) {
				
			}
			
			public void complete(FileNode node) {
				FileUtility.openFile(CosaUtility.getCosaActivity(),intentId,node.getFile());
			}
			
			public void postExecuting() {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_HIDE);
				PowerUtility.release();
			}
						
			public void preExecuting() {
				Bundle data=new Bundle();
				data.putString("download_node_reduced_name", node.getReduceName());
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_SHOW,data);
				PowerUtility.acquire();
			}
			
			public void cancel() {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_HIDE);
				PowerUtility.release();
			}

			public void setProgress(int value) {
				Bundle data=new Bundle();
				data.putInt("progress_value", value);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_VALUE,data);
			}

			@Override
			public void error(int value) {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_RESET);
				LogUtility.debug("FileListActivityOperation", "openFileOperation", "error:"+value+",");
				switch(value){
					case DownloadCallBack.DOWNLOAD_EXCEED_CUSTOM_QUOTA:
						String msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						Bundle data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_EXCEED_STORAGE_QUOTA:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_CANCEL_MANUALLY:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_UNEXPECT_FAIL:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						LogUtility.debug("FileListActivityOperation", "openFileOperation", "error:"+value+",msg:"+msg);
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					default:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
				}
			}
		};
		// Handles four outcomes. Changed: set the path and download again. Unchanged: open the
		// local copy if one exists, or else download it. Failed: open any local copy and mark the
		// network as down. Deleted: only mark the network as up.
		GetFileCallBack callback = new GetFileCallBack() {
			
			@Override
			public void getFileSuccess(FileNode newNode) {
				// The relative path is taken from the current folder stack and set before the
				// download starts.
				FileUtility.updateFileNodeRelativePath(folders, newNode);
				ArrayList<FileNode> nodes = new ArrayList<FileNode>();
				nodes.add(newNode);
				DownloadFileTaskAdvance task = new DownloadFileTaskAdvance(CosaUtility.getCosaActivity(),nodes,downloadCallBack);
				task.execute();
				PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
			}
			
			@Override
			public void getFileNoChange(FileNode oldNode) {
				FileUtility.updateFileNodeRelativePath(folders, oldNode);
				// An unchanged node with a local copy opens directly, with no network transfer.
				if(oldNode.isDownload()) {
					FileUtility.openFile(CosaUtility.getCosaActivity(),intentId,oldNode.getFile());
				}else {
					// Prepares a Looper on the calling thread so the download task can be created
					// there. Looper.prepare throws if the thread already has one. The looper is quit
					// before Looper.loop, so the loop returns once the download has started.
					Looper.prepare();
					ArrayList<FileNode> nodes = new ArrayList<FileNode>();
					nodes.add(oldNode);
					DownloadFileTaskAdvance task = new DownloadFileTaskAdvance(CosaUtility.getCosaActivity(),nodes,downloadCallBack);
					task.execute();
					PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}
			
			@Override
			public void getFileFail(FileNode oldNode) {
				FileUtility.updateFileNodeRelativePath(folders, oldNode);
				// When the lookup fails, a local copy that already exists is still opened, even
				// though it may be out of date.
				if(oldNode.isDownload()) {
					FileUtility.openFile(CosaUtility.getCosaActivity(),intentId,oldNode.getFile());
				}
				PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
			}
			
			@Override
			public void getFileDeleted() {
				// A deleted remote file opens nothing. Only the network-enabled notice is sent.
				PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
			}
		};
		// The Timer is a local variable and is not kept in any field, so none of the cancel
		// methods below can stop this lookup.
		GetFileTimerTask getFileTask = new GetFileTimerTask(node, callback);
		Timer getFileTimer = new Timer();
		getFileTimer.schedule(getFileTask, 0);
	}
	
	/**
	 * Opens only a local copy, always with OPEN_FILE_INTENT. With no local copy it posts the
	 * download-failure toast and does not try the network.
	 */
	public static void openFileOffline(FileNode fileNode) {
		if(fileNode.isDownload()) {
			FileUtility.openFile(CosaUtility.getCosaActivity(),FileListActivityConstant.OPEN_FILE_INTENT,fileNode.getFile());
		}else {
			String msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
			Bundle data=new Bundle();
			data.putString("toast_message", msg);
			CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
		}
	}
	
	/**
	 * open searched file operation
	 * @param node
	 * @throws ParseException 
	 * @throws JSONException 
	 * @throws ConnectionFailException 
	 * @throws NetworkHardwareFailException 
	 * @throws IOException 
	 * @throws TicketErrorException 
	 * @throws RemoteFileNotFoundException 
	 */
	public static void openSearchedFileOperation(final FileNode node
			,final int intentId,ProgressDialog downloadProgressDialog) 
					throws ConnectionFailException, JSONException, ParseException, RemoteFileNotFoundException, TicketErrorException, IOException, NetworkHardwareFailException {
		// getHierarchy returns its list directly, so the path lookup happens on the calling thread
		// before any download. Its checked exceptions propagate to the caller and then nothing is
		// opened.
		LogUtility.debug("FileListActivityOperation", "openFileOperation", "uuid:"+node.getUuid());
		/**
		 * get path
		 */
		AccountManager.getRoot();
		ArrayList<FileNode> pathNodes = FileOperation.getHierarchy(node.getUuid(), AccountManager.getTicket());
		// The folder path is built from the server hierarchy rather than the local folder stack,
		// since a search result can sit outside the folder being browsed.
		String path = FileUtility.convertArrayListFileNodeToRelativePath(pathNodes);
		LogUtility.debug("FileListActivityOperation", "openFile", "path:"+path);
		node.setRelativeFolderPath(path);
		
		final DownloadCallBack downloadCallBack=new DownloadCallBack(){
			public void start(FileNode node) {
				
			}
			
			public void complete(FileNode node) {
				// complete opens the file from getSearchedFile, not getFile.
				FileUtility.openFile(CosaUtility.getCosaActivity(),intentId,node.getSearchedFile(CosaUtility.getCosaActivity()));
			}
			
			public void postExecuting() {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_HIDE);
				PowerUtility.release();
			}
						
			public void preExecuting() {
				Bundle data=new Bundle();
				data.putString("download_node_reduced_name", node.getReduceName());
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_SHOW,data);
				PowerUtility.acquire();
			}
			
			public void cancel() {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_HIDE);
				PowerUtility.release();
			}

			public void setProgress(int value) {
				Bundle data=new Bundle();
				data.putInt("progress_value", value);
				LogUtility.debug("FileListActivityOperation", "openFileOperation", "DownloadCallBack:setProgress:"+value);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_VALUE,data);
			}

			@Override
			public void error(int value) {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_RESET);
				switch(value){
					case DownloadCallBack.DOWNLOAD_EXCEED_CUSTOM_QUOTA:
						String msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						Bundle data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_EXCEED_STORAGE_QUOTA:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_CANCEL_MANUALLY:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_UNEXPECT_FAIL:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						LogUtility.debug("FileListActivityOperation", "openFileOperation", "error:"+value+",msg:"+msg);
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					default:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
				}
			}
		};
		// A node without a local copy is downloaded only when the connection status is
		// CONNECTION_SUCCESS_STATUS, and otherwise a connection-failure toast is shown. A node
		// with a local copy opens through getFile at once.
		if(!node.isDownload()){
			LogUtility.debug("FileListActivityOperation", "openFile", "getConnectionStatus:"+NetworkUtility.getConnectionStatus());
			if(NetworkUtility.getConnectionStatus()==NetworkUtility.CONNECTION_SUCCESS_STATUS){
				LogUtility.debug("FileListActivityOperation", "openFile", "search download:1");
				ArrayList<FileNode> nodes=new ArrayList<FileNode>();
				nodes.add(node);
				LogUtility.debug("FileListActivityOperation", "openFile", "search download:2:"+nodes.size());
				DownloadFileTaskAdvance task = new DownloadFileTaskAdvance(CosaUtility.getCosaActivity(),nodes,downloadCallBack);
				task.execute();
			}else{
				FileListActivityOperation.showConnectionFail();
			}
		}else{
			FileUtility.openFile(CosaUtility.getCosaActivity(), intentId, node.getFile());
		}
	}
	
	/**
	 * add favorite file operation
	 * @param node
	 * @param downloadProgressDialog
	 */
	public static FileNode addFavoriteFileOperation(final FileNode node,ProgressDialog downloadProgressDialog) {
		// complete reports the node's name under "file_name" through
		// MESSAGE_ADD_FILE_FAVORITE_COMPLETE. The other callbacks match the plain download.
		DownloadCallBack downloadCallBack=new DownloadCallBack(){
			public void start(FileNode node) {
				
			}
			
			public void complete(FileNode node) {
				/* Notify complete*/
				Bundle data=new Bundle();
				data.putString("file_name", node.getName());
				FileListActivity.getInstance().sendMessage(FileListActivityConstant.MESSAGE_ADD_FILE_FAVORITE_COMPLETE,data);
			}
			
			public void postExecuting() {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_HIDE);
				PowerUtility.release();
			}
						
			public void preExecuting() {
				Bundle data=new Bundle();
				data.putString("download_node_reduced_name", node.getReduceName());
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_SHOW,data);
				PowerUtility.acquire();
			}
			
			public void cancel() {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_HIDE);
				PowerUtility.release();
			}

			public void setProgress(int value) {
				Bundle data=new Bundle();
				data.putInt("progress_value", value);
				LogUtility.debug("FileListActivityOperation", "openFileOperation", "DownloadCallBack:setProgress:"+value);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_VALUE,data);
			}

			@Override
			public void error(int value) {
				CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_RESET);
				switch(value){
					case DownloadCallBack.DOWNLOAD_EXCEED_CUSTOM_QUOTA:
						String msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						Bundle data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_EXCEED_STORAGE_QUOTA:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_CANCEL_MANUALLY:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					case DownloadCallBack.DOWNLOAD_UNEXPECT_FAIL:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
					default:
						msg = StringUtility.getNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE");
						data=new Bundle();
						data.putString("toast_message", msg);
						CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
						break;
				}
			}
		};
		// The favorite flag is written to the database and to the node before any download, so it
		// stays set even when the device is offline or the download fails.
		FileDatabaseManager.addFileNodeToFavorite(node.getUuid());
		node.setFavorite(1);
		/**
		 * download favorite file
		 */
		if(!node.isDownload()){
			if(NetworkUtility.getConnectionStatus()==NetworkUtility.CONNECTION_SUCCESS_STATUS){
				ArrayList<FileNode> nodes=new ArrayList<FileNode>();
				nodes.add(node);
				DownloadFileTaskAdvance task = new DownloadFileTaskAdvance(CosaUtility.getCosaActivity(),nodes,downloadCallBack);
				task.execute();
			}else{
				FileListActivityOperation.showConnectionFail();
			}
		}else{
			/* Notify complete*/
			Bundle data=new Bundle();
			data.putString("file_name", node.getName());
			FileListActivity.getInstance().sendMessage(FileListActivityConstant.MESSAGE_ADD_FILE_FAVORITE_COMPLETE,data);
		}
		// Returns the same node instance that was passed in, now with its favorite flag set.
		return node;
	}

	/**
	 * create folder start
	 * @param _instance
	 * @param msg
	 * @param createFolderProgressDialog
	 */
	public static void createFolderStart(FileListActivity _instance,
			Message msg,
			ProgressDialog createFolderProgressDialog) {
		// No null check or try here, unlike most other Start handlers.
		createFolderProgressDialog.show();
	}

	/**
	 * create folder end
	 * @param _instance
	 * @param msg
	 * @param createFolderProgressDialog
	 */
	public static void createFolderEnd(FileListActivity _instance,
			Message msg,
			ProgressDialog createFolderProgressDialog) {
		createFolderProgressDialog.cancel();
	}

	/**
	 * create folder fail
	 * @param _instance
	 * @param msg
	 * @param createFolderProgressDialog
	 */
	public static void createFolderFail(FileListActivity _instance,
			Message msg,
			ProgressDialog createFolderProgressDialog) {
		// Shows the failure toast but leaves the progress dialog open. Only createFolderEnd closes
		// it.
		String folderName = msg.getData().getString("folder_name");
		String createFolderCompleteMessage=  CosaUtility.getStringReplaceBy(R.string.file_list_activity_create_folder_fail,"{filename}",folderName);
		CosaUtility.showToast(createFolderCompleteMessage);
	}

	/**
	 * create folder complete
	 * @param _instance
	 * @param msg
	 * @param createFolderProgressDialog
	 */
	public static void createFolderComplete(FileListActivity _instance,
			Message msg,
			ProgressDialog createFolderProgressDialog) {
		String folderName = msg.getData().getString("folder_name");
		// The folder_name from the Bundle fills {filename} in the completion resource.
		String createFolderCompleteMessage= CosaUtility.getStringReplaceBy(R.string.file_list_activity_create_folder_complete,"{filename}", folderName);
		CosaUtility.showToast(createFolderCompleteMessage);
	}
	
	/**
	 * show create folder dialog
	 */
	public static void showCreateFolderDialog(final FileListActivity instance ) {
		/**
		 * set alert dialog's view
		 */
		AlertDialog.Builder inputDialog= new AlertDialog.Builder (new ContextThemeWrapper(instance,R.style.CustomDialog));
		// Builds a themed dialog with a text field. Pressing the submit button schedules a
		// CreateFolderTimerTask under the current folder, and its callback turns error codes into
		// toasts.
		inputDialog.setTitle(R.string.file_list_activity_create_folder_dialog_title);
        /**
         * set alert dialog's views
         */
        final EditText input = new EditText(instance);
        // Input is capped at FileConstant.FILE_NAME_LENGTH characters, and setSingleLine keeps
        // Enter from adding line breaks to the name.
        int maxLength=FileConstant.FILE_NAME_LENGTH;
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        input.setSingleLine();   
        inputDialog.setView(input);
        /**
         * get label
         */
        String submitLabel = instance.getResources().getString(R.string.file_list_activity_create_folder_dialog_positive_label);
        String cancelLabel = instance.getResources().getString(R.string.file_list_activity_create_folder_dialog_negative_label);
        // The default name is shown as a hint and is also handed to the task next to the trimmed
        // input, so a blank entry still reaches the task together with a fallback.
        final String defaultFolderName = instance.getResources().getString(R.string.default_folder_name);
        input.setHint(defaultFolderName);
        /**
         * set submit button.
         */
        inputDialog
        	.setPositiveButton(
        		submitLabel, 
        		new DialogInterface.OnClickListener() {

        			public void onClick(DialogInterface dialog, int whichButton) {
        				/**
        				 * create callback, shows a toast for create folder errors
        				 */
        				CreateFolderCallBack callback = new CreateFolderCallBack() {
							
							@Override
							public void start(String parentUuid, String folderName) {
							}
							@Override
							public void error(int value) {
								// Codes 1 to 5 map to string resources, and codes 3 and 4 share
								// the existing-name message. Code 0 posts nothing. Any other
								// non-zero code still posts a toast, with the message left at its
								// initial value.
								String message = "";
								LogUtility.debug("FileListActivityOperation", "showCreateFolderDialog", "callback:error:"+value);
								switch(value){
									case 1:
										message = CosaUtility.getStringResource(R.string.file_list_activity_create_folder_do_not_use_special_char);
										break;
									case 2:
										message = CosaUtility.getStringResource(R.string.file_list_activity_create_folder_do_not_allow);
										break;
									case 3:
										message = CosaUtility.getStringResource(R.string.file_list_activity_create_folder_do_not_allow_exist_name);
										break;
									case 4:
										message = CosaUtility.getStringResource(R.string.file_list_activity_create_folder_do_not_allow_exist_name);
										break;
									case 5:
										message = CosaUtility.getStringResource(R.string.file_list_activity_create_folder_do_not_allow_empty_name);
										break;
								}
								if(value!=0){
									Bundle data=new Bundle();
					        		data.putString("toast_message", message);
					            	CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST,data);
								}
							}
							@Override
							public void complete(FileNode node) {
							}
						};
        				/**
        				 * new folder input
        				 */
        				String nodeName = input.getText().toString().trim();
        				// The parent is read when the button is clicked, not when the dialog
        				// opens, so the folder current at click time receives the new folder.
        				FileNode parentNode = FileListActivityOperation.getCurrentNode();
        				// Kept in static fields so that cancelCreateFolder can stop it. A second
        				// submit replaces both fields.
        				createFolderTask =
        						new CreateFolderTimerTask(
        								instance, instance, parentNode.getUuid(), nodeName, defaultFolderName,callback);
        				createFolderTimer = new Timer();
        				createFolderTimer.schedule(createFolderTask, 0);
        			}
        		});
        /**
         * set cancel button.
         */
        inputDialog
        	.setNegativeButton(
        		cancelLabel, new DialogInterface.OnClickListener() {
        			
        			public void onClick(DialogInterface dialog, int whichButton) {
        				/**
        				 * cancel input dialog
        				 */
        				dialog.cancel();
        			}
        	});
        inputDialog
		.show();
	}
	
	/**
	 * update file list view
	 * @param context
	 * @param node
	 * @param warning
	 */
	public synchronized static void updateFileListUI(final FileListActivity context
			, FileNode node, final boolean warning) {
		// complete posts MESSAGE_UPDATE_PAGE_FILE_END. The warning flag controls whether ticket
		// and connection failures reach the user.
		UpdateFileCallBack updateCallBack = new UpdateFileCallBack() {

			@Override
			public void start() {
				
			}

			@Override
			public void complete() {
				context.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_PAGE_FILE_END);
			}

			@Override
			public void error(int value) {
				LogUtility.debug("FileListActivity", "action", "MESSAGE_NETWORK_FAIL");
				switch(value){
					// Codes 117 and 404 raise a user message only when warning is true. The 221
					// notice to PelriLorActivity for 404 is sent either way, if that activity
					// exists.
					case CosaUtility.MESSAGE_TICKET_EXPIRE:
						if(warning){
							CosaUtility.sendMessage(CosaUtility.MESSAGE_TICKET_EXPIRE);
						}
						break;
					// A disabled account unlinks the stored user info. Every exception from that
					// call is printed and swallowed, and no message is posted for this code.
					case CosaUtility.MESSAGE_ACCOUNT_DISABLE:
						try {
							AccountManager.unlinkUserInfo();
						} catch (NoHttpResponseException e) {e.printStackTrace();
						} catch (UnsupportedEncodingException e) {e.printStackTrace();
						} catch (JSONException e) {e.printStackTrace();
						} catch (IOException e) {e.printStackTrace();
						} catch (Exception e) {e.printStackTrace();
						}
						break;
					// A missing remote file is always forwarded, whatever the warning flag says.
					case CosaUtility.MESSAGE_REMOTE_FILE_NOT_FOUND:
						CosaUtility.sendMessage(CosaUtility.MESSAGE_REMOTE_FILE_NOT_FOUND);
						break;
					case CosaUtility.MESSAGE_CONNECTION_FAIL:
						if(PelriLorActivity.getInstance()!=null) {
							PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
						}
						if(warning){
							CosaUtility.sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void clearPathList() {
				FileListActivityOperation.clearFolder(context);
			}

			@Override
			public void setBannerFileNode(FileNode node) {
				// In search mode, enterCurrentSearchFolder rebuilds the stack from the server and
				// sets MODE_BROWSER before its network call, so the mode changes even if that call
				// throws. The next if then reads the new mode and can push the node too.
				if(FileListActivityOperation.getMode()==FileListActivityOperation.MODE_SEARCH){
					try {
						FileListActivityOperation.enterCurrentSearchFolder(node);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ConnectionFailException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (RemoteFileNotFoundException e) {
						e.printStackTrace();
					} catch (TicketErrorException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (NetworkHardwareFailException e) {
						e.printStackTrace();
					}
				}
				
				// The node is pushed only when its uuid differs from the current node's. Reloading
				// the folder already shown therefore does not add it to the stack a second time.
				if(FileListActivityOperation.getMode()==FileListActivityOperation.MODE_BROWSER
						&& !FileListActivityOperation.getCurrentNode().getUuid().equals(node.getUuid())
				){
					FileListActivityOperation.setCurrentNode(node);
					FileListActivityOperation.enterCurrentBroswerFolder(context, node);
				}
				
			}
			
		};
		LogUtility.debug("FileListActivityOperation", "updateFileListUI", "context:"+context.toString());
		LogUtility.debug("FileListActivityOperation", "updateFileListUI", "node:"+node.getUuid());
		LogUtility.debug("FileListActivityOperation", "updateFileListUI", "updateCallBack:"+updateCallBack.toString());
		// Delegates with the node's uuid. That overload may drop the request if a list load is
		// already running.
		updateFileListUI(context, node.getUuid(), updateCallBack);
	}
	
	/**
	 * update file list view
	 * @param context
	 * @param uuid
	 * @param callback
	 */
	public synchronized static void updateFileListUI(
			final FileListActivity context
			, String uuid
			, UpdateFileCallBack callback) {
		// Locks both the class and the activity. A new load is scheduled only when there is no
		// task or the last one reports stopped. Otherwise the call returns without touching the
		// callback, so none of its methods run for this request. Scheduling a load resets the page
		// to 1.
		synchronized(context){
			if(updateFileListTimerTask==null || updateFileListTimerTask.isStop()){
				/**
				 * update message dialog and interface
				 */
				updateFileListTimer = new Timer();
				_pageIndex=1;
				updateFileListTimerTask = new UpdateFileListTimerTask(context, context, uuid, callback);
				updateFileListTimer.schedule(updateFileListTimerTask, 0);
			}
		}
	}
	
	public static FileNode getCurrentNode() {
		return currentNode;
	}
	 
	public static FileNode getRootNode() {
		return rootNode;
	}

	public static void setCurrentNode(FileNode _currentNode) {
		currentNode = _currentNode;
	}
	
	public static void setRootNode(FileNode _rootNode) {
		rootNode = _rootNode;
	}

	public static boolean isRoot() {
		// Compares by uuid, so a current node equal in uuid to the root counts as root even if it
		// is a different object.
		return rootNode.getUuid().equals(currentNode.getUuid());
	}
	
	/**
	 * Joins full names from the bottom of the stack up, then adds the tail. Stack [Docs, Work] and
	 * tail "a.txt" give "/Docs/Work/a.txt", and an empty stack gives "/a.txt". The banner uses
	 * reduced names instead.
	 */
	public static String getPath(FileNode tailNode) {
		String path = "";
		for(int i=0;i<folders.size();i++) {
			FileNode node = folders.get(i);
			path += "/" + node.getName();
		}
		path += "/" + tailNode.getName();
		return path;
	}
	
	/**
	 * leave folder
	 */
	private static void leaveFolder(FileListActivity context) {
		// Popping an empty stack is skipped, but the banner is still refreshed.
		if(!folders.isEmpty()){
			folders.pop();
		}
		FileListActivityOperation.setFileListBanner(context);
	}
	
	/**
	 * clear folder
	 */
	private static void clearFolder(FileListActivity context) {
		folders.clear();
		FileListActivityOperation.setFileListBanner(context);
	}
	
	/**
	 * reset root node
	 * @param context
	 */
	public static void resetRootNode(final FileListActivity context) {
		// The mode is set to browser before clearFolder refreshes the banner, so the banner shows
		// "/" rather than the search text.
		FileListActivityOperation.setMode(FileListActivityOperation.MODE_BROWSER);
		rootNode = new FileNode();
		currentNode = new FileNode();
		clearFolder(context);
	}
	
	public synchronized static void updatePageFileListUI(final FileListActivity context, String folderUuid,ArrayList<FileNode> files) {
    	synchronized(context){
	    	try {
	    		// The current node is replaced from the database on every call, even when no page
	    		// task gets scheduled. A ParseException from the lookup skips scheduling.
	    		setCurrentNode(FileDatabaseManager.getFileNodeByUuid(folderUuid));
	    		// Schedules only when no page timer exists or the last task reports stopped. The
	    		// page number is _pageIndex: 1 after a fresh list load, plus one for each
	    		// increasePage call.
	    		if(updatePageFileListTimer==null || updatePageFileListTimerTask.isStop()){
	    			/**
	    			 * update message dialog and interface
	    			 */
	        		updatePageFileListTimerTask = new UpdatePageFileListTimerTask(context, context, folderUuid, files ,_pageIndex);
					updatePageFileListTimer = new Timer();
					updatePageFileListTimer.schedule(updatePageFileListTimerTask, 0);
	    		}
			} catch (ParseException e) {
				e.printStackTrace();
			}
    	}
    }
	
	/**
	 * search file from server
	 * @param context
	 */
	public static void searchFileUI(FileListActivity context) {
		searchFileUI(context, searchKeyword);
	}

	/**
	 * set current folder
	 * @param node
	 */
	private static void enterCurrentBroswerFolder(FileListActivity context,FileNode node){
		LogUtility.debug("FileListActivity", "enterCurrentBroswerFolder", "=================================");
		// Only folders are pushed onto the stack. A file node still refreshes the banner.
		if(node.getType() == FileNode.TYPE_FOLDER) {
			folders.push(node);
		}
		/**
		 * set file list banner
		 */
		FileListActivityOperation.setFileListBanner(context);
	}
	
	/**
	 * set current folder
	 * @param node
	 * @throws ParseException 
	 * @throws JSONException 
	 * @throws ConnectionFailException 
	 * @throws NetworkHardwareFailException 
	 * @throws IOException 
	 * @throws TicketErrorException 
	 * @throws RemoteFileNotFoundException 
	 */
	public static void enterCurrentSearchFolder(FileNode node) 
					throws ConnectionFailException, JSONException, ParseException, RemoteFileNotFoundException, TicketErrorException, IOException, NetworkHardwareFailException{
		// The stack is emptied and the mode set to browser before the network call, so both
		// changes stay in place if getHierarchy throws.
		folders.clear();
		/**
		 * navigation directory is init, set nodes
		 */
		FileListActivityOperation.setMode(FileListActivityOperation.MODE_BROWSER);
		AccountManager.getRoot();
		LogUtility.debug("FileListActivity", "enterCurrentSearchFolder", "=================================");
		ArrayList<FileNode> previousNodes = FileOperation.getHierarchy(node.getUuid(), AccountManager.getTicket());
		// Pushes from the last index down to 0, so the last list entry ends up at the bottom. A
		// list [B, A] gives stack [A, B] and the banner "/A/B/".
		for(int i= previousNodes.size()-1;i>-1;i--){
			FileNode previousNode = previousNodes.get(i);
			folders.push(previousNode);
			LogUtility.debug("FileListActivity", "enterCurrentSearchFolder", "push:"+previousNode.getName());
		}
		// The path comes from the list in its returned order, with the same conversion
		// openSearchedFileOperation uses. It is stored on the node and written back to the
		// database.
		String path = FileUtility.convertArrayListFileNodeToRelativePath(previousNodes);
		/**
		 * update search relative path
		 */
		node.setRelativeFolderPath(path);
		FileDatabaseManager.updateFileNode(node);
		LogUtility.debug("FileListActivity", "enterCurrentSearchFolder", "=================================");
	}

	/**
	 * get current folder
	 * @return
	 */
	public static String getCurrentAbsolutePath(){
		// Appends the current node's relative path straight onto the download root with no
		// separator added. A root of "/base" and a relative path of "/A/B" give "/base/A/B".
		String basePath = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD).getAbsolutePath();
		return basePath + currentNode.getRelativePath();
	}
	
	/**
	 * update parent file list ui
	 * @param context
	 * @param uuid
	 */
	public synchronized static void updateParentFileListUI(final FileListActivity context,String uuid) {
		// Loads the parent of the given node. On banner update the callback sets browser mode,
		// makes the parent node current and pops the stack. complete posts
		// MESSAGE_UPDATE_FILE_END, and only a connection failure is reported.
		UpdateFileCallBack callback = new UpdateFileCallBack() {

			@Override
			public void start() {
			}

			@Override
			public void complete() {
				context.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_FILE_END);
			}

			@Override
			public void error(int value) {
				switch(value){
					case CosaUtility.MESSAGE_CONNECTION_FAIL:
						CosaUtility.sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
						break;
				}
			}

			@Override
			public void clearPathList() {
				FileListActivityOperation.clearFolder(context);
			}

			@Override
			public void setBannerFileNode(FileNode node) {
				FileListActivityOperation.setMode(FileListActivityOperation.MODE_BROWSER);
				FileListActivityOperation.setCurrentNode(node);
				FileListActivityOperation.leaveFolder(context);
			}
			
		};
		try {
			// The node is looked up locally to find its parent uuid. A ParseException skips the
			// update, and the back action then does nothing.
			FileNode selectedNode = FileManager.getInternalFileNode(uuid);
        	FileListActivityOperation.updateFileListUI(context, selectedNode.getParentUuid(), callback);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    }

	/**
	 * sort file list view by sort key and method
	 * @param context
	 * @throws Exception 
	 */
	public synchronized static void sortFileListUI(final FileListActivity context) throws Exception {
		// Reads the saved preferences, falling back to file name ascending. Any method other than
		// SORT_METHOD_ASC sorts descending.
		int sortKey = CosaUtility.getIntVariable("_sort_key", FileConstant.SORT_KEY_FILE_NAME);
		int sortMethod = CosaUtility.getIntVariable("_sort_method", FileConstant.SORT_METHOD_ASC);
		String currentUuid=FileListActivityOperation.getCurrentNode().getUuid();
		String sortKeyLabel=FileConstant.getSortKeyLabel(sortKey);
		boolean sortAsc=false;
		if(sortMethod==FileConstant.SORT_METHOD_ASC){
			sortAsc=true;
		}
		// Sorts the current folder at the current page. Unlike updateFileListUI there is no
		// running-task check, and each call replaces the stored task and timer.
		sortTimerTask=new SortTimerTask(context,context,currentUuid ,sortKeyLabel ,sortAsc ,_pageIndex);
		sortFileTimer=new Timer();
		sortFileTimer.schedule(sortTimerTask, 0);
	}
	
	/**
	 * get folders stack
	 * @return
	 */
	public static Stack<FileNode> getFolders() {
		// Returns the live stack, not a copy, so changes made by the caller change the banner and
		// getPath.
		return folders;
	}

	/**
	 * update home file list view
	 * @param context
	 */
	public synchronized static void updateHomeFileListUI(final FileListActivity context) {
		// Reloads the root folder. On banner update the callback ignores the node it gets and
		// calls resetRootNode, which replaces both nodes and clears the stack.
		UpdateFileCallBack callback = new UpdateFileCallBack() {

			@Override
			public void start() {
			}

			@Override
			public void complete() {
				context.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_FILE_END);
			}

			@Override
			public void error(int value) {
				switch(value){
					case CosaUtility.MESSAGE_CONNECTION_FAIL:
						CosaUtility.sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
						break;
				}
				
			}

			@Override
			public void clearPathList() {
				FileListActivityOperation.clearFolder(context);
			}

			@Override
			public void setBannerFileNode(FileNode node) {
				FileListActivityOperation.setMode(FileListActivityOperation.MODE_BROWSER);
				FileListActivityOperation.resetRootNode(context);
			}
		};
		FileListActivityOperation.updateFileListUI(context, FileListActivityOperation.getRootNode().getUuid(), callback);
	}

	/**
	 * increase page index
	 */
	public static void increasePage () {
		// No upper bound. Only updateFileListUI resets it.
		_pageIndex++;
	}
	
	/**
	 * set file list banner
	 * @param context
	 */
	private static void setFileListBanner(FileListActivity context) {
		// Browser mode gives "/" followed by each reduced name and a slash: stack [A, B] gives
		// "/A/B/", and an empty stack gives "/". Search mode fills {keyword} in a resource. Any
		// other mode value gives "". The result is posted under path_text for changeBannerTitle.
		String pathText = "";
		switch (getMode()) {
			case FileListActivityOperation.MODE_BROWSER:
				pathText = "/";
				for(int i=0;i<folders.size();i++) {
					FileNode node = folders.get(i);
					pathText += node.getReduceName() + "/";
				}
				break;
			case FileListActivityOperation.MODE_SEARCH:
				String searchBannerMessage = context.getResources().getString(R.string.search_banner_message);
				searchBannerMessage = searchBannerMessage.replace("{keyword}", FileListActivityOperation.getSearchKeyword());
				pathText = searchBannerMessage;
				break;
		}
		LogUtility.debug("FileListActivity", "setFileListBanner", "tmp:"+pathText);
		Bundle data = new Bundle();
    	data.putString("path_text", pathText);
    	context.sendMessage(FileListActivityConstant.MESSAGE_CHANGE_BANNER_PATH, data);
	}

	/**
	 * Search mode, or browser mode below the root, loads the parent folder or the home list. At
	 * the root in browser mode, only exit == 1 asks to exit, and any other value does nothing.
	 */
	public static void pressBackButton(final FileListActivity context,int exit) {
		LogUtility.debug("FileListActivity", "onKeyDown", "on back button");
		/**
		 * 1. leave folder
		 * 2. search mode show home file list
		 */
		if(!currentNode.getUuid().equals(rootNode.getUuid())
			|| FileListActivityOperation.getMode()==FileListActivityOperation.MODE_SEARCH
		){
			if(FileListActivityOperation.getMode() == FileListActivityOperation.MODE_BROWSER){
				FileListActivityOperation.updateParentFileListUI(context, FileListActivityOperation.getCurrentNode().getUuid());
			}else if(FileListActivityOperation.getMode() == FileListActivityOperation.MODE_SEARCH){
				try {
					FileListActivityOperation.updateHomeFileListUI(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			if(exit==1){
				PelriLorActivity.getInstance().exitConfirm();
			}
		}
	}
		
	/**
	 * search file ui
	 * @param context
	 * @param keyword
	 */
	public static void searchFileUI(final FileListActivity context, final String keyword) {
		// Mode, keyword and banner change only in complete, so a failed search keeps the earlier
		// view. error shows the connection-failure text for every code.
		SearchCallBack callback = new SearchCallBack() {
			
			@Override
			public void start() {
			}
			
			@Override
			public void error(int value) {
				String warningMsg = StringUtility.getExceptionMessage("CONNECTION_FAIL_EXECPTION_MESSAGE");
				CosaUtility.showToast(warningMsg);
			}
			
			@Override
			public void complete() {
				FileListActivityOperation.setMode(FileListActivityOperation.MODE_SEARCH);
				FileListActivityOperation.setSearchKeyword(keyword);
				FileListActivityOperation.setFileListBanner(context);
			}
		};
		// Each call builds a new task and timer and replaces the stored pair, so cancelSearch
		// reaches only the latest search.
		searchTimerTask=new SearchTimerTask(context, context, keyword ,callback);
		searchFileTimer=new Timer();
		searchFileTimer.schedule(searchTimerTask, 0);
	}

	/**
	 * cancel sort timer task
	 */
	public static void cancelSort() {
		// Stops and cancels the task, then cancels and purges the timer. Nulling the timer makes
		// later calls skip this block, but the "sort" post is aborted every time, even with no
		// timer.
		if(sortFileTimer!=null){
			sortTimerTask.stop();
			sortTimerTask.cancel();
			sortFileTimer.cancel();
			sortFileTimer.purge();
			sortFileTimer=null;
		}
		NetworkUtility.abortHttpPost("sort");
	}
	/**
	 * cancel search timer task
	 */
	public static void cancelSearch() {
		// Same steps as cancelSort, for the search pair and the "search" tag.
		if(searchFileTimer!=null){
			searchTimerTask.stop();
			searchTimerTask.cancel();
			searchFileTimer.cancel();
			searchFileTimer.purge();
			searchFileTimer=null;
		}
		NetworkUtility.abortHttpPost("search");
	}

	/**
	 * cancel Create Folder
	 */
	public static void cancelCreateFolder() {
		// The create-folder task is cancelled without a stop call, unlike the other cancels.
		if(createFolderTimer!=null){
			createFolderTask.cancel();
			createFolderTimer.cancel();
			createFolderTimer.purge();
			createFolderTimer=null;
		}
		NetworkUtility.abortHttpPost("create_folder");
	}

	/**
	 * Stops both the list-load and the page-load pairs. Nulling updatePageFileListTimer lets the
	 * next updatePageFileListUI call pass its null check and schedule again.
	 */
	public static void cancelUpdate() {
		if(updateFileListTimer!=null){
			updateFileListTimerTask.stop();
			updateFileListTimerTask.cancel();
			updateFileListTimer.cancel();
			updateFileListTimer.purge();
			updateFileListTimer=null;
		}
		if(updatePageFileListTimer!=null){
			updatePageFileListTimerTask.stop();
			updatePageFileListTimerTask.cancel();
			updatePageFileListTimer.cancel();
			updatePageFileListTimer.purge();
			updatePageFileListTimer=null;
		}
		NetworkUtility.abortHttpPost("update");
	}

}
