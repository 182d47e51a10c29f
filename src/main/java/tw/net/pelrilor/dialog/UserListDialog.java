/*
 * Shows a dialog for choosing which users a file, identified by a uuid, is shared with, and lets
 * the user filter those users, or a list of groups, by keyword. showDialog resets the adapters and
 * schedules a user query on the shared Timer. The query hands its results to updateAllUsers, and
 * its start and end callbacks post messages that shareHandler turns into progress-bar and list
 * visibility changes. The group radio button works the same way through updateAllGroups. Confirm
 * removes the file's shares, re-adds the selected names (restoring the earlier snapshot if adding
 * fails), posts a result code that the handler turns into a toast sent through CosaUtility, and
 * always closes the dialog.
 */
package tw.net.pelrilor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;

import tw.net.pelrilor.PelriLorActivity;
import tw.net.pelrilor.R;
import tw.net.pelrilor.adapter.GroupAdapter;
import tw.net.pelrilor.adapter.UserAdapter;
import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateGroupInterface;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateGroupMemberInterface;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateUserInterface;
import tw.org.taltalix.cssi.cosa.lib.constant.FileListActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.GroupNode;
import tw.org.taltalix.cssi.cosa.lib.object.UserNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.QueryGroupCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.QueryUserCallBack;
import tw.org.taltalix.cssi.cosa.lib.operation.ShareOperation;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;
import tw.org.taltalix.cssi.lib.timertask.QueryGroupTimerTask;
import tw.org.taltalix.cssi.lib.timertask.QueryTenantUserTimerTask;

public class UserListDialog extends Dialog implements UpdateUserInterface, UpdateGroupInterface, ActivityHandler, UpdateGroupMemberInterface {
	/**
	 * Set by each constructor call, so it refers to the most recently built dialog, or is null
	 * before any is built. The handler's resource lookups and the query tasks go through it.
	 */
	private static UserListDialog instance = null;
	
	/**
	 * Result codes for shareHandler. They are tested in the same if-chain as the
	 * FileListActivityConstant codes, so each must differ from those codes or its branch is never
	 * reached.
	 */
	public static int MESSAGE_SHARE_FOLDER_UPDATE = 13;
	public static int MESSAGE_SHARE_FOLDER_SUCCESS = 14;
	public static int MESSAGE_SHARE_FOLDER_FAIL = 15;
	public static int MESSAGE_SHARE_FOLDER_CANCEL = 16;
	public static int MESSAGE_SHARE_FOLDER_FAILURE_LIST = 17;
	
	ListView lv = null;
	ListView grplv = null;
	UserAdapter userAdapter = null;
	GroupAdapter groupAdapter = null;//use show all groups
	
	/**
	 * Full results of the latest queries. The searches copy matching rows from these into the
	 * adapters' data, so filtering never loses rows.
	 */
	ArrayList<UserNode> userNodes = new ArrayList<UserNode>();
	ArrayList<GroupNode> groupNodes = new ArrayList<GroupNode>();
	
	/**
	 * Names shared before the user edits anything. updateAllUsers fills it, confirm uses it to
	 * restore shares and to word the toast, and both cancel and confirm clear it.
	 */
	ArrayList<String> originalSharedUserNodes = new ArrayList<String>();
	ArrayList<String> originalSharedGroupNodes = new ArrayList<String>();
	
	String uuid = null;
	String fileName = null;
	
	/**
	 * A single Timer has one background thread, so the user and group query tasks run one after
	 * another, in the order they were scheduled.
	 */
	Timer timer = new Timer();
	
