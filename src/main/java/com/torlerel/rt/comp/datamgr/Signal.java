package com.torlerel.rt.comp.datamgr;

import com.torlerel.rt.core.fvdata.IFvData;

/**
 * The state of one named signal at one moment (immutable).
 */
public class Signal {
    private final String mName;
    private final IFvData mValue;
    private final SignalStatus mStatus;
    private final long mTimestamp;

    public Signal(String name, IFvData value, SignalStatus status, long timestamp) {
        mName = name;
        mValue = value;
        mStatus = status;
        mTimestamp = timestamp;
    }

    public String getName() {
        return mName;
    }

    /** @return the last value set; may be null (never set), also when the status is not VALID */
    public IFvData getValue() {
        return mValue;
    }

    public SignalStatus getStatus() {
        return mStatus;
    }

    /** @return time of the last change in ms since 1970; 0 if never set */
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public String toString() {
        return mName + "[" + mStatus + "] " + mValue;
    }
}
