/*
 * Robolectric test of the system-tests screen reached through Settings, run with the app started
 * but no box connected. The location manager is shaped so the location test fails quickly, and a
 * subscriber records the SystemTestsData replies the screen receives. The test checks the single
 * row's static texts, then that "run all" replies without changing that row, and finally that
 * running the row alone reports ERROR with a message built from the network fix and the missing
 * GPS fix.
 */
package com.solmetor.app.proxy.maintenance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solmetor.app.android.core.test.SystemTestsData;
import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import eu.ralvara.app.activity.BaseActivity;

/**
 * Settings, System tests: the service's location test, run alone and left out of "run all".
 */
@RunWith(RobolectricTestRunner.class)
public class SystemTestsTest {

    /**
     * The harness starts the app and gives access to its activity, event subscription, clicks and
     * idling.
     */
    @Rule
    public final AppHarness app = new AppHarness();

    /** Sees the replies the screen gets. */
    public static class Replies {
        /**
         * Holds only the most recent reply; earlier ones are overwritten.
         */
        SystemTestsData mLast;

        /**
         * Registered through app.subscribe, and called for each SystemTestsData posted to the main
         * thread.
         */
        public void onEventMainThread(SystemTestsData data) {
            mLast = data;
        }
    }

    /**
     * Reads the text of a TextView with the given id inside one list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void locationTestRunsAloneAndNotInRunAll() throws Exception {
        // Starts the app with no box.
        app.start(null);
        Replies replies = new Replies();
        app.subscribe(replies);
        // GPS on (Robolectric's default) and network on, a network fix but none from GPS: the test
        // stops at its GPS check, before its 30 s wall-clock wait for updates
        ShadowLocationManager location = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.137);
        fix.setLongitude(11.575);
        // Makes the network fix available as the last known network location that the error
        // message later quotes.
        location.simulateLocation(fix);

        app.click(R.id.settings);
        SettingsActivityGwPro settings = Robolectric.buildActivity(SettingsActivityGwPro.class,
                shadowOf(app.activity()).getNextStartedActivity()).setup().get();
        ListView prefs = settings.getListView();
        // Every item is cast to Preference, and the loop does not stop after a match, so all rows
        // are checked.
        for (int i = 0; i < prefs.getAdapter().getCount(); i++) {
            if ("diagnostics".equals(((Preference) prefs.getAdapter().getItem(i)).getKey())) {
                prefs.performItemClick(null, i, i);
            }
        }
        // The diagnostics entry starts a BaseActivity, which is built from the intent the settings
        // screen started.
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        app.idle();

        ViewGroup list = screen.findViewById(eu.ralvara.app.R.id.system_tests_list);
        // Only the location test is listed, so the row at index 0 is the one under test.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("LocationHelper", text(row, eu.ralvara.app.R.id.system_test_id));
        assertTrue(text(row, eu.ralvara.app.R.id.system_test_description).startsWith("tests if we can help ourselves to some location data"));
        assertEquals("location permissions and adapter enabled on device", text(row, eu.ralvara.app.R.id.system_test_preconditions));
        assertEquals("NOT_RUN", text(row, eu.ralvara.app.R.id.system_test_state));

        // run all replies at once and leaves the long location test out
        screen.findViewById(eu.ralvara.app.R.id.system_tests_run_all).performClick();
        // Lets the run-all request and its reply reach the subscriber before the assertions.
        app.idle();
        assertNotNull(replies.mLast.getResults());
        // The location row keeps NOT_RUN after run all, which shows it was left out.
        assertEquals("NOT_RUN", text(row, eu.ralvara.app.R.id.system_test_state));

        // The row's own run button starts just this test.
        row.findViewById(eu.ralvara.app.R.id.system_test_run).performClick();
        app.idle();
        assertEquals("ERROR", text(row, eu.ralvara.app.R.id.system_test_state));
        String message = text(row, eu.ralvara.app.R.id.system_test_message);
        // The message starts with the test id, then the last known network location, and ends with
        // the GPS failure, matching the enabled providers set up above.
        assertTrue(message, message.startsWith("LocationHelper\nLast known Network location: Location[network 48.137"));
        assertTrue(message, message.endsWith("\ncan not get LastKnownLocation GPS_PROVIDER"));
    }
}
