package tw.org.taltalix.cssi.cosa.lib.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The manager is static and set by initial(context). The send methods need it to have been called
 * first.
 */
public class NotificationUtility {

    static NotificationManager mNotificationManager = null;
    private static final int STAY_NOTIFICATION = 1;
    private static final int CANCEL_NOTIFICATION = 2;

    public static Notification quickStayNotification(Context context,
    		int iconResId, String tickerText, String contentText,String currentUuid) {
        initial(context);
        Notification notification = createNotification(iconResId, tickerText);

        // getCosaActivity() must be non-null. The uuid reaches that activity as the extra
        // "current_uuid".
        Intent notificationIntent = new Intent(context, CosaUtility.getCosaActivity().getClass());
        
        Bundle bundle = new Bundle();
        bundle.putString("current_uuid", currentUuid);
        notificationIntent.putExtras(bundle);

        // Intents that differ only in extras map to the same PendingIntent, so its extras are
        // replaced with this uuid.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, tickerText, contentText,
                contentIntent);

        sendStayNotification(notification);
        return notification;
    }

    public static Notification quickCancelNotification(Context context,
    		int iconResId, String titleText, String contentText) {
        initial(context);
        Notification notification = createNotification(iconResId, titleText);

        // To do that, pass an Intent to the setLatestEventInfo() method. This
        // is
        // a PendingIntent, which allows you to supply an Intent to be executed
        // by another application at a future time (in this case, when the
        // notification entry is selected).
		Intent notificationIntent = new Intent(context, CosaUtility.getCosaActivity().getClass());

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, 0);
		LogUtility.debug("NotificationUtility", "quickCancelNotification",titleText+":"+contentText);
        notification.setLatestEventInfo(context, titleText, contentText,
                contentIntent);

        sendCancelNotification(notification);
        return notification;
    }

    /**
     * Keeps the existing contentIntent and reposts under the stay id, replacing the shown
     * notification rather than adding another.
     */
    public static void modifyNotification(Notification notification,
    		Context context, String titleText, String contentText) {
        notification.setLatestEventInfo(context, titleText, contentText,
                notification.contentIntent);
        sendStayNotification(notification);
    }

    public static void initial(Context context) {
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) context
                .getSystemService(ns);
    }

    public static Notification createNotification(int iconResId, String message) {
        // The first parameter is the icon, the second is the text to appear on
        // the
        // status bar when the
        // notification first arrives, and the third is a timestamp for the
        // notification.
        Notification notification = new Notification(iconResId, message,
                System.currentTimeMillis());
        // Removed from the status bar when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Only the user's default notification sound is applied
        notification.defaults = Notification.DEFAULT_SOUND;
        return notification;
    }

    public static boolean sendCancelNotification(Notification notification) {
        mNotificationManager.notify(CANCEL_NOTIFICATION, notification);
        return true;
    }

    /**
     * Posting under one fixed id means each call replaces the previously shown notification.
     */
    public static boolean sendStayNotification(Notification notification) {
        mNotificationManager.notify(STAY_NOTIFICATION, notification);
        return true;
    }
}
