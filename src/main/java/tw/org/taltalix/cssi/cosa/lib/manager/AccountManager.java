/*
 * Holds the signed-in user's session and profile as static state. Some of it lives in plain static
 * fields that last only for the process, and some in CosaUtility's named variables such as
 * "_ticket" or "_userinfo_quota". Login replies pass through parsingLogin and updateTicket, which
 * store the ticket. linkUserInfo and storeAccountInformation copy a user-info JSON object into
 * both kinds of store. unlinkAccount drops the saved ticket and password, asks for the login
 * screen and then logs out on the server. The class also resolves local folders for downloads,
 * cache and DCIM, and starts quota lookups on a background Timer.
 */
package tw.org.taltalix.cssi.cosa.lib.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.QueryTicketFailException;
import tw.org.taltalix.cssi.cosa.lib.object.callback.GetQuotaCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.AccountOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.DatabaseUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;
import tw.org.taltalix.cssi.lib.timertask.GetQuotaTimerTask;

public class AccountManager {
	/**
	 * These codes select a root in getRoot(int); any value other than ROOT_DCIM or CACHE_DOWNLOAD,
	 * ROOT_DOWNLOAD included, falls to the stored virtual root.
	 */
	public static final int CACHE_DOWNLOAD = 3;
	public static final int ROOT_DOWNLOAD = 2;	
	public static final int ROOT_DCIM = 4;	

	/**
	 * The fields from here through persondescription are kept only in memory and start again as
	 * empty strings in a new process, unlike values held in CosaUtility variables.
	 */
	private static String uid = "";
	private static String url = "";
	
	private static boolean enable = false;
	
	private static String lastName = "";
	
	private static String jobTitle = "";
	private static String organization = "";
	private static String location = "";
	private static String telephone = "";
	private static String mobile = "";
	private static String email = "";
 	
	private static String companyaddress1 = "";
	private static String companyaddress2 = "";
	private static String companyaddress3 = "";
	
	private static String companypostcode = "";
	private static String companytelephone = "";
	private static String companyfax = "";
	private static String companyemail = "";
	
	private static String skype = "";
	private static String instantmsg = "";
	private static String userStatusTime = "";
	private static String googleusername = "";
	
	private static String persondescription = "";
	
	/**
	 * ticket and token mirror the "_ticket" and "_token" variables; their getters read the
	 * variable again each time, so a stored value overrides whatever the field holds.
	 */
	private static String ticket = "";
	private static String token = "";
	
	/**
	 * storeAccountInformation also writes the key "_userinfo_homeFolderQname" directly, so both
	 * paths share this value.
	 */
	public static String getHomeFolderQname() {
		return CosaUtility.getStringVariable("_userinfo_homeFolderQname", "");
	}
	
	public static void setHomeFolderQname(String homeFolderQname) {
		LogUtility.debug("AccountManager", "setHomeFolderQname", "homeFolderQname:"+homeFolderQname);
		CosaUtility.putStringVariable("_userinfo_homeFolderQname", homeFolderQname);
	}

	public static String getUid() {
		return uid;
	}

	public static void setUid(String uid) {
		AccountManager.uid = uid;
	}

	public static String getUrl() {
		return url;
	}

	public static void setUrl(String url) {
		AccountManager.url = url;
	}

	/**
	 * Returns 0 when no quota has ever been stored.
	 */
	public static long getQuota() {
		return CosaUtility.getLongVariable("_userinfo_quota", 0);
	}

	public static void setQuota(long quota) {
		CosaUtility.putLongVariable("_userinfo_quota", quota);
	}
	
	public static void setRemainderQuota(long remainderQuota) {
		CosaUtility.putLongVariable("_userinfo_remainder_quota", remainderQuota);
	}
	
	public static long getRemainderQuota() {
		return CosaUtility.getLongVariable("_userinfo_remainder_quota", 0);
	}

	public static long getSizeCurrent() {
		return CosaUtility.getLongVariable("_userinfo_sizeCurrent", 0);
	}

	public static void setSizeCurrent(long sizeCurrent) {
		CosaUtility.putLongVariable("_userinfo_sizeCurrent", sizeCurrent);
	}

	public static String getHomeFolder() {
		return CosaUtility.getStringVariable("_userinfo_homeFolder", "");
	}

