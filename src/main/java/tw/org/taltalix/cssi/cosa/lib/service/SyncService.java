/*
 * Runs SyncTask on a Timer, either repeating or once, on behalf of clients that bind through
 * CosaIBinder. startSync, resetSync and stopSync do not touch the schedule themselves: they post
 * messages to syncHandler, which builds or cancels the timer in the order the messages arrive. The
 * interval and sync type are static, so every instance shares them. The instance set in onCreate
 * is the context handed to each task and to the stop notification. syncCount is 1 while a schedule
 * is active and 0 after a stop, and isEnable reports it.
 */
package tw.org.taltalix.cssi.cosa.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.io.File;
import java.util.Timer;

import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.SyncManager;
import tw.org.taltalix.cssi.cosa.lib.utility.BitmapUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NotificationUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.TimeUtility;

public class SyncService extends Service {
	public static final int MESSAGE_SYNC_START  	= 100;
	public static final int MESSAGE_SYNC_ONCE		= 110;
	public static final int MESSAGE_SYNC_STOP	    = 120;

	/**
	 * A value above zero repeats the sync every that many minutes and zero runs it once. A
	 * negative value schedules no task at all.
	 */
	private static long interval                    = 5; // Unit : min
	private static int type                         = SyncManager.SYNC_BOTH; 

	private static SyncService instance = null;

	/**
	 * Static, so the constructor that takes an icon changes the value getAppIcon returns for every
	 * caller.
	 */
	public static int icon = BitmapUtility.getNotificationIcon();

	private Timer timer = null;
	private int   syncCount = 0;
	File syncFolder = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);

	public SyncService() {
		super();
	}

	public SyncService(int appIcon) {
		super();
		icon = appIcon;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtility.debug("SyncService", "onCreate", "SyncService:onStart onCreate");
		// This reference is null until onCreate runs. Tasks built before then would get a null
		// context.
		instance = this;
	}

	public static int getAppIcon() {
		return icon;
	}


	@Override
	public void onDestroy() {
		// This only posts a stop message, so the timer is cancelled when the handler processes it,
		// after onDestroy has returned.
		stopSync();
		LogUtility.debug("SyncService", "onDestory", "SyncService:onDestroy");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		LogUtility.debug("SyncService", "onStart", ":onStart:" + startid);
	}

	public boolean isEnable() {
		boolean result;
		if (syncCount > 0) {
			LogUtility.debug("SyncService", "isEnable", " isEnable: true");
			result = true;
		} else {
			LogUtility.debug("SyncService", "isEnable", " isEnable: false");
			result = false;			
		}
		return result;
	}

	/**
	 * The new settings are stored before START is posted, because the handler reads them when it
	 * builds the task. Cancelling here stops pending runs at once, without waiting for the
	 * handler.
	 */
	public void startSync(long interval, int type, File syncFolder) {
		LogUtility.debug("SyncService", "startSync","start counter: " + System.currentTimeMillis());
		SyncService.interval = interval;      
		this.syncFolder = syncFolder;
		SyncService.type = type;
		if (timer != null)
			timer.cancel();
		sendMessage(MESSAGE_SYNC_START);
	}

	/**
	 * Reschedules using the interval, type and folder already stored, with the first run one
	 * second later.
	 */
	public void resetSync() {
		LogUtility.debug("SyncService", "resetSync","reset counter: " + System.currentTimeMillis());        
		sendMessage(MESSAGE_SYNC_START);
	}

	public void stopSync() {
		sendMessage(MESSAGE_SYNC_STOP);        
	}

	private final IBinder mBinder = new CosaIBinder();
	public class CosaIBinder extends Binder {
	    public SyncService getService() {
	        return SyncService.this;
	    }
	}
	
	@Override
	public IBinder onBind(Intent intent) {
	    return mBinder;
	}

	/**
	 * A Handler built with no arguments is tied to the Looper of the thread that creates the
	 * service. All timer changes therefore happen on that thread, one message at a time.
	 */
	private Handler syncHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			LogUtility.debug("SyncService", "syncHandler", "MESSAGE_SYNC_START: " + SyncService.interval);
			SyncTask task = null;

			switch (msg.what) {
			case MESSAGE_SYNC_START:

				LogUtility.debug("SyncService", "MESSAGE_SYNC_START", "MESSAGE_SYNC_START: " + SyncService.interval);
				if (SyncService.this.timer != null) {
					SyncService.this.timer.cancel();
				}
				// A cancelled Timer cannot schedule again, so every start makes a new one. The
				// true argument makes its thread a daemon.
				SyncService.this.timer = new Timer(true);
				task = new SyncTask(instance, SyncTask.TRIGGER_SYNC_FROM_AUTO_SYNC, SyncService.type, SyncService.this.syncFolder);
				// With interval 5, the first run comes after 1000 ms and later runs every 5 × 60 ×
				// 1000 = 300000 ms.
				if (SyncService.interval > 0)
					SyncService.this.timer.schedule(task, 1 * 1000L, SyncService.interval * 60L * 1000L);
				else if(SyncService.interval == 0)
					SyncService.this.timer.schedule(task, 1 * 1000L);
				// Set whichever branch ran, so isEnable is true after any start.
				SyncService.this.syncCount = 1;
				break;                       
			case MESSAGE_SYNC_ONCE:
				LogUtility.debug("SyncService", "syncHandler", "MESSAGE_SYNC_ONCE: " + SyncService.interval);
				// The single run goes on the existing timer, so the periodic schedule of
				// MESSAGE_SYNC_START keeps running; a timer is made only when there is none.
				if (SyncService.this.timer == null) {
					SyncService.this.timer = new Timer(true);
				}
				task = new SyncTask(instance, SyncTask.TRIGGER_SYNC_FROM_AUTO_SYNC, SyncService.type, SyncService.this.syncFolder);
				SyncService.this.timer.schedule(task, 1 * 1000L);			
				break;
			case MESSAGE_SYNC_STOP:
				try {
					// Cleared before anything that can throw, so isEnable reports false even if
					// the notification fails.
					SyncService.this.syncCount = 0;
					LogUtility.debug("SyncService", "stopSync","stop counter: " + System.currentTimeMillis());
					// The notification and cancel happen only while a timer exists, and the timer
					// is then set to null. A second stop shows nothing, and a later one-shot run
					// creates a new timer.
					if (SyncService.this.timer != null)  {
						String message = StringUtility.getNormalMessage("SYNC_FILE_STOP_NORMAL");
						NotificationUtility.quickCancelNotification(instance, getAppIcon(), message, "Stop sync at " + TimeUtility.convertDateToTimeStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
						SyncService.this.timer.cancel();
						SyncService.this.timer = null;
					}
				} catch(Exception e) {
					e.printStackTrace();
					LogUtility.debug("SyncService", "stopSync", "stop counter exception");
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * The bundle is attached only when it is not null. The message is then queued to syncHandler
	 * and does not run inline.
	 */
	public void sendMessage(int id, Bundle data) {
		Message msg = new Message();
		msg.what = id;        
		if (data != null)
			msg.setData(data);
		syncHandler.sendMessage(msg);
	}

	public void sendMessage(int id) {
		sendMessage(id, null);
	}
}
