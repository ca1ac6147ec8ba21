/*
 * Builds the UI's TPMS model (tires, air-save state, warning level) from the
 * "int_trailerdata_tpms" list signal in DataMgr. The constructors set up an optional remote REST
 * client ("TPMS") whose reply parser is a JsonToSignalParserTPMS. queryTpms() first nudges that
 * client with the configured interval, then reads the local signal as it is at that moment,
 * without waiting for the request. createTPMSDataFromSignal() does the list-to-model conversion,
 * and createTireFromSignal() does it for each tire. invalidateTrailerData() marks the signal
 * invalid, so queries return the failure model until the signal is VALID again.
 */
package com.solmetor.lib.proxy.common.appmgr.handler;

import android.text.TextUtils;

import com.torlerel.android.util.DateTimeUtils;
import com.torlerel.android.util.RestRequest;
import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.comp.datamgr.Signal;
import com.torlerel.rt.comp.datamgr.SignalStatus;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.solmetor.lib.proxy.common.remoterequest.IRemoteRequestClient;
import com.solmetor.lib.proxy.common.remoterequest.JsonToSignalParserTPMS;
import com.solmetor.lib.proxy.common.rest.IRestConnMgr;

import eu.ralvara.common.model.AirsaveState;
import eu.ralvara.common.model.TPMS;
import eu.ralvara.common.model.Tire;

import java.util.ArrayList;
import java.util.Date;

public class TpmsHandler {
    private static final String TAG = "TpmsHandler";

    public static class QueryFailedException extends Exception {
        public QueryFailedException() {
        }

        public QueryFailedException(String message) {
            super(message);
        }
    }

    private final IRemoteRequestClient mRemoteReqTpms;
    /**
     * Interval passed to the remote client on every queryTpms() call; the no-arg constructor keeps
     * the default of 300.
     */
    private int mRequestInterval = DEFAULT_REMOTE_REQ_INTERVAL;
    private static int DEFAULT_REMOTE_REQ_INTERVAL = 300;

    public TpmsHandler() {
        // create request for remote TPMS data
        JsonToSignalParserTPMS parser = new JsonToSignalParserTPMS();
        // Builds a query such as "?fmt=DP&whitelist=a,b" from the parser's whitelist, so the REST
        // reply is limited to the fields the parser handles.
        String reqParams = "?fmt=DP&whitelist=" + TextUtils.join(",", parser.getWhitelistEntries(false));
        IRestConnMgr restConnMgr = (IRestConnMgr) com.torlerel.rt.core.Runtime.getComponent("CompRestConnMgr");
        if (restConnMgr != null) {
            mRemoteReqTpms = restConnMgr.createRemoteRestRequestClient(
                    "TPMS",
                    new RestRequest("ReqTpms", "/REST/v1/assets/latestData/" + reqParams),
                    null);
            mRemoteReqTpms.addReplyParser(parser);
        } else {
            // Without a REST connection manager there is no remote request, and queryTpms() only
            // reads whatever the local signal holds.
            mRemoteReqTpms = null;
        }
    }

    /**
     * Same setup as the no-arg constructor, with a caller-chosen request interval instead of the
     * default.
     */
    public TpmsHandler(int requestInterval) {
        this.mRequestInterval = requestInterval;
        // create request for remote TPMS data
        JsonToSignalParserTPMS parser = new JsonToSignalParserTPMS();
        String reqParams = "?fmt=DP&whitelist=" + TextUtils.join(",", parser.getWhitelistEntries(false));
        IRestConnMgr restConnMgr = (IRestConnMgr) com.torlerel.rt.core.Runtime.getComponent("CompRestConnMgr");
        if (restConnMgr != null) {
            mRemoteReqTpms = restConnMgr.createRemoteRestRequestClient(
                    "TPMS",
                    new RestRequest("ReqTpms", "/REST/v1/assets/latestData/" + reqParams),
                    null);
            mRemoteReqTpms.addReplyParser(parser);
        } else {
            mRemoteReqTpms = null;
        }
    }

    /**
     * Makes the next queryTpms() return the failure model until the signal is VALID again; nothing
     * happens if DataMgr is absent.
     */
    public void invalidateTrailerData(String why) {
        IDataMgr dataMgr = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");
        if (dataMgr != null) {
            dataMgr.setSignalStatusInvalid("int_trailerdata_tpms", "invalidateTrailerData");
        }
    }

