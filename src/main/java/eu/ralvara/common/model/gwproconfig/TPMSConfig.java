/*
 * Models tire pressure monitoring for one box. setFromObu builds the box object from parameters,
 * with one tire list per axle plus the spares, and then updateFromSignals fills the sensor list. A
 * user copy receives edits through applyChange and applyTemplate, and both call updateAxleLayout
 * so its axle list follows the effective type, axle count and twin setting. Tires of the box,
 * template and user lists are matched by physical position through findTire and physPos, because
 * twin and single axles number their tires differently; isChangeDetected and isConfigComplete
 * compare the box object with the user copy this way.
 */
package eu.ralvara.common.model.gwproconfig;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import eu.ralvara.common.helper.IOBUCapabilities;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBU;

/**
 * TPMS: type, axles, twin tires, EBS data transmission and the tires. The axle list holds the
 * spares at index 0 (2 tires) and axle i at index i (4 tires with twin tires, else 2). Tire
 * parameters are named after their position: spares "08"/"09", axle i
 * getAxleIndexStringFromInt(i - 1, max) + tire number (0..3 with twin tires, 1..2 without).
 * The user object keeps its axle list shaped like the effective axle count and twin setting.
 */
public class TPMSConfig extends ConfigCategory {

    private static final long serialVersionUID = 1L;

    /**
     * Eight hex digits standing alone as a word, such as "1A2B3C4D" inside a comma separated
     * signal value; longer hex runs do not match because of the word boundaries.
     */
    private static final Pattern SENSOR_ID = Pattern.compile("\\b[0-9A-Fa-f]{8}\\b");

    public enum tpmsType {
        NONE, IDEM_TPMS, EBS_PROVIDED
    }

    public enum ebsDataTransType {
        NONE, UN_ECE_R141, KNORR, AIRSAVE, AIRSAVE_CUSTOM
    }

    /**
     * Selects the capabilities behind the axle suffix width in posString, and also whether
     * readTire takes tire data from p_TyreConf.
     */
    protected OBU.OBUType mObuType;
    protected tpmsType mType;
    protected Integer mCntAxles;
    protected Boolean mTwinTires;
    protected ebsDataTransType mEbsDataTransmissionType;
    protected Long mNumAxlesConfigureEbs;
    protected Long mShutdownTimeWakeup;
    protected String mSignalListString;
    protected String mSwVersion;
    protected ArrayList<ArrayList<TPMSTire>> mAxleList = new ArrayList<>();
    protected ArrayList<TPMSSensor> mSensorList = new ArrayList<>();

    public TPMSConfig() {
    }

    public TPMSConfig(OBU.OBUType obuType) {
        mObuType = obuType;
    }

    /** Axle part of a tire parameter suffix: "1".."9", or "01".."12" when up to 10 or more axles. */
    public static String getAxleIndexStringFromInt(int axleIdx, int maxAxles) {
        // For example, axle index 2 gives "3" when at most 9 axles are possible, and "03" with a
        // maximum of 12.
        return maxAxles >= 10 ? String.format("%02d", axleIdx + 1) : Integer.toString(axleIdx + 1);
    }

    public int getMaxNumTpmsAxles(tpmsType type) {
        IOBUCapabilities caps = OBUHelper.getCapabilities(mObuType);
        // Returns 0 when no capabilities exist for the box type, which keeps axle suffixes single
        // digit.
        return caps != null ? caps.getMaxNumTpmsAxles(type) : 0;
    }

    private static boolean isMonitored(tpmsType type) {
        return type == tpmsType.IDEM_TPMS || type == tpmsType.EBS_PROVIDED;
    }

    /** Physical tire number on the axle: single tires sit on the inner positions 1 and 2. */
    private static int physPos(int axleListIndex, int tirePos, boolean twin) {
        // Spares and twin axles use the list position 0..3 as it is; single tires at list
        // positions 0 and 1 become 1 and 2.
        return (axleListIndex == 0 || twin) ? tirePos : tirePos + 1;
    }

