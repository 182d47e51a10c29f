/*
 * Offers three choices about an unsaved note. The positive button reports code 1 to the
 * CallBackAction and the negative button reports code 2. The neutral button dismisses without
 * calling the action at all, so the caller receives no code for it. The back key cannot close the
 * dialog.
 */
package tw.net.pelrilor.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import tw.net.pelrilor.R;
import tw.org.taltalix.cssi.cosa.lib.object.callback.CallBackAction;

public class SaveNoteConfirmationDialog extends AlertDialog.Builder {
	public SaveNoteConfirmationDialog(Context context, final CallBackAction action) {
		super(context);
		setMessage(R.string.note_pad_activity_save_warning);
		setCancelable(false);
		setPositiveButton(R.string.note_pad_activity_save_warning_positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// No explicit cancel here, because AlertDialog buttons dismiss the dialog on their
				// own after the click.
				action.action(1);
			}
		});
		setNegativeButton(R.string.note_pad_activity_save_warning_negative, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				// The dialog is cancelled before the action runs, so the callback sees it already
				// closing.
				action.action(2);
			}
		});
		setNeutralButton(R.string.note_pad_cancel_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});

	}
}