	/**
	 * Created during construction with no Looper given, so it handles messages on the thread that
	 * built the dialog. Every view change, and the list swaps posted by the updateAll methods, run
	 * there.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A START code hides both lists behind the progress bar. The matching END code shows
			// only the list just loaded and tells its adapter to redraw.
			if ( msg.what == FileListActivityConstant.MESSAGE_UPDATE_USER_LIST_START ) {
				LogUtility.debug(UserListDialog.class.getSimpleName(), "shareHandler", "MESSAGE_UPDATE_USER_LIST_START");
				((ProgressBar) UserListDialog.this.findViewById(R.id.user_list_progressBar)).setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				grplv.setVisibility(View.GONE);
			} else if ( msg.what == FileListActivityConstant.MESSAGE_UPDATE_USER_LIST_END ) {
				LogUtility.debug(UserListDialog.class.getSimpleName(), "shareHandler", "MESSAGE_UPDATE_USER_LIST_END");
				userAdapter.notifyDataSetChanged();
				((ProgressBar) UserListDialog.this.findViewById(R.id.user_list_progressBar)).setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				grplv.setVisibility(View.GONE);
			} else if ( msg.what == FileListActivityConstant.MESSAGE_UPDATE_GROUP_LIST_START ) {
				LogUtility.debug(UserListDialog.class.getSimpleName(), "shareHandler", "MESSAGE_UPDATE_GROUP_LIST_START");
				((ProgressBar) UserListDialog.this.findViewById(R.id.user_list_progressBar)).setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				grplv.setVisibility(View.GONE);
			} else if ( msg.what == FileListActivityConstant.MESSAGE_UPDATE_GROUP_LIST_END ) {
				LogUtility.debug(UserListDialog.class.getSimpleName(), "shareHandler", "MESSAGE_UPDATE_GROUP_LIST_END");
				groupAdapter.notifyDataSetChanged();				
				((ProgressBar) UserListDialog.this.findViewById(R.id.user_list_progressBar)).setVisibility(View.GONE);
				lv.setVisibility(View.GONE);
				grplv.setVisibility(View.VISIBLE);
			} else if ( msg.what == FileListActivityConstant.MESSAGE_REFRESH_CHECKBOX_END ) {
				// Only redraws the user rows, so that changed check marks appear.
				userAdapter.notifyDataSetChanged();
			} else if ( msg.what == UserListDialog.MESSAGE_SHARE_FOLDER_SUCCESS ) {
				// For example, with a template holding {filename} and {usernames}, file "a.txt"
				// and list "amy,bob" give a message naming both. A non-empty failure list appends
				// the failure template, filled in the same way.
				String warningMsg = StringUtility.getNormalMessage("SHARE_FILE_SHARED_SUCCESS_NORMAL_MESSAGE");
				
				// getData on a message sent without a Bundle returns an empty one, so absent keys
				// read as null and are turned into empty text below.
				String filename = msg.getData().getString("file_name");
				String userlist = msg.getData().getString("user_list");				
				String failurelist = msg.getData().getString("failure_user_list");
				
				if ( filename == null ) filename = "";
				if ( userlist == null ) userlist = "";
				if ( failurelist == null ) failurelist="";
				
				warningMsg = warningMsg.replace("{filename}", filename).replace("{usernames}", userlist);
				
				// The trim means a list made only of spaces adds no failure text.
				if ( failurelist.trim().length() > 0 ) {
					String failureUserMsg = instance.getContext().getResources().getString(R.string.share_dialog_shared_failure_user_toast).replace("{filename}", filename).replace("{usernames}", failurelist);
					warningMsg = warningMsg + failureUserMsg;
				}
				Bundle data = new Bundle();
				data.putString("toast_message", warningMsg);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, data);
			} else if ( msg.what == UserListDialog.MESSAGE_SHARE_FOLDER_CANCEL ) {
				// Fills the cancel template with the names that were shared before the edit.
				String warningMsg = StringUtility.getNormalMessage("SHARE_FILE_CANCEL_SUCCESS_NORMAL_MESSAGE");
				
				String filename = msg.getData().getString("file_name");
				String userlist = msg.getData().getString("user_list");				
				
				if ( filename == null ) filename = "";
				if ( userlist == null ) userlist = "";			
				
				warningMsg = warningMsg.replace("{filename}", filename).replace("{usernames}", userlist);
				
				Bundle data = new Bundle();
				data.putString("toast_message", warningMsg);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, data);
			} else if ( msg.what == UserListDialog.MESSAGE_SHARE_FOLDER_UPDATE ) {
				// Only {filename} is filled in the main template. Failed names, if any, follow
				// after ". ", unlike the success case, which appends with no separator.
				String warningMsg = StringUtility.getNormalMessage("SHARE_FILE_UPDATE_SUCCESS_NORMAL_MESSAGE");
				String failureMsg = instance.getContext().getResources().getString(R.string.share_dialog_shared_failure_user_toast);
				
				String filename = msg.getData().getString("file_name");
				String failureUserList = msg.getData().getString("failure_user_list");
				
				if ( filename == null ) filename = "";
				if ( failureUserList == null ) failureUserList = "";
				
				warningMsg = warningMsg.replace("{filename}", filename);
				if ( failureUserList.trim().length() > 0 ) {
					String failureUserMsg = instance.getContext().getResources().getString(R.string.share_dialog_shared_failure_user_toast).replace("{filename}", filename).replace("{usernames}", failureUserList);
					warningMsg = warningMsg + ". " + failureUserMsg;
				}
				Bundle data = new Bundle();
				data.putString("toast_message", warningMsg);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, data);
			} else if ( msg.what == UserListDialog.MESSAGE_SHARE_FOLDER_FAIL ) {
				// FAIL and FAILURE_LIST both show the failure template on its own.
				String warningMsg = instance.getContext().getResources().getString(R.string.share_dialog_shared_failure_user_toast);
				
				String filename = msg.getData().getString("file_name");
				String failureUserlist = msg.getData().getString("failure_user_list");				
				
				if ( filename == null ) filename = "";
				if ( failureUserlist == null ) failureUserlist = "";			
				
				warningMsg = warningMsg.replace("{filename}", filename).replace("{usernames}", failureUserlist);
				
				Bundle data = new Bundle();
				data.putString("toast_message", warningMsg);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, data);
			} else if ( msg.what == UserListDialog.MESSAGE_SHARE_FOLDER_FAILURE_LIST ) {
				String warningMsg = instance.getContext().getResources().getString(R.string.share_dialog_shared_failure_user_toast);
				
				String filename = msg.getData().getString("file_name");
				String failureUserlist = msg.getData().getString("failure_user_list");				
				if ( filename == null ) filename = "";
				if ( failureUserlist == null ) failureUserlist = "";			
				
				warningMsg = warningMsg.replace("{filename}", filename).replace("{usernames}", failureUserlist);
				
				Bundle data = new Bundle();
				data.putString("toast_message", warningMsg);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, data);
			} else if ( msg.what == FileListActivityConstant.MESSAGE_UPDATE_USER_LIST_FAIL ) {
				//SHOW MESSAGE
				String warningMsg = StringUtility.getExceptionMessage("CONNECTION_FAIL_EXECPTION_MESSAGE");
				// A failed user query shows only the connection-failure text and leaves the
				// current rows as they are.
				Bundle data = new Bundle();
				data.putString("toast_message", warningMsg);
				CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, data);
			}
		}
	};
	
	private Thread loadUserThread = null;
	private Thread loadGroupThread = null;
	private Thread loadGroupMemberThread = null;
	
	public UserListDialog(Context context, int theme) {
		super(context, theme);
		// Must run before any findViewById, which would otherwise find no views.
		setContentView(R.layout.user_list_dialog);
		
		// Assigned before the listeners below are built, since the group query and the handler
		// read it.
		instance = this;
		
		RadioButton userRadioButton = (RadioButton) findViewById(R.id.share_user_radio);
		RadioButton groupRadioButton = (RadioButton) findViewById(R.id.share_group_radio);
		
		lv = (ListView) findViewById(R.id.user_list_view);
		grplv = (ListView) findViewById(R.id.group_list_view);
		
		// Only swaps visibility. Users are not queried again.
		userRadioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv.setVisibility(View.VISIBLE);
				grplv.setVisibility(View.GONE);				
			}
		});
		
		// Each click queries groups again, and shows the progress bar at once rather than waiting
		// for the start callback.
		groupRadioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv.setVisibility(View.GONE);
				grplv.setVisibility(View.GONE);				
				((ProgressBar) UserListDialog.this.findViewById(R.id.user_list_progressBar)).setVisibility(View.VISIBLE);
						
				QueryGroupCallBack callback = new QueryGroupCallBack() {
					
					@Override
					public void error(int value) {
					}
					
					@Override
					public void start() {
						UserListDialog.this.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_GROUP_LIST_START);						
					}
					
					@Override
					public void complete() {
						UserListDialog.this.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_GROUP_LIST_END);						
					}
				};
				
				QueryGroupTimerTask queryGroupTask = new QueryGroupTimerTask(instance, UserListDialog.instance, callback);
				// A delay of 0 runs the task on the timer thread as soon as any earlier task there
				// has finished.
				timer.schedule(queryGroupTask, 0);				
			}
		});
				
		final EditText searchEdit = (EditText) findViewById(R.id.search_user_auto_complete_text_view);
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Reads the whole text on every change and refilters from the full node lists of
				// whichever mode is checked.
				String keyword = searchEdit.getText().toString();
				
				RadioButton userRadioButton = (RadioButton) findViewById(R.id.share_user_radio);
				RadioButton groupRadioButton = (RadioButton) findViewById(R.id.share_group_radio);
				
				if (userRadioButton.isChecked()) {
					searchUsersByKeyword(keyword);
				} 
				if (groupRadioButton.isChecked()) {
					searchGroupsByKeyword(keyword);
				}			
			}
		});
		
		// The adapters are created after the listeners are attached. The listeners only run on
		// later events, by which time the adapters exist.
		userAdapter = new UserAdapter(context);
		lv.setAdapter(userAdapter);
		
		grplv = (ListView) findViewById(R.id.group_list_view);
		groupAdapter = new GroupAdapter(context,null);
		grplv.setAdapter(groupAdapter);
		
		Button cancelButton = (Button) findViewById(R.id.user_list_dialog_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				// Drops the snapshot. The next updateAllUsers fills it again.
				originalSharedUserNodes.clear();
				cancelDialog();
			}
		});
		

		Button confirmButton = (Button) findViewById(R.id.user_list_dialog_confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				ArrayList<String> uuids = new ArrayList<String>();
				// Holds only this file's uuid, so each share call acts on one file.
				uuids.add(uuid);
				
				try {															
					ArrayList<String> selectedNodes = userAdapter.getSelectedUsers();

					// Deletes first and then adds, so when both succeed the file is shared with
					// exactly the selected names.
					ShareOperation.deleteShareObj(AccountManager.getTicket(), uuids);
					try {
						ShareOperation.addShare(AccountManager.getTicket(), uuids, selectedNodes);
					} catch (Exception e) {
						// The shares deleted above are added back before the failure is reported.
						ShareOperation.addShare(AccountManager.getTicket(), uuids, originalSharedUserNodes);
						throw e;
					}
					
					// failureArrayList ends up holding the trimmed entries of uuids. A selected or
					// original name is reported as failed only when it equals one of those
					// entries.
					String[] failureList = new String[uuids.size()];
					String[] successList = new String[uuids.size()];
					for (int i = 0; i < uuids.size(); i++) {
						failureList[i] = uuids.get(i);
						successList[i] = uuids.get(i);
					}
					String userListString = "";
					String userFailureListString = "";
					String originalUserListString = "";

					ArrayList failureArrayList = new ArrayList<String>();
					for (int j = 0; j < failureList.length; j++) {
						String failureUsername = failureList[j].trim();
						failureArrayList.add(failureUsername);															
					}
					
					// Each name is added with a trailing comma, which is cut off with substring
					// before sending. For example, "amy,bob," becomes "amy,bob".
					for (int i = 0; i < selectedNodes.size(); i++) {
						String usernameString = selectedNodes.get(i);						
						if (failureArrayList.contains(usernameString)) {
							userFailureListString += usernameString + ",";
						} else {
							userListString += usernameString + ",";
						}
					}
					
					for (int i = 0; i < originalSharedUserNodes.size(); i++) {
						String usernameString = originalSharedUserNodes.get(i);
						if (failureArrayList.contains(usernameString)) {
							userFailureListString += usernameString + ",";
						} else {
							originalUserListString += usernameString + ",";							
						}
					}
									
					// Choosing the toast: original empty and amy selected gives SUCCESS; original
					// bob and amy selected gives UPDATE; original bob and nothing selected gives
					// CANCEL, listing bob; both empty gives no toast; any other case gives
					// FAILURE_LIST.
					if (userListString.length() > 0) {
						if (originalSharedUserNodes.size() == 0) {
							Bundle data = new Bundle();
							data.putString("file_name", fileName);
							data.putString("user_list", userListString.substring(0, userListString.length() - 1));
							
							if (userFailureListString.length() > 0) {
								data.putString("failure_user_list", userFailureListString.substring(0, userFailureListString.length() - 1));
							} else {
								data.putString("failure_user_list", "");
							}

							sendMessage(MESSAGE_SHARE_FOLDER_SUCCESS, data);
						} else {
							Bundle data = new Bundle();
							data.putString("file_name", fileName);
							data.putString("user_list", userListString.substring(0, userListString.length() - 1));
							
							if (userFailureListString.length() > 0) {
								data.putString("failure_user_list", userFailureListString.substring(0, userFailureListString.length() - 1));
							} else {
								data.putString("failure_user_list", "");
							}
							
							sendMessage(MESSAGE_SHARE_FOLDER_UPDATE, data);
						}
					} else if (originalSharedUserNodes.size() > 0) {
						Bundle data = new Bundle();
						data.putString("file_name", fileName);
						data.putString("user_list", originalUserListString.substring(0, originalUserListString.length() - 1));
						
						if (userFailureListString.length() > 0) {
							data.putString("failure_user_list", userFailureListString.substring(0, userFailureListString.length() - 1));
						} else {
							data.putString("failure_user_list", "");
						}
						
						sendMessage(MESSAGE_SHARE_FOLDER_CANCEL, data);
					} else if ((originalSharedUserNodes.size() == 0) && (selectedNodes.size() == 0)) {
						
					} else {
						Bundle data = new Bundle();
						data.putString("file_name", fileName);
						if (userFailureListString.length() > 0) {
							data.putString("failure_user_list", userFailureListString.substring(0, userFailureListString.length() - 1));
						}
						sendMessage(MESSAGE_SHARE_FOLDER_FAILURE_LIST, data);
					}
						
				} catch (NoHttpResponseException e) {
					PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
					e.printStackTrace();
				} catch (ConnectionFailException e) {
					PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
					e.printStackTrace();
				} catch (JSONException e) {
					// JSON and parse errors are only printed, and no toast is shown.
					e.printStackTrace();
				} catch (IOException e) {
					PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_CONNECTION_FAIL);
					e.printStackTrace();
				} catch (NetworkHardwareFailException e) {
					PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					// Any exception not caught above, including one rethrown from the inner try,
					// produces a FAIL toast carrying the file name.
					e.printStackTrace();
					Bundle data = new Bundle();
					data.putString("file_name", fileName);
					sendMessage(MESSAGE_SHARE_FOLDER_FAIL, data);
				} finally {
					// Runs whatever the outcome, so the dialog closes after every confirm. The
					// snapshot is cleared only here, after the toasts above have read it.
					originalSharedUserNodes.clear();
					UserListDialog.this.cancelDialog();
				}
			}
		});
	}
	
	/**
	 * Returns the last dialog built, or null if none has been built yet.
	 */
	public static UserListDialog getInstance() {
		return instance;
	}		
	
