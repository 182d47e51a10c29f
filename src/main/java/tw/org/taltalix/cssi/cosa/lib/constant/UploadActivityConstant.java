/*
 * Integer codes shared by the upload screen's message handling and its intents. Codes in the same
 * series are grouped by their value range.
 */
package tw.org.taltalix.cssi.cosa.lib.constant;

public class UploadActivityConstant {

	/**
	 * Upload lifecycle messages use 11 to 15, list updates use 20 to 23, file-list and
	 * progress-dialog messages use 30 to 32, and remote-folder dialog messages use 41 and 42.
	 */
	public static final int MESSAGE_UPLOAD_START = 11;
	
	public static final int MESSAGE_UPLOAD_END = 12;
	
	public static final int MESSAGE_UPLOAD_CANCEL = 13;
	
	public static final int MESSAGE_UPLOAD_FAIL = 14;
	
	public static final int MESSAGE_UPLOAD_COMPLETE = 15;
	
	public static final int MESSAGE_CONNECTION_FAIL = 404;
	
	public static final int MESSAGE_CHANGE_LOCAL_FILE_LIST = 30;
	
	public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 31;
	
	public static final int MESSAGE_CANCEL_PROGRESS_DIALOG = 32;
	
	public static final int MESSAGE_SHOW_REMOTE_FOLDER_DIALOG = 41;
	
	public static final int MESSAGE_CANCEL_REMOTE_FOLDER_DIALOG = 42;
	
	public static final int MESSAGE_UPDATE_UPLOAD_FOLDER_LIST_START = 20;
	
	public static final int MESSAGE_UPDATE_UPLOAD_FOLDER_LIST_END = 21;
	
	public static final int MESSAGE_UPDATE_UPLOAD_FOLDER_LIST_FAIL = 22;
	
	public static final int MESSAGE_UPDATE_UPLOAD_FOLDER_LIST_COMPLETE = 23;
	
	/**
	 * The copy messages use 140 and 141, and the folder-path update uses 150. These values sit
	 * apart from the lower series.
	 */
	public static final int MESSAGE_COPY_FILE_START = 140;
	
	public static final int MESSAGE_COPY_FILE_END = 141;
	
	public static final int MESSAGE_UPDATE_FOLDER_PATH = 150;
	
	/**
	 * The INTENT codes are separate from the MESSAGE codes, and their small values overlap none of
	 * the message values above.
	 */
	public static final int CAPTURE_IMAGE_INTENT = 2;
	
	public static final int NEW_TXT_INTENT = 3;
	
	public static final int OPEN_IMAGE_INTENT = 4;
	
	public static final int OPEN_RAW_INTENT = 4;
	
	/**
	 * These multi-upload toggles take 100 and 101.
	 */
	public static final int MESSAGE_MULTI_UPLOAD_ENABLE = 100;
	
	public static final int MESSAGE_MULTI_UPLOAD_DISABLE = 101;
}
