package com.torlerel.android.comp.fleetdevmgr;

import eu.ralvara.common.model.ManagedFleetDevConnInfo;

/**
 * A device connection that only counts a box as connected when it matches the params the device
 * manager accepted (serial number and OBU type of the device the user chose).
 */
public interface IManagedFleetDevConnection
{
    void setAcceptedFleetDevParams(ManagedFleetDevConnInfo managedConnInfo);
    ManagedFleetDevConnInfo getManagedDevConnInfo();
}
