/*
 * Drives a GW_PRO on-board unit from a periodic timer. Each call of onTimerHandler checks the
 * connection and applies host-name changes. It then retries any pending one-shot routines and
 * either advances one pending write (main config, calibration or diagnostic report) or counts
 * toward the next config and signal read. The public request methods set request fields, flags and
 * counters, and the timer later performs the matching device exchange as XML through the "DevConn"
 * component, against /config/ConfigDB or /routine. Temperature-recorder calibration progress is
 * kept as JSON in the default SharedPreferences under "trc.resume", so it can be resumed on the
 * same host.
 */
package com.solmetor.app.proxy.maintenance.obuhandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.connection.IDevConnection;
import com.solmetor.app.proxy.maintenance.connection.Response;
import com.solmetor.app.proxy.maintenance.helper.GWProCalibrationHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProOBUConfigHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProOBUDiagHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProParamsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProSignalsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTemplateHelper;
import com.solmetor.app.proxy.maintenance.signals.IFleetDevSignals;

import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.ObuAccess;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprotrc.TempRecCalibrationData;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;

/**
 * Fields used but not declared here, such as mConfig, mDiagnostics, mSignals, mParams,
 * iSyncCounterConfig, iSyncCounterSignals and iSyncCounterWrite, come from ObuHandlerBase and are
 * shared between the timer path and the request methods.
 */
public class ObuHandlerGWPro extends ObuHandlerBase {

	private final static String TAG = "ObuHandlerGWPro";

	@Override
	public OBU.OBUType getType() {
		return OBU.OBUType.GW_PRO;
	}

	// config sync interval
	// negative delay after a write, so the config is not read again right after the reboot request
	private final static int OBU_SYNC_CONFIG_INTERVAL = 60;
	/**
	 * restartAppOrRebootObu sets iSyncCounterConfig to this value. The read branch adds one per
	 * tick and reads at 60, so the next config read comes 120 ticks after a write instead of 60.
	 */
	private final static int OBU_SYNC_CONFIG_DELAY_AFTER_WRITE = -60;
	private final static int OBU_SYNC_CONFIG_DELAY_AFTER_WRITE_SHORT = 20;
	/**
	 * generateAndSaveReport sets iSyncCounterConfig to 55. Once the report write is done and the
	 * read branch runs again, the counter reaches 60 after five ticks, so config is read soon
	 * after the report.
	 */
	private final static int OBU_SYNC_CONFIG_DELAY_AFTER_REPORT = 55;
	/**
	 * Signal read delays in timer ticks, handed out by getSignalDelayFast/Medium/Slow.
	 * getCurrentConfig and abortNewTRCalibration select the slow delay (30) and
	 * getCurrentTRCalibration the medium one (10).
	 */
	private final static int OBU_SYNC_SIGNALS_INTERVAL_FAST = 1;
	private final static int OBU_SYNC_SIGNALS_INTERVAL_MEDIUM = 10;
	private final static int OBU_SYNC_SIGNALS_INTERVAL_SLOW = 30;

	// interval for specific write requests
	private final static int OBU_ATTEMPT_WRITE_INTERVAL = 10;

	// special value to indicate that last attempt was successful
	private final static int OBU_WRITE_COUNTER_DISABLED = -1;

	/**
	 * Created in initObuHandler. applyTRCalibrationUiChange and saveTRCalibrationAndReboot use it
	 * without a null check, so initObuHandler has to run before them.
	 */
	private GWProTempRecCalibration mTRCalibration = null;
	/**
	 * Set by syncOdometer and cleared by the timer only after the routine post succeeds, so a
	 * failed post is retried on every connected tick. checkHostName clears it when a different OBU
	 * is detected.
	 */
	private boolean mOdometerSyncRequested = false;
	/**
	 * Set by startBleAdv and cleared by the timer once startBleAdvInternal reports success.
	 */
	private boolean mStartBleAdv = false;

	ObuHandlerGWPro(Context context, Component parent) {
		super(context, parent);
	}

	/**
	 * Runs the base initialisation first, then builds a fresh calibration model bound to the
	 * current mObu, which discards any earlier calibration state.
	 */
	@Override
	public synchronized void initObuHandler() {
		super.initObuHandler();

		mTRCalibration = new GWProTempRecCalibration();
		mTRCalibration.init(mObu);
	}

	/**
	 * Staged by directConfigChange together with iSyncCounterDirectWrite. It is handled outside
	 * the write/read chain, so it is attempted even while another write is pending.
	 */
	private FvDataList mDirectConfigChange = null;
	/**
	 * Complete XML routine body chosen by directRoutineCall. It has no retry counter, so it is
	 * posted on every tick until one post succeeds.
	 */
	private String mDirectRoutineCall = null;
	private int iSyncCounterDirectWrite = OBU_ATTEMPT_WRITE_INTERVAL;

	/**
	 * The calibration config and its report are staged together by saveTRCalibrationAndReboot. The
	 * timer only enters the calibration branch when both are non-null.
	 */
	private FvDataList mCalibrationWriteReq = null;
	private FvDataList mCalibrationReportReq = null;
	private int iSyncCounterCalibrationWrite = OBU_ATTEMPT_WRITE_INTERVAL;


	/**
	 * Built by writeBleMode. It is only attempted while mConfig.canWriteConfigChange() is true.
	 */
	private FvDataList mBleScanModeWriteReq = null;
	private int iSyncCounterBleScanModeWrite = OBU_ATTEMPT_WRITE_INTERVAL;

	/**
	 * Staged by generateAndSaveReport and written by writeDiagReportParamsToDevice.
	 */
	private FvDataList mReportWriteReq = null;
	private int iSyncCounterReportWrite = OBU_ATTEMPT_WRITE_INTERVAL;

