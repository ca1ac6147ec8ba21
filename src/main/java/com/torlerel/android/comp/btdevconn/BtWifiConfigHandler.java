package com.torlerel.android.comp.btdevconn;

import com.torlerel.rt.core.Trace;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Switches the OBU's wifi over BLE. GW Basic and GW Pro offer the same GATT service:
 * <pre>
 * WIFICFG_SERVICE_GWBASIC
 *   WIFICFG_STATE_CHA_GWBASIC      READ (NOTIFY optional), 10 bytes:
 *       [0] configured state   [1..4] seconds left of a timed wifi (else 0), big endian
 *       [5] detected state     [6..9] seconds left as detected (else 0), big endian
 *   WIFICFG_CONFIGURE_CHA_GWBASIC  WRITE, 5 bytes:
 *       [0] target state       [1..4] timeout in seconds, big endian (0 unless ENABLED_TIMED)
 * state byte = BtObuWifiState.wifiState ordinal: 0 UNDEFINED, 1 DISABLED, 2 ENABLED_TIMED,
 *              3 ENABLED_PERMANENT, 4 ERROR
 * </pre>
 * While active the handler reads the state characteristic (on activation, after each write, on a
 * user change and every POLL_INTERVAL_MS) and reports it through IBtObuWifiConfig.updateWifiState.
 * Right after a read it writes the configure characteristic when the target differs from the
 * configured state, or when a timed wifi has less than TIMED_WIFI_DEFAULT_REREQUEST_TRESHOLD
 * seconds left. The box answers a write by switching its wifi and updating the state
 * characteristic; a notification of that characteristic counts like a read.
 * One GATT request at a time: the next waits for the result of the last or REQUEST_TIMEOUT_MS.
 * GATT results arrive on the GATT thread and are only stored there; the handler thread does the
 * rest, so no lock of this class is held while calling into the BLE component.
 */
public class BtWifiConfigHandler extends Thread implements BtClient {

    private static final String TAG = "BtWifiConfigHandler";

    public static final UUID WIFICFG_SERVICE_GWBASIC = UUID.fromString("6e7a1000-4c1b-4f3a-9d2e-5b8c0a7f2e10");
    public static final UUID WIFICFG_CONFIGURE_CHA_GWBASIC = UUID.fromString("6e7a1001-4c1b-4f3a-9d2e-5b8c0a7f2e10");
    public static final UUID WIFICFG_STATE_CHA_GWBASIC = UUID.fromString("6e7a1002-4c1b-4f3a-9d2e-5b8c0a7f2e10");

    private static final long STEP_MS = 1000;
    private static final long POLL_INTERVAL_MS = 10000;
    private static final long RETRY_DELAY_MS = 5000;
    private static final long REQUEST_TIMEOUT_MS = 10000;

    public enum HandlerState { INACTIVE, IDLE, READING, WRITING }

    private final IDevBtConnection mBtConnection;
    private final IBtObuWifiConfig mWifiConfig;

    private final Object mLock = new Object();
    private HandlerState mState = HandlerState.INACTIVE;
    private long mRequestTime = 0;
    private long mNextReadTime = 0;
    private boolean mWriteAllowed = false;
    private byte[] mStateValue = null;
    private boolean mWakeup = false;

    public BtWifiConfigHandler(IDevBtConnection btConnection, IBtObuWifiConfig wifiConfig) {
        super(TAG);
        setDaemon(true);
        mBtConnection = btConnection;
        mWifiConfig = wifiConfig;
    }

    public void activate() {
        synchronized (mLock) {
            if (mState == HandlerState.INACTIVE) {
                mState = HandlerState.IDLE;
                mNextReadTime = 0;
                mWriteAllowed = false;
            }
        }
        wake();
    }

    public void deactivate() {
        synchronized (mLock) {
            mState = HandlerState.INACTIVE;
            mStateValue = null;
        }
    }

    /**
     * The target state changed: read the box state now, a write follows if still needed.
     */
    public void changeRequestedByUser() {
        synchronized (mLock) {
            mNextReadTime = 0;
            mWriteAllowed = false;
        }
        wake();
    }

    public HandlerState getHandlerState() {
        synchronized (mLock) {
            return mState;
        }
    }

