package tw.net.pelrilor.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host part: lets the framework's own TabActivity run, so that intent tabs start their activities. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
