/*
 * Signals a failure to load information. It carries no data.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

public class LoadInformationException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public LoadInformationException(){
		super();
	}

}
