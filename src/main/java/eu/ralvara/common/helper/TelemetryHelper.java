/*
 * Holds the telemetry action ids; EVENT is the only one, and TelemetryUiHelper sends its name as
 * the id.
 */
package eu.ralvara.common.helper;

public class TelemetryHelper {

    public enum telemetryActions {
        EVENT
    }
}
