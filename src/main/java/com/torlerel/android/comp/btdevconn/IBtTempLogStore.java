/*
 * Callback contract for recording a temperature-log state, a request string, and data with its
 * state.
 */
package com.torlerel.android.comp.btdevconn;

import eu.ralvara.common.model.connect.TempLog;

public interface IBtTempLogStore
{
    void updateTempLogState(TempLog.TempLogState newState);
    void updateTempLogRequest(String jsonStr);
    void updateTempLogData(TempLog.TempLogState newState, String jsonData);
}
