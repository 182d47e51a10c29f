/*
 * Lets the user pick a folder on the local file system. initialFolders fills folderList with the
 * readable, writable subfolders of a folder and sets the path title and both buttons' states. A
 * list item click calls it again with the chosen child, the back button with the parent, and both
 * then tell the adapter to redraw. Confirm passes the current download root and the chosen folder
 * to FileUtility.rename, then stores the chosen folder through AccountManager.setRoot.
 * initialFolders must run before showing, or the list is empty and getPath returns null.
 */
package tw.net.pelrilor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import tw.net.pelrilor.R;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;

public class BrowserDialog extends Dialog{
	private BrowserDialog instance = null;
	/**
	 * Backing list of the adapter. Each entry is a HashMap with ICON, TITLE and URI, and the list
	 * is cleared and refilled in place so notifyDataSetChanged picks up the new contents.
	 */
	private ArrayList folderList = new ArrayList();
	Button backBtn = null;
	Button confirmBtn = null;
	TextView pathTextView = null;
	ListView lv = null;
	File root = null;
	File currentPath = null;
	File targetFile = null;

	public BrowserDialog(Context c) {
		super(c);
		instance = this;
				
		setContentView(R.layout.root_select_dialog);
		
		lv = (ListView)findViewById(R.id.root_select_local_file_listview);
		pathTextView = (TextView)findViewById(R.id.root_select_title_textview);
		backBtn = (Button)findViewById(R.id.root_select_back_button);
		confirmBtn = (Button)findViewById(R.id.root_select_confirm_button);
		
		// Only ICON and TITLE are bound to views; URI stays in the map for the click handler.
		SimpleAdapter adapter = new SimpleAdapter(c, folderList,R.layout.directory_list_panel, 
				new String[] {"ICON", "TITLE" }, new int[] { R.id.item_directory_icon,R.id.item_directory_title });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
	
				// URI holds a File, so toString yields the absolute path used to rebuild it.
				String absolutePath = ((HashMap)folderList.get(position)).get("URI").toString();			
				File file = new File(absolutePath);
				initialFolders(root,file);
				adapter.notifyDataSetChanged();				
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				File file = getPath();
				// Back is enabled only when the current folder has a parent and is not root, so
				// getParentFile is not null here.
				initialFolders(root,file.getParentFile());
				adapter.notifyDataSetChanged();								
			}
		});
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				File file = getPath();
				// Confirm is enabled only for a writable folder, as set in initialFolders.
				FileUtility.rename(AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD),file);
				AccountManager.setRoot(instance.getContext(), file);				
			}
		});
	}
	
	/**
	 * 設定Path
	 * @param f 為File格式的設定目錄，在設定前請先確定Path是否存在，閱讀及寫入權限是否允許，否則可能會出錯
	 */
	public void setPath(File f)
	{
		currentPath = f;
		pathTextView.setText(f.getAbsolutePath());
	}
	
	/**
	 * 取得ROOT_SELECT目前所再的File
	 */
	public File getPath()
	{
		return currentPath;
	}
	
	public void initialFolders(File root)
	{
		// Starting at root disables back, because the path equals root.
		initialFolders(root,root);		
	}

	/**
	 * 假如傳進來的參數有誤，有可能會造成getParent()的錯誤，請注意
	 * @param root
	 * @param f
	 */
	public void initialFolders(File root, File f)
	{
		this.root = root;
		currentPath = f;
		folderList.clear();
		
		setPath(f);
		
		// A folder that cannot be listed (listFiles returns null) shows no subfolders. Only
		// subfolders that are both readable and writable are listed, and plain files are skipped.
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File singleFile = files[i];
			if(singleFile.isDirectory() && singleFile.canWrite() && singleFile.canRead()){
				HashMap fmap = new HashMap();
				fmap.put("ICON", R.drawable.sdcard);					
				fmap.put("TITLE", singleFile.getName());
				
				Log.d("setting","file name["+i+"]:"+singleFile.getName());
				
				fmap.put("URI", singleFile.getAbsoluteFile());
				folderList.add(fmap);
			}
		}
		
		//目前目錄為ROOT或上層目錄不存在時，停用上一步的功能
		if(f.getParent() == null || f.getAbsolutePath().equals(root.getAbsolutePath()))
			backBtn.setEnabled(false);
		else
			backBtn.setEnabled(true);
		
		if(f.canWrite())
			confirmBtn.setEnabled(true);
		else
			confirmBtn.setEnabled(false);
	}
	
	public void showDialog()
	{
		// Any exception from show() is printed and swallowed.
		try{
			show();			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	public void showDialogWithTargetFile(File f)
	{
		try{
			targetFile = f;
			show();
		}
		catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	public void cancelDialog()
	{
		cancel();
	}
}
