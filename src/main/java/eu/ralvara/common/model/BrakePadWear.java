/*
 * Value object for the brake pad wear of one wheel, placed by axle and side. It holds the lining
 * shortage, the sensor, mobility and clearance states, a hub state, an operating flag and the time
 * of the reading. The static factory fills every field in one call, and the shown class exposes no
 * getters or setters.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Date;

/** Brake pad wear of one wheel. */
public class BrakePadWear implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum SensorState {
        noError, wornOut, disrupted, notConnected, shorted, outlier, targetError, unknown
    }

    public enum MobilityState {
        ok, constrained, stuck
    }

    public enum ClearanceState {
        ok, tooNarrowOrOverheated, tooWide
    }

    private int mAxle;
    private int mSide;
    /**
     * Boxed, so the lining shortage may be null, unlike the primitive axle, side and hub state.
     */
    private Integer mLiningShortage;
    private SensorState mSensorState;
    private MobilityState mMobilityState;
    private ClearanceState mClearanceState;
    private int mHubState;
    private boolean mOperating;
    private Date mTimestamp;

    /**
     * Creates the object through the implicit default constructor and assigns each argument
     * directly. Axle, side and hub state are not range-checked, and the Date is kept by reference.
     */
    public static BrakePadWear createBrakePad(int axle, int side, Integer liningShortage, SensorState sensorState,
                                              MobilityState mobilityState, ClearanceState clearanceState, int hubState,
                                              boolean operating, Date timestamp) {
        BrakePadWear b = new BrakePadWear();
        b.mAxle = axle;
        b.mSide = side;
        b.mLiningShortage = liningShortage;
        b.mSensorState = sensorState;
        b.mMobilityState = mobilityState;
        b.mClearanceState = clearanceState;
        b.mHubState = hubState;
        b.mOperating = operating;
        b.mTimestamp = timestamp;
        return b;
    }
}
