/*
 * Serializable holder of a driver's id, name and data-received state. The only setter is
 * setNextUpdateTime, and getCopy returns what ModelCopyHelper.deepCopy makes of this object.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;

/** Driving times of a driver. */
public class DrivingTimeSL implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Read through getDataReceivedState; nothing in this class assigns mDataReceivedState, so it
     * stays null unless copying or serialization fills it.
     */
    public enum DataReceivedState {
        OK, ERROR_NOT_REQ
    }

    public enum DriverActions {
        REFRESH_REQUEST, CLEAR_DATA
    }

    private String mBdDrvId;
    private String mDriverName;
    private DataReceivedState mDataReceivedState;
    private long mNextUpdateTime;

    public DrivingTimeSL getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    public String getBdDrvId() { return mBdDrvId; }
    public String getDriverName() { return mDriverName; }
    public DataReceivedState getDataReceivedState() { return mDataReceivedState; }
    public void setNextUpdateTime(long nextUpdateTime) { mNextUpdateTime = nextUpdateTime; }
}
