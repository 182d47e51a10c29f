/*
 * Asks for a search keyword. The search button runs FileListActivityOperation.searchFileUI on the
 * current FileListActivity, and the cancel button just closes the dialog. getKeyword and
 * clearKeyword look up the text box again on each call.
 */
package tw.net.pelrilor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tw.net.pelrilor.FileListActivity;
import tw.net.pelrilor.R;
import tw.net.pelrilor.operation.FileListActivityOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

public class SearchDialog extends Dialog{
	private SearchDialog instance = null;

	public SearchDialog(final Context context, int theme) {
		super(context, theme);
		instance = this;
		setContentView(R.layout.search_dialog);
		setTitle(R.string.file_list_activity_search_progress_dialog_title);
		
		Button searchButton = (Button)findViewById(R.id.search_dialog_button);		
        searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = getKeyword();
				// Checks the trimmed length: "ab " trims to 2 characters and shows a warning
				// toast, while "abc" starts the search.
				if(keyword.length()>2)//關鍵字至少3字元
				{
					// Searches first, then empties the box so the next opening starts blank, then
					// closes.
					FileListActivityOperation.searchFileUI(FileListActivity.getInstance(), keyword);
					clearKeyword();
					instance.cancelDialog();
				}
				else
				{
					instance.getContext();
					// The warning text comes from StringUtility by key, and the dialog stays open
					// for another try.
					String warningMsg = StringUtility.getWarningMessage("SEARCH_FILE_LEAST_THREE_CHAR_WARNING_NORMAL");
					CosaUtility.showToast(warningMsg);
				}
			}		
		});
        
        Button searchCancelButton = (Button)findViewById(R.id.search_dialog_cancel_button);
        searchCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDialog();
			}
		});
	}
	
	public String getKeyword()
	{
		EditText searchEditText = (EditText)findViewById(R.id.search_dialog_editText);
        // Trim drops surrounding spaces, so a keyword of only spaces has length 0.
        return searchEditText.getText().toString().trim();
	}
	
	public void clearKeyword()
	{
		EditText searchEditText = (EditText)findViewById(R.id.search_dialog_editText);        
        searchEditText.getText().clear();
	}
	
	public void cancelDialog()
	{
		cancel();
	}
}
