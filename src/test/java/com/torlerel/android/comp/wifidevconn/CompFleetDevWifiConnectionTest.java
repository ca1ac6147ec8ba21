/*
 * Drives the wifi connection component through Robolectric's WifiManager shadow. Scan results and
 * connection info are set on the shadow, and each onTimer(1) makes the component pick them up. An
 * override of sendPublicAppEventMessage logs every published event as "service/element/event
 * ssid". One test covers discovery by SSID prefix and the change events; the other covers when the
 * connected device counts as being on wifi.
 */
package com.torlerel.android.comp.wifidevconn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;

import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.IFvData;

import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.OBU;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompFleetDevWifiConnectionTest {

    /**
     * From this SSID the component derives serial 4711 and type GW_PRO.
     */
    private static final String BOX_SSID = OBU.SSID_PREFIX_GWPRO + "4711";

    private final List<String> mEvents = new ArrayList<>();
    private WifiManager mWifiManager;
    private CompFleetDevWifiConnection mComp;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mComp = new CompFleetDevWifiConnection("DevWifiConn", context) {
            @Override
            public void sendPublicAppEventMessage(String service, String element, String event, IFvData data) {
                // The SSID is null when the event data is not a list, and empty when the list has
                // no SSID item.
                String ssid = (data instanceof FvDataList) ? ((FvDataList) data).getValueAsString("SSID", "") : null;
                mEvents.add(service + "/" + element + "/" + event + " " + ssid);
            }
        };
        mComp.onLoad();
    }

    private void phoneOnWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(mWifiManager).setConnectionInfo(info);
        // The tick lets the component see the new connection info.
        mComp.onTimer(1);
    }

    @Test
    public void findsBoxSsidsAndReportsWifiChanges() {
        shadowOf(mWifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(BOX_SSID, "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412),
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:66", "[WPA2-PSK-CCMP]", -40, 2412),
                ShadowScanResult.newInstance(OBU.SSID_PREFIX_GWBASIC + "815", "00:11:22:33:44:77", "", -60, 2437)));
        // Scan results are present, but search is still off.
        mComp.onTimer(1);
        assertTrue("no search, no devices", mComp.getFoundDevices().isEmpty());

        mComp.enableWifiSearch(true);
        mComp.onTimer(1);
        List<FleetDev> found = mComp.getFoundDevices();
        // HomeNet has no box prefix and is skipped; the two boxes keep their scan order.
        assertEquals(2, found.size());
        assertEquals(BOX_SSID, found.get(0).getSsid());
        assertEquals("4711", found.get(0).getSerialno());
        assertEquals(OBU.OBUType.GW_PRO, found.get(0).getObuType());
        assertEquals(OBU.OBUType.GW_BASIC, found.get(1).getObuType());
        assertTrue(found.get(0).isWifiFound());

        phoneOnWifi(BOX_SSID);
        // A second tick on the same SSID adds no event, so only changes are reported; the
        // disconnect event carries the SSID the phone moved to.
        phoneOnWifi(BOX_SSID);
        phoneOnWifi("HomeNet");
        assertEquals(Arrays.asList(
                "WifiConnection/Info/Connected_IND " + BOX_SSID,
                "WifiConnection/Info/Disconnected_IND HomeNet"), mEvents);
    }

    @Test
    public void wifiConnectedOnlyWhileOnTheBoxSsidAndAccepted() {
        shadowOf(mWifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(BOX_SSID, "00:11:22:33:44:55", "", -50, 2412)));
        mComp.enableWifiSearch(true);
        mComp.onTimer(1);
        // A found device is not a connected one until connectDevice is called.
        assertNull(mComp.getConnectedDevice());

        mComp.connectDevice(mComp.getFoundDevices().get(0));
        phoneOnWifi(BOX_SSID);
        // Being on the box SSID is not enough; the connection must also be accepted through
        // syncWifiConnState.
        assertFalse("not accepted yet", mComp.getConnectedDevice().isWifiConnected());

        mComp.syncWifiConnState(BOX_SSID, true);
        assertTrue(mComp.getConnectedDevice().isWifiConnected());

        phoneOnWifi("HomeNet");
        assertFalse("phone left the box wifi", mComp.getConnectedDevice().isWifiConnected());

        phoneOnWifi(BOX_SSID);
        mComp.syncWifiConnState(BOX_SSID, false);
        assertFalse("acceptance withdrawn", mComp.getConnectedDevice().isWifiConnected());

        // disconnectDevice(null) returns the device that was connected and clears it.
        assertEquals(BOX_SSID, mComp.disconnectDevice(null).getSsid());
        assertNull(mComp.getConnectedDevice());
    }
}
