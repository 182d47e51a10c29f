/*
 * Asks the user to confirm exiting, with the message text looked up by key through StringUtility.
 * Yes stops syncing and exits the app, No only dismisses, and the back key cannot cancel the
 * dialog.
 */
package tw.net.pelrilor.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import tw.net.pelrilor.PelriLorActivity;
import tw.net.pelrilor.R;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

public class ExitConfirmDialog extends AlertDialog.Builder {
	public ExitConfirmDialog(Context context) {

		super(context);

		// The text comes from a string key, not a resource id.
		String exitWarningMessage = StringUtility.getWarningMessage("EXIT_DIALOG_TEXT_WARNING_MESSAGE");

		setMessage(exitWarningMessage).setCancelable(false).setPositiveButton(R.string.yes_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The sync service is stopped before exit. Both calls need a live PelriLorActivity
				// instance.
				PelriLorActivity.getInstance().stopSyncService();
				PelriLorActivity.getInstance().exit();
			}
		}).setNegativeButton(R.string.no_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

	}
}
