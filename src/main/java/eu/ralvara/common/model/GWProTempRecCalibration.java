package eu.ralvara.common.model;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.ObuAccess;
import eu.ralvara.common.model.gwprotrc.TempRecCalibrationData;

/**
 * Temperature recorder calibration of the connected GW Pro, owned by the OBU handler: the box's
 * stored calibration, and a new calibration from start (CALIB_STARTED) to writing it
 * (SAVE_DATA, WAIT_REBOOT). The UI gets copies.
 */
public class GWProTempRecCalibration implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Tag of the calibration screen. */
    public static final String FRAGMENT_NAME = "GWProTempRecCalibration";

    public enum State {
        UNKNOWN, NOT_CONNECTED, CONFIG_READ, CALIB_STARTED, SAVE_DATA, WAIT_REBOOT
    }

    public enum Cmd {
        START_NEW_CALIBRATION, RESUME_CALIBRATION, ABORT_NEW_CALIBRATION, SAVE_CALIBRATION, CHANGE_TRC_VALUE
    }

    private OBU mObu;
    private State mState = State.UNKNOWN;
    private GWProConfig.State mConfigState;
    private ObuAccess mObuAccess;
    private String mHostName;
    private String mLastHostName;
    private boolean mObuChangeDetected;
    private String mResumeCalibrationHostName;
    private TempRecCalibrationData mTempRecCalibrationData;

    public void init(OBU obu) {
        mObu = obu;
        mState = State.UNKNOWN;
        clearValues();
    }

    /** Drops all calibration data, e.g. when another box is connected. */
    public void clearValues() {
        mTempRecCalibrationData = new TempRecCalibrationData();
        mTempRecCalibrationData.setObu(mObu);
        mTempRecCalibrationData.setHostName(mHostName);
        if (mState == State.CALIB_STARTED) {
            mState = State.UNKNOWN;
        }
    }

    public GWProTempRecCalibration getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /** Same rule as the config: another box than the last confirmed one counts as changed. */
    public void setHostName(String hostName, boolean bObuTypeChanged, boolean bFirstConn) {
        mHostName = hostName;
        mTempRecCalibrationData.setHostName(hostName);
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

    /** A config read (CONFIG_READ) does not end a calibration in progress or being saved. */
    public void updateState(State state) {
        if (state == State.CONFIG_READ && (mState == State.CALIB_STARTED || mState == State.SAVE_DATA)) {
            return;
        }
        mState = state;
    }

    public void setState(State state) {
        mState = state;
    }

    public void setConfigFromObuConfig(GWProConfigCategories obuConfig, GWProParams params) {
        if (obuConfig != null) {
            mTempRecCalibrationData.setConfigFromObu(obuConfig.tempRecorderConfig, params);
        }
    }

    public void updateConfigFromObu(GWProParams params) {
        mTempRecCalibrationData.updateFromParams(params);
    }

    public void updateSignalsFromObu(GWProSignals signals) {
        if (signals != null) {
            mTempRecCalibrationData.updateSignals(signals);
        }
    }

    public boolean isListening4Signals() {
        return mState == State.CONFIG_READ || mState == State.CALIB_STARTED;
    }

    /**
     * Starts from CONFIG_READ; resumeData (may be null or empty) brings back the inputs of an
     * interrupted calibration. Returns the new state as a copy.
     */
    public GWProTempRecCalibration startNewTRCalibration(TempRecCalibrationData resumeData) {
        if (mState == State.CONFIG_READ) {
            mTempRecCalibrationData.startCalibration(resumeData);
            mState = State.CALIB_STARTED;
        }
        return getCopy();
    }

    public GWProTempRecCalibration abortNewTRCalibration() {
        if (mState == State.CALIB_STARTED) {
            mState = State.CONFIG_READ;
        }
        return getCopy();
    }

    /** Inputs of the calibration form (uiField, target, value); only while a calibration runs. */
    public boolean applyUiChange(String uiField, String target, String value) {
        if (mState != State.CALIB_STARTED || uiField == null) {
            return false;
        }
        TempRecCalibrationData.UiDataFields field;
        try {
            field = TempRecCalibrationData.UiDataFields.valueOf(uiField);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return mTempRecCalibrationData.applyUiChange(field, target, value);
    }

    /** Ready to be written once the calibration is complete and signed. */
    public boolean isDataReady4Obu() {
        TempRecCalibrationData d = mTempRecCalibrationData;
        return mState == State.CALIB_STARTED && d.isCalibrationDataComplete() && d.getAddData() != null
                && d.getAddData().getSignature_filename() != null;
    }

    public void syncObuAccess(ObuAccess obuAccess) {
        mObuAccess = obuAccess;
    }

    public void setConfigState(GWProConfig.State configState) { mConfigState = configState; }
    public GWProConfig.State getConfigState() { return mConfigState; }
    public void setResumeCalibrationHostName(String hostName) { mResumeCalibrationHostName = hostName; }
    public String getResumeCalibrationHostName() { return mResumeCalibrationHostName; }

    public State getState() { return mState; }
    public String getHostName() { return mHostName; }
    public ObuAccess getObuAccess() { return mObuAccess; }
    public TempRecCalibrationData getTempRecCalibrationData() { return mTempRecCalibrationData; }
}
