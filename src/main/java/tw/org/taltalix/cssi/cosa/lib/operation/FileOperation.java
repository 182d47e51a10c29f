/*
 * Wraps the document server's REST endpoints for file nodes: each call builds a URL from
 * NetworkUtility.getUrl(), a relative path constant and the session ticket, sends or fetches JSON,
 * and maps the reply's statuscode onto a return value or a library exception. Most calls then
 * write the outcome into the local node table through FileDatabaseManager, so the cache follows
 * moves, renames, folder creation, deletion and listing. createFolder, webCreateFolder,
 * getHierarchy and search depend on getFile to pull a node's full properties. Listing falls back
 * to the cached children when the network call fails, and several calls send
 * MESSAGE_NETWORK_ENABLE after a successful round trip.
 */
package tw.org.taltalix.cssi.cosa.lib.operation;

import android.os.Bundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.constant.FileConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.FileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.FolderAlreadyExistException;
import tw.org.taltalix.cssi.cosa.lib.exception.FunctionPermissionException;
import tw.org.taltalix.cssi.cosa.lib.exception.HttpServiceDownException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.ParentNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.RemoteFileNotFoundException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.manager.ModuleManager;
import tw.org.taltalix.cssi.cosa.lib.manager.SyncManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UpdateFileCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;

/**
 * all operations of files
 * ex:upload.......
 *
 */
public class FileOperation {
	/**
	 * Paths are appended to the server base exactly as written, so each is relative with no
	 * leading slash. The ones ending in a slash take a uuid or user name directly after them.
	 */
	public static final String DELETE_NODE_PATH = "restful/services/repo/object/delete";
	public static final String RENAME_NODE_PATH = "restful/services/node/";
	public static final String MOVE_NODE_PATH = "restful/services/node/fancymoveto/";
	public static final String COPY_NODE_PATH = "restful/services/node/copyto/";
	public static final String GET_NODE = "alfresco/service/cosa/node/property/workspace/SpacesStore/";
	
	public static final String GET_HIERARCHY_PATH = "restful/services/node/gethierarchy";
	public final static String CHECK_UPLOAD_PATH="restful/services/doclib/uploadcheck";
	public static final String WEB_CREATE_FOLDER_NODE_PATH = "restful/services/doclib/webcreatefolder";
	public final static String UPLOAD_TARGET_PATH="restful/services/repo/object/uploadtarget";
	public static final String SEARCH_NODE_PATH = "restful/services/doclib/search";
	
	/**
	 * Values checkUploadFile puts into its Bundle. The constant named with _200_EXIST holds 201,
	 * the value produced when a 200 reply carries a non-null file entry. 999 stands for any
	 * statuscode that method does not handle.
	 */
	final static public int CHECK_UPLOAD_PATH_RESULT_CODE_999_UNKNOWN=999;
	final static public int CHECK_UPLOAD_PATH_RESULT_CODE_200_EXIST=201;
	final static public int CHECK_UPLOAD_PATH_RESULT_CODE_911 = 911; 
	final static public int CHECK_UPLOAD_PATH_RESULT_CODE_909=909;
	final static public int LICENSE_EXPIRE_RESULT_CODE_908=908;
	final static public int CHECK_UPLOAD_PATH_RESULT_CODE_200=200;
	final static public int CHECK_UPLOAD_PATH_RESULT_CODE_910 = 910;
    public static final String DOWNLOAD_URL = "restful/services/doclib/download/workspace/SpacesStore/";
    public static final String UPLOAD_URL = "alfresco/service/cosa/DocLib/javabackend/upload/";
    public static final String APLUS_UPLOAD_URL = "restful/services/doclib/upload/";
	public static final String APLUS_GET_NODE = "restful/services/node/property/workspace/SpacesStore/";
	public static final String CREATE_NODE_PATH = "restful/services/repo/object/create";
	
	/**
	 * Returns a relative path, not a full URL, so the caller must prefix the server base.
	 * parentUuid and ticket are inserted verbatim.
	 */
	public static String getUploadUrl(String parentUuid,String ticket){
		return UPLOAD_URL+parentUuid+"?alf_ticket="+ticket;
	}
	public static final String OLD_DELETE_NODE_PATH = "restful/services/node/delete/workspace/SpacesStore/";
	public final static String OLD_CREATE_NODE_PATH = "restful/services/doclib/createfolder";
	
