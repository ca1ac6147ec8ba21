/*
 * Mirrors the box's temperature recorder settings as eight fixed slots, plus the sensors currently
 * seen over Bluetooth and 1-Wire. A box-side instance is filled by setFromObu, which reads the
 * slot parameters and then calls updateFromSignals to mark each slot sensor as detected. A
 * user-side instance collects edits through applyChange and applyTemplate, looking up found
 * sensors in the box instance. The comparison methods are called on the box instance with the user
 * instance as argument; a user slot entry overrides the box entry, and a null user entry means
 * unchanged.
 */
package eu.ralvara.common.model.gwproconfig;

import java.util.ArrayList;

import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBU;

/**
 * Temperature recorder: on/off (p_TempRecEnabled) and 8 sensor slots (p_TempRecTempSensor1..8,
 * GW Basic p_TempSensor1..8). The sensor list always has 8 entries, index = slot - 1, null where
 * the box has no slot (or the user changed nothing). Found sensors come from ble_Scan and, on the
 * GW Pro, the 1-Wire scan ow_Scan (entries "sensor id: rssi").
 */
public class TempRecorderConfig extends ConfigCategory {

    private static final long serialVersionUID = 1L;

    public static final int NUM_SLOTS = 8;

    protected OBU.OBUType mObuType;
    /**
     * The initializer gives even the no-argument constructor eight null slots, so get(i) for 0..7
     * never goes out of range.
     */
    protected ArrayList<TempSensor> mSensorList = emptySlots();
    protected ArrayList<TempSensor> mBtSensors = new ArrayList<>();
    protected ArrayList<TempSensor> mOWSensors = new ArrayList<>();
    protected Integer mOwState;

    public TempRecorderConfig() {
    }

    public TempRecorderConfig(OBU.OBUType obuType) {
        mObuType = obuType;
    }

    private static ArrayList<TempSensor> emptySlots() {
        ArrayList<TempSensor> list = new ArrayList<>();
        for (int i = 0; i < NUM_SLOTS; i++) {
            list.add(null);
        }
        return list;
    }

    /**
     * All slots are reset first, so a slot whose parameter is missing ends up null instead of
     * keeping an older sensor. For example, index 0 reads p_TempRecTempSensor1 (p_TempSensor1 on
     * GW Basic) into slot TEMP1.
     */
    void setFromObu(GWProParams p, GWProSignals s) {
        Long enabled = paramLong(p, "p_TempRecEnabled");
        isActivated = toBool(enabled);
        String prefix = mObuType == OBU.OBUType.GW_BASIC ? "p_TempSensor" : "p_TempRecTempSensor";
        mSensorList = emptySlots();
        for (int i = 0; i < NUM_SLOTS; i++) {
            String value = param(p, prefix + (i + 1));
            if (value != null) {
                mSensorList.set(i, TempSensor.fromParam(getTempNr(i), value));
            }
        }
        updateFromSignals(s);
    }

    /**
     * A null signal set leaves the scans and detection state untouched. Otherwise both scan lists
     * are replaced, and the 1-Wire list is emptied on any box other than the GW Pro. A slot sensor
     * counts as received if its ID appears in a scan (Bluetooth checked first) or the box has a
     * signal under its signal name. Its signal strength comes only from a scan match.
     */
    void updateFromSignals(GWProSignals s) {
        if (s == null) {
            return;
        }
        mOwState = parseInt(signal(s, "ow_State"));
        mBtSensors = foundSensors(signal(s, "ble_Scan"), TempSensor.SensorType.BLUETOOTH);
        mOWSensors = supports1WireSensors() ? foundSensors(signal(s, "ow_Scan"), TempSensor.SensorType.ONEWIRE) : new ArrayList<>();
        for (TempSensor sensor : mSensorList) {
            if (sensor != null && sensor.getSensorID() != null) {
                TempSensor found = findById(mBtSensors, sensor.getSensorID());
                found = found != null ? found : findById(mOWSensors, sensor.getSensorID());
                boolean received = found != null || (sensor.getSignalName() != null && signal(s, sensor.getSignalName()) != null);
                sensor.setDetected(Boolean.valueOf(received), found != null ? found.getSignalStrength() : null);
            }
        }
    }