	/**
	 * Per-tick driver. Its order is: connection check, host-name sync, odometer and advertising
	 * routines, then exactly one branch of the write/read chain, then BLE scan mode, direct config
	 * change, direct routine and reboot.
	 */
	@Override
	public void onTimerHandler(IDevConnection devConn) {

		// check connection to device
		if (devConn == null || !devConn.isDeviceConnected() || !hasHostName()) {
			// While disconnected the config counter is held at 60. On the first connected tick it
			// is incremented to 61, which is at least 60, so config is read at once. The signal
			// counter is set to 30 for the same effect when iSyncDelaySignals is 30 or less.
			iSyncCounterConfig = getConfigSyncInterval();
			iSyncCounterSignals = getSignalDelaySlow();
			return;
		}

		// provisioning
		checkHostName();

		// Retried on each connected tick until syncOdometerInternal returns true.
		if (mOdometerSyncRequested) {
			 if (syncOdometerInternal()) {
			 	mOdometerSyncRequested = false;
			 }
		}

		// Same retry-until-success pattern for BLE advertising.
		if (mStartBleAdv) {
			if (startBleAdvInternal()) {
				mStartBleAdv = false;
			}
		}

		// Branches are exclusive and ranked: main config write, calibration write, report write,
		// then periodic reads. Reads therefore pause while any of these writes is pending, and
		// only one write kind advances per tick.
		if (iSyncCounterWrite >= 0) {

			// counted up to x, so try to write config to box
			iSyncCounterWrite++;                                                // increment
			// The counter is incremented before the check. When saveAndReboot stages it at 10, the
			// next tick makes it 11 and writes. After a failure it restarts at 0, so the retry
			// comes on the tenth tick.
			if (iSyncCounterWrite >= OBU_ATTEMPT_WRITE_INTERVAL) {              // interval reached
				if (writeConfigToDevice()) {            // write successful
					iSyncCounterWrite = OBU_WRITE_COUNTER_DISABLED;             // disable additional attempts
				} else {
					iSyncCounterWrite = 0;                                    // attempt failed, so enable additional attempts
				}
			}

		} else if (mCalibrationWriteReq != null && mCalibrationReportReq != null) {

			// The counter is checked before it is incremented. Staged at 10 it writes on the next
			// tick. After a failure, 0 needs ten increments, so the retry comes on the eleventh
			// tick. On success both requests are dropped together.
			if (iSyncCounterCalibrationWrite >= OBU_ATTEMPT_WRITE_INTERVAL) {
				if (writeCalibrationConfigToDevice()) {
					// write successful, so disable additional attempts
					mCalibrationWriteReq = null;
					mCalibrationReportReq = null;
					iSyncCounterCalibrationWrite = OBU_WRITE_COUNTER_DISABLED;
				} else {
					// attempt failed, so enable additional attempts
					iSyncCounterCalibrationWrite = 0;
				}
			} else
				iSyncCounterCalibrationWrite++;

		} else if (mReportWriteReq != null) {

			// Same check-then-increment retry pattern for the diagnostic report. The request is
			// only cleared on success.
			if (iSyncCounterReportWrite >= OBU_ATTEMPT_WRITE_INTERVAL) {
				if (writeDiagReportParamsToDevice()) {
					// write successful, so disable additional attempts
					mReportWriteReq = null;
					iSyncCounterReportWrite = OBU_WRITE_COUNTER_DISABLED;
				} else {
					// attempt failed, so enable additional attempts
					iSyncCounterReportWrite = 0;
				}
			} else
				iSyncCounterReportWrite++;

		} else {

			// not requested to write  -> check signals and config
			iSyncCounterConfig++;
			// A failed read leaves the counter at or above the interval, so it is retried on every
			// following tick until one succeeds and resets it to 0.
			if (iSyncCounterConfig >= getConfigSyncInterval()) {
				if (readConfigFromDevice())
					iSyncCounterConfig = 0;
			}

			iSyncCounterSignals++;
			// A successful config read sets configUpdateRequested. That forces a signal read in
			// the same tick, and the signal read then pushes the new params into config,
			// diagnostics and calibration.
			if (iSyncCounterSignals >= iSyncDelaySignals || configUpdateRequested) {
				if (readSignalsFromDevice())
					iSyncCounterSignals = 0;
			}
		}

		// Runs on every connected tick regardless of the branch above, but only while the config
		// model allows writes. Otherwise the request waits without its counter advancing.
		if (mBleScanModeWriteReq != null && mConfig.canWriteConfigChange()) {
			Trace.d(TAG, "mBleScanModeWriteReq != null  iSyncCounterBleScanModeWrite:" + iSyncCounterBleScanModeWrite);
			if (iSyncCounterBleScanModeWrite >= OBU_ATTEMPT_WRITE_INTERVAL) {
				if (writeBleScanModeToDevice()) {
					// write successful, so disable additional attempts
					mBleScanModeWriteReq = null;
					iSyncCounterBleScanModeWrite = OBU_WRITE_COUNTER_DISABLED;
				} else {
					// attempt failed, so enable additional attempts
					iSyncCounterBleScanModeWrite = 0;
				}
			} else
				iSyncCounterBleScanModeWrite++;
		}

		// After a successful write the diagnostics model is told the direct change finished, so
		// the UI can accept another one.
		if (mDirectConfigChange != null) {

			if (iSyncCounterDirectWrite >= OBU_ATTEMPT_WRITE_INTERVAL) {
				if (writeDirectConfigToDevice()) {
					// write successful, so disable additional attempts
					mDirectConfigChange = null;
					iSyncCounterDirectWrite = OBU_WRITE_COUNTER_DISABLED;
					mDiagnostics.resetDirectConfigChange();
				} else {
					// attempt failed, so enable additional attempts
					iSyncCounterDirectWrite = 0;
				}
			} else
				iSyncCounterDirectWrite++;

		}

		// No counter is used: performDirectRoutineCall is attempted on each connected tick while a
		// routine is staged.
		if (mDirectRoutineCall != null) {
			if (performDirectRoutineCall(devConn)) {
				mDirectRoutineCall = null;
				mDiagnostics.resetDirectRoutineCall();
			}
		}

		// performReboot clears mRebootOBU only after a successful post, so a failed reboot request
		// repeats on the next tick.
		if (mRebootOBU)
			performReboot(devConn);
	}

	/**
	 * Returns false without side effects when there is no host name or nothing changed. Otherwise
	 * it hands the host name to config, diagnostics and calibration, and each of them decides
	 * whether the OBU changed. For each one that reports a change, its stored values are cleared
	 * and the host name is confirmed.
	 */
	private synchronized boolean checkHostName() {
		// check host name
		if (!hasHostName())
			return false;

		Trace.d(TAG, "checkHostName mCurHostName:" + mCurHostName + " mLastHostName: " + mLastHostName + " m_bObuTypeChanged:" + m_bObuTypeChanged + " m_bFirstConn:" + m_bFirstConn);

		// Skipping needs all four conditions: a known previous host, the same host now, no OBU
		// type change and not the first connection. A type change or the first connection forces a
		// full re-sync even with an unchanged host name.
		if (!StringUtils.isEmpty(mLastHostName) && mLastHostName.equals(mCurHostName) && !m_bObuTypeChanged && !m_bFirstConn)
			return false;

		// host name not set or changed or first connection after activation
		mLastHostName = mCurHostName;
		mConfig.setHostName(mCurHostName, m_bObuTypeChanged, m_bFirstConn);
		mDiagnostics.setHostName(mCurHostName, m_bObuTypeChanged, m_bFirstConn);
		mTRCalibration.setHostName(mCurHostName, m_bObuTypeChanged, m_bFirstConn);

		// Signals and params are reinitialised on any host change, before the change checks below.
		mSignals.init();
		mParams.init();

		// detect OBU change / old or new OBU after activation
		if (mConfig.isObuChangeDetected()) {

			// clear some old values..
			mOdometerSyncRequested = false;
			// Cancels a pending main write, so config edited for the previous OBU is never written
			// to the new one.
			iSyncCounterWrite = OBU_WRITE_COUNTER_DISABLED;

			// clear data
			mConfig.getObuConfigValues().clearValues(null, null);
			mConfig.getUserInputConfigValues().clearValues(null, null);

			// confirm and continue
			mConfig.confirmHostName(mCurHostName);
		}

		// Saved report values and diagnose picture files of the previous vehicle are discarded
		// before the new host name is confirmed.
		if (mDiagnostics.isObuChangeDetected()) {

			// clear data (do not load saved values of different vehicle)
			mDiagnostics.getDiagReportValues().clearValues(null);

			// confirm and continue
			mDiagnostics.confirmHostName(mCurHostName);
			deleteExistingDiagnosePictureFiles();
		}

		if (mTRCalibration.isObuChangeDetected()) {

			// clear data
			mTRCalibration.clearValues();

			// confirm and continue
			mTRCalibration.confirmHostName(mCurHostName);
		}

		// reset it
		if (m_bObuTypeChanged)
			m_bObuTypeChanged = false;
		// Cleared unconditionally, so only the first successful host sync after activation sees
		// the first-connection flag.
		m_bFirstConn = false; // only 1x true

		refreshData(null);
		return true;
	}

	@Override
	public GWProDiagnostics rebootOBU() {
		// Only sets the flag. The timer performs the post, and the returned diagnostics reflect
		// the state before the reboot is requested.
		mRebootOBU = true;
		return getCurrentDiagnostics();
	}

	/**
	 * Posts the reboot routine XML. On success it marks diagnostics WAIT_REBOOT and clears the
	 * flag. Exceptions are logged and leave the flag set for a retry.
	 */
	private void performReboot(IDevConnection connection) {
		if (connection == null)
			return;

		// request reboot
		try {
			String postString =
					"<d>" +
					"<l f=\"Routine\">" +
					"<s f=\"Function\">rtn_Command-Reboot</s>" +
					"<s f=\"Comp\">PWRM</s>" +
					"<l f=\"ParamsIn\"></l>" +
					"<l f=\"ParamsOut\"></l>" +
					"</l>" +
					"</d>";
			// Request bodies are encoded as ISO-8859-1, the same charset used to decode device
			// responses throughout this class.
			connection.devicePost("/routine", "application/xml", postString.getBytes(StandardCharsets.ISO_8859_1));
			mDiagnostics.updateState(GWProDiagnostics.State.WAIT_REBOOT);
			mRebootOBU = false;
		} catch (Exception e) {
			Trace.e(TAG, "Unable to request reboot", e);
		}
	}


