/*
 * Mutable cache record for one signal: the name is fixed, while the flags and last value are
 * changed in place by SignalCache.
 */
package com.solmetor.app.proxy.maintenance.signals;

import com.torlerel.rt.core.fvdata.FvDataList;

import java.util.Date;

public class CachedSignal {
    public CachedSignal(String inName, boolean indication, boolean forward, boolean forwardLatestData) {
        name = inName;
        indicationEnabled = indication;
        forwardToDataMgr = forward;
        forwardLatestDataToDataMgr = forwardLatestData;
    }
    public String getName() { return name; }

    private final String name;
    public boolean indicationEnabled;
    public boolean forwardToDataMgr;
    public boolean forwardLatestDataToDataMgr;
    /**
     * Holds the name/status pair from the latest device reply; null until the first update.
     */
    public FvDataList value;
    public Date lastUpdated;
}
