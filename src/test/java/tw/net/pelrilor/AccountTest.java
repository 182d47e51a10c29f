/*
 * Tests signing in again when the server has expired the ticket, unlinking the account from the
 * settings tab, switching to another user, and the online/offline state shown in the tab icon and
 * title. Each test starts from AppTest's signIn, which launches the app, answers the login screen
 * and waits for the four tabs. Later steps drive the other tabs through SettingsTest.openSettings,
 * and confirm dialogs through their positive button. Network changes are made by setting
 * Robolectric's active network and sending the connectivity broadcast, then idling the main
 * looper.
 */
package tw.net.pelrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;

/** Jobs 3, 4 and 8: ticket renewal, sign out, and the online/offline indicator. */
public class AccountTest extends AppTest {

	@Test
	public void expiredTicketIsRenewedOnAListRequest() throws Exception {
		// The folder docs and its a.txt let the test open a folder after renewal, so a second list
		// request must also succeed with the new ticket.
		serverFile("alice", "docs/a.txt", "a");
		serverFile("alice", "notes.txt", "hello");
		signIn("alice", "alice123");
		waitForListed("docs", "notes.txt");
		// Keeps the ticket in use before the server drops it, so renewal shows as a change of
		// value rather than a mere non-null ticket.
		String old = AccountManager.getTicket();
		server.expireTickets();

		// The refresh sends a list request with the expired ticket, which is what leads to renewal
		// and the toast below.
		FileListActivity.getInstance().findViewById(R.id.file_list_refresh_btn).performClick();
		waitFor("renewed ticket", () -> !old.equals(AccountManager.getTicket()));
		waitForToast(main.getString(R.string.ticket_has_been_updated_string));
		waitForListed("docs", "notes.txt");
		// Tapping a row while the progress dialog is still up would race the list load, so the
		// test waits for it to close first.
		waitFor("list loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
		((ListView) FileListActivity.getInstance().findViewById(R.id.file_list_view)).performItemClick(null, 0, 0);
		waitForListed("a.txt");
	}

	@Test
	public void unlinkInSettingsOpensTheLoginScreenWithTheHost() throws Exception {
		signIn("alice", "alice123");
		// Row 1 of the settings list is the unlink entry; the positive button below confirms it.
		SettingsTest.openSettings(main).getListView().performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent intent = waitForStarted(main, LoginActivity.class);
		// Unlinking removes the stored ticket variable, so the next launch cannot sign in in the
		// background.
		assertFalse(CosaUtility.isVariableExist("_ticket"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertEquals("127.0.0.1:" + server.port(),
				((EditText) login.findViewById(R.id.login_activity_host_edit_text)).getText().toString());
	}

	@Test
	public void signingInAsAnotherUserListsTheirFiles() throws Exception {
		serverFile("bob", "bob-notes.md", "b");
		serverFile("carol", "carol.txt", "c");
		signIn("bob", "bob123");
		waitForListed("bob-notes.md");
		SettingsTest.openSettings(main).getListView().performItemClick(null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Kept in loginIntent so that receiveResult below matches the request main made.
		loginIntent = waitForStarted(main, LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		typeLogin(login, "carol", "carol123", "127.0.0.1:" + server.port());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A second confirmation appears when the new user differs from the stored one; it is
		// waited for because it follows the server's reply.
		waitFor("other account dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("login", login::isFinishing);
		// Hands the login screen's result code and intent back to main, as the system does for a
		// started-for-result activity.
		shadowOf((android.app.Activity) main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		waitForListed("carol.txt");
	}

	@Test
	public void connectivityChangeSwitchesIconAndTitle() throws Exception {
		serverFile("alice", "notes.txt", "hello");
		signIn("alice", "alice123");
		waitForListed("notes.txt");
		// The progress dialog must be closed first, or the offline change could land while the
		// list is still loading.
		waitFor("list loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
		broadcastConnected(false);
		assertEquals(R.drawable.error_32, tabIcon());
		assertEquals(main.getString(R.string.app_name) + "[" + main.getString(R.string.offline) + "]", main.getTitle());
		broadcastConnected(true);
		assertEquals(R.drawable.cosa_32, tabIcon());
		assertEquals(main.getString(R.string.app_name), main.getTitle());
	}

	private void broadcastConnected(boolean connected) throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		// Builds a Wi-Fi network info in the connected or disconnected state and makes it the
		// active one, so the app reads that state when the broadcast arrives.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The always-true condition only idles the main looper once, which runs the receiver for
		// the connectivity broadcast before the caller's assertions.
		waitFor("broadcast", () -> true);
	}

	private int tabIcon() {
		ImageView icon = (ImageView) main.getTabHost().getTabWidget().getChildAt(0).findViewById(R.id.icon);
		// Compares by the resource id the drawable was made from, since drawables built from the
		// same resource are not the same object.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
