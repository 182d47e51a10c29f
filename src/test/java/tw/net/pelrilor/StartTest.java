package tw.net.pelrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void withoutTicketTheLoginScreenOpens() throws Exception {
		launch();
		Intent login = waitForStarted(main, LoginActivity.class);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertNotNull(activity.findViewById(R.id.login_activity_account_edit_text));
		assertTrue(activity.findViewById(R.id.login_activity_password_edit_text) instanceof EditText);
		assertEquals(activity.getString(R.string.default_host_value),
				((EditText) activity.findViewById(R.id.login_activity_host_edit_text)).getText().toString());
		assertTrue(activity.findViewById(R.id.login_activity_login_button) instanceof Button);
	}
}