    /**
     * The first element of each entry serves as ID, as signal name and, for Bluetooth only, as
     * MAC, and the second as signal strength. Every found sensor is marked detected and has no
     * slot number or position.
     */
    private static ArrayList<TempSensor> foundSensors(String scan, TempSensor.SensorType type) {
        ArrayList<TempSensor> list = new ArrayList<>();
        for (String[] entry : parseListSignal(scan)) {
            TempSensor sensor = new TempSensor(TempSensor.TempNr.NONE, entry[0], entry[0],
                    type == TempSensor.SensorType.BLUETOOTH ? entry[0] : null, type, TempSensor.Position.NONE);
            sensor.setDetected(Boolean.TRUE, entry[1]);
            list.add(sensor);
        }
        return list;
    }

    /**
     * Returns the first exact ID match, skipping null slots. A null id always returns null.
     */
    private static TempSensor findById(ArrayList<TempSensor> list, String id) {
        for (TempSensor sensor : list) {
            if (sensor != null && id != null && id.equals(sensor.getSensorID())) {
                return sensor;
            }
        }
        return null;
    }

    /**
     * TempNr has NONE at ordinal 0, so index 0 gives TEMP1 and index 7 gives TEMP8. Callers pass
     * 0..7.
     */
    private static TempSensor.TempNr getTempNr(int index) {
        return TempSensor.TempNr.values()[index + 1];
    }

    /** TEMP_REC_SENSOR_ID (value id, "" = none) and TEMP_REC_SENSOR_POS (value Position), ext TempNr. */
    boolean applyChange(GWProConfigCategories.UserInputFields field, String value, String ext, TempRecorderConfig obu) {
        // An ext that parses to null or NONE gives -1, and the change is rejected.
        int i = getSensorIndexFromTempNr(parseEnum(TempSensor.TempNr.class, ext));
        if (i < 0 || value == null) {
            return false;
        }
        TempSensor cur = mSensorList.get(i);
        // A position change keeps the slot's ID. An empty slot gets a new entry holding only its
        // number and the position.
        if (field == GWProConfigCategories.UserInputFields.TEMP_REC_SENSOR_POS) {
            TempSensor.Position pos = parseEnum(TempSensor.Position.class, value);
            if (pos == null) {
                return false;
            }
            if (cur == null) {
                cur = new TempSensor(getTempNr(i), null, null, null, null, pos);
                mSensorList.set(i, cur);
            }
            cur.setSensorPosition(pos);
            return true;
        }
        // The ID is looked up in the box's Bluetooth scan, then its 1-Wire scan, then its own slot
        // sensors. An empty value skips all lookups and stores a sensor with ID "", which marks
        // the slot as cleared. An unknown ID is stored with itself as signal name and type NONE.
        // The slot's previous position is carried over.
        TempSensor src = value.isEmpty() ? null : findById(obu.mBtSensors, value);
        src = src != null || value.isEmpty() ? src : findById(obu.mOWSensors, value);
        src = src != null || value.isEmpty() ? src : obu.getUsedSensorById(value);
        mSensorList.set(i, new TempSensor(getTempNr(i), value, src != null ? src.getSignalName() : value,
                src != null ? src.getMacAdress() : null, src != null ? src.getSensorType() : TempSensor.SensorType.NONE,
                cur != null ? cur.getSensorPosition() : null));
        return true;
    }

    /**
     * A template without an activation value is ignored entirely. Activation and positions are
     * copied only where the template differs from the box, and positions only for slots present in
     * both. Sensor IDs are never copied from a template.
     */
    void applyTemplate(TempRecorderConfig tpl, TempRecorderConfig obu) {
        if (tpl.isActivated == null) {
            return;
        }
        if (differs(tpl.isActivated, obu.isActivated)) { isActivated = tpl.isActivated; }
        for (int i = 0; i < NUM_SLOTS; i++) {
            TempSensor t = tpl.mSensorList.get(i);
            TempSensor o = obu.mSensorList.get(i);
            if (t != null && o != null && differs(t.getSensorPosition(), o.getSensorPosition())) {
                if (mSensorList.get(i) == null) {
                    mSensorList.set(i, new TempSensor(getTempNr(i), null, null, null, null, null));
                }
                mSensorList.get(i).setSensorPosition(t.getSensorPosition());
            }
        }
    }

