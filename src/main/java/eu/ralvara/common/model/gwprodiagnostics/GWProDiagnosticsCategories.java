package eu.ralvara.common.model.gwprodiagnostics;

import java.io.Serializable;
import java.util.Date;

import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;

/**
 * The diagnostics report: one object per category, each holding the box configuration of that
 * category, its live signals, and the state and comment the installer gives it.
 */
public class GWProDiagnosticsCategories implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum DiagnosticsCategories {
        GROUP_ALL, GROUP_VEHICLE_OBU, GROUP_EBS, GROUP_TPMS, GROUP_RS232_1, GROUP_RS232_2, GROUP_CAN2,
        GROUP_TEMP_REC, GROUP_INOUT, GROUP_TRUCKID, GROUP_COMPLETE_DIAGNOSTICS
    }

    /** NO_DATA, WEAK and GOOD rate signal strengths; the others are states of a category. */
    public enum CategoryState {
        NONE, TODO, OK, NOK, NICHT_VERBAUT, NO_DATA, WEAK, GOOD
    }

    public enum UserInputFields {
        STATUS, COMMENT, USER, COMPANY, MANUFACTURER, EMAIL, FILENAME_SIGNATURE, EIPL_ENABLED, EIPL_IMAGE,
        ADD_ADDITIONAL_EIPL_IMAGE, RESET_EIPL_IMAGE, ADDITIONAL_POSITION_IMAGE, RESET_POSITION_IMAGE,
        PARAM_DIGOUT1, TOGGLE_COOLUNIT
    }

    public VehicleObuDataDiagnostics vehicleObuDataDiagnostics;
    public EBSDiagnostics ebsDiagnostics;
    public TPMSDiagnostics tpmsDiagnostics;
    public RS232Diagnostics rs232_1Diagnostics;
    public RS232Diagnostics rs232_2Diagnostics;
    public CAN2Diagnostics can2Diagnostics;
    public TempRecorderDiagnostics tempRecorderDiagnostics;
    public InOutDiagnostics inOutDiagnostics;
    public TruckIdDiagnostics truckIdDiagnostics;
    public ReportDataDiagnostics reportDataDiagnostics;

    private OBU.OBUType mObuType;

    private GWProDiagnosticsCategories() {
    }

    public GWProDiagnosticsCategories(OBU.OBUType obuType) {
        mObuType = obuType;
        clearValues(null);
    }

    /**
     * null starts every category afresh (configuration, signals and user input are dropped until
     * the next read); a category name only resets the state and comment of that category.
     */
    public void clearValues(String category) {
        if (category != null) {
            CategoryDiag diag = diag(DiagnosticsCategories.valueOf(category));
            if (diag != null) {
                diag.clear();
            }
            return;
        }
        vehicleObuDataDiagnostics = new VehicleObuDataDiagnostics(mObuType);
        ebsDiagnostics = new EBSDiagnostics(mObuType);
        tpmsDiagnostics = new TPMSDiagnostics();
        rs232_1Diagnostics = new RS232Diagnostics(1);
        rs232_2Diagnostics = new RS232Diagnostics(2);
        can2Diagnostics = new CAN2Diagnostics();
        tempRecorderDiagnostics = new TempRecorderDiagnostics();
        inOutDiagnostics = new InOutDiagnostics(mObuType);
        truckIdDiagnostics = new TruckIdDiagnostics();
        reportDataDiagnostics = new ReportDataDiagnostics();
    }

    /** Takes over the configuration read from the box; states, comments and inputs stay. */
    public void setConfigFromObuConfig(GWProConfigCategories obuConfig) {
        vehicleObuDataDiagnostics.setConfig(obuConfig.installConfig);
        ebsDiagnostics.setConfig(obuConfig.ebsConfig);
        tpmsDiagnostics.setConfig(obuConfig.tpmsConfig);
        rs232_1Diagnostics.setConfig(obuConfig.rs232_1Config);
        rs232_2Diagnostics.setConfig(obuConfig.rs232_2Config);
        can2Diagnostics.setConfig(obuConfig.can2Config);
        tempRecorderDiagnostics.setConfig(obuConfig.tempRecorderConfig);
        inOutDiagnostics.setConfig(obuConfig.inOutConfig);
        truckIdDiagnostics.setConfig(obuConfig.truckIdConfig);
        reportDataDiagnostics.setConfig(obuConfig.installConfig);
    }

    /**
     * Each category keeps the signals it shows; the live parts of the configuration (found
     * sensors, 1-wire state, detected EBS type) follow the signals as on the config screens.
     */
    public void updateSignalsFromObu(GWProSignals signals) {
        GWProConfigCategories live = new GWProConfigCategories(mObuType);
        live.ebsConfig = ebsDiagnostics;
        live.tpmsConfig = tpmsDiagnostics;
        live.inOutConfig = inOutDiagnostics;
        live.tempRecorderConfig = tempRecorderDiagnostics;
        live.updateConfigSignals(signals);
        vehicleObuDataDiagnostics.updateSignals(signals);
        ebsDiagnostics.updateSignals(signals);
        tpmsDiagnostics.updateSignals(signals);
        rs232_1Diagnostics.updateSignals(signals);
        rs232_2Diagnostics.updateSignals(signals);
        can2Diagnostics.updateSignals(signals);
        tempRecorderDiagnostics.updateSignals(signals);
        inOutDiagnostics.updateSignals(signals);
        truckIdDiagnostics.updateSignals(signals);
        reportDataDiagnostics.updateSignals(signals);
    }

    /** Params read back after a direct change (dig out 1) or report write. */
    public void updateConfigFromObu(GWProParams params) {
        inOutDiagnostics.updateFromParams(params);
        reportDataDiagnostics.updateFromParams(params);
    }

    /**
     * Applies one input of the diagnostics screens. Returns true when the report changed; a
     * change after the report was signed marks the report as changed since signing.
     */
    public boolean applyDiagnosticsUiChange(DiagnosticsCategories category, UserInputFields field, String value) {
        switch (field) {
            case STATUS:
            case COMMENT:
                CategoryDiag diag = diag(category);
                if (diag == null || !diag.applyUiChange(field, value)) {
                    return false;
                }
                reportDataDiagnostics.onReportValueChanged();
                return true;
            case ADDITIONAL_POSITION_IMAGE:
            case RESET_POSITION_IMAGE:
                if (!vehicleObuDataDiagnostics.applyPositionImage(field, value)) {
                    return false;
                }
                reportDataDiagnostics.onReportValueChanged();
                return true;
            case PARAM_DIGOUT1:
                return inOutDiagnostics.requestDigOut1(value);
            case TOGGLE_COOLUNIT:
                return (category == DiagnosticsCategories.GROUP_RS232_2 ? rs232_2Diagnostics : rs232_1Diagnostics)
                        .requestCoolUnit(value);
            default:
                return reportDataDiagnostics.applyUiChange(field, value);
        }
    }

    public CategoryState getCategoryState(DiagnosticsCategories category) {
        CategoryDiag diag = diag(category);
        return diag != null ? diag.mState : null;
    }

    public String getCategoryComment(DiagnosticsCategories category) {
        CategoryDiag diag = diag(category);
        return diag != null ? diag.mComment : null;
    }

    public Date getSignalTimestamp(DiagnosticsCategories category) {
        CategoryDiag diag = diag(category);
        return diag != null ? diag.mSignalTimestamp : null;
    }

    /**
     * Vehicle/OBU, EBS and the final page are always part of the diagnostics; the optional
     * categories only when the box has them activated.
     */
    public boolean isCategoryActive(DiagnosticsCategories category) {
        switch (category) {
            case GROUP_TPMS:
                return tpmsDiagnostics.isActivated == Boolean.TRUE;
            case GROUP_RS232_1:
                return rs232_1Diagnostics.isActivated == Boolean.TRUE;
            case GROUP_RS232_2:
                return rs232_2Diagnostics.isActivated == Boolean.TRUE;
            case GROUP_CAN2:
                return can2Diagnostics.isActivated == Boolean.TRUE;
            case GROUP_TEMP_REC:
                return tempRecorderDiagnostics.isActivated == Boolean.TRUE;
            case GROUP_INOUT:
                return inOutDiagnostics.isActivated == Boolean.TRUE;
            case GROUP_TRUCKID:
                return truckIdDiagnostics.isActivated == Boolean.TRUE;
            default:
                return true;
        }
    }

    private CategoryDiag diag(DiagnosticsCategories category) {
        if (category == null) {
            return null;
        }
        switch (category) {
            case GROUP_VEHICLE_OBU:
                return vehicleObuDataDiagnostics.mDiag;
            case GROUP_EBS:
                return ebsDiagnostics.mDiag;
            case GROUP_TPMS:
                return tpmsDiagnostics.mDiag;
            case GROUP_RS232_1:
                return rs232_1Diagnostics.mDiag;
            case GROUP_RS232_2:
                return rs232_2Diagnostics.mDiag;
            case GROUP_CAN2:
                return can2Diagnostics.mDiag;
            case GROUP_TEMP_REC:
                return tempRecorderDiagnostics.mDiag;
            case GROUP_INOUT:
                return inOutDiagnostics.mDiag;
            case GROUP_TRUCKID:
                return truckIdDiagnostics.mDiag;
            case GROUP_COMPLETE_DIAGNOSTICS:
                return reportDataDiagnostics.mDiag;
            default:
                return null;
        }
    }
}
