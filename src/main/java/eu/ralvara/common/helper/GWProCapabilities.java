/*
 * Gives fixed capability answers for the GW Pro OBU: every configuration and diagnostics category
 * except the TPMS standalone ones, plus AirSave, temperature recorder calibration and EIPL
 * diagnostic pictures. The class keeps no state, so one instance can be shared. getMaxNumTpmsAxles
 * is the only method whose answer depends on its argument.
 */
package eu.ralvara.common.helper;

import eu.ralvara.common.model.gwproconfig.TPMSConfig;

/**
 * GW Pro: every category, both RS232 ports, CAN2, AirSave on digital input 1, temperature
 * recorder calibration. Its configuration is written in one request, so the firmware version does
 * not change anything.
 */
public class GWProCapabilities implements IOBUCapabilities {

    /**
     * The limit for every TPMS type other than EBS_PROVIDED, null included.
     */
    public static final int MAX_AXLES_IDEM = 12;
    /**
     * The same limit for EBS-provided TPMS as GW Basic uses.
     */
    public static final int MAX_AXLES_EBS_PROVIDED = 5;

    @Override public boolean supportsInstallConfig() { return true; }
    @Override public boolean supportsEbsConfig() { return true; }
    @Override public boolean supportsTpmsConfig() { return true; }
    /**
     * Unlike GW Basic, the Pro box offers no TPMS standalone configuration; the regular TPMS
     * category is used instead.
     */
    @Override public boolean supportsTpmsStandaloneConfig() { return false; }
    @Override public boolean supportsRs232_1Config() { return true; }
    @Override public boolean supportsRs232_2Config() { return true; }
    @Override public boolean supportsCan2Config() { return true; }
    @Override public boolean supportsInOutConfig() { return true; }
    @Override public boolean supportsTempRecConfig() { return true; }
    @Override public boolean supportsTruckIdConfig() { return true; }

    @Override public boolean supportsObuDiag() { return true; }
    @Override public boolean supportsEbsDiag() { return true; }
    @Override public boolean supportsTpmsDiag() { return true; }
    @Override public boolean supportsTpmsStandaloneDiag() { return false; }
    @Override public boolean supportsRs232_1Diag() { return true; }
    @Override public boolean supportsRs232_2Diag() { return true; }
    @Override public boolean supportsCan2Diag() { return true; }
    @Override public boolean supportsInOutDiag() { return true; }
    @Override public boolean supportsTempRecDiag() { return true; }
    @Override public boolean supportsTruckIdDiag() { return true; }

    @Override public boolean supportsAirSave() { return true; }
    @Override public boolean supportsTempRecCalibration() { return true; }
    @Override public boolean supportsEiplDiagPics() { return true; }

    @Override
    public int getMaxNumTpmsAxles(TPMSConfig.tpmsType tpmsType) {
        // EBS_PROVIDED gives 5; any other type, or null, gives 12, because only an exact match
        // with EBS_PROVIDED picks the lower limit.
        return tpmsType == TPMSConfig.tpmsType.EBS_PROVIDED ? MAX_AXLES_EBS_PROVIDED : MAX_AXLES_IDEM;
    }
}
