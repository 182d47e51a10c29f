package tw.org.taltalix.cssi.cosa.lib.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses with a fixed locale and the default time zone, so a string written here
 * parses back to the same time. A new formatter is made per call because SimpleDateFormat is not
 * thread-safe.
 */
public class TimeUtility {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final String SECOND_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String convertDateToTimeStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	public static String convertDateToTimeStr(long millis, String pattern) {
		return convertDateToTimeStr(new Date(millis), pattern);
	}

	public static String convertDateToTimeStr(long millis) {
		return convertDateToTimeStr(millis, DEFAULT_PATTERN);
	}

	/**
	 * Accepts "yyyy-MM-dd HH:mm:ss.SSS" and, without milliseconds, "yyyy-MM-dd HH:mm:ss".
	 */
	public static Date convertTimeStrToDate(String s) throws ParseException {
		try {
			return new SimpleDateFormat(DEFAULT_PATTERN, Locale.US).parse(s);
		} catch (ParseException e) {
			return new SimpleDateFormat(SECOND_PATTERN, Locale.US).parse(s);
		}
	}
}
