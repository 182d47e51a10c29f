/*
 * Exercises the settings tab and the advanced settings screen: the quota, account, device and
 * version shown, changing the host, and storing page size, sync interval, port and debug mode.
 * Settings are reached through openSettings, which switches to tab 3 and takes its activity from
 * the local activity manager; advanced settings open from the menu and are built from the started
 * intent. List preferences are set through pick and text preferences through type, both by tapping
 * a row of the preference list. Effects are then checked on the file list tab, in the stored
 * variables, or by reopening the screen.
 */
package tw.net.pelrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

/** Jobs 25 to 28: the settings tab and the advanced settings. */
public class SettingsTest extends AppTest {

	@Test
	public void settingsShowQuotaAccountDeviceAndVersion() throws Exception {
		serverFile("alice", "notes.txt", "hello");
		signIn("alice", "alice123");
		final SettingActivity settings = openSettings(main);
		// "5 B" is the five bytes of notes.txt; the quota is read from the server, so the summary
		// is waited for.
		waitFor("quota", () -> "5 B/1.0 GB".equals(String.valueOf(settings.findPreference("space_used").getSummary())));
		assertEquals("alice", settings.findPreference("user_name").getSummary());
		assertEquals(Build.MODEL, settings.findPreference("preference_device_name").getSummary());
		assertEquals("1.0", settings.findPreference("preference_version").getSummary());
	}

	@Test
	public void newHostLogsOutAndOpensTheLoginScreenWithIt() throws Exception {
		signIn("alice", "alice123");
		String host = "localhost:" + server.port();
		type(openSettings(main), 2, host);
		Intent intent = waitForStarted(main, LoginActivity.class);
		// The change signs out by removing the stored ticket.
		assertFalse(CosaUtility.isVariableExist("_ticket"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertEquals(host, ((EditText) login.findViewById(R.id.login_activity_host_edit_text)).getText().toString());
	}

	@Test
	public void advancedSettingsAreStoredAndPageSizeIsAskedFor() throws Exception {
		// 51 files are one more than the first page of 50, so a larger page size shows up as a
		// 51st row.
		for (int i = 0; i < 51; i++) {
			serverFile("alice", String.format("f%02d.txt", i), "x");
		}
		signIn("alice", "alice123");
		waitFor("first page", () -> listed().size() == 50);
		waitFor("list loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
		SettingActivity settings = openSettings(main);
		// Row 4 of the settings list is the auto sync switch.
		settings.getListView().performItemClick(null, 4, 4);       // auto sync on
		AdvancedSettingActivity advanced = openAdvanced(settings);
		pick(advanced, 2, 1);                                        // 100 files per page
		pick(advanced, 1, 2);                                        // 15 minutes
		advanced.getListView().performItemClick(null, 3, 3);        // debug mode
		main.getTabHost().setCurrentTab(0);
		FileListActivity.getInstance().findViewById(R.id.file_list_refresh_btn).performClick();
		// All 51 rows after one refresh show the page size of 100 took effect.
		waitFor("51 rows", () -> listed().size() == 51);
		// Row 0 of the advanced screen is the port field.
		type(advanced, 0, "8443");

		// Reopening builds the screen from the stored values, so the summaries prove they were
		// saved.
		advanced = openAdvanced(settings);
		assertEquals("8443", advanced.findPreference("edittext_preference_ip_port").getSummary());
		assertEquals("100 files per page", advanced.findPreference("list_preference_page_size").getSummary());
		assertEquals("15 minutes", advanced.findPreference("list_preference_sync_interval").getSummary());
		assertEquals(1, CosaUtility.getIntVariable("_debug_mode", 0));
	}

	@Test
	public void debugModeWritesTheLog() throws Exception {
		signIn("alice", "alice123");
		// The library keeps its log open for the process; a new process starts without it.
		LogUtility.closeLibLog();
		File log = new File(main.getExternalCacheDir(), "lib.log");
		AdvancedSettingActivity advanced = openAdvanced(openSettings(main));
		// No log exists before debug mode is turned on.
		assertFalse(log.exists());
		advanced.getListView().performItemClick(null, 3, 3);        // debug mode
		main.getTabHost().setCurrentTab(0);
		FileListActivity.getInstance().findViewById(R.id.file_list_refresh_btn).performClick();
		// The refresh makes the library log, which is only written with debug mode on.
		waitFor("log written", () -> log.length() > 0);
	}

	/** Opens the settings tab and waits for its list of preferences. */
	static SettingActivity openSettings(PelriLorActivity main) throws Exception {
		main.getTabHost().setCurrentTab(3);
		// The tab's activity is looked up by the current tab tag, since the tab host owns it.
		final SettingActivity settings = (SettingActivity) main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag());
		waitFor("settings", () -> settings.getListView().getAdapter() != null);
		return settings;
	}

	private static AdvancedSettingActivity openAdvanced(SettingActivity settings) throws Exception {
		shadowOf(settings).clickMenuItem(R.id.menu_item_advanced_setting);
		Intent intent = waitForStarted(settings, AdvancedSettingActivity.class);
		// Robolectric does not start the activity itself, so it is built from the intent the menu
		// item started.
		final AdvancedSettingActivity advanced = Robolectric.buildActivity(AdvancedSettingActivity.class, intent).setup().get();
		waitFor("advanced settings", () -> advanced.getListView().getAdapter() != null);
		return advanced;
	}

	/** Taps the list preference at this row and picks one of its entries. */
	private static void pick(PreferenceActivity screen, int row, int entry) {
		// Tapping a list preference's row opens its choice dialog.
		screen.getListView().performItemClick(null, row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, entry, entry);
		// The framework closes the dialog through a post to its window that Robolectric's
		// dialog window never runs, so it is closed here as that post would.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the text preference at this row, types the text and presses OK. */
	private static void type(PreferenceActivity screen, int row, String text) {
		screen.getListView().performItemClick(null, row, row);
		// The adapter item at this row is the preference whose dialog the tap opened.
		EditTextPreference pref = (EditTextPreference) screen.getListView().getAdapter().getItem(row);
		pref.getEditText().setText(text);
		((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
