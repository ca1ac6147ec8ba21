/*
 * Declares the operations of a component that hands out GWProConfig, GWProDiagnostics,
 * GWProSignals, GWProParams and GWProTempRecCalibration objects and applies changes to them.
 * According to the refreshData javadoc, the getCurrent getters return data that refreshData loads,
 * so callers refresh first and read afterwards. The three ...UiChange methods take a block, a UI
 * change name and optionally a value. Each returns an object of its own kind, so a screen can
 * redraw from the result.
 */
package com.solmetor.app.proxy.maintenance;

import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.OBU;

public interface ICompGWProConfig {
	/**
	 * ProxyRuntimeMainThread passes this same string as the name when it loads CompGWProConfig.
	 */
	public static final String SHORT_NAME = "CompGWProConfig";
	
	/**
	 * refresh the data which you can get with one of the functions: getCurrentConfig(), getCurrentDiagnostics(), getCurrentSignals(), getCurrentParams(), getCurrentTRCalibration()
	 * @param refreshMode GWProConfig.RefreshMode
	 */
	void refreshData(GWProConfig.RefreshMode refreshMode);
	GWProConfig getCurrentConfig();
	GWProConfig applyConfigUiChange(String block, String uiChangeName);
	GWProConfig applyConfigUiChange(String block, String uiChangeName, String value);
	GWProConfig saveAndReboot();
	GWProConfig syncOdometer();
	GWProConfig setObuPin(String obuBleAddress, String pin);
	GWProConfig confirmObuPin(String obuBleAddress, String pin);
	void disconnectObu(String obuBleAddressToDisconnect);
	GWProDiagnostics getCurrentDiagnostics();
	GWProDiagnostics applyDiagnosticsUiChange(String block, String uiChangeName, String value);
	GWProDiagnostics generateAndSaveReport();
	GWProDiagnostics rebootGPS();
	GWProDiagnostics rebootOBU();
	boolean toggleLogging(boolean enable);
	void startBleAdv();
	GWProConfig resetConfig(String block);
	GWProSignals getCurrentSignals();
	GWProParams getCurrentParams();
	GWProTempRecCalibration getCurrentTRCalibration(boolean calculate);
	GWProTempRecCalibration startNewTRCalibration();
	GWProTempRecCalibration resumeTRCalibration();
	GWProTempRecCalibration abortNewTRCalibration();
	GWProTempRecCalibration applyTRCalibrationUiChange(String block, String uiChangeName, String value);
	GWProTempRecCalibration saveTRCalibrationAndReboot();
	/**
	 * Unlike applyConfigUiChange, both direct calls return GWProDiagnostics rather than
	 * GWProConfig.
	 */
	GWProDiagnostics directConfigChange(String block, String uiChangeName, String value);
	GWProDiagnostics directRoutineCall(String block, String uiChangeName, String value);
	boolean saveConfigAsTemplate(String displayName);
	public OBU.OBUType getOBUTypeInUse();
	GWProConfig resetEbpmsLight();
	boolean loadAndApplyTemplate(String templateType, boolean onlyFactoryprofile);
}
