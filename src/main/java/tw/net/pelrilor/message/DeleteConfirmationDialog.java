/*
 * Builds a confirmation dialog that, once the user accepts, runs the given DeleteFileTimerTask on
 * a background timer thread. The mode value picks between two sets of string resources, one worded
 * for deleting a file and one for removing a share. Both sets put the task node's reduced name
 * into the title wherever "{filename}" appears. Cancel only dismisses the dialog, so the task is
 * not scheduled.
 */
package tw.net.pelrilor.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Timer;

import tw.net.pelrilor.R;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.lib.timertask.DeleteFileTimerTask;

public class DeleteConfirmationDialog extends AlertDialog.Builder {
	public DeleteConfirmationDialog(Context contect, final DeleteFileTimerTask task) {
		// Delegates with mode 0, so this form always uses the delete wording.
		this(contect, task, 0);
	}

	public DeleteConfirmationDialog(Context contect, final DeleteFileTimerTask task, int mode) {
		super(contect);

		// Only 0 selects the delete texts; any other value, such as 1 or -1, selects the
		// remove-share texts, while both branches schedule the same task.
		if (mode == 0) {
			String warningDeleteMsg = CosaUtility.getStringResource(R.string.file_list_activity_delete_confirmation_dialog_title);
			// String.replace swaps every occurrence, so with a node whose getReduceName() returns
			// report.txt, each "{filename}" in the title becomes report.txt.
			warningDeleteMsg = warningDeleteMsg.replace("{filename}", task.getNode().getReduceName());

			setTitle(warningDeleteMsg);

			setPositiveButton(R.string.file_list_activity_delete_confirmation_dialog_submit_label, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Each click creates its own Timer and runs the task with zero delay on that
					// timer's thread, off the UI thread; a TimerTask instance can be scheduled
					// only once, and a second schedule call throws IllegalStateException.
					Timer deleteTimer = new Timer();
					deleteTimer.schedule(task, 0);
				}
			});
			setNegativeButton(R.string.file_list_activity_delete_confirmation_dialog_cancel_label, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
		} else {
			String warningDeleteMsg = CosaUtility.getStringResource(R.string.file_list_activity_remove_share_confirmation_dialog_title);
			warningDeleteMsg = warningDeleteMsg.replace("{filename}", task.getNode().getReduceName());

			setTitle(warningDeleteMsg);

			setPositiveButton(R.string.file_list_activity_remove_share_confirmation_dialog_submit_label, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Timer deleteTimer = new Timer();
					deleteTimer.schedule(task, 0);
				}
			});			
			setNegativeButton(R.string.file_list_activity_remove_share_confirmation_dialog_cancel_label, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});

		}
	}

}
