/*
 * Signals an expired license. The two-argument constructor stores neither argument.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import android.app.Activity;

public class LicenseExpireException extends Exception {

	public LicenseExpireException(){
		super();
	}
	
	public LicenseExpireException(Activity $cosaActivity, int $result){
	}
}