    private String posString(int axleListIndex, int tirePos, boolean twin) {
        if (axleListIndex == 0) {
            // Spare positions 0 and 1 give "08" and "09". For example, list index 3, tire 0,
            // single tires and at most 8 axles give "3" + 1 = "31"; with twin tires and at most 12
            // axles they give "03" + 0 = "030".
            return "0" + (tirePos + 8);
        }
        return getAxleIndexStringFromInt(axleListIndex - 1, getMaxNumTpmsAxles(mType)) + physPos(axleListIndex, tirePos, twin);
    }

    void setFromObu(GWProParams p, GWProSignals s, Long ebsExtValue) {
        isActivated = toBool(paramLong(p, "p_TpmsEnabled"));
        String type = param(p, "p_TpmsType");
        // Any other or missing p_TpmsType text means NONE.
        mType = "idem".equals(type) ? tpmsType.IDEM_TPMS : "ebs_provided".equals(type) ? tpmsType.EBS_PROVIDED : tpmsType.NONE;
        // A missing twin flag counts as no twin tires.
        mTwinTires = pick(toBool(paramLong(p, "p_TpmsTwinTires")), Boolean.FALSE);
        mNumAxlesConfigureEbs = paramLong(p, "p_EbsTrailerNumberOfAxles");
        // EBS provided TPMS takes its axle count from the EBS trailer axle parameter; every other
        // type uses p_TpmsNumAxles.
        mCntAxles = mType == tpmsType.EBS_PROVIDED ? (mNumAxlesConfigureEbs != null ? mNumAxlesConfigureEbs.intValue() : null)
                : paramInt(p, "p_TpmsNumAxles");
        mShutdownTimeWakeup = paramLong(p, "p_ShutdownTimeWakeup");
        mSignalListString = param(p, "p_MOMsgAddMod2DIs");
        mEbsDataTransmissionType = transTypeFromExt(ebsExtValue);

        boolean twin = mTwinTires == Boolean.TRUE;
        // Unmonitored types get no axles, but the loop below still adds index 0 with the two
        // spares.
        int axles = isMonitored(mType) && mCntAxles != null ? mCntAxles : 0;
        mAxleList = new ArrayList<>();
        for (int a = 0; a <= axles; a++) {
            ArrayList<TPMSTire> axle = new ArrayList<>();
            for (int t = 0; t < ((a > 0 && twin) ? 4 : 2); t++) {
                axle.add(readTire(p, a, t, twin));
            }
            mAxleList.add(axle);
        }
        // Runs after the axle list is complete, because the sensor list starts from the sensors
        // fitted to its tires.
        updateFromSignals(s);
    }

    private TPMSTire readTire(GWProParams p, int axleListIndex, int tirePos, boolean twin) {
        String pos = posString(axleListIndex, tirePos, twin);
        TPMSTire tire = new TPMSTire(tirePos);
        Long comp;
        if (mObuType == OBU.OBUType.GW_BASIC) {
            String conf = param(p, "p_TyreConf" + pos);
            // The limit -1 keeps empty trailing fields so field 5 stays in place; field 0 is the
            // nominal pressure and field 5 the compensation flag.
            String[] fields = conf != null ? conf.split("\\s*,\\s*", -1) : new String[0];
            tire.setTyreConfString(conf);
            tire.setNominalPressure(fields.length > 0 ? parseInt(fields[0]) : null);
            comp = fields.length > 5 ? parseLong(fields[5]) : null;
        } else {
            tire.setNominalPressure(paramInt(p, "p_NominalPressure" + pos));
            comp = paramLong(p, "p_CompensatePressure" + pos);
        }
        Long sensor = paramLong(p, "p_SensorPosition" + pos);
        // A value of 0 or a missing value means no sensor is fitted; compensation 1 marks an
        // internal sensor, and anything else, null included, an external one.
        if (sensor != null && sensor != 0) {
            TPMSSensor.TPMSSensorType type = (comp != null && comp == 1) ? TPMSSensor.TPMSSensorType.INTERNAL
                    : TPMSSensor.TPMSSensorType.EXTERNAL;
            // The mask keeps the low 32 bits, so the ID is at most eight uppercase hex digits,
            // zero padded: for example, 305419896 becomes "12345678".
            tire.setSensor(TPMSTire.tpmsTireState.SET,
                    new TPMSSensor(String.format("%08X", sensor & 0xFFFFFFFFL), type, Boolean.TRUE));
        }
        return tire;
    }

