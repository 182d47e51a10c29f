/*
 * Signals that no parent exists for the given sync id, which it keeps in uuid.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

/**
 * 沒有此SYNC ID，文件沒有Parent
 *
 */
public class ParentNotFoundException extends Exception{
	String uuid = "";
	
	public ParentNotFoundException(String $uuid){
		super();
		uuid = $uuid;
	}
}
