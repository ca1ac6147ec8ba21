/*
 * Starts the app with no box and compares each runtime component's mCompId against a fixed list of
 * sixteen IDs, so a missing, extra or reordered component fails. Each ID must also resolve through
 * Runtime.getComponent. Then the service must report ready, and the state line must hold the
 * no-connection text.
 */
package com.solmetor.app.proxy.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Runtime;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MainActivity starts and binds ProxyService, whose runtime loads every component in
 * order; then the service is ready and answers the screen's first requests.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyServiceStartTest {

    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void serviceLoadsAllComponentsInOrderAndAnswersWhenReady() throws Exception {
        app.start(null);

        // getNextStartedService removes what it returns from Robolectric's queue, so this reads
        // the earliest service start.
        assertEquals(ProxyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        List<String> order = Arrays.asList("Config", "ExternalFlags", "DataMgr", "DevBtConn", "DevWifiConn", "DevConn",
                "FleetDevMgr", "Signals", "Location", "SystemCtrl", "AppMgr", "CompUpdaterCom", "PicMgr",
                "CompGWProConfig", "Telemetry", "CompSystemTests");
        List<String> loaded = new ArrayList<>();
        for (Component c : Runtime.getComponents()) {
            loaded.add(c.mCompId);
        }
        // Comparing whole lists checks membership and order together, e.g. that DataMgr loads
        // before DevConn.
        assertEquals(order, loaded);
        for (String name : order) {
            assertNotNull(name, Runtime.getComponent(name));
        }
        assertTrue(app.service().isReady());

        // the state line asked for before the service was ready is answered now
        String state = ((TextView) app.activity().findViewById(R.id.infobar_state_text)).getText().toString();
        assertEquals(app.activity().getString(com.solmetor.lib_string_res.R.string.no_connection_to_box), state);
    }
}
