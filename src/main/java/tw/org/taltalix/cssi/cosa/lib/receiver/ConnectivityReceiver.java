package tw.org.taltalix.cssi.cosa.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;

/**
 * Reports each connectivity broadcast to the subclass: connect() while a network is available,
 * disconnect() otherwise.
 */
public abstract class ConnectivityReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(NetworkUtility.isNetworkAvailable(context)) {
			connect();
		} else {
			disconnect();
		}
	}

	public abstract void connect();

	public abstract void disconnect();
}
