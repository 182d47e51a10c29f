/*
 * Drives the file list tab against the storage server stub: browsing folders, back and home,
 * refresh, paging, sorting, search and creating folders. Each test writes files into the server's
 * data folder, signs in, and then checks the list through shows, which waits until the rows, the
 * folder banner and the closed progress dialog all match. Taps go through click on the list view
 * and menu items through onOptionsItemSelected with a RoboMenuItem. Waiting for the dialog to
 * close before the next tap keeps each step from acting on a list that is still loading.
 */
package tw.net.pelrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;

/** Jobs 9 to 13: the file list tab. */
public class FileListTest extends AppTest {

	@Test
	public void browseOpensFoldersAndGoesBackHomeAndRefreshes() throws Exception {
		// Two folder levels let back (one level up) and home (straight to root) be told apart.
		serverFile("alice", "A/B/deep.txt", "d");
		serverFile("alice", "A/inner.txt", "i");
		serverFile("alice", "top.txt", "t");
		FileListActivity list = signIn("alice", "alice123");
		shows("/", "A", "top.txt");
		click(0);
		shows("/A/", "B", "inner.txt");
		click(0);
		shows("/A/B/", "deep.txt");
		// Back from /A/B/ goes one level up to /A/, not to the root.
		list.findViewById(R.id.file_list_back_btn).performClick();
		shows("/A/", "B", "inner.txt");
		click(0);
		shows("/A/B/", "deep.txt");
		// Home from two levels deep goes straight to the root.
		list.findViewById(R.id.file_list_home_btn).performClick();
		shows("/", "A", "top.txt");

		// The new text is 19 bytes, against 1 before; row 1 is top.txt because folder A sorts
		// first.
		serverFile("alice", "top.txt", "grown on the server");
		list.findViewById(R.id.file_list_refresh_btn).performClick();
		waitFor("new size", () -> ((FileNode) listView().getAdapter().getItem(1)).getSize() == 19);
		shows("/", "A", "top.txt");
		serverFile("alice", "top.txt", "grown again");
		// The menu refresh is a second path to the same reload; "grown again" is 11 bytes.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_refresh));
		waitFor("new size", () -> ((FileNode) listView().getAdapter().getItem(1)).getSize() == 11);
	}

