package tw.net.pelrilor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
	}

	protected PelriLorActivity launch() {
		launched = true;
		mainController = Robolectric.buildActivity(PelriLorActivity.class).setup();
		main = mainController.get();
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
