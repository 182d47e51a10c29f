/*
 * Gathers the fixed values for files: JSON field names in server responses, file type codes, sort
 * keys and directions with their preference keys, names and column positions for the file database
 * tables, sync state codes, and file name extensions as single strings and arrays. getSortKeyLabel
 * is the one method; it turns a sort key into a short label. The _INDEX values line up with the
 * order of insertColumn, so the two must change together.
 */
package tw.org.taltalix.cssi.cosa.lib.constant;

public class FileConstant {
	public static final int FILE_NAME_LENGTH = 100;
	
	// Response JSON from server
	public static final String FILE_OBJECT = "object";
	public static final String FILE_NAME = "name";
	public static final String FILE_UUID = "uuid";
	public static final String FILE_DESCRIPTION = "description";
	public static final String FILE_PATH = "path";
	public static final String FILE_SIZE = "size";
	public static final String FILE_URL = "url";
	public static final String FILE_TYPE = "type";
	public static final String FILE_ICON = "icon";
	public static final String FILE_DOWNLOAD_URL = "downloadurl";
	public static final String FILE_LASTMODIFIED = "lastmodify";
	public static final String FILE_FTP = "ftp";
	public static final String FILE_URI = "uri";
	public static final String FILE_OWNER = "owner";
	public static final String FILE_MODIFIED = "modified";
	
	public static final int TYPE_FILE = 0;
	public static final int TYPE_FOLDER = 1;
	
	
	// Sort Key
	public static final int SORT_KEY_FILE_TYPE = 0;
	public static final int SORT_KEY_MODIFIED_TIME = 1;
	public static final int SORT_KEY_FILE_SIZE = 2;
	public static final int SORT_KEY_FILE_NAME = 3;
	public static final int SORT_KEY_DEFAULT = 1;
	public static final String SHARED_SORT_KEY = "_sort_key";
	
	// Sort Method
	public static final int SORT_METHOD_ASC = 0;
	public static final int SORT_METHOD_DESC = 1;
	public static final int SORT_METHOD_DEFAULT = 1;
	public static final String SHARED_SORT_METHOD = "_sort_method";
	
	
	// File Database
	public static final String FILE_TABLENAME = "file_record";
	public static final String SERVER_FILE_TABLENAME = "server_file_record";
	
	public static final String FILE_COLUMN_UUID = "file_uuid";
	public static final String FILE_COLUMN_DESCRIPTION = "file_description";
	public static final String FILE_COLUMN_NAME = "file_name";
	public static final String FILE_COLUMN_SIZE = "file_size";
	public static final String FILE_COLUMN_MODIFIED = "file_modified";
	public static final String FILE_COLUMN_URL = "file_url";
	public static final String FILE_COLUMN_OWNER = "file_owner";
	public static final String FILE_COLUMN_PATH = "file_path";
	public static final String FILE_COLUMN_TYPE = "file_type";
	
	/**
	 * These local columns, the parent uuids and the relative path follow the server fields in
	 * insertColumn, at positions 9 to 17.
	 */
	public static final String FILE_COLUMN_LOCAL_COMMIT = "file_commit";
	public static final String FILE_COLUMN_LOCAL_DOWNLOAD = "file_download";
	public static final String FILE_COLUMN_LOCAL_HASHCODE = "file_hashcode";
	public static final String FILE_COLUMN_LOCAL_TIMESTAMP = "file_timestamp";
	public static final String FILE_COLUMN_LOCAL_SYNC = "file_sync";
	public static final String FILE_COLUMN_PARENT_UUID = "file_parent_uuid";
	public static final String FILE_COLUMN_LOCAL_FAVORITE = "file_favorite";
	public static final String FILE_COLUMN_COSA_PARENT_UUID = "file_cosa_parent_uuid";
	public static final String FILE_COLUMN_RELATIVE_PATH = "file_relative_path";
	
	
	/**
	 * Each _INDEX equals the position of its column in insertColumn; for example
	 * FILE_COLUMN_LOCAL_FAVORITE is the sixteenth name, index 15, so adding or moving a column
	 * means shifting every index after it.
	 */
	public static final int FILE_COLUMN_UUID_INDEX = 0;
	public static final int FILE_COLUMN_DESCRIPTION_INDEX = 1;
	public static final int FILE_COLUMN_NAME_INDEX = 2;
	public static final int FILE_COLUMN_SIZE_INDEX = 3;
	public static final int FILE_COLUMN_MODIFIED_INDEX = 4;
	public static final int FILE_COLUMN_URL_INDEX = 5;
	public static final int FILE_COLUMN_OWNER_INDEX = 6;
	public static final int FILE_COLUMN_PATH_INDEX = 7;
	public static final int FILE_COLUMN_TYPE_INDEX = 8;
	public static final int FILE_COLUMN_LOCAL_COMMIT_INDEX = 9;
	public static final int FILE_COLUMN_LOCAL_DOWNLOAD_INDEX = 10;
	public static final int FILE_COLUMN_LOCAL_HASHCODE_INDEX = 11;
	public static final int FILE_COLUMN_LOCAL_TIMESTAMP_INDEX = 12;
	public static final int FILE_COLUMN_LOCAL_SYNC_INDEX = 13;
	public static final int FILE_COLUMN_PARENT_UUID_INDEX = 14;
	public static final int FILE_COLUMN_LOCAL_FAVORITE_INDEX = 15;
	public static final int FILE_COLUMN_COSA_PARENT_UUID_INDEX = 16;
	public static final int FILE_COLUMN_RELATIVE_PATH_INDEX = 17;
	
