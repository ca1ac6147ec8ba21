/*
 * Mutable holder for the brake wear data of one asset, filled field by field through setters.
 * Values that exist per hub come in pairs, and one setter writes both hub 1 and hub 2 at once.
 * Updating only one hub therefore means passing the other hub's current value again.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/** Brake data (BBV) of an asset for the UI. */
public class Brakes implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mAssetName;
    private String mBbvType;
    /**
     * One BrakePadWear entry per wheel. The list is stored by reference, so later changes the
     * caller makes to it show here.
     */
    private ArrayList<BrakePadWear> mBrakes;
    private int mCountAxes;
    private boolean mDataFailure;
    private Date mHubTimestamp1;
    private Date mHubTimestamp2;
    /**
     * The boxed Booleans and Integers accept null as a third value, unlike the primitive axle
     * count, failure flag and update interval, which default to 0 or false.
     */
    private Boolean mHub1Available;
    private Boolean mHub2Available;
    private Boolean mInitialOperation1;
    private Boolean mInitialOperation2;
    private Integer mSignalState;
    private Integer mStatus1;
    private Integer mStatus2;
    private Date mTimestamp;
    private int mUpdateInterval;

    public void setAssetName(String assetName) { mAssetName = assetName; }
    public void setBbvType(String bbvType) { mBbvType = bbvType; }
    public void setBrakes(ArrayList<BrakePadWear> brakes) { mBrakes = brakes; }
    public void setCountAxes(int countAxes) { mCountAxes = countAxes; }
    public void setDataFailure(boolean dataFailure) { mDataFailure = dataFailure; }
    public void setHubTimestamps(Date hub1, Date hub2) { mHubTimestamp1 = hub1; mHubTimestamp2 = hub2; }
    public void setHubsAvailable(Boolean hub1, Boolean hub2) { mHub1Available = hub1; mHub2Available = hub2; }
    /**
     * Writes the initial-operation flags of hub 1 and hub 2 together, overwriting both on every
     * call.
     */
    public void setInitalOperation(Boolean hub1, Boolean hub2) { mInitialOperation1 = hub1; mInitialOperation2 = hub2; }
    public void setSignalState(Integer signalState) { mSignalState = signalState; }
    public void setStatus(Integer status1, Integer status2) { mStatus1 = status1; mStatus2 = status2; }
    public void setTimestamp(Date timestamp) { mTimestamp = timestamp; }
    public void setUpdateInterval(int updateInterval) { mUpdateInterval = updateInterval; }
}
