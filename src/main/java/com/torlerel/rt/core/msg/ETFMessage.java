package com.torlerel.rt.core.msg;

import com.torlerel.rt.core.event.AppEvent;

/**
 * A message between components. The kind decides who gets it: {@link #SUBSCRIBED} goes to the
 * subscribers of the AppEvent payload, {@link #BROADCAST} to every loaded component,
 * {@link #DIRECT} to one component (replies). Components are named by their runtime handle
 * (0 = none, e.g. the runtime itself), threads by messaging thread id (0 = runtime thread).
 */
public class ETFMessage {
    public static final int SUBSCRIBED = 0;
    public static final int BROADCAST = 1;
    public static final int DIRECT = 2;

    final int mKind;
    final int mSrcComp;
    final int mDstComp;
    final int mPrio;
    final long mSrcThread;
    final long mDstThread;
    private final Object mPayload;

    /**
     * @param prio carried along; delivery is always in sending order
     * @param dstThread thread for a DIRECT message; the others go to the subscriber's or the
     *                  component's own thread
     */
    public ETFMessage(int kind, int srcComp, int dstComp, int prio, long srcThread, long dstThread, Object payload) {
        mKind = kind;
        mSrcComp = srcComp;
        mDstComp = dstComp;
        mPrio = prio;
        mSrcThread = srcThread;
        mDstThread = dstThread;
        mPayload = payload;
    }

    /** @return a message for the subscribers of ev, sent by the component with handle srcComp */
    public static ETFMessage subscribedMessage(int srcComp, AppEvent ev) {
        return new ETFMessage(SUBSCRIBED, srcComp, 0, 0, Messaging.currentThreadId(), 0L, ev);
    }

    /**
     * @return the answer to this message: to its sender on the thread it was sent from, or, when
     * the sender is unknown, to the subscribers of ev
     */
    public ETFMessage replyMessage(int srcComp, AppEvent ev) {
        if (mSrcComp == 0) {
            return subscribedMessage(srcComp, ev);
        }
        return new ETFMessage(DIRECT, srcComp, mSrcComp, mPrio, Messaging.currentThreadId(), mSrcThread, ev);
    }

    public Object getPayload() {
        return mPayload;
    }

    @Override
    public String toString() {
        return "ETFMessage[" + mKind + " " + mSrcComp + "->" + mDstComp + " " + mPayload + "]";
    }
}
