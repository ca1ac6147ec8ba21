/*
 * Collects a TPMS snapshot for one asset. It holds the asset name, a failure flag, signal and TPMS
 * state codes, the update interval, a timestamp, the tire list and the air-save state, all written
 * through setters.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/** TPMS data of an asset for the UI. */
public class TPMS implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mAssetName;
    private boolean mDataFailure;
    /**
     * Signal state, TPMS state and update interval are primitive ints, so a new instance reports
     * all three as 0 until set.
     */
    private int mSignalState;
    private int mTpmsState;
    private int mUpdateInterval;
    private Date mTimestamp;
    /**
     * The tire list is stored by reference, so later changes the caller makes to that list show
     * through here.
     */
    private ArrayList<Tire> mTires;
    private AirsaveState mAirsaveState;

    public void setAssetName(String assetName) { mAssetName = assetName; }
    public void setDataFailure(boolean dataFailure) { mDataFailure = dataFailure; }
    public void setSignalState(int signalState) { mSignalState = signalState; }
    public void setTpmsState(int tpmsState) { mTpmsState = tpmsState; }
    public void setUpdateInterval(int updateInterval) { mUpdateInterval = updateInterval; }
    public void setTimestamp(Date timestamp) { mTimestamp = timestamp; }
    public void setTires(ArrayList<Tire> tires) { mTires = tires; }
    public void setAirsaveState(AirsaveState airsaveState) { mAirsaveState = airsaveState; }
}
