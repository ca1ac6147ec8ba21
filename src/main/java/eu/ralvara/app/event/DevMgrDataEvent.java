package eu.ralvara.app.event;

import eu.ralvara.common.model.DevMgrData;

/**
 * Posted when the service sent a DevMgrData (null when it answered without one).
 */
public class DevMgrDataEvent {
    private final DevMgrData mDevMgrData;

    public DevMgrDataEvent(DevMgrData data) {
        mDevMgrData = data;
    }

    public DevMgrData getDevMgrData() {
        return mDevMgrData;
    }
}
