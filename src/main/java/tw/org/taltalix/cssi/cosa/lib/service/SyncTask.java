/*
 * A TimerTask that, each time it runs, shows a notification stamped with the current time and then
 * uploads through SyncManager from the folder it was given. SyncService builds a new one for each
 * schedule, because a TimerTask cannot be scheduled twice. The values passed to the constructor
 * are kept in fields for the life of the task.
 */
package tw.org.taltalix.cssi.cosa.lib.service;

import android.content.Context;

import java.io.File;
import java.util.TimerTask;

import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.SyncManager;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NotificationUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.TimeUtility;

public class SyncTask extends TimerTask {
	public static final int TRIGGER_SYNC_FROM_AUTO_SYNC      = 1;
	public static final int TRIGGER_SYNC_FROM_SYNC_B4_LOGOUT = 2;
	public static final int TRIGGER_SYNC_FROM_SYNC_B4_EXIT   = 3;

	Context context = null;
	int counter = 0;
	int from = 0;
	int type = 0;
	File syncFolder = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);

	/**
	 * The file passed in replaces the default download root set by the field initializer.
	 */
	public SyncTask(Context c, int resource, int type, File file) {
		this.context = c;
		this.from = resource;
		this.type = type;
		this.syncFolder = file;
	}

	public int getCounter() {
		return counter;
	}

	@Override
	public void run() {
		String message = StringUtility.getNormalMessage("SYNC_FILE_START_NORMAL");
		NotificationUtility.quickCancelNotification(context, 
				SyncService.getAppIcon(), message, "Last sync at " + TimeUtility.convertDateToTimeStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		// The result is only logged and is not returned to SyncService.
		int uploadCount = SyncManager.sync(context, SyncManager.SYNC_UPLOAD, this.syncFolder);
		LogUtility.debug("SyncTask", "Sync run", "uploadCount:" + uploadCount);
	}
}
