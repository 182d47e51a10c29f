/*
 * Drives the upload tab against the test server. A local file, a camera photo or a note-pad note
 * is picked, a remote folder is chosen in the upload dialog, and the upload is confirmed. Each
 * test checks the server's copy byte for byte. The file and note tests also cover the
 * existing-file warning. loadRemote holds the server's monitor while it triggers a folder load, so
 * the dialog's loading state is seen before results arrive. padIntent carries the note pad's start
 * intent from openNotePad to the later receiveResult calls.
 */
package tw.net.pelrilor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;

/** Jobs 21 to 23: upload a local file, a photo and a note from the upload tab. */
public class UploadTest extends AppTest {

	@Test
	public void uploadsLocalFileIntoChosenFolder() throws Exception {
		serverFile("alice", "Docs/Sub/old.txt", "old");
		File sd = Environment.getExternalStorageDirectory();
		File local = new File(sd, "Work/report.txt");
		local.getParentFile().mkdirs();
		Files.write(local.toPath(), "report bytes".getBytes("UTF-8"));
		// A name containing a question mark is placed beside the real file to reach the
		// invalid-name check.
		Files.write(new File(sd, "Work/bad?.txt").toPath(), "x".getBytes("UTF-8"));
		signIn("alice", "alice123");
		// The quota in use before the upload is recorded so its later growth can be checked.
		long usedBefore = AccountManager.getSizeCurrent();

		UploadActivity upload = openUploadTab();
		// The local list starts one level above external storage, so that folder's name is tapped
		// first.
		tapLocal(upload, sd.getName());
		tapLocal(upload, "Work");
		// Back leaves Work and returns to the level that lists it.
		upload.onBackPressed();
		assertTrue(localNames(upload).contains("Work"));
		tapLocal(upload, "Work");

		// Tapping a file opens the upload dialog, which loads the remote root, where only Docs is
		// expected.
		loadRemote(() -> tapLocal(upload, "bad?.txt"), "Docs");
		pressInDialog(R.id.upload_confirm_button);
		// The bad name is refused at confirm with this toast.
		assertEquals(upload.getString(R.string.sync_invalid_filename_error_string), ShadowToast.getTextOfLatestToast());

		loadRemote(() -> tapLocal(upload, "report.txt"), "Docs");
		// Opening Docs shows Sub, the back button returns to the root, and opening Docs again
		// leaves the dialog inside Docs, where the upload lands.
		loadRemote(() -> tapRemote("Docs"), "Sub");
		loadRemote(() -> pressInDialog(R.id.cosa_folder_back_button), "Docs");
		loadRemote(() -> tapRemote("Docs"), "Sub");
		pressInDialog(R.id.upload_confirm_button);
		waitFor("upload", () -> server.find("alice", "Docs/report.txt") != null);
		assertArrayEquals("report bytes".getBytes("UTF-8"), server.find("alice", "Docs/report.txt").bytes());
		waitForCompleteNotification("report.txt");
		// The progress dialog kept by the main activity reads 100 once the upload has completed.
		assertEquals(100, PelriLorActivity.getUploadProgressDialog().getProgress());
		// The thread that copied the file and started its upload is not left waiting.
		waitFor("copy thread done", () -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> java.util.Arrays.toString(stack).contains("UploadActivityOperation")));
		// A copy is also kept under the account's local root at the same relative path.
		assertTrue(new File(AccountManager.getRoot(), "Docs/report.txt").isFile());
		waitFor("quota", () -> AccountManager.getSizeCurrent() > usedBefore);
		// The file list tab is opened at Docs to show the new file listed there, then the upload
		// tab at index 2 is made current again.
		main.getTabHost().setCurrentTab(0);
		ListView files = (ListView) FileListActivity.getInstance().findViewById(R.id.file_list_view);
		files.performItemClick(null, listed().indexOf("Docs"), 0);
		waitFor("Docs listed", () -> listed().contains("report.txt"));
		main.getTabHost().setCurrentTab(2);

