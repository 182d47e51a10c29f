package tw.org.taltalix.cssi.cosa.lib.utility;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Hashtable;

import tw.org.taltalix.cssi.cosa.lib.R;

public class BitmapUtility {
	private static int APP_ICON_RES;

	private static int SDCARD_FILE_ICON_RES = R.drawable.sdcard;
	static Hashtable<String, Integer> fileIcons = new Hashtable<String, Integer>();
	static Hashtable<String, Integer> folderIcons = new Hashtable<String, Integer>();
	static Hashtable<String, Integer> starFileIcons = new Hashtable<String, Integer>();
	public static int UPLOAD_NOTIFICATION_START = -1;
	public static int UPLOAD_NOTIFICATION_END = -1;
	/**
	 * 設定應用程式的icon
	 * @param appIcon icon的resource id
	 */
	public static void setAppIcon(int appIcon) {
		APP_ICON_RES = appIcon;
	}
	/**
	 * 取得應用程式的公用icon
	 * @return icon的resource id
	 */
	public static int getAppIcon() {
		return APP_ICON_RES;
	}

	/**
	 * 設定檔案的ICON對照表
	 * 有哪些副檔名，以及應該要有的icon
	 * @param icons icon對照表
	 */
	public static void setFileIcons(Hashtable icons) {
		// The caller's table is kept by reference. Because the type is raw, a non-Integer value
		// only fails later, when a getter unboxes it.
		fileIcons = icons;
	}
	/**
	 * 設定資料夾icon對照表
	 * 有哪些標籤，以及應該要有的icon
	 * @param icons icon對照表
	 */
	public static void setFolderIcons(Hashtable icons) {
		folderIcons = icons;
	}
	/**
	 * 設定我的最愛icon對照表
	 * 有哪些標籤，以及應該要有的icon
	 * @param starIcons icon對照表
	 */
	public static void setStarFileIcons(Hashtable starIcons) {
		starFileIcons = starIcons;
	}
	/**
	 * 取得資料夾icon
	 * @return icon的resource id
	 */
	public static int getFolderIcon(String suffix) {
		// A suffix missing from the folder table, or a null suffix, falls back to the "folder"
		// entry, as the file and star lookups fall back to theirs.
		if(suffix != null && folderIcons.containsKey(suffix)) {
			return folderIcons.get(suffix);
		}
		return getFolderIcon();
	}
	/**
	 * 取得我的最愛icon
	 * @return icon的resource id
	 */
	public static int getStarFileIcon(String suffix) {
		if(starFileIcons.containsKey(suffix)) {
			return starFileIcons.get(suffix);
		}
		return getStarFileIcon();
	}
	/**
	 * 取得資料夾icon
	 * @return icon的resource id
	 */
	public static int getFolderIcon() {
		return folderIcons.get("folder");
	}
	public static int getSDCardIcon() {
		return SDCARD_FILE_ICON_RES;
	}
	/**
	 * 取得指定副檔名的檔案icon
	 * @param suffix
	 * @return icon的resource id
	 */
	public static int getFileIcon(String suffix) {
		//依副檔名取得identify
		if(fileIcons.containsKey(suffix)) {
			return fileIcons.get(suffix);
		} else {
			return getFileIcon();
		}
	}
	/**
	 * 取得預設檔案icon
	 * @return icon的resource id
	 */
	public static int getFileIcon() {
		// Requires a "file" entry in the table given to setFileIcons. Every unknown suffix ends up
		// here, so without that entry lookups throw on unboxing.
		return fileIcons.get("file");
	}
	/**
	 * 取得我的最愛icon
	 * @return icon的resource id
	 */
	public static int getStarFileIcon() {
		// The same rule holds for the star table: its "file" entry is the fallback for unknown
		// suffixes in getStarFileIcon(String).
		return starFileIcons.get("file");
	}
	/**
	 * 設定檔案上傳的notification icon
	 * @param icon icon的resource id
	 */
	public static void setNotificationIcon(int icon) {
		// Start and end always hold the same icon. getNotificationIcon reads only the start value,
		// which stays -1 until this runs.
		UPLOAD_NOTIFICATION_START = icon;
		UPLOAD_NOTIFICATION_END = icon;
	}
	/**
	 * 取得notification icon
	 * @return icon的resource id
	 */
	public static int getNotificationIcon() {
		return UPLOAD_NOTIFICATION_START;
	}
	public static Bitmap createBitmap(Resources res,int srcId) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, srcId);
		return bitmap;
	}
}
