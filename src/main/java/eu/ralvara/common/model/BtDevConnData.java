/*
 * Public-field holder for the state of the BLE connection component: phone readiness, devices
 * found by search, the connected device and whether search is on. Cmd lists the commands for that
 * component.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * State of the BLE connection component.
 */
public class BtDevConnData implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Cmd {
        BTDEV_SEARCH_START, BTDEV_SEARCH_STOP, BTDEV_CONNECT, BTDEV_DISCONNECT
    }

    public BleSystemState mBleSystemState;
    public ArrayList<FleetDev> mFoundDevices;
    public FleetDev mConnectedDevice;
    public boolean mSearchEnabled;
}
