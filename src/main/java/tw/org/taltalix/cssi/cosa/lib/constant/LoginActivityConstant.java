/*
 * Holds login message codes: 1001 to 1005 follow the login's progress, and 1101 to 1109 report
 * specific error conditions to the UI. All lie above 1000, clear of the file list codes.
 */
package tw.org.taltalix.cssi.cosa.lib.constant;

public class LoginActivityConstant {
	// for Handler onMessage
	public static final int MESSAGE_LOGIN_START = 1001;
	public static final int MESSAGE_LOGIN_END = 1002;
	public static final int MESSAGE_LOGIN_FAIL = 1003;
	/**
	 * Here INTERRUPT, 1004, comes after FAIL, 1003, the reverse of the file list families.
	 */
	public static final int MESSAGE_LOGIN_INTERRUPT = 1004;
	public static final int MESSAGE_LOGIN_COMPLETE = 1005;
	
	// for UI Exception
	public static final int MESSAGE_CONNECTION_FAIL_EXECPTION = 1101;
	public static final int MESSAGE_NETWORK_HARDWARE_FAIL_EXCEPTION = 1102;
	public static final int MESSAGE_WRONG_ACCOUNT_EXCEPTION = 1103;
	public static final int MESSAGE_EMPTY_ACCOUNT_INFORMATION_EXCEPTION = 1104;
	public static final int MESSAGE_EMPTY_SERVER_INFORMATION_EXCEPTION = 1105;
	public static final int MESSAGE_ACCOUNT_NOT_ALLOW_EXCEPTION = 1106;
	public static final int MESSAGE_LOAD_INFORMATION_FAIL_EXCEPTION = 1107;
	public static final int MESSAGE_SERVER_NOT_AVAILABLE_EXECPTION = 1108;
	public static final int MESSAGE_LICENSE_EXPIRE_EXECPTION = 1109;
}
