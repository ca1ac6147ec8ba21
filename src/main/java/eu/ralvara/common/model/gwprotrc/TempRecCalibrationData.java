/*
 * Model behind a temperature recorder calibration run. Box-side data arrive through
 * setConfigFromObu and updateFromParams, which supply the sensor slots and the calibration stored
 * on the box, and through updateSignals, which supplies live temperatures and firmware. The new
 * calibration is built through applyUiChange, which routes each form field to a setter; it can
 * also be restored by filling one instance with loadResumeCalibData and passing it to
 * startCalibration of another. References are taken against the live temperatures, so
 * updateSignals must have delivered a value for a sensor first. Once the first reference is
 * stored, point count and sensor selection stay locked until RESET_DATA_ENTRY_STARTED.
 */
package eu.ralvara.common.model.gwprotrc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import com.torlerel.android.util.DateTimeUtils;

import eu.ralvara.common.helper.ModelCopyHelper;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.TempRecorderConfig;
import eu.ralvara.common.model.gwproconfig.TempSensor;

/**
 * A temperature recorder calibration: the 8 sensor slots of the box with the calibration stored
 * on it and their live temperatures, and the new calibration being entered (number of points,
 * set temperature per point, sensors included, reference readings per sensor and point, header
 * and signature). Slots are indexed 0..7, calibration points 1..5 in the UI and 0..4 inside.
 */
