/*
 * Lets the user pick a destination folder for one local file and then starts its upload.
 * showDialogWithTargetFile stores the file and calls initialFolders, which sets rootNode and
 * currentNode and schedules UpdateUploadFileListTimerTask. That task fills folderList through
 * updateInnerFileList, and its callback posts messages back to uploadHandler, which redraws the
 * list and re-enables the buttons. nodePath holds the breadcrumb of folders below the root, and
 * the back and home buttons keep it in step with currentNode. The confirm button checks the file
 * name, asks before overwriting an existing entry, and then posts MESSAGE_UPLOAD_START with a
 * Bundle that the handler turns into a call to UploadActivityOperation.prepareUploadFile.
 */
package tw.net.pelrilor.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Timer;

import tw.net.pelrilor.PelriLorActivity;
import tw.net.pelrilor.R;
import tw.net.pelrilor.adapter.FileAdapter;
import tw.net.pelrilor.message.UploadFileExistConfirmDialog;
import tw.net.pelrilor.operation.UploadActivityOperation;
import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateFileListInterface;
import tw.org.taltalix.cssi.cosa.lib.constant.UploadActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UpdateFileCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.lib.timertask.UpdateUploadFileListTimerTask;

/**
 * Implements UpdateFileListInterface and ActivityHandler so the timer task can push folder entries
 * and messages back into this dialog.
 */
public class UploadBrowserDialog extends Dialog implements UpdateFileListInterface,ActivityHandler{
	private boolean pageFinish =false;
	private int pageIndex=1;
	private boolean asc=false;
	private String sort="time";
	/**
	 * Set to this in the constructor, so inner classes and the handler can reach the dialog
	 * without qualified this.
	 */
	private UploadBrowserDialog instance = null;
		
	/**
	 * Backing list of the adapter, passed to it directly; entries are added by updateInnerFileList
	 * and cleared by clearList.
	 */
	private ArrayList<FileNode> folderList = new ArrayList<FileNode>();
	Button backBtn = null;
	Button confirmBtn = null;
	Button cancelBtn = null;
	Button homeBtn = null;
	TextView pathTextView = null;
	ListView lv = null;
	FileAdapter adapter = null;
	FileNode rootNode = null;
	FileNode currentNode = null;
	/**
	 * Folders walked into below the root, in order; getPath and updatePath both render it, so it
	 * must grow and shrink with each navigation step.
	 */
	ArrayList<FileNode> nodePath = new ArrayList<FileNode>();
	/**
	 * Local file chosen for upload; while it is null the confirm button does nothing.
	 */
	File targetFile = null;
	ProgressDialog copyProgressDialog = null;
	
	/**
	 * All view changes go through this handler, and the upload is started from here too, so
	 * listeners and background callbacks only post messages.
	 */
	private Handler uploadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				// Hides the list behind the progress bar and disables navigation and confirm, so
				// nothing can act on a half-filled list until the END message.
				case UploadActivityConstant.MESSAGE_UPDATE_UPLOAD_FOLDER_LIST_START:
					instance.clearList();
					adapter.notifyDataSetChanged();
					ProgressBar loadingBar = (ProgressBar)instance.findViewById(R.id.upload_folder_progressBar);
					ListView folderListView = (ListView)findViewById(R.id.cosa_file_listview);
					folderListView.setVisibility(View.GONE);
					loadingBar.setVisibility(View.VISIBLE);
					backBtn.setEnabled(false);
					homeBtn.setEnabled(false);
					confirmBtn.setEnabled(false);
					break;
				case UploadActivityConstant.MESSAGE_UPDATE_UPLOAD_FOLDER_LIST_END:
					ListView folderListView3 = (ListView)findViewById(R.id.cosa_file_listview);
					
