/*
 * Holds a log fetched for one asset over a date range, with the outcome of the fetch and its
 * entries grouped by cooling zone. createInstance fills the header fields, and setLogEntries then
 * adds each zone's list. getCopy returns ModelCopyHelper.deepCopy of the log.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import eu.ralvara.common.helper.ModelCopyHelper;

/** A temperature log of an asset from the cloud: one entry list per cooling zone. */
public class TemperatureLog implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ResponseType {
        NO_DATA_RECEIVED, DATA_RECEIVED, WRONG_CTX, DATA_ERROR, TIMEOUT, ABORTED
    }

    private String mAssetId;
    private Date mDateFrom;
    private Date mDateTo;
    private ResponseType mResponseType;
    /**
     * The outer index is the zone. The list starts empty and only setLogEntries grows it.
     */
    private ArrayList<ArrayList<TemperatureLogEntry>> mLogEntries = new ArrayList<>();

    public static TemperatureLog createInstance(String assetId, Date dateFrom, Date dateTo, ResponseType responseType) {
        TemperatureLog log = new TemperatureLog();
        log.mAssetId = assetId;
        log.mDateFrom = dateFrom;
        log.mDateTo = dateTo;
        log.mResponseType = responseType;
        return log;
    }

    public TemperatureLog getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /** Entries of cooling zone `zone` (0-based). */
    public void setLogEntries(ArrayList<TemperatureLogEntry> entries, int zone) {
        // Pads the list with empty lists up to the zone, so zones can be filled in any order. With
        // no zones yet, zone 2 adds three lists and then replaces slot 2.
        while (mLogEntries.size() <= zone) {
            mLogEntries.add(new ArrayList<>());
        }
        mLogEntries.set(zone, entries);
    }

    public ResponseType getResponseType() { return mResponseType; }
}
