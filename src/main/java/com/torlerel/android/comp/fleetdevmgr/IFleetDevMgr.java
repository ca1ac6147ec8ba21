package com.torlerel.android.comp.fleetdevmgr;

import eu.ralvara.common.model.DevMgrData;
import eu.ralvara.common.model.DevMgrSystemState;
import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.ManagedFleetDevConnInfo;

import java.util.ArrayList;

/**
 * Device manager over the BLE ("DevBtConn") and Wifi ("DevWifiConn") connections.
 */
public interface IFleetDevMgr
{
    DevMgrData getDevConnData();
    DevMgrSystemState getSystemState();

    void enableSearch(boolean bEnable);
    boolean isSearchEnabled();
    void resetFoundDevices();
    ArrayList<FleetDev> getFoundDevices();

    FleetDev geConnectedDevice();
    /**
     * The device must be in the found list; it is looked up by SSID (when wifi is asked for) or by
     * BLE address. Returns the requested device or null.
     */
    FleetDev connectDevice(String deviceAddressBle, String deviceSsid, Boolean bConnectWifi);
    FleetDev disconnectDevice(String deviceAddressBle, String deviceSsid, Boolean bDisableWifi);

    ManagedFleetDevConnInfo getManagedDevConnInfo();
}
