/*
 * Holds preference keys for connection and sync settings: interval, host, port, SSL, page size,
 * device name and debug mode, each underscore-prefixed like the account keys.
 */
package tw.org.taltalix.cssi.cosa.lib.constant;

public class CosaConstant {
	// Setting for SharePreference
	public static final String SHARED_INTERVAL_TIME = "_interval_time";//time interval for each sync action
	public static final String SHARED_NETWORK_HOST = "_network_host";
	public static final String SHARED_NETWORK_PORT = "_network_port";
	public static final String SHARED_SSL_CONNECTION = "_ssl_connection";
	public static final String SHARED_PAGE_SIZE = "_page_size";
	public static final String SHARED_DEVICE_NAME = "_device_name";
	public static final String SHARED_DEBUG_MODE = "_debug_mode";
	
	
}
