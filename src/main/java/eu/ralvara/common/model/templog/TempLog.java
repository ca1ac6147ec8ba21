package eu.ralvara.common.model.templog;

import java.io.Serializable;

import eu.ralvara.common.model.TemperatureLog;
import eu.ralvara.common.model.connect.BleData;

/**
 * Snapshot of the temperature log manager: the requested interval with its state, the BLE side
 * and the log received from the cloud.
 */
public class TempLog implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Cmd {
        TEMPLOG_BLE_REQ, TEMPLOG_CLOUD_REQ, TEMPLOG_ABORT_REQ, TEMPLOG_RESET_REQ
    }

    private TempLogInterval mInterval;
    private BleData mBleData;
    private TemperatureLog mTemperatureLogCloud;

    private TempLog() {
    }

    public TempLog(TempLogInterval interval, BleData bleData, TemperatureLog temperatureLogCloud) {
        mInterval = interval;
        mBleData = bleData;
        mTemperatureLogCloud = temperatureLogCloud;
    }
}
