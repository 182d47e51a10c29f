package tw.net.pelrilor.operation;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import tw.net.pelrilor.FavoriteActivity;
import tw.net.pelrilor.FileListActivity;
import tw.net.pelrilor.R;
import tw.net.pelrilor.SettingActivity;
import tw.net.pelrilor.UploadActivity;
import tw.net.pelrilor.UploadQueueActivity;
import tw.org.taltalix.cssi.cosa.lib.constant.FileListActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

/**
 * Static helpers for the main tab screen. They build its tabs, switch the connection icon on the
 * first tab, copy and open the help manual, and fill the StringUtility message tables from
 * resources. The class keeps no state of its own.
 */
public class PelriLorActivityOperation {

	/**
	 * Picks the manual by the default locale's language, copies it from raw resources into the
	 * external cache directory, then opens it. The copy runs on every call, so the cached file
	 * always comes from the bundled resource.
	 */
	@SuppressWarnings("deprecation")
	
	public static void openHelp(Activity ma){
		File tmpFile = null;
		if(	Locale.getDefault().getLanguage().equals("zh")){
			tmpFile = new File(ma.getExternalCacheDir(),"manual_tw.pdf");
		}
		else
			tmpFile = new File(ma.getExternalCacheDir(),"manual_en.pdf");
	    
	    // The copy has to finish before openFile below, because the file is opened from the cache
	    // directory. The file name written here must match the one opened below, or the open reads
	    // a different file.
	    try{
	    	// Only the language code is compared, so every Chinese locale gets the Chinese manual
	    	// whatever its region. Any other language falls back to the English one.
	    	if(Locale.getDefault().getLanguage().equals("zh")){
	    		
	    	FileUtility.copyResourceFile (ma , R.raw.pelrilor_android_manual_tw , ma.getExternalCacheDir()+"/manual_tw.pdf");
	    	
	    	}
	    	else
	    		FileUtility.copyResourceFile (ma , R.raw.pelrilor_android_manual_en, ma.getExternalCacheDir()+"/manual_en.pdf");
	    }catch(IOException e){
	    	// A failed copy is only printed. The open below still runs and works on whatever
	    	// manual file is already in the cache directory, if there is one.
	    	e.printStackTrace();
	    }
	    //Open the copied manual
	    if(Locale.getDefault().getLanguage().equals("zh"))
	    	FileUtility.openFile(ma, FileListActivityConstant.OPEN_FILE_INTENT, new File(ma.getExternalCacheDir(),
	    		"manual_tw.pdf"));
	    else
	    	FileUtility.openFile(ma, FileListActivityConstant.OPEN_FILE_INTENT, new File(ma.getExternalCacheDir(),
	    		"manual_en.pdf"));
	}
	
	/**
	 * Change the top picture in tab, the method have the ability to change
	 * 			top picture. If tab Host is not Null, the method will change
	 * 			image of first tab in tab host.
	 * @param context activity context, the context must same
	 * 			PelriLorActivity
	 * @param tabHost tab host, must be non-null object
	 * @param connectionFlag connection check flag, true if at that time have
	 * 			connection with server
	 */
	@SuppressWarnings("deprecation")
	public static void changeNetworkState(Context context,
			TabHost tabHost,
			boolean connectionFlag){
		// A null tab host does nothing, so this may be called before the tabs are built without
		// failing.
		if(tabHost != null){
			if(connectionFlag == false){
				// getDrawable(int) is deprecated on newer API levels, which is why the method
				// suppresses deprecation warnings.
				Drawable connectionFail = context.getResources().getDrawable(
						R.drawable.error_32);
				// Tab 0 must already exist and its indicator must contain R.id.icon, as the
				// indicators inflated by the add methods below do. With no tabs, getChildAt(0)
				// returns null and this line throws.
				ImageView tab1Image = (ImageView) tabHost.getTabWidget().getChildAt(0).
						findViewById(R.id.icon);
				tab1Image.setImageDrawable(connectionFail);
			}
			else{
				// This changes the same icon view as the failure branch; only the drawable
				// differs.
				Drawable connectionSuccess =  context.getResources().getDrawable(
						R.drawable.cosa_32);
				ImageView tab1Image = (ImageView) tabHost.getTabWidget().getChildAt(0).
						findViewById(R.id.icon);
				tab1Image.setImageDrawable(connectionSuccess);
			}
		}
	}
	
