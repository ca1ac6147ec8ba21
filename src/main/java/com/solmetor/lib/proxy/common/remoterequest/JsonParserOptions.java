package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the texts of the EBS DTC codes from an OPTIONS reply of latestData into
 * int_latestdata_options: list "EBS" with one list per severity, "transl_major",
 * "transl_critical" and "transl_trivial", whose items are named by code and hold the text. The
 * reply carries them as EBS.BD_ERROR_LIST_&lt;SEVERITY&gt;.options = {"&lt;code&gt;": "text"}.
 * An unreadable reply gives no signal, so the options stay unset.
 */
public class JsonParserOptions implements IJsonToSignalParser {

    public static final String TAG = "JsonParserOptions";

    private static final String[] SEVERITIES = {"major", "critical", "trivial"};

    @Override
    public FvDataList parseJsonToFvSignals(JSONObject jsonObject, boolean loginCheck) {
        FvDataList output = new FvDataList("output");
        try {
            JSONObject root = loginCheck
                    ? jsonObject.getJSONArray("R").getJSONObject(0).getJSONObject("D")
                    : jsonObject;
            JSONObject ebsOptions = root.getJSONObject("EBS");
            FvDataList ebs = new FvDataList("EBS");
            for (String severity : SEVERITIES) {
                FvDataList translations = new FvDataList("transl_" + severity);
                JSONObject field = ebsOptions.optJSONObject("BD_ERROR_LIST_" + severity.toUpperCase(Locale.ROOT));
                JSONObject options = (field != null) ? field.optJSONObject("options") : null;
                if (options != null) {
                    for (Iterator<String> it = options.keys(); it.hasNext(); ) {
                        String code = it.next();
                        translations.insertItem(new FvDataString(code, options.getString(code)));
                    }
                }
                ebs.insertItem(translations);
            }
            output.insertItem(new FvDataList("int_latestdata_options").insertItem(ebs));
        } catch (Exception e) {
            Trace.e(TAG, "parseJsonToFvSignals: exception trying to parse options", e);
        }
        return output;
    }

    @Override
    public Set<String> getWhitelistEntries(boolean single) {
        return getWhitelistEntriesStatic(single);
    }

    public static Set<String> getWhitelistEntriesStatic(boolean single) {
        Set<String> whitelist = new HashSet<>();
        for (String severity : SEVERITIES) {
            whitelist.add("EBS_BD_ERROR_LIST_" + severity.toUpperCase(Locale.ROOT));
        }
        return whitelist;
    }
}