	public Handler getHandler() {
		return this.shareHandler;
	}
	
	/**
	 * The match is a case-insensitive substring test. For example, "Bo" keeps "bob" and "abbott",
	 * and an empty keyword restores every user.
	 */
	public void searchUsersByKeyword(String keyword) {        
        userAdapter.getData().clear();

        for (int i = 0; i < userNodes.size(); i++) {   
        	if (keyword.equals("")) {
        		userAdapter.getData().add(userNodes.get(i));
        	} else {
        		if (userNodes.get(i).getUserName().toLowerCase().contains(keyword.toLowerCase())) {
        			userAdapter.getData().add(userNodes.get(i));
        		}
        	}
        }
        userAdapter.notifyDataSetChanged();
    }			
	
	/**
	 * Works the same way as the user search, but matches on the group name.
	 */
	public void searchGroupsByKeyword(String keyword) {        
		groupAdapter.getData().clear();

		for (int i = 0; i < groupNodes.size(); i++) {   
			if (keyword.equals("")) {
				groupAdapter.getData().add(groupNodes.get(i));
			} else {
				if (groupNodes.get(i).getName().toLowerCase().contains(keyword.toLowerCase())) {
					groupAdapter.getData().add(groupNodes.get(i));
				}
			}
		}
		groupAdapter.notifyDataSetChanged();
	}			
	
