package com.solmetor.lib.proxy.common.temperatureranges;

import eu.ralvara.common.model.TemperatureRange;

import java.util.List;

/**
 * Temperature ranges component ("TempRanges"): the ranges a driver can choose and the one chosen
 * per asset and sensor. Sensor indices are 1-based, six per reader.
 */
public interface ITemperatureRanges {
	List<TemperatureRange> getRanges();

	TemperatureRange getTemperatureRange(String assetName, int sensorIdx);

	void setTemperatureRange(String rangeMin, Integer sensorIdx, String assetName);
}