public class TempRecCalibrationData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Most DATA_ fields map to one TRCAdditionalData setter; the others change the signature,
     * points, sensor selection, readings or entry lock.
     */
    public enum UiDataFields {
        DATA_ORDER_NR, DATA_CUSTOMER, DATA_EMAIL, DATA_LIC_PLATE, DATA_CHASSIS, DATA_TYP_REPORT_NUMBER,
        DATA_REF_MANUFACTURER, DATA_REF_TYPE, DATA_REF_SERIAL_NR, DATA_REF_CALIBRATION_NR,
        DATA_REF_CALIBRATION_DATE, DATA_REF_NEXT_CALIBRATION, DATA_INSTITUTE, DATA_LOCATION,
        DATA_SIGNATURE_AUDITOR, DATA_SIGNATURE_FILE_NAME, DATE_NEXT_CALIBRATION, INCLUDED_SENSORS, NUM_POINTS,
        POINT_SET_TEMP, SENSOR_REF_TEMP, RESET_DATA_ENTRY_STARTED
    }

    /**
     * Number of sensor slots the loops here walk; param and signal names use slot + 1, i.e. 1..8.
     */
    private static final int NUM_SENSORS = 8;
    /**
     * Size of mPointSetTemps; setNumPoints allows at most 5.
     */
    private static final int MAX_POINTS = 5;
    /** Default validity of a calibration, proposed as next calibration date on signing (guess). */
    private static final int NEXT_CALIBRATION_YEARS = 2;
    /**
     * Per-slot names are built as prefix + (slot + 1); for example, slot 0 reads int_TRTemp1 here
     * and p_TempRecTempSensor1 in the params.
     */
    private static final String SIGNAL_TEMPERATURE_PREFIX = "int_TRTemp";
    private static final String SIGNAL_FIRMWARE = "int_SWVersion";
    private static final String PARAM_SENSOR_PREFIX = "p_TempRecTempSensor";
    private static final String PARAM_INSTITUTE = "p_TempRecCalibrInst";
    private static final String PARAM_LICENCE_PLATE = "p_TempRecLicencePlate";
    private static final String PARAM_TIME = "p_TempRecCalibrTime";

    private OBU mObu;
    private String mHostName;
    private String mObuFirmwareVersion;
    private String mInstituteObu;
    private String mLicencePlateObu;
    private String mTimestampObu;
    /**
     * Starts with eight null entries so getSensorByIndex and isSensorAvailable work before any
     * config is set.
     */
    private ArrayList<TempSensor> mSensorList = new ArrayList<>(Arrays.asList(new TempSensor[NUM_SENSORS]));
    /**
     * Calibration stored on the box, per slot; it is rebuilt on each updateFromParams and starts
     * as eight slots with zero points.
     */
    private TRSensorCalibrationData[] mSensorsObu = newSensorData(0);
    /**
     * Live temperatures in °C per slot; null where the signal was missing, not VALID or
     * unparsable.
     */
    private Float[] mCurrentTemperatures = new Float[NUM_SENSORS];
    private Date mSignalTimestamp;

    /**
     * Null means no point count has been chosen; points() reads it as 0.
     */
    private Integer mNumPoints2Calibrate;
    /**
     * Set temperatures indexed by point 0..4; entries beyond the chosen count are kept but
     * ignored.
     */
    private Float[] mPointSetTemps = new Float[MAX_POINTS];
    private boolean[] mCalibrateSensors = allSensors();
    private TRSensorCalibrationData[] mSensorsNewCalibration = newSensorData(0);
    private TRCAdditionalData mAddData = new TRCAdditionalData();
    /**
     * Set by the first stored reference; while true, NUM_POINTS and INCLUDED_SENSORS are rejected.
     */
    private boolean mDataEntryStarted;

    public void setObu(OBU obu) {
        mObu = obu;
    }

    public void setHostName(String hostName) {
        mHostName = hostName;
    }

    /** Sensor slots from the recorder config, calibration stored on the box from the params. */
    public void setConfigFromObu(TempRecorderConfig tempRecorderConfig, GWProParams params) {
        ArrayList<TempSensor> sensors = new ArrayList<>();
        if (tempRecorderConfig != null && tempRecorderConfig.getSensorList() != null) {
            sensors.addAll(ModelCopyHelper.deepCopy(tempRecorderConfig.getSensorList()));
        }
        // Padded with nulls to eight entries so every slot index 0..7 is valid; a longer list is
        // kept as is.
        while (sensors.size() < NUM_SENSORS) {
            sensors.add(null);
        }
        mSensorList = sensors;
        updateFromParams(params);
    }

    /**
     * p_TempRecTempSensor&lt;n&gt; = "name,mac,type,id_position,time,ref,offset,ref,offset,..." and
     * the institute, licence plate and time of the last calibration.
     */
    public void updateFromParams(GWProParams params) {
        // With no params, the box-side calibration and the three header values stay as they were.
        if (params == null) {
            return;
        }
        mInstituteObu = params.getParamValue(PARAM_INSTITUTE);
        mLicencePlateObu = params.getParamValue(PARAM_LICENCE_PLATE);
        mTimestampObu = params.getParamValue(PARAM_TIME);
        for (int i = 0; i < NUM_SENSORS; i++) {
            TRSensorCalibrationData d = new TRSensorCalibrationData(i);
            String value = params.getParamValue(PARAM_SENSOR_PREFIX + (i + 1));
            // Limit -1 keeps trailing empty fields, so the field count stays fixed even when the
            // last values are blank; a missing parameter gives no fields.
            String[] parts = value != null ? value.split(",", -1) : new String[0];
            // Fields 0..3 are not used here, field 4 is the time, and each following pair is a
            // reference then an offset. Fewer than five fields leave the slot with no points and
            // no time.
            if (parts.length > 4) {
                d.timestamp = parts[4].isEmpty() ? null : parts[4];
                // For example, "s,m,t,p,time,5.0,0.2,-18.0,-0.3" has 9 fields, so n = (9 - 5) / 2
                // = 2 points; an odd leftover field is ignored.
                int n = (parts.length - 5) / 2;
                // Seven fields with an empty field 5 (one blank pair) give n = 1, which is treated
                // as no points.
                if (n == 1 && parts[5].isEmpty()) {
                    n = 0;
                }
                d.setNumPoints(n);
                for (int p = 0; p < n; p++) {
                    // Only reference and offset come from the box; fCPointTemp, fRecTemps and the
                    // timestamps stay null for these points.
                    d.fRefTemps[p] = parseTemperature(parts[5 + 2 * p]);
                    d.fOffsetTemps[p] = parseTemperature(parts[6 + 2 * p]);
                }
            }
            // A new object replaces each slot on every call, so earlier data for a slot without a
            // parameter is dropped.
            mSensorsObu[i] = d;
        }
    }

    /** Live temperatures (int_TRTemp1..8 in tenths of a degree, VALID only) and firmware. */
    public void updateSignals(GWProSignals signals) {
        for (int i = 0; i < NUM_SENSORS; i++) {
            OBUSignal s = signals.getSignal(SIGNAL_TEMPERATURE_PREFIX + (i + 1), null);
            Float t = null;
            // A signal that is missing or not VALID leaves the slot's temperature null.
            if (s != null && s.getState() == OBUSignal.signalState.VALID) {
                try {
                    // Tenths become degrees; for example, "-185" gives -18.5.
                    t = Float.parseFloat(s.getValue().trim()) / 10f;
                } catch (RuntimeException e) {
                    // A null or unparsable value also gives null instead of failing the whole
                    // update.
                    t = null;
                }
            }
            mCurrentTemperatures[i] = t;
        }
        OBUSignal fw = signals.getSignal(SIGNAL_FIRMWARE, null);
        // A missing firmware signal keeps the last known version.
        if (fw != null && fw.getValue() != null) {
            mObuFirmwareVersion = fw.getValue();
        }
        // Without a signal timestamp, the time of this update is used.
        mSignalTimestamp = signals.getTimestamp() != null ? signals.getTimestamp() : new Date();
    }

    /**
     * Starts a new calibration: every sensor included, nothing entered. With resume data (from
     * loadResumeCalibData) its inputs are taken over; the set temperatures come back from the
     * recorded points.
     */
    public void startCalibration(TempRecCalibrationData resume) {
        // Every new-calibration input is reset first, so an absent or unusable resume object
        // yields a clean start.
        mNumPoints2Calibrate = null;
        mPointSetTemps = new Float[MAX_POINTS];
        mCalibrateSensors = allSensors();
        mSensorsNewCalibration = newSensorData(0);
        mAddData = new TRCAdditionalData();
        mDataEntryStarted = false;
        // Resume data without a host name counts as none.
        if (resume == null || resume.mHostName == null) {
            return;
        }
        mNumPoints2Calibrate = resume.mNumPoints2Calibrate;
        // The sensor selection is taken over only when it has exactly eight entries; otherwise all
        // sensors stay included.
        if (resume.mCalibrateSensors != null && resume.mCalibrateSensors.length == NUM_SENSORS) {
            mCalibrateSensors = resume.mCalibrateSensors.clone();
        }
        // n comes from the resumed point count, or 0 when none was saved.
        int n = points();
        for (int i = 0; i < NUM_SENSORS; i++) {
            // A missing resume array or slot gets an empty sensor record; existing records are
            // reused and resized to n points.
            TRSensorCalibrationData d = resume.mSensorsNewCalibration != null ? resume.mSensorsNewCalibration[i] : null;
            if (d == null) {
                d = new TRSensorCalibrationData(i);
            }
            d.setNumPoints(n);
            for (int p = 0; p < n; p++) {
                // Set temperatures are not saved on their own, so each point takes the first
                // sensor record that has one. For example, sensor 0 null and sensor 2 -18.0 at
                // point 0 gives -18.0.
                if (mPointSetTemps[p] == null) {
                    mPointSetTemps[p] = d.fCPointTemp[p];
                }
            }
            mSensorsNewCalibration[i] = d;
        }
        if (resume.mAddData != null) {
            // The resume object's header instance itself is taken over, not a copy.
            mAddData = resume.mAddData;
        }
        // The lock flag is restored as saved, so resumed readings keep points and sensors fixed.
        mDataEntryStarted = resume.mDataEntryStarted;
    }

    /** Fills this object with resume data read back from JSON, for startCalibration. */
    public void loadResumeCalibData(String hostName, String obuType, int numPoints, boolean[] calibrateSensors,
            TRSensorCalibrationData[] sensorData, TRCAdditionalData addData, boolean dataEntryStarted) {
        mHostName = hostName;
        // An unknown type name leaves mObu unchanged.
        for (OBU.OBUType type : OBU.OBUType.values()) {
            if (type.name().equals(obuType)) {
                mObu = new OBU(type);
            }
        }
        // A count of 0 or less means none chosen.
        mNumPoints2Calibrate = numPoints > 0 ? numPoints : null;
        // Stored as given; startCalibration checks the selection's length when taking it over.
        mCalibrateSensors = calibrateSensors;
        mSensorsNewCalibration = sensorData;
        mAddData = addData;
        mDataEntryStarted = dataEntryStarted;
    }

    /**
     * Applies one input of the calibration form; returns true when something changed. Number of
     * points and sensors are fixed once a reference was entered (until RESET_DATA_ENTRY_STARTED);
     * a reference needs the point's set temperature and a live temperature of the sensor, and
     * stores the offset reference minus recorder; signing needs complete data.
     */
    public boolean applyUiChange(UiDataFields field, String addParam, String value) {
        try {
            // Empty text is stored as null, so a cleared field and a never-filled field compare
            // equal.
            String text = (value == null || value.isEmpty()) ? null : value;
            TRCAdditionalData a = mAddData;
            boolean changed;
            switch (field) {
                // Each text field reports a change only if the new value differs, then stores it
                // either way.
                case DATA_ORDER_NR: changed = differs(text, a.getOrderNr()); a.setOrderNr(text); return changed;
                case DATA_CUSTOMER: changed = differs(text, a.getCustomer()); a.setCustomer(text); return changed;
                case DATA_EMAIL: changed = differs(text, a.getCustomer_email()); a.setCustomer_email(text); return changed;
                case DATA_LIC_PLATE: changed = differs(text, a.getLicence_plate()); a.setLicence_plate(text); return changed;
                case DATA_CHASSIS: changed = differs(text, a.getChassis_id()); a.setChassis_id(text); return changed;
                case DATA_TYP_REPORT_NUMBER: changed = differs(text, a.getType_report_number()); a.setType_report_number(text); return changed;
                case DATA_REF_MANUFACTURER: changed = differs(text, a.getRef_manufacturer()); a.setRef_manufacturer(text); return changed;
                case DATA_REF_TYPE: changed = differs(text, a.getRef_type()); a.setRef_type(text); return changed;
                case DATA_REF_SERIAL_NR: changed = differs(text, a.getRef_sn()); a.setRef_sn(text); return changed;
                case DATA_REF_CALIBRATION_NR: changed = differs(text, a.getCalib_number()); a.setCalib_number(text); return changed;
                case DATA_REF_CALIBRATION_DATE: changed = differs(text, a.getCalib_date()); a.setCalib_date(text); return changed;
                case DATA_REF_NEXT_CALIBRATION: changed = differs(text, a.getCalib_next_date()); a.setCalib_next_date(text); return changed;
                case DATA_INSTITUTE: changed = differs(text, a.getCalib_institute()); a.setCalib_institute(text); return changed;
                case DATA_LOCATION: changed = differs(text, a.getLocation()); a.setLocation(text); return changed;
                case DATA_SIGNATURE_AUDITOR: changed = differs(text, a.getFileSignAuditor()); a.setFileSignAuditor(text); return changed;
                case DATE_NEXT_CALIBRATION:
                    // The next-calibration date can only be edited while a signature exists;
                    // before that the input is ignored.
                    changed = a.getSignature_filename() != null && differs(text, a.getSignature_date_next_calibration());
                    if (changed) {
                        a.setSignature_date_next_calibration(text);
                    }
                    return changed;
                case DATA_SIGNATURE_FILE_NAME:
                    return sign(text);
                case NUM_POINTS:
                    // A null or non-numeric count throws and is caught below, returning false.
                    return setNumPoints(Integer.parseInt(value.trim()));
                case INCLUDED_SENSORS:
                    return setIncludedSensors(value);
                case POINT_SET_TEMP:
                    // addParam holds the 1-based point; for example, "2" selects index 1.
                    return setPointTemperature(Integer.parseInt(addParam.trim()) - 1, parseTemperature(value));
                case SENSOR_REF_TEMP:
                    // addParam is "sensor_point", both 1-based; for example, "3_2" selects slot 2,
                    // point index 1. A missing part throws and is caught below.
                    String[] target = addParam.split("_");
                    return setReference(Integer.parseInt(target[0].trim()) - 1, Integer.parseInt(target[1].trim()) - 1,
                            parseTemperature(value));
                case RESET_DATA_ENTRY_STARTED:
                    if (!mDataEntryStarted) {
                        return false;
                    }
                    // Unlocking discards every reading: the sensor records are recreated empty
                    // with the current point count, while set temperatures, selection and header
                    // stay.
                    mDataEntryStarted = false;
                    mSensorsNewCalibration = newSensorData(points());
                    return true;
                default:
                    return false;
            }
        } catch (RuntimeException e) {
            // unparsable number or target: nothing changes
            return false;
        }
    }

    /** A signature dates the calibration and proposes the next one; removing it clears both. */
    private boolean sign(String fileName) {
        // Repeating the current file name, or clearing an absent signature, is no change.
        if (Objects.equals(fileName, mAddData.getSignature_filename())) {
            return false;
        }
        if (fileName == null) {
            mAddData.setSignature_filename(null);
            mAddData.setSignature_date(null);
            mAddData.setSignature_date_next_calibration(null);
            return true;
        }
        // Signing is refused until the header, the readings, and place and auditor are complete;
        // in that case the file name is not stored.
        if (!mAddData.isHeaderDataComplete() || !isCalibrationDataComplete() || !mAddData.isReady4Signature()) {
            return false;
        }
        mAddData.setSignature_filename(fileName);
        Calendar cal = Calendar.getInstance();
        mAddData.setSignature_date(DateTimeUtils.formatDate(cal));
        // A next-calibration date already present is kept; otherwise the date two years after the
        // signing date is proposed.
        if (mAddData.getSignature_date_next_calibration() == null) {
            cal.add(Calendar.YEAR, NEXT_CALIBRATION_YEARS);
            mAddData.setSignature_date_next_calibration(DateTimeUtils.formatDate(cal));
        }
        return true;
    }

    /** 1, 3 or 5 points; 0 means none chosen yet. */
    private boolean setNumPoints(int n) {
        // Rejected while readings exist, for counts other than 0, 1, 3 or 5 (e.g. 2), and when the
        // count is unchanged.
        if (mDataEntryStarted || (n != 0 && n != 1 && n != 3 && n != 5) || n == points()) {
            return false;
        }
        mNumPoints2Calibrate = n > 0 ? n : null;
        // Every sensor record is resized, and readings for points within the new count are kept;
        // for example, going from 5 to 3 keeps points 0..2.
        for (TRSensorCalibrationData d : mSensorsNewCalibration) {
            d.setNumPoints(n);
        }
        return true;
    }

    /** "true,false,..." for the 8 slots. */
    private boolean setIncludedSensors(String value) {
        String[] parts = value.split(",");
        // Rejected while readings exist, or unless exactly eight values are given.
        if (mDataEntryStarted || parts.length != NUM_SENSORS) {
            return false;
        }
        boolean[] included = new boolean[NUM_SENSORS];
        for (int i = 0; i < NUM_SENSORS; i++) {
            // Any text other than "true" (in any case) excludes the slot.
            included[i] = Boolean.parseBoolean(parts[i].trim());
        }
        if (Arrays.equals(included, mCalibrateSensors)) {
            return false;
        }
        mCalibrateSensors = included;
        return true;
    }

    /** A new set temperature drops the readings taken at the old one. */
    private boolean setPointTemperature(int point, Float temperature) {
        // point is 0-based and must lie within the chosen count; setting the same value, including
        // null to null, is no change.
        if (point < 0 || point >= points() || Objects.equals(temperature, mPointSetTemps[point])) {
            return false;
        }
        mPointSetTemps[point] = temperature;
        // Readings depend on the set temperature, so the point is cleared for every sensor.
        for (TRSensorCalibrationData d : mSensorsNewCalibration) {
            clearPoint(d, point);
        }
        return true;
    }

    /** Records the reference against the sensor's live temperature; null removes the reading. */
    private boolean setReference(int sensor, int point, Float reference) {
        // Both indexes are 0-based: sensor must be 0..7 and point within the chosen count.
        if (sensor < 0 || sensor >= NUM_SENSORS || point < 0 || point >= points()) {
            return false;
        }
        TRSensorCalibrationData d = mSensorsNewCalibration[sensor];
        if (reference == null) {
            // Removing a reading reports a change only if a reference was there.
            boolean had = d.fRefTemps[point] != null;
            clearPoint(d, point);
            return had;
        }
        Float recorded = mCurrentTemperatures[sensor];
        // Without a set temperature for the point or a live temperature for the sensor, nothing is
        // recorded.
        if (mPointSetTemps[point] == null || recorded == null) {
            return false;
        }
        // The set temperature is copied into the record so startCalibration can restore it from
        // resume data.
        d.fCPointTemp[point] = mPointSetTemps[point];
        d.fRefTemps[point] = reference;
        d.fRecTemps[point] = recorded;
        // The offset is rounded to one decimal; for example, reference 5.0 and recorder 4.76 give
        // 0.24, so 2.4 rounds to 2 and the offset is 0.2.
        d.fOffsetTemps[point] = Math.round((reference - recorded) * 10f) / 10f;
        d.calibTimestamps[point] = new Date();
        // The first stored reading locks point count and sensor selection.
        mDataEntryStarted = true;
        return true;
    }

    /**
     * Complete when the number of points and every set temperature are given, at least one
     * available sensor is included, and every included available sensor has all points done.
     */
    public boolean isCalibrationDataComplete() {
        int n = points();
        // With no point count chosen, the data is incomplete.
        if (n == 0) {
            return false;
        }
        for (int p = 0; p < n; p++) {
            if (mPointSetTemps[p] == null) {
                return false;
            }
        }
        boolean anySensor = false;
        for (int i = 0; i < NUM_SENSORS; i++) {
            // Excluded slots, and slots without a configured sensor ID, are skipped.
            if (mCalibrateSensors[i] && isSensorAvailable(i)) {
                anySensor = true;
                for (int p = 0; p < n; p++) {
                    if (!mSensorsNewCalibration[i].isPointDone(p)) {
                        return false;
                    }
                }
            }
        }
        // False if no included slot has a configured sensor.
        return anySensor;
    }

    private boolean isSensorAvailable(int index) {
        TempSensor s = getSensorByIndex(index);
        // A slot is available when it holds a sensor whose ID is non-null and non-empty.
        return s != null && s.getSensorID() != null && !s.getSensorID().isEmpty();
    }

    private int points() {
        return mNumPoints2Calibrate != null ? mNumPoints2Calibrate : 0;
    }

    private static void clearPoint(TRSensorCalibrationData d, int point) {
        d.fCPointTemp[point] = null;
        d.fRefTemps[point] = null;
        d.fRecTemps[point] = null;
        d.fOffsetTemps[point] = null;
        d.calibTimestamps[point] = null;
    }

    private static boolean differs(String a, String b) {
        return !Objects.equals(a, b);
    }

    /** "-18,5" and "-18.5" both give -18.5; empty gives null; other text throws. */
    private static Float parseTemperature(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // A comma is accepted as decimal separator; other text throws NumberFormatException, which
        // applyUiChange catches.
        return Float.valueOf(value.trim().replace(',', '.'));
    }

    private static TRSensorCalibrationData[] newSensorData(int numPoints) {
        TRSensorCalibrationData[] data = new TRSensorCalibrationData[NUM_SENSORS];
        for (int i = 0; i < NUM_SENSORS; i++) {
            data[i] = new TRSensorCalibrationData(i);
            // Each record is sized to numPoints, so its arrays can be indexed by point right away.
            data[i].setNumPoints(numPoints);
        }
        return data;
    }

    private static boolean[] allSensors() {
        boolean[] all = new boolean[NUM_SENSORS];
        Arrays.fill(all, true);
        return all;
    }

    public TempSensor getSensorByIndex(int index) {
        // Indexes outside the list give null rather than throwing.
        return (mSensorList != null && index >= 0 && index < mSensorList.size()) ? mSensorList.get(index) : null;
    }

    /** Set temperature of calibration point 1..5, or null. */
    public Float getPointSetTemperature(int point) {
        // UI numbering 1..5 maps to array index 0..4; anything else gives null.
        return (point >= 1 && point <= MAX_POINTS) ? mPointSetTemps[point - 1] : null;
    }

    public OBU getObu() { return mObu; }
    public String getHostName() { return mHostName; }
    public String getObuFirmwareVersion() { return mObuFirmwareVersion; }
    public String getInstituteObu() { return mInstituteObu; }
    public String getLicencePlateObu() { return mLicencePlateObu; }
    /** yyyy-MM-dd'T'HH:mm:ss (UTC) of the calibration stored on the box. */
    public String getTimestampObu() { return mTimestampObu; }
    public ArrayList<TempSensor> getSensorList() { return mSensorList; }
    public TRSensorCalibrationData[] getSensorsObu() { return mSensorsObu; }
    public Float[] getCurrentTemperatures() { return mCurrentTemperatures; }
    public Date getSignalTimestamp() { return mSignalTimestamp; }
    public Integer getNumPoints2Calibrate() { return mNumPoints2Calibrate; }
    public boolean[] getCalibrateSensors() { return mCalibrateSensors; }
    public TRSensorCalibrationData[] getSensorsNewCalibration() { return mSensorsNewCalibration; }
    public TRCAdditionalData getAddData() { return mAddData; }
    public boolean isDataEntryStarted() { return mDataEntryStarted; }
}