	public void clearUsers() {
		// Empties the rows without requesting a redraw.
		userAdapter.getData().clear();		
	}
	
	/**
	 * Copies every node into the adapter's data. The redraw is left to the caller; the END message
	 * does it after a query.
	 */
	public void refreshUsers() {
		userAdapter.getData().clear();
		for (int i = 0; i < userNodes.size(); i++) {
			userAdapter.getData().add(userNodes.get(i));
		}
	}
	
	public void refreshGroups() {
		groupAdapter.getData().clear();
		for (int i = 0; i < groupNodes.size(); i++) {
			groupAdapter.getData().add(groupNodes.get(i));
		}
	}

	public void showDialog(String uuid, String fileName) {
		// Resets the adapters before the new uuid is stored. Clearing the search text below
		// triggers the watcher, which refilters with an empty keyword.
		groupAdapter.reset();
		userAdapter.reset();
		
		this.uuid = uuid;
		this.fileName = fileName;
		// fileName must not be null, because String.replace throws on a null replacement.
		String userListTitle = getContext().getResources().getString(R.string.share_dialog_title).replace("{filename}", fileName);
		this.setTitle(userListTitle);
		
		((EditText) findViewById(R.id.search_user_auto_complete_text_view)).setText("");
		lv = (ListView) findViewById(R.id.user_list_view);
		lv.setVisibility(View.VISIBLE);
		grplv = (ListView) findViewById(R.id.group_list_view);
		grplv.setVisibility(View.GONE);
		RadioButton rb = (RadioButton) findViewById(R.id.share_user_radio);		
		// setChecked only changes the button's state. It does not fire the click listener set in
		// the constructor.
		rb.setChecked(true);				
		
		QueryUserCallBack callback = new QueryUserCallBack() {
			
			@Override
			public void error(int value) {
			}
			
			@Override
			public void start() {
				LogUtility.debug(UserListDialog.class.getSimpleName(), "QueryUserCallBack", "start");
				UserListDialog.this.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_USER_LIST_START);
			}
			
			@Override
			public void complete() {
				LogUtility.debug(UserListDialog.class.getSimpleName(), "QueryUserCallBack", "end");
				UserListDialog.this.sendMessage(FileListActivityConstant.MESSAGE_UPDATE_USER_LIST_END);
			}
		};
		
