/*
 * Keeps a static list of service URLs blocked for each platform id. Each of the last three
 * initial...Module methods appends two entries for one platform. isFunctionAvailable checks a URL
 * against the entries for CosaUtility.getPlatformId().
 */
package tw.org.taltalix.cssi.cosa.lib.manager;

import java.util.ArrayList;

import tw.org.taltalix.cssi.cosa.lib.object.FunctionPermissionNode;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;

public class ModuleManager {
	private static ArrayList<FunctionPermissionNode> allowFunctionList = new ArrayList<FunctionPermissionNode>();
	/**
	 * Entries accumulate. Calling an initial...Module method twice adds duplicates, which do not
	 * change the result of isFunctionAvailable.
	 */
	private static ArrayList<FunctionPermissionNode> notAllowFunctionList = new ArrayList<FunctionPermissionNode>();

	public static void initialSaveBoxModule() {

	}

	public static void initialArkEaseModule() {

	}

	public static void initialCosaModule() {
		FunctionPermissionNode saveBOx = new FunctionPermissionNode("0", 0, "restful/services/person/");
		notAllowFunctionList.add(saveBOx);
		FunctionPermissionNode saveBOx2 = new FunctionPermissionNode("0", 0, "restful/services/doclib/uploadcheck");
		notAllowFunctionList.add(saveBOx2);
	}

	public static void initialCloud4uModule() {
		FunctionPermissionNode saveBOx = new FunctionPermissionNode("1", 0, "restful/services/person/");
		notAllowFunctionList.add(saveBOx);
		FunctionPermissionNode saveBOx2 = new FunctionPermissionNode("1", 0, "restful/services/doclib/uploadcheck");
		notAllowFunctionList.add(saveBOx2);
	}

	public static void initialDoitModule() {
		FunctionPermissionNode saveBOx = new FunctionPermissionNode("3", 0, "restful/services/person/");
		notAllowFunctionList.add(saveBOx);
		FunctionPermissionNode saveBOx2 = new FunctionPermissionNode("3", 0, "restful/services/doclib/uploadcheck");
		notAllowFunctionList.add(saveBOx2);
	}

	// returns 1 when the function is available on the current platform, 0 otherwise
	public static int isFunctionAvailable(String functionUrl) {
		// Matching is exact string equality on both platform id and URL.
		// "restful/services/person/42" is still available where "restful/services/person/" is
		// blocked.
		int result = 1;

		for (int i = 0; i < notAllowFunctionList.size(); i++) {
			FunctionPermissionNode node = notAllowFunctionList.get(i);
			if (CosaUtility.getPlatformId().equals(node.getPlatformId())) {
				if (functionUrl.equals(node.getUrl())) {
					result = 0;
					break;
				}
			}
		}

		return result;
	}
}