	/**
	 * Add file list column into tab host, the method can add file list even
	 * 			dynamically
	 * @param tabActivity tab activity, must be a tab activity
	 * @param tabHost tab host, must be a non-null tab host
	 * @param titleString tab column title, the string have to contain
	 * 			English or Chinese in readable format
	 * @param iconID title icon, must be a resource image
	 */
	public static void addFileListTab(TabActivity tabActivity,
			TabHost tabHost,
			String titleString,
			int iconID){
		/*Add fileListTab*/
		Intent fileListTabIntent = new Intent (tabActivity ,FileListActivity.class);
	    // The title is also used as the tab tag. Two tabs with the same title share a tag, and
	    // selecting by tag then reaches only the first of them.
	    TabHost.TabSpec fileListTabSpec = tabHost.newTabSpec (titleString);
	    
	    //Set title view into fileListTab, include icon and text
	    View fileListTabIndicator = LayoutInflater.from(tabActivity).inflate(R.layout.tab_indicator,
	    		tabActivity.getTabWidget(), false);
	    //Tab title
	    TextView title = (TextView) fileListTabIndicator.findViewById(R.id.title);
	    // The title and icon go into our own tab_indicator layout, not the default indicator.
	    // changeNetworkState depends on finding R.id.icon inside it.
	    title.setText(titleString);
	    //Tab image
	    ImageView tabIcon = (ImageView) fileListTabIndicator.findViewById(R.id.icon);
	    tabIcon.setImageResource(iconID);
	    
	    // TabHost.addTab rejects a spec that has no indicator or no content. Both must be set
	    // before the call below.
	    fileListTabSpec.setIndicator(fileListTabIndicator);
	    // With Intent content, the tab hosts FileListActivity as an embedded activity, which is
	    // started when the tab is first shown.
	    fileListTabSpec.setContent(fileListTabIntent);
	    // Tabs appear in the order the add methods are called. Whichever tab is added first is the
	    // one whose icon changeNetworkState swaps.
	    tabHost.addTab (fileListTabSpec);
	}
	
	/**
	 * Builds the favorite tab with the same steps as addFileListTab, but its content is
	 * FavoriteActivity. The tab host must be non-null, and the icon must be a drawable resource
	 * ID.
	 */
	public static void addFavoriteTab(TabActivity pelriLorMainTab,
			TabHost pelriLorTabHost,
			String tabLabel,
			int tabImageID){
		/*Add favoriteTab*/
		Intent favoriteTabIntent = new Intent (pelriLorMainTab ,FavoriteActivity.class);
	    // The label doubles as the tab tag, so it has to differ from the other tabs' titles for
	    // tag lookups to tell them apart.
	    TabHost.TabSpec favoriteTabSpec = pelriLorTabHost.newTabSpec (tabLabel);
	    
	    //Set title view into favoriteTab, include icon and text
	    View favoriteTabIndicator = LayoutInflater.from(pelriLorMainTab).inflate(R.layout.tab_indicator,
	    		pelriLorMainTab.getTabWidget(), false);
	    //Tab title
	    TextView title = (TextView) favoriteTabIndicator.findViewById(R.id.title);
	    title.setText(tabLabel);
	    //Tab image
	    ImageView tabIcon = (ImageView) favoriteTabIndicator.findViewById(R.id.icon);
	    tabIcon.setImageResource(tabImageID);
	    
	    favoriteTabSpec.setIndicator(favoriteTabIndicator);
	    favoriteTabSpec.setContent(favoriteTabIntent);
	    pelriLorTabHost.addTab (favoriteTabSpec);
	}
	
