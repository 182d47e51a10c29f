/*
 * Builds REST requests for login, logout, quota and user-profile calls on the base URL from
 * NetworkUtility.getUrl(), and returns the server reply parsed as a JSONObject. Login, logout and
 * user info branch on CosaUtility.getVersion(): exactly "1.3" selects one request shape, and any
 * other value uses the older paths, parameters or HTTP methods. The quota call is gated by
 * ModuleManager.isFunctionAvailable. Network and JSON errors reach callers as declared exceptions.
 */
package tw.org.taltalix.cssi.cosa.lib.operation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.constant.StatusCodeConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.FunctionPermissionException;
import tw.org.taltalix.cssi.cosa.lib.exception.HttpServiceDownException;
import tw.org.taltalix.cssi.cosa.lib.exception.LoadInformationException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.TicketErrorException;
import tw.org.taltalix.cssi.cosa.lib.manager.ModuleManager;
import tw.org.taltalix.cssi.cosa.lib.utility.CosaUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;

public class AccountOperation {
    /**
     * This path also serves as the key passed to ModuleManager.isFunctionAvailable, which decides
     * whether getQuota may run.
     */
    public static final String GET_QUOTA_PATH = "restful/services/person/";
    private static String USER_INFO_PATH = "restful/services/people/profile/properties/get";
    private static String LOGIN_PATH = "restful/services/auth/login";
    private static String LOGOUT_PATH = "restful/services/auth/logout";
    /**
     * These paths are used when the version is not "1.3". The old logout path ends in a slash
     * because the ticket is appended as a path segment rather than a query parameter.
     */
    private static String OLD_USER_INFO_PATH = "restful/services/person/";
    private static String OLD_LOGIN_PATH = "restful/services/auth/login";
    private static String OLD_LOGOUT_PATH = "restful/services/auth/logout/";

    public static JSONObject login(String account, String password,
            String pushNotificationId) throws JSONException,
            NoHttpResponseException, UnsupportedEncodingException,
            IOException, ConnectionFailException,
            NetworkHardwareFailException {
        String uriStr = "";
        JSONObject result = null;

        // Version "1.3" adds source 5 and the push-notification id to the login body. Other
        // versions send only username and password.
        if (CosaUtility.getVersion().equals("1.3")) {
            uriStr = NetworkUtility.getUrl() + LOGIN_PATH;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", account);
            jsonObject.put("password", password);
            jsonObject.put("source", 5);
            jsonObject.put("pn", pushNotificationId);

            LogUtility.debug("AccountOperation", "login", "login:json["
                    + uriStr + "]");

            String response = NetworkUtility.postURLContent(uriStr, jsonObject);
            // The reply must be a JSON object, or the constructor throws JSONException. No status
            // code is checked here, so callers must inspect the returned object.
            result = new JSONObject(response);
        } else {
            uriStr = NetworkUtility.getUrl() + OLD_LOGIN_PATH;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", account);
            jsonObject.put("password", password);

            String response = NetworkUtility.postURLContent(uriStr, jsonObject);
            result = new JSONObject(response);
        }

        return result;
    }

    public static JSONObject logout(String ticket) throws JSONException,
            NoHttpResponseException, UnsupportedEncodingException,
            IOException, ConnectionFailException,
            NetworkHardwareFailException {
        String uriStr = "";
        JSONObject result = null;

        // Version "1.3" logs out with a GET that carries the ticket as a query parameter. Other
        // versions POST to a path ending in the ticket, for example .../auth/logout/abc for ticket
        // abc.
        if (CosaUtility.getVersion().equals("1.3")) {
            uriStr = NetworkUtility.getUrl() + LOGOUT_PATH + "?ticket="
                    + ticket;

            String response = NetworkUtility.getURLContent(uriStr);
            result = new JSONObject(response);
        } else {
            uriStr = NetworkUtility.getUrl() + OLD_LOGOUT_PATH + ticket;

            String response = NetworkUtility.postURLContent(uriStr);
            result = new JSONObject(response);
        }

        return result;
    }

    public static JSONObject getQuota(String userName, String ticket)
            throws ConnectionFailException, JSONException,
            TicketErrorException, FunctionPermissionException, IOException,
            NetworkHardwareFailException {

        JSONObject jsonObject = null;

        // Any nonzero result allows the call. Zero throws FunctionPermissionException before any
        // request is sent.
        if (ModuleManager.isFunctionAvailable(GET_QUOTA_PATH) != 0) {
            // For userName alice and ticket t1, this builds
            // <base>restful/services/person/alice/getquota?alf_ticket=t1.
            String uriStr = NetworkUtility.getUrl() + GET_QUOTA_PATH
                    + userName + "/getquota?alf_ticket=" + ticket;

            String response = NetworkUtility.getURLContent(uriStr);
            jsonObject = new JSONObject(response);

            // Only a 401 statuscode becomes an exception. A missing statuscode or any other value
            // is returned to the caller unchanged.
            if (!jsonObject.isNull("statuscode")) {
                int statusCode = jsonObject.getInt("statuscode");

                // 401: the ticket is no longer valid
                if (statusCode == 401) {
                    throw new TicketErrorException(
                            CosaUtility.getCosaActivity(), "2");
                }
            }
        } else {
            throw new FunctionPermissionException();
        }

        return jsonObject;
    }

    public static JSONObject getUserInfo(String userName, String password,
            String ticket) throws LoadInformationException, JSONException,
            ConnectTimeoutException, NoHttpResponseException,
            UnsupportedEncodingException, IOException,
            ConnectionFailException, TicketErrorException,
            HttpServiceDownException, NetworkHardwareFailException {
        String uriStr = "";
        JSONObject userInfo = null;

        // Version "1.3" posts a one-element accounts array and runs the reply's statuscode through
        // StatusCodeConstant before reading the profile. Other versions post username and password
        // to the per-person path and return the whole reply.
        if (CosaUtility.getVersion().equals("1.3")) {
            uriStr = NetworkUtility.getUrl() + USER_INFO_PATH + "?ticket="
                    + ticket;
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, userName);
            jsonObject.put("accounts", jsonArray);

            String response = NetworkUtility.postURLContent(uriStr, jsonObject);
            LogUtility.debug("AccountOperation", "getUserInfo",
                    "userinfo json:" + response);

            JSONObject oriJson = new JSONObject(response);

            // getInt throws JSONException when statuscode is absent, so a reply without a status
            // never reaches the userprops lookup.
            int statusCode = oriJson.getInt("statuscode");

            StatusCodeConstant.checkStatusCode(
                    CosaUtility.getCosaActivity(), statusCode,
                    CosaUtility.getPlatformId());

            // Only the first profile is taken, matching the single account in the request. An
            // empty userprops array throws JSONException.
            userInfo = oriJson.getJSONArray("userprops").getJSONObject(0);
        } else {
            uriStr = NetworkUtility.getUrl() + OLD_USER_INFO_PATH + userName
                    + "?alf_ticket=" + ticket;
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, userName);
            jsonObject.put("username", userName);
            jsonObject.put("password", password);

            String response = NetworkUtility.postURLContent(uriStr, jsonObject);
            userInfo = new JSONObject(response);
        }

        return userInfo;
    }
}
