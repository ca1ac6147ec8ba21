package eu.ralvara.common.model;

import java.io.Serializable;

/**
 * The telematics box: its type decides protocol details and capabilities.
 */
public class OBU implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Wifi SSIDs and BLE names of the boxes start with these prefixes, followed by the serial. */
    public static final String SSID_PREFIX_GWPRO = "GWPRO-";
    public static final String SSID_PREFIX_GWBASIC = "GWBASIC-";

    private static final String MANUFACTURER = "idem telematics";

    public enum OBUType {
        UNKOWN, GW_PRO, GW_BASIC
    }

    private OBUType mType;

    public OBU() {
    }

    public OBU(OBUType type) {
        mType = type;
    }

    public OBUType getType() {
        return mType;
    }

    /** Null for an unknown box. */
    public String getManufacturer() {
        return (mType == OBUType.GW_PRO || mType == OBUType.GW_BASIC) ? MANUFACTURER : null;
    }
}