	@Test
	public void theEndOfAPageLoadsTheNextOne() throws Exception {
		for (int i = 1; i <= 7; i++) {
			serverFile("alice", "f" + i + ".txt", "x");
		}
		FileListActivity list = signIn("alice", "alice123");
		shows("/", "f1.txt", "f2.txt", "f3.txt", "f4.txt", "f5.txt", "f6.txt", "f7.txt");
		// With a page size of 3, the seven files come in pages of 3, 3 and 1.
		CosaUtility.putIntVariable(list, "_page_size", 3);
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_refresh));
		// The first page fits on the screen, so its end is reached at once and page 2 follows.
		shows("/", "f1.txt", "f2.txt", "f3.txt", "f4.txt", "f5.txt", "f6.txt");
		// Selecting row 5, the last loaded one, reaches the end of page 2, which loads page 3 with
		// f7.txt.
		listView().setSelection(5);
		shows("/", "f1.txt", "f2.txt", "f3.txt", "f4.txt", "f5.txt", "f6.txt", "f7.txt");
	}

	@Test
	public void sortReListsBySizeAndModified() throws Exception {
		// Sizes are 3, 1 and 2 bytes, and the modification times rise in the order c.txt, a.txt,
		// b.txt.
		serverFile("alice", "a.txt", "aaa").setLastModified(2000000000000L);
		serverFile("alice", "b.txt", "b").setLastModified(2100000000000L);
		serverFile("alice", "c.txt", "cc").setLastModified(1900000000000L);
		FileListActivity list = signIn("alice", "alice123");
		shows("/", "a.txt", "b.txt", "c.txt");
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_sort));
		Dialog sort = ShadowDialog.getLatestDialog();
		sort.findViewById(R.id.sort_by_size_radio).performClick();
		// Descending by size gives a.txt (3), c.txt (2), b.txt (1).
		sort.findViewById(R.id.sort_desc_button).performClick();
		shows("/", "a.txt", "c.txt", "b.txt");
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_sort));
		sort = ShadowDialog.getLatestDialog();
		sort.findViewById(R.id.sort_by_modified_radio).performClick();
		// Ascending by modification time gives c.txt, a.txt, b.txt.
		sort.findViewById(R.id.sort_asc_button).performClick();
		shows("/", "c.txt", "a.txt", "b.txt");
	}

	@Test
	public void searchListsHitsAndOpensAFolderHit() throws Exception {
		serverFile("alice", "reports/x.txt", "x");
		serverFile("alice", "reports/q1/budget.txt", "spent 12");
		serverFile("alice", "report1.txt", "r");
		serverFile("alice", "other.txt", "o");
		FileListActivity list = signIn("alice", "alice123");
		shows("/", "other.txt", "report1.txt", "reports");
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_search));
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.search_dialog_editText)).setText(" re ");
		// The padded " re " has four characters yet is warned, so the check counts it as two
		// letters.
		search.findViewById(R.id.search_dialog_button).performClick();
		assertEquals(list.getString(R.string.file_list_activity_search_least_three_char_warning_message),
				ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_dialog_editText)).setText("report");
		search.findViewById(R.id.search_dialog_button).performClick();
		// Names containing "report" match, so report1.txt and the folder reports are hits; x.txt,
		// q1 and budget.txt are not.
		shows("Search results for \"report\"", "report1.txt", "reports");
		// Row 1 is the folder hit reports; opening it replaces the results with that folder's
		// listing.
		click(1);
		shows("/reports/", "q1", "x.txt");

		// A hit two folders deep is downloaded into its folders in order, and handed to the viewer.
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_search));
		search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.search_dialog_editText)).setText("budget");
		search.findViewById(R.id.search_dialog_button).performClick();
		shows("Search results for \"budget\"", "budget.txt");
		click(0);
		// The intent started for the hit carries the downloaded local file's path.
		File local = new File(waitForStarted(main, null).getData().getPath());
		assertTrue(local.getPath(), local.getPath().endsWith("/reports/q1/budget.txt"));
		assertEquals("spent 12", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
	}

	@Test
	public void newFolderIsCreatedAndBadNamesAreWarned() throws Exception {
		serverFile("alice", "A/inner.txt", "i");
		FileListActivity list = signIn("alice", "alice123");
		shows("/", "A");
		createFolder(list, "Docs");
		shows("/", "A", "Docs");
		// Checks the server, not just the list, so a folder that only appears locally would fail.
		assertTrue(server.find("alice", "Docs").isFolder());
		// An empty name takes the default one, as the name field's hint shows.
		createFolder(list, " ");
		shows("/", "A", "Docs", "New Folder");
		assertTrue(server.find("alice", "New Folder").isFolder());
		// The colon is a special character, so no folder is made and a warning shows.
		createFolder(list, "a:b");
		waitForToast(R.string.file_list_activity_create_folder_do_not_use_special_char);
		// Docs already exists, so this second request is refused with its own warning.
		createFolder(list, "Docs");
		waitForToast(R.string.file_list_activity_create_folder_do_not_allow_exist_name);
	}

	/** Menu New, the folder type, then the name dialog's OK. */
	private static void createFolder(FileListActivity list, String name) {
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_new));
		// Row 0 of the type list is the folder type.
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.new_file_type_list_view);
		types.performItemClick(null, 0, 0);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText(name);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void waitForToast(int text) throws Exception {
		waitForToast(FileListActivity.getInstance().getString(text));
	}

	/**
	 * Waits until the list shows these rows under this banner and the progress dialog has closed,
	 * as a user waits before the next tap.
	 */
	private static void shows(String banner, String... names) throws Exception {
		waitForListed(names);
		TextView text = (TextView) FileListActivity.getInstance().findViewById(R.id.file_list_folder_text_view);
		// Also waits for the progress dialog to close, so a following tap does not act on a
		// half-loaded list.
		waitFor("banner " + banner, () -> text.getText().toString().equals(banner)
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	private static ListView listView() {
		return (ListView) FileListActivity.getInstance().findViewById(R.id.file_list_view);
	}

	private static void click(int position) {
		// Uses the position as the row id too.
		listView().performItemClick(null, position, position);
	}
}
