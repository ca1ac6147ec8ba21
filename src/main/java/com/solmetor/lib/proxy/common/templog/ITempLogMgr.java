package com.solmetor.lib.proxy.common.templog;

import eu.ralvara.common.model.templog.TempLog;

/**
 * Temperature log manager ("TempLogMgr"): fetches a temperature log of a time span from the cloud
 * or over BLE from the box. Each call returns the current state of the log.
 */
public interface ITempLogMgr {
	TempLog getTempLog();

	TempLog requestTempLogBle(String btAddress, String startTimeMillis, String endTimeMillis);

	TempLog requestTempLogCloud(String assetId, String startTimeMillis, String endTimeMillis);

	TempLog abortActiveRequest();

	TempLog resetData();
}