	@SuppressWarnings("UnusedAssignment")
	private synchronized boolean readConfigFromDevice() {
		// application mode
		if (mParams != null) {

			// Looks up the connection from the runtime instead of using the timer argument, and
			// re-checks that it is connected.
			IDevConnection devConn_ini = (IDevConnection) Runtime.getComponent("DevConn");
			if (devConn_ini == null || !devConn_ini.isDeviceConnected())
				return false;

			try {
				// read all required config and install config

				////////////////////////////////////////////////////////////////////////////////////
				// CPARAMS
				Response cparamsRespIni = devConn_ini.deviceGet("/config/ConfigDB/CPARAMS", false, null);
				String cparamsXmlResp = new String(cparamsRespIni.data, StandardCharsets.ISO_8859_1);
				FvDataXmlStreamer xmlParser = new FvDataXmlStreamer();
				StringReader cparamsContent = new StringReader(cparamsXmlResp);

				FvDataList cparamsLst = (FvDataList) xmlParser.unstreamLight(cparamsContent);
				// params
				FvDataList newGWProParamsList = cparamsLst.getItemOrThrow("CPARAMS", FvDataList.class);

				////////////////////////////////////////////////////////////////////////////////////
				// additional secure CPARAMS
				Response cparamsSecureResp = devConn_ini.deviceGet("/config/ConfigDB/CPARAMS", true, null);
				cparamsXmlResp = new String(cparamsSecureResp.data, StandardCharsets.ISO_8859_1);
				xmlParser = new FvDataXmlStreamer();
				StringReader cparamsSecureContent = new StringReader(cparamsXmlResp);

				cparamsLst = (FvDataList) xmlParser.unstreamLight(cparamsSecureContent);
				// profCparams
				FvDataList profSecureCparamsList = cparamsLst.getItemOrThrow("CPARAMS", FvDataList.class);

				////////////////////////////////////////////////////////////////////////////////////
				// CPROVCONN
				Response cprovconnResp = devConn_ini.deviceGet("/config/ConfigDB/CPROVCONN", false, null);
				String cprovconnConfigXmlResp = new String(cprovconnResp.data, StandardCharsets.ISO_8859_1);
				xmlParser = new FvDataXmlStreamer();
				StringReader cprovconnContent = new StringReader(cprovconnConfigXmlResp);

				cparamsLst = (FvDataList) xmlParser.unstreamLight(cprovconnContent);
				// profCprovconn
				FvDataList profCprovconnList = cparamsLst.getItemOrThrow("CPROVCONN", FvDataList.class);

				////////////////////////////////////////////////////////////////////////////////////
				// CPROVPERM
				Response cprovpermResp = devConn_ini.deviceGet("/config/ConfigDB/CPROVPERM", false, null);
				String cprovpermConfigXmlResp = new String(cprovpermResp.data, StandardCharsets.ISO_8859_1);
				xmlParser = new FvDataXmlStreamer();
				StringReader cprovpermContent = new StringReader(cprovpermConfigXmlResp);

				cparamsLst = (FvDataList) xmlParser.unstreamLight(cprovpermContent);
				// profCprovperm
				FvDataList profCprovpermList = cparamsLst.getItemOrThrow("CPROVPERM", FvDataList.class);

				////////////////////////////////////////////////////////////////////////////////////
				// need to read at least one dataset
				if (newGWProParamsList != null || profCprovconnList != null || profCprovpermList != null || profSecureCparamsList != null) {

					// The helper combines the four lists into one params object. A null result
					// leaves mParams unchanged and returns false, so the timer retries on the next
					// tick.
					GWProParams newGWProParams = GWProParamsHelper.readConfigFromDeviceInternal(newGWProParamsList,
							profCprovconnList, profCprovpermList, profSecureCparamsList);

					if (newGWProParams != null) {
						logSignalsAndOrParams(null, newGWProParams);
					}

					if (newGWProParams != null) {
						// Replacing mParams and setting configUpdateRequested makes the following
						// signal read push these params into the config, diagnostics and
						// calibration models.
						mParams = newGWProParams;
						mParams.setDataFailure(Boolean.FALSE);
						configUpdateRequested = true;
						// send event
						if (mAppEventSender != null)
							mAppEventSender.sendPublicAppEventMessage("GWProSignals", "Params",
									"Update_IND", null);
						return true;
					} else
						Log.d(TAG, "newGWProParams == null");
				}
			} catch (Exception e) {
				Trace.e(TAG, "Unable to get box config CPARAMS", e);
			}
		}

		return false;
	}


	/**
	 * Fetches the main signal list and an optional alternate-port list built from mConfig through
	 * the "Signals" component. Only the main result is required. The alternate result may be null
	 * and is passed to the helper as is.
	 */
	private synchronized boolean readSignalsFromDevice() {
		Log.d("Comp", "readSignalsFromDevice");

		IDevConnection devConn_ini = (IDevConnection) Runtime.getComponent("DevConn");
		if (devConn_ini == null || !devConn_ini.isDeviceConnected())
			return false;

		IFleetDevSignals signals = (IFleetDevSignals) Runtime.getComponent("Signals");
		if (signals == null)
			return false;

		// A null list from the builder leaves fvListResult null, and the method then returns false
		// without changing mSignals.
		FvDataList signalList = GWProSignalsHelper.buildBoxSignalList();
		FvDataList fvListResult = null;
		if (signalList != null)
			fvListResult = signals.getSignalList(signalList);

		FvDataList altSignalList = GWProSignalsHelper.buildBoxSignalListAltPort(mConfig);
		FvDataList fvListResult2 = null;
		if (altSignalList != null)
			fvListResult2 = signals.getSignalList(altSignalList, true);

		if (fvListResult != null) {
			GWProSignals newGWProSignals = GWProSignalsHelper.readSignalsFromDeviceInternal(fvListResult, fvListResult2);

			if (newGWProSignals != null) {

				// update gps signal values
				updateDroidGpsSignals(newGWProSignals, mContext);
				// Signals are logged before they replace the current set, and each new set gets a
				// fresh timestamp and a cleared failure flag.
				logSignalsAndOrParams(newGWProSignals, null);
				mSignals = newGWProSignals;
				mSignals.setDataFailure(Boolean.FALSE);
				mSignals.setTimestamp(new Date());

				// Right after a config read, the full config, diagnostics and calibration models
				// are rebuilt and the request flag is cleared. Otherwise only the models that ask
				// for live signals get a signal update.
				if (configUpdateRequested) {
					updateOBUConfig();
					configUpdateRequested = false;
					updateDiagnostics(true);
					updateTRCalibration(true);
				} else {
					if (mConfig.requiresSignalUpdates())
						updateOBUConfigSignals();

					if (mDiagnostics.isListening4Signals())
						updateDiagnostics(false);

					if (mTRCalibration.isListening4Signals())
						updateTRCalibration(false);
				}

				// send event that new data is available
				if (mAppEventSender != null)
					mAppEventSender.sendPublicAppEventMessage("GWProSignals", "Signals",
							"Update_IND", null);

				return true;
			} else
				Log.d("Comp", "newGWProSignals == null");
		} else
			Log.d("Comp", "fvListResult is null!");

		return false;
	}

