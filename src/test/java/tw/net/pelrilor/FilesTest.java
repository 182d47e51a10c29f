/*
 * Covers opening, downloading, uploading and favouriting files, and the favourites tab. Each test
 * signs in through AppTest, then acts on list rows either by tapping them or through contextItem,
 * which hands the activity a menu item carrying the row's position. Results are checked on both
 * sides: on the device through the started view intent, local files under
 * AccountManager.getRoot(2) and notifications, and on the server through server.find. Downloads
 * and uploads run off the main thread, so every check that depends on them goes through waitFor
 * rather than a direct assertion.
 */
package tw.net.pelrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;

/** Jobs 15 to 18: open, download and favourite a file, and the favourites tab. */
public class FilesTest extends AppTest {

	/** Picks an item of the context menu opened on this row of the activity's list. */
	private static void contextItem(Activity activity, int id, int position) {
		// The info carries the row position, with a null view and id 0.
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
		// getMenuInfo is overridden because the activity's context menu handler reads the chosen
		// row from the menu item's info.
		activity.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
	}

	/** Marks the file in this row as a favourite and waits for the toast that says so. */
	private void favourite(FileListActivity list, String name) throws Exception {
		// The row is found by name in the list shown, so the caller need not know the sort order.
		contextItem(list, R.id.context_menu_item_favorite, listed().indexOf(name));
		waitForToast(main.getString(R.string.filelist_activity_context_file_add_favorite_complete_statement)
				.replace("{filename}", name));
	}

