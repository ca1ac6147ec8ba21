/*
 * Models the in/out category: the function of each input the box supports, and the Bluetooth
 * sensors assigned to the four BT inputs or found by the box's scan. setFromObu decodes the input
 * parameters into mFunctions, mParamValues and mBtSensors, then updateFromSignals adds the live
 * signals and scan results. On the user side, applyFunction and applySensor record only what the
 * user changed, and applyTemplate adds template functions. The box-side object then checks that
 * user object in isChangeDetected and isConfigComplete.
 */
package eu.ralvara.common.model.gwproconfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBUSignal;

/**
 * Inputs and outputs: the function of each digital, analog and Bluetooth input (p_HwDigital_1..4,
 * p_HwAnalog_1, p_bleDigital_1..4 = "signal,sensor,function"), the Bluetooth sensors (assigned
 * ones and the ones in the box's scan signal ble_Scan) and the live input signals.
 */
public class InOutConfig extends ConfigCategory {

    private static final long serialVersionUID = 1L;

    public enum InOutId {
        DIG_IN_1, DIG_IN_2, DIG_IN_OUT_3, DIG_IN_4, ANA_IN_1, BT_IN_1, BT_IN_2, BT_IN_3, BT_IN_4, NONE
    }

    public enum InOutFunction {
        NONE, POWER_SUPPLY, REFRIG_UNIT, REFRIG_UNIT_INV, IGNITION, IGNITION_INV, DOOR_STATE, DOOR_STATE_INV,
        DOOR_STATE_2, DOOR_STATE_2_INV, DOOR_STATE_3, DOOR_STATE_3_INV, FUEL_RESERVE, FUEL_RESERVE_INV, COUPLING,
        COUPLING_INV, LAMP, LAMP_INV, DEFROST, DEFROST_INV, BVALVE, BVALVE_INV, DCOVER, DCOVER_INV, PANIC_BUTTON,
        PANIC_BUTTON_INV, DOOR_LOCK, DIG_OUT, AIRSAVE, FUEL_STD, FUEL_RESIST, FUEL_SCB, FUEL_SCB_NEW, FUEL_SCB_TVX,
        FUEL_KRO_CAR, FUEL_KRO_NEW, FUEL_THERMOK, FUEL_LAMBE, FUEL_JTF1, FUEL_TVX_CAR245, FUEL_TVX_ULTRA, FUEL_WIESEN,
        FUEL_CARRIER190, KAMMER1, KAMMER2, KAMMER3, KAMMER4, KAMMER5, KAMMER6, ERROR, UNKNOWN
    }

    public enum DigOutValue {
        SET, RESET, UNKNOWN
    }

    /** Parameter per input, index = InOutId ordinal. */
    private static final String[] PARAM_NAMES = {"p_HwDigital_1", "p_HwDigital_2", "p_HwDigital_3", "p_HwDigital_4",
            "p_HwAnalog_1", "p_bleDigital_1", "p_bleDigital_2", "p_bleDigital_3", "p_bleDigital_4"};

    /** Live signals the in/out page shows. */
    private static final String[] CONFIG_SIGNALS = {"hw_In1", "hw_In2", "hw_In3", "hw_In4", "hw_In1FreqWarning",
            "hw_Analog1Voltage", "hw_Out1", "ble_DigIn1", "ble_DigIn2", "ble_DigIn3", "ble_DigIn4"};

    /**
     * Base list for the digital and Bluetooth inputs; getInOutAvailFunctions copies it and adds or
     * removes the entries specific to each input.
     */
    private static final InOutFunction[] DIGITAL_FUNCTIONS = {InOutFunction.NONE, InOutFunction.POWER_SUPPLY,
            InOutFunction.REFRIG_UNIT, InOutFunction.REFRIG_UNIT_INV, InOutFunction.IGNITION, InOutFunction.IGNITION_INV,
            InOutFunction.DOOR_STATE, InOutFunction.DOOR_STATE_INV, InOutFunction.DOOR_STATE_2,
            InOutFunction.DOOR_STATE_2_INV, InOutFunction.DOOR_STATE_3, InOutFunction.DOOR_STATE_3_INV,
            InOutFunction.FUEL_RESERVE, InOutFunction.FUEL_RESERVE_INV, InOutFunction.COUPLING, InOutFunction.COUPLING_INV,
            InOutFunction.LAMP, InOutFunction.LAMP_INV, InOutFunction.DEFROST, InOutFunction.DEFROST_INV,
            InOutFunction.BVALVE, InOutFunction.BVALVE_INV, InOutFunction.DCOVER, InOutFunction.DCOVER_INV,
            InOutFunction.PANIC_BUTTON, InOutFunction.PANIC_BUTTON_INV};