    /** Bits 24..31 of the EBS extended function parameter: 1 R141, 2 Knorr, 3 AirSave, 4 custom AirSave. */
    private static ebsDataTransType transTypeFromExt(Long ext) {
        // For example, ext 0x03000000 gives code 3, AIRSAVE; null and codes outside 1..4 give
        // NONE.
        int code = ext != null ? (int) ((ext >> 24) & 0xFF) : 0;
        switch (code) {
            case 1: return ebsDataTransType.UN_ECE_R141;
            case 2: return ebsDataTransType.KNORR;
            case 3: return ebsDataTransType.AIRSAVE;
            case 4: return ebsDataTransType.AIRSAVE_CUSTOM;
            default: return ebsDataTransType.NONE;
        }
    }

    /**
     * Software version and sensor list: the fitted sensors (used) plus the unconfigured ones the
     * reader reports (8 hex digit IDs in arr_TpmsTireInternUnconfiguredSensors or
     * arr_TpmsTireInternUnconfigured).
     */
    void updateFromSignals(GWProSignals s) {
        // Without signals, both the version and the current sensor list are kept.
        if (s == null) {
            return;
        }
        mSwVersion = signal(s, "int_SWVersion");
        // The list is rebuilt with the fitted sensors first, then the unconfigured IDs; each
        // findSensor check keeps any ID from appearing twice.
        mSensorList = new ArrayList<>();
        for (ArrayList<TPMSTire> axle : mAxleList) {
            for (TPMSTire tire : axle) {
                if (tire.getSensor() != null && findSensor(tire.getSensorID()) == null) {
                    mSensorList.add(tire.getSensor());
                }
            }
        }
        for (String name : new String[]{"arr_TpmsTireInternUnconfiguredSensors", "arr_TpmsTireInternUnconfigured"}) {
            String value = signal(s, name);
            Matcher m = SENSOR_ID.matcher(value != null ? value : "");
            while (m.find()) {
                // IDs are upper-cased before the lookup, so the same sensor written in either case
                // counts once; unconfigured ones are stored as unused internal sensors.
                String id = m.group().toUpperCase();
                if (TPMSSensor.isValidSensorId(id) && findSensor(id) == null) {
                    mSensorList.add(new TPMSSensor(id, TPMSSensor.TPMSSensorType.INTERNAL, Boolean.FALSE));
                }
            }
        }
    }

    private TPMSSensor findSensor(String id) {
        for (TPMSSensor sensor : mSensorList) {
            // Exact, case-sensitive match; the IDs added in this class are stored upper-cased.
            if (sensor.getSensorID() != null && sensor.getSensorID().equals(id)) {
                return sensor;
            }
        }
        return null;
    }

