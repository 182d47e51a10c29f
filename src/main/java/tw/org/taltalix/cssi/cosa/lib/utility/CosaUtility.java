/*
 * Holds process-wide static state for the library: the main activity and handler, an optional
 * file-list activity and handler, platform identifiers, and a reentrant lock tagged with an area
 * name. initial must run before most other members, because toasts, string resources and the
 * preference helpers without a context argument all go through cosaActivity. Messages built from
 * the constants are routed by module to one of the two handlers and dropped when that handler is
 * unset. Preferences live in a private file named by the MD5 digest of the app name, with every
 * key prefixed by that same digest. Small integers can also be kept as one-byte files in the
 * external cache directory, and the path helpers translate between the local download root, the
 * server user-home path and FTP-style paths.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import tw.org.taltalix.cssi.cosa.lib.constant.AccountConstant;
import tw.org.taltalix.cssi.cosa.lib.constant.CosaConstant;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;

/**
 * 共用功能
 */
public class CosaUtility {
	/**
	 * 資料處理結果訊息
	 */
	public static final int MESSAGE_CONNECTING_START = 1;//通知背景處理程式開始
	public static final int MESSAGE_CONNECTING_END = 2;//通知背景處理程式結束
	public static final int MESSAGE_LOAD_TABVIEW =  3;//通知背景處理程式載入tab view
	public static final int MESSAGE_LOAD_LOGINVIEW = 4;
	/**
	 * All message codes in this class are distinct values, so a handler can switch on msg.what
	 * without two meanings colliding.
	 */
	public static final int MESSAGE_FILELIST_ACTIVITY_UPDATE = 400;//更新FileList畫面，在有資料更新時

	public static final int MESSAGE_FORWARD_LOGIN_ACTIVITY = 24;
	public static final int MESSAGE_NETWORK_FAIL = 21;//網路異常
	/**
	 * 讀寫功能關閉
	 */
	public static final int MESSAGE_FUNCTION_NOT_ALLOW = 52;
	public static final int MESSAGE_OUT_OF_CACHE_SIZE = 25;//無法取得足夠容量的快取空間
	public static final int MESSAGE_SHOW_TOAST = 71;
	/**
	 * 快取下載進度
	 */
	public static final int MESSAGE_DOWNLOAD_DIALOG_SHOW = 65;//通知背景處理程式打開對話框
	public static final int MESSAGE_DOWNLOAD_DIALOG_HIDE = 66;//通過背景處理程式關閉對話框
	public static final int MESSAGE_DOWNLOAD_DIALOG_PROGRESS_VALUE = 67;//通知背景處理程式更新進度條
	public static final int MESSAGE_DOWNLOAD_DIALOG_PROGRESS_RESET = 68;
	/**
	 * 上傳進度
	 */
	public static final int MESSAGE_UPLOAD_DIALOG_SHOW = 60;
	public static final int MESSAGE_UPLOAD_DIALOG_PROGRESS_VALUE = 62;
	public static final int MESSAGE_UPLOAD_DIALOG_HIDE = 61;
	public static final int MESSAGE_INITIAL_APPLICATION_START = 50;//開始執行應用程式初始化
	public static final int MESSAGE_INITIAL_APPLICATION_END = 51;//結束應用程式初始化
	public static final int MESSAGE_UPLOAD_FILE_NOT_FOUND = 64;
	public static final int MESSAGE_UPLOAD_DIALOG_PROGRESS_RESET = 63;	

	public static final int MESSAGE_DOWNLOAD_ALL_START = 100;
	public static final int MESSAGE_DOWNLOAD_ALL_END = 101;
	
	public static final int MESSAGE_REMOTE_FILE_NOT_FOUND = 121;//client中找不到檔案
	public static final int MESSAGE_UPLOAD_EXCEED_QUOTA_WARNING = 120;
	public static final int MESSAGE_NO_HTTP_RESPONSE_ERROR = 111;//從Server端回應的結果是null
	public static final int MESSAGE_UNSUPPORT_ENCODING_ERROR = 114;//client端編碼發生錯誤
	public static final int MESSAGE_IO_ERROR = 115;//在快取檔案處理時發生IO異常
	public static final int MESSAGE_PARSE_ERROR = 116;//解析SERVER回傳XML檔案發生錯誤
	public static final int MESSAGE_DOWNLOAD_EXCEED_QUOTA_WARNING = 900;
	/**
	 * Framework
	 */
	public static final int MESSAGE_HTTP_SERVICE_DOWN = 122;
	public static final int MESSAGE_ACCOUNT_DISABLE = 118;
	/**
	 * ticket遺失或過期
	 */
	public static final int MESSAGE_TICKET_EXPIRE = 117;
		
