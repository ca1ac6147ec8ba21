package eu.ralvara.common.helper;

import eu.ralvara.common.model.gwproconfig.TPMSConfig;

/**
 * GW Basic: no RS232 and no CAN2, only Bluetooth inputs (so no AirSave input), TPMS standalone
 * mode, no calibration. Its box takes the configuration in two write stages; the stage is passed
 * as maintenance software version: 1 = install, EBS, in/out and truck ID; 2 = TPMS (its per-tire
 * parameters are the long part, which the handler splits further); anything else = all.
 * Diagnostics always cover all supported categories.
 */
public class GWBasicCapabilities implements IOBUCapabilities {

    public static final int MAX_AXLES_IDEM = 5;
    public static final int MAX_AXLES_EBS_PROVIDED = 5;
    public static final int WRITE_STAGE_1 = 1;
    public static final int WRITE_STAGE_2 = 2;

    private final boolean mStage1;
    private final boolean mStage2;

    public GWBasicCapabilities(int maintSwVersion) {
        mStage1 = maintSwVersion != WRITE_STAGE_2;
        mStage2 = maintSwVersion != WRITE_STAGE_1;
    }

    @Override public boolean supportsInstallConfig() { return mStage1; }
    @Override public boolean supportsEbsConfig() { return mStage1; }
    @Override public boolean supportsTpmsConfig() { return mStage2; }
    @Override public boolean supportsTpmsStandaloneConfig() { return mStage1; }
    @Override public boolean supportsRs232_1Config() { return false; }
    @Override public boolean supportsRs232_2Config() { return false; }
    @Override public boolean supportsCan2Config() { return false; }
    @Override public boolean supportsInOutConfig() { return mStage1; }
    @Override public boolean supportsTempRecConfig() { return mStage1; }
    @Override public boolean supportsTruckIdConfig() { return mStage1; }

    @Override public boolean supportsObuDiag() { return true; }
    @Override public boolean supportsEbsDiag() { return true; }
    @Override public boolean supportsTpmsDiag() { return true; }
    @Override public boolean supportsTpmsStandaloneDiag() { return true; }
    @Override public boolean supportsRs232_1Diag() { return false; }
    @Override public boolean supportsRs232_2Diag() { return false; }
    @Override public boolean supportsCan2Diag() { return false; }
    @Override public boolean supportsInOutDiag() { return true; }
    @Override public boolean supportsTempRecDiag() { return true; }
    @Override public boolean supportsTruckIdDiag() { return true; }

    @Override public boolean supportsAirSave() { return false; }
    @Override public boolean supportsTempRecCalibration() { return false; }
    @Override public boolean supportsEiplDiagPics() { return false; }

    @Override
    public int getMaxNumTpmsAxles(TPMSConfig.tpmsType tpmsType) {
        return tpmsType == TPMSConfig.tpmsType.EBS_PROVIDED ? MAX_AXLES_EBS_PROVIDED : MAX_AXLES_IDEM;
    }
}
