/*
 * Reads the share.feature.enable property from the server over HTTP and reports whether sharing is
 * on.
 */
package tw.org.taltalix.cssi.cosa.lib.operation;

import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;

public class CustomOperation {
    public static boolean isShareEnable() {
        // Sharing stays enabled unless the server answers with something other than "on"
        boolean returnVal = true;

        try {
            String uriStr = NetworkUtility.getUrl()
                    + "restful/services/properties/get/share.feature.enable";

            LogUtility
            .debug("operation", "isShareEnable", "(" + uriStr + ")");

            String strRet = NetworkUtility.getURLContent(uriStr);

            LogUtility.debug("operation", "isShareEnable", "(" + uriStr
                    + ")isShareEnable:" + strRet);

            // The comparison is exact and case-sensitive, so "ON" or "on" with a trailing newline
            // turns sharing off.
            if (!strRet.equals("on")) {
                returnVal = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnVal;
    }
}
