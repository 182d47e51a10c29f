/*
 * Relays network changes reported by ConnectivityReceiver to the main PelriLorActivity, as
 * MESSAGE_NETWORK_ENABLE on connect and MESSAGE_NETWORK_DISABLE on disconnect.
 */
package tw.net.pelrilor.receiver;

import tw.net.pelrilor.PelriLorActivity;
import tw.org.taltalix.cssi.cosa.lib.receiver.ConnectivityReceiver;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class PelriLorConnectivityReceiver extends ConnectivityReceiver{

	@Override
	public void connect() {
		LogUtility.debug("SaveBoxConnectivityReceiver", "connect", "MESSAGE_NETWORK_ENABLE");
		// Skipped when no activity instance exists, so a change arriving then is only logged.
		if(PelriLorActivity.getInstance()!=null){
			PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
		}
	}

	@Override
	public void disconnect() {
		LogUtility.debug("SaveBoxConnectivityReceiver", "connect", "MESSAGE_NETWORK_DISABLE");
		if(PelriLorActivity.getInstance()!=null){
			PelriLorActivity.getInstance().sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
		}
	}

	
}
