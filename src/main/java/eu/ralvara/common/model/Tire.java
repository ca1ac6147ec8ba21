/*
 * Holds one tire reading: axle and position, temperature, two pressures, three nullable alarm
 * states, a flags bitmask and a spare marker. createTire sets every field in one call. No getters
 * are declared here.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/** One tire of the TPMS data of an asset. flags: 1 comm lost, 2 sensor defect, 4 leak, 8 battery. */
public class Tire implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mAxle;
    private int mPosition;
    private Double mTemperature;
    private Double mTpmsPressure;
    private Double mAirboxPressure;
    /**
     * Boxed, so each of these states can be null when not given.
     */
    private Integer mPressureState;
    private Integer mPreAlarmState;
    private Integer mTempAlarmState;
    /**
     * Bits combine as listed in the class comment, so 6 marks both a sensor defect and a leak.
     */
    private int mFlags;
    private boolean mSpare;

    public static Tire createTire(int axle, int position, Double temperature, Double tpmsPressure, Double airboxPressure,
                                  Integer pressureState, Integer preAlarmState, Integer tempAlarmState, int flags,
                                  boolean spare) {
        Tire t = new Tire();
        t.mAxle = axle;
        t.mPosition = position;
        t.mTemperature = temperature;
        t.mTpmsPressure = tpmsPressure;
        t.mAirboxPressure = airboxPressure;
        t.mPressureState = pressureState;
        t.mPreAlarmState = preAlarmState;
        t.mTempAlarmState = tempAlarmState;
        t.mFlags = flags;
        t.mSpare = spare;
        return t;
    }
}
