/*
 * Sends HTTP requests to a fleet device reached over Wi‑Fi, using the DHCP gateway as the device
 * address, and tracks whether that device counts as connected. Requests go from deviceGet or
 * devicePost into an internal method that builds the URL and, for direct requests, adds a session
 * key derived from a seed fetched on the alternate port; sendRequest and readResponse then run,
 * and any failure marks the connection as lost. Timer 1 runs a connection check that reads the OBU
 * type from the SSID and queries a signal to obtain the host name. Both values go into
 * mManagedConnInfo, and checkManagedConnectionParams derives the public connected state, host name
 * and type from whether that info is accepted. notifyRestartApp opens a time window during which
 * connection state changes are ignored.
 */
package com.solmetor.app.proxy.maintenance.connection;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.torlerel.android.comp.comm.IConnectivityInfo;
import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.util.StringUtils;
import com.torlerel.android.comp.fleetdevmgr.IManagedFleetDevConnection;

import eu.ralvara.common.model.ManagedFleetDevConnInfo;
import eu.ralvara.common.model.OBU;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class CompFleetDevConnection extends Component implements IDevConnection, IConnectivityInfo, IManagedFleetDevConnection {

    private static final String TAG = "CompFleetDevConnection";

    /**
     * Milliseconds, used for both the connect and the read timeout unless a caller passes its own
     * timeout to devicePost.
     */
    private static final int DEFAULT_REPONSE_TIMEOUT = 5000;

    /**
     * Appended to the gateway address for ordinary requests.
     */
    private static final String GW_PRO_PORT = ":7430";
    /**
     * Used for direct requests and for the /auth/req seed request.
     */
    private static final String GW_PRO_ALT_PORT = ":7440";

    private final Context mContext;

    /**
     * Combines the host name and type seen by the connection check with the accepted parameters
     * set from outside; its acceptance result drives mIsConnected.
     */
    private final ManagedFleetDevConnInfo mManagedConnInfo = new ManagedFleetDevConnInfo();
    /**
     * Epoch milliseconds until which state changes are ignored; null means no window is open, and
     * an expired window is cleared lazily by shouldIgnoreConnStateChange.
     */
    private Long mIgnoreDisconnectUntil = null;
    private String mCurHostName;
    private OBU.OBUType mCurObuType;

    /**
     * Changed only through switchConnectionState.
     */
    boolean mIsConnected = false;

    // session auth
    private long mSeedTS = 0;
    /**
     * Seed returned by /auth/req, or null when session auth is not available.
     */
    private byte[] mSeed = null;
    /**
     * Number of session keys already derived from the current seed; it is reset whenever a new
     * seed is fetched.
     */
    private int mSeedUsed = 0;

    public CompFleetDevConnection(String compId, Context context) {
        super(compId);
        mContext = context;
        mCurHostName = null;
    }

    /**
     * get server address
     * @param forAuthRequest - true if we should get the auth request addr (alternate port)
     * @return server address
     * @throws Exception on errors
     */
    private String getServerAddress(boolean forAuthRequest) throws Exception {
        WifiManager wifiMgr = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wifiMgr.getDhcpInfo();
        String serverAddress = Formatter.formatIpAddress(d.gateway);
        if (serverAddress.equals("") || serverAddress.equals("0.0.0.0")) {
            throw new ConnectionFailedException("not connected (ip not available)");
        }
        return serverAddress + (forAuthRequest ? GW_PRO_ALT_PORT : GW_PRO_PORT);
    }

    private String getSSID() {
        WifiManager wifiMgr = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null && wifiMgr.getConnectionInfo() != null) {
            WifiInfo wi = wifiMgr.getConnectionInfo();
            // The returned SSID keeps the surrounding quotes that WifiInfo reports.
            return wi != null ? wi.getSSID() : null;
        }
        return null;
    }

    private OBU.OBUType getObuTypeFromSSID(String ssid) {
        if (ssid != null) {
            // The SSID arrives quoted, so each prefix check includes the leading quote; an unknown
            // prefix yields a null type.
            if (ssid.startsWith("\"" + OBU.SSID_PREFIX_GWPRO)) {
                return OBU.OBUType.GW_PRO;
            }
            if (ssid.startsWith("\"" + OBU.SSID_PREFIX_GWBASIC)) {
                return OBU.OBUType.GW_BASIC;
            }
        }
        return null;
    }

    @Override
    public void onLoad() {
        // nothing to do ?!
    }

    @Override
    public void onShutdown() {
        // nothing to do ?!
    }

    @Override
    public void trigger(ETFMessage msg) {

    }

    @Override
    public void onTimer(int timerId) {
        // Only timer 1 is handled; other timer ids do nothing.
        if (timerId == 1) {
            runConnectionCheck();
        }
    }

    private void switchConnectionState(boolean newState) {
        // While the restart window is open, switches to either true or false are dropped, so
        // neither the state nor the event changes.
        if (shouldIgnoreConnStateChange()) {
            Trace.d(TAG, "switchConnectionState: " + newState + " -> ignore");
            return;
        }

        if (newState != mIsConnected) {
            // The event fires only when the state actually flips, not on every check.
            sendPublicAppEventMessage("BoxConnection", "State", "Changed_IND", null);
        }

        mIsConnected = newState;
    }

    @Override
    public boolean isDeviceConnected() {
        return mIsConnected;
    }

    @Override
    public Response deviceGet(String url, String[][] args) throws ConnectionFailedException {
        return deviceGetInternal(url, false, args);
    }

    @Override
    public Response deviceGet(String url, boolean directRequest, String[][] args) throws ConnectionFailedException {
        return deviceGetInternal(url, directRequest, args);
    }

    private Response deviceGetInternal(String url, boolean directRequest, String[][] args) throws ConnectionFailedException {
        String fullUrl = null;
        try {
            fullUrl = getQueryString(args);

            URL obj = new URL("http://" + getServerAddress(directRequest) + url + fullUrl);

            Trace.d(TAG, "request data from url: " + obj);
            if (obj.toString().length() > 3000) {
                Trace.d(TAG, "request data from url length over 3000: " + obj.toString().length());
            }
            else {
                Trace.d(TAG, "request data from url length: " + obj.toString().length());
            }

            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            // The session key header must be set before sendRequest, because request headers
            // cannot be added once the connection is open.
            if (directRequest) {
                addCurrentSessionKey(con);
            }
            try {
                // optional default is GET
                sendRequest(con, null, null, null, DEFAULT_REPONSE_TIMEOUT);
                return readResponse(con);
            }
            finally {
                con.disconnect();
            }
        }
        catch (Exception e) {
            // Any failure, including a non‑200 status, marks the device as disconnected; the
            // wrapping exception keeps the status code through initFromCause.
            switchConnectionState(false);
            Trace.e(TAG, "deviceGet failed. " + e.getMessage());
            throw new ConnectionFailedException(e);
        }
    }

    private void addCurrentSessionKey(HttpURLConnection con) throws ConnectionFailedException {
        // check if we have to refresh the "seed" (only after while)
        //
        if (mSeed == null || mSeedUsed >= 5 || (new Date().getTime() - mSeedTS) >= 110000) {
            // All three fields are cleared first, so a failed fetch leaves no seed and the request
            // goes out without a key.
            mSeedTS = 0;
            mSeed = null;
            mSeedUsed = 0;

            HttpURLConnection authCon = null;
            try {
                URL obj = new URL("http://" + getServerAddress(true) + "/auth/req");
                Trace.d(TAG, "request data from url: " + obj);

                authCon = (HttpURLConnection) obj.openConnection();

                // optional default is GET
                sendRequest(authCon, null, null, null, DEFAULT_REPONSE_TIMEOUT);

                Response res = readResponse(authCon);
                // This is null when the reply cannot be parsed or has no auth_seed array.
                mSeed = ObuAuthHelper.getAuthSeedFromResponse(res);
                // if mSeed == null -> session auth not possible
                if (mSeed != null) {
                    mSeedTS = (new Date()).getTime();
                }
            }
            catch (Exception eIgnored) {
                // session auth not possible, the request is sent without a session key
            }
            finally {
                if (authCon != null) {
                    authCon.disconnect();
                }
            }
        }

        // if seed is availabel calc key header
        //
        if (mSeed != null) {
            try {
                // mSeedUsed selects the key, so keys 0 to 4 are hashed 5 down to 1 times. The
                // counter only increments after a successful calculation, so it matches the number
                // of keys issued.
                String sessionKey = ObuAuthHelper.calcSessionKey(mSeed, mSeedUsed);
                mSeedUsed++;
                con.setRequestProperty("SessionKey", sessionKey);
            }
            catch (Exception ex) {
                // there was a session key (seed) but we failed to calc or set the header
                switchConnectionState(false);
                Trace.e(TAG, "failed to calc and add session key " + ex.getMessage());
                throw new ConnectionFailedException(ex);
            }
        }
    }

    @Override
    public Response devicePost(String url, String contentType, byte[] body) throws ConnectionFailedException {
        return devicePostInternal(url, false, contentType, body, DEFAULT_REPONSE_TIMEOUT);
    }

    @Override
    public Response devicePost(String url, boolean directRequest, String contentType, byte[] body) throws ConnectionFailedException {
        return devicePostInternal(url, directRequest, contentType, body, DEFAULT_REPONSE_TIMEOUT);
    }

    @Override
    public Response devicePost(String url, boolean directRequest, String contentType, byte[] body, int timeout) throws ConnectionFailedException {
        return devicePostInternal(url, directRequest, contentType, body, timeout);
    }

    private Response devicePostInternal(String url, boolean directRequest, String contentType, byte[] body, int timeout) throws ConnectionFailedException {
        try {
            // POST requests carry no query string; all data goes in the body.
            URL obj = new URL("http://" + getServerAddress(directRequest) + url);

            Trace.d(TAG, "post data to url: " + obj);

            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            if (directRequest) {
                addCurrentSessionKey(con);
            }

            try {
                sendRequest(con, "POST", contentType, body, timeout);
                return readResponse(con);
            }
            finally {
                con.disconnect();
            }
        }
        catch (Exception e) {
            switchConnectionState(false);
            Trace.e(TAG, "devicePost failed for path: " + url + ", " + e.getMessage());
            throw new ConnectionFailedException(e);
        }
    }

    @Override
    public boolean checkConnectivity() {
        return isDeviceConnected();
    }

    private synchronized String getConnCheckSignal() {
        // The signal name requested by the connection check; the reply's first item must carry
        // this exact name as its feature.
        return ("wwan" + "_" + "IMEI");
    }

    /**
     * Returns true whenever the request succeeds, even if the reply did not update the host name;
     * any exception clears the host name, which marks the device disconnected unless the restart
     * window is open.
     */
    private boolean runConnectionCheck() {
        try {
            // Only stores the type; it becomes visible once updateHostName re-evaluates the
            // managed info below.
            updateObuType(getObuTypeFromSSID(getSSID()));

            String[][] args = new String[1][2];
            args[0][0] = "names";
            args[0][1] = getConnCheckSignal();
            Response res = deviceGet("/signals/by_name", args);

            // ISO_8859_1 maps each byte to one char, so the XML parser sees the bytes unchanged.
            String data = new String(res.data, StandardCharsets.ISO_8859_1);
            FvDataList list = (FvDataList) FvDataXmlStreamer.unstreamLight(new StringReader(data));
            // The reply must hold exactly two items: a string whose feature is the signal name,
            // and a long error code equal to 0. Otherwise the host name and the managed state stay
            // as they were.
            if (list != null && list.getNumItems() == 2) {
                IFvData hname = list.getItemAt(0);
                IFvData errInfo = list.getItemAt(1);

                if ((hname instanceof FvDataString) && args[0][1].equals(hname.getFeature()) &&
                        (errInfo instanceof FvDataLong) && ((FvDataLong)errInfo).mValue==0) {
                    updateHostName(hname.getValue());
                }
            }

            return true;
        }
        catch (Exception ex) {
            updateHostName(null);
            return false;
        }
    }

    private synchronized void updateHostName(String name) {
        // During the restart window a clear is ignored, but a non-empty name is still applied.
        if (shouldIgnoreConnStateChange() && StringUtils.isEmpty(name)) {
            return;
        }

        mManagedConnInfo.setCurrentHostname(name);
        checkManagedConnectionParams();
    }

    @Override
    public synchronized String getCurHostName() {
        // Set only by checkManagedConnectionParams, so it is null whenever the managed info is not
        // accepted.
        return mCurHostName;
    }

    private synchronized void updateObuType(OBU.OBUType type) {
        // Does not re-evaluate acceptance; getCurObuType reflects this type only after the next
        // host name update or accepted-params change.
        mManagedConnInfo.setCurrentObuType(type);
    }

    @Override
    public synchronized OBU.OBUType getCurObuType() {
        return mCurObuType;
    }

    @Override
    public void notifyRestartApp(long durationSec) {
        Trace.d(TAG, "notifyRestartApp: " + durationSec);
        // Example: durationSec 30 ignores state changes until now plus 30000 ms.
        mIgnoreDisconnectUntil = new Date().getTime() + durationSec * 1000;
    }

    private boolean shouldIgnoreConnStateChange() {
        if (mIgnoreDisconnectUntil != null) {
            if (new Date().getTime() < mIgnoreDisconnectUntil) {
                return true;
            }
            // Clears the expired window so later calls skip the time comparison.
            mIgnoreDisconnectUntil = null;
        }
        return false;
    }

    private String getQueryString(String[][] args) throws UnsupportedEncodingException {
        // Example: {{"a","1"},{"b","2"}} gives "?a=1&b=2", and null args give "".
        String fullUrl = "";
        if (args != null) {
            fullUrl = null;
            for (String[] arg: args) {
                fullUrl = (fullUrl == null) ? "?" : fullUrl + "&";
                fullUrl += arg[0] + "=" + arg[1];
            }
        }
        return fullUrl;
    }

    /**
     * A null method leaves HttpURLConnection at its default GET. A body is written only for POST
     * with a non-empty array, and fixed-length mode must be set before getOutputStream.
     */
    private void sendRequest(HttpURLConnection con, String method, String contentType, byte[] body, int timeout) throws ConnectionFailedException {
        try {
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);

            if (contentType != null) {
                con.setRequestProperty("Content-Type", contentType);
            }

            // optional default is GET
            if (method != null) {
                con.setRequestMethod(method);
                if ("POST".equals(method)) {
                    con.setDoOutput(true);

                    // optional body
                    if (body != null && body.length > 0) {
                        con.setFixedLengthStreamingMode(body.length);
                        con.getOutputStream().write(body);
                    }
                }
            }
        }
        catch (Exception e) {
            Trace.e(TAG, "sendRequest failed. " + e.getMessage());
            throw new ConnectionFailedException(e);
        }
    }

    private Response readResponse(HttpURLConnection con) throws IOException, ConnectionFailedException {
        int responseCode = con.getResponseCode();
        // Only 200 counts as success; any other code throws with statusCode set and an empty
        // response.
        if (responseCode == 200) {
            InputStream in = new BufferedInputStream(con.getInputStream());
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();

            int val;
            // Reads byte by byte through the buffer until end of stream, so the whole body is held
            // in memory.
            while ((val = in.read()) != -1) {
                dataStream.write(val);
            }

            Response res = new Response();
            res.contentType = con.getContentType();
            res.data = dataStream.toByteArray();
            return res;
        }
        ConnectionFailedException ex = new ConnectionFailedException("Received Status Code: " + String.valueOf(responseCode));
        ex.statusCode = responseCode;
        ex.response = "";
        throw ex;
    }

    private synchronized void checkManagedConnectionParams() {
        // Both branches go through switchConnectionState, so the restart window can hold back the
        // state change while the host name and type fields still update.
        if (!mManagedConnInfo.isAcceptedConnection()) {
            mCurHostName = null;
            mCurObuType = null;
            switchConnectionState(false);
        }
        else {
            mCurHostName = mManagedConnInfo.getCurrentHostname();
            mCurObuType = mManagedConnInfo.getCurrentObuType();
            switchConnectionState(true);
        }
    }

    @Override
    public synchronized void setAcceptedFleetDevParams(ManagedFleetDevConnInfo managedConnInfo) {
        // Merges parameters accepted elsewhere, then immediately re-evaluates the connected state.
        mManagedConnInfo.updateAcceptedParams(managedConnInfo);
        checkManagedConnectionParams();
    }

    @Override
    public synchronized ManagedFleetDevConnInfo getManagedDevConnInfo() {
        return mManagedConnInfo.getCopy();
    }
}