	public static void setHomeFolder(String homeFolder) {
		CosaUtility.putStringVariable(CosaUtility.getCosaActivity(), "_userinfo_homeFolder", homeFolder);
	}
	
	/**
	 * The key "homeFolderNodeRef" has no "_userinfo_" prefix; getUuid and storeAccountInformation
	 * use the same key.
	 */
	public static String getHomeFolderNodeRef() {
		return CosaUtility.getStringVariable("homeFolderNodeRef", "");
	}

	public static void setHomeFolderNodeRef(String homeFolderNodeRef) {
		LogUtility.debug("AccountManager", "setHomeFolderNodeRef", "homeFolderNodeRef:"+homeFolderNodeRef);
		CosaUtility.putStringVariable("homeFolderNodeRef", homeFolderNodeRef);
	}
	
	/**
	 * "_userinfo_userName" is the profile name set from user info, which is a separate key from
	 * the "_username" login credential read by updateTicket and getSharedUserName.
	 */
	public static String getUserName() {
		return CosaUtility.getStringVariable(CosaUtility.getCosaActivity(), "_userinfo_userName", "");
	}
	
	/**
	 * The before-exit and before-logout sync marks are stored as integers and read back as 0 until
	 * they are set.
	 */
	public static int getSyncB4ExitMark() {
		return CosaUtility.getIntVariable(CosaUtility.getCosaActivity(), "_sync_b4_exit", 0);
	}
	
	public static void setSyncB4ExitMark(int value) {
		CosaUtility.putIntVariable(CosaUtility.getCosaActivity(), "_sync_b4_exit", value);		
	}
	
	public static int getSyncB4LogoutMark() {
		return CosaUtility.getIntVariable(CosaUtility.getCosaActivity(), "_sync_b4_logout", 0);
	}
	
	public static void setSyncB4LogoutMark(int value) {
		CosaUtility.putIntVariable(CosaUtility.getCosaActivity(), "_sync_b4_logout", value);		
	}
	
	public static void setUserName(String userName) {
		CosaUtility.putStringVariable(CosaUtility.getCosaActivity(), "_userinfo_userName", userName);
	}

	public static boolean isEnable() {
		return enable;
	}
	
	/**
	 * Compares against getUuid, so a null uuid throws a NullPointerException. When no node ref is
	 * stored, getUuid returns "" and isRoot("") is true.
	 */
	public static boolean isRoot(String uuid){
		boolean isRoot = false;
		if ( uuid.equals(getUuid()) )
			isRoot = true;
		return isRoot;
	}

	public static void setEnable(boolean enable) {
		AccountManager.enable = enable;
	}
	
	public static String getFirstName() {
		return CosaUtility.getStringVariable("_userinfo_firstName", "");
	}
	
	public static void setFirstName(String firstName) {
		CosaUtility.putStringVariable("_userinfo_firstName", firstName);
	}

	public static String getLastName() {
		return lastName;
	}

	public static void setLastName(String lastName) {
		AccountManager.lastName = lastName;
	}

	public static String getJobTitle() {
		return jobTitle;
	}

	public static void setJobTitle(String jobTitle) {
		AccountManager.jobTitle = jobTitle;
	}

	public static String getOrganization() {
		return organization;
	}

	public static void setOrganization(String organization) {
		AccountManager.organization = organization;
	}

	public static String getLocation() {
		return location;
	}

	public static void setLocation(String location) {
		AccountManager.location = location;
	}

	public static String getTelephone() {
		return telephone;
	}

	public static void setTelephone(String telephone) {
		AccountManager.telephone = telephone;
	}

	public static String getMobile() {
		return mobile;
	}

	public static void setMobile(String mobile) {
		AccountManager.mobile = mobile;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		AccountManager.email = email;
	}

	public static String getCompanyaddress2() {
		return companyaddress2;
	}

	public static void setCompanyaddress2(String companyaddress2) {
		AccountManager.companyaddress2 = companyaddress2;
	}

	public static String getCompanyaddress3() {
		return companyaddress3;
	}

	public static void setCompanyaddress3(String companyaddress3) {
		AccountManager.companyaddress3 = companyaddress3;
	}

	public static String getCompanytelephone() {
		return companytelephone;
	}

