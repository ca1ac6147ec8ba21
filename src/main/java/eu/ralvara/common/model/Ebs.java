/*
 * Serializable carrier of one asset's EBS readings for the UI: identity, load and axle values,
 * error lamps, DTC lists, EBPMS performance and lift-axle and sensor states. It has only setters
 * and no logic, so every value arrives exactly as the caller passes it. The EBPMS and lift-axle
 * fields take nested enum types from EbpmsLightStatus and EBSDiagnostics, so their values follow
 * those diagnostics models.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Date;

import eu.ralvara.common.model.gwprodiagnostics.EBSDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.EbpmsLightStatus;

/** EBS data of an asset for the UI. */
public class Ebs implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mAssetName;
    private String mType;
    private String mChassisNumber;
    /**
     * The primitive fields mDataFailure, mSignalState and mUpdateInterval default to false and 0
     * until set. They cannot tell "not reported" apart from a real false or 0.
     */
    private boolean mDataFailure;
    private int mSignalState;
    private int mUpdateInterval;
    /**
     * The setter stores the caller's Date object itself, so later changes to that object also show
     * here.
     */
    private Date mTimestamp;
    /**
     * The boxed Integer, Double and Boolean fields from here on stay null until set. Null marks a
     * value that was never given, unlike 0 or false.
     */
    private Integer mAxleLoadSum;
    private Integer mLoadAxle;
    private Integer mLoadingWeight;
    private Integer mMinLoadingWeight;
    private Integer mNumLoadedAxles;
    private Integer mMileage;
    private Integer mSpeed;
    private Double mVoltageOut;
    private Boolean mControlLampRed;
    private Boolean mControlLampYellow;
    private Boolean mCriticalError;
    private Boolean mMajorError;
    private Boolean mTrivialError;
    /**
     * Each severity's DTC list is a single String. Its format is whatever the caller supplies,
     * since nothing here splits or checks it.
     */
    private String mDtcErrorListCritical;
    private String mDtcErrorListMajor;
    private String mDtcErrorListTrivial;
    private Boolean mEbpmsMaintenanceRequired;
    private EbpmsLightStatus.ebpmsPerformance mEbpmsPerformance;
    private EbpmsLightStatus.ebpmsPerformanceTrend mEbpmsPerformanceTrend;
    private EBSDiagnostics.lift_axle_states mLiftAxle1State;
    private EBSDiagnostics.lift_axle_states mLiftAxle2State;
    private Boolean mOverloadAxleState;
    private Integer mOverloadAxles;
    private Boolean mOverloadState;
    private Integer mOverloadSum;
    private EBSDiagnostics.sw_sensor_states mSwState;

    /**
     * None of the setters validates, clamps or converts; a null for a boxed field simply clears
     * it.
     */
    public void setAssetName(String v) { mAssetName = v; }
    public void setType(String v) { mType = v; }
    public void setChassisNumber(String v) { mChassisNumber = v; }
    public void setDataFailure(boolean v) { mDataFailure = v; }
    public void setSignalState(int v) { mSignalState = v; }
    public void setUpdateInterval(int v) { mUpdateInterval = v; }
    public void setTimestamp(Date v) { mTimestamp = v; }
    public void setAxleLoadSum(Integer v) { mAxleLoadSum = v; }
    public void setLoadAxle(Integer v) { mLoadAxle = v; }
    public void setLoadingWeight(Integer v) { mLoadingWeight = v; }
    public void setMinLoadingWeight(Integer v) { mMinLoadingWeight = v; }
    public void setNumLoadedAxles(Integer v) { mNumLoadedAxles = v; }
    public void setMileage(Integer v) { mMileage = v; }
    public void setSpeed(Integer v) { mSpeed = v; }
    public void setVoltageOut(Double v) { mVoltageOut = v; }
    public void setControlLampRed(Boolean v) { mControlLampRed = v; }
    public void setControlLampYellow(Boolean v) { mControlLampYellow = v; }
    public void setCriticalError(Boolean v) { mCriticalError = v; }
    public void setMajorError(Boolean v) { mMajorError = v; }
    public void setTrivialError(Boolean v) { mTrivialError = v; }
    public void setDtcErrorListCritical(String v) { mDtcErrorListCritical = v; }
    public void setDtcErrorListMajor(String v) { mDtcErrorListMajor = v; }
    public void setDtcErrorListTrivial(String v) { mDtcErrorListTrivial = v; }
    public void setEbpmsMaintenanceRequired(Boolean v) { mEbpmsMaintenanceRequired = v; }
    public void setEbpmsPerformance(EbpmsLightStatus.ebpmsPerformance v) { mEbpmsPerformance = v; }
    public void setEbpmsPerformanceTrend(EbpmsLightStatus.ebpmsPerformanceTrend v) { mEbpmsPerformanceTrend = v; }
    public void setLiftAxle1State(EBSDiagnostics.lift_axle_states v) { mLiftAxle1State = v; }
    public void setLiftAxle2State(EBSDiagnostics.lift_axle_states v) { mLiftAxle2State = v; }
    public void setOverloadAxleState(Boolean v) { mOverloadAxleState = v; }
    public void setOverloadAxles(Integer v) { mOverloadAxles = v; }
    public void setOverloadState(Boolean v) { mOverloadState = v; }
    public void setOverloadSum(Integer v) { mOverloadSum = v; }
    public void setSwState(EBSDiagnostics.sw_sensor_states v) { mSwState = v; }
}
