/*
 * Backs a list of GroupNode rows, each showing a name, a "Private" or "Public" label and a
 * checkbox. The selection is kept as group names in selectedDatas, and each bind restores the
 * checkbox from it, because a row may be recycled from another group. Ticking a box adds the name
 * and schedules a QueryGroupMemberTimerTask with mode 0, and unticking removes it and schedules
 * one with mode 1. Both tasks receive UserListDialog's instance and the group id. All tasks go to
 * one Timer owned by the adapter, so they run one after another, in click order, on its background
 * thread.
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
import java.util.Timer;

import tw.net.pelrilor.R;
import tw.net.pelrilor._interface.GroupManagementInterface;
import tw.net.pelrilor.dialog.UserListDialog;
import tw.org.taltalix.cssi.cosa.lib.object.GroupNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.QueryGroupMemberCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.lib.timertask.QueryGroupMemberTimerTask;

public class GroupAdapter extends BaseAdapter 
{
	private LayoutInflater inflater;
	private Context context = null;
	private ArrayList<GroupNode> data = null;
	/**
	 * Group names only, so two groups with the same name share one checked state; addGroupName
	 * keeps each name at most once.
	 */
	private ArrayList<String> selectedDatas = null;
	private GroupManagementInterface gm = null;
	/**
	 * java.util.Timer runs every task on one background thread in turn, which keeps the member
	 * queries off the UI thread.
	 */
	private Timer timer = new Timer();
	
	public ArrayList<GroupNode> getData() {
		return this.data;
	}
	
	/**
	 * Starts with a new empty list, so getCount is 0 until data is added to the list returned by
	 * getData.
	 */
	public GroupAdapter(Context context, GroupManagementInterface gm)	{
		this(context, new ArrayList<GroupNode>(), gm);
	}
	
	/**
	 * Stores the given list by reference; it is not copied.
	 */
	public GroupAdapter(Context context, ArrayList<GroupNode> data, GroupManagementInterface gm) 
	{
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
		this.gm = gm;
		this.selectedDatas = new ArrayList<String>();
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
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.group_list_panel, null);
		}
		
		// Captured as finals so the click listener built below acts on this row's group, not on
		// whichever group the view shows later.
		final int groupId = data.get(position).getId();
		final String groupName = data.get(position).getName();
		data.get(position).getCount();
		final int groupRole = data.get(position).getRole();
		TextView groupNameTextView = (TextView)convertView.findViewById(R.id.group_name_text_view);
		TextView groupCreateTextView = (TextView)convertView.findViewById(R.id.group_create_text_view);
		TextView groupCountTextView = (TextView)convertView.findViewById(R.id.group_member_count_text_view);

		groupNameTextView.setText(groupName);
		// Role 0 shows "Private" and 1 shows "Public"; any other role leaves the label text from
		// the recycled row.
		if(groupRole == 0) {
			groupCreateTextView.setText("Private");
		} else if(groupRole == 1) {
			groupCreateTextView.setText("Public");
		}
		groupCountTextView.setText("");
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.share_group_check_box);
		// Re-checked on every bind because a recycled checkbox still carries the previous group's
		// state.
		if(isGroupNameExistsInSelectedGroups(groupName)) {
			LogUtility.debug("GroupAdapter", "getView", "change "+groupName+" in list true");	
			checkBox.setChecked(true);
		}else {
			LogUtility.debug("GroupAdapter", "getView", "change "+groupName+" in list false");			
			checkBox.setChecked(false);
		}
		
		// A new listener replaces the old one on each bind, so a click always refers to the group
		// currently shown.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox toggles before its click listener runs, so isChecked gives the new
				// state: true means the user just ticked it.
				if(checkBox.isChecked()) {
					addGroupName(groupName);
				    QueryGroupMemberCallBack callback = new QueryGroupMemberCallBack(){
				    	public void start (){
				    	}
				    	public void complete (){
				    	}
						@Override
						public void error(int code) {
						}
				    };
				    // query the group members and add them
				    QueryGroupMemberTimerTask queryMembersTask = new QueryGroupMemberTimerTask(UserListDialog.getInstance(), UserListDialog.getInstance(), groupId, 0, callback);
				    // A delay of 0 runs the task as soon as the Timer thread finishes any earlier
				    // task.
				    timer.schedule(queryMembersTask, 0);
					
				} else {
					removeGroupName(groupName);
				    QueryGroupMemberCallBack callback = new QueryGroupMemberCallBack(){
				    	public void start (){
				    	}
				    	public void complete (){
				    	}
						@Override
						public void error(int code) {
						}
				    };
				    // query the group members and remove them
				    QueryGroupMemberTimerTask queryMembersTask = new QueryGroupMemberTimerTask(UserListDialog.getInstance(), UserListDialog.getInstance(), groupId, 1, callback);
				    timer.schedule(queryMembersTask, 0);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Exact, case-sensitive match on names; returns false when nothing is selected.
	 */
	public boolean isGroupNameExistsInSelectedGroups(String groupName) {
		boolean isExist = false;
		for(int i = 0; i < selectedDatas.size(); i++)	{
			String selectedGroupName = selectedDatas.get(i);
			if(selectedGroupName.equals(groupName)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * Skips names already present, so ticking "A" twice still leaves a single "A".
	 */
	public void addGroupName(String groupName) {
		boolean isExist = false;
		for(int i = 0; i < selectedDatas.size(); i++)	{
			String selectedGroupName = selectedDatas.get(i);
			if(selectedGroupName.equals(groupName)) {
				isExist = true;
				break;
			}
		}
		if(!isExist) {
			selectedDatas.add(groupName);
		}
	}
	
	/**
	 * Clears only the selection; the rows' checkboxes change on their next getView.
	 */
	public void reset(){
		selectedDatas.clear();
	}

	/**
	 * Removes at most the first match, which is enough because addGroupName never stores
	 * duplicates.
	 */
	public void removeGroupName(String groupName) {
		for(int i = 0; i < selectedDatas.size(); i++)	{
			String selectedGroupName = selectedDatas.get(i);
			if(selectedGroupName.equals(groupName)) {
				selectedDatas.remove(i);
				break;
			}
		}
	}
}
