package eu.ralvara.common.model;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.ObuAccess;

/**
 * The configuration of the connected box as the config screens see it: the values read from the
 * box, the user's pending input, the state of the read/change/write cycle, the host (box) it
 * belongs to and the PIN access state.
 *
 * States: UNKNOWN (nothing read yet) -> CONFIG_READ (first read) -> CONFIG_CHANGED (user input)
 * -> SAVE_DATA (write queued) -> WAIT_REBOOT (written, box reboots) -> DATA_SAVED (read again after
 * the write; the written input is dropped then). A reset back to the box values gives
 * CONFIG_CHANGED_RESET. A bare new GWProConfig() (no box) is NOT_CONNECTED.
 */
public class GWProConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Default live-signal refresh of the config pages. */
    public static final long CONFIG_SIGNALS_UPDATE_INTERVAL_MS_DEFAULT = 10000L;

    private static long sConfigSignalsUpdateIntervalMs = CONFIG_SIGNALS_UPDATE_INTERVAL_MS_DEFAULT;

    public enum Cmd {
        REFRESH_DATA, LOGGING_START, LOGGING_END, CHANGE_PARAM, CHANGE_PARAM_EXT, ENTER_PIN, SET_PIN, LOAD_TEMPLATE,
        SAVE_TEMPLATE, RESET_CONFIG, RESET_EBPMS_LIGHT, SYNC_MILEAGE, SAVE_CONFIG_AND_REBOOT, REBOOT_OBU, REBOOT_GPS,
        DISCONNECT_OBU
    }

    public enum DataReqType {
        GWPRO_CONFIG, GWPRO_PARAMS, GWPRO_SIGNALS, GWPRO_DIAGNOSTICS, GWPRO_TRCALIBRATION,
        GWPRO_TRCALIBRATION_CHECKRESUME
    }

    public enum RefreshMode {
        SLOW, MEDIUM, FAST, FAST_FORCED, CLEAR_FORCED
    }

    public enum State {
        UNKNOWN, NOT_CONNECTED, CONFIG_READ, CONFIG_CHANGED, CONFIG_CHANGED_RESET, SAVE_DATA, WAIT_REBOOT, DATA_SAVED
    }

    private OBU mObu;
    private State mState = State.NOT_CONNECTED;
    private String mHostName;
    private String mLastHostName;
    private boolean mObuChangeDetected;
    private ObuAccess mObuAccess = new ObuAccess();
    private GWProConfigCategories mObuConfigValues = new GWProConfigCategories();
    private GWProConfigCategories mUserInputConfigValues = new GWProConfigCategories();
    private GWProTempRecCalibration.State mCalibrationState;
    private boolean mWritten;
    private long mLastSignalsUpdateMs;

    public void init(OBU obu) {
        mObu = obu;
        mState = State.UNKNOWN;
        mObuAccess = new ObuAccess(mHostName);
        OBU.OBUType type = obu != null ? obu.getType() : null;
        mObuConfigValues = new GWProConfigCategories(type);
        mUserInputConfigValues = new GWProConfigCategories(type);
        mWritten = false;
    }

    public GWProConfig getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /**
     * A box reported its host name. Another host than the confirmed one (or a new box type, or the
     * first connection after activation) counts as a box change until confirmHostName: the access
     * state starts over and no change is accepted.
     */
    public void setHostName(String hostName, boolean bObuTypeChanged, boolean bFirstConn) {
        mHostName = hostName;
        if (bObuTypeChanged || bFirstConn || mLastHostName == null || !mLastHostName.equals(hostName)) {
            mObuChangeDetected = true;
            mObuAccess = new ObuAccess(hostName);
            mState = State.UNKNOWN;
            mWritten = false;
        }
    }

    public void confirmHostName(String hostName) {
        mLastHostName = hostName;
        mObuChangeDetected = false;
    }

    /**
     * Box values were read: takes them over and moves the state on. The first read after a write
     * drops the written user input and gives DATA_SAVED.
     */
    public void updateConfig(GWProParams params, GWProSignals signals) {
        mObuConfigValues.setConfigFromOBU(params, signals);
        mObuAccess.updateFromBox(params != null ? params.getObuPin() : null);
        if (mWritten) {
            mWritten = false;
            mUserInputConfigValues.clearValues(null, null);
            mState = State.DATA_SAVED;
        } else if (mState == State.UNKNOWN || mState == State.NOT_CONNECTED || mState == State.WAIT_REBOOT) {
            mState = State.CONFIG_READ;
        }
        mUserInputConfigValues.syncWithObu(mObuConfigValues);
        mLastSignalsUpdateMs = System.currentTimeMillis();
    }

    /** Live signals between full reads (see requiresSignalUpdates). */
    public void updateConfigSignals(GWProSignals signals) {
        mObuConfigValues.updateConfigSignals(signals);
        mLastSignalsUpdateMs = System.currentTimeMillis();
    }

    /** Whether the signal parts are older than the current refresh interval. */
    public boolean requiresSignalUpdates() {
        return System.currentTimeMillis() - mLastSignalsUpdateMs >= sConfigSignalsUpdateIntervalMs;
    }

    public static void setConfigSignalsUpdateIntervalMs(long intervalMs) {
        sConfigSignalsUpdateIntervalMs = intervalMs;
    }

    public static void resetConfigSignalsUpdateIntervalMs() {
        sConfigSignalsUpdateIntervalMs = CONFIG_SIGNALS_UPDATE_INTERVAL_MS_DEFAULT;
    }

    public State getState() {
        return mState;
    }

    /** WAIT_REBOOT and DATA_SAVED mark the user input as written. */
    public void updateState(State state) {
        mState = state;
        if (state == State.WAIT_REBOOT || state == State.DATA_SAVED) {
            mWritten = true;
        }
    }

    /** User input is taken in every state but the edit-locked ones, once the PIN is given. */
    public boolean canAcceptConfigChange() {
        return mState != State.UNKNOWN && mState != State.NOT_CONNECTED && mState != State.SAVE_DATA
                && mState != State.WAIT_REBOOT && !mObuChangeDetected && !isObuPinRequired();
    }

    /** Writing needs a read config on top. */
    public boolean canWriteConfigChange() {
        return canAcceptConfigChange() && mObuAccess.isConfigRead();
    }

    public void confirmObuPin(String hostName, String pin) {
        if (hostName != null && hostName.equals(mHostName)) {
            mObuAccess.unlock(pin);
        }
    }

    /**
     * A new PIN for the next write ("" removes the PIN); only for this host and with the box
     * unlocked. A real change marks the config changed.
     */
    public void setObuPin(String hostName, String newPin) {
        if (hostName == null || !hostName.equals(mHostName) || newPin == null || isObuPinRequired()
                || !mObuAccess.isConfigRead()) {
            return;
        }
        boolean change = newPin.isEmpty() ? mObuAccess.isObuPinSet() : !mObuAccess.isPinCorrect(newPin);
        mObuAccess.setPin2Write(change ? newPin : null);
        if (change && (mState == State.CONFIG_READ || mState == State.CONFIG_CHANGED_RESET || mState == State.DATA_SAVED)) {
            mState = State.CONFIG_CHANGED;
        }
    }

    /** Drops a pending PIN on a reset of everything; returns whether there was one. */
    public boolean resetPin2Write(String category) {
        boolean all = category == null || GWProConfigCategories.UserInputFields.GROUP_ALL.name().equals(category)
                || GWProConfigCategories.UserInputFields.GROUP_FINAL.name().equals(category);
        if (all && mObuAccess.getPin2Write() != null) {
            mObuAccess.setPin2Write(null);
            return true;
        }
        return false;
    }

    public ObuAccess getObuAccess() { return mObuAccess; }
    public boolean isObuPinRequired() { return mObuAccess.isObuPinRequired(); }
    public boolean isObuPinSet() { return mObuAccess.isObuPinSet(); }
    public String getPin2Write() { return mObuAccess.getPin2Write(); }
    public boolean isObuChangeDetected() { return mObuChangeDetected; }
    public String getHostName() { return mHostName; }
    public String getLastHostName() { return mLastHostName; }
    public OBU getObu() { return mObu; }
    public GWProConfigCategories getObuConfigValues() { return mObuConfigValues; }
    public GWProConfigCategories getUserInputConfigValues() { return mUserInputConfigValues; }
    public GWProTempRecCalibration.State getCalibrationState() { return mCalibrationState; }
    public void setCalibrationState(GWProTempRecCalibration.State state) { mCalibrationState = state; }
}
