package com.torlerel.rt.comp.datamgr;

import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.IFvData;

/**
 * Named signals shared between components. Every change of a signal's value or status publishes
 * "DataMgr/Signal/Changed_IND" with a list holding "Name".
 */
public interface IDataMgr {
    /** @return the signal; never null: an unknown name gives a NOT_AVAILABLE signal without value */
    Signal getSignal(String name);

    /** Sets the value and the status VALID. @param source who set it; may be null */
    void setSignal(String name, IFvData value, String source);

    /** Sets each item of list as a signal named by the item's feature. */
    void setSignals(FvDataList list, String source);

    void setSignalStatusInvalid(String name, String source);

    void setSignalStatusNotAvailable(String name, String source);

    void setSignalStatusTimeout(String name, String source);

    /** The signal is stored by the persistency provider and survives restarts. */
    void enablePersistency(String name);
}
