/*
 * Keeps a list of points of interest in memory, persists the raw server JSON in the default shared
 * preferences, and refreshes it through the REST connection component. onLoad restores the cached
 * list and schedules the first automatic refresh. onTimer starts a request once nextAutoUpdate has
 * passed and no reply is pending. updatePoiList starts one on demand, but only after the manual
 * delay since the last request has elapsed. OnRestResponse parses the reply and replaces and
 * caches the data only when it differs; otherwise it just stamps the request time. It then
 * reschedules, and after a failure it retries five minutes later if the scheduled time had already
 * passed.
 */
package com.solmetor.lib.proxy.common.poimgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.msg.ETFMessage;
import com.solmetor.lib.proxy.common.rest.IRestConnCallback;
import com.solmetor.lib.proxy.common.rest.IRestConnMgr;
import com.solmetor.lib.proxy.common.rest.RestResponse;

import eu.ralvara.common.model.PoiData;

import java.util.Date;

public class CompPoiMgr extends Component implements IPoiMgr, IRestConnCallback
{
    private static final String TAG = "CompPoiMgr";

    private Context mContext = null;
    /**
     * Null until onLoad or a first request, and null again when the cache holds nothing parsable.
     */
    private PoiData mPoiData = null;
    private Long autoRefreshDelay = null;
    private Long manualRefreshDelay = null;
    /**
     * Epoch milliseconds of the next automatic refresh; while null, onTimer never starts a
     * request.
     */
    private Long nextAutoUpdate = null;
    /**
     * Set just before reqPoi and cleared in every branch of OnRestResponse; only onTimer consults
     * it, so manual requests ignore it.
     */
    private boolean requestActive = false;

    /**
     * Passed to reqPoi in seconds, and reused by onLoad (times 1000) as a 30 000 ms wait before
     * the first automatic refresh.
     */
    private static final Long TIMEOUT_POI_REQUEST_SECONDS = Long.valueOf(30);
    /**
     * Milliseconds: 1000 * 60 * 5 = 300 000, i.e. five minutes.
     */
    private static final Long RETRY_AFTER_FAILED_REQUEST= Long.valueOf(1000 * 60 * 5);

    public CompPoiMgr(String s, Context context, Long autoRefreshMinimumDelay, Long manualRefreshMinimumDelay) {
        super(s);
        this.mContext = context;
        this.autoRefreshDelay = autoRefreshMinimumDelay;
        this.manualRefreshDelay = manualRefreshMinimumDelay;
    }

    @Override
    public void trigger(ETFMessage message) {
    }

    @Override
    public void onTimer(int timer) {
        try {
            // Only timer id 1 drives the automatic refresh; all other ids are ignored.
            if (timer != 1)
                return;
            if (nextAutoUpdate != null && new Date().getTime() > nextAutoUpdate && requestActive == false)
            {
                Trace.d(TAG, "auto PoiData refresh request triggered");
                requestPoiDataUpdateInternal();
            }
        }
        catch (Exception e) { Trace.e(TAG, "Unexpected exception in onTimer", e); }
    }

    @Override
    public void onLoad() {
        Log.i(TAG,"loaded");
        // Replaced straight away by loadCachedPoiList, which may set it to null when nothing is
        // cached.
        mPoiData = new PoiData();
        loadCachedPoiList();

        // Reached only when the cache held no last-updated stamp, for example on first start:
        // loading at time t gives nextAutoUpdate = t + 30 000.
        if (nextAutoUpdate == null && autoRefreshDelay != null) {
            nextAutoUpdate = new Date().getTime() + TIMEOUT_POI_REQUEST_SECONDS * 1000;
            traceNextAutoUpdate();
        }
    }

    @Override
    public void onShutdown() {}


    @Override
    public synchronized PoiData getPoiData() {
        // Hands out a copy flagged with whether a manual refresh is currently allowed; returns
        // null when no data is held.
        return (mPoiData != null) ? mPoiData.getCopy(isManualRefreshAllowedNow()) : null;
    }

    /**
     * False when manual refresh is disabled (null delay) or no data exists; e.g. last request at T
     * with an 8 h delay allows a refresh once now > T + 28 800 000.
     */
    private boolean isManualRefreshAllowedNow () {
        long now = new Date().getTime();
        return (manualRefreshDelay != null) && mPoiData != null
                    && (mPoiData.getTimestampLastUpdatedRequest() == null
                        || now > mPoiData.getTimestampLastUpdatedRequest() + manualRefreshDelay);
    }

    @Override
    public void updatePoiList() {
            if (isManualRefreshAllowedNow()) {
                Trace.d(TAG, "manual PoiData refresh request triggered");
                requestPoiDataUpdateInternal();
            }
            else {
                Trace.d(TAG, "manual PoiData refresh request denied");
            }
    }

    private void requestPoiDataUpdateInternal()
    {
        // The component is looked up by name on every call; if it is absent, nothing is requested
        // and requestActive is left unchanged.
        IRestConnMgr connMgr = (IRestConnMgr)com.torlerel.rt.core.Runtime.getComponent("CompRestConnMgr");
        if (connMgr != null)
        {
            // create data object for upcoming data
            if (mPoiData==null) {
                // Stamping the request time here makes isManualRefreshAllowedNow refuse further
                // manual requests until the manual delay has passed.
                mPoiData = new PoiData();
                mPoiData.setTimestampLastUpdatedRequest(new Date().getTime());
            }

            // request new poi data
            requestActive = true;
            // Asks for these comma-separated geofence fields, with this object as the callback and
            // a 30 s timeout.
            connMgr.reqPoi("GEOFENCE_NAME,GEOFENCE_CONTACT,GEOFENCE_TYPE,GEOFENCE_ZIP,GEOFENCE_CITY,GEOFENCE_COUNTRY,GEOFENCE_STREET,GEOFENCE_LONGITUDE,GEOFENCE_LATITUDE,GEOFENCE_POLYGON_VERTICES",
                    null,this, TIMEOUT_POI_REQUEST_SECONDS);
        }
    }

