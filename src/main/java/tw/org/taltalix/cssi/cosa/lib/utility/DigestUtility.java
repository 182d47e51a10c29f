package tw.org.taltalix.cssi.cosa.lib.utility;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtility {
	/**
	 * MD5 of the UTF-8 bytes of input as 32 lower-case hex characters. The result names the
	 * preference file and prefixes every key, so it must never change for the same input.
	 */
	public static String MD5(String input) {
		StringBuilder hex = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(Charset.forName("UTF-8")));
			for (int i = 0; i < digest.length; i++) {
				hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hex.toString();
	}
}
