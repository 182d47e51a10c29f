/*
 * Message codes for the upload queue screen, all in the 800 range so they stay apart from the
 * upload screen's codes.
 */
package tw.org.taltalix.cssi.cosa.lib.constant;

public class UploadQueueActivityConstant {
	
	public static final int MESSAGE_REFRESH_QUEUE = 801;

	public static final int MESSAGE_UPLOAD_QUEUE = 802;
	
	public static final int MESSAGE_UPLOAD_QUEUE_ENABLE = 804;
	
	public static final int MESSAGE_UPLOAD_QUEUE_DISABLE = 805;
}
