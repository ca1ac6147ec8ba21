/*
 * Public-field snapshot for the BLE diagnostics screen. It wraps the connection state together
 * with Wifi state texts, a value read from the device, a time string and log lines, and Cmd names
 * the diagnostic commands.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Diagnostics of the BLE connection for the BLE diagnostics screen.
 */
public class BtDevConnDiag implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Cmd {
        BTDEVDIAG_RESET, BTDEVDIAG_START_BLE_ADV, BTDEVDIAG_ENABLE_WIFI_TIMED, BTDEVDIAG_ENABLE_WIFI, BTDEVDIAG_DISABLE_WIFI
    }

    public BtDevConnData mBtDevConnData;
    public String mCurWifiState;
    public String mCurWifiHandlerState;
    public String mImeiSignalValueFromDevice;
    public String mRTCuTime;
    public ArrayList<String> mLogEntries;
}
