/*
 * Signals a download stopped by the cache limit.
 */
package tw.org.taltalix.cssi.cosa.lib.exception;

import android.content.Context;

import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.service.SyncService;
import tw.org.taltalix.cssi.cosa.lib.utility.NotificationUtility;

public class OverCacheLimiteException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructing it posts a notification, so a null node throws. For a file named a.txt, the
	 * title reads "Download a.txt fail" and the text reads "Over cache limite.".
	 */
	public OverCacheLimiteException(Context $context, FileNode $fileNode) {
		NotificationUtility.quickCancelNotification($context, SyncService.getAppIcon(), "Download "+ $fileNode.getName()+ " fail", "Over cache limite.");
	}
}