    public TPMS queryTpms() throws QueryFailedException {
        if (mRemoteReqTpms != null) {
            // The interval is reapplied before every update(), so the value from construction is
            // always in force.
            mRemoteReqTpms.setRequestInterval(mRequestInterval);
            mRemoteReqTpms.update();
        }

        // determine trailer signal data (TPMS data) from local DataMgr
        IDataMgr dataMgrLocal = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");
        if (dataMgrLocal != null) {
            Signal sig = dataMgrLocal.getSignal("int_trailerdata_tpms");
            // Only a VALID signal is converted; any other status, or a missing DataMgr, falls
            // through to the failure model.
            if (sig.getStatus() == SignalStatus.VALID) {

                return createTPMSDataFromSignal((FvDataList) sig.getValue());

            }
        }

        return createDataFailureTPMS();
    }

    /**
     * Failure model: dataFailure true, an update interval of 10 and no tires or states set.
     */
    private TPMS createDataFailureTPMS() {
        TPMS tpms = new TPMS();
        tpms.setUpdateInterval(10);
        tpms.setDataFailure(true);
        return tpms;
    }

    /**
     * Converts one tire's sensor list. "state" is required: Double.valueOf(null) throws
     * NullPointerException, which the caller catches. The other readings are optional and stay
     * null when missing. State values are parsed as doubles and truncated, e.g. "2.0" gives 2.
     */
    private static Tire createTireFromSignal(int axleNumber, int positionNumber, FvDataList signal) throws Exception {
        String tmpStr;
        Double temperature = null;
        Double tpmsPressure = null;
        Double airboxPressure = null;
        Integer pressureState;
        Integer preAlarmState = null;
        Integer tempAlarmState = null;
        int flags = 0;

        tmpStr = signal.getValueAsString("temp", null);
        if (tmpStr != null) {
            temperature = Double.valueOf(tmpStr);
        }
        tmpStr = signal.getValueAsString("pressue", null);
        if (tmpStr != null) {
            tpmsPressure = Double.valueOf(tmpStr);
        }
        pressureState = Double.valueOf(signal.getValueAsString("state", null)).intValue();
        tmpStr = signal.getValueAsString("pre_st", null);
        if (tmpStr != null) {
            preAlarmState = Double.valueOf(tmpStr).intValue();
        }
        tmpStr = signal.getValueAsString("temp_st", null);
        if (tmpStr != null) {
            tempAlarmState = Double.valueOf(tmpStr).intValue();
        }

        // collect the sensor flags as bit mask
        tmpStr = signal.getValueAsString("clost", null);
        if (tmpStr != null && tmpStr.equals("true")) {
            flags |= 1;
        }
        tmpStr = signal.getValueAsString("sendef", null);
        if (tmpStr != null && tmpStr.equals("true")) {
            flags |= 2;
        }
        tmpStr = signal.getValueAsString("leak", null);
        if (tmpStr != null && tmpStr.equals("true")) {
            flags |= 4;
        }
        tmpStr = signal.getValueAsString("battery", null);
        if (tmpStr != null && tmpStr.equals("true")) {
            flags |= 8;
        }

        // The last argument marks axle 0, which the caller uses for spare tires.
        return Tire.createTire(axleNumber, positionNumber, temperature, tpmsPressure, airboxPressure, pressureState,
                preAlarmState, tempAlarmState, flags, axleNumber == 0);
    }

