/*
 * An immutable message payload; components route on the three names, and the data may be null.
 */
package com.torlerel.rt.core.event;

import com.torlerel.rt.core.fvdata.IFvData;

/**
 * An application event, addressed by service / element / event, with optional data.
 */
public class AppEvent {
    public final String mService;
    public final String mElement;
    public final String mEvent;
    public final IFvData mData;

    public AppEvent(String service, String element, String event, IFvData data) {
        mService = service;
        mElement = element;
        mEvent = event;
        mData = data;
    }

    @Override
    public String toString() {
        // For example "Comm/Macro/Send_REQ" followed by the data; no data gives the names alone.
        return mService + "/" + mElement + "/" + mEvent + (mData != null ? " " + mData : "");
    }
}
