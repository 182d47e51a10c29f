/*
 * Names the string keys for account data in three groups: field names read from the server's JSON
 * response, preference keys for saved login and user information, each starting with an
 * underscore, and the table and column names of the local account database.
 * USERINFO_HOMEFOLDER_PREFIX is the only value here that is a path rather than a key.
 */
package tw.org.taltalix.cssi.cosa.lib.constant;

public class AccountConstant {
	// Response JSON from server
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String USERINFO_USERNAME = "userName";
	public static final String USERINFO_SIZECURRENT = "sizeCurrent";
	public static final String USERINFO_QUOTA = "quota";
	public static final String USERINFO_EMAIL = "email";
	public static final String USERINFO_FIRSTNAME ="firstName";
	public static final String USERINFO_LASTNAME ="lastName";
	public static final String USERINFO_URL ="url";
	public static final String RESPONSE_TICKET = "ticket";
	public static final String RESPONSE_TOKEN = "token";
	public static final String USERINFO_HOMEFOLDERQNAME ="homeFolderQname";
	public static final String USERINFO_HOMEFOLDERNODEREF ="homeFolderNodeRef";
	public static final String USERINFO_HOMEFOLDER ="homeFolder";
	public static final String USERINFO_HOMEFOLDER_PREFIX = "/Company Home/User Homes";
	
	// Setting for SharePreference
	public static final String SHARED_USERNAME = "_username";
	public static final String SHARED_PASSWORD = "_password";
	public static final String SHARED_TICKET = "_ticket";
	public static final String SHARED_TOKEN = "_token";
	public static final String SHARED_USERINFO_USERNAME = "_userinfo_userName";
	public static final String SHARED_USERINFO_SIZECURRENT = "_userinfo_sizeCurrent";
	public static final String SHARED_USERINFO_QUOTA = "_userinfo_quota";
	public static final String SHARED_USERINFO_REMAINDER_QUOTA ="_userinfo_remainder_quota";
	public static final String SHARED_USERINFO_FIRSTNAME ="_userinfo_firstName";
	public static final String SHARED_USERINFO_LASTNAME ="_userinfo_lastName";
	public static final String SHARED_USERINFO_URL ="_userinfo_url";
	public static final String SHARED_USERINFO_SHAREPRIVATESTATUS ="_sharePrivateStatus";
	public static final String SHARED_USERINFO_HOMEFOLDERQNAME ="_userinfo_homeFolderQname";
	public static final String SHARED_USERINFO_HOMEFOLDER ="_userinfo_homeFolder";
	public static final String SHARED_CACHE_SIZE ="_cache_size";
	public static final String SHARED_AUTO_SYNC ="_auto_sync";
	public static final String SHARED_SYNC_B4_EXIT ="_sync_b4_exit";
	public static final String SHARED_SYNC_B4_LOGOUT ="_sync_b4_logout";
	public static final String SHARED_VIRTUAL_ROOT ="_virtual_root";

	
	// Internal Account Database
	public static final String ACCOUNT_TABLENAME = "account_record";
	public static final String ACCOUNT_COLUMN_USERNAME = "account_username";
	public static final String ACCOUNT_COLUMN_PASSWORD = "account_password";
	public static final String ACCOUNT_COLUMN_VIRTUALFOLDER = "account_virtual_folder";
	/**
	 * These positions are fixed numbers independent of insertColumn: username reads from position
	 * 2, password from 1 and virtual folder from 3, and reordering the array does not change them.
	 */
	public static final int ACCOUNT_COLUMN_USERNAME_INDEX = 2;
	public static final int ACCOUNT_COLUMN_PASSWORD_INDEX = 1;
	public static final int ACCOUNT_COLUMN_VIRTUALFOLDER_INDEX = 3;
	/**
	 * Lists the three column names in the order username, password, virtual folder.
	 */
	public static String[] insertColumn = { ACCOUNT_COLUMN_USERNAME,ACCOUNT_COLUMN_PASSWORD,ACCOUNT_COLUMN_VIRTUALFOLDER};
}
