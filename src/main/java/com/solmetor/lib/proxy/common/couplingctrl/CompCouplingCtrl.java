/*
 * Tracks the coupling state of this vehicle with trucks and trailers by polling a REST endpoint,
 * and lets callers ask for coupling or decoupling, which is sent out as a macro and later
 * confirmed or failed by the polled data. onLoad arms a countdown and loads the most-recently-used
 * name lists. onTimer with sequence 1 counts down and calls sendRequest at zero. The server answer
 * comes back through OnRestResponse, which parses it, advances the pending request's state
 * machine, publishes a change event and picks the next poll interval. coupleInternal stores a new
 * request in the shared mCurrentCouplingState, shortens the poll interval and records coupled
 * names in MRU lists that are persisted as JSON name arrays in the default shared preferences.
 */
package com.solmetor.lib.proxy.common.couplingctrl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torlerel.android.util.GatsMacroSender;
import com.torlerel.android.util.RestRequest;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.solmetor.lib.proxy.common.remoterequest.IRemoteRequestClient;
import com.solmetor.lib.proxy.common.rest.IRestConnCallback;
import com.solmetor.lib.proxy.common.rest.IRestConnMgr;
import com.solmetor.lib.proxy.common.rest.RestResponse;

import eu.ralvara.common.model.BaseAsset;
import eu.ralvara.common.model.CoupledAsset;
import eu.ralvara.common.model.CouplingRequest;
import eu.ralvara.common.model.CouplingState;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the coupling controller component and also receives the REST answers for its own
 * coupling-state client, so request and response handling share the fields below.
 */
