/*
 * Exercises the installation and box exchange forms reached from the dashboard tiles. Each test
 * either starts without a template or loads a saved one in the first dialog, fills the form,
 * writes from the final page and checks the strings the box receives. Both start helpers end on
 * InstallConfigFragment, and writeConfig then steps through the overview to the final page. The
 * last test saves a template on the final page, resets, and loads it once for an installation and
 * once for an exchange.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import eu.ralvara.common.model.gwproconfig.InstallConfig;
import stubs.box.Box;

/**
 * Installation and box exchange from the dashboard tiles (GWProTemplateHelper's first dialog),
 * without a template and with one saved before on the final page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigInstallTest {

    @Rule
    public final AppHarness app = new AppHarness();
    @Rule
    public final ConfigScreens ui = new ConfigScreens(app);

    /**
     * Sets the text and idles the looper, so the form's listeners see it before the next step.
     */
    private void type(int id, String text) {
        ((EditText) ui.view(id)).setText(text);
        app.idle();
    }

    /** The dashboard tile, then the first dialog's "no template" with the exchange box as given. */
    private void startWithoutTemplate(int tileTitle, boolean exchange) {
        ui.tile(tileTitle);
        Dialog dialog = ui.dialog();
        // The tile presets the exchange checkbox: ticked for box exchange, unticked for
        // installation.
        assertEquals(exchange, ((CheckBox) dialog.findViewById(R.id.cb_exchange)).isChecked());
        ui.click(dialog.findViewById(R.id.btn_no_template));
        app.runFor(1);
        // Without a template the dialog leads straight to the installation form.
        assertTrue(ui.top() instanceof InstallConfigFragment);
    }

    /** The dashboard tile, then the first dialog's template button and the saved template. */
    private void startWithTemplate(int tileTitle, String template) {
        ui.tile(tileTitle);
        ui.click(ui.dialog().findViewById(R.id.btn_load_template));
        Dialog load = ui.dialog();
        // The saved template comes preselected in the load dialog.
        assertEquals(template, ((Spinner) load.findViewById(R.id.select_template)).getSelectedItem());
        ui.click(load.findViewById(R.id.btn_load_template));
        app.runFor(1);
        assertTrue(ui.top() instanceof InstallConfigFragment);
    }

    @Test
    public void installationWritesInstallerVehiclePlateAndDailyReboot() throws Exception {
        ui.connect(Box.gwPro("4711"));
        startWithoutTemplate(com.solmetor.lib_string_res.R.string.gwpro_install_device, false);
        // The installer's name is prefilled before anything is typed.
        assertEquals("J. Installer", ui.text(R.id.name_installer));
        assertEquals(View.GONE, ui.view(R.id.box_exchange_wrapper).getVisibility());
        type(R.id.name_installer, "M. Muster");
        type(R.id.num_axles, "2");
        type(R.id.lic_plate, "XY-Z 99");
        Spinner vehicle = ui.view(R.id.vehicle_type);
        // The vehicle entry is found by the text of the TRUCK label, which the config helper gives
        // as a resource id.
        ui.select(vehicle, ConfigScreens.indexOf(vehicle,
                app.activity().getString(GWProConfigHelper.getResIdFromVehicleType(InstallConfig.vehicle_type.TRUCK))));
        ui.click(R.id.daily_reboot);
        ui.writeConfig();

        // Only the name was typed; the date, customer and job come from what the form already
        // held.
        assertEquals("NAME:M. Muster,DATE:2024-05-14,CUSTOMER:Demo Transport,JOB:J-1001", ui.boxParam("p_maint_install"));
        assertEquals("VIN:WSM00000000123456,TYPE:TRUCK,AXLES:2,LOCATION:Depot,COMMENT:", ui.boxParam("p_maint_vehicle"));
        assertEquals("XY-Z 99", ui.boxParam("p_LicencePlate"));
        // The plate is also stored in the secure params.
        assertEquals("XY-Z 99", app.box().getSecureParams().findItem("p_LicencePlate").getValue());
        // With daily reboot on, the fixed reboot time is written as 24.
        assertEquals("24", ui.boxParam("p_FixedRebootTime"));
        ui.reopen(R.id.btn_installation);
        assertTrue(ui.top() instanceof InstallConfigFragment);
        assertEquals("M. Muster", ui.text(R.id.name_installer));
        assertEquals("XY-Z 99", ui.text(R.id.lic_plate));
        assertTrue(((Switch) ui.view(R.id.daily_reboot)).isChecked());
    }

    @Test
    public void gwBasicCutsTheVehicleInfoTo169Characters() throws Exception {
        ui.connect(Box.gwBasic("815"));
        startWithoutTemplate(com.solmetor.lib_string_res.R.string.gwpro_install_device, false);
        String location = "Left front corner of the trailer, behind the marker light. ".repeat(3);
        type(R.id.location, location);
        type(R.id.install_comment, "Antenna on the roof");
        ui.writeConfig();

        String vehicle = ui.boxParam("p_maint_vehicle");
        // The prefix up to LOCATION: is 52 characters and the location alone is 177, so the joined
        // text passes 169 before the comment is even added; the GW Basic value is cut to exactly
        // 169.
        assertEquals(169, vehicle.length());
        assertTrue(vehicle, vehicle.startsWith("VIN:WSM00000000123456,TYPE:TRAILER,AXLES:3,LOCATION:Left front corner"));
    }

    @Test
    public void boxExchangeWritesTheOldBoxForTheServer() throws Exception {
        ui.connect(Box.gwPro("4711"));
        // The exchange tile ticks the exchange box, which shows the old-box fields.
        startWithoutTemplate(com.solmetor.lib_string_res.R.string.service_box_exchange, true);
        assertEquals(View.VISIBLE, ui.view(R.id.box_exchange_wrapper).getVisibility());
        type(R.id.sn_old, "4700");
        type(R.id.lic_plate_old, "AB-CD 123");
        ui.writeConfig();

        String exchanged = ui.boxParam("p_exchanged");
        // TIME may be any number, so the check only requires digits there, followed by STATE:REQ.
        assertTrue(exchanged, exchanged.matches("SN:4700,LIC:AB-CD 123,TIME:\\d+,STATE:REQ"));
        ui.reopen(R.id.btn_installation);
        assertEquals("4700", ui.text(R.id.sn_old));
        // After the read-back the old serial is kept, but the exchange section is hidden.
        assertEquals("requested, no longer selected", View.GONE, ui.view(R.id.box_exchange_wrapper).getVisibility());
    }

    @Test
    public void templateSavedOnTheFinalPageIsLoadedForAnInstallationOrABoxExchange() throws Exception {
        ui.connect(Box.gwPro("4711"));
        ui.openOverview();
        ui.click(R.id.switch_can2);
        ui.click(R.id.btn_can2);
        ui.select(ui.view(R.id.can2_type), 1); // FK13
        // The first click leads to the overview, the second to the final page.
        ui.click(R.id.btn_overview);
        ui.click(R.id.btn_overview);
        assertTrue(ui.top() instanceof CompleteConfigFragment);

        ui.click(R.id.icon_expand_template);
        ui.click(R.id.btn_save_template);
        Dialog save = ui.dialog();
        ((EditText) save.findViewById(R.id.new_template_name)).setText("Fleet A"); // the blank is refused
        ((EditText) save.findViewById(R.id.new_template_name)).append("Fleet-A");
        ui.click(save.findViewById(R.id.btn_save_template));
        File template = new File(app.activity().getExternalFilesDir(null), "templates/Fleet-A.gwpro_template");
        String content = new String(Files.readAllBytes(template.toPath()), StandardCharsets.UTF_8);
        // The template holds each param as an s element keyed by its name.
        assertTrue(content, content.contains("<s f=\"p_MOMsgAddMod3DIs\">arr_FrigoblockFk13Id30</s>"));
        // The PIN param is left out of templates.
        assertTrue("no PIN in a template", !content.contains("p_maint_pin"));

        // Reset drops the final page's pending input, so the later loads show the template's
        // values and not leftovers.
        ui.click(R.id.btn_reset); // all pending input of the final page
        ui.confirm();
        assertEquals(app.activity().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_state_changedreset), ui.text(R.id.status_text));
        app.click(R.id.dashboard);
        app.runFor(1);

        startWithTemplate(com.solmetor.lib_string_res.R.string.gwpro_install_device, "Fleet-A");
        // A template loaded under the installation tile keeps the exchange section hidden.
        assertEquals("an installation stays one", View.GONE, ui.view(R.id.box_exchange_wrapper).getVisibility());
        app.click(R.id.dashboard);
        app.runFor(1);

        startWithTemplate(com.solmetor.lib_string_res.R.string.service_box_exchange, "Fleet-A");
        assertEquals(View.VISIBLE, ui.view(R.id.box_exchange_wrapper).getVisibility());
        type(R.id.sn_old, "4700");
        type(R.id.lic_plate_old, "AB-CD 123");
        ui.writeConfig();

        // The CAN2 choice stored in the template is posted together with the exchange.
        assertEquals("arr_FrigoblockFk13Id30", ui.postedParam("p_MOMsgAddMod3DIs"));
        String exchanged = ui.boxParam("p_exchanged");
        assertTrue(exchanged, exchanged.matches("SN:4700,LIC:AB-CD 123,TIME:\\d+,STATE:REQ"));
        ui.reopen(R.id.btn_can2);
        assertEquals(1, ((Spinner) ui.view(R.id.can2_type)).getSelectedItemPosition());
    }
}
