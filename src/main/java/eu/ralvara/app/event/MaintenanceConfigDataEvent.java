package eu.ralvara.app.event;

import eu.ralvara.common.model.GWProConfig;

/**
 * Posted when the service sent a GWProConfig (null when it answered without one).
 */
public class MaintenanceConfigDataEvent {
    private final GWProConfig mGWProConfig;

    public MaintenanceConfigDataEvent(GWProConfig data) {
        mGWProConfig = data;
    }

    public GWProConfig getGwProConfig() {
        return mGWProConfig;
    }
}
