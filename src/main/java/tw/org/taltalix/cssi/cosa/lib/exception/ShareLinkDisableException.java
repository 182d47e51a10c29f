/*
 * Signals that share links are disabled. Constructing it immediately shows a long toast with the
 * SHARE_LINK_DISABLE_WARNING_MESSAGE warning text.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import android.content.Context;
import android.widget.Toast;

import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

public class ShareLinkDisableException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public ShareLinkDisableException(Context $context){
		String warningMsg = StringUtility.getWarningMessage("SHARE_LINK_DISABLE_WARNING_MESSAGE");
		Toast.makeText($context, warningMsg, Toast.LENGTH_LONG).show();
	}

}
