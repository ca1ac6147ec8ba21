/*
 * Bundles the BLE signals, an error code, a temperature log state, the device and the auth state,
 * all filled by the five-argument constructor. Only the temperature log can be replaced
 * afterwards, through updateTempLog. getBleAuth is the only getter.
 */
package eu.ralvara.common.model.connect;

import java.io.Serializable;
import java.util.ArrayList;

import eu.ralvara.common.model.FleetDev;

/**
 * What the BLE connection offers the temperature log: signals, error state, log, device, auth.
 */
public class BleData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<BtSignal> mSignals;
    private FleetDev.ble_error_code mErrorCode;
    private TempLogBLE mTempLog;
    private FleetDev mDevice;
    private BleAuth mBleAuth;

    /**
     * Leaves every field null.
     */
    public BleData() {
    }

    public BleData(ArrayList<BtSignal> signals, FleetDev.ble_error_code errorCode, TempLogBLE tempLog, FleetDev device,
                   BleAuth bleAuth) {
        mSignals = signals;
        mErrorCode = errorCode;
        mTempLog = tempLog;
        mDevice = device;
        mBleAuth = bleAuth;
    }

    public void updateTempLog(TempLogBLE tempLog) {
        mTempLog = tempLog;
    }

    public BleAuth getBleAuth() { return mBleAuth; }
}
