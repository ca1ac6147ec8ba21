package com.torlerel.rt.core.msg;

import com.torlerel.rt.core.event.AppEvent;

/**
 * Subscription of a component to public AppEvents: the service must match, and element and
 * event too when given. Matching events are delivered on the messaging thread threadId (0 = the
 * runtime thread).
 */
public class AppEventSubscriber {
    final String mService;
    final String mElement;
    final String mEvent;
    final String mCompId;
    final long mThreadId;

    public AppEventSubscriber(String service, String compId, long threadId) {
        this(service, null, null, compId, threadId);
    }

    public AppEventSubscriber(String service, String element, String compId, long threadId) {
        this(service, element, null, compId, threadId);
    }

    public AppEventSubscriber(String service, String element, String event, String compId, long threadId) {
        mService = service;
        mElement = element;
        mEvent = event;
        mCompId = compId;
        mThreadId = threadId;
    }

    boolean matches(AppEvent ev) {
        return mService.equals(ev.mService)
                && (mElement == null || mElement.equals(ev.mElement))
                && (mEvent == null || mEvent.equals(ev.mEvent));
    }
}
