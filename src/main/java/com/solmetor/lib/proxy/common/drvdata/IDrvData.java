package com.solmetor.lib.proxy.common.drvdata;

import eu.ralvara.common.model.DrivingLicenceCheck;
import eu.ralvara.common.model.DrivingTimeSL;

/**
 * Driver data component ("CompDrvData"): driving times and driving licence checks of a driver.
 */
public interface IDrvData {
	DrivingTimeSL getDrivingTime(String driver1Id, boolean bRequestedByUser);

	DrivingLicenceCheck getDrvLicCheck(String driver1Id);

	/**
	 * @return false if the request was not sent (missing id or tag, wrong tag, already checked)
	 */
	boolean sendNewDrvLicCheckRequest(String driver1Id, String driver1Tag);

	void refreshRequest();

	void clearDriverData();
}
