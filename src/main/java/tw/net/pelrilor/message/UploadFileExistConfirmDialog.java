/*
 * Abstract confirmation used when an uploaded file already exists, with the text looked up by key.
 * Yes runs the subclass's upload(), and No only dismisses.
 */
package tw.net.pelrilor.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import tw.net.pelrilor.R;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

public abstract class UploadFileExistConfirmDialog extends AlertDialog.Builder {
	public UploadFileExistConfirmDialog(Context context) {

		super(context);

		String msg = StringUtility.getWarningMessage("UPLOAD_FILE_EXIST_WARNING_MESSAGE");

		setMessage(msg);
		setCancelable(false);
		setPositiveButton(R.string.yes_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Any exception from upload() is caught and printed, so it does not escape the
				// click handler.
				try {
					upload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).setNegativeButton(R.string.no_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
	}

	public abstract void upload();
}
