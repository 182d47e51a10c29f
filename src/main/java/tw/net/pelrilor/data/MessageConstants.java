/*
 * Holds package-visible warning and normal message tables; initial adds nothing, so both stay
 * empty.
 */
package tw.net.pelrilor.data;

import android.content.Context;

import java.util.Hashtable;

public class MessageConstants {
	static Hashtable<String,String> warningMessages = new Hashtable<String,String>();
	static Hashtable<String,String> normalMessages = new Hashtable<String,String>();

	public void initial(Context con)
	{
		
	}	
}
