/*
 * Wraps the Apache HttpClient API for the app's GET and POST calls to a server whose host and port
 * sit in CosaUtility's stored variables, and tracks reachability in one shared status code. The
 * POST and GET helpers refuse work when that status is the hardware-disabled value or Android
 * reports no usable network. They then pick a client from the stored SSL setting, execute the
 * request, and turn a non-200 reply into a ConnectionFailException. detectDefaultHttpClient probes
 * a URL, updates the status and notifies a callback. The last POST and the client kept in the
 * static field can be torn down from another thread through abortHttpPost.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

import tw.org.taltalix.cssi.cosa.lib.constant.CosaConstant;
import tw.org.taltalix.cssi.cosa.lib.exception.ConnectionFailException;
import tw.org.taltalix.cssi.cosa.lib.exception.NetworkHardwareFailException;
import tw.org.taltalix.cssi.cosa.lib.object.callback.DetectNetworkCallBack;

public class NetworkUtility {

    /**
     * Shared reachability code holding one of the four values below. It starts at 0, the success
     * value, and only detectDefaultHttpClient and setConnectionStatus change it.
     */
    private static int connectionStatus = 0;
    /**
     * detectDefaultHttpClient writes 0 after a 200 reply and 2 after any other status or an
     * IOException.
     */
    public static int CONNECTION_SUCCESS_STATUS = 0;
    public static int CONNECTION_SERVICE_DISABLE_STATUS = 1;
    public static int CONNECTION_CAN_NOT_REACH_STATUS = 2;
    /**
     * No method here sets 3. Once a caller stores it through setConnectionStatus,
     * detectDefaultHttpClient, postURLContent and getURLContent all throw
     * NetworkHardwareFailException until setConnectionStatus stores another value.
     */
    public static int CONNECTION_HARDWARE_DISABLE_STATUS = 3;
    // for abort
    private static HttpPost httpPost = null;
    /**
     * Last client kept for abortHttpPost. getDefaultHttpClient, detectDefaultHttpClient and the
     * two-argument postURLContent replace it; newHttpClient and getAdditionalHttpClient do not.
     */
    private static HttpClient httpClient = null;

    // abort
    public static void abortHttpPost(final String comment) {
        // The abort runs on a fresh Timer thread with zero delay, so the caller does not block on
        // the abort or on the shutdown. The task reads httpPost and httpClient when it runs, so it
        // acts on whatever those fields hold at that moment. Exceptions while scheduling are only
        // printed.
        try {
            // abort
            if (httpPost != null && !httpPost.isAborted()) {
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        httpPost.abort();
                        if (httpClient != null) {
                            // Shuts down the stored client's connection manager and closes its
                            // connections. The two-argument postURLContent builds a new client on
                            // every call, so later posts through it get a fresh manager.
                            httpClient.getConnectionManager().shutdown();
                        }
                        LogUtility.debug(
                                "NetworkUtility",
                                "abortHttpPost",
                                "abort http post("
                                        + httpPost.isAborted() + "):"
                                        + comment);
                    }
                };
                timer.schedule(task, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the aborted state of the last POST made by postURLContent. httpPost stays null until
     * the first POST, so call this only after one.
     */
    public static boolean isAbort() {
        return httpPost.isAborted();
    }

    public static int getConnectionStatus() {
        return connectionStatus;
    }

    public static void setConnectionStatus(int status) {
        connectionStatus = status;
    }

    /**
     * Port stored under CosaConstant.SHARED_NETWORK_PORT, or 443 when none is saved. The URL
     * builders below do not append it.
     */
    public static int getPort() {
        return CosaUtility.getIntVariable(CosaConstant.SHARED_NETWORK_PORT, 443);
    }

    public static void setPort(int port) throws JSONException, IOException {
        CosaUtility.putIntVariable(CosaConstant.SHARED_NETWORK_PORT, port);
    }

    /**
     * Posts with no body, so the request carries no entity and no Content-Type.
     */
    public static String postURLContent(String url)
            throws NoHttpResponseException, UnsupportedEncodingException,
            IOException, ConnectionFailException, NetworkHardwareFailException {
        return postURLContent(url, null);
    }

    public static String getUrl() {
        LogUtility.debug("NetworkDetectTimerTask", "getUrl", "getUrl():"
                + NetworkUtility.getHost());

        return (NetworkUtility.getHost().startsWith("https://") ? NetworkUtility
                .getHost() + "/"
                : "https://" + NetworkUtility.getHost() + "/");
    }

    public static String getShareLinkHost() {
        LogUtility.debug("NetworkDetectTimerTask", "getUrl", "getUrl():"
                + NetworkUtility.getHost());

        return (NetworkUtility.getHost().startsWith("http://") ? NetworkUtility
                .getHost()
                : NetworkUtility.getHost().startsWith("https://") ? NetworkUtility
                        .getHost() : "https://" + NetworkUtility.getHost());
    }

    public static String getHost() {
        String host = CosaUtility.getStringVariable(CosaConstant.SHARED_NETWORK_HOST,
                CosaUtility.getDefaultHost());
        LogUtility.debug("NetworkDetectTimerTask", "getHost", "getHost():"
                + host);
        if (host.startsWith("http://")) {
            LogUtility.debug("NetworkDetectTimerTask", "getHost",
                    "getHost()=>http://" + host);
            host = host.substring("http://".length());
        } else if (host.startsWith("https://")) {
            LogUtility.debug("NetworkDetectTimerTask", "getHost",
                    "getHost()=>http://" + host);
            host = host.substring("http://s".length());// https
        } else {
            LogUtility.debug("NetworkDetectTimerTask", "getHost",
                    "getHost()=>non http://" + host);
        }
        return host;
    }

    public static void setHost(String host) throws JSONException, IOException {
        CosaUtility.putStringVariable(CosaConstant.SHARED_NETWORK_HOST, host);
    }

    /**
     * Returns the charset parameter of the first element in the entity's Content-Type header, or
     * null when the header or the parameter is absent. For example, "text/html; charset=UTF-8"
     * gives "UTF-8". The entity itself must be non-null.
     */
    public static String getContentCharSet(final HttpEntity entity)
            throws ParseException {
        String charset = null;
        if (entity.getContentType() != null) {
            HeaderElement values[] = entity.getContentType().getElements();
            if (values.length > 0) {
                NameValuePair param = values[0]
                        .getParameterByName("charset");
                if (param != null) {
                    charset = param.getValue();
                }
            }
        }
        return charset;
    }

    /**
     * Builds a client with HTTP/1.1, UTF-8 content charset and the given connect timeout in
     * milliseconds, but sets no socket read timeout. A thread-safe connection manager registers
     * http and https with the library's default socket factories. This method does not store the
     * client in httpClient.
     */
    public static HttpClient getSSLHttpClient(int connectionTimeout) {
        DefaultHttpClient client = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            // Set the timeout in milliseconds until a connection is
            // established.
            int timeoutConnection = connectionTimeout;

            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            // Scheme ports apply only to URLs without an explicit port; a port written in the URL
            // takes precedence.
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // If building the registry or manager throws, this falls back to a plain client with
            // library defaults, and the caller's timeout is lost.
            client = new DefaultHttpClient();
        }
        return client;
    }

    /**
     * Uses 5000 ms for both the connect timeout and the read timeout.
     */
    public static HttpClient getDefaultHttpClient() {
        return getDefaultHttpClient(5000, 5000);
    }

    /**
     * Builds a client with the given connect and read timeouts in milliseconds and the
     * library-default schemes. It also stores the client in httpClient so abortHttpPost can shut
     * it down.
     */
    public static HttpClient getDefaultHttpClient(int connectionTimeout,
            int soTimeout) {
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                connectionTimeout);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);

        httpClient = new DefaultHttpClient(httpParameters);
        HttpConnectionParams.getSocketBufferSize(httpParameters);

        return httpClient;
    }

    /**
     * Same settings as getDefaultHttpClient, but returns a new client without storing it, so
     * abortHttpPost cannot reach it.
     */
    public static HttpClient newHttpClient(int connectionTimeout, int soTimeout) {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
        // This local variable hides the static field, so the field stays unchanged.
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpConnectionParams.getSocketBufferSize(httpParameters);
        return httpClient;
    }

    /**
     * Same as newHttpClient: a fresh, unstored client with the given timeouts.
     */
    public static HttpClient getAdditionalHttpClient(int connectionTimeout,
            int soTimeout) {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpConnectionParams.getSocketBufferSize(httpParameters);
        return httpClient;
    }

    /**
     * Probes url and sends MESSAGE_NETWORK_ENABLE through CosaUtility on a 200 reply, or
     * MESSAGE_NETWORK_DISABLE when the reply or connection fails. afterDetect does nothing here.
     */
    public static boolean detectDefaultHttpClient(String url)
            throws ConnectionFailException, NetworkHardwareFailException {
        DetectNetworkCallBack detectCallBack = new DetectNetworkCallBack() {

            @Override
            public void connectHost() {
                CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_ENABLE);
            }

            @Override
            public void disconnectHost() {
                CosaUtility.sendMessage(CosaUtility.MESSAGE_NETWORK_DISABLE);
            }

            @Override
            public void afterDetect() {
            }

        };

        return detectDefaultHttpClient(url, detectCallBack);
    }

    /**
     * Sends a GET through a new SSL client with a 5000 ms connect timeout and stores that client
     * in httpClient. A 200 reply sets status 0, calls connectHost and returns true. Any other
     * status or IOException sets status 2, calls disconnectHost and throws
     * ConnectionFailException, so the method never returns false. callback may be null. Unchecked
     * exceptions pass through without touching the status.
     */
    public static boolean detectDefaultHttpClient(String url,
            DetectNetworkCallBack callback) throws ConnectionFailException,
            NetworkHardwareFailException {
        // Checked before any network work. Unlike the request methods, this does not ask Android
        // whether a network is up.
        if (NetworkUtility.getConnectionStatus() == NetworkUtility.CONNECTION_HARDWARE_DISABLE_STATUS) {
            throw new NetworkHardwareFailException();
        }
        {
            LogUtility
                    .debug("NetworkUtility", "detectDefaultHttpClient",
                            "url:" + url);
            httpClient = getSSLHttpClient(5000);
            HttpGet httpGet = new HttpGet(url);
            try {
                // The four catch blocks below do the same work. The specific types are listed
                // before IOException because Java requires subtypes to be caught first.
                HttpResponse response = httpClient.execute(httpGet);
                StatusLine status = response.getStatusLine();
                LogUtility.debug("NetworkUtility", "detectDefaultHttpClient",
                        "code:" + status.getStatusCode());
                if (status.getStatusCode() == HttpStatus.SC_OK) {
                    setConnectionStatus(CONNECTION_SUCCESS_STATUS);
                    if (callback != null) {
                        callback.connectHost();
                    }
                    return true;
                } else {
                    setConnectionStatus(CONNECTION_CAN_NOT_REACH_STATUS);
                    if (callback != null) {
                        callback.disconnectHost();
                    }
                    ConnectionFailException e = new ConnectionFailException(
                            url);
                    throw e;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                setConnectionStatus(CONNECTION_CAN_NOT_REACH_STATUS);
                if (callback != null) {
                    callback.disconnectHost();
                }
                ConnectionFailException cfe = new ConnectionFailException(
                        url);
                throw cfe;
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                setConnectionStatus(CONNECTION_CAN_NOT_REACH_STATUS);
                if (callback != null) {
                    callback.disconnectHost();
                }
                ConnectionFailException cfe = new ConnectionFailException(
                        url);
                throw cfe;
            } catch (HttpHostConnectException cte) {
                cte.printStackTrace();
                setConnectionStatus(CONNECTION_CAN_NOT_REACH_STATUS);
                if (callback != null) {
                    callback.disconnectHost();
                }
                ConnectionFailException cfe = new ConnectionFailException(
                        url);
                throw cfe;
            } catch (IOException e) {
                e.printStackTrace();
                setConnectionStatus(CONNECTION_CAN_NOT_REACH_STATUS);
                if (callback != null) {
                    callback.disconnectHost();
                }
                ConnectionFailException cfe = new ConnectionFailException(
                        url);
                throw cfe;
            }
        }
    }

    /**
     * Picks a client from the stored SSL setting and stores it in httpClient before delegating. A
     * nonzero setting gives getDefaultHttpClient's 5000/5000 ms client; zero or unset gives
     * getSSLHttpClient(5000). The three-argument form repeats the availability check.
     */
    public static String postURLContent(String url, JSONObject json)
            throws NoHttpResponseException, UnsupportedEncodingException,
            IOException, ConnectionFailException, ConnectTimeoutException,
            NetworkHardwareFailException {

        // Fails fast when the status is 3, or when Android reports no active network that is both
        // connected and available.
        if (NetworkUtility.getConnectionStatus() == NetworkUtility.CONNECTION_HARDWARE_DISABLE_STATUS
                || !NetworkUtility.isNetworkAvailable(CosaUtility
                        .getCosaActivity())) {
            throw new NetworkHardwareFailException();
        }
        if (CosaUtility.getIntVariable(CosaConstant.SHARED_SSL_CONNECTION, 0) != 0) {
            httpClient = NetworkUtility.getDefaultHttpClient();
        } else {
            httpClient = NetworkUtility.getSSLHttpClient(5000);
        }
        return postURLContent(url, json, httpClient);
    }

    /**
     * Posts to url with the given client and returns the whole reply body as UTF-8 text. A null
     * json sends no entity. A non-null json is sent as UTF-8 with Content-Type
     * application/json;charset=UTF-8.
     */
    public static String postURLContent(String url, JSONObject json,
            HttpClient httpClient) throws NoHttpResponseException,
            UnsupportedEncodingException, IOException, ConnectionFailException,
            ConnectTimeoutException, NetworkHardwareFailException {
        if (NetworkUtility.getConnectionStatus() == NetworkUtility.CONNECTION_HARDWARE_DISABLE_STATUS
                || !NetworkUtility.isNetworkAvailable(CosaUtility
                        .getCosaActivity())) {
            throw new NetworkHardwareFailException();
        }
        // Stored before execute blocks, so an abortHttpPost issued from another thread during the
        // call reaches this request.
        httpPost = new HttpPost(url);
        LogUtility.debug("NetworkUtility", "postURLContent", "url:" + url);
        LogUtility.debug("NetworkUtility", "postURLContent", "json:"
                + json);
        if (json != null) {
            StringEntity requestEntity = new StringEntity(json.toString(),
                    "UTF-8");
            requestEntity.setContentType("application/json;charset=UTF-8");

            httpPost.setEntity(requestEntity);
        }
        LogUtility.debug("NetworkUtility", "postURLContent",
                "request header size:" + httpPost.getAllHeaders().length);
        for (int i = 0; i < httpPost.getAllHeaders().length; i++) {
            LogUtility
                    .debug("NetworkUtility", "postURLContent", "request header:"
                            + httpPost.getAllHeaders()[i]);
        }
        HttpResponse response;

        // Only connect timeouts, unreachable hosts and IllegalArgumentException become
        // ConnectionFailException here. Other IOExceptions, such as a socket read timeout, reach
        // the caller unchanged.
        try {
            response = httpClient.execute(httpPost);
        } catch (ConnectTimeoutException cte) {
            cte.printStackTrace();
            throw new ConnectionFailException(url);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            throw new ConnectionFailException(url);
        } catch (HttpHostConnectException cte) {
            cte.printStackTrace();
            throw new ConnectionFailException(url);
        }

        LogUtility.debug("NetworkUtility", "postURLContent", "result code:"
                + response.getStatusLine().getStatusCode());
        LogUtility.debug("NetworkUtility", "postURLContent", "result reason:"
                + response.getStatusLine().getReasonPhrase());
        for (int i = 0; i < response.getAllHeaders().length; i++) {
            LogUtility
                    .debug("NetworkUtility", "postURLContent", "response header:"
                            + response.getAllHeaders()[i]);
        }
        // Any status other than 200 counts as failure, including other 2xx codes such as 204, and
        // the body is then not read.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            LogUtility.debug("NetworkUtility", "postURLContent", "result:"
                    + "response code"
                    + response.getStatusLine().getStatusCode() + "["
                    + response.getStatusLine().toString() + "]");
            ConnectionFailException e = new ConnectionFailException(url);
            throw e;
        }

        // Copies the stream in 1024-byte chunks into a growing buffer. A 2500-byte body is
        // appended as 1024, 1024 and 452 bytes when each read fills the array, and the next read
        // returns -1.
        InputStream is = response.getEntity().getContent();

        byte[] data = new byte[1024];
        ByteArrayBuffer buf = new ByteArrayBuffer(1024);

        int n;
        while ((n = is.read(data)) != -1) {
            buf.append(data, 0, n);
        }
        // Decodes as UTF-8 whatever charset the reply's Content-Type names.
        String result = new String(buf.toByteArray(), "UTF-8");
        LogUtility.debug("NetworkUtility", "postURLContent", "result:" + result);
        return result;
    }

    /**
     * Uses 5000 ms for both the connect timeout and the read timeout.
     */
    public static String getURLContent(String url)
            throws ConnectionFailException, IOException,
            NetworkHardwareFailException {
        return getURLContent(url, 5000, 5000);
    }

    /**
     * Returns the body of a GET as UTF-8 text. Every exception raised inside the try is replaced
     * by a new ConnectionFailException for url, including the non-200 one thrown inside. Callers
     * therefore see only ConnectionFailException or NetworkHardwareFailException.
     */
    public static String getURLContent(String url, int connectionTimeout,
            int soTimeout) throws ConnectionFailException, IOException,
            NetworkHardwareFailException {
        if (NetworkUtility.getConnectionStatus() == NetworkUtility.CONNECTION_HARDWARE_DISABLE_STATUS
                || !NetworkUtility.isNetworkAvailable(CosaUtility
                        .getCosaActivity())) {
            throw new NetworkHardwareFailException();
        }
        HttpClient httpclient;
        try {
            // A nonzero SSL setting applies the caller's timeouts and stores the client in
            // httpClient. Otherwise getSSLHttpClient gets a fixed 5000 ms connect timeout and the
            // arguments are not applied.
            if (CosaUtility.getIntVariable(CosaConstant.SHARED_SSL_CONNECTION, 0) != 0) {
                httpclient = NetworkUtility.getDefaultHttpClient(connectionTimeout,
                        soTimeout);
            } else {
                httpclient = NetworkUtility.getSSLHttpClient(5000);
            }
            HttpGet httpGet = new HttpGet(url);
            Object lock = new Object();
            synchronized (lock) {
                HttpResponse response = httpclient.execute(httpGet);
                LogUtility.debug("NetworkUtility", "getURLContent", url
                        + ":response code:"
                        + response.getStatusLine().getStatusCode());
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    ConnectionFailException e = new ConnectionFailException(
                            url);
                    throw e;
                }

                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // writeTo copies the whole entity into memory, so the full body is held as bytes
                // before it becomes a String.
                response.getEntity().writeTo(buf);
                String result = new String(buf.toByteArray(), "UTF-8");
                LogUtility.debug("NetworkUtility", "getURLContent", "result:"
                        + result);

                return result;
            }
        } catch (IllegalArgumentException e) {
            ConnectionFailException cfe = new ConnectionFailException(url);
            throw cfe;
        } catch (HttpHostConnectException hhce) {
            hhce.printStackTrace();
            ConnectionFailException cfe = new ConnectionFailException(url);
            throw cfe;
        } catch (Exception e) {
            ConnectionFailException cfe = new ConnectionFailException(url);
            throw cfe;
        }
    }

    /**
     * Returns true only when there is an active network that is both connected and available; a
     * missing active network gives false. ctx must be non-null to look up the connectivity
     * service.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        boolean isNetworkAvailable = false;
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            if (!activeNetInfo.isAvailable())
                isNetworkAvailable = false;
            else
                isNetworkAvailable = true;
        }
        return isNetworkAvailable;
    }

    /**
     * Form-encodes value as UTF-8, then percent-escapes spaces and asterisks. For example, "a b*"
     * becomes "a+b*" and then "a%20b%2A". A literal plus in value is already encoded as %2B, so
     * the last replace only touches encoded spaces.
     */
    public static String encodeURL(String value)
            throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8").replace("*", "%2A")
                .replace("~", "%7E").replace("+", "%20");
    }

    /**
     * DataOutputStream.writeBytes keeps only the low byte of each char in buf.
     */
    private static void outputConnection(DataOutputStream outputStream, String buf)
            throws Exception {
        outputStream.writeBytes(buf);
    }

    
    /**
     * Affects only HttpsURLConnection instances created afterwards; the Apache clients built in
     * this class have their own socket factories. Failures are only printed and leave the previous
     * default in place.
     */
    public static void trustAllHosts() {
        // Install a TLS context that uses the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
