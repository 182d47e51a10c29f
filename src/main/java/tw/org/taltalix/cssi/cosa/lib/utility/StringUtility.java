/*
 * Holds application-wide text in static state: four Hashtable registries that each map a string
 * key to a message, a long list of string constants used as those keys, and a group of
 * per-operation text fields. Callers fill a registry with an add method and later read it with the
 * matching get method, so each lookup depends on an earlier add with the same key in the same
 * registry; a get before that add returns null. Because everything is static, all callers in the
 * process share one copy of each table, and a later add under an existing key replaces the earlier
 * message. The app name is stored and read through a setter and getter pair.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import java.util.Hashtable;

public class StringUtility {
	/**
	 * Starts as null and is assigned in this class only by setAppName, so getAppName returns null
	 * until that call has run.
	 */
	private static String APP_NAME = null;
	/**
	 * Private and read through getDefaultHost; nothing in this class assigns it after its
	 * initializer, so the getter returns the initial value.
	 */
	private static String DEFAULT_HOST = "";
	
	/**
	 * One registry per message category, so the same key can hold different text in each table
	 * without clashing. Hashtable rejects a null key or value with a NullPointerException, and its
	 * methods are synchronized, so concurrent adds and gets do not corrupt a table. The tables are
	 * package-private, so other classes in this package can reach them directly as well as through
	 * the add and get methods.
	 */
	static Hashtable<String, String> warningMessages = new Hashtable<String, String>();
	static Hashtable<String, String> normalMessages = new Hashtable<String, String>();
	static Hashtable<String, String> exceptionMessages = new Hashtable<String, String>();
	static Hashtable<String, String> errorMessages = new Hashtable<String, String>();
	
	/**
	 * Private display texts grouped by operation (delete, share, update, search, upload, sync);
	 * each starts as an empty string and lives apart from the four registries, so the add methods
	 * do not change them.
	 */
	private static String DELETE_FILE_FAIL_TOAST = "";
	private static String DELETE_FILE_SUCCESS_TOAST = "";
	private static String DELETE_FOLDER_SUCCESS_TOAST = "";
	
	private static String SHARE_FILE_ERROR_TOAST = "";
	private static String SHARE_FILE_SUCCESS_TOAST = "";
	
	private static String UPDATE_FILE_ERROR_TOAST = "";
	private static String UPDATE_FILE_JSON_EXCEPTION_TOAST = "";
	/**
	 * Public and not final, unlike its private neighbours, so any class can assign this text
	 * directly.
	 */
	public static String UPDATE_FILE_NETWORK_FAIL_TOAST = "";
	private static String UPDATE_FILE_NO_HTTP_RESPONSE_EXCEPTION_TOAST = "";
	private static String UPDATE_FILE_UNSUPPORT_ENCODING_EXCEPTION_TOAST = "";
	private static String UPDATE_FILE_IO_EXCEPTION_TOAST = "";
	private static String UPDATE_FILE_PARSE_EXCEPTION_TOAST = "";
	
	private static String SEARCH_FILE_SUCCESS_TOAST = "";
	private static String SEARCH_FILE_ERROR_TOAST = "";
	private static String SEARCH_FILE_JSON_EXCEPTION_TOAST = "";
	/**
	 * Public and not final, like UPDATE_FILE_NETWORK_FAIL_TOAST, so other classes can assign it
	 * directly.
	 */
	public static String SEARCH_FILE_NETWORK_FAIL_TOAST = "";
	private static String SEARCH_FILE_NO_HTTP_RESPONSE_EXCEPTION_TOAST = "";
	private static String SEARCH_FILE_UNSUPPORT_ENCODING_EXCEPTION_TOAST = "";
	private static String SEARCH_FILE_IO_EXCEPTION_TOAST = "";
	private static String SEARCH_FILE_PARSE_EXCEPTION_TOAST = "";
	
	private static String DELETE_FILE_ERROR_TOAST = "";
	
	private static String UPLOAD_NOTIFICATION_SINGLE_FILE_COMPLETE = "";
	private static String UPLOAD_NOTIFICATION_SINGLE_FILE_FAIL = "";
	private static String UPLOAD_COMPLETE_TOAST  = "";
	private static String UPLOAD_ACTIVITY_PROCESS  = "";
	private static String NOT_ENOUGH_SPACE_WARNING = "";
	private static String FILE_LIST_UNSUPPORT_FILE_WARNING = "";
	private static String SYNC_PROCESS_START_LABEL = "";
	
	/**
	 * These three message fields are public and mutable plain fields, separate from the Hashtable
	 * registries, so setting one has no effect on getExceptionMessage results.
	 */
	public static String TICKET_EXPIRE_EXCEPTION_MESSAGE = "";
	public static String EXCEED_FILE_NAME_EXCEPTION_MESSAGE = "";
	public static String FOLDER_ALREADY_EXIST_EXCEPTION_MESSAGE = "";
	private static String FILE_LIST_DOWNLOAD_PREFIX = "";
	private static String SYNC_PROCESS_STOP_LABEL = "";
	
	private static String SHARE_LINK_EMAIL_TITLE_TEMPALTE = "";
	private static String UPLOAD_NOTIFICATION_SINGLE_FOLDER_COMPLETE = "";
	/**
	 * The only field here without an initializer, so it starts as null rather than an empty
	 * string.
	 */
	private static String UPLOAD_NOTIFICATION_SINGLE_FOLDER_FAIL;
	
	/**
	 * Public and mutable, so any class can replace this text at run time.
	 */
	public static String NETWORK_FAIL_TOAST = "";
	
	/**
	 * Stores message under key in the normal registry; put replaces any earlier message for the
	 * same key, and a null key or message throws NullPointerException.
	 */
	public static void addNormalMessage(String key, String message){
		normalMessages.put(key, message);
	}
	
	/**
	 * Returns the message last added under key, or null when none was added; a null key throws
	 * NullPointerException.
	 */
	public static String getNormalMessage(String key){
		return normalMessages.get(key);
	}
	
	/**
	 * Same contract as addNormalMessage but on the warning table, so a message added here is not
	 * visible through getNormalMessage.
	 */
	public static void addWarningMessage(String key, String message){
		warningMessages.put(key, message);
	}
	
	/**
	 * Looks up only the warning table; returns null for a key that was only added to another
	 * registry.
	 */
	public static String getWarningMessage(String key){
		return warningMessages.get(key);
	}
	
	/**
	 * Writes to the exception table; same replace-on-duplicate and null rules as the other add
	 * methods.
	 */
	public static void addExceptionMessage(String key, String message){
		exceptionMessages.put(key, message);
	}
	
	/**
	 * Reads the exception table only; null when the key was never added there.
	 */
	public static String getExceptionMessage(String key){
		return exceptionMessages.get(key);
	}
	
	/**
	 * Writes to the error table; a second add under the same key overwrites the first.
	 */
	public static void addErrorMessage(String key, String message){
		errorMessages.put(key, message);
	}
	
	/**
	 * Reads the error table only; null when the key was never added there.
	 */
	public static String getErrorMessage(String key){
		return errorMessages.get(key);
	}	
	
	/**
	 * Returns the private default host field as it stands.
	 */
	public static String getDefaultHost(){
		return DEFAULT_HOST;
	}
	
	/**
	 * Null until setAppName has been called.
	 */
	public static String getAppName(){
		return APP_NAME;
	}
	
	/**
	 * Replaces the shared app name for every caller; passing null sets it back to null.
	 */
	public static void setAppName(String appName){
		APP_NAME = appName;
	}
	
	/**
	 * Returns the private download prefix field as it stands.
	 */
	public static String getFileListDownloadPrefix(){
		return FILE_LIST_DOWNLOAD_PREFIX;
	}
	
	/**
	 * Key constants for the registries. The tables compare keys by string value, not by constant
	 * name, so a message must be added and read through the same text, and two constants holding
	 * equal text reach one entry.
	 */
	public static final String LOGIN_USER_PASSWORD_EMPTY_NORMAL = "LOGIN_USER_PASSWORD_EMPTY_NORMAL";
	public static final String LOGIN_SERVER_EMPTY_NORMAL = "LOGIN_SERVER_EMPTY_NORMAL";
	public static final String LOGIN_SERVER_NOT_AVAILABLE_NORMAL = "LOGIN_SERVER_NOT_AVAILABLE_NORMAL";
	public static final String LOGIN_NO_NETWORK_NORMAL = "LOGIN_NO_NETWORK_NORMAL";
	public static final String LOGIN_FAIL_NORMAL = "LOGIN_FAIL_NORMAL";
	public static final String LOGIN_LOAD_INFORMATION_FAIL_NORMAL = "LOGIN_LOAD_INFORMATION_FAIL_NORMAL";
	public static final String LOGIN_ACCOUNT_NOT_ALLOW_NORMAL = "LOGIN_ACCOUNT_NOT_ALLOW_NORMAL";
	public static final String CONNECTION_FAIL_EXECPTION_MESSAGE = "CONNECTION_FAIL_EXECPTION_MESSAGE";
	public static final String DELETE_FILE_FAIL_NORMAL = "DELETE_FILE_FAIL_NORMAL";
	public static final String DELETE_FILE_ERROR_NORMAL = "DELETE_FILE_ERROR_NORMAL";
	public static final String DELETE_FILE_SUCCESS_NORMAL = "DELETE_FILE_SUCCESS_NORMAL";
	public static final String UPDATE_FILE_FAIL_NORMAL = "UPDATE_FILE_FAIL_NORMAL";
	public static final String UPDATE_FILE_ERROR_NORMAL = "UPDATE_FILE_ERROR_NORMAL";	
	public static final String UPDATE_FILE_SUCCESS_NORMAL = "UPDATE_FILE_SUCCESS_NORMAL";
	public static final String RENAME_FILE_SUCCESS_NORMAL = "RENAME_FILE_SUCCESS_NORMAL";
	public static final String RENAME_FILE_ERROR_NORMAL = "RENAME_FILE_ERROR_NORMAL";
	public static final String RENAME_FILE_FAIL_NORMAL = "RENAME_FILE_FAIL_NORMAL";
	public static final String RENAME_FILE_COMPLETE_NORMAL = "RENAME_FILE_COMPLETE_NORMAL";
	public static final String SYNC_FILE_FAIL_NORMAL = "SYNC_FILE_FAIL_NORMAL";
	public static final String SYNC_FILE_COMPLETE_NORMAL = "SYNC_FILE_COMPLETE_NORMAL";
	public static final String SYNC_FILE_START_NORMAL = "SYNC_FILE_START_NORMAL";
	public static final String SYNC_FILE_PROCESS_NORMAL = "SYNC_FILE_PROCESS_NORMAL";
	public static final String SYNC_FILE_END_NORMAL = "SYNC_FILE_END_NORMAL";
	public static final String SYNC_FILE_STOP_NORMAL = "SYNC_FILE_STOP_NORMAL";
	public static final String MARGIN_ROOT_FOLDER_FAIL_NORMAL = "MARGIN_ROOT_FOLDER_FAIL_NORMAL";
	public static final String MARGIN_ROOT_FOLDER_COMPLETE_NORMAL = "MARGIN_ROOT_FOLDER_COMPLETE_NORMAL";
	public static final String UPLOAD_FILE_NOTIFICATION_COMPLETE_NORMAL = "UPLOAD_FILE_NOTIFICATION_COMPLETE_NORMAL";
	public static final String UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL = "UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL";
	public static final String UPLOAD_FILE_NOTIFICATION_START_NORMAL = "UPLOAD_FILE_NOTIFICATION_START_NORMAL";
	public static final String UPLOAD_FILE_COMPLETE_NORMAL = "UPLOAD_FILE_COMPLETE_NORMAL";
	public static final String UPLOAD_FILE_FAIL_NORMAL = "UPLOAD_FILE_FAIL_NORMAL";
	public static final String UPLOAD_FILE_PROCESS_NORMAL = "UPLOAD_FILE_PROCESS_NORMAL";
	public static final String UPLOAD_FILE_START_NORMAL = "UPLOAD_FILE_START_NORMAL";
	public static final String UPLOAD_FILE_STOP_NORMAL = "UPLOAD_FILE_STOP_NORMAL";
	public static final String SHARE_FILE_FAIL_NORMAL = "SHARE_FILE_FAIL_NORMAL";
	public static final String SHARE_FILE_CANCEL_SUCCESS_NORMAL_MESSAGE = "SHARE_FILE_CANCEL_SUCCESS_NORMAL_MESSAGE";
	/**
	 * The text here is SHARE_FILE_SHARED_SUCCESS_NORMAL_MESSAGE, not the constant's own name, so
	 * an add made with a string spelled like the name would not be found through this constant.
	 */
	public static final String SHARE_FILE_SHARE_SUCCESS_NORMAL_MESSAGE = "SHARE_FILE_SHARED_SUCCESS_NORMAL_MESSAGE";
	public static final String SHARE_FILE_UPDATE_SUCCESS_NORMAL_MESSAGE = "SHARE_FILE_UPDATE_SUCCESS_NORMAL_MESSAGE";
	public static final String SEARCH_FILE_ERROR_NORMAL = "SEARCH_FILE_ERROR_NORMAL";
	public static final String SEARCH_FILE_FAIL_NORMAL = "SEARCH_FILE_FAIL_NORMAL";
	public static final String SEARCH_FILE_SUCCESS_NORMAL = "SEARCH_FILE_SUCCESS_NORMAL";
	public static final String DOWNLOAD_FILE_ERROR_NORMAL_MESSAGE = "DOWNLOAD_FILE_ERROR_NORMAL_MESSAGE";
	public static final String DOWNLOAD_FILE_SUCCESS_NORMAL_MESSAGE = "DOWNLOAD_FILE_SUCCESS_NORMAL_MESSAGE";
	public static final String DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE = "DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE";
	public static final String DOWNLOAD_FILE_NOTIFICATION_START_NORMAL = "DOWNLOAD_FILE_NOTIFICATION_START_NORMAL";
	public static final String DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL = "DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL";
	public static final String DOWNLOAD_FILE_NOTIFICATION_CANCEL_NORMAL = "DOWNLOAD_FILE_NOTIFICATION_CANCEL_NORMAL";
	public static final String DOWNLOAD_FILE_NOTIFICATION_COMPLETE_NORMAL = "DOWNLOAD_FILE_NOTIFICATION_COMPLETE_NORMAL";
	public static final String DOWNLOAD_FILE_PROCESS_NORMAL = "DOWNLOAD_FILE_PROCESS_NORMAL";
	public static final String DOWNLOAD_FILE_DIALOG_TEXT_NORMAL_MESSAGE = "DOWNLOAD_FILE_DIALOG_TEXT_NORMAL_MESSAGE";	
	public static final String DOWNLOAD_FILE_DIALOG_TITLE_NORMAL_MESSAGE = "DOWNLOAD_FILE_DIALOG_TITLE_NORMAL_MESSAGE";
	public static final String UPLOAD_FILE_DIALOG_TITLE_NORMAL_MESSAGE = "UPLOAD_FILE_DIALOG_TITLE_NORMAL_MESSAGE";
	public static final String UPLOAD_FILE_DIALOG_CONTENT_NORMAL_MESSAGE = "UPLOAD_FILE_DIALOG_CONTENT_NORMAL_MESSAGE";
	public static final String SORT_FILE_DIALOG_TITLE_NORMAL_MESSAGE = "SORT_FILE_DIALOG_TITLE_NORMAL_MESSAGE";
	public static final String EXIT_DIALOG_TEXT_WARNING_MESSAGE = "EXIT_DIALOG_TEXT_WARNING_MESSAGE";
	public static final String SHARE_LINK_DISABLE_WARNING_MESSAGE = "SHARE_LINK_DISABLE_WARNING_MESSAGE";
	public static final String UPLOAD_FILE_NAME_NOT_ACCEPT_WARNING_MESSAGE = "UPLOAD_FILE_NAME_NOT_ACCEPT_WARNING_MESSAGE";
	public static final String UPLOAD_FILE_EXIST_WARNING_MESSAGE = "UPLOAD_FILE_EXIST_WARNING_MESSAGE";
	/**
	 * From here several constants hold text shorter than their name, for example
	 * UPLOAD_EXCEED_QUOTA_EXCEPTION_STRING holds UPLOAD_EXCEED_QUOTA_EXCEPTION, so messages must
	 * be added under the constant itself rather than a string built from its name.
	 */
	public static final String UPLOAD_EXCEED_QUOTA_EXCEPTION_STRING = "UPLOAD_EXCEED_QUOTA_EXCEPTION";	
	public static final String DOWNLOAD_EXCEED_QUOTA_EXCEPTION_MESSAGE = "DOWNLOAD_EXCEED_QUOTA_EXCEPTION_MESSAGE"; 
	public static final String JSON_ERROR_STRING = "JSON_ERROR";
	public static final String WRONG_ACCOUNT_EXCEPTION_STRING = "WRONG_ACCOUNT_EXCEPTION";
	public static final String NO_HTTP_RESPONSE_ERROR_STRING = "NO_HTTP_RESPONSE_ERROR";
	public static final String UNSUPPORT_ENCODING_ERROR_STRING = "UNSUPPORT_ENCODING_ERROR";
	public static final String IO_ERROR_STRING = "IO_ERROR";
	public static final String PARSE_ERROR_STRING = "PARSE_ERROR";
	/**
	 * The text is FILE_NOT_FOUND_STRING, which differs from the constant name.
	 */
	public static final String FILE_NOT_FOUND_EXCEPTION_STRING = "FILE_NOT_FOUND_STRING";
	public static final String PARENT_NOT_FOUND_EXCEPTION_STRING = "PARENT_NOT_FOUND_EXCEPTION";
	public static final String FUNCTION_PERMISSION_EXCEPTION_STRING = "FUNCTION_PERMISSION_EXCEPTION";
	public static final String REMOTE_FILE_NOT_FOUND_EXCEPTION = "REMOTE_FILE_NOT_FOUND";
	public static final String SHARE_LINK_DISABLE_EXCEPTION_STRING = "SHARE_LINK_DISABLE_EXCEPTION";
	public static final String OVER_CACHE_LIMITE_EXCEPTION_STRING = "OVER_CACHE_LIMITE_EXCEPTION";
	public static final String HTTP_SERVICE_DOWN_EXCEPTION_STRING = "HTTP_SERVICE_DOWN_EXCEPTION";
	public static final String QUERY_TICKET_FAIL_EXCEPTION_STRING = "QUERY_TICKET_FAIL_EXCEPTION";
	public static final String TICKET_ERROR_EXCEPTION_STRING = "TICKET_ERROR_EXCEPTION";
	public static final String EXCEED_FILE_NAME_EXCEPTION_STRING = "EXCEED_FILE_NAME_EXCEPTION";
	public static final String FOLDER_ALREADY_EXIST_EXCEPTION_STRING = "FOLDER_ALREADY_EXIST_EXCEPTION";
	public static final String IO_ERROR_MESSAGE = "IO_ERROR_MESSAGE";
	public static final String UNSUPPORT_FILE_FORMAT_EXCEPTION_STRING = "UNSUPPORT_FILE_FORMAT_EXCEPTION_STRING";
	public static final String CREATE_FOLDER_HAS_EXIST_EXCEPTION_MESSAGE = "CREATE_FOLDER_HAS_EXIST_EXCEPTION_MESSAGE";
	public static final String NETWORK_HARDWARE_FAIL_EXCEPTION_MESSAGE = "NETWORK_HARDWARE_FAIL_EXCEPTION_MESSAGE";
	/**
	 * Keys built from numeric codes; a caller that derives a key from a code must produce exactly
	 * this text, for example LOGIN_CODE_ followed by 233 gives LOGIN_CODE_233.
	 */
	public static final String LOGIN_CODE_233 = "LOGIN_CODE_233";
	public static final String LOGIN_CODE_525 = "LOGIN_CODE_525";
	public static final String LOGIN_CODE_530 = "LOGIN_CODE_530";
	public static final String LOGIN_CODE_531 = "LOGIN_CODE_531";
	public static final String LOGIN_CODE_532 = "LOGIN_CODE_532";
	public static final String LOGIN_CODE_533 = "LOGIN_CODE_533";
	public static final String LOGIN_CODE_775 = "LOGIN_CODE_775";
	public static final String LOGIN_CODE_903 = "LOGIN_CODE_903";
	public static final String LOGIN_CODE_904 = "LOGIN_CODE_904";
	public static final String LOGIN_CODE_905 = "LOGIN_CODE_905";
	public static final String LOGIN_CODE_701 = "LOGIN_CODE_701";
	public static final String LOGIN_CODE_895 = "LOGIN_CODE_895";
	public static final String LOGIN_CODE_773 = "LOGIN_CODE_773";
	public static final String LOGIN_CODE_521 = "LOGIN_CODE_521";
	public static final String LOGIN_CODE_902 = "LOGIN_CODE_902";
	public static final String LOGIN_CODE_907 = "LOGIN_CODE_907";
	public static final String LOGIN_CODE_908 = "LOGIN_CODE_908";
	public static final String UPLOAD_CODE_909 = "UPLOAD_CODE_909";
	public static final String UPLOAD_CODE_911 = "UPLOAD_CODE_911";
	public static final String RENAME_CODE_912 = "LOGIN_CODE_912";
	public static final String UPLOAD_SERVICE_DOES_NOT_EXIST_EXCEPTION_STRING = "UPLOAD_SERVICE_DOES_NOT_EXIST_EXCEPTION_STRING";
	public static final String UPLOAD_FILE_NOT_FOUND_EXCEPTION_MESSAGE = "UPLOAD_FILE_NOT_FOUND_EXCEPTION_MESSAGE";
	public static final String SEARCH_FILE_LEAST_THREE_CHAR_WARNING_NORMAL = "SEARCH_FILE_LEAST_THREE_CHAR_WARNING_NORMAL";
	/**
	 * Unlike the constants above these keys are public static but not final, so a reassignment
	 * anywhere changes which registry entry later lookups through them reach.
	 */
	public static String NOTIFICATION_SERVICE_CREATE_FOLDER_OPERATION_NORMAL_STRING = "NOTIFICATION_SERVICE_CREATE_FOLDER_OPERATION_NORMAL_STRING";
	public static String NOTIFICATION_SERVICE_DELETE_FILE_OPERATION_NORMAL_STRING = "NOTIFICATION_SERVICE_DELETE_FILE_OPERATION_NORMAL_STRING";
	public static String NOTIFICATION_SERVICE_UPDATE_FILE_OPERATION_NORMAL_STRING ="NOTIFICATION_SERVICE_UPDATE_FILE_OPERATION_NORMAL_STRING";
	public static String NOTIFICATION_SERVICE_RENAME_FILE_OPERATION_NORMAL_STRING ="NOTIFICATION_SERVICE_RENAME_FILE_OPERATION_NORMAL_STRING";
	public static String NOTIFICATION_SERVICE_MOVE_FILE_OPERATION_NORMAL_STRING = "NOTIFICATION_SERVICE_MOVE_FILE_OPERATION_NORMAL_STRING";
	public static String NOTIFICATION_SERVICE_COPY_FILE_OPERATION_NORMAL_STRING = "NOTIFICATION_SERVICE_COPY_FILE_OPERATION_NORMAL_STRING";
	public static String NOTIFICATION_SERVICE_STATUS_CODE_150 = "NOTIFICATION_SERVICE_STATUS_CODE_150";
	public static String NOTIFICATION_SERVICE_STATUS_CODE_151 = "NOTIFICATION_SERVICE_STATUS_CODE_151";
	public static String NOTIFICATION_SERVICE_STATUS_CODE_152 = "NOTIFICATION_SERVICE_STATUS_CODE_152";
	public static String NOTIFICATION_SERVICE_STATUS_CODE_153 = "NOTIFICATION_SERVICE_STATUS_CODE_153";
	public static String NOTIFICATION_SERVICE_STATUS_CODE_160 = "NOTIFICATION_SERVICE_STATUS_CODE_160";
	public static String NOTIFICATION_SERVICE_STATUS_CODE_161 = "NOTIFICATION_SERVICE_STATUS_CODE_161";
	public static String NOTIFICATION_SERVICE_STATUS_CODE_170 = "NOTIFICATION_SERVICE_STATUS_CODE_170";
	public static String NOTIFICATION_SERVICE_STATUS_CODE_180 = "NOTIFICATION_SERVICE_STATUS_CODE_180";
	public static String NOTIFICATION_SERVICE_STATUS_CODE_181 = "NOTIFICATION_SERVICE_STATUS_CODE_181";
	public static String NOTIFICATION_SERVICE_STATUS_CODE_190 = "NOTIFICATION_SERVICE_STATUS_CODE_190";
	public static String NOTIFICATION_SERVICE_STATUS_CODE_200 = "NOTIFICATION_SERVICE_STATUS_CODE_200";
	
}
