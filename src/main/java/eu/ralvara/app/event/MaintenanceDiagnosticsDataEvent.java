package eu.ralvara.app.event;

import eu.ralvara.common.model.GWProDiagnostics;

/**
 * Posted when the service sent a GWProDiagnostics (null when it answered without one).
 */
public class MaintenanceDiagnosticsDataEvent {
    private final GWProDiagnostics mGWProDiagnostics;

    public MaintenanceDiagnosticsDataEvent(GWProDiagnostics data) {
        mGWProDiagnostics = data;
    }

    public GWProDiagnostics getGwProDiagnostics() {
        return mGWProDiagnostics;
    }
}
