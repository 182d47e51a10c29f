/*
 * Signals a failed ticket query. TicketErrorException catches it from AccountManager.updateTicket.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import android.content.Context;

public class QueryTicketFailException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public QueryTicketFailException(Context $context){
	}

}
