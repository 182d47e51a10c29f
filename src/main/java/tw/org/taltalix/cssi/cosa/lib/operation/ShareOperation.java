/*
 * Wraps the server's REST endpoints for sharing: creating share links and reading their quota
 * state, granting and revoking shares on files, listing who an object is shared with, and fetching
 * contact groups and user directories. Each static method builds a URL from
 * NetworkUtility.getUrl(), an endpoint path and a ticket, then posts or gets JSON through
 * NetworkUtility and parses the reply with org.json. The class holds no mutable state; the
 * caller's identity comes from AccountManager and file details from FileDatabaseManager, so both
 * must already be populated. getShareLink chains into getShareLinkStatus, so one link request
 * costs two round trips.
 */
package tw.org.taltalix.cssi.cosa.lib.operation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.http.NoHttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.HttpServiceDownException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.ShareLinkDisableException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.GroupNode;
import tw.org.taltalix.cssi.cosa.lib.object.ShareLink;
import tw.org.taltalix.cssi.cosa.lib.object.UserNode;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.UserUtility;

public class ShareOperation {
	
	public static final String GET_SHARE_LINK_STATE_URL = "restful/services/slsetting/getdefault";
	/**
	 * Used instead of GET_SHARE_LINK_URL when the platform id is "3"; that request also carries
	 * isFromDoclib.
	 */
	public static final String GET_SHARE_LINK_URL_ARKEASE = "restful/services/shareprivate/d/addsp";
	public static final String GET_SHARE_LINK_URL= "restful/services/shareprivate/addsp";
	public static final String GET_SHARE_LINK_STATUS ="restful/services/shareprivate/status";
	public static final String ADDSHARE = "restful/services/share/sharedObj/update";
	/**
	 * Ends with a slash because the object uuid is appended directly after it.
	 */
	public static final String GETSHAREUSERS_URL = "restful/services/shareobj/getshareusers/";
	public static final String FENCYADDSHARE = "restful/services/shareobj/fancyaddshare";
	/**
	 * The current user name and a sub-path such as "/get" or "/member/get" are appended after this
	 * prefix.
	 */
	public static final String CONTACTLIST_URL = "restful/services/contactlist/";	
	
	/**
	 * Posts uid and uuid and copies the quota fields into the given link, which is mutated and
	 * returned as the same instance. All four reply fields are read before the status code is
	 * checked, so a reply missing any of them throws JSONException even when the status is not
	 * 200.
	 */
	public static ShareLink getShareLinkStatus(String uid, String uuid, ShareLink sharelink) throws JSONException, NoHttpResponseException, UnsupportedEncodingException, IOException, TicketErrorException, ShareLinkDisableException, ConnectionFailException, NetworkHardwareFailException, HttpServiceDownException{
		// The ticket travels as the alf_ticket query parameter rather than in the JSON body.
		String getSharedLinkUrl = NetworkUtility.getUrl()+GET_SHARE_LINK_STATUS+"?alf_ticket="+AccountManager.getTicket();
		JSONObject arguments = new JSONObject(); 
		
		String firstName = AccountManager.getFirstName();
		
		arguments.put("uid", uid);
		arguments.put("uuid", uuid);
		
		String result = NetworkUtility.postURLContent(getSharedLinkUrl, arguments);
		
		LogUtility.debug("ShareOperation", "getShareLinkStatus", "result:"+result);
		JSONObject res = new JSONObject(result);
		// hourQuota is stored through setHours and usedQuota through setTimes.
		int hours = res.getInt("hourQuota");
		int times = res.getInt("usedQuota");
		boolean validate = res.getBoolean("slalive");	
		int statuscode = res.getInt("statuscode");
		
		// Only a successful status updates the link; other codes leave it unchanged
		switch(statuscode)
		{
			case 200 :
				sharelink.setHours(hours);
				sharelink.setTimes(times);
				sharelink.setValidate(validate);
				break;
		}
		
		
		return sharelink;
	}
	
