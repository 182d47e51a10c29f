/*
 * Turns org.json data into UserNode and GroupNode objects. The two array converters walk a
 * JSONArray and call the single-object converters for each element, while the two member methods
 * skip entries whose user name matches the current account from AccountManager or the literal
 * administrator. Missing fields surface as JSONException, and elements of the wrong type as
 * ClassCastException.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.GroupNode;
import tw.org.taltalix.cssi.cosa.lib.object.UserNode;

public class UserUtility {
	
	public static ArrayList<UserNode> convertJSONArrayToUserNodesExceptOwnerAndAdmin(JSONArray arr) throws JSONException, UnsupportedEncodingException{
		ArrayList<UserNode> userNodes = new ArrayList<UserNode>();
		for(int i=0; i <arr.length(); i++){
			JSONObject json = (JSONObject) arr.get(i);
			// The current name is URL-encoded as UTF-8 before comparing, because the JSON holds
			// names still encoded; a name such as a b becomes a+b on both sides.
			if(!json.getString("userName").equals(URLEncoder.encode(AccountManager.getUserName(),"utf-8")) &&
					!json.getString("userName").equals("administrator")){
				userNodes.add(convertJSONtoUserNode(json));
			}
		}
		return userNodes;
	}
	
	public static ArrayList<GroupNode> convertJSONArrayToGroupNodes(JSONArray arr) throws JSONException{
		ArrayList<GroupNode> groupNodes = new ArrayList<GroupNode>();
		for(int i=0; i<arr.length(); i++){
			JSONObject json = (JSONObject) arr.get(i);
			groupNodes.add(convertJSONtoGroupNode(json));
		}
		return groupNodes;
	}
	
	public static UserNode convertJSONtoUserNode(JSONObject json) throws JSONException{
		String userName = json.getString("userName");
		String email = json.getString("email");
		String firstName = json.getString("firstName");
		String lastName = json.getString("lastName");
		// Uses the one-argument URLDecoder.decode, which decodes with the platform default
		// charset; the email and name parts are kept as given.
		userName = URLDecoder.decode(userName);
		UserNode node = new UserNode(userName);
		node.setEmail(email);
		node.setFirstName(firstName);
		node.setLastName(lastName);
		return node;
	}
	
	public static GroupNode convertJSONtoGroupNode(JSONObject json) throws JSONException{
		int id = json.getInt("contactlistid");
		String name = json.getString("contactlist");	
		int count = json.getInt("total");
		int role = json.getInt("role");		
		GroupNode node = new GroupNode(id,name);
		node.setCount(count);
		node.setRole(role);
		return node;
	}
	
	public static ArrayList<UserNode> convertJSONtoGroupMemberExceptOwnerAndAdmin(JSONObject json) throws JSONException{
		JSONArray arr = json.getJSONArray("members");
		ArrayList<UserNode> l = new ArrayList<UserNode>();
		for(int i=0; i < arr.length(); i++){
			// Members is a plain array of encoded name strings; a non-string element throws
			// ClassCastException.
			String userName = (String) arr.get(i);
			LogUtility.debug("NetworkUtility", "convertToUserName", URLDecoder.decode(userName));
			UserNode node = new UserNode(URLDecoder.decode(userName));
			// remove the owner and administrator nodes; both names are compared decoded
			if(!node.getUserName().equals(AccountManager.getUserName()) &&
					!node.getUserName().equals("administrator")){
				l.add(node);
			}				
		}
		return l;
	}
}
