/*
 * Runs the main tab screen: it sets up the shared library with a message handler, shows a
 * connecting dialog, and one second later runs a network check whose callback starts the login
 * flow in initialApp. Login results come back from timer threads as message codes posted to
 * cosaHandler, which on the UI thread either builds the tabs through initialIntent or opens
 * LoginActivity, whose result returns to onActivityResult. State is shared through the static
 * instance, the static upload and download dialogs, the ready flag and the tabs field. The sync
 * service is bound in syncProcedure, and start and stop requests are honoured only once its
 * connection has arrived.
 */
package tw.net.pelrilor;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TabHost;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;

import tw.net.pelrilor.data.BitmapConstants;
import tw.net.pelrilor.data.InitialProcess;
import tw.net.pelrilor.message.ExitConfirmDialog;
import tw.net.pelrilor.message.UnUploadFileConfirmDialog;
import tw.net.pelrilor.operation.PelriLorActivityOperation;
import tw.net.pelrilor.operation.FileListActivityOperation;
import tw.net.pelrilor.service.PelriLorSyncService;
import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.ModuleManager;
import tw.org.taltalix.cssi.cosa.lib.manager.SyncManager;
import tw.org.taltalix.cssi.cosa.lib.object.callback.DetectNetworkCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.LoginCallBack;
import tw.org.taltalix.cssi.cosa.lib.service.SyncService;
import tw.org.taltalix.cssi.cosa.lib.utility.BitmapUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.DatabaseUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.DownloadUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NotificationUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.PowerUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.UploadUtility;
import tw.org.taltalix.cssi.lib.timertask.LoginTimerTask;
import tw.org.taltalix.cssi.lib.timertask.NetworkDetectTimerTask;

