/*
 * Signals a file name that is too long. It carries no data.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

public class ExceedFileNameException extends Exception{
	
	public ExceedFileNameException() {
	}
	
}
