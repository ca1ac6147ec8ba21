/*
 * Walks every entry of the reply list and skips those with neither a TEMPERATURES nor a REEFER
 * group. Each remaining entry becomes one or two temp_asset lists, one per reader, all inserted
 * into int_temperatures. A single counter across all entries both names the lists and counts them,
 * and the final signal_state follows from that count. Values are read through DpJson, which yields
 * nothing for an absent group or field, so a missing group simply leaves its items out.
 */
package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads the temperature data of every asset into int_temperatures, one list temp_asset_N per
 * reader: T1..T6 of reader 0 from TEMPERATURES.BD_TEMP1..6, of reader 1 from BD_TEMP7..12 (only
 * when it has any); set points SP1..SP6 from REEFER.BD_REEFER_SETPOINT_1..6, pwron from
 * REEFER.BD_REEFER_ON, door_open_1..3 from EVENT.BD_DOOR_OPEN(_2,_3), the timestamp from
 * EVENT.BD_TIME or else the newest TEMPERATURES time, and the asset fields from ASSET.
 * signal_state is "0" with at least one asset, "1" with none, "2" on null input or failure.
 */
public class JsonToSignalParserTemperatures implements IJsonToSignalParser {

    public static final String TAG = "JsonToSignalParserTemp";

    @Override
    public FvDataList parseJsonToFvSignals(JSONObject jsonObject, boolean loginCheck) {
        FvDataList temperatures = new FvDataList("int_temperatures");
        FvDataList output = new FvDataList("output").insertItem(temperatures);
        String signalState = "2";
        try {
            if (jsonObject != null) {
                JSONArray list = DpJson.getList(jsonObject, loginCheck);
                // Names and counts the lists across entries. An entry with two readers gives
                // temp_asset_0 and temp_asset_1, and the next entry's reader 0 becomes
                // temp_asset_2.
                int numAssets = 0;
                for (int i = 0; i < list.length(); ++i) {
                    JSONObject entry = list.getJSONObject(i);
                    JSONObject temps = entry.optJSONObject("TEMPERATURES");
                    JSONObject reefer = entry.optJSONObject("REEFER");
                    // Skipped entries take no index.
                    if (temps == null && reefer == null) {
                        continue;
                    }
                    JSONObject event = entry.optJSONObject("EVENT");
                    JSONObject assetGroup = entry.optJSONObject("ASSET");
                    for (int reader = 0; reader < 2; ++reader) {
                        FvDataList asset = new FvDataList(String.format("temp_asset_%d", numAssets));
                        for (int s = 1; s <= 6; ++s) {
                            // For example, reader 1, sensor 3 reads BD_TEMP9 into T3. With only a
                            // REEFER group, temps is null and no T items are added.
                            DpJson.put(asset, "T" + s, temps, "BD_TEMP" + (reader * 6 + s));
                        }
                        // Runs before any other item is added, so the count covers only T items.
                        // The reader 0 list is kept even without temperatures; the reader 1 list
                        // is kept only with at least one of BD_TEMP7..12.
                        if (reader > 0 && asset.getNumItems() == 0) {
                            break;
                        }
                        // Both readers share the same asset fields, so this index tells the two
                        // lists apart.
                        asset.insertItem(new FvDataString("asset_reader_idx", String.valueOf(reader)));
                        asset.insertItem(new FvDataString("asset_name", DpJson.assetName(entry)));
                        DpJson.put(asset, "asset_id", assetGroup, "ID");
                        DpJson.put(asset, "asset_type", assetGroup, "TYPE");
                        DpJson.put(asset, "obu_sn", assetGroup, "BOX_SERIAL_NUMBER");
                        // EVENT.BD_TIME takes precedence; the newest TEMPERATURES time is used
                        // only without it, so a REEFER-only entry without BD_TIME gets no
                        // timestamp.
                        String timestamp = DpJson.value(event, "BD_TIME");
                        if (timestamp == null && temps != null) {
                            timestamp = DpJson.newestTime(temps);
                        }
                        if (timestamp != null) {
                            asset.insertItem(new FvDataString("timestamp", timestamp));
                        }
                        // Set points, power and door states go on the reader 0 list only.
                        if (reader == 0) {
                            for (int s = 1; s <= 6; ++s) {
                                DpJson.put(asset, "SP" + s, reefer, "BD_REEFER_SETPOINT_" + s);
                            }
                            DpJson.put(asset, "pwron", reefer, "BD_REEFER_ON");
                            DpJson.put(asset, "door_open_1", event, "BD_DOOR_OPEN");
                            DpJson.put(asset, "door_open_2", event, "BD_DOOR_OPEN_2");
                            DpJson.put(asset, "door_open_3", event, "BD_DOOR_OPEN_3");
                        }
                        temperatures.insertItem(asset);
                        numAssets++;
                    }
                }
                // An empty list, or one where every entry was skipped, gives "1".
                signalState = (numAssets > 0) ? "0" : "1";
            }
        } catch (Exception e) {
            Trace.e(TAG, "parseJsonToFvSignals: exception trying to parse restData", e);
            // Lists inserted before the failure stay in int_temperatures.
            signalState = "2";
        }
        temperatures.insertItem(new FvDataString("signal_state", signalState));
        return output;
    }

    /**
     * single is ignored; a new set is built on each call.
     */
    @Override
    public Set<String> getWhitelistEntries(boolean single) {
        Set<String> whitelist = new HashSet<>();
        whitelist.add("ASSET_ID");
        whitelist.add("ASSET_NAME");
        whitelist.add("ASSET_TYPE");
        whitelist.add("ASSET_BOX_SERIAL_NUMBER");
        whitelist.add("TEMPERATURES");
        whitelist.add("REEFER_BD_REEFER_SETPOINT_*");
        whitelist.add("REEFER_BD_REEFER_ON");
        whitelist.add("EVENT_BD_TIME");
        whitelist.add("EVENT_BD_DOOR_OPEN*");
        return whitelist;
    }
}
