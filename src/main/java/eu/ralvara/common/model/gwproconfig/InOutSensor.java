package eu.ralvara.common.model.gwproconfig;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;

/**
 * A Bluetooth input sensor: its name, the box signal it is read into, the input it is assigned to
 * (NONE or null: none) and whether the box currently receives it.
 */
public class InOutSensor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mSensorName;
    private String mSignalName;
    private InOutConfig.InOutId mId;
    private boolean mDetected;
    private String mSignalStrength;

    public InOutSensor() {
    }

    public InOutSensor(String sensorName, String signalName, InOutConfig.InOutId id, boolean detected, String signalStrength) {
        mSensorName = sensorName;
        mSignalName = signalName;
        mId = id;
        mDetected = detected;
        mSignalStrength = signalStrength;
    }

    public InOutSensor getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    void setDetected(boolean detected, String signalStrength) {
        mDetected = detected;
        mSignalStrength = signalStrength;
    }

    public String getSensorName() { return mSensorName; }
    public String getSignalName() { return mSignalName; }
    public InOutConfig.InOutId getId() { return mId; }
    public void setId(InOutConfig.InOutId id) { mId = id; }
    public boolean getDetected() { return mDetected; }
    /** dBm as text, null when not received. */
    public String getSignalStrength() { return mSignalStrength; }
}
