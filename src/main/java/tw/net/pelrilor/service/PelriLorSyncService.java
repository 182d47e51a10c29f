/*
 * Sync service that uses the app icon from BitmapConstants; starting, stopping and the enable
 * check all pass straight to SyncService, so sync behaviour is defined by the base class.
 */
package tw.net.pelrilor.service;

import java.io.File;

import tw.net.pelrilor.data.BitmapConstants;
import tw.org.taltalix.cssi.cosa.lib.service.SyncService;

public class PelriLorSyncService extends SyncService {

    public PelriLorSyncService(int icon) {
        super(icon);
    }

    /**
     * The no-argument form supplies the app icon itself, so callers need no icon id.
     */
    public PelriLorSyncService() {
        super(BitmapConstants.getAppIcon());
    }

    @Override
    public void startSync(long interval, int type, File syncFolder) {
        super.startSync(interval, type, syncFolder);
    }

    @Override
    public void stopSync() {
        super.stopSync();
    }

    @Override
    public boolean isEnable() {
        return super.isEnable();
    }

}
