package tw.net.pelrilor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does, from its launcher activity, and waits on the main looper while
 * its timer threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<PelriLorActivity> mainController;
	protected PelriLorActivity main;

	protected PelriLorActivity launch() {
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

	/** Waits for the activity to start another one for a result, and returns that intent. */
	protected static Intent waitForStarted(final android.app.Activity activity, final Class<?> started) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(started.getSimpleName() + " started", new Callable<Boolean>() {
			public Boolean call() {
				Intent intent = shadowOf(activity).getNextStartedActivity();
				if (intent != null && intent.getComponent() != null
						&& intent.getComponent().getClassName().equals(started.getName())) {
					found[0] = intent;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}
}
