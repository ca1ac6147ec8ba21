package eu.ralvara.common.model.gwprodiagnostics;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import eu.ralvara.common.helper.ModelCopyHelper;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.CategoryState;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.UserInputFields;

/**
 * What every diagnostics category holds besides its configuration: the state and comment the
 * installer gives it, and the live signals it shows with the time they were read.
 */
class CategoryDiag implements Serializable {

    private static final long serialVersionUID = 1L;

    CategoryState mState = CategoryState.TODO;
    String mComment;
    Date mSignalTimestamp;
    ArrayList<OBUSignal> mSignals = new ArrayList<>();

    /**
     * Keeps the named signals of this read. The timestamp moves only when at least one of them
     * was delivered, so a category without data keeps showing when it last had some.
     */
    void updateSignals(GWProSignals signals, String... names) {
        ArrayList<OBUSignal> list = new ArrayList<>();
        for (String name : names) {
            OBUSignal s = signals.getSignal(name, null);
            if (s != null) {
                list.add(s);
            }
        }
        mSignals = list;
        if (!list.isEmpty()) {
            mSignalTimestamp = signals.getTimestamp() != null ? signals.getTimestamp() : new Date();
        }
    }

    /** Value of the named signal when it is VALID, else null. */
    String validValue(String name) {
        for (OBUSignal s : mSignals) {
            if (name.equals(s.getName())) {
                return s.getState() == OBUSignal.signalState.VALID ? s.getValue() : null;
            }
        }
        return null;
    }

    /** STATUS takes a CategoryState name (anything else is ignored), COMMENT any text. */
    boolean applyUiChange(UserInputFields field, String value) {
        if (field == UserInputFields.STATUS) {
            CategoryState state;
            try {
                state = CategoryState.valueOf(value);
            } catch (RuntimeException e) {
                return false;
            }
            if (state == mState) {
                return false;
            }
            mState = state;
            return true;
        }
        if (field == UserInputFields.COMMENT) {
            String comment = emptyToNull(value);
            if (Objects.equals(comment, mComment)) {
                return false;
            }
            mComment = comment;
            return true;
        }
        return false;
    }

    void clear() {
        mState = CategoryState.TODO;
        mComment = null;
    }

    static String emptyToNull(String s) {
        return (s == null || s.isEmpty()) ? null : s;
    }

    /**
     * Copies the fields declared by the configuration class (and its superclasses) from a deep
     * copy of cfg into the diagnostics object extending it; the diagnostics' own fields stay.
     */
    static void copyConfig(Object cfg, Object diag, Class<?> cfgClass) {
        if (cfg == null) {
            return;
        }
        Object copy = ModelCopyHelper.deepCopy(cfg);
        try {
            for (Class<?> c = cfgClass; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(diag, f.get(copy));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot take over " + cfgClass.getName(), e);
        }
    }
}
