package com.torlerel.android.comp.wifidevconn;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.msg.ETFMessage;

import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.WifiDevConnData;
import eu.ralvara.common.model.WifiSystemState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Wifi side of the device manager, driven by the timer tick (onTimer id 1):
 * - search: box SSIDs (OBU.SSID_PREFIX_GWPRO / GWBASIC + serial number) from WifiManager scan
 *   results, a new scan every SCAN_INTERVAL_TICKS;
 * - the phone's wifi: every tick the SSID of WifiManager.getConnectionInfo(); a change publishes
 *   "WifiConnection/Info/Connected_IND" {SSID} for a box SSID, else "Disconnected_IND" {SSID}
 *   (null data when the phone left wifi);
 * - connect: remembers the requested box. Before Android 10 an SSID the phone knows is enabled;
 *   from Android 10 on the user joins the box wifi in the system settings
 *   (WifiSystemState.requiresManualWifiConnect). The box counts as wifi connected while the phone
 *   is on its SSID and the device manager reports that SSID as accepted (syncWifiConnState).
 */
public class CompFleetDevWifiConnection extends Component implements IDevWifiConnection {

    private static final String TAG = "CompFleetDevWifiConnection";

    /**
     * Android throttles startScan (4 scans in 2 minutes for a foreground app).
     */
    private static final int SCAN_INTERVAL_TICKS = 30;

    private final Context mContext;
    private WifiManager mWifiManager = null;
    private WifiSystemState mWifiSystemState = null;

    private boolean mSearchEnabled = false;
    private int mScanCountdown = 0;
    private ArrayList<FleetDev> mFoundDevices = new ArrayList<>();

    private FleetDev mRequestedDevice = null;
    private String mCurSsid = null;
    private String mAcceptedSsid = null;

    public CompFleetDevWifiConnection(String shortName, Context context) {
        super(shortName);
        mContext = context;
    }

    @Override
    public void onLoad() {
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        updateWifiSystemState();
    }

    @Override
    public void trigger(ETFMessage msg) {

    }

    @Override
    public void onTimer(int timerId) {
        if (timerId != 1 || mWifiManager == null) {
            return;
        }
        try {
            updateWifiSystemState();
            updateCurrentSsid();

            if (mSearchEnabled) {
                if (mScanCountdown <= 0) {
                    mWifiManager.startScan();
                    mScanCountdown = SCAN_INTERVAL_TICKS;
                }
                mScanCountdown--;
                updateFoundDevices(mWifiManager.getScanResults());
            }
        } catch (Exception e) {
            Trace.e(TAG, "Unexpected exception in onTimer", e);
        }
    }

    @Override
    public boolean isInitilized() {
        return mWifiManager != null;
    }

    @Override
    public synchronized WifiSystemState getWifiSystemState() {
        return mWifiSystemState;
    }

    private void updateWifiSystemState() {
        // Scan results need the location permission; the wifi state permissions are install-time ones.
        boolean locationGranted = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        WifiSystemState state = new WifiSystemState(locationGranted ? null : new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                mWifiManager != null && mWifiManager.isWifiEnabled(),
                true,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
        synchronized (this) {
            mWifiSystemState = state;
        }
    }

    private void updateCurrentSsid() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        String ssid = (info != null && info.getSSID() != null) ? info.getSSID().replace("\"", "") : null;
        if (ssid != null && (ssid.isEmpty() || ssid.equals("<unknown ssid>"))) {
            ssid = null;
        }

        synchronized (this) {
            if (Objects.equals(ssid, mCurSsid)) {
                return;
            }
            mCurSsid = ssid;
        }
        Trace.i(TAG, "wifi SSID: " + ssid);

        FvDataList info2send = (ssid != null) ? new FvDataList("Info").insertItem(new FvDataString("SSID", ssid)) : null;
        sendPublicAppEventMessage("WifiConnection", "Info", (toFleetDev(ssid) != null) ? "Connected_IND" : "Disconnected_IND", info2send);
    }

