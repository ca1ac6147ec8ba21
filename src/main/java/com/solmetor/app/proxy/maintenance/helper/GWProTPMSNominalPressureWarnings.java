/*
 * Collects the result of one nominal pressure check. It holds two flags, "not all set" and "not
 * all equal", plus the first pressure seen, which later pressures are compared against. The flags
 * can only be set, never cleared, so each check needs a fresh instance.
 */
package com.solmetor.app.proxy.maintenance.helper;

public class GWProTPMSNominalPressureWarnings {

    // Indices for the following warnings array
    private static final int NOMINAL_PRESSURE_WARNING_NOT_ALL_SET = 0;
    private static final int NOMINAL_PRESSURE_WARNING_NOT_ALL_EQUAL = 1;

    /**
     * Both flags start false, and each is indexed by one of the constants above.
     */
    private final boolean[] nomPressureWarnings = {false, false};

    /**
     * Null until the first tire with a set pressure is recorded.
     */
    private Integer firstNominalPressure2Use = null;
    public Integer getFirstNominalPressure2Use() { return firstNominalPressure2Use; }
    public void setFirstNominalPressure2Use(Integer pressure) { firstNominalPressure2Use = pressure; }

    public void setNotAllSetWarning() {
        nomPressureWarnings[NOMINAL_PRESSURE_WARNING_NOT_ALL_SET] = true;
    }

    public boolean getNotAllSetWarning() {
        return nomPressureWarnings[NOMINAL_PRESSURE_WARNING_NOT_ALL_SET];
    }

    public void setNotAllEqualWarning() {
        nomPressureWarnings[NOMINAL_PRESSURE_WARNING_NOT_ALL_EQUAL] = true;
    }

    public boolean getNotAllEqualWarning() {
        return nomPressureWarnings[NOMINAL_PRESSURE_WARNING_NOT_ALL_EQUAL];
    }

    public boolean bothAreSet() {
        // True only once both flags are set, which tells callers that no further tire can change
        // the result.
        return nomPressureWarnings[NOMINAL_PRESSURE_WARNING_NOT_ALL_SET] && nomPressureWarnings[NOMINAL_PRESSURE_WARNING_NOT_ALL_EQUAL];
    }
}