public class PelriLorActivity extends TabActivity implements ActivityHandler{

	
	/**
	 * Written into serviceState by enableServiceOnCreate; onServiceConnected only logs
	 * serviceState and decides auto-start from the sync mark.
	 */
	private static final int START_ON_BINDING = 1;
	/**
	 * Set as the first step of onCreate and read through getInstance by the handler, callbacks and
	 * static dialog builders, which therefore must not run before onCreate.
	 */
	private static PelriLorActivity instance = null;
	/**
	 * Request code passed by initialLoginIntent and matched in onActivityResult.
	 */
	public static int LOGIN_RESULT = 10;
	/**
	 * Null until initialDownloadDialog runs; the download cases of cosaHandler use it without a
	 * null check, so that method must run before any download message is posted. The same holds
	 * for uploadProgressDialog and initialUploadDialog.
	 */
	static ProgressDialog downloadProgressDialog = null;
	static ProgressDialog uploadProgressDialog = null;
	private BitmapConstants bitmapConstants= new BitmapConstants();
	/**
	 * False until the first initialIntent call adds the tabs; setTabIndex and the refresh path of
	 * initialIntent depend on it.
	 */
	private boolean ready= false;
	private TabHost tabs= null;
	/**
	 * Runs the one-shot network detection task and is cancelled in onDestroy.
	 */
	private Timer timer= new Timer();   
	private PelriLorSyncService syncService= null;
    /**
     * Created with the no-argument Handler constructor during construction, so it is bound to the
     * main thread's looper and every case below runs on the UI thread. It is handed to
     * CosaUtility.initial in onCreate, and background code reaches it by posting message codes
     * through sendMessage.
     */
    private Handler cosaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CosaUtility.MESSAGE_SHOW_TOAST:
            	// The sender puts the toast text in the bundle under the key toast_message.
            	String message = msg.getData().getString("toast_message");
            	CosaUtility.showToast(message);
            	break;
            case CosaUtility.MESSAGE_CONNECTION_FAIL:
            	String connectionFailStr = StringUtility.getExceptionMessage("CONNECTION_FAIL_EXECPTION_MESSAGE");
            	CosaUtility.showToast(connectionFailStr);
            	// switch the tab icon to the disconnected state
            	PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
            	break;
            case CosaUtility.MESSAGE_IO_ERROR:
            	String ioError = StringUtility.getExceptionMessage("IO_ERROR");
            	CosaUtility.showToast(ioError);
            	break;
            case CosaUtility.MESSAGE_HTTP_SERVICE_DOWN:
            	String httpDownMsg = StringUtility.getExceptionMessage("HTTP_SERVICE_DOWN_EXCEPTION");
            	CosaUtility.showToast(httpDownMsg);
            	break;
            case CosaUtility.MESSAGE_LOAD_TABVIEW:
            	LogUtility.debug("SaveboxActivity", "handleMessage", "MESSAGE_LOAD_TABVIEW:");
            	// Builds the tabs on the first call, or refreshes the file list on later calls,
            	// using the current connection status.
            	PelriLorActivity.getInstance().initialIntent(NetworkUtility.getConnectionStatus());
            	break;
            case CosaUtility.MESSAGE_NETWORK_ENABLE:
            	PelriLorActivity.getInstance().changeNetworkStatus(NetworkUtility.CONNECTION_SUCCESS_STATUS);
            	break;
            case CosaUtility.MESSAGE_NETWORK_DISABLE:
            	PelriLorActivity.getInstance().changeNetworkStatus(NetworkUtility.CONNECTION_HARDWARE_DISABLE_STATUS);
            	break;
            case CosaUtility.MESSAGE_INITIAL_APPLICATION_END:
            	LogUtility.debug("SaveboxActivity", "Handler:handleMessage", "MESSAGE_INITIAL_APPLICATION_END");	
            	// The null check covers a message that arrives before onCreate has created the
            	// dialog.
            	if(initialProgressDialog != null){
            		initialProgressDialog.dismiss();
            	}
            	break;
            case CosaUtility.MESSAGE_LOAD_LOGINVIEW:
            	PelriLorActivity.getInstance().initialLoginIntent();
            	break;
            case CosaUtility.MESSAGE_FORWARD_LOGIN_ACTIVITY: // load login page with extras
            	Bundle data = msg.getData();
            	PelriLorActivity.getInstance().initialLoginIntent(data);
            	break;    
            case CosaUtility.MESSAGE_INITIAL_APPLICATION_START:
            	LogUtility.debug("SaveboxActivity", "Handler:handleMessage", "MESSAGE_INITIAL_APPLICATION_START");	
            	if(initialProgressDialog != null){
            		initialProgressDialog.show();
            	}
            	break;
            case CosaUtility.MESSAGE_OUT_OF_CACHE_SIZE:
            	String message2 = StringUtility.getExceptionMessage("OVER_CACHE_LIMITE_EXCEPTION");
				CosaUtility.showToast(message2);
            	break;
            case CosaUtility.MESSAGE_UPLOAD_DIALOG_SHOW:
            	// The dialog comes from initialUploadDialog; hide keeps it alive, so later
            	// progress messages can still update it.
            	uploadProgressDialog.show();
            	break;
            case CosaUtility.MESSAGE_UPLOAD_DIALOG_HIDE:
            	uploadProgressDialog.hide();
            	break;
            case CosaUtility.MESSAGE_UPLOAD_DIALOG_PROGRESS_VALUE:
            	Bundle b = msg.getData();
            	// Values are on the 0..100 scale set by setMax(100) in initialUploadDialog.
            	int updateValue = b.getInt("progress_value");
            	uploadProgressDialog.setProgress(updateValue);
            	break;
            case CosaUtility.MESSAGE_UPLOAD_DIALOG_PROGRESS_RESET:
            	//let upload progress dialog return to 0;
            	uploadProgressDialog.setProgress(0);
            	break;  
            case CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_VALUE:
            	Bundle b2 = msg.getData();
            	int updateValue2 = b2.getInt("progress_value");
            	downloadProgressDialog.setProgress(updateValue2);
            	break;
            
