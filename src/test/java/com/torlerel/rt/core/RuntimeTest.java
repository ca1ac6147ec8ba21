/*
 * Covers Runtime and Messaging using Probe components that log their calls into one shared list.
 * The tests cover loading and lookup by name, the runtime thread loading and ticking, and event
 * routing by subscription. They also cover broadcasts, replies, and a component served on its own
 * messaging thread.
 */
package com.torlerel.rt.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.torlerel.lib.fleet.IFleetService;
import com.torlerel.lib.fleet.RuntimeMainThread;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.msg.AppEventSubscriber;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {
    /**
     * Synchronized because trigger and onTimer may run on threads other than the test thread.
     */
    private final List<String> mLog = Collections.synchronizedList(new ArrayList<>());

    /** Records its calls in mLog; subscribes as told in onLoad. */
    private class Probe extends Component {
        final List<AppEventSubscriber> mSubs = new ArrayList<>();
        ETFMessage mLastMsg;
        /**
         * Thread id of the last trigger or timer call, used to check which thread delivered it.
         */
        long mLastThread;

        Probe(String id, AppEventSubscriber... subs) {
            super(id);
            mSubs.addAll(Arrays.asList(subs));
        }

        @Override
        public void onLoad() {
            mLog.add("load " + mCompId);
            for (AppEventSubscriber s : mSubs) {
                Messaging.addSubscriber(1, s);
            }
        }

        @Override
        public void trigger(ETFMessage msg) {
            mLastMsg = msg;
            mLastThread = Thread.currentThread().getId();
            AppEvent ev = (AppEvent) msg.getPayload();
            mLog.add(mCompId + " " + ev.mService + "/" + ev.mElement + "/" + ev.mEvent);
        }

        @Override
        public void onTimer(int timerId) {
            mLastThread = Thread.currentThread().getId();
            mLog.add(mCompId + " t" + timerId);
        }
    }

    @After
    public void tearDown() {
        Runtime.shutdown();
    }

    /**
     * Runs the main looper so pending messages are delivered, then returns a sorted copy and
     * clears the log. Sorting makes the assertions independent of delivery order among
     * subscribers.
     */
    private List<String> drainLog() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> l = new ArrayList<>(mLog);
        mLog.clear();
        Collections.sort(l);
        return l;
    }

    @Test
    public void loadCallsOnLoadAtOnceInOrderAndRegistersByName() {
        Probe a = new Probe("A");
        Component needsA = new Probe("B") {
            @Override
            public void onLoad() {
                // Overrides Probe.onLoad, so B logs no "load B"; A is already visible because load
                // runs onLoad right away.
                mLog.add("B sees A: " + (Runtime.getComponent("A") != null));
            }
        };
        Runtime.load(a);
        Runtime.load(needsA);
        // The exception from onLoad does not reach the caller, and the component is not
        // registered.
        Runtime.load(new Probe("Bad") {
            @Override
            public void onLoad() {
                throw new NullPointerException("refused");
            }
        });
        assertEquals(Arrays.asList("load A", "B sees A: true"), mLog);
        assertSame(a, Runtime.getComponent("A"));
        assertSame(needsA, Runtime.getComponent("B"));
        assertNull(Runtime.getComponent("Bad"));
        assertNull(Runtime.getComponent("Unknown"));
    }

    @Test
    public void runtimeThreadLoadsThenTicksEveryComponentOncePerSecond() {
        final List<String> service = new ArrayList<>();
        RuntimeMainThread thread = new RuntimeMainThread() {
            @Override
            protected void loadComponents() {
                Runtime.load(new Probe("A"));
                Runtime.load(new Probe("B"));
            }
        };
        thread.setFleetService(new IFleetService() {
            public Context getContext() { return null; }
            public boolean isBound() { return false; }
            public void stop() { }
            // Called after loadComponents; the count of 2 shows both probes were registered first.
            public void onComponentsLoaded() { service.add("loaded " + Runtime.getComponents().size()); }
        });
        thread.start();
        // The runtime thread runs on the Messaging looper, and idling it carries out the loading.
        ShadowLooper runtime = shadowOf(Messaging.getLooper());
        runtime.idle();
        assertEquals(Arrays.asList("loaded 2"), service);
        assertEquals(Arrays.asList("load A", "load B"), mLog);
        mLog.clear();

        // Three seconds give three rounds of timer 1, each reaching A before B; the log is read
        // unsorted here.
        runtime.idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("A t1", "B t1", "A t1", "B t1", "A t1", "B t1"), mLog);
        // Timer calls run on the runtime thread.
        assertEquals(thread.getId(), ((Probe) Runtime.getComponent("A")).mLastThread);
    }

    @Test
    public void eventsReachSubscribersBroadcastReachesAllReplyReachesSender() {
        // Subscriptions at three depths: service only, service and element, and the full event.
        // The last string is the component id and the last number is a thread id.
        Runtime.load(new Probe("Svc", new AppEventSubscriber("S", "Svc", 0L)));
        Runtime.load(new Probe("El", new AppEventSubscriber("S", "E", "El", 0L)));
        Runtime.load(new Probe("Ev", new AppEventSubscriber("S", "E", "Ok", "Ev", 0L)));
        Probe sender = new Probe("Sender");
        Runtime.load(sender);
        mLog.clear();

        sender.sendPublicAppEventMessage("S", "E", "Ok", null);
        assertEquals(Arrays.asList("El S/E/Ok", "Ev S/E/Ok", "Svc S/E/Ok"), drainLog());
        // Element X matches only the service-wide subscription, and service T matches none.
        sender.sendPublicAppEventMessage("S", "X", "Ok", null);
        assertEquals(Arrays.asList("Svc S/X/Ok"), drainLog());
        sender.sendPublicAppEventMessage("T", "E", "Ok", null);
        assertEquals(Collections.emptyList(), drainLog());

        // A broadcast reaches every loaded component, subscribed or not, the sender included.
        sender.sendBroadcastAppEventMessage("B", "C", "D", null);
        assertEquals(Arrays.asList("El B/C/D", "Ev B/C/D", "Sender B/C/D", "Svc B/C/D"), drainLog());

        sender.sendPublicAppEventMessage("S", "E", "Ok", null);
        drainLog();
        Probe ev = (Probe) Runtime.getComponent("Ev");
        // The reply goes only to the sender of the message it answers, although the Svc and El
        // subscriptions would match S/E/Reply.
        ev.sendReplyMessage(ev.mLastMsg, "S", "E", "Reply", null);
        assertEquals(Arrays.asList("Sender S/E/Reply"), drainLog());
    }

    @Test
    public void ownMessagingThreadGetsItsSubscriptionsAndTimers() {
        final long[] ids = new long[2];
        Probe worker = new Probe("W") {
            @Override
            public void onLoad() {
                // startMessagingThread returns the new thread's id, which setTimer and the
                // subscription use to put the timer and the events on that thread.
                ids[0] = Messaging.startMessagingThread("W");
                ids[1] = Messaging.setTimer(ids[0], 5000);
                Messaging.addSubscriber(1, new AppEventSubscriber("W", mCompId, ids[0]));
            }
        };
        Runtime.load(worker);
        Runtime.load(new Probe("Sender"));
        mLog.clear();
        // The timer id must differ from 1 so its ticks can be told apart from the runtime's
        // per-second ticks.
        assertNotEquals(1, ids[1]);
        ShadowLooper loop = null;
        // Finds the looper of the worker thread by its id.
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if (l.getThread().getId() == ids[0]) {
                loop = shadowOf(l);
            }
        }

        ((Probe) Runtime.getComponent("Sender")).sendPublicAppEventMessage("W", "E", "Go", null);
        loop.idle();
        assertEquals(Arrays.asList("W W/E/Go"), mLog);
        assertEquals(ids[0], worker.mLastThread);

        mLog.clear();
        worker.mLastThread = 0;
        // Ten seconds with a 5000 ms timer give exactly two ticks, both on the worker thread.
        loop.idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("W t" + ids[1], "W t" + ids[1]), mLog);
        assertEquals(ids[0], worker.mLastThread);
        assertTrue(Runtime.getComponents().contains(worker));
    }
}