	/**
	 * Client
	 */
	public static final int MESSAGE_CONNECTION_FAIL = 404;//連接server發生錯誤
	public static final int MESSAGE_JSON_ERROR = 134;//JSON文字解析時發生錯誤
	/**
	 * 手機服務相關錯誤
	 */
	public static final int MESSAGE_NETWORK_DISABLE = 221;//網路服務無法使用
	public static final int MESSAGE_NETWORK_ENABLE = 222;//網路服務能使用
	public static final int MESSAGE_NETWORK_HARDWARE_FAIL = 599;//手機硬體設備發生錯誤
	/**
	 * module
	 */
	public static final int COSA_MODULE = 0;
	public static final int FILELIST_MODUEL = 1;

	/**
	 * These four stay null until initial or initialFileListModule sets them, and most helpers
	 * below read them without taking a context argument.
	 */
	public static Activity cosaActivity = null;
	public static Handler cosaHandler = null;
	public static Activity fileListActivity = null;
	public static Handler fileListHandler = null;
	public static String platformId = "0";
	public static String versionId = "0";
	/**
	 * Set from StringUtility in initial; getAppName feeds it, with spaces turned into underscores,
	 * into both the preference file name and the key prefix, so changing it makes earlier stored
	 * values unreachable.
	 */
	private static String appName = "";//app_id
	private static String dbName = "";
	private static String platformName = "";
	/**
	 * A regular expression, used by convertToRelativePath, matching the home folder followed by a
	 * user name made of letters, digits and underscores.
	 */
	private static String defaultPattern = "/Company Home/User Homes/[A-Za-z0-9_]*";
	private static String defaultPath = "/Company Home/User Homes/";
	private static String defaultFtpPattern = "Alfresco/User Homes/[A-Za-z0-9_]*";
	private static String defaultFtp = "Alfresco/User Homes/";
	private static String defaultHost = "";
	/**
	 * A non-fair lock shared with syncCondition; a thread must hold it through lock() before
	 * awaiting or signalling that condition.
	 */
	static ReentrantLock synclock = new ReentrantLock(false);
	/**
	 * Read by getLockArea without holding the lock, so a reader on another thread may see a name
	 * that has just changed.
	 */
	static String lockArea = "";
	static Condition syncCondition = synclock.newCondition();

	/**
	 * The area is recorded once the lock is taken, so getLockArea names the area that holds it.
	 */
	public static void lock(String area){
		// Blocks until the lock is free. Because it is reentrant, the same thread may call lock
		// again, and each call needs its own unLock.
		synclock.lock();
		// A nested call overwrites the area; the inner unLock does not clear it, so the inner name
		// stays until the outermost release.
		lockArea = area;
	}
	public static void unLock(){
		// The area is cleared only when the outermost lock call releases the lock. Calling it
		// from a thread that does not hold the lock throws IllegalMonitorStateException.
		if(synclock.getHoldCount() == 1){
			lockArea="";
		}
		synclock.unlock();
	}
	public static boolean isLock(){
		// Reports whether any thread holds the lock, not whether the caller does.
		return synclock.isLocked();
	}
	public static String getLockArea(){
		return lockArea;
	}
	public static void setNotificationService( int serviceStatus){
		putIntVariable("notification_service", serviceStatus);
	}
	public static int getNotificationService(){
		// Returns 0 when the key was never stored or when cosaActivity is null.
		return getIntVariable("notification_service", 0);
	}
	/**
	 * Await and signal on this condition only between lock() and unLock(); otherwise the lock
	 * throws IllegalMonitorStateException.
	 */
	public static Condition getSyncCondition(){
		return syncCondition;
	}
	public static void showToast(String msg){
		showToast(CosaUtility.cosaActivity, msg);
	}
	public static void showToast(Context context,String msg){
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.show();
	}
	public static void showToast(int id){
		showToast(CosaUtility.cosaActivity, id, Toast.LENGTH_LONG);
	}
	public static void showToast(Context context, int id){
		showToast(context, id, Toast.LENGTH_LONG);
	}
	public static void showToast(Context context, int id, int length){
		// Resolves the text through cosaActivity, so it is empty before initial even when a
		// context is passed; a null context shows nothing.
		String msg = getStringResource(id);
		if (context != null) {
			Toast toast = Toast.makeText(context, msg, length);
			toast.show();
		}
	}
	public static String getStringReplaceBy(int id,String key,String value){
		String finalString = getStringResource(id);  
		// String.replace swaps every literal occurrence of key, not a regular expression; for
		// example a resource "Sent %s" with key "%s" and value "a.txt" gives "Sent a.txt".
		return finalString.replace(key,value);
	}
	public static String getStringResource(int id){
		if(CosaUtility.cosaActivity!=null){
			return CosaUtility.cosaActivity.getResources().getString(id);
		}
		else{
			// Before initial there is no activity to read resources from, so callers get an empty
			// string instead of an exception.
			return "";
		}
	}
	public static Activity getCosaActivity(){
		return CosaUtility.cosaActivity;
	}
	public static Resources getResource(){
		// Needs initial to have run; unlike getStringResource it does not check cosaActivity for
		// null.
		return CosaUtility.cosaActivity.getResources();
	}
	
