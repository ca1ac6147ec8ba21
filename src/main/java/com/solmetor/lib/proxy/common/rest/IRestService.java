/*
 * Declares REST operations that each return their RestResponse directly rather than through a
 * callback; the set mirrors the endpoints declared in ITccRestApi.
 */
package com.solmetor.lib.proxy.common.rest;

public interface IRestService
{
    public RestResponse getLatestDataKv(String whitelist, String language);
    public RestResponse getLatestDataDp(String whitelist, String language);
    public RestResponse getLatestDataOptions(String language, String whitelist);
    public RestResponse getAvailableAlarms();
    public RestResponse getAlarmStates();
    public RestResponse getDrivers(String tacho);
    public RestResponse getTempLog(String whitelist, String language, String url);
    public RestResponse getGeofences(String region, String language);
}
