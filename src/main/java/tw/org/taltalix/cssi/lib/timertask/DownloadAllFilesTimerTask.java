/*
 * Downloads every file under a root folder on a timer thread. run() first collects the whole tree
 * through getAllNodes, which starts the recursive paged walk from an empty relative path. It then
 * downloads each collected file in order through downloadAllNodes and finally posts a download-all
 * end message. Folders are only traversed, never downloaded themselves.
 */
package tw.org.taltalix.cssi.lib.timertask;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.TimerTask;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib.exception.FileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.operation.FileOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.DownloadUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class DownloadAllFilesTimerTask extends TimerTask{

	private static final String TAG = "DownloadAllFilesTimerTask";

	private String rootUuid = "";
	private String uid = "";
	private String ticket = "";
	
	public DownloadAllFilesTimerTask(String uid,String uuid,String ticket)
	{
		rootUuid = uuid;
		this.uid = uid;
		this.ticket = ticket;
	}
	
	public void run(){
		
		try {
			// Downloads use the application context taken from the Cosa activity.
			Context c = CosaUtility.getCosaActivity().getApplicationContext();
			ArrayList<FileNode> nodes = getAllNodes(uid,rootUuid,ticket);
			downloadAllNodes(c,nodes);
			// Sent only when collecting and downloading both finished without a caught exception;
			// otherwise no message is posted.
			CosaUtility.sendMessage(CosaUtility.MESSAGE_DOWNLOAD_ALL_END);
			
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (TicketErrorException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<FileNode> getAllNodes(String uid,String uuid,String ticket) throws NoHttpResponseException, UnsupportedEncodingException, JSONException, IOException, ParseException, TicketErrorException
	{
		LogUtility.debug(TAG, "getAllNodes", "uid:"+uid+",uuid"+uuid);
		
		// The root itself has the empty relative path, and all results go into one shared list.
		return getAllPageFoldersRecursively(uid,uuid,ticket,"",new ArrayList<FileNode>());
	}	
	
	public void downloadAllNodes(Context context,ArrayList<FileNode> fileNodes)
	{
		LogUtility.debug(TAG, "downloadAllNodes", "size:"+fileNodes.size());

		for(int i =0;i<fileNodes.size();i++)
		{
			FileNode node  = fileNodes.get(i);
			
			// Each file is downloaded in list order, one after another, on this thread.
			DownloadUtility.downloadFile(context,node, null);
		}
	}
	
	// collects all files below the folder, walking its pages of 100 entries and recursing into subfolders
	public ArrayList<FileNode> getAllPageFoldersRecursively(String uid,String uuid,String ticket,String relativeFolderPath,ArrayList<FileNode> allNodes ) throws NoHttpResponseException, UnsupportedEncodingException, JSONException, IOException, ParseException, TicketErrorException
	{
		boolean nextPage = true;
		// Pages are numbered from 1.
		int page =1;
		
		
		while(nextPage)
		{
			LogUtility.debug(TAG, "getAllPageFoldersRecursively", "uid:"+uid+",uuid"+uuid+",relativeFolderPath:"+relativeFolderPath);
			
		
			ArrayList<FileNode> partialNodes = new ArrayList<FileNode>();		
			try {
				partialNodes = FileOperation.getSpecificPageFolders(uid,uuid,ticket, 100, page, "name",true,relativeFolderPath,new ArrayList<FileNode>(),null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A missing folder ends this folder's walk but keeps the nodes gathered so far, so
				// the caller carries on with its sibling entries.
				return allNodes;
			}
			
			// A short page is the last one: 250 entries give pages of 100, 100 and 50, stopping
			// after page 3; exactly 200 entries still requests an empty page 3.
			if(partialNodes.size()<100)
			{
				nextPage =false;
			}			
			for(int i=0;i<partialNodes.size();i++)
			{
				FileNode f = partialNodes.get(i);
				if (f.getType()==FileNode.TYPE_FOLDER)
				{
					// The same list is passed down and returned, and the path grows one level at a
					// time, for example "" to "/Docs" to "/Docs/Old".
					allNodes = getAllPageFoldersRecursively(uid,f.getUuid(), ticket,relativeFolderPath+"/"+f.getName(),allNodes);
				}
				else if (f.getType()==FileNode.TYPE_FILE)
				{
					// Entries that are neither folders nor files are skipped.
					allNodes.add(f);
				}
			}
			page++;
		}
		return allNodes;
	}


}
