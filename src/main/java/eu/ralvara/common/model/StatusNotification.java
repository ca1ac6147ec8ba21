/*
 * Pairs a notification type from a fixed enum with one text value. Both are set either at
 * construction or through setters, and the default constructor leaves both null.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/**
 * A notification the service pushes to the UI.
 */
public class StatusNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        MAINTENANCE_DATA_UPDATED, NAVI_CANCEL_ROUTE_REQUEST, TEMPERATURE_LOG_UPDATE, REMOTE_START_NAVIGATION,
        LOGIN_RESULT, NEW_COMMUNICATION_STATE, TASK_UPDATED, NEW_DRIVER_RECEIVED, NEW_MESSAGE_RECEIVED,
        MESSAGE_STATUS_CHANGED, NEW_ALARM_RECEIVED
    }

    private Type mType;
    /**
     * The value is a plain String for every type, so any structured content has to be encoded into
     * text by whoever creates the notification.
     */
    private String mValue;

    public StatusNotification() {
    }

    public StatusNotification(Type type, String value) {
        mType = type;
        mValue = value;
    }

    public Type getType() { return mType; }
    public void setType(Type type) { mType = type; }
    public String getValue() { return mValue; }
    public void setValue(String value) { mValue = value; }
}
