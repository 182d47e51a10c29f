/*
 * Signals a rejected ticket. StatusCodeConstant throws it on HTTP 401, and building it already
 * tries to refresh the ticket.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import android.content.Context;

import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;

public class TicketErrorException extends Exception {

	/**
	 * This holds 1 after updateTicket returns normally, and 0 after it throws
	 * QueryTicketFailException.
	 */
	private int updateResult = 0;
	
	public TicketErrorException(Context $context, String $platform) {
		try {
			AccountManager.updateTicket( $context);
			updateResult = 1;
		}catch(QueryTicketFailException e){
			e.printStackTrace();
			updateResult = 0;
		}
	}
	
	public int getResult(){
		return updateResult;
	}
	
}
