package tw.net.pelrilor.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: lets the framework's own TabHost run. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
