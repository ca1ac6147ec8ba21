package eu.ralvara.common.model.templog;

import java.io.Serializable;

/**
 * The time span of a temperature log request (epoch ms) and how far the request got, over BLE
 * from the box or from the cloud.
 */
public class TempLogInterval implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum TempLogReqState {
        NONE, BLE_CONNECTING, BLE_REQUESTED, BLE_USER_INT, BLE_SUCCESS, BLE_TIMEOUT, CLOUD_REQUESTED,
        CLOUD_SUCCESS, CLOUD_TIMEOUT, CLOUD_ERROR
    }

    private TempLogReqState mReqState;
    private Long mStartTime;
    private Long mEndTime;

    private TempLogInterval() {
    }

    public TempLogInterval(TempLogReqState reqState, Long startTime, Long endTime) {
        mReqState = reqState;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /** No new request while one is running. */
    public boolean canRequest() {
        return !isBleRunning() && mReqState != TempLogReqState.CLOUD_REQUESTED;
    }

    public void startRequest(TempLogReqState reqState, Long startTime, Long endTime) {
        mReqState = reqState;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /** Progress of a BLE request; ignored when no BLE request is running. */
    public void onBleState(TempLogReqState reqState) {
        if (isBleRunning()) {
            mReqState = reqState;
        }
    }

    /** Result of a cloud request; ignored when none is running. */
    public void onResult(TempLogReqState reqState) {
        if (mReqState == TempLogReqState.CLOUD_REQUESTED && reqState != null) {
            mReqState = reqState;
        }
    }

    /** The running request ran out of time. */
    public void timeout() {
        if (isBleRunning()) {
            mReqState = TempLogReqState.BLE_TIMEOUT;
        } else if (mReqState == TempLogReqState.CLOUD_REQUESTED) {
            mReqState = TempLogReqState.CLOUD_TIMEOUT;
        }
    }

    public void reset() {
        mReqState = TempLogReqState.NONE;
        mStartTime = null;
        mEndTime = null;
    }

    private boolean isBleRunning() {
        return mReqState == TempLogReqState.BLE_CONNECTING || mReqState == TempLogReqState.BLE_REQUESTED
                || mReqState == TempLogReqState.BLE_USER_INT;
    }

    public TempLogReqState getReqState() { return mReqState; }
    public Long getStartTime() { return mStartTime; }
    public Long getEndTime() { return mEndTime; }
}
