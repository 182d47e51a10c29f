/*
 * A plain text editor, started with a "current_path" extra, whose text can be saved as a new file
 * that is handed back to the caller. A back press shows SaveNoteConfirmationDialog; choice 1 opens
 * NotePadSaveDialog through enableSaveDialog, and any other choice finishes with RESULT_CANCELED.
 * The save callback checks the name against currentPath with FileUtility.checkSpecialCharAndRule.
 * Code 0 writes the text through newTextFile and returns the File under "new_text_file" with
 * RESULT_OK; codes 1 to 3 show a toast and leave the editor open. createSaveDialog builds an
 * AlertDialog with the same steps, plus a toast for code 4, and the options menu saves, clears or
 * exits.
 */
package tw.net.pelrilor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import tw.net.pelrilor.message.NotePadSaveDialog;
import tw.net.pelrilor.message.SaveNoteConfirmationDialog;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.CallBackAction;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;

public class NotePadActivity extends Activity 
{
	/**
	 * Replaced with a new builder each time createSaveDialog runs.
	 */
	AlertDialog.Builder saveFileDialog = null;
	
	// instance
    NotePadActivity instance = null;
    
    // other parameter
    String currentPath = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        instance = this;
        
        // Starting the activity without extras fails here, because getExtras() then returns null.
        currentPath = getIntent().getExtras().getString("current_path");
        
