/*
 * Lets the user choose a sort field and direction for the file list. The constructor reads the
 * saved "_sort_key" value, defaulting to file name, and checks the matching radio button. Pressing
 * ascending or descending closes the dialog, saves the checked field with that direction, and asks
 * FileListActivityOperation to re-sort the current FileListActivity. Ascending writes "_sort_key"
 * and "_sort_method" through CosaUtility.putIntVariable. Descending goes through
 * FileListActivityOperation.setSortKey with the application context.
 */
package tw.net.pelrilor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import tw.net.pelrilor.FileListActivity;
import tw.net.pelrilor.R;
import tw.net.pelrilor.operation.FileListActivityOperation;
import tw.org.taltalix.cssi.cosa.lib.constant.FileConstant;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

public class SortDialog extends Dialog implements View.OnClickListener {

	public SortDialog(Context context) {
		super(context);
		
		String sortFileTitle = StringUtility.getNormalMessage("SORT_FILE_DIALOG_TITLE_NORMAL_MESSAGE"); 
		setTitle(sortFileTitle);
		setContentView(R.layout.sort_dialog);
		
		// With no saved key the name radio is checked. A saved value matching none of the three
		// cases falls to default and leaves the radios as the layout sets them.
		int sortKey = CosaUtility.getIntVariable(context, "_sort_key", FileConstant.SORT_KEY_FILE_NAME);
		
		RadioButton sortBySizeRadio = (RadioButton) findViewById(R.id.sort_by_size_radio);
		RadioButton sortByNameRadio = (RadioButton) findViewById(R.id.sort_by_name_radio);
		RadioButton sortByModifiedRadio = (RadioButton) findViewById(R.id.sort_by_modified_radio);
		
		switch (sortKey) {
		case FileConstant.SORT_KEY_MODIFIED_TIME:
		{
			sortByNameRadio.setChecked(false);
			sortByModifiedRadio.setChecked(true);
			sortBySizeRadio.setChecked(false);
		}
		break;
		case FileConstant.SORT_KEY_FILE_SIZE:
		{
			sortByNameRadio.setChecked(false);
			sortByModifiedRadio.setChecked(false);
			sortBySizeRadio.setChecked(true);
		}
		break;
		case FileConstant.SORT_KEY_FILE_NAME:
		{
			sortByNameRadio.setChecked(true);
			sortByModifiedRadio.setChecked(false);
			sortBySizeRadio.setChecked(false);
		}
		break;
		default:
			break;
		}

		Button ascButton = (Button) findViewById(R.id.sort_asc_button);
		// Both buttons share this dialog's onClick, which tells them apart by view id.
		ascButton.setOnClickListener(this);
		
		Button descButton = (Button) findViewById(R.id.sort_desc_button);
		descButton.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v) {
		// Cancelling only closes the window; the dialog's views still exist, so the radios below
		// can still be read.
		cancel();
		
		if (v.getId() == R.id.sort_asc_button) {
			// The direction is fixed by the button pressed, the field by whichever radio is
			// checked.
			int sortMethod = FileConstant.SORT_METHOD_ASC;			
			RadioButton sortByNameRadio = (RadioButton) findViewById(R.id.sort_by_name_radio);
			RadioButton sortBySizeRadio = (RadioButton) findViewById(R.id.sort_by_size_radio);
			RadioButton sortByModifiedRadio = (RadioButton) findViewById(R.id.sort_by_modified_radio);
			
			// If no radio is checked, nothing is saved, but sortFileListUI still runs.
			if (sortByNameRadio.isChecked()) {
				CosaUtility.putIntVariable("_sort_key", FileConstant.SORT_KEY_FILE_NAME);
				CosaUtility.putIntVariable("_sort_method", sortMethod);
			} else if (sortBySizeRadio.isChecked()) {
				CosaUtility.putIntVariable("_sort_key", FileConstant.SORT_KEY_FILE_SIZE);
				CosaUtility.putIntVariable("_sort_method", sortMethod);
			} else if (sortByModifiedRadio.isChecked()) {
				CosaUtility.putIntVariable("_sort_key", FileConstant.SORT_KEY_MODIFIED_TIME);
				CosaUtility.putIntVariable("_sort_method", sortMethod);
			}
			
			try {
				// Both modes make the same call, and any other mode skips the re-sort. Any
				// exception from it is printed rather than thrown.
				if(FileListActivityOperation.getMode() == FileListActivityOperation.MODE_BROWSER)
					FileListActivityOperation.sortFileListUI(FileListActivity.getInstance());
				else if(FileListActivityOperation.getMode() == FileListActivityOperation.MODE_SEARCH)
					FileListActivityOperation.sortFileListUI(FileListActivity.getInstance());
			} catch (Exception e) {				
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.sort_desc_button) {
			int sortMethod = FileConstant.SORT_METHOD_DESC;
			RadioButton sortByNameRadio = (RadioButton) findViewById(R.id.sort_by_name_radio);
			RadioButton sortBySizeRadio = (RadioButton) findViewById(R.id.sort_by_size_radio);
			RadioButton sortByModifiedRadio = (RadioButton) findViewById(R.id.sort_by_modified_radio);
			
			if (sortByNameRadio.isChecked()) {
				// setSortKey takes the field and direction together in one call.
				FileListActivityOperation.setSortKey(CosaUtility.getCosaActivity().getApplicationContext(), FileConstant.SORT_KEY_FILE_NAME, sortMethod);
			} else if (sortBySizeRadio.isChecked()) {
				FileListActivityOperation.setSortKey(CosaUtility.getCosaActivity().getApplicationContext(), FileConstant.SORT_KEY_FILE_SIZE, sortMethod);
			} else if (sortByModifiedRadio.isChecked()) {		
				FileListActivityOperation.setSortKey(CosaUtility.getCosaActivity().getApplicationContext(), FileConstant.SORT_KEY_MODIFIED_TIME, sortMethod);
			}
			
			try {
				if(FileListActivityOperation.getMode() == FileListActivityOperation.MODE_BROWSER)
					FileListActivityOperation.sortFileListUI(FileListActivity.getInstance());
				else if(FileListActivityOperation.getMode() == FileListActivityOperation.MODE_SEARCH)
					FileListActivityOperation.sortFileListUI(FileListActivity.getInstance());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