	/**
	 * Requests a share link for uuid and returns it filled from the reply plus a follow-up status
	 * call. Status 403, 405 and 500 become ShareLinkDisableException, TicketErrorException and
	 * HttpServiceDownException; any other unlisted code falls through and the method returns null,
	 * so callers must handle null.
	 */
	public static ShareLink getShareLink(String uid, String uuid, String localization) throws JSONException, NoHttpResponseException, UnsupportedEncodingException, IOException, TicketErrorException, ShareLinkDisableException, ConnectionFailException, NetworkHardwareFailException, HttpServiceDownException{
		LogUtility.debug("ShareOperation", "getShareLink", "CosaUtility.getPlatformId():"+CosaUtility.getPlatformId());
		// Compared as a string, so getPlatformId() must not return null here.
		if(CosaUtility.getPlatformId().equals("3"))
		{	
			String getSharedLinkUrl = NetworkUtility.getUrl()+GET_SHARE_LINK_URL_ARKEASE+"?alf_ticket="+AccountManager.getTicket();
			JSONObject arguments = new JSONObject(); 
		
			String firstName = AccountManager.getFirstName();
		
			arguments.put("uid", uid);
			arguments.put("firstName", firstName);
			arguments.put("uuid", uuid);
			arguments.put("localization", localization); 
			arguments.put("isFromDoclib", false);
			arguments.put("hostname", NetworkUtility.getShareLinkHost());
		
			String result = NetworkUtility.postURLContent(getSharedLinkUrl, arguments);

			LogUtility.debug("ShareOperation", "getShareLink", "result:"+result);
		
			JSONObject res = new JSONObject(result);
			ShareLink link = new ShareLink();
		
			int statusCode = res.getInt("statuscode");
			switch(statusCode)
			{
				case 200:
					link.setFileName(res.getString("filename"));
					// The password is set only when the key is present and not JSON null;
					// otherwise the link keeps whatever default ShareLink gives it.
					if(!res.isNull("password"))
						link.setPassword(res.getString("password"));
					link.setLinkValue(res.getString("linkvalue"));
					link.setQuickShareUrl(res.getString("quickshareurl"));
					link.setStatusCode(res.getInt("statuscode"));
					// The second request fills hours, times and validity; its own status code
					// decides whether those fields change.
					return getShareLinkStatus(uid, uuid, link);
				// A 400 reply is treated exactly like 200: the link is still built, completed and
				// returned with status code 400 recorded on it.
				case 400:
					link.setFileName(res.getString("filename"));
					if(!res.isNull("password"))
						link.setPassword(res.getString("password"));
					link.setLinkValue(res.getString("linkvalue"));
					link.setQuickShareUrl(res.getString("quickshareurl"));
					link.setStatusCode(res.getInt("statuscode"));
					return getShareLinkStatus(uid, uuid, link);
				case 403:
					throw new ShareLinkDisableException(CosaUtility.getCosaActivity());
				case 405:
					throw new TicketErrorException(CosaUtility.getCosaActivity(), CosaUtility.getPlatformId());
				case 500:
					throw new HttpServiceDownException(CosaUtility.getCosaActivity(), 500);
			}
		}
		else
		{
			// Same flow as the platform "3" branch, but on the other endpoint and without
			// isFromDoclib in the body.
			String getSharedLinkUrl = NetworkUtility.getUrl()+GET_SHARE_LINK_URL+"?alf_ticket="+AccountManager.getTicket();
			JSONObject arguments = new JSONObject(); 
		
			String firstName = AccountManager.getFirstName();
		
			arguments.put("uid", uid);
			arguments.put("firstName", firstName);
			arguments.put("uuid", uuid);
			arguments.put("localization", localization);  
			arguments.put("hostname", NetworkUtility.getShareLinkHost());
		
			String result = NetworkUtility.postURLContent(getSharedLinkUrl, arguments);
			
			LogUtility.debug("ShareOperation", "getShareLink", "result:"+result);
		
			JSONObject res = new JSONObject(result);
			ShareLink link = new ShareLink();
		
			int statusCode = res.getInt("statuscode");
			switch(statusCode)
			{
				case 200:
					link.setFileName(res.getString("filename"));
					if(!res.isNull("password"))
						link.setPassword(res.getString("password"));
					link.setLinkValue(res.getString("linkvalue"));
					link.setQuickShareUrl(res.getString("quickshareurl"));
					link.setStatusCode(res.getInt("statuscode"));
					return getShareLinkStatus(uid, uuid, link);
				case 400:
					link.setFileName(res.getString("filename"));
					if(!res.isNull("password"))
						link.setPassword(res.getString("password"));
					link.setLinkValue(res.getString("linkvalue"));
					link.setQuickShareUrl(res.getString("quickshareurl"));
					link.setStatusCode(res.getInt("statuscode"));
					return getShareLinkStatus(uid, uuid, link);
				case 403:
					throw new ShareLinkDisableException(CosaUtility.getCosaActivity());
				case 405:
					throw new TicketErrorException(CosaUtility.getCosaActivity(), CosaUtility.getPlatformId());
				case 500:
					throw new HttpServiceDownException(CosaUtility.getCosaActivity(), 500);
			}
		}
		// Reached only when the status code matched none of the switch cases in either branch.
		return null;
	}

