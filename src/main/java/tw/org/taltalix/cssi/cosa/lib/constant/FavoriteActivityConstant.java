/*
 * Holds the code, 14, that favorites pass to FileUtility.openFile.
 */
package tw.org.taltalix.cssi.cosa.lib.constant;

public class FavoriteActivityConstant {
	// Open File
	public static final int OPEN_FILE_INTENT = 14;
}
