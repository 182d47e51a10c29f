/*
 * Signals a file that was not created. It shares its simple name with
 * java.io.FileNotFoundException, so imports decide which one a catch matches.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import android.content.Context;

/**
 * 沒有建立的檔案
 *
 */
public class FileNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public FileNotFoundException(Context $context) {
	}
	
	public FileNotFoundException() {
	}

}