	/**
	 * Writes up to three XML requests in order: regular config, event config, then secure CPARAMS.
	 * Success means no exception occurred, even if none of the lists had entries. A successful
	 * write then requests a reboot, clears the saved report values and puts config into
	 * WAIT_REBOOT.
	 */
	private synchronized boolean writeConfigToDevice() {
		if (mConfig == null)
			return false;

		boolean configWriteSuccess = false;

		// application mode
		IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
		if (devConn == null || !devConn.isDeviceConnected())
			return false;

		try {

			// build XML to write

			// Get Date
			Date writeDate = new Date();

			// regular config params
			FvDataList configDBList2Write = GWProOBUConfigHelper.buildConfigList2Write(mConfig, false, writeDate.getTime());
			// The temp-recorder builder receives the regular list and its result replaces it, so
			// both kinds of parameters go out in one post.
			configDBList2Write = GWProOBUConfigHelper.buildConfigList2WriteTempRecorder(mConfig, false, configDBList2Write);

			// App mode and metadata are added only when there is at least one parameter, so an
			// empty request stays empty and is skipped below.
			if (GWProOBUConfigHelper.getNumParamsInConfigReq(configDBList2Write) > 0) {

				// set fill param for default track interval
				configDBList2Write = GWProOBUConfigHelper.addDefaultTrackInterval2ConfigReq(configDBList2Write, mConfig);

				// set app mode + metadata
				String sMetaData = "APPKEY:" + getActivationKey()
						+ ",TYPE=CONFIG,TIME:" + Long.toString(writeDate.getTime() / 1000)
						+ ",V:" + Integer.toString(51)
						+ "," + getLatLonString4Meta() + "," + getObuLatLonString4Meta();

				configDBList2Write = GWProOBUConfigHelper.addAppModeAndMetaData2ConfigReq(configDBList2Write, sMetaData,
						4L);
			}

			if (GWProOBUConfigHelper.getNumParamsInConfigReq(configDBList2Write) > 0) {
				FvDataXmlStreamer data = new FvDataXmlStreamer();
				String configXml = data.streamLight(configDBList2Write);
				// Text before "<d>" is dropped so only the data element is posted. If "<d>" is
				// absent, indexOf returns -1 and substring throws, which the catch turns into a
				// failed write.
				int iStart = configXml.indexOf("<d>");
				String configXmlOut = configXml.substring(iStart);
				// write to box !
				devConn.devicePost("/config/ConfigDB", false, "application/xml", configXmlOut.getBytes(StandardCharsets.ISO_8859_1));
			}

			// event config
			FvDataList eventsDBList2Write = GWProOBUConfigHelper.buildEventConfigList2Write(mConfig);
			// Event config is counted by procedures, not parameters, and is posted only when there
			// is at least one.
			if (GWProOBUConfigHelper.getNumProcsInConfigReq(eventsDBList2Write) > 0) {
				FvDataXmlStreamer data = new FvDataXmlStreamer();
				String configXml = data.streamLight(eventsDBList2Write);
				int iStart = configXml.indexOf("<d>");
				String configXmlOut = configXml.substring(iStart);
				// write to box !
				devConn.devicePost("/config/ConfigDB", false, "application/xml", configXmlOut.getBytes(StandardCharsets.ISO_8859_1));
			}

			// secure CPARAMS, written after the normal CPARAMS
			FvDataList CPARAMS2Write = GWProOBUConfigHelper.buildConfigList2WriteTempRecorder(mConfig, false, null);
			CPARAMS2Write = GWProOBUConfigHelper.addLicencePlate2TempRecDb(CPARAMS2Write, mConfig);
			if (GWProOBUConfigHelper.getNumParamsInConfigReq(CPARAMS2Write) > 0) {
				FvDataXmlStreamer data = new FvDataXmlStreamer();
				String configXml = data.streamLight(CPARAMS2Write);
				int iStart = configXml.indexOf("<d>");
				String configXmlOut = configXml.substring(iStart);
				// write to box !
				devConn.devicePost("/config/ConfigDB", true, "application/xml", configXmlOut.getBytes(StandardCharsets.ISO_8859_1));
			}

			configWriteSuccess = true;

			if (mAppEventSender != null)
				mAppEventSender.sendPublicAppEventMessage("GWProSignals", "Config",
						"Update_IND", null);

		} catch (Exception e) {
			Trace.e(TAG, "Unable to write config", e);
		}

		if (configWriteSuccess) {
			// Requests the reboot and pushes back the next config read. Saved report values are
			// cleared because they describe the configuration before this write.
			restartAppOrRebootObu(devConn);

			if (mDiagnostics != null && mDiagnostics.getDiagReportValues() != null)
				mDiagnostics.getDiagReportValues().clearValues(null);

			mConfig.updateState(GWProConfig.State.WAIT_REBOOT);
		}

		return configWriteSuccess;
	}

	/**
	 * Posts the staged CPARAMS change and reads CPARAMS back to refresh the config, diagnostics
	 * and calibration models. With zero entries, or when the count lookup throws, nothing is
	 * posted but the read-back still runs and can return true. A failed read-back returns false,
	 * so the timer retries the write.
	 */
	private boolean writeDirectConfigToDevice() {
		if (mDirectConfigChange == null)
			return false;

		boolean configWriteSuccess = true;

		IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
		if (devConn == null || !devConn.isDeviceConnected())
			return false;

		// attempt only if at least one entry
		int configToWrite = 0;
		try {
			FvDataList cparams = mDirectConfigChange.getItemOrThrow("CPARAMS", FvDataList.class);
			if (cparams != null) {
				configToWrite = cparams.getNumItems();
			}
		} catch (Exception e) {
			// ignore
		}

		if (configToWrite > 0) {
			try {
				FvDataXmlStreamer data = new FvDataXmlStreamer();
				String configXml = data.streamLight(mDirectConfigChange);
				int iStart = configXml.indexOf("<d>");
				String configXmlOut = configXml.substring(iStart);
				// write to box !
				devConn.devicePost("/config/ConfigDB", false, "application/xml", configXmlOut.getBytes(StandardCharsets.ISO_8859_1));
				configWriteSuccess = true;
			} catch (Exception e) {
				Trace.e(TAG, "Unable to write config", e);
				configWriteSuccess = false;
			}
		}

		if (configWriteSuccess) {
			try {
				// read params again
				// now read back the installation config from the box
				Response configRespIni = devConn.deviceGet("/config/ConfigDB/CPARAMS", false, null);
				String configXmlResp = new String(configRespIni.data, StandardCharsets.ISO_8859_1);
				FvDataXmlStreamer xmlParser = new FvDataXmlStreamer();
				StringReader configContent = new StringReader(configXmlResp);

				FvDataList configLst = (FvDataList) xmlParser.unstreamLight(configContent);
				// install config
				FvDataList installConfig = configLst.getItemOrThrow("CPARAMS", FvDataList.class);

				if (installConfig != null) {
					GWProParams newGWProParams = GWProParamsHelper.readConfigFromDeviceInternal(installConfig, null, null, null);
					if (newGWProParams != null) {
						newGWProParams.setDataFailure(Boolean.FALSE);
						// The OBU config values are rebuilt from the stored mParams and mSignals.
						// The freshly read params go to the diagnostic report and calibration
						// models.
						mConfig.getObuConfigValues().setConfigFromOBU(mParams, mSignals);
						mDiagnostics.getDiagReportValues().updateConfigFromObu(newGWProParams);
						mTRCalibration.updateConfigFromObu(newGWProParams);
					}
				}
			} catch (Exception e) {
				Trace.e(TAG, "Unable to get box config CPARAMS after direct cfg change (diag)", e);
				return false;
			}
		}

		return configWriteSuccess;
	}

	/**
	 * Sends three posts in order: calibration params with metadata to the normal store, the same
	 * params without metadata to the secure store, and the report last. Any exception fails the
	 * whole attempt, and the retry resends all three.
	 */
	private boolean writeCalibrationConfigToDevice() {
		if (mCalibrationWriteReq == null || mCalibrationReportReq == null)
			return false;

		boolean configWriteSuccess = true;

		IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
		if (devConn == null || !devConn.isDeviceConnected())
			return false;

		// attempt only if at least one entry
		int configToWrite = 0;

		// TRC config change request
		if (GWProOBUConfigHelper.getNumParamsInConfigReq(mCalibrationWriteReq) > 0)
			configToWrite++;

		if (configToWrite > 0) {
			try {

				// meta data
				String readable =
						"APPKEY:" + getActivationKey()
								+ ",TYPE=CALIBRATION,TIME:" + Long.toString(new Date().getTime() / 1000)
								+ ",V:" + Integer.toString(51)
								+ "," + getLatLonString4Meta() + "," + getObuLatLonString4Meta();


				// The report and the metadata variant are built from clones, and the unmodified
				// mCalibrationWriteReq is the one streamed for the secure post.
				FvDataList reportConfig = (FvDataList) mCalibrationReportReq.clone();

				// add app mode and metadata
				FvDataList readableConfig = GWProOBUConfigHelper.addAppModeAndMetaData2ConfigReq((FvDataList) mCalibrationWriteReq.clone(), readable, null);

				// normal CPARAMS first, then secure CPARAMS
				FvDataXmlStreamer data = new FvDataXmlStreamer();
				String calibrationXml = data.streamLight(readableConfig);
				int iStart = calibrationXml.indexOf("<d>");
				calibrationXml = calibrationXml.substring(iStart);
				// write to box !
				devConn.devicePost("/config/ConfigDB", false, "application/xml", calibrationXml.getBytes(StandardCharsets.ISO_8859_1));

				data = new FvDataXmlStreamer();
				calibrationXml = data.streamLight(mCalibrationWriteReq);
				iStart = calibrationXml.indexOf("<d>");
				calibrationXml = calibrationXml.substring(iStart);
				// write to box !
				devConn.devicePost("/config/ConfigDB", true, "application/xml", calibrationXml.getBytes(StandardCharsets.ISO_8859_1));

				// report last
				data = new FvDataXmlStreamer();
				calibrationXml = data.streamLight(reportConfig);
				iStart = calibrationXml.indexOf("<d>");
				calibrationXml = calibrationXml.substring(iStart);
				// write to box !
				devConn.devicePost("/config/ConfigDB", false, "application/xml", calibrationXml.getBytes(StandardCharsets.ISO_8859_1));

				configWriteSuccess = true;

			} catch (Exception e) {
				Trace.e(TAG, "Unable to write config", e);
				configWriteSuccess = false;
			}
		}

		if (configWriteSuccess) {
			// Storing an empty string drops the saved resume data, since the calibration is now on
			// the device. A reboot is then requested and the state becomes WAIT_REBOOT.
			saveResumeCalibrationData("");
			restartAppOrRebootObu(devConn);

			if (mDiagnostics != null && mDiagnostics.getDiagReportValues() != null)
				mDiagnostics.getDiagReportValues().clearValues(null);

			mTRCalibration.updateState(GWProTempRecCalibration.State.WAIT_REBOOT);
		}

		return configWriteSuccess;
	}

