/*
 * Keeps a local SQLite table, file_record, of file and folder records (FileNode) and keeps it in
 * step with server listings and with files under the download root. Reads build a WHERE clause by
 * joining strings, escaping values with quoteSingle or quoteDouble. Each row is then mapped
 * through convertToObject. Writes go through DatabaseUtility.executeSql or, for the commit-flag
 * methods, through execSQL with a bound argument. compareServerTable merges a server listing with
 * a folder's stored children and tags each node with a sync state, and updateServerTable and
 * replaceFileNode store such nodes. Deletes walk child records by parent uuid and, by default,
 * also remove the matching file or folder on disk.
 */
package tw.org.taltalix.cssi.cosa.lib.manager;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

import tw.org.taltalix.cssi.cosa.lib.constant.FileConstant;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.DatabaseUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.TimeUtility;

/**
 * Every member is static and no fields are held, so the database reached through DatabaseUtility
 * is the only state that callers share.
 */
public class FileDatabaseManager {

	// Doubles single quotes so the value can be placed inside a '...' SQL literal.
	private static String quoteSingle(String value) {
		// A null value becomes the text null rather than SQL NULL, because String.valueOf turns
		// null into that word; O'Neil becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}

	// Doubles double quotes so the value can be placed inside a "..." SQL literal.
	private static String quoteDouble(String value) {
		// Example: a"b becomes a""b; as with quoteSingle, null turns into the text null.
		return String.valueOf(value).replace("\"", "\"\"");
	}

	/**
	 * Keys the nodes by uuid, so if two nodes share a uuid the later one wins; Hashtable rejects
	 * null keys and values, so a node without a uuid throws here.
	 */
	private static Hashtable<String, FileNode> convertToHashtable(
			ArrayList<FileNode> nodes) {
		Hashtable<String, FileNode> ht = new Hashtable<String, FileNode>();
		for (int i = 0; i < nodes.size(); i++) {
			ht.put(nodes.get(i).getUuid(), nodes.get(i));
			LogUtility.debug("FileDatabaseManager", "compareServerTable",
					"hashtable:" + nodes.get(i).getName() + ",uuid:"
							+ nodes.get(i).getUuid());
		}
		return ht;
	}

	/**
	 * Returns server nodes first, in server order, each carrying the stored node or its own data
	 * and a sync state, followed by stored children that the server no longer lists. The size
	 * limit applies only to that second group. Any exception is printed and whatever was gathered
	 * up to that point is returned.
	 */
	public static ArrayList<FileNode> compareServerTable(
			ArrayList<FileNode> serverFileNodes, String uuid,
			String relativeFolderPath, int size) {
		int count = 0;
		ArrayList<FileNode> result = new ArrayList<FileNode>();

		try {
			// The saved sort key and direction, with their defaults, are handed to the child
			// query, but the row order is lost once the rows are put into the Hashtable below.
			int sortKey = CosaUtility.getIntVariable(FileConstant.SHARED_SORT_KEY, FileConstant.SORT_KEY_DEFAULT);
			int sortMethod = CosaUtility.getIntVariable(FileConstant.SHARED_SORT_METHOD, FileConstant.SORT_METHOD_DEFAULT);
			ArrayList<FileNode> previousNodes = FileDatabaseManager
					.getSubFileNodesByParentUuid(uuid, sortKey, sortMethod);

			// Stored children are indexed by uuid so each server node can be matched in one
			// lookup; matched entries are removed further down, so only stored-only nodes remain
			// for the second pass.
			Hashtable<String, FileNode> previousTable = convertToHashtable(previousNodes);
			LogUtility.debug("FileDatabaseManager", "compareServerTable",
					"======previousNodes=======" + previousNodes.size());
			LogUtility.debug("FileDatabaseManager", "compareServerTable",
					"======serverFileNodes=======" + serverFileNodes.size());
			LogUtility.debug("FileDatabaseManager", "compareServerTable",
					"=======hX:start======" + serverFileNodes.size());

			LogUtility.debug("FileDatabaseManager", "compareServerTable",
					"=======hX:end======" + serverFileNodes.size());

			for (int i = 0; i < serverFileNodes.size(); i++) {

				FileNode node = serverFileNodes.get(i);
				LogUtility.debug("FileDatabaseManager", "compareServerTable",
						"name:" + node.getName() + ",uuid:" + node.getUuid());

				// A server node with no stored match is new locally and is tagged STATE_F, unless
				// the server already marks it STATE_ALREADY_DELETE, in which case that state is
				// kept.
				if (previousTable.get(node.getUuid()) == null) {

					if (node.getSync() != FileNode.STATE_ALREADY_DELETE) {
						node.setSync(FileNode.STATE_F);
						LogUtility.debug("FileDatabaseManager",
								"compareServerTable", "name:" + node.getName()
										+ ",sync:STATE_F");
					} else {
						LogUtility.debug("FileDatabaseManager",
								"compareServerTable",
								"name:" + node.getName()
										+ ",sync:STATE_ALREADY_DELETE");
					}
					// The parent uuid is forced to the folder being compared, so a later write
					// files the node under this folder whatever the server sent.
					node.setParentUuid(uuid);
					result.add(node);

				} else {
					// Unchanged hashcode and modified time keep the stored node, with its local
					// fields such as timestamps and favorite. Any difference sends the server node
					// onward as STATE_H_2 instead, with the stored favorite mark copied across.
					FileNode x = previousTable.get(node.getUuid());
					if (x.getHashcode() == node.getHashcode()) {
						// Modified dates are compared as millisecond values; a null date throws
						// here, which the outer catch turns into an early return of the partial
						// list.
						if (x.getModifiedDate().getTime() == node
								.getModifiedDate().getTime()) {
							// A stored node already marked STATE_ALREADY_DELETE keeps that mark
							// even though the server still lists it unchanged.
							if (x.getSync() != FileNode.STATE_ALREADY_DELETE) {
								x.setSync(FileNode.STATE_H_1);
								LogUtility.debug("FileDatabaseManager",
										"compareServerTable", "name: "
												+ x.getName()
												+ ",sync:STATE_H_1");
							}

							if (x.isFavorite()) {
								x.setFavorite(1);
							}

							x.setParentUuid(uuid);
							result.add(x);
						} else {
							node.setSync(FileNode.STATE_H_2);
							node.setParentUuid(uuid);

							// The incoming node replaces the stored one, so the local favorite
							// mark is copied onto it here or it would be lost on the next write.
							if (x.isFavorite()) {
								node.setFavorite(1);
							}

							result.add(node);
						}
					} else {
						node.setSync(FileNode.STATE_H_2);
						LogUtility.debug("FileDatabaseManager",
								"compareServerTable", "name:" + x.getName()
										+ ",sync:STATE_H_2");
						node.setParentUuid(uuid);

						if (x.isFavorite()) {
							node.setFavorite(1);
						}

						// When the hashcode differs and the stored entry is an existing regular
						// file, the file on disk is renamed to the server's name so the local copy
						// follows the new name.
						if ((x.getFile().exists()) && (!x.getFile().isDirectory())) {
							String parentPath = x.getFile().getParent();
							String name = node.getName();

							File newPath = new File(parentPath, name);
							// Both parents are resolved canonically so a name that climbs out of
							// the folder is not renamed; for parent /d/a, name b.txt resolves
							// under /d/a and is renamed, while ../b.txt resolves under /d and is
							// skipped.
							File parentDir = new File(parentPath).getCanonicalFile();
							File newParent = newPath.getCanonicalFile().getParentFile();

							if (parentDir.equals(newParent)) {
								x.getFile().renameTo(newPath);
							}

						}

						result.add(node);
					}
					// Removing the match leaves previousTable holding only stored nodes that this
					// server listing did not contain.
					previousTable.remove(node.getUuid());
				}
				count++;
			}

			// check previous data
			Enumeration<FileNode> elements = previousTable.elements();

			// Stored-only nodes are kept so they still show: one still waiting for upload keeps
			// STATE_NOT_UPLOAD_YET, and every other one is marked STATE_G.
			while (elements.hasMoreElements()) {
				FileNode x = elements.nextElement();

				if (x.getSync() == FileNode.STATE_NOT_UPLOAD_YET) {
					LogUtility.debug("FileDatabaseManager",
							"compareServerTable", "name:" + x.getName()
									+ ",sync:STATE_NOT_UPLOAD_YET");
				} else {
					x.setSync(FileNode.STATE_G);
					LogUtility.debug("FileDatabaseManager",
							"compareServerTable", "name:" + x.getName()
									+ ",sync:STATE_G");
				}

				x.setParentUuid(uuid);

				// Leftovers are added only while the list is below size; with size 10 and 8 server
				// nodes, just 2 of 3 leftovers are added, and with size 0 none are.
				if (result.size() < size) {
					result.add(x);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Collapses file records that share a relative path and name when compared case-insensitively.
	 * When more than one exists, rows in STATE_H_1 are deleted and the first match, read before
	 * the delete, is written back through replaceFileNode as STATE_H_1. A single match, or none,
	 * is left alone.
	 */
	public static void mergeFileNode(String relativeFolderPath, String name)
			throws ParseException {

		ArrayList<FileNode> nodes = getFileNodeByRelativePathAndNameInLowerCase(
				relativeFolderPath, name);

		if (nodes.size() > 1) {
			deleteFileNodeByRelativePathAndNameInLowerCase(relativeFolderPath,
					name, FileNode.STATE_H_1);
			replaceFileNode(nodes.get(0), FileNode.STATE_H_1);
		}
	}

	/**
	 * Rebuilds a folder's children from a server listing: every child row of uuid is deleted
	 * first, then each node from the JSON array is written with its own sync state. Because the
	 * delete runs first, a conversion error thrown afterwards leaves the folder with no child
	 * rows. True is returned whenever no exception escapes.
	 */
	public static boolean updateServerTable(String uuid, JSONArray arr)
			throws UnsupportedEncodingException, JSONException, ParseException {

		FileDatabaseManager.deleteAllFileNodeByParentUuid(uuid);

		ArrayList<FileNode> nodes = FileUtility.convertJSONArrayToArrayList(arr);

		for (int i = 0; i < nodes.size(); i++) {
			replaceFileNode(nodes.get(i));
		}

		return true;
	}

	/**
	 * Reads columns by position. The table's column order must match the 18 positions written by
	 * replaceFileNode and insertFileNode: 0 uuid, 1 description, 2 name, 3 size, 4 modified, 5
	 * url, 6 owner, 7 path, 8 type, 9 commit, 10 download timestamp, 11 hashcode, 12 local
	 * timestamp, 13 sync, 14 parent uuid, 15 favorite, 16 cosa parent uuid, 17 relative path.
	 */
	private static FileNode convertToObject(Cursor c) throws ParseException {
		// Cursor positions come from FileConstant, so this read order only has to agree with the
		// column list used by replaceFileNode and insertFileNode.
		String uuid = c.getString(FileConstant.FILE_COLUMN_UUID_INDEX);
		String description = c.getString(FileConstant.FILE_COLUMN_DESCRIPTION_INDEX);
		String name = c.getString(FileConstant.FILE_COLUMN_NAME_INDEX);
		long size = c.getLong(FileConstant.FILE_COLUMN_SIZE_INDEX);
		String modified = c.getString(FileConstant.FILE_COLUMN_MODIFIED_INDEX);
		String url = c.getString(FileConstant.FILE_COLUMN_URL_INDEX);
		String owner = c.getString(FileConstant.FILE_COLUMN_OWNER_INDEX);
		String path = c.getString(FileConstant.FILE_COLUMN_PATH_INDEX);
		int type = c.getInt(FileConstant.FILE_COLUMN_TYPE_INDEX);
		int commit = c.getInt(FileConstant.FILE_COLUMN_LOCAL_COMMIT_INDEX);
		long downloadTimestamp = c.getLong(FileConstant.FILE_COLUMN_LOCAL_DOWNLOAD_INDEX);
		int favorite = c.getInt(FileConstant.FILE_COLUMN_LOCAL_FAVORITE_INDEX);
		String hashcode = c.getString(FileConstant.FILE_COLUMN_LOCAL_HASHCODE_INDEX);
		long timestamp = c.getLong(FileConstant.FILE_COLUMN_LOCAL_TIMESTAMP_INDEX);
		int sync = c.getInt(FileConstant.FILE_COLUMN_LOCAL_SYNC_INDEX);
		String parentUuid = c.getString(FileConstant.FILE_COLUMN_PARENT_UUID_INDEX);
		String cosaParentUuid = c.getString(FileConstant.FILE_COLUMN_COSA_PARENT_UUID_INDEX);
		String relativeFolderPath = c.getString(FileConstant.FILE_COLUMN_RELATIVE_PATH_INDEX);
		// The local timestamp is formatted with millisecond precision only for this log line; the
		// node itself keeps the raw long value.
		LogUtility.debug("FileDatabaseManager", "convertToObject",
				"convert file data("
						+ name
						+ "/"
						+ hashcode
						+ "):"
						+ "uuid["
						+ parentUuid
						+ "/"
						+ uuid
						+ "],"
						+ "favorite["
						+ favorite
						+ "] "
						+ "type["
						+ type
						+ "],"
						+ "owner["
						+ owner
						+ "],"
						+ "size["
						+ size
						+ "],"
						+ "sync["
						+ sync
						+ "],"
						+ "local["
						+ timestamp
						+ "],"
						+ "relativeFolderPath:["
						+ relativeFolderPath
						+ "],"
						+ "path["
						+ path
						+ "],"
						+ "time["
						+ TimeUtility.convertDateToTimeStr(timestamp,
								"yyyy-MM-dd HH:mm:ss.SSS") + "]" + "modified["
						+ modified + "]");

		// The node is built from the uuid first, and every other stored column is then copied onto
		// it through setters.
		FileNode node = new FileNode(uuid);
		node.setDescription(description);
		node.setName(name);
		node.setType(type);
		node.setPath(path);
		node.setOwner(owner);
		node.setSize(size);
		node.setUrl(url);
		node.setModified(modified);
		node.setUrl(url);
		node.setOwner(owner);
		node.setPath(path);
		node.setFavorite(favorite);
		node.setSync(sync);
		node.setParentUuid(parentUuid);
		node.setDownloadTimestamp(downloadTimestamp);
		node.setLocalTimestamp(timestamp);
		node.setCosaParentUuid(cosaParentUuid);
		node.setRelativeFolderPath(relativeFolderPath);

		return node;
	}

	/**
	 * Matches file_path exactly, case-sensitively, for files and folders alike; rows with a longer
	 * path below it are not returned.
	 */
	public static ArrayList<FileNode> getFileNodesByPath(String path)
			throws Exception {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();

		// Each read takes a database from getCheckDatabase and hands it back with releaseDatabase
		// after closing the cursor; an exception from convertToObject leaves before either step
		// runs.
		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, "file_path=\""
				+ quoteDouble(path) + "\"", null, null, null, null);
		int i = 0;
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
			i++;
		}
		c.close();
		releaseDatabase(db);

		return nodes;

	}

	/**
	 * Returns every row in the table, with no filter and no ORDER BY.
	 */
	public static ArrayList<FileNode> getFileNodes() throws ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();

		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, null, null, null,
				null, null);
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * Gives 0 both when no row has this uuid and when any exception occurs; only the first
	 * matching row is read.
	 */
	public static long getLocalTimestampByUuid(String uuid) {
		long localTimestamp = 0;
		try {
			SQLiteDatabase db = getCheckDatabase();
			Cursor c = db.query("file_record", null, "file_uuid='"
					+ quoteSingle(uuid) + "'", null, null, null, null);
			if (c.moveToNext()) {
				FileNode node = convertToObject(c);
				localTimestamp = node.getLocaTimestamp();
			}
			c.close();
			releaseDatabase(db);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return localTimestamp;
	}

	/**
	 * Returns false only when executeSql throws; an update that touches no row still returns true.
	 */
	public static boolean setLocalTimestampByUuid(String uuid, long time) {

		String sql;
		boolean result = true;
		try {
			sql = "UPDATE file_record SET file_timestamp="
					+ String.valueOf(time) + " WHERE file_uuid='" + quoteSingle(uuid)
					+ "'";
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Like setLocalTimestampByUuid, a uuid with no row still yields true.
	 */
	public static boolean setSizeByUuid(String uuid, long size) {

		String sql;
		boolean result = true;
		try {
			sql = "UPDATE file_record SET file_size="
					+ String.valueOf(size) + " WHERE file_uuid='" + quoteSingle(uuid)
					+ "'";
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * The modified value is stored as text exactly as given, with only its single quotes doubled.
	 */
	public static boolean setModifiedByUuid(String uuid, String modified) {

		String sql;
		boolean result = true;
		try {
			sql = "UPDATE file_record SET file_modified"
					+ "='" + quoteSingle(modified) + "' WHERE file_uuid='" + quoteSingle(uuid)
					+ "'";
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * The state number is written into the SQL as a quoted literal, and every matching row is
	 * returned unordered.
	 */
	public static ArrayList<FileNode> getFileNodesBySyncState(int syncState)
			throws ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();

		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, "file_sync"
				+ "='" + String.valueOf(syncState) + "'", null, null, null, null);
		LogUtility.debug("FileDatabaseManager", "convertToObject",
				"=====================getFileNodesBySyncState:" + syncState);
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		LogUtility.debug("FileDatabaseManager", "convertToObject",
				"=====================getFileNodesBySyncState");
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * Matches rows whose favorite flag is 1 and whose sync column is anything other than 32.
	 */
	public static ArrayList<FileNode> getFileNodesByFavorite() throws Exception {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();

		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null,
				"file_favorite='1' AND file_sync!='32'", null, null, null, null);
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * The query joins file_path and file_name with no separator, so absPath must equal the two
	 * strings placed end to end; path /a/b/ with name c matches /a/b/c. Only folder rows (type 1)
	 * are returned.
	 */
	public static ArrayList<FileNode> getFolderNodeByAbsPath(String absPath)
			throws Exception {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();
		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, "file_path"
				+ "||file_name=\"" + quoteDouble(absPath) + "\" "
				+ " AND file_type='1'", null, null, null, null);
		int i = 0;
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
			i++;
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * Returns every row in file_record, files and folders alike, in an array sized from the cursor
	 * count before reading.
	 */
	public static FileNode[] getAllFolderNodes() throws Exception {
		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, null, null, null,
				null, null);
		FileNode[] nodes = new FileNode[c.getCount()];
		int i = 0;
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes[i] = node;
			i++;
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * Returns file rows (type 0) only, matching path and name exactly and case-sensitively.
	 */
	public static ArrayList<FileNode> getFileNodeByPathAndName(String path,
			String name) throws ParseException {
		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, "file_path"
				+ "=\"" + quoteDouble(path) + "\" AND file_name=\""
				+ quoteDouble(name) + "\" AND file_type='0'", null, null, null, null);
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();

		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);

		return nodes;

	}

	/**
	 * Matches file rows under one parent uuid by exact name; folders with that name are not
	 * returned.
	 */
	public static ArrayList<FileNode> getFileNodeByParentUuidAndName(
			String parentUuid, String name) throws ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();
		SQLiteDatabase db = getCheckDatabase();
		String selection = "file_parent_uuid='" + quoteSingle(parentUuid)
				+ "' AND file_name=\"" + quoteDouble(name) + "\" AND "
				+ "file_type='0'";
		Cursor c = db.query("file_record", null, selection, null,
				null, null, null);
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);
		return nodes;
	}

	/**
	 * The same lookup as getFileNodeByParentUuidAndName, except that both sides are lower-cased so
	 * README and readme match.
	 */
	public static ArrayList<FileNode> getFileNodeByParentUuidAndLowerCaseName(
			String parentUuid, String name) throws ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();
		SQLiteDatabase db = getCheckDatabase();
		String selection = "file_parent_uuid='" + quoteSingle(parentUuid)
				+ "' AND lower(file_name)=\""
				+ quoteDouble(name.toLowerCase()) + "\" AND file_type='0'";
		Cursor c = db.query("file_record", null, selection, null,
				null, null, null);
		// The cursor is tied to the activity returned by getCosaActivity, when there is one, and
		// released from it before it is closed below, so a restart does not requery it.
		Activity activity = CosaUtility.getCosaActivity();
		if (activity != null) {
			activity.startManagingCursor(c);
		}
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		if (activity != null) {
			activity.stopManagingCursor(c);
		}
		c.close();
		releaseDatabase(db);
		return nodes;
	}

	/**
	 * Folder counterpart of getFileNodeByParentUuidAndName: rows of type 1 with the exact name
	 * under the given parent.
	 */
	public static ArrayList<FileNode> getFolderNodeByParentUuidAndName(
			String uuid, String name) throws ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();
		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, "file_parent_uuid"
				+ "='" + quoteSingle(uuid) + "' AND file_name=\""
				+ quoteDouble(name) + "\" AND file_type='1'", null, null, null, null);
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	private static void releaseDatabase(SQLiteDatabase db) {
		DatabaseUtility.releaseDatabase(db);
	}

	/**
	 * These wrappers pass straight to DatabaseUtility; each getCheckDatabase here is matched by
	 * one releaseDatabase after the cursor is closed.
	 */
	private static SQLiteDatabase getCheckDatabase() {
		return DatabaseUtility.getCheckDatabase();
	}

	private static SQLiteDatabase getCheckDatabase(int mode) {
		return DatabaseUtility.getCheckDatabase(mode);
	}

	/**
	 * Case-insensitive folder lookup: the name is lower-cased in Java, and file_name in SQL,
	 * before they are compared.
	 */
	public static ArrayList<FileNode> getFolderNodeByParentUuidAndLowerCaseName(
			String uuid, String name) throws ParseException {
		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, "file_parent_uuid"
				+ "='" + quoteSingle(uuid) + "' AND lower(file_name)=\""
				+ quoteDouble(name.toLowerCase()) + "\" AND file_type='1'",
				null, null, null, null);
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();

		int i = 0;
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
			i++;
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * Substring search on file rows: the name is wrapped in %...%, so ab matches xab.txt, and any
	 * % or _ inside the name also acts as a LIKE wildcard.
	 */
	public static ArrayList<FileNode> searchFileNodesByName(String name)
			throws Exception {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();

		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, "file_name"
				+ " like '%" + quoteSingle(name) + "%' AND file_type='0'",
				null, null, null, null);

		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * Exact, case-sensitive match on file_path and file_name, limited to folders.
	 */
	public static ArrayList<FileNode> getFolderNodeByPathAndName(String path,
			String name) throws Exception {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();

		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, "file_path"
				+ "=\"" + quoteDouble(path) + "\" AND file_name=\""
				+ quoteDouble(name) + "\" AND file_type='1'", null, null, null, null);

		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * Relative path and name are both compared in lower case, for folder rows only.
	 */
	public static ArrayList<FileNode> getFolderNodeByRelativePathAndNameInLowerCase(
			String relativeFolderPath, String name) throws ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();

		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, "lower("
				+ "file_relative_path)=\""
				+ quoteDouble(relativeFolderPath.toLowerCase()) + "\" AND lower("
				+ "file_name)=\"" + quoteDouble(name.toLowerCase()) + "\" AND "
				+ "file_type='1'", null,
				null, null, null);

		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * Exact-case folder lookup by relative path and name.
	 */
	public static ArrayList<FileNode> getFolderNodeByRelativePathAndName(
			String relativeFolderPath, String name) throws ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();

		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null,
				"file_relative_path=\"" + quoteDouble(relativeFolderPath)
						+ "\" AND file_name=\"" + quoteDouble(name)
						+ "\" AND file_type='1'", null, null, null, null);

		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * Exact-case file lookup by relative path and name; mergeFileNode and others use the
	 * lower-case variant instead.
	 */
	public static ArrayList<FileNode> getFileNodeByRelativePathAndName(
			String relativeFolderPath, String name) throws ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();

		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null,
				"file_relative_path=\"" + quoteDouble(relativeFolderPath)
						+ "\" AND file_name=\"" + quoteDouble(name)
						+ "\" AND file_type='0'", null, null, null, null);

		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * Deletes only file rows whose relative path and name match case-insensitively and whose sync
	 * column equals sync; rows in other states stay. mergeFileNode relies on this to drop
	 * duplicates in a single state.
	 */
	public static void deleteFileNodeByRelativePathAndNameInLowerCase(
			String relativeFolderPath, String name, int sync) {
		String sql = "DELETE FROM file_record WHERE "
				+ "lower(file_relative_path)=\""
				+ quoteDouble(relativeFolderPath.toLowerCase()) + "\" AND lower("
				+ "file_name)=\"" + quoteDouble(name.toLowerCase()) + "\""
				+ " AND file_sync=" + sync + " AND "
				+ "file_type='0'";

		DatabaseUtility.executeSql(sql);
	}

	/**
	 * Selects matches with the exact-case getFileNodeByRelativePathAndName, then passes each uuid
	 * to deleteFileNodeByUuidRecursively, which works on rows whose parent is that uuid.
	 */
	public static void deleteFileNodeByRelativePathAndNameInLowerCase(
			String relativeFolderPath, String name) throws Exception {
		ArrayList<FileNode> nodes = getFileNodeByRelativePathAndName(
				relativeFolderPath, name);

		for (int i = 0; i < nodes.size(); i++) {
			LogUtility.debug("DELETE_DIR",
					"FileDatabaseManager.1253:deleteFileNodeByUuidRecursively",
					"File:" + nodes.get(i).getFile().getName());

			deleteFileNodeByUuidRecursively(nodes.get(i).getUuid());
		}
	}

	/**
	 * Lower-cases both arguments in Java and both columns in SQL, so Docs/Readme.TXT and
	 * docs/readme.txt name the same file row.
	 */
	public static ArrayList<FileNode> getFileNodeByRelativePathAndNameInLowerCase(
			String relativeFolderPath, String name) throws ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();
		SQLiteDatabase db = getCheckDatabase();
		String selection = "lower(file_relative_path)=\""
				+ quoteDouble(relativeFolderPath.toLowerCase()) + "\" " + "AND lower("
				+ "file_name)=\"" + quoteDouble(name.toLowerCase()) + "\" AND "
				+ "file_type='0'";

		Cursor c = db.query("file_record", null, selection, null,
				null, null, null);
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);
		return nodes;
	}

	/**
	 * Counts all rows with this exact file_path by running the full query and taking the cursor
	 * count.
	 */
	public static int getFileNodesCountByPath(String path) {
		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, "file_path"
				+ "=\"" + quoteDouble(path) + "\"", null, null, null, null);
		int count = c.getCount();
		c.close();
		releaseDatabase(db);
		return count;
	}

	/**
	 * The account's own uuid has no row, so a blank FileNode is returned for it without a query.
	 * Any other uuid returns the last matching row, or null when none exists. A null uuid throws
	 * at equals.
	 */
	public static FileNode getFileNodeByUuid(String uuid) throws ParseException {
		FileNode node = null;

		if (uuid.equals(AccountManager.getUuid())) {
			node = new FileNode();
		} else {
			SQLiteDatabase db = getCheckDatabase();
			Cursor c = db.query("file_record", null, "file_uuid"
					+ "='" + quoteSingle(uuid) + "'", null, null, null, null);
			LogUtility.debug("FileDatabaseManager", "getFileNodeByUuid",
					"uuid:" + uuid);
			LogUtility.debug("FileDatabaseManager", "getFileNodeByUuid",
					"uuid size:" + c.getCount());

			if (c.getCount() > 0) {

				while (c.moveToNext()) {
					node = convertToObject(c);
				}
			}
			c.close();
			releaseDatabase(db);
		}
		return node;
	}

	/**
	 * Total number of rows in file_record, files and folders together.
	 */
	public static int getSize() {
		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, null, null, null, null,
				null);
		int size = c.getCount();
		c.close();
		releaseDatabase(db);
		return size;
	}

	/**
	 * Passes 0 for both the sort key and the direction; if 0 equals none of the sort keys, no
	 * ORDER BY is applied.
	 */
	public static ArrayList<FileNode> getSubFileNodesByParentUuid(String uuid)
			throws ParseException {
		return getSubFileNodesByParentUuid(uuid, 0, 0);
	}

	/**
	 * A sort value that matches none of the three keys leaves sortClause empty, which
	 * SQLiteDatabase.query treats as no ORDER BY. Any direction other than SORT_METHOD_ASC takes
	 * the DESC branch.
	 */
	public static ArrayList<FileNode> getSubFileNodesByParentUuid(String uuid,
			int sort, int asc) throws ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();
		String sortClause = "";

		if (sort == FileConstant.SORT_KEY_FILE_NAME) {
			if (asc == FileConstant.SORT_METHOD_ASC) {
				sortClause = "file_name,file_type ASC";
			} else {
				sortClause = "file_name,file_type DESC";
			}
		} else if (sort == FileConstant.SORT_KEY_FILE_SIZE) {
			if (asc == FileConstant.SORT_METHOD_ASC) {
				sortClause = "file_size,file_type ASC";
			} else {
				sortClause = "file_size,file_type DESC";
			}
		} else if (sort == FileConstant.SORT_KEY_MODIFIED_TIME) {
			if (asc == FileConstant.SORT_METHOD_ASC) {
				sortClause = "file_modified,file_type ASC";
			} else {
				sortClause = "file_modified,file_type DESC";
			}
		}

		// Children are found only through file_parent_uuid, so a child whose parent uuid was never
		// written under this folder does not appear here.
		String selection = "file_parent_uuid='" + quoteSingle(uuid) + "'";

		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, selection, null, null,
				null, sortClause);

		int i = 0;
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			node.setParentUuid(uuid);

			i++;
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	public static ArrayList<FileNode> getSubFileNodesByParentUuidExceptSyncStateAlreadyDelete(
			String uuid) throws ParseException {
		return getSubFileNodesByParentUuidExceptSyncStateAlreadyDelete(uuid, 0,
				0);
	}

	/**
	 * The same listing and sort rules as getSubFileNodesByParentUuid, except that rows in
	 * STATE_ALREADY_DELETE are left out.
	 */
	public static ArrayList<FileNode> getSubFileNodesByParentUuidExceptSyncStateAlreadyDelete(
			String uuid, int sort, int asc) throws ParseException {
		ArrayList<FileNode> nodes = new ArrayList<FileNode>();
		String sortClause = "";

		if (sort == FileConstant.SORT_KEY_FILE_NAME) {
			if (asc == FileConstant.SORT_METHOD_ASC) {
				sortClause = "file_name,file_type ASC";
			} else {
				sortClause = "file_name,file_type DESC";
			}
		} else if (sort == FileConstant.SORT_KEY_FILE_SIZE) {
			if (asc == FileConstant.SORT_METHOD_ASC) {
				sortClause = "file_size,file_type ASC";
			} else {
				sortClause = "file_size,file_type DESC";
			}
		} else if (sort == FileConstant.SORT_KEY_MODIFIED_TIME) {
			if (asc == FileConstant.SORT_METHOD_ASC) {
				sortClause = "file_modified,file_type ASC";
			} else {
				sortClause = "file_modified,file_type DESC";
			}
		}

		// The state is written in unquoted, so it is compared as a number.
		String selection = "file_parent_uuid='" + quoteSingle(uuid) + "' AND "
				+ "file_sync!=" + String.valueOf(FileNode.STATE_ALREADY_DELETE);

		SQLiteDatabase db = getCheckDatabase();

		Cursor c = db.query("file_record", null, selection, null, null,
				null, sortClause);

		int i = 0;
		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			node.setParentUuid(uuid);
			i++;
			nodes.add(node);
		}
		c.close();
		releaseDatabase(db);

		return nodes;
	}

	/**
	 * Lists child folders that are not in STATE_ALREADY_DELETE; when owner is true, only folders
	 * whose owner column equals the signed-in user name are included.
	 */
	public static ArrayList<FileNode> getSubFolderNodesByParentUuid(
			String uuid, boolean owner) throws Exception {
		String selection;

		if (owner) {
			selection = "file_parent_uuid='" + quoteSingle(uuid) + "' AND "
					+ "file_type='1' AND file_owner='"
					+ quoteSingle(AccountManager.getUserName()) + "' AND file_sync"
					+ "!=" + String.valueOf(FileNode.STATE_ALREADY_DELETE);
		} else {
			selection = "file_parent_uuid='" + quoteSingle(uuid) + "' AND "
					+ "file_type='1' AND file_sync!="
					+ String.valueOf(FileNode.STATE_ALREADY_DELETE);
		}

		SQLiteDatabase db = getCheckDatabase();
		Cursor c = db.query("file_record", null, selection, null, null,
				null, null);

		ArrayList<FileNode> nodes = new ArrayList<FileNode>();
		int i = 0;

		while (c.moveToNext()) {
			FileNode node = convertToObject(c);
			node.setParentUuid(uuid);
			nodes.add(node);
			i++;
		}
		c.close();
		releaseDatabase(db);

		return nodes;

	}

	/**
	 * Sets the local and download timestamps to the same value, recording the time the file was
	 * fetched.
	 */
	public static boolean downloadFileNodeByUuid(String uuid,
			long downloadTimestamp) {
		String sql;
		boolean result = true;
		try {
			sql = "UPDATE file_record SET file_timestamp"
					+ "=" + String.valueOf(downloadTimestamp) + ", "
					+ "file_download=" + String.valueOf(downloadTimestamp)
					+ " WHERE file_uuid='" + quoteSingle(uuid) + "'";
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;

	}

	/**
	 * Replaces only the sync column of the row with this uuid; false means executeSql threw.
	 */
	public static boolean updateSyncFileNodeByUuid(String uuid, int sync) {
		String sql;
		boolean result = true;
		try {
			sql = "UPDATE file_record SET file_sync"
					+ "=" + String.valueOf(sync) + " WHERE file_uuid"
					+ "='" + quoteSingle(uuid) + "'";
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Sets the favorite flag to 1; getFileNodesByFavorite reads this flag back.
	 */
	public static boolean addFileNodeToFavorite(String uuid) {
		String sql;
		boolean result = true;
		try {
			sql = "UPDATE file_record SET file_favorite"
					+ "=1 WHERE file_uuid='" + quoteSingle(uuid) + "'";
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Clears the favorite flag to 0 for the row with this uuid.
	 */
	public static boolean removeFileNodeFromFavorite(String uuid) {
		String sql;
		boolean result = true;
		try {
			sql = "UPDATE file_record SET file_favorite"
					+ "=0 WHERE file_uuid='" + quoteSingle(uuid) + "'";
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Has no catch, so an exception from executeSql reaches the caller; otherwise the method
	 * returns true even when no row matched.
	 */
	public static boolean updateFileNodeRelativePathByUuid(String uuid,
			String relativeFolderPath) {
		String sql;

		sql = "UPDATE file_record SET "
				+ "file_relative_path=\"" + quoteDouble(relativeFolderPath)
				+ "\" WHERE file_uuid='" + quoteSingle(uuid) + "'";

		DatabaseUtility.executeSql(sql);

		return true;
	}

	/**
	 * Renames the row, then reads it back through getFileNodeByUuid, which yields null when no row
	 * has this uuid.
	 */
	public static FileNode updateFileNodeNameByUuid(String uuid, String name)
			throws ParseException {
		String sql;
		sql = "UPDATE file_record SET file_name"
				+ "=\"" + quoteDouble(name) + "\" WHERE file_uuid='" + quoteSingle(uuid)
				+ "'";

		DatabaseUtility.executeSql(sql);

		return getFileNodeByUuid(uuid);
	}

	/**
	 * Assigns a uuid to the row found by relative path and exact name, whatever its type.
	 */
	public static FileNode updateFileNodeUuidByRelativePathAndName(
			String relativeFolderPath, String name, String uuid)
			throws ParseException {
		String sql;
		sql = "UPDATE file_record SET file_uuid"
				+ "='" + quoteSingle(uuid) + "' WHERE file_relative_path"
				+ "='" + quoteSingle(relativeFolderPath) + "' AND file_name"
				+ "='" + quoteSingle(name) + "'";

		try {
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			// If the update throws, the record already holding the new uuid is deleted through
			// deleteFileNodeByUuid, which also clears its child rows and its file on disk. The
			// lookup below then reads whatever remains.
			e.printStackTrace();
			deleteFileNodeByUuid(uuid);
		}
		return getFileNodeByUuid(uuid);
	}

	/**
	 * Sets the sync state of rows matched by exact relative path and name; errors are printed and
	 * not reported to the caller.
	 */
	public static void updateFileNodeStateByRelativePathAndName(
			String relativeFolderPath, String name, int state)
			throws ParseException {

		String sql;
		sql = "UPDATE file_record SET file_sync"
				+ "='" + String.valueOf(state) + "' WHERE "
				+ "file_relative_path='" + quoteSingle(relativeFolderPath)
				+ "' AND file_name='" + quoteSingle(name) + "'";

		try {
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves a record to a new uuid; child rows still point at oldUuid until
	 * updateFileNodeParentUuidByParentUuid moves them too.
	 */
	public static FileNode updateFileNodeUuidByUuid(String oldUuid,
			String newUuid) throws ParseException {
		String sql;

		sql = "UPDATE file_record SET file_uuid"
				+ "='" + quoteSingle(newUuid) + "' WHERE file_uuid='" + quoteSingle(oldUuid)
				+ "'";
		try {
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			// When the update throws, the record under oldUuid is deleted along with its children
			// and its file on disk.
			deleteFileNodeByUuid(oldUuid);
		}
		return getFileNodeByUuid(newUuid);
	}

	/**
	 * Re-parents every row that points at oldParentUuid in one statement, leaving the rows below
	 * them untouched.
	 */
	public static void updateFileNodeParentUuidByParentUuid(String oldParentUuid,
			String newParentUuid) throws ParseException {
		String sql;

		sql = "UPDATE file_record SET file_parent_uuid"
				+ "='" + quoteSingle(newParentUuid) + "' WHERE file_parent_uuid='"
				+ quoteSingle(oldParentUuid) + "'";
		LogUtility.debug("sql", "updateFileNodeParentUuidByParentUuid", "sql:"
				+ sql);

		try {
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves one record under a new parent; a failed update deletes the record through
	 * deleteFileNodeByUuid, disk contents included.
	 */
	public static FileNode updateParentUuidByUuid(String uuid,
			String newParentUuid) throws ParseException {
		String sql;

		sql = "UPDATE file_record SET file_parent_uuid"
				+ "='" + quoteSingle(newParentUuid) + "' WHERE file_uuid='" + quoteSingle(uuid)
				+ "'";

		try {
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			deleteFileNodeByUuid(uuid);
		}
		return getFileNodeByUuid(uuid);
	}

	/**
	 * The hashcode argument is matched against file_uuid, so it is the row's current key. That row
	 * takes the node's uuid, name, url, size, modified time, timestamp, description, sync and
	 * relative path. The second statement then moves child rows from the old key to the new uuid.
	 * The two statements run separately, so if the second one throws, the first change stays.
	 */
	public static boolean updateSyncFileNodeByUuid(String hashcode, FileNode node) {

		String sql;
		boolean result = true;
		try {
			sql = "UPDATE file_record SET file_uuid"
					+ "='" + quoteSingle(node.getUuid()) + "',file_name=\""
					+ quoteDouble(node.getName()) + "\",file_url='"
					+ quoteSingle(node.getDownloadUrl()) + "',file_size='"
					+ node.getSize() + "',file_modified='"
					+ quoteSingle(node.getModified()) + "',file_timestamp='"
					+ node.getLocaTimestamp() + "',file_description='"
					+ quoteSingle(node.getDescription()) + "',file_sync="
					+ node.getSync() + ",file_relative_path"
					+ "=\"" + quoteDouble(node.getRelativeFolderPath()) + "\" " + "WHERE "
					+ "file_uuid='" + quoteSingle(hashcode) + "'";

			DatabaseUtility.executeSql(sql);

			sql = "UPDATE file_record SET "
					+ "file_parent_uuid='" + quoteSingle(node.getUuid()) + "' " + "WHERE "
					+ "file_parent_uuid='" + quoteSingle(hashcode) + "'";
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * The WHERE uses the node's own uuid, so the uuid is not changed; only name, url, size,
	 * modified time and description are rewritten, and sync, favorite and parent stay as stored.
	 */
	public static boolean updateFileNode(FileNode node) {
		boolean result = true;
		String sql;
		try {
			sql = "UPDATE file_record SET file_uuid"
					+ "='" + quoteSingle(node.getUuid()) + "',file_name=\""
					+ quoteDouble(node.getName()) + "\",file_url=\""
					+ quoteDouble(node.getDownloadUrl()) + "\",file_size='"
					+ node.getSize() + "',file_modified='"
					+ quoteSingle(node.getModified()) + "',file_description=\""
					+ quoteDouble(node.getDescription()) + "\" " + "WHERE file_uuid"
					+ "='" + quoteSingle(node.getUuid()) + "'";

			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Writes the node using the sync state it already carries.
	 */
	public static boolean replaceFileNode(FileNode node) {
		return replaceFileNode(node, node.getSync());

	}

	/**
	 * Fills the 18 values in the positions that convertToObject reads. The commit flag is always 1
	 * and the download timestamp always 0, and the path is taken in REMOTE_MODE. Every value
	 * except the parent uuid goes through String.valueOf, so a null field is stored as the text
	 * null. syncState overrides whatever state the node carries.
	 */
	public static boolean replaceFileNode(FileNode node, int syncState) {
		boolean result = true;

		try {
			String[] columns = FileConstant.insertColumn;
			String[] insertValues = new String[18];

			insertValues[FileConstant.FILE_COLUMN_UUID_INDEX] = String.valueOf(node.getUuid());
			insertValues[FileConstant.FILE_COLUMN_DESCRIPTION_INDEX] = String.valueOf(node.getDescription());
			insertValues[FileConstant.FILE_COLUMN_NAME_INDEX] = String.valueOf(node.getName());
			insertValues[FileConstant.FILE_COLUMN_SIZE_INDEX] = String.valueOf(node.getSize());
			insertValues[FileConstant.FILE_COLUMN_MODIFIED_INDEX] = String.valueOf(node.getModified());
			insertValues[FileConstant.FILE_COLUMN_URL_INDEX] = String.valueOf(node.getUrl());
			insertValues[FileConstant.FILE_COLUMN_OWNER_INDEX] = String.valueOf(node.getOwner());
			insertValues[FileConstant.FILE_COLUMN_PATH_INDEX] = String.valueOf(node.getPath(FileNode.REMOTE_MODE));
			insertValues[FileConstant.FILE_COLUMN_TYPE_INDEX] = String.valueOf(node.getType());
			insertValues[FileConstant.FILE_COLUMN_LOCAL_COMMIT_INDEX] = String.valueOf(1);
			insertValues[FileConstant.FILE_COLUMN_LOCAL_DOWNLOAD_INDEX] = String.valueOf(0);
			insertValues[FileConstant.FILE_COLUMN_LOCAL_HASHCODE_INDEX] = String.valueOf(node.getHashcode(2));
			insertValues[FileConstant.FILE_COLUMN_LOCAL_TIMESTAMP_INDEX] = String.valueOf(node.getLocaTimestamp());
			insertValues[FileConstant.FILE_COLUMN_LOCAL_SYNC_INDEX] = String.valueOf(syncState);
			insertValues[FileConstant.FILE_COLUMN_PARENT_UUID_INDEX] = node.getParentUuid();
			insertValues[FileConstant.FILE_COLUMN_LOCAL_FAVORITE_INDEX] = String.valueOf(node.getFavorite());
			insertValues[FileConstant.FILE_COLUMN_COSA_PARENT_UUID_INDEX] = String.valueOf(node.getCosaParentUuid());
			insertValues[FileConstant.FILE_COLUMN_RELATIVE_PATH_INDEX] = String.valueOf(node.getRelativeFolderPath());

			// The statement text comes from DatabaseUtility.getReplaceSQL, built from
			// FileConstant.insertColumn and these values.
			String sql = DatabaseUtility.getReplaceSQL("file_record", columns, insertValues);

			LogUtility.debug("FileDatabaseManager", "replaceFileNode", sql);
			DatabaseUtility.executeSql(sql);

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Sets the commit flag to 1, so removeUncommitFileNodesByPath will leave this row alone.
	 */
	public static boolean commitFileNode(String uuid) {
		String sql;
		boolean result = true;
		try {
			sql = "UPDATE file_record SET file_commit"
					+ "=1 WHERE file_uuid='" + quoteSingle(uuid) + "'";
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Walks down from uuid: file children are removed through deleteFileNodeByUuid, and folder
	 * children are emptied first and then removed themselves. The row for uuid itself is not
	 * deleted here. deleteFileNodeByUuid runs this walk again on each child, and that second pass
	 * finds nothing left. Children of any other type stay.
	 */
	public static void deleteFileNodeByUuidRecursively(String uuid) throws ParseException {
		ArrayList<FileNode> nodes = getSubFileNodesByParentUuid(uuid);

		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i).getType() == FileNode.TYPE_FILE) {
				deleteFileNodeByUuid(nodes.get(i).getUuid());
				LogUtility.debug("DELETE_DIR",
						"FileDatabaseManager.2011", "File:"
								+ nodes.get(i).getFile().getName());
			} else if (nodes.get(i).getType() == FileNode.TYPE_FOLDER) {

				deleteFileNodeByUuidRecursively(nodes.get(i).getUuid());
				deleteFileNodeByUuid(nodes.get(i).getUuid());
				LogUtility.debug("DELETE_DIR",
						"FileDatabaseManager.2017", "File:"
								+ nodes.get(i).getFile().getName());
			}

		}

	}

	public static boolean deleteFileNodeByUuid(String uuid) {
		return deleteFileNodeByUuid(uuid, 0);
	}

	/**
	 * Order matters: children are cleared first, then the node is read while its row still exists,
	 * because its on-disk location comes from that row. Only then is the row deleted. Mode 0 also
	 * removes the file or folder on disk, while any other mode keeps it. When no row exists, the
	 * read gives null and mode 0 throws, so false is returned.
	 */
	public static boolean deleteFileNodeByUuid(String uuid, int mode) {

		boolean result = true;
		try {
			deleteFileNodeByUuidRecursively(uuid);
			FileNode deleteFileNode = getFileNodeByUuid(uuid);
			String sql = "DELETE FROM file_record WHERE "
					+ "file_uuid='" + quoteSingle(uuid) + "'";
			DatabaseUtility.executeSql(sql);

			if (mode == 0) {
				FileManager.deleteDir(deleteFileNode.getFile(), true);
			}
			LogUtility.debug("DELETE_DIR",
					"FileDatabaseManager.2042:deleteFileNodeByUuid", "File:"
							+ uuid);
			LogUtility.debug("FileDatabaseManager", "deleteFileNodeByUuid", uuid);

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;

	}

	/**
	 * Deletes every row with this parent and exact name, whatever its type, without touching child
	 * rows or disk.
	 */
	public static boolean deleteFileNameByParentUuid(String parentUuid,
			String name) {
		String sql;
		boolean result = true;
		try {
			sql = "DELETE FROM file_record WHERE "
					+ "file_parent_uuid='" + quoteSingle(parentUuid) + "' and "
					+ "file_name=\"" + quoteDouble(name) + "\"";
			LogUtility.debug("FileDatabaseManager", "deleteFileNameByParentUuid",
					sql);
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Deletes only the file on disk and leaves its record in the table; a uuid with no row gives
	 * null and throws at getFile.
	 */
	private static void deletePhysicalFileByUuid(String uuid)
			throws ParseException {
		FileNode f = FileDatabaseManager.getFileNodeByUuid(uuid);

		if (f.getFile().exists()) {
			f.getFile().delete();
			LogUtility.debug("DELETE_FILE", "FileDatabaseManager:deletePhysicalFileByUuid", "delete:" + f.getFile().getAbsolutePath() + ":" + f.getFile().getName());
		}
	}

	/**
	 * For each uuid, removes its descendants' records and, through deleteFileNodeByUuid's default
	 * mode, their files on disk; the record of the listed uuid itself stays.
	 */
	public static void deleteFileNodesByUuids(ArrayList<String> uuids)
			throws ParseException {
		LogUtility.debug("FileDatabaseManager", "deleteFileNodesByUuids",
				"size:" + uuids.size());

		for (int i = 0; i < uuids.size(); i++) {
			LogUtility.debug(
					"DELETE_DIR",
					"FileDatabaseManager.2096:deleteFileNodesByUuids",
					"File:" + uuids.get(i));
			deleteFileNodeByUuidRecursively(uuids.get(i));
		}
	}

	/**
	 * Removes rows whose file_path equals path exactly; rows with a longer path below it are kept.
	 */
	public static boolean deleteFileNodeByIncludePath(String path) {
		String sql;
		boolean result = true;
		try {
			sql = "DELETE FROM file_record WHERE "
					+ "file_path=\"" + quoteDouble(path) + "\"";
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Records a local file or folder as a new row. Any row with the same name under cosaParentUuid
	 * is removed first, so the insert does not leave a second copy, while the new row's parent
	 * column gets parentUuid. The path column holds the absolute path with the download root cut
	 * out. The owner column takes the signed-in user name, but the hashcode is built from the
	 * owner argument. The row starts as STATE_F, uncommitted-safe with commit 1, favorite 0 and
	 * the current time as local timestamp.
	 */
	public static boolean insertFileNode(String parentUuid, File f, String uuid,
			String owner, String cosaParentUuid, String relativeFolderPath) {
		boolean result = true;
		int type = FileNode.TYPE_FILE;
		try {
			if (f.isDirectory()) {
				type = FileNode.TYPE_FOLDER;
			}

			// remove the same file name from the same parent uuid
			deleteFileNameByParentUuid(cosaParentUuid, f.getName());

			String absPath = f.getPath();
			String prefixPath = AccountManager.getRoot(AccountManager.ROOT_DOWNLOAD).getAbsolutePath();
			// Every occurrence of the root path is removed, not only a leading one; with root
			// /sdcard/cosa, /sdcard/cosa/docs/a.txt gives /docs/a.txt.
			String relPath = absPath.replace(prefixPath, "");

			String[] values = new String[18];
			values[FileConstant.FILE_COLUMN_UUID_INDEX] = uuid;
			values[FileConstant.FILE_COLUMN_DESCRIPTION_INDEX] = "";
			values[FileConstant.FILE_COLUMN_NAME_INDEX] = f.getName();
			values[FileConstant.FILE_COLUMN_SIZE_INDEX] = String.valueOf(f.length());
			// The modified time is kept to whole seconds, and the same string feeds the hashcode
			// below, so the two stay consistent.
			values[FileConstant.FILE_COLUMN_MODIFIED_INDEX] = TimeUtility.convertDateToTimeStr(f.lastModified(), "yyyy-MM-dd HH:mm:ss");
			values[FileConstant.FILE_COLUMN_URL_INDEX] = "";
			values[FileConstant.FILE_COLUMN_OWNER_INDEX] = AccountManager.getUserName();
			values[FileConstant.FILE_COLUMN_PATH_INDEX] = relPath;
			values[FileConstant.FILE_COLUMN_TYPE_INDEX] = String.valueOf(type);
			values[FileConstant.FILE_COLUMN_LOCAL_COMMIT_INDEX] = String.valueOf(1);
			values[FileConstant.FILE_COLUMN_LOCAL_DOWNLOAD_INDEX] = String.valueOf(0);
			values[FileConstant.FILE_COLUMN_LOCAL_HASHCODE_INDEX] = String.valueOf(FileNode.getHashcode(type, f.getName(),
					f.length(),
					TimeUtility.convertDateToTimeStr(f.lastModified(), "yyyy-MM-dd HH:mm:ss"), owner));
			values[FileConstant.FILE_COLUMN_LOCAL_TIMESTAMP_INDEX] = String.valueOf(System.currentTimeMillis());
			values[FileConstant.FILE_COLUMN_LOCAL_SYNC_INDEX] = String.valueOf(FileNode.STATE_F);
			values[FileConstant.FILE_COLUMN_PARENT_UUID_INDEX] = parentUuid;
			values[FileConstant.FILE_COLUMN_LOCAL_FAVORITE_INDEX] = String.valueOf(0);
			values[FileConstant.FILE_COLUMN_COSA_PARENT_UUID_INDEX] = cosaParentUuid;
			values[FileConstant.FILE_COLUMN_RELATIVE_PATH_INDEX] = relativeFolderPath;

			String sql = DatabaseUtility.getInsertSQL("file_record", FileConstant.insertColumn,
					values);

			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Does the same delete as deleteFileNodeByIncludePath: rows whose file_path equals path
	 * exactly.
	 */
	public static boolean deleteFileNodeByCurrentPath(String path) {
		String sql;
		boolean result = true;
		try {
			sql = "DELETE FROM file_record WHERE "
					+ "file_path=\"" + quoteDouble(path) + "\"";

			DatabaseUtility.executeSql(sql);
			LogUtility.debug("FileDatabaseManager", "deleteFileNodeByCurrentPath",
					sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;

	}

	/**
	 * Removes only the direct children of uuid; rows further down still point at those removed
	 * parents.
	 */
	public static boolean deleteAllFileNodeByParentUuid(String uuid) {

		boolean result = true;
		String sql;
		try {
			sql = "DELETE FROM file_record WHERE "
					+ "file_parent_uuid='" + quoteSingle(uuid) + "'";

			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Deletes rows with commit 0 whose path starts with path. Because the pattern is path plus %,
	 * /a also matches /ab/x, and any % or _ in path acts as a wildcard. replaceFileNode,
	 * insertFileNode and commitFileNode set commit to 1, so rows not rewritten since the last
	 * reset are the ones removed.
	 */
	public static boolean removeUncommitFileNodesByPath(String path) {
		String sql;
		boolean result = true;
		try {
			sql = "DELETE FROM file_record WHERE "
					+ "file_commit=0 AND file_path LIKE ?";
			SQLiteDatabase db = getCheckDatabase();
			// The path goes in as a bound argument rather than being joined into the SQL text, so
			// no quote escaping is needed here.
			db.execSQL(sql, new Object[] { path + "%" });
			releaseDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Marks committed rows under the path prefix as uncommitted, the same LIKE prefix rule
	 * applying; rows written or committed afterwards return to 1, and the rest can then be removed
	 * with removeUncommitFileNodesByPath.
	 */
	public static boolean resetCommitFileNodesByPath(String path) {
		String sql;
		boolean result = true;
		try {
			sql = "UPDATE file_record SET file_commit"
					+ "=0 WHERE file_commit=1 AND "
					+ "file_path LIKE ?";
			SQLiteDatabase db = getCheckDatabase();
			db.execSQL(sql, new Object[] { path + "%" });
			releaseDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