    @Override
    public void OnRestResponse(RestResponse resp) {
        if (resp.getCode() == RestResponse.ResponseCode.OK)
        {
            Long now = new Date().getTime();
            // Both timestamps are set to now; the helper returns null only when parsing throws.
            PoiData poiData = PoiDataHelper.getPoiDataFromJsonObj(resp.getData(), now, now);
            if (poiData != null) {
                Trace.d(TAG, "read new PoiData -> entries:" + ((poiData.getPois()!=null)? poiData.getPois().size() : 0));
                // Compares the fresh data with the held data, which may be null.
                if (poiData.changeDetectedInData(mPoiData)) {

                    Trace.d(TAG, "read new PoiData -> changed data detected");

                    // new data set
                    mPoiData = poiData;
                    // The raw JSON is stored so that loadCachedPoiList can rebuild the list; its
                    // data and last-updated stamps are both set to now.
                    savePoiData2Cache(resp.getData().toString(), now);
                }
                else {
                    // no change -> just set update time
                    Trace.d(TAG, "read new PoiData -> no change in data -> just set update time");
                    // Only the last-updated stamp changes; the cached JSON and its data timestamp
                    // stay as they were.
                    mPoiData.setTimestampLastUpdatedRequest(now);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                    if (prefs != null) {
                        prefs.edit().putLong("cache.poi_data_last_udpated", now).apply();
                    }
                }
                // With the one-day default this gives now + 86 400 000 ms; a null auto delay stops
                // automatic refreshes.
                nextAutoUpdate = (autoRefreshDelay != null)? now + autoRefreshDelay : null;
                traceNextAutoUpdate();
                requestActive = false;

                sendPublicAppEventMessage(TAG, "Update", "IND", null);
            }
            else {
                Trace.d(TAG, "read new PoiData -> no valid data");
                // Rescheduled only if the planned time has already passed, so a failed manual
                // request made before that time keeps the existing schedule.
                if (nextAutoUpdate != null && now > nextAutoUpdate) {
                    // trigger auto refresh timer again after a while
                    nextAutoUpdate = new Date().getTime() + RETRY_AFTER_FAILED_REQUEST;
                    traceNextAutoUpdate();
                }
                requestActive = false;
            }
        }
        else {
            Trace.d(TAG, "OnResponse failed:" + resp.getCode().toString());

            Long now = new Date().getTime();
            // Same retry rule as for unparsable data: the next attempt is moved to now + 300 000
            // ms only if the planned time is already past.
            if (nextAutoUpdate != null && now > nextAutoUpdate) {
                // trigger auto refresh timer again after a while
                nextAutoUpdate = new Date().getTime() + RETRY_AFTER_FAILED_REQUEST;
                traceNextAutoUpdate();
            }
            requestActive = false;
        }
    }

    /**
     * A null string writes nothing; all three keys go into one editor and are applied together.
     */
    private void savePoiData2Cache(String jsonstring, Long timestamp) {
        if (jsonstring != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (prefs != null) {
                prefs.edit().putString("cache.poi_data", jsonstring)
                        .putLong("cache.poi_data_timestamp", timestamp)
                        .putLong("cache.poi_data_last_udpated", timestamp)
                        .apply();
            }
        }
    }

    private synchronized void loadCachedPoiList () {
      try {
        // read from cache
        Long timestampPoiData = null;
        Long timestampPoiDataLastUpdated = null;
        String jsonstring = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (prefs != null) {
            jsonstring = prefs.getString("cache.poi_data", "");
            // A value of -1 is the default for a missing key and is turned into null.
            timestampPoiData = prefs.getLong("cache.poi_data_timestamp", -1);
            if (timestampPoiData == -1) timestampPoiData = null;
            timestampPoiDataLastUpdated = prefs.getLong("cache.poi_data_last_udpated", -1);
            if (timestampPoiDataLastUpdated == -1) {
                timestampPoiDataLastUpdated = null;
            }
            else {
                // Scheduled relative to the last persisted update; if that moment is already past,
                // the next onTimer tick starts a request.
                nextAutoUpdate = (autoRefreshDelay != null)? timestampPoiDataLastUpdated + autoRefreshDelay : null;
                traceNextAutoUpdate();
            }
        }
        // An empty string, whether none was stored or no preferences were available, yields null
        // without parsing.
        mPoiData = PoiDataHelper.getPoiDataFromJsonString(jsonstring, timestampPoiDataLastUpdated, timestampPoiData);
        if (mPoiData != null) {
            Trace.d(TAG, "read PoiData from cache -> entries:" + ((mPoiData.getPois()!=null)? mPoiData.getPois().size() : 0));
        }
        else {
            Trace.d(TAG, "no PoiData saved");
        }
      }
      catch (Exception e) { Trace.e(TAG, "Unexpected exception in loadCachedPoiList", e); }
    }

    private void traceNextAutoUpdate() {
        if (nextAutoUpdate!=null) {
            // Integer division truncates, and the value is negative when the update is overdue.
            Trace.d(TAG, "seconds until next poi auto update: " + ((nextAutoUpdate - new Date().getTime())/1000));
        }
    }
}