	/**
	 * With configReadAfterWrite true and valid signals, calibration is reloaded from OBU config,
	 * params and a signal copy, set to CONFIG_READ, and an event is sent. Otherwise only the
	 * signal copy is passed on, and only when the signals are valid.
	 */
	private void updateTRCalibration(boolean configReadAfterWrite) {
		// after a config read the state is set to READ again
		if (configReadAfterWrite && mConfig.getObuConfigValues() != null && mSignals.getDataFailure() == Boolean.FALSE) {
			mTRCalibration.setConfigFromObuConfig(mConfig.getObuConfigValues(), mParams);
			mTRCalibration.updateSignalsFromObu(mSignals.getCopy());
			mTRCalibration.updateState(GWProTempRecCalibration.State.CONFIG_READ);

			// send event
			if (mAppEventSender != null)
				mAppEventSender.sendPublicAppEventMessage("GWProTRC", "Config",
						"Update_IND", null);

		} else if (mSignals.getDataFailure() == Boolean.FALSE)
			mTRCalibration.updateSignalsFromObu(mSignals.getCopy());
	}

	/**
	 * Forwards access changes to calibration as well, skipping this when initObuHandler has not
	 * created it yet.
	 */
	@Override
	protected void syncObuAccess(ObuAccess obuAccess) {
		super.syncObuAccess(obuAccess);
		if (mTRCalibration != null)
			mTRCalibration.syncObuAccess(obuAccess);
	}

	/**
	 * Has a side effect: it sets the signal read delay to the slow 30 ticks. The current
	 * calibration state is copied into the config before a copy of the config is returned.
	 */
	@Override
	public GWProConfig getCurrentConfig() {
		setSignalDelay(OBU_SYNC_SIGNALS_INTERVAL_SLOW, false);
		if (mConfig != null) {
			mConfig.setCalibrationState(mTRCalibration.getState());
			return mConfig.getCopy();
		}
		return null;
	}

	/**
	 * Acts only when the config is CONFIG_CHANGED, no OBU change is pending and writes are
	 * allowed. A running calibration is aborted so it does not conflict with the reboot. The
	 * counter is set to 10 so the next tick writes.
	 */
	@Override
	public GWProConfig saveAndReboot() {
		// confirm to write and reboot now !
		if (mConfig.getState() == GWProConfig.State.CONFIG_CHANGED && !mConfig.isObuChangeDetected()
				&& mConfig.canWriteConfigChange()) {

			// abort running calibration
			if (mTRCalibration.getState().equals(GWProTempRecCalibration.State.CALIB_STARTED))
				mTRCalibration.abortNewTRCalibration();

			// trigger write in next OBU timer callback
			mConfig.updateState(GWProConfig.State.SAVE_DATA);
			iSyncCounterWrite = OBU_ATTEMPT_WRITE_INTERVAL;
		}
		return getCurrentConfig();
	}

	/**
	 * Unknown category or field names make valueOf throw IllegalArgumentException, which is
	 * caught, so the diagnostics come back unchanged. The only change built here is digital output
	 * 1 in the in/out group. Any other pair is ignored.
	 */
	@Override
	public GWProDiagnostics directConfigChange(String categoryName, String fieldId, String uiValue) {

		if (StringUtils.isEmpty(categoryName) || StringUtils.isEmpty(fieldId) || mDiagnostics == null || !mDiagnostics.canAcceptDiagChange())
			return getCurrentDiagnostics();

		// config set ?
		if (mConfig == null || mConfig.isObuPinRequired())
			return getCurrentDiagnostics();

		try {
			// parse string ids
			GWProDiagnosticsCategories.DiagnosticsCategories category = GWProDiagnosticsCategories.DiagnosticsCategories.valueOf(categoryName);
			GWProDiagnosticsCategories.UserInputFields field = GWProDiagnosticsCategories.UserInputFields.valueOf(fieldId);

			GWProDiagnosticsCategories report = mDiagnostics.getDiagReportValues();
			if (report != null && mDiagnostics.configChangeAllowed()) {
				FvDataList configChange = null;
				if (category == GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_INOUT
						&& field == GWProDiagnosticsCategories.UserInputFields.PARAM_DIGOUT1) {
					configChange = GWProOBUConfigHelper.buildDigOutValueConfigList2Write(null, uiValue);
				}
				if (configChange != null) {
					// data processed by UI
					report.applyDiagnosticsUiChange(category, field, uiValue);
					// Setting the counter to the interval makes the timer write on its next tick.
					iSyncCounterDirectWrite = OBU_ATTEMPT_WRITE_INTERVAL;
					mDirectConfigChange = configChange;
					mDiagnostics.requestDirectConfigChange();
				}
			}
		} catch (Exception e) {
			// ignore
		}

		return getCurrentDiagnostics();
	}

	/**
	 * Stages a routine XML for the cool-unit toggle. RS232_1 targets component TEMPER and RS232_2
	 * targets TEMPER2, and uiValue must be exactly "enable" or "disable". Any other input leaves
	 * nothing staged and returns the current diagnostics.
	 */
	@Override
	public synchronized GWProDiagnostics directRoutineCall(String categoryName, String fieldId, String uiValue) {

		if (StringUtils.isEmpty(categoryName) || StringUtils.isEmpty(fieldId) || mDiagnostics == null || !mDiagnostics.canAcceptDiagChange())
			return getCurrentDiagnostics();

		// config set ?
		if (mConfig == null || mConfig.isObuPinRequired())
			return getCurrentDiagnostics();

		try {
			// parse string ids
			GWProDiagnosticsCategories.DiagnosticsCategories category = GWProDiagnosticsCategories.DiagnosticsCategories.valueOf(categoryName);
			GWProDiagnosticsCategories.UserInputFields field = GWProDiagnosticsCategories.UserInputFields.valueOf(fieldId);

			GWProDiagnosticsCategories report = mDiagnostics.getDiagReportValues();
			if (report != null && mDiagnostics.routineCallAllowed()) {
				String routineCall = null;
				if (field == GWProDiagnosticsCategories.UserInputFields.TOGGLE_COOLUNIT) {
					if (category == GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_1) {
						if ("enable".equals(uiValue)) {
							routineCall =
									"<d>" +
									"<l f=\"Routine\">" +
									"<s f=\"Function\">rtn_Command-MITSUBISHI_ACTIVATE_UNIT</s>" +
									"<s f=\"Comp\">TEMPER</s>" +
									"<l f=\"ParamsIn\"></l>" +
									"<l f=\"ParamsOut\"></l>" +
									"</l>" +
									"</d>";
						} else if ("disable".equals(uiValue)) {
							routineCall =
									"<d>" +
									"<l f=\"Routine\">" +
									"<s f=\"Function\">rtn_Command-MITSUBISHI_DEACTIVATE_UNIT</s>" +
									"<s f=\"Comp\">TEMPER</s>" +
									"<l f=\"ParamsIn\"></l>" +
									"<l f=\"ParamsOut\"></l>" +
									"</l>" +
									"</d>";
						}
					} else if (category == GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_2) {
						if ("enable".equals(uiValue)) {
							routineCall =
									"<d>" +
									"<l f=\"Routine\">" +
									"<s f=\"Function\">rtn_Command-MITSUBISHI_ACTIVATE_UNIT</s>" +
									"<s f=\"Comp\">TEMPER2</s>" +
									"<l f=\"ParamsIn\"></l>" +
									"<l f=\"ParamsOut\"></l>" +
									"</l>" +
									"</d>";
						} else if ("disable".equals(uiValue)) {
							routineCall =
									"<d>" +
									"<l f=\"Routine\">" +
									"<s f=\"Function\">rtn_Command-MITSUBISHI_DEACTIVATE_UNIT</s>" +
									"<s f=\"Comp\">TEMPER2</s>" +
									"<l f=\"ParamsIn\"></l>" +
									"<l f=\"ParamsOut\"></l>" +
									"</l>" +
									"</d>";
						}
					}
				}
				// The UI change is recorded in the report only when a routine was built, so the
				// report and the pending call stay in step.
				if (routineCall != null) {
					// data processed by UI
					report.applyDiagnosticsUiChange(category, field, uiValue);
					mDirectRoutineCall = routineCall;
					mDiagnostics.requestDirectRoutineCall();
				}
			}
		} catch (Exception e) {
			// ignore
		}

		return getCurrentDiagnostics();
	}

