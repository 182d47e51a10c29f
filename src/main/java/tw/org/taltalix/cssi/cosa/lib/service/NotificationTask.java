/*
 * Turns an operation code and a status code into a notification title and text, then posts them
 * through NotificationUtility with the icon held by SyncService. Most labels are fixed messages
 * looked up in StringUtility by key. For system messages, the title and text are read from the
 * JSON object that comes with the call. Any code not handled gives an empty string. The
 * constructor stores a context and a queue name and turns the enable flag on; stop turns the flag
 * off.
 */
package tw.org.taltalix.cssi.cosa.lib.service;

import android.content.Context;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.module.NotificationModule;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NotificationUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.StringUtility;

public class NotificationTask extends TimerTask {

	Context context = null;
	String queueName = "";
	boolean enable = true;

	public NotificationTask(Context c, String queueName) {
		context = c;
		this.enable = true;
		this.queueName = queueName;
	}

	public void stop() {
		this.enable = false;
	}

	@Override
	public void run() {

	}

	// Sleeps one second for every '.' in the message
	private static void doWork(String message) throws InterruptedException {
		for (char item : message.toCharArray()) {
			if (item == '.')
				Thread.sleep(1000);
		}
	}

	/**
	 * The title comes from cmd and the text from code, and both lookups get the same json. A
	 * system message with cmd NOTIFY_SYSTEM_MESSAGE and code 250 therefore takes both its title
	 * and its text from one object. The context parameter is used here, not the field set by the
	 * constructor.
	 */
	public void notify(Context context, int cmd, int code, JSONObject json) {
		String title = getOperationLabel(cmd, json);
		String content = getStatusCodeLabel(code, json);

		LogUtility.debug("NotificationTask", "NotificationTask:notify", "title:" + title + ",content:" + content);
		NotificationUtility.quickCancelNotification(context, SyncService.getAppIcon(),
				title, content);

	}

	/**
	 * Maps each known operation code to a fixed message key and returns the matching text. Any
	 * other cmd falls to the default branch and returns the empty string. The json object is read
	 * only in the system-message case.
	 */
	public String getOperationLabel(int cmd, JSONObject json) {
		String label = "";
		switch (cmd) {
		case NotificationModule.CREATE_FOLDER_MESSAGE:

			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_CREATE_FOLDER_OPERATION_NORMAL_STRING);
			   
			break;
		case NotificationModule.DELETE_FILE_MESSAGE:
			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_DELETE_FILE_OPERATION_NORMAL_STRING);
			break;
		case NotificationModule.UPDATE_FILE_MESSAGE:
			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_UPDATE_FILE_OPERATION_NORMAL_STRING);
			break;
		case NotificationModule.RENAME_FILE_MESSAGE:

			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_RENAME_FILE_OPERATION_NORMAL_STRING);
			break;
		case NotificationModule.COPY_FILE_MESSAGE:
			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_COPY_FILE_OPERATION_NORMAL_STRING);
			break;
		case NotificationModule.MOVE_FILE_MESSAGE:
			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_MOVE_FILE_OPERATION_NORMAL_STRING);
			break;

		// If the key is missing, the JSONException is caught and printed and the label stays
		// empty. A null json would instead throw a NullPointerException, and this catch does not
		// handle it.
		case NotificationModule.NOTIFY_SYSTEM_MESSAGE:
			try {
				label = json.getString("system_message_title");
				LogUtility.debug("NotificationTask",
						"NotificationTask:getOperationLabel",
						"json:" + json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:

			break;

		}

		return label;
	}

	/**
	 * The status codes 150 to 200 each map to their own message key. Code 250 reads its text from
	 * the JSON object instead, and every other value gives an empty string. For example, a status
	 * of 160 returns the text for NOTIFICATION_SERVICE_STATUS_CODE_160.
	 */
	public String getStatusCodeLabel(int status, JSONObject json) {
		String label = "";
		switch (status) {
		case 150:
			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_STATUS_CODE_150);
			break;
		case 151:

			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_STATUS_CODE_151);
			break;
		case 152:

			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_STATUS_CODE_152);
			break;
		case 153:

			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_STATUS_CODE_153);
			break;
		case 160:
			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_STATUS_CODE_160);
			break;
		case 161:

			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_STATUS_CODE_161);
			break;
		case 170:

			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_STATUS_CODE_170);
			break;
		case 180:

			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_STATUS_CODE_180);
			break;
		case 181:

			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_STATUS_CODE_181);
			break;
		case 190:

			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_STATUS_CODE_190);
			break;
		case 200:
			label = StringUtility
					.getNormalMessage(StringUtility.NOTIFICATION_SERVICE_STATUS_CODE_200);
			break;

		case 250:
			try {
				// A missing "system_message_content" key leaves the text empty, but a missing
				// title still lets the notification be posted.
				label = json.getString("system_message_content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:

			break;

		}

		return label;
	}
}
