package com.solmetor.app.proxy.maintenance.signals;

import com.torlerel.rt.core.fvdata.FvDataList;

public interface IFleetDevSignals {
    /**
     * Equals the "Signals" service name used in CompFleetDevSignals events and subscriptions.
     */
    public static final String SHORT_NAME = "Signals";
    
    public FvDataList getSignalList(FvDataList ctxArgs);
    public FvDataList getSignalList(FvDataList ctxArgs, boolean connectedIsOptional);
    public boolean setSignals(FvDataList fvSignals);
    /**
     * The cached values of the requested "DI" signals, without asking the device.
     */
    public FvDataList getCachedSignals(FvDataList diList);
}