	public final static String OLD_ROOT_FOLDERS_PATH = "restful/services/repository/nodesrender";
	public final static String OLD_SPECIFIC_FOLDERS_PATH = "restful/services/repository/nodesrender";
	public final static String OLD_SPECIFIC_PAGE_FOLDERS_PATH = "restful/services/repository/nodesrender/paging";
	public final static String SPECIFIC_PAGE_FOLDERS_PATH = "restful/services/repository/nodesrender/paging";
	public static boolean specificPageFoldersBlock=false;
	/**
	 * Same shape as getUploadUrl but built on APLUS_UPLOAD_URL; the result is likewise relative.
	 */
	public static String getRestfulUploadUrl(String parentUuid,String ticket){
		return APLUS_UPLOAD_URL+parentUuid+"?alf_ticket="+ticket;
	}
	
	/**
	 * Produces an absolute URL: base + DOWNLOAD_URL + uuid + "/" + encoded name + "?alf_ticket=" +
	 * ticket. Only the file name goes through NetworkUtility.encodeURL; uuid and ticket are
	 * appended as given.
	 */
	public static String getDownloadURL(String uuid, String filename, String ticket) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        String friendlyFileName = NetworkUtility.encodeURL(filename);
        stringBuilder.append(NetworkUtility.getUrl());
        stringBuilder.append(DOWNLOAD_URL);
        stringBuilder.append(uuid);
        stringBuilder.append("/");
        stringBuilder.append(friendlyFileName);
        stringBuilder.append("?alf_ticket=");
        stringBuilder.append(ticket);
        return stringBuilder.toString();
    }
	
	/**
	 * Moves every given node under targetParentUuid in one request. The path carries the current
	 * AccountManager user name, and the ticket is sent as "ticket" rather than "alf_ticket".
	 * Returns 200 when result is true and statuscode is 200; otherwise returns the server's
	 * statuscode, so a reply of result false with statuscode 200 also returns 200. A reply lacking
	 * either key raises JSONException. The local table is not touched here.
	 */
	public static int moveTo(ArrayList<String> originalUuids,String targetParentUuid,String ticket) throws JSONException, NoHttpResponseException, UnsupportedEncodingException, IOException, ConnectionFailException, NetworkHardwareFailException{
		final int successCode = 200;
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(NetworkUtility.getUrl());
		urlBuilder.append(MOVE_NODE_PATH).append(AccountManager.getUserName()).append("/workspace/SpacesStore/").append(targetParentUuid);
		urlBuilder.append("?ticket=").append(ticket);
		String uri = urlBuilder.toString();
		JSONArray arr = new JSONArray();
		// Array positions match the list positions; an empty list sends an empty nodeRefs array.
		for(int i=0;i<originalUuids.size();i++){
			arr.put(i, originalUuids.get(i));
		}
		JSONObject arguments = new JSONObject();
		arguments.put("nodeRefs", arr);
		String result = NetworkUtility.postURLContent(uri, arguments);
		JSONObject res = new JSONObject(result);
		if (res.getBoolean("result")==true && res.getInt("statuscode")==successCode){
			return successCode;
		}
		return res.getInt("statuscode");
	}
	
	/**
	 * The node must already be in the local table, because the success path calls setters on it.
	 * Only a statuscode of 200 changes anything: the name the server returns, which may differ
	 * from rename, is stored and the node is marked STATE_H_1. Any other code, or an empty reply,
	 * returns the cached node unchanged.
	 */
	public static FileNode renameFile(String nodeUuid ,String parentUuid, String rename , String ticket ) throws JSONException, ParseException, ConnectTimeoutException, NoHttpResponseException, UnsupportedEncodingException, IOException, ConnectionFailException, NetworkHardwareFailException{
		FileNode node = FileDatabaseManager.getFileNodeByUuid(nodeUuid);
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(NetworkUtility.getUrl());
		urlBuilder.append(RENAME_NODE_PATH).append(nodeUuid).append("/fancyrename");
		
		urlBuilder.append("?alf_ticket=").append(ticket);
		String uri = urlBuilder.toString();
		JSONObject arguments = new JSONObject();
		arguments.put("parentUUID", parentUuid);
		// Root status comes from AccountManager.isRoot on parentUuid, whereas webCreateFolder
		// reads it from the cached parent node.
		if (AccountManager.isRoot(parentUuid)){
			arguments.put("isRoot", true);
		}else{
			arguments.put("isRoot", false);
		}
		arguments.put("newname", rename);
		
		String result = NetworkUtility.postURLContent(uri, arguments);
		// An empty reply counts as no change rather than as an error.
		if (!result.equals("")){
			JSONObject res = new JSONObject(result);    				
			if (res.getInt("statuscode")==200){
				node.setSync(FileNode.STATE_H_1);
				String newname = res.getString("name");
				node.setName(newname);
				FileDatabaseManager.updateFileNode(node);
			}
		}
		
		return node;
	}
	
    /**
     * Acts only when CosaUtility.getVersion() is "1.3"; for any other version it returns null
     * without a request. Both parentUuid and nodeUuid must be cached, since the parent supplies
     * the relative path and the node supplies the folder name. The server's uuid is then fetched
     * with getFile and written over the local record.
     */
    public static FileNode createFolder(String parentUuid,String nodeUuid,String ticket) throws JSONException, ParseException,ConnectionFailException, NetworkHardwareFailException, NoHttpResponseException, IOException, FolderAlreadyExistException, RemoteFileNotFoundException, TicketErrorException{
    	FileNode folderNode = null;
    	FileNode parentNode = FileDatabaseManager.getFileNodeByUuid(parentUuid);
    	FileNode node = FileDatabaseManager.getFileNodeByUuid(nodeUuid);
		if(CosaUtility.getVersion().equals("1.3")){
			String uri = NetworkUtility.getUrl() +CREATE_NODE_PATH+"?ticket="+ticket;
			JSONObject arguments = new JSONObject();
			arguments.put("parent", parentUuid);
			arguments.put("type", true);
			arguments.put("name", node.getName());
			String result = NetworkUtility.postURLContent(uri, arguments);
			if (!result.equals("")){
				JSONObject res = new JSONObject(result);
				// The value is discarded; reading it only requires the key to exist, so a reply
				// without statuscode raises JSONException before anything is stored.
				res.getInt("statuscode");
				String uuid=res.getString("uuid");
				//for the newly folder , always from the remote to retrieve!
				folderNode=getFile(uuid, AccountManager.getTicket());
				folderNode.setRelativeFolderPath(parentNode.getRelativePath());
				folderNode.setSync(FileNode.STATE_H_1);
				// Keyed by node.getUuid(), the uuid the local record had before the request, so
				// that record receives the server node's data.
				FileDatabaseManager.updateSyncFileNodeByUuid(node.getUuid(), folderNode);
			} 
		}
		return folderNode;
    }
    /**
     * For version "1.3", all uuids go in one request and are removed locally once the call returns
     * without an exception. Other versions delete only uuids.get(0), so an empty list raises
     * IndexOutOfBoundsException there. An empty reply yields an empty JSONObject, so a normal
     * return is never null.
     */
    public static JSONObject deleteFiles(ArrayList<String> uuids,String ticket) throws ConnectionFailException, JSONException, NoHttpResponseException, UnsupportedEncodingException, IOException, ParseException, NetworkHardwareFailException{
    	LogUtility.debug("FileOperation", "deleteFiles", "uuids size:"+uuids.size());
    	JSONObject res=null;
    	if(CosaUtility.getVersion().equals("1.3")){
	    	//one delete is used for multiple uuids delete
	    	String uri = NetworkUtility.getUrl() +DELETE_NODE_PATH+"?ticket="+ticket;
	    	JSONObject arguments = new JSONObject();
			
			JSONArray deletes = new JSONArray();
			for(int i=0;i<uuids.size();i++){
				deletes.put(i,uuids.get(i).toString());
			}
			arguments.put("objects", deletes);
			String result = NetworkUtility.postURLContent(uri, arguments);
			LogUtility.debug("FileOperation", "deleteFiles", "result:"+result);
			if (!result.equals("")){
				res = new JSONObject(result);
				// Only requires the key to exist: a reply without statuscode raises JSONException,
				// and the local rows are then left in place.
				res.getInt("statuscode");
			} else {
				res = new JSONObject();
			}
			LogUtility.debug("FileOperation", "deleteFiles", "uuids size:"+uuids.size()+" end");
	    	// Local removal comes after the request, so an exception from the request leaves the
	    	// cache untouched.
	    	FileDatabaseManager.deleteFileNodesByUuids(uuids);
	    	CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
    	}else{
			//for the legacy api only the first uuid is deleted
			String uuid=uuids.get(0);
	    	// The legacy endpoint takes the uuid in the path and the ticket as alf_ticket, and the
	    	// post carries no body.
	    	String uri = NetworkUtility.getUrl() + OLD_DELETE_NODE_PATH + uuid+"?alf_ticket="+ticket;
	    	String result = NetworkUtility.postURLContent(uri);
	    	if (!result.equals("")){
				res = new JSONObject(result);
			} else {
				res = new JSONObject();
			}
	    	FileDatabaseManager.deleteFileNodeByUuid(uuid);
    	}
    	return res;
    }
	/**
	 * Offline counterpart of getSpecificPageFolders, which passes its own arguments straight
	 * through. It returns the whole cached child list of uuid rather than one page, leaving out
	 * nodes in the STATE_ALREADY_DELETE sync state, ordered by the _sort_key and _sort_method
	 * variables with FileConstant defaults.
	 */
	public static ArrayList<FileNode> getLocalSpecificPageFolders(String uid,String uuid, String ticket, int pageSize, int pageIndex, String sort, boolean asc,String relativeFolderPath) throws ParseException{
    	FileDatabaseManager.getFileNodesCountByPath(AccountManager.getHomeFolder());
    	int sort_key = CosaUtility.getIntVariable("_sort_key",FileConstant.SORT_KEY_DEFAULT);
    	int sort_method = CosaUtility.getIntVariable("_sort_method",FileConstant.SORT_METHOD_DEFAULT);
    	ArrayList<FileNode> nodes = FileDatabaseManager.getSubFileNodesByParentUuidExceptSyncStateAlreadyDelete(uuid,sort_key,sort_method);
    	LogUtility.debug("FileOperation", "getLocalSpecificPageFolders", "parent uuid:"+uuid);
    	for(int i=0;i<nodes.size();i++){
    		FileNode node = nodes.get(i);
    		LogUtility.debug("FileOperation", "getLocalSpecificPageFolders", "index:"+i+",uuid:"+node.getUuid()+",name:"+node.getName()+",sync:"+node.getSync());
    	}
    	return nodes;
    }
	/**
	 * Asks whether fileName of fileSize bytes may be uploaded under parentUuid and flattens the
	 * answer into a Bundle holding an int statuscode. 909 also carries the longs quota and
	 * sizeCurrent, 911 passes through, 200 stays 200 when file is null and becomes 201 otherwise,
	 * and every other code becomes 999. Callers read the Bundle keys, not the raw JSON.
	 */
	public static Bundle checkUploadFile(String parentUuid,long fileSize,String fileName,String ticket) throws JSONException, NoHttpResponseException, UnsupportedEncodingException, IOException, ConnectionFailException,FunctionPermissionException, NetworkHardwareFailException{
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(NetworkUtility.getUrl());
		urlBuilder.append(CHECK_UPLOAD_PATH);
		urlBuilder.append("?alf_ticket=").append(ticket);
		String uri = urlBuilder.toString();
		// The module check runs before any request, so a return of 0 throws
		// FunctionPermissionException without network traffic; any other value goes on.
		if(ModuleManager.isFunctionAvailable(CHECK_UPLOAD_PATH)==0){
			throw new FunctionPermissionException();
		}
		JSONObject arguments = new JSONObject();
		arguments.put("parentUUID", parentUuid);
		arguments.put("objSize", fileSize);
		arguments.put("objName", fileName);
		String result = NetworkUtility.postURLContent(uri, arguments);
		// The reply must be JSON containing statuscode; an empty or malformed body raises
		// JSONException to the caller instead of being tolerated as in renameFile.
		JSONObject rawJSON = new JSONObject(result);
		Bundle retData = new Bundle();
		int sCode = rawJSON.getInt("statuscode");
		if(sCode==CHECK_UPLOAD_PATH_RESULT_CODE_909){
			retData.putInt("statuscode", CHECK_UPLOAD_PATH_RESULT_CODE_909);
			retData.putLong("quota", rawJSON.getLong("quota"));
			retData.putLong("sizeCurrent", rawJSON.getLong("sizeCurrent"));
		}else if(sCode==CHECK_UPLOAD_PATH_RESULT_CODE_911){
			retData.putInt("statuscode", CHECK_UPLOAD_PATH_RESULT_CODE_911);
		}else if(sCode==CHECK_UPLOAD_PATH_RESULT_CODE_200){
			if(rawJSON.isNull("file")){
				retData.putInt("statuscode", CHECK_UPLOAD_PATH_RESULT_CODE_200);
			}else{
				//201-repeat
				retData.putInt("statuscode", CHECK_UPLOAD_PATH_RESULT_CODE_200_EXIST);
			}
		}else{
			retData.putInt("statuscode", CHECK_UPLOAD_PATH_RESULT_CODE_999_UNKNOWN);
		}
		return retData;
	}
	/**
	 * Loads one page of children for folder uuid, reconciles it with the local table, starts
	 * syncing and returns the reconciled list. On ConnectionFail, NetworkHardwareFail,
	 * HttpHostConnect, JSON or ticket errors it returns getLocalSpecificPageFolders' cached list
	 * instead and reports through callback when one is given. A 404 escapes as
	 * FileNotFoundException because that type is not caught here, and NoHttpResponseException and
	 * other IOExceptions also propagate.
	 */
	public static ArrayList<FileNode> getSpecificPageFolders(String uid,String uuid, String ticket, int pageSize, int pageIndex, String sort, boolean asc,String relativeFolderPath,ArrayList<FileNode> fileList,UpdateFileCallBack callback) throws NoHttpResponseException, UnsupportedEncodingException, IOException, ParseException, FileNotFoundException{
		ArrayList<FileNode> resultsOffline;
		boolean isRoot = AccountManager.isRoot(uuid);
		// Runs outside the try, so anything it throws is not turned into an offline fallback.
		FileUtility.checkUuid(uuid);			
		try {
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(NetworkUtility.getUrl());
			urlBuilder.append(SPECIFIC_PAGE_FOLDERS_PATH);
			urlBuilder.append("?alf_ticket=").append(ticket);
			String uri = urlBuilder.toString();
			JSONObject arguments = new JSONObject();
			arguments.put("uuid", uuid);
			arguments.put("root", isRoot);
			arguments.put("pagesize", pageSize);
			arguments.put("pageindex", pageIndex);
			arguments.put("sort", sort);
			arguments.put("asc", asc);
			arguments.put("tree", false);
			String result = NetworkUtility.postURLContent(uri, arguments);
			JSONObject rawJSON = new JSONObject(result);
			int sCode =rawJSON.getInt("statuscode"); 
			LogUtility.debug("FileOperation", "getSpecificPageFolders", "("+sCode+")result:"+result);
			// 401 and 500 are both raised as TicketErrorException with the same argument and
			// caught below, so both end in the cached list plus a callback error chosen by
			// e.getResult().
			if(sCode==404){
				throw new FileNotFoundException();
			}else if(sCode==401){
				throw new TicketErrorException(CosaUtility.getCosaActivity(),"2");
			}else if(sCode==500){
				throw new TicketErrorException(CosaUtility.getCosaActivity(),"2");
			}
			// A full page sets the shared _file_list_next_page variable to 1, signalling that
			// another page may exist; a shorter page sets 0. With pageSize 20, twenty children
			// give 1 and nineteen give 0, so a page that happens to end the list exactly still
			// reports 1.
			if(rawJSON.getJSONArray("children").length()>=pageSize){
				LogUtility.debug("FileOperation", "getSpecificPageFolders", "file_list_next_page:1");
				CosaUtility.putIntVariable("_file_list_next_page", 1);
			}else{
				LogUtility.debug("FileOperation", "getSpecificPageFolders", "file_list_next_page:0");
				CosaUtility.putIntVariable("_file_list_next_page", 0);
			}
			LogUtility.debug("FileOperation", "getSpecificPageFolders", "updateQuota");
			LogUtility.debug("FileOperation", "getSpecificPageFolders", rawJSON.getJSONArray("children").toString());
			ArrayList<FileNode> nodes = FileUtility.convertJSONArrayToArrayList(rawJSON.getJSONArray("children"),fileList);
			LogUtility.debug("FileOperation", "getSpecificPageFolders", "=============fileList size:"+nodes.size());
			// The last argument is the product pageSize*pageIndex; for example pageSize 20 and
			// pageIndex 2 pass 40.
			resultsOffline = FileDatabaseManager.compareServerTable(nodes , uuid , relativeFolderPath ,pageSize*pageIndex);
			LogUtility.debug("FileOperation", "getSpecificPageFolders", "=============results size:"+resultsOffline.size());
			for(int i=0;i<resultsOffline.size();i++){
				FileNode node = resultsOffline.get(i);
				LogUtility.debug("FileOperation", "getSpecificPageFolders", node.getName()+":"+node.getSize()+":"+"file exist:"+node.getFile().exists());
			}
			
			LogUtility.debug("FileOperation", "getSpecificPageFolders", "start the SyncManager.syncFileNodes");
			// Sync runs on the merged list, so it must follow compareServerTable, and
			// MESSAGE_NETWORK_ENABLE is sent only when every earlier step succeeded.
			SyncManager.syncFileNodes(uuid , resultsOffline ,relativeFolderPath);
			CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
			LogUtility.debug("FileOperation", "getSpecificPageFolders", "loading finish");
		} catch (ConnectionFailException e) {
			e.printStackTrace();
			resultsOffline = getLocalSpecificPageFolders(uid,uuid,ticket,pageSize,pageIndex,sort,asc,relativeFolderPath);
			// The callback is told MESSAGE_CONNECTION_FAIL, and the same message is broadcast only
			// when a callback exists.
			if (callback!=null)
			{
				callback.error(CosaUtility.MESSAGE_CONNECTION_FAIL);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
			}
		} catch (JSONException e){
			e.printStackTrace();
			// A malformed or incomplete reply yields the cached list as a lost connection does,
			// but only the callback is told, with MESSAGE_JSON_ERROR, and nothing is broadcast.
			resultsOffline = getLocalSpecificPageFolders(uid,uuid,ticket,pageSize,pageIndex,sort,asc,relativeFolderPath);
			if (callback!=null)
			{
				callback.error(CosaUtility.MESSAGE_JSON_ERROR);
			}
		} catch (TicketErrorException e) {
			e.printStackTrace();
			// A result of 1 reports MESSAGE_TICKET_EXPIRE and any other value
			// MESSAGE_ACCOUNT_DISABLE; both branches return the cached list.
			if (e.getResult()==1){
				resultsOffline = getLocalSpecificPageFolders(uid,uuid,ticket,pageSize,pageIndex,sort,asc,relativeFolderPath);
				if (callback!=null)
				{
					callback.error(CosaUtility.MESSAGE_TICKET_EXPIRE);
				}
			}else{
				resultsOffline = getLocalSpecificPageFolders(uid,uuid,ticket,pageSize,pageIndex,sort,asc,relativeFolderPath);
				if (callback!=null)
				{
					callback.error(CosaUtility.MESSAGE_ACCOUNT_DISABLE);
				}
			}
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
			resultsOffline = getLocalSpecificPageFolders(uid,uuid,ticket,pageSize,pageIndex,sort,asc,relativeFolderPath);
			if (callback!=null)
			{
				callback.error(CosaUtility.MESSAGE_CONNECTION_FAIL);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
			}
		} catch (HttpHostConnectException hhce) {
			hhce.printStackTrace();
			resultsOffline = getLocalSpecificPageFolders(uid,uuid,ticket,pageSize,pageIndex,sort,asc,relativeFolderPath);
			if (callback!=null)
			{
				callback.error(CosaUtility.MESSAGE_CONNECTION_FAIL);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
			}
		}
		return resultsOffline;
    }
	/**
	 * Fetches one node's properties, using APLUS_GET_NODE when the platform id is "4" and GET_NODE
	 * otherwise. Two reply shapes are checked: a top-level statuscode of 401 raises
	 * TicketErrorException, and a status object whose code is 404 raises
	 * RemoteFileNotFoundException. When the node is cached, only the descriptive fields are copied
	 * onto it, leaving fields such as sync state and relative folder path as cached. Nothing is
	 * saved here, so callers persist the result; with no cached node the freshly parsed one is
	 * returned.
	 */
	public static FileNode getFile(String uuid , String ticket) throws ParseException, ConnectionFailException, JSONException, RemoteFileNotFoundException, TicketErrorException, IOException, NetworkHardwareFailException{
		//we do not check for the uuid validity
	    String uri = NetworkUtility.getUrl() + GET_NODE + uuid+"?alf_ticket="+ticket;
	    if (CosaUtility.getPlatformId().equals("4")){
	    	uri = NetworkUtility.getUrl() + APLUS_GET_NODE + uuid+"?alf_ticket="+ticket;
	    } 
	    String result = NetworkUtility.getURLContent(uri);
	    
	    // Only the part before ?alf_ticket= is logged, keeping the ticket out of this line. Both
	    // branches build the URL with that marker, so indexOf cannot return -1.
	    LogUtility.debug("GET_FILE_URL","network","url:"+uri.substring(0, uri.indexOf("?alf_ticket=")));
	    LogUtility.debug("GET_FILE_URL","network","result:"+result);
    	JSONObject res = new JSONObject(result);
    	if (!res.isNull("statuscode")){
    		if(res.getInt("statuscode")==401){
    			throw new TicketErrorException(CosaUtility.getCosaActivity(),"2");
    		}
    	}
    	if (!res.isNull("status")){
        	if(res.getJSONObject("status").getInt("code")==404){
        		throw new RemoteFileNotFoundException(uuid);
        	}
    	}
    	//update the cached node's properties with the remote ones
    	FileNode dbNode = FileDatabaseManager.getFileNodeByUuid(uuid);
    	LogUtility.debug("FileOperation", "getFile", "result:"+result);
    	FileNode node = FileUtility.convertJSONtoFileNode(uuid, res);
    	if (dbNode!=null)
    	{
    		dbNode.setDescription(node.getDescription());
    		dbNode.setName(node.getName());
    		dbNode.setUrl(node.getUrl());
    		dbNode.setSize(node.getSize());
    		dbNode.setType(node.getType());
    		dbNode.setModified(node.getModified());
    		dbNode.setPath(node.getPath());
    	}else{
    		dbNode = node;
        }
    	return dbNode;
    }
	/**
	 * Each ancestor is fetched with getFile and saved with an empty relative folder path, as
	 * pathString stays "" throughout. An exception from any getFile call ends the walk, leaving
	 * the ancestors visited before it already saved.
	 */
	public static ArrayList<FileNode> getHierarchy(String uuid , String ticket) throws ConnectionFailException, JSONException, ParseException,RemoteFileNotFoundException, TicketErrorException, IOException, NetworkHardwareFailException{
    	ArrayList<FileNode> nodes = new ArrayList<FileNode>();
    	String uri = NetworkUtility.getUrl() + GET_HIERARCHY_PATH + "/" + uuid+"?alf_ticket="+ticket;
    	String result = NetworkUtility.getURLContent(uri);
    	JSONObject res = new JSONObject(result);
    	String pathString = "";
		JSONArray jsonArr = res.getJSONArray("parentObjs");
		
		// Walks parentObjs (innermost first) from index 1 up to length-3, so the node itself and the
		// last two entries are never fetched, and the ancestors come back innermost first. With 3
		// or fewer entries the list comes back empty. Each visited entry costs one getFile request.
		for (int i = 1;i < jsonArr.length()-2 ;i++) {
    		String pathUuid = jsonArr.getJSONObject(i).getString("uuid");
    		FileNode subNode = getFile(pathUuid, ticket);
			subNode.setRelativeFolderPath(pathString);
			FileDatabaseManager.updateFileNode(subNode);
			nodes.add(subNode);
		}
		return nodes;
    }
	/**
	 * Returns the reply's parent value. A statuscode of 401 raises TicketErrorException and 404
	 * raises ParentNotFoundException; any other statuscode falls through and still needs a parent
	 * key. MESSAGE_NETWORK_ENABLE is sent only after those checks pass.
	 */
	public static String getParentUuid(String uuid, String ticket) throws ConnectionFailException, IOException, ParentNotFoundException, JSONException, TicketErrorException, NetworkHardwareFailException{
			String uri = NetworkUtility.getUrl() + "restful/services/doclib/"+uuid+"/getparent?alf_ticket="+ticket;
			String result = NetworkUtility.getURLContent(uri);
			LogUtility.debug("FileOperation", "getParentUuid", "result:"+result);
			JSONObject res = new JSONObject(result);
			if (!res.isNull("statuscode")){
	    		int code = res.getInt("statuscode");
	    		if(code==401){
	    			throw new TicketErrorException(CosaUtility.getCosaActivity(),"2");
	    		}else if (code==404){
	    			throw new ParentNotFoundException(uuid);
	    		}
	    	}
	    	CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);

			return res.getString("parent");
	}
	/**
	 * Acts only for version "1.3"; any other version returns "" without a request. A 404
	 * statuscode becomes HttpServiceDownException, and otherwise the target value is returned
	 * minus its first character, so "/a/b" yields "a/b". An empty target makes substring(1) throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String getUploadTarget(String uid,String parent,String name,boolean rootFlag,String ticket) throws ConnectionFailException, JSONException, NoHttpResponseException, UnsupportedEncodingException, IOException, HttpServiceDownException, NetworkHardwareFailException{
		String target="";
		if(CosaUtility.getVersion().equals("1.3")){
			String uri = NetworkUtility.getUrl() +UPLOAD_TARGET_PATH+"?ticket="+ticket;
			JSONObject arguments = new JSONObject();
			arguments.put("uid",uid);
			arguments.put("parent", parent);
			arguments.put("root", rootFlag);
			//not encoding at all
			arguments.put("name", name);
			String result = NetworkUtility.postURLContent(uri, arguments);
			JSONObject rawJSON = new JSONObject(result);
			if (!rawJSON.isNull("statuscode")){
	    		int sCode =rawJSON.getInt("statuscode"); 
	    		if(sCode==404){
	    			throw new HttpServiceDownException(CosaUtility.getCosaActivity(),404);
	    		}
	    	}
			target = rawJSON.getString("target");
			//drop the leading character of the target
			target = target.substring(1);
			CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
		}
		return target;
	}
	/**
	 * Sends the keyword with fullTextSearch as the string "false", then for each hit calls getFile
	 * and getParentUuid, sets the parent and the hit's owner on the fetched node, and replaces the
	 * cached row. Each hit costs two requests, and any failing lookup aborts the whole search.
	 * Hits in the STATE_ALREADY_DELETE sync state are dropped; on platforms other than "delta" a
	 * hit must also pass isInOwner().
	 */
	public static ArrayList<FileNode> search(String userName,String keyword,String ticket) throws ConnectionFailException, JSONException, NoHttpResponseException, UnsupportedEncodingException, IOException, ParseException, RemoteFileNotFoundException, TicketErrorException, ParentNotFoundException, NetworkHardwareFailException{
		final ArrayList<FileNode> searchResult =  new ArrayList<FileNode>();
        String uri  = NetworkUtility.getUrl() + SEARCH_NODE_PATH + "?alf_ticket="+ticket;
		JSONObject arguments = new JSONObject();
		arguments.put("userName",userName);
		arguments.put("fullTextSearch", "false");
		arguments.put("searchString", keyword);
		String result = NetworkUtility.postURLContent(uri, arguments);
	
		ArrayList<FileNode> nodes = FileUtility.convertJSONArrayToArrayList(new JSONObject(result).getJSONArray("searchNodes"), AccountManager.getUserName());
		//因為服務的來源為全文檢索，所以須以UUID再去服務一次
		for(int i=0;i<nodes.size();i++){
			FileNode remoteNode = getFile(nodes.get(i).getUuid(),ticket);
			String parentUuid = getParentUuid(nodes.get(i).getUuid(),ticket);
			if(remoteNode!=null){
				remoteNode.setParentUuid(parentUuid);
				remoteNode.setOwner(nodes.get(i).getOwner());
				FileDatabaseManager.getFileNodeByUuid(nodes.get(i).getUuid());
				// The cache is overwritten before filtering, so hits left out of the result are
				// still stored locally.
				FileDatabaseManager.replaceFileNode(remoteNode);
				if (CosaUtility.getPlatformName().equals("delta"))
				{
					if (remoteNode.getSync()!=  FileNode.STATE_ALREADY_DELETE)
					{
						searchResult.add(remoteNode);
					}
				}else
				{
					if ((remoteNode.isInOwner()==true) && (remoteNode.getSync()!=  FileNode.STATE_ALREADY_DELETE))
					{
						searchResult.add(remoteNode);
					}
				}
			}
		}
		CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
		return searchResult;
	}
	/**
	 * Creates on the server a folder named after the cached node nodeUuid under parentUuid; both
	 * nodes must be cached, since their fields are read before the request. MESSAGE_NETWORK_ENABLE
	 * is sent as soon as the reply arrives, before its status is checked. Statuscode 500 or a
	 * non-null duplicated field deletes the local node and raises FolderAlreadyExistException,
	 * while 401 raises TicketErrorException without deleting. An empty reply returns null and
	 * leaves the local node as it was.
	 */
	public static FileNode webCreateFolder(String parentUuid,String nodeUuid,String ticket) throws JSONException, ParseException,ConnectionFailException, NoHttpResponseException, IOException, FolderAlreadyExistException, RemoteFileNotFoundException, TicketErrorException, NetworkHardwareFailException{
		FileNode parentNode = FileDatabaseManager.getFileNodeByUuid(parentUuid);
		FileNode node = FileDatabaseManager.getFileNodeByUuid(nodeUuid);
		
		String uri  = NetworkUtility.getUrl() + WEB_CREATE_FOLDER_NODE_PATH + "?alf_ticket="+ticket;
		JSONObject arguments = new JSONObject();
		LogUtility.debug("FileOperation", "webCreateFolder", "createFolder:(root:"+AccountManager.getUuid()+","+parentUuid+","+nodeUuid+"),name:"+node.getName());
		arguments.put("nodeUUID", parentUuid);
		if (parentNode.isRoot()){
			arguments.put("isRoot", true);
		}else{
			arguments.put("isRoot", false);
		}
		arguments.put("nodeName", node.getName());
		arguments.put("emptyFlag", "false");
		String result = NetworkUtility.postURLContent(uri, arguments);
		CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
		FileNode folderNode =null;
		if (!result.equals("")){
			JSONObject res = new JSONObject(result);
			if (!res.isNull("statuscode")){
				int statuscode = res.getInt("statuscode");
				if(statuscode==500){
					FileDatabaseManager.deleteFileNodeByUuid(node.getUuid(), 1);
					throw new FolderAlreadyExistException(CosaUtility.getCosaActivity());
				}else if(statuscode==401){
					throw new TicketErrorException(CosaUtility.getCosaActivity(),"2");
				}
			}
			if (!res.isNull("duplicated")){
				LogUtility.debug("FileOperation", "webCreateFolder", "duplicated folder:"+result);
				FileDatabaseManager.deleteFileNodeByUuid(node.getUuid(), 1);
				throw new FolderAlreadyExistException(CosaUtility.getCosaActivity());
			}
			LogUtility.debug("FileOperation", "webCreateFolder", "create folder:"+result);
			LogUtility.debug("FileOperation", "webCreateFolder", "create folder[owner]:"+parentNode.getOwner()+",create folder[relative]:"+parentNode.getRelativePath());
			//replace the temporary uuid with the one created on the server
			String uuid=res.getString("uuid");
			// Children are re-pointed to the new uuid before the node's own uuid changes, so no
			// row keeps a parent uuid that no longer exists, and getFile below can match the
			// cached row under the new uuid.
			FileDatabaseManager.updateFileNodeParentUuidByParentUuid(node.getUuid(), uuid);
			FileDatabaseManager.updateFileNodeUuidByUuid(node.getUuid(), uuid);
			// Uses AccountManager.getTicket(), not the ticket argument.
			folderNode=getFile(uuid, AccountManager.getTicket());
			folderNode.setRelativeFolderPath(parentNode.getRelativePath());
			folderNode.setSync(FileNode.STATE_H_1);
			// Unlike createFolder, the update is keyed by the new uuid, because the row was
			// renamed above.
			FileDatabaseManager.updateSyncFileNodeByUuid(uuid, folderNode);
		} 
		return folderNode;
	}
}