            case CosaUtility.MESSAGE_DOWNLOAD_DIALOG_PROGRESS_RESET:
            	//let download progress dialog return to 0;
            	downloadProgressDialog.setProgress(0);
            	break;  
            	
            case CosaUtility.MESSAGE_DOWNLOAD_DIALOG_HIDE:
            	//let download progress dialog return to 0 and return to hide;
            	downloadProgressDialog.setProgress(0);
            	downloadProgressDialog.hide();
            	break;   	
            
            case CosaUtility.MESSAGE_DOWNLOAD_DIALOG_SHOW:

            	LogUtility.debug("SaveBoxActivity", "cosaHandler", "download progress:"+downloadProgressDialog.getProgress());
            	Bundle b3 = msg.getData();
            	String reducedName = b3.getString("download_node_reduced_name");
            	String downloadTitle = getResources().getString(R.string.download_file_dialog_prefix);
            	LogUtility.debug("SaveBoxActivity", "MESSAGE_DOWNLOAD_DIALOG_SHOW", "downloadTitle:"+downloadTitle);
            	// Replaces the {filename} placeholder in the resource template, so a template such
            	// as "Downloading {filename}" with reduced name a.txt becomes "Downloading a.txt".
            	downloadTitle = downloadTitle.replace("{filename}", reducedName);
            	LogUtility.debug("SaveBoxActivity", "MESSAGE_DOWNLOAD_DIALOG_SHOW", "downloadTitle2:"+downloadTitle);
            	downloadProgressDialog.setTitle(downloadTitle);
            	downloadProgressDialog.show();
            	break;
            	
