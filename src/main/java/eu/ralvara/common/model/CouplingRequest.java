/*
 * Tracks a coupling or decoupling request for two parts at once: the fixed mobile part and the
 * on-demand part. Each part has its own name, id and request state. The states start from the
 * constructor and change through the two update methods, and containsRequests reports whether
 * either part is still waiting. The two timestamps record the last run and the last check of the
 * request, with both values supplied by the caller.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/**
 * A coupling request of the driver: the fixed mobile (truck) part and the on-demand (trailer)
 * part, each with name, id and state.
 */
public class CouplingRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum CouplingAction {
        NONE, COUPLE, DECOUPLE
    }

    public enum CouplingRequestState {
        /**
         * REQUESTED and DECOUPLE_REQUESTED are the only waiting states. Any other value, like
         * null, counts as finished in containsRequests.
         */
        REQUESTED, DECOUPLE_REQUESTED, SUCCESS, DECOUPLE_SUCCESS, DENIED, FAILED, DECOUPLE_FAILED, CHANGED, LOST
    }

    private String mChildFixedMobileName;
    private String mChildFixedMobileId;
    private CouplingRequestState mChildFixedMobileState;
    private String mOnDemandName;
    private String mOnDemandId;
    private CouplingRequestState mOnDemandState;
    /**
     * Boxed Longs that stay null until onRunRequest or updateCheckTimestamp is called, so null
     * means never run or never checked.
     */
    private Long mTimestampLastRequest;
    private Long mTimestampLastCheck;

    /**
     * Not callable from other classes. The public constructor sets names, ids and states, but
     * neither timestamp.
     */
    private CouplingRequest() {
    }

    public CouplingRequest(String childFixedMobileName, String childFixedMobileId, CouplingRequestState childFixedMobileState,
                           String onDemandName, String onDemandId, CouplingRequestState onDemandState) {
        mChildFixedMobileName = childFixedMobileName;
        mChildFixedMobileId = childFixedMobileId;
        mChildFixedMobileState = childFixedMobileState;
        mOnDemandName = onDemandName;
        mOnDemandId = onDemandId;
        mOnDemandState = onDemandState;
    }

    /** Whether a part still waits for the server (coupling or decoupling requested). */
    public boolean containsRequests() {
        // Example: fixed mobile SUCCESS and on-demand DECOUPLE_REQUESTED gives true, while SUCCESS
        // and DENIED gives false. Two null states give false.
        return isPending(mChildFixedMobileState) || isPending(mOnDemandState);
    }

    private static boolean isPending(CouplingRequestState state) {
        return state == CouplingRequestState.REQUESTED || state == CouplingRequestState.DECOUPLE_REQUESTED;
    }

    /**
     * Stores the timestamp as given. Nothing here reads the clock, so the unit is whatever the
     * caller uses.
     */
    public void onRunRequest(long timestamp) { mTimestampLastRequest = timestamp; }
    public void updateCheckTimestamp(long timestamp) { mTimestampLastCheck = timestamp; }
    public Long getTimestampLastRequest() { return mTimestampLastRequest; }
    public String getChildFixedMobileName() { return mChildFixedMobileName; }
    public String getChildFixedMobileId() { return mChildFixedMobileId; }
    public CouplingRequestState getChildFixedMobileState() { return mChildFixedMobileState; }
    public void updateChildFixedMobileState(CouplingRequestState state) { mChildFixedMobileState = state; }
    public String getOnDemandName() { return mOnDemandName; }
    public String getOnDemandId() { return mOnDemandId; }
    public CouplingRequestState getOnDemandState() { return mOnDemandState; }
    public void updateOnDemandState(CouplingRequestState state) { mOnDemandState = state; }
}
