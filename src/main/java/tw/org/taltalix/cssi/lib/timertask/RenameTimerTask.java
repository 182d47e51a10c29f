/*
 * Holds what a rename needs on a timer thread, all supplied through the constructor: the handler
 * for messages, the file-list target to refresh, the FileNode to rename, the new name and a
 * RenameCallBack.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.util.TimerTask;

import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateFileListInterface;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.RenameCallBack;

public class RenameTimerTask extends TimerTask {
	ActivityHandler context = null;
	RenameCallBack callback = null;
	String rename = null;
	FileNode node = null;
	UpdateFileListInterface fileListContext = null;
	public RenameTimerTask(ActivityHandler _context,UpdateFileListInterface _fileListContext,
			FileNode _node,String _rename, RenameCallBack _callback){
		this.fileListContext = _fileListContext;
		this.context = _context;
		this.node = _node;
		this.callback = _callback;
		this.rename = _rename;
	}
	public void run() {

	}
}