        setContentView(R.layout.note_pad_layout);
    }
    
    @Override
    public void onBackPressed() 
    {   
    	// A back press never finishes the activity directly; the confirmation dialog's choice
    	// decides.
    	enableSaveWarningDialog();    	
    }
    
    public void enableSaveDialog()
    {    		
		CallBackAction action = new CallBackAction()
		{
			@Override
			public void action(String val)
			{
				try
				{
					// The name is not trimmed here, unlike in createSaveDialog, so a blank-only
					// name passes this check.
					if (val.equals(""))
					{
						String msg = instance.getString(R.string.note_pad_activity_new_file_do_not_allow_empty_name_exception_message);
						Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Code 0 accepts the name. Codes 1, 2 and 3 each show their own toast, and
						// any other code, such as 4, shows nothing here.
						int result = FileUtility.checkSpecialCharAndRule(currentPath, val);
						if (result == 0)
						{
				            EditText editTextContent = (EditText)findViewById(R.id.note_pad_edit_text);
				            
				            // The text is read from the editor at the moment of saving, not when
				            // the dialog opened.
				            File file = newTextFile(val, editTextContent.getText().toString());
				            
				    		// Complete save
				    		Intent i = new Intent();
				    		Bundle bundle = new Bundle();
				    		bundle.putSerializable("new_text_file", file);				    		
				    		i.putExtras(bundle);
				    		setResult(Activity.RESULT_OK, i);
				    		// setResult comes before finish so that the caller receives the saved
				    		// File in the result Intent.
				    		finish();
						}
						else if (result == 1)
						{
				    		String msg = instance.getString(R.string.note_pad_activity_new_file_do_not_use_special_char_exception_message);							    		
				    		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
						}
						else if (result == 2)
						{
				    		String msg = instance.getString(R.string.note_pad_activity_new_file_do_not_allow_exception_message);							    		
				    		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
						}
						else if (result == 3)
						{
				    		String msg = instance.getString(R.string.note_pad_activity_new_file_do_not_allow_exist_name_exception_message);							    		
				    		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
				catch (Exception e)
				{
					// A failed write or check is only printed; the editor stays open and no toast
					// appears.
					e.printStackTrace();
				}
			}

			@Override
			public void action(FileNode fileNode)
			{				
			}

			@Override
			public void action(int val)
			{				
			}

			@Override
			public void action()
			{				
			}
		};
		
		NotePadSaveDialog saveDialog = new NotePadSaveDialog(instance, action);
		saveDialog.show();    	    	
    }

    public void enableSaveWarningDialog()
    {
		CallBackAction action = new CallBackAction()
		{
			@Override
			public void action(int val)
			{
				// 1 means save and opens the name dialog. Any other value, for example 0 or 2,
				// discards the text and returns RESULT_CANCELED.
				if (val == 1)
				{
					enableSaveDialog();
				}
				else
				{
		    		Intent i = new Intent();
		    		setResult(Activity.RESULT_CANCELED, i);
		    		finish();
				}
			}

			@Override
			public void action(String msg)
			{				
			}

			@Override
			public void action(FileNode fileNode)
			{				
			}

			@Override
			public void action()
			{				
			}
		};
		
		SaveNoteConfirmationDialog saveConfirmationDialog = new SaveNoteConfirmationDialog(instance, action);
		saveConfirmationDialog.show();    	    	
    }
    
    public AlertDialog.Builder createSaveDialog() 
    {
		saveFileDialog = new AlertDialog.Builder(this);
    	saveFileDialog.setTitle(R.string.note_pad_save_dialog_title);

        // Set an EditText view to get user input 
        final EditText input = new EditText(this);
                
    	// File names are capped at 96 characters as they are typed.
    	int maxLength = 96;
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        input.setFilters(FilterArray);
        input.setSingleLine();  
        input.setHint(R.string.note_pad_save_dialog_input_hint);   
        
        saveFileDialog.setView(input);

        saveFileDialog.setPositiveButton(R.string.note_pad_save_button_label, new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int whichButton) 
            {        	        		
				try
				{									
					// Trimmed first, so a name of only spaces counts as empty and "  note.txt " is
					// checked as "note.txt".
					String value = input.getText().toString().trim();
					if (value.equals(""))
					{
						String msg = instance.getString(R.string.note_pad_activity_new_file_do_not_allow_empty_name_exception_message);
						Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
					}
					else
					{
						int result = FileUtility.checkSpecialCharAndRule(currentPath, value);
						if (result == 0)
						{
				            EditText editTextContent = (EditText)findViewById(R.id.note_pad_edit_text);
				            
				            File file = newTextFile(value, editTextContent.getText().toString());
				            
				    		// Complete save
				    		Intent i = new Intent();
				    		Bundle bundle = new Bundle();
				    		bundle.putSerializable("new_text_file", file);				    		
				    		i.putExtras(bundle);
				    		setResult(Activity.RESULT_OK, i);
				    		finish();
						}
						else if (result == 1)
						{
				    		String msg = instance.getString(R.string.note_pad_activity_new_file_do_not_use_special_char_exception_message);							    		
				    		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
						}
						else if (result == 2)
						{
				    		String msg = instance.getString(R.string.note_pad_activity_new_file_do_not_allow_exception_message);							    		
				    		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
						}
						else if (result == 3)
						{
				    		String msg = instance.getString(R.string.note_pad_activity_new_file_do_not_allow_exist_name_exception_message);							    		
				    		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
						}
						else if (result == 4)
						{
				    		String msg = instance.getString(R.string.note_pad_activity_new_file_do_not_allow_empty_name_exception_message);							    		
				    		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}            	
            }
        });

        saveFileDialog.setNegativeButton(R.string.note_pad_cancel_button_label, new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int whichButton) 
            {
        		// Cancel closes the dialog and leaves the typed text in the editor.
        		dialog.cancel();
            }
        });
        
        return saveFileDialog;
    }
    
    public File newTextFile(String filename, String message) throws Exception
    {
    	File root = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);
    	// The file is always written to the shared public Downloads directory from Environment,
    	// whatever currentPath holds; mkdirs creates that directory when it is missing.
    	root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    	root.mkdirs();
    	
    	File file = new File(root, filename);
		// The typed text is written whether or not the name already exists, replacing what an
		// existing file held. getBytes() uses the platform default charset.
		FileOutputStream fos = new FileOutputStream(file, false);
		fos.write(message.getBytes());
		fos.close();

		// Returns a new File object for the same path that was just written.
		return new File(root, filename);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        getMenuInflater().inflate(R.menu.note_pad_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	// Save goes through enableSaveDialog. Clear empties the text at once without asking. Exit
    	// returns RESULT_CANCELED without the save prompt that a back press shows.
    	switch (item.getItemId()) 
        {            
        	case R.id.note_pad_menu_item_save:	        	
	            instance.enableSaveDialog();
        		
	            break;
	            
        	case R.id.note_pad_menu_item_clear:	            	
	            EditText editTextContent = (EditText)findViewById(R.id.note_pad_edit_text);
	            editTextContent.setText("");
	            break;
        	
        	case R.id.note_pad_menu_item_exit:
	    		Intent i = new Intent();
	    		setResult(Activity.RESULT_CANCELED, i);
	    		finish();
        		break;
        }
        
    	// The superclass result is returned for every item, matched or not.
    	return super.onOptionsItemSelected(item);
    } 
    
    @Override
    protected void onPause() 
    {
        super.onPause();
    }

    @Override
    protected void onRestart() 
    {
        super.onRestart();
    }
    
}
