/*
 * Drives the file list's context menu against the test server. Each test seeds server files, signs
 * in, waits for the list, picks a menu item on a named row through contextItem, then checks the
 * dialog, toast or intent that follows and the server's state. The tests cover deleting a file and
 * then a folder, deleting a search hit after the server stops, sharing with a group and then
 * withdrawing the share, and mailing a share link. serverFile, signIn, waitForListed, waitFor,
 * waitForToast and waitForStarted, with the server and main fields, come from the AppTest base.
 */
package tw.net.pelrilor;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tw.net.pelrilor.dialog.UserListDialog;

/** Jobs 14, 19 and 20: delete, share and share link from the file list's context menu. */
public class ShareTest extends AppTest {

	/** Picks a context menu item on the row of the file list that shows this name. */
	private static void contextItem(FileListActivity list, int id, String name) {
		// The row is found by the name's position in listed(), so the name must be shown when this
		// runs. Only the position carries data: the target view is null and the id is 0.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, listed().indexOf(name), 0);
		// Overriding getMenuInfo is what attaches the row position to the item the activity
		// receives.
		list.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	@Test
	public void deleteFileAndFolder() throws Exception {
		serverFile("alice", "a.txt", "a");
		serverFile("alice", "docs/b.txt", "b");
		FileListActivity list = signIn("alice", "alice123");
		// Waiting for exactly these entries makes sure the rows exist before contextItem looks up
		// their positions. The nested file shows only as its folder.
		waitForListed("a.txt", "docs");

		contextItem(list, R.id.context_menu_item_delete, "a.txt");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The expected title is the string resource with {filename} filled in, so renaming that
		// placeholder in the resource breaks this check.
		assertEquals(main.getString(R.string.file_list_activity_delete_confirmation_dialog_title).replace("{filename}", "a.txt"),
				org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for the one remaining folder shows the list has reloaded after the delete before
		// the server is checked.
		waitForListed("docs");
		assertEquals(null, server.find("alice", "a.txt"));

		// Folders use their own delete item, and the row is found the same way.
		contextItem(list, R.id.context_menu_item_folder_delete, "docs");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With no names given, the list must end up empty once the folder and its file are gone.
		waitForListed();
		assertEquals(null, server.find("alice", "docs"));
	}

	@Test
	public void searchHitDeleteWithServerGoneIsReportedFailed() throws Exception {
		serverFile("alice", "report.txt", "r");
		FileListActivity list = signIn("alice", "alice123");
		waitForListed("report.txt");
		// The search runs from the options menu with a partial name, and its hits appear in the
		// same file list, so contextItem still finds the row by name.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_search));
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.search_dialog_editText)).setText("report");
		search.findViewById(R.id.search_dialog_button).performClick();
		final TextView banner = (TextView) list.findViewById(R.id.file_list_folder_text_view);
		// The folder banner changes to text starting with this literal once results are shown. The
		// literal is compared as is and is not read from resources.
		waitFor("search results", new Callable<Boolean>() {
			public Boolean call() {
				return banner.getText().toString().startsWith("Search results");
			}
		});

		// Stopping the server after the hit is listed makes the delete request fail. The failure
		// must surface as the fail toast naming the file.
		server.stop();
		contextItem(list, R.id.context_menu_item_delete, "report.txt");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast(main.getString(R.string.file_list_activity_delete_file_fail_message).replace("{filename}", "report.txt"));
	}

	@Test
	public void shareWithGroupMembers() throws Exception {
		serverFile("alice", "a.txt", "a");
		FileListActivity list = signIn("alice", "alice123");
		waitForListed("a.txt");

		contextItem(list, R.id.context_menu_item_share, "a.txt");
		// The dialog is reached through its static getInstance. Its user list loads in the
		// background, and two users are expected.
		final UserListDialog dialog = UserListDialog.getInstance();
		waitFor("users", new Callable<Boolean>() {
			public Boolean call() {
				return dialog.getUserAdapter().getCount() == 2;
			}
		});
		// Switching to group mode loads the group list, which also holds two entries.
		dialog.findViewById(R.id.share_group_radio).performClick();
		final ListView groups = (ListView) dialog.findViewById(R.id.group_list_view);
		waitFor("groups", new Callable<Boolean>() {
			public Boolean call() {
				return groups.getAdapter().getCount() == 2;
			}
		});
		// Family (carol) is checked.
		groups.getAdapter().getView(1, null, groups).findViewById(R.id.share_group_check_box).performClick();
		// Checking a group selects its members in the user adapter, which shows as the member
		// appearing among the selected users.
		waitFor("member selected", new Callable<Boolean>() {
			public Boolean call() {
				return dialog.getUserAdapter().getSelectedUsers().contains("carol");
			}
		});
		dialog.findViewById(R.id.user_list_dialog_confirm_button).performClick();
		// The server's share list is read right after the confirm click, with no wait.
		assertEquals("[carol]", server.find("alice", "a.txt").sharedWith().toString());

		// Reopening the dialog shows the existing share: once loaded, the second user row's check
		// box comes up checked.
		contextItem(list, R.id.context_menu_item_share, "a.txt");
		final ListView users = (ListView) UserListDialog.getInstance().findViewById(R.id.user_list_view);
		waitFor("shared user checked", new Callable<Boolean>() {
			public Boolean call() {
				return users.getAdapter().getCount() == 2 && ((CheckBox) users.getAdapter()
						.getView(1, null, users).findViewById(R.id.share_user_check_box)).isChecked();
			}
		});
		// Unchecking the one shared user stops the sharing, and the toast says so.
		users.getAdapter().getView(1, null, users).findViewById(R.id.share_user_check_box).performClick();
		UserListDialog.getInstance().findViewById(R.id.user_list_dialog_confirm_button).performClick();
		// An empty share list shows the withdrawal reached the server. The toast is the cancel
		// message with both placeholders filled.
		assertEquals("[]", server.find("alice", "a.txt").sharedWith().toString());
		waitForToast(main.getString(R.string.share_dialog_cancel_success_normal_message)
				.replace("{filename}", "a.txt").replace("{usernames}", "carol"));
	}

	@Test
	public void sendShareLinkByMail() throws Exception {
		serverFile("alice", "a.txt", "a");
		FileListActivity list = signIn("alice", "alice123");
		waitForListed("a.txt");

		contextItem(list, R.id.context_menu_item_send_sharelink, "a.txt");
		Intent mail = waitForStarted(main, null);
		// Exactly one link exists, so index 0 is the one the mail body must contain.
		assertEquals(1, server.links().size());
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(main.getString(R.string.share_link_email_title_template).replace("{filename}", "a.txt"),
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body fills {link} with the link the server recorded, so the test breaks if the app
		// mails a different link from the one it created.
		assertEquals(main.getString(R.string.share_link_email_content_template).replace("{filename}", "a.txt")
				.replace("{link}", server.links().get(0)), mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