    /**
     * A box SSID is a type prefix followed by the serial number; other SSIDs give null.
     */
    private static FleetDev toFleetDev(String ssid) {
        if (ssid == null) {
            return null;
        }
        String prefix;
        OBU.OBUType type;
        if (ssid.startsWith(OBU.SSID_PREFIX_GWPRO)) {
            prefix = OBU.SSID_PREFIX_GWPRO;
            type = OBU.OBUType.GW_PRO;
        } else if (ssid.startsWith(OBU.SSID_PREFIX_GWBASIC)) {
            prefix = OBU.SSID_PREFIX_GWBASIC;
            type = OBU.OBUType.GW_BASIC;
        } else {
            return null;
        }
        String serialno = ssid.length() > prefix.length() ? ssid.substring(prefix.length()) : null;
        FleetDev dev = new FleetDev(ssid, null, ssid, null, null, serialno, type);
        dev.setUpdatedTS(new Date().getTime());
        return dev;
    }

    private void updateFoundDevices(List<ScanResult> scanResults) {
        ArrayList<FleetDev> devices = new ArrayList<>();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                FleetDev dev = toFleetDev(result.SSID);
                if (dev != null && !containsSsid(devices, result.SSID)) {
                    devices.add(dev);
                }
            }
        }
        synchronized (this) {
            mFoundDevices = devices;
        }
    }

    private static boolean containsSsid(List<FleetDev> devices, String ssid) {
        for (FleetDev dev : devices) {
            if (ssid.equals(dev.getSsid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void enableWifiSearch(boolean enable) {
        mSearchEnabled = enable;
        mScanCountdown = 0;
    }

    @Override
    public boolean isWifiSearchEnabled() {
        return mSearchEnabled;
    }

    @Override
    public synchronized ArrayList<FleetDev> getFoundDevices() {
        ArrayList<FleetDev> copy = new ArrayList<>();
        for (FleetDev dev : mFoundDevices) {
            copy.add(dev.getCopy());
        }
        return copy;
    }

    @Override
    public synchronized void resetFoundDevices() {
        mFoundDevices = new ArrayList<>();
    }

    /**
     * The requested box, completed from its SSID while the phone is on it. Its Wifi counts as on
     * while the phone is on its SSID or its Wifi scan lists that SSID, else as off. Null when no
     * box was requested.
     */
    @Override
    public synchronized FleetDev getConnectedDevice() {
        if (mRequestedDevice == null) {
            return null;
        }
        FleetDev dev = mRequestedDevice.getCopy();
        FleetDev curDev = toFleetDev(mCurSsid);
        boolean onDevSsid = curDev != null && (mCurSsid.equals(dev.getSsid()) || dev.isMatchingDevice(curDev));
        if (onDevSsid) {
            dev.mergeInfo(curDev);
        }
        dev.setWifiEnabled(onDevSsid || (dev.getSsid() != null && containsSsid(mFoundDevices, dev.getSsid())));
        dev.setWifiConnectedState(onDevSsid && mCurSsid.equals(mAcceptedSsid));
        return dev;
    }

    @Override
    public synchronized FleetDev connectDevice(FleetDev device) {
        mRequestedDevice = (device != null) ? device.getCopy() : null;
        mAcceptedSsid = null;

        if (device != null && device.getSsid() != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : (configs != null) ? configs : new ArrayList<WifiConfiguration>()) {
                if (("\"" + device.getSsid() + "\"").equals(config.SSID)) {
                    mWifiManager.enableNetwork(config.networkId, true);
                }
            }
        }
        return getConnectedDevice();
    }

    @Override
    public synchronized FleetDev disconnectDevice(FleetDev device) {
        FleetDev connected = getConnectedDevice();
        if (connected == null || (device != null && !connected.isMatchingDevice(device))) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && mCurSsid != null && mCurSsid.equals(connected.getSsid())) {
            mWifiManager.disableNetwork(mWifiManager.getConnectionInfo().getNetworkId());
        }
        mRequestedDevice = null;
        mAcceptedSsid = null;
        return connected;
    }

    @Override
    public synchronized void syncWifiConnState(String ssid, boolean wifiConnected) {
        mAcceptedSsid = wifiConnected ? ssid : null;
    }

    @Override
    public WifiDevConnData getWifiDevConnData() {
        WifiDevConnData data = new WifiDevConnData();
        data.mWifiSystemState = getWifiSystemState();
        data.mFoundDevices = getFoundDevices();
        data.mConnectedDevice = getConnectedDevice();
        data.mSearchEnabled = isWifiSearchEnabled();
        return data;
    }
}