    private static final InOutFunction[] ANALOG_FUNCTIONS = {InOutFunction.NONE, InOutFunction.FUEL_STD,
            InOutFunction.FUEL_RESIST, InOutFunction.FUEL_SCB, InOutFunction.FUEL_SCB_NEW, InOutFunction.FUEL_SCB_TVX,
            InOutFunction.FUEL_KRO_CAR, InOutFunction.FUEL_KRO_NEW, InOutFunction.FUEL_THERMOK, InOutFunction.FUEL_LAMBE,
            InOutFunction.FUEL_JTF1, InOutFunction.FUEL_TVX_CAR245, InOutFunction.FUEL_TVX_ULTRA, InOutFunction.FUEL_WIESEN,
            InOutFunction.FUEL_CARRIER190};

    /**
     * On the box side this holds the decoded function of each input found in the parameters. On
     * the user side it holds only the inputs the user or a template set, and an absent key means
     * the box value applies.
     */
    protected HashMap<InOutId, InOutFunction> mFunctions = new HashMap<>();
    /**
     * Raw function text per input; its keys are the inputs the box supports, as used by
     * isInOutSupported and isConfigComplete.
     */
    protected HashMap<InOutId, String> mParamValues = new HashMap<>();
    /**
     * Id NONE marks a sensor that the scan found, or that the user moved off an input, and that
     * sits on no input.
     */
    protected ArrayList<InOutSensor> mBtSensors = new ArrayList<>();
    protected ArrayList<OBUSignal> mConfigSignals = new ArrayList<>();
    protected String mAddDIs;
    protected Long mOperWakeIns;
    protected Integer mBleScanIntv;
    protected Integer mBleScanDur;

    void setFromObu(GWProParams p, GWProSignals s) {
        mFunctions = new HashMap<>();
        mParamValues = new HashMap<>();
        mBtSensors = new ArrayList<>();
        isActivated = null;
        for (InOutId id : InOutId.values()) {
            // PARAM_NAMES is indexed by ordinal and has no entry for NONE, so NONE is skipped
            // before indexing; the enum order must match the array.
            String value = id == InOutId.NONE ? null : param(p, PARAM_NAMES[id.ordinal()]);
            if (value == null) {
                continue;
            }
            String function = value;
            if (isBtSensorId(id)) {
                // Spaces around the commas are dropped. For example, "s1, ,DOOR_INV" gives signal
                // s1, sensor name s1 (because the sensor part is empty) and function DOOR_INV. A
                // value without exactly three parts yields its last part as the function and no
                // sensor.
                String[] f = value.split("\\s*,\\s*", -1);
                function = f[f.length - 1];
                String signal = f.length == 3 ? f[0] : null;
                if (!isEmpty(signal) && !"NONE".equals(signal)) {
                    String sensor = isEmpty(f[1]) || "NONE".equals(f[1]) ? signal : f[1];
                    mBtSensors.add(new InOutSensor(sensor, signal, id, false, null));
                }
            }
            InOutFunction func = functionFromParam(function);
            // The raw text is kept here, while mFunctions holds the mapped value, so "DOOR_INV"
            // goes here and DOOR_STATE_INV goes there.
            mParamValues.put(id, function);
            mFunctions.put(id, func);
            // Activation stays null when no input parameter exists. It becomes TRUE once any input
            // has a function other than NONE (ERROR counts), and FALSE otherwise.
            isActivated = Boolean.valueOf(isActivated == Boolean.TRUE || func != InOutFunction.NONE);
        }
        mAddDIs = param(p, "p_MOMsgAddDIs");
        mOperWakeIns = paramLong(p, "p_OperWakeIns");
        mBleScanIntv = paramInt(p, "p_bleScanIntv");
        mBleScanDur = paramInt(p, "p_bleScanDur");
        updateFromSignals(s);
    }