	public static String getDeviceName(){
		return getStringVariable(CosaConstant.SHARED_DEVICE_NAME, "");
	}

	public static void setDeviceName(String deviceName){
		putStringVariable(CosaConstant.SHARED_DEVICE_NAME, deviceName);
	}	
	/**
	 * 傳送訊息
	 * @param cmd 命令
	 */
	public static void sendMessage(int cmd){
		// Defaults to the main module with no bundle.
		sendMessage(cmd, null);
	}
	/**
	 * 傳送訊息
	 * @param cmd 命令
	 */
	public static void sendMessage(int cmd,Bundle data){
		CosaUtility.sendMessage(COSA_MODULE,cmd, data);		
	}	


	public static void sendMessage(int module, int cmd, Bundle data){
		// A fresh Message is built for each call, and it is queued on the handler's own thread,
		// not handled on the caller's.
		Message msg = new Message();
		msg.what = cmd;
		if(data!=null){
			msg.setData(data);
		}
		// When the chosen handler has not been set yet, the message is silently dropped.
		if(module==COSA_MODULE){
			if(CosaUtility.cosaHandler!=null){
				CosaUtility.cosaHandler.sendMessage(msg);
			}
		}
		else if(module==FILELIST_MODUEL){
			if(CosaUtility.fileListHandler!=null){
				CosaUtility.fileListHandler.sendMessage(msg);
			}
		}		
	}
	public static void postMessage(Runnable r){
		// Posts the Runnable to run on the main handler's thread; there is no null check, so
		// initial must have run first.
		CosaUtility.cosaHandler.post(r);
	}
	public static void sendFileListMessage(int cmd){
		sendFileListMessage(cmd, null);
	}
	/**
	 * 傳送訊息
	 * @param cmd 命令
	 */
	public static void sendFileListMessage(int cmd,Bundle data){
		// Behaves the same as sendMessage with FILELIST_MODUEL.
		Message msg = new Message();
		msg.what = cmd;
		if(data!=null){
			msg.setData(data);
		}
		if(CosaUtility.fileListHandler!=null){
			CosaUtility.fileListHandler.sendMessage(msg);
		}
	}	
	/**
	 * 初始化主要元件
	 * @param activity
	 */
	public static void initial(Activity activity, Handler handler,String platformId,String versionId,String platformName){
		// The preference helpers derive their file name and key prefix from appName, so this must
		// run before any value is stored or read.
		CosaUtility.appName = StringUtility.getAppName();
		// The database name is the same value as platformName.
		CosaUtility.dbName = platformName;
		CosaUtility.platformId = platformId;
		CosaUtility.versionId = versionId;
		CosaUtility.platformName = platformName;
		CosaUtility.cosaActivity = activity;
		CosaUtility.cosaHandler = handler;
		CosaUtility.defaultHost = StringUtility.getDefaultHost();
	}
	/**
	 * 設定ＦｉｌｅＬｉｓｔ與本身相對應的handler
	 * @param activity
	 * @param handler
	 */
	public static void initialFileListModule(Activity activity,Handler handler){
		// The file-list module is optional; messages sent to it are dropped until this has been
		// called.
		CosaUtility.fileListActivity = activity;
		CosaUtility.fileListHandler = handler;
	}
	
