package eu.ralvara.common.model.gwproconfig;

import java.io.Serializable;
import java.util.ArrayList;

import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBUSignal;

/**
 * Common part of the configuration categories. A category object holds either the values read
 * from the box ("OBU") or the user's pending input ("user"). In the user object null means
 * "unchanged". Comparisons run on the OBU object with the user object as argument. Booleans are
 * only ever Boolean.TRUE, Boolean.FALSE or null, since callers compare them by reference.
 */
public abstract class ConfigCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    public Boolean isActivated;

    /** The user's activation if set, else the box's. */
    protected boolean isEnabled(ConfigCategory user) {
        Boolean active = (user != null && user.isActivated != null) ? user.isActivated : isActivated;
        return active == Boolean.TRUE;
    }

    /** True when the user switched the category to another state than the box has. */
    protected boolean isActiveChanged(ConfigCategory user) {
        return user != null && user.isActivated != null && user.isActivated != isActivated;
    }

    protected static boolean differs(Object userValue, Object obuValue) {
        return userValue != null && !userValue.equals(obuValue);
    }

    protected static <T> T pick(T userValue, T obuValue) {
        return userValue != null ? userValue : obuValue;
    }

    protected static Boolean toBool(String value) {
        return Boolean.valueOf("true".equalsIgnoreCase(value) || "1".equals(value));
    }

    protected static Boolean toBool(Long value) {
        return value == null ? null : Boolean.valueOf(value != 0);
    }

    protected static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    protected static String param(GWProParams params, String name) {
        return params != null ? params.getParamValue(name) : null;
    }

    protected static Long paramLong(GWProParams params, String name) {
        return parseLong(param(params, name));
    }

    protected static Integer paramInt(GWProParams params, String name) {
        Long l = paramLong(params, name);
        return l != null ? Integer.valueOf(l.intValue()) : null;
    }

    protected static Long parseLong(String value) {
        try {
            return value != null ? Long.valueOf(value.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected static Integer parseInt(String value) {
        Long l = parseLong(value);
        return l != null ? Integer.valueOf(l.intValue()) : null;
    }

    /** Parses an enum constant name; null for null, "" or an unknown name. */
    protected static <E extends Enum<E>> E parseEnum(Class<E> cls, String value) {
        try {
            return isEmpty(value) ? null : Enum.valueOf(cls, value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Value of a VALID signal, else null. */
    protected static String signal(GWProSignals signals, String name) {
        OBUSignal s = signals != null ? signals.getSignal(name, null) : null;
        return (s != null && s.getState() == OBUSignal.signalState.VALID) ? s.getValue() : null;
    }

    /** Whether a comma separated signal list holds the signal. */
    protected static boolean listContains(String list, String item) {
        if (list != null && item != null) {
            for (String s : list.split("\\s*,\\s*")) {
                if (s.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Entries of a list signal as rendered by the signal reader, "[  a: 1, b: 2 ]" gives
     * {a, 1} and {b, 2}; an entry without ": " gives {entry, null}.
     */
    protected static ArrayList<String[]> parseListSignal(String value) {
        ArrayList<String[]> ret = new ArrayList<>();
        if (value != null) {
            String v = value.trim();
            if (v.startsWith("[")) {
                v = v.substring(1);
            }
            if (v.endsWith("]")) {
                v = v.substring(0, v.length() - 1);
            }
            for (String entry : v.split(",")) {
                String e = entry.trim();
                if (!e.isEmpty()) {
                    int i = e.indexOf(": ");
                    ret.add(i < 0 ? new String[]{e, null} : new String[]{e.substring(0, i).trim(), e.substring(i + 2).trim()});
                }
            }
        }
        return ret;
    }
}
