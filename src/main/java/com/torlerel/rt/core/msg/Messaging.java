package com.torlerel.rt.core.msg;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Delivers messages and timers to components, always asynchronously, on Android Loopers:
 * thread id 0 is the runtime thread (the Looper handed to {@link #start}); while no runtime
 * thread runs, thread 0 is the main Looper. {@link #startMessagingThread} adds a HandlerThread.
 * <p>
 * Timer 1 ticks every component on the runtime thread once a second; {@link #setTimer} adds
 * periodic timers for one component. Timers run at a fixed rate on SystemClock.uptimeMillis; after
 * a stall they catch up at most {@link #MAX_CATCH_UP} missed periods, the rest are dropped.
 * Under Robolectric (paused Loopers, one fake clock) a test drives the runtime exactly with
 * {@code shadowOf(Messaging.getLooper()).idleFor(n, SECONDS)} (n ticks of timer 1, and every
 * message they cause) and waits for pending deliveries with {@code shadowOf(Messaging.getLooper()).idle()}.
 */
public final class Messaging {
    private static final String TAG = "Messaging";
    private static final int MAX_CATCH_UP = 10;

    private static final Map<Long, Handler> sThreads = new HashMap<>();
    private static final Map<String, Long> sHomeThreads = new ConcurrentHashMap<>();
    private static final List<AppEventSubscriber> sSubscribers = new CopyOnWriteArrayList<>();
    private static final AtomicInteger sNextTimerId = new AtomicInteger(2);
    private static Handler sMainHandler = null;

    private Messaging() {
    }

    /**
     * Makes looper the runtime thread: runs init there first, then starts timer 1 (every 1000 ms
     * to all components).
     */
    public static void start(Looper looper, final Runnable init) {
        final Handler handler = new Handler(looper);
        synchronized (sThreads) {
            sMainHandler = handler;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                init.run();
                new Timer(handler, null, 1, 1000).schedule();
            }
        });
    }

    /** @return the runtime thread's Looper, or null when no runtime thread runs */
    public static Looper getLooper() {
        synchronized (sThreads) {
            return sMainHandler != null ? sMainHandler.getLooper() : null;
        }
    }

    /** Stops all timers and messaging threads (also the runtime thread) and drops subscribers. */
    public static void stop() {
        synchronized (sThreads) {
            for (Handler h : sThreads.values()) {
                h.removeCallbacksAndMessages(null);
                h.getLooper().quitSafely();
            }
            sThreads.clear();
            if (sMainHandler != null) {
                sMainHandler.removeCallbacksAndMessages(null);
                sMainHandler.getLooper().quitSafely();
                sMainHandler = null;
            }
        }
        sHomeThreads.clear();
        sSubscribers.clear();
    }

    /**
     * Starts a message loop thread. Called from a component's onLoad, the thread becomes that
     * component's own thread: broadcasts and its other timers reach it there.
     *
     * @return the thread's Java id
     */
    public static long startMessagingThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        synchronized (sThreads) {
            sThreads.put(thread.getId(), new Handler(thread.getLooper()));
        }
        Component loading = Runtime.getLoadingComponent();
        if (loading != null) {
            sHomeThreads.put(loading.mCompId, thread.getId());
        }
        return thread.getId();
    }

    /**
     * Calls onTimer(handle) of the component being loaded every periodMs on thread threadId.
     *
     * @return the handle, never 1
     */
    public static int setTimer(long threadId, int periodMs) {
        int id = sNextTimerId.getAndIncrement();
        Component comp = Runtime.getLoadingComponent();
        if (comp == null) {
            Trace.e(TAG, "setTimer outside of onLoad: timer " + id + " has no component");
        } else {
            new Timer(handler(threadId), comp, id, periodMs).schedule();
        }
        return id;
    }

    /** @param msgType kind of payload subscribed to; AppEvents (1) are the only kind */
    public static void addSubscriber(int msgType, AppEventSubscriber subscriber) {
        sSubscribers.add(subscriber);
    }

    /** Delivers msg according to its kind (see {@link ETFMessage}); returns at once. */
    public static void trigger(ETFMessage msg) {
        if (msg.mKind == ETFMessage.BROADCAST) {
            for (Component c : Runtime.getComponents()) {
                post(homeThread(c), c, msg);
            }
        } else if (msg.mKind == ETFMessage.DIRECT) {
            for (Component c : Runtime.getComponents()) {
                if (Runtime.getHandle(c) == msg.mDstComp) {
                    post(msg.mDstThread, c, msg);
                }
            }
        } else if (msg.getPayload() instanceof AppEvent) {
            AppEvent ev = (AppEvent) msg.getPayload();
            Set<String> reached = new HashSet<>();
            for (AppEventSubscriber s : sSubscribers) {
                if (s.matches(ev) && reached.add(s.mCompId)) {
                    Component c = Runtime.getComponent(s.mCompId);
                    if (c != null) {
                        post(s.mThreadId, c, msg);
                    }
                }
            }
        }
    }

    /** @return the id of the messaging thread the caller runs on; 0 for any other thread */
    public static long currentThreadId() {
        long id = Thread.currentThread().getId();
        synchronized (sThreads) {
            return sThreads.containsKey(id) ? id : 0L;
        }
    }

    private static long homeThread(Component c) {
        Long id = sHomeThreads.get(c.mCompId);
        return id != null ? id : 0L;
    }

    private static Handler handler(long threadId) {
        synchronized (sThreads) {
            Handler h = sThreads.get(threadId);
            if (h == null) {
                h = sMainHandler != null ? sMainHandler : new Handler(Looper.getMainLooper());
            }
            return h;
        }
    }

    private static void post(long threadId, final Component c, final ETFMessage msg) {
        handler(threadId).post(new Runnable() {
            @Override
            public void run() {
                try {
                    c.trigger(msg);
                } catch (RuntimeException e) {
                    Trace.e(TAG, c.mCompId + ".trigger failed on " + msg, e);
                }
            }
        });
    }

    private static void fire(Component c, int id) {
        try {
            c.onTimer(id);
        } catch (RuntimeException e) {
            Trace.e(TAG, c.mCompId + ".onTimer(" + id + ") failed", e);
        }
    }

    /** A periodic timer for one component, or for all (timer 1) when mComp is null. */
    private static final class Timer implements Runnable {
        private final Handler mHandler;
        private final Component mComp;
        private final int mId;
        private final long mPeriod;
        private long mNext;

        Timer(Handler handler, Component comp, int id, long period) {
            mHandler = handler;
            mComp = comp;
            mId = id;
            mPeriod = period;
        }

        void schedule() {
            mNext = SystemClock.uptimeMillis() + mPeriod;
            mHandler.postAtTime(this, mNext);
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            mNext = Math.max(mNext + mPeriod, now - MAX_CATCH_UP * mPeriod);
            mHandler.postAtTime(this, mNext);
            if (mComp != null) {
                fire(mComp, mId);
            } else {
                for (Component c : Runtime.getComponents()) {
                    fire(c, mId);
                }
            }
        }
    }
}
