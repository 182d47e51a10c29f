/*
 * Checks both ways of signing in: through the login screen, with its warnings for an empty host
 * and a wrong password, and in the background from a ticket stored by an earlier sign-in. Each
 * ends by waiting for the tabs and the listed file.
 */
package tw.net.pelrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: signing in on the login screen, and in the background with a stored ticket. */
public class LoginTest extends AppTest {

	@Test
	public void loginScreenWarnsThenSignsIn() throws Exception {
		serverFile("alice", "notes.txt", "hello");
		String host = startServer();
		final LoginActivity login = openLogin();

		// An empty host is warned at once, before any dialog or server request.
		typeLogin(login, "alice", "alice123", "");
		assertEquals(login.getString(R.string.login_activity_server_empty), ShadowToast.getTextOfLatestToast());

		typeLogin(login, "alice", "wrong", host);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// A wrong password gives the server's refusal as a toast while the login screen stays
		// open.
		waitForToast(login.getString(R.string.login_code_521));
		assertFalse(login.isFinishing());

		typeLogin(login, "alice", "alice123", host);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		shadowOf((android.app.Activity) main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		waitForTabs();
		waitForListed("notes.txt");
	}

	@Test
	public void storedTicketSignsInInTheBackground() throws Exception {
		serverFile("alice", "notes.txt", "hello");
		signIn("alice", "alice123");
		// The app is destroyed and launched again, keeping the stored ticket from the sign-in
		// above.
		mainController.pause().stop().destroy();

		launch();
		waitForTabs();
		waitForListed("notes.txt");
		ImageView icon = (ImageView) main.getTabHost().getTabWidget().getChildAt(0).findViewById(R.id.icon);
		// The online icon and plain title show the background sign-in reached the server.
		assertEquals(R.drawable.cosa_32, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertTrue(main.getTitle().toString().equals(main.getString(R.string.app_name)));
	}
}
