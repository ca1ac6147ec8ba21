/*
 * Public fields carry the Wifi system state, the devices found, the connected device and whether
 * search is on; Cmd names the two search commands.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * State of the Wifi connection component.
 */
public class WifiDevConnData implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Cmd {
        WIFIDEV_SEARCH_START, WIFIDEV_SEARCH_STOP
    }

    public WifiSystemState mWifiSystemState;
    public ArrayList<FleetDev> mFoundDevices;
    public FleetDev mConnectedDevice;
    public boolean mSearchEnabled;
}
