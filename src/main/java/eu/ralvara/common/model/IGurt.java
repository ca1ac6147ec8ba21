/*
 * Holds one strap sensor's reading, target value, signal and battery figures, two timestamps and
 * an alarm flag. A single constructor sets all of them and there are no setters, so a new reading
 * means building a new instance.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Date;

/** A load securing strap sensor. */
public class IGurt implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mId;
    private String mName;
    /**
     * Value, target value, signal strength and battery are boxed Integers and may be null, while
     * the alarm flag is a primitive that always holds true or false.
     */
    private Integer mValue;
    private Integer mTargetValue;
    private Integer mSignalStrength;
    private Integer mBattery;
    private Date mTimestamp;
    private Date mTimeTargetValue;
    private boolean mInAlarm;

    public IGurt(String id, String name, Integer value, Integer targetValue, Integer signalStrength, Integer battery,
                 Date timestamp, Date timeTargetValue, boolean inAlarm) {
        mId = id;
        mName = name;
        mValue = value;
        mTargetValue = targetValue;
        mSignalStrength = signalStrength;
        mBattery = battery;
        mTimestamp = timestamp;
        mTimeTargetValue = timeTargetValue;
        mInAlarm = inAlarm;
    }
}