		Files.write(local.toPath(), "report v2".getBytes("UTF-8"));
		// The dialog reopens inside Docs, the folder chosen last, so it lists Sub, and the same
		// name there raises the existing-file warning.
		loadRemote(() -> tapLocal(upload, "report.txt"), "Sub");
		pressInDialog(R.id.upload_confirm_button);
		assertEquals(upload.getString(R.string.upload_file_exist_warning_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("overwrite", () -> new String(server.find("alice", "Docs/report.txt").bytes(), "UTF-8").equals("report v2"));
	}

	@Test
	public void takesPhotoAndUploadsIt() throws Exception {
		// Registers MediaScanner under the media store authority so that starting the camera
		// intent with a file output can get its content uri.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		signIn("alice", "alice123");
		UploadActivity upload = openUploadTab();
		shadowOf(upload).clickMenuItem(R.id.menu_item_take_photo);
		Intent camera = waitForStarted(main, null);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		File photo = FileUtility.getTmpPhoto();
		// With no camera running, a few bytes are written to the file the app asked the camera to
		// fill.
		Files.write(photo.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		// No names are passed, so the remote root must list no folders after the photo result
		// opens the upload dialog.
		loadRemote(() -> shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null));
		pressInDialog(R.id.upload_confirm_button);
		// The photo is uploaded under the temporary file's own name.
		waitFor("photo uploaded", () -> server.find("alice", photo.getName()) != null);
		assertArrayEquals(Files.readAllBytes(photo.toPath()), server.find("alice", photo.getName()).bytes());
		waitForCompleteNotification(photo.getName());
	}

	@Test
	public void writesNoteAndUploadsIt() throws Exception {
		signIn("alice", "alice123");
		UploadActivity upload = openUploadTab();
		NotePadActivity pad = openNotePad(upload);
		EditText editor = (EditText) pad.findViewById(R.id.note_pad_edit_text);
		editor.setText("draft");
		// Clear empties the text. Exit then finishes with RESULT_CANCELED, so nothing goes back to
		// the upload tab.
		shadowOf(pad).clickMenuItem(R.id.note_pad_menu_item_clear);
		assertEquals("", editor.getText().toString());
		shadowOf(pad).clickMenuItem(R.id.note_pad_menu_item_exit);
		assertTrue(pad.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());

		pad = openNotePad(upload);
		((EditText) pad.findViewById(R.id.note_pad_edit_text)).setText("buy milk");
		// Back with unsaved text asks first, and the positive button leads on to the save-name
		// dialog.
		pad.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A blank name and a name with a question mark are each refused with a toast, and save is
		// chosen again before each new name.
		saveNote("  ");
		assertEquals(pad.getString(R.string.note_pad_activity_new_file_do_not_allow_empty_name_exception_message), ShadowToast.getTextOfLatestToast());
		shadowOf(pad).clickMenuItem(R.id.note_pad_menu_item_save);
		saveNote("milk?.txt");
		assertEquals(pad.getString(R.string.note_pad_activity_new_file_do_not_use_special_char_exception_message), ShadowToast.getTextOfLatestToast());
		shadowOf(pad).clickMenuItem(R.id.note_pad_menu_item_save);
		saveNote("milk.txt");
		assertTrue(pad.isFinishing());
		final int code = shadowOf(pad).getResultCode();
		final Intent result = shadowOf(pad).getResultIntent();
		// padIntent is the intent captured in openNotePad, so the upload tab takes this as the
		// note pad's result.
		loadRemote(() -> shadowOf(upload).receiveResult(padIntent, code, result));
		pressInDialog(R.id.upload_confirm_button);
		waitFor("note uploaded", () -> server.find("alice", "milk.txt") != null);
		assertArrayEquals("buy milk".getBytes("UTF-8"), server.find("alice", "milk.txt").bytes());

		// A second note under the same name replaces the first one's text.
		NotePadActivity second = openNotePad(upload);
		((EditText) second.findViewById(R.id.note_pad_edit_text)).setText("buy eggs");
		shadowOf(second).clickMenuItem(R.id.note_pad_menu_item_save);
		saveNote("milk.txt");
		loadRemote(() -> shadowOf(upload).receiveResult(padIntent, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent()));
		pressInDialog(R.id.upload_confirm_button);
		// Reusing the name raises the existing-file warning, and accepting it overwrites the
		// server copy.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("note replaced", () -> new String(server.find("alice", "milk.txt").bytes(), "UTF-8").equals("buy eggs"));
	}

	/**
	 * Host part: the media scanner that starting a camera intent with a file output asks (target SDK
	 * below 30) for the file's content uri.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call, whatever the method, with the same content uri under EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * The other provider methods return null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Set by openNotePad and passed back as the request intent when the note pad's result is
	 * delivered.
	 */
	private Intent padIntent;

	private NotePadActivity openNotePad(UploadActivity upload) throws Exception {
		shadowOf(upload).clickMenuItem(R.id.menu_item_add_text);
		padIntent = waitForStarted(main, NotePadActivity.class);
		// The started note pad is built from its captured intent so the test can drive it
		// directly.
		return Robolectric.buildActivity(NotePadActivity.class, padIntent).setup().get();
	}

	/** Types the name into the note pad's save dialog and presses Save. */
	private static void saveNote(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click's follow-up work before the caller checks toasts
		// or results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the upload-complete notification of this file. */
	static void waitForCompleteNotification(String name) throws Exception {
		// The expected text is the success message with {filename} filled in.
		waitForNotification(RuntimeEnvironment.getApplication().getString(R.string.upload_file_success_message).replace("{filename}", name));
	}

	/** Waits until the app's status-bar notification shows this text. */
	static void waitForNotification(final String text) throws Exception {
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Upload notices use id 1. String.valueOf turns a null ticker into the text "null", so a
		// missing ticker compares unequal instead of throwing.
		waitFor("notification " + text, () -> shadowOf(nm).getNotification(1) != null
				&& text.equals(String.valueOf(shadowOf(nm).getNotification(1).tickerText)));
	}

	private UploadActivity openUploadTab() throws Exception {
		main.getTabHost().setCurrentTab(2);
		// The tab's activity is looked up by its tag only after the tab is made current.
		return (UploadActivity) main.getLocalActivityManager().getActivity(main.getString(R.string.UPLOAD_TAB));
	}

	private static java.util.List<String> localNames(UploadActivity upload) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		ListView lv = (ListView) upload.findViewById(R.id.file_upload_list_view);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is a map whose name key holds the shown name.
			names.add((String) ((Map<?, ?>) lv.getAdapter().getItem(i)).get("name"));
		}
		return names;
	}

