package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.android.util.DateTimeUtils;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Iterator;

/**
 * Reading helpers for latestData replies: a list of assets, each a map of groups ("ASSET", "EBS",
 * ...) whose fields are {"t": timestamp, "v": value} (DP format) or plain values (KV format).
 */
final class DpJson {
    private DpJson() {
    }

    /**
     * The asset list: R[0].D.list of a Macro125 reply (loginCheck), else the top-level list.
     */
    static JSONArray getList(JSONObject json, boolean loginCheck) throws JSONException {
        if (loginCheck) {
            json = json.getJSONArray("R").getJSONObject(0).getJSONObject("D");
        }
        return json.getJSONArray("list");
    }

    /**
     * The first asset of the list that has the group, or null.
     */
    static JSONObject firstWithGroup(JSONArray list, String group) throws JSONException {
        for (int i = 0; i < list.length(); ++i) {
            if (list.getJSONObject(i).has(group)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A field's value as text; an array becomes a comma list. Null if the group or field is
     * absent or the value is null.
     */
    static String value(JSONObject group, String key) {
        Object o = (group != null) ? group.opt(key) : null;
        if (o instanceof JSONObject) {
            o = ((JSONObject) o).opt("v");
        }
        if (o == null || o == JSONObject.NULL) {
            return null;
        }
        if (o instanceof JSONArray) {
            JSONArray array = (JSONArray) o;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length(); ++i) {
                sb.append(i > 0 ? "," : "").append(array.opt(i));
            }
            return sb.toString();
        }
        return o.toString();
    }

    /**
     * The asset's name from ASSET.NAME, "n/a" if it has none.
     */
    static String assetName(JSONObject asset) {
        String name = value(asset.optJSONObject("ASSET"), "NAME");
        return (name != null) ? name : "n/a";
    }

    /**
     * The newest "t" among the group's fields, or null if none parses.
     */
    static String newestTime(JSONObject group) {
        String newest = null;
        Date newestDate = null;
        for (Iterator<String> it = group.keys(); it.hasNext(); ) {
            JSONObject field = group.optJSONObject(it.next());
            String t = (field != null) ? field.optString("t", null) : null;
            if (t != null) {
                try {
                    Date d = DateTimeUtils.parseMachineReadableDateTime(t);
                    if (newestDate == null || d.after(newestDate)) {
                        newestDate = d;
                        newest = t;
                    }
                } catch (Exception e) {
                    // not a timestamp: skipped
                }
            }
        }
        return newest;
    }

    /**
     * Inserts the field's value as a string item fvKey; nothing if the value is absent.
     */
    static void put(FvDataList list, String fvKey, JSONObject group, String key) {
        String v = value(group, key);
        if (v != null) {
            list.insertItem(new FvDataString(fvKey, v));
        }
    }
}
