/*
 * Lifecycle, login, help, network-state and sync-service controls that an app activity must
 * provide.
 */
package tw.org.taltalix.cssi.cosa.lib._interface;

public interface CosaActivityInterface {
	void exitConfirm();
	void initialApp();
	void initialIntent();
	void initialLoginIntent();
	void openHelp();
	void changeNetworkState(boolean isOnline);
	void startSyncService(int type);
	void stopSyncService();
	boolean isSync();
}
