package eu.ralvara.common.model;

/**
 * Commands and request ids of the device connection screens.
 */
public class DevConnData {

    public enum Cmd {
        DEV_SEARCH_START, DEV_SEARCH_STOP, DEV_CONNECT, DEV_DISCONNECT, DEV_LIST_RESET
    }

    public enum DataReqType {
        DEVICES, BLE_DEVICES, BTDEVCONN_DIAG
    }
}
