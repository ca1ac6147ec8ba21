package com.torlerel.rt.core;

import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.IAppEventSender;
import com.torlerel.rt.core.msg.Messaging;

/**
 * Base of the runtime components. onLoad and onTimer run on the runtime thread (onLoad on the
 * thread calling {@link Runtime#load}); trigger runs on the thread of the subscription, or on
 * the component's own messaging thread if it started one in onLoad.
 */
public abstract class Component implements IAppEventSender {
    /** The name the component is looked up by. */
    public String mCompId;
    int mHandle = 0;

    public Component(String compId) {
        mCompId = compId;
    }

    public void onLoad() {
    }

    public void onShutdown() {
    }

    /** Receives subscribed, broadcast and reply messages; the payload is an AppEvent. */
    public abstract void trigger(ETFMessage msg);

    /** @param timerId 1 for the runtime's 1 s tick, else a handle from Messaging.setTimer */
    public abstract void onTimer(int timerId);

    @Override
    public void sendPublicAppEventMessage(String service, String element, String event, IFvData data) {
        Messaging.trigger(ETFMessage.subscribedMessage(mHandle, new AppEvent(service, element, event, data)));
    }

    /** Sends the event to every loaded component, subscribed or not. */
    public void sendBroadcastAppEventMessage(String service, String element, String event, IFvData data) {
        Messaging.trigger(new ETFMessage(ETFMessage.BROADCAST, mHandle, 0, 0, Messaging.currentThreadId(), 0L,
                new AppEvent(service, element, event, data)));
    }

    /** Sends the event back to the sender of request (published when the sender is unknown). */
    public void sendReplyMessage(ETFMessage request, String service, String element, String event, IFvData data) {
        Messaging.trigger(request.replyMessage(mHandle, new AppEvent(service, element, event, data)));
    }
}
