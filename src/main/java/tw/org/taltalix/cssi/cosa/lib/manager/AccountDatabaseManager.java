/*
 * Reads and writes user accounts in the "account_record" SQLite table as AccountNode objects, and
 * turns lists of nodes into maps. getAccounts borrows the database from DatabaseUtility, turns
 * each cursor row into a node through convertToObject, then closes the cursor and hands the
 * database back. insertAccountNode builds an INSERT statement from a node's three fields and runs
 * it, and reports failure as false rather than throwing.
 */
package tw.org.taltalix.cssi.cosa.lib.manager;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import tw.org.taltalix.cssi.cosa.lib.constant.AccountConstant;
import tw.org.taltalix.cssi.cosa.lib.object.AccountNode;
import tw.org.taltalix.cssi.cosa.lib.utility.DatabaseUtility;

/**
 * 管理使用者帳號的資料庫
 */
public class AccountDatabaseManager {
	public static ArrayList<AccountNode> getAvailableAccountNodesArrayList(){
		ArrayList<AccountNode> accounts = new ArrayList<AccountNode>();
		
		return accounts;
	}
	
	/**
	 * Produces one map per node, in the same order, each built by the node's own getHashMap with
	 * the given resources.
	 */
	public static ArrayList<HashMap<String, Object>> convertArrayListToHashMapArrayList(ArrayList<AccountNode> data, Resources res){
		ArrayList<HashMap<String, Object>> accounts = new ArrayList<HashMap<String, Object>>();
    	
    	// The null check is part of the loop condition, so a null list gives an empty result
    	// rather than a NullPointerException.
    	for( int i = 0; data != null && i < data.size(); i++ ) {
    		AccountNode node = data.get(i);
    		accounts.add(node.getHashMap(res));
		}
    	
    	return accounts;
	}
	
	@SuppressWarnings("unused")
	private static SQLiteDatabase getCheckDatabase(){
		return DatabaseUtility.getCheckDatabase();
	}
	
	@SuppressWarnings("unused")
	public static ArrayList<AccountNode> getAccounts()
		throws Exception{
		
		ArrayList<AccountNode> nodes = new ArrayList<AccountNode>();
		// Each database taken here is handed back through releaseDatabase after the cursor is
		// closed.
		SQLiteDatabase db = getCheckDatabase();
		
		// Every row of "account_record" becomes one node, in the order SQLite returns them.
		Cursor c = db.query("account_record", null, null, null, null, null, null);
		
		while ( c.moveToNext() ){
			AccountNode node = convertToObject( c );
			nodes.add( node );
		}
		// The cursor is closed before the database that produced it is released.
		c.close();
		releaseDatabase(db);
		
		return nodes;
	}
	
	@SuppressWarnings("unused")
	private static void releaseDatabase(SQLiteDatabase db){
		DatabaseUtility.releaseDatabase(db);
	}
	
	@SuppressWarnings("unused")
	private static AccountNode convertToObject(Cursor c)
		throws ParseException{
		// Columns are read by position, in the account table's order: index 0 is the user name, 1
		// the password, 2 the virtual folder. Reordering the table's columns changes which value
		// lands in each field.
		String userName = c.getString(0);
		String password = c.getString(1);
		String virtual = c.getString(2);
		
		AccountNode node = new AccountNode(userName);
		node.setPassword(password);
		node.setVirtualFolder(virtual);
		
		return node;
	}
	
	@SuppressWarnings("unused")
	public static boolean insertAccountNode( AccountNode node ){
		boolean success = true;
		
		try {
			String tableName = "account_record";
			// The order of the values must match AccountConstant.insertColumn position by
			// position, or each value is written into the wrong column.
			String values[] = {node.getUserName(), node.getPassword(), node.getVirtualFolder()};
			String sql = DatabaseUtility.getInsertSQL(tableName, 
				AccountConstant.insertColumn, 
				values);
			
			DatabaseUtility.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}
}
