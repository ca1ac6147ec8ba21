/*
 * Robolectric tests of the telematics unit screen for a GW Pro and a GW Basic box. Each test
 * builds a stub box, sets any extra signals, and calls open(). open() starts the app with the box,
 * connects it, taps the drawer item and waits until the content is visible, restart is enabled and
 * the serial number equals the box's host name. The tests then check which fields and buttons each
 * box type shows. They tap the restart buttons and poll with app.until until the stub box has
 * recorded the expected routine and the button label or enabled state has changed.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.box.Box;

/**
 * Telematics unit (J10), from the drawer item: the box's data as its signals give it (GW Pro:
 * hardware and TR software; GW Basic: GPS fix), the restart buttons, their enabled states and what
 * the box receives.
 */
@RunWith(RobolectricTestRunner.class)
public class TelematicsUnitTest {

    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void gwProShowsItsDataAndRestarts() throws Exception {
        Box box = Box.gwPro("4711");
        // No absence after the reboot routine, so the final wait depends only on the screen
        // re-enabling its button.
        box.setRebootAbsenceMs(0);
        // The hardware field shows this signal's value, as the assertion on R.id.hardware below
        // expects.
        box.setSignal(new FvDataString("int_PwrCtrlVersion", "2.7"), Box.ST_VALID);
        open(box);
        assertEquals(str(com.solmetor.lib_string_res.R.string.gw_pro_label_gw_pro), text(R.id.product));
        // The software version is not set in this test and comes from the stub box as created by
        // gwPro.
        assertEquals("v1.12.8", text(R.id.software));
        assertEquals("2.7", text(R.id.hardware));
        assertTrue(shown(R.id.software) && shown(R.id.hardware));
        // GPS fix and GPS restart are hidden for a GW Pro.
        assertEquals(View.GONE, app.activity().findViewById(R.id.gpsfix_wrapper).getVisibility());
        assertEquals(View.GONE, app.activity().findViewById(R.id.btn_restart_gps).getVisibility());

        app.click(R.id.btn_restart);
        assertEquals(str(com.solmetor.lib_string_res.R.string.gw_pro_toast_start_telematics_unit), ShadowToast.getTextOfLatestToast());
        // The button is disabled right after the tap, before the box has even received the
        // routine.
        assertFalse(app.activity().findViewById(R.id.btn_restart).isEnabled());
        // A GW Pro restart reaches the box as this reboot routine.
        app.until(() -> box.getRoutines().contains("rtn_Command-Reboot PWRM"), 5);
        // While the restart runs, the button's label is the toast text.
        app.until(() -> text(R.id.btn_restart).equals(str(com.solmetor.lib_string_res.R.string.gw_pro_toast_start_telematics_unit)), 5);
        assertFalse(restartEnabled());
        // the box is back: the button again
        app.until(() -> restartEnabled() && text(R.id.btn_restart).equals(str(com.solmetor.lib_string_res.R.string.gw_pro_restart_obu)), 90);
    }

    @Test
    public void gwBasicShowsItsGpsFixAndRestartsItsGps() throws Exception {
        Box box = Box.gwBasic("815");
        open(box);
        assertEquals(str(com.solmetor.lib_string_res.R.string.gw_elt_label_gw_basic), text(R.id.product));
        assertEquals("0.63.7", text(R.id.software));
        assertTrue(shown(R.id.software));
        // A GW Basic shows no hardware version; isShown is false for a hidden view or one inside a
        // hidden parent.
        assertFalse(shown(R.id.hardware));
        // The 3D fix text comes from the stub GW Basic's own data, since the test sets no GPS
        // signal.
        assertEquals(str(com.solmetor.lib_string_res.R.string.devconfig_report_gps_fix_3d), text(R.id.gpsfix));
        // The TR software row is hidden for a GW Basic.
        assertEquals(View.GONE, app.activity().findViewById(R.id.softwareTR_wrapper).getVisibility());

        app.click(R.id.btn_restart_gps);
        assertEquals(str(com.solmetor.lib_string_res.R.string.gw_basic_reboot_gps_toast), ShadowToast.getTextOfLatestToast());
        // A GPS restart reaches the box as this cold start routine.
        app.until(() -> box.getRoutines().contains("GNSSColdstart"), 5);
        // locked for 10 s after a GPS restart
        app.until(() -> text(R.id.btn_restart_gps).equals(str(com.solmetor.lib_string_res.R.string.gw_basic_reboot_gps_toast)), 5);
        // The GPS button stays disabled during its lock after the restart.
        assertFalse(app.activity().findViewById(R.id.btn_restart_gps).isEnabled());

        app.click(R.id.btn_restart);
        // On a GW Basic the main restart sends a routine named just Reboot.
        app.until(() -> box.getRoutines().contains("Reboot"), 5);
    }

    /** Connects the box, opens the screen from the drawer and waits until it shows the box's signals. */
    private void open(Box box) throws Exception {
        app.start(box);
        app.connectBox();
        app.click(R.id.gwproTelematicsUnit);
        // All three conditions must hold together: the content is visible, restart is enabled, and
        // the serial number matches the box's host name, which means the box's signals have
        // arrived.
        app.until(() -> app.activity().findViewById(R.id.content_wrapper).getVisibility() == View.VISIBLE && restartEnabled()
                && text(R.id.serial_number).equals(box.getHostName()), 60);
    }

    private boolean shown(int id) {
        // isShown also requires every ancestor to be visible, so a view inside a GONE wrapper
        // reads as not shown.
        return app.activity().findViewById(id).isShown();
    }

    private boolean restartEnabled() {
        return app.activity().findViewById(R.id.btn_restart).isEnabled();
    }

    private String text(int id) {
        return ((TextView) app.activity().findViewById(id)).getText().toString();
    }

    private String str(int id) {
        return app.activity().getString(id);
    }
}
