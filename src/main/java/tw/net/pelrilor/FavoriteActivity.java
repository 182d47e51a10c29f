/*
 * Shows the files marked as favorites in a list and lets the user preview them or remove the mark.
 * Each resume, and each context-menu action, runs initialFolders, which clears favoriteList,
 * refills it from FileDatabaseManager.getFileNodesByFavorite() and calls notifyDataSetChanged on
 * the adapter that onCreate built over that same list. A row click and the preview menu item both
 * pass the chosen node to FavoriteActivityOperation.previewFavoriteFileNode, together with a
 * dialog from PelriLorActivity. Back presses and activity results are handed on to
 * PelriLorActivity, and a static field exposes the last created instance.
 */
package tw.net.pelrilor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import tw.net.pelrilor.adapter.FileAdapter;
import tw.net.pelrilor.operation.FavoriteActivityOperation;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class FavoriteActivity extends Activity 
{    
	public static final int OPEN_FILE_INTENT = 14;
    /**
     * Set in onCreate; the context-menu listener inflates its menu through this field.
     */
    private static FavoriteActivity instance = null;
    
    private FileAdapter adapter = null;
    /**
     * Passed to the adapter in onCreate and refilled in place by initialFolders, so the adapter
     * and the click handlers index the same list.
     */
    private ArrayList<FileNode> favoriteList = new ArrayList<FileNode>();
            
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.favorite_list);
        ListView lv = (ListView)findViewById(R.id.favorite_list_view);           
        adapter = new FileAdapter(this, favoriteList, FileAdapter.FILE_LIST_MODE);
        lv.setAdapter(adapter);
        lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
                instance.getMenuInflater().inflate(R.menu.favorite_context_menu, menu);			
			}        
        });
    	
    	lv.setOnItemClickListener(new ListView.OnItemClickListener()
    	{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// position is used directly as an index into favoriteList, so this relies on the
				// rows matching the list order.
				FileNode dbNode = favoriteList.get(position);
				
				FavoriteActivityOperation.previewFavoriteFileNode(dbNode, 
						PelriLorActivity.initialDownloadDialog());
			}
    		
    	});    	
    }
    
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// Position of the long-pressed row, which is the same index into favoriteList as a click
		// position.
		int index = menuInfo.position;		
		FileNode externalNode = favoriteList.get(index);		
    	
        switch(item.getItemId())
        {            
            case R.id.favorite_context_menu_item_preview:
            	FavoriteActivityOperation.previewFavoriteFileNode(externalNode, 
            												PelriLorActivity.initialDownloadDialog());
				break;
				
            case R.id.favorite_context_menu_item_delete:
            	FavoriteActivityOperation.removeFavoriteFileNode(externalNode);
            	break;
        }
        
        // Reloads after every menu item, matched or not, so a removed favorite drops out of the
        // list; a failure is only printed.
        try
		{
			initialFolders();
		}
        catch (Exception e)
        {
			e.printStackTrace();
		}      
        
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onBackPressed()
	{        	
		PelriLorActivity.getInstance().exitConfirm();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		// Any returning activity, whatever its request or result code, switches the main screen to
		// tab index 1.
		PelriLorActivity.getInstance().setTabIndex(1);
	}
	
    public void initialFolders() throws Exception
    {
    	// favoriteBase only feeds the debug log below; the list content comes from the database
    	// query.
    	File favoriteBase = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);
    	LogUtility.debug("FavoriteActivity", "initialFolders", "===============[FAVORITE] initial:" + favoriteBase.getAbsolutePath() + "[" + favoriteBase.isDirectory() + "]");

    	// Cleared first so that repeated calls from onResume and the context menu do not add the
    	// same nodes twice.
    	favoriteList.clear();    	
    	
    	ArrayList<FileNode> nodes = FileDatabaseManager.getFileNodesByFavorite();
    	for (int i=0;i<nodes.size();i++)
    	{
    		File singleFile = nodes.get(i).getFile();
    		LogUtility.debug("FavoriteActivity", "initialFolders", "[FAVORITE]file name["+i+"]:"+singleFile.getName());
    		favoriteList.add(nodes.get(i));	        		
    	}
        
        // Needed after the in-place changes so the ListView redraws with the new contents.
        adapter.notifyDataSetChanged();
    }
    
    public static FavoriteActivity getInstance() { return instance; }
    
    @Override
    protected void onResume() 
    {        
        // Runs before super.onResume so the list is current each time the screen returns; an
        // exception is only printed.
        try
        {
        	initialFolders();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
        super.onResume();        
    }  
    
}