	/**
	 * Sync states are distinct ints: 1 to 9 for A through H_2, then 16 for H_1 and 32 to 34 for
	 * the last three, so compare against these names rather than assuming the letters form one
	 * numeric run.
	 */
	public static final int FILE_SYNC_STATE_A = 1;
	public static final int FILE_SYNC_STATE_B = 2;
	public static final int FILE_SYNC_STATE_C = 3;
	public static final int FILE_SYNC_STATE_D = 4;
	public static final int FILE_SYNC_STATE_E = 5;
	public static final int FILE_SYNC_STATE_F = 6;
	public static final int FILE_SYNC_STATE_G = 7;
	public static final int FILE_SYNC_STATE_H = 8;
	public static final int FILE_SYNC_STATE_H_2 = 9;
	public static final int FILE_SYNC_STATE_H_1 = 16;
	public static final int FILE_SYNC_ALREADY_DELETE = 32;
	public static final int FILE_SYNC_NOT_UPLOAD_YET = 33;
	public static final int FILE_SYNC_NEED_TO_DOWNLOAD = 34;
	
	/**
	 * Holds all 18 column names in index order.
	 */
	public static String[] insertColumn = { FILE_COLUMN_UUID, FILE_COLUMN_DESCRIPTION,FILE_COLUMN_NAME,FILE_COLUMN_SIZE,FILE_COLUMN_MODIFIED,FILE_COLUMN_URL,FILE_COLUMN_OWNER,FILE_COLUMN_PATH,FILE_COLUMN_TYPE,FILE_COLUMN_LOCAL_COMMIT,FILE_COLUMN_LOCAL_DOWNLOAD,FILE_COLUMN_LOCAL_HASHCODE,FILE_COLUMN_LOCAL_TIMESTAMP,FILE_COLUMN_LOCAL_SYNC,FILE_COLUMN_PARENT_UUID,FILE_COLUMN_LOCAL_FAVORITE,FILE_COLUMN_COSA_PARENT_UUID,FILE_COLUMN_RELATIVE_PATH};
	
	// Extension of file name
	public static final String BMP_FILE = ".bmp";
	public static final String CSS_FILE = ".css";
	public static final String GIF_FILE = ".gif";
	public static final String JPEG_FILE = ".jpeg";
	public static final String JPG_FILE = ".jpg";
	public static final String JS_FILE = ".js";
	public static final String PDF_FILE = ".pdf";
	public static final String PHP_FILE = ".php";
	public static final String PL_FILE = ".pl";
	public static final String PNG_FILE = ".png";
	public static final String PPTM_FILE = ".pptm";
	public static final String PPTX_FILE = ".pptx";
	public static final String PPT_FILE = ".ppt";
	public static final String PY_FILE = ".py";
	public static final String RAR_FILE = ".rar";
	public static final String RB_FILE = ".rb";
	public static final String RTF_FILE = ".rtf";
	public static final String SH_FILE = ".sh";
	public static final String SWF_FILE = ".swf";
	public static final String TIFF_FILE = "tiff";
	public static final String TXT_FILE = ".txt";
	public static final String WORDX_FILE = ".docx";
	public static final String WORD_FILE = ".doc";
	public static final String XLSX_FILE = ".xlsx";
	public static final String XLS_FILE = ".xls";
	public static final String XML_FILE = ".xml";
	public static final String ZIP_FILE = ".zip";
	
	/**
	 * Each array groups extensions of one kind, so testing a name against a group means checking
	 * every element.
	 */
	public static final String[] MP3_FILE_ARRAY = { ".mp3", ".wav", "wma" };
	public static final String[] AVI_FILE_ARRAY = { ".3gp", ".avi", ".mov", ".mp4", ".mpeg", ".mpeg4", ".mpg", ".wm", ".wmv", ".mkv", ".flv" };
	public static final String[] C_FILE_ARRAY = { ".c", ".cpp" };
	public static final String[] COM_FILE_ARRAY = { ".7z", ".jar", ".lzh", ".tar", ".tgz" };
	public static final String[] RMVB_FILE_ARRAY = { ".rm", ".rmvb" };
	public static final String[] HTML_FILE_ARRAY = { ".htm", ".html" };
	public static final String[] OFFICE_FILE_ARRAY = { ".docm", ".dotm", ".dotx", ".potx", ".xlam", ".xlsm", ".xltm", ".xltx",  ".pptm" ,".xlsb"};
	

	/**
	 * Maps a sort key to its label by switch: 3 gives "name", 2 gives "size" and 1 gives "time".
	 * Any other key, SORT_KEY_FILE_TYPE (0) included, falls to default and keeps the starting
	 * "name", so SORT_KEY_DEFAULT (1) yields "time".
	 */
	public static String getSortKeyLabel(int key){
		String label="name";
		
		switch(key){
			case SORT_KEY_FILE_NAME:
				label="name";
				break;
			case SORT_KEY_FILE_SIZE:
				label="size";
				break;
			case SORT_KEY_MODIFIED_TIME:
				label="time";
				break;
			default:
				break;
		}
		
		return label;
	}
	
	/**
	 * These hold the same strings as AccountConstant.USERNAME and PASSWORD.
	 */
	public static final String PASSWORD = "password";
	public static final String USERNAME = "username";
	

}
