package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import eu.ralvara.common.helper.ModelCopyHelper;

/** The points of interest with the times of their last update. */
public class PoiData implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<NavDest> mPois;
    private Long mTimestampLastUpdatedRequest;
    private Long mTimestampOfData;
    private boolean mManualRefreshAllowed;

    public void setPoiData(ArrayList<NavDest> pois, Long timestampLastUpdatedRequest, Long timestampOfData) {
        mPois = pois;
        mTimestampLastUpdatedRequest = timestampLastUpdatedRequest;
        mTimestampOfData = timestampOfData;
    }

    /** Copy for the UI, telling it whether a manual refresh is allowed now. */
    public PoiData getCopy(boolean manualRefreshAllowed) {
        PoiData copy = ModelCopyHelper.deepCopy(this);
        copy.mManualRefreshAllowed = manualRefreshAllowed;
        return copy;
    }

    /** Whether the destinations differ from the other data's. */
    public boolean changeDetectedInData(PoiData other) {
        return other == null || (mPois == null ? other.mPois != null : !mPois.equals(other.mPois));
    }

    public ArrayList<NavDest> getPois() { return mPois; }
    public Long getTimestampLastUpdatedRequest() { return mTimestampLastUpdatedRequest; }
    public void setTimestampLastUpdatedRequest(Long v) { mTimestampLastUpdatedRequest = v; }
}
