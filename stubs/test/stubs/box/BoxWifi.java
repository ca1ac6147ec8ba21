// Stand-in for the phone's Wifi link to the box, set through Robolectric's ShadowWifiManager: what
// the app's Wifi code reads (CompFleetDevConnection: DHCP gateway and connection SSID;
// CompFleetDevWifiConnection: Wifi enabled, its three permissions, connection SSID, scan results).
// The phone is on the box's Wifi: gateway 127.0.0.1 (where Box listens), SSID prefix + serial.
package stubs.box;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

public final class BoxWifi {

    /** 127.0.0.1 as the little-endian int that Formatter.formatIpAddress expects. */
    public static final int GATEWAY_LOCALHOST = 0x0100007F;

    private BoxWifi() {
    }

    /** The phone leaves the box's Wifi, which its scan still lists. */
    public static void leave() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
    }

    /** The phone has joined the box's Wifi, and a scan lists it. */
    public static void connect(Box box) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = GATEWAY_LOCALHOST;
        shadowOf(wifi).setDhcpInfo(dhcp);

        // WifiInfo.getSSID() puts the quotes around it
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(box.getName());
        shadowOf(wifi).setConnectionInfo(info);

        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(box.getName(), "02:00:00:00:74:30", "[WPA2-PSK-CCMP][ESS]", -45, 2437)));
    }
}
