/*
 * Turns on auto-sync from the Settings tab and checks that a file already in the account's local
 * root reaches the server with the same bytes and raises the upload-complete notification. It then
 * turns sync off and checks the stop notice and the sync flag. clickPreference finds the checkbox
 * in the preference list by identity and clicks its row, as a user tap would.
 */
package tw.net.pelrilor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;

/** Job 24: automatic sync of the local mirror folder, from the Settings checkbox. */
public class SyncTest extends AppTest {

	@Test
	public void autoSyncUploadsNewLocalFileUntilUnchecked() throws Exception {
		signIn("alice", "alice123");
		File local = new File(AccountManager.getRoot(), "synced.txt");
		Files.write(local.toPath(), "sync me".getBytes("UTF-8"));
		// The settings screen is the tab at index 3. It is made current before its activity is
		// fetched by tag.
		main.getTabHost().setCurrentTab(3);
		SettingActivity settings = (SettingActivity) main.getLocalActivityManager().getActivity(main.getString(R.string.SETTING_TAB));
		CheckBoxPreference autoSync = (CheckBoxPreference) settings.findPreference("checkbox_preference_auto_sync");

		clickPreference(settings, autoSync);
		assertTrue(autoSync.isChecked());
		// The file is written before sync is switched on, so the sync run must pick up files that
		// were already present.
		waitFor("synced", () -> server.find("alice", "synced.txt") != null);
		assertArrayEquals("sync me".getBytes("UTF-8"), server.find("alice", "synced.txt").bytes());
		UploadTest.waitForCompleteNotification("synced.txt");
		assertTrue(main.isSync());

		clickPreference(settings, autoSync);
		// The stop notice is shown beside the upload's notification, which stays.
		NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
		String stop = settings.getString(R.string.sync_process_stop_string);
		// The stop notice is read from notification id 2 while the upload's notice stays on id 1,
		// so each is checked separately.
		waitFor("stop notification", () -> shadowOf(nm).getNotification(2) != null
				&& stop.equals(String.valueOf(shadowOf(nm).getNotification(2).tickerText)));
		UploadTest.waitForCompleteNotification("synced.txt");
		assertFalse(main.isSync());
	}

	private static void clickPreference(SettingActivity settings, CheckBoxPreference pref) throws Exception {
		final ListView lv = settings.getListView();
		// The preference list's adapter may not be set yet when the screen first shows, so it is
		// waited for.
		waitFor("preferences", () -> lv.getAdapter() != null);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Compared by reference, since the adapter holds the preference objects themselves.
			if (lv.getAdapter().getItem(i) == pref) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no " + pref.getKey());
	}
}
