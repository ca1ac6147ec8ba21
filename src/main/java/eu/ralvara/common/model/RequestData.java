/*
 * Describes a data request from the UI as a type from a fixed enum plus an id. The two-argument
 * constructor also records the JVM default language at creation time. Only getters exist, so a
 * request cannot be changed after it is built.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * A data request of the UI: what (type) and which (id).
 */
public class RequestData implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        DRIVER, VEHICLE, TRAILER, TOUR, PARTNER, TASK, TEMP_LOG, INIT, DIAGNOSTICS, ECO_RESPONSE, EBS, CHAMBER,
        TIRES_TPMS, BBV_BRAKE_PAD_WEAR, COMMUNICATION_STATE, TEMPERATURES, ALARMS, SYSNOTIFICATIONS, IGURTS, LIFT_DATA,
        LOGIN_STATE, DEVCFGUI, DEVRPTUI, DRIVINGTIMES, DRIVING_LICENCE_DATA, MAINTENANCE_DATA, DEVCONN_DATA,
        SYSTEM_TESTS, BLE_DATA_REQ, POI_DATA, UNDEFINED
    }

    private Type mType;
    private String mId;
    private String mLanguage;

    public RequestData() {
    }

    public RequestData(Type type, String id) {
        mType = type;
        mId = id;
        // Taken from Locale.getDefault at construction, so for example a default locale of German
        // yields de. The no-argument constructor leaves language, type and id null.
        mLanguage = Locale.getDefault().getLanguage();
    }

    public Type getType() { return mType; }
    public String getId() { return mId; }
    /** Language of the requesting UI. */
    public String getLanguage() { return mLanguage; }
}
