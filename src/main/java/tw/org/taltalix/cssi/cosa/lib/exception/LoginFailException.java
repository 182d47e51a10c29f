/*
 * Signals a failed login.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import android.content.Context;
import android.widget.Toast;

import tw.org.taltalix.cssi.cosa.lib.constant.StatusCodeConstant;

/**
 * 登入失敗
 *
 */
public class LoginFailException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The toast shows whatever message StatusCodeConstant has registered for the code. A code
	 * never added through addStatusCode gives a null message.
	 */
	public LoginFailException(Context $context, int $statusCode) {
		String msg = StatusCodeConstant.getStatusMessage($statusCode);
		Toast.makeText($context, msg, Toast.LENGTH_LONG).show();
	}
	
}
