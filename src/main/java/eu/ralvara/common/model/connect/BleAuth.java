/*
 * Holds one BLE error code for authentication. It starts at NOT_CONNECTED and has only a getter
 * here.
 */
package eu.ralvara.common.model.connect;

import java.io.Serializable;

import eu.ralvara.common.model.FleetDev;

/**
 * Authentication state of the BLE connection.
 */
public class BleAuth implements Serializable {

    private static final long serialVersionUID = 1L;

    private FleetDev.ble_error_code mBleError = FleetDev.ble_error_code.NOT_CONNECTED;

    public FleetDev.ble_error_code getBleError() { return mBleError; }
}
