/*
 * TPMS diagnostics on top of the TPMSConfig. setConfig copies a configuration in, and
 * updateSignals loads the two tire signals and the firmware signal into the CategoryDiag, whose
 * state, comment, timestamp and signals the getters return.
 */
package eu.ralvara.common.model.gwprodiagnostics;

import java.util.ArrayList;
import java.util.Date;

import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.TPMSConfig;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;

/**
 * TPMS: the configured axles and tires, each tire with the diagnostics the box read for it.
 */
public class TPMSDiagnostics extends TPMSConfig {

    private static final long serialVersionUID = 1L;

    /**
     * Signal names loaded on each updateSignals call.
     */
    static final String[] SIGNALS = {"arr_TpmsTireIntern", "arr_TpmsTireInternStatistics", "int_SWVersion"};

    CategoryDiag mDiag = new CategoryDiag();

    TPMSDiagnostics() {
    }

    void setConfig(TPMSConfig cfg) {
        CategoryDiag.copyConfig(cfg, this, TPMSConfig.class);
    }

    void updateSignals(GWProSignals signals) {
        mDiag.updateSignals(signals, SIGNALS);
    }

    public CategoryState getState() { return mDiag.mState; }
    public String getComment() { return mDiag.mComment; }
    public Date getSignalTimestamp() { return mDiag.mSignalTimestamp; }
    public ArrayList<OBUSignal> getCategorySignals() { return mDiag.mSignals; }
}
