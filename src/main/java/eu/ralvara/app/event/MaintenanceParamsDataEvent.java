package eu.ralvara.app.event;

import eu.ralvara.common.model.GWProParams;

/**
 * Posted when the service sent a GWProParams (null when it answered without one).
 */
public class MaintenanceParamsDataEvent {
    private final GWProParams mGWProParams;

    public MaintenanceParamsDataEvent(GWProParams data) {
        mGWProParams = data;
    }

    public GWProParams getGwProParams() {
        return mGWProParams;
    }
}
