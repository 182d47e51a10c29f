/*
 * Shows the remote file list in a ListView whose FileAdapter reads the shared fileList, and turns
 * taps, scrolling, buttons and menus into calls on the static FileListActivityOperation. That
 * class reports progress through sendMessage, which posts a Message to fileListHandler. The
 * handler's switch passes each message code back to the matching FileListActivityOperation step,
 * together with the shared progressDialog. New list contents arrive through updateInnerFileList,
 * which replaces fileList on the UI thread. The static instance is set first in onCreate, because
 * every listener and handler case passes it instead of this.
 */
package tw.net.pelrilor;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import tw.net.pelrilor.adapter.FileAdapter;
import tw.net.pelrilor.dialog.SearchDialog;
import tw.net.pelrilor.dialog.SortDialog;
import tw.net.pelrilor.dialog.UserListDialog;
import tw.net.pelrilor.operation.FileListActivityOperation;
import tw.org.taltalix.cssi.cosa.lib._interface.ActivityHandler;
import tw.org.taltalix.cssi.cosa.lib._interface.UpdateFileListInterface;
import tw.org.taltalix.cssi.cosa.lib.constant.FileListActivityConstant;
import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.ShareLink;
import tw.org.taltalix.cssi.cosa.lib.object.callback.CreateShareLinkCallBack;
import tw.org.taltalix.cssi.cosa.lib.object.callback.DeleteCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.BitmapUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.lib.timertask.CreateShareLink;

/**
 * Tab 0: the remote file list. All work is done by FileListActivityOperation and its timer tasks,
 * which report back through sendMessage and updateInnerFileList.
 */
public class FileListActivity extends Activity implements ActivityHandler, UpdateFileListInterface
{
	/**
	 * Holds the most recently created activity. It is set in onCreate and returned by getInstance;
	 * the handler and listeners pass it to the operation calls.
	 */
	private static FileListActivity instance = null;

