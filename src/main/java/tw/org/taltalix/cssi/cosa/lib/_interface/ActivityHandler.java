/*
 * Sends a message code to an activity, optionally with a Bundle.
 */
package tw.org.taltalix.cssi.cosa.lib._interface;

import android.os.Bundle;

public interface ActivityHandler {
	public void sendMessage(int what);
	public void sendMessage(int what,Bundle b);
}