	public static String getPlatformId(){
		return CosaUtility.platformId;
	}
	public static String getPlatformName(){
		return CosaUtility.platformName;
	}
	public static String getAppName(){
		// For example an app name "My App" becomes "My_App".
		return CosaUtility.appName.replace(' ', '_');
	}
	public static String getDBName(){
		return CosaUtility.dbName;
	}
	public static int getSyncMark(){		
		// The auto-sync mark is an int preference that reads as 0 when it has never been set.
		return CosaUtility.getIntVariable(AccountConstant.SHARED_AUTO_SYNC, 0);				
	}
	public static void setSyncMark(int value){		
		CosaUtility.putIntVariable(AccountConstant.SHARED_AUTO_SYNC, value);				
	}
	public static String getDefaultHost(){
		return CosaUtility.defaultHost;
	}
	public static void putIntVariable(String variableName,int value){
		putIntVariable(CosaUtility.cosaActivity,variableName,value);				
	}
	public static void enableShare(){
		putIntVariable(CosaUtility.cosaActivity,"_share_function",1);				
	}
	public static void disableShare(){
		putIntVariable(CosaUtility.cosaActivity,"_share_function",0);				
	}
	public static int isShareFunctionEnable(){
		// Returns the stored 1 or 0 as an int, and 0 when it has never been set.
		return CosaUtility.getIntVariable(CosaUtility.cosaActivity,"_share_function",0);				
	}
	public static void putIntVariable(Context context,String variableName,int value){
		// The file name and the key prefix use the same digest, so a name such as
		// "notification_service" is stored under digest + "notification_service". This overload
		// has no null check on the context.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DigestUtility.MD5(getAppName()), Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = mSharedPreferences.edit();
		ed.putInt(DigestUtility.MD5(getAppName())+variableName, value);
		// commit writes synchronously, so the value is on disk when the method returns.
		ed.commit();
	}
	public static void putStringVariable(String variableName,String value){
		putStringVariable(CosaUtility.cosaActivity,variableName,value);				
	}
	public static void putStringVariable(Context context,String variableName,String value){
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DigestUtility.MD5(getAppName()), Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = mSharedPreferences.edit();
		ed.putString(DigestUtility.MD5(getAppName())+variableName, value);
		ed.commit();
		LogUtility.debug("SharedPreferences","CosaUtility:putStringVariable","put shared:("+DigestUtility.MD5(getAppName())+variableName+","+value+")");
	}
	public static void putBooleanVariable(String variableName,boolean value){
		putBooleanVariable(CosaUtility.cosaActivity,variableName,value);				
	}
	public static void putBooleanVariable(Context context,String variableName,boolean value){
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DigestUtility.MD5(getAppName()), Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = mSharedPreferences.edit();
		ed.putBoolean(DigestUtility.MD5(getAppName())+variableName, value);
		ed.commit();
		LogUtility.debug("SharedPreferences","CosaUtility:putBooleanVariable","put shared:("+CosaUtility.getAppName()+variableName+","+value+")");
	}

	public static void putLongVariable(String variableName,long value){
		putLongVariable(CosaUtility.cosaActivity,variableName,value);				
	}
	public static void putLongVariable(Context context,String variableName,long value){
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DigestUtility.MD5(getAppName()), Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = mSharedPreferences.edit();
		ed.putLong(DigestUtility.MD5(getAppName())+variableName, value);
		ed.commit();
		LogUtility.debug("SharedPreferences","CosaUtility:putLongVariable","put shared:("+CosaUtility.getAppName()+variableName+","+value+")");
	}
	public static int getIntVariable(String variableName,int defaultValue){
		return getIntVariable(CosaUtility.cosaActivity,variableName,defaultValue);				
	}
	public static int getIntVariable(Context context,String variableName,int defaultValue){
		int returnValue = defaultValue;
		// With a null context the default comes back; getInt throws ClassCastException if the key
		// holds a value of another type.
		if(context!=null){
			SharedPreferences mSharedPreferences = null;
			
			mSharedPreferences = context.getSharedPreferences(DigestUtility.MD5(getAppName()), Activity.MODE_PRIVATE);
			returnValue = mSharedPreferences.getInt(DigestUtility.MD5(getAppName())+variableName, defaultValue);				
		}
		return returnValue;
	}
	public static void printAll(){
		if(CosaUtility.cosaActivity != null){
			SharedPreferences mSharedPreferences = null;
			
			mSharedPreferences = cosaActivity.getSharedPreferences(DigestUtility.MD5(getAppName()), Activity.MODE_PRIVATE);
			
			// Keys appear with their digest prefix, and values of every type are logged.
			Map<String,?> all = mSharedPreferences.getAll();
			Object[] key = all.keySet().toArray();
			Object[] value = all.values().toArray();
			for(int i=0;i<all.size();i++){
				LogUtility.debug("SharedPreferences","CosaUtility",key[i].toString()+":"+value[i]);

			}			
		}
	}
	
