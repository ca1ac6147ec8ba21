/*
 * Extracts the box serial number and name of the first asset in a JSON reply and turns them into
 * output signals. With a login check the asset list sits under R[0].D.list, otherwise directly
 * under list. In the SlApp mode the name alone becomes int_asset_name_slapp. Otherwise the current
 * int_asset_name_cache signal is fetched from the data manager and cloned, the entry keyed by the
 * serial number is replaced or inserted, and the whole cache is emitted. Any JSON error is logged,
 * and the output is returned with whatever had been inserted, normally nothing.
 */
package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.comp.datamgr.Signal;
import com.torlerel.rt.comp.datamgr.SignalStatus;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class to manage asset name data received for an asset
 */
public class JsonToSignalParserAssetName implements IJsonToSignalParser {

    private static final String TAG = "AssetName";
    /**
     * Chooses between emitting only the name signal (true) and emitting the serial-number keyed
     * cache list (false).
     */
    private boolean mIsSlApp;

    public JsonToSignalParserAssetName(boolean isSlApp) {
        mIsSlApp = isSlApp;
    }

    @Override
    public Set<String> getWhitelistEntries(boolean single) {
        // The single flag is ignored; both calls get the same two entries.
        Set<String> whitelist = new HashSet<>();
        whitelist.add("ASSET_BOX_SERIAL_NUMBER");
        whitelist.add("ASSET_NAME");
        return whitelist;
    }

    @Override
    public FvDataList parseJsonToFvSignals(JSONObject jsonObject, boolean loginCheck) {
        FvDataList output = new FvDataList("output");
        try {
            JSONArray assets;
            // A login-check reply wraps the list in an R array whose first element holds a D
            // object.
            if (loginCheck) {
                JSONArray resultsArray = jsonObject.getJSONArray("R");
                JSONObject results = resultsArray.getJSONObject(0);
                JSONObject dataObject = results.getJSONObject("D");
                assets = dataObject.getJSONArray("list");
            } else {
                assets = jsonObject.getJSONArray("list");
            }
            // Only the first asset is read; an empty list makes getJSONObject(0) throw, which ends
            // in the catch block with no output items.
            JSONObject assetObj = assets.getJSONObject(0).getJSONObject("ASSET");
            String boxSerialNr = assetObj.getString("BOX_SERIAL_NUMBER");
            String assetName = assetObj.getString("NAME");
            Trace.d(TAG, "boxSerialNumber:" + boxSerialNr + ", assetName:" + assetName);
            if (mIsSlApp) {
                // An empty name produces no signal at all rather than an empty string signal.
                if (assetName != null && assetName.length() > 0) {
                    FvDataString signalValue = new FvDataString("int_asset_name_slapp", assetName);
                    output.insertItem(signalValue);
                }
            } else {
                // The change is made on a clone of the cache list returned by
                // getAssetNameCacheSignal, not on that list itself.
                FvDataList assetNameCache = (FvDataList) getAssetNameCacheSignal().clone();
                FvDataString assetNameData = new FvDataString(boxSerialNr, assetName);
                // The cache is keyed by box serial number, so a second reply for the same box
                // overwrites its name instead of adding a duplicate entry.
                assetNameCache.replaceOrInsertItem(assetNameData);
                Trace.d(TAG, "Setting asset name cache: " + assetNameCache);
                if (assetNameCache != null) {
                    output.insertItem(assetNameCache);
                }
            }
        } catch (Exception e) {
            Trace.w(TAG, "Could not extract asset name info from JSON data: " + jsonObject, e);
        }
        return output;
    }

    /**
     * Never returns null: without the DataMgr component, with a signal that is not VALID, or with
     * a value that is not an FvDataList, a new empty list named int_asset_name_cache is returned.
     */
    private FvDataList getAssetNameCacheSignal() {
        IFvData value = null;
        IDataMgr dataMgr = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");
        if (null != dataMgr) {
            Signal signal = dataMgr.getSignal("int_asset_name_cache");
            if (signal.getStatus() == SignalStatus.VALID) {
                value = signal.getValue();
                if (!(value instanceof FvDataList)) {
                    value = null;
                }
            }
        }
        return (value == null) ? new FvDataList("int_asset_name_cache") : (FvDataList) value;
    }

}
