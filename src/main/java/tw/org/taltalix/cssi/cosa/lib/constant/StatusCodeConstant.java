/*
 * Keeps a static table that maps integer status codes to messages, and turns HTTP response codes
 * into a result or an exception. Only the constructor creates the table, so an instance must be
 * built before addStatusCode or getStatusMessage is called. Each new instance replaces the table
 * with an empty one. Hashtable rejects a null message.
 */
package tw.org.taltalix.cssi.cosa.lib.constant;

import android.content.Context;

import java.util.Hashtable;

import tw.org.taltalix.cssi.cosa.lib.exception.HttpServiceDownException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;

public class StatusCodeConstant {
	
	private static Hashtable<Integer, String> statusCodeTable = null;

	public StatusCodeConstant(Context $context) {
		super();
		statusCodeTable = new Hashtable<Integer, String>();
	}
	
	public static int addStatusCode(Context $context,
			int $statusCode, String $message){
		statusCodeTable.put($statusCode, $message);
		return $statusCode;
	}
	
	public static int checkStatusCode(Context $context,
			int $httpStatusCode, String $platformName) 
					throws TicketErrorException, HttpServiceDownException{
		int returnStatusCode = 0;
		if($httpStatusCode == 200){
			returnStatusCode = 0;
		}else if($httpStatusCode == 401){
			throw new TicketErrorException($context, $platformName);
		}else if($httpStatusCode == 404){
			throw new HttpServiceDownException($context, 404);
		}else{
			returnStatusCode = 1;
		}
		return returnStatusCode;
	}
	
	public static String getStatusMessage(int $statusCode){		
		return statusCodeTable.get($statusCode);
	}
}
