package eu.ralvara.common.helper;

import eu.ralvara.common.model.OBU;

/**
 * Capabilities per OBU type and maintenance software version.
 */
public class OBUHelper {

    private static final IOBUCapabilities GW_PRO = new GWProCapabilities();

    /**
     * All capabilities of the type, or null for a null or unknown type.
     */
    public static IOBUCapabilities getCapabilities(OBU.OBUType obuType) {
        return getCapabilities(obuType, 0);
    }

    /**
     * GW Pro ignores the version; for GW Basic it selects the write stage (see
     * GWBasicCapabilities). Null for a null or unknown type.
     */
    public static IOBUCapabilities getCapabilities(OBU.OBUType obuType, int maintSwVersion) {
        if (obuType == OBU.OBUType.GW_PRO) {
            return GW_PRO;
        }
        if (obuType == OBU.OBUType.GW_BASIC) {
            return new GWBasicCapabilities(maintSwVersion);
        }
        return null;
    }
}
