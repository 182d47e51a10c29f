/*
 * Wraps two REST calls for paperless meetings: fetching the link for a meeting id and logging in.
 * Both build URLs on NetworkUtility.getUrl(), send the request through NetworkUtility and parse
 * the reply as JSON. Neither checks a status code.
 */
package tw.org.taltalix.cssi.cosa.lib.operation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.NoHttpResponseException;
import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.utility.NetworkUtility;

public class PaperlessOperation {
    public final static String PAPERLESS_GET_LINK_URL = "restful/services/paperless/meeting/";
    public static final String PAPERLESS_LOGIN_PATH = "restful/services/auth/login";

    public static String getLink(String uuid, String ticket, String token)
            throws JSONException, ConnectionFailException, IOException,
            NetworkHardwareFailException {

        JSONObject jsonObject = null;
        String uriStr = NetworkUtility.getUrl() + PAPERLESS_GET_LINK_URL
                + uuid + "/getlink" + "?alf_ticket=" + ticket;

        String response = NetworkUtility.getURLContent(uriStr);
        jsonObject = new JSONObject(response);

        // getString throws JSONException when the reply lacks a url key, so error replies surface
        // as exceptions rather than as an empty link.
        return jsonObject.getString("url");
    }

    // login
    public static JSONObject login(String account, String password,
            String pushNotificationId) throws JSONException,
            NoHttpResponseException, UnsupportedEncodingException,
            IOException, ConnectionFailException,
            NetworkHardwareFailException {
        String uriStr = NetworkUtility.getUrl() + PAPERLESS_LOGIN_PATH;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", account);
        jsonObject.put("password", password);
        // The body repeats the credentials under a second set of keys together with fixed mode and
        // host values. Unlike AccountOperation.login, this method has no version branch.
        jsonObject.put("source", 5);

        jsonObject.put("doitpmsid", account);
        jsonObject.put("doitpmspw", password);
        jsonObject.put("doitpmsmp", "auth");
        jsonObject.put("doitpmsip", "meeting.example");

        String response = NetworkUtility.postURLContent(uriStr, jsonObject);
        return new JSONObject(response);
    }

}
