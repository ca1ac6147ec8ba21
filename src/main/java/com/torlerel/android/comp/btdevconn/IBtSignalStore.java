package com.torlerel.android.comp.btdevconn;

import eu.ralvara.common.model.connect.BtSignal;
import eu.ralvara.common.model.connect.BtSignalIds;

/**
 * Store of the signals read over BLE, addressed by name or by group and signal id.
 */
public interface IBtSignalStore
{
    BtSignal getSignal(String signalId);
    void updateSignalData(String signalId, BtSignal.SignalState state, String data, long curTime, byte requestParam);
    void updateSignalData(BtSignalIds addrId, BtSignal.SignalState state, String data, long curTime, byte requestParam);
}
