/*
 * Manages one GW Basic on-board unit from a periodic timer: each tick with a connection and host
 * name runs a pending multi-block config write, otherwise a pending diagnostic report write,
 * otherwise the scheduled reads of config sections and signals. Calls such as saveAndReboot,
 * generateAndSaveReport, writeBleMode and the reboot requests only set request fields and
 * counters, and onTimerHandler later posts the XML to the device through the DevConn component.
 * Reads replace the shared mParams and mSignals objects and feed mConfig and mDiagnostics, and a
 * successful config read forces a signals read on the same tick so both are merged together. A
 * host name change is checked first on each tick, and it rebinds config and diagnostics and blanks
 * cached data before any read or write runs.
 */
package com.solmetor.app.proxy.maintenance.obuhandler;

import android.content.Context;
import android.util.Log;

import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.connection.IDevConnection;
import com.solmetor.app.proxy.maintenance.connection.Response;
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
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InstallConfig;
import eu.ralvara.common.model.gwproconfig.ObuAccess;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;

public class ObuHandlerGWBasic extends ObuHandlerBase {

    private static final String TAG = "ObuHandlerGWBasic";
    /**
     * Counters are measured in calls of onTimerHandler. A pending write fires once its counter
     * reaches 15, so setting a counter straight to this value makes the write happen on the next
     * eligible tick.
     */
    private static final int OBU_ATTEMPT_WRITE_INTERVAL = 15;
    /**
     * Reaching this count triggers readConfigFromDevice. The two delays below preset the counter
     * so the next read comes 10 ticks after a finished write or 5 ticks after a queued report,
     * instead of a full 60.
     */
    private static final int OBU_SYNC_CONFIG_INTERVAL = 60;
    private static final int OBU_SYNC_CONFIG_DELAY_AFTER_WRITE = 50;
    private static final int OBU_SYNC_CONFIG_DELAY_AFTER_REPORT = 55;
    /**
     * The disconnected branch of onTimerHandler presets the signals counter to the slow value, so
     * a signals read is due as soon as the unit connects.
     */
    private static final int OBU_SYNC_SIGNALS_INTERVAL_FAST = 1;
    private static final int OBU_SYNC_SIGNALS_INTERVAL_MEDIUM = 10;
    private static final int OBU_SYNC_SIGNALS_INTERVAL_SLOW = 30;
    /**
     * Any negative write counter means nothing is pending, and onTimerHandler only advances
     * iSyncCounterWrite while it is zero or above.
     */
    private static final int OBU_WRITE_COUNTER_DISABLED = -1;

    /**
     * Pending BLE scan mode request built by writeBleMode. It is cleared only after
     * writeBleScanModeToDevice succeeds, so a failed attempt keeps it queued.
     */
    private FvDataList mBleScanModeWriteReq = null;
    private int iSyncCounterBleScanModeWrite = OBU_ATTEMPT_WRITE_INTERVAL;
    /**
     * Pending diagnostic report request from generateAndSaveReport. The timer posts it only while
     * no config write is pending.
     */
    private FvDataList mReportWriteReq = null;
    private int iSyncCounterReportWrite = OBU_ATTEMPT_WRITE_INTERVAL;
    /**
     * Set in part 1 when a manual roaming value is returned by the helper. Once all blocks are
     * written it makes writeConfigToDevice request a hard reboot and set WAIT_REBOOT instead of
     * DATA_SAVED.
     */
    private boolean bManualRoamingFixRequiresReboot = false;
    /**
     * Write plan held as tri-state flags: null means not yet planned, TRUE means the block still
     * has to be posted, FALSE means posted or not needed. They are only ever assigned
     * Boolean.TRUE, Boolean.FALSE or null, which is why identity comparison with Boolean.TRUE is
     * enough. Blocks go out in the order app mode, part 1, part 2, part 2b, one block per call.
     */
    private Boolean bMustWriteConfigAppMode = null;
    private Boolean bMustWriteConfigPart1 = null;
    private Boolean bMustWriteConfigPart2 = null;
    private Boolean bMustWriteConfigPart2b = null;
    /**
     * Cleared when part 1 already added the default track interval, so part 2 does not add it a
     * second time.
     */
    private boolean bMustCheck4TrackIntervalAtPart2 = true;

    ObuHandlerGWBasic(Context context, Component oldComp) {
        super(context, oldComp);
    }

    @Override
    public OBU.OBUType getType() {
        return OBU.OBUType.GW_BASIC;
    }

