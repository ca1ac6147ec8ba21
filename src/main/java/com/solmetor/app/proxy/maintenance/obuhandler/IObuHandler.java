/*
 * Contract for a handler bound to one OBU type, covering its lifecycle, configuration,
 * diagnostics, signals and temperature-recorder calibration. Most operations return a model object
 * for their area, GWProConfig, GWProDiagnostics or GWProTempRecCalibration, rather than void.
 * ObuHandlerFactory picks the implementation by type.
 */
package com.solmetor.app.proxy.maintenance.obuhandler;

import com.solmetor.app.proxy.maintenance.connection.IDevConnection;

import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.OBU;

public interface IObuHandler {

    // OBU type
    OBU.OBUType getType();

    // Functions
    void initObuHandler();
    void shutdownObuHandler();
    void refreshData(GWProConfig.RefreshMode refreshMode);
    void updateHostName(String addr, boolean isAddrValid, boolean isFleetDevonServer);
    boolean toggleLogging (boolean logging);
    void onTimerHandler(IDevConnection devConnection);
    String getLogfilePrefix();

    // Params
    GWProParams getCurrentParams();
    int getConfigSyncInterval();

    // Config
    String getCurrentConfigHostName();
    GWProConfig getCurrentConfig();
    GWProConfig saveAndReboot();
    /**
     * Two overloads: one addresses a setting by UI key alone, the other also names the model
     * field.
     */
    GWProConfig applyConfigUiChange(String uikey, String value);
    GWProConfig applyConfigUiChange(String fieldName, String uikey, String value);
    /**
     * Sits with the configuration calls but returns calibration state.
     */
    GWProTempRecCalibration resumeTRCalibration();
    GWProConfig resetConfig(String tag);
    GWProConfig syncOdometer();
    GWProConfig setObuPin(String oldPin, String newPin);
    GWProConfig confirmObuPin(String pin, String returnmsg);
    GWProConfig resetEbpmsLight();
    void clearForceSignalsDelay();
    int getSignalDelaySlow();
    /**
     * Three getters read slow, medium and fast delays, while this setter takes only a slow flag
     * with the value in seconds.
     */
    void setSignalDelay(int seconds, boolean slow);
    int getSignalDelayFast();
    int getSignalDelayMedium();
    boolean saveConfigAsTemplate(String templateName);
    boolean loadAndApplyTemplate(String absoluteTemplatePath, boolean configSyncEnabled);

    // Diagnostics
    GWProDiagnostics getCurrentDiagnostics();
    GWProDiagnostics rebootOBU();
    GWProDiagnostics rebootGPS();
    GWProDiagnostics generateAndSaveReport();
    /**
     * Invokes a device routine by name, with an error code and an argument passed as strings.
     */
    GWProDiagnostics directRoutineCall(String routine, String errorCode, String arg);
    /**
     * Carries the new value both as a string and as hex.
     */
    GWProDiagnostics directConfigChange(String name, String valueStr, String valueHex);
    GWProDiagnostics applyDiagnosticsUiChange(String fieldName, String uikey, String value);

    // Signals
    GWProSignals getCurrentSignals();

    // Temperature Recorder Calibration
    GWProTempRecCalibration getCurrentTRCalibration(boolean needsReload);
    GWProTempRecCalibration startNewTRCalibration();
    GWProTempRecCalibration applyTRCalibrationUiChange(String fieldName, String uikey, String value);
    GWProTempRecCalibration saveTRCalibrationAndReboot();
    GWProTempRecCalibration abortNewTRCalibration();
}
