package com.torlerel.rt.core.msg;

import com.torlerel.rt.core.fvdata.IFvData;

public interface IAppEventSender {
    /** Publishes an AppEvent to the subscribers of service[/element[/event]]. */
    void sendPublicAppEventMessage(String service, String element, String event, IFvData data);
}
