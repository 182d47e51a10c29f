/*
 * Signals a rejected account login. It carries the server's code and a user-facing text chosen
 * from that code.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import android.content.Context;

import tw.org.taltalix.cssi.cosa.lib.constant.StatusCodeConstant;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

public class WrongAccountException extends Exception{

	private static final long serialVersionUID = 1L;
	String msg = "";
	int code =0;
	
	public WrongAccountException(Context $context, int $errorCode){
		// This first sets msg from the StatusCodeConstant table.
		msg =  StatusCodeConstant.getStatusMessage($errorCode);
		this.code = $errorCode;
		// Each listed code selects the normal message stored under the key LOGIN_CODE_ followed by
		// the code. For example, 530 reads LOGIN_CODE_530.
		switch($errorCode){
		case 233: msg = StringUtility.getNormalMessage("LOGIN_CODE_233");break;
		case 521: msg = StringUtility.getNormalMessage("LOGIN_CODE_521");break;
		case 525: msg = StringUtility.getNormalMessage("LOGIN_CODE_525");break;
		case 530: msg = StringUtility.getNormalMessage("LOGIN_CODE_530");break;
		case 531: msg = StringUtility.getNormalMessage("LOGIN_CODE_531");break;
		case 532: msg = StringUtility.getNormalMessage("LOGIN_CODE_532");break;
		case 533: msg = StringUtility.getNormalMessage("LOGIN_CODE_533");break;
		case 701: msg = StringUtility.getNormalMessage("LOGIN_CODE_701");break;
		case 773: msg = StringUtility.getNormalMessage("LOGIN_CODE_773");break;
		case 775: msg = StringUtility.getNormalMessage("LOGIN_CODE_775");break;
		case 895: msg = StringUtility.getNormalMessage("LOGIN_CODE_895");break;
		case 902: msg = StringUtility.getNormalMessage("LOGIN_CODE_902");break;
		case 903: msg = StringUtility.getNormalMessage("LOGIN_CODE_903");break;
		case 904: msg = StringUtility.getNormalMessage("LOGIN_CODE_904");break;
		case 905: msg = StringUtility.getNormalMessage("LOGIN_CODE_905");break;
		case 907: msg = StringUtility.getNormalMessage("LOGIN_CODE_907");break;
		case 908: msg = StringUtility.getNormalMessage("LOGIN_CODE_908");break;
		// Any code without its own case, such as 200 or 999, falls back to the LOGIN_CODE_521
		// text. So every branch assigns msg.
		default:
				  msg = StringUtility.getNormalMessage("LOGIN_CODE_521");break;
		}
	}
	
	/**
	 * This overrides Throwable.getMessage. Callers and stack traces therefore see the chosen login
	 * text, not a detail message passed to super, because none is passed.
	 */
	public String getMessage(){
		return msg;
	}
	
	public String getExceptionMessage(){
		return msg;
	}
	
	/**
	 * This returns the raw code given to the constructor, even when the message came from the
	 * default branch.
	 */
	public int getCode(){
		return code;
	}

}
