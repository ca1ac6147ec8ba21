/*
 * Checks the config overview and the gate in front of it: the tiles refuse until the config is
 * read and the PIN is entered, switches mark their changes, a page reset restores only its own
 * category, and next, back and the step icons visit only the active categories. Each test seeds
 * the stub box, connects through ConfigScreens and works on the fragment on top of the container.
 * The PIN test starts without connecting, so the tile's refusal is seen before the read.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.activity.DashboardGwPro;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.box.Box;

/**
 * The configuration overview behind the dashboard: the gate of the tiles (config read, PIN), the
 * category switches with their change marks, the reset of one category, and the wizard
 * navigation through the active categories.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigOverviewTest {

    @Rule
    public final AppHarness app = new AppHarness();
    @Rule
    public final ConfigScreens ui = new ConfigScreens(app);

    private String string(int res) {
        return app.activity().getString(res);
    }

    /** The PIN dialog of a locked box, answered with that PIN. */
    private void enterPin(String pin) {
        // The PIN button is on the dashboard; the PIN goes into the first text field of the dialog
        // it opens, and the positive button sends it.
        ui.click(R.id.btn_enter_pin);
        ui.find(EditText.class).setText(pin);
        ui.confirm();
    }

    @Test
    public void configTilesWaitForTheConfigReadAndTheBoxPin() throws Exception {
        Box box = Box.gwPro("4711");
        box.setParam(new FvDataString("p_maint_pin", "1234")); // the box keeps the PIN as the app writes it: plain
        // Started but not connected, so the config is not yet read when the tile is clicked.
        ui.start(box);
        app.runFor(3);
        ui.tile(com.solmetor.lib_string_res.R.string.gwpro_change_config);
        assertEquals(string(com.solmetor.lib_string_res.R.string.gw_pro_no_config_read_title), ShadowToast.getTextOfLatestToast());
        ui.connect();
        // Once connected, the PIN row shows because the box has a PIN set.
        assertEquals(View.VISIBLE, ui.view(R.id.pin_required_wrapper).getVisibility());

        ui.tile(com.solmetor.lib_string_res.R.string.gwpro_change_config);
        assertEquals(string(com.solmetor.lib_string_res.R.string.gw_pro_pin_required), ShadowToast.getTextOfLatestToast());
        // A refused tile leaves the dashboard on top.
        assertTrue(ui.top() instanceof DashboardGwPro);

        enterPin("9999");
        // A wrong PIN only raises a toast, and the second attempt with the right PIN opens the
        // gate.
        assertEquals(string(com.solmetor.lib_string_res.R.string.gw_pro_wrong_pin), ShadowToast.getTextOfLatestToast());
        enterPin("1234");
        app.until(() -> ui.view(R.id.pin_required_wrapper).getVisibility() == View.GONE, 10);
        ui.openOverview();
        // The overview's own PIN view is hidden as well, and the category switches are enabled.
        assertEquals(View.GONE, ui.view(R.id.obu_pin_view).findViewById(R.id.pin_required_wrapper).getVisibility());
        assertTrue(ui.view(R.id.switch_tpms).isEnabled());
    }

    @Test
    public void switchesMarkTheirChangesAndAPageResetRestoresTheBoxValues() throws Exception {
        ui.connect(Box.gwPro("4711"));
        ui.openOverview();
        Switch tpms = ui.view(R.id.switch_tpms);
        assertFalse("the box has TPMS off", tpms.isChecked());
        // With TPMS off, its page button is disabled and its change mark is invisible.
        assertFalse(ui.view(R.id.btn_tpms).isEnabled());
        assertEquals(View.INVISIBLE, ui.view(R.id.sign_tpms_changed).getVisibility());
        assertEquals(View.GONE, ui.view(R.id.tpms_standalone_wrapper).getVisibility());
        assertEquals(View.GONE, ui.view(R.id.incomplete_wrapper).getVisibility());

        ui.click(tpms);
        ui.click(R.id.switch_can2);
        ui.click(R.id.switch_truck_id);
        assertTrue(tpms.isChecked());
        assertEquals(View.VISIBLE, ui.view(R.id.sign_tpms_changed).getVisibility());
        assertEquals(View.VISIBLE, ui.view(R.id.sign_can2_changed).getVisibility());
        // TPMS switched on without a type leaves the config incomplete.
        assertEquals("TPMS on without a type", View.VISIBLE, ui.view(R.id.incomplete_wrapper).getVisibility());
        assertEquals(string(com.solmetor.lib_string_res.R.string.gwpro_hint_config_incomplete), ui.text(R.id.incomplete_wrapper));
        // the final page lists the incomplete categories
        ui.click(R.id.btn_overview);
        // Both incomplete categories are listed, each after a newline, a space and a bullet; truck
        // ID is not among them.
        assertEquals(string(com.solmetor.lib_string_res.R.string.gwpro_hint_categories_incomplete) + "\n \u2022 "
                + string(com.solmetor.lib_string_res.R.string.gw_pro_config_label_tpms) + "\n \u2022 "
                + string(com.solmetor.lib_string_res.R.string.gw_pro_config_label_can2), ui.text(R.id.diagnostic_info));
        app.activity().getOnBackPressedDispatcher().onBackPressed();
        app.idle();

        ui.click(R.id.btn_tpms);
        assertTrue(ui.top() instanceof TPMSConfigFragment);
        assertTrue("the page's TPMS type is open", ui.view(R.id.incomplete_wrapper).isShown());
        assertEquals(string(com.solmetor.lib_string_res.R.string.gwpro_hint_config_incomplete), ui.text(R.id.incomplete_wrapper));
        assertEquals(View.VISIBLE, ui.view(R.id.reset_wrapper).getVisibility());
        // The reset asks first, and it touches only this page's category.
        ui.click(R.id.btn_reset);
        ui.confirm();
        assertEquals(View.INVISIBLE, ui.view(R.id.reset_wrapper).getVisibility());

        ui.click(R.id.btn_overview);
        app.runFor(1);
        assertFalse(((Switch) ui.view(R.id.switch_tpms)).isChecked());
        assertEquals(View.INVISIBLE, ui.view(R.id.sign_tpms_changed).getVisibility());
        assertEquals("only the page's category is reset", View.VISIBLE, ui.view(R.id.sign_can2_changed).getVisibility());

        // truck ID needs the box's BLE coupling scan: written at once, apart from the config
        app.until(() -> "3".equals(ui.boxParam("p_mod_BLE")), 15);
        assertEquals("3", app.box().getSecureParams().findItem("p_mod_BLE").getValue());
        app.until(() -> ui.view(R.id.sign_truck_id_changed).getVisibility() == View.INVISIBLE, 15); // read back: no change left
        assertTrue(((Switch) ui.view(R.id.switch_truck_id)).isChecked());
    }

    @Test
    public void nextLeadsThroughTheActiveCategoriesOnly() throws Exception {
        Box box = Box.gwPro("4711");
        // TPMS is on with a type and an axle count, so its page is part of the sequence.
        box.setParam(new FvDataLong("p_TpmsEnabled", 1));
        box.setParam(new FvDataString("p_TpmsType", "idem"));
        box.setParam(new FvDataLong("p_TpmsNumAxles", 2));
        ui.connect(box);
        ui.openOverview();
        ui.click(R.id.switch_rs_232_2);

        // Next from the overview opens the EBS page first.
        ui.click(R.id.btn_next);
        assertTrue(ui.top() instanceof EBSConfigFragment);
        app.runFor(1);
        // Step icons take clicks only for categories that are switched on.
        assertTrue("TPMS is on", ui.view(R.id.step2).hasOnClickListeners());
        assertFalse("CAN2 is off", ui.view(R.id.step4).hasOnClickListeners());
        assertEquals(View.GONE, ui.view(R.id.step7).getVisibility());
        ui.click(R.id.btn_next);
        assertTrue(ui.top() instanceof TPMSConfigFragment);
        app.runFor(1);
        ui.click(R.id.btn_next);
        // Switching on RS232 port 2 alone puts the RS232 page into the sequence.
        assertTrue("RS232 port 2 switched on", ui.top() instanceof RS232ConfigFragment);
        app.runFor(1);
        ui.click(R.id.btn_next);
        assertTrue("CAN2, temperature recorder and in/out are off", ui.top() instanceof CompleteConfigFragment);

        // Back goes one page back, and a step icon jumps straight to its page.
        ui.click(R.id.btn_back);
        assertTrue(ui.top() instanceof RS232ConfigFragment);
        app.runFor(1);
        ui.click(R.id.step2);
        assertTrue(ui.top() instanceof TPMSConfigFragment);
        app.runFor(1);
        ui.click(R.id.btn_overview);
        assertTrue(ui.top() instanceof ConfigOverviewFragment);
        // After the wizard steps, the return to the overview leaves a single back stack entry.
        assertEquals(1, app.activity().getSupportFragmentManager().getBackStackEntryCount());
    }
}
