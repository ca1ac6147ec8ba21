package eu.ralvara.common.model;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.ObuAccess;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;

/**
 * Diagnostics of the connected box, owned by the OBU handler: the report values per category,
 * the progress of the report (state) and the box it belongs to. The UI gets copies.
 */
public class GWProDiagnostics implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum State {
        UNKNOWN, NOT_CONNECTED, CONFIG_READ, WAIT_REBOOT, SAVE_REPORT, REPORT_SAVED, REPORT_CHANGED
    }

    public enum Cmd {
        CHANGE_DIAG_VALUE, DIRECT_CONFIG_CHANGE, DIRECT_ROUTINE_CALL, SAVE_REPORT_ON_OBU
    }

    private OBU mObu;
    private State mState = State.UNKNOWN;
    private ObuAccess mObuAccess;
    private String mHostName;
    private String mLastHostName;
    private boolean mObuChangeDetected;
    private boolean mDirectConfigChangePending;
    private boolean mDirectRoutineCallPending;
    private GWProDiagnosticsCategories mDiagReportValues;

    public void init(OBU obu) {
        mObu = obu;
        mState = State.UNKNOWN;
        mObuAccess = null;
        mDiagReportValues = new GWProDiagnosticsCategories(obu != null ? obu.getType() : null);
    }

    public GWProDiagnostics getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /**
     * A box other than the last confirmed one (or a first connection, or a changed box type)
     * counts as changed until confirmHostName: its report must not be mixed with the old one.
     */
    public void setHostName(String hostName, boolean bObuTypeChanged, boolean bFirstConn) {
        mHostName = hostName;
        if (bObuTypeChanged || bFirstConn || hostName == null || !hostName.equals(mLastHostName)) {
            mObuChangeDetected = true;
        }
    }

    public void confirmHostName(String hostName) {
        mLastHostName = hostName;
        mObuChangeDetected = false;
    }

    public boolean isObuChangeDetected() {
        return mObuChangeDetected;
    }

    /**
     * A new config read (CONFIG_READ) does not end a report in progress: REPORT_CHANGED,
     * SAVE_REPORT and REPORT_SAVED stay until the next change or reboot.
     */
    public void updateState(State state) {
        if (state == State.CONFIG_READ
                && (mState == State.REPORT_CHANGED || mState == State.SAVE_REPORT || mState == State.REPORT_SAVED)) {
            return;
        }
        mState = state;
    }

    /** Report values can change once the box config was read, and not while the report is written. */
    public boolean canAcceptDiagChange() {
        return !mObuChangeDetected && mDiagReportValues != null
                && (mState == State.CONFIG_READ || mState == State.REPORT_CHANGED || mState == State.REPORT_SAVED);
    }

    /** Signals are taken over while the report is open, i.e. between config read and reboot. */
    public boolean isListening4Signals() {
        return mState == State.CONFIG_READ || mState == State.REPORT_CHANGED || mState == State.SAVE_REPORT
                || mState == State.REPORT_SAVED;
    }

    /** One direct config change (dig out 1) at a time. */
    public boolean configChangeAllowed() {
        return canAcceptDiagChange() && !mDirectConfigChangePending;
    }

    /** One direct routine call (cool unit) at a time. */
    public boolean routineCallAllowed() {
        return canAcceptDiagChange() && !mDirectRoutineCallPending;
    }

    public void requestDirectConfigChange() { mDirectConfigChangePending = true; }
    public void resetDirectConfigChange() { mDirectConfigChangePending = false; }
    public void requestDirectRoutineCall() { mDirectRoutineCallPending = true; }
    public void resetDirectRoutineCall() { mDirectRoutineCallPending = false; }

    public void setConfigFromObuConfig(GWProConfigCategories obuConfig) {
        if (mDiagReportValues != null && obuConfig != null) {
            mDiagReportValues.setConfigFromObuConfig(obuConfig);
        }
    }

    public void updateSignalsFromObu(GWProSignals signals) {
        if (mDiagReportValues != null && signals != null) {
            mDiagReportValues.updateSignalsFromObu(signals);
        }
    }

    public void syncObuAccess(ObuAccess obuAccess) {
        mObuAccess = obuAccess;
    }

    public OBU getObu() { return mObu; }
    public State getState() { return mState; }
    public ObuAccess getObuAccess() { return mObuAccess; }
    public String getHostName() { return mHostName; }
    public GWProDiagnosticsCategories getDiagReportValues() { return mDiagReportValues; }
}
