package eu.ralvara.common.helper;

import eu.ralvara.common.model.gwproconfig.TPMSConfig;

/**
 * What an OBU type (and firmware) offers: the configuration and diagnostics categories and a few
 * feature limits.
 */
public interface IOBUCapabilities {

    boolean supportsInstallConfig();
    boolean supportsEbsConfig();
    boolean supportsTpmsConfig();
    boolean supportsTpmsStandaloneConfig();
    boolean supportsRs232_1Config();
    boolean supportsRs232_2Config();
    boolean supportsCan2Config();
    boolean supportsInOutConfig();
    boolean supportsTempRecConfig();
    boolean supportsTruckIdConfig();

    boolean supportsObuDiag();
    boolean supportsEbsDiag();
    boolean supportsTpmsDiag();
    boolean supportsTpmsStandaloneDiag();
    boolean supportsRs232_1Diag();
    boolean supportsRs232_2Diag();
    boolean supportsCan2Diag();
    boolean supportsInOutDiag();
    boolean supportsTempRecDiag();
    boolean supportsTruckIdDiag();

    boolean supportsAirSave();
    boolean supportsTempRecCalibration();
    boolean supportsEiplDiagPics();

    /**
     * Highest number of axles the box can monitor with the given TPMS type (null counts as
     * IDEM_TPMS).
     */
    int getMaxNumTpmsAxles(TPMSConfig.tpmsType tpmsType);
}