	public static void saveConfigure(String key, int value) throws IOException{
		File file = new File(cosaActivity.getExternalCacheDir(), key);
		// A zero value is stored by deleting the file, which loadConfigure reads back as 0 because
		// a missing file has length 0.
		if(value == 0){
			file.delete();
			LogUtility.debug("configure","saveConfigure","delete key:"+key+":"+value);
		}else{	
			FileOutputStream output = new FileOutputStream(file);
			try {
				// OutputStream.write(int) keeps only the low 8 bits: 300 is stored as 44, and -1
				// as 255. Only 1 to 255 come back unchanged.
				output.write(value);
			} finally {
				output.close();
			}
			LogUtility.debug("configure","saveConfigure","else key:"+key+":"+value);
		}
	}
	
	public static int loadConfigure(String key, int defaultValue) throws IOException{
		File file = new File(cosaActivity.getExternalCacheDir(), key);
		//If file is inexistence, return 0
		int value = defaultValue;
		// A missing or empty file reports length 0, so this branch returns 0.
		if(file.length() == 0){
			LogUtility.debug("configure","loadConfigure","0 size:"+file.length());
			return 0;
		}else{
			FileInputStream input = new FileInputStream(file);
			// read returns the stored byte as 0 to 255; a saved 256 was written as byte 0 and
			// reads back as 0.
			value = input.read();
			input.close();
		LogUtility.debug("configure","loadConfigure","size:"+file.length());
		}	
		return value;
	}
	
	public static long getLongVariable(String variableName,long defaultValue){
		return getLongVariable(CosaUtility.cosaActivity,variableName,defaultValue);				
	}
	public static long getLongVariable(Context context,String variableName,long defaultValue){
		long returnValue = defaultValue;
		// With a null context the default comes back unchanged.
		if(context!=null){
			SharedPreferences mSharedPreferences = null;
			
			mSharedPreferences = context.getSharedPreferences(DigestUtility.MD5(getAppName()), Activity.MODE_PRIVATE);
			LogUtility.debug("SharedPreferences","CosaUtility:getIntVariable","get shared:("+CosaUtility.getAppName()+variableName+")");
			returnValue = mSharedPreferences.getLong(DigestUtility.MD5(getAppName())+variableName, defaultValue);				
		}
		return returnValue;
	}	
	public static boolean getBooleanVariable(String variableName, boolean defaultValue){
		return getBooleanVariable(CosaUtility.cosaActivity,variableName,defaultValue);				
	}
	public static boolean getBooleanVariable(Context context, String variableName, boolean defaultValue){
		boolean returnValue = defaultValue;
		if(context!=null){
			SharedPreferences mSharedPreferences = null;
		
			mSharedPreferences = context.getSharedPreferences(DigestUtility.MD5(getAppName()), Activity.MODE_PRIVATE);
			LogUtility.debug("SharedPreferences","CosaUtility:getBooleanVariable","get shared:("+CosaUtility.getAppName()+variableName+")");
			returnValue = mSharedPreferences.getBoolean(DigestUtility.MD5(getAppName())+variableName, defaultValue);				
		}
		return returnValue;
	}
	