	/**
	 * Sends one POST per object uuid and returns only the reply to the last one; with an empty
	 * objs list no request is made and null is returned. The ticket is passed as "ticket", not
	 * "alf_ticket".
	 */
	public static JSONObject addShare(String ticket, ArrayList<String> objs,
			ArrayList<String> users) throws ConnectionFailException, ParseException, JSONException, NoHttpResponseException, UnsupportedEncodingException, IOException, NetworkHardwareFailException {

		String addShareUrl = NetworkUtility.getUrl()+ADDSHARE+"?ticket="+ticket;
		JSONObject arguments = new JSONObject(); 

		// Values in this body are URL-encoded even though they travel inside JSON.
		arguments.put("uid_from", NetworkUtility.encodeURL(AccountManager.getUserName()));
		arguments.put("hostName", NetworkUtility.getHost());
		// The locale and the empty groups array are fixed for every request.
		arguments.put("locale", "zh-TW"); 
		arguments.put("groups", new JSONArray());
		
		JSONArray shareObjsArr = new JSONArray();
		JSONObject res = null;
		
		// The fields describe one object, so each object is sent in its own request; the last
		// reply is returned.
		for(int i=0;i<objs.size();i++){
			
			// The uuid is looked up in the local file database to get the name and type the server
			// expects.
			FileNode node = FileDatabaseManager.getFileNodeByUuid(objs.get(i));
			
			// The same arguments object is reused across iterations; these puts overwrite the
			// previous object's fields, so each request describes only the current object.
			arguments.put("fileName", NetworkUtility.encodeURL(node.getName()));
			arguments.put("obj_uuid", NetworkUtility.encodeURL(node.getUuid())); 
			 
			// obj_type is a boolean flag: true for folders, false for every other node type.
			if(node.getType() == FileNode.TYPE_FOLDER)
			{	
					arguments.put("obj_type", true); 
			}	
			else
				arguments.put("obj_type", false);
			
			// The user array is rebuilt for each object, so every request lists all users, each
			// with sg_acl 3.
			JSONArray shareUsersArr = new JSONArray();
			for(int j=0;j<users.size();j++){
				String userName = users.get(j);
				JSONObject userObj = new JSONObject();
				userObj.put("uid", NetworkUtility.encodeURL(userName));
				userObj.put("sg_acl", 3);
				shareUsersArr.put(userObj);
			}  
		
			arguments.put("users", shareUsersArr);
		
			// Example: 3 objects and 2 users give 3 POSTs, each naming both users, and the third
			// reply is returned.
			String result = NetworkUtility.postURLContent(addShareUrl, arguments);
			res = new JSONObject(result);
		}
		return res;
}
	/**
	 * Shares all objects with all users in a single POST and returns the parsed reply. Unlike
	 * addShare, names and ids are sent without URL encoding and users are a plain string array.
	 */
	public static JSONObject fencyAddShare(String ticket, ArrayList<String> objs,
			ArrayList<String> users) throws ConnectionFailException, JSONException, ParseException, NoHttpResponseException, UnsupportedEncodingException, IOException, NetworkHardwareFailException {

		String addShareUrl = NetworkUtility.getUrl()+FENCYADDSHARE+"?alf_ticket="+ticket;
		JSONObject arguments = new JSONObject();
		
		arguments.put("userid", AccountManager.getUserName());
		
		JSONArray shareObjsArr = new JSONArray();
		for(int i=0;i<objs.size();i++){
			JSONObject obj = new JSONObject();
			FileNode node = FileDatabaseManager.getFileNodeByUuid(objs.get(i));
			LogUtility.debug("ShareOperation", "fencyAddShare","node["+i+"]:"+node.getUuid());
			// Each entry pairs the uuid with a boolean type flag, true for folders.
			obj.put("uuid",node.getUuid());
			if(node.getType() == FileNode.TYPE_FOLDER)
			{	
				obj.put("type", true); 
			}	
			else{
				obj.put("type", false);
			}	
			shareObjsArr.put(obj);
			// objName is overwritten on each pass, so only the last object's name is sent; with an
			// empty objs list it is never set.
			arguments.put("objName", node.getName());
	}	
		arguments.put("shareobjs", shareObjsArr);	
		
		JSONArray shareUsersArr = new JSONArray();
		for(int j=0;j<users.size();j++){
			String userName = users.get(j);
			shareUsersArr.put(userName);
		}  
		
		arguments.put("userids", shareUsersArr);
		arguments.put("userid", AccountManager.getUserName());
		arguments.put("hostname", NetworkUtility.getHost());
		
		// The logged URL is cut at "?alf_ticket=" so the ticket does not reach the log; the marker
		// is always present because it was appended above.
		LogUtility.debug("ShareOperation", "fencyAddShare","url:"+addShareUrl.substring(0, addShareUrl.lastIndexOf("?alf_ticket=")));
		
		String result = NetworkUtility.postURLContent(addShareUrl, arguments);
		LogUtility.debug("ShareOperation", "fencyAddShare","result:"+result);

		return new JSONObject(result);
	}	
	/**
	 * Removes sharing from the given object uuids in one POST; the uuids are sent as-is and the
	 * parsed reply is returned.
	 */
	public static JSONObject deleteShareObj(String ticket, ArrayList<String> objs) throws ConnectionFailException,
			JSONException, NoHttpResponseException,
			UnsupportedEncodingException, IOException, NetworkHardwareFailException {
		String deleteShareUrl = NetworkUtility.getUrl()+"restful/services/shareobj/delsharefrom?alf_ticket="+ticket;
		JSONObject arguments = new JSONObject();
		JSONArray shareObjsArr = new JSONArray();
		for(int i=0;i<objs.size();i++){
			shareObjsArr.put(objs.get(i));
	}
		arguments.put("shareobjs", shareObjsArr);
		
		String result = NetworkUtility.postURLContent(deleteShareUrl, arguments);
		
		return new JSONObject(result);
	}
	/**
	 * Returns the user ids in the reply's "users" array, skipping the current user. The array is
	 * sized to the full reply, so skipped slots leave trailing nulls and callers must stop at the
	 * first null.
	 */
	public static String[] getSharedUsers(String uuid, String ticket) throws ConnectionFailException,
			JSONException, IOException, NetworkHardwareFailException {

		String getSharedUserUrl = NetworkUtility.getUrl()+GETSHAREUSERS_URL+uuid+"?alf_ticket="+ticket;
		LogUtility.debug("ShareOperation", "getSharedUsers",
				"url:"+getSharedUserUrl.substring(0, getSharedUserUrl.lastIndexOf("?alf_ticket=")));
		String result = NetworkUtility.getURLContent(getSharedUserUrl);
		LogUtility.debug("ShareOperation", "getSharedUsers",
				"return:" + result);
		JSONObject obj = new JSONObject(result);
		JSONArray jArr = obj.getJSONArray("users");
		String[] sharedUserName = new String[jArr.length()];
		int count = 0;
		// Example: users ["u1","self","u2"] with current user "self" gives ["u1","u2",null].
		for (int i = 0; i < jArr.length(); i++) {
			if (!jArr.get(i).toString().equals(AccountManager.getUserName())) {
				LogUtility.debug("ShareOperation", "getSharedUsers",
						jArr.get(i).toString() + "<=>"
								+ AccountManager.getUserName());
				sharedUserName[count] = jArr.get(i).toString();
				count++;
			}
		}
		return sharedUserName;
	}
	
