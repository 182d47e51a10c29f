package tw.org.taltalix.cssi.cosa.test;

import junit.framework.TestCase;

import tw.org.taltalix.cssi.cosa.lib.service.SyncTask;

/**
 * Checks the trigger codes SyncService passes to SyncTask as the sync's source.
 */
public class SyncTaskTest extends TestCase {
	public void testTriggerConstants() {
		assertEquals(1, SyncTask.TRIGGER_SYNC_FROM_AUTO_SYNC);
		assertEquals(2, SyncTask.TRIGGER_SYNC_FROM_SYNC_B4_LOGOUT);
		assertEquals(3, SyncTask.TRIGGER_SYNC_FROM_SYNC_B4_EXIT);
	}
}
