/*
 * Holds the driver task action types; REFRESH_ON_OPEN is the only one.
 */
package eu.ralvara.common.helper;

public class DriverTaskHelper {

    public enum DriverTaskActionType {
        REFRESH_ON_OPEN
    }
}
