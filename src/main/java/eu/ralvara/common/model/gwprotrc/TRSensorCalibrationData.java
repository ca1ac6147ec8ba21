package eu.ralvara.common.model.gwprotrc;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * Calibration of one sensor slot (0..7): per calibration point the set temperature, the
 * reference temperature, the recorder's temperature at that moment, the offset (reference minus
 * recorder) and when it was taken. All arrays hold numCPoints entries; missing values are null.
 */
public class TRSensorCalibrationData implements Serializable {

    private static final long serialVersionUID = 1L;

    public int numCPoints;
    public Float[] fCPointTemp = new Float[0];
    public Float[] fRefTemps = new Float[0];
    public Float[] fRecTemps = new Float[0];
    public Float[] fOffsetTemps = new Float[0];
    public Date[] calibTimestamps = new Date[0];
    /** Time of the calibration stored on the box (yyyy-MM-dd'T'HH:mm:ss, UTC). */
    public String timestamp;
    private int mSensorIdx;

    private TRSensorCalibrationData() {
    }

    public TRSensorCalibrationData(int sensorIdx) {
        mSensorIdx = sensorIdx;
    }

    /** Resizes every array to n points; values of the points that remain are kept. */
    void setNumPoints(int n) {
        numCPoints = n;
        fCPointTemp = Arrays.copyOf(fCPointTemp != null ? fCPointTemp : new Float[0], n);
        fRefTemps = Arrays.copyOf(fRefTemps != null ? fRefTemps : new Float[0], n);
        fRecTemps = Arrays.copyOf(fRecTemps != null ? fRecTemps : new Float[0], n);
        fOffsetTemps = Arrays.copyOf(fOffsetTemps != null ? fOffsetTemps : new Float[0], n);
        calibTimestamps = Arrays.copyOf(calibTimestamps != null ? calibTimestamps : new Date[0], n);
    }

    /** A point is done when its reference, recorder value and offset are there. */
    boolean isPointDone(int point) {
        return point < numCPoints && fRefTemps[point] != null && fRecTemps[point] != null && fOffsetTemps[point] != null;
    }
}
