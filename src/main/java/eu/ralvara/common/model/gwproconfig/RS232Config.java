/*
 * Models one of two RS232 ports: setFromObu reads it from box parameters, and applyType,
 * applyProduct and applyTemplate edit a user copy. The product drives the type: setFromObu and
 * applyProduct derive the type with typeOf, while applyType sets a type directly and drops a
 * product chosen under another type. The box object then answers isChangeDetected and
 * isConfigComplete for a given user object.
 */
package eu.ralvara.common.model.gwproconfig;

import eu.ralvara.common.model.GWProParams;

/**
 * One RS232 port: a cooling system or data recorder (temperature reader product in
 * p_TemperReaderType[_2], cool unit flag p_mod_CoolUnitActive / p_mod_CoolUnit2Active) or the ELB
 * door lock (p_ELB_Serialport on this port's device).
 */
public class RS232Config extends ConfigCategory {

    private static final long serialVersionUID = 1L;

    public enum rs232_type {
        NONE, COOLING_SYSTEM, DATA_RECORDER, LOCK_SYSTEM
    }

    public enum rs232_product {
        UKNOWN, NONE, IBOX, DATATRAC, MBTDJS_EL, MBTDJS, MB_TU85_100, MB_TEJ100, TE30, TFV150, TRS, DATACOLD500,
        DATACOLD600, DATACOLD600ID42, TRANSCAN, TRANSCAN_ADVANCED, EUROSCAN_X2, EUROSCAN_X3, TOUCHPRINT, TCONTROL,
        TRANSP_ELB_LOCK, VANLOXX, TRANSPARENT
    }

    /** Reader type texts of the box, index-aligned with READER_PRODUCTS. */
    private static final String[] READER_TEXTS = {"IBox", "CarrierDirect", "TDJS2017", "TDJS", "Mitsubishi", "TEJ100",
            "TRS", "TE30", "TFV150", "DataCOLD500", "DC600", "Transcan", "TranscanAdvance", "Euroscan", "Euroscan X3",
            "Touchprint", "TControl"};
    /**
     * Must keep the same length and order as READER_TEXTS, because productFromText maps text i to
     * product i; for example, "DC600" maps to DATACOLD600. DATACOLD600ID42, VANLOXX and
     * TRANSPARENT have no reader text, so they are never read from the box this way.
     */
    private static final rs232_product[] READER_PRODUCTS = {rs232_product.IBOX, rs232_product.DATATRAC,
            rs232_product.MBTDJS_EL, rs232_product.MBTDJS, rs232_product.MB_TU85_100, rs232_product.MB_TEJ100,
            rs232_product.TRS, rs232_product.TE30, rs232_product.TFV150, rs232_product.DATACOLD500,
            rs232_product.DATACOLD600, rs232_product.TRANSCAN, rs232_product.TRANSCAN_ADVANCED, rs232_product.EUROSCAN_X2,
            rs232_product.EUROSCAN_X3, rs232_product.TOUCHPRINT, rs232_product.TCONTROL};

    private rs232_type mType;
    private rs232_product mProduct;
    private String mAddDis;

    /** port1: no suffix and /dev/ttymxc6; port 2: suffix _2 and /dev/ttymxc1. */
    void setFromObu(GWProParams p, boolean port1) {
        String coolUnit = param(p, port1 ? "p_mod_CoolUnitActive" : "p_mod_CoolUnit2Active");
        String reader = param(p, "p_TemperReaderType" + (port1 ? "" : "_2"));
        String lockPort = param(p, "p_ELB_Serialport");
        mAddDis = param(p, "p_MOMsgAddMod3DIs");
        // The lock check comes first: if p_ELB_Serialport names this port's device, the port is
        // the door lock whatever the reader settings say.
        if ((port1 ? "/dev/ttymxc6" : "/dev/ttymxc1").equals(lockPort)) {
            isActivated = Boolean.TRUE;
            mProduct = rs232_product.TRANSP_ELB_LOCK;
        } else if (coolUnit != null || reader != null) {
            isActivated = toBool(parseLong(coolUnit));
            mProduct = productFromText(reader);
        } else {
            // With no related parameter, activation and product stay null, so typeOf leaves the
            // type null too.
            isActivated = null;
            mProduct = null;
        }
        // A switched-off port reports product NONE, whatever reader text the box still holds.
        if (isActivated == Boolean.FALSE) {
            mProduct = rs232_product.NONE;
        }
        mType = typeOf(mProduct);
    }