	/**
	 * Add upload tab into tab host, the method can add upload tab even
	 * 			dynamically
	 * @param tabActivity tab activity, must be a tab activity
	 * @param tabHost tab host, must be a non-null tab host
	 * @param titleString tab column title, the string have to contain
	 * 			English or Chinese in readable format
	 * @param iconID title icon, must be a resource image
	 */
	public static void addUploadTab(TabActivity tabActivity,
			TabHost tabHost,
			String titleString,
			int iconID){
		/*Add uploadTab*/
		Intent uploadTabIntent = new Intent (tabActivity ,UploadActivity.class);
	    // The title is the tab tag here as well; keep it distinct from the other tabs' titles.
	    TabHost.TabSpec uploadTabSpec = tabHost.newTabSpec (titleString);
	    
	    //Set title view into uploadTab, include icon and text
	    View uploadTabIndicator = LayoutInflater.from(tabActivity).inflate(R.layout.tab_indicator,
	    		tabActivity.getTabWidget(), false);
	    //Tab title
	    TextView title = (TextView) uploadTabIndicator.findViewById(R.id.title);
	    title.setText(titleString);
	    //Tab image
	    ImageView tabIcon = (ImageView) uploadTabIndicator.findViewById(R.id.icon);
	    tabIcon.setImageResource(iconID);
	    
	    // Indicator and content are both required before addTab, as in addFileListTab.
	    uploadTabSpec.setIndicator(uploadTabIndicator);
	    uploadTabSpec.setContent(uploadTabIntent);
	    tabHost.addTab (uploadTabSpec);
	}
	
	/**
	 * Add setting tab into tab host, the method can add setting tab even
	 * 			dynamically
	 * @param tabActivity tab activity, must be a tab activity
	 * @param tabHost tab host, must be a non-null tab host
	 * @param titleString tab column title, the string have to contain
	 * 			English or Chinese in readable format
	 * @param iconID title icon, must be a resource image
	 */
	public static void addSettingTab(TabActivity tabActivity,
			TabHost tabHost,
			String titleString,
			int iconID){
		/*Add settingTab*/
		Intent settingTabIntent = new Intent (tabActivity ,SettingActivity.class);
	    // The title is the tab tag; a duplicate title makes tag lookups reach the earlier tab.
	    TabHost.TabSpec settingTabSpec = tabHost.newTabSpec (titleString);
	    
	    //Set title view into settingTab, include icon and text
	    View settingTabIndicator = LayoutInflater.from(tabActivity).inflate(R.layout.tab_indicator,
	    		tabActivity.getTabWidget(), false);
	    //Tab title
	    TextView title = (TextView) settingTabIndicator.findViewById(R.id.title);
	    title.setText(titleString);
	    //Tab image
	    ImageView tabIcon = (ImageView) settingTabIndicator.findViewById(R.id.icon);
	    tabIcon.setImageResource(iconID);
	    
	    // Indicator and content are both required before addTab, as in addFileListTab.
	    settingTabSpec.setIndicator(settingTabIndicator);
	    settingTabSpec.setContent(settingTabIntent);
	    tabHost.addTab (settingTabSpec);
	}
	
