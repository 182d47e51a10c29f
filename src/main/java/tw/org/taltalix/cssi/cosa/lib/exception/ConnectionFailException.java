/*
 * Signals a failed connection and records the failing URL, which callers read back with
 * getFailUrl. The one-argument constructor takes its context from CosaUtility.getCosaActivity().
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import android.content.Context;

import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;

public class ConnectionFailException extends Exception{

	private static final long serialVersionUID = 1L;
	private static String description = "";
	Context context = null;
	String url = "";
	
	public ConnectionFailException(String $url){
		this(CosaUtility.getCosaActivity(), $url);
	}
	
	public  ConnectionFailException(Context $context, String $url){
		context = $context;
		url = $url;
	}
	
	/**
	 * 取得錯誤的URL
	 * @return
	 */
	public String getFailUrl(){
		return url;
	}
}
