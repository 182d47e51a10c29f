/*
 * Signals a download over quota. Building it calls showToast on the given callback, so a null
 * callback throws NullPointerException.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import tw.org.taltalix.cssi.cosa.lib.object.callback.ExceptionCallBack;

public class DownloadExceedQuotaException extends Exception{

	public DownloadExceedQuotaException(ExceptionCallBack $exceptionCallBack) {
		 $exceptionCallBack.showToast();
	}
}
