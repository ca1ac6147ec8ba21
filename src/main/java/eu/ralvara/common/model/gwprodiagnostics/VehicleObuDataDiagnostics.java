/*
 * Vehicle and box page built on the InstallConfig. setConfig copies the configuration in, and
 * updateSignals loads the modem, firmware, GPS, odometer and voltage signals into the
 * CategoryDiag. applyPositionImage keeps the file name of the position photo, and the box type is
 * fixed by the constructor.
 */
package eu.ralvara.common.model.gwprodiagnostics;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InstallConfig;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.UserInputFields;

/**
 * Vehicle and box: the installation data of the box, its modem/GPS/power signals and the photo
 * of the box's position.
 */
public class VehicleObuDataDiagnostics extends InstallConfig {

    private static final long serialVersionUID = 1L;

    /** Sent with ADDITIONAL_POSITION_IMAGE before the camera starts; it names no photo. */
    private static final String POSITION_ANNOUNCE = "Position";

    static final String[] SIGNALS = {"wwan_IMEI", "wwan_IMSI", "wwan_Signal", "int_PwrCtrlVersion", "int_SWVersion",
            "int_SWVersionTR", "sys_ApplicationMode", "gps_NumSats", "gps_Fix", "odo_TotalVehDist", "hw_BattVoltage",
            "hw_ExtVoltage", "hw_Ext2Voltage"};

    CategoryDiag mDiag = new CategoryDiag();
    /**
     * Set only through the public-facing constructor; the private no-argument constructor leaves
     * it null.
     */
    private OBU.OBUType mObuType;
    private String mPositionImageFilename;

    private VehicleObuDataDiagnostics() {
    }

    VehicleObuDataDiagnostics(OBU.OBUType obuType) {
        mObuType = obuType;
    }

    void setConfig(InstallConfig cfg) {
        CategoryDiag.copyConfig(cfg, this, InstallConfig.class);
    }

    void updateSignals(GWProSignals signals) {
        mDiag.updateSignals(signals, SIGNALS);
    }

    /**
     * ADDITIONAL_POSITION_IMAGE with the absolute path of the photo stores it, RESET_POSITION_IMAGE
     * drops it.
     */
    boolean applyPositionImage(UserInputFields field, String value) {
        // Starts from the current name so that an ignored input ends in the no-change path below.
        String name = mPositionImageFilename;
        if (field == UserInputFields.RESET_POSITION_IMAGE) {
            name = null;
        } else if (CategoryDiag.emptyToNull(value) != null && !POSITION_ANNOUNCE.equals(value)) {
            // Empty text and the "Position" announcement keep the current photo; any other text
            // replaces it, whatever the field.
            name = value;
        }
        // Returns false when the result equals the current value, for example a reset with no
        // photo stored.
        if (Objects.equals(name, mPositionImageFilename)) {
            return false;
        }
        mPositionImageFilename = name;
        return true;
    }

    public OBU.OBUType getObuType() { return mObuType; }
    public String getPositionImageFilename() { return mPositionImageFilename; }

    public CategoryState getState() { return mDiag.mState; }
    public String getComment() { return mDiag.mComment; }
    public Date getSignalTimestamp() { return mDiag.mSignalTimestamp; }
    public ArrayList<OBUSignal> getCategorySignals() { return mDiag.mSignals; }
}