    /**
     * Reshapes the user's axle list to the effective type, axle count and twin setting; pending
     * tire input is kept by physical position.
     */
    void updateAxleLayout(TPMSConfig obu) {
        tpmsType type = pick(mType, obu.mType);
        Integer cnt = pick(mCntAxles, obu.mCntAxles);
        boolean twin = pick(mTwinTires, obu.mTwinTires) == Boolean.TRUE;
        // A negative count is treated as 0 axles, and the spares at index 0 always remain.
        int axles = isMonitored(type) && cnt != null ? Math.max(0, cnt) : 0;
        ArrayList<ArrayList<TPMSTire>> list = new ArrayList<>();
        for (int a = 0; a <= axles; a++) {
            ArrayList<TPMSTire> axle = new ArrayList<>();
            for (int t = 0; t < ((a > 0 && twin) ? 4 : 2); t++) {
                // Old tires are found by physical position. Turning twin tires off keeps tires 1
                // and 2 and drops 0 and 3; turning them on puts the single tires at 1 and 2 and
                // leaves 0 and 3 empty.
                TPMSTire old = findTire(mAxleList, a, physPos(a, t, twin));
                // Each new tire object gets its new list position, while the sensor state,
                // pressure and config text are copied from the old tire.
                TPMSTire tire = new TPMSTire(t);
                if (old != null) {
                    tire.setSensor(old.getTireState(), old.getSensor());
                    tire.setNominalPressure(old.getNominalPressure());
                    tire.setTyreConfString(old.getTyreConfString());
                }
                axle.add(tire);
            }
            list.add(axle);
        }
        mAxleList = list;
    }

    /** Tire at a physical position of an axle list (an entry of 4 tires counts as twin tires). */
    private static TPMSTire findTire(ArrayList<ArrayList<TPMSTire>> list, int axleListIndex, int phys) {
        if (list != null && axleListIndex < list.size() && list.get(axleListIndex) != null) {
            ArrayList<TPMSTire> axle = list.get(axleListIndex);
            for (TPMSTire tire : axle) {
                // The searched list's own shape decides twin numbering, so a list built before a
                // twin change still matches.
                if (tire != null && physPos(axleListIndex, tire.getTirePos(), axle.size() == 4) == phys) {
                    return tire;
                }
            }
        }
        return null;
    }

    boolean applyChange(GWProConfigCategories.UserInputFields field, String value, String ext, TPMSConfig obu) {
        // Reshapes first so a tire id from the UI refers to the current layout, and again at the
        // end so changes of type, count or twin setting reshape the list.
        updateAxleLayout(obu);
        switch (field) {
            case TPMS_TYPE: mType = parseEnum(tpmsType.class, value); break;
            case TPMS_CNT_AXLES: mCntAxles = parseInt(value); break;
            case TPMS_TWIN_TIRES:
                // the writer clears the outer tires of every axle up to the user's axle count
                mTwinTires = toBool(value);
                mCntAxles = pick(mCntAxles, obu.mCntAxles);
                break;
            case TPMS_EBSDATATRANS: mEbsDataTransmissionType = parseEnum(ebsDataTransType.class, value); break;
            case TPMS_NOM_PRESSURE: {
                Integer pressure = parseInt(value);
                // ext is "axle_tire", and an empty part matches everything: "_" sets every tire,
                // "2_" every tire on list index 2, and "_1" tire position 1 on each axle. A
                // missing pressure or underscore returns false with nothing changed.
                if (pressure == null || ext == null || !ext.contains("_")) {
                    return false;
                }
                String axle = ext.substring(0, ext.indexOf('_'));
                String tire = ext.substring(ext.indexOf('_') + 1);
                for (int a = 0; a < mAxleList.size(); a++) {
                    for (TPMSTire t : mAxleList.get(a)) {
                        if ((axle.isEmpty() || axle.equals(Integer.toString(a)))
                                && (tire.isEmpty() || tire.equals(Integer.toString(t.getTirePos())))) {
                            t.setNominalPressure(pressure);
                        }
                    }
                }
                break;
            }
            case TPMS_SENSOR_ID:
            case TPMS_SENSOR_EMPTY: {
                TPMSTire tire = tireAt(ext);
                if (tire == null) {
                    return false;
                }
                // Cannot fail here, because tireAt has already parsed the same prefix.
                int a = Integer.parseInt(ext.substring(0, ext.indexOf('_')));
                TPMSTire obuTire = findTire(obu.mAxleList, a, physPos(a, tire.getTirePos(), mAxleList.get(a).size() == 4));
                // obuId is the box's sensor at the same physical position. shownId is what the
                // tire shows now: the user's pending ID, nothing after an emptying, or otherwise
                // the box ID.
                String obuId = (obuTire != null && obuTire.getTireState() == TPMSTire.tpmsTireState.SET) ? obuTire.getSensorID() : null;
                String shownId = tire.getTireState() == TPMSTire.tpmsTireState.CHANGED_NEW ? tire.getSensorID()
                        : tire.getTireState() == TPMSTire.tpmsTireState.CHANGED_EMPTY ? null : obuId;
                // An invalid ID is rejected before any state changes.
                if (field == GWProConfigCategories.UserInputFields.TPMS_SENSOR_ID && !TPMSSensor.isValidSensorId(value)) {
                    return false;
                }
                // The sensor the tire showed is released first, so replacing or emptying a tire
                // marks it unused in the sensor list.
                setSensorUsed(shownId, Boolean.FALSE, obu);
                if (field == GWProConfigCategories.UserInputFields.TPMS_SENSOR_EMPTY) {
                    // Emptying a tire that has a sensor on the box is a pending change; emptying a
                    // tire the box has no sensor on leaves state NONE.
                    tire.setSensor(obuId != null ? TPMSTire.tpmsTireState.CHANGED_EMPTY : TPMSTire.tpmsTireState.NONE, null);
                } else if (TPMSSensor.isValidSensorId(value)) {
                    String id = value.toUpperCase();
                    TPMSSensor known = obu.findSensor(id);
                    // Entering the box's own ID undoes a pending change. The installation type
                    // comes from the box's sensor list, or internal when the ID is not listed
                    // there.
                    tire.setSensor(id.equals(obuId) ? TPMSTire.tpmsTireState.NONE : TPMSTire.tpmsTireState.CHANGED_NEW,
                            new TPMSSensor(id, known != null ? known.getSensorInstallationType()
                                    : TPMSSensor.TPMSSensorType.INTERNAL, Boolean.TRUE));
                    setSensorUsed(id, Boolean.TRUE, obu);
                } else {
                    return false;
                }
                break;
            }
            default:
                return false;
        }
        updateAxleLayout(obu);
        return true;
    }

