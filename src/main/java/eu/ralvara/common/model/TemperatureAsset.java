/*
 * Gathers one asset's temperature sensors, cool unit values, door states, operating hours, message
 * lists and alarm flags, mostly set field by field through setters. A few grouped setters write
 * related fields together. getDisplayName and isTemperatureSurveillanceActive derive their answers
 * from stored fields instead of holding their own state. The possible alarm ranges are kept per
 * sensor index in a map created with the object, so adding ranges needs no null check first.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/** Temperatures and cool unit data of one asset (local box or remote). */
public class TemperatureAsset implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A new asset keeps its connection type null until setConnType runs.
     */
    public enum AssetConnectionType {
        LATEST_DATA, BLE_DATA, BOTH
    }

    private String mAssetId;
    private String mAssetName;
    private String mAssetType;
    /**
     * The reader index and temperature index are ints that read 0 until set, so index 0 looks the
     * same as never set.
     */
    private int mAssetReaderIdx;
    private String mObuType;
    private String mObuSerialNumber;
    private String mBtAddress;
    private AssetConnectionType mConnType;
    private boolean mIsLocalAsset;
    private boolean mIsTemperatureLocalData;
    private int mTemperatureIndex;
    private Date mTimestamp;
    private Date mTimestampCoolUnit;
    private Integer mTemperaturesTimeout;
    /**
     * The sensor array may contain null slots; isTemperatureSurveillanceActive skips them instead
     * of dereferencing them.
     */
    private TemperatureSensor[] mTemperatureSensors;
    private Double mAmbientTemperature;
    private Double mFuelLevel;
    private Double mFuelAbsolute;
    private Boolean mCoolUnitActive;
    private Boolean mPowerElectric;
    private Boolean mRunContinuous;
    /**
     * Door states, set points, supply, return and evaporator temperatures and operating modes are
     * arrays of boxed values, so each element may be null. Nothing here checks their lengths
     * against each other or against the sensor array.
     */
    private Boolean[] mDoorStatusOpen;
    private Double[] mSetPoints;
    private Double[] mSupplyAirTemperatures;
    private Double[] mReturnAirTemperatures;
    private Double[] mEvaporatorTemperatures;
    private Integer[] mOperatingModes;
    private Integer mHoursDiesel;
    private Integer mHoursTotal;
    private Integer mHoursStandby;
    private ArrayList<String> mAlarmMsgs;
    private ArrayList<String> mWarningMsgs;
    private ArrayList<String> mInfoMsgs;
    private boolean mHasAlarmStateInfo;
    private boolean mHasFavoriteAlarms;
    private boolean mHasPossibleAlarms;
    /**
     * The only object field initialised at construction; every other reference field starts as
     * null.
     */
    private HashMap<Integer, ArrayList<TemperatureRange>> mPossibleTccAlarmRanges = new HashMap<>();

    /** Asset name, else asset id. */
    public CharSequence getDisplayName() {
        // Falls back to the id when the name is null or empty. For example, a null name with id A1
        // returns A1, and if both are null the result is null.
        return mAssetName != null && !mAssetName.isEmpty() ? mAssetName : mAssetId;
    }

    /** Surveillance runs while any sensor has a temperature range. */
    public boolean isTemperatureSurveillanceActive() {
        // A null array counts as no surveillance, as does an empty array or one where no sensor
        // has a range.
        if (mTemperatureSensors != null) {
            for (TemperatureSensor s : mTemperatureSensors) {
                // Returns true at the first sensor with a range, without looking at the rest.
                if (s != null && s.getTemperatureRange() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getAssetId() { return mAssetId; }
    public void setAssetId(String v) { mAssetId = v; }
    public String getAssetName() { return mAssetName; }
    public void setAssetName(String v) { mAssetName = v; }
    public void setAssetType(String v) { mAssetType = v; }
    public int getAssetReaderIdx() { return mAssetReaderIdx; }
    public void setAssetReaderIdx(int v) { mAssetReaderIdx = v; }
    public String getObuType() { return mObuType; }
    public void setObuType(String v) { mObuType = v; }
    public void setObuSerialNumber(String v) { mObuSerialNumber = v; }
    public void setBtAddress(String v) { mBtAddress = v; }
    public void setConnType(AssetConnectionType v) { mConnType = v; }
    public boolean getIsLocalAsset() { return mIsLocalAsset; }
    public void setIsLocalAsset(boolean v) { mIsLocalAsset = v; }
    public void setIsTemperatureLocalData(boolean v) { mIsTemperatureLocalData = v; }
    public void setTemperatureIndex(int v) { mTemperatureIndex = v; }
    public Date getTimestamp() { return mTimestamp; }
    public void setTimestamp(Date v) { mTimestamp = v; }
    public void setTimestampCoolUnit(Date v) { mTimestampCoolUnit = v; }
    public Integer getTemperaturesTimeout() { return mTemperaturesTimeout; }
    public void setTemperaturesTimeout(Integer v) { mTemperaturesTimeout = v; }
    public TemperatureSensor[] getTemperatureSensors() { return mTemperatureSensors; }
    public void setTemperatureSensors(TemperatureSensor[] v) { mTemperatureSensors = v; }
    public void setAmbientTemperature(Double v) { mAmbientTemperature = v; }
    public Double getFuelLevel() { return mFuelLevel; }
    public void setFuelLevel(Double v) { mFuelLevel = v; }
    public Double getFuelAbsolute() { return mFuelAbsolute; }
    public void setFuelAbsolute(Double v) { mFuelAbsolute = v; }
    public void setCoolUnitActive(Boolean v) { mCoolUnitActive = v; }
    public void setPowerElectric(Boolean v) { mPowerElectric = v; }
    public void setRunContinuous(Boolean v) { mRunContinuous = v; }
    public void setDoorStatusOpen(Boolean[] v) { mDoorStatusOpen = v; }
    public void setSetPoints(Double[] v) { mSetPoints = v; }
    public void setSupplyAirTemperatures(Double[] v) { mSupplyAirTemperatures = v; }
    public void setReturnAirTemperatures(Double[] v) { mReturnAirTemperatures = v; }
    public void setEvaporatorTemperatures(Double[] v) { mEvaporatorTemperatures = v; }
    public void setOperatingModes(Integer[] v) { mOperatingModes = v; }

    /**
     * Sets all three hour counters in one call, so a caller cannot update one without passing the
     * others; any null passed replaces the earlier value.
     */
    public void setDurations(Integer hoursDiesel, Integer hoursTotal, Integer hoursStandby) {
        mHoursDiesel = hoursDiesel;
        mHoursTotal = hoursTotal;
        mHoursStandby = hoursStandby;
    }

    /**
     * Replaces all three message lists at once by reference; passing null for one of them clears
     * it.
     */
    public void setErrorMsgs(ArrayList<String> alarms, ArrayList<String> warnings, ArrayList<String> infos) {
        mAlarmMsgs = alarms;
        mWarningMsgs = warnings;
        mInfoMsgs = infos;
    }

    public void setAssetHasAlarmStateInfo(boolean v) { mHasAlarmStateInfo = v; }
    public void setAssetHasFavoriteAlarms(boolean v) { mHasFavoriteAlarms = v; }
    public void setAssetHasPossibleAlarms(boolean v) { mHasPossibleAlarms = v; }

    /**
     * Stores the list under the boxed sensor index and replaces any list already held for that
     * index. Calling it twice for sensor 2 keeps only the second list, and a null list is stored
     * as a null entry.
     */
    public void setPossibleTccAlarmRanges(int sensor, ArrayList<TemperatureRange> ranges) {
        mPossibleTccAlarmRanges.put(sensor, ranges);
    }
}