            case CosaUtility.MESSAGE_UPLOAD_EXCEED_QUOTA_WARNING:
            	String exceedQuotaWarning = CosaUtility.getStringResource(R.string.upload_file_exceed_quota_exception);
            	CosaUtility.showToast(exceedQuotaWarning);
            	break;
            case CosaUtility.MESSAGE_TICKET_EXPIRE: // ticket renewed
            	CosaUtility.showToast(CosaUtility.getStringResource(R.string.ticket_has_been_updated_string));
            	break;
            }
            
        }
	};
	
	/**
	 * Scheduled once in onCreate; its afterDetect callback starts initialApp.
	 */
	private final NetworkDetectTimerTask networkDetectTask = new NetworkDetectTimerTask();
	/**
	 * Package-private so the handler cases can reach it; onCreate creates it and initialUI then
	 * replaces it.
	 */
	ProgressDialog initialProgressDialog = null;
	private ExitConfirmDialog exitConfirmDialog= null;
	
	/**
	 * Set to 1 when the status goes offline; on the next switch to online with sync mark 1, a
	 * single sync run is requested and the flag returns to 0.
	 */
	int syncByDectectConnection = 0;
	 TabHost.TabSpec fileTab = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the login request is handled. RESULT_OK closes the connecting dialog, builds the
		// tabs and selects the first one; RESULT_CANCELED closes the whole activity; other result
		// codes are ignored.
		if (requestCode == LOGIN_RESULT) {
			switch (resultCode) {
				case RESULT_OK:
					LogUtility.debug("SaveboxActivity", "onActivityResult", "LOGIN_RESULT:RESULT_OK:"+RESULT_OK);
					// Posted rather than run directly, so the dialog is dismissed after this
					// method returns.
					PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_INITIAL_APPLICATION_END);
					initialIntent(NetworkUtility.getConnectionStatus());
					// Works because initialIntent has just set ready synchronously on its first
					// call.
					PelriLorActivity.getInstance().setTabIndex(0);
	            	break;
				case RESULT_CANCELED:
		            finish();
		            break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public static PelriLorActivity getInstance() {
		return instance;
	}
	
	public static ProgressDialog getUploadProgressDialog() {
		return uploadProgressDialog;
	}
	
	public static ProgressDialog getDownloadProgressDialog() {
		return downloadProgressDialog;
	}
	
	/**
	 * True only between onServiceConnected and an unbind or disconnect; startSyncService and
	 * stopSyncService do nothing while it is false.
	 */
	private boolean isBound = false;
	private int serviceState = 0;
	
	private ServiceConnection localServiceConnection = new ServiceConnection() {
		 
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Assumes the bound service returns a SyncService.CosaIBinder whose getService is a
			// PelriLorSyncService; any other binder throws ClassCastException here.
			SyncService.CosaIBinder binder = (SyncService.CosaIBinder) service;
			syncService = (PelriLorSyncService) binder.getService();
			isBound = true;
			LogUtility.debug("SaveboxActivity", "onServiceConnected", "serviceState:"+serviceState);
				// This is where automatic sync starts when the sync mark is 1, at the configured
				// interval and in both directions; an earlier startSyncService call would have
				// been ignored while isBound was still false.
				if(CosaUtility.getSyncMark() == 1){
					LogUtility.debug("SaveboxActivity", "onServiceConnected", "auto launch service:"+isBound);
					int intervalTime = SyncManager.getSyncIntervalTime();
					PelriLorActivity.getInstance().startSyncService(intervalTime, SyncManager.SYNC_BOTH);
				}
			LogUtility.debug("SaveboxActivity", "onServiceConnected", "bind the service:"+isBound);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			LogUtility.debug("SaveboxActivity", "onServiceDisconnected", "unbind the service");
			isBound = false;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Assigned before the library calls below, because they and the handler reach the activity
		// through getInstance.
		instance = this;
		PelriLorActivityOperation.initialStringHashTable(instance);    
	    CosaUtility.initial(instance,
	    					cosaHandler,
	    					"4",
	    					"smartbox",
	    					"smartbox");
	    
	    new DatabaseUtility(this);
	    LogUtility.debug("SaveboxActivity", "onCreate", "start");
	    
	    String title = getResources().getString(R.string.connection_notification_string);
	    String message = getResources().getString(R.string.connection_notification_text);				
	    initialProgressDialog = new ProgressDialog(this);
	    initialProgressDialog.setTitle(title);
	    initialProgressDialog.setMessage(message);
	    
	    // The show request is queued and handled only after onCreate returns, by which time
	    // initialUI has replaced initialProgressDialog, so the dialog that appears is the one
	    // built in initialUI.
	    sendMessage(CosaUtility.MESSAGE_INITIAL_APPLICATION_START); 
	    ModuleManager.initialSaveBoxModule();
	    PowerUtility.init((PowerManager) getSystemService(Context.POWER_SERVICE), "delta");
	    
		bitmapConstants.initial();
		
		InitialProcess.initialStatusCode(instance);	
		
		BitmapUtility.setNotificationIcon(R.drawable.icon_72_72);
		BitmapUtility.setAppIcon(R.drawable.icon_72_72);
		
		// Creates the exit dialog and rebuilds initialProgressDialog with the same title and
		// message.
		initialUI();
		LogUtility.debug("SaveboxActivity", "onCreate", "end");
		
		// set DetectNetworkCallBack
	    
	    DetectNetworkCallBack detectCallBack = new DetectNetworkCallBack() {

			@Override
			public void connectHost(){

			}

			@Override
			public void disconnectHost() {

			}

			@Override
			public void afterDetect() {
				PelriLorActivity.getInstance().initialApp();
				
			}
	    	
	    };
	    // Only afterDetect does work; connectHost and disconnectHost are left empty.
	    networkDetectTask.setCallBack(detectCallBack);
	    // Runs once, 1000 ms later, on the timer's background thread, so initialApp also runs off
	    // the UI thread and makes its screen changes only through posted messages.
	    timer.schedule(networkDetectTask, 1000);

	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
    }
	
	private void initialUI(){
		exitConfirmDialog = new ExitConfirmDialog(this);
		String title = getResources().getString(R.string.connection_notification_string);
	    String message = getResources().getString(R.string.connection_notification_text);				
	    initialProgressDialog = new ProgressDialog(this);
	    initialProgressDialog.setTitle(title);
	    initialProgressDialog.setMessage(message);
	}
	
	/**
	 * Each call builds a fresh dialog and replaces the static one. Dismissing it, including a
	 * back-key cancel, interrupts the upload, while the handler's hide does not trigger the
	 * listener.
	 */
	public static ProgressDialog initialUploadDialog(){
		String uploadingMessageTitle = StringUtility.getNormalMessage("UPLOAD_FILE_DIALOG_TITLE_NORMAL_MESSAGE");
		    
		uploadProgressDialog = new ProgressDialog(PelriLorActivity.getInstance());
		uploadProgressDialog.setMessage(uploadingMessageTitle);
		// Progress is expressed in percent, matching the progress_value messages.
		uploadProgressDialog.setMax(100);
		uploadProgressDialog.setCanceledOnTouchOutside(false);
		uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);	
		uploadProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				LogUtility.debug("UploadActivity", "onDismiss", "cancel upload");
				UploadUtility.interruptUploading();
			}
		});
		
		return uploadProgressDialog;
	}
	
	/**
	 * Mirrors initialUploadDialog: dismissing interrupts the download, while
	 * MESSAGE_DOWNLOAD_DIALOG_HIDE resets the bar to 0 and hides it without interrupting.
	 */
	public static ProgressDialog initialDownloadDialog(){
		LogUtility.debug("SaveBoxActivity", "initialDownloadDialog", "UI");
		String downloadingMessageTitle = StringUtility.getNormalMessage("DOWNLOAD_FILE_DIALOG_TITLE_NORMAL_MESSAGE");
		String downloadingMessageText = StringUtility.getNormalMessage("DOWNLOAD_FILE_DIALOG_TEXT_NORMAL_MESSAGE");
		    
		downloadProgressDialog = new ProgressDialog(PelriLorActivity.getInstance());
		downloadProgressDialog.setTitle(downloadingMessageTitle);
		downloadProgressDialog.setMessage(downloadingMessageText);
		downloadProgressDialog.setIndeterminate(false);
		downloadProgressDialog.setMax(100);
		downloadProgressDialog.setCanceledOnTouchOutside(false);
		downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				LogUtility.debug("FileListActivity", "onDismiss", "cancel downloading");
				DownloadUtility.interruptDownloading();
			}
		});
		return downloadProgressDialog;
	}
	
	/**
	 * Called from the network-detect callback on a timer thread. It prepares notifications and the
	 * app database, then either asks for the login view or starts a background login whose
	 * callback decides what to show.
	 */
	public void initialApp(){
		
		LogUtility.debug("SaveboxActivity", "initialApp", "start");
		NotificationUtility.initial(this);
		DatabaseUtility.initial(CosaUtility.getAppName());
		LoginCallBack callback = new LoginCallBack(){
			@Override
			public void loginSuccessAction(int statusCode) {
				// Both callback paths first post MESSAGE_INITIAL_APPLICATION_END so the connecting
				// dialog closes whatever the outcome.
				PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_INITIAL_APPLICATION_END);
				LogUtility.debug("SaveboxActivity", "Logincallback", "loginSuccessAction");
				// Only status 200 marks the network as enabled and loads the tabs; any other
				// success code only closes the dialog.
				if(statusCode == 200){
					CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
					PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_LOAD_TABVIEW);
				}
			}

			@Override
			public void loginFailAction(int errorCode){
				PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_INITIAL_APPLICATION_END);
				LogUtility.debug("SaveboxActivity", "Logincallback", "loginFailAction");
				// Codes other than 200, 1000 and 1001, for example 401, mark the network as
				// enabled and unlink the stored account; this branch loads neither view.
				if(errorCode != 200 && errorCode != 1000 && errorCode != 1001) {
					CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
					// Each exception is printed and swallowed, so a failed unlink does not stop
					// the callback.
					try {
						AccountManager.unlinkUserInfo();
					} catch (NoHttpResponseException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(errorCode == 1000) {
					CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
					if (!AccountManager.getTicket().equals("")) {
						// keep the stored ticket and show the tabs offline
						PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_LOAD_TABVIEW);
					} else {
						// no ticket: ask for login
						CosaUtility.setSyncMark(0);
						PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_LOAD_LOGINVIEW);
					}
				}
				else {
					// Reached for 200 and 1001: the sync mark is cleared so no automatic sync
					// starts, then the login view is requested.
					CosaUtility.setSyncMark(0);
					PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_LOAD_LOGINVIEW);
				}
			}
		};
		
		// Saved credentials are read up front and passed to the login task only on the last
		// branch.
		String username = AccountManager.getSharedUserName();
		String password = AccountManager.getSharedPassword();
		String host = NetworkUtility.getHost();
		// Checked in this order: no host means login view; no _ticket variable means login view;
		// otherwise a login task runs at once on a new Timer thread.
		if(host==null){
			LogUtility.debug("SaveboxActivity", "initialApp", "start:host=null");
			instance.sendMessage(CosaUtility.MESSAGE_LOAD_LOGINVIEW);
		}else if(!CosaUtility.isVariableExist("_ticket")){
			LogUtility.debug("SaveboxActivity", "initialApp", "start:no ticket");
			instance.sendMessage(CosaUtility.MESSAGE_LOAD_LOGINVIEW);
		}else{
			LogUtility.debug("SaveboxActivity", "initialApp", "start login process");
			LoginTimerTask loginTask = new LoginTimerTask(instance, username, password, host, callback ,0);
			Timer timer = new Timer();  
			timer.schedule(loginTask, 0);
		}
		
	}
	
	public void initialLoginIntent() {
		initialLoginIntent(null);
	}
	
	/**
	 * Extras are copied only when a bundle is given. The result returns to onActivityResult under
	 * LOGIN_RESULT.
	 */
	public void initialLoginIntent(Bundle data) {
		Intent intent = new Intent (instance, LoginActivity.class);
		if (data != null) {
			intent.putExtras(data);
		}
		instance.startActivityForResult(intent, LOGIN_RESULT);
	}

	@Override
	protected void onDestroy(){
		// The detection timer is cancelled and the sync service unbound only when it is bound; the
		// local Timer made in initialApp is separate from this one.
		super.onDestroy();
		timer.cancel();
		doUnbindService();
	}				
			
	/**
	 * Returns false while no service has connected.
	 */
	public boolean isSync() {
		boolean sync = false;
		if(syncService != null){
			sync = syncService.isEnable();
		}
		return sync;
	}
	
	/**
	 * Passes the account's download root to the service; the call is ignored until the service
	 * connection has set isBound.
	 */
	public void startSyncService(int intervalTime, int startMark) {
		LogUtility.debug("SaveboxActivity", "startSyncService", "start the service");
		
		if (isBound) {
			File root = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);
			syncService.startSync(intervalTime, startMark, root);
		}
	}
	
	public void stopSyncService() {
			
		// Stops only a service that is both bound and currently syncing.
		if (isBound) {
			boolean isSync = this.isSync();
			if(isSync){
				syncService.stopSync();
			}
		}	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	// managed cursors only below API level 11
	@Override
	public void startManagingCursor(Cursor c){
		if (Build.VERSION.SDK_INT < 11){
			super.startManagingCursor(c);
		}
	}

	public void setTabIndex(int id){
		// tabs exist only after initialIntent has run
		if (ready == true) {
			// Both the widget and the host are set so the highlighted tab and the shown content
			// stay in step.
			tabs.getTabWidget().setCurrentTab(id); 
			tabs.setCurrentTab(id);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	    // Handle item selection
		switch (item.getItemId()) {
	        case R.id.menu_item_exit:
	        	try {
	        		// Any failure to show the dialog is printed and the menu call still completes.
	        		exitConfirmDialog.show();
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	            break;
	        case R.id.menu_item_reset_db:
	        	// Clears the data, then re-initializes the database for the same app name so it is
	        	// usable again straight away.
	        	DatabaseUtility.clearData();
	        	DatabaseUtility.initial(CosaUtility.getAppName());
	        	break;
	        case R.id.menu_item_help:
	        	PelriLorActivityOperation.openHelp(instance);
	        	break;
	        }
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Does nothing but log before the tabs exist. Any status other than success shows the error
	 * icon and an offline title; success restores the normal icon and title. Both branches change
	 * child 0 of the tab widget, so the first tab's indicator must contain a view with id icon.
	 */
	public void changeNetworkStatus(int status) {
		if(tabs==null){
			LogUtility.debug("SaveBoxActivity", "changeNetworkStatus", "no tab");
		}else if (status != NetworkUtility.CONNECTION_SUCCESS_STATUS) {
			LogUtility.debug("SaveBoxActivity", "changeNetworkStatus", "fail");
			Drawable d = instance.getResources().getDrawable(R.drawable.error_32);
			ImageView iv = (ImageView) tabs.getTabWidget().getChildAt(0).findViewById(R.id.icon);
			iv.setImageDrawable(d);
			// Produces, for example, "PelriLor[Offline]" from the app_name and offline strings.
			String title = new StringBuilder(instance.getResources().getString(R.string.app_name)).append("[").append(instance.getResources().getString(R.string.offline)).append("]").toString();
			instance.setTitle(title);
			// Remembers that the offline state came from a status change, so the next success can
			// start a catch-up sync.
			syncByDectectConnection = 1;
	    } else {
	    	LogUtility.debug("SaveBoxActivity", "changeNetworkStatus", "success");
	    	Drawable d = instance.getResources().getDrawable(R.drawable.cosa_32);
	    	ImageView iv = (ImageView) tabs.getTabWidget().getChildAt(0).findViewById(R.id.icon);
			iv.setImageDrawable(d);
			String title =instance.getResources().getString(R.string.app_name);
			instance.setTitle(title);
			int syncMark = CosaUtility.getSyncMark();
			// For example, going offline sets the flag to 1; a later success with sync mark 1
			// sends one MESSAGE_SYNC_ONCE and resets the flag, so repeated success messages do not
			// resync.
			if(syncByDectectConnection == 1 && syncMark == 1){
				syncService.sendMessage(SyncService.MESSAGE_SYNC_ONCE);
				syncByDectectConnection = 0;
			}
			
	    }
	}
	
	
	
	/**
	 * Inflates the main layout into the tab content on every call. The first call binds the sync
	 * service, adds the four tabs, resets the file list root, selects the first tab, applies the
	 * status and sets ready. Later calls only reset and redraw the home file list, and status is
	 * not applied on that path.
	 */
	public	void		initialIntent (int status) {
	    tabs = getTabHost();
	    getResources();
	    LayoutInflater.from(this).inflate(R.layout.main, tabs.getTabContentView(), true);
	    
		if(ready==true){
			FileListActivityOperation.resetRootNode(FileListActivity.getInstance());
			FileListActivityOperation.updateHomeFileListUI(FileListActivity.getInstance());
		}else{
			
			syncProcedure();
		    
			LogUtility.debug("SaveboxActivity", "initialIntent", "addFileListTab");
		    PelriLorActivityOperation.addFileListTab(instance, tabs, getString(R.string.FILE_LIST_TAB), R.drawable.tab_file_list_info) ;
		    
		    PelriLorActivityOperation.addFavoriteTab(instance, tabs, getString(R.string.FAVORITE_LIST_TAB), R.drawable.tab_favorite_info) ;
		    
		    PelriLorActivityOperation.addUploadTab(instance, tabs, getString(R.string.UPLOAD_TAB), R.drawable.tab_upload_info) ;
		    
		    PelriLorActivityOperation.addSettingTab(instance, tabs, getString(R.string.SETTING_TAB), R.drawable.tab_setting_info) ;
		    FileListActivityOperation.resetRootNode(FileListActivity.getInstance());
		   
		    // The first tab is selected before changeNetworkStatus so child 0 of the tab widget
		    // exists when its icon is changed.
		    tabs.setCurrentTab(0);	 
		    changeNetworkStatus(status);
		    ready = true;
		}	

	}
	
	/**
	 * bindService is asynchronous, so on the first call syncService is still null and isSync
	 * returns false. With sync mark 0, any running sync is stopped and SyncManager is told to sync
	 * nothing; with mark 1, the automatic start happens later in onServiceConnected.
	 */
	public void syncProcedure(){
		doBindService();
		int syncMark =  CosaUtility.getSyncMark();
		
		if(syncMark == 0){
			if(PelriLorActivity.getInstance().isSync()){
				PelriLorActivity.getInstance().stopSyncService();
			}
				
			SyncManager.sync(instance.getApplicationContext(), SyncManager.SYNC_NOTHING);
		}else{
			PelriLorActivity.getInstance().isSync();
		}
	}
	
	
	
	public void		exitConfirm() {
		exitConfirmDialog.show();
	}
	public void		exit() {
		try {
			ArrayList<File> uploadedFiles = new ArrayList<File>();
    		new ArrayList<File>();
    		AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);
    		for(int i=0; i<uploadedFiles.size(); i++) {
    			LogUtility.debug("SaveboxActivity", "exit", "un-upload file list:"+uploadedFiles.get(i).getAbsolutePath());
    		}
    		if (uploadedFiles.size() > 0) {
    			// Agreeing starts an upload-only sync with interval 0 before finishing;
    			// disagreeing just finishes the activity.
    			UnUploadFileConfirmDialog syncConfirmDialog = new UnUploadFileConfirmDialog(instance) {
        			public void agree() {
        				PelriLorActivity.this.startSyncService(0, SyncManager.SYNC_UPLOAD);
        				PelriLorActivity.this.finish();
    	    		}
    	    		public void disagree() {
    	    			PelriLorActivity.this.finish();    	    			
    	    		}
    	    	};
    	    	syncConfirmDialog.show();
    		}
    		else finish();
    		
		} catch (Exception e) {
			// Any failure is logged and the activity still finishes, so exit always ends the
			// screen.
			LogUtility.exception("SaveboxActivity", "exit", e.getMessage());
			finish();
		}
	}
	
	/**
	 * Implements ActivityHandler. The bundle is attached only when non-null, and the message is
	 * handled later on the UI thread, which lets timer-thread callers change the screen.
	 */
	@Override
	public void sendMessage(int cmd, Bundle data){
		Message msg = new Message();
		msg.what = cmd;
		if (data != null) {
			msg.setData(data);
		}
		cosaHandler.sendMessage(msg);
	}
	@Override
	public void sendMessage(int cmd){
		sendMessage(cmd, null);
	}
	
	/**
	 * Guarded by isBound so a second call, or a destroy without binding, does not unbind twice.
	 */
	private void doUnbindService() {
		if (isBound) {
			// Detach our existing connection.
			unbindService(localServiceConnection);
			isBound = false;
		}
	}
	
	/**
	 * Sets serviceState to START_ON_BINDING; disableServiceOnCreate resets it to 0.
	 */
	public void enableServiceOnCreate() {
		serviceState = START_ON_BINDING;
	}
	
	public void disableServiceOnCreate() {
		serviceState = 0;
	}
	
	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; the connection arrives later
	 * through localServiceConnection, which sets syncService and isBound.
	 */
	private void doBindService() {
		Intent intent = new Intent(instance, PelriLorSyncService.class);
		bindService(intent, localServiceConnection, BIND_AUTO_CREATE);		
		LogUtility.debug("SaveboxActivity", "doBindService" ,"bind service");
	}
}