    /**
     * Live input signals, and the Bluetooth sensors the box reports in ble_Scan (entries
     * "sensor name: rssi"); found sensors that are not assigned are listed with id NONE.
     */
    void updateFromSignals(GWProSignals s) {
        // Without signals, as when a template is decoded, the sensors from the parameters and the
        // old live signals are kept.
        if (s == null) {
            return;
        }
        mConfigSignals = new ArrayList<>();
        for (String name : CONFIG_SIGNALS) {
            OBUSignal signal = s.getSignal(name, null);
            if (signal != null) {
                mConfigSignals.add(signal);
            }
        }
        // The list is rebuilt: assigned sensors are kept with their detection cleared, and
        // unassigned ones return only if the current scan still reports them.
        ArrayList<InOutSensor> sensors = new ArrayList<>();
        for (InOutSensor sensor : mBtSensors) {
            if (sensor.getId() != null && sensor.getId() != InOutId.NONE) {
                sensor.setDetected(false, null);
                sensors.add(sensor);
            }
        }
        for (String[] entry : parseListSignal(signal(s, "ble_Scan"))) {
            InOutSensor known = null;
            // There is no break, so when several sensors match by sensor or signal name, the last
            // one gets the detection.
            for (InOutSensor sensor : sensors) {
                if (entry[0].equals(sensor.getSensorName()) || entry[0].equals(sensor.getSignalName())) {
                    known = sensor;
                }
            }
            if (known != null) {
                known.setDetected(true, entry[1]);
            } else {
                // An unmatched scan entry uses its name as both sensor and signal name and carries
                // its signal strength.
                sensors.add(new InOutSensor(entry[0], entry[0], InOutId.NONE, true, entry[1]));
            }
        }
        mBtSensors = sensors;
    }

    /** Box text of a function (the inverse of the writer's table); unknown texts are ERROR. */
    private static InOutFunction functionFromParam(String text) {
        if ("STROMVERSORGUNG".equals(text)) {
            return InOutFunction.POWER_SUPPLY;
        }
        if ("UNKOWN".equals(text)) {
            return InOutFunction.UNKNOWN;
        }
        // The replacements map the box's short names onto the enum: REEFER_INV becomes
        // REFRIG_UNIT_INV and DOOR2 becomes DOOR_STATE_2. Only a whole DOOR, DOOR_INV, FUEL or
        // FUEL_INV is widened, so FUEL_STD stays as it is.
        String name = text.replace("REEFER", "REFRIG_UNIT").replace("DOOR2", "DOOR_STATE_2")
                .replace("DOOR3", "DOOR_STATE_3").replaceFirst("^DOOR(_INV)?$", "DOOR_STATE$1")
                .replaceFirst("^FUEL(_INV)?$", "FUEL_RESERVE$1");
        InOutFunction f = parseEnum(InOutFunction.class, name);
        // Names that do not parse, ERROR itself and the KAMMER functions all come back as ERROR.
        return (f == null || f == InOutFunction.ERROR || f.name().startsWith("KAMMER")) ? InOutFunction.ERROR : f;
    }

    /** INOUT_FUNCTION (value function, ext input) and TPMS_AIRSAVE (function of input 1, "" = unchanged). */
    boolean applyFunction(InOutId id, String value) {
        if (id == null || id == InOutId.NONE) {
            return false;
        }
        // An empty value removes the user's entry so the box's function applies again; it is not
        // stored as NONE.
        if (isEmpty(value)) {
            mFunctions.remove(id);
            return true;
        }
        InOutFunction f = parseEnum(InOutFunction.class, value);
        if (f == null) {
            return false;
        }
        mFunctions.put(id, f);
        return true;
    }

