package tw.net.pelrilor.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import tw.net.pelrilor.R;
import tw.org.taltalix.cssi.cosa.lib.object.callback.CallBackAction;

/**
 * Asks for the note's file name, at most 96 characters on one line. Save passes the trimmed name
 * to action.action(String); cancel only closes the dialog.
 */
public class NotePadSaveDialog extends AlertDialog.Builder {
	public NotePadSaveDialog(Context context, final CallBackAction action) {
		super(context);
		setTitle(R.string.note_pad_save_dialog_title);

		final EditText input = new EditText(context);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(96) });
		input.setSingleLine();
		input.setHint(R.string.note_pad_save_dialog_input_hint);
		setView(input);

		setPositiveButton(R.string.note_pad_save_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				action.action(input.getText().toString().trim());
			}
		});
		setNegativeButton(R.string.note_pad_cancel_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
	}
}
