/*
 * Creates a folder under a parent node on a timer thread, then reloads the parent's first page so
 * the file list shows the result. run() picks the name, checks it against the naming rules,
 * creates the folder locally and reports each stage to the activity handler. Its finally block
 * always refreshes the list and then sends the end message, even after a failed check or an
 * exception. stop() and isStop() only set and read a flag.
 */
package tw.org.taltalix.cssi.lib.timertask;

import android.os.Bundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.TimerTask;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateFileListInterface;
import tw.org.taltalix.cssi.cosa.lib.constant.FileListActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.FolderAlreadyExistException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.RemoteFileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.FileManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.CreateFolderCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

public class CreateFolderTimerTask extends TimerTask{

	private static final String TAG = "CreateFolderTimerTask";

	private String parentNodeUuid = "";
	private String inputName = "";
	private String defaultName = "";
	private ActivityHandler context = null;
	private UpdateFileListInterface fileListContext = null;
	CreateFolderCallBack callback = null;
	private boolean stop = false;
	
	public CreateFolderTimerTask(ActivityHandler _context, UpdateFileListInterface fileListContext,String _parentNodeUuid,String _inputName,String _defaultName, CreateFolderCallBack _callback)
	{
		parentNodeUuid =_parentNodeUuid;
		inputName = _inputName;
		defaultName = _defaultName;
		context  = _context;		
		callback = _callback;
		this.fileListContext = fileListContext;
	}
	
	public void run()
	{
		try {
			FileNode parentNode = FileManager.getInternalFileNode(parentNodeUuid);
			
			
			// Trimming means whitespace-only input counts as blank, so "   " falls back to
			// defaultName and skips the rule check entirely.
			String nodeName = inputName.trim();
			String newName = "";
			
			if(nodeName.equals(""))
			{
				newName = defaultName;
			}
			else
			{
				newName = nodeName;
				// The check result reaches the callback whatever its value; any nonzero result
				// returns early, but the finally block still refreshes the list and sends the end
				// message.
				int result = FileUtility.checkSpecialCharAndRule(parentNode.getUuid(), nodeName);
				callback.error(result);
				if(result!=0)
				{
					return ;
				}
			}	
					
			// The start message is sent only after the name has passed validation.
			context.sendMessage(FileListActivityConstant.MESSAGE_CREATE_FOLDER_START);
			FileManager.createFolderAtLocal(parentNodeUuid,newName);
			Bundle data = new Bundle();
			data.putString("folder_name", newName);
			// The created name travels to the handler under the "folder_name" key.
			context.sendMessage(FileListActivityConstant.MESSAGE_CREATE_FOLDER_COMPLETE,data);
		} catch (NoHttpResponseException e) {
			// Only a missing HTTP response produces the fail message; the other caught exceptions
			// below are just printed.
			context.sendMessage(FileListActivityConstant.MESSAGE_CREATE_FOLDER_FAIL);
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ConnectionFailException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FolderAlreadyExistException e) {
			// A duplicate name is reported as a toast through CosaUtility's global message channel
			// rather than through the activity handler.
			String message = StringUtility.getExceptionMessage("CREATE_FOLDER_HAS_EXIST_EXCEPTION_MESSAGE");
			LogUtility.debug(TAG, "run", "FolderAlreadyExistException:"+message);			
			Bundle data = new Bundle();
			data.putString("toast_message", message);
			CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, data);
			e.printStackTrace();
		} catch (TicketErrorException e) {
			e.printStackTrace();
		} catch (RemoteFileNotFoundException e) {
			e.printStackTrace();
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
		}
		finally{
			LogUtility.debug(TAG, "CreateFolderTimerTask", "finally");
			updateFileListAfterCreateFolder();
			LogUtility.debug(TAG, "CreateFolderTimerTask", "finally2");
			context.sendMessage(FileListActivityConstant.MESSAGE_CREATE_FOLDER_END);		
		}
		
	}

	public void updateFileListAfterCreateFolder()
	{
		try {
			// Reloads page 1 of the parent into a fresh list and hands it to the list interface
			// with true; any failure here is printed and the list stays as it was.
			ArrayList<FileNode> returnList = UpdatePageFileListTimerTask.updatePageFileList(new ArrayList<FileNode>(),parentNodeUuid, 1, null);

			fileListContext.updateInnerFileList(returnList,true);	
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}	
		
	}
	
	public void stop()
	{
		stop = true;
	}

	public boolean isStop() {
	    return stop;
	}
}