    /** INOUT_SENSOR: value "newSensorName,oldSensorName" ("" = none) for input id. */
    boolean applySensor(InOutId id, String value, InOutConfig obu) {
        // Only the four BT inputs take sensors. obu must be non-null, which
        // GWProConfigCategories.applyParamChange checks before calling.
        if (!isBtSensorId(id) || value == null) {
            return false;
        }
        String[] names = value.split(",", -1);
        String newName = names[0];
        String oldName = names.length > 1 ? names[1] : "";
        // This clears this input and any user entry of either sensor, so each sensor appears at
        // most once in the user list. For example, "s2,s1" on BT_IN_1 leaves s1 with id NONE and
        // s2 on BT_IN_1, with s2's detection copied from the box list; ",s1" only unassigns s1.
        mBtSensors.removeIf(s -> s.getId() == id || (s.getSensorName() != null
                && (s.getSensorName().equals(newName) || s.getSensorName().equals(oldName))));
        if (!oldName.isEmpty()) {
            InOutSensor old = obu.getBtSensorByName(oldName);
            mBtSensors.add(new InOutSensor(oldName, old != null ? old.getSignalName() : oldName, InOutId.NONE, false, null));
        }
        if (!newName.isEmpty()) {
            InOutSensor found = obu.getBtSensorByName(newName);
            mBtSensors.add(new InOutSensor(newName, found != null ? found.getSignalName() : newName, id,
                    found != null && found.getDetected(), found != null ? found.getSignalStrength() : null));
        }
        return true;
    }

    void applyTemplate(InOutConfig tpl, InOutConfig obu) {
        // A template without in/out parameters has null activation and changes nothing.
        if (tpl.isActivated == null) {
            return;
        }
        if (differs(tpl.isActivated, obu.isActivated)) { isActivated = tpl.isActivated; }
        for (InOutId id : tpl.mFunctions.keySet()) {
            InOutFunction f = tpl.mFunctions.get(id);
            // A function is taken only for inputs this box supports, only if it is not ERROR or
            // UNKNOWN, and only where it differs from the box; template sensors are never taken.
            if (obu.isInOutSupported(id) && !isErrorOrUnknownFunction(f) && differs(f, obu.mFunctions.get(id))) {
                mFunctions.put(id, f);
            }
        }
    }

    /** The sensor on the input: the user's assignment, else the box's unless the user moved it away. */
    private InOutSensor effectiveSensor(InOutConfig user, InOutId id) {
        InOutSensor u = user != null ? user.getBtSensorById(id) : null;
        if (u != null) {
            return u;
        }
        InOutSensor o = getBtSensorById(id);
        InOutSensor moved = (o != null && user != null) ? user.getBtSensorByName(o.getSensorName()) : null;
        // A user entry for the box's sensor under another id, NONE included, means the user moved
        // it away, so the input has no sensor.
        return (moved != null && moved.getId() != id) ? null : o;
    }

    private static InOutId assigned(InOutSensor s) {
        // NONE and null both map to null, so an unassigned sensor and one the box does not list
        // compare as equal.
        return (s == null || s.getId() == InOutId.NONE) ? null : s.getId();
    }

    public boolean isChangeDetected(InOutConfig user) {
        if (user == null) {
            return false;
        }
        if (isActiveChanged(user)) {
            return true;
        }
        for (InOutId id : user.mFunctions.keySet()) {
            if (differs(user.mFunctions.get(id), mFunctions.get(id))) {
                return true;
            }
        }
        for (InOutSensor s : user.mBtSensors) {
            // A user sensor counts as changed only when its input differs from the box's input for
            // the same sensor name.
            if (assigned(s) != assigned(getBtSensorByName(s.getSensorName()))) {
                return true;
            }
        }
        return false;
    }

    /** Complete when off, or when no input has an unknown function and every used BT input a sensor. */
    public boolean isConfigComplete(InOutConfig user) {
        if (!isEnabled(user)) {
            return true;
        }
        // Only inputs the box supports are checked, with the user's function used where set. For
        // example, BT_IN_2 with DOOR_STATE is incomplete if the user moved its box sensor to
        // BT_IN_3 and put nothing new on BT_IN_2.
        for (InOutId id : mParamValues.keySet()) {
            InOutFunction f = user != null ? pick(user.mFunctions.get(id), mFunctions.get(id)) : mFunctions.get(id);
            if (isErrorOrUnknownFunction(f)) {
                return false;
            }
            if (isBtSensorId(id) && f != null && f != InOutFunction.NONE && effectiveSensor(user, id) == null) {
                return false;
            }
        }
        return true;
    }

    public boolean isCategoryEnabled(InOutConfig user) {
        return isEnabled(user);
    }

    public boolean hasCategoryActiveValueChanged(InOutConfig user) {
        return isActiveChanged(user);
    }

