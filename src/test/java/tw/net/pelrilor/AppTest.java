package tw.net.pelrilor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StorageServer;
import tw.net.pelrilor.service.PelriLorSyncService;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;

import tw.org.taltalix.cssi.cosa.lib.utility.DatabaseUtility;

/**
 * Starts the app as Android does, from its launcher activity, and waits on the main looper while
 * its timer threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<PelriLorActivity> mainController;
	protected PelriLorActivity main;

	/**
	 * Robolectric keeps one class loader across tests, so the database handles that the library
	 * caches statically are dropped, and each test's app is destroyed as the system would.
	 */
	private static boolean launched = false;

	@Before
	public void dropCachedDatabase() throws Exception {
		// Only once the app has run, so that the library's classes are not initialised early.
		if (launched) {
			for (String name : new String[] {"writeDB", "readDB"}) {
				Field field = DatabaseUtility.class.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, null);
			}
		}
	}

	@After
	public void destroyApp() {
		if (mainController != null) {
			mainController.pause().stop().destroy();
		}
		if (server != null) {
			server.stop();
		}
	}

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	protected StorageServer server;
	protected Intent loginIntent;

	/** Starts the storage server's replacement on a free port, with the data folder of the test. */
	protected String startServer() throws Exception {
		server = StorageServer.start(0, new File(temp.getRoot(), "server"));
		return "127.0.0.1:" + server.port();
	}

	/** Launches the app and opens the login screen it asks for. */
	protected LoginActivity openLogin() throws Exception {
		launch();
		loginIntent = waitForStarted(main, LoginActivity.class);
		return Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
	}

	/** Types into the login screen and presses the login button. */
	protected static void typeLogin(LoginActivity login, String user, String password, String host) {
		((EditText) login.findViewById(R.id.login_activity_account_edit_text)).setText(user);
		((EditText) login.findViewById(R.id.login_activity_password_edit_text)).setText(password);
		((EditText) login.findViewById(R.id.login_activity_host_edit_text)).setText(host);
		login.findViewById(R.id.login_activity_login_button).performClick();
	}

	/** Signs in on the login screen as a first-time user, and waits for the tabs. */
	protected FileListActivity signIn(String user, String password) throws Exception {
		return signIn(server == null ? startServer() : "127.0.0.1:" + server.port(), user, password);
	}

	protected FileListActivity signIn(String host, String user, String password) throws Exception {
		final LoginActivity login = openLogin();
		typeLogin(login, user, password, host);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("login", new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		shadowOf((Activity) main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		return waitForTabs();
	}

	/** Waits until the four tabs are built. */
	protected FileListActivity waitForTabs() throws Exception {
		waitFor("tabs", new Callable<Boolean>() {
			public Boolean call() {
				return FileListActivity.getInstance() != null && main.getTabHost().getTabWidget() != null
						&& main.getTabHost().getTabWidget().getTabCount() == 4;
			}
		});
		return FileListActivity.getInstance();
	}

	/** Waits until the file list shows exactly these names, in this order. */
	protected static void waitForListed(final String... names) throws Exception {
		waitFor("list " + java.util.Arrays.toString(names), new Callable<Boolean>() {
			public Boolean call() {
				return listed().equals(java.util.Arrays.asList(names));
			}
		});
	}

	/** Writes a file into a user's storage on the server, before it starts. */
	protected File serverFile(String user, String path, String text) throws Exception {
		File f = new File(temp.getRoot(), "server/" + user + "/" + path);
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** The names the file list shows. */
	protected static java.util.List<String> listed() {
		java.util.List<String> names = new java.util.ArrayList<String>();
		ListView lv = (ListView) FileListActivity.getInstance().findViewById(R.id.file_list_view);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.add(((FileNode) lv.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	protected PelriLorActivity launch() {
		launched = true;
		mainController = Robolectric.buildActivity(PelriLorActivity.class).setup();
		main = mainController.get();
		// Host part: Robolectric does not create a bound service, so it is created here, once the
		// app has set itself up, and its binder handed to the binding, as BIND_AUTO_CREATE does.
		PelriLorSyncService service = Robolectric.buildService(PelriLorSyncService.class).create().get();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PelriLorSyncService.class),
				service.onBind(new Intent(app, PelriLorSyncService.class)));
		return main;
	}

	/** Runs the main looper until the condition holds, or fails after 20 seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the latest toast shows this text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the activity to start another one (any, for null), and returns that intent. */
	protected static Intent waitForStarted(final Activity activity, final Class<?> started) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor((started == null ? "an activity" : started.getSimpleName()) + " started", new Callable<Boolean>() {
			public Boolean call() {
				Intent intent = shadowOf(activity).getNextStartedActivity();
				if (intent != null && (started == null || intent.getComponent() != null
						&& intent.getComponent().getClassName().equals(started.getName()))) {
					found[0] = intent;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}
}
