package eu.ralvara.app.event;

import eu.ralvara.common.model.CommunicationState;

/**
 * Posted when the service sent a CommunicationState (null when it answered without one).
 */
public class CommunicationStatusEvent {
    private final CommunicationState mCommunicationState;

    public CommunicationStatusEvent(CommunicationState data) {
        mCommunicationState = data;
    }

    public CommunicationState getCommunicationState() {
        return mCommunicationState;
    }
}
