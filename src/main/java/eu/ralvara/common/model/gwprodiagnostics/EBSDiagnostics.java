/*
 * Holds the EBS configuration copied from the box, together with values decoded from the trailer
 * EBS signals, and checks the EBPMS light parameters for consistency. updateSignals stores the
 * category's signals in mDiag and then overwrites the VIN, axle load sum and distance. Each of
 * these becomes null when its signal is absent, not VALID or unparsable. The two problem checks
 * read configuration fields only and report no problem while EBPMS light is not configured.
 */
package eu.ralvara.common.model.gwprodiagnostics;

import java.util.ArrayList;
import java.util.Date;

import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.EBSConfig;
import eu.ralvara.common.model.gwproconfig.EbpmsLightParam;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;

/**
 * EBS: the configured EBS and EBPMS light settings plus what the trailer EBS reports (VIN, axle
 * load sum, distance).
 */
public class EBSDiagnostics extends EBSConfig {

    private static final long serialVersionUID = 1L;

    public enum lift_axle_states {
        LIFT_AXLE_NA, LIFT_AXLE_RAISED, LIFT_AXLE_LOWERED, LIFT_AXLE_ERROR
    }

    public enum sw_sensor_states {
        BRAKE_LINING_SUFFICIENT, BRAKE_LINING_NOT_SUFFICIENT
    }

    static final String SIGNAL_VIN = "arr_TcanEbsTrailerVin";
    static final String SIGNAL_AXLE_LOAD_SUM = "int_EbsTraMasDatAxlLoa";
    static final String SIGNAL_DISTANCE = "int_TotalVehDist";
    static final String[] SIGNALS = {SIGNAL_VIN, "int_EbsTraMasDat1", "int_EbsTraMasDat2", SIGNAL_AXLE_LOAD_SUM,
            "int_EbsTypeDetected", SIGNAL_DISTANCE};

    CategoryDiag mDiag = new CategoryDiag();
    private OBU.OBUType mObuType;
    private String mVin;
    private Float mAxleLoadSum;
    private Float mTotalVehicleDistance;
    private boolean mIsHaldexErrorDetected;
    private sw_sensor_states mSwSensorState;
    private lift_axle_states[] mLiftAxleStates;
    private EbpmsLightStatus mEbpmsLightStatus;

    private EBSDiagnostics() {
    }

    EBSDiagnostics(OBU.OBUType obuType) {
        mObuType = obuType;
    }

    /**
     * copyConfig copies only the fields declared in EBSConfig and its superclasses, so mDiag,
     * mObuType and the decoded values here stay as they are.
     */
    void setConfig(EBSConfig cfg) {
        CategoryDiag.copyConfig(cfg, this, EBSConfig.class);
    }

    /** VIN (ASCII bytes), axle load sum (kg) and distance (m) of the trailer EBS, when valid. */
    void updateSignals(GWProSignals signals) {
        mDiag.updateSignals(signals, SIGNALS);
        // All three values are rewritten on each read, so a lost signal clears the value it fed
        // instead of keeping the old one.
        mVin = asciiFromHex(mDiag.validValue(SIGNAL_VIN));
        mAxleLoadSum = parseFloat(mDiag.validValue(SIGNAL_AXLE_LOAD_SUM));
        mTotalVehicleDistance = parseFloat(mDiag.validValue(SIGNAL_DISTANCE));
    }

    /** EBPMS light needs the axle count, and fewer lift axles than axles. */
    public boolean hasEbpmsNumAxlesProblem() {
        if (!hasEbPmsLightConfig()) {
            return false;
        }
        // value() turns a missing parameter into null, and the check below treats that as a
        // problem.
        Integer axles = value(getNumAxlesEbpms());
        Integer liftAxles = value(getNumLiftAxlesEbpms());
        // For example, 3 axles with 1 lift axle pass; 2 axles with 2 lift axles, or no axle count,
        // fail. An unset lift axle count passes.
        return axles == null || axles <= 0 || (liftAxles != null && liftAxles >= axles);
    }

    /** EBPMS light needs a minimum weight below the maximum weight. */
    public boolean hasEbpmsWeightProblem() {
        if (!hasEbPmsLightConfig()) {
            return false;
        }
        Integer min = value(getMinWeightEbpms());
        Integer max = value(getMaxWeightEbpms());
        // Both weights must be set, and equal values count as a problem: 5000 and 5000 fail.
        return min == null || max == null || min >= max;
    }

    private static Integer value(EbpmsLightParam p) {
        return p != null ? p.getValue() : null;
    }

    private static Float parseFloat(String s) {
        try {
            // Surrounding whitespace is trimmed; a non-numeric value gives null instead of an
            // exception.
            return s != null ? Float.valueOf(s.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "[ 57 44 42 ]" gives "WDB"; other text is taken as it is; zero bytes and blanks are cut. */
    static String asciiFromHex(String s) {
        if (s == null) {
            return null;
        }
        String text = s;
        // Only text starting with "[" is decoded as hex bytes; anything else goes straight to the
        // trimming below.
        if (s.startsWith("[")) {
            StringBuilder sb = new StringBuilder();
            // "[ ]" splits into one empty token, which is skipped, so the result is null.
            for (String b : s.replace("[", "").replace("]", "").trim().split("\\s+")) {
                if (!b.isEmpty()) {
                    // A token that is not hex makes parseInt throw NumberFormatException, which
                    // this method does not catch.
                    sb.append((char) Integer.parseInt(b, 16));
                }
            }
            text = sb.toString();
        }
        // Zero bytes turn into spaces and the ends are trimmed: "[ 57 44 42 00 00 ]" gives "WDB".
        // Zero bytes inside the text stay as spaces.
        text = text.replace('\0', ' ').trim();
        return text.isEmpty() ? null : text;
    }

    public OBU.OBUType getObuType() { return mObuType; }
    public String getVin() { return mVin; }
    public Float getAxleLoadSum() { return mAxleLoadSum; }
    public Float getTotalVehicleDistance() { return mTotalVehicleDistance; }
    public boolean ismIsHaldexErrorDetected() { return mIsHaldexErrorDetected; }
    public sw_sensor_states getSwSensorState() { return mSwSensorState; }
    public lift_axle_states[] getLiftAxleStates() { return mLiftAxleStates; }
    public EbpmsLightStatus getEbpmsLightStatus() { return mEbpmsLightStatus; }

    public CategoryState getState() { return mDiag.mState; }
    public String getComment() { return mDiag.mComment; }
    public Date getSignalTimestamp() { return mDiag.mSignalTimestamp; }
    public ArrayList<OBUSignal> getCategorySignals() { return mDiag.mSignals; }
}
