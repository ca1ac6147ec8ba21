/*
 * Holds one temperature sensor, either in a recorder slot or found in a scan, and parses the box's
 * parameter format for it. fromParam builds slot sensors from parameter values. TempRecorderConfig
 * later sets detection state and signal strength and edits the position; the other fields stay as
 * set at construction.
 */
package eu.ralvara.common.model.gwproconfig;

import java.io.Serializable;

/**
 * A temperature recorder sensor: slot (TEMP1..8), ID, box signal name, MAC, BLE or 1-Wire, chamber
 * position and the box's calibration. Box parameter value:
 * "name,mac,type,id_position[,calibration time,calibration values...]".
 */
public class TempSensor implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum TempNr {
        NONE, TEMP1, TEMP2, TEMP3, TEMP4, TEMP5, TEMP6, TEMP7, TEMP8
    }

    public enum SensorType {
        NONE, BLUETOOTH, ONEWIRE
    }

    public enum Position {
        NONE, KAMMER1, KAMMER2, KAMMER3, KAMMER4, KAMMER5, KAMMER6
    }

    private TempNr mTempNr;
    private String mSensorID;
    private String mSignalName;
    private String mMacAdress;
    private SensorType mSensorType;
    private Position mSensorPosition;
    private String mCalibrationTime;
    private String mSensorCalibration;
    private Boolean mSensorDetected;
    private String mSignalStrength;

    public TempSensor() {
    }

    public TempSensor(TempNr tempNr, String sensorID, String signalName, String macAdress, SensorType sensorType,
                      Position sensorPosition) {
        mTempNr = tempNr;
        mSensorID = sensorID;
        mSignalName = signalName;
        mMacAdress = macAdress;
        mSensorType = sensorType;
        mSensorPosition = sensorPosition;
    }

    /** Parses a box parameter value; "NONE" fields are left empty. */
    static TempSensor fromParam(TempNr tempNr, String value) {
        // The limit of 6 keeps everything after the fifth comma in f[5], so calibration values
        // keep their commas. For example, "S1,M,BLE,1234_Kammer2,t,v1,v2" gives ID 1234, name S1,
        // MAC M, BLUETOOTH, KAMMER2, time t and calibration "v1,v2".
        String[] f = value.split(",", 6);
        String idPos = f.length > 3 ? f[3] : "";
        // Splitting at the last underscore keeps an ID that contains underscores whole. Without an
        // underscore the whole field is the ID and the position is NONE.
        int i = idPos.lastIndexOf('_');
        String type = f.length > 2 ? f[2] : "";
        String pos = i >= 0 ? idPos.substring(i + 1) : "";
        // Type and position match exact case only: "BLE", "1Wire" and Kammer1..6. Anything else
        // becomes NONE.
        TempSensor s = new TempSensor(tempNr, none(i >= 0 ? idPos.substring(0, i) : idPos), none(f[0]),
                f.length > 1 ? none(f[1]) : null,
                "BLE".equals(type) ? SensorType.BLUETOOTH : "1Wire".equals(type) ? SensorType.ONEWIRE : SensorType.NONE,
                pos.matches("Kammer[1-6]") ? Position.valueOf(pos.toUpperCase()) : Position.NONE);
        s.mCalibrationTime = f.length > 4 ? f[4] : null;
        s.mSensorCalibration = f.length > 5 ? f[5] : null;
        return s;
    }

    /**
     * Maps null, "" and "NONE" alike to null, so absent fields read as null.
     */
    private static String none(String s) {
        return (s == null || s.isEmpty() || "NONE".equals(s)) ? null : s;
    }

    /**
     * Both values are always set together; a slot sensor without a scan match gets a null
     * strength.
     */
    void setDetected(Boolean detected, String signalStrength) {
        mSensorDetected = detected;
        mSignalStrength = signalStrength;
    }

    void setSensorPosition(Position position) {
        mSensorPosition = position;
    }

    public TempNr getTempNr() { return mTempNr; }
    public String getSensorID() { return mSensorID; }
    public String getSignalName() { return mSignalName; }
    public String getMacAdress() { return mMacAdress; }
    public SensorType getSensorType() { return mSensorType; }
    public Position getSensorPosition() { return mSensorPosition; }
    public String getCalibrationTime() { return mCalibrationTime; }
    public String getSensorCalibration() { return mSensorCalibration; }
    public Boolean isSensorDetected() { return mSensorDetected; }
    /** dBm as text, null when not received. */
    public String getSignalStrength() { return mSignalStrength; }
}
