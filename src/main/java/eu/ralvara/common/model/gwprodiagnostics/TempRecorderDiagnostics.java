package eu.ralvara.common.model.gwprodiagnostics;

import java.util.ArrayList;
import java.util.Date;

import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.TempRecorderConfig;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;

/**
 * Temperature recorder: the 8 sensor slots with the temperature the box reads for each
 * (signals int_TRTemp1..8, tenths of a degree) and the 1-wire bus state.
 */
public class TempRecorderDiagnostics extends TempRecorderConfig {

    private static final long serialVersionUID = 1L;

    private static final String TEMPERATURE_SIGNAL_PREFIX = "int_TRTemp";
    static final String[] SIGNALS = {"int_TRTemp1", "int_TRTemp2", "int_TRTemp3", "int_TRTemp4", "int_TRTemp5",
            "int_TRTemp6", "int_TRTemp7", "int_TRTemp8", "ow_State", "ow_Scan"};

    CategoryDiag mDiag = new CategoryDiag();

    TempRecorderDiagnostics() {
    }

    void setConfig(TempRecorderConfig cfg) {
        CategoryDiag.copyConfig(cfg, this, TempRecorderConfig.class);
    }

    void updateSignals(GWProSignals signals) {
        mDiag.updateSignals(signals, SIGNALS);
    }

    /** The recorder temperatures carry no offset: value / 10 is the temperature in °C. */
    public int getTempValueOffset() {
        return 0;
    }

    /** "int_TRTemp3" for TEMP3; null for NONE. */
    public String getDiagTemperatureSignalName(TempSensor.TempNr tempNr) {
        if (tempNr == null || tempNr == TempSensor.TempNr.NONE) {
            return null;
        }
        return TEMPERATURE_SIGNAL_PREFIX + tempNr.name().substring("TEMP".length());
    }

    public CategoryState getState() { return mDiag.mState; }
    public String getComment() { return mDiag.mComment; }
    public Date getSignalTimestamp() { return mDiag.mSignalTimestamp; }
    public ArrayList<OBUSignal> getCategorySignals() { return mDiag.mSignals; }
}
