/*
 * Warns that the login targets a different server and, on Yes, erases all personal data held by
 * AccountManager before starting a new login on a timer thread. The credentials come from the
 * fields that setInputData fills. The back key cannot close the dialog, so only Yes or No does.
 */
package tw.net.pelrilor.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Timer;

import tw.net.pelrilor.LoginActivity;
import tw.net.pelrilor.R;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.callback.LoginCallBack;
import tw.org.taltalix.cssi.lib.timertask.LoginTimerTask;

public class DifferentServerConfirmDialog extends AlertDialog.Builder {
	String username = "";
	String password = "";
	String host = "";
    int ssl = 0;
	public DifferentServerConfirmDialog(Context context, final LoginCallBack callback) {
		super(context);
		setMessage(R.string.different_server_warning_string).setCancelable(false).setPositiveButton(R.string.yes_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// Data is erased before the login task is built, so the new login starts with no
				// stored account data.
				AccountManager.removeAllPersonalData();
				// The getters are read at click time, so setInputData must run before the user
				// taps Yes, or the empty-string defaults are sent.
				LoginTimerTask loginTask = new LoginTimerTask(LoginActivity.getInstance(), getUsername(), getPassword(), getHost(), callback, 1);
				Timer timer = new Timer();
				timer.schedule(loginTask, 0);
			}
		}).setNegativeButton(R.string.no_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

	}

	public void setInputData(String username, String password, String host, int ssl) {
		this.username = username;
		this.password = password;
		this.host = host;
        this.ssl = ssl;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getHost() {
		return host;
	}

}