	public static String getStringVariable(String variableName,String defaultValue){
		return getStringVariable(CosaUtility.cosaActivity,variableName,defaultValue);				
	}
	public static void removeVariable(String variableName){
		removeVariable(CosaUtility.cosaActivity,variableName);				
	}
	/**
	 * There is no null check, so the one-argument overload needs initial to have run.
	 */
	private static void removeVariable(Context context,String variableName){
		LogUtility.debug("CosaUtility","removeVariable","variableName:"+variableName);
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DigestUtility.MD5(getAppName()), Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed = mSharedPreferences.edit();
		ed.remove(DigestUtility.MD5(getAppName())+variableName);
		ed.commit();
	}
	public static boolean isVariableExist(String variableName){
		boolean returnValue = false;
		try{
			// Any exception, for example one caused by a null cosaActivity, is swallowed and
			// reported as false.
			returnValue = isVariableExist(CosaUtility.cosaActivity,variableName);				
		}catch(Exception e){
			
		}
		return returnValue;
	}
	public static String getStringVariable(Context context,String variableName,String defaultValue){
		String returnValue = defaultValue;
		if(context!=null){
			SharedPreferences mSharedPreferences = null;
		
			mSharedPreferences = context.getSharedPreferences(DigestUtility.MD5(getAppName()), Activity.MODE_PRIVATE);
			returnValue = mSharedPreferences.getString(DigestUtility.MD5(getAppName())+variableName, defaultValue);				
		}
		return returnValue;
	}
	public static boolean isVariableExist(Context context,String variableName){
		SharedPreferences mSharedPreferences = context.getSharedPreferences(DigestUtility.MD5(getAppName()), Activity.MODE_PRIVATE);
		// Checks only that the prefixed key is present, whatever type of value it holds.
		return mSharedPreferences.contains(DigestUtility.MD5(getAppName())+variableName);				
	}

	/**
	 * 取得預設檔案路徑的樣式
	 * @return 預設的客制化路徑
	 */
	public static String getDefaultPattern() {
		return defaultPattern;
	}
	/**
	 * 取得預設的檔案路徑
	 * @return ex:/Company Home/User Homes/USR_NAME
	 */
	public static String getDefaultPath(){
		// For user "user1" this gives "/Company Home/User Homes/user1".
		return defaultPath+AccountManager.getUserName();
	}
	public static String getDefaultFtp(){
		return CosaUtility.defaultFtp+AccountManager.getUserName();
	}	
	/**
	 * 移除預設路徑樣式，將遠端檔案路徑轉換為相對路徑<br>
	 * @param path
	 * @return
	 */
	public static String convertToRelativePath(String path){

		// replaceFirst treats defaultPattern as a regex and removes only its first match, which
		// need not sit at the start: "/Company Home/User Homes/user1/docs/a.txt" becomes
		// "/docs/a.txt", and a path that does not match comes back unchanged.
		return path.replaceFirst(defaultPattern, "");				
	}	
	/**
	 * 轉換本地端檔案路徑成為遠端的檔案路徑<br>
	 * @param path
	 * @return
	 */
	public static String convertToRemotePath(String path){
		String userName = AccountManager.getUserName();
		return convertToRemotePath(path,userName);				
	}
	/**
	 * 轉換本地端檔案路徑成為遠端的檔案路徑
	 * @param path
	 * @param userName
	 * @return
	 */
	public static String convertToRemotePath(String path, String userName){		
		File root = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD);
		// replaceFirst reads the root path as a regular expression. If the root were
		// "/sdcard/cosa", then "/sdcard/cosa/a.txt" with user "user1" becomes "/Company Home/User
		// Homes/user1/a.txt".
		return path.replaceFirst(root.getPath(), defaultPath+userName);				
	}
	/**
	 * 將FTP的相對路徑轉換成CLIENT中檔案相對路徑
	 * @param ftp
	 * @return
	 */
	public static String convertFtpToPath(String ftp){
		int subIndex;
		subIndex = ftp.indexOf("/", defaultFtp.length());
		// String.replace swaps every literal occurrence, so defaultFtp + "user1/x" becomes
		// defaultPath + "user1/x".
		return ftp.replace(defaultFtp, CosaUtility.defaultPath);
	}
	
	/**
	 * 將RemotePath的相對路徑，轉換為LocalPath <br>
	 * ex:/Company Home/User Homes/USR_NAME/ ==> /
	 * @param remotePath
	 * @return
	 */
	public static String convertRemotePathToLocalPath(String remotePath){
		String localPath = "";
		int subIndex;
		
		// The search starts at index 25, the length of defaultPath, just after its last slash. For
		// "/Company Home/User Homes/user1/docs/a.txt" the user name fills indices 25 to 29, the
		// slash is found at 30, and the result is "/docs/a.txt".
		subIndex = remotePath.indexOf("/", CosaUtility.defaultPath.length());
		
		// With no slash after the user name, as in ".../User Homes/user1", the result is empty.
		// The prefix itself is never checked, so any string is cut the same way.
		if(subIndex != -1){
			localPath = remotePath.substring(subIndex);
		}

		return localPath;
	}

	
	public static Object getVersion() {
		// The version is a String returned as Object, so callers need a cast or toString to use it
		// as text.
		return "1.3";

	}

}
