package tw.org.taltalix.cssi.cosa.lib.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.constant.FileConstant;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

/**
 * Static helpers for file names, icons, sizes and the server's node JSON. Copying and moving
 * live in FileManager, icon tables in BitmapUtility.
 */
public class FileUtility {
	/**
	 * Characters a file or folder name may not contain.
	 */
	private static final String SPECIAL_CHARS = "\\/:*?\"<>|";
	/**
	 * A server node id, e.g. 3f6c2a9e-8d1b-4c5e-9a7f-000000000003. Nodes created locally carry a
	 * decimal hash code instead.
	 */
	private static final String UUID_PATTERN = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";
	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };

	private static File tmpPhoto = null;

	/**
	 * Checks a new name for folder parentUuid. Returns 0 when it is accepted, 1 when it contains
	 * a special character, 2 when it is longer than FileConstant.FILE_NAME_LENGTH, 3 when a file
	 * or folder of that name is already stored under parentUuid, and 5 when it is empty.
	 */
	public static int checkSpecialCharAndRule(String parentUuid, String name) throws ParseException {
		if(name.trim().equals("")) {
			return 5;
		}
		for(int i=0;i<name.length();i++) {
			if(SPECIAL_CHARS.indexOf(name.charAt(i)) >= 0) {
				return 1;
			}
		}
		if(name.length() > FileConstant.FILE_NAME_LENGTH) {
			return 2;
		}
		if(FileDatabaseManager.getFileNodeByParentUuidAndName(parentUuid, name).size() > 0
				|| FileDatabaseManager.getFolderNodeByParentUuidAndName(parentUuid, name).size() > 0) {
			return 3;
		}
		return 0;
	}

	/**
	 * Returns fileName when folderPath has no entry of that name, otherwise the first free
	 * "prefix(n).suffix" with n counting from 1.
	 */
	public static String checkFileName(String folderPath, String fileName) {
		String suffix = getSuffix(fileName);
		String extension = suffix.equals("") ? "" : "." + suffix;
		String name = fileName;
		for(int i=1;new File(folderPath, name).exists();i++) {
			name = getPrefix(fileName) + "(" + i + ")" + extension;
		}
		return name;
	}

	/**
	 * True when uuid is a server node id, false for the temporary ids of local nodes.
	 */
	public static boolean checkUuid(String uuid) {
		return uuid != null && uuid.matches(UUID_PATTERN);
	}

	/**
	 * Joins the names from the last element to the first: [x, y, z] gives "/z/y/x", the same
	 * path the folder stack built from this list gives. An empty list gives "".
	 */
	public static String convertArrayListFileNodeToRelativePath(ArrayList<FileNode> nodes) {
		String path = "";
		for(int i=nodes.size()-1;i>=0;i--) {
			path += "/" + nodes.get(i).getName();
		}
		return path;
	}

	public static ArrayList<FileNode> convertJSONArrayToArrayList(JSONArray arr) throws JSONException, ParseException {
		return convertJSONArrayToArrayList(arr, new ArrayList<FileNode>());
	}

	/**
	 * Returns a new list holding the nodes of fileList followed by the nodes of arr.
	 */
	public static ArrayList<FileNode> convertJSONArrayToArrayList(JSONArray arr, ArrayList<FileNode> fileList) throws JSONException, ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>(fileList);
		for(int i=0;i<arr.length();i++) {
			JSONObject json = arr.getJSONObject(i);
			nodes.add(convertJSONtoFileNode(json.getString(FileConstant.FILE_UUID), json));
		}
		return nodes;
	}

	/**
	 * Search hits without an owner get userName as owner.
	 */
	public static ArrayList<FileNode> convertJSONArrayToArrayList(JSONArray arr, String userName) throws JSONException, ParseException {
		ArrayList<FileNode> nodes = convertJSONArrayToArrayList(arr);
		for(int i=0;i<nodes.size();i++) {
			if(nodes.get(i).getOwner().equals("")) {
				nodes.get(i).setOwner(userName);
			}
		}
		return nodes;
	}

	/**
	 * Builds a node from the server's node JSON. "modified" is required; the other keys default
	 * to empty, size to 0 and type to a file.
	 */
	public static FileNode convertJSONtoFileNode(String uuid, JSONObject json) throws JSONException, ParseException {
		FileNode node = new FileNode(uuid);
		node.setName(json.optString(FileConstant.FILE_NAME));
		node.setDescription(json.optString(FileConstant.FILE_DESCRIPTION));
		node.setPath(json.optString(FileConstant.FILE_PATH));
		node.setUrl(json.optString(FileConstant.FILE_URL));
		node.setOwner(json.optString(FileConstant.FILE_OWNER));
		node.setSize(json.optString(FileConstant.FILE_SIZE));
		node.setType(json.optInt(FileConstant.FILE_TYPE, FileConstant.TYPE_FILE));
		node.setModified(json.getString(FileConstant.FILE_MODIFIED));
		return node;
	}

	/**
	 * Copies a raw resource to destPath, replacing any file already there.
	 */
	public static void copyResourceFile(Activity activity, int rawResId, String destPath) throws IOException {
		InputStream in = activity.getResources().openRawResource(rawResId);
		try {
			FileOutputStream out = new FileOutputStream(destPath);
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Picks the file the camera writes the next photo into, in the public DCIM folder. The same
	 * file is returned by getTmpPhoto until the next call.
	 */
	public static File createTmpPhoto() {
		File folder = AccountManager.getRoot(AccountManager.ROOT_DCIM);
		folder.mkdirs();
		tmpPhoto = new File(folder, "IMG_" + TimeUtility.convertDateToTimeStr(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + ".jpg");
		return tmpPhoto;
	}

	public static File getTmpPhoto() {
		return tmpPhoto;
	}

	public static int getDirIconRes() {
		return BitmapUtility.getFolderIcon();
	}

	public static int getSharedDirIconRes() {
		return BitmapUtility.getFolderIcon("folder_share");
	}

	public static int getFileIconRes(String suffix) {
		return BitmapUtility.getFileIcon(suffix);
	}

	public static int getStarFileIconRes(String suffix) {
		return BitmapUtility.getStarFileIcon(suffix);
	}

	/**
	 * Icon of a local file: the folder icon for directories, otherwise the icon of its suffix.
	 */
	public static int getIcon(File f) {
		return f.isDirectory() ? getDirIconRes() : getFileIconRes(getSuffix(f.getName()).toLowerCase());
	}

	/**
	 * The name without the part from its last "."; a name without "." is returned as it is.
	 */
	public static String getPrefix(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	/**
	 * The text after the last ".", without the dot; "" when the name has no ".".
	 */
	public static String getSuffix(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	/**
	 * Size text such as "512 B" or "1.5 MB". Folders (type 1) show no size.
	 */
	public static String getSizeStr(int type, long size) {
		if(type == FileConstant.TYPE_FOLDER) {
			return "";
		}
		if(size < 1024) {
			return size + " " + SIZE_UNITS[0];
		}
		double value = size;
		int unit = 0;
		while(value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, SIZE_UNITS[unit]);
	}

	/**
	 * Bytes of all files under the download root.
	 */
	public static long getTotalFileSize() {
		return getTotalFileSize(AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD));
	}

	/**
	 * Bytes of all files under dir. Unreadable folders count 0, and links to folders elsewhere
	 * (such as /proc/self/root) are not followed, so a walk from "/" ends.
	 */
	public static long getTotalFileSize(File dir) {
		long total = 0;
		File[] children = dir.listFiles();
		for(int i=0;children != null && i<children.length;i++) {
			File child = children[i];
			if(!child.isDirectory()) {
				total += child.length();
			} else if(isSubFolder(dir, child)) {
				total += getTotalFileSize(child);
			}
		}
		return total;
	}

	private static boolean isSubFolder(File dir, File child) {
		try {
			return dir.getCanonicalFile().equals(child.getCanonicalFile().getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Opens file in a viewer chosen by the MIME type of its suffix. Callers run on worker
	 * threads, so the activity is started on the UI thread. Without a viewer, the
	 * unsupported-format message is shown.
	 */
	public static void openFile(final Activity activity, final int requestCode, File file) {
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffix(file.getName()).toLowerCase());
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
		LogUtility.debug("FileUtility", "openFile", "file:" + file.getAbsolutePath() + ",type:" + mimeType);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					activity.startActivityForResult(intent, requestCode);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					CosaUtility.showToast(activity, StringUtility.getExceptionMessage(StringUtility.UNSUPPORT_FILE_FORMAT_EXCEPTION_STRING));
				}
			}
		});
	}

	/**
	 * Moves the contents of the download root oldRoot into newRoot and removes oldRoot. Returns
	 * false when the copy fails; oldRoot is then kept.
	 */
	public static boolean rename(File oldRoot, File newRoot) {
		if(oldRoot.equals(newRoot)) {
			return true;
		}
		try {
			FileManager.copyFolderRecursively(oldRoot, newRoot, true);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		LogUtility.debug("FileUtility", "rename", "from:" + oldRoot.getAbsolutePath() + ",to:" + newRoot.getAbsolutePath());
		return FileManager.deleteDir(oldRoot, true);
	}

	/**
	 * Sets node's relative folder path from the folder stack, outermost folder first: [A, B]
	 * gives "/A/B", an empty stack "".
	 */
	public static void updateFileNodeRelativePath(Stack<FileNode> folders, FileNode node) {
		String path = "";
		for(int i=0;i<folders.size();i++) {
			path += "/" + folders.get(i).getName();
		}
		node.setRelativeFolderPath(path);
	}
}
