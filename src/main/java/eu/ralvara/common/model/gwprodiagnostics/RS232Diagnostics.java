/*
 * Diagnostic state of one RS232 port, built on the port's RS232Config. setConfig copies a
 * configuration into this object. updateSignals loads the port's own signal names into the
 * CategoryDiag and derives from them whether the cooling unit runs. requestCoolUnit keeps the
 * user's enable or disable request apart from that live state. Index 2 selects the "_2" signal set
 * and any other index reads the first set, while state, comment, timestamp and signal list are
 * read from the CategoryDiag.
 */
package eu.ralvara.common.model.gwprodiagnostics;

import java.util.ArrayList;
import java.util.Date;

import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.RS232Config;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;

/**
 * One RS232 port (index 1 or 2) with the data recorder or cooling unit on it.
 */
public class RS232Diagnostics extends RS232Config {

    private static final long serialVersionUID = 1L;

    /** Fuel level codes a Carrier (DATATRAC) unit reports instead of a percentage. */
    public static final int FUEL_LEVEL_CARRIER_OK = 101;
    /**
     * Like the OK code, this lies above 100, so neither code can be taken for a percentage.
     */
    public static final int FUEL_LEVEL_CARRIER_NOK = 102;

    /**
     * The cooling-unit signal must stay the last entry of both arrays, because updateSignals reads
     * the running state from names[names.length - 1].
     */
    private static final String[] SIGNALS_1 = {"int_Temp1", "int_Temp2", "int_Temp3", "int_Temp4",
            "int_ValueTemperatureSensor5", "int_ValueTemperatureSensor6", "int_ValueTemperDigin1",
            "int_ValueTemperDigin2", "int_ValueTemperDigin3", "int_ValueTemperDigin4", "int_mod_CoolUnitActive"};
    private static final String[] SIGNALS_2 = {"int_Temp1_2", "int_Temp2_2", "int_Temp3_2", "int_Temp4_2",
            "int_ValueTemperatureSens5_2", "int_ValueTemperatureSens6_2", "int_ValueTemperDigin1_2",
            "int_ValueTemperDigin2_2", "int_ValueTemperDigin3_2", "int_ValueTemperDigin4_2", "int_mod_CoolUnit2Active"};

    /**
     * Holds the state, comment, timestamp and signals for this port; the getters at the end read
     * them from here.
     */
    CategoryDiag mDiag = new CategoryDiag();
    private int mIndex;
    private Integer mFuelLevel;
    private Long mTotalEngineHours;
    private Float[] mReturnAirValues;
    private Float[] mSetPointValues;
    private Boolean mCarrierAdvancedController;
    private Boolean mCoolUnitActive;
    private Boolean mCoolUnitActiveRequested;

    private RS232Diagnostics() {
    }

    RS232Diagnostics(int index) {
        mIndex = index;
    }

    void setConfig(RS232Config cfg) {
        CategoryDiag.copyConfig(cfg, this, RS232Config.class);
    }

    /** The cooling unit counts as running when its "active" signal is 1. */
    void updateSignals(GWProSignals signals) {
        String[] names = mIndex == 2 ? SIGNALS_2 : SIGNALS_1;
        mDiag.updateSignals(signals, names);
        String active = mDiag.validValue(names[names.length - 1]);
        // With no valid value the state stays unknown (null). The value is trimmed, so " 1" counts
        // as running, while "0" or any other text gives false.
        mCoolUnitActive = active != null ? Boolean.valueOf("1".equals(active.trim())) : null;
    }

    /** "enable" or "disable" from the cool unit switch; the last request is kept. */
    boolean requestCoolUnit(String value) {
        Boolean requested = "enable".equals(value) ? Boolean.TRUE : "disable".equals(value) ? Boolean.FALSE : null;
        // Comparing with == is enough because only Boolean.TRUE or Boolean.FALSE is ever stored.
        // Unknown text, or a repeat of the last request, returns false and changes nothing.
        if (requested == null || requested == mCoolUnitActiveRequested) {
            return false;
        }
        mCoolUnitActiveRequested = requested;
        return true;
    }

    public int getIndex() { return mIndex; }
    public Integer getFuelLevel() { return mFuelLevel; }
    public Long getTotalEngineHours() { return mTotalEngineHours; }
    public Float[] getReturnAirValues() { return mReturnAirValues; }
    public Float[] getSetPointValues() { return mSetPointValues; }
    public Boolean isCarrierAdvancedController() { return mCarrierAdvancedController; }
    public Boolean isCoolUnitActive() { return mCoolUnitActive; }
    public Boolean isCoolUnitActiveRequested() { return mCoolUnitActiveRequested; }

    public CategoryState getState() { return mDiag.mState; }
    public String getComment() { return mDiag.mComment; }
    public Date getSignalTimestamp() { return mDiag.mSignalTimestamp; }
    public ArrayList<OBUSignal> getCategorySignals() { return mDiag.mSignals; }
}
