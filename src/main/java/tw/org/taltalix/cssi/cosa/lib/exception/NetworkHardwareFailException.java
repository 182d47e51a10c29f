/*
 * Signals a network hardware error. It carries no data.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

/**
 * 網路硬體錯誤
 *
 */
public class NetworkHardwareFailException extends Exception {

	private static final long serialVersionUID = 1L;

	public NetworkHardwareFailException(){
		super();
	}
}
