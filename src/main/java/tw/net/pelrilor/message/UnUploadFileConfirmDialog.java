/*
 * Abstract yes/no dialog warning that sync is incomplete, where subclasses decide what Yes and No
 * do. A visible flag, set when shown through setVisiable and read through isVisible, lets callers
 * see whether the prompt is up.
 */
package tw.net.pelrilor.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import tw.net.pelrilor.R;

public abstract class UnUploadFileConfirmDialog extends AlertDialog.Builder {
	boolean visible = false;

	public UnUploadFileConfirmDialog(Context context) {
		super(context);
		setMessage(R.string.sync_uncomplete_warning_string);
		setCancelable(false);
		setPositiveButton(R.string.yes_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				agree();
			}
		});
		setNegativeButton(R.string.no_button_label, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				disagree();
				// The flag is cleared only on No; the Yes path leaves it true.
				visible = false;
			}
		});
	}
	public boolean isVisible(){
		return visible;
	}
	public void setVisiable(){
		visible = true;
		// Each call builds and shows a new dialog from this builder.
		show();
	}
	
	public abstract void agree();
	public abstract void disagree();
	
}