    @Override
    public int getConfigSyncInterval() {
        return OBU_SYNC_CONFIG_INTERVAL;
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

    @Override
    public String getLogfilePrefix() {
        return "GWBasic_Log_";
    }

    @Override
    public synchronized void initObuHandler() {
        super.initObuHandler();
        // Starts from an empty plan, so the first writeConfigToDevice call after init replans from
        // the application mode.
        resetConfigWriteStates();
    }

    /**
     * Only TRUE counts as pending; null (unplanned) and FALSE both mean no further block, and then
     * the timer disables the write counter.
     */
    private boolean moreConfigWritesRequired() {
        return bMustWriteConfigAppMode == Boolean.TRUE || bMustWriteConfigPart1 == Boolean.TRUE || bMustWriteConfigPart2 == Boolean.TRUE || bMustWriteConfigPart2b == Boolean.TRUE;
    }

    /**
     * Called before each fresh save and after the last block of a write, so a plan never carries
     * over from one save to the next.
     */
    private void resetConfigWriteStates() {
        bManualRoamingFixRequiresReboot = false;
        bMustWriteConfigAppMode = null;
        bMustWriteConfigPart1 = null;
        bMustWriteConfigPart2 = null;
        bMustWriteConfigPart2b = null;
        bMustCheck4TrackIntervalAtPart2 = true;
    }

    /**
     * Called once per tick. While connected with a host name, exactly one of three branches runs,
     * in this priority: config write, report write, or periodic reads. BLE scan mode writes and
     * the reboot and reset requests are handled afterwards on the same tick, whichever branch ran.
     */
    @Override
    public void onTimerHandler(IDevConnection devConn) {
        if (devConn != null && devConn.isDeviceConnected() && hasHostName()) {
            // Runs before any read or write so a newly connected or swapped unit has its config
            // and diagnostics rebound and its cached signals and params blanked first.
            checkHostName();

            // Example after saveAndReboot sets the counter to 15: this tick raises it to 16 and
            // the write runs; if another block is still planned the counter restarts at 0, so the
            // next block goes out 15 ticks later.
            if (iSyncCounterWrite >= 0) {
                ++iSyncCounterWrite;
                if (iSyncCounterWrite >= OBU_ATTEMPT_WRITE_INTERVAL) {
                    if (writeConfigToDevice()) {
                        if (!moreConfigWritesRequired()) {
                            iSyncCounterWrite = OBU_WRITE_COUNTER_DISABLED;
                        } else {
                            //we need at least one more update cycle
                            iSyncCounterWrite = 0;
                        }
                    } else {
                        // A failed write keeps its plan flags unchanged, so the same block is
                        // attempted again after another 15 ticks.
                        iSyncCounterWrite = 0;
                    }
                }
            }
            else if (mReportWriteReq != null)
            {
                // generateAndSaveReport presets this counter to 15, so the first tick here posts
                // at once. A failed post leaves the counter at the threshold, so it is attempted
                // again on each following tick.
                if (iSyncCounterReportWrite >= OBU_ATTEMPT_WRITE_INTERVAL) {
                    if (writeDiagReportParamsToDevice()) {
                        mReportWriteReq = null;
                        iSyncCounterReportWrite = OBU_WRITE_COUNTER_DISABLED;
                    }
                } else {
                    ++iSyncCounterReportWrite;
                }
            }
            else {
                // Reads only run when no config or report write is queued, so device config is
                // never read back in the middle of a multi-block write.
                ++iSyncCounterConfig;
                if (iSyncCounterConfig >= getConfigSyncInterval()) {
                    // The counter is reset only on success; after a failed read it stays at or
                    // above 60 and the read is retried on the next tick.
                    if (readConfigFromDevice()) {
                        iSyncCounterConfig = 0;
                    }
                }
                ++iSyncCounterSignals;
                // configUpdateRequested is raised by a successful config read, which forces this
                // signals read on the same tick so the new parameters are merged with fresh
                // signals.
                if (iSyncCounterSignals >= iSyncDelaySignals || configUpdateRequested) {
                    if (readSignalsFromDevice()) {
                        iSyncCounterSignals = 0;
                    }
                }
            }

            if (mBleScanModeWriteReq != null) {
                // While config changes cannot be written the request stays queued and its counter
                // does not advance.
                if (mConfig.canWriteConfigChange()) {
                    Trace.d(TAG, "mBleScanModeWriteReq != null  iSyncCounterBleScanModeWrite:" + iSyncCounterBleScanModeWrite);
                    if (iSyncCounterBleScanModeWrite >= OBU_ATTEMPT_WRITE_INTERVAL) {
                        // On failure the counter restarts at 0, giving a 15-tick pause before the
                        // next attempt. writeBleMode presets it to 15, so the first attempt is
                        // immediate.
                        if (writeBleScanModeToDevice()) {
                            mBleScanModeWriteReq = null;
                            iSyncCounterBleScanModeWrite = OBU_WRITE_COUNTER_DISABLED;
                        } else
                            iSyncCounterBleScanModeWrite = 0;
                    } else {
                        ++iSyncCounterBleScanModeWrite;
                    }
                }
            }

            // mRebootOBU and mRebootGPS are cleared only after a post that did not throw, so a
            // failed request repeats on the next connected tick.
            if (mRebootOBU)
                performReboot(devConn);

            if(mRebootGPS)
                performRebootGPS(devConn);

            if(mEbpmsLightResetRequested)
                performEbpmsReset(devConn);
        } else {
            //if we are not connected, we reset our counters to slow cycle
            //so data gets initially read when we connect
            iSyncCounterConfig = getConfigSyncInterval();
            // With 60 and 30 preset, the first connected tick raises them to 61 and 31, making
            // both reads due at once.
            iSyncCounterSignals = getSignalDelaySlow();
        }
    }

    /**
     * Returns false without side effects when the host name is unchanged and neither the unit type
     * changed nor this is the first connection. Otherwise it rebinds config and diagnostics to the
     * new name, clears cached values, consumes both one-shot flags and calls refreshData.
     */
    synchronized private boolean checkHostName() {
        if (!hasHostName())
            return false;

        Trace.d(TAG, "checkHostName mCurHostName:" + mCurHostName + " mLastHostName: " + mLastHostName + " m_bObuTypeChanged:" + m_bObuTypeChanged + " m_bFirstConn:" + m_bFirstConn);
        // An empty last host name always counts as a change, so the first known name is always
        // processed.
        if (!StringUtils.isEmpty(mLastHostName) && mLastHostName.equals(mCurHostName) && !m_bObuTypeChanged && !m_bFirstConn) {
            return false;
        }

        mLastHostName = mCurHostName;

        mConfig.setHostName(mCurHostName, m_bObuTypeChanged, m_bFirstConn);
        mDiagnostics.setHostName(mCurHostName,m_bObuTypeChanged,m_bFirstConn);
        //current signals will still have old hostname. Thus we blank them here immediately
        mSignals.init();
        mParams.init();
        // On a detected unit change any queued config write is dropped and both config value sets
        // are emptied before confirming, so values read from or entered for the previous unit are
        // not written to the new one.
        if (mConfig.isObuChangeDetected()) {
            iSyncCounterWrite = OBU_WRITE_COUNTER_DISABLED;
            mConfig.getObuConfigValues().clearValues(null, null);
            mConfig.getUserInputConfigValues().clearValues(null, null);
            //send message change was confirmed
            mConfig.confirmHostName(mCurHostName);
        }
        if (mDiagnostics.isObuChangeDetected()) {
            mDiagnostics.getDiagReportValues().clearValues(null);
            //send message change was confirmed
            mDiagnostics.confirmHostName(mCurHostName);

            //delete existing images
            deleteExistingDiagnosePictureFiles();
        }
        if (m_bObuTypeChanged) m_bObuTypeChanged = false;
        if (m_bFirstConn) m_bFirstConn = false;
        // refreshData runs after the flags are cleared, so a second call with the same host name
        // returns at the early exit.
        refreshData(null);
        return true;
    }

    /**
     * Only sets the flag; performReboot posts on the next connected tick, and the WAIT_REBOOT
     * state is set only once that post returns without an exception.
     */
    @Override
    public GWProDiagnostics rebootOBU() {
        mRebootOBU = true;
        return getCurrentDiagnostics();
    }

    /**
     * Same deferred pattern as rebootOBU, posting the GNSS cold start routine on the next
     * connected tick.
     */
    @Override
    public GWProDiagnostics rebootGPS() {
        mRebootGPS = true;
        return getCurrentDiagnostics();
    }

    private void performReboot(IDevConnection devConn) {
        if (devConn != null) {
            try {
                // The flag and the WAIT_REBOOT state change only after devicePost returns; an
                // exception leaves mRebootOBU set for another try.
                devConn.devicePost("/routine/Reboot", "application/xml", null);
                mDiagnostics.updateState(GWProDiagnostics.State.WAIT_REBOOT);
                mRebootOBU = false;
            } catch (Exception e) {
                Trace.e(TAG, "Unable to request reboot", e);
            }
        }
    }

    private void performRebootGPS(IDevConnection devConn){
        if (devConn != null){
            try{
                devConn.devicePost("/routine/GNSSColdstart", "application/xml", null);
                mRebootGPS = false;
            } catch (Exception e){
                Trace.e(TAG, "Unable to request gps reboot", e);
            }
        }
    }

    /**
     * Reports success or failure through notifyResultResetEbpmsLight, decided only by whether
     * devicePost threw.
     */
    private void performEbpmsReset(IDevConnection devConn){
        if (devConn != null){
            try{
                devConn.devicePost("/routine/ResetEBPMSMem", "application/xml", null);
                notifyResultResetEbpmsLight(true);
            } catch (Exception e){
                notifyResultResetEbpmsLight(false);
                Trace.e(TAG, "Unable to request ebpsm reset", e);
            }
        }
    }


    /**
     * Fetches three config sections with separate GET requests and builds one GWProParams from
     * them. Any exception, including a section missing in getItemOrThrow, aborts the whole read
     * and returns false, leaving mParams as it was. Nothing is read while mParams is null.
     */
    synchronized private boolean readConfigFromDevice() {
        boolean res = false;
        FvDataList fvListResultCPARAMS = null;
        FvDataList fvListResultCPROVCONN = null;
        FvDataList fvListResultCPROVPERM = null;
        GWProParams newGWProParams = null;

        if (mParams != null) {
            IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
            if (devConn != null && devConn.isDeviceConnected()) {
                try {
                    Response resp = devConn.deviceGet("/config/ConfigDB/CPARAMS", false, null);

                    // CPARAMS
                    String response = new String(resp.data, StandardCharsets.ISO_8859_1);
                    // Response bytes are decoded as ISO-8859-1, which maps each byte to one char,
                    // before the XML is parsed; the writes encode with the same charset.
                    FvDataList fvListResultAll = (FvDataList) FvDataXmlStreamer.unstreamLight(new StringReader(response));

                    if (fvListResultAll != null) fvListResultCPARAMS = fvListResultAll.getItemOrThrow("CPARAMS", FvDataList.class);

                    // CPROVCONN
                    resp = devConn.deviceGet("/config/ConfigDB/CPROVCONN", false, null);
                    response = new String(resp.data, StandardCharsets.ISO_8859_1);
                    fvListResultAll = (FvDataList) FvDataXmlStreamer.unstreamLight(new StringReader(response));

                    fvListResultCPROVCONN = fvListResultAll.getItemOrThrow("CPROVCONN", FvDataList.class);

                    // CPROVPERM
                    resp = devConn.deviceGet("/config/ConfigDB/CPROVPERM", false, null);
                    response = new String(resp.data, StandardCharsets.ISO_8859_1);
                    fvListResultAll = (FvDataList) FvDataXmlStreamer.unstreamLight(new StringReader(response));

                    fvListResultCPROVPERM = fvListResultAll.getItemOrThrow("CPROVPERM", FvDataList.class);

                    if (fvListResultCPARAMS != null || fvListResultCPROVCONN != null || fvListResultCPROVPERM != null ) {
                        newGWProParams = GWProParamsHelper.readConfigFromDeviceInternal(fvListResultCPARAMS, fvListResultCPROVCONN, fvListResultCPROVPERM, null);

                        if (newGWProParams != null) {
                            logSignalsAndOrParams(null, newGWProParams);
                            // Replacing mParams and raising configUpdateRequested makes the
                            // signals read on this same tick call updateOBUConfig with the new
                            // parameters.
                            mParams = newGWProParams;
                            mParams.setDataFailure(false);
                            configUpdateRequested = true;
                            if (mAppEventSender != null)
                                mAppEventSender.sendPublicAppEventMessage("GWProSignals", "Params", "Update_IND", null);
                            res = true;
                        } else Log.d(TAG, "newGWProParams == null");
                    }

                } catch (Exception e) {
                    Trace.e(TAG, "Unable to get box config CPARAMS", e);
                }
            }
        }
        return res;
    }

    /**
     * Polls four fixed signal groups plus a temperature recorder group whose list depends on
     * mConfig, then merges them into a fresh GWProSignals. Returns false and leaves mSignals
     * untouched when the component is missing or all four fixed groups yield null; the temperature
     * group alone is not enough.
     */
    synchronized private boolean readSignalsFromDevice() {
        Log.d("Comp", "readSignalsFromDevice");

        boolean res = false;
        IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
        if (devConn != null && devConn.isDeviceConnected()) {
            IFleetDevSignals concSignals = (IFleetDevSignals) Runtime.getComponent("Signals");
            if (concSignals != null) {
                FvDataList fvListsignals_p1 = GWProSignalsHelper.buildBoxSignalList_gwbasic_p1();
                FvDataList fvListResult_p1 = null;
                if( fvListsignals_p1 != null ) {
                    fvListResult_p1 = concSignals.getSignalList(fvListsignals_p1);
                }
                FvDataList fvListsignals_p2 = GWProSignalsHelper.buildBoxSignalList_gwbasic_p2();
                FvDataList fvListResult_p2 = null;
                if( fvListsignals_p2 != null ) {
                    fvListResult_p2 = concSignals.getSignalList(fvListsignals_p2);
                }
                FvDataList fvListsignals_p3 = GWProSignalsHelper.buildBoxSignalList_gwbasic_p3();
                FvDataList fvListResult_p3 = null;
                if(fvListsignals_p3 != null) {
                    fvListResult_p3 = concSignals.getSignalList(fvListsignals_p3);
                }
                FvDataList fvListsignals_p4 = GWProSignalsHelper.buildBoxSignalList_gwbasic_p4();
                FvDataList fvListResult_p4 = null;
                if( fvListsignals_p4 != null ) {
                    fvListResult_p4 = concSignals.getSignalList(fvListsignals_p4);
                }

                FvDataList fvListSignalsTemperatureRecorder = GWProSignalsHelper.buildBoxSignalList_gwbasic_temprec(mConfig);
                FvDataList fvListResultTemperatureRecorder = null;
                if (fvListSignalsTemperatureRecorder != null) {
                    fvListResultTemperatureRecorder = concSignals.getSignalList(fvListSignalsTemperatureRecorder);
                }

                if (fvListResult_p1 != null || fvListResult_p2 != null || fvListResult_p3 != null || fvListResult_p4 != null) {
                    GWProSignals newGWProSignals = GWProSignalsHelper.readSignalsFromDeviceInternal_gwbasic(fvListResult_p1, fvListResult_p2, fvListResult_p3, fvListResult_p4, fvListResultTemperatureRecorder);

                    if (newGWProSignals != null) {
                        // Phone GPS values are merged in before the signals are logged, stored and
                        // published.
                        updateDroidGpsSignals(newGWProSignals, mContext);
                        logSignalsAndOrParams(newGWProSignals, null);
                        mSignals = newGWProSignals;
                        mSignals.setDataFailure(false);
                        mSignals.setTimestamp(new Date());

                        // After a config read the full config and diagnostics are rebuilt once and
                        // the request flag is consumed; otherwise only the parts that asked for
                        // signal updates are refreshed.
                        if (configUpdateRequested) {
                            updateOBUConfig();
                            configUpdateRequested = false;
                            //so that SW config information is updated
                            updateDiagnostics(true);
                            runCategoriesEnabledChecks();
                        } else {
                            if (mConfig.requiresSignalUpdates())
                                updateOBUConfigSignals();
                            if (mDiagnostics.isListening4Signals())
                                updateDiagnostics(false);
                        }

                        // Runs on every successful signals read, so a qualifying unit is flagged
                        // for the roaming fix as soon as its signals and params are known.
                        runRoamingFixCheck();

                        if (mAppEventSender != null)
                            mAppEventSender.sendPublicAppEventMessage("GWProSignals", "Signals", "Update_IND", null);
                        res = true;
                    } else Log.d("Comp", "newGWProSignals == null");
                } else Log.d("Comp", "fvListResult is null!");
            }
        }
        return res;
    }

    /**
     * Marks the user config for manual roaming only when all of these hold: both install configs
     * exist, params and signals have no data failure, neither config already has manual roaming
     * set to 1, the software version signal is valid and equals one of the two listed versions,
     * and the operator signal contains "+COPS: 1". Any exception yields false.
     */
    private boolean runRoamingFixCheck() {
        //check for manual roaming fix
        try {
            if (mConfig != null) {
                InstallConfig obuInstallConfig = null;
                InstallConfig userInputInstallConfig = null;

                if (mConfig.getObuConfigValues() != null)
                    obuInstallConfig = mConfig.getObuConfigValues().installConfig;
                if (mConfig.getUserInputConfigValues() != null)
                    userInputInstallConfig = mConfig.getUserInputConfigValues().installConfig;

                if (obuInstallConfig == null || userInputInstallConfig == null)
                    return false;

                // getDataFailure must be exactly FALSE; null, meaning not yet known, is treated
                // like a failure.
                if (mParams == null || mParams.getDataFailure() != Boolean.FALSE)
                    return false;

                if (mSignals == null || mSignals.getDataFailure() != Boolean.FALSE)
                    return false;

                if ((obuInstallConfig.getManualRoamingEnabled() != null && obuInstallConfig.getManualRoamingEnabled() == 1L) || (userInputInstallConfig.getManualRoamingEnabled() != null && userInputInstallConfig.getManualRoamingEnabled() == 1L))
                    return false;

                OBUSignal signal_SWVersion = mSignals.getSignal("int_SWVersion", null);
                OBUSignal signal_Operator = mSignals.getSignal("wwan_Operator", null);

                boolean bSWVersionMatch = false;
                boolean bOperatorMatch = false;

                // check for SW version 0.5.35 or 0.5.36
                if (signal_SWVersion != null && signal_SWVersion.getState() == OBUSignal.signalState.VALID && signal_SWVersion.getValue() != null && signal_SWVersion.getValue().length() > 0) {
                    if ("0.5.35".equals(signal_SWVersion.getValue()) || ("0.5.36".equals(signal_SWVersion.getValue())))
                        bSWVersionMatch = true;
                }

                // check for automatic roaming set in cellular module
                if (bSWVersionMatch && signal_Operator != null && signal_Operator.getState() == OBUSignal.signalState.VALID && signal_Operator.getValue() != null && signal_Operator.getValue().length() > 0) {
                    if (signal_Operator.getValue().contains("+COPS: 1"))
                        bOperatorMatch = true;
                }

                //if both checks matched and the user has not turned manual roaming, we REQUIRE to switch manual roaming on.
                if (bSWVersionMatch && bOperatorMatch) {
                    // The change only takes effect once the config is saved through saveAndReboot,
                    // which writes it like any other user change.
                    userInputInstallConfig.setManualRoamingEnabled(1L);
                    mConfig.updateState(GWProConfig.State.CONFIG_CHANGED);
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Posts at most one block per call and returns true whenever the call did not throw, even when
     * a block had no parameters and nothing was posted. The timer calls it again while
     * moreConfigWritesRequired is true; the final call sets the config state, possibly requests a
     * hard reboot, clears the plan and schedules a config read.
     */
    synchronized private boolean writeConfigToDevice() {
        boolean res = false;
        String lastConfig2Write = null;

        if (mConfig != null) {
            IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
            if (devConn != null && devConn.isDeviceConnected()) {
                int numParamsLastConfig = 0;
                try {
                    Long appMode2Write = null;
                    // A null app-mode flag means no plan exists yet, as after saveAndReboot or
                    // initObuHandler, so the plan is built here. When no app mode write is needed
                    // the same call falls through to part 1.
                    if (bMustWriteConfigAppMode == null) {
                        //all in one, but just the application-mode
                        appMode2Write = getAppMode2Write(mConfig.getObuConfigValues().installConfig.getApplicationMode(), mConfig.getUserInputConfigValues().installConfig.getApplicationMode() );
                        bMustWriteConfigAppMode = appMode2Write != null ? Boolean.TRUE : Boolean.FALSE;
                        bMustWriteConfigPart1 = Boolean.TRUE;
                        bMustWriteConfigPart2 = null;
                        bMustWriteConfigPart2b = null;
                        bManualRoamingFixRequiresReboot = false;
                        bMustCheck4TrackIntervalAtPart2 = true;
                    }

                    long time = (new Date()).getTime();
                    String appKey = getActivationKey();
                    FvDataList fvListConfigRequest = null;

                    // Example: with a time of 12345 ms the metadata reads
                    // APPKEY:<key>,TYPE=CONFIG,TIME:12,V:51, followed by the phone and unit
                    // position strings; TIME is in whole seconds.
                    String metaData = "APPKEY:" + appKey + ",TYPE=CONFIG,TIME:" + Long.toString(time / 1000) + ",V:" + Integer.toString(51) + "," + getLatLonString4Meta() + "," + getObuLatLonString4Meta();

                    if (bMustWriteConfigAppMode == Boolean.TRUE) {
                        // appMode2Write is only set during the planning call, so on a later tick
                        // it is recomputed from the current config values.
                        if (appMode2Write == null)
                            appMode2Write = getAppMode2Write(mConfig.getObuConfigValues().installConfig.getApplicationMode(), mConfig.getUserInputConfigValues().installConfig.getApplicationMode() );
                        fvListConfigRequest = GWProOBUConfigHelper.buildAppModeConfig(metaData, appMode2Write);
                        numParamsLastConfig = GWProOBUConfigHelper.getNumParamsInConfigReq(fvListConfigRequest);
                        if (numParamsLastConfig > 0) {
                            String configXml = FvDataXmlStreamer.streamLight(fvListConfigRequest);
                            // Only the XML from the first <d> element onward is posted, dropping
                            // whatever the streamer emits before it.
                            lastConfig2Write = configXml.substring(configXml.indexOf("<d>"));
                            devConn.devicePost("/config/ConfigDB", false, "application/xml", lastConfig2Write.getBytes(StandardCharsets.ISO_8859_1));
                            // The flag is cleared only after devicePost returns, so a throwing
                            // post leaves it TRUE and the timer retries the same block.
                            bMustWriteConfigAppMode = Boolean.FALSE;
                        }
                    } else if (bMustWriteConfigPart1 == Boolean.TRUE) {
                        fvListConfigRequest = GWProOBUConfigHelper.buildConfigList2Write(mConfig, false, 1, time);
                        fvListConfigRequest = GWProOBUConfigHelper.buildConfigList2WriteTempRecorder(mConfig, false, fvListConfigRequest);
                        Long manualRoamingEnabled2Set = GWProOBUConfigHelper.getManualRoamingFixValue2Set(mConfig);
                        //we use manualRoamingEnabled2Set directly to check for reboot
                        this.bManualRoamingFixRequiresReboot = manualRoamingEnabled2Set != null;
                        fvListConfigRequest = GWProOBUConfigHelper.addManualRoamingFix2ConfigReq(fvListConfigRequest, mConfig, manualRoamingEnabled2Set);
                        //do not write default intervals when no other parameters are selected for overwriting
                        if (GWProOBUConfigHelper.getNumParamsInConfigReq(fvListConfigRequest) > 0) {
                            fvListConfigRequest = GWProOBUConfigHelper.addDefaultTrackInterval2ConfigReq(fvListConfigRequest,mConfig);
                            bMustCheck4TrackIntervalAtPart2 = false;
                        }
                        numParamsLastConfig = GWProOBUConfigHelper.getNumParamsInConfigReq(fvListConfigRequest);
                        if (numParamsLastConfig > 0) {
                            // Application mode and metadata are attached only when the request has
                            // parameters, so an empty part 1 posts nothing and is just marked
                            // done.
                            fvListConfigRequest = GWProOBUConfigHelper.addAppModeAndMetaData2ConfigReq(fvListConfigRequest, metaData, null);
                            String configXml = FvDataXmlStreamer.streamLight(fvListConfigRequest);
                            lastConfig2Write = configXml.substring(configXml.indexOf("<d>"));
                            devConn.devicePost("/config/ConfigDB", false, "application/xml", lastConfig2Write.getBytes(StandardCharsets.ISO_8859_1), 30000);
                            bMustWriteConfigPart1 = Boolean.FALSE;
                        } else {
                            bMustWriteConfigPart1 = Boolean.FALSE;
                        }

                        //check if we have more parts to update
                        fvListConfigRequest = GWProOBUConfigHelper.buildConfigList2Write(mConfig, false, 2, time);
                        // Part 2 is planned from a trial build: 40 counted parameters set part 2
                        // and part 2b to TRUE, 20 set only part 2, and 0 set neither. This list is
                        // discarded; part 2 rebuilds it on its own tick.
                        if (GWProOBUConfigHelper.getNumParamsInConfigReq(fvListConfigRequest) > 0) {
                            bMustWriteConfigPart2 = Boolean.TRUE;
                            if (GWProOBUConfigHelper.getNumParamsInConfigReq(fvListConfigRequest) > 32) {
                                bMustWriteConfigPart2b = Boolean.TRUE;
                            } else {
                                bMustWriteConfigPart2b = Boolean.FALSE;
                            }
                        } else {
                            bMustWriteConfigPart2 = Boolean.FALSE;
                            bMustWriteConfigPart2b = Boolean.FALSE;
                        }
                    } else if (bMustWriteConfigPart2 == Boolean.TRUE) {
                        fvListConfigRequest = GWProOBUConfigHelper.buildConfigList2Write(mConfig, false, 2, time);
                        //do not write default intervals when no other parameters are selected for overwriting
                        if (GWProOBUConfigHelper.getNumParamsInConfigReq(fvListConfigRequest) > 0) {
                            if (bMustCheck4TrackIntervalAtPart2)
                                fvListConfigRequest = GWProOBUConfigHelper.addDefaultTrackInterval2ConfigReq(fvListConfigRequest,mConfig);

                            // With part 2b pending, only the first 32 CPARAMS items are copied
                            // into a new ConfigDB list, and part 2b later posts the items from
                            // index 32 on. Example with 40 items: 32 go out now and 8 in the next
                            // block.
                            if (bMustWriteConfigPart2b == Boolean.TRUE) {
                                //now split into 2 continuous blocks
                                FvDataList fvListConfigNew = new FvDataList("ConfigDB");
                                FvDataList fvListConfigNewCparams = (FvDataList) fvListConfigNew.insertAndReturnItem(new FvDataList("CPARAMS"));
                                if (fvListConfigRequest != null) {
                                    FvDataList fvListConfigRequestCparams = (FvDataList) fvListConfigRequest.getItem("CPARAMS");
                                    int iwritenewidx = 0;
                                    for (int ir = 0; ir < fvListConfigRequestCparams.getNumItems() && iwritenewidx < 32; ir++) {
                                        fvListConfigNewCparams.insertItem(fvListConfigRequestCparams.getItemAt(ir));
                                        iwritenewidx++;
                                    }
                                    fvListConfigRequest = fvListConfigNew;
                                }
                            }
                            fvListConfigRequest = GWProOBUConfigHelper.addAppModeAndMetaData2ConfigReq(fvListConfigRequest, metaData, null);
                            numParamsLastConfig = GWProOBUConfigHelper.getNumParamsInConfigReq(fvListConfigRequest);
                            String configXml = FvDataXmlStreamer.streamLight(fvListConfigRequest);
                            lastConfig2Write = configXml.substring(configXml.indexOf("<d>"));

                            devConn.devicePost("/config/ConfigDB", false, "application/xml", lastConfig2Write.getBytes(StandardCharsets.ISO_8859_1), 30000);
                            bMustWriteConfigPart2 = Boolean.FALSE;
                        } else {
                            bMustWriteConfigPart2 = Boolean.FALSE;
                        }
                    } else if (bMustWriteConfigPart2b == Boolean.TRUE) {
                        // The list is rebuilt from mConfig rather than kept from part 2, so the
                        // split relies on the build producing the same item order on both ticks.
                        fvListConfigRequest = GWProOBUConfigHelper.buildConfigList2Write(mConfig, false, 2, time);
                        if (GWProOBUConfigHelper.getNumParamsInConfigReq(fvListConfigRequest) > 0) {
                            //now split into 2 continuous blocks
                            FvDataList fvListConfigNew = new FvDataList("ConfigDB");
                            FvDataList fvListConfigNewCparams = (FvDataList) fvListConfigNew.insertAndReturnItem(new FvDataList("CPARAMS"));
                            FvDataList fvListConfigRequestCparams = (FvDataList) fvListConfigRequest.getItem("CPARAMS");
                            for (int ir = 32; ir < fvListConfigRequestCparams.getNumItems(); ir++) {
                                fvListConfigNewCparams.insertItem(fvListConfigRequestCparams.getItemAt(ir));
                            }
                            fvListConfigNew = GWProOBUConfigHelper.addAppModeAndMetaData2ConfigReq(fvListConfigNew, metaData, null);
                            numParamsLastConfig = GWProOBUConfigHelper.getNumParamsInConfigReq(fvListConfigNew);
                            String configXml = FvDataXmlStreamer.streamLight(fvListConfigNew);
                            lastConfig2Write = configXml.substring(configXml.indexOf("<d>"));

                            devConn.devicePost("/config/ConfigDB", false, "application/xml", lastConfig2Write.getBytes(StandardCharsets.ISO_8859_1), 30000);
                            bMustWriteConfigPart2b = Boolean.FALSE;
                        } else {
                            bMustWriteConfigPart2b = Boolean.FALSE;
                        }
                    }
                    // Reached whenever no exception was thrown, including calls where nothing was
                    // posted.
                    res = true;
                    // the written config contains the activation key, so only its length is logged
                    Trace.d(TAG, "numParamsLastConfig=" + numParamsLastConfig + " lastConfig2Write length=" + (lastConfig2Write != null ? lastConfig2Write.length() : 0));
                    // The config update event is sent only after the last planned block, not after
                    // each partial post.
                    if (mAppEventSender != null && !moreConfigWritesRequired())
                        mAppEventSender.sendPublicAppEventMessage("GWProSignals", "Config", "Update_IND", null);
                } catch (Exception e) {
                    Trace.e(TAG, "Unable to write config", e);
                    Trace.d(TAG, "numParamsLastConfig=" + numParamsLastConfig + " lastConfig2Write length=" + (lastConfig2Write != null ? lastConfig2Write.length() : 0));
                }

                if (res && !moreConfigWritesRequired()) {
                    // The hard reboot request is expected to lose its response, so its exception
                    // is only logged and WAIT_REBOOT is set regardless.
                    if (bManualRoamingFixRequiresReboot) {
                        try {
                            //reboot device hard with ManualRoamingEnable now
                            devConn.devicePost("/routine/RebootHard", "application/xml", null);
                        } catch (Exception e) {
                            Trace.e(TAG, "Unable to read a response for RebootHard => this is expected behaviour", e);
                        }
                        mConfig.updateState(GWProConfig.State.WAIT_REBOOT);
                    }
                    else
                        mConfig.updateState(GWProConfig.State.DATA_SAVED);

                    // With the plan cleared, the next saveAndReboot starts again from the
                    // application mode check.
                    resetConfigWriteStates();
                    if (mDiagnostics != null && mDiagnostics.getDiagReportValues() != null) mDiagnostics.getDiagReportValues().clearValues(null);

                    //schedule the next config sync shortly after the write
                    iSyncCounterConfig = OBU_SYNC_CONFIG_DELAY_AFTER_WRITE;
                }
            }
        }
        return res;
    }

    /**
     * Only queues the report; the timer posts it once no config write is pending. Nothing is
     * queued while a unit change is unconfirmed or a PIN is required, and an exception while
     * building the request is dropped, leaving the diagnostics state as it was.
     */
    @Override
    public GWProDiagnostics generateAndSaveReport() {
        if (mDiagnostics != null && !mDiagnostics.isObuChangeDetected() && mConfig != null && !mConfig.isObuPinRequired()) {
            try {
                FvDataList fvListConfigRequest = GWProOBUDiagHelper.buildConfigListDiagReport(mDiagnostics, getActivationKey(), getLatLonString4Meta());
                if (fvListConfigRequest != null) {
                    iSyncCounterReportWrite = OBU_ATTEMPT_WRITE_INTERVAL; //written asynchronously by the timer handler
                    mReportWriteReq = fvListConfigRequest;

                    //schedule the next config sync shortly after the report write
                    iSyncCounterConfig = OBU_SYNC_CONFIG_DELAY_AFTER_REPORT;

                    mDiagnostics.updateState(GWProDiagnostics.State.SAVE_REPORT);
                }
            } catch (Exception e) {
            }
        }
        return getCurrentDiagnostics();
    }

    /**
     * Returns true and sets REPORT_SAVED even when the request holds no report values for this
     * unit type, in which case nothing is posted; the timer then drops the request either way.
     */
    private boolean writeDiagReportParamsToDevice() {
        boolean res = false;
        if (mReportWriteReq != null) {
            IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
            if (devConn != null && devConn.isDeviceConnected()) {
                try {
                    FvDataList fvListConfigRequest = mReportWriteReq;
                    if (GWProOBUDiagHelper.getNumReportValuesInConfigReq(fvListConfigRequest, OBU.OBUType.GW_BASIC) > 0) {
                        String configXml = FvDataXmlStreamer.streamLight(fvListConfigRequest);
                        configXml = configXml.substring(configXml.indexOf("<d>"));

                        devConn.devicePost("/config/ConfigDB", false, "application/xml", configXml.getBytes(StandardCharsets.ISO_8859_1));
                    }
                    res = true;
                } catch (Exception e) {
                    Trace.e(TAG, "Unable to write report params", e);
                }
                if (res)
                    mDiagnostics.updateState(GWProDiagnostics.State.REPORT_SAVED);
            }
        }
        return res;
    }

    /**
     * Each call passes the slow 30-tick interval to setSignalDelay before returning
     * mConfig.getCopy(), or null when there is no config.
     */
    @Override
    public GWProConfig getCurrentConfig() {
        setSignalDelay(OBU_SYNC_SIGNALS_INTERVAL_SLOW, false);
        return mConfig != null ? mConfig.getCopy() : null;
    }

    /**
     * Starts a write only when the state is CONFIG_CHANGED, no unit change is pending and changes
     * can be written; otherwise it just returns the current config. The write itself runs from the
     * timer, beginning on the next connected tick.
     */
    @Override
    public GWProConfig saveAndReboot() {
        if (mConfig.getState() == GWProConfig.State.CONFIG_CHANGED && !mConfig.isObuChangeDetected() && mConfig.canWriteConfigChange()) {
            mConfig.updateState(GWProConfig.State.SAVE_DATA);
            resetConfigWriteStates();
            iSyncCounterWrite = OBU_ATTEMPT_WRITE_INTERVAL; //written asynchronously by the timer handler
        }
        return getCurrentConfig();
    }

    @Override
    public GWProDiagnostics directConfigChange(String category, String pin, String ui) {
        if (!StringUtils.isEmpty(category) && !StringUtils.isEmpty(pin) && mDiagnostics != null && mDiagnostics.canAcceptDiagChange() && mConfig != null && !mConfig.isObuPinRequired()) {
            return getCurrentDiagnostics();
        }
        return getCurrentDiagnostics();
    }

    /**
     * Refuses when the name is empty, the state is UNKNOWN or NOT_CONNECTED, or a unit change is
     * pending. The list is built with the boolean set to true, unlike the device writes, and saved
     * as XML for the GW_BASIC type.
     */
    @Override
    public boolean saveConfigAsTemplate(String templateName) {
        if (!StringUtils.isEmpty(templateName) && mConfig.getState() != GWProConfig.State.UNKNOWN && mConfig.getState() != GWProConfig.State.NOT_CONNECTED && !mConfig.isObuChangeDetected()) {
            FvDataList fvListConfigRequest = GWProOBUConfigHelper.buildConfigList2Write(mConfig, true, new Date().getTime());
            String configXml = FvDataXmlStreamer.streamLight(fvListConfigRequest);
            return GWProTemplateHelper.writeTemplate2File(OBU.OBUType.GW_BASIC, templateName, configXml);
        }
        return false;
    }

    /**
     * Reads CPARAMS from a .gwbasic_template file, converts it with the same helper used for
     * device reads and applies it to the user input values, where bLoadAll selects the full or the
     * partial setter. The state becomes CONFIG_CHANGED only when the result differs from the
     * unit's values. Returns false for an empty name or an exception, and true otherwise, even if
     * the file yields no list.
     */
    @Override
    public boolean loadAndApplyTemplate(String templateName, boolean bLoadAll) {
        if (!StringUtils.isEmpty(templateName)) {
            try {
                FvDataList oldProvConfigInfo = GWProTemplateHelper.readConfigListFromTemplateFile(templateName, ".gwbasic_template");
                if (oldProvConfigInfo != null) {
                    FvDataList fvListResultCPARAMS = oldProvConfigInfo.getItemOrThrow("CPARAMS", FvDataList.class);

                    if (fvListResultCPARAMS != null) {
                        // The CPARAMS list is passed both as the first and the last argument,
                        // where device reads pass null as the last one.
                        GWProParams oldParams = GWProParamsHelper.readConfigFromDeviceInternal(fvListResultCPARAMS, null, null, fvListResultCPARAMS);
                        if (oldParams != null) {
                            if (mConfig.getUserInputConfigValues() != null) {
                                if (bLoadAll)
                                    mConfig.getUserInputConfigValues().setFullConfigFromTemplate(oldParams, mConfig.getObuConfigValues());
                                else
                                    mConfig.getUserInputConfigValues().setConfigFromTemplate(oldParams, mConfig.getObuConfigValues());

                                if (mConfig.getObuConfigValues() != null && mConfig.getObuConfigValues().isChangeDetected(mConfig.getUserInputConfigValues())) {
                                    mConfig.updateState(GWProConfig.State.CONFIG_CHANGED);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                return false;
            }

            runCategoriesEnabledChecks();
            return true;
        }
        return false;
    }

    /**
     * Builds the unit position part of the write metadata from the last valid GPS signals; any
     * missing or unparsable latitude or longitude turns both into na.
     */
    private String getObuLatLonString4Meta() {
        String sRes = "";

        OBUSignal signalLastValidLat = null;
        OBUSignal signalLastValidLon = null;
        OBUSignal signalLastValidTS = null;

        if (mSignals != null) {
            signalLastValidLat = mSignals.getSignal("gps_LastValidLat", null);
            signalLastValidLon = mSignals.getSignal("gps_LastValidLong", null);
            signalLastValidTS = mSignals.getSignal("gps_LastValidTimestamp", null);
        }

        Float latFloat = null;
        Float lonFloat = null;

        if (signalLastValidLat != null && !StringUtils.isEmpty(signalLastValidLat.getValue()) && signalLastValidLon != null && !StringUtils.isEmpty(signalLastValidLon.getValue())) {
            try {
                // Signal values hold the float's raw IEEE 754 bits as a decimal int string; for
                // example "1065353216" decodes to 1.0, and negative ints decode to negative
                // coordinates.
                latFloat = Float.intBitsToFloat(Integer.valueOf(signalLastValidLat.getValue()));
                lonFloat = Float.intBitsToFloat(Integer.valueOf(signalLastValidLon.getValue()));

            } catch (Exception e) {
            }
        }

        // Locale.US keeps a dot as decimal separator whatever the device locale; example output:
        // OBU_LAT:1.000000,OBU_LON:1.000000,OBU_TIME:na.
        if (latFloat != null && lonFloat != null)
            sRes += "" + String.format(Locale.US, "OBU_LAT:%.6f,OBU_LON:%.6f", latFloat, lonFloat);
        else
            sRes += "OBU_LAT:na,OBU_LON:na";

        if (signalLastValidTS != null && !StringUtils.isEmpty(signalLastValidTS.getValue()))
            sRes += ",OBU_TIME:" + signalLastValidTS.getValue();
        else
            sRes += ",OBU_TIME:na";

        return sRes;
    }

    /**
     * Only queues the request, and a null mode cancels any pending one. Presetting the counter to
     * 15 makes the timer try on the first tick where config changes can be written.
     */
    @Override
    protected synchronized void writeBleMode(Long bleMode) {
        if (bleMode != null) {
            iSyncCounterBleScanModeWrite = OBU_ATTEMPT_WRITE_INTERVAL; //written asynchronously by the timer handler
            mBleScanModeWriteReq = GWProOBUConfigHelper.buildBleScanModeConfigList2Write(bleMode);
        } else {
            mBleScanModeWriteReq = null;
        }
    }

    /**
     * Posts the queued CPARAMS only when it has items, then re-reads CPARAMS from the device and
     * pushes the result into the unit's config values so the new scan mode becomes visible.
     * Returns false if the post throws or the re-read fails, so the timer keeps the request and
     * posts it again 15 ticks later; an empty request skips the post but still re-reads.
     */
    synchronized private boolean writeBleScanModeToDevice() {
        boolean res = false;
        if (mBleScanModeWriteReq != null) {
            IDevConnection devConn = (IDevConnection) Runtime.getComponent("DevConn");
            if (devConn != null && devConn.isDeviceConnected()) {
                res = true;
                int numParamsLastConfig = 0;
                FvDataList cparamsList = null;
                try {
                    cparamsList = mBleScanModeWriteReq.getItemOrThrow("CPARAMS", FvDataList.class);
                    if (cparamsList != null) {
                        numParamsLastConfig = cparamsList.getNumItems();
                    }
                } catch (Exception e) {
                }
                try {
                    if (numParamsLastConfig > 0) {
                        String configXml = FvDataXmlStreamer.streamLight(mBleScanModeWriteReq);
                        configXml = configXml.substring(configXml.indexOf("<d>"));
                        Trace.d(TAG, "writeBleScanModeToDevice configXml:" + configXml);
                        devConn.devicePost("/config/ConfigDB", false, "application/xml", configXml.getBytes(StandardCharsets.ISO_8859_1));
                    }
                } catch (Exception e) {
                    Trace.e(TAG, "Unable to write config", e);
                    res = false;
                }

                if (res) {
                    try {

                        //reread cparams to get new scan mode
                        Response resp = devConn.deviceGet("/config/ConfigDB/CPARAMS", false, null);
                        String response = new String(resp.data, StandardCharsets.ISO_8859_1);
                        Trace.d(TAG, "writeBleScanModeToDevice read CPARAMS after write:" + response);
                        FvDataList fvListResult = (FvDataList) FvDataXmlStreamer.unstreamLight(new StringReader(response));
                        // cparams update
                        FvDataList fvListResultCPARAMS = fvListResult.getItemOrThrow("CPARAMS", FvDataList.class);
                        if (fvListResultCPARAMS != null) {
                            GWProParams newGWProParams = GWProParamsHelper.readConfigFromDeviceInternal(fvListResultCPARAMS, null, null, null);

                            if (newGWProParams != null) {
                                logSignalsAndOrParams(null, newGWProParams);
                                mParams = newGWProParams;
                                mParams.setDataFailure(false);
                                mConfig.getObuConfigValues().setConfigFromOBU(mParams, mSignals);
                                Trace.d(TAG, "writeBleScanModeToDevice getBleScanMode:" + mConfig.getObuConfigValues().installConfig.getBleScanMode());
                            }
                        }
                    } catch (Exception e) {
                        Trace.e(TAG, "Unable to get box config CPARAMS after ble scan mode change", e);
                        return false;
                    }
                }
            }
        }
        return res;
    }

    @Override
    protected void syncObuAccess(ObuAccess obuAccess) {
        super.syncObuAccess(obuAccess);
    }

    /**
     * Returns the mode to write, or null for none. It starts at 4: a user value of 4 with the unit
     * not at 4 gives 4, a user value of 2 with the unit at neither 5 nor 2 gives 2, and any other
     * user value gives null. With no user value, a unit mode of 4, 5 or 2 gives null and anything
     * else keeps 4. Example: user 2 and unit 4 give 2; no user value and unit 3 give 4.
     */
    private Long getAppMode2Write(Integer obuAppMode, Integer userInputAppMode) {
        Long appMode2Write = 4L;
        if (userInputAppMode != null) {
            if (userInputAppMode == 4 && obuAppMode != 4) {
                appMode2Write = 4L;
            } else if (userInputAppMode == 2 && obuAppMode != 5 && obuAppMode != 2) {
                appMode2Write = 2L;
            } else
                appMode2Write = null;
        } else if (obuAppMode != null && (obuAppMode == 4 || obuAppMode == 5 || obuAppMode == 2))
            appMode2Write = null;

        return appMode2Write;
    }
}