    /**
     * Returns null for a null list; otherwise the result is never null. Any parse exception yields
     * signal state 2 with dataFailure false and, since setTires comes last, no tire list.
     */
    public static TPMS createTPMSDataFromSignal(FvDataList fvDataList) {
        TPMS tpms = null;

        if (fvDataList != null) {
            tpms = new TPMS();
            // Starts as a failure so that every path out of the try must clear it explicitly.
            tpms.setDataFailure(true); // cleared again once the data has been evaluated
            tpms.setUpdateInterval(10);

            try {
                Tire tire;
                String temp;
                int signalState = 1;
                AirsaveState airsaveState = null;

                temp = fvDataList.getValueAsString("signal_state", null);
                if (temp != null) {
                    // A missing "signal_state" counts as 1. A non-numeric value throws here and
                    // ends in the catch with state 2.
                    signalState = Integer.valueOf(temp);
                }
                tpms.setSignalState(signalState);

                // Any nonzero signal state is reported as it is, without asset, tire or air-save
                // data.
                if (signalState != 0) {
                    tpms.setDataFailure(false);
                } else {
                    tpms.setAssetName(fvDataList.getValueAsString("asset_name", ""));

                    Date timestamp = null;
                    temp = fvDataList.getValueAsString("timestamp", null);
                    if (temp != null) {
                        timestamp = DateTimeUtils.parseMachineReadableDateTime(temp);
                    }
                    tpms.setTimestamp(timestamp);

                    timestamp = null;
                    temp = fvDataList.getValueAsString("air_save_timestamp", null);
                    if (temp != null) {
                        timestamp = DateTimeUtils.parseMachineReadableDateTime(temp);
                    }

                    // The air-save timestamp parsed above is used only here; without
                    // "air_save_status" no AirsaveState is set, even if a timestamp exists.
                    temp = fvDataList.getValueAsString("air_save_status", null);
                    if (temp != null) {
                        Double airSaveStatus = Double.valueOf(temp);
                        airsaveState = new AirsaveState(timestamp,
                                AirsaveState.translateAirSaveStateFromInt(airSaveStatus.intValue()));
                        tpms.setAirsaveState(airsaveState);
                    }

                    temp = fvDataList.getValueAsString("warning_global", null);
                    if (temp != null) {
                        Double tpmsState;
                        tpmsState = Double.valueOf(temp);
                        tpms.setTpmsState(tpmsState.intValue());
                    } else {
                        // With neither a global warning nor an air-save state there is nothing to
                        // show, so signal state 2 overrides the 0 set earlier.
                        if (airsaveState == null) {
                            tpms.setSignalState(2);
                        }
                    }

                    ArrayList<Tire> tires = new ArrayList<>();

                    FvDataList spRes;
                    FvDataList spTmp;

                    /*
                     * "spares": {
                           "1": { // first spare axle
                           },
                           "2": { // second spare axle
                           }
                       }
                    */
                    FvDataList spares = (FvDataList) fvDataList.getItem("spares");
                    // Spares become tires on axle 0, at positions 1 and 2.
                    if (spares != null) {
                        spTmp = (FvDataList) spares.getItem("1");
                        if (spTmp != null) {
                            tire = createTireFromSignal(0, 1, spTmp);
                            tires.add(tire);
                        }
                        spTmp = (FvDataList) spares.getItem("2");
                        if (spTmp != null) {
                            tire = createTireFromSignal(0, 2, spTmp);
                            tires.add(tire);
                        }
                    }

                    /*
                     * "axleNr": {
                     *   "6": { // left front
                     *   },
                     *   "7": { // left rear
                     *   },
                     *   "9": { // right rear
                     *   },
                     *   "A": { // right front
                     *   }
                     * }
                     */
                    boolean hvdAxleExists = false;
                    // First pass: checks whether any of "axle1".."axle6" has a "6" or "A" entry.
                    // The result decides how "7" and "9" are numbered in the second pass.
                    for (int i = 1; i <= 6; i++) {
                        FvDataList axSignal = (FvDataList) fvDataList.getItem(String.format("axle%d", i));
                        if (axSignal != null && (axSignal.getItem("6") != null || axSignal.getItem("A") != null)) {
                            hvdAxleExists = true;
                            break;
                        }
                    }

                    // Position mapping: "6" gives 1 and "A" gives 4. If the first pass found any
                    // "6"/"A", "7" gives 2 and "9" gives 3; otherwise "7" gives 1 and "9" gives 4.
                    // E.g. axles with only "7" and "9" give positions 1 and 4; if one axle also
                    // has "6", they give 2 and 3 on every axle.
                    for (int i = 1; i <= 6; i++) {
                        FvDataList axSignal = (FvDataList) fvDataList.getItem(String.format("axle%d", i));
                        if (axSignal != null) {
                            spRes = (FvDataList) axSignal.getItem("6");
                            if (spRes != null) {
                                tires.add(createTireFromSignal(i, 1, spRes));
                            }
                            spRes = (FvDataList) axSignal.getItem("7");
                            if (spRes != null) {
                                tires.add(createTireFromSignal(i, hvdAxleExists ? 2 : 1, spRes));
                            }
                            spRes = (FvDataList) axSignal.getItem("9");
                            if (spRes != null) {
                                tires.add(createTireFromSignal(i, hvdAxleExists ? 3 : 4, spRes));
                            }
                            spRes = (FvDataList) axSignal.getItem("A");
                            if (spRes != null) {
                                tires.add(createTireFromSignal(i, 4, spRes));
                            }
                        }
                    }
                    tpms.setTires(tires);
                    // Reached only after every tire parsed, so dataFailure false here means
                    // complete tire data.
                    tpms.setDataFailure(false);
                }
            } catch (Exception ex) {
                Trace.e(TAG, "handleRequestTPMS: exception trying to parse data", ex);
                tpms.setSignalState(2);
                tpms.setDataFailure(false);
            }
        }

        return tpms;

    }
}
