/*
 * Prepares a local file for upload in the background. When source and destination lie in different
 * folders, the file is first copied or moved according to operation. The resulting file is then
 * registered for upload under the parent node's uuid, and the callback hears prepareStart,
 * followed by prepareEnd or error.
 */
package tw.org.taltalix.cssi.lib.timertask;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.TimerTask;

import tw.org.taltalix.cssi.cosa.lib.manager.AccountManager;
import tw.org.taltalix.cssi.cosa.lib.manager.FileManager;
import tw.org.taltalix.cssi.cosa.lib.object.FileNode;
import tw.org.taltalix.cssi.cosa.lib.object.callback.UploadPrepareCallBack;
import tw.org.taltalix.cssi.cosa.lib.utility.UploadUtility;

public class UploadPrepareTimerTask extends TimerTask {
	/**
	 * Error code given to callback.error when no destination file is left after the copy or move
	 * step.
	 */
	public static final int CANCEL_COPY_OPERATION = 10;

	File targetFile = null;
	File destFile = null;

	FileNode parentNode = null;
	/**
	 * Starts at 0 and is not set by the constructor, so a copy or move happens only if it is
	 * assigned one of the UploadUtility operations before run.
	 */
	int operation = 0;
	UploadPrepareCallBack callback = null;

	public UploadPrepareTimerTask(FileNode parentNode, File targetFile,
			File destFile, UploadPrepareCallBack callback) {
		this.targetFile = targetFile;
		this.destFile = destFile;
		this.parentNode = parentNode;
		this.callback = callback;
	}

	public void run() {
		try {
			callback.prepareStart();

			// Same parent folder means no copy or move is made, and destFile is uploaded as given.
			if (!targetFile.getParent().equals(destFile.getParent())) {
				if (this.operation == UploadUtility.OPERATION_COPY) {
					// Copies into destFile's parent folder and replaces destFile with what copy
					// returns; a null return leads to the error branch.
					this.destFile = FileManager.copy(targetFile,
							destFile.getParentFile(), true);
				} else if (this.operation == UploadUtility.OPERATION_MOVE) {
					this.destFile = FileManager.move(targetFile, destFile, true);
				}
			}

			if (this.destFile != null) {
				FileManager.uploadFileAtLocal(parentNode.getUuid(), destFile,
						AccountManager.getUserName());
				callback.prepareEnd();
			} else {
				callback.error(CANCEL_COPY_OPERATION);
			}
		} catch (IOException ioe) {
			// IO and parse failures are only printed, so the callback gets neither prepareEnd nor
			// error.
			ioe.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
