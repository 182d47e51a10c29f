/*
 * Backs a list of UserNode rows, each showing a full name and a checkbox, and tracks two sets of
 * user names. selectedDatas holds names the user can tick or untick. fixedDatas holds names added
 * through addVirtualUserName, which show as checked and locked. isUserNameExistsInSelectedUsers
 * returns a code that getView turns into the checkbox state, with fixed names taking precedence.
 * getSelectedUsers removes fixed names from the selection before returning it, and reset empties
 * both sets.
 */
package tw.net.pelrilor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import tw.net.pelrilor.R;
import tw.org.taltalix.cssi.cosa.lib.object.UserNode;

public class UserAdapter extends BaseAdapter 
{
	static UserAdapter instance = null;
	private LayoutInflater inflater;
	private ArrayList<UserNode> data = null;
	private ArrayList<String> selectedDatas = null;
	/**
	 * Names shown checked and disabled; a name here overrides its presence in selectedDatas.
	 */
	private ArrayList<String> fixedDatas = null;
	
	public static UserAdapter getInstance(){
		return instance;
	}
	
	
	/**
	 * Starts with an empty list; setData can later swap in another one.
	 */
	public UserAdapter(Context context)	{
		this(context, new ArrayList<UserNode>());
	}
	
	public UserAdapter(Context context, ArrayList<UserNode> data) 
	{
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.selectedDatas = new ArrayList<String>();
		this.fixedDatas = new ArrayList<String>();
	}
	
	/**
	 * Replaces the list reference but does not notify the view; callers must call
	 * notifyDataSetChanged to redraw.
	 */
	public void setData(ArrayList<UserNode> data) {
		this.data = data;
	}
	
	public ArrayList<UserNode> getData() {
		return this.data;
	}
	
	@Override
	public int getCount() 
	{
		return data.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.user_list_panel, null);
		}
		
		final String userName = data.get(position).getUserName();
		String firstName = data.get(position).getFirstName();
		String lastName = data.get(position).getLastName();
		TextView userNameTextView = (TextView)convertView.findViewById(R.id.share_user_name_text_view);
		// The label shows first and last name, while selection is keyed on userName, so two users
		// with the same display name stay distinct.
		userNameTextView.setText(firstName + " " + lastName);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.share_user_check_box);
		// 2 means fixed (checked and disabled), 1 means selected (checked and enabled), and 0
		// means neither. Each case sets both states, because the row may be recycled.
		int checkResult = isUserNameExistsInSelectedUsers(userName);
		if(checkResult == 1) {
			checkBox.setChecked(true);
			checkBox.setEnabled(true);
		} else	if(checkResult == 0) {
			checkBox.setChecked(false);
			checkBox.setEnabled(true);
		} else	if(checkResult == 2){
			checkBox.setChecked(true);
			checkBox.setEnabled(false);
		}
		// Changes only selectedDatas. A disabled fixed row cannot be clicked, so fixed names are
		// never toggled here.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkBox.isChecked()) {
					addUserName(userName);
				} else {
					removeUserName(userName);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Checks fixed names first, so a name in both lists returns 2. For example, "bob" in both
	 * lists gives 2, only in selectedDatas gives 1, and in neither gives 0.
	 */
	public int isUserNameExistsInSelectedUsers(String userName) {
		for(int j = 0; j < fixedDatas.size(); j++) {
			String fixedUserName = fixedDatas.get(j);
			if(fixedUserName.equals(userName)) {
				return 2;
			}
		}
		for(int i = 0; i < selectedDatas.size(); i++)		{
			String selectedUserName = selectedDatas.get(i);
			if(selectedUserName.equals(userName)) {
				return 1;
			}

		}
		return 0;
	}
	
	/**
	 * Returns the first node whose userName matches, or null when none does or the list is empty.
	 */
	public UserNode getUserNode(String userName)	
	{
		UserNode userNode = null;
		for(int i = 0; i < data.size(); i++)
		{
			String dataUserName = data.get(i).getUserName();
			if(dataUserName.equals(userName))
			{
				userNode = data.get(i);
				break;
			}
		}
		return userNode;
	}
	
	//Virtual list is used with selectedDatas but the userAdapter can only add usernames into virtual list by addVirtualUserName
	public void addVirtualUserName(String userName) {
		// Adds to fixedDatas only when absent, so repeated calls keep each name once.
		boolean isExist = false;
		for(int i = 0; i < fixedDatas.size(); i++)	{
			String fixedUserName = fixedDatas.get(i);
			if(fixedUserName.equals(userName)) {
				isExist = true;
				break;
			}
		}
		if(!isExist) {
			fixedDatas.add(userName);
		}
	}

	/**
	 * Adds to selectedDatas only when absent, keeping names unique.
	 */
	public void addUserName(String userName) {
		boolean isExist = false;
		for(int i = 0; i < selectedDatas.size(); i++)	{
			String selectedUserName = selectedDatas.get(i);
			if(selectedUserName.equals(userName)) {
				isExist = true;
				break;
			}
		}
		if(!isExist) {
			selectedDatas.add(userName);
		}
	}

	/**
	 * Removes at most the first match; addUserName keeps names unique, so one removal is enough.
	 */
	public void removeUserName(String userName) {
		for(int i = 0; i < selectedDatas.size(); i++)	{
			String selectedUserName = selectedDatas.get(i);
			if(selectedUserName.equals(userName)) {
				selectedDatas.remove(i);
				break;
			}
		}
	}

	/**
	 * Empties both lists but not the rows themselves; checkboxes update on the next bind.
	 */
	public void reset(){
		selectedDatas.clear();
		fixedDatas.clear();
	}
	
	/**
	 * Walks backwards so each removal leaves unvisited indices in place. It returns the internal
	 * list itself, so the pruning persists and callers' edits affect the adapter. For example,
	 * selected [a, b, c] with fixed [b] becomes and returns [a, c].
	 */
	public ArrayList<String> getSelectedUsers(){
		for(int i=selectedDatas.size()-1; i>=0; i--) {
			String selectedName = selectedDatas.get(i);
			for(int j=0; j<fixedDatas.size(); j++) {
				String fixedName = fixedDatas.get(j);
				if(selectedName.equals(fixedName)) {
					selectedDatas.remove(i);
					break;
				}
			}
		}
		
		return this.selectedDatas;
	}
}