    /** Tire of the user's axle list by id "axle_tire" (axle 0 = spares). */
    private TPMSTire tireAt(String tireId) {
        // A missing underscore, a non-number, an index out of range or a null id throws, and the
        // method returns null.
        try {
            int i = tireId.indexOf('_');
            ArrayList<TPMSTire> axle = mAxleList.get(Integer.parseInt(tireId.substring(0, i)));
            return axle.get(Integer.parseInt(tireId.substring(i + 1)));
        } catch (Exception e) {
            return null;
        }
    }

    private void setSensorUsed(String id, Boolean used, TPMSConfig obu) {
        if (id == null) {
            return;
        }
        TPMSSensor sensor = findSensor(id);
        if (sensor != null) {
            // The flag is set directly on the listed sensor object; an unlisted ID is added with
            // the type the box knows for it, or internal otherwise.
            sensor.sensorUsed = used;
        } else {
            TPMSSensor known = obu.findSensor(id);
            mSensorList.add(new TPMSSensor(id, known != null ? known.getSensorInstallationType()
                    : TPMSSensor.TPMSSensorType.INTERNAL, used));
        }
    }

    void applyTemplate(TPMSConfig tpl, TPMSConfig obu) {
        // A template without an activation state changes nothing.
        if (tpl.isActivated == null) {
            return;
        }
        // Each field is taken only where the template differs from the box, whatever the user's
        // current value is.
        if (differs(tpl.isActivated, obu.isActivated)) { isActivated = tpl.isActivated; }
        if (differs(tpl.mType, obu.mType)) { mType = tpl.mType; }
        if (differs(tpl.mCntAxles, obu.mCntAxles)) { mCntAxles = tpl.mCntAxles; }
        if (differs(tpl.mTwinTires, obu.mTwinTires)) { mTwinTires = tpl.mTwinTires; }
        if (differs(tpl.mEbsDataTransmissionType, obu.mEbsDataTransmissionType)) {
            mEbsDataTransmissionType = tpl.mEbsDataTransmissionType;
        }
        // Reshapes before copying pressures, so they land on the layout the copied template fields
        // produce.
        updateAxleLayout(obu);
        for (int a = 0; a < mAxleList.size(); a++) {
            ArrayList<TPMSTire> axle = mAxleList.get(a);
            for (TPMSTire tire : axle) {
                int phys = physPos(a, tire.getTirePos(), axle.size() == 4);
                TPMSTire tplTire = findTire(tpl.mAxleList, a, phys);
                TPMSTire obuTire = findTire(obu.mAxleList, a, phys);
                // Pressures are matched by physical position, and a tire the box lacks compares
                // with null.
                if (tplTire != null && differs(tplTire.getNominalPressure(), obuTire != null ? obuTire.getNominalPressure() : null)) {
                    tire.setNominalPressure(tplTire.getNominalPressure());
                }
            }
        }
    }

