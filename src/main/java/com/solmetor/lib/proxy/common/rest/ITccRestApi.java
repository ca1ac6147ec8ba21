/*
 * Declares the direct REST endpoints as Retrofit calls, with paths relative to the Retrofit base
 * URL. Replies arrive as org.json objects or arrays through JsonConverterFactory.
 */
package com.solmetor.lib.proxy.common.rest;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.OPTIONS;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ITccRestApi
{
    @GET("assets/latestData/?fmt=KV")
    Call<JSONObject> getLatestDataKv(@Query("whitelist") String type, @Query("filter") String filter);

    @GET("assets/latestData/?fmt=DP")
    Call<JSONObject> getLatestDataDp(@Query("whitelist") String type, @Query("filter") String filter);

    @OPTIONS("assets/latestData/")
    Call<JSONObject> getLatestDataOptions(@Query("lang") String language, @Query("whitelist") String type);

    @GET("alarms/appActivatable")
    Call<JSONArray> getAvailableAlarms();

    @GET("alarms/alarmStates")
    Call<JSONArray> getAlarmStates();

    @GET("drivers/driverAndLicense/")
    Call<JSONObject> getDrivers(@Query("chipOrTcoId") String tacho);

    /**
     * encoded=true inserts the url argument into the path as given, without percent-encoding, so
     * it may contain slashes.
     */
    @GET("assets/{asset_id}/reportingData/temperatureChart")
    Call<JSONObject> getTempLog(@Path(value="asset_id", encoded=true) String url, @Query("whitelist") String type, @Query("filter") String filter);

    /**
     * Region and language go out under the query names whitelist and filter.
     */
    @GET("geofences?sort=GEOFENCE_NAME")
    Call<JSONObject> getGeofences(@Query("whitelist") String region, @Query("filter") String language);
}
