/*
 * Marks a file node as a favorite in the local file database on a timer thread. Start and end
 * messages go to the activity handler around the database call.
 */
package tw.org.taltalix.cssi.lib.timertask;

import android.app.ProgressDialog;
import android.os.Bundle;

import java.util.TimerTask;

import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib.constant.FileListActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

public class FavoriteTimerTask  extends TimerTask{
	
	private ActivityHandler context = null;
	private FileNode node = null;
	private ProgressDialog favoriteProgressDialog = null;
	
	public FavoriteTimerTask(ActivityHandler context,FileNode node,ProgressDialog favoriteProgressDialog)
	{
		this.context = context;
		this.node = node;
		this.favoriteProgressDialog = favoriteProgressDialog;
	}
	
	@Override
	public void run()
	{
		context.sendMessage(FileListActivityConstant.MESSAGE_ADD_FILE_FAVORITE_START);
		try {
			FileDatabaseManager.addFileNodeToFavorite(node.getUuid());
		} catch (Exception e) {
			// Every exception from the database call is caught and printed, so the end message
			// below is still sent.
			e.printStackTrace();
		}
		finally{
			
			Bundle data = new Bundle();
			// Unlike the delete task, this message carries the node's full name, not its reduced
			// name.
			data.putString("file_name", node.getName());
			context.sendMessage(FileListActivityConstant.MESSAGE_ADD_FILE_FAVORITE_END,data);		
		}
	}

}
