package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the EBS group of the first asset that has one into int_trailerdata_ebs. Each signal key
 * comes from the EBS field "BD_" + key in upper case, e.g. veh_dist from EBS.BD_VEH_DIST; the
 * timestamp is the newest of the group. signal_state is "0" when data was taken, "1" when no
 * asset has EBS, and "2" when the input is null or parsing fails.
 */
public class JsonToSignalParserEBS implements IJsonToSignalParser {

    public static final String TAG = "JsonToSignalParserEBS";

    private static final String[] KEYS = {
            "ebs_type", "ch_nr", "veh_dist", "veh_speed", "voltage", "amber", "red",
            "min_load_weight", "loading_weight", "overload_state", "overload_axle_state",
            "overload_sum", "overload_axles", "load_sum", "load_axle", "num_loaded_axles",
            "lift_axle1", "lift_axle2", "sw_state", "major_error", "critical_error", "trivial_error",
            "error_list_major", "error_list_critical", "error_list_trivial",
            "brake_perf", "brake_trend", "brake_maint_req"};

    @Override
    public FvDataList parseJsonToFvSignals(JSONObject jsonObject, boolean loginCheck) {
        FvDataList ebs = new FvDataList("int_trailerdata_ebs");
        FvDataList output = new FvDataList("output").insertItem(ebs);
        String signalState = "2";
        try {
            if (jsonObject != null) {
                JSONObject asset = DpJson.firstWithGroup(DpJson.getList(jsonObject, loginCheck), "EBS");
                signalState = "1";
                if (asset != null) {
                    JSONObject group = asset.getJSONObject("EBS");
                    ebs.insertItem(new FvDataString("asset_name", DpJson.assetName(asset)));
                    String timestamp = DpJson.newestTime(group);
                    if (timestamp != null) {
                        ebs.insertItem(new FvDataString("timestamp", timestamp));
                    }
                    for (String key : KEYS) {
                        DpJson.put(ebs, key, group, "BD_" + key.toUpperCase(Locale.ROOT));
                    }
                    signalState = "0";
                }
            }
        } catch (Exception e) {
            Trace.e(TAG, "parseJsonToFvSignals: exception trying to parse restData", e);
            signalState = "2";
        }
        ebs.insertItem(new FvDataString("signal_state", signalState));
        return output;
    }

    @Override
    public Set<String> getWhitelistEntries(boolean single) {
        Set<String> whitelist = new HashSet<>();
        whitelist.add("EBS");
        whitelist.add("ASSET_NAME");
        whitelist.add("ASSET_ID");
        return whitelist;
    }
}
