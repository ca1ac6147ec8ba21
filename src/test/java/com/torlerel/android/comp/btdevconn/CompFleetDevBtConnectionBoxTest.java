/*
 * Runs the BLE connection component against a BoxBle peripheral for a GW_BASIC box with serial
 * 815. The component is loaded with a requirement for the wifi config service and both its
 * characteristics. It finds the advertised box and connects with wifi requested. Afterwards both
 * the box side and the connected FleetDev must show wifi on.
 */
package com.torlerel.android.comp.btdevconn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.OBU;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import stubs.box.Box;
import stubs.box.BoxBle;

/**
 * Finding a box over BLE and connecting to it with Wifi requested switches the box's Wifi on.
 */
@RunWith(RobolectricTestRunner.class)
public class CompFleetDevBtConnectionBoxTest {

    private BoxBle mBle;

    @After
    public void tearDown() {
        if (mBle != null) {
            mBle.stop();
        }
    }

    @Test
    public void connectWithWifiSwitchesTheBoxWifiOn() throws Exception {
        Box box = Box.gwBasic("815");
        mBle = BoxBle.start(box);
        CompFleetDevBtConnection comp = new CompFleetDevBtConnection(IDevBtConnection.COMP_NAME,
                RuntimeEnvironment.getApplication(), true, true, false, new BleRequirement[]{
                new BleRequirement(BtWifiConfigHandler.WIFICFG_SERVICE_GWBASIC, new UUID[]{
                        BtWifiConfigHandler.WIFICFG_CONFIGURE_CHA_GWBASIC, BtWifiConfigHandler.WIFICFG_STATE_CHA_GWBASIC})});
        comp.onLoad();
        comp.enableBleSearch(true);
        comp.onTimer(1);
        mBle.advertise();

        List<FleetDev> found = comp.getFoundDevices();
        assertEquals(1, found.size());
        assertEquals("815", found.get(0).getSerialno());
        assertEquals(OBU.OBUType.GW_BASIC, found.get(0).getObuType());

        comp.connectDevice(mBle.getAddress(), true);
        // One 10-second deadline covers both waits.
        long end = System.currentTimeMillis() + 10000;
        while (mBle.getWifiState() != BoxBle.WIFI_ENABLED_TIMED && System.currentTimeMillis() < end) {
            // Timer ticks keep the component working while the box has not yet reached the timed
            // enable.
            comp.onTimer(1);
            Thread.sleep(200);
        }
        assertEquals(BoxBle.WIFI_ENABLED_TIMED, mBle.getWifiState());
        // This wait has no ticks; the state read back is expected to reach the connected device on
        // its own.
        while (!comp.getConnectedDevice().isWifiEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        FleetDev dev = comp.getConnectedDevice();
        assertTrue(dev.isConnected());
        assertTrue("box wifi read back", dev.isWifiEnabled());
    }
}
