package tw.org.taltalix.cssi.cosa.lib.exception;

/**
 * Carries no message or data; catching the type is the signal.
 */
public class FunctionPermissionException extends Exception{
	
	public FunctionPermissionException(){
	}

}