public class CompCouplingCtrl extends Component implements ICouplingCtrl,
        IRestConnCallback {

    private final static String TAG = "CouplingCtrl";

    /**
     * Needed only to open the default shared preferences for the MRU lists.
     */
    private Context mContext = null;
    /**
     * Null when no rest connection manager component was found; sendRequest then sends nothing.
     */
    private final IRemoteRequestClient mRemoteReqCouplingState;
    /**
     * Countdown in calls of onTimer with sequence 1: a positive value is decremented, zero
     * triggers a request, and a negative value (the initial DISABLED value before onLoad) stops
     * polling entirely.
     */
    private long mReqCounterCouplingStateRestData = COUPLING_STATE_REST_REQUEST_DISABLED;

    /**
     * When false, coupleInternal drops truck names and turns truck COUPLE actions into NONE, and
     * updateMruLists leaves the truck list alone.
     */
    private boolean mTruckCouplingEnabled = false;
    /**
     * Same gate as the truck flag, applied to the trailer side.
     */
    private boolean mTrailerCouplingEnabled = false;

    // Aktuell bekannter Kopplungsstatus
    private CouplingState mCurrentCouplingState = null;
    // Zuletzt verwendete Zugmaschinen und Anhänger zum Koppeln
    private final ArrayList<BaseAsset> trucksMRU = new ArrayList<>();
    private final ArrayList<BaseAsset> trailersMRU = new ArrayList<>();

    /**
     * A newly added name pushes out the last entry once a list would exceed five names.
     */
    static private final int MAX_SIZE_TRAILERS_MRU = 5;
    static private final int MAX_SIZE_TRUCKS_MRU = 5;
    /**
     * Older key for the trailer list; initMruLists moves its content to PREF_TRAILERS_MRU_EXT when
     * that key is still empty.
     */
    static private final String PREF_TRAILERS_MRU = "p_trailers_mru";
    static private final String PREF_TRAILERS_MRU_EXT = "p_mru_trailers";
    static private final String PREF_TRUCKS_MRU_EXT = "p_mru_trucks";


    /**
     * Zero makes the next timer call send a request at once.
     */
    private static final long COUPLING_STATE_REST_REQUEST_NOW = 0;

    // 5min = 300s
    // Request coupling state every 5min
    private static final long COUPLING_STATE_REST_REQUEST_REPEAT_INT = (60 * 5);
    /**
     * Used while a coupling request is pending, so its outcome is seen within about thirty timer
     * calls instead of three hundred.
     */
    private static final long COUPLING_STATE_REST_REQUEST_REPEAT_INT_FAST = 30;
    /**
     * Passed as the time-to-live of every coupling-state request.
     */
    private static final long COUPLING_STATE_REST_REQUEST_TTL_SECONDS = (60 * 5);
    /**
     * Any negative counter value makes onTimer do nothing.
     */
    private static final long COUPLING_STATE_REST_REQUEST_DISABLED = -1;

    /**
     * Ten minutes in milliseconds; a pending request older than this is marked FAILED or
     * DECOUPLE_FAILED, as the state machine below decides.
     */
    private static final long TIMEOUT_MS_UNTIL_COUPLING_REQUEST_FAILED = 1000 * 60 * 10;

    public CompCouplingCtrl(String componentName, Context context, boolean truckCouplingEnabled, boolean trailerCouplingEnabled) {
        super(componentName);

        mContext = context;

        // The connection manager is looked up by component name, so this constructor depends on
        // that component already being registered in the runtime.
        IRestConnMgr restConnMgr = (IRestConnMgr) com.torlerel.rt.core.Runtime.getComponent("CompRestConnMgr");
        if (restConnMgr != null) {
            mRemoteReqCouplingState = restConnMgr.createRemoteRestRequestClient("CouSt", null, this);
            mRemoteReqCouplingState.setRequestInterval(-1);
        } else
            mRemoteReqCouplingState = null;

        // coupleInternal rejects every request while this state has no own asset; OnRestResponse
        // passes the own asset of each parsed server state into it through updateAsset.
        mCurrentCouplingState = new CouplingState(null);

        mTruckCouplingEnabled = truckCouplingEnabled;
        mTrailerCouplingEnabled = trailerCouplingEnabled;
    }

    @Override
    public void onLoad() {
        // Polling starts only here, so no request is sent before the component is loaded.
        mReqCounterCouplingStateRestData = COUPLING_STATE_REST_REQUEST_NOW;
        initMruLists();
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public void trigger(ETFMessage msg) {
    }

    @Override
    public void onTimer(int seqNo) {
        // Only timer sequence 1 drives polling. Example: with the counter at 2, the next two calls
        // bring it to 0 and the third sends a request and sets it to 300, so a steady poll fires
        // on every 301st call.
        if (seqNo == 1) {
            try {
                if (mReqCounterCouplingStateRestData > 0) {
                    mReqCounterCouplingStateRestData--;
                } else if (mReqCounterCouplingStateRestData == 0) {
                    sendRequest();
                    // If the response arrives later, OnRestResponse overwrites this value with the
                    // fast or normal interval.
                    mReqCounterCouplingStateRestData = COUPLING_STATE_REST_REQUEST_REPEAT_INT;
                }
            } catch (Exception ex) {
                Trace.e(TAG, "Unexpected exception in onTimer", ex);
            }
        }
    }

    /* IRestConnCallback ------------------------------------------------------------------------ */

    private synchronized boolean sendRequest() {
        if (mRemoteReqCouplingState != null) {
            // Asks for the latest data of assets as key-value pairs, limited by the whitelist to
            // id, name, type, truck flag and the coupling event fields.
            RestRequest restRequest = new RestRequest("CouSt",
                    "/REST/v1/assets/latestData/?fmt=KV&whitelist=ASSET_ID,ASSET_NAME,ASSET_TYPE,ASSET_IS_TRUCK,EVENT_AD_COUPL*");
            mRemoteReqCouplingState.requestAtServer(restRequest, COUPLING_STATE_REST_REQUEST_TTL_SECONDS, null);
            Log.i(TAG, "sendRequest: CouSt");
        }
        return true;
    }

    @Override
    public synchronized void OnRestResponse(RestResponse restResponse) {
        try {
            // A missing response or data is ignored and the countdown keeps the value onTimer set.
            if (restResponse != null && restResponse.getData() != null) {
                CouplingState newCouplingState = CouplingCtrlHelper.getCouplingStateFromResponse(restResponse.getData().getJSONArray("list"));
                // Order matters: the change check and the request update must see the old state
                // before updateAsset replaces the own asset with the new one.
                boolean changedCouplingState = hasCouplingStateChanged(newCouplingState);
                boolean changedCurrentRequest = updateCurrentRequestWithNewState(newCouplingState);
                mCurrentCouplingState.updateAsset(newCouplingState.getOwnAsset());

                // One event is sent even when both the state string and the request changed.
                if ((changedCouplingState || changedCurrentRequest)) {
                    notifyOnCouplingStateChange();
                }

                // While the stored request still has pending parts, the poll interval is 30 calls;
                // otherwise it returns to 300.
                if (mCurrentCouplingState.getCouplingRequest() != null
                        && mCurrentCouplingState.getCouplingRequest().containsRequests()) {
                    mReqCounterCouplingStateRestData = COUPLING_STATE_REST_REQUEST_REPEAT_INT_FAST;
                } else {
                    mReqCounterCouplingStateRestData = COUPLING_STATE_REST_REQUEST_REPEAT_INT;
                }
            }
        } catch (Exception ex) {
            Trace.e(TAG, "parseRestData: exception trying to parse CouplingState from restData", ex);
        }
    }

    /**
     * Compares the states by their state strings; a null state counts as an empty string, so null
     * and a state whose string is empty are treated as equal.
     */
    private boolean hasCouplingStateChanged(CouplingState newCouplingState) {
        String curState =
                mCurrentCouplingState != null ? mCurrentCouplingState.getStateString() : "";
        String nextState = newCouplingState != null ? newCouplingState.getStateString() : "";
        return !curState.equals(nextState);
    }

    // returns true iff new information about the current requests are available
    private boolean updateCurrentRequestWithNewState(CouplingState newCouplingState) {
        CouplingRequest request = mCurrentCouplingState.getCouplingRequest();
        if (request != null) {
            // The check timestamp is refreshed on every response while a request exists, whether
            // or not anything changes.
            request.updateCheckTimestamp(new Date().getTime());
            // Trailer part: runs only when the request names an on-demand asset by name or id.
            if (!StringUtils.isEmpty(request.getOnDemandName())
                    || !StringUtils.isEmpty(request.getOnDemandId())) {
                Log.d(TAG, "updateCurrentRequestWithNewState: curRequest.getOnDemandName:" + request.getOnDemandName() + " state:" + request.getOnDemandState().toString() + " time:" + request.getTimestampLastRequest());
                CoupledAsset newTrailer = CouplingCtrlHelper.getCurrentTrailerFromCouplingState(newCouplingState);
                CoupledAsset.CouplingMode newTrailerMode = CouplingCtrlHelper.getCurrentTrailerCouplingModeFromCouplingState(newCouplingState);
                // Stays null when the request has no timestamp, and every timeout test below
                // treats null as expired, so such a request fails on the first response that does
                // not confirm it. Example: sent at 10:00 and not confirmed by an answer at 10:11,
                // 660000 ms exceeds 600000 ms and the request fails.
                Long timeSinceRequest = null;
                if (request.getTimestampLastRequest() != null) {
                    timeSinceRequest = new Date().getTime() - request.getTimestampLastRequest();
                }
                Log.d(TAG, "updateCurrentRequestWithNewState: newTrailer:" +
                        (newTrailer != null ? newTrailer.getAssetName() : "null") +
                        " newTrailerMode:" + (newTrailerMode != null ? newTrailerMode.toString() : "null" ) +
                        " timeSinceRequest:" + timeSinceRequest);
                // In FIXED mode any pending couple or decouple request is denied at once,
                // regardless of which trailer is reported.
                if (newTrailerMode == CoupledAsset.CouplingMode.FIXED) {
                    if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.REQUESTED) {
                        request.updateOnDemandState(CouplingRequest.CouplingRequestState.DENIED);
                        return true;
                    } else if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.DECOUPLE_REQUESTED) {
                        request.updateOnDemandState(CouplingRequest.CouplingRequestState.DENIED);
                        return true;
                    }
                } else if (newTrailerMode == CoupledAsset.CouplingMode.AUTOMATIC) {
                    if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.REQUESTED) {
                        if (newTrailer != null && newTrailer.isSameAsset(request.getOnDemandName(), request.getOnDemandId())) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: couple -> success (a)");
                            request.updateOnDemandState(CouplingRequest.CouplingRequestState.SUCCESS);
                            return true;
                        } else if (timeSinceRequest == null || timeSinceRequest > TIMEOUT_MS_UNTIL_COUPLING_REQUEST_FAILED) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for new coupling -> failed (a)");
                            request.updateOnDemandState(CouplingRequest.CouplingRequestState.FAILED);
                            return true;
                        } else {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for new coupling");
                        }
                    } else if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.DECOUPLE_REQUESTED) {
                        Log.d(TAG, "updateCurrentRequestWithNewState: decouple -> automatic");
                        request.updateOnDemandState(CouplingRequest.CouplingRequestState.DECOUPLE_SUCCESS);
                        return true;
                    }
                } else if (newTrailer != null) {
                    if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.REQUESTED) {
                        if (newTrailer.isSameAsset(request.getOnDemandName(), request.getOnDemandId())) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: couple -> success");
                            request.updateOnDemandState(CouplingRequest.CouplingRequestState.SUCCESS);
                            return true;
                        } else if (timeSinceRequest == null || timeSinceRequest > TIMEOUT_MS_UNTIL_COUPLING_REQUEST_FAILED) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for new coupling -> failed (o)");
                            request.updateOnDemandState(CouplingRequest.CouplingRequestState.FAILED);
                            return true;
                        } else {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for new coupling");
                        }
                    } else if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.DECOUPLE_REQUESTED) {
                        // A different trailer than the one to decouple fails the decouple request
                        // at once, without waiting for the timeout.
                        if (!newTrailer.isSameAsset(request.getOnDemandName(), request.getOnDemandId())) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for decoupling -> failed (o)");
                            request.updateOnDemandState(CouplingRequest.CouplingRequestState.DECOUPLE_FAILED);
                            return true;
                        } else if (timeSinceRequest == null || timeSinceRequest > TIMEOUT_MS_UNTIL_COUPLING_REQUEST_FAILED) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for decoupling -> failed");
                            request.updateOnDemandState(CouplingRequest.CouplingRequestState.DECOUPLE_FAILED);
                            return true;
                        } else {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for decoupling");
                        }
                    } else if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.SUCCESS) {
                        if (!newTrailer.isSameAsset(request.getOnDemandName(), request.getOnDemandId())) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: coupled -> changed");
                            request.updateOnDemandState(CouplingRequest.CouplingRequestState.CHANGED);
                            return true;
                        }
                    } else if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.DECOUPLE_SUCCESS) {
                        Log.d(TAG, "updateCurrentRequestWithNewState: decoupled -> changed");
                        request.updateOnDemandState(CouplingRequest.CouplingRequestState.CHANGED);
                        return true;
                    } else if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.LOST) {
                        Log.d(TAG, "updateCurrentRequestWithNewState: lost -> changed");
                        request.updateOnDemandState(CouplingRequest.CouplingRequestState.CHANGED);
                        return true;
                    }
                } else {
                    if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.DECOUPLE_REQUESTED) {
                        Log.d(TAG, "updateCurrentRequestWithNewState: wait for decoupling -> success");
                        request.updateOnDemandState(CouplingRequest.CouplingRequestState.DECOUPLE_SUCCESS);
                        return true;
                    } else if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.REQUESTED) {
                        if (timeSinceRequest == null || timeSinceRequest > TIMEOUT_MS_UNTIL_COUPLING_REQUEST_FAILED) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for new coupling -> failed");
                            request.updateOnDemandState(CouplingRequest.CouplingRequestState.FAILED);
                            return true;
                        } else {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for new coupling");
                        }
                    } else if (request.getOnDemandState() == CouplingRequest.CouplingRequestState.SUCCESS) {
                        Log.d(TAG, "updateCurrentRequestWithNewState: conn lost after success");
                        request.updateOnDemandState(CouplingRequest.CouplingRequestState.LOST);
                        return true;
                    }
                }
                // Reached only when no transition happened for the trailer part.
                Log.d(TAG, "updateCurrentRequestWithNewState: newState:" + request.getOnDemandState().toString());
            }

            // Truck part: same scheme with getChildFixedMobile fields, but without a coupling-mode
            // check and without a LOST to CHANGED step; a decouple with a truck still reported
            // fails only after the timeout.
            if (!StringUtils.isEmpty(request.getChildFixedMobileName())
                    || !StringUtils.isEmpty(request.getChildFixedMobileId())) {
                Log.d(TAG, "updateCurrentRequestWithNewState: curRequest.getChildFixedMobileName:" + request.getChildFixedMobileName() + " state:" + request.getChildFixedMobileState().toString() + " time:" + request.getTimestampLastRequest());
                CoupledAsset newTruck = CouplingCtrlHelper.getCurrentTruckFromCouplingState(newCouplingState);
                Long timeSinceRequest = null;
                if (request.getTimestampLastRequest() != null) {
                    timeSinceRequest = new Date().getTime() - request.getTimestampLastRequest();
                }
                Log.d(TAG, "updateCurrentRequestWithNewState: newTruck:" + (newTruck != null ? newTruck.getAssetName() : "null") + " timeSinceRequest:" + timeSinceRequest);
                if (newTruck != null) {
                    if (request.getChildFixedMobileState() == CouplingRequest.CouplingRequestState.REQUESTED) {
                        if (newTruck.isSameAsset(request.getChildFixedMobileName(), request.getChildFixedMobileId())) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: couple -> success");
                            request.updateChildFixedMobileState(CouplingRequest.CouplingRequestState.SUCCESS);
                            return true;
                        } else if (timeSinceRequest == null || timeSinceRequest > TIMEOUT_MS_UNTIL_COUPLING_REQUEST_FAILED) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for new coupling -> failed (o)");
                            request.updateChildFixedMobileState(CouplingRequest.CouplingRequestState.FAILED);
                            return true;
                        } else {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for new coupling");
                        }
                    } else if (request.getChildFixedMobileState() == CouplingRequest.CouplingRequestState.DECOUPLE_REQUESTED) {
                        if (timeSinceRequest == null || timeSinceRequest > TIMEOUT_MS_UNTIL_COUPLING_REQUEST_FAILED) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for decoupling -> failed");
                            request.updateChildFixedMobileState(CouplingRequest.CouplingRequestState.DECOUPLE_FAILED);
                            return true;
                        } else {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for decoupling");
                        }
                    } else if (request.getChildFixedMobileState() == CouplingRequest.CouplingRequestState.SUCCESS) {
                        if (!newTruck.isSameAsset(request.getChildFixedMobileName(), request.getChildFixedMobileId())) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: coupled -> changed");
                            request.updateChildFixedMobileState(CouplingRequest.CouplingRequestState.CHANGED);
                            return true;
                        }
                    } else if (request.getChildFixedMobileState() == CouplingRequest.CouplingRequestState.DECOUPLE_SUCCESS) {
                        Log.d(TAG, "updateCurrentRequestWithNewState: decoupled -> changed");
                        request.updateChildFixedMobileState(CouplingRequest.CouplingRequestState.CHANGED);
                        return true;
                    }
                } else {
                    if (request.getChildFixedMobileState() == CouplingRequest.CouplingRequestState.DECOUPLE_REQUESTED) {
                        Log.d(TAG, "updateCurrentRequestWithNewState: wait for decoupling -> success");
                        request.updateChildFixedMobileState(CouplingRequest.CouplingRequestState.DECOUPLE_SUCCESS);
                        return true;
                    } else if (request.getChildFixedMobileState() == CouplingRequest.CouplingRequestState.REQUESTED) {
                        if (timeSinceRequest == null || timeSinceRequest > TIMEOUT_MS_UNTIL_COUPLING_REQUEST_FAILED) {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for new coupling -> failed");
                            request.updateChildFixedMobileState(CouplingRequest.CouplingRequestState.FAILED);
                            return true;
                        } else {
                            Log.d(TAG, "updateCurrentRequestWithNewState: wait for new coupling");
                        }
                    } else if (request.getChildFixedMobileState() == CouplingRequest.CouplingRequestState.SUCCESS) {
                        Log.d(TAG, "updateCurrentRequestWithNewState: conn lost after success");
                        request.updateChildFixedMobileState(CouplingRequest.CouplingRequestState.LOST);
                        return true;
                    }
                }
            }
        }
        // Also reached when no request is stored, so a null request never counts as news.
        return false;
    }

    /**
     * The event carries no payload; listeners must call getCurrentCouplingState to read the new
     * state.
     */
    private void notifyOnCouplingStateChange() {
        Trace.d(TAG, "notifyOnCouplingStateChange");
        sendPublicAppEventMessage("CouplingCtrl", "State", "Changed_IND", null);
    }

    @Override
    public synchronized CouplingState getCurrentCouplingState() {
        // Callers get the result of getCopy, not the field itself.
        return mCurrentCouplingState != null ? mCurrentCouplingState.getCopy() : null;
    }

    /**
     * Truck decoupling by name only; the trailer side gets a null action.
     */
    public boolean decoupleTruck(String truckName) {
        return coupleInternal(truckName, null, CouplingRequest.CouplingAction.DECOUPLE, null, null, null);
    }

    @Override
    public boolean decoupleTrailer(String trailerName) {
        // Trailer decoupling by name only; the truck side gets a null action.
        return coupleInternal(null, null, null, trailerName, null, CouplingRequest.CouplingAction.DECOUPLE);
    }

    @Override
    public synchronized boolean couple(String truckName, String truckId, String trailerName, String trailerId) {
        // Each side gets COUPLE when a name or id is given and NONE when both are empty. Example:
        // couple(null, null, "T1", null) asks only for trailer T1.
        return coupleInternal(truckName, truckId, (StringUtils.isEmpty(truckName) && StringUtils.isEmpty(truckId)) ? CouplingRequest.CouplingAction.NONE : CouplingRequest.CouplingAction.COUPLE, trailerName, trailerId, (StringUtils.isEmpty(trailerName) && StringUtils.isEmpty(trailerId)) ? CouplingRequest.CouplingAction.NONE : CouplingRequest.CouplingAction.COUPLE);
    }

    @Override
    public synchronized boolean couple(String truckName, String truckId, CouplingRequest.CouplingAction truckAction, String trailerName, String trailerId, CouplingRequest.CouplingAction trailerAction) {
        return coupleInternal(truckName, truckId, truckAction, trailerName, trailerId, trailerAction);
    }

    /**
     * Returns false without sending anything when no own asset is known yet or when, after the
     * rules below, no side holds a request.
     */
    private synchronized boolean coupleInternal(String truckName, String truckId, CouplingRequest.CouplingAction truckAction, String trailerName, String trailerId, CouplingRequest.CouplingAction trailerAction) {
        if (mCurrentCouplingState == null || mCurrentCouplingState.getOwnAsset() == null)
            return false;
        CouplingRequest.CouplingRequestState truckRequestState = CouplingCtrlHelper.getRequestStateFromAction(truckAction);
        // A side with neither name nor id, or a disabled side, loses its name; a COUPLE there
        // becomes NONE with no request state, while DECOUPLE and its state are kept.
        if (StringUtils.isEmpty(truckName) && StringUtils.isEmpty(truckId) || !mTruckCouplingEnabled) {
            truckName = null;
            if (truckAction == CouplingRequest.CouplingAction.COUPLE) {
                truckAction = CouplingRequest.CouplingAction.NONE;
                truckRequestState = null;
            }
        }
        CouplingRequest.CouplingRequestState trailerRequestState = CouplingCtrlHelper.getRequestStateFromAction(trailerAction);
        if (StringUtils.isEmpty(trailerName) && StringUtils.isEmpty(trailerId) || !mTrailerCouplingEnabled) {
            trailerName = null;
            if (trailerAction == CouplingRequest.CouplingAction.COUPLE) {
                trailerAction = CouplingRequest.CouplingAction.NONE;
                trailerRequestState = null;
            }
        }
        // Only names and request states go into the request; the id arguments are not stored here
        // and are not sent in the macro.
        CouplingRequest request = new CouplingRequest(truckName, null, truckRequestState, trailerName, null, trailerRequestState);
        if (request.containsRequests()) {
            Log.d(TAG, "coupleInternal: truck:" + truckName + "->" + truckAction + "   trailer:" + trailerName + "->" + trailerAction);
            GatsMacroSender.sendCoupleDecoupleTrailerMacro31Extended(
                    null, null,
                    CouplingCtrlHelper.getStringFromAction(truckAction), truckName, null,
                    CouplingCtrlHelper.getStringFromAction(trailerAction), trailerName, null);
            // The send time stored here is what the timeout checks in
            // updateCurrentRequestWithNewState measure against.
            request.onRunRequest(new Date().getTime());
            // Replaces any earlier request, so only the latest one is followed by the state
            // machine.
            mCurrentCouplingState.setRequest(request);
            // Polls soon after sending so the result shows up quickly.
            mReqCounterCouplingStateRestData = COUPLING_STATE_REST_REQUEST_REPEAT_INT_FAST;
            // Only names being coupled go into the MRU lists; decoupled names are not recorded.
            truckName = (truckName != null && truckAction == CouplingRequest.CouplingAction.COUPLE) ? truckName : null;
            trailerName = (trailerName != null && trailerAction == CouplingRequest.CouplingAction.COUPLE) ? trailerName : null;
            updateMruLists(truckName, trailerName);
            notifyOnCouplingStateChange();
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<BaseAsset> getTrailerMruList() {
        return getMruListCopy(false);
    }

    @Override
    public ArrayList<BaseAsset> getTruckMruList() {
        return getMruListCopy(true);
    }

    /**
     * Each returned element is the asset's getCopy result, so callers work on a new list and
     * cannot change the stored lists through it.
     */
    private ArrayList<BaseAsset> getMruListCopy(boolean trucks) {
        ArrayList<BaseAsset> list = trucks ? trucksMRU : trailersMRU;
        ArrayList<BaseAsset> ret = new ArrayList<>();
        for (BaseAsset asset : list) {
            ret.add(asset.getCopy());
        }
        return ret;
    }

    /**
     * Loads both lists from preferences, replacing their current content; a missing key reads as
     * an empty JSON array and yields an empty list.
     */
    private void initMruLists() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        String trailersStr = prefs.getString(PREF_TRAILERS_MRU, "[]");
        String trucksStr = prefs.getString(PREF_TRUCKS_MRU_EXT, "[]");
        String trailersStrNew = prefs.getString(PREF_TRAILERS_MRU_EXT, "[]");
        // Migrates the trailer list once: when the new key is still empty and the legacy key has
        // content, the legacy text is written under the new key, the legacy key is removed and the
        // legacy text is used now. Otherwise the new key wins and the legacy key is left as is.
        if ("[]".equals(trailersStrNew) && !"[]".equals(trailersStr)) {
            prefs.edit()
                    .putString(PREF_TRAILERS_MRU_EXT, trailersStr)
                    .remove(PREF_TRAILERS_MRU)
                    .apply();
        } else {
            trailersStr = trailersStrNew;
        }
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .serializeSpecialFloatingPointValues()
                .create();
        Type type = new TypeToken<List<String>>() {
        }.getType();
        trailersMRU.clear();
        // Every stored name becomes an asset with that name as both of the first two constructor
        // arguments and the final flag false for trailers.
        for (String trailer : (List<String>) gson.fromJson(trailersStr, type)) {
            BaseAsset asset = new BaseAsset(trailer, trailer, null, null, false);
            trailersMRU.add(asset);
        }
        trucksMRU.clear();
        for (String truck : (List<String>) gson.fromJson(trucksStr, type)) {
            // Same for trucks, with the final flag true.
            BaseAsset asset = new BaseAsset(truck, truck, null, null, true);
            trucksMRU.add(asset);
        }
    }

    /**
     * Names already present are neither added again nor moved to the front.
     */
    private void updateMruLists(String truckName, String trailerName) {
        // only names not yet contained in the lists are added
        boolean updateTruck = false;
        if (!StringUtils.isEmpty(truckName)) {
            updateTruck = true;
            for (BaseAsset asset : trucksMRU) {
                if (truckName.equals(asset.getAssetName())) {
                    updateTruck = false;
                    break;
                }
            }
        }
        boolean updateTrailer = false;
        if (!StringUtils.isEmpty(trailerName)) {
            updateTrailer = true;
            for (BaseAsset asset : trailersMRU) {
                if (trailerName.equals(asset.getAssetName())) {
                    updateTrailer = false;
                    break;
                }
            }
        }
        // When neither name is new, preferences are not touched at all.
        if (!updateTruck && !updateTrailer)
            return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .serializeSpecialFloatingPointValues()
                .create();
        // A new name goes to the front and the oldest falls off the end. Example: with [A,B,C,D,E]
        // stored, adding F gives [F,A,B,C,D].
        if (updateTruck && mTruckCouplingEnabled) {
            trucksMRU.add(0, new BaseAsset(truckName, truckName, null, null, true));
            if (trucksMRU.size() > MAX_SIZE_TRUCKS_MRU) {
                trucksMRU.remove(trucksMRU.size() - 1);
            }
            List<String> strList = new ArrayList<>();
            for (BaseAsset asset : trucksMRU) {
                strList.add(asset.getAssetName());
            }
            // Stored as a JSON array of names, the same format initMruLists reads.
            String trucksStr = gson.toJson(strList);
            editor.putString(PREF_TRUCKS_MRU_EXT, trucksStr);
        }
        if (updateTrailer && mTrailerCouplingEnabled) {
            trailersMRU.add(0, new BaseAsset(trailerName, trailerName, null, null, false));
            if (trailersMRU.size() > MAX_SIZE_TRAILERS_MRU) {
                trailersMRU.remove(trailersMRU.size() - 1);
            }
            List<String> strList = new ArrayList<>();
            for (BaseAsset asset : trailersMRU) {
                strList.add(asset.getAssetName());
            }
            String trailersStr = gson.toJson(strList);
            editor.putString(PREF_TRAILERS_MRU_EXT, trailersStr);
        }
        // apply writes asynchronously, so the in-memory lists are already updated before the
        // preferences are saved.
        editor.apply();
    }

}
