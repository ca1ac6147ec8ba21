/*
 * Holds the input and output configuration copied from the box, the category's live signals, and
 * dig out 1 in two parts: the value last reported by the box and a pending switch request.
 * Reported values arrive either from the hw_Out1 signal in updateSignals or from the p_DigOut1
 * parameter in updateFromParams. Both paths go through setDigOut1Value, which drops the request
 * once the box reports the requested value. requestDigOut1 only records the wanted value and tells
 * whether it changed.
 */
package eu.ralvara.common.model.gwprodiagnostics;

import java.util.ArrayList;
import java.util.Date;

import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;

/**
 * Inputs and outputs: the configured function of each input with its live signal, and dig out 1,
 * which the installer can switch from the diagnostics page.
 */
public class InOutDiagnostics extends InOutConfig {

    private static final long serialVersionUID = 1L;

    static final String SIGNAL_DIG_OUT_1 = "hw_Out1";
    static final String PARAM_DIG_OUT_1 = "p_DigOut1";
    static final String[] SIGNALS = {"hw_In1", "hw_In1FreqWarning", "hw_In2", "hw_In3", "hw_In4",
            "hw_Analog1Voltage", "ble_DigIn1", "ble_DigIn2", "ble_DigIn3", "ble_DigIn4", SIGNAL_DIG_OUT_1};

    CategoryDiag mDiag = new CategoryDiag();
    private OBU.OBUType mObuType;
    private DigOutValue mDigOut1Value;
    /**
     * Null while no switch is pending.
     */
    private DigOutValue mDigOut1Requested;

    private InOutDiagnostics() {
    }

    InOutDiagnostics(OBU.OBUType obuType) {
        mObuType = obuType;
    }

    void setConfig(InOutConfig cfg) {
        CategoryDiag.copyConfig(cfg, this, InOutConfig.class);
    }

    void updateSignals(GWProSignals signals) {
        mDiag.updateSignals(signals, SIGNALS);
        // Only a VALID hw_Out1 updates the value; an absent or invalid signal keeps the last known
        // one.
        DigOutValue out = digOut(mDiag.validValue(SIGNAL_DIG_OUT_1));
        if (out != null) {
            setDigOut1Value(out);
        }
    }

    /** p_DigOut1 as read back after the switch was written. */
    void updateFromParams(GWProParams params) {
        String value = params != null ? params.getParamValue(PARAM_DIG_OUT_1) : null;
        // A missing parameter leaves the value unchanged; any other text maps through digOut, so
        // it can become UNKNOWN.
        if (value != null) {
            setDigOut1Value(digOut(value));
        }
    }

    /** "SET" or "RESET" from the switch; the request is dropped once the box reports that value. */
    boolean requestDigOut1(String value) {
        DigOutValue requested;
        try {
            // valueOf throws a RuntimeException for null or an unknown name, and the request is
            // then refused.
            requested = DigOutValue.valueOf(value);
        } catch (RuntimeException e) {
            return false;
        }
        // Repeating the pending value returns false, so the caller sees no change.
        if (requested == mDigOut1Requested) {
            return false;
        }
        mDigOut1Requested = requested;
        return true;
    }

    private void setDigOut1Value(DigOutValue value) {
        mDigOut1Value = value;
        // Example: with SET requested, a reported "1" maps to SET and clears the request, while a
        // reported "0" leaves it pending.
        if (value != null && value == mDigOut1Requested) {
            mDigOut1Requested = null;
        }
    }

    private static DigOutValue digOut(String value) {
        if (value == null) {
            return null;
        }
        // Whitespace is trimmed before matching; any value other than "1" or "0", such as "2",
        // becomes UNKNOWN.
        switch (value.trim()) {
            case "1":
                return DigOutValue.SET;
            case "0":
                return DigOutValue.RESET;
            default:
                return DigOutValue.UNKNOWN;
        }
    }

    public OBU.OBUType getObuType() { return mObuType; }
    public DigOutValue getDigOut1Value() { return mDigOut1Value; }
    public DigOutValue getDigOut1Requested() { return mDigOut1Requested; }

    /**
     * State, comment, timestamp and signals come from mDiag, which is the same object
     * GWProDiagnosticsCategories changes.
     */
    public CategoryState getState() { return mDiag.mState; }
    public String getComment() { return mDiag.mComment; }
    public Date getSignalTimestamp() { return mDiag.mSignalTimestamp; }
    public ArrayList<OBUSignal> getCategorySignals() { return mDiag.mSignals; }
}
