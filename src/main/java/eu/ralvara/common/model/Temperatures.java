/*
 * Bundles the asset and range arrays for display with a data failure flag, a flag for using alarm
 * ranges, a signal state and an update interval. Only the assets and the signal state have
 * getters; getAsset reads one asset by its array position.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/** Temperature data of the assets for the UI. */
public class Temperatures implements Serializable {

    private static final long serialVersionUID = 1L;

    private TemperatureAsset[] mAssets;
    private TemperatureRange[] mTemperatureRanges;
    private boolean mDataFailure;
    private int mSignalState;
    private int mUpdateInterval;
    private boolean mUseTccAlarmRanges;

    /** The asset with this index (position in the list), or null. */
    public TemperatureAsset getAsset(Integer index) {
        // Returns null rather than throwing for a null array, a null index, or an index outside 0
        // to length-1. With three assets, index 2 gives the last one, and 3 or -1 give null.
        return (mAssets != null && index != null && index >= 0 && index < mAssets.length) ? mAssets[index] : null;
    }

    public TemperatureAsset[] getAssets() { return mAssets; }
    public void setAssets(TemperatureAsset[] assets) { mAssets = assets; }
    public void setTemperatureRanges(TemperatureRange[] ranges) { mTemperatureRanges = ranges; }
    public void setDataFailure(boolean dataFailure) { mDataFailure = dataFailure; }
    public int getSignalState() { return mSignalState; }
    public void setSignalState(int signalState) { mSignalState = signalState; }
    public void setUpdateInterval(int updateInterval) { mUpdateInterval = updateInterval; }
    public void setUseTccAlarmRanges(boolean useTccAlarmRanges) { mUseTccAlarmRanges = useTccAlarmRanges; }
}