	@Test
	public void openDownloadsThenOpensLocalCopy() throws Exception {
		serverFile("alice", "docs/a.txt", "hello");
		FileListActivity list = signIn("alice", "alice123");
		waitForListed("docs");
		ListView lv = (ListView) list.findViewById(R.id.file_list_view);
		// Row 0 is the folder docs; tapping it lists a.txt.
		lv.performItemClick(null, 0, 0);
		waitForListed("a.txt");

		// The first tap on a.txt downloads it under a progress dialog titled with the file name,
		// then opens the local copy.
		lv.performItemClick(null, 0, 0);
		Intent view = waitForStarted(main, null);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File local = new File(view.getData().getPath());
		assertEquals("hello", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
		assertEquals(main.getString(R.string.download_file_dialog_prefix).replace("{filename}", "a.txt"),
				shadowOf(PelriLorActivity.downloadProgressDialog).getTitle().toString());

		// A second tap opens the same local copy; the closed progress dialog shows no new download
		// ran.
		lv.performItemClick(null, 0, 0);
		assertEquals(view.getData(), waitForStarted(main, null).getData());
		assertFalse(PelriLorActivity.downloadProgressDialog.isShowing());
	}

	@Test
	public void uploadOfALocalFileSendsAndOpensIt() throws Exception {
		serverFile("alice", "a.txt", "hello");
		signIn("alice", "alice123");
		waitForListed("a.txt");
		// The app is destroyed so that the file written next is found only when it starts again.
		mainController.pause().stop().destroy();
		Files.write(new File(AccountManager.getRoot(2), "new.txt").toPath(), "local".getBytes("UTF-8"));

		launch();
		FileListActivity list = waitForTabs();
		// The list now holds the server's a.txt and the local-only new.txt, which the server does
		// not yet have.
		waitForListed("a.txt", "new.txt");
		assertEquals(null, server.find("alice", "new.txt"));
		contextItem(list, R.id.context_menu_item_upload, listed().indexOf("new.txt"));
		// Uploading also opens the file, seen as a started intent whose path ends in new.txt.
		assertEquals("new.txt", new File(waitForStarted(main, null).getData().getPath()).getName());
		waitFor("upload", new Callable<Boolean>() {
			public Boolean call() {
				return server.find("alice", "new.txt") != null;
			}
		});
		assertEquals("local", new String(server.find("alice", "new.txt").bytes(), "UTF-8"));
	}

	@Test
	public void downloadArrivesWithNotification() throws Exception {
		serverFile("alice", "a.txt", "hello");
		serverFile("alice", "pay$1.txt", "paid");
		FileListActivity list = signIn("alice", "alice123");
		waitForListed("a.txt", "pay$1.txt");

		// The second name holds a dollar sign, passed through the "{filename}" replacement and the
		// download path.
		for (String name : new String[] {"a.txt", "pay$1.txt"}) {
			contextItem(list, R.id.context_menu_item_download, listed().indexOf(name));
			final String done = main.getString(R.string.download_notification_single_file_complete).replace("{filename}", name);
			final NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor("download notification", new Callable<Boolean>() {
				public Boolean call() {
					for (Notification n : shadowOf(nm).getAllNotifications()) {
						if (done.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
							return true;
						}
					}
					return false;
				}
			});
			File local = new File(AccountManager.getRoot(2), name);
			assertTrue(Arrays.equals(server.find("alice", name).bytes(), Files.readAllBytes(local.toPath())));
			// The notification opens the app with this file's uuid, not the first download's.
			assertEquals(server.find("alice", name).uuid(),
					shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent().getStringExtra("current_uuid"));
		}
	}

	@Test
	public void downloadsQueuedBehindAnotherEachArrive() throws Exception {
		// 8 << 20 is 8,388,608 characters, so a.txt takes long enough for the other two downloads
		// to queue behind it.
		serverFile("alice", "a.txt", new String(new char[8 << 20]).replace('\0', 'a'));
		serverFile("alice", "b.txt", "second");
		serverFile("alice", "c.txt", "third!!");
		FileListActivity list = signIn("alice", "alice123");
		waitForListed("a.txt", "b.txt", "c.txt");

		// While a.txt downloads, b.txt and c.txt wait their turn.
		for (int i = 0; i < 3; i++) {
			// Rows 0, 1 and 2 are a.txt, b.txt and c.txt, each sent to download in turn.
			contextItem(list, R.id.context_menu_item_download, i);
		}
		final File b = new File(AccountManager.getRoot(2), "b.txt");
		final File c = new File(AccountManager.getRoot(2), "c.txt");
		waitFor("queued downloads", new Callable<Boolean>() {
			public Boolean call() {
				// 6 and 7 are the full lengths of "second" and "third!!", so both queued downloads
				// have completed.
				return b.length() == 6 && c.length() == 7;
			}
		});
	}

	@Test
	public void favouriteIsDownloadedAndStarred() throws Exception {
		serverFile("alice", "a.txt", "hello");
		FileListActivity list = signIn("alice", "alice123");
		waitForListed("a.txt");

		favourite(list, "a.txt");
		ListView lv = (ListView) list.findViewById(R.id.file_list_view);
		// Builds row 0's view afresh from the adapter, so the icon reflects the favourite state
		// now held.
		ImageView icon = (ImageView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.file_icon_view);
		assertEquals(FileUtility.getStarFileIconRes("txt"), shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Marking a favourite also downloads the file into the local root.
		assertTrue(new File(AccountManager.getRoot(2), "a.txt").exists());
	}

	@Test
	public void favouritesTabListsOpensAndRemoves() throws Exception {
		serverFile("alice", "a.txt", "hello");
		FileListActivity list = signIn("alice", "alice123");
		waitForListed("a.txt");
		favourite(list, "a.txt");

		// Tab 1 is the favourites tab.
		main.getTabHost().setCurrentTab(1);
		FavoriteActivity favorites = FavoriteActivity.getInstance();
		ListView fv = (ListView) favorites.findViewById(R.id.favorite_list_view);
		assertEquals(1, fv.getAdapter().getCount());
		fv.performItemClick(null, 0, 0);
		assertEquals("a.txt", new File(waitForStarted(main, null).getData().getPath()).getName());

		// Deleting row 0 leaves the favourites list empty.
		contextItem(favorites, R.id.favorite_context_menu_item_delete, 0);
		assertEquals(0, fv.getAdapter().getCount());
	}
}
