/*
 * Exercises the wifi config handler's GATT exchange with no device attached. A dynamic proxy
 * implements the connection and records each read or write request as a string in a queue. The
 * test answers by calling the handler's OnReadResult and OnWriteResult. An adapter over one
 * BtObuWifiState holds the app's wifi request. The handler works on its own thread, so each
 * request is awaited with a timeout.
 */
package com.torlerel.android.comp.btdevconn;

import static com.torlerel.android.comp.btdevconn.BtWifiConfigHandler.WIFICFG_CONFIGURE_CHA_GWBASIC;
import static com.torlerel.android.comp.btdevconn.BtWifiConfigHandler.WIFICFG_STATE_CHA_GWBASIC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The GATT exchange of the wifi config handler against a box that answers like the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BtWifiConfigHandlerTest {

    private final BlockingQueue<String> mRequests = new LinkedBlockingQueue<>();
    private final BtObuWifiState mWifiState = new BtObuWifiState();

    /**
     * Only requestReadBtCha and requestWriteBtCha are recorded, with args[1] as the characteristic
     * and args[2] as the payload; every boolean method returns true and any other method returns
     * null.
     */
    private final IDevBtConnection mBtConn = (IDevBtConnection) Proxy.newProxyInstance(
            IDevBtConnection.class.getClassLoader(), new Class<?>[]{IDevBtConnection.class}, (proxy, method, args) -> {
                if (method.getName().equals("requestReadBtCha")) {
                    mRequests.add("read " + args[1]);
                } else if (method.getName().equals("requestWriteBtCha")) {
                    mRequests.add("write " + args[1] + " " + Arrays.toString((byte[]) args[2]));
                }
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });

    private final IBtObuWifiConfig mWifiConfig = new IBtObuWifiConfig() {
        public void enableWifi(boolean permanent) { mWifiState.enableWifi(permanent); }
        public void disableWifi() { mWifiState.disableWifi(); }
        public BtObuWifiState getObuWifiState() { return mWifiState; }
        public void updateWifiState(BtObuWifiState.wifiState c, long tc, BtObuWifiState.wifiState d, long td) {
            mWifiState.updateConfigState(c, tc);
            mWifiState.updateDetectedState(d, td);
        }
    };

    /**
     * Builds the 10-byte state record: the configured state byte, its timeout as a big-endian int,
     * the detected state byte, then its timeout. For example, state(2, 28800, 2, 28800) gives [2,
     * 0, 0, 112, -128, 2, 0, 0, 112, -128].
     */
    private static byte[] state(int config, int configTimeout, int detected, int detectedTimeout) {
        return java.nio.ByteBuffer.allocate(10).put((byte) config).putInt(configTimeout)
                .put((byte) detected).putInt(detectedTimeout).array();
    }

    private String nextRequest() throws InterruptedException {
        // Returns null after 3 s without a request, so a missing request fails the assertion
        // instead of blocking the test.
        return mRequests.poll(3, TimeUnit.SECONDS);
    }

    @Test
    public void readsStateWritesTargetAndReadsBack() throws Exception {
        BtWifiConfigHandler handler = new BtWifiConfigHandler(mBtConn, mWifiConfig);
        // A non-permanent request, which the handler writes as the timed enable.
        mWifiState.enableWifi(false);
        handler.start();
        handler.activate();

        assertEquals("read " + WIFICFG_STATE_CHA_GWBASIC, nextRequest());
        handler.OnReadResult(WIFICFG_STATE_CHA_GWBASIC, true, state(1, 0, 1, 0));
        // ENABLED_TIMED (2) for 28800 s = 0x7080
        assertEquals("write " + WIFICFG_CONFIGURE_CHA_GWBASIC + " [2, 0, 0, 112, -128]", nextRequest());
        // The configured state follows the value 1 that was read, not the target being written.
        assertEquals(BtObuWifiState.wifiState.DISABLED, mWifiState.getConfiguredState());

        handler.OnWriteResult(WIFICFG_CONFIGURE_CHA_GWBASIC, true, null);
        assertEquals("read " + WIFICFG_STATE_CHA_GWBASIC, nextRequest());
        handler.OnReadResult(WIFICFG_STATE_CHA_GWBASIC, true, state(2, 28800, 2, 28800));
        // The read-back matches the target, so no write follows.
        assertNull("target reached: nothing more to write", mRequests.poll(1500, TimeUnit.MILLISECONDS));
        assertTrue(mWifiState.isWifiEnabled());

        // a user change reads first, then writes; a timed wifi about to run out is requested again
        mWifiState.disableWifi();
        handler.changeRequestedByUser();
        assertEquals("read " + WIFICFG_STATE_CHA_GWBASIC, nextRequest());
        handler.OnReadResult(WIFICFG_STATE_CHA_GWBASIC, true, state(2, 28000, 2, 28000));
        assertEquals("write " + WIFICFG_CONFIGURE_CHA_GWBASIC + " [1, 0, 0, 0, 0]", nextRequest());

        mWifiState.enableWifi(false);
        handler.OnWriteResult(WIFICFG_CONFIGURE_CHA_GWBASIC, true, null);
        assertEquals("read " + WIFICFG_STATE_CHA_GWBASIC, nextRequest());
        // Only 600 s remain, so the full timed enable is written again; the 28800 s read earlier
        // caused no write.
        handler.OnReadResult(WIFICFG_STATE_CHA_GWBASIC, true, state(2, 600, 2, 600));
        assertEquals("write " + WIFICFG_CONFIGURE_CHA_GWBASIC + " [2, 0, 0, 112, -128]", nextRequest());

        handler.deactivate();
        // Once the handler is deactivated, a write acknowledgement no longer triggers the
        // read-back.
        handler.OnWriteResult(WIFICFG_CONFIGURE_CHA_GWBASIC, true, null);
        assertNull("inactive: no requests", mRequests.poll(1500, TimeUnit.MILLISECONDS));
        handler.interrupt();
    }
}
