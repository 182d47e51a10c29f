/*
 * Signals a remote file that was not found. It takes that file's uuid.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

public class RemoteFileNotFoundException extends Exception{
	
	private static final long serialVersionUID = 1L;
	private String uuid = "";

	public RemoteFileNotFoundException(String $uuid) {
	}
	
}
