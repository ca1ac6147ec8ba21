package com.solmetor.lib.proxy.common.tccalarms;

import eu.ralvara.common.model.TemperatureRange;

import java.util.ArrayList;

/**
 * TCC alarm manager ("CompTccAlarmMgr"): the temperature alarms the server offers per asset and
 * sensor, the selected ones and the driver's favourites. Sensor indices are 0-based, six per
 * reader.
 */
public interface ITccAlarmMgr {
	void updateAlarmList(String strOnDemandAssetName);

	boolean hasPossibleAlarms(String assetId);

	boolean hasFavoriteAlarms(String assetId);

	boolean hasAlarmStateInfo(String assetId);

	ArrayList<TemperatureRange> getAlarmList4AssetAndSensor(String assetId, int tempSensor);

	TemperatureRange getSelectedRange4AssetAndSensor(String assetId, int tempSensor);

	void requestAlarmValidityChange(String assetId, int tempSensor, String strRangeID);

	void requestFavAlarms(String strAssetId);

	void clearAllActiveAlarms(String strAssetId);

	void saveSelectionAsFavAlarms(String strAssetId);
}
