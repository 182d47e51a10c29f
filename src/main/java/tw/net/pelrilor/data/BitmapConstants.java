/*
 * Builds three lookup tables from lowercase keys to drawable resource ids: plain file icons by
 * extension, starred file icons by the same extensions, and folder icons by state. The tables are
 * static, but only the instance method initial fills them, and it also hands each table to
 * BitmapUtility. So initial must run before the getters or BitmapUtility can return any icon. The
 * getters hand out the same live tables rather than copies, so changes made through them are seen
 * everywhere.
 */
package tw.net.pelrilor.data;

import java.util.Hashtable;

import tw.net.pelrilor.R;
import tw.org.taltalix.cssi.cosa.lib.utility.BitmapUtility;

public class BitmapConstants {
	/**
	 * Fixed app icon id, returned as is by getAppIcon; initial does not touch it.
	 */
	private static int appIcon = R.drawable.cosa_32;
	/**
	 * Hashtable keys are matched exactly, so a lookup for "JPG" misses the lowercase "jpg" entry,
	 * and a null key throws NullPointerException.
	 */
	private static Hashtable<String,Integer> fileIcons = new Hashtable<String,Integer>();
	private static Hashtable<String,Integer> starFileIcons = new Hashtable<String,Integer>();
	private static Hashtable<String,Integer> folderIcons = new Hashtable<String,Integer>();
	
	public static int getAppIcon() { return appIcon; }
	
	public void initial()		
	{
		// Both file tables carry the same 34 keys. Extensions with no image of their own, such as
		// "c" or "xml", use the generic file_star image, and "jpeg" reuses jpg_star.
		starFileIcons.put("avi", R.drawable.avi_star);
		starFileIcons.put("mpg", R.drawable.mpg_star);
		starFileIcons.put("pdf", R.drawable.pdf_star);
		starFileIcons.put("bmp", R.drawable.bmp_star);
		starFileIcons.put("c", R.drawable.file_star);
		starFileIcons.put("css", R.drawable.file_star);
		starFileIcons.put("doc", R.drawable.doc_star);
		starFileIcons.put("docx", R.drawable.docx_star);
		starFileIcons.put("gif", R.drawable.gif_star);
		starFileIcons.put("jpg", R.drawable.jpg_star);
		starFileIcons.put("jpeg", R.drawable.jpg_star);
		starFileIcons.put("html", R.drawable.file_star);
		starFileIcons.put("htm", R.drawable.file_star);
		starFileIcons.put("js", R.drawable.file_star);
		starFileIcons.put("php", R.drawable.file_star);
		starFileIcons.put("pl", R.drawable.file_star);
		starFileIcons.put("png", R.drawable.png_star);
		starFileIcons.put("ppt", R.drawable.ppt_star);
		starFileIcons.put("pptx", R.drawable.pptx_star);
		starFileIcons.put("py", R.drawable.file_star);
		starFileIcons.put("rar", R.drawable.rar_star);
		starFileIcons.put("rb", R.drawable.file_star);
		starFileIcons.put("rmvb", R.drawable.rmvb_star);
		starFileIcons.put("rtf", R.drawable.file_star);
		starFileIcons.put("sh", R.drawable.file_star);
		starFileIcons.put("swf", R.drawable.file_star);
		starFileIcons.put("txt", R.drawable.txt_star);
		starFileIcons.put("xls", R.drawable.xls_star);
		starFileIcons.put("xlsx", R.drawable.xlsx_star);
		starFileIcons.put("xml", R.drawable.file_star);
		starFileIcons.put("zip", R.drawable.zip_star);
		// The "file" key holds the same generic image used by the extensions that have no image of
		// their own.
		starFileIcons.put("file", R.drawable.file_star);
		starFileIcons.put("mp3", R.drawable.music_star);
		starFileIcons.put("wav", R.drawable.music_star);
		
		// Mirrors the starred table key for key with the unstarred images. Adding an extension to
		// one table but not the other leaves the other lookup for it null.
		fileIcons.put("avi", R.drawable.avi);
		fileIcons.put("mpg", R.drawable.mpg);
		fileIcons.put("pdf", R.drawable.pdf);
		fileIcons.put("bmp", R.drawable.bmp);
		fileIcons.put("c", R.drawable.file);
		fileIcons.put("css", R.drawable.file);
		fileIcons.put("doc", R.drawable.doc);
		fileIcons.put("docx", R.drawable.docx);
		fileIcons.put("gif", R.drawable.gif);
		fileIcons.put("jpg", R.drawable.jpg);
		fileIcons.put("jpeg", R.drawable.jpg);
		fileIcons.put("html", R.drawable.file);
		fileIcons.put("htm", R.drawable.file);
		fileIcons.put("js", R.drawable.file);
		fileIcons.put("php", R.drawable.file);
		fileIcons.put("pl", R.drawable.file);
		fileIcons.put("png", R.drawable.png);
		fileIcons.put("ppt", R.drawable.ppt);
		fileIcons.put("pptx", R.drawable.pptx);
		fileIcons.put("py", R.drawable.file);
		fileIcons.put("rar", R.drawable.rar);
		fileIcons.put("rb", R.drawable.file);
		fileIcons.put("rmvb", R.drawable.rmvb);
		fileIcons.put("rtf", R.drawable.file);
		fileIcons.put("sh", R.drawable.file);
		fileIcons.put("swf", R.drawable.file);
		fileIcons.put("txt", R.drawable.txt);
		fileIcons.put("xls", R.drawable.xls);
		fileIcons.put("xlsx", R.drawable.xlsx);
		fileIcons.put("xml", R.drawable.file);
		fileIcons.put("zip", R.drawable.zip);
		fileIcons.put("file", R.drawable.file);
		fileIcons.put("mp3", R.drawable.music);
		fileIcons.put("wav", R.drawable.music);
		
		// Only three folder states are stored; any other key returns null.
		folderIcons.put("folder", R.drawable.folder);		
		folderIcons.put("folder_open", R.drawable.folder_open);
		folderIcons.put("folder_share", R.drawable.folder_share);
		
		// A second call to initial rewrites the same keys with the same ids, since Hashtable.put
		// replaces an existing entry.
		BitmapUtility.setFileIcons(fileIcons);
		BitmapUtility.setFolderIcons(folderIcons);
		BitmapUtility.setStarFileIcons(starFileIcons);
	}
		
	public static Hashtable<String,Integer> getFileIcons()
	{
		return fileIcons;
	}
	
	public static Hashtable<String,Integer> getStarFileIcons()
	{
		return starFileIcons;
	}
	
	public static Hashtable<String,Integer> getFolderIcons()
	{
		return folderIcons;
	}
}