	/**
	 * Posts the staged routine without the secure flag and returns true only if the post did not
	 * throw.
	 */
	private synchronized boolean performDirectRoutineCall(IDevConnection connection) {
		if (connection == null || StringUtils.isEmpty(mDirectRoutineCall))
			return false;

		// request routine
		try {
			connection.devicePost("/routine", "application/xml", mDirectRoutineCall.getBytes(StandardCharsets.ISO_8859_1));
			return true;
		} catch (Exception e) {
			Trace.e(TAG, "Unable to request routine", e);
		}
		return false;
	}


	/**
	 * Builds the report request from current diagnostics, the activation key and the phone
	 * position. It stages the request with an immediate-write counter, sets the config counter to
	 * 55 and marks diagnostics SAVE_REPORT. A null request or an exception leaves everything
	 * unchanged.
	 */
	@Override
	public GWProDiagnostics generateAndSaveReport() {

		if (mDiagnostics == null || mDiagnostics.isObuChangeDetected())
			return getCurrentDiagnostics();

		// config set ?
		if (mConfig == null || mConfig.isObuPinRequired())
			return getCurrentDiagnostics();

		try {

			// trigger it
			FvDataList reportConfig = GWProOBUDiagHelper.buildConfigListDiagReport(mDiagnostics, getActivationKey(), getLatLonString4Meta());
			if (reportConfig != null) {
				iSyncCounterReportWrite = OBU_ATTEMPT_WRITE_INTERVAL;
				mReportWriteReq = reportConfig;
				iSyncCounterConfig = OBU_SYNC_CONFIG_DELAY_AFTER_REPORT;
				mDiagnostics.updateState(GWProDiagnostics.State.SAVE_REPORT);
			}
		} catch (Exception e) {
			// ignore
		}

		return getCurrentDiagnostics();
	}

	/**
	 * Returns true without posting when the request has no report values, and diagnostics then
	 * become REPORT_SAVED. The email config is built only when a new address is present, and is
	 * posted only after report params were posted. Exceptions return false for a retry.
	 */
	private boolean writeDiagReportParamsToDevice() {
		if (mReportWriteReq == null)
			return false;

		boolean reportWriteSuccess = true;

		IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
		if (devConn == null || !devConn.isDeviceConnected())
			return false;

		try {
			// build XML to write
			// attempt only if at least one entry
			int reportParamsToWrite = GWProOBUDiagHelper.getNumReportValuesInConfigReq(mReportWriteReq, OBU.OBUType.GW_PRO);

			int emailParamsToWrite = 0;
			String newMailAddr = null;
			FvDataList emailReportConfig = null;
			if (mDiagnostics != null && mDiagnostics.getDiagReportValues() != null && mDiagnostics.getDiagReportValues().reportDataDiagnostics != null)
				newMailAddr = mDiagnostics.getDiagReportValues().reportDataDiagnostics.getNewEmail();
			if (newMailAddr != null) {
				// Get Date
				Date writeDate = new Date();
				// set app mode + metadata
				String metaData =
						"APPKEY:" + getActivationKey()
								+ ",TYPE=CONFIG,TIME:" + Long.toString(writeDate.getTime() / 1000)
								+ ",V:" + Integer.toString(51)
								+ "," + getLatLonString4Meta() + "," + getObuLatLonString4Meta();

				// regular config params
				emailReportConfig =
						GWProOBUConfigHelper.buildEmailReportConfig(metaData, newMailAddr);
				emailParamsToWrite = GWProOBUConfigHelper.getNumParamsInConfigReq(emailReportConfig);
			}

			if (reportParamsToWrite > 0) {
				FvDataXmlStreamer data = new FvDataXmlStreamer();
				String reportParamXml = data.streamLight(mReportWriteReq);
				int iStart = reportParamXml.indexOf("<d>");
				String configXmlOut = reportParamXml.substring(iStart);
				// write to box !
				devConn.devicePost("/config/ConfigDB", false, "application/xml", configXmlOut.getBytes(StandardCharsets.ISO_8859_1));

				if (emailParamsToWrite > 0) {
					data = new FvDataXmlStreamer();
					String emailParamXml = data.streamLight(emailReportConfig);
					iStart = emailParamXml.indexOf("<d>");
					configXmlOut = emailParamXml.substring(iStart);
					// write to box !
					devConn.devicePost("/config/ConfigDB", false, "application/xml", configXmlOut.getBytes(StandardCharsets.ISO_8859_1));
				}

				reportWriteSuccess = true;
			}

		} catch (Exception e) {
			Trace.e(TAG, "Unable to write report params", e);
			reportWriteSuccess = false;
		}

		if (reportWriteSuccess) {
			mDiagnostics.updateState(GWProDiagnostics.State.REPORT_SAVED);
		}

		return reportWriteSuccess;
	}

	/**
	 * Reads the persisted resume JSON, or "" when nothing is stored, and lets the helper extract
	 * the host name it was saved for.
	 */
	private void updateCalibrationResumableHostname() {

		// read leftover data
		Context appContext = mContext;
		String resumePersistedData = null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		if (prefs != null)
			resumePersistedData = prefs.getString("trc.resume", "");

		mTRCalibration.setResumeCalibrationHostName(GWProCalibrationHelper.getResumeCalibrationHostName(resumePersistedData));
	}

	/**
	 * Has a side effect: it sets the signal read delay to the medium 10 ticks. The resume host
	 * name is refreshed from preferences only for the diagnostics view.
	 */
	@Override
	public GWProTempRecCalibration getCurrentTRCalibration(boolean isDiagView) {
		setSignalDelay(OBU_SYNC_SIGNALS_INTERVAL_MEDIUM, false);
		if (mTRCalibration != null) {

			if (mConfig != null)
				mTRCalibration.setConfigState(mConfig.getState());

			if (isDiagView)
				updateCalibrationResumableHostname();

			return mTRCalibration.getCopy();
		}
		return null;
	}

	private GWProTempRecCalibration getCurrentTRCalibration() {
		return getCurrentTRCalibration(false);
	}

	/**
	 * Saved progress is dropped before starting, so a fresh calibration never resumes old data.
	 */
	@Override
	public GWProTempRecCalibration startNewTRCalibration() {
		if (mTRCalibration != null) {

			if (mConfig != null)
				mTRCalibration.setConfigState(mConfig.getState());

			// ensure leftover resume data is removed
			saveResumeCalibrationData("");

			return mTRCalibration.startNewTRCalibration(null);
		}
		return getCurrentTRCalibration();
	}

	/**
	 * Loads saved progress only when the host name stored with it equals the calibration's current
	 * host name. Otherwise a fresh calibration is started.
	 */
	@Override
	public GWProTempRecCalibration resumeTRCalibration() {
		if (mTRCalibration != null) {

			if (mConfig != null)
				mTRCalibration.setConfigState(mConfig.getState());

			// read leftover data
			updateCalibrationResumableHostname();
			if (!StringUtils.isEmpty(mTRCalibration.getResumeCalibrationHostName()) && mTRCalibration.getResumeCalibrationHostName().equals(mTRCalibration.getHostName())) {
				Context appContext = mContext;
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
				if (prefs != null) {
					String resumePersistedData = prefs.getString("trc.resume", "");
					TempRecCalibrationData resumeData = GWProCalibrationHelper.loadResumeCalibDataFromJson(resumePersistedData);
					return mTRCalibration.startNewTRCalibration(resumeData);
				}
			}
			return mTRCalibration.startNewTRCalibration(null);
		}
		return getCurrentTRCalibration();
	}

	/**
	 * Progress is saved as JSON with the current time before aborting, so a later
	 * resumeTRCalibration on the same host can continue it. The signal delay is also set back to
	 * slow.
	 */
	@Override
	public GWProTempRecCalibration abortNewTRCalibration() {
		setSignalDelay(OBU_SYNC_SIGNALS_INTERVAL_SLOW, false);
		if (mTRCalibration != null) {
			// save values
			String resumeDataJson = GWProCalibrationHelper.saveResumeData2JsonString(mTRCalibration.getTempRecCalibrationData(), new Date());
			saveResumeCalibrationData(resumeDataJson);
			return mTRCalibration.abortNewTRCalibration();
		}
		return getCurrentTRCalibration();
	}

	/**
	 * apply() stores the value asynchronously. Callers pass "" to drop saved progress.
	 */
	private void saveResumeCalibrationData(String persistedData) {

		// save in shared preferences
		Context appContext = mContext;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		if (prefs != null)
			prefs.edit().putString("trc.resume", persistedData).apply();
	}

