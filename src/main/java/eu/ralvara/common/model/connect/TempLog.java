/*
 * Tracks one temperature log request for an asset and a box type: the parameters sent, the state
 * of the request and the raw answer. request starts a new round, and update then records the
 * outcome. getCopy returns ModelCopyHelper.deepCopy of the object.
 */
package eu.ralvara.common.model.connect;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;
import eu.ralvara.common.model.OBU;

/**
 * A temperature log request to the box over BLE: request parameters, state and the raw answer.
 */
public class TempLog implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum TempLogState {
        NONE, REQUESTED, DATA_RECEIVED, ERROR
    }

    private TempLogState mState;
    private String mAssetName;
    private OBU.OBUType mObuType;
    private String mRequestParams;
    private String mRawData;

    /**
     * Leaves the state null rather than NONE.
     */
    public TempLog() {
    }

    public TempLog(TempLogState state, String assetName, OBU.OBUType obuType) {
        mState = state;
        mAssetName = assetName;
        mObuType = obuType;
    }

    public TempLog getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    public void request(String requestParams) {
        // Drops the previous answer, so a new REQUESTED state is never paired with raw data from
        // an earlier round.
        mRequestParams = requestParams;
        mRawData = null;
        mState = TempLogState.REQUESTED;
    }

    public void update(TempLogState state) {
        // Keeps the stored raw data, so an ERROR set after DATA_RECEIVED still carries the earlier
        // answer.
        mState = state;
    }

    public void update(TempLogState state, String rawData) {
        // Replaces the raw data, even with null.
        mState = state;
        mRawData = rawData;
    }

    public TempLogState getState() { return mState; }
    public String getAssetName() { return mAssetName; }
    public OBU.OBUType getObuType() { return mObuType; }
    public String getRequestParams() { return mRequestParams; }
    public String getRawData() { return mRawData; }
}
