/*
 * Runs ServiceConnectedActivity under Robolectric against a fake service: a Messenger on a
 * main-looper Handler, registered as the binder for the test service component. setUp starts the
 * activity and idles the looper, so that the activity's register message and first request reach
 * the fake. The fake keeps the replyTo of the register message, so tests can answer through reply
 * with the request id in arg2. Tests send requests with sendMessageFromActivity, then check the
 * callback messages and the EventBus events collected by Screen. The paused looper lets the tests
 * advance time by hand to trigger timeouts.
 */
package eu.ralvara.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import eu.ralvara.app.Application;
import eu.ralvara.app.event.MaintenanceConfigDataEvent;
import eu.ralvara.app.event.MaintenanceSignalsDataEvent;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.Response;
import eu.ralvara.common.model.StatusNotification;
import eu.ralvara.proxy.library.service.ProxyServiceTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceConnectedActivityTest {

    public static class TestActivity extends ServiceConnectedActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set ahead of super.onCreate, as Android expects a theme to be applied
            // before any views are inflated.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
        }
    }

    /** Subscriber as the fragments are. */
    public static class Screen {
        /**
         * Holds every event the bus delivers, in arrival order; the tests read them by index.
         */
        final List<Object> mEvents = new ArrayList<>();

        /**
         * EventBus finds these handlers by the onEventMainThread name and the parameter type, and
         * calls them on the main thread.
         */
        public void onEventMainThread(MaintenanceSignalsDataEvent e) {
            mEvents.add(e);
        }

        public void onEventMainThread(MaintenanceConfigDataEvent e) {
            mEvents.add(e);
        }

        public void onEventMainThread(StatusNotification n) {
            mEvents.add(n);
        }
    }

    /** Copies of the messages the fake service received. */
    private final List<Message> mAtService = new ArrayList<>();
    /**
     * The activity's own Messenger, taken from replyTo of the register message; it stays null
     * until setUp has idled the looper.
     */
    private Messenger mClient;
    private TestActivity mActivity;
    private final Screen mScreen = new Screen();
    /**
     * Copies of the messages passed to the request callbacks.
     */
    private final List<Message> mReplies = new ArrayList<>();

    @Before
    public void setUp() {
        ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), ProxyServiceTest.TestService.class);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        // Because the Handler runs on the main looper, messages from the activity are handled only
        // when the test idles that looper.
        Messenger fakeService = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MessageHelper.WHAT_REGISTER_CLIENT) {
                    mClient = msg.replyTo;
                }
                // A copy is kept because the looper recycles the original once handleMessage
                // returns.
                mAtService.add(Message.obtain(msg));
            }
        });
        // Binding to this component now hands the activity the fake's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, fakeService.getBinder());
        // setup() drives the activity through create, start and resume.
        mActivity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Delivers the messages queued while the activity connected, so mClient and the INIT
        // request are in place before any test runs.
        idle();
        // Registered after the startup traffic has been idled, so index 0 of mEvents belongs to
        // the test's own messages.
        EventBus.getDefault().register(mScreen);
    }

    @After
    public void tearDown() {
        // The default bus is static and outlives this test; left registered, Screen would keep
        // collecting events from later tests.
        EventBus.getDefault().unregister(mScreen);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Message lastAtService() {
        // The newest message the fake received; this throws if nothing has arrived yet.
        return mAtService.get(mAtService.size() - 1);
    }

    private void reply(Serializable value, int requestId) throws Exception {
        Response response = new Response();
        response.setSuccess(true);
        response.setValue(value);
        Message msg = MessageHelper.createMessage(response);
        // The id goes back in arg2: a request carries it in arg1 when it reaches the service, and
        // the timeout message reports it in arg2 as well.
        msg.arg2 = requestId;
        mClient.send(msg);
        // Runs the activity's handler so the reply is processed before the caller asserts.
        idle();
    }

    @Test
    public void requestWithoutAnswerTimesOut() throws Exception {
        assertEquals(RequestData.Type.INIT, ((RequestData) MessageHelper.getData(lastAtService())).getType());

        ServiceConnectedActivity.sendMessageFromActivity(mActivity, MessageHelper.createMessage(
                new RequestData(RequestData.Type.VEHICLE, "v1")), m -> mReplies.add(Message.obtain(m)), 5000L);
        idle();
        // arg1 of the forwarded request is the id the activity assigned to it.
        int id = lastAtService().arg1;

        // With a 5000 ms timeout, 4999 ms pass without a callback; the next 1 ms reaches the
        // deadline, and exactly one WHAT_TIMEOUT message carrying the request id arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(0, mReplies.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, mReplies.size());
        assertEquals(MessageHelper.WHAT_TIMEOUT, mReplies.get(0).what);
        assertEquals(id, mReplies.get(0).arg2);

        // a late answer reaches no callback any more
        reply(new GWProSignals(), id);
        assertEquals(1, mReplies.size());
    }

    @Test
    public void repliesAndPushedNotificationsBecomeEvents() throws Exception {
        ServiceConnectedActivity.sendMessageFromActivity(mActivity, MessageHelper.createMessage(
                new RequestData(RequestData.Type.MAINTENANCE_DATA, "GWPRO_SIGNALS")), m -> mReplies.add(Message.obtain(m)), 30000L);
        idle();
        GWProSignals signals = new GWProSignals();
        // The reply turns into a MaintenanceSignalsDataEvent holding the same GWProSignals
        // instance, and it also reaches the callback as WHAT_RESPONSE.
        reply(signals, lastAtService().arg1);
        assertSame(signals, ((MaintenanceSignalsDataEvent) mScreen.mEvents.get(0)).getGwProSignals());
        assertEquals(MessageHelper.WHAT_RESPONSE, mReplies.get(0).what);

        // an answer without value still reaches the screen that asked
        ServiceConnectedActivity.sendMessageFromActivity(mActivity, MessageHelper.createMessage(
                new RequestData(RequestData.Type.MAINTENANCE_DATA, "GWPRO_CONFIG")));
        idle();
        reply(null, lastAtService().arg1);
        assertNull(((MaintenanceConfigDataEvent) mScreen.mEvents.get(1)).getGwProConfig());

        // a pushed notification is posted as it is; a new driver is fetched
        StatusNotification pushed = new StatusNotification(StatusNotification.Type.NEW_DRIVER_RECEIVED, "99");
        // Sent with no request id, as a push from the service.
        mClient.send(MessageHelper.createMessage(pushed));
        idle();
        assertEquals(pushed.getType(), ((StatusNotification) mScreen.mEvents.get(2)).getType());
        // On NEW_DRIVER_RECEIVED the activity sends a DRIVER request to the service by itself.
        assertEquals(RequestData.Type.DRIVER, ((RequestData) MessageHelper.getData(lastAtService())).getType());
    }
}
