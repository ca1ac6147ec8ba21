/*
 * State of one driver's driving licence check: driver id and name, time of the last check, the
 * tag, the check result and the check interval. The static factory fills all of these in a single
 * call.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Date;

/** State of the driving licence check of a driver. */
public class DrivingLicenceCheck implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum State {
        CHECK_DATA, CONTROL_SUCCESSFUL, ERROR_WRONG_TAG
    }

    private String mDriverId;
    private String mDriverName;
    private Date mLastCheck;
    private String mTag;
    private State mState;
    /**
     * Boxed, so the interval may be null. No unit is set in this class.
     */
    private Integer mInterval;

    /**
     * Uses the implicit default constructor and stores every argument as passed, with no
     * validation. The Date is kept by reference.
     */
    public static DrivingLicenceCheck createDrivingLicenceCheck(String driverId, String driverName, Date lastCheck,
                                                                String tag, State state, Integer interval) {
        DrivingLicenceCheck c = new DrivingLicenceCheck();
        c.mDriverId = driverId;
        c.mDriverName = driverName;
        c.mLastCheck = lastCheck;
        c.mTag = tag;
        c.mState = state;
        c.mInterval = interval;
        return c;
    }
}