	public static void setCompanytelephone(String companytelephone) {
		AccountManager.companytelephone = companytelephone;
	}

	public static String getCompanyfax() {
		return companyfax;
	}

	public static void setCompanyfax(String companyfax) {
		AccountManager.companyfax = companyfax;
	}

	public static String getCompanyemail() {
		return companyemail;
	}

	public static void setCompanyemail(String companyemail) {
		AccountManager.companyemail = companyemail;
	}

	public static String getSkype() {
		return skype;
	}

	public static void setSkype(String skype) {
		AccountManager.skype = skype;
	}

	public static String getInstantmsg() {
		return instantmsg;
	}

	public static void setInstantmsg(String instantmsg) {
		AccountManager.instantmsg = instantmsg;
	}

	public static String getUserStatusTime() {
		return userStatusTime;
	}

	public static void setUserStatusTime(String userStatusTime) {
		AccountManager.userStatusTime = userStatusTime;
	}

	public static String getGoogleusername() {
		return googleusername;
	}

	public static void setGoogleusername(String googleusername) {
		AccountManager.googleusername = googleusername;
	}
	
	/**
	 * The page size is a fixed 50 and is not read from settings.
	 */
	public static int getPageSize(){
		return 50;
	}

	public static String getPersondescription() {
		return persondescription;
	}

	public static void setPersondescription(String persondescription) {
		AccountManager.persondescription = persondescription;
	}

	public static String getCompanyaddress1() {
		return companyaddress1;
	}

	public static void setCompanyaddress1(String companyaddress1) {
		AccountManager.companyaddress1 = companyaddress1;
	}

	public static String getCompanypostcode() {
		return companypostcode;
	}

	public static void setCompanypostcode(String companypostcode) {
		AccountManager.companypostcode = companypostcode;
	}

	public static String getUuid(){
		String homeFolderNodeRef = CosaUtility.getStringVariable("homeFolderNodeRef", "");
		LogUtility.debug("AccountManager", "getUuid", "homeFolderNodeRef:"+homeFolderNodeRef);
		String uuid = homeFolderNodeRef.replaceFirst("workspace://SpacesStore/", "");
		LogUtility.debug("AccountManager", "getUuid", "uuid:"+uuid);
		return uuid.trim();
	}
	
	/**
	 * With no argument, the download root is used.
	 */
	public static File getRoot(){
		return getRoot(ROOT_DOWNLOAD);
	}
	
	/**
	 * DCIM maps to the shared public DCIM folder and CACHE_DOWNLOAD to the activity's cache
	 * directory. Every other code resolves the virtual root, which is <external storage>/<app
	 * name> until setRoot stores a different path.
	 */
	public static File getRoot(int rootType){
		File fd; 

		if(rootType == ROOT_DCIM){
			fd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		}else if(rootType == CACHE_DOWNLOAD){
			fd = CosaUtility.getCosaActivity().getCacheDir();
		}else{
			// On the first call no "_virtual_root" exists yet, so the default folder is built and
			// created here.
			if ( !CosaUtility.isVariableExist("_virtual_root") ){
				
				fd = new File(Environment.getExternalStorageDirectory(), CosaUtility.getAppName());
				if( !fd.exists() )
					fd.mkdirs();
				else{
					if ( fd.isFile() )
						fd.delete();
				}
				// Saving the path makes later calls and setRoot work on the same stored location.
				CosaUtility.putStringVariable("_virtual_root", fd.getAbsolutePath());
			}
			else{
				// The default argument only matters if the variable vanished between the existence
				// check and this read.
				String rootPath = CosaUtility.getStringVariable("_virtual_root", new File(  Environment.getExternalStorageDirectory(), CosaUtility.getAppName() ).getAbsolutePath() );
				
				fd = new File( rootPath );
				if( !fd.exists() )
					fd.mkdirs();
				else{
					if ( fd.isFile() )
						fd.delete();
				}
			}
		}
		return fd;
	}
	
