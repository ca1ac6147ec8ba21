/*
 * Turns the server's JSON reply, given as a string or an object, into a PoiData. Each entry under
 * "list" that carries a "GEOFENCE" object becomes a NavDest holding address fields and
 * coordinates; polygon geofences use their first vertex's coordinates. Exceptions are logged and
 * produce a null result.
 */
package com.solmetor.lib.proxy.common.poimgr;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.util.StringUtils;

import eu.ralvara.common.model.NavDest;
import eu.ralvara.common.model.PoiData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiDataHelper
{

    private static final String TAG = "PoiDataHelper";

    /**
     * A null or empty string returns null without parsing; a JSON syntax error is logged and also
     * gives null.
     */
    public static PoiData getPoiDataFromJsonString(String jsonstring, Long timestamp, Long timestampOfRequest) {
        PoiData result = null;
        if (!StringUtils.isEmpty(jsonstring)) {
            try {
                JSONObject data = new JSONObject(jsonstring);
                result = getPoiDataFromJsonObj(data, timestamp, timestampOfRequest);
            }
            catch (Exception e) { Trace.e(TAG, "Unexpected exception parsing poi data from jsonstring", e); }
        }
        return result;
    }

    /**
     * Returns a PoiData even when data is null or has no "list", in which case its list is null.
     * It returns null only when an exception is thrown, e.g. when "list" is not an array or one of
     * its entries is not an object.
     */
    public static PoiData getPoiDataFromJsonObj(JSONObject data, Long timestamp, Long timestampOfRequest) {
        PoiData result = null;
        try {
            ArrayList<NavDest> mPois = null;
            if (data != null)
            {
                JSONArray poiList = (data.has("list")) ? data.getJSONArray("list") : null;

                if (poiList != null)
                {
                    mPois = new ArrayList<NavDest>();
                    for (int bb = 0; bb < poiList.length(); bb++) {

                        JSONObject poi = poiList.getJSONObject(bb);

                        // Entries without a "GEOFENCE" object are skipped, so the result can be
                        // shorter than the JSON array.
                        JSONObject geofence = (poi != null && poi.has("GEOFENCE")) ? poi.getJSONObject("GEOFENCE") : null;
                        if (geofence != null)
                        {
                            String name = (geofence.has("NAME")) ? geofence.getString("NAME") : null;
                            String contact = (geofence.has("CONTACT")) ? geofence.getString("CONTACT") : null;
                            String country = (geofence.has("COUNTRY")) ? geofence.getString("COUNTRY") : null;
                            String zip = (geofence.has("ZIP")) ? geofence.getString("ZIP") : null;
                            String city = (geofence.has("CITY")) ? geofence.getString("CITY") : null;
                            String street = (geofence.has("STREET")) ? geofence.getString("STREET") : null;

                            String type = (geofence.has("TYPE")) ? geofence.getString("TYPE") : null;
                            String latstr = null;
                            String lonstr = null;
                            final String TYPE_POLYGON = "POLYGON";
                            // The comparison is exact and case-sensitive; a missing or different
                            // type reads the coordinates directly from the geofence.
                            if (TYPE_POLYGON.equals(type)) {
                                // get lat/lon of first vertice
                                JSONArray polygon_vertices = (geofence.has("POLYGON_VERTICES")) ? geofence.getJSONArray("POLYGON_VERTICES") : null;
                                // A missing or empty vertex array leaves both coordinates null.
                                JSONObject geofence_vertice = (polygon_vertices != null && polygon_vertices.length() > 0) ? polygon_vertices.getJSONObject(0) : null;
                                if (geofence_vertice != null) {
                                    latstr = (geofence_vertice.has("LATITUDE")) ? geofence_vertice.getString("LATITUDE") : null;
                                    lonstr = (geofence_vertice.has("LONGITUDE")) ? geofence_vertice.getString("LONGITUDE") : null;
                                }
                            }
                            else {

                                latstr = (geofence.has("LATITUDE")) ? geofence.getString("LATITUDE") : null;
                                lonstr = (geofence.has("LONGITUDE")) ? geofence.getString("LONGITUDE") : null;
                            }

                            Double lat = null;
                            Double lon = null;
                            // Both strings must be present; e.g. "48.1" with "abc" parses the
                            // latitude first, then the failure resets both to null.
                            if (latstr != null && lonstr != null) {
                                try {
                                    lat = Double.parseDouble(latstr);
                                    lon = Double.parseDouble(lonstr);
                                }
                                catch (Exception e) {
                                    // unparsable coordinates -> keep neither
                                    lat = null;
                                    lon = null;
                                }
                            }
                            // The first argument is always null, and any missing text field stays
                            // null.
                            mPois.add(new NavDest(null, name, street, zip, city, country, lat, lon, contact));
                        }
                    }
                }
            }
            result = new PoiData();
            // Both timestamps are passed through unchanged.
            result.setPoiData(mPois, timestamp, timestampOfRequest);
        }
        catch (Exception e) { Trace.e(TAG, "Unexpected exception parsing poi data from jsonobj", e); }

        return result;
    }
}
