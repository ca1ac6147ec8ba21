package eu.ralvara.common.model.gwproconfig;

import java.io.Serializable;

/**
 * A TPMS sensor known to the box (fitted or found), by its 8 hex digit ID. sensorUsed tells
 * whether it is assigned to a tire.
 */
public class TPMSSensor implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum TPMSSensorType {
        INTERNAL, EXTERNAL
    }

    private String mSensorID;
    private TPMSSensorType mSensorInstallationType;
    public Boolean sensorUsed;

    public TPMSSensor() {
    }

    public TPMSSensor(String sensorID, TPMSSensorType type, Boolean used) {
        mSensorID = sensorID;
        mSensorInstallationType = type;
        sensorUsed = used;
    }

    /** 8 hex digits, not all 0 and not all F (the box uses those for "no sensor"). */
    public static boolean isValidSensorId(String id) {
        return id != null && id.matches("[0-9A-Fa-f]{8}") && !id.equals("00000000") && !id.equalsIgnoreCase("FFFFFFFF");
    }

    public String getSensorID() { return mSensorID; }
    public TPMSSensorType getSensorInstallationType() { return mSensorInstallationType; }
    public Boolean getSensorUsed() { return sensorUsed; }
}
