/*
 * Keeps a local cache size limit in megabytes under "_cache_size" and checks whether adding bytes
 * would keep the files within it, with a limit of 0 meaning no limit.
 */
package tw.org.taltalix.cssi.cosa.lib.manager;

import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.FileUtility;

public class CacheManager {
	public CacheManager(){
	}
	
	// 取得本地端快取大小上限
	public static long getLocalCacheSizeLimit(){
		return CosaUtility.getLongVariable("_cache_size", 0);
	}
	
	/**
	 * 變更快取大小變數
	 * value			更新後的快取大小
	 */
	public static void setLocalCacheSizeLimit( long value ){
		CosaUtility.putLongVariable("_cache_size", value);
	}
	
	/**
	 * Example: a limit of 10 gives 10,485,760 bytes; with 10,000,000 bytes of files plus 500,000
	 * more, the total is 10,500,000, which is over the limit, so the result is false.
	 */
	public static boolean isLocalCacheAvailable( long additionalSize){
		long cacheSizeMB = CacheManager.getLocalCacheSizeLimit(); // MByte
		long cacheSizeByte = cacheSizeMB * 1024 * 1024; // Byte
		long totalSize = FileUtility.getTotalFileSize() + additionalSize; // Byte

		return cacheSizeByte == 0 || (cacheSizeByte >= totalSize);
	}
	
	public void updateLocalCache(){
	}
	
}
