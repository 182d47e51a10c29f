package tw.net.pelrilor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.text.ParseException;
import java.util.ArrayList;

import tw.net.pelrilor.adapter.FileAdapter;
import tw.org.taltalix.cssi.cosa.lib.constant.UploadQueueActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.manager.FileManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UploadCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.UploadUtility;

public class UploadQueueActivity extends Activity{
	/**
	 * Set on every onCreate, so getInstance returns the most recently created activity, or null
	 * before the first one.
	 */
	private static UploadQueueActivity instance = null;
	static final int NORMAL_STATUS = 0;
	static final int UPLOADING_FILE_STATUS = 1;
	private ArrayList<FileNode> fileList = new ArrayList<FileNode>();
	private FileAdapter fileAdapter = null;
	ListView lv = null;
	int status = NORMAL_STATUS;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		setContentView(R.layout.file_queue);
		
		lv = (ListView) findViewById(R.id.upload_queue_listView);
		// setup file list view adapter.
		fileAdapter = new FileAdapter(instance, fileList, FileAdapter.FILE_UPLOAD_MODE);
		lv.setAdapter(fileAdapter);
		
		Button uploadQueueBtn = (Button) findViewById(R.id.upload_queue_button);
		uploadQueueBtn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// start uploading the queue
				sendMessage(UploadQueueActivityConstant.MESSAGE_UPLOAD_QUEUE);				
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		// Status is set to uploading by message 805 and back to normal by 804. While an upload
		// runs, the list is not rebuilt under it.
		if(status == NORMAL_STATUS) {
			// reload the queue list
			sendMessage(UploadQueueActivityConstant.MESSAGE_REFRESH_QUEUE);	
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	public static UploadQueueActivity getInstance() {
		return instance;
	}
	
	public void sendMessage(int cmd, Bundle data) {
		Message msg = new Message();
		msg.what = cmd;
		if(data != null) {
			msg.setData(data);
		}
		handler.sendMessage(msg);
	}
	public void sendMessage(int cmd) {
		sendMessage(cmd, null);
	}
	
	/**
	 * Command codes: 801 reloads the queue, 802 uploads it, 804 re-enables the button, 805
	 * disables it. Upload callbacks post here rather than touching views themselves.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// reload the list with the files not uploaded yet
			case UploadQueueActivityConstant.MESSAGE_REFRESH_QUEUE:
				try {
					// Only nodes with status 0 are dropped, so the remaining nodes stay and the
					// uuid check below keeps them from being added twice. The list is cleared only
					// once the files are fetched, so a failed fetch leaves it as it was.
					ArrayList<FileNode> queueFiles = FileManager.getUnUploadedFiles();
					fileAdapter.clear();
					for(int i=0;i<queueFiles.size();i++){
						FileNode queueNode = queueFiles.get(i);
						if(!fileAdapter.isItemExist(queueNode.getUuid())) {
							// fileList is the same list the adapter was built with, so adding here
							// changes the adapter's rows.
							fileList.add(queueFiles.get(i));
						}
					}
					fileAdapter.notifyDataSetChanged();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			// upload every file in the queue
			case UploadQueueActivityConstant.MESSAGE_UPLOAD_QUEUE:

				// Debug logging only. Per-node callbacks are attached in FileAdapter.getView, so a
				// row that was never drawn has none.
				for(int i=0;i<fileList.size();i++){
					FileNode node = fileList.get(i);
					if(node.getUploadCallBack()!=null){
						LogUtility.debug("UploadQueueActivity", "MESSAGE_UPLOAD_QUEUE", "node:"+node.getUuid()+" has callback");
					}else{
						LogUtility.debug("UploadQueueActivity", "MESSAGE_UPLOAD_QUEUE", "node:"+node.getUuid()+" has no callback");
					}
				}

				UploadCallBack uploadCallBack = new UploadCallBack(){
					@Override
					public void setProgress(int percent) {
					}
		
					@Override
					public void error(int code) {	
					}
		
					@Override
					public void complete(FileNode node) {
					}
		
					@Override
					public void start(FileNode node) {
					}
					
					
					// The button stays disabled (805) while the upload runs. Either postExecuting
					// or cancel restores it (804).
					public void preExecuting(){
						//send a message to the queue panel and disable button. 
						instance.sendMessage(UploadQueueActivityConstant.MESSAGE_UPLOAD_QUEUE_DISABLE);
					}
					public void postExecuting(){
						//send a message to the queue panel and activate button. 
						instance.sendMessage(UploadQueueActivityConstant.MESSAGE_UPLOAD_QUEUE_ENABLE);
					}	
					public void cancel(){
						instance.sendMessage(UploadQueueActivityConstant.MESSAGE_UPLOAD_QUEUE_ENABLE);
					}
				};
				UploadUtility.uploadFilesAsync(instance, fileList, uploadCallBack);
				break;
			// enable the upload button
			case UploadQueueActivityConstant.MESSAGE_UPLOAD_QUEUE_ENABLE:
				Button uploadQueueBtnEnable = (Button) findViewById(R.id.upload_queue_button);
				uploadQueueBtnEnable.setEnabled(true);
				status = NORMAL_STATUS;
				break;
			// disable the upload button while uploading
			case UploadQueueActivityConstant.MESSAGE_UPLOAD_QUEUE_DISABLE:
				Button uploadQueueBtnDisable = (Button) findViewById(R.id.upload_queue_button);
				uploadQueueBtnDisable.setEnabled(false);
				status = UPLOADING_FILE_STATUS;
				break;
			
			}
		}
	};
}