		// The task receives the dialog twice, along with the file uuid and the callback that posts
		// the START and END codes.
		QueryTenantUserTimerTask queryUserTask = new QueryTenantUserTimerTask(instance, instance, uuid, callback);
		timer.schedule(queryUserTask, 0);				
		
		// show() comes after scheduling; the 200 message shows the progress bar, and
		// refreshUsers clears the rows before it refills them.
		this.show();
	}
	
	private void cancelDialog() {
		// cancel also runs any cancel listener set on the dialog before dismissing it.
		this.cancel();		
	}
	
	public UserAdapter getUserAdapter() {
		return this.userAdapter;
	}

	@Override
	public void sendMessage(int cmd, Bundle data) {
		Message msg = new Message();
		msg.what = cmd;
		if ( data != null ) {
			msg.setData(data);
		}
		this.getHandler().sendMessage(msg);
	}	
	
	@Override
	public void sendMessage(int cmd) {
		this.sendMessage(cmd, null);
	}		
	
	/**
	 * Called on the query's timer thread. The lists are changed on shareHandler's thread, before
	 * the 211 the query posts next, so they never change under the list view or a filter.
	 */
	@Override
	public void updateAllGroups(final ArrayList<GroupNode> allGroups) {
		shareHandler.post(new Runnable() {
			public void run() {
				// The reference is replaced rather than copied, so the dialog shares the same list
				// object the caller passed in.
				groupNodes = allGroups;
				refreshGroups();		
			}
		});
	}

	/**
	 * Called on the query's timer thread; like updateAllGroups, the change runs on shareHandler's
	 * thread, before the 201 the query posts next.
	 */
	@Override
	public void updateAllUsers(final ArrayList<UserNode> allUsers, final ArrayList[] selectedUsers) {
		shareHandler.post(new Runnable() {
			public void run() {
				userNodes = allUsers;
				refreshUsers();		
				
				// selectedUsers must hold at least two lists. Names in entry 0 go through
				// addUserName, and names in entry 1 go straight into the selected-users list; both
				// kinds join the snapshot. For example, entry 0 ["amy"] and entry 1 ["bob"] give a
				// snapshot of amy, bob.
				ArrayList[] sharedUsers = selectedUsers;
				// reset runs before the names are added, so anything it clears cannot remove this
				// query's names.
				userAdapter.reset();
				originalSharedUserNodes.clear();
				
				for (int i = 0; i < sharedUsers[0].size(); i++) {
					userAdapter.addUserName((String) sharedUsers[0].get(i));
					originalSharedUserNodes.add((String) sharedUsers[0].get(i));
				}
				
				for (int j = 0; j < sharedUsers[1].size(); j++) {
					userAdapter.getSelectedUsers().add((String) sharedUsers[1].get(j));
					originalSharedUserNodes.add((String) sharedUsers[1].get(j));
				}		
			}
		});
	}

	@Override
	public void updateSelectedGroupMembers(ArrayList<UserNode> members, int action) {
		// Action 0 adds each member's name and action 1 removes it; any other value changes
		// nothing. This runs on the caller's thread and requests no redraw.
		LogUtility.debug(UserListDialog.class.getSimpleName(), "updateSelectedGroupMembers", "member size:" + members.size());
		for (int i = 0; i < members.size(); i++) {
			UserNode userNode = members.get(i);
			LogUtility.debug(UserListDialog.class.getSimpleName(), "updateSelectedGroupMembers", "action(" + action + "):" + userNode.getUserName());
			if ( action == 0 ) {
				userAdapter.addUserName(userNode.getUserName());
				LogUtility.debug(UserListDialog.class.getSimpleName(), "updateSelectedGroupMembers", "add:" + userNode.getUserName());
			} else if ( action == 1 ) {
				userAdapter.removeUserName(userNode.getUserName());
			}
		}
	}	
	
}
