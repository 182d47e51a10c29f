/*
 * Formats log lines with a timestamp, tag and method and writes them to the Android log; some
 * calls also write them to files in the external cache directory. File output happens only when
 * the Cosa activity is available and the shared debug-mode setting equals DEBUG_LEVEL. The
 * three-argument debug path writes to lib.log, and both info variants write to agent.log. Each
 * file keeps one open stream until closeLibLog closes them all.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import tw.org.taltalix.cssi.cosa.lib.constant.CosaConstant;

public class LogUtility {
	public static final int QUITE_LEVEL = 0;
	public static final int DEBUG_LEVEL = 1;
	public static final int ERROR_LEVEL = 2;
	public static final int INFORMATION_LEVEL = 3;
	
	private static boolean log = false;
	/**
	 * One open stream per log prefix, reused across writes. Hashtable methods are synchronized,
	 * and createLibLog and closeLibLog also hold the class lock.
	 */
	private static Hashtable<String, FileOutputStream> libOuts = new Hashtable<String, FileOutputStream>();
	
	public static void debug(String TAG, String method, String content){
		debugLib(TAG,method,content);
	}
	
	public static void debug(String TAG, String klass, String method, String content){
		debugLib(TAG,klass,method,content);
	}
	
	public static void exception(String TAG,String klass, String method,String content){
		
	}
	
	public static void exception(String TAG,String method,String content){
	}
	
	public static void debugLib(String TAG,String method,String content){
		// Produces a line such as [time][Sync][run]started; createLibLog adds a level prefix to
		// the copy written to file.
		String log = "["+TimeUtility.convertDateToTimeStr(System.currentTimeMillis())+"]["+TAG+"]["+method+"]"+content;
		Log.d(TAG,log);
		
		if(CosaUtility.getCosaActivity() != null && CosaUtility.getIntVariable(CosaConstant.SHARED_DEBUG_MODE, LogUtility.QUITE_LEVEL) == LogUtility.DEBUG_LEVEL){
			LogUtility.createLibLog(CosaUtility.getCosaActivity(), "lib", LogUtility.INFORMATION_LEVEL, log);
		}
	}
	
	/**
	 * This variant writes to the Android log only, never to a file.
	 */
	public static void debugLib(String TAG,String class_, String method,String content){
		String log = "["+TimeUtility.convertDateToTimeStr(System.currentTimeMillis())+"]["+class_+":"+method+"]"+content;
		Log.d(TAG,log);
	}
	
	public static void info(String TAG,String method,String content){
		String log = "["+TimeUtility.convertDateToTimeStr(System.currentTimeMillis())+"]["+method+"]"+content;
		Log.i(TAG,log);
		
		if(CosaUtility.getCosaActivity() != null && CosaUtility.getIntVariable(CosaConstant.SHARED_DEBUG_MODE, LogUtility.QUITE_LEVEL) == LogUtility.DEBUG_LEVEL){
			LogUtility.createLibLog(CosaUtility.getCosaActivity(), "agent", LogUtility.INFORMATION_LEVEL, log);
		}
	}
	
	public static void info(String TAG,String class_,String method,String content){
		String log = "["+TimeUtility.convertDateToTimeStr(System.currentTimeMillis())+"]["+class_+":"+method+"]"+content;
		Log.i(TAG,log);
		
		if(CosaUtility.getCosaActivity() != null && CosaUtility.getIntVariable(CosaConstant.SHARED_DEBUG_MODE, LogUtility.QUITE_LEVEL) == LogUtility.DEBUG_LEVEL){
			LogUtility.createLibLog(CosaUtility.getCosaActivity(), "agent", LogUtility.INFORMATION_LEVEL, log);
		}
	}
	
	public static void deleteLog(){
	}
	
	/**
	 * Opens the stream on the first write for a prefix. Because it is opened without append, an
	 * existing file is overwritten from the start. Each line becomes "[level] " plus the content
	 * and a newline, for example "[3] [time][TAG][method]text". Any failure, including a missing
	 * external cache directory, is printed and swallowed.
	 */
	public synchronized static void createLibLog(Context context,String prefixLogName,int level,String content){
		long ts = System.currentTimeMillis();
		content = "["+String.valueOf(level)+"] "+content+"\n";
		
		try {
			FileOutputStream libOut = libOuts.get(prefixLogName);
			if(libOut == null){
				File libFile = new File(context.getExternalCacheDir().getAbsolutePath(),prefixLogName+".log");
				
				if(!libFile.exists()){
					libFile.createNewFile();
				}
				
				libOut = new FileOutputStream(libFile);
				libOuts.put(prefixLogName, libOut);
			}
			libOut.write(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes every stream and empties the map, so the next createLibLog call for a prefix reopens
	 * its file. An IOException from one stream stops the loop and propagates, and the map is then
	 * not cleared.
	 */
	public synchronized static void closeLibLog()throws IOException{
		for(FileOutputStream libOut : libOuts.values()){
			libOut.flush();
			libOut.close();
		}
		libOuts.clear();
	}
}