	/**
	 * The same list object the adapter was built over. Its contents are replaced in place, so the
	 * adapter keeps a valid reference. Item and context-menu positions index into it.
	 */
	private ArrayList<FileNode> fileList = new ArrayList<FileNode>();
	private FileAdapter adapter = null;
	private TextView pathTextView = null;
	/**
	 * Created once in onCreate and shared by every handler case that shows or ends progress.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * List size at which the last next-page load was asked for, so a page is asked for once.
	 */
	private int pagedSize = 0;

	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity.
	 * Every message posted by sendMessage runs here, one case per message code.
	 */
	private Handler fileListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FileListActivityConstant.MESSAGE_DELETE_FILE_START:
				FileListActivityOperation.deleteFileStart(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_DELETE_FILE_END:
				FileListActivityOperation.deleteFileEnd(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_DELETE_FILE_FAIL:
				FileListActivityOperation.deleteFileFail(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_UPDATE_PAGE_FILE_START:
				FileListActivityOperation.updateFileListPageStart(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_UPDATE_PAGE_FILE_COMPLETE:
				// Only moves the operation's page counter forward; the UI is not touched until the
				// END message.
				FileListActivityOperation.increasePage();
				break;
			case FileListActivityConstant.MESSAGE_UPDATE_PAGE_FILE_END: // page or list end
				FileListActivityOperation.updateFileListPageEnd(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_SORT_FILE_START:
				FileListActivityOperation.sortFileListStart(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_SORT_FILE_END:
				FileListActivityOperation.sortFileListEnd(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_UPDATE_FILE_START:
				FileListActivityOperation.updateFileListStart(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_UPDATE_FILE_END:
				FileListActivityOperation.updateFileListEnd(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_SEARCH_FILE_START:
				FileListActivityOperation.searchFileListStart(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_SEARCH_FILE_END:
				FileListActivityOperation.searchFileListEnd(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_SEARCH_FILE_INTERRUPT:
				FileListActivityOperation.showCancelSearch(progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_SEARCH_FILE_FAIL:
				FileListActivityOperation.searchFileListFail(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_ADD_FILE_FAVORITE_COMPLETE:
				// Passes null because no progress dialog is involved. The adapter is then notified
				// here so the rows are redrawn.
				FileListActivityOperation.addFavoriteComplete(instance, msg, null);
				adapter.notifyDataSetChanged();
				break;
			case FileListActivityConstant.MESSAGE_CREATE_FOLDER_START:
				FileListActivityOperation.createFolderStart(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_CREATE_FOLDER_END:
				FileListActivityOperation.createFolderEnd(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_CREATE_FOLDER_FAIL:
				FileListActivityOperation.createFolderFail(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_CREATE_FOLDER_COMPLETE:
				FileListActivityOperation.createFolderComplete(instance, msg, progressDialog);
				break;
			case FileListActivityConstant.MESSAGE_CHANGE_BANNER_PATH:
				// This case gets the path banner instead of the progress dialog.
				FileListActivityOperation.changeBannerTitle(instance, msg, pathTextView);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set first: PelriLorActivity resets the root node on this instance right after the tab is added.
		instance = this;
		setContentView(R.layout.file_list);
		// The handler is handed to the module before the operation state is initialised and before
		// any UI exists.
		CosaUtility.initialFileListModule(this, fileListHandler);
		FileListActivityOperation.initial();
		progressDialog = new ProgressDialog(this);
		pathTextView = (TextView) findViewById(R.id.file_list_folder_text_view);

		ListView lv = (ListView) findViewById(R.id.file_list_view);
		// Because the adapter reads fileList, a change to the list shows only after
		// notifyDataSetChanged.
		adapter = new FileAdapter(this, fileList, FileAdapter.FILE_LIST_MODE);
		lv.setAdapter(adapter);
		// Long-pressing a row calls onCreateContextMenu and then onContextItemSelected.
		registerForContextMenu(lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openNode(fileList.get(position));
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// At the end of a full page in browser mode, the next page is loaded and appended.
				int pageSize = CosaUtility.getIntVariable("_page_size", 50);
				// Asks for a page only when the last row is visible, the list is a whole number of
				// pages and this size has not been asked for. With pageSize 50, a scroll to the
				// end of 100 rows requests once and sets pagedSize to 100. If the next page brings
				// 30 rows, 130 % 50 != 0, so no further request is made. totalItemCount > 0 stops
				// an empty list from passing, since 0 % 50 is 0.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount % pageSize == 0 && totalItemCount != pagedSize
						&& FileListActivityOperation.getMode() == FileListActivityOperation.MODE_BROWSER) {
					// Set before the request because onScroll fires repeatedly at the same
					// position; otherwise the same page would be requested many times.
					pagedSize = totalItemCount;
					// Passes a copy, so the operation builds on its own list. The adapter's list
					// changes only in updateInnerFileList.
					FileListActivityOperation.updatePageFileListUI(instance,
							FileListActivityOperation.getCurrentNode().getUuid(), new ArrayList<FileNode>(fileList));
				}
			}
		});

		findViewById(R.id.file_list_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The on-screen back button passes 0; the device back key in onBackPressed passes
				// 1.
				FileListActivityOperation.pressBackButton(instance, 0);
			}
		});
		findViewById(R.id.file_list_home_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FileListActivityOperation.updateHomeFileListUI(instance);
			}
		});
		findViewById(R.id.file_list_refresh_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refresh();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Loads only when nothing is shown yet, such as on first display. A list already loaded is
		// kept when the tab returns.
		if (fileList.isEmpty()) {
			refresh();
		}
	}

	public static FileListActivity getInstance() {
		return instance;
	}

	private void refresh() {
		// Reloads the folder the operation currently holds, with the same flag that is used when a
		// folder is opened.
		FileListActivityOperation.updateFileListUI(instance, FileListActivityOperation.getCurrentNode(), true);
	}

	/**
	 * A folder is listed; a file is opened, through its hierarchy when it is a search hit.
	 */
	private void openNode(FileNode node) {
		// Folders are listed in place. Files are opened with PelriLorActivity's download dialog.
		if (node.getType() == FileNode.TYPE_FOLDER) {
			FileListActivityOperation.updateFileListUI(instance, node, true);
		} else if (FileListActivityOperation.getMode() == FileListActivityOperation.MODE_SEARCH) {
			// Only the search-hit path catches exceptions; any failure is shown as a connection
			// failure.
			try {
				FileListActivityOperation.openSearchedFileOperation(node, FileListActivityConstant.OPEN_FILE_INTENT,
						PelriLorActivity.initialDownloadDialog());
			} catch (Exception e) {
				FileListActivityOperation.showConnectionFail();
			}
		} else {
			FileListActivityOperation.openFileOperation(node, FileListActivityConstant.OPEN_FILE_INTENT,
					PelriLorActivity.initialDownloadDialog());
		}
	}

	@Override
	public void onBackPressed()
	{
		FileListActivityOperation.pressBackButton(instance, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Ignores the request code, result and data, and reselects tab 0 whenever a started
		// activity returns.
		PelriLorActivity.getInstance().setTabIndex(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.file_list_tab_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_refresh:
			refresh();
			break;
		case R.id.menu_item_new:
			showNewFileDialog();
			break;
		case R.id.menu_item_sort:
			new SortDialog(instance).show();
			break;
		case R.id.menu_item_search:
			new SearchDialog(instance, R.style.DialogCustom).show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Lists the types that can be created; a folder is the only one.
	 */
	private void showNewFileDialog() {
		final Dialog dialog = new Dialog(instance);
		dialog.setTitle(R.string.FILELIST_ACTIVITY_MENU_ITEM_NEW_LABEL);
		dialog.setContentView(R.layout.new_file_dialog);
		// SimpleAdapter maps the "icon" and "name" keys onto the image and text views of each row.
		ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> folderType = new HashMap<String, Object>();
		folderType.put("icon", BitmapUtility.getFolderIcon());
		folderType.put("name", getString(R.string.file_list_activity_create_folder_dialog_title));
		types.add(folderType);
		ListView typeList = (ListView) dialog.findViewById(R.id.new_file_type_list_view);
		typeList.setAdapter(new SimpleAdapter(instance, types, R.layout.file_type_list_panel,
				new String[] {"icon", "name"},
				new int[] {R.id.file_type_list_panel_image_view, R.id.file_type_list_panel_text_view}));
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has one row, so any click means a folder. The picker is closed before
				// the name dialog opens.
				dialog.dismiss();
				FileListActivityOperation.showCreateFolderDialog(instance);
			}
		});
		dialog.show();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The row position from the menu info indexes fileList, and the node's type picks the
		// folder menu or the file menu.
		FileNode node = fileList.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		getMenuInflater().inflate(node.getType() == FileNode.TYPE_FOLDER ? R.menu.folder_list_context_menu : R.menu.file_list_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Looks up the node the same way as onCreateContextMenu.
		final FileNode node = fileList.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		switch (item.getItemId()) {
		case R.id.context_menu_item_open:
			openNode(node);
			break;
		case R.id.context_menu_item_upload:
			FileListActivityOperation.openUnUploadedFileOperation(instance, node, FileListActivityConstant.OPEN_FILE_INTENT);
			break;
		case R.id.context_menu_item_download:
			FileListActivityOperation.downloadFileOperation(node, PelriLorActivity.initialDownloadDialog());
			break;
		case R.id.context_menu_item_favorite:
			FileListActivityOperation.addFavoriteFileOperation(node, PelriLorActivity.initialDownloadDialog());
			break;
		case R.id.context_menu_item_delete:
		case R.id.context_menu_item_folder_delete:
			// File and folder delete share this call. The current mode and search keyword are
			// passed along with the node, and the callback's methods do nothing here.
			FileListActivityOperation.deleteFileOperation(instance, instance, node, FileListActivityOperation.getMode(),
					FileListActivityOperation.getSearchKeyword(), new DeleteCallBack() {
						public void start(FileNode deleteItem) {
						}

						public void error(int status) {
						}

						public void complete(FileNode result) {
						}
					});
			break;
		case R.id.context_menu_item_share:
		case R.id.context_menu_item_folder_share:
			new UserListDialog(instance, R.style.DialogCustom).showDialog(node.getUuid(), node.getName());
			break;
		case R.id.context_menu_item_send_sharelink:
			sendShareLink(node);
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Asks the server for a share link, then starts an e-mail with it.
	 */
	private void sendShareLink(FileNode node) {
		// The callback is called from the timer's thread. complete moves to the UI thread before
		// starting an activity; error posts a toast through CosaUtility instead.
		CreateShareLinkCallBack callback = new CreateShareLinkCallBack() {
			@Override
			public void complete(final ShareLink link) {
				runOnUiThread(new Runnable() {
					public void run() {
						// A link that has a password uses the template that also carries the
						// password.
						int content = link.isPassword() ? R.string.share_link_email_content_template_with_password
								: R.string.share_link_email_content_template;
						Intent intent = new Intent(Intent.ACTION_SEND);
						// The message/rfc822 type limits the chooser to e-mail apps.
						intent.setType("message/rfc822");
						intent.putExtra(Intent.EXTRA_SUBJECT,
								getString(R.string.share_link_email_title_template).replace("{filename}", link.getFileName()));
						intent.putExtra(Intent.EXTRA_TEXT, getString(content).replace("{filename}", link.getFileName())
								.replace("{link}", link.getQuickShareUrl()).replace("{password}", link.getPassword()));
						startActivity(intent);
					}
				});
			}

			@Override
			public void error(int status) {
				Bundle data = new Bundle();
				data.putString("toast_message", getString(R.string.share_link_disable_warning_string));
				CosaUtility.sendMessage(CosaUtility.MESSAGE_SHOW_TOAST, data);
			}
		};
		// A delay of 0 runs CreateShareLink at once on the Timer's background thread. The device
		// locale string, such as "en_US", is sent with the request.
		new Timer().schedule(new CreateShareLink(AccountManager.getUserName(), node.getUuid(),
				getResources().getConfiguration().locale.toString(), callback), 0);
	}

	@Override
	public void updateInnerFileList(final ArrayList<FileNode> nodes, final boolean isOK) {
		// Callers may be worker threads, so fileList and the adapter are only changed on the UI
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if (isOK) {
					// A successful load resets paging. For example, after a 50-row folder sets
					// pagedSize to 50, a new 50-row folder could not request its second page
					// unless this were cleared.
					pagedSize = 0;
				}
				// Replaces the contents rather than the list, so the adapter's reference stays
				// valid.
				fileList.clear();
				fileList.addAll(nodes);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void sendMessage(int cmd, Bundle data) {
		// Data is attached only when given, so sendMessage(cmd) posts an empty message.
		Message msg = new Message();
		msg.what = cmd;
		if (data != null) {
			msg.setData(data);
		}
		fileListHandler.sendMessage(msg);
	}

	@Override
	public void sendMessage(int cmd) {
		// The no-data form used by reports that carry only a code.
		sendMessage(cmd, null);
	}
}
