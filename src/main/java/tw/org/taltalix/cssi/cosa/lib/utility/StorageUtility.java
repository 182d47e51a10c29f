package tw.org.taltalix.cssi.cosa.lib.utility;

import java.io.File;

import tw.org.taltalix.cssi.cosa.lib.manager.CacheManager;

public class StorageUtility {
	/**
	 * Bytes free for this app on the volume that holds path.
	 */
	public static long getPathAvailableSize(File path) {
		return path.getUsableSpace();
	}

	/**
	 * The user's cache limit in bytes; 0 means no limit was set.
	 */
	public static long getCustomCacheSize() {
		return CacheManager.getLocalCacheSizeLimit() * 1024 * 1024;
	}
}