	private static void tapLocal(UploadActivity upload, String name) {
		ListView lv = (ListView) upload.findViewById(R.id.file_upload_list_view);
		int i = localNames(upload).indexOf(name);
		// Fails with the listed names when the name is absent, instead of clicking row -1.
		assertTrue(name + " in " + localNames(upload), i >= 0);
		lv.performItemClick(lv.getChildAt(i), i, i);
	}

	/** The folder names the open upload dialog lists. */
	private static java.util.List<String> remoteNames() {
		java.util.List<String> names = new java.util.ArrayList<String>();
		// Reads the latest dialog, so the upload dialog must be the most recently shown one.
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cosa_file_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.add(((FileNode) lv.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/**
	 * Does what makes the upload dialog load a folder, and waits for the folders listed. The server
	 * is held until the dialog has emptied its list for the load (message 20), as it has at once on
	 * a device; here the main looper only runs between checks.
	 */
	private void loadRemote(Runnable action, String... names) throws Exception {
		// Holding the server's monitor keeps the load from finishing while the progress bar is
		// checked for visibility. The load goes on once the monitor is released.
		synchronized (server) {
			action.run();
			waitFor("loading", () -> ShadowDialog.getLatestDialog().findViewById(R.id.upload_folder_progressBar).getVisibility() == View.VISIBLE);
		}
		// The list must equal these names exactly and in order. Passing no names means the folder
		// lists nothing.
		waitFor("remote " + java.util.Arrays.toString(names), () -> remoteNames().equals(java.util.Arrays.asList(names)));
	}

	private static void tapRemote(String name) {
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cosa_file_listview);
		int i = remoteNames().indexOf(name);
		lv.performItemClick(null, i, i);
	}

	private static void pressInDialog(int id) {
		// The view is looked up in the latest dialog, which must be the upload dialog when this is
		// called.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}
}
