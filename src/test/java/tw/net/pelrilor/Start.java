package tw.net.pelrilor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app under Robolectric and prints the text of the screen it shows (README: "Start the
 * app"). With -Dhost, -Duser and -Dpassword it signs in on the login screen and prints the file list.
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		String host = System.getProperty("host");
		if (host == null) {
			print(openLogin());
			return;
		}
		Activity files = signIn(host, System.getProperty("user", ""), System.getProperty("password", ""));
		long end = System.currentTimeMillis() + 3000;
		while (listed().isEmpty() && System.currentTimeMillis() < end) {
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("== " + main.getTitle());
		print(files);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