	/**
	 * Returns two lists: index 0 holds ids from "users", index 1 holds ids from "virtualusers",
	 * each with the current user removed. Both keys must be in the reply or JSONException is
	 * thrown.
	 */
	public static ArrayList<String>[] getAllSharedUsers(String uuid, String ticket) throws ConnectionFailException,
		JSONException, IOException, NetworkHardwareFailException {

	// Generic arrays cannot be created directly, so a raw ArrayList array is allocated and each
	// slot is filled before use.
	ArrayList<String>[] sharedUsers = new ArrayList[2];
	sharedUsers[0] = new ArrayList<String>();
	sharedUsers[1] = new ArrayList<String>();
	
	String getSharedUserUrl = NetworkUtility.getUrl()+"restful/services/shareobj/getallshareusers/"+uuid+"?alf_ticket="+ticket;
	LogUtility.debug("ShareOperation", "getAllSharedUsers",
			"url:"+getSharedUserUrl.substring(0, getSharedUserUrl.lastIndexOf("?alf_ticket=")));
	String result = NetworkUtility.getURLContent(getSharedUserUrl);
	LogUtility.debug("ShareOperation", "getSharedUsers",
			"return:" + result);
	JSONObject obj = new JSONObject(result);
	JSONArray jArr = obj.getJSONArray("users");
	JSONArray vArr = obj.getJSONArray("virtualusers");
	
	// Unlike getSharedUsers, lists are used here, so excluding the current user leaves no null
	// gaps.
	for (int i = 0; i < jArr.length(); i++) {
		if (!jArr.get(i).toString().equals(AccountManager.getUserName())) {
			sharedUsers[0].add(jArr.get(i).toString());
		}
	}
	for (int i = 0; i < vArr.length(); i++) {
		if (!vArr.get(i).toString().equals(AccountManager.getUserName())) {
			sharedUsers[1].add(vArr.get(i).toString());
		}
	}
	return sharedUsers;
	}

