/*
 * Truck ID diagnostics on top of TruckIdConfig. updateSignals loads the coupled-truck and BLE scan
 * signals into the CategoryDiag, then rebuilds the list of tag IDs from the scan value.
 */
package eu.ralvara.common.model.gwprodiagnostics;

import java.util.ArrayList;
import java.util.Date;

import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.TruckIdConfig;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;

/**
 * Truck ID: the coupled truck (signal bt_TruckID) and the truck ID tags the box sees.
 */
public class TruckIdDiagnostics extends TruckIdConfig {

    private static final long serialVersionUID = 1L;

    static final String SIGNAL_SCAN = "ble_Scan";
    static final String[] SIGNALS = {"bt_TruckID", SIGNAL_SCAN};

    CategoryDiag mDiag = new CategoryDiag();
    private ArrayList<String> mTruckIdTagsFound;

    TruckIdDiagnostics() {
    }

    void setConfig(TruckIdConfig cfg) {
        CategoryDiag.copyConfig(cfg, this, TruckIdConfig.class);
    }

    /** The tags are the BLE devices the box reports in ble_Scan ("[  id: rssi, ... ]"). */
    void updateSignals(GWProSignals signals) {
        mDiag.updateSignals(signals, SIGNALS);
        String scan = mDiag.validValue(SIGNAL_SCAN);
        if (scan == null) {
            // No valid scan gives null rather than an empty list, so callers can tell "no data"
            // from "no tags seen".
            mTruckIdTagsFound = null;
            return;
        }
        // The list is rebuilt on each update, and only the first field of each parsed entry is
        // kept as the tag ID.
        mTruckIdTagsFound = new ArrayList<>();
        for (String[] entry : parseListSignal(scan)) {
            mTruckIdTagsFound.add(entry[0]);
        }
    }

    public ArrayList<String> getTruckIdTagsFound() { return mTruckIdTagsFound; }

    public CategoryState getState() { return mDiag.mState; }
    public String getComment() { return mDiag.mComment; }
    public Date getSignalTimestamp() { return mDiag.mSignalTimestamp; }
    public ArrayList<OBUSignal> getCategorySignals() { return mDiag.mSignals; }
}
