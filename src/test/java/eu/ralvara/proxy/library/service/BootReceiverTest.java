package eu.ralvara.proxy.library.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.solmetor.app.proxy.maintenance.ProxyService;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.msg.Messaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The phone's start starts the service that ran once, if "Start on boot" is on.
 */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    @Test
    public void bootStartsTheServiceThatRanOnceOnlyWhenStartOnBootIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // the service never ran (the pref absent reads as on)
        boot(app);
        assertNull(shadowOf(app).getNextStartedService());

        // it runs once and stores its class name; the pref off
        Robolectric.buildService(ProxyService.class).create().destroy();
        prefs.edit().putBoolean("launch.on.boot", false).commit();
        boot(app);
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean("launch.on.boot", true).commit();
        boot(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ProxyService.class.getName(), started.getComponent().getClassName());

        // the system creates the started service: its runtime loads the components
        ServiceController<ProxyService> service = Robolectric.buildService(ProxyService.class, started).create().startCommand(0, 1);
        try {
            shadowOf(Messaging.getLooper()).idle();
            assertNotNull(Runtime.getComponent("AppMgr"));
        } finally {
            service.destroy();
        }
    }

    private static void boot(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
