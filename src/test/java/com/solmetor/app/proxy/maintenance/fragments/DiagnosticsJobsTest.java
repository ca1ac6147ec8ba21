/*
 * Runs the diagnostics screens against a Box from stubs.box, through AppHarness. openDiagnostics
 * connects the box, waits until the vehicle's OBU access has read the config, and opens the
 * diagnostics tile. The view, text and click helpers then act on whichever fragment is in
 * R.id.container. Tests check two things: what the pages show from box params and signals, and
 * what reaches the box as routines and CPARAMS or CINSTALL posts. takePicture plays the camera
 * app. The report tests shadow PdfDocument and count the pages of the single PDF in the reports
 * folder, so they mount storage first.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.activity.DashboardGwProTest;
import com.solmetor.app.proxy.maintenance.helper.GWProPicturesHelper;
import com.solmetor.lib_string_res.R.string;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import eu.ralvara.app.Application;
import eu.ralvara.common.model.Vehicle;
import stubs.box.Box;
import stubs.pdf.ShadowPdfDocument;

/**
 * The diagnostics jobs from the dashboard against the box stand-in: the overview and the category
 * pages with the box's values, what the pages send to the box (routine, direct config change,
 * report), photos through the camera, the signature, and the PDF report with its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsJobsTest {

    /**
     * Created per test, so each test starts a fresh app and box.
     */
    @Rule public final AppHarness app = new AppHarness();

    /** A GW Pro with TPMS (2 axles), a cooling unit on RS232 1, a Frigoblock on CAN2, one BLE sensor, inputs. */
    private static Box gwPro() {
        // The params below decide which categories the overview enables and what their pages show.
        Box box = Box.gwPro("4711");
        box.setParam(new FvDataLong("p_TpmsEnabled", 1));
        box.setParam(new FvDataString("p_TpmsType", "idem"));
        // Two axles, shown on the TPMS page as cnt_axles "2".
        box.setParam(new FvDataLong("p_TpmsNumAxles", 2));
        box.setParam(new FvDataLong("p_mod_CoolUnitActive", 1));
        box.setParam(new FvDataString("p_TemperReaderType", "TE30"));
        // These make the RS232 1 and CAN2 buttons active and set the product and type texts that
        // the walk-through expects.
        box.setParam(new FvDataString("p_MOMsgAddMod3DIs", "arr_FrigoblockFk13Id30"));
        box.setParam(new FvDataLong("p_TempRecEnabled", 1));
        // One BLE sensor with an id starting AB12CD, shown as temperature sensor 1 in chamber 1.
        box.setParam(new FvDataString("p_TempRecTempSensor1", "int_Temp1,,BLE,AB12CD_Kammer1"));
        // Input 1 is a door contact and output 3 a digital output, which give the in/out page its
        // texts and the switch used for the p_DigOut1 post.
        box.setParam(new FvDataString("p_HwDigital_1", "DOOR"));
        box.setParam(new FvDataString("p_HwDigital_3", "DIG_OUT"));
        return box;
    }

    /** Connects the box, waits for its config and opens the diagnostics tile. */
    private void openDiagnostics(Box box) throws Exception {
        box.setRebootAbsenceMs(0);
        app.start(box);
        app.connectBox();
        app.until(() -> {
            // The driver may not exist yet while the app starts, hence the null guard before
            // asking for the vehicle.
            Vehicle v = Application.getInstance().getDriver() != null ? Application.getInstance().getDriver().getActualVehicle() : null;
            return v != null && v.getObuAccess() != null && v.getObuAccess().isConfigRead();
        }, 30);
        DashboardGwProTest.tile(app.activity(), app.activity().getString(string.gw_pro_label_diagnosis)).performClick();
        // The tile opens the overview before its buttons are ready; waiting for btn_vehicledata to
        // be enabled keeps the first click from failing.
        app.until(() -> top() instanceof DiagnosticsOverviewFragment && view(R.id.btn_vehicledata).isEnabled(), 20);
    }

    private Fragment top() {
        // Every lookup goes through the fragment on top, so a fragment without a view makes view
        // and text throw.
        return app.activity().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String str(int res) {
        return app.activity().getString(res);
    }

    /** Clicks a view of the top screen and lets the pages poll their data twice. */
    private void click(int id) {
        view(id).performClick();
        // idle runs posted UI work first; runFor(4) then advances time for the pages' polling.
        app.idle();
        app.runFor(4);
    }

    private static String texts(View v) {
        // Depth first, each TextView contributes its text and a newline; buttons and edit fields
        // count too, since they extend TextView. Used to find a file name anywhere in a dialog or
        // page.
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static EditText editText(View v) {
        // Returns the first EditText in depth-first order, or null; the PIN dialog's input is
        // reached this way without an id.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    private void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is either a platform or an AppCompat AlertDialog, each with its own
        // getButton; any other dialog type fails with ClassCastException.
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        app.idle();
        app.runFor(4);
    }

    /** Acts as the camera app for the last ACTION_IMAGE_CAPTURE: writes a JPEG to the requested file. */
    private File takePicture() throws Exception {
        // Takes the next intent started for a result and checks the action, request code 8 and the
        // FileProvider authority of the output URI.
        ShadowActivity.IntentForResult camera = shadowOf(app.activity()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(8, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.solmetor.app.proxy.maintenance.fileProvider", output.getAuthority());
        // Writes a 40 by 30 JPEG at quality 90 to the file the app itself requested, as the camera
        // app would.
        File file = GWProPicturesHelper.getRequestedFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the photo is scaled at once
        // Delivers RESULT_OK to the activity, which then takes up the photo; the returned file
        // lets callers check its name or later deletion.
        shadowOf(app.activity()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        app.idle();
        app.runFor(4);
        return file;
    }

    /** Signs on the final page, creates the report and waits until the box has it. */
    private void signAndCreateReport() {
        click(eu.ralvara.app.R.id.signature_button);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The signature dialog has to be accepted before next is enabled.
        assertTrue(view(R.id.btn_next).isEnabled());
        click(R.id.btn_next);
        // Extra time so that the report posting to the box finishes before the caller checks it.
        app.runFor(6);
    }

    private static File reportsFolder() {
        // Public Documents directory, subfolder idem_installation.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "idem_installation");
    }

    private static int reportPages() throws Exception {
        // Exactly one report is expected, which each test's fresh storage makes possible; a
        // missing folder yields null and fails here.
        File[] reports = reportsFolder().listFiles();
        assertEquals(1, reports.length);
        return ShadowPdfDocument.countPages(reports[0]);
    }

    @Test
    public void overviewAndNextWalkThroughTheActiveCategories() throws Exception {
        openDiagnostics(gwPro());
        assertEquals(str(string.gw_pro_diag_state_todo), text(R.id.state_tpms));
        // CAN2 is enabled because gwPro() sets its param; RS232 2 and the truck id page have
        // nothing configured.
        assertTrue(view(R.id.btn_can2).isEnabled());
        assertFalse(view(R.id.btn_rs_232_2).isEnabled());
        assertFalse(view(R.id.btn_truckid).isEnabled());

        // Next from the overview: vehicle, EBS, then only the categories the box has active
        click(R.id.btn_next);
        assertTrue(top() instanceof VehicleObuDiagnosticsFragment);
        click(R.id.btn_next);
        assertTrue(top() instanceof EBSDiagnosticsFragment);
        click(R.id.btn_next);
        // After vehicle and EBS, next only visits the categories gwPro() activates: TPMS, RS232 1,
        // CAN2, temperature, inputs.
        assertEquals("2", text(R.id.cnt_axles));
        click(R.id.btn_next);
        assertEquals(str(string.gw_pro_config_rs232_prod_te30), text(R.id.product));
        click(R.id.btn_next);
        assertEquals(str(string.gw_pro_config_can2_type_fk13), text(R.id.type));
        click(R.id.btn_next);
        assertEquals("1", text(R.id.cnt_sensors));
        assertTrue(text(R.id.temp1_id).startsWith("AB12CD"));
        assertEquals(str(string.gw_pro_temp_chamber1), text(R.id.temp1_position));
        click(R.id.btn_next);
        assertEquals(str(string.gw_pro_inout_function_door_contact), text(R.id.digin1));
        click(R.id.btn_next);
        assertTrue(top() instanceof CompleteDiagnosticsFragment);
        assertFalse("report needs a signature", view(R.id.btn_next).isEnabled());
    }

    @Test
    public void vehiclePageShowsTheBoxAndTakesThePositionPhoto() throws Exception {
        Box box = gwPro();
        // With this firmware signal, the vehicle page shows the outdated-firmware warning.
        box.setSignal(new FvDataString("int_SWVersion", "v1.1.5"), Box.ST_VALID);
        openDiagnostics(box);
        click(R.id.btn_vehicledata);
        // These values are among the Box.gwPro("4711") defaults, not set above.
        assertEquals("obu-4711", text(R.id.imei));
        assertEquals("AB-CD 123", text(R.id.licence_plate));
        assertEquals(View.VISIBLE, view(R.id.outdated_firmware_wrapper).getVisibility());

        // NOK needs a comment before the page can be left
        ((Spinner) view(R.id.state)).setSelection(2);
        // Position 2 is NOK, the state later shown on the overview.
        app.idle();
        app.runFor(4);
        // Next is refused: the page stays and the no-comment dialog appears.
        click(R.id.btn_next);
        assertTrue(top() instanceof VehicleObuDiagnosticsFragment);
        assertEquals(str(string.gw_pro_no_comment_title), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        ShadowDialog.getLatestDialog().dismiss();

        view(R.id.add_photo).performClick();
        app.idle();
        takePicture();
        assertEquals(View.VISIBLE, view(R.id.image_wrapper).getVisibility());

        ((EditText) view(R.id.comment)).setText("Antenna cable short");
        app.idle();
        app.runFor(4);
        click(R.id.btn_overview);
        // The NOK state reaches the overview once a comment is entered.
        assertEquals(str(string.gw_pro_diag_state_nok), text(R.id.state_vehicledata));
    }

    @Test
    public void boxPinIsAskedBeforeTheCategoriesShow() throws Exception {
        Box box = gwPro();
        // A PIN on the box makes the diagnostics pages ask for it before showing content.
        box.setParam(new FvDataString("p_maint_pin", "1234"));
        box.setSignal(new FvDataString("int_SWVersion", "v1.1.5"), Box.ST_VALID);
        box.setRebootAbsenceMs(0);
        app.start(box);
        app.connectBox();
        app.runFor(5);
        // Opens diagnostics from the navigation item rather than the dashboard tile.
        app.click(R.id.gwprodiagnostics);
        app.runFor(4);
        assertEquals(View.VISIBLE, view(R.id.pin_required_wrapper).getVisibility());
        assertEquals(View.GONE, view(R.id.content_wrapper).getVisibility());
        assertFalse(view(R.id.btn_next).isEnabled());

        // A wrong PIN, then the right one; the wrong-PIN toast is still the latest afterwards, so
        // the correct entry adds no toast.
        for (String pin : new String[]{"9999", "1234"}) {
            click(R.id.btn_enter_pin);
            editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(pin);
            pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(str(string.gw_pro_wrong_pin), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.pin_required_wrapper).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.content_wrapper).getVisibility());
        assertTrue(view(R.id.btn_tpms).isEnabled());

        // the telematics unit page shows the box unlocked, with the firmware warning
        app.click(R.id.gwproTelematicsUnit);
        app.runFor(4);
        assertEquals(View.GONE, view(R.id.pin_required_wrapper).getVisibility());
        assertEquals("v1.1.5", text(R.id.software));
        assertEquals(View.VISIBLE, view(R.id.outdated_firmware_wrapper).getVisibility());
    }

    @Test
    public void tpmsTireDetailsShowSensorAndNominalPressure() throws Exception {
        Box box = gwPro();
        // Position key 011 is axle 1, tire 2: id 0x12AB34CD shows as "12 AB 34 CD" and 850 shows
        // as "8.5".
        box.setParam(new FvDataLong("p_SensorPosition011", 0x12AB34CDL));
        box.setParam(new FvDataLong("p_NominalPressure011", 850));
        openDiagnostics(box);
        click(R.id.btn_tpms);
        view(R.id.axle_1).findViewById(R.id.tire2).performClick();
        app.idle();
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("12 AB 34 CD", ((TextView) details.findViewById(R.id.sensor_id)).getText().toString());
        assertEquals("8.5", ((TextView) details.findViewById(R.id.pressure_nom)).getText().toString());
    }

    @Test
    public void coolUnitSwitchCallsTheRoutineAndDigOutIsWrittenToTheBox() throws Exception {
        openDiagnostics(gwPro());
        click(R.id.btn_rs_232_1);
        // With the cooling unit not running, switching it on calls exactly one routine.
        click(R.id.coolunit_switch);
        assertEquals("[rtn_Command-MITSUBISHI_ACTIVATE_UNIT TEMPER]", app.box().getRoutines().toString());

        click(R.id.btn_overview);
        click(R.id.btn_in_out);
        click(R.id.digout1_switch);
        // Extra time so that the output change is posted to the box as CPARAMS with p_DigOut1 "1".
        app.runFor(6);
        FvDataList posted = app.box().getLastPosted("CPARAMS", false);
        assertEquals("1", posted.getValueAsString("p_DigOut1", null));
    }

    @Test
    public void runningCoolUnitIsShownWithoutARoutineCall() throws Exception {
        Box box = gwPro();
        // A running-unit signal makes the switch start checked, and no routine is sent.
        box.setSignal(new FvDataLong("int_mod_CoolUnitActive", 1), Box.ST_VALID);
        openDiagnostics(box);
        click(R.id.btn_rs_232_1);
        assertTrue(((Switch) view(R.id.coolunit_switch)).isChecked());
        assertEquals("[]", app.box().getRoutines().toString());
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void reportIsSavedOnTheBoxAsPdfAndOpened() throws Exception {
        // The report is written to public storage, so it must be mounted.
        app.mountStorage();
        openDiagnostics(gwPro());
        // From the overview, this button goes straight to the final page.
        click(R.id.btn_overview);
        assertTrue(top() instanceof CompleteDiagnosticsFragment);
        ((EditText) view(R.id.name)).setText("J. Doe");
        ((Spinner) view(R.id.state)).setSelection(1);
        app.idle();
        app.runFor(4);
        signAndCreateReport();

        // A Box.gwPro report goes as CINSTALL, with the spinner's position 1 recorded as STATE:OK
        // next to the name.
        FvDataList report = app.box().getLastPosted("CINSTALL", false);
        assertNotNull("report posted to the box", report);
        assertTrue(report.getValueAsString("p_report_state", "").contains("STATE:OK,NAME:J. Doe"));
        assertNotNull(report.getItem("p_report"));

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(str(string.service_app_install_ok), ((TextView) dialog.findViewById(R.id.resultText)).getText().toString());
        String name = reportsFolder().list()[0];
        // The file name holds the date, the time and the plate.
        assertTrue(name.matches("Einbau-\\d{8}-\\d{6}-AB-CD 123\\.pdf"));
        assertTrue(texts(dialog).contains(name));
        assertEquals(7, reportPages());

        // a PDF viewer takes the report through the FileProvider
        ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.Viewer");
        // Registers a viewer for application/pdf content URIs, so the open button's intent
        // resolves to an activity.
        shadowOf(app.activity().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataScheme("content");
        pdf.addDataType("application/pdf");
        shadowOf(app.activity().getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        dialog.findViewById(R.id.btnOpenReport).performClick();
        app.idle();
        Intent opened = shadowOf(app.activity()).getNextStartedActivity();
        // The URI combines the FileProvider authority, the installation_reports path and the
        // encoded name; the space in the plate is percent-encoded.
        assertEquals("content://com.solmetor.app.proxy.maintenance.fileProvider/installation_reports/" + Uri.encode(name),
                opened.getData().toString());
        assertEquals("application/pdf", opened.getType());
        // After opening the report, the app returns to the dashboard.
        assertTrue(top() instanceof com.solmetor.app.proxy.maintenance.activity.DashboardGwPro);

        // The documentation screen's report list includes the new file.
        app.click(R.id.docu);
        click(R.id.btn_installation_reports);
        assertTrue(texts(top().getView()).contains(name));
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void eiplPhotosGoIntoTheReport() throws Exception {
        app.mountStorage();
        openDiagnostics(gwPro());
        click(R.id.btn_overview);
        click(R.id.eipl_switch);
        RecyclerView rows = (RecyclerView) view(R.id.images_recyclerview);
        // The EIPL list starts with 21 rows.
        assertEquals(21, rows.getAdapter().getItemCount());

        rows.findViewHolderForAdapterPosition(16).itemView.findViewById(R.id.add_image).performClick();
        app.idle();
        // Row 16's photo is named for the name plate.
        assertTrue(takePicture().getName().startsWith("GWBox_Pictures_EIPL_NAME_PLATE_"));
        // the last row asks for one more row before its photo is taken
        rows = (RecyclerView) view(R.id.images_recyclerview);
        // The last row first adds a row, so the list grows to 22 and row 20 then shows the photo.
        rows.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.add_image).performClick();
        app.idle();
        assertTrue(takePicture().getName().startsWith("GWBox_Pictures_EIPL_ADDITIONAL_IMAGES__0_"));
        rows = (RecyclerView) view(R.id.images_recyclerview);
        assertEquals(22, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.image_wrapper).getVisibility());

        // The photo for row 0 is taken and then deleted; confirming removes the file and hides the
        // image again.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_image).performClick();
        app.idle();
        File deleted = takePicture();
        rows = (RecyclerView) view(R.id.images_recyclerview);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        app.idle();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(deleted.exists());
        rows = (RecyclerView) view(R.id.images_recyclerview);
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_wrapper).getVisibility());

        signAndCreateReport();
        // Two EIPL photos remain, rows 16 and 20.
        assertEquals("7 pages and one page for two EIPL photos", 8, reportPages());
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void gwBasicShowsEbpmsLightAndTruckIdAndSavesItsReport() throws Exception {
        app.mountStorage();
        Box box = Box.gwBasic("0815");
        // These set BLE mode and the EBPMS axle and load values shown on the EBS page.
        box.setParam(new FvDataLong("p_mod_BLE", 3));
        box.setParam(new FvDataLong("p_AxleNum", 3));
        box.setParam(new FvDataLong("p_LiftAxleNum", 1));
        box.setParam(new FvDataLong("p_AxleLoadSumMin", 5000));
        box.setParam(new FvDataLong("p_AxleLoadSumMax", 27000));
        openDiagnostics(box);
        // This box has no RS232 1 or CAN2 sections.
        assertEquals(View.GONE, view(R.id.rs232_1_diag_wrapper).getVisibility());
        assertEquals(View.GONE, view(R.id.can2_diag_wrapper).getVisibility());

        click(R.id.btn_ebs);
        assertEquals(View.VISIBLE, view(R.id.ebpms_light_wrapper).getVisibility());
        // The page shows three axles and the 27000 kg maximum from the params.
        assertTrue(text(R.id.ebpms_num_axles).startsWith("3 "));
        assertTrue(text(R.id.ebpms_max_weight).startsWith("27000 kg"));
        click(R.id.btn_overview);
        click(R.id.btn_truckid);
        assertTrue(top() instanceof TruckIdDiagnosticsFragment);
        click(R.id.btn_overview);

        // The first overview click returns from the truck id page, the second goes on to the final
        // page.
        click(R.id.btn_overview);
        signAndCreateReport();
        // A Box.gwBasic report goes as CPARAMS rather than CINSTALL, with its own state key and a
        // 5-page PDF.
        FvDataList report = app.box().getLastPosted("CPARAMS", false);
        assertTrue(report.getValueAsString("p_report_state_basic", "").contains("STATE:NOT_DONE"));
        assertNotNull(report.getItem("p_rptelt"));
        assertEquals(5, reportPages());
    }
}
