/*
 * Holds the outcome of a temperature log read over BLE as one of its TempLogState values. The
 * state starts at NONE, and only a getter is declared here.
 */
package eu.ralvara.common.model.connect;

import java.io.Serializable;

/**
 * State of a temperature log read over BLE.
 */
public class TempLogBLE implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum TempLogState {
        NONE, DATA_RECEIVED, TIMEOUT, ERROR, ERROR_REQUEST, ERROR_DATA_LEN, ERROR_SERVICE_NOT_ENABLED, ERROR_PIN_MISSING,
        ERROR_PIN_WRONG
    }

    private TempLogState mState = TempLogState.NONE;

    public TempLogState getState() { return mState; }
}
