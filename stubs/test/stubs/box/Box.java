// Stand-in for the telematics box (the OBU, GW Pro or GW Basic) on its Wifi side: the HTTP server
// the app reaches on the Wifi gateway (reference/device.md §4.2-§4.4), bound to 127.0.0.1 only.
// Port 7430 (plain) answers signals by name, the ConfigDB tables CPARAMS / CPROVCONN / CPROVPERM,
// ConfigDB posts (each posted table merged by feature into the box's table of that name), routines
// and signal posts. Port 7440 (direct, GW Pro only) gives a 32-byte auth seed on /auth/req and
// answers the secure CPARAMS table, signals and routines only with a SessionKey header that is one
// of the 5 keys the app derives from the current seed (ObuAuthHelper), else 401. Bodies are the
// project's own FvData light XML (FvDataXmlStreamer). A reboot routine (GW Pro rtn_Command-Reboot,
// GW Basic /routine/Reboot or RebootHard) is answered, then every request gets 503 for the reboot
// absence time. Tests read what the box received (posts, routines) and set signals and params.
package stubs.box;

import com.solmetor.app.proxy.maintenance.connection.ObuAuthHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.core.fvdata.FvDataArray;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;

import eu.ralvara.common.model.OBU;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Box {

    public static final int PORT = 7430;
    public static final int DIRECT_PORT = 7440;

    /** Signal states as the box sends them (GWProSignalsHelper.translateFvState). */
    public static final int ST_VALID = 0;
    public static final int ST_INVALID = 1;
    public static final int ST_NOT_AVAILABLE = 2;
    public static final int ST_ERROR = 3;

    private static final String REBOOT_ROUTINE = "rtn_Command-Reboot";

    /** One POST the box answered with 200. */
    public static final class Post {
        public final boolean direct;
        public final String path;
        /** the posted root list, null without a body */
        public final FvDataList body;

        Post(boolean direct, String path, FvDataList body) {
            this.direct = direct;
            this.path = path;
            this.body = body;
        }
    }

    private final OBU.OBUType mType;
    private final String mSerial;
    private final Map<String, FvDataList> mTables = new LinkedHashMap<>();
    private final FvDataList mSecureParams = new FvDataList("CPARAMS");
    private final Map<String, IFvData> mSignalValues = new LinkedHashMap<>();
    private final Map<String, Integer> mSignalStates = new LinkedHashMap<>();
    private final List<Post> mPosts = new ArrayList<>();
    private final List<String> mRoutines = new ArrayList<>();
    private final SecureRandom mRandom = new SecureRandom();
    private byte[] mSeed = null;
    private long mRebootAbsenceMs = 3000;
    private long mAbsentUntil = 0;
    private HttpServer mServer = null;
    private HttpServer mDirectServer = null;

    public static Box gwPro(String serial) {
        return new Box(OBU.OBUType.GW_PRO, serial);
    }

    public static Box gwBasic(String serial) {
        return new Box(OBU.OBUType.GW_BASIC, serial);
    }

    private Box(OBU.OBUType type, String serial) {
        mType = type;
        mSerial = serial;
        boolean pro = type == OBU.OBUType.GW_PRO;
        FvDataList cparams = new FvDataList.Builder("CPARAMS")
                .insertString("p_maint_pin", "")
                .insertString("p_maint_install", "NAME:J. Installer,DATE:2024-05-14,CUSTOMER:Demo Transport,JOB:J-1001")
                .insertString("p_maint_vehicle", "VIN:WSM00000000123456,TYPE:TRAILER,AXLES:3,LOCATION:Depot,COMMENT:")
                .insertString("p_maint_meta", "TYPE=CONFIG,TIME:1715680000,V:51")
                .insertString("p_LicencePlate", "AB-CD 123")
                .insertString("p_AssetName", "Trailer 12")
                .insertLong("p_ApplicationMode", 4)
                .insertLong("p_hTrackInterval", 900)
                .insertLong("p_FixedRebootTime", 0)
                .insertLong("p_WWANRoamingManual", 0)
                .insertLong("p_mod_BLE", 1)
                .insertLong("p_Fixed_Position", 0)
                .insertLong("p_EbsAutoConfigureMode", 1)
                .insertLong(pro ? "p_EbsExtendedFunctionActivation" : "p_EbsExtFuncActiv", 0)
                .insertString("p_MOMsgAddDIs", "")
                .insertString("p_MOMsgAddMod2DIs", "")
                .insertString("p_MOMsgAddMod3DIs", "")
                .insertLong("p_TpmsEnabled", 0)
                .insertString("p_TpmsType", "")
                .insertLong("p_TpmsNumAxles", 0)
                .insertLong("p_TpmsTwinTires", 0)
                .insertString("p_HwDigital_1", "NONE")
                .insertString("p_HwDigital_2", "NONE")
                .insertString("p_HwAnalog_1", "NONE")
                .insertString("p_bleDigital_1", "NONE,NONE,NONE")
                .insertString("p_bleDigital_2", "NONE,NONE,NONE")
                .insertLong("p_OperWakeIns", 0)
                .insertLong("p_bleScanIntv", 60)
                .insertLong("p_bleScanDur", 10)
                .insertLong("p_TempRecEnabled", 0)
                .insertLong("p_mod_CoolUnitActive", 0)
                .insertString("p_TemperReaderType", "")
                .toFvList();
        if (pro) {
            cparams.insertItem(new FvDataString("p_HwDigital_3", "NONE"));
            cparams.insertItem(new FvDataString("p_HwDigital_4", "NONE"));
            cparams.insertItem(new FvDataLong("p_mod_CoolUnit2Active", 0));
            cparams.insertItem(new FvDataString("p_TemperReaderType_2", ""));
            cparams.insertItem(new FvDataLong("p_DigOut1", 0));
            cparams.insertItem(new FvDataString("p_rpt_mail", ""));
            mSecureParams.insertItem(new FvDataLong("p_TempRecEnabled", 0));
            mSecureParams.insertItem(new FvDataString("p_LicencePlate", "AB-CD 123"));
            mSecureParams.insertItem(new FvDataString("p_AssetName", "Trailer 12"));
        }
        mTables.put("CPARAMS", cparams);
        mTables.put("CPROVCONN", new FvDataList.Builder("CPROVCONN")
                .insertString("p_ConnHost", "fleet.example.invalid")
                .insertLong("p_ConnPort", 443)
                .insertString("p_ConnApn", "internet")
                .toFvList());
        mTables.put("CPROVPERM", new FvDataList.Builder("CPROVPERM")
                .insertString("p_PermCustomer", "Demo Transport")
                .insertLong("p_PermLevel", 1)
                .toFvList());

        long now = System.currentTimeMillis() / 1000;
        setSignal(new FvDataString("wwan_IMEI", getHostName()), ST_VALID);
        setSignal(new FvDataString("int_Hostname", getHostName()), ST_VALID);
        setSignal(new FvDataString("int_SWVersion", pro ? "v1.12.8" : "0.63.7"), ST_VALID);
        setSignal(new FvDataString("int_PwrCtrlVersion", "2.4"), ST_VALID);
        setSignal(new FvDataLong("sys_ApplicationMode", 4), ST_VALID);
        setSignal(new FvDataLong("sys_Time", now), ST_VALID);
        setSignal(new FvDataLong("int_TimesStartup", 42), ST_VALID);
        setSignal(new FvDataString("wwan_IMSI", "262011234567890"), ST_VALID);
        setSignal(new FvDataString("wwan_CCID", "8949011234567890123"), ST_VALID);
        setSignal(new FvDataLong("wwan_Signal", 21), ST_VALID);
        setSignal(new FvDataString("wwan_Operator", "+COPS: 0,0,\"Demo Net\",7"), ST_VALID);
        setSignal(new FvDataLong("hw_ExtVoltage", 24100), ST_VALID);
        setSignal(new FvDataLong("hw_BattVoltage", 4050), ST_VALID);
        setSignal(new FvDataLong("hw_In1", 0), ST_VALID);
        setSignal(new FvDataLong("hw_In2", 0), ST_VALID);
        setSignal(new FvDataLong("hw_Out1", 0), ST_VALID);
        setSignal(new FvDataLong("gps_Fix", 3), ST_VALID);
        setSignal(new FvDataLong("gps_NumSats", 9), ST_VALID);
        setSignal(new FvDataLong("gps_LastValidLat", Float.floatToIntBits(48.1372f)), ST_VALID);
        setSignal(new FvDataLong("gps_LastValidLong", Float.floatToIntBits(11.5756f)), ST_VALID);
        setSignal(new FvDataLong("gps_LastValidTimestamp", now), ST_VALID);
        setSignal(new FvDataLong("odo_TotalVehDist", Float.floatToIntBits(123456f)), ST_VALID);
        setSignal(new FvDataLong("int_EbsTypeDetected", 2), ST_VALID);
        setSignal(new FvDataList("ble_Scan"), ST_VALID);
        if (pro) {
            setSignal(new FvDataList("ow_Scan"), ST_VALID);
            setSignal(new FvDataLong("ow_State", 0), ST_VALID);
        }
    }

    public OBU.OBUType getType() {
        return mType;
    }

    public String getSerial() {
        return mSerial;
    }

    /** The box's host name, sent as wwan_IMEI: it ends with the serial, as the app requires. */
    public String getHostName() {
        return "obu-" + mSerial;
    }

    /** Wifi SSID and BLE name: the type prefix, then the serial. */
    public String getName() {
        return (mType == OBU.OBUType.GW_PRO ? OBU.SSID_PREFIX_GWPRO : OBU.SSID_PREFIX_GWBASIC) + mSerial;
    }

    /** Listens on 127.0.0.1:7430, and on 127.0.0.1:7440 for a GW Pro. */
    public synchronized Box start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        mServer.createContext("/", ex -> handle(ex, false));
        mServer.start();
        if (mType == OBU.OBUType.GW_PRO) {
            mDirectServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), DIRECT_PORT), 0);
            mDirectServer.createContext("/", ex -> handle(ex, true));
            mDirectServer.start();
        }
        return this;
    }

    /** Outside the lock: stop waits for a request in progress, and its handler takes the lock. */
    public void stop() {
        HttpServer[] servers;
        synchronized (this) {
            servers = new HttpServer[]{mServer, mDirectServer};
            mServer = null;
            mDirectServer = null;
        }
        for (HttpServer server : servers) {
            if (server != null) {
                server.stop(0);
            }
        }
    }

    /** Sets a signal; the item's feature is the signal name. */
    public synchronized void setSignal(IFvData value, int state) {
        mSignalValues.put(value.getFeature(), value);
        mSignalStates.put(value.getFeature(), state);
    }

    public synchronized void setSignalState(String name, int state) {
        mSignalStates.put(name, state);
    }

    /** Sets a parameter of the plain CPARAMS table (replaces one of the same name). */
    public synchronized void setParam(IFvData param) {
        mTables.get("CPARAMS").replaceOrInsertItem(param);
    }

    /** A copy of a ConfigDB table of port 7430 (CPARAMS, CPROVCONN, CPROVPERM or one posted), or null. */
    public synchronized FvDataList getTable(String name) {
        FvDataList table = mTables.get(name);
        return table != null ? (FvDataList) table.clone() : null;
    }

    /** A copy of the secure CPARAMS table of port 7440. */
    public synchronized FvDataList getSecureParams() {
        return (FvDataList) mSecureParams.clone();
    }

    public synchronized List<Post> getPosts() {
        return new ArrayList<>(mPosts);
    }

    /** The last posted ConfigDB table of that name on the plain or direct port, or null. */
    public synchronized FvDataList getLastPosted(String table, boolean direct) {
        for (int i = mPosts.size() - 1; i >= 0; i--) {
            Post post = mPosts.get(i);
            if (post.direct == direct && post.path.equals("/config/ConfigDB") && post.body.getItem(table) != null) {
                return post.body.getItem(table, FvDataList.class);
            }
        }
        return null;
    }

    /**
     * Routines called, in order: "Function Comp" of a posted Routine list (GW Pro, e.g.
     * "rtn_Command-Reboot PWRM"), the name of a /routine/Name post (GW Basic, e.g. "Reboot").
     */
    public synchronized List<String> getRoutines() {
        return new ArrayList<>(mRoutines);
    }

    public synchronized void setRebootAbsenceMs(long ms) {
        mRebootAbsenceMs = ms;
    }

    /** Whether the box is away after a reboot (answers 503). */
    public synchronized boolean isAbsent() {
        return System.currentTimeMillis() < mAbsentUntil;
    }

    private void handle(HttpExchange ex, boolean direct) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            int status;
            FvDataList reply = null;
            synchronized (this) {
                URI uri = ex.getRequestURI();
                String path = uri.getPath();
                boolean post = "POST".equals(ex.getRequestMethod());
                if (isAbsent()) {
                    status = 503;
                } else if (direct && !post && path.equals("/auth/req")) {
                    mSeed = new byte[32];
                    mRandom.nextBytes(mSeed);
                    reply = new FvDataList("d").insertItem(new FvDataArray("auth_seed", mSeed.clone()));
                    status = 200;
                } else if (direct && !isKeyValid(ex.getRequestHeaders().getFirst("SessionKey"))) {
                    status = 401;
                } else if (post) {
                    status = handlePost(direct, path, body);
                } else if (path.equals("/signals/by_name")) {
                    reply = readSignals(uri.getQuery());
                    status = 200;
                } else if (path.startsWith("/config/ConfigDB/")) {
                    String name = path.substring("/config/ConfigDB/".length());
                    FvDataList table = direct ? (name.equals("CPARAMS") ? mSecureParams : null) : mTables.get(name);
                    reply = table != null ? new FvDataList("d").insertItem((FvDataList) table.clone()) : null;
                    status = table != null ? 200 : 404;
                } else {
                    status = 404;
                }
            }
            byte[] out = reply != null ? FvDataXmlStreamer.streamLight(reply).getBytes(StandardCharsets.ISO_8859_1) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.sendResponseHeaders(status, out.length > 0 ? out.length : -1);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private boolean isKeyValid(String key) {
        if (mSeed == null || key == null) {
            return false;
        }
        try {
            for (int used = 0; used < ObuAuthHelper.MAX_USES_SESSION_AUTH; used++) {
                if (key.equals(ObuAuthHelper.calcSessionKey(mSeed, used))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private int handlePost(boolean direct, String path, byte[] body) {
        FvDataList list = null;
        if (body.length > 0) {
            try {
                list = (FvDataList) FvDataXmlStreamer.unstreamLight(
                        new StringReader(new String(body, StandardCharsets.ISO_8859_1)));
            } catch (Exception e) {
                return 400;
            }
        }
        boolean reboot = false;
        if (path.equals("/config/ConfigDB") && list != null) {
            for (IFvData item : list) {
                if (!(item instanceof FvDataList)) {
                    return 400;
                }
                FvDataList table = direct ? (item.getFeature().equals("CPARAMS") ? mSecureParams : null)
                        : mTables.computeIfAbsent(item.getFeature(), FvDataList::new);
                if (table == null) {
                    return 404;
                }
                for (IFvData param : (FvDataList) item) {
                    table.replaceOrInsertItem(param);
                }
            }
        } else if (path.equals("/routine") && list != null && list.getItem("Routine") instanceof FvDataList) {
            FvDataList routine = list.getItem("Routine", FvDataList.class);
            String function = routine.getValueAsString("Function", "");
            mRoutines.add(function + " " + routine.getValueAsString("Comp", ""));
            reboot = function.equals(REBOOT_ROUTINE);
        } else if (path.startsWith("/routine/") && list == null) {
            String name = path.substring("/routine/".length());
            mRoutines.add(name);
            reboot = name.equals("Reboot") || name.equals("RebootHard");
        } else if (!(path.equals("/signals") && list != null)) {
            return path.startsWith("/routine") || path.equals("/config/ConfigDB") ? 400 : 404;
        }
        mPosts.add(new Post(direct, path, list));
        if (reboot) {
            mAbsentUntil = System.currentTimeMillis() + mRebootAbsenceMs;
        }
        return 200;
    }

    /** Per requested name a value item (an unknown signal: an empty string) and its state. */
    private FvDataList readSignals(String query) {
        FvDataList reply = new FvDataList("d");
        String names = (query != null && query.startsWith("names=")) ? query.substring("names=".length()) : "";
        for (String name : names.split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            IFvData value = mSignalValues.get(name);
            reply.insertItem(value != null ? copy(value) : new FvDataString(name, ""));
            Integer state = mSignalStates.get(name);
            reply.insertItem(new FvDataLong("st", state != null ? state : ST_NOT_AVAILABLE));
        }
        return reply;
    }

    private static IFvData copy(IFvData value) {
        return value instanceof FvDataList ? (IFvData) ((FvDataList) value).clone() : value;
    }
}