	/**
	 * Add upload queue tab into tab host, the method can add upload queue tab even
	 * 			dynamically
	 * @param tabActivity tab activity, must be a tab activity
	 * @param tabHost tab host, must be a non-null tab host
	 * @param titleString tab column title, the string have to contain
	 * 			English or Chinese in readable format
	 * @param iconID title icon, must be a resource image
	 */
	public static void addUploadQueueTab(TabActivity tabActivity,
			TabHost tabHost,
			String titleString,
			int iconID){
		/*Add uploadQueueTab*/
		Intent uploadQueueTabIntent = new Intent (tabActivity ,UploadQueueActivity.class);
	    // The title is the tab tag; a duplicate title makes tag lookups reach the earlier tab.
	    TabHost.TabSpec uploadQueueTabSpec = tabHost.newTabSpec (titleString);
	    
	    //Set title view into uploadQueueTab, include icon and text
	    View uploadQueueTabIndicator = LayoutInflater.from(tabActivity).inflate(R.layout.tab_indicator,
	    		tabActivity.getTabWidget(), false);
	    //Tab title
	    TextView title = (TextView) uploadQueueTabIndicator.findViewById(R.id.title);
	    title.setText(titleString);
	    //Tab image
	    ImageView tabIcon = (ImageView) uploadQueueTabIndicator.findViewById(R.id.icon);
	    tabIcon.setImageResource(iconID);
	    
	    // Indicator and content are both required before addTab, as in addFileListTab.
	    uploadQueueTabSpec.setIndicator(uploadQueueTabIndicator);
	    uploadQueueTabSpec.setContent(uploadQueueTabIntent);
	    tabHost.addTab (uploadQueueTabSpec);
	}
	
