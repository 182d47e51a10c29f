/*
 * Defines the integer message codes handled by the file list, plus an open-file code and a sort
 * key. Most operations get a family of five codes sharing a tens digit, ordered START, END,
 * INTERRUPT, FAIL, COMPLETE, such as 121 to 125 for sorting. No two message codes in this class
 * share a value, so each can be told apart in a single switch.
 */
package tw.org.taltalix.cssi.cosa.lib.constant;

public class FileListActivityConstant {
	/**
	 * Same value, 14, as FavoriteActivityConstant.OPEN_FILE_INTENT.
	 */
	public static final int OPEN_FILE_INTENT = 14;
	// Message for handler
	public static int MESSAGE_REFRESH_CHECKBOX_END = 23;
	
	/**
	 * The families are delete 100-104, update page 111-115, sort 121-125, update file 131-135,
	 * search 141-145, favorite 151-155, copy 161-165, move 171-175 and download user list 181-185.
	 */
	public static final int MESSAGE_SORT_FILE_START = 121;
	public static final int MESSAGE_SORT_FILE_END = 122;
	public static final int MESSAGE_SORT_FILE_INTERRUPT = 123;
	public static final int MESSAGE_SORT_FILE_FAIL = 124;
	public static final int MESSAGE_SORT_FILE_COMPLETE = 125;
	
	public static final int MESSAGE_UPDATE_PAGE_FILE_START = 111;
	public static final int MESSAGE_UPDATE_PAGE_FILE_END = 112;
	public static final int MESSAGE_UPDATE_PAGE_FILE_INTERRUPT = 113;
	public static final int MESSAGE_UPDATE_PAGE_FILE_FAIL = 114;
	public static final int MESSAGE_UPDATE_PAGE_FILE_COMPLETE = 115;
	
	public static final int MESSAGE_SEARCH_FILE_START = 141;
	public static final int MESSAGE_SEARCH_FILE_END = 142;
	public static final int MESSAGE_SEARCH_FILE_INTERRUPT = 143;
	public static final int MESSAGE_SEARCH_FILE_FAIL = 144;
	public static final int MESSAGE_SEARCH_FILE_COMPLETE = 145;
	
	/**
	 * 148 sits within the search family's tens but is a separate dialog message.
	 */
	public static final int MESSAGE_SEARCH_DIALOG_SHOW = 148;
	
	public static final int MESSAGE_ADD_FILE_FAVORITE_START = 151;
	public static final int MESSAGE_ADD_FILE_FAVORITE_END = 152;
	public static final int MESSAGE_ADD_FILE_FAVORITE_INTERRUPT = 153;
	public static final int MESSAGE_ADD_FILE_FAVORITE_FAIL = 154;
	public static final int MESSAGE_ADD_FILE_FAVORITE_COMPLETE = 155;
	
	public static final int MESSAGE_DELETE_FILE_START = 100;
	public static final int MESSAGE_DELETE_FILE_END = 101;
	public static final int MESSAGE_DELETE_FILE_INTERRUPT = 102;
	public static final int MESSAGE_DELETE_FILE_FAIL = 103;
	public static final int MESSAGE_DELETE_FILE_COMPLETE = 104;
	
	public static final int MESSAGE_COPY_FILES_START = 161;
	public static final int MESSAGE_COPY_FILES_END = 162;
	public static final int MESSAGE_COPY_FILES_INTERRUPT = 163;
	public static final int MESSAGE_COPY_FILES_FAIL = 164;
	public static final int MESSAGE_COPY_FILES_COMPLETE = 165;
	
	public static final int MESSAGE_MOVE_FILES_START = 171;
	public static final int MESSAGE_MOVE_FILES_END = 172;
	public static final int MESSAGE_MOVE_FILES_INTERRUPT = 173;
	public static final int MESSAGE_MOVE_FILES_FAIL = 174;
	public static final int MESSAGE_MOVE_FILES_COMPLETE = 175;
	
	public static final int MESSAGE_DOWNLOAD_USER_LIST_START = 181;
	public static final int MESSAGE_DOWNLOAD_USER_LIST_END = 182;
	public static final int MESSAGE_DOWNLOAD_USER_LIST_INTERRUPT = 183;
	public static final int MESSAGE_DOWNLOAD_USER_LIST_FAIL = 184;
	public static final int MESSAGE_DOWNLOAD_USER_LIST_COMPLETE = 185;
	
	public static final int MESSAGE_UPDATE_FILE_START = 131;
	public static final int MESSAGE_UPDATE_FILE_END = 132;
	public static final int MESSAGE_UPDATE_FILE_INTERRUPT = 133;
	public static final int MESSAGE_UPDATE_FILE_FAIL = 134;
	public static final int MESSAGE_UPDATE_FILE_COMPLETE = 135;
	
	public static final int MESSAGE_RENAME_FILE_START = 190;
	public static final int MESSAGE_RENAME_FILE_END = 191;
	public static final int MESSAGE_RENAME_FILE_INTERRUPT = 192;
	public static final int MESSAGE_RENAME_FILE_FAIL = 193;
	public static final int MESSAGE_RENAME_FILE_COMPLETE = 194;
	
	/**
	 * Create folder has no INTERRUPT code, and PRECHECK, 235, comes after COMPLETE.
	 */
	public static final int MESSAGE_CREATE_FOLDER_START = 231;
	public static final int MESSAGE_CREATE_FOLDER_END = 232;
	public static final int MESSAGE_CREATE_FOLDER_FAIL = 233;
	public static final int MESSAGE_CREATE_FOLDER_COMPLETE = 234;
	public static final int MESSAGE_CREATE_FOLDER_PRECHECK = 235;
	
    /**
     * Group and user list updates have only START, END and FAIL, numbered 210-212 and 200-202; 203
     * follows the user list codes.
     */
    public static final int MESSAGE_UPDATE_GROUP_LIST_START = 210;
    public static final int MESSAGE_UPDATE_GROUP_LIST_END = 211;
	public static final int MESSAGE_UPDATE_GROUP_LIST_FAIL = 212;
	
	/**
	 * These two codes lie outside every operation family, so they cannot collide with them.
	 */
	public static final int MESSAGE_TICKET_EXPIRE = 990;
	public static final int MESSAGE_CONNECTION_FAIL = 404;
	
	public static final int MESSAGE_UPDATE_USER_LIST_START = 200;
	public static final int MESSAGE_UPDATE_USER_LIST_END = 201;
	public static final int MESSAGE_UPDATE_USER_LIST_FAIL = 202;
	
	public static final int MESSAGE_SHOW_USER_LIST_DIALOG = 203;
	
	/**
	 * 250 lies past every family, so it stays distinct from them.
	 */
	public static final int MESSAGE_FILE_NOT_FOUND = 250;
	

	
	//share messages
	public static final int MESSAGE_OPEN_SHARELINK = 56;
	
	/**
	 * Same value, 1, as FileConstant.SORT_KEY_MODIFIED_TIME.
	 */
	public static final int SORT_KEY_MODIFIED_TIME = 1;
	
	//multiple mode
	public static final int MESSAGE_ENABLE_MULTIPLE_MODE = 301;
	/**
	 * Enable and disable use 301 and 302, right after the banner code 300.
	 */
	public static final int MESSAGE_DISABLE_MULTIPLE_MODE = 302;
	
	//banner message 
	public static final int MESSAGE_CHANGE_BANNER_PATH = 300;
	
	
	
	
	
	
	
	

}
