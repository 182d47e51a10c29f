/*
 * Confirms logout. On confirm it first starts a two-way sync when the account's sync-before-logout
 * mark is 1. It then runs a LogoutTimerTask on a new timer thread. The dialog cannot be dismissed
 * with the back key.
 */
package tw.net.pelrilor.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Timer;

import tw.net.pelrilor.R;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.SyncManager;
import tw.org.taltalix.cssi.cosa.lib.object.callback.LogoutCallBack;
import tw.org.taltalix.cssi.lib.timertask.LogoutTimerTask;

public class LogoutConfirmDialog extends AlertDialog.Builder {
	public LogoutConfirmDialog(Context context) {
		super(context);
		setMessage(R.string.setting_activity_logout_warning);
		setCancelable(false);
		setPositiveButton(R.string.setting_activity_logout_warning_positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Both handlers are empty, so the dialog reacts to neither a successful nor a
				// failed logout.
				LogoutCallBack logoutCallback = new LogoutCallBack() {
					public void logoutSuccessAction(int taskId) {

					}

					public void logoutFailAction(int taskId) {

					}
				};
				// Only a mark of exactly 1 triggers the sync; 0 or any other value goes straight
				// to the logout task.
				if(AccountManager.getSyncB4LogoutMark()==1){
					// The sync call runs on the UI thread before the logout task is scheduled.
					SyncManager.sync(context, SyncManager.SYNC_BOTH);
				}
				Timer timer = new Timer();
				LogoutTimerTask task = new LogoutTimerTask(logoutCallback);
				timer.schedule(task, 0);
			}
		});
		setNegativeButton(R.string.setting_activity_logout_warning_negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

	}
}
