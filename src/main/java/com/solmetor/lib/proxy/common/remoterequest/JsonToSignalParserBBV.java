/*
 * Turns a JSON reply into the brake signal list int_trailerdata_bbv, which is the only item placed
 * in the returned output. The first list entry that has a BPW object is used. Its hub
 * application-state timestamps give a reference time. Asset name, timestamps, hub states and
 * per-axle left and right brake values are copied into the list. A value is copied only when its
 * own timestamp matches the application-state timestamp of its hub. A signal_state item reports
 * the outcome: 0 when data was written, 1 when no entry had BPW, and 2 for a null reply, missing
 * hub timestamps or any exception.
 */
package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.android.util.DateTimeUtils;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.util.StringUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToSignalParserBBV implements IJsonToSignalParser {

    public static final String TAG = "JsonToSignalParserBBV";

    @Override
    public FvDataList parseJsonToFvSignals(JSONObject jsonObject, boolean loginCheck) {
        // The trailer list goes into output before it is filled, so the output always holds it
        // even when parsing stops early.
        FvDataList intTrailerDataBbv = new FvDataList("int_trailerdata_bbv");
        FvDataList output = new FvDataList("output");
        output.insertItem(intTrailerDataBbv);
        // Remembers whether a signal_state was already inserted, so the fallback after the loop
        // and the catch block do not add a second one.
        FvDataString signalState = null;
        try {
            if (null != jsonObject) {
                JSONArray inner;
                if (loginCheck) {
                    JSONArray resultsArray = jsonObject.getJSONArray("R");
                    JSONObject results = resultsArray.getJSONObject(0);
                    JSONObject dataObject = results.getJSONObject("D");
                    inner = dataObject.getJSONArray("list");
                } else {
                    inner = jsonObject.getJSONArray("list");
                }
                // todo: handle more lists...
                for (int i = 0; i < inner.length(); ++i) {
                    JSONObject outer = inner.getJSONObject(i);
                    if (outer.has("BPW")) {
                        // Unlike the asset name parser, NAME here is an object whose v field holds
                        // the name; n/a stays when any level is missing.
                        String assetName = "n/a";
                        if (outer.has("ASSET")) {
                            JSONObject asset = outer.getJSONObject("ASSET");
                            if (asset != null && asset.has("NAME")) {
                                JSONObject assets = asset.getJSONObject("NAME");
                                if (assets != null && assets.has("v")) {
                                    assetName = assets.getString("v");
                                }
                            }
                        }
                        JSONObject bpw = outer.getJSONObject("BPW");

                        // These raw strings are used for the earlier-event choice and also as the
                        // exact match value for every copied field of their hub.
                        String eventBD_HUB1_APPLICATION_STATETimeStamp = null;
                        String eventBD_HUB2_APPLICATION_STATETimeStamp = null;
                        if (bpw.has("BD_HUB1_APPLICATION_STATE")) {
                            JSONObject event = bpw.getJSONObject("BD_HUB1_APPLICATION_STATE");
                            if (event.has("t")) {
                                eventBD_HUB1_APPLICATION_STATETimeStamp = event.getString("t");
                            }
                        }
                        if (bpw.has("BD_HUB2_APPLICATION_STATE")) {
                            JSONObject event = bpw.getJSONObject("BD_HUB2_APPLICATION_STATE");
                            if (event.has("t")) {
                                eventBD_HUB2_APPLICATION_STATETimeStamp = event.getString("t");
                            }
                        }

                        String signalTimeStamp = null;
                        if (eventBD_HUB1_APPLICATION_STATETimeStamp != null ||
                                eventBD_HUB2_APPLICATION_STATETimeStamp != null) {
                            Date eventBD_HUB1_APPLICATION_STATETDate = null;
                            Date eventBD_HUB2_APPLICATION_STATETDate = null;
                            if (eventBD_HUB1_APPLICATION_STATETimeStamp != null) {
                                eventBD_HUB1_APPLICATION_STATETDate = DateTimeUtils.parseMachineReadableDateTime(eventBD_HUB1_APPLICATION_STATETimeStamp);
                            }
                            if (eventBD_HUB2_APPLICATION_STATETimeStamp != null) {
                                eventBD_HUB2_APPLICATION_STATETDate = DateTimeUtils.parseMachineReadableDateTime(eventBD_HUB2_APPLICATION_STATETimeStamp);
                            }

                            // The earlier hub wins: hub1 is used when its date parsed and hub2's
                            // did not, or hub1 is strictly earlier. Example: hub1 at 10:00 and
                            // hub2 at 10:05 gives hub1's string. Equal times, or a hub1 date that
                            // is null, give hub2's string.
                            if (eventBD_HUB1_APPLICATION_STATETDate != null &&
                                    (eventBD_HUB2_APPLICATION_STATETDate == null || eventBD_HUB1_APPLICATION_STATETDate.getTime() < eventBD_HUB2_APPLICATION_STATETDate.getTime())) {
                                signalTimeStamp = eventBD_HUB1_APPLICATION_STATETimeStamp;
                            } else {
                                signalTimeStamp = eventBD_HUB2_APPLICATION_STATETimeStamp;
                            }
                        }

                        if (null != signalTimeStamp) {
                            FvDataString value = new FvDataString("asset_name", assetName);
                            intTrailerDataBbv.insertItem(value);
                            value = new FvDataString("timestamp", signalTimeStamp);
                            intTrailerDataBbv.insertItem(value);
                            // hubCount becomes 2 whenever a hub2 timestamp exists, even without a
                            // hub1 one. In that case hub1 axles get a null timestamp, no value
                            // matches it, and their left and right lists stay empty.
                            int hubCount = 1;
                            if (eventBD_HUB1_APPLICATION_STATETimeStamp != null) {
                                value = new FvDataString("timestamp1", eventBD_HUB1_APPLICATION_STATETimeStamp);
                                intTrailerDataBbv.insertItem(value);
                            }
                            if (eventBD_HUB2_APPLICATION_STATETimeStamp != null) {
                                value = new FvDataString("timestamp2", eventBD_HUB2_APPLICATION_STATETimeStamp);
                                intTrailerDataBbv.insertItem(value);
                                hubCount = 2;
                            }

                            // A missing key or a mismatched t leaves the field out rather than
                            // writing an old value.
                            parseSingleKeyBBV("BD_HUB1_APPLICATION_STATE", "app_state", bpw, intTrailerDataBbv, eventBD_HUB1_APPLICATION_STATETimeStamp, null);
                            parseSingleKeyBBV("BD_HUB1_INITIAL_OPERATION", "init_state", bpw, intTrailerDataBbv, eventBD_HUB1_APPLICATION_STATETimeStamp, null);
                            parseSingleKeyBBV("BD_HUB2_APPLICATION_STATE", "app_state2", bpw, intTrailerDataBbv, eventBD_HUB2_APPLICATION_STATETimeStamp, null);
                            parseSingleKeyBBV("BD_HUB2_INITIAL_OPERATION", "init_state2", bpw, intTrailerDataBbv, eventBD_HUB2_APPLICATION_STATETimeStamp, null);

                            // Create axle data for Hub1 and Hub2...
                            for (int hub = 1; hub <= hubCount; ++hub) {
                                for (int axle = 1; axle <= 3; ++axle) {
                                    FvDataList axleData = new FvDataList(String.format("axle%d", (hub - 1) * 3 + axle));
                                    intTrailerDataBbv.insertItem(axleData);

                                    FvDataList leftBrakeDataOfAxle = new FvDataList("left");
                                    axleData.insertItem(leftBrakeDataOfAxle);
                                    parseBrakePad(axle, "LEFT", bpw, leftBrakeDataOfAxle, (hub == 1) ? eventBD_HUB1_APPLICATION_STATETimeStamp : eventBD_HUB2_APPLICATION_STATETimeStamp, hub);

                                    FvDataList rightBrakeDataOfAxle = new FvDataList("right");
                                    axleData.insertItem(rightBrakeDataOfAxle);
                                    parseBrakePad(axle, "RIGHT", bpw, rightBrakeDataOfAxle, (hub == 1) ? eventBD_HUB1_APPLICATION_STATETimeStamp : eventBD_HUB2_APPLICATION_STATETimeStamp, hub);
                                }
                            }
                            // 0 is written only after all hub and axle data has been copied.
                            signalState = new FvDataString("signal_state", "0");
                            intTrailerDataBbv.insertItem(signalState);
                        } else {
                            // A BPW entry without any hub application-state timestamp yields state
                            // 2 and no other fields.
                            signalState = new FvDataString("signal_state", "2");
                            intTrailerDataBbv.insertItem(signalState);
                        }
                        // ok, do only the first one...
                        break;
                    }
                }
                // Reached with no state when the list was empty or had no BPW entry.
                if (null == signalState) {
                    signalState = new FvDataString("signal_state", "1");
                    intTrailerDataBbv.insertItem(signalState);
                }
            } else {
                // A null reply also reports state 2.
                signalState = new FvDataString("signal_state", "2");
                intTrailerDataBbv.insertItem(signalState);
            }
        } catch (Exception e) {
            Trace.e(TAG, "restDataParserBBV::parseRestData: exception trying to parse restData", e);
            // Items already inserted before the exception stay in the list; only the state is
            // forced to 2, either as a new item or by overwriting the value of the one already
            // inserted.
            if (null == signalState) {
                intTrailerDataBbv.insertItem(new FvDataString("signal_state", "2"));
            } else {
                signalState.mValue = "2";
            }
        }
        return output;
    }

    @Override
    public Set<String> getWhitelistEntries(boolean single) {
        // The single flag is ignored; EVENT_AD_COUPL* is passed on as written, including the
        // asterisk.
        Set<String> whitelist = new HashSet<>();
        whitelist.add("BPW");
        whitelist.add("ASSET_NAME");
        whitelist.add("ASSET_ID");
        whitelist.add("EVENT_AD_COUPL*");
        return whitelist;
    }

    /**
     * Builds the key prefix for one pad. Example: hub 1, axle 2, LEFT gives BD_HUB1_AXLE2_LEFT_.
     * It then copies lining, clearance, mobility and sensor values into the pad's list. Only
     * lining is checked against a warning key, LINING_WARNING.
     */
    private void parseBrakePad(int axle, String pad, JSONObject inner, FvDataList list, String
            appStateTimestamp, int hub) throws Exception {
        String prefixBD = String.format("BD_HUB%d_AXLE%d_%s_", hub, axle, pad);
        parseSingleKeyBBV(prefixBD + "LINING", "lining", inner, list, appStateTimestamp, prefixBD + "LINING_WARNING");
        parseSingleKeyBBV(prefixBD + "CLEARANCE_WARNING", "clearance", inner, list, appStateTimestamp, null);
        parseSingleKeyBBV(prefixBD + "MOBILITY_WARNING", "mobility", inner, list, appStateTimestamp, null);
        parseSingleKeyBBV(prefixBD + "SENSORSTATE", "sensor", inner, list, appStateTimestamp, null);
    }

    /**
     * Copies inner[dataKey].v into list under fvKey, but only when inner[dataKey].t equals
     * timeStamp. A null timeStamp never matches. Nothing is added when dataKey is absent.
     */
    private void parseSingleKeyBBV(String dataKey, String fvKey, JSONObject inner, FvDataList
            list, String timeStamp, String warningKey) throws Exception {
        if (inner.has(dataKey)) {
            JSONObject dataObject = null;
            boolean skipData = false;
            // A warning with the same timestamp and a non-empty v suppresses the data value. A
            // warning with another timestamp or an empty value has no effect.
            if (warningKey != null && inner.has(warningKey)) {
                JSONObject warningObject = inner.getJSONObject(warningKey);
                if (warningObject != null && warningObject.has("t")) {
                    if (warningObject.getString("t").equals(timeStamp)) {
                        // we have a warning
                        if (warningObject.has("v") && !StringUtils.isEmpty(warningObject.getString("v"))) {
                            // warning has a value...
                            skipData = true;
                        }
                    }
                }
            }
            if (!skipData) {
                dataObject = inner.getJSONObject(dataKey);
            }
            // dataObject is still null here when the warning suppressed it, which skips the copy.
            if (dataObject != null && dataObject.has("t")) {
                if (dataObject.getString("t").equals(timeStamp)) {
                    // we are interested in this asset
                    if (dataObject.has("v")) {
                        String val = dataObject.getString("v");
                        FvDataString value = new FvDataString(fvKey, val);
                        list.insertItem(value);
                    }
                }
            }
        }
    }
}