	/**
	 * Every accepted UI change is persisted at once, so progress survives an abort or app restart.
	 */
	@Override
	public GWProTempRecCalibration applyTRCalibrationUiChange(String categoryName, String fieldId, String uiValue) {

		if (mConfig != null)
			mTRCalibration.setConfigState(mConfig.getState());

		// apply immediately
		if (mTRCalibration.applyUiChange(categoryName, fieldId, uiValue)) {
			// save values
			String resumeDataJson = GWProCalibrationHelper.saveResumeData2JsonString(mTRCalibration.getTempRecCalibrationData(), new Date());
			saveResumeCalibrationData(resumeDataJson);
		}
		return mTRCalibration.getCopy();
	}

	/**
	 * Acts only when the calibration data is complete. Progress is saved first. Both the config
	 * and the report must be built before anything is staged, and the counter is set so the write
	 * runs on the next tick.
	 */
	@Override
	public GWProTempRecCalibration saveTRCalibrationAndReboot() {

		if (mConfig != null)
			mTRCalibration.setConfigState(mConfig.getState());

		// check before and save values
		if (mTRCalibration.isDataReady4Obu()) {
			// build config request here
			String resumeDataJson = GWProCalibrationHelper.saveResumeData2JsonString(mTRCalibration.getTempRecCalibrationData(), new Date());
			saveResumeCalibrationData(resumeDataJson);

			try {
				FvDataList calibDBList2Write = GWProOBUConfigHelper.buildConfigListTRCalibration(mTRCalibration.getTempRecCalibrationData(), null);
				FvDataList calibDBReport2Write = GWProCalibrationHelper.buildCalibrationReport(mTRCalibration, getActivationKey(), getLatLonString4Meta());

				if (calibDBList2Write != null && calibDBReport2Write != null) {
					iSyncCounterCalibrationWrite = OBU_ATTEMPT_WRITE_INTERVAL;
					mCalibrationWriteReq = calibDBList2Write;
					mCalibrationReportReq = calibDBReport2Write;
					mTRCalibration.setState(GWProTempRecCalibration.State.SAVE_DATA);
				}

			} catch (Exception e) {
				// ignore
			}
		}
		return getCurrentTRCalibration();
	}

	/**
	 * Rejects an empty name and a config that is UNKNOWN, NOT_CONNECTED or waiting on an OBU
	 * change. Builds the same lists as a device write, with the template flag set, and writes
	 * their XML to a file.
	 */
	@Override
	public boolean saveConfigAsTemplate(String templateName) {

		if (StringUtils.isEmpty(templateName))
			return false;

		if (mConfig.getState() == GWProConfig.State.UNKNOWN || mConfig.getState() == GWProConfig.State.NOT_CONNECTED || mConfig.isObuChangeDetected())
			return false;

		// add date
		Date writeDate = new Date();

		// regular config params
		FvDataList configDBList2Write = GWProOBUConfigHelper.buildConfigList2Write(mConfig, true, writeDate.getTime());
		configDBList2Write = GWProOBUConfigHelper.buildConfigList2WriteTempRecorder(mConfig, true, configDBList2Write);

		// write file
		FvDataXmlStreamer data = new FvDataXmlStreamer();
		String templateParamXml = data.streamLight(configDBList2Write);

		return GWProTemplateHelper.writeTemplate2File(OBU.OBUType.GW_PRO, templateName, templateParamXml);
	}

	/**
	 * Reads the template's CPARAMS and passes that list as both the normal and the secure params.
	 * changeSystemParams chooses between the full and the regular template apply. Config becomes
	 * CONFIG_CHANGED only if user input then differs from the OBU values. A missing template still
	 * returns true, while an exception returns false.
	 */
	@Override
	public boolean loadAndApplyTemplate(String templateName, boolean changeSystemParams) {

		if (StringUtils.isEmpty(templateName))
			return false;

		// read and apply
		try {
			FvDataList configDBTemplate = GWProTemplateHelper.readConfigListFromTemplateFile(templateName, ".gwpro_template");

			if (configDBTemplate != null) {
				// get config values
				FvDataList newGWProParamsList = configDBTemplate.getItemOrThrow("CPARAMS", FvDataList.class);

				if (newGWProParamsList != null) {
					GWProParams newGWProParams = GWProParamsHelper.readConfigFromDeviceInternal(newGWProParamsList, null, null, newGWProParamsList);

					// compare and write values to config
					if (newGWProParams != null && mConfig.getUserInputConfigValues() != null) {
						if (changeSystemParams)
							mConfig.getUserInputConfigValues().setFullConfigFromTemplate(newGWProParams, mConfig.getObuConfigValues());
						else
							mConfig.getUserInputConfigValues().setConfigFromTemplate(newGWProParams, mConfig.getObuConfigValues());

						if (mConfig.getObuConfigValues() != null && mConfig.getObuConfigValues().isChangeDetected(mConfig.getUserInputConfigValues()))
							mConfig.updateState(GWProConfig.State.CONFIG_CHANGED);
					}
				}
			}
		} catch (Exception e) {
			return false;
		}

		runCategoriesEnabledChecks();

		return true;

	}

	/**
	 * Builds "OBU_LAT:..,OBU_LON:..,OBU_TIME:.." from the last valid OBU GPS signals, writing "na"
	 * for any part that is missing or cannot be parsed.
	 */
	private String getObuLatLonString4Meta() {
		String latlonStrings = "";
		Float latitude = null;
		Float longitude = null;

		OBUSignal latVal = null;
		OBUSignal lonVal = null;
		OBUSignal timeVal = null;
		if (mSignals != null) {
			latVal = mSignals.getSignal("gps_LastValidLat", null);
			lonVal = mSignals.getSignal("gps_LastValidLong", null);
			timeVal = mSignals.getSignal("gps_LastValidTimestamp", null);
		}
		if (latVal != null && !StringUtils.isEmpty(latVal.getValue()) && lonVal != null && !StringUtils.isEmpty(lonVal.getValue())) {
			// 6 digit positions
			try {
				// values are floats encoded as int
				latitude = Float.intBitsToFloat(Integer.valueOf(latVal.getValue()));
				longitude = Float.intBitsToFloat(Integer.valueOf(lonVal.getValue()));
			} catch (Exception e) {
				// ignore
			}
		}

		// Locale.US keeps '.' as the decimal separator whatever the device locale is.
		if (latitude != null && longitude != null)
			latlonStrings += String.format(Locale.US, "OBU_LAT:%.6f,OBU_LON:%.6f", latitude, longitude);
		else
			latlonStrings += "OBU_LAT:na,OBU_LON:na";

		// OBU time is last valid timestamp of OBU
		if (timeVal != null && !StringUtils.isEmpty(timeVal.getValue()))
			latlonStrings += ",OBU_TIME:" + timeVal.getValue();
		else
			latlonStrings += ",OBU_TIME:na";
		return latlonStrings;

	}


	/**
	 * A non-null mode stages a request for the next tick. Null cancels any pending request.
	 */
	@Override
	protected synchronized void writeBleMode(Long bleScanMode) {
		if (bleScanMode != null) {
			iSyncCounterBleScanModeWrite = OBU_ATTEMPT_WRITE_INTERVAL;
			mBleScanModeWriteReq = GWProOBUConfigHelper.buildBleScanModeConfigList2Write(bleScanMode);
		} else
			mBleScanModeWriteReq = null;
	}


