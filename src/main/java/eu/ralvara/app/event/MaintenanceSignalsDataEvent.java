package eu.ralvara.app.event;

import eu.ralvara.common.model.GWProSignals;

/**
 * Posted when the service sent a GWProSignals (null when it answered without one).
 */
public class MaintenanceSignalsDataEvent {
    private final GWProSignals mGWProSignals;

    public MaintenanceSignalsDataEvent(GWProSignals data) {
        mGWProSignals = data;
    }

    public GWProSignals getGwProSignals() {
        return mGWProSignals;
    }
}
