/*
 * Fetches brake data from a REST backend and turns the latest integrated trailer signal into a
 * Brakes model. Each constructor builds a JsonToSignalParserBBV, requests latestData with the
 * parser's whitelist entries joined by commas, and registers the parser on the resulting remote
 * request client. queryBrakes triggers that client and then reads the int_trailerdata_bbv signal
 * from the data manager. A valid signal is parsed by createBrakesDataFromSignal, and anything else
 * yields a failure object. invalidateTrailerData marks that same signal invalid.
 */
package com.solmetor.lib.proxy.common.appmgr.handler;

import android.text.TextUtils;

import com.torlerel.android.util.DateTimeUtils;
import com.torlerel.android.util.RestRequest;
import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.comp.datamgr.Signal;
import com.torlerel.rt.comp.datamgr.SignalStatus;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib.proxy.common.remoterequest.IRemoteRequestClient;
import com.solmetor.lib.proxy.common.remoterequest.JsonToSignalParserBBV;
import com.solmetor.lib.proxy.common.rest.IRestConnMgr;

import eu.ralvara.common.model.BrakePadWear;
import eu.ralvara.common.model.Brakes;

import java.util.ArrayList;
import java.util.Date;

public class BbvHandler
{
    private static final String TAG = "BbvHandler";

    /**
     * Default for mRequestInterval is 5 * 60 = 300. It is passed unchanged to setRequestInterval
     * on every query unless the int constructor overrides it.
     */
    private static int DEFAULT_REMOTE_REQ_INTERVAL = 5 * 60;
    private int mRequestInterval = DEFAULT_REMOTE_REQ_INTERVAL;
    /**
     * Null when no CompRestConnMgr component was found at construction; queryBrakes then skips the
     * backend request and only reads what the data manager holds.
     */
    private final IRemoteRequestClient mRemoteReqBbv;


    public BbvHandler()
    {
        final JsonToSignalParserBBV parser = new JsonToSignalParserBBV();
        // Whitelist entries are joined with commas into the query, e.g. entries a and b give
        // ?fmt=DP&whitelist=a,b.
        final String query = "?fmt=DP&whitelist=" + TextUtils.join(",", parser.getWhitelistEntries(false));
        IRestConnMgr restConnMgr = (IRestConnMgr) Runtime.getComponent("CompRestConnMgr");
        if(restConnMgr != null)
        {
            // The parser is registered as the reply parser on the client right after the client is
            // created.
            mRemoteReqBbv = restConnMgr.createRemoteRestRequestClient("BBV", new RestRequest("ReqBbv", "/REST/v1/assets/latestData/" + query), null);
            mRemoteReqBbv.addReplyParser(parser);
        }
        else
        {
            mRemoteReqBbv = null;
        }
    }

    /**
     * Same setup as the no-argument constructor, but stores the given interval for queryBrakes to
     * apply before each update, and names the request BBV instead of ReqBbv.
     */
    public BbvHandler(int requestInterval)
    {
        mRequestInterval = requestInterval;
        final JsonToSignalParserBBV parser = new JsonToSignalParserBBV();
        final String query = "?fmt=DP&whitelist=" + TextUtils.join(",", parser.getWhitelistEntries(false));
        IRestConnMgr restConnMgr = (IRestConnMgr) Runtime.getComponent("CompRestConnMgr");
        if(restConnMgr != null)
        {
            mRemoteReqBbv = restConnMgr.createRemoteRestRequestClient("BBV", new RestRequest("BBV", "/REST/v1/assets/latestData/" + query), null);
            mRemoteReqBbv.addReplyParser(parser);
        }
        else
        {
            mRemoteReqBbv = null;
        }
    }

    /**
     * Checked exception that callers of queryBrakes must handle.
     */
    public static class QueryFailedException extends Exception
    {
        public QueryFailedException() { super(); }
        public QueryFailedException(String message) { super(message); }
    }

    /**
     * Marks int_trailerdata_bbv invalid with the reason invalidateTrailerData, so a following
     * queryBrakes returns the failure object until the signal is valid again. Nothing happens if
     * the data manager is absent.
     */
    public void invalidateTrailerData(String text)
    {
        IDataMgr dataMgr = (IDataMgr) Runtime.getComponent("DataMgr");
        if (dataMgr != null)
        {
            dataMgr.setSignalStatusInvalid("int_trailerdata_bbv", "invalidateTrailerData");
        }
    }

    public Brakes queryBrakes() throws QueryFailedException
    {
        // request BBV data from backend
        if(mRemoteReqBbv != null)
        {
            // The interval is set on every call before update, so the client always uses this
            // handler's value.
            mRemoteReqBbv.setRequestInterval(mRequestInterval);
            mRemoteReqBbv.update();
        }

        IDataMgr dataMgr = (IDataMgr) Runtime.getComponent("DataMgr");
        if (dataMgr != null)
        {
            Signal sigTrailerDataBbv = dataMgr.getSignal("int_trailerdata_bbv");
            // Only VALID counts; any other status, e.g. after invalidateTrailerData, goes to the
            // failure path.
            if (sigTrailerDataBbv.getStatus() == SignalStatus.VALID)
            {
                // build the brakes data from the data manager values
                FvDataList val = (FvDataList) sigTrailerDataBbv.getValue();
                return createBrakesDataFromSignal(val);
            }
            else
            {
                // the integrated data is not valid
                return createDataFailureBBV();
            }
        }
        else
        {
            return createDataFailureBBV();
        }
    }

