/*
 * Manages one SQLite database for the app through static state: the instance constructor stores an
 * open helper, and the static getDatabase methods then lazily open and cache one write-mode handle
 * and one read-mode handle from it. The remaining static methods build SQL strings (INSERT,
 * REPLACE, clauses and table DDL) and run them on those cached handles. The constructor must run
 * before any call that opens a handle, since every handle comes from the helper it stores. initial
 * switches the database name and creates the file_record table, and dropAll and clearData remove
 * that table or its rows.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.Semaphore;

public class DatabaseUtility {

	private static String DB_PATH = "/data/data/tw.org.taltalix.cssi/databases/";
	/**
	 * Read when this class loads; initial may overwrite it, but the helper's file name keeps
	 * whatever value it held when OpenHelper was first loaded.
	 */
	private static String DB_NAME = CosaUtility.getDBName();

	public final static int WRITE_MODE = 0;
	public final static int READ_MODE = 1;

	/**
	 * One fair permit; releaseDatabase returns a permit to it.
	 */
	private final static Semaphore available = new Semaphore(1, true);
	private static int timeOut = 5;

	private static SQLiteDatabase writeDB = null;
	private static SQLiteDatabase readDB = null;
	private Context context;
	static OpenHelper openHelper;

	/**
	 * Drops only file_record, through the write handle; any exception is printed and reported as
	 * false.
	 */
	public static boolean dropAll() {
		boolean result = false;
		try {
			String sql = dropFileTable();
			getDatabase(WRITE_MODE).execSQL(sql);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Empties file_record but keeps its schema; returns false if opening the handle or the delete
	 * throws.
	 */
	public static boolean clearData() {
		boolean result = false;
		try {
			String sql = "DELETE FROM file_record";
			getDatabase(WRITE_MODE).execSQL(sql);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean initial(String dbName) {
		boolean result = false;
		try {
			// Changing the name here does not reopen or rename an existing helper's file.
			DB_NAME = dbName;
			LogUtility.debug("DatabaseUtility", "initial", dbName);
			String sql = createFileTable();

			// The DDL runs on the read-mode handle that getCheckDatabase returns by default.
			SQLiteDatabase db = getCheckDatabase();
			db.execSQL(sql);
			releaseDatabase(db);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * column and buffer are parallel arrays, and buffer must be at least as long as column. For
	 * example, table t with columns {a,b} and values {x,it's} gives: REPLACE INTO t  (a,b) VALUES
	 * ('x','it''s'). Only the values are escaped; table and column names are inserted as given.
	 */
	public static String getReplaceSQL(String table, String[] column,
			String[] buffer) {
		String sql = "";
		String columnBuffer = "";
		String valueBuffer = "";
		sql = "REPLACE INTO " + table + " ";
		for (int i = 0; i < column.length; i++) {
			if (i < column.length - 1) {
				columnBuffer = columnBuffer + column[i] + ",";
				valueBuffer = valueBuffer + quoteValue(buffer[i]) + ",";
			} else {
				columnBuffer = columnBuffer + column[i];
				valueBuffer = valueBuffer + quoteValue(buffer[i]);
			}
		}
		sql = sql + " (" + columnBuffer + ") VALUES (" + valueBuffer + ")";
		return sql;
	}

	public static String getInsertSQL(String table, String[] column,
			String[] buffer) {
		String sql = "";
		String columnBuffer = "";
		String valueBuffer = "";
		sql = "INSERT INTO " + table + " ";
		for (int i = 0; i < column.length; i++) {
			if (i < column.length - 1) {
				columnBuffer = columnBuffer + column[i] + ",";
				valueBuffer = valueBuffer + quoteValue(buffer[i]) + ",";
			} else {
				columnBuffer = columnBuffer + column[i];
				valueBuffer = valueBuffer + quoteValue(buffer[i]);
			}
		}
		sql = sql + " (" + columnBuffer + ") VALUES (" + valueBuffer + ")";
		return sql;
	}

	/**
	 * Wraps the value in single quotes and doubles any quotes inside it; a null value becomes the
	 * text 'null', not SQL NULL.
	 */
	private static String quoteValue(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		/**
		 * Static, so it is fixed once from DB_NAME when OpenHelper is first initialized, while
		 * TABLE_NAME is read again for each new helper.
		 */
		private static String DATABASE_NAME = DB_NAME + ".db";
		private String TABLE_NAME = DB_NAME;
		private static final int DATABASE_VERSION = 3;

		public OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v("sqllite", "on create start");
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ "(id INTEGER PRIMARY KEY, name TEXT)";
			Log.v("sqllite", sql);
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
			Log.v("sqllite", sql);
			db.execSQL(sql);
			onCreate(db);
		}
	}

	public static void dropTable(String sql) {
		getDatabase(WRITE_MODE).execSQL(sql);
	}

	/**
	 * If execSQL throws, the exception propagates and releaseDatabase is not reached.
	 */
	public static void executeSql(String sqlString) throws SQLiteConstraintException {
		SQLiteDatabase db = getCheckDatabase();
		db.execSQL(sqlString);
		releaseDatabase(db);
	}

	public static void releaseDatabase(SQLiteDatabase db) {
		available.release();
	}

	public DatabaseUtility(Context context) {
		this.context = context;
		Log.v("sqllite", "database initial");
		// Overwrites the shared static helper, but handles that are already cached keep coming
		// from the previous helper.
		openHelper = new OpenHelper(this.context);
	}

	public static SQLiteDatabase getCheckDatabase() {
		return getCheckDatabase(READ_MODE);
	}

	public static SQLiteDatabase getCheckDatabase(int mode) {
		// Busy-wait until any running transaction on the cached handle ends
		if (mode == WRITE_MODE) {
			if (writeDB != null)
				while (writeDB.inTransaction())
					;
		} else {
			if (readDB != null)
				while (readDB.inTransaction())
					;
		}
		SQLiteDatabase db = getDatabase(mode);

		return db;
	}

	public static void checkTableName(String tablename, String sql) {
		String checkSql = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
		// Checks for the table on the read handle and runs the given SQL on the write handle only
		// when no row matches.
		Cursor c = getDatabase().rawQuery(checkSql, new String[] { tablename });
		int size = c.getCount();
		c.close();
		if (size == 0)
			getDatabase(WRITE_MODE).execSQL(sql);
	}

	// Lazily opens and caches one writable and one readable handle
	public static synchronized SQLiteDatabase getDatabase(int mode) {
		// Synchronized so two threads cannot both see a null cache and open two handles for the
		// same mode.
		String DB_FULL_PATH = DB_PATH + DB_NAME;

		if (mode == WRITE_MODE) {
			if (writeDB == null) {
				writeDB = openHelper.getWritableDatabase();
			}
			return writeDB;
		} else {
			if (readDB == null) {
				readDB = openHelper.getReadableDatabase();
			}
			return readDB;
		}
	}

	public static synchronized SQLiteDatabase getDatabase() {
		return getDatabase(READ_MODE);
	}

	/**
	 * Joins column/value pairs. For example, sets {a,b}, datas {1,2}, symbol "=", and delimiter "
	 * AND " give a='1' AND b='2'. datas must be at least as long as sets.
	 */
	public static String createClause(String[] sets, String[] datas,
			String symbol, String delemiter) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sets.length; i++) {
			sb.append(sets[i]);
			sb.append(symbol);
			sb.append(quoteValue(datas[i]));
			if (i != (sets.length - 1))
				sb.append(delemiter);
		}
		return sb.toString();
	}

	/**
	 * Same columns as file_record, except that file_download is BIGINT and file_relative_path is
	 * TEXT.
	 */
	public static String createServerFileTable() {
		String sql = "CREATE TABLE IF NOT EXISTS server_file_record (";
		sql += "file_uuid VARCHAR(200) PRIMARY KEY, ";
		sql += "file_description TEXT, ";
		sql += "file_name VARCHAR(200), ";
		sql += "file_size INT, ";
		sql += "file_modified VARCHAR(200), ";
		sql += "file_url VARCHAR(200), ";
		sql += "file_owner VARCHAR(200), ";
		sql += "file_path VARCHAR(200),";
		sql += "file_type VARCHAR(200),";
		sql += "file_commit INT,";
		sql += "file_download BIGINT,";
		sql += "file_hashcode TEXT,";
		sql += "file_timestamp BIGINT,";
		sql += "file_sync INT,";
		sql += "file_parent_uuid VARCHAR(200),";
		sql += "file_favorite INT,";
		sql += "file_cosa_parent_uuid VARCHAR(200),";
		sql += "file_relative_path TEXT";
		sql += ");";
		return sql;
	}

	public static String createFileTable() {
		String sql = "CREATE TABLE IF NOT EXISTS file_record (";
		sql += "file_uuid VARCHAR(200) PRIMARY KEY, ";
		sql += "file_description TEXT, ";
		sql += "file_name VARCHAR(200), ";
		sql += "file_size INT, ";
		sql += "file_modified VARCHAR(200), ";
		sql += "file_url VARCHAR(200), ";
		sql += "file_owner VARCHAR(200), ";
		sql += "file_path VARCHAR(200),";
		sql += "file_type VARCHAR(200),";
		sql += "file_commit INT,";
		sql += "file_download INT,";
		sql += "file_hashcode TEXT,";
		sql += "file_timestamp BIGINT,";
		sql += "file_sync INT,";
		sql += "file_parent_uuid VARCHAR(200),";
		sql += "file_favorite INT,";
		sql += "file_cosa_parent_uuid VARCHAR(200),";
		sql += "file_relative_path VARCHAR(200)";
		sql += ");";
		return sql;
	}

	public static String createAccountTable() {
		String sql = "CREATE TABLE IF NOT EXISTS account_record (";
		sql += "account_username VARCHAR(200) PRIMARY KEY, ";
		sql += "account_password VARCHAR(200), ";
		sql += "account_virtual_folder Text";
		sql += ");";
		return sql;
	}

	public static String dropFileTable() {
		String sql = "DROP TABLE IF EXISTS file_record";
		return sql;
	}

	public static String dropAccountTable() {
		String sql = "DROP TABLE IF EXISTS account_record";
		return sql;
	}

	public static String dropServerFileTable() {
		String sql = "DROP TABLE IF EXISTS server_file_record";
		return sql;
	}
}
