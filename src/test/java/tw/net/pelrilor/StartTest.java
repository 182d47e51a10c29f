/*
 * Launches the main activity and checks what is reachable before signing in: the login screen and
 * its fields, the exit confirmation, opening the bundled manual, and clearing the local file
 * table. Each test calls launch first. Started activities are caught as intents through
 * waitForStarted and, where they are needed, built by hand with Robolectric.
 */
package tw.net.pelrilor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.org.taltalix.cssi.cosa.lib.manager.FileDatabaseManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.utility.DatabaseUtility;

/** Job 1 up to the login screen, and the main menu's jobs 5, 6 and 7. */
public class StartTest extends AppTest {

	@Test
	public void withoutTicketTheLoginScreenOpens() throws Exception {
		launch();
		Intent login = waitForStarted(main, LoginActivity.class);
		// The captured intent is used to build and set up the login screen so its views can be
		// inspected.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertNotNull(activity.findViewById(R.id.login_activity_account_edit_text));
		assertTrue(activity.findViewById(R.id.login_activity_password_edit_text) instanceof EditText);
		// The host field starts filled with the default host resource.
		assertEquals(activity.getString(R.string.default_host_value),
				((EditText) activity.findViewById(R.id.login_activity_host_edit_text)).getText().toString());
		assertTrue(activity.findViewById(R.id.login_activity_login_button) instanceof Button);
	}

	@Test
	public void exitAsksThenFinishes() throws Exception {
		launch();
		shadowOf((Activity) main).clickMenuItem(R.id.menu_item_exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Showing the dialog must not finish the activity. Only the positive button does, once the
		// main looper has been idled.
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void helpCopiesTheManualAndOpensIt() throws Exception {
		launch();
		shadowOf((Activity) main).clickMenuItem(R.id.menu_item_help);
		Intent view = waitForStarted(main, null);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The manual is copied out of the raw resource into the external cache under this name,
		// and the view intent points at that copy's path.
		File copy = new File(main.getExternalCacheDir(), "manual_en.pdf");
		assertEquals(copy.getAbsolutePath(), view.getData().getPath());
		assertEquals("application/pdf", view.getType());
		try (InputStream raw = main.getResources().openRawResource(R.raw.pelrilor_android_manual_en)) {
			// Byte-for-byte equality shows the whole resource was copied.
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
	}

	@Test
	public void resetDatabaseEmptiesTheFileTable() throws Exception {
		launch();
		waitForStarted(main, LoginActivity.class);
		// A node is written straight through the database manager so the table has exactly one row
		// to clear.
		FileNode node = new FileNode("a3c1e0f2-0000-4000-8000-000000000001");
		node.setName("a.txt");
		FileDatabaseManager.replaceFileNode(node);
		assertEquals(1, fileRows());
		// The count is read right after the click with no wait, so the reset must finish within
		// the click.
		shadowOf((Activity) main).clickMenuItem(R.id.menu_item_reset_db);
		assertEquals(0, fileRows());
	}

	private static int fileRows() {
		// Counts rows of file_record directly. count(*) always yields exactly one row, so
		// moveToFirst needs no check.
		try (Cursor c = DatabaseUtility.getDatabase(DatabaseUtility.READ_MODE).rawQuery("SELECT count(*) FROM file_record", null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
