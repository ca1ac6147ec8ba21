/*
 * Message from the UI to the service describing one user action: the driver, the kind of action,
 * an id for its target and up to three free-text values. Every field is set in a constructor and
 * only read through getters, so an instance does not change after it is created.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An action of the UI for the service: type, command id and up to three values.
 */
public class DriverAction implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        LOGIN, LOGOUT, CHANGE_OF_STATUS, CHECKLIST_ITEM, DRIVERTASK_ACTION, SELECTED_DRIVER_ITEM_CHANGED, CHAT_MESSAGE,
        EXT_CHAT_MESSAGE, TRAILER_DECOUPLED, COUPLING_REQ, NEW_MANUAL_VEHICLE_OR_TRAILER, ALARM_REQ, SYSNOTE_REQ,
        SET_TEMPERATURE_RANGE, SET_TEMP_RANGE_FAVS, ARCHIVE_FINISHED_TOUR, REQUEST_TOURS_FROM_SERVER,
        CHANGE_SHIPMENT_DATA, DEBUG_REQUEST_REST_MACRO, DEBUG_REQUEST_DEMO_TOGGLE, REQUEST_TEMP_LOG,
        DELETE_MESSAGE_REQUEST, DELETE_ALL_MESSAGE_REQUEST, TOGGLE_IGURT_ALARMS, LIFT_DATA_LOCK_UNLOCK, DEVCFGMGR,
        DEVRPTMGR, NAVI_CANCEL_ROUTE_CONFIRMED, DRIVING_LICENCE_CHECK_TAG, PERMISSION_CHECK_REQ, MAINTENANCE_ACTION,
        DEVCONN_ACTION, SYSTEM_TESTS, SEND_SHIPMENT_ACK, SVR_NAVI_REQ, ADD_SHIPMENT_AND_SEND_ACK, DRIVING_TIME_DETAILS,
        TELEMETRY_ACTION, ASSET_NAME_CHANGED, POI_MGR_ACTION, DELETE_USER_DATA
    }

    private String mDriverId;
    private Type mType;
    private String mId;
    /**
     * What each value holds depends on mType. The values are not checked or parsed here.
     */
    private String mValue1;
    private String mValue2;
    private String mValue3;
    private Date mTimeStamp;

    /**
     * Leaves every field null, including the timestamp, unlike the other two constructors, which
     * always set one.
     */
    public DriverAction() {
    }

    /**
     * Passes null for both the timestamp and the third value, so the action is stamped with the
     * current time.
     */
    public DriverAction(String driverId, Type type, String id, String value1, String value2) {
        this(driverId, type, id, value1, value2, null, null);
    }

    /** timeStamp null means now. */
    public DriverAction(String driverId, Type type, String id, String value1, String value2, Date timeStamp, String value3) {
        mDriverId = driverId;
        mType = type;
        mId = id;
        mValue1 = value1;
        mValue2 = value2;
        mValue3 = value3;
        // A null timestamp is replaced by the time of construction, not the time the action is
        // later handled.
        mTimeStamp = timeStamp != null ? timeStamp : new Date();
    }

    public String getDriverId() { return mDriverId; }
    public Type getType() { return mType; }
    public String getId() { return mId; }
    public String getValue1() { return mValue1; }
    public String getValue2() { return mValue2; }
    public String getValue3() { return mValue3; }
    public Date getTimeStamp() { return mTimeStamp; }
}