					folderListView3.setVisibility(View.VISIBLE);
					loadingBar = (ProgressBar)instance.findViewById(R.id.upload_folder_progressBar);
					loadingBar.setVisibility(View.GONE);
					backBtn.setEnabled(true);
					homeBtn.setEnabled(true);
					confirmBtn.setEnabled(true);
					// At the root there is no parent to go back to, so back is switched off there.
					if(currentNode.getUuid().equals(rootNode.getUuid())){
						disableBackButton();
					}else{
						enableBackButton();
					}
					adapter.notifyDataSetChanged();
					break;
				case UploadActivityConstant.MESSAGE_UPDATE_FOLDER_PATH:
					updatePath();
					break;
				case UploadActivityConstant.MESSAGE_UPLOAD_START:
					LogUtility.debug("UploadBrowserDialog", "handler", "MESSAGE_UPLOAD_START");
                    LogUtility.debug("UploadBrowserDialog", "handler", "MESSAGE_UPLOAD_START_2");
					// Keys match the Bundle built by the confirm listener.
					Bundle data = msg.getData();
					String targetFilePath = data.getString("target_file");
					File targetFile = new File(targetFilePath);
					String destFilePath  = data.getString("dest_file");
					File destFile = new File(destFilePath);
					String parent_uuid = data.getString("parent_file_node_uuid");
					
					// Only the overwrite branch of confirm puts dest_file_overwrite, with value 1;
					// without the key the upload runs with 0.
					int overwrite = 0;
					
