/*
 * Works out from two box parameters which CAN2 unit type is set up, and compares that with the
 * user's input. setFromObu turns the parameters into a type and an activation. applyType sets them
 * from text, and applyTemplate sets them from a template compared with the box values. The public
 * checks run on the box-side object with the user object as argument.
 */
package eu.ralvara.common.model.gwproconfig;

import eu.ralvara.common.model.GWProParams;

/**
 * CAN2: a Frigoblock unit (its signal in p_MOMsgAddMod3DIs) or a Bär cargo lift (its signals in
 * p_MOMsgAddDIs).
 */
public class CAN2Config extends ConfigCategory {

    private static final long serialVersionUID = 1L;

    /** The signals the box must send for a Bär cargo lift. */
    public static final String[] requiredSignalNamesBCL = {"arr_TailLiftIdentity", "arr_TailLiftState"};

    public enum can2_type {
        NONE, FB_FK13, FB_FK25_FK35I, FB_FK13_W_TRAILER, FB_FK25_FK35I_W_TRAILER, BAER_CARGOLIFT, UNKNOWN
    }

    /**
     * Parallel to FRIGO_TYPES: entry i here matches entry i there, so both arrays must keep the
     * same order and length.
     */
    private static final String[] FRIGO_SIGNALS = {"arr_FrigoblockFk13Id30", "arr_FrigoblockFk25i35iId30",
            "arr_FrigoblockFk13Id32", "arr_FrigoblockFk25i35iId32"};
    private static final can2_type[] FRIGO_TYPES = {can2_type.FB_FK13, can2_type.FB_FK25_FK35I,
            can2_type.FB_FK13_W_TRAILER, can2_type.FB_FK25_FK35I_W_TRAILER};

    private can2_type mType;
    private String mAddDis;
    private String mSignalListString;

    void setFromObu(GWProParams p) {
        mAddDis = param(p, "p_MOMsgAddDIs");
        mSignalListString = param(p, "p_MOMsgAddMod3DIs");
        // If neither parameter is present, the type and activation both stay null rather than NONE
        // and false.
        if (mAddDis == null && mSignalListString == null) {
            isActivated = null;
            mType = null;
            return;
        }
        mType = can2_type.NONE;
        // Later matches win, so a list holding both arr_FrigoblockFk13Id30 and
        // arr_FrigoblockFk13Id32 yields FB_FK13_W_TRAILER.
        for (int i = 0; i < FRIGO_SIGNALS.length; i++) {
            if (listContains(mSignalListString, FRIGO_SIGNALS[i])) {
                mType = FRIGO_TYPES[i];
            }
        }
        boolean bcl = true;
        for (String s : requiredSignalNamesBCL) {
            bcl &= listContains(mAddDis, s);
        }
        // If both required names appear in p_MOMsgAddDIs, BAER_CARGOLIFT overrides any type found
        // above.
        if (bcl) {
            mType = can2_type.BAER_CARGOLIFT;
        }
        isActivated = Boolean.valueOf(mType != can2_type.NONE);
    }

    boolean applyType(String value) {
        can2_type type = parseEnum(can2_type.class, value);
        // Unknown, empty or null text changes nothing and returns false. NONE sets the type but
        // leaves the activation as it was.
        if (type == null) {
            return false;
        }
        mType = type;
        if (type != can2_type.NONE) {
            isActivated = Boolean.TRUE;
        }
        return true;
    }

    void applyTemplate(CAN2Config tpl, CAN2Config obu) {
        // A template without an activation is skipped. Otherwise its activation is copied when it
        // differs from the box's, and its type is copied only when the template is active and the
        // type differs. For example, a TRUE/FB_FK13 template against a TRUE/NONE box changes only
        // the type.
        if (tpl.isActivated == null) {
            return;
        }
        if (differs(tpl.isActivated, obu.isActivated)) { isActivated = tpl.isActivated; }
        if (tpl.isActivated == Boolean.TRUE && differs(tpl.mType, obu.mType)) { mType = tpl.mType; }
    }

    public boolean isFrigoBlockTypeSelected() {
        for (can2_type t : FRIGO_TYPES) {
            if (t == mType) {
                return true;
            }
        }
        return false;
    }

    public boolean isCategoryEnabled(CAN2Config user) {
        return isEnabled(user);
    }

    public boolean isChangeDetected(CAN2Config user) {
        // A type change counts even when the activation is unchanged. A null user means no change.
        return user != null && (isActiveChanged(user) || differs(user.mType, mType));
    }

    /** Complete when off, or with a known unit type. */
    public boolean isConfigComplete(CAN2Config user) {
        // The user's type is used if set, otherwise the box's. An enabled category whose type is
        // null, NONE or UNKNOWN is incomplete.
        can2_type type = user != null ? pick(user.mType, mType) : mType;
        return !isEnabled(user) || (type != null && type != can2_type.NONE && type != can2_type.UNKNOWN);
    }

    public can2_type getType() { return mType; }
    public String getAddDis() { return mAddDis; }
    public String getSignalListString() { return mSignalListString; }
}