	/**
	 * Posts the same CPARAMS XML to the normal store and then the secure store. It then reads back
	 * all four datasets, as readConfigFromDevice does, to refresh mParams and the OBU config
	 * values. A failed read-back returns false, so the timer repeats both writes.
	 */
	private synchronized boolean writeBleScanModeToDevice() {
		if (mBleScanModeWriteReq == null)
			return false;

		boolean configWriteSuccess = true;

		IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
		if (devConn == null || !devConn.isDeviceConnected())
			return false;

		// attempt only if at least one entry
		int configToWrite = 0;
		try {
			FvDataList cparams = mBleScanModeWriteReq.getItemOrThrow("CPARAMS", FvDataList.class);
			if (cparams != null) {
				configToWrite = cparams.getNumItems();
			}
		} catch (Exception e) {
			// ignore
		}

		if (configToWrite > 0) {
			try {

				FvDataXmlStreamer data = new FvDataXmlStreamer();
				String configXml = data.streamLight(mBleScanModeWriteReq);
				int iStart = configXml.indexOf("<d>");
				String configXmlOut = configXml.substring(iStart);
				// write to box !
				Trace.d(TAG, "writeBleScanModeToDevice configXml:" + configXmlOut);
				devConn.devicePost("/config/ConfigDB", false, "application/xml", configXmlOut.getBytes(StandardCharsets.ISO_8859_1));
				// Posted to the secure store as well, after the normal store.
				devConn.devicePost("/config/ConfigDB", true, "application/xml", configXmlOut.getBytes(StandardCharsets.ISO_8859_1));
				configWriteSuccess = true;
			} catch (Exception e) {
				Trace.e(TAG, "Unable to write config", e);
				configWriteSuccess = false;
			}
		}

		if (configWriteSuccess) {

			try {
				// read params again
				// now read back the installation config from the box
				Response configRespIni = devConn.deviceGet("/config/ConfigDB/CPARAMS", false, null);
				String configXmlResp = new String(configRespIni.data, StandardCharsets.ISO_8859_1);
				Trace.d(TAG, "writeBleScanModeToDevice read CPARAMS after write:" + configXmlResp);
				FvDataXmlStreamer xmlParser = new FvDataXmlStreamer();
				StringReader configContent = new StringReader(configXmlResp);

				FvDataList cparamsLst = (FvDataList) xmlParser.unstreamLight(configContent);
				// params
				FvDataList newGWProParamsList = cparamsLst.getItemOrThrow("CPARAMS", FvDataList.class);
				////////////////////////////////////////////////////////////////////////////////////
				// additional secure CPARAMS
				Response cparamsSecureResp = devConn.deviceGet("/config/ConfigDB/CPARAMS", true, null);
				String  cparamsXmlResp = new String(cparamsSecureResp.data, StandardCharsets.ISO_8859_1);
				 xmlParser = new FvDataXmlStreamer();
				StringReader cparamsSecureContent = new StringReader(cparamsXmlResp);

				cparamsLst = (FvDataList) xmlParser.unstreamLight(cparamsSecureContent);
				// profCparams
				FvDataList profSecureCparamsList = cparamsLst.getItemOrThrow("CPARAMS", FvDataList.class);

				////////////////////////////////////////////////////////////////////////////////////
				// CPROVCONN
				Response cprovconnResp = devConn.deviceGet("/config/ConfigDB/CPROVCONN", false, null);
				String cprovconnConfigXmlResp = new String(cprovconnResp.data, StandardCharsets.ISO_8859_1);
				xmlParser = new FvDataXmlStreamer();
				StringReader cprovconnContent = new StringReader(cprovconnConfigXmlResp);

				cparamsLst = (FvDataList) xmlParser.unstreamLight(cprovconnContent);
				// profCprovconn
				FvDataList profCprovconnList = cparamsLst.getItemOrThrow("CPROVCONN", FvDataList.class);

				////////////////////////////////////////////////////////////////////////////////////
				// CPROVPERM
				Response cprovpermResp = devConn.deviceGet("/config/ConfigDB/CPROVPERM", false, null);
				String cprovpermConfigXmlResp = new String(cprovpermResp.data, StandardCharsets.ISO_8859_1);
				xmlParser = new FvDataXmlStreamer();
				StringReader cprovpermContent = new StringReader(cprovpermConfigXmlResp);

				cparamsLst = (FvDataList) xmlParser.unstreamLight(cprovpermContent);
				// profCprovperm
				FvDataList profCprovpermList = cparamsLst.getItemOrThrow("CPROVPERM", FvDataList.class);

				////////////////////////////////////////////////////////////////////////////////////
				// need to read at least one dataset
				if (newGWProParamsList != null || profCprovconnList != null || profCprovpermList != null || profSecureCparamsList != null) {

					GWProParams newGWProParams = GWProParamsHelper.readConfigFromDeviceInternal(newGWProParamsList,
							profCprovconnList, profCprovpermList, profSecureCparamsList);

					if (newGWProParams != null) {
						logSignalsAndOrParams(null, newGWProParams);

						mParams = newGWProParams;
						mParams.setDataFailure(Boolean.FALSE);

						// Refreshing the OBU config values here lets the UI see the new scan mode
						// without waiting for the next periodic config read.
						mConfig.getObuConfigValues().setConfigFromOBU(mParams, mSignals);
						Trace.d(TAG, "writeBleScanModeToDevice getBleScanMode:" + mConfig.getObuConfigValues().installConfig.getBleScanMode());
					}
				}
			} catch (Exception e) {
				Trace.e(TAG, "Unable to get box config CPARAMS after ble scan mode change", e);
				return false;
			}

		}

		return configWriteSuccess;
	}

	@Override
	public GWProConfig syncOdometer() {
		// Only sets the flag. The timer posts the routine, and the returned config is taken before
		// that happens.
		mOdometerSyncRequested = true;
		return getCurrentConfig();
	}

	/**
	 * Posts the odometer sync routine and returns true only when the post did not throw.
	 */
	private boolean syncOdometerInternal() {

		IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
		if (devConn == null || !devConn.isDeviceConnected())
			return false;

		// request odometer sync
		try {
			Trace.d(TAG, "request gps odometer sync with ebs");
			String postString =
					"<d>" +
					"<l f=\"Routine\">" +
					"<s f=\"Function\">rtn_Command-SyncEBSMileage</s>" +
					"<s f=\"Comp\">TRDATA</s>" +
					"<l f=\"ParamsIn\"></l>" +
					"<l f=\"ParamsOut\"></l>" +
					"</l>" +
					"</d>";
			devConn.devicePost("/routine", "application/xml", postString.getBytes(StandardCharsets.ISO_8859_1));
			return true;
		} catch (Exception e) {
			Trace.e(TAG, "Unable to sync gps odometer and ebs mileage", e);
		}
		return false;
	}

	/**
	 * Sets the flag. The timer posts the advertising routine on its next connected tick.
	 */
	public synchronized void startBleAdv() {
		mStartBleAdv = true;
	}

	private synchronized boolean startBleAdvInternal() {

		IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
		if (devConn == null || !devConn.isDeviceConnected())
			return false;

		// request start of BLE advertising
		try {
			String postString =
					"<d>" +
					"<l f=\"Routine\">" +
					"<s f=\"Function\">rtn_Command-StartAdv</s>" +
					"<s f=\"Comp\">BLEDEV</s>" +
					"<l f=\"ParamsIn\"></l>" +
					"<l f=\"ParamsOut\"></l>" +
					"</l>" +
					"</d>";
			// Unlike the other routine posts, this one passes the secure flag.
			devConn.devicePost("/routine", true, "application/xml", postString.getBytes(StandardCharsets.ISO_8859_1));
			return true;
		} catch (Exception e) {
			Trace.e(TAG, "Unable to request reboot", e);
		}
		return false;
	}

	/**
	 * A failed reboot post is only logged. With a connection present, the next config read is
	 * pushed back either way.
	 */
	private void restartAppOrRebootObu(IDevConnection devConn_ini) {

		if (devConn_ini != null) {
			try {
				String postString =
						"<d>" +
						"<l f=\"Routine\">" +
						"<s f=\"Function\">rtn_Command-Reboot</s>" +
						"<s f=\"Comp\">PWRM</s>" +
						"<l f=\"ParamsIn\"></l>" +
						"<l f=\"ParamsOut\"></l>" +
						"</l>" +
						"</d>";
				devConn_ini.devicePost("/routine", "application/xml", postString.getBytes(StandardCharsets.ISO_8859_1));
			} catch (Exception e) {
				Trace.e(TAG, "restartAppOrRebootObu:Unable to request reboot", e);
			}

			// delay next config read
			iSyncCounterConfig = OBU_SYNC_CONFIG_DELAY_AFTER_WRITE;

		} else {
			Trace.d(TAG, "restartAppOrRebootObu->failed due to missing dev connection ");
		}

	}

	private void performEbpmsReset(IDevConnection connection) {
	}

	/**
	 * Returned in timer ticks. onTimerHandler compares the config counter with this value and also
	 * resets the counter to it while disconnected.
	 */
	@Override
	public int getConfigSyncInterval() {
		return OBU_SYNC_CONFIG_INTERVAL;
	}

	@Override
	public String getLogfilePrefix() {
		return "GWPro_Log_";
	}

	@Override
	public int getSignalDelayFast() {
		return OBU_SYNC_SIGNALS_INTERVAL_FAST;
	}

	@Override
	public int getSignalDelayMedium() {
		return OBU_SYNC_SIGNALS_INTERVAL_MEDIUM;
	}

	@Override
	public int getSignalDelaySlow() {
		return OBU_SYNC_SIGNALS_INTERVAL_SLOW;
	}
}
