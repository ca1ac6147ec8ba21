/*
 * Synchronized map from signal name to CachedSignal, holding each signal's routing flags and the
 * last value and status read from the device. All methods are synchronized on the instance, so
 * timer-driven updates and requests from other threads don't interleave. updateCache stores device
 * replies, reports changed indication-enabled signals and forwards values or status to the DataMgr
 * component; removal marks forwarded signals not available there.
 */
package com.solmetor.app.proxy.maintenance.signals;

import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SignalCache {

    private final HashMap<String, CachedSignal> theCache = new HashMap<>();

    public synchronized void addCachedSignal(String DI,
                                             boolean indicationEnabled,
                                             boolean forwardToDataMgr,
                                             boolean forwardLatestDataToDataMgr) {
        // Re-adding a known name updates only its indication flag; the forwarding flags and cached
        // value stay as first set.
        CachedSignal cache_entry = theCache.get(DI);
        if (cache_entry == null) {
            theCache.put(DI, new CachedSignal(DI, indicationEnabled, forwardToDataMgr, forwardLatestDataToDataMgr));
        } else {
            cache_entry.indicationEnabled = indicationEnabled;
        }
    }

    public synchronized void removeCachedSignal(String DI) {
        CachedSignal toBeRemoved = theCache.get(DI);
        if (toBeRemoved != null) {
            // If signal is connected to DataMgr then we need to set signal status "not available"
            if (toBeRemoved.forwardToDataMgr) {
                IDataMgr dataMgr = (IDataMgr)com.torlerel.rt.core.Runtime.getComponent("DataMgr");

                if (dataMgr != null) {
                    dataMgr.setSignalStatusNotAvailable(DI, "FleetDev");
                }
            }
        }
        // Removing an unknown name is a no-op.
        theCache.remove(DI);
    }

    public synchronized void updateCache(FvDataList updateList, ArrayList<String> changedList) {
        Date now = new Date();
        // Expects a flat list where each value item is directly followed by its "st" status item:
        // [Speed=50, st=0] stores the list Speed{Speed=50, st=0} under Speed. An st item with no
        // earlier value item is skipped.
        IFvData prev = null;

        for (IFvData nxt : updateList) {
            if (nxt.getFeature().equals("st")) {
                if (prev != null) {
                    CachedSignal cache_entry = theCache.get(prev.getFeature());
                    // Names not added through addCachedSignal are ignored, so a device reply can
                    // carry more than is stored.
                    if (cache_entry != null) {
                        FvDataList cache_base = new FvDataList(prev.getFeature());
                        cache_base.insertItem(prev);
                        cache_base.insertItem(nxt);

                        if (changedList != null) {
                            // Compares the whole value/status pair with the last one; on the first
                            // update the stored value is null, so equals returns false and the
                            // signal counts as changed.
                            if (cache_entry.indicationEnabled
                                    && !cache_base.equals(cache_entry.value)) {
                                changedList.add(prev.getFeature());
                            }
                        }

                        cache_entry.value = cache_base;
                        cache_entry.lastUpdated = now;
                        if (cache_entry.forwardToDataMgr || cache_entry.forwardLatestDataToDataMgr) {
                            IDataMgr dataMgr = (IDataMgr)com.torlerel.rt.core.Runtime.getComponent("DataMgr");
                            if (dataMgr != null) {
                                // A status that is not a long keeps the default 2 and so ends in
                                // the not-available branch.
                                long state = 2;

                                if (nxt instanceof FvDataLong) {
                                    FvDataLong typed = (FvDataLong)nxt;
                                    state = typed.mValue;
                                }

                                // Status 0 forwards the value item itself; 1 marks invalid, 30
                                // timeout and anything else not available, but only when
                                // forwardLatestDataToDataMgr is off; with it on, a non-zero status
                                // sends nothing.
                                if (state == 0) {
                                    dataMgr.setSignal(prev.getFeature(), prev, "FleetDev");
                                } else {
                                    if (!cache_entry.forwardLatestDataToDataMgr) {
                                        if (state == 1) {
                                            dataMgr.setSignalStatusInvalid(prev.getFeature(), "FleetDev");
                                        } else if (state == 30) {
                                            dataMgr.setSignalStatusTimeout(prev.getFeature(), "FleetDev");
                                        } else {
                                            dataMgr.setSignalStatusNotAvailable(prev.getFeature(), "FleetDev");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                prev = nxt;
            }
        }
    }

    /**
     * Returns a list named Signals with the stored pairs of the requested DI strings appended in
     * request order; names not in the cache are left out.
     */
    public synchronized FvDataList getSignalList(FvDataList requestedSignals) {
        FvDataList returnMe = new FvDataList("Signals");

        for (IFvData nxt : requestedSignals) {
            if (nxt instanceof FvDataString && nxt.getFeature().equals("DI")) {
                CachedSignal match_candidate = theCache.get(nxt.getValue());

                if (match_candidate != null) {
                    returnMe.insertAll(match_candidate.value);
                }
            }
        }

        return returnMe;
    }

    /**
     * Builds the DI request list that the component's timer passes to getSignalList; order follows
     * HashMap iteration.
     */
    public synchronized FvDataList getSignalsWithIndicationEnabled() {
        FvDataList returnMe = new FvDataList("List");

        for (CachedSignal signal : theCache.values()) {
            if (signal.indicationEnabled) {
                returnMe.insertItem(new FvDataString("DI", signal.getName()));
            }
        }

        return returnMe;
    }
}