    /**
     * Failure result: data failure set and update interval 10, with no brake pads, hub data or
     * signal state filled in.
     */
    private Brakes createDataFailureBBV()
    {
        Brakes brakes = new Brakes();
        brakes.setUpdateInterval(10);
        brakes.setDataFailure(true);
        return brakes;
    }

    /**
     * Converts one axle side's values into a BrakePadWear; side is 1 for left and 2 for right as
     * passed by createBrakesDataFromSignal. A non-numeric lining value makes Double.valueOf throw,
     * which the caller catches.
     */
    private static BrakePadWear createBrakeFromSignal(int axle, int side, FvDataList data, int hubState, boolean isOperating, Date timestamp) throws Exception {
        // lining shortages
        String strLining = data.getValueAsString("lining", null);
        // Lining is scaled by 100 and truncated, e.g. "0.256" becomes 25.6 and then 25; a missing
        // lining leaves liningShortage null.
        Double dLining = strLining != null ? (Double.valueOf(strLining) * 100) : null;
        Integer liningShortage = (dLining != null) ? dLining.intValue() : null;

        // mobility
        BrakePadWear.MobilityState mobilityState = BrakePadWear.MobilityState.ok;
        // Missing or unrecognised mobility text stays ok; matching is case-sensitive.
        String strMobility = data.getValueAsString("mobility", null);
        if (strMobility != null) {
            if (strMobility.equals("constrained")) {
                mobilityState = BrakePadWear.MobilityState.constrained;
            } else if (strMobility.equals("stuck")) {
                mobilityState = BrakePadWear.MobilityState.stuck;
            }
            else
            {
                mobilityState = BrakePadWear.MobilityState.ok;
            }
        }

        // clearance
        BrakePadWear.ClearanceState clearanceState = BrakePadWear.ClearanceState.ok;
        // Same rule as mobility: missing or unmatched text keeps clearance ok.
        String strClearance = data.getValueAsString("clearance", null);
        if (strClearance != null) {
            if (strClearance.equals("tooNarrowOrOverheated")) {
                clearanceState = BrakePadWear.ClearanceState.tooNarrowOrOverheated;
            } else if (strClearance.equals("tooWide")) {
                clearanceState = BrakePadWear.ClearanceState.tooWide;
            }
            else
            {
                clearanceState = BrakePadWear.ClearanceState.ok;
            }
        }

        // sensor
        BrakePadWear.SensorState sensorState = BrakePadWear.SensorState.unknown;
        // Sensor stays unknown when the key is missing or the text is unrecognised; an empty
        // string counts as noError.
        String strSensor = data.getValueAsString("sensor", null);
        if (strSensor != null) {
            if (StringUtils.isEmpty(strSensor) || strSensor.equals("noError")) {
                sensorState = BrakePadWear.SensorState.noError;
            } else if (strSensor.equals("shorted")) {
                sensorState = BrakePadWear.SensorState.shorted;
            } else if (strSensor.equals("disrupted")) {
                sensorState = BrakePadWear.SensorState.disrupted;
            } else if (strSensor.equals("notConnected")) {
                sensorState = BrakePadWear.SensorState.notConnected;
            } else if (strSensor.equals("wornOut")) {
                sensorState = BrakePadWear.SensorState.wornOut;
            } else if (strSensor.equals("targetError")) {
                sensorState = BrakePadWear.SensorState.targetError;
            } else if (strSensor.equals("outlier")) {
                sensorState = BrakePadWear.SensorState.outlier;
            } else {
                sensorState = BrakePadWear.SensorState.unknown;
            }
        }

        return BrakePadWear.createBrakePad(axle, side, liningShortage, sensorState, mobilityState, clearanceState, hubState, isOperating, timestamp);
    }

