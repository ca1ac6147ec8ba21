/*
 * Builds an output list whose one item is int_trailerdata_tpms and fills it from the first asset
 * in the reply list that has a TPMS group, using DpJson to find the list and the asset and to read
 * values. The asset name, the newest timestamp and the two global fields are read first. Then
 * every key of the group is matched against TIRE_FIELD, and child creates the axle, spares and
 * per-tire sub-lists on first use, so the fields of one tire gather in one list. signal_state is
 * always added last, whichever path was taken.
 */
package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the TPMS group of the first asset that has one into int_trailerdata_tpms: warning_global
 * and air_save_status (with air_save_timestamp) from BD_WARNING_GLOBAL and BD_AIR_SAVE_STATUS,
 * and one list per tire from the fields BD_AXLE&lt;1-6&gt;_&lt;6|7|9|A&gt;_&lt;KEY&gt; (under
 * axle1..axle6) and BD_SPARE&lt;1|2&gt;_&lt;KEY&gt; (under spares), with KEY in lower case as
 * the tire's item name (PRESSURE becomes "pressue", the name TpmsHandler reads). signal_state as
 * in the EBS parser.
 */
public class JsonToSignalParserTPMS implements IJsonToSignalParser {

    public static final String TAG = "JsonToSignalParserTPMS";

    /**
     * Group 1 is the axle and group 2 the tire position; for a spare, group 3 is the spare number
     * instead. Group 4 is the key, and since \w includes the underscore it may itself hold
     * underscores. For example, BD_AXLE2_9_PRESSURE gives axle2 / 9 / pressue, and BD_SPARE1_TEMP
     * gives spares / 1 / temp.
     */
    private static final Pattern TIRE_FIELD = Pattern.compile("BD_(?:AXLE([1-6])_([679A])|SPARE([12]))_(\\w+)");

    @Override
    public FvDataList parseJsonToFvSignals(JSONObject jsonObject, boolean loginCheck) {
        FvDataList tpms = new FvDataList("int_trailerdata_tpms");
        FvDataList output = new FvDataList("output").insertItem(tpms);
        String signalState = "2";
        try {
            if (jsonObject != null) {
                JSONObject asset = DpJson.firstWithGroup(DpJson.getList(jsonObject, loginCheck), "TPMS");
                // Reached only if the list could be read; the state stays "1" when no asset has a
                // TPMS group.
                signalState = "1";
                if (asset != null) {
                    JSONObject group = asset.getJSONObject("TPMS");
                    tpms.insertItem(new FvDataString("asset_name", DpJson.assetName(asset)));
                    String timestamp = DpJson.newestTime(group);
                    if (timestamp != null) {
                        tpms.insertItem(new FvDataString("timestamp", timestamp));
                    }
                    DpJson.put(tpms, "warning_global", group, "BD_WARNING_GLOBAL");
                    DpJson.put(tpms, "air_save_status", group, "BD_AIR_SAVE_STATUS");
                    JSONObject airSave = group.optJSONObject("BD_AIR_SAVE_STATUS");
                    // Only a DP-format field, which is an object with "t", gives a timestamp; a
                    // plain KV value gives none.
                    if (airSave != null && airSave.has("t")) {
                        tpms.insertItem(new FvDataString("air_save_timestamp", airSave.getString("t")));
                    }
                    for (Iterator<String> it = group.keys(); it.hasNext(); ) {
                        String field = it.next();
                        Matcher m = TIRE_FIELD.matcher(field);
                        String value = DpJson.value(group, field);
                        // Keys that don't match, such as the two global fields, are skipped, and
                        // so are fields whose value is null.
                        if (m.matches() && value != null) {
                            FvDataList tire = (m.group(1) != null)
                                    ? child(child(tpms, "axle" + m.group(1)), m.group(2))
                                    : child(child(tpms, "spares"), m.group(3));
                            String key = m.group(4).toLowerCase(Locale.ROOT);
                            tire.insertItem(new FvDataString("pressure".equals(key) ? "pressue" : key, value));
                        }
                    }
                    // Set even when no tire field matched.
                    signalState = "0";
                }
            }
        } catch (Exception e) {
            Trace.e(TAG, "parseJsonToFvSignals: exception trying to parse restData", e);
            // Items inserted before the failure stay in the list, next to signal_state "2".
            signalState = "2";
        }
        tpms.insertItem(new FvDataString("signal_state", signalState));
        return output;
    }

    /**
     * Returns the sub-list named feature, creating and inserting it on first use, so later fields
     * of the same axle or tire land in the same list.
     */
    private static FvDataList child(FvDataList parent, String feature) {
        FvDataList child = (FvDataList) parent.getItem(feature);
        if (child == null) {
            child = new FvDataList(feature);
            parent.insertItem(child);
        }
        return child;
    }

    @Override
    public Set<String> getWhitelistEntries(boolean single) {
        Set<String> whitelist = new HashSet<>();
        whitelist.add("TPMS");
        whitelist.add("ASSET_NAME");
        whitelist.add("ASSET_ID");
        return whitelist;
    }
}