    private static rs232_product productFromText(String text) {
        // Empty text means no reader (NONE), and unmatched text gives UKNOWN, which
        // isConfigComplete rejects.
        if (isEmpty(text)) {
            return rs232_product.NONE;
        }
        for (int i = 0; i < READER_TEXTS.length; i++) {
            if (READER_TEXTS[i].equals(text)) {
                return READER_PRODUCTS[i];
            }
        }
        return rs232_product.UKNOWN;
    }

    /** Type a product belongs to (the product lists of the RS232 page). */
    static rs232_type typeOf(rs232_product product) {
        if (product == null) {
            return null;
        }
        switch (product) {
            case IBOX: case DATATRAC: case MBTDJS_EL: case MBTDJS: case MB_TU85_100: case MB_TEJ100: case TE30:
            case TFV150: case TRS:
                return rs232_type.COOLING_SYSTEM;
            case DATACOLD500: case DATACOLD600: case DATACOLD600ID42: case TRANSCAN: case TRANSCAN_ADVANCED:
            case EUROSCAN_X2: case EUROSCAN_X3: case TOUCHPRINT: case TCONTROL:
                return rs232_type.DATA_RECORDER;
            case TRANSP_ELB_LOCK: case VANLOXX:
                return rs232_type.LOCK_SYSTEM;
            // NONE, UKNOWN and TRANSPARENT belong to no product list and map to type NONE.
            default:
                return rs232_type.NONE;
        }
    }

    /**
     * RS232_x_TYPE / RS232_x_PRODUCT. A new type drops the product chosen for another type; both
     * switch the port on (the write only acts on ports with a user activation state).
     */
    boolean applyType(String value, RS232Config obu) {
        rs232_type type = parseEnum(rs232_type.class, value);
        if (type == null) {
            return false;
        }
        // Compared with the type picked from user, then box. For example, choosing DATA_RECORDER
        // on a port whose type is COOLING_SYSTEM drops the product, so isConfigComplete stays
        // false until a product is chosen.
        if (type != pick(mType, obu.mType)) {
            mProduct = null;
        }
        mType = type;
        isActivated = Boolean.TRUE;
        return true;
    }

    boolean applyProduct(String value) {
        rs232_product product = parseEnum(rs232_product.class, value);
        if (product == null) {
            return false;
        }
        mProduct = product;
        mType = typeOf(product);
        isActivated = Boolean.TRUE;
        return true;
    }

    void applyTemplate(RS232Config tpl, RS232Config obu) {
        if (tpl.isActivated == null) {
            return;
        }
        if (differs(tpl.isActivated, obu.isActivated)) { isActivated = tpl.isActivated; }
        // Product and type are copied as a pair and only by an active template, so a template that
        // switches the port off leaves the user's product untouched.
        if (tpl.isActivated == Boolean.TRUE && (differs(tpl.mProduct, obu.mProduct) || differs(tpl.mType, obu.mType))) {
            mProduct = tpl.mProduct;
            mType = tpl.mType;
            isActivated = Boolean.TRUE;
        }
    }

    public boolean isCategoryEnabled(RS232Config user) {
        return isEnabled(user);
    }

    public boolean isChangeDetected(RS232Config user) {
        // A user type or product of NONE is no change by itself; switching the port off shows up
        // through isActiveChanged.
        return user != null && (isActiveChanged(user) || (user.mType != null && user.mType != rs232_type.NONE && user.mType != mType)
                || (user.mProduct != null && user.mProduct != rs232_product.NONE && user.mProduct != mProduct));
    }

    /** Complete when off, or with a type and a product of that type. */
    public boolean isConfigComplete(RS232Config user) {
        if (!isEnabled(user)) {
            return true;
        }
        // The box product is used only while the user has not picked another type. For example,
        // with box type COOLING_SYSTEM and product IBOX, user type COOLING_SYSTEM gives IBOX,
        // while user type LOCK_SYSTEM without a product gives null.
        rs232_product product = user != null && user.mProduct != null ? user.mProduct
                : (user == null || user.mType == null || user.mType == mType) ? mProduct : null;
        return product != null && product != rs232_product.NONE && product != rs232_product.UKNOWN;
    }

    public rs232_type getType() { return mType; }
    public rs232_product getProduct() { return mProduct; }
    public String getAddDis() { return mAddDis; }
}
