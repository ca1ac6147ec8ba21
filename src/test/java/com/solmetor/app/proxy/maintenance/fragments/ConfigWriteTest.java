/*
 * Drives the final config page against a Box from stubs.box, using the AppHarness and
 * ConfigScreens rules. Each test connects a box, walks the config screens to
 * CompleteConfigFragment, starts the write, then checks what the box recorded. The PIN test reads
 * p_maint_pin back after each write. The Box.gwPro test lists posts and routines in order. The
 * Box.gwBasic test splits its posts into CPARAMS steps. Before writing, each write test stores
 * box.getPosts().size(), so that only the posts of that write are compared.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.box.Box;

/**
 * The final page: the maintenance PIN (set, change, remove), and the config write with what the
 * box receives and the state shown, for a GW Pro (one request per table, then a reboot) and a
 * GW Basic (four steps, no reboot).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigWriteTest {

    /**
     * Declared before ui on purpose: field initializers run in textual order, and ConfigScreens
     * receives this instance in its constructor, so swapping the two fields would pass it null.
     */
    @Rule
    public final AppHarness app = new AppHarness();
    @Rule
    public final ConfigScreens ui = new ConfigScreens(app);

    /**
     * Expected texts are resolved through the running activity, so assertions compare against
     * whatever the app itself would display.
     */
    private String string(int res) {
        return app.activity().getString(res);
    }

    /**
     * From the overview, the overview button leads on to the final page; asserting the fragment
     * type makes a navigation change fail here rather than in a later lookup.
     */
    private void openFinalPage() {
        ui.openOverview();
        ui.click(R.id.btn_overview);
        assertTrue(ui.top() instanceof CompleteConfigFragment);
    }

    /** The new-PIN dialog answered with both entries. */
    private void newPin(int button, String pin, String repeated) {
        // The button decides which dialog opens, enable or change; both entries are filled before
        // accept, and checking a mismatch is left to the caller.
        ui.click(button);
        Dialog dialog = ui.dialog();
        ((EditText) dialog.findViewById(R.id.input_pin_1)).setText(pin);
        ((EditText) dialog.findViewById(R.id.input_pin_2)).setText(repeated);
        ui.click(dialog.findViewById(R.id.btn_accept));
    }

    @Test
    public void pinIsSetChangedAndRemovedWithTheWrite() throws Exception {
        ui.connect(Box.gwPro("4711"));
        openFinalPage();
        // With no PIN and nothing changed, the write button starts disabled.
        assertFalse(((Switch) ui.view(R.id.switch_pin_enabled)).isChecked());
        assertFalse("nothing to write", ui.view(R.id.btn_write_config).isEnabled());

        // The entries differ in their last two digits, so the app shows the failure toast and
        // keeps the dialog; the test dismisses it before retrying with equal entries.
        newPin(R.id.btn_enable_pin, "1234", "1243");
        assertEquals(string(com.solmetor.lib_string_res.R.string.gw_new_pin_failed), ShadowToast.getTextOfLatestToast());
        assertTrue("stays open for a correction", ui.dialog().isShowing());
        ui.dialog().dismiss();
        newPin(R.id.btn_enable_pin, "1234", "1234");
        assertTrue(((Switch) ui.view(R.id.switch_pin_enabled)).isChecked());
        assertTrue(ui.view(R.id.btn_write_config).isEnabled());
        // writeConfig runs the whole write; boxParam then reads the value as the box now holds it.
        ui.writeConfig();
        assertEquals("1234", ui.boxParam("p_maint_pin"));
        assertTrue(ui.view(R.id.btn_change_pin).isEnabled());

        newPin(R.id.btn_change_pin, "5678", "5678");
        ui.writeConfig();
        assertEquals("5678", ui.boxParam("p_maint_pin"));

        // Switching off removes the PIN; the write still goes through writeConfig, after which the
        // box holds an empty p_maint_pin and the switch reads unchecked.
        ui.click(R.id.switch_pin_enabled);
        assertFalse("a removed PIN needs the skip", ui.view(R.id.btn_write_config).isEnabled());
        ui.writeConfig();
        assertEquals("", ui.boxParam("p_maint_pin"));
        assertFalse(((Switch) ui.view(R.id.switch_pin_enabled)).isChecked());
    }

    @Test
    public void gwProWritesParamsProcsAndSecureParamsThenRebootsAndShowsTheSavedConfig() throws Exception {
        Box box = Box.gwPro("4711");
        box.setParam(new FvDataLong("p_mod_BLE", 2)); // BLE scanning already on: no separate scan mode write
        // One scan result, EBT-1234 at -60, which the config later writes into p_bleDigital_1.
        box.setSignal(new FvDataList("ble_Scan").insertItem(new FvDataLong("EBT-1234", -60)), Box.ST_VALID);
        ui.connect(box);
        ui.openOverview();
        // Turns on one-wire and inputs/outputs, then on the in/out page picks sensor position 1
        // for input 1; runFor(1) lets the page apply the selection.
        ui.click(R.id.switch_one_wire);
        ui.click(R.id.switch_in_out);
        ui.click(R.id.btn_in_out);
        ui.select(ui.view(R.id.bt_in_1, R.id.spinner_inout_sensor), 1);
        app.runFor(1);
        // One click back to the overview, one on to the final page, as in openFinalPage.
        ui.click(R.id.btn_overview);
        ui.click(R.id.btn_overview);
        ui.click(R.id.btn_skip_pin);
        // Marks where this write's posts begin in the box's post log.
        int before = box.getPosts().size();

        ui.click(R.id.btn_write_config);
        ui.confirm(); // the temperature recorder has no sensor yet
        // Right after the click the status reads savedata and the diagnostics hint shows; within
        // 15 seconds it moves to the reboot wait, with both buttons disabled meanwhile.
        assertEquals(string(com.solmetor.lib_string_res.R.string.gw_pro_config_state_savedata), ui.text(R.id.status_text));
        assertEquals(View.VISIBLE, ui.view(R.id.hint_diagnostics_text).getVisibility());
        app.until(() -> ui.text(R.id.status_text).equals(string(com.solmetor.lib_string_res.R.string.gw_pro_config_state_waitreboot)), 15);
        assertFalse(ui.view(R.id.btn_overview).isEnabled());
        assertFalse(ui.view(R.id.btn_write_config).isEnabled());

        List<String> posts = new ArrayList<>();
        // Each post is reduced to an optional "secure " marker for direct posts, its path and the
        // feature of its first item, so the order of requests can be compared as strings.
        for (Box.Post post : box.getPosts().subList(before, box.getPosts().size())) {
            posts.add((post.direct ? "secure " : "") + post.path + " " + post.body.getItemAt(0).getFeature());
        }
        // Routine first, then plain CPARAMS, CPROCS, the secure CPARAMS, and a closing routine;
        // the routine list below shows these are the mileage sync and the reboot.
        assertEquals(List.of("/routine Routine", "/config/ConfigDB CPARAMS", "/config/ConfigDB CPROCS",
                "secure /config/ConfigDB CPARAMS", "/routine Routine"), posts);
        assertEquals(List.of("rtn_Command-SyncEBSMileage TRDATA", "rtn_Command-Reboot PWRM"), box.getRoutines());
        // false selects the last plain CPARAMS post and true the secure one, which carries
        // p_TempRecEnabled.
        FvDataList cparams = box.getLastPosted("CPARAMS", false);
        assertEquals("EBT-1234,EBT-1234,NONE", cparams.findItem("p_bleDigital_1").getValue());
        assertEquals("4", cparams.findItem("p_ApplicationMode").getValue());
        assertEquals("1", box.getLastPosted("CPARAMS", true).findItem("p_TempRecEnabled").getValue());

        // The reboot is waited out for up to 150 seconds; only then is the overview button enabled
        // again.
        app.until(() -> ui.text(R.id.status_text).equals(string(com.solmetor.lib_string_res.R.string.gw_pro_config_state_datasaved)), 150);
        assertTrue(ui.view(R.id.btn_overview).isEnabled());
        assertFalse(ui.view(R.id.btn_write_config).isEnabled());
        ui.click(R.id.btn_overview);
        app.runFor(1);
        // After reopening, one-wire is on with no changed marker and the status bar gone, so the
        // page shows the box's saved values rather than pending edits.
        assertTrue(((Switch) ui.view(R.id.switch_one_wire)).isChecked());
        assertEquals(View.INVISIBLE, ui.view(R.id.sign_one_wire_changed).getVisibility());
        assertEquals(View.GONE, ui.view(R.id.status_wrapper).getVisibility());
    }

    /**
     * Row view ids for axles 1 to 5, indexed by axle minus one.
     */
    private static final int[] AXLES = {R.id.axle_1, R.id.axle_2, R.id.axle_3, R.id.axle_4, R.id.axle_5};

    @Test
    public void gwBasicWritesAppModeInstallEbpmsAndTiresInFourStepsWithoutReboot() throws Exception {
        Box box = ui.connect(Box.gwBasic("815"));
        ui.openOverview();
        ui.click(R.id.switch_tpms_standalone);
        ui.click(R.id.btn_ebs);
        assertEquals(View.VISIBLE, ui.view(R.id.ebpms_light_wrapper).getVisibility());
        ui.click(R.id.icon_expand_ebpms);
        // Spinner position 3 comes back from the box as p_AxleNum "3" and is selected again after
        // the reread.
        ui.select(ui.view(R.id.ebpms_num_axles), 3);
        ((EditText) ui.view(R.id.ebpms_min_weight)).setText("18000");
        // Lets the app pick up the typed weight, which is written as p_AxleLoadSumMin "18000".
        app.idle();
        // Confirming the reset dialog sends ResetEBPMSMem to the box within two seconds, before
        // any config write.
        ui.click(R.id.reset_ebpms_light);
        ui.click(ui.dialog().findViewById(R.id.reset_btn));
        app.runFor(2);
        assertEquals("at once, apart from the config", List.of("ResetEBPMSMem"), box.getRoutines());
        ui.click(R.id.btn_overview);
        ui.click(R.id.switch_tpms);
        ui.click(R.id.btn_tpms);
        ui.select(ui.view(R.id.tpmsType_ui), 2); // own TPMS reader
        app.runFor(1);
        Spinner axles = ui.view(R.id.cnt_axles);
        ui.select(axles, axles.getCount() - 1); // the most a GW Basic reads: 5
        ui.click(R.id.cb_twin_tires);
        app.runFor(1);
        for (int axle = 1; axle <= 5; axle++) { // a sensor entered by hand on each axle
            ui.click(ui.view(AXLES[axle - 1], R.id.tire2).findViewById(R.id.tire_icon));
            ui.click(ui.dialog().findViewById(R.id.btn_input_sensor));
            // Axle n gets id "a1b2c3d" + n; axle 5's id a1b2c3d5 is read back as the decimal value
            // of 0xA1B2C3D5 in p_SensorPosition51.
            ui.find(AutoCompleteTextView.class).setText("a1b2c3d" + axle);
            ui.confirm();
            app.runFor(1);
        }
        ui.click(ui.view(R.id.axle_1, R.id.tire2).findViewById(R.id.tire_icon));
        ui.click(ui.dialog().findViewById(R.id.nom_pressure_btn));
        Dialog pressure = ui.dialog();
        ((EditText) pressure.findViewById(R.id.nom_pressue_value)).setText("9");
        ui.click(pressure.findViewById(R.id.btn_save_all));
        int before = box.getPosts().size();
        ui.writeConfig();

        List<FvDataList> steps = new ArrayList<>();
        for (Box.Post post : box.getPosts().subList(before, box.getPosts().size())) {
            // Every post of this write goes to the same path; each step is identified only by its
            // CPARAMS list.
            assertEquals("/config/ConfigDB", post.path);
            steps.add(post.body.getItem("CPARAMS", FvDataList.class));
        }
        assertEquals("app mode, part 1, part 2 in two blocks", 4, steps.size());
        // Step 0 holds p_ApplicationMode "2" and one other item, step 1 the install data and the
        // EBPMS values, step 2 the TPMS set, step 3 two tire configs.
        assertEquals("2", steps.get(0).findItem("p_ApplicationMode").getValue());
        assertEquals(2, steps.get(0).getNumItems());
        assertEquals("NAME:J. Installer,DATE:2024-05-14,CUSTOMER:Demo Transport,JOB:J-1001",
                steps.get(1).findItem("p_maint_install").getValue());
        assertEquals("3", steps.get(1).findItem("p_AxleNum").getValue());
        assertEquals("18000", steps.get(1).findItem("p_AxleLoadSumMin").getValue());
        assertEquals("32 TPMS parameters and the meta data", 33, steps.get(2).getNumItems());
        assertEquals("1", steps.get(2).findItem("p_TpmsEnabled").getValue());
        assertEquals("900,,,,,,,,,", steps.get(3).findItem("p_TyreConf53").getValue());
        assertEquals(2, steps.get(3).getNumItems());
        // The routine list still holds only the reset, so this write adds no routine.
        assertEquals("no reboot", List.of("ResetEBPMSMem"), box.getRoutines());
        assertEquals("5", ui.boxParam("p_TpmsNumAxles"));
        assertEquals(String.valueOf(0xA1B2C3D5L), ui.boxParam("p_SensorPosition51"));
        assertEquals("900,,,,,1,,,,", ui.boxParam("p_TyreConf51"));

        app.runFor(12); // the next read follows shortly after the write
        // The reopened EBS page shows the axle count and weight as read back from the box.
        ui.reopen(R.id.btn_ebs);
        assertEquals(3, ((Spinner) ui.view(R.id.ebpms_num_axles)).getSelectedItemPosition());
        assertEquals("18000", ((EditText) ui.view(R.id.ebpms_min_weight)).getText().toString());
    }
}