	/**
	 * Example: a path of "docs/a" resolves to <download root>/docs/a, and the whole chain is
	 * created when it is missing or is not a directory.
	 */
	public static File getDownloadFolder( String path ){
		File	downloadRoot = AccountManager.getRoot(ROOT_DOWNLOAD);
		String	relativePath = downloadRoot.getAbsolutePath() + "/" + path;
		File	f = new File( relativePath );
		
		if ( !f.exists() || !f.isDirectory() )
			f.mkdirs();
		
		return f;
	}
	
	/**
	 * Replaces the stored virtual root, so getRoot(ROOT_DOWNLOAD) returns f from then on and
	 * creates it on its next call; the context is not read.
	 */
	public static void setRoot( Context context, File f ){
		CosaUtility.putStringVariable("_virtual_root", f.getAbsolutePath());
	}
	
	public static void setSyncInterval( int value ){
		CosaUtility.putIntVariable("_interval_time", value);
	}
	
	/**
	 * Falls back to 5 when no interval has been stored.
	 */
	public static int getSyncInterval(){
		return CosaUtility.getIntVariable("_interval_time", 5);
	}
	
	/**
	 * The status is read only when "data" is missing or null and "statuscode" is present;
	 * otherwise 0 is returned. Example: {"statuscode":200,"ticket":"t"} stores t and returns 200,
	 * while {"statuscode":401} returns 401 and leaves the ticket untouched.
	 */
	public static int parsingPaperlessLogin( Context context, JSONObject loginJSON ) throws JSONException{
		int code = 0;
		
		if ( loginJSON.isNull("data") && !loginJSON.isNull("statuscode") ){
			code = loginJSON.getInt("statuscode");
		}
		
		if ( code == 200 ) {
			setTicket( loginJSON.getString("ticket") );
		}
		
    	return code;
	}
	
	/**
	 * When "data" is present, only data.ticket has to be readable (its absence throws a
	 * JSONException) and the result is 0. Otherwise the code comes from "statuscode", and a 200
	 * also needs a top-level "ticket".
	 */
	public static int parsingLogin( Context context, JSONObject loginJSON ) throws JSONException{
		int code = 0;
		
		if ( !loginJSON.isNull("data") ){
			loginJSON.getJSONObject("data").getString("ticket");
		}
		else if ( !loginJSON.isNull("statuscode") ){
			code = loginJSON.getInt("statuscode");
		}
		
		if ( code == 200 ) {
			setTicket( loginJSON.getString("ticket") );
		}
		
    	return code;
	}
	
	/**
	 * Logs in again with the credentials saved under "_username" and "_password", and turns every
	 * listed checked failure into a QueryTicketFailException.
	 */
	public static void updateTicket( Context context ) throws QueryTicketFailException{
		try {
			String username = CosaUtility.getStringVariable("_username", "");
			String password = CosaUtility.getStringVariable("_password", "");
			
			JSONObject loginJSON = AccountOperation.login(username, password, CosaUtility.getPlatformId());
			
			// Both 0 and 200 count as success; for example, a statuscode of 401 throws here. On
			// success a top-level "ticket" must still exist, or the JSONException below is
			// rethrown as QueryTicketFailException.
			if( parsingLogin(context, loginJSON) != 0 && parsingLogin(context, loginJSON) != 200 ){ 
				LogUtility.debug("AccountManager", "updateTicket", "ticket:fail");
				throw new QueryTicketFailException( context );
			}
			
			setTicket( loginJSON.getString("ticket") );
			LogUtility.debug("AccountManager", "updateTicket", "ticket:"+loginJSON.getString("ticket"));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new QueryTicketFailException( context );
		} catch (NoHttpResponseException e) {
			e.printStackTrace();
			throw new QueryTicketFailException( context );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new QueryTicketFailException( context );
		} catch (IOException e) {
			e.printStackTrace();
			throw new QueryTicketFailException( context );
		} catch (NetworkHardwareFailException e) {
			e.printStackTrace();
			throw new QueryTicketFailException( context );
		} catch (ConnectionFailException e) {
			e.printStackTrace();
			throw new QueryTicketFailException( context );
		}
		
	}
	
