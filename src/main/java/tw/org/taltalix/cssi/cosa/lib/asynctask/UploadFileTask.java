/*
 * Uploads a list of FileNodes in the background through UploadUtility.uploadFilesSync. An optional
 * UploadCallBack is told before and after the upload. doInBackground returns at once if
 * uploadState is FAIL; otherwise it marks the state PROCESS before uploading. The node list must
 * not be null, since both onPreExecute and doInBackground call size on it.
 */
package tw.org.taltalix.cssi.cosa.lib.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.GetQuotaCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UploadCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.PowerUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.UploadUtility;

public class UploadFileTask extends  AsyncTask<Object, Integer,Object>{
	private static final int UPLOAD_STATE_INITIAL=0;
	private static final int UPLOAD_STATE_COMPLETE=1;
	private static final int UPLOAD_STATE_PROCESS=2;
	private static final int UPLOAD_STATE_FAIL=3;
	private ArrayList<FileNode> nodes=null;
	private Context context=null;
	private int uploadState=UPLOAD_STATE_INITIAL;
	@SuppressWarnings("unused")
	private int transferComplete=0;
	UploadCallBack uploadCallBack=null;
	/**
	 * This form passes a null callback; the preExecuting and postExecuting calls check for null.
	 */
	public UploadFileTask(Context context,ArrayList<FileNode> nodes){
		this(context,nodes,null);
	}
	public UploadFileTask(Context context,ArrayList<FileNode> nodes,UploadCallBack uploadCallBack){
		this.context=context;
		this.nodes=nodes;
		this.uploadCallBack=uploadCallBack;
		uploadState=UPLOAD_STATE_INITIAL;
	}
	@Override
	protected String doInBackground(Object... arg0) {
		if(uploadState==UPLOAD_STATE_FAIL) return null; 
		transferComplete=0;
		uploadState=UPLOAD_STATE_PROCESS;		
		LogUtility.debug("UploadFileTask", "doInBackground", "start");	
				
		FileNode node=null;
    	// This loop only logs whether each node carries its own upload callback; it changes
    	// nothing.
    	for(int i=0;i<nodes.size();i++){
    		node=nodes.get(i);
    		if(node.getUploadCallBack()!=null) LogUtility.debug("UploadFileTask", "doInBackground", "node:"+node.getUuid()+" has callback");
    		else LogUtility.debug("UploadFileTask", "doInBackground", "node:"+node.getUuid()+" has no callback");
    	}

    	// Uploads the whole batch on the worker thread and passes the task-level callback, which
    	// may be null.
    	UploadUtility.uploadFilesSync(context, nodes,uploadCallBack);    	
		transferComplete=1;
		LogUtility.debug("UploadFileTask", "doInBackground", "end");			
		return null;
	}
	@Override
	protected void onCancelled(){
		super.onCancelled();
		// Calls PowerUtility.release on cancel; after a cancel, onPostExecute does not run, so no
		// postExecuting reaches the callback.
		PowerUtility.release();
	}
		
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		LogUtility.debug("UploadFileTask", "onPostExecute", "onPostExecute");
		if(uploadCallBack!=null) uploadCallBack.postExecuting();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		GetQuotaCallBack quotaData=new GetQuotaCallBack(){
			@Override
			public void getQuotaSuccess(long current, long max) {
				
			}

			@Override
			public void error(int error_code) {
				
			}			
		};
		nodes.size();
		if(uploadCallBack!=null) uploadCallBack.preExecuting();
	}
	

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
