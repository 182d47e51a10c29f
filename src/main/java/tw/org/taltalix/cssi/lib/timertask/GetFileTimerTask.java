/*
 * Fetches a file's current metadata from the server on a timer thread and reports one of four
 * outcomes to a callback: unchanged, changed, deleted remotely or failed. The ticket is read from
 * AccountManager when the task runs, not when it is created.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.IOException;
import java.text.ParseException;
import java.util.TimerTask;

import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.RemoteFileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.GetFileCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;

public class GetFileTimerTask extends TimerTask{

	FileNode node = null;
	GetFileCallBack callback = null;
	
	public GetFileTimerTask(FileNode node,GetFileCallBack callback)
	{
		this.node = node;
		this.callback = callback;
	}
	
	public void run()
	{
		String ticket = AccountManager.getTicket();
		FileNode fileNode = null;
		try {
			fileNode = FileOperation.getFile(node.getUuid(), ticket);
			
			// Modification times are compared in milliseconds; equal times return the caller's
			// node, and any difference returns the newly fetched node.
			if(fileNode.getModifiedDate().getTime()==node.getModifiedDate().getTime())
			{
				callback.getFileNoChange(node);
			}
			else{
				callback.getFileSuccess(fileNode);
			}
			
			
		} catch (ParseException e) {
			e.printStackTrace();
			callback.getFileFail(node);
		} catch (ConnectionFailException e) {
			e.printStackTrace();
			callback.getFileFail(node);
		} catch (JSONException e) {
			e.printStackTrace();
			callback.getFileFail(node);
		} catch (RemoteFileNotFoundException e) {
			e.printStackTrace();
			// A missing remote file is the only case reported as deleted, and it passes no node.
			callback.getFileDeleted();
		} catch (TicketErrorException e) {
			e.printStackTrace();
			// Ticket errors, like the other caught failures, return the original node to
			// getFileFail.
			callback.getFileFail(node);
		} catch (IOException e) {
			e.printStackTrace();
			callback.getFileFail(node);
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
			callback.getFileFail(node);
		}
	}
	
	
	
}