					if(data.containsKey("dest_file_overwrite")){
						overwrite = data.getInt("dest_file_overwrite");
					}
					try {
						// The parent is re-read by uuid at upload time instead of reusing the
						// currentNode object; a ParseException only prints its trace and no upload
						// starts.
						FileNode parentNode = FileManager.getInternalFileNode(parent_uuid);
						UploadActivityOperation.prepareUploadFile(context,parentNode, targetFile, destFile,copyProgressDialog, PelriLorActivity.initialUploadDialog(),overwrite);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					break;
				case UploadActivityConstant.MESSAGE_UPLOAD_END:
					copyProgressDialog.hide();
					break;
			}
		}
	};
	
	Context context;
	public UploadBrowserDialog(Context ctx) {
		super(ctx);
		instance = this;
		context = ctx;
		// The layout has to be set before any findViewById call below.
		setContentView(R.layout.file_upload_dialog);
		
		WindowManager.LayoutParams params = getWindow().getAttributes(); 
		// Stretches the dialog window to the full width of its parent.
		params.width = WindowManager.LayoutParams.FILL_PARENT; 
		getWindow().setAttributes(params);
		setTitle(R.string.upload_dialog_title);
		
		
        ListView lv = (ListView)findViewById(R.id.cosa_file_listview);
        pathTextView = (TextView)findViewById(R.id.cosa_folder_current_path_textview);
        homeBtn = (Button)findViewById(R.id.cosa_folder_home_button);
        backBtn = (Button)findViewById(R.id.cosa_folder_back_button);
        confirmBtn = (Button)findViewById(R.id.upload_confirm_button);
        cancelBtn = (Button)findViewById(R.id.cancel_upload_button);
        copyProgressDialog = new ProgressDialog(ctx);
        
		try {
			// Starts at the account's own node; if parsing fails, currentNode stays null and
			// showDialogWithTargetFile later loads from the root.
			currentNode = FileManager.getInternalFileNode(AccountManager.getUuid());
		} catch (ParseException e2) {
			e2.printStackTrace();
		}
        adapter =  new FileAdapter(getContext(), folderList,FileAdapter.FILE_LIST_MODE);
        lv.setAdapter(adapter);
        
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// The position indexes folderList, and the node is reloaded by uuid to get its
				// current data; only folder entries lead to a reload and a path redraw.
				FileNode fileNode = folderList.get(position);
				try {
					fileNode = FileManager.getInternalFileNode(fileNode.getUuid());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				nodePath.add (fileNode);
				if (fileNode.getType() == FileNode.TYPE_FOLDER) {
					initialFolders(rootNode,fileNode);
					updatePath();
				}
			}
		});
		
        homeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	try
        		{
            		// Reloads the root, empties the breadcrumb, then redraws the path, which shows
            		// just "/".
            		initialFolders(rootNode);
            		nodePath.clear();
            		instance.updatePath();
        		}catch (Exception e)
        		{
        			e.printStackTrace();
        		}
            }
        });
		
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	try
        		{
            		FileNode folder = getCurrentNode();
            		
            		// Off the root, this loads the parent of the current folder and drops the last
            		// breadcrumb entry, so nodePath keeps one entry per level below the root.
            		if (!folder.getUuid().equals(rootNode.getUuid()))
            		{
                		initialFolders(rootNode,folder.getParentNode());
                		nodePath.remove(nodePath.size()-1);
            		}
            		instance.updatePath();
        		}catch (Exception e)
        		{
        			e.printStackTrace();
        		}
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
            	LogUtility.debug("UploadBrowserDialog", "confirm", "onClick");
            	if(targetFile!=null){
            		// The dialog is closed before the name is checked, so a rejected name only
            		// shows a toast.
            		instance.cancel();
            		try {
						// Any result other than 1 or 2 lets the upload go on, while a
						// ParseException stops it.
						int result = FileUtility.checkSpecialCharAndRule(currentNode.getUuid(), targetFile.getName());
						
						// 1 and 2 mean the file name is rejected
						if(result==1){
							Toast.makeText(getContext(), getContext().getString(R.string.sync_invalid_filename_error_string), Toast.LENGTH_LONG).show();
							return;
						}else if(result==2){
							Toast.makeText(getContext(), getContext().getString(R.string.sync_invalid_filename_error_string), Toast.LENGTH_LONG).show();
							return;
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
						return;
					}
            		LogUtility.debug("UploadBrowserDialog", "confirmBtn.setOnClickListener", "upload:"+targetFile.getName());
	            	try{
	            		// The destination is the target's name inside the current folder, for
	            		// example folder path /data/x and file a.txt give /data/x/a.txt.
	            		final File destFile = new File(currentNode.getAbsolutePath(), targetFile.getName());
	            		FileDatabaseManager.getFileNodeByParentUuidAndName(currentNode.getUuid(),targetFile.getName()).size();
	            		// A node with the same name under the current folder leads to a
	            		// confirmation dialog whose upload() sends the overwrite flag; otherwise
	            		// the message goes out without it.
	            		if(FileDatabaseManager.getFileNodeByParentUuidAndName(currentNode.getUuid(),targetFile.getName()).size()>0){
	            			LogUtility.debug("UploadBrowserDialog", "confirmBtn.setOnClickListener", "upload confirm:"+targetFile.getName());
	           			 	UploadFileExistConfirmDialog confirmDialog = new UploadFileExistConfirmDialog(getContext()){
       				 			public void upload(){
	            				Bundle data = new Bundle();
	            				data.putString("target_file", UploadBrowserDialog.this.targetFile.getAbsolutePath());
	            				data.putInt("dest_file_overwrite", 1);
	            				data.putString("dest_file", destFile.getAbsolutePath());
	            				data.putString("parent_file_node_uuid", UploadBrowserDialog.this.currentNode.getUuid());
	            				UploadBrowserDialog.this.sendMessage(UploadActivityConstant.MESSAGE_UPLOAD_START,data);
	            			}
	            		};
	            		confirmDialog.show();
	            		} else{
	            			LogUtility.debug("UploadBrowserDialog", "confirmBtn.setOnClickListener", "upload no confirm:"+targetFile.getName());
	            			Bundle data = new Bundle();
	            			data.putString("target_file", targetFile.getAbsolutePath());
	            			data.putString("dest_file", destFile.getAbsolutePath());
	            			data.putString("parent_file_node_uuid", currentNode.getUuid());
	            			sendMessage(UploadActivityConstant.MESSAGE_UPLOAD_START,data);
	            		}
					}catch(Exception e){
						e.printStackTrace();
					}
            	}
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	cancelDialog();
            }
        });		
	}
	
	/**
	 * Puts a slash before each breadcrumb name, so an empty nodePath gives "" and the entries Docs
	 * and Work give "/Docs/Work".
	 */
	public String getPath ()
	{
		String path = "";
		for (int i = 0; i < nodePath.size (); i ++)
		{
			FileNode node = nodePath.get (i);
			path = path + "/" + node.getName ();
		}
		
		return path;
	}
	
	/**
	 * Uses the reduced names and both starts and ends with a slash, so the root shows "/" and the
	 * entries Docs and Work show "/Docs/Work/"; a missing view is caught as a
	 * NullPointerException.
	 */
	public void updatePath () {
		try{
			TextView path = (TextView)findViewById(R.id.cosa_folder_current_path_textview);
			String pathText = "/";
			for (int i = 0; i < nodePath.size (); i ++){
				FileNode node = nodePath.get (i);
				pathText = pathText + node.getReduceName() + "/";
			}
			path.setText(pathText);
		}catch(NullPointerException e3){
			e3.printStackTrace();
		}
	}
	
	public FileNode getCurrentNode ()
	{
		return currentNode;
	}
	
	public FileNode getRoot ()
	{
		return rootNode;
	}
	
	
	/**
	 * Looks the root up in the file database by uuid, then shows it as the current folder.
	 */
	public void initialFolders (String rootUuid) throws Exception
	{
		FileNode rootNode = FileDatabaseManager.getFileNodeByUuid(rootUuid);
		initialFolders(rootNode);
	}
	
	/**
	 * The root also becomes the current folder, and the path text is redrawn at once.
	 */
	public void initialFolders (FileNode rootNode) throws Exception
	{
		initialFolders (rootNode, rootNode);
		updatePath();
	}
	
	/**
	 * Only sets the two nodes and starts the asynchronous reload; callers keep nodePath in step
	 * themselves.
	 */
	private void initialFolders (FileNode rootNode,FileNode fileNode)
	{
		this.rootNode = rootNode;
		
		currentNode = fileNode;
		instance.updateUploadPagedFileListUI(fileNode.getUuid());
		
	}
	
	
	/**
	 * show() runs first so the loading messages act on a visible dialog; if both nodes are already
	 * set, the last browsed folder is reopened instead of the root.
	 */
	public void showDialogWithTargetFile (File f)
	{
		try{
			targetFile = f;
			show();
			if (currentNode == null || rootNode == null)
			{
				LogUtility.debug("UploadBroswerDialog", "showDialogWithTargetFile", "show with root");
				initialFolders (AccountManager.getUuid());
			} else
			{
				LogUtility.debug("UploadBroswerDialog", "showDialogWithTargetFile", "show with exist path:"+currentNode.getRelativeFolderPath());
				initialFolders (rootNode, currentNode);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	private void cancelDialog()
	{
		instance.cancel();
	}
	
	public Handler getHandler(){
		return uploadHandler;
	}
	
	public void enableBackButton ()
	{
    	backBtn.setEnabled(true);
	}
	
	public void disableBackButton ()
	{
    	backBtn.setEnabled(false);
	}
	
	
	/**
	 * Each call creates a new Timer and schedules the task with zero delay, so the list fills off
	 * the calling thread; complete posts the END message so the list is redrawn by the handler.
	 */
	public synchronized void updateUploadPagedFileListUI(String uuid) {
		UpdateFileCallBack callback = new UpdateFileCallBack (){
			@Override
			public void error(int code) {
				// Only a connection failure is reported, to the activity when one exists and to
				// CosaUtility; other codes are ignored.
				if (code == CosaUtility.MESSAGE_CONNECTION_FAIL) {
					if (PelriLorActivity.getInstance() != null)
						PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
					CosaUtility.sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
				}
			}
			
			@Override
			public void start() {
			}

			@Override
			public void complete() {
				instance.sendMessage(UploadActivityConstant.MESSAGE_UPDATE_UPLOAD_FOLDER_LIST_END);
			}

			@Override
			public void setBannerFileNode(FileNode f) {
				
			}
			
			@Override
			public void clearPathList() {
				// Lets the task reset the breadcrumb, for example when it loads a folder other
				// than the one walked into.
				clearNodePath();
			}
		};
		
		Timer timer = new Timer();
		UpdateUploadFileListTimerTask updateUploadFileListTimerTask = new UpdateUploadFileListTimerTask(instance, instance, uuid, folderList, callback);
		timer.schedule(updateUploadFileListTimerTask, 0L);
	}

	@Override
	public synchronized void updateInnerFileList(ArrayList<FileNode> outerFileList,boolean clear) {
		// keep folders only
		for(int i=0;i<outerFileList.size();i++){
			if(outerFileList.get(i).getType()==FileNode.TYPE_FOLDER){
				folderList.add(outerFileList.get(i));
			}
		}
	}
	
	public void clearList(){
		folderList.clear();
	}
	
	/**
	 * Posts a message instead of calling updatePath so the TextView is changed by the handler and
	 * not by the caller's thread.
	 */
	public void clearNodePath() {
		nodePath.clear();
		sendMessage(UploadActivityConstant.MESSAGE_UPDATE_FOLDER_PATH);
	}

	@Override
	public void sendMessage(int type, Bundle data) {
		Message msg = new Message();
		msg.what = type;
		if(data!=null){
			msg.setData(data);
		}
		uploadHandler.sendMessage(msg);
	}

	@Override
	public void sendMessage(int type) {
		sendMessage(type, null);
	}
}