    @Override
    public void run() {
        while (true) {
            synchronized (mLock) {
                try {
                    if (!mWakeup) {
                        mLock.wait(STEP_MS);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                mWakeup = false;
            }
            try {
                step();
            } catch (Exception e) {
                Trace.e(TAG, "step failed", e);
            }
        }
    }

    private void wake() {
        synchronized (mLock) {
            mWakeup = true;
            mLock.notifyAll();
        }
    }

    private void step() {
        long now = System.currentTimeMillis();
        byte[] stateValue;
        synchronized (mLock) {
            if (mState == HandlerState.INACTIVE) {
                return;
            }
            if (mState != HandlerState.IDLE) {
                if (now - mRequestTime < REQUEST_TIMEOUT_MS) {
                    return;
                }
                Trace.w(TAG, "no result for " + mState);
                mState = HandlerState.IDLE;
                mNextReadTime = now;
            }
            stateValue = mStateValue;
            mStateValue = null;
        }

        if (stateValue != null) {
            reportState(stateValue);
        }
        BtObuWifiState wifiState = mWifiConfig.getObuWifiState();

        HandlerState next;
        synchronized (mLock) {
            if (mState != HandlerState.IDLE) {
                return;
            }
            if (mWriteAllowed && wifiState != null && wifiState.isReady() && isWriteRequired(wifiState)) {
                next = HandlerState.WRITING;
            } else if (now >= mNextReadTime) {
                next = HandlerState.READING;
            } else {
                return;
            }
            mWriteAllowed = false;
            mState = next;
            mRequestTime = now;
        }

        boolean requested = (next == HandlerState.WRITING)
                ? mBtConnection.requestWriteBtCha(WIFICFG_SERVICE_GWBASIC, WIFICFG_CONFIGURE_CHA_GWBASIC, buildConfigValue(wifiState))
                : mBtConnection.requestReadBtCha(WIFICFG_SERVICE_GWBASIC, WIFICFG_STATE_CHA_GWBASIC);

        if (!requested) {
            synchronized (mLock) {
                if (mState == next) {
                    mState = HandlerState.IDLE;
                    mNextReadTime = now + RETRY_DELAY_MS;
                }
            }
        }
    }

    private static boolean isWriteRequired(BtObuWifiState wifiState) {
        return wifiState.isConfigChangeRequired()
                || (wifiState.getTargetState() == BtObuWifiState.wifiState.ENABLED_TIMED
                    && wifiState.getConfiguredState() == BtObuWifiState.wifiState.ENABLED_TIMED
                    && wifiState.getTimeoutConfigured() < BtObuWifiState.TIMED_WIFI_DEFAULT_REREQUEST_TRESHOLD);
    }

    static byte[] buildConfigValue(BtObuWifiState wifiState) {
        BtObuWifiState.wifiState target = wifiState.getTargetState();
        long timeout = (target == BtObuWifiState.wifiState.ENABLED_TIMED) ? BtObuWifiState.TIMED_WIFI_DEFAULT_TIMEOUT : 0;
        return ByteBuffer.allocate(5).put((byte) target.ordinal()).putInt((int) timeout).array();
    }

    private void reportState(byte[] value) {
        if (value.length < 10) {
            Trace.w(TAG, "state value too short: " + value.length);
            return;
        }
        ByteBuffer buf = ByteBuffer.wrap(value);
        BtObuWifiState.wifiState config = toState(buf.get());
        long configTimeout = buf.getInt() & 0xFFFFFFFFL;
        BtObuWifiState.wifiState detected = toState(buf.get());
        long detectedTimeout = buf.getInt() & 0xFFFFFFFFL;
        Trace.d(TAG, "OBU wifi config: " + config + " t:" + configTimeout + " detected: " + detected + " t:" + detectedTimeout);
        mWifiConfig.updateWifiState(config, configTimeout, detected, detectedTimeout);
    }

    private static BtObuWifiState.wifiState toState(byte b) {
        BtObuWifiState.wifiState[] states = BtObuWifiState.wifiState.values();
        return (b >= 0 && b < states.length) ? states[b] : BtObuWifiState.wifiState.ERROR;
    }

    @Override
    public void OnReadResult(UUID cha, boolean bSuccess, byte[] value) {
        if (!WIFICFG_STATE_CHA_GWBASIC.equals(cha)) {
            return;
        }
        synchronized (mLock) {
            if (mState == HandlerState.READING) {
                mState = HandlerState.IDLE;
            }
            if (bSuccess && value != null) {
                mStateValue = value;
                mWriteAllowed = true;
            }
            mNextReadTime = System.currentTimeMillis() + (bSuccess ? POLL_INTERVAL_MS : RETRY_DELAY_MS);
        }
        wake();
    }

    @Override
    public void OnWriteResult(UUID cha, boolean bSuccess, byte[] value) {
        if (!WIFICFG_CONFIGURE_CHA_GWBASIC.equals(cha)) {
            return;
        }
        synchronized (mLock) {
            if (mState == HandlerState.WRITING) {
                mState = HandlerState.IDLE;
            }
            // read back what the box made of it
            mNextReadTime = bSuccess ? 0 : System.currentTimeMillis() + RETRY_DELAY_MS;
        }
        wake();
    }

    @Override
    public void onCharacteristicChanged(UUID cha, byte[] value) {
        if (WIFICFG_STATE_CHA_GWBASIC.equals(cha) && value != null) {
            synchronized (mLock) {
                mStateValue = value;
            }
            wake();
        }
    }

    @Override
    public void OnNotificationEnabledResult(UUID cha, boolean bSuccess) {
        // the handler polls; notifications are not subscribed
    }
}