    /** Makes a pending switch-off write no per-tire data (the write then clears all positions). */
    public void disableAll() {
        // Empties even the spares entry; a later updateAxleLayout call, such as the one at the
        // start of applyChange, rebuilds it.
        mAxleList = new ArrayList<>();
    }

    public boolean isCategoryEnabled(TPMSConfig user) {
        return isEnabled(user);
    }

    public boolean isChangeDetected(TPMSConfig user) {
        if (user == null) {
            return false;
        }
        if (isActiveChanged(user) || differs(user.mType, mType) || differs(user.mCntAxles, mCntAxles)
                || differs(user.mTwinTires, mTwinTires) || differs(user.mEbsDataTransmissionType, mEbsDataTransmissionType)) {
            return true;
        }
        // Walks the user's tire list, so box tires missing from it are not compared. A pending
        // sensor state, or a pressure that differs from the box tire at the same physical
        // position, counts as a change.
        for (int a = 0; a < user.mAxleList.size(); a++) {
            ArrayList<TPMSTire> axle = user.mAxleList.get(a);
            for (TPMSTire tire : axle) {
                TPMSTire obuTire = findTire(mAxleList, a, physPos(a, tire.getTirePos(), axle.size() == 4));
                if (tire.getTireState() == TPMSTire.tpmsTireState.CHANGED_NEW
                        || tire.getTireState() == TPMSTire.tpmsTireState.CHANGED_EMPTY
                        || differs(tire.getNominalPressure(), obuTire != null ? obuTire.getNominalPressure() : null)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Complete when switched off, or with a monitored type and at least one axle. */
    public boolean isConfigComplete(TPMSConfig user) {
        if (!isEnabled(user)) {
            return true;
        }
        tpmsType type = user != null ? pick(user.mType, mType) : mType;
        Integer cnt = user != null ? pick(user.mCntAxles, mCntAxles) : mCntAxles;
        // Needs IDEM_TPMS or EBS_PROVIDED and at least one axle; the spares alone are not enough.
        return isMonitored(type) && cnt != null && cnt > 0;
    }

    public OBU.OBUType getObuType() { return mObuType; }
    public tpmsType getType() { return mType; }
    public Integer getCntAxles() { return mCntAxles; }
    public Boolean areTwinTiresAvailable() { return mTwinTires; }
    public ebsDataTransType getEbsDataTransmissionType() { return mEbsDataTransmissionType; }
    public Long getNumAxlesConfigureEbs() { return mNumAxlesConfigureEbs; }
    public Long getShutdownTimeWakeup() { return mShutdownTimeWakeup; }
    public String getSignalListString() { return mSignalListString; }
    public String getSwVersion() { return mSwVersion; }
    /**
     * Returns the list held by this object, so changes through it affect this configuration.
     */
    public ArrayList<ArrayList<TPMSTire>> getAxleList() { return mAxleList; }
    public ArrayList<TPMSSensor> getSensorList() { return mSensorList; }
}
