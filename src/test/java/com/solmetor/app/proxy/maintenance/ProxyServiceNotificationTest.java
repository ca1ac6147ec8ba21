/*
 * Starts the app without a box and reads the service's last foreground notification: its text, and
 * the title of its first action. Sending that action's pending intent and idling the harness must
 * flip the service's stopped-by-self flag from false to true, so the close action itself ends the
 * service.
 */
package com.solmetor.app.proxy.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import androidx.core.app.NotificationCompat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service's foreground notification: its close action stops the service.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyServiceNotificationTest {

    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void closeActionStopsTheService() throws Exception {
        app.start(null);
        Notification n = shadowOf(app.service()).getLastForegroundNotification();
        assertEquals(app.service().getString(com.solmetor.lib_string_res.R.string.standalone_app_closing_notifcation),
                NotificationCompat.getContentText(n).toString());
        Notification.Action close = n.actions[0];
        assertEquals(app.service().getString(com.solmetor.lib_string_res.R.string.notification_action_close_maintanance), close.title.toString());
        // Checked first, so the later true can only come from the close action and not from
        // start-up.
        assertFalse(shadowOf(app.service()).isStoppedBySelf());

        close.actionIntent.send();
        app.idle();
        assertTrue(shadowOf(app.service()).isStoppedBySelf());
    }
}