    /**
     * Builds Brakes from the integrated signal list and returns null for null input. The result
     * starts as a data failure with update interval 10. The failure flag is cleared on the early
     * non-zero signal_state return, after a full parse, and in the exception path.
     */
    public static Brakes createBrakesDataFromSignal (FvDataList val)
    {
        Brakes brakes = null;

        if (val != null)
        {
            brakes = new Brakes();
            brakes.setDataFailure(true);
            brakes.setUpdateInterval(10);

            try {
                String strSignalState = val.getValueAsString("signal_state", null);
                // A missing signal_state is treated as 1. Any non-zero state returns at once with
                // only the signal state, interval 10 and a cleared failure flag; only 0 goes on to
                // parse hub and axle data. Non-numeric text throws into the catch.
                Integer signalState = strSignalState != null ? Integer.valueOf(strSignalState) : 1;
                brakes.setSignalState(signalState);
                if (signalState != 0)
                {
                    brakes.setDataFailure(false);
                    return brakes;
                }

                // asset_name defaults to an empty string, unlike the other keys, which default to
                // null.
                String assetName = val.getValueAsString("asset_name", "");

                brakes.setAssetName(assetName);

                String strTimestamp = val.getValueAsString("timestamp", null);
                // A missing timestamp stays null rather than failing the parse.
                Date timestamp = strTimestamp != null ? DateTimeUtils.parseMachineReadableDateTime(strTimestamp) : null;
                brakes.setTimestamp(timestamp);

                // Hub timestamps
                String strTimestamp1 = val.getValueAsString("timestamp1", null);
                Date timestamp1 = strTimestamp1 != null ? DateTimeUtils.parseMachineReadableDateTime(strTimestamp1) : null;
                String strTimestamp2 = val.getValueAsString("timestamp2", null);
                Date timestamp2 = strTimestamp2 != null ? DateTimeUtils.parseMachineReadableDateTime(strTimestamp2) : null;
                brakes.setHubTimestamps (timestamp1, timestamp2);

                // Hub states
                Integer hubState1 = 0;
                Integer hubState2 = 0;

                String strApp_state = val.getValueAsString("app_state", null);
                if (strApp_state != null)
                {
                    // Parsed through Double so decimal text works, then truncated: "3.0" gives 3
                    // and "2.9" gives 2. A missing key keeps 0.
                    hubState1 = Double.valueOf(strApp_state).intValue();
                }

                String strApp_state2 = val.getValueAsString("app_state2", null);

                if (strApp_state2 != null)
                {
                    hubState2 = Double.valueOf(strApp_state2).intValue();
                }

                brakes.setStatus(hubState1, hubState2);

                // Hub initial operation state
                Boolean init_op1 = Boolean.FALSE;
                Boolean init_op2 = Boolean.FALSE;

                String strInit_state = val.getValueAsString("init_state", null);
                if(strInit_state != null)
                {
                    // Case-insensitive: "TRUE" or "True" give true, and any other text gives
                    // false.
                    init_op1 = strInit_state.toLowerCase().equals("true") ? Boolean.TRUE : Boolean.FALSE;
                }

                String strInit_state2 = val.getValueAsString("init_state2", null);
                if(strInit_state2 != null)
                {
                    init_op2 = strInit_state2.toLowerCase().equals("true") ? Boolean.TRUE : Boolean.FALSE;
                }

                brakes.setInitalOperation(init_op1, init_op2);

                brakes.setBbvType ("n/a");

                // analyze status and measures of each axle
                int countAxes = 0;

                // a hub counts as available once it reported a state or any axle data
                Boolean hub1Available = strApp_state != null || strInit_state != null;
                Boolean hub2Available = strApp_state2 != null || strInit_state2 != null;

                ArrayList<BrakePadWear> toBrakes = new ArrayList<>();
                int hubState = 0;
                boolean init_state = false;
                Date ts;

                // Axles 1 to 3 take hub 1's state, init flag and timestamp1, and axles 4 to 6 take
                // hub 2's; the keys looked up are axle1 to axle6.
                for (int i = 1; i <= 6; ++i)
                {
                    // Assign hub state of axle as per configuration
                    if (i <= 3) {
                        hubState = hubState1;
                        init_state = init_op1;
                        ts = timestamp1;
                    } else {
                        hubState = hubState2;
                        init_state = init_op2;
                        ts = timestamp2;
                    }

                    FvDataList strOneAxle = (FvDataList) val.getItem(String.format("axle%d", i));
                    if(strOneAxle != null)
                    {
                        FvDataList strAxleLeft = (FvDataList) strOneAxle.getItem("left");
                        // A side counts only if it has at least one item; an empty list adds no
                        // pad and doesn't mark the hub available.
                        if ((strAxleLeft != null) && (strAxleLeft.getNumItems() > 0))
                        {
                            toBrakes.add (createBrakeFromSignal(i, 1, strAxleLeft, hubState, init_state, ts));
                            if (i <= 3)
                                hub1Available = true;
                            else
                                hub2Available = true;
                        }

                        FvDataList strAxleRight = (FvDataList) strOneAxle.getItem("right");
                        if (strAxleRight != null && (strAxleRight.getNumItems() > 0))
                        {
                            toBrakes.add (createBrakeFromSignal(i, 2, strAxleRight, hubState, init_state, ts));
                            if (i <= 3)
                                hub1Available = true;
                            else
                                hub2Available = true;
                        }
                        // Counts every axle entry present, even if neither side had items. For
                        // example, axle2 with only a left side gives one pad with side 1,
                        // countAxes 1 and hub 1 available.
                        countAxes ++;
                    }
                }

                brakes.setHubsAvailable(hub1Available, hub2Available);
                brakes.setCountAxes (countAxes);
                brakes.setBrakes(toBrakes);
                brakes.setDataFailure(false);
            }
            catch(Exception ex)
            {
                // On any parse error the failure flag is cleared and the signal state is set to 2.
                // Fields set before the error stay on the returned object.
                brakes.setDataFailure(false);
                brakes.setSignalState(2);
                Trace.e(TAG, "handleRequestBBV: exception trying to parse data", ex);
            }
        }
        return brakes;
    }
}