	/**
	 * Each key is required. A missing one stops the copy partway, keeps the values already set and
	 * returns false. email, lastName and url go only to in-memory fields, while the rest are
	 * persisted.
	 */
	public static boolean linkUserInfo(JSONObject json) { 
		boolean success = false;
		try {
			
			AccountManager.setUserName(json.getString("userName")); // userName
			
			AccountManager.setEmail(json.getString("email")); // email
			AccountManager.setFirstName(json.getString("firstName")); // firstName
			AccountManager.setLastName(json.getString("lastName")); // lastName
			AccountManager.setUrl(json.getString("url")); // url
			AccountManager.setHomeFolder(json.getString("homeFolder")); // homeFolder
			AccountManager.setHomeFolderQname(json.getString("homeFolderQname")); // homeFolderQname
			AccountManager.setHomeFolderNodeRef(json.getString("homeFolderNodeRef"));
			AccountManager.setSizeCurrent(json.getLong("sizeCurrent")); // sizeCurrent
			AccountManager.setQuota(json.getLong("quota")); // quota
			
			success = true;
	    } catch (JSONException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } 
	    
	    return success;
	}
	
	/**
	 * The file table is dropped and then the database is set up again under the app's database
	 * name before the download root is emptied. An exception at any step skips the remaining steps
	 * and is only printed.
	 */
	public static void removeAllPersonalData(){
		try{
			DatabaseUtility.clearData();
			DatabaseUtility.dropFileTable();
			DatabaseUtility.initial(CosaUtility.getDBName());
			// 清空本地快取
			FileManager.clearDir(AccountManager.getRoot(), true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlinks against the host currently reported by NetworkUtility.
	 */
	public static void unlinkUserInfo() throws NoHttpResponseException, UnsupportedEncodingException, JSONException, IOException, ConnectionFailException, NetworkHardwareFailException{
		LogUtility.debug("AccountManager", "unlinkUserInfo", "unlinkUserInfo:logout complete");
		
		unlinkUserInfo(NetworkUtility.getHost());
	}
	
	public static void unlinkUserInfo(String host) throws NoHttpResponseException, UnsupportedEncodingException, JSONException, IOException, ConnectionFailException, NetworkHardwareFailException{
		LogUtility.debug("AccountManager", "unlinkUserInfo", "unlinkUserInfo:logout complete 2");
		
		unlinkAccount(host);
	}
	
	/**
	 * The token is kept in the field and also persisted under "_token".
	 */
	public static void setToken(String t) {
		token = t;
		CosaUtility.putStringVariable("_token", token);
	}
	
	public static void setTicket(String t){
		ticket = t;
		CosaUtility.putStringVariable("_ticket", ticket);
	}
	
	/**
	 * The in-memory value serves only as the default when "_ticket" is absent.
	 */
	public static String getTicket(){
		ticket = CosaUtility.getStringVariable("_ticket", ticket);
		return ticket;
	}
	
	/**
	 * When no "_token" is stored, the in-memory ticket value is returned instead.
	 */
	public static String getToken() {
		token = CosaUtility.getStringVariable("_token", ticket);
		return token;
	}
	
	/**
	 * Most keys written here ("_jobtitle", "_lastName", "_companyfax" and so on) are not the
	 * fields read by getJobTitle, getLastName and the other in-memory getters. Only
	 * homeFolderQname, quota, sizeCurrent, userName and homeFolderNodeRef reach keys those getters
	 * use. A missing key stops the writes partway and gives false.
	 */
	public static boolean storeAccountInformation( Context context, JSONObject json){
		boolean result = false;
		try {
			LogUtility.debug("AccountManager", "storeAccountInformation", "json:"+json.toString());
			JSONObject userInfoObj = json;
			// Edit UserInfo
			CosaUtility.putStringVariable("_companyaddress2", userInfoObj.getString("companyaddress2"));
			CosaUtility.putStringVariable("_companyaddress1", userInfoObj.getString("companyaddress1"));
			CosaUtility.putStringVariable("_googleusername", userInfoObj.getString("googleusername"));
			CosaUtility.putStringVariable("_userinfo_homeFolderQname", userInfoObj.getString("homeFolderQname")); // homeFolderQname
			CosaUtility.putStringVariable("_location", userInfoObj.getString("location"));
			CosaUtility.putBooleanVariable("_sharePrivateStatus", userInfoObj.getBoolean("sharePrivateStatus"));
			CosaUtility.putStringVariable("_companyaddress3", userInfoObj.getString("companyaddress3"));
			CosaUtility.putStringVariable("_userStatusTime", userInfoObj.getString("userStatusTime"));
			AccountManager.setSizeCurrent(userInfoObj.getLong("sizeCurrent")); // sizeCurrent
			AccountManager.setQuota(userInfoObj.getLong("quota")); // quota
			CosaUtility.putStringVariable("_tabular", userInfoObj.getString("tabular"));
			CosaUtility.putStringVariable("_jobtitle", userInfoObj.getString("jobtitle"));
			CosaUtility.putBooleanVariable("_shareDpxStatus", userInfoObj.getBoolean("shareDpxStatus"));
			// sizeCurrent is also kept as a string under its own key, next to the long written by
			// setSizeCurrent.
			CosaUtility.putStringVariable("_sizeCurrent", userInfoObj.getString("sizeCurrent"));
			CosaUtility.putStringVariable("_organization", userInfoObj.getString("organization"));
			CosaUtility.putStringVariable("_instantmsg", userInfoObj.getString("instantmsg"));
			CosaUtility.putStringVariable("_companyfax", userInfoObj.getString("companyfax"));
			AccountManager.setUserName(userInfoObj.getString("userName")); // userName
			CosaUtility.putLongVariable("_fileTimeExpired", userInfoObj.getLong("fileTimeExpired"));
			CosaUtility.putStringVariable("_companyemail", userInfoObj.getString("companyemail"));
			CosaUtility.putStringVariable("_firstName", userInfoObj.getString("firstName"));
			CosaUtility.putStringVariable("_lastName", userInfoObj.getString("lastName"));
			CosaUtility.putStringVariable("homeFolderNodeRef", json.getString("homeFolderNodeRef"));
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * The name is used as the path itself, resolved against the process working directory. mkdir
	 * creates only the last path element, and its failure throws a plain Exception.
	 */
	public File getUserFolder(String userName) throws Exception{
	
		File f=null;
		
		f = new File(userName);
		if ( !f.exists() || !f.isDirectory() ){
			if ( !f.mkdir() )
				throw new Exception();
		}		
		
		return f;
	}
	
	/**
	 * Local state is cleared and the login screen is requested before the network logout, so a
	 * logout failure still leaves the user signed out locally. getTicket still yields a ticket
	 * because "_ticket" is gone and the in-memory field is its fallback.
	 */
	public static void unlinkAccount(String host) throws NoHttpResponseException, UnsupportedEncodingException, JSONException, IOException, ConnectionFailException, NetworkHardwareFailException{		
		CosaUtility.setSyncMark(0);
		CosaUtility.removeVariable("_ticket");
		CosaUtility.removeVariable("_password");
		Bundle data = new Bundle();
		data.putString("host_value", host);
		CosaUtility.sendMessage(CosaUtility.MESSAGE_FORWARD_LOGIN_ACTIVITY, data);
		
		AccountOperation.logout(AccountManager.getTicket());
		LogUtility.debug("AccountManager", "unlinkAccount", "logout complete");
	}
		
	/**
	 * "_username" and "_password" are the login credentials that updateTicket reuses.
	 */
	public static String getSharedUserName(){
		return CosaUtility.getStringVariable("_username", "");
	}
	
	public static String getSharedPassword(){
		return CosaUtility.getStringVariable("_password", "");
	}
	
	/**
	 * Starts a quota lookup for the current user with a callback that does nothing; a new Timer
	 * runs the task at once on its own thread.
	 */
	public static void updateQuota(){
		GetQuotaCallBack callback = new GetQuotaCallBack() {
			
			@Override
			public void getQuotaSuccess(long remainderQuota, long maximumQuota) {
			}
			
			@Override
			public void error(int errorCode) {
			}
		};
		
		Timer timer = new Timer();
		GetQuotaTimerTask task = new GetQuotaTimerTask(AccountManager.getUserName(), callback);
		timer.schedule(task, 0);
	}
	
	/**
	 * The task runs on the new Timer's thread rather than the caller's, with each call creating
	 * its own Timer.
	 */
	public static void updateQuota(GetQuotaCallBack callback){
		
		Timer timer = new Timer();
		GetQuotaTimerTask task = new GetQuotaTimerTask(AccountManager.getUserName(), callback);
		timer.schedule(task, 0);
	}

}