	public static ArrayList<GroupNode> getGroups(String ticket) throws ConnectionFailException,
			JSONException, NoHttpResponseException,
			UnsupportedEncodingException, IOException, NetworkHardwareFailException {
		// Convenience overload that delegates with fixed arguments 50, 1, "name" and true.
		return getGroups(ticket, 50, 1, "name", true);
	}
	public static ArrayList<GroupNode> getGroups(String ticket, int size,
			int page, String orderBy, boolean asc) throws ConnectionFailException,
			JSONException, NoHttpResponseException,
			UnsupportedEncodingException, IOException, NetworkHardwareFailException {
		// The contact lists belong to the currently signed-in user, whose name is placed in the
		// path.
		String groupsUrl = NetworkUtility.getUrl()+CONTACTLIST_URL+AccountManager.getUserName()+"/get?ticket="+ticket;
		String result = NetworkUtility.getURLContent(groupsUrl);
		
		// The reply must contain a "contactlists" array; conversion into GroupNode objects is left
		// to UserUtility.
		return UserUtility.convertJSONArrayToGroupNodes(new JSONObject(result)
				.getJSONArray("contactlists"));		
	}

	public static ArrayList<UserNode> getGroupMember(String ticket, int id) throws ConnectionFailException,
			JSONException, IOException, NetworkHardwareFailException {
		// The group id is sent as the contactlistid query parameter, alongside the ticket.
		String groupsUrl = NetworkUtility.getUrl()+CONTACTLIST_URL+AccountManager.getUserName()+"/member/get?ticket="+ticket+"&contactlistid="+String.valueOf(id);
		String result = NetworkUtility.getURLContent(groupsUrl);
		JSONObject json = new JSONObject(result);
		// The whole reply object, not a single array, is handed to UserUtility for conversion.
		return UserUtility.convertJSONtoGroupMemberExceptOwnerAndAdmin(json);
	}
	public static ArrayList<UserNode> getUsers(String ticket) throws ConnectionFailException,
			JSONException, IOException, NetworkHardwareFailException {

		// Reads the "people" array from this endpoint; getTenantUsers reads the same key from a
		// different search endpoint.
		String peopleUrl = NetworkUtility.getUrl()+"alfresco/service/cosa/people?alf_ticket="+ticket;
		String result = NetworkUtility.getURLContent(peopleUrl, 5000, 5000);
		return UserUtility.convertJSONArrayToUserNodesExceptOwnerAndAdmin(new JSONObject(result).getJSONArray("people"));
	}
	public static ArrayList<UserNode> getTenantUsers(String ticket)
			throws ConnectionFailException, JSONException, IOException,
			NetworkHardwareFailException {
		// The tenant search endpoint receives the ticket as alf_ticket, and its reply goes through
		// the same UserUtility conversion as getUsers.
		String peopleUrl = NetworkUtility.getUrl()
				+ "restful/services/people/search?alf_ticket=" + ticket;
		String result = NetworkUtility.getURLContent(peopleUrl, 5000, 5000);
		
		return UserUtility.convertJSONArrayToUserNodesExceptOwnerAndAdmin(new JSONObject(result).getJSONArray("people"));
	}
	

}
