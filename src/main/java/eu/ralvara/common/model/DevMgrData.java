/*
 * Public-field holder for the device manager's screen state: phone readiness, found, connected and
 * requested devices, and flags for a pending disconnect and an active search.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * State of the device manager for the connection screens.
 */
public class DevMgrData implements Serializable {

    private static final long serialVersionUID = 1L;

    public DevMgrSystemState mSystemState;
    public ArrayList<FleetDev> mFoundDevices;
    public FleetDev mConnectedDevice;
    public FleetDev mRequestedDevice;
    public boolean mDisconnectRequested;
    public boolean mSearchEnabled;
}
