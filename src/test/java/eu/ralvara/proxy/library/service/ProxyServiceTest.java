/*
 * Checks that the proxy service holds back client messages until it is ready, then handles them in
 * the order they were sent. A subclass records each hook call as a string, a main-looper handler
 * acts as the client, and the test sends through the bound messenger, idles the Robolectric main
 * looper and compares the recorded list after each phase.
 */
package eu.ralvara.proxy.library.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import eu.ralvara.common.android.helper.MessageHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = eu.ralvara.app.Application.class)
public class ProxyServiceTest {

    public static class TestService extends ProxyService {
        /**
         * Returned by isReady; the test sets it before calling onReady.
         */
        boolean mReady;
        /**
         * Each hook appends one entry, e.g. "request 1" for a data request with arg1 1, so the
         * order and id of handled messages can be compared.
         */
        final List<String> mCalls = new ArrayList<>();

        @Override
        protected boolean isReady() {
            return mReady;
        }

        @Override
        protected void handleDriverAction(Message msg) {
            mCalls.add("action " + msg.arg1);
        }

        @Override
        protected void handleRequestData(Message msg) {
            mCalls.add("request " + msg.arg1);
        }

        @Override
        protected void onClientRegistered(Messenger client) {
            mCalls.add("registered");
        }

        @Override
        protected void onClientUnregistered(Messenger client) {
            mCalls.add("unregistered");
        }
    }

    /**
     * The id goes in arg1, which the recording hooks put into their entries.
     */
    private static Message message(int what, int id, Messenger client) {
        Message msg = Message.obtain(null, what);
        msg.arg1 = id;
        msg.replyTo = client;
        return msg;
    }

    @Test
    public void messagesWaitUntilReadyThenFollowTheClientRegistrationInOrder() throws Exception {
        TestService service = Robolectric.buildService(TestService.class).create().get();
        Messenger toService = new Messenger(service.onBind(new Intent()));
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()));

        toService.send(message(MessageHelper.WHAT_REGISTER_CLIENT, 0, client));
        toService.send(message(MessageHelper.WHAT_REQUEST_DATA, 1, client));
        toService.send(message(MessageHelper.WHAT_DRIVER_ACTION, 2, client));
        // Idling runs everything queued on the main looper, so the empty list shows the three
        // messages were held while not ready.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), service.mCalls);

        service.mReady = true;
        service.onReady();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("registered", "request 1", "action 2"), service.mCalls);

        // Once ready, new messages append after the earlier ones in send order.
        toService.send(message(MessageHelper.WHAT_DRIVER_ACTION, 3, client));
        toService.send(message(MessageHelper.WHAT_UNREGISTER_CLIENT, 0, client));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("registered", "request 1", "action 2", "action 3", "unregistered"), service.mCalls);
    }
}
