/*
 * Sorts maps that describe files by their "modified" time string, newest first. A string that
 * fails to parse counts as time 0 (the epoch), so it sorts after every later time.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import java.text.ParseException;
import java.util.Comparator;
import java.util.HashMap;

public class HashMapComparable implements Comparator<HashMap> {

	@Override
	public int compare(HashMap n1, HashMap n2) {
		String localPri = (String) n1.get("modified");
		String otherPri = (String) n2.get("modified");
		long localPriTime = 0;
		try {
			localPriTime = TimeUtility.convertTimeStrToDate(localPri).getTime();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		long otherPriTime = 0;
		try {
			otherPriTime = TimeUtility.convertTimeStrToDate(otherPri).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Both maps must hold an Integer under "type"; a missing value fails when it is unboxed.
		int localType = (Integer) n1.get("type"); 
		int otherType = (Integer) n2.get("type");
		
		LogUtility.debug("HashMapComparable","compare","localPri:"+localPri+",otherPri:"+otherPri);
		
		// newest first
		if(localPriTime > otherPriTime){
			return -1;
		} else if(localPriTime == otherPriTime){
			return 0;
		} else if(localPriTime < otherPriTime){
			return 1;
		} 
		
		return 0;
	}

}