    public boolean isCategoryEnabled(TempRecorderConfig user) {
        return isEnabled(user);
    }

    public boolean hasCategoryActiveValueChanged(TempRecorderConfig user) {
        return isActiveChanged(user);
    }

    /**
     * A user entry counts as a change when its non-null ID differs from the box ID, with a missing
     * box ID compared as "", or when its position differs. For example, user "" against a box slot
     * with no ID is no change, but user "" against box ID "A1" is. Null user entries are skipped.
     */
    public boolean isChangeDetected(TempRecorderConfig user) {
        if (user == null) {
            return false;
        }
        if (isActiveChanged(user)) {
            return true;
        }
        for (int i = 0; i < NUM_SLOTS; i++) {
            TempSensor u = user.mSensorList.get(i);
            TempSensor o = mSensorList.get(i);
            if (u != null && ((u.getSensorID() != null && !u.getSensorID().equals(o != null && o.getSensorID() != null ? o.getSensorID() : ""))
                    || differs(u.getSensorPosition(), o != null ? o.getSensorPosition() : null))) {
                return true;
            }
        }
        return false;
    }

    /** Complete when off, or with at least one sensor in use and a chamber for every used one. */
    public boolean isConfigComplete(TempRecorderConfig user) {
        // Each slot takes the user's ID and position where set, otherwise the box's. For example,
        // box ID X with KAMMER2 and a user position of NONE gives an incomplete configuration. A
        // recorder that is on but has no used slot is also incomplete.
        if (!isEnabled(user)) {
            return true;
        }
        boolean used = false;
        for (int i = 0; i < NUM_SLOTS; i++) {
            TempSensor u = user != null ? user.mSensorList.get(i) : null;
            TempSensor o = mSensorList.get(i);
            String id = u != null && u.getSensorID() != null ? u.getSensorID() : (o != null ? o.getSensorID() : null);
            TempSensor.Position pos = u != null && u.getSensorPosition() != null ? u.getSensorPosition()
                    : (o != null ? o.getSensorPosition() : null);
            if (!isEmpty(id)) {
                used = true;
                if (pos == null || pos == TempSensor.Position.NONE) {
                    return false;
                }
            }
        }
        return used;
    }

    /** The slot number of an index, NONE where the box has no such slot. */
    public TempSensor.TempNr getTempNrFromIndex(int index) {
        // An index outside 0..7, or one whose slot is null, gives NONE.
        return (index >= 0 && index < NUM_SLOTS && mSensorList.get(index) != null) ? getTempNr(index) : TempSensor.TempNr.NONE;
    }

    public int getSensorIndexFromTempNr(TempSensor.TempNr tempNr) {
        // This is the inverse of getTempNr, so TEMP3 gives 2. Null or NONE gives -1, which
        // getSensorByIndex turns into null.
        return (tempNr == null || tempNr == TempSensor.TempNr.NONE) ? -1 : tempNr.ordinal() - 1;
    }

    public TempSensor getSensorByIndex(int index) {
        return (index >= 0 && index < NUM_SLOTS) ? mSensorList.get(index) : null;
    }

    public TempSensor getSensorByNr(TempSensor.TempNr tempNr) {
        return getSensorByIndex(getSensorIndexFromTempNr(tempNr));
    }

    /** The slot sensor with this ID, or null. */
    public TempSensor getUsedSensorById(String id) {
        return isEmpty(id) ? null : findById(mSensorList, id);
    }

    public boolean isAtLeastOneSensorInUse() {
        for (TempSensor sensor : mSensorList) {
            if (sensor != null && !isEmpty(sensor.getSensorID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether updateFromSignals reads ow_Scan at all.
     */
    public boolean supports1WireSensors() {
        return mObuType == OBU.OBUType.GW_PRO;
    }

    public ArrayList<TempSensor> getSensorList() { return mSensorList; }
    public ArrayList<TempSensor> getBtSensors() { return mBtSensors; }
    public ArrayList<TempSensor> getOWSensors() { return mOWSensors; }
    public Integer getOwState() { return mOwState; }
}
