/*
 * Holds one screen-dim wake lock, which init must build before any other call. acquire takes it
 * only while the screen is on, and release frees it only when held.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import android.os.PowerManager;

public class PowerUtility {
    static PowerManager pm;
    static PowerManager.WakeLock wl;

    public static void init(PowerManager _pm,String appName){
        pm = _pm;
        wl = pm.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK,
                appName);
    }
    public static void acquire() {
        if (isScreenOn()) {
            wl.acquire();
        }
    }

    public static void release() {
        if (wl.isHeld()) {
            wl.release();
        }
    }

    public static boolean isScreenOn() {
        return pm.isScreenOn();
    }
}
