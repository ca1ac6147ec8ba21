package com.torlerel.android.comp.wifidevconn;

import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.WifiDevConnData;
import eu.ralvara.common.model.WifiSystemState;

import java.util.ArrayList;

public interface IDevWifiConnection
{
    /**
     * Fixed name identifying this component.
     */
    public final static String COMP_NAME = "DevWifiConn";

    boolean isInitilized();
    WifiSystemState getWifiSystemState();

    void enableWifiSearch(boolean enable);
    boolean isWifiSearchEnabled();
    ArrayList<FleetDev> getFoundDevices();
    void resetFoundDevices();

    FleetDev getConnectedDevice();
    FleetDev connectDevice(FleetDev device);
    FleetDev disconnectDevice(FleetDev device);

    /**
     * The device manager's verdict on the box behind this SSID: connected once the box answering
     * on the wifi is the one it accepted.
     */
    void syncWifiConnState(String ssid, boolean wifiConnected);

    WifiDevConnData getWifiDevConnData();
}