	/**
	 * Initial all string message hash table, required to be called again
	 * 			if language changed
	 * @param context application context object, the object could get from
	 * 			this.getApplication()
	 */
	public static void initialStringHashTable(Context context){
		//create a StringUtility object
		StringUtility stringUtility = new StringUtility();
		//Set APP name
		StringUtility.setAppName(context.getResources().getString(R.string.app_name));
		/*Exception just like exception string */
		//Connection fail exception
		StringUtility.addExceptionMessage("CONNECTION_FAIL_EXECPTION_MESSAGE" ,
				context.getResources().getString(R.string.CONNECTION_FAIL_EXCEPTION));
		//Exceed file name limit
		StringUtility.addExceptionMessage("EXCEED_FILE_NAME_EXCEPTION" , 
				context.getResources().getString(R.string.exceed_file_name_exception_message));
		//File not found
		StringUtility.addExceptionMessage("FILE_NOT_FOUND_STRING", 
				context.getResources().getString(R.string.FILE_NOT_FOUND_EXCEPTION));
		//Folder already exist in the parent folder
		StringUtility.addExceptionMessage("FOLDER_ALREADY_EXIST_EXCEPTION" , 
				context.getResources().getString(R.string.FOLDER_ALREADY_EXIST_EXCEPTION));
		//User don't have permission to do
		StringUtility.addExceptionMessage("FUNCTION_PERMISSION_EXCEPTION" , 
				context.getResources().getString(R.string.function_permission_exception));
		//HTTP Service Down
		StringUtility.addExceptionMessage("HTTP_SERVICE_DOWN_EXCEPTION" , 
				context.getResources().getString(R.string.HTTP_SERVICE_DOWN_EXCEPTION));
		//Network hardware fail exception
		StringUtility.addExceptionMessage("NETWORK_HARDWARE_FAIL_EXCEPTION_MESSAGE" , 
				context.getResources().getString(R.string.NETWORK_HARDWARE_FAIL_EXCEPTION));
		//Over file cache limit exception
		StringUtility.addExceptionMessage("OVER_CACHE_LIMITE_EXCEPTION" , 
				context.getResources().getString(R.string.OVER_CACHE_LIMITE_EXCEPTION));
		//Parent not found
		StringUtility.addExceptionMessage("PARENT_NOT_FOUND_EXCEPTION" , 
				context.getResources().getString(R.string.PARENT_NOT_FOUND_EXCEPTION));
		// Query ticket fail
		StringUtility.addExceptionMessage("QUERY_TICKET_FAIL_EXCEPTION", 
				context.getResources().getString(R.string.QUERY_TICKET_FAIL_EXCEPTION));
		//Ticket is not correct
		StringUtility.addExceptionMessage("TICKET_ERROR_EXCEPTION", 
				context.getResources().getString(R.string.ticket_update_fail_string));
		//Remote file not found
		StringUtility.addExceptionMessage("REMOTE_FILE_NOT_FOUND", 
				context.getResources().getString(R.string.REMOTE_FILE_NOT_FOUND_EXCEPTION));
		//Share link disabled exception
		StringUtility.addExceptionMessage("SHARE_LINK_DISABLE_EXCEPTION", 
				context.getResources().getString(R.string.share_link_disable_warning_string));
		//Wrong account exception
		StringUtility.addExceptionMessage("WRONG_ACCOUNT_EXCEPTION" , 
				context.getResources().getString(R.string.login_activity_login_fail));
		//user try to use open by system program to open an unknown type file
		StringUtility.addExceptionMessage("UNSUPPORT_FILE_FORMAT_EXCEPTION_STRING" , 
				context.getResources().getString(R.string.file_list_activity_open_file_unsupport_file_warning));
		
		/*Warning messaging, warning just like warning string */
		StringUtility.addWarningMessage("EXIT_DIALOG_TEXT_WARNING_MESSAGE" , 
				context.getResources().getString(R.string.exit_warning_string));
		
		/*Normal message, just like information */
		//Login Account Inactive
		StringUtility.addNormalMessage("LOGIN_ACCOUNT_NOT_ALLOW_NORMAL" , 
				context.getResources().getString(R.string.login_activity_account_not_allow));
		//Login fail
		StringUtility.addNormalMessage("LOGIN_FAIL_NORMAL" , 
				context.getResources().getString(R.string.login_activity_login_fail));
		//Account loading fail
		StringUtility.addNormalMessage("LOGIN_LOAD_INFORMATION_FAIL_NORMAL" , 
				context.getResources().getString(R.string.login_activity_load_information_fail));
		//Login no network
		StringUtility.addNormalMessage("LOGIN_NO_NETWORK_NORMAL" , 
				context.getResources().getString(R.string.login_activity_no_internet));
		//Server empty
		StringUtility.addNormalMessage("LOGIN_SERVER_EMPTY_NORMAL" , 
				context.getResources().getString(R.string.login_activity_server_empty));
		//Server not available
		StringUtility.addNormalMessage("LOGIN_SERVER_NOT_AVAILABLE_NORMAL" , 
				context.getResources().getString(R.string.login_activity_server_not_available));
		//Username or password empty
		StringUtility.addNormalMessage("LOGIN_USER_PASSWORD_EMPTY_NORMAL" , 
				context.getResources().getString(R.string.login_activity_username_password_empty));
		
		//Code checking string message
		//Error code: 233
		StringUtility.addNormalMessage("LOGIN_CODE_233", 
				context.getResources().getString(R.string.login_code_233));
		//Error code: 521
		StringUtility.addNormalMessage("LOGIN_CODE_521", 
				context.getResources().getString(R.string.login_code_521));
		//Error code: 525
		StringUtility.addNormalMessage("LOGIN_CODE_525",
				context.getResources().getString(R.string.login_code_525));
		//Error code: 530
		StringUtility.addNormalMessage("LOGIN_CODE_530", 
				context.getResources().getString(R.string.login_code_530));
		//Error code: 531
		StringUtility.addNormalMessage("LOGIN_CODE_531", 
				context.getResources().getString(R.string.login_code_531));
		//Error code: 532
		StringUtility.addNormalMessage("LOGIN_CODE_532", 
				context.getResources().getString(R.string.login_code_532));
		//Error code: 533
		StringUtility.addNormalMessage("LOGIN_CODE_533", 
				context.getResources().getString(R.string.login_code_533));
		//Error code: 701
		StringUtility.addNormalMessage("LOGIN_CODE_701", 
				context.getResources().getString(R.string.login_code_701));
		//Error code: 773
		StringUtility.addNormalMessage("LOGIN_CODE_773", 
				context.getResources().getString(R.string.login_code_773));
		//Error code: 775
		StringUtility.addNormalMessage("LOGIN_CODE_775", 
				context.getResources().getString(R.string.login_code_775));
		//Error code: 895
		StringUtility.addNormalMessage("LOGIN_CODE_895", 
				context.getResources().getString(R.string.login_code_895));
		//Error code: 902
		StringUtility.addNormalMessage("LOGIN_CODE_902", 
				context.getResources().getString(R.string.login_code_902));
		//Error code: 903
		StringUtility.addNormalMessage("LOGIN_CODE_903", 
				context.getResources().getString(R.string.login_code_903));
		//Error code: 904
		StringUtility.addNormalMessage("LOGIN_CODE_904", 
				context.getResources().getString(R.string.login_code_904));
		//Error code: 905
		StringUtility.addNormalMessage("LOGIN_CODE_905", 
				context.getResources().getString(R.string.login_code_905));
		//Error code: 907
		StringUtility.addNormalMessage("LOGIN_CODE_907", 
				context.getResources().getString(R.string.login_code_907));
		//Error code: 909 , 911
		StringUtility.addNormalMessage("UPLOAD_CODE_909", 
				context.getResources().getString(R.string.upload_code_909));
		// Codes 909 and 911 are stored under UPLOAD_ keys, not LOGIN_ keys. Lookups match these
		// key strings exactly, so the keys must stay spelled as they are here.
		StringUtility.addNormalMessage("UPLOAD_CODE_911", 
				context.getResources().getString(R.string.upload_code_911));
		//Error code: 912
		StringUtility.addNormalMessage("LOGIN_CODE_912", 
				context.getResources().getString(R.string.rename_code_912));
		
		//File downloading dialog title
		StringUtility.addNormalMessage("DOWNLOAD_FILE_DIALOG_TITLE_NORMAL_MESSAGE" , 
				context.getResources().getString(R.string.download_file_dialog_prefix));
		//File downloading confirm dialog text
		StringUtility.addNormalMessage("DOWNLOAD_FILE_DIALOG_TEXT_NORMAL_MESSAGE" , 
				context.getResources().getString(R.string.download_file_dialog_text));
		//File downloading fail message
		StringUtility.addNormalMessage("DOWNLOAD_FILE_FAIL_NORMAL_MESSAGE" , 
				context.getResources().getString(R.string.download_file_fail_message));
		//File downloading success message
		StringUtility.addNormalMessage("DOWNLOAD_FILE_SUCCESS_NORMAL_MESSAGE" , 
				context.getResources().getString(R.string.download_file_success_message));
		//Exceed download quota exception message
		StringUtility.addExceptionMessage("DOWNLOAD_EXCEED_QUOTA_EXCEPTION_MESSAGE", 
				context.getResources().getString(R.string.download_file_exceed_quota_warning));
		//Download single file start
		StringUtility.addNormalMessage("DOWNLOAD_FILE_NOTIFICATION_START_NORMAL" , 
				context.getResources().getString(R.string.download_notification_single_file_start));
		//Download single file complete
		StringUtility.addNormalMessage("DOWNLOAD_FILE_NOTIFICATION_COMPLETE_NORMAL" , 
				context.getResources().getString(R.string.download_notification_single_file_complete));
		//Download single file fail
		StringUtility.addNormalMessage("DOWNLOAD_FILE_NOTIFICATION_FAIL_NORMAL",
				context.getResources().getString(R.string.download_notification_single_file_fail));
		
		//Delete file fail message
		StringUtility.addNormalMessage("DELETE_FILE_ERROR_NORMAL" , 
				context.getResources().getString(R.string.file_list_activity_delete_file_fail_message));
		// The ERROR and FAIL keys both point to the same resource, so either key shows the same
		// text.
		StringUtility.addNormalMessage("DELETE_FILE_FAIL_NORMAL" , 
				context.getResources().getString(R.string.file_list_activity_delete_file_fail_message));
		//Delete file success message
		StringUtility.addNormalMessage("DELETE_FILE_SUCCESS_NORMAL" , 
				context.getResources().getString(R.string.file_list_activity_delete_file_success_message));
		//Search file least three character warning message
		StringUtility.addWarningMessage("SEARCH_FILE_LEAST_THREE_CHAR_WARNING_NORMAL" , 
				context.getResources().getString(R.string.file_list_activity_search_least_three_char_warning_message));
		//Search file fail warning message
		StringUtility.addNormalMessage("SEARCH_FILE_ERROR_NORMAL" , 
				context.getResources().getString(R.string.file_list_activity_search_fail_warning_message));
		// Both search keys point to the same resource, as with the delete keys above.
		StringUtility.addNormalMessage("SEARCH_FILE_FAIL_NORMAL" , 
				context.getResources().getString(R.string.file_list_activity_search_fail_warning_message));
		//Search file success message
		StringUtility.addNormalMessage("SEARCH_FILE_SUCCESS_NORMAL" , 
				context.getResources().getString(R.string.file_list_activity_search_success_message));
		//Update file fail warning message
		StringUtility.addNormalMessage("UPDATE_FILE_ERROR_NORMAL" , 
				context.getResources().getString(R.string.file_list_activity_update_fail_warning_message));
		// Both update keys point to the same resource, as with the delete and search keys above.
		StringUtility.addNormalMessage("UPDATE_FILE_FAIL_NORMAL" , 
				context.getResources().getString(R.string.file_list_activity_update_fail_warning_message));
		//Update file success message
		StringUtility.addNormalMessage("UPDATE_FILE_SUCCESS_NORMAL" , 
				context.getResources().getString(R.string.file_list_activity_update_success_warning_message));
		
		
		//File uploading process message dialog title
		StringUtility.addNormalMessage("UPLOAD_FILE_PROCESS_NORMAL" , 
				context.getResources().getString(R.string.upload_progress_dialog_title));
		//File uploading success message
		StringUtility.addNormalMessage("UPLOAD_FILE_COMPLETE_NORMAL" , 
				context.getResources().getString(R.string.upload_file_success_message));
		//Upload single file upload start message
		StringUtility.addNormalMessage("UPLOAD_FILE_NOTIFICATION_START_NORMAL" , 
				context.getResources().getString(R.string.upload_notification_single_file_start));
		//Upload single file upload complete message
		StringUtility.addNormalMessage("UPLOAD_FILE_NOTIFICATION_COMPLETE_NORMAL" , 
				context.getResources().getString(R.string.upload_notification_single_file_complete));
		//Upload single file upload fail message
		StringUtility.addNormalMessage("UPLOAD_FILE_NOTIFICATION_FAIL_NORMAL" , 
				context.getResources().getString(R.string.upload_notification_single_file_fail));
		//File uploading fail message
		StringUtility.addNormalMessage("UPLOAD_FILE_FAIL_NORMAL" , 
				context.getResources().getString(R.string.upload_file_fail_message));
		// Exceeding the upload quota is stored as an exception message, not a normal one like the
		// upload results above. It has to be read from the exception table.
		StringUtility.addExceptionMessage("UPLOAD_EXCEED_QUOTA_EXCEPTION",
				context.getResources().getString(R.string.upload_file_exceed_quota_exception));
		//Upload service does not exist exception string
		StringUtility.addExceptionMessage("UPLOAD_SERVICE_DOES_NOT_EXIST_EXCEPTION_STRING" , 
				context.getResources().getString(R.string.upload_service_does_not_exist_exception));
		//File already exists warning message
		StringUtility.addWarningMessage("UPLOAD_FILE_EXIST_WARNING_MESSAGE" , 
				context.getResources().getString(R.string.upload_file_exist_warning_message));
		//File not found message
		StringUtility.addExceptionMessage("UPLOAD_FILE_NOT_FOUND_EXCEPTION_MESSAGE" , 
				context.getResources().getString(R.string.upload_file_not_found_exception_message));
		//File name is not accepted message
		StringUtility.addWarningMessage("UPLOAD_FILE_NAME_NOT_ACCEPT_WARNING_MESSAGE" , 
				context.getResources().getString(R.string.upload_file_name_not_accept_message));
		
		/*Dialog message just like progress dialog message*/
		//Upload message dialog title
		StringUtility.addNormalMessage("UPLOAD_FILE_DIALOG_TITLE_NORMAL_MESSAGE" , 
				context.getResources().getString(R.string.upload_progress_dialog_title));
		//Upload progress message dialog content
		StringUtility.addNormalMessage("UPLOAD_FILE_DIALOG_CONTENT_NORMAL_MESSAGE" , 
				context.getResources().getString(R.string.upload_progress_dialog_content));
		
		/*Dialog message just like indication dialog message*/
		//Sort file dialog title
		StringUtility.addNormalMessage("SORT_FILE_DIALOG_TITLE_NORMAL_MESSAGE" , 
				context.getResources().getString(R.string.file_list_activity_sort_option_dialog_title));
		
		/*Success message just like success process message string*/
		//Folder synchronize success message
		StringUtility.addNormalMessage("SYNC_FILE_COMPLETE_NORMAL" , 
				context.getResources().getString(R.string.sync_process_success_string));
		//Folder synchronize start message
		StringUtility.addNormalMessage("SYNC_FILE_START_NORMAL" , 
				context.getResources().getString(R.string.sync_process_start_string));
		//Folder synchronize stop message
		StringUtility.addNormalMessage("SYNC_FILE_STOP_NORMAL" , 
				context.getResources().getString(R.string.sync_process_stop_string));
		
		//Folder synchronize fail message
		StringUtility.addNormalMessage("SYNC_FILE_FAIL_NORMAL" , 
				context.getResources().getString(R.string.sync_process_fail_string));
		
		/*Create folder exception just like exception string */
		//Folder has already exist in the same parent folder exception
		StringUtility.addExceptionMessage("CREATE_FOLDER_HAS_EXIST_EXCEPTION_MESSAGE" , 
				context.getResources().getString(R.string.file_list_activity_create_folder_do_not_allow_exist_name));
		
		/*Success message just like success process message string*/
		//Share file success normal message
		StringUtility.addNormalMessage("SHARE_FILE_SHARED_SUCCESS_NORMAL_MESSAGE" , 
				context.getResources().getString(R.string.share_dialog_shared_success_normal_message));
		// The cancel and update results of sharing each have their own resource, separate from the
		// shared-success text above.
		StringUtility.addNormalMessage("SHARE_FILE_CANCEL_SUCCESS_NORMAL_MESSAGE" , 
				context.getResources().getString(R.string.share_dialog_cancel_success_normal_message));
		// The update result is a separate key from the shared and cancel results, each backed by
		// its own string.
		StringUtility.addNormalMessage("SHARE_FILE_UPDATE_SUCCESS_NORMAL_MESSAGE" , 
				context.getResources().getString(R.string.share_dialog_update_success_normal_message));
		//Share file fail normal message
		StringUtility.addNormalMessage("SHARE_FILE_FAIL_NORMAL" , 
				context.getResources().getString(R.string.share_dialog_shared_failure_user_toast));
		
		/*Warning message just like success process message string*/
		//Share link is not enable
		StringUtility.addWarningMessage("SHARE_LINK_DISABLE_WARNING_MESSAGE" , 
				context.getResources().getString(R.string.share_link_disable_warning_string));
	}
}
