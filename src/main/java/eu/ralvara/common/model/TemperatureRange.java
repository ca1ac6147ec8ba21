/*
 * Holds the alarm limits of one sensor range under an id, with a range kind that starts as DEFAULT
 * and an alarm state that starts as UNKNOWN. setLimits sets both limits together, and either one
 * may be null. getCopy returns ModelCopyHelper.deepCopy of the range.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;

/** A temperature range (alarm limits) of a sensor. */
public class TemperatureRange implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum RangeType {
        DEFAULT, LOADING
    }

    private String mId;
    private RangeType mType = RangeType.DEFAULT;
    private Double mMinTemperature;
    private Double mMaxTemperature;
    private AssetTccAlarms.TccAlarmState mRangeState = AssetTccAlarms.TccAlarmState.UNKNOWN;

    /**
     * The no-argument constructor is private, so outside code must pass an id. Any object made
     * through this constructor keeps mId null.
     */
    private TemperatureRange() {
    }

    public TemperatureRange(String id) {
        mId = id;
    }

    public TemperatureRange getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    public String getId() { return mId; }
    public void setType(RangeType type) { mType = type; }
    public Double getMinTemperature() { return mMinTemperature; }
    public Double getMaxTemperature() { return mMaxTemperature; }
    public void setLimits(Double min, Double max) { mMinTemperature = min; mMaxTemperature = max; }
    public AssetTccAlarms.TccAlarmState getRangeState() { return mRangeState; }
    public void setRangeState(AssetTccAlarms.TccAlarmState rangeState) { mRangeState = rangeState; }
}
