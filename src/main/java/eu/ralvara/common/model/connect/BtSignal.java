/*
 * Tracks one BLE signal by its group and signal ids, with a name, a refresh interval and the last
 * reading (state, data, timestamp and type byte). Callers check requiresUpdate with the current
 * time, store a result with updateData, and reset it with clearData. getCopy returns
 * ModelCopyHelper.deepCopy of the signal.
 */
package eu.ralvara.common.model.connect;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;

/**
 * A signal read from the box over BLE, refreshed every refreshInterval ms.
 */
public class BtSignal implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum SignalState {
        UNKNOWN, VALID, ERROR
    }

    private BtSignalIds mIds;
    private String mName;
    private long mRefreshInterval;
    private SignalState mState = SignalState.UNKNOWN;
    private String mData;
    private long mTimestamp;
    private byte mDataType;

    public BtSignal() {
    }

    public BtSignal(BtSignalIds ids, String name, long refreshInterval) {
        mIds = ids;
        mName = name;
        mRefreshInterval = refreshInterval;
    }

    public BtSignal getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /** Due when never read validly or older than the refresh interval. */
    public boolean requiresUpdate(long now) {
        // True whenever the state is not VALID; for a VALID reading, true once now minus the
        // timestamp reaches the interval. With timestamp 1000 and interval 500 this gives false at
        // 1499 and true at 1500.
        return mState != SignalState.VALID || now - mTimestamp >= mRefreshInterval;
    }

    public void updateData(SignalState state, String data, long timestamp, byte dataType) {
        mState = state;
        mData = data;
        mTimestamp = timestamp;
        mDataType = dataType;
    }

    public void clearData() {
        // Going back to UNKNOWN makes the next requiresUpdate call return true, whatever time is
        // passed.
        mState = SignalState.UNKNOWN;
        mData = null;
        mTimestamp = 0;
    }

    /** "data (state, timestamp)" for the BLE diagnostics screen. */
    public String getDiagString() {
        // Null data is printed as "null" by the string concatenation.
        return mData + " (" + mState + ", " + mTimestamp + ", type " + mDataType + ")";
    }

    public BtSignalIds getIds() { return mIds; }
    public String getName() { return mName; }
    public long getRefreshInterval() { return mRefreshInterval; }
}