    public boolean isInOutSupported(InOutId id) {
        return mParamValues.containsKey(id);
    }

    public InOutFunction getInOutFunction(InOutId id) {
        return mFunctions.get(id);
    }

    /** The functions an input offers (normal and inverted variants). */
    public InOutFunction[] getInOutAvailFunctions(InOutId id) {
        if (id == null || id == InOutId.NONE) {
            return null;
        }
        if (id == InOutId.ANA_IN_1) {
            // The returned arrays are copies, so callers may change them without touching the
            // shared tables; DIG_IN_2 and DIG_IN_4 get the base list unchanged.
            return ANALOG_FUNCTIONS.clone();
        }
        ArrayList<InOutFunction> list = new ArrayList<>(Arrays.asList(DIGITAL_FUNCTIONS));
        if (id == InOutId.DIG_IN_1) {
            list.add(InOutFunction.AIRSAVE);
        } else if (id == InOutId.DIG_IN_OUT_3) {
            list.add(InOutFunction.DIG_OUT);
            list.add(InOutFunction.DOOR_LOCK);
        } else if (isBtSensorId(id)) {
            list.remove(InOutFunction.POWER_SUPPLY);
        }
        return list.toArray(new InOutFunction[0]);
    }

    /** The function text as the box holds it. */
    public String getActualParamValue(InOutId id) {
        return mParamValues.get(id);
    }

    public ArrayList<InOutSensor> getBtSensors() {
        // Returns the list itself, not a copy, so changes by a caller change this object.
        return mBtSensors;
    }

    public InOutSensor getBtSensorById(InOutId id) {
        for (InOutSensor s : mBtSensors) {
            // The first match wins; with NONE this is the first unassigned sensor.
            if (s.getId() == id) {
                return s;
            }
        }
        return null;
    }

    public InOutSensor getBtSensorByName(String name) {
        for (InOutSensor s : mBtSensors) {
            if (s.getSensorName() != null && s.getSensorName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    public ArrayList<OBUSignal> getConfigSignals() { return mConfigSignals; }
    public String getAddDIs() { return mAddDIs; }
    public Long getOperWakeIns() { return mOperWakeIns; }
    public Integer getBleScanIntv() { return mBleScanIntv; }
    public Integer getBleScanDur() { return mBleScanDur; }

    public static boolean isBtSensorId(InOutId id) {
        return id == InOutId.BT_IN_1 || id == InOutId.BT_IN_2 || id == InOutId.BT_IN_3 || id == InOutId.BT_IN_4;
    }

    public static boolean isInvertedFunction(InOutFunction f) {
        return f != null && f.name().endsWith("_INV");
    }

    /** X gives X_INV where that exists; anything else is returned as is. */
    public static InOutFunction getInvertedFunction(InOutFunction f) {
        if (f == null || isInvertedFunction(f)) {
            return f;
        }
        // DOOR_STATE gives DOOR_STATE_INV, while AIRSAVE has no AIRSAVE_INV, so pick falls back to
        // AIRSAVE.
        return pick(parseEnum(InOutFunction.class, f.name() + "_INV"), f);
    }

    /** X_INV gives X; anything else is returned as is. */
    public static InOutFunction getNormalFunction(InOutFunction f) {
        // Strips the four characters of "_INV"; every _INV constant has a base constant, so
        // valueOf finds it.
        return isInvertedFunction(f) ? InOutFunction.valueOf(f.name().substring(0, f.name().length() - 4)) : f;
    }

    public static boolean isFunctionInvertible(InOutFunction f) {
        // LAMP_INV normalises to LAMP, whose inverse LAMP_INV differs, so this gives true; NONE
        // has no inverse and gives false.
        return f != null && getInvertedFunction(getNormalFunction(f)) != getNormalFunction(f);
    }

    public static boolean isErrorOrUnknownFunction(InOutFunction f) {
        return f == InOutFunction.ERROR || f == InOutFunction.UNKNOWN;
    }

    public static boolean isDigOutFunction(InOutFunction f) {
        // These are the two functions that getInOutAvailFunctions offers only on DIG_IN_OUT_3.
        return f == InOutFunction.DIG_OUT || f == InOutFunction.DOOR_LOCK;
    }
}
