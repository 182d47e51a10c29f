/*
 * Downloads a batch of FileNodes in the background and reports each stage through a
 * DownloadCallBack. onPreExecute first checks free space under the download root, then the
 * user-defined cache limit. If either check fails, preExecuteResult becomes false, doInBackground
 * skips the transfer, and onPostExecute still runs. doInBackground hands the whole list to
 * DownloadUtility.downloadFilesSync. Errors reach the callback as codes and are never thrown out
 * of the task.
 */
package tw.org.taltalix.cssi.cosa.lib.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.DownloadExceedQuotaException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.DownloadCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.ExceptionCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.DownloadUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StorageUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

public class DownloadFileTaskAdvance extends AsyncTask<String, Integer, String>{
	private ArrayList<FileNode> nodes=new ArrayList<FileNode>();
	@SuppressWarnings("unused")
	private int transferComplete=0;
	private Context context=null;
	private DownloadCallBack callback=null; 
	/**
	 * onPreExecute sets this on the UI thread and doInBackground reads it; AsyncTask always runs
	 * onPreExecute first, so the value is in place before the worker reads it.
	 */
	boolean preExecuteResult=true;
	public DownloadFileTaskAdvance(Context context,ArrayList<FileNode> _nodes,DownloadCallBack c){
		nodes=_nodes;
		callback=c;
		this.context=context;
	}
	
	@Override
	protected void onPreExecute(){
		
		LogUtility.debug("DownloadFileTaskAdvanced", "onPreExecute", "initial");
		
		// The cache check runs only when disk space is enough, so at most one quota error reaches
		// the callback.
		if(!checkLocalStorage()){
    		preExecuteResult=false;
    	}else if(!checkCacheStorage()){
    		preExecuteResult=false;
    	}else{    		
    		// preExecuting fires only when both checks pass.
    		callback.preExecuting();
    		preExecuteResult=true;
    	}
	}
	@Override
	protected void onCancelled(){
		super.onCancelled();
		// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so callback.cancel
		// is the last notification in place of postExecuting.
		callback.cancel();
	}	
	@Override
	protected String doInBackground(String... arg0) {		
			LogUtility.debug("DownloadFileTaskAdvanced", "doInBackground", "initial");
		
		if(preExecuteResult){
			try {
				// The list must not be empty: start, and later complete, are reported with the
				// first node only, even for a multi-file batch.
				callback.start(nodes.get(0));
				// A false result and every caught exception map to the same DOWNLOAD_UNEXPECT_FAIL
				// code, so the callback cannot tell the causes apart.
				boolean result = DownloadUtility.downloadFilesSync(context,nodes,callback);					
				if(result){
					callback.complete(nodes.get(0));
				}else{
					callback.error(DownloadCallBack.DOWNLOAD_UNEXPECT_FAIL);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				callback.error(DownloadCallBack.DOWNLOAD_UNEXPECT_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				callback.error(DownloadCallBack.DOWNLOAD_UNEXPECT_FAIL);
			} catch (ConnectionFailException e) {
				e.printStackTrace();
				callback.error(DownloadCallBack.DOWNLOAD_UNEXPECT_FAIL);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.error(DownloadCallBack.DOWNLOAD_UNEXPECT_FAIL);
			}
		}	
		

		// The result is always null; the outcome travels only through the callback.
		return null;
	} 
	@Override
	protected void onProgressUpdate(Integer... progresses) {
		super.onProgressUpdate(progresses);
		// Only the first value of each progress update is passed on.
		callback.setProgress(progresses[0]);
	}
	@Override
	protected void onPostExecute(String result) {
		LogUtility.debug("DownloadFileTaskAdvanced", "onPostExecute", "result:"+result);
		super.onPostExecute(result);
		// This runs whether or not the checks passed, so the callback must handle postExecuting
		// with no earlier preExecuting.
		callback.postExecuting();
	}	
	/**
	 * Adds up the size of every node and fails when free space under the download root is at or
	 * below that sum. For example, sizes 40 and 60 give 100; with exactly 100 free, 100 <= 100
	 * reports DOWNLOAD_EXCEED_STORAGE_QUOTA and returns false.
	 */
	public boolean checkLocalStorage(){
		boolean result=false;
		long bundle_size=0;
		
		FileNode node=null;
    	for(int i=0;i<nodes.size();i++){
    		node=nodes.get(i);
    		bundle_size+=node.getSize();
    	}
		LogUtility.debug("DownloadFileTaskAdvanced", "onPreExecute", "ROOT_DOWNLOAD下能使用的空間:"+StorageUtility.getPathAvailableSize(AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD)));
		
		LogUtility.debug("DownloadFileTaskAdvanced", "onPreExecute", "bundleSize:"+bundle_size);		
		if(StorageUtility.getPathAvailableSize(AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD))<=bundle_size){
			callback.error(DownloadCallBack.DOWNLOAD_EXCEED_STORAGE_QUOTA);
			ExceptionCallBack exceptionCallBack=new ExceptionCallBack(){
				@Override
				public void showToast() {
					LogUtility.debug("DownloadFileTaskAdvanced", "onPreExecute", "warning 1");
					String overCacheWarning = StringUtility.getExceptionMessage("DOWNLOAD_EXCEED_QUOTA_EXCEPTION_MESSAGE");
					CosaUtility.showToast(overCacheWarning);
				}
			};
			// The exception is created but not thrown, so whether the toast appears depends on
			// what its constructor does with exceptionCallBack.
			new DownloadExceedQuotaException(exceptionCallBack);
		}else{
			result=true;
		}
		
		return result;
	}
	/**
	 * A custom cache size of 0 means no limit and passes. Otherwise the existing files plus the
	 * batch must fit. With a limit of 500, 450 existing and a 60 batch, 510 > 500, so
	 * DOWNLOAD_EXCEED_CUSTOM_QUOTA is reported and false is returned. A 50 batch passes, because
	 * equality is allowed here, unlike the check in checkLocalStorage.
	 */
	public boolean checkCacheStorage(){
		boolean result=false;
		long bundle_size=0;
		FileNode node=null;
		for(int i=0;i<nodes.size();i++){
    		node=nodes.get(i);
    		bundle_size+=node.getSize();
    	}		
		long total_size=FileUtility.getTotalFileSize();
		long cacheSize=StorageUtility.getCustomCacheSize();
		LogUtility.debug("DownloadFileTaskAdvanced", "onPreExecute", "ROOT_DOWNLOAD下能使用的空間:"+StorageUtility.getPathAvailableSize(AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD)));
		LogUtility.debug("DownloadFileTaskAdvanced", "onPreExecute", "全部實體檔案的大小:"+total_size);
		LogUtility.debug("DownloadFileTaskAdvanced", "onPreExecute", "使用者自定的檔案大小:"+cacheSize);
		
		//使用者有定義自己的cache size
		if(cacheSize!=0){		
			
			if(cacheSize<(total_size+bundle_size)){
				callback.error(DownloadCallBack.DOWNLOAD_EXCEED_CUSTOM_QUOTA);
				ExceptionCallBack exceptionCallBack=new ExceptionCallBack(){
					@Override
					public void showToast() {
						LogUtility.debug("DownloadFileTaskAdvanced", "onPreExecute", "warning 2");
						String overCacheWarning = StringUtility.getExceptionMessage("DOWNLOAD_EXCEED_QUOTA_EXCEPTION_MESSAGE");
						CosaUtility.showToast(overCacheWarning);
					}
				};
				new DownloadExceedQuotaException(exceptionCallBack);
			}else{
				result=true;
			}
			
		}else{
			result=true;
		}	
		
		
		return result;
	}
}
