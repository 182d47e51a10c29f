/*
 * Signals that the HTTP service is unreachable and keeps the numeric error code.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import android.content.Context;
import android.widget.Toast;

import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

public class HttpServiceDownException extends Exception{
	
	private int errorCode = 0;

	private static final long serialVersionUID = 1L;
	
	public HttpServiceDownException(int $errorCode){
		super();
		errorCode = $errorCode;
	}
	
	/**
	 * Unlike the int-only constructor, this one shows a long toast with the
	 * HTTP_SERVICE_DOWN_EXCEPTION text, so it must run where toasts can be shown.
	 * StatusCodeConstant builds it with 404.
	 */
	public HttpServiceDownException(Context $context, int $errorCode){
		super();
		errorCode = $errorCode;
		String msg = StringUtility.getExceptionMessage("HTTP_SERVICE_DOWN_EXCEPTION");
		Toast.makeText($context, msg, Toast.LENGTH_LONG).show();
	}
	
	public int getErrorCode(){
		return errorCode;
	}

}
