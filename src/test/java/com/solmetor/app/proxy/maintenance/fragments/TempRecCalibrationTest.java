/*
 * Robolectric tests of the temperature recorder calibration opened from the GW Pro dashboard.
 * recorderBox fills a stub box with recorder parameters and live sensor signals. openCalibration
 * starts and connects it, waits until the configuration is read, and opens the calibration tile.
 * firstReading and completeAndSign then fill point 1, the header and the signature in that order.
 * The main test aborts, resumes from the stored state and saves. It then checks the posted
 * parameter tables, the report, the reboot and the data shown after reconnecting. Other tests
 * check the saved PDF report and its listing under Documents, a recorder with fewer slot
 * parameters, a GW Pro with no sensors, and a GW Basic being refused.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.activity.DashboardGwPro;
import com.solmetor.app.proxy.maintenance.connection.IDevConnection;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import eu.ralvara.app.Application;
import eu.ralvara.common.model.Driver;
import eu.ralvara.common.model.Vehicle;
import stubs.box.Box;
import stubs.pdf.ShadowPdfDocument;

/**
 * The temperature recorder calibration from the dashboard against a GW Pro whose
 * recorder has a 1-Wire and a BLE sensor with live temperatures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class TempRecCalibrationTest {

    @Rule
    public final AppHarness app = new AppHarness();

    private static Box recorderBox() {
        // Defaults to a GW Pro with parameters for all eight slots.
        return recorderBox(Box.gwPro("4711"));
    }

    private static Box recorderBox(Box box) {
        return recorderBox(box, 8);
    }

    /**
     * The recorder on, sensor 1 (1-Wire) at -20.1 °C, sensor 2 (BLE) at +3.5 °C, the other slots
     * up to lastSlot unused; the box holds no parameter for a slot above it.
     */
    private static Box recorderBox(Box box, int lastSlot) {
        // Each sensor parameter is a comma-separated list. Saving rewrites its trailing fields
        // with a timestamp, the reference and the offset, as the regular expression in the main
        // test shows.
        box.setParam(new FvDataLong("p_TempRecEnabled", 1));
        box.setParam(new FvDataString("p_TempRecTempSensor1", "int_TRTemp1,NONE,1Wire,28FF4A1B_Kammer1,,"));
        box.setParam(new FvDataString("p_TempRecTempSensor2", "int_TRTemp2,C0:11:22:33:44:55,BLE,C01122334455_Kammer2,,"));
        for (int i = 3; i <= lastSlot; i++) {
            // Unused slots carry NONE in every field. The screen hides their rows, as the check on
            // sensor 3 shows.
            box.setParam(new FvDataString("p_TempRecTempSensor" + i, "NONE,NONE,NONE,NONE_NONE,,"));
        }
        // Signal values are tenths of a degree: -201 is the -20.1 °C of sensor 1, and 35 is the
        // +3.5 °C of sensor 2.
        box.setSignal(new FvDataLong("int_TRTemp1", -201), Box.ST_VALID);
        box.setSignal(new FvDataLong("int_TRTemp2", 35), Box.ST_VALID);
        return box;
    }

    @Test
    public void calibrationStartAbortResumeSave() throws Exception {
        Box box = openCalibration(recorderBox());
        // The sensor id shown starts with the id part of the fourth field of p_TempRecTempSensor1.
        assertTrue(text(view(R.id.oub_trc_sensor_1), R.id.sensor_id).startsWith("28FF4A1B"));
        // Slot 3 is unused, so its row is hidden.
        assertEquals(View.GONE, view(R.id.oub_trc_sensor_3).getVisibility());

        // start, one point at -20 °C, sensor 1 read (-20.1 on the recorder), then abort
        click(R.id.btn_start_trc);
        firstReading();
        // Offset = reference minus recorder reading: -19.6 - (-20.1) = +0.5.
        assertEquals("+0.5", text(sensor(1), R.id.sensor_offset));
        click(R.id.btn_abort);
        // Pausing and resuming before the abort is confirmed checks that the confirmation dialog
        // survives the screen reloading its data.
        app.pauseAndResume(); // the screen's data come again, the open dialog stays
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(app.activity().getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardGwPro);
        // The confirmed abort returns to the dashboard and stores the partial calibration under
        // trc.resume as JSON beginning with the box's host name.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app.activity()).getString("trc.resume", "")
                .startsWith("{\"hostname\":\"" + box.getHostName()));

        // resume it: the reading is back
        openCalibration(null);
        click(R.id.btn_start_trc);
        // Starting again offers to resume, and the resume button restores the stored reading.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_resume_calibration).performClick();
        app.idle();
        assertEquals("-19.6", text(sensor(1), R.id.sensor_ref_temp));
        completeAndSign();

        // save: calibration to the normal and the secure table, then the report, then reboot
        box.setRebootAbsenceMs(300);
        // Saving shows two dialogs. The first is confirmed. The second, which offers to open the
        // report, is declined with the negative button.
        click(R.id.btn_save_trc);
        press(Dialog.BUTTON_POSITIVE);
        press(Dialog.BUTTON_NEGATIVE);
        // The reboot routine is sent only after the parameters and the report are posted.
        app.until(() -> box.getRoutines().contains("rtn_Command-Reboot PWRM"), 30);
        // getLastPosted with false and true reads the normal and the secure table; both must carry
        // the same calibration.
        for (FvDataList params : new FvDataList[]{box.getLastPosted("CPARAMS", false), box.getLastPosted("CPARAMS", true)}) {
            assertTrue(params.getValueAsString("p_TempRecTempSensor1", "").matches(
                    "int_TRTemp1,NONE,1Wire,28FF4A1B_Kammer1,\\d{4}-\\d\\d-\\d\\dT[\\d:]{8},-19\\.6,0\\.5"));
            // Sensor 2: reference 3.2, offset 3.2 - 3.5 = -0.3.
            assertTrue(params.getValueAsString("p_TempRecTempSensor2", "").endsWith(",3.2,-0.3"));
            assertEquals("Lab Ulm", params.getValueAsString("p_TempRecCalibrInst", null));
            assertEquals("UL-K 42", params.getValueAsString("p_TempRecLicencePlate", null));
        }
        // Only the normal table is checked for the maintenance meta entry, and the report goes out
        // separately under CINSTALL.
        assertTrue(box.getLastPosted("CPARAMS", false).getValueAsString("p_maint_meta", "").contains("TYPE=CALIBRATION"));
        assertTrue(box.getLastPosted("CINSTALL", false).getValueAsString("p_calib_report", "").contains("calibReport"));
        // After a save the resume state is an empty string, so a later start offers nothing to
        // resume.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app.activity()).getString("trc.resume", null));
        String waitReboot = app.activity().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_state_waitreboot);
        app.until(() -> waitReboot.equals(((TextView) view(R.id.status_text)).getText().toString()), 10);

        // back from the reboot, the box's calibration is shown
        app.until(() -> !((IDevConnection) Runtime.getComponent(IDevConnection.COMP_NAME)).isDeviceConnected(), 30);
        // Polled outside app.until until the 300 ms absence set before saving has passed.
        while (box.isAbsent()) {
            Thread.sleep(20); // the box's absence is wall time
        }
        // Once reconnected, the screen reloads and shows the box's stored calibration, including
        // the institute and the reference values.
        app.until(() -> view(R.id.trc_obu_data).isShown(), 60);
        assertEquals("Lab Ulm", ((TextView) view(R.id.obu_trc_institute)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.oub_trc_sensor_1).findViewById(R.id.obu_ref_values).getVisibility());
    }

    @Test
    public void savedCalibrationReportIsListedUnderCalibrationReports() throws Exception {
        // as on a phone: Documents lies in the external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Same storage layout as a phone, so the report lands under the public Documents folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        openCalibration(recorderBox());
        click(R.id.btn_start_trc);
        firstReading();
        completeAndSign();
        click(R.id.btn_save_trc);
        press(Dialog.BUTTON_POSITIVE);

        // Calibration reports are written to Documents/idem_calibration.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "idem_calibration");
        File[] reports = folder.listFiles();
        assertEquals(1, reports.length);
        // The name is Kalib-, an 8-digit and a 6-digit date-time group, and the licence plate from
        // the header.
        assertTrue(reports[0].getName().matches("Kalib-\\d{8}-\\d{6}-UL-K 42\\.pdf"));
        assertEquals("overview, point 1, closing page", 3, ShadowPdfDocument.countPages(reports[0]));
        // The dialog after the save names the report file.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(reports[0].getName()));
        // Confirming tries to open the PDF, and with no viewer registered a hint toast is shown
        // instead.
        press(Dialog.BUTTON_POSITIVE);
        assertEquals(app.activity().getString(com.solmetor.lib_string_res.R.string.hint_install_pdf_viewer),
                ShadowToast.getTextOfLatestToast());

        // Back to the dashboard, then Documents, then its calibration reports button, where the
        // first row is the saved file.
        click(R.id.btn_back);
        openTile(com.solmetor.lib_string_res.R.string.nav_drawer_item_documents);
        click(R.id.btn_calibration_reports);
        assertEquals(reports[0].getName(), ((TextView) view(eu.ralvara.app.R.id.doc_title)).getText().toString());
    }

    @Test
    public void reportOfARecorderWithoutParamsForSlots3To8HasItsPointPage() throws Exception {
        app.mountStorage();
        // lastSlot 2 leaves slots 3 to 8 with no parameter at all. The report must still contain
        // its point page.
        openCalibration(recorderBox(Box.gwPro("4713"), 2));
        click(R.id.btn_start_trc);
        firstReading();
        completeAndSign();
        click(R.id.btn_save_trc);
        press(Dialog.BUTTON_POSITIVE);
        File[] reports = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "idem_calibration").listFiles();
        assertEquals("overview, point 1, closing page", 3, ShadowPdfDocument.countPages(reports[0]));
    }

    @Test
    public void gwProWithoutRecorderSensorsGetsTheNotice() throws Exception {
        // A plain GW Pro without recorderBox parameters has no recorder sensors.
        app.start(Box.gwPro("4712"));
        app.connectBox();
        app.until(() -> configRead(), 90);
        openTile(com.solmetor.lib_string_res.R.string.gw_pro_label_calibration);
        // Instead of the calibration screen, a dialog with the notice appears, and the dashboard
        // stays in the container.
        TextView notice = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.activity().getString(com.solmetor.lib_string_res.R.string.gw_pro_no_calibration_text),
                notice.getText().toString());
        assertTrue(app.activity().getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardGwPro);
    }

    @Test
    public void gwBasicCannotCalibrate() throws Exception {
        // Even with recorder parameters, a GW Basic is refused.
        app.start(recorderBox(Box.gwBasic("815")));
        app.connectBox();
        app.until(() -> configRead(), 90);
        // Clicked by its id, with no tile lookup, and the toast ends with the not-supported text.
        app.click(R.id.gwprocalibration);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(
                app.activity().getString(com.solmetor.lib_string_res.R.string.gw_pro_feature_not_supported_obutype)));
        assertTrue(app.activity().getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardGwPro);
    }

    /** Starts the app with the box (null: already running), connects it, opens the calibration. */
    private Box openCalibration(Box box) throws Exception {
        // With null the running app and its connected box are reused, as after the abort in the
        // main test.
        if (box != null) {
            app.start(box);
            app.connectBox();
        }
        // The tile is opened only once the vehicle's configuration has been read.
        app.until(() -> configRead(), 90);
        openTile(com.solmetor.lib_string_res.R.string.gw_pro_label_calibration);
        // Ready once the recorder data are shown and the start button is enabled.
        app.until(() -> view(R.id.trc_obu_data).isShown() && view(R.id.btn_start_trc).isEnabled(), 30);
        // Returns the harness's box, so a call with null still yields the running box.
        return app.box();
    }

    /** One calibration point at -20 °C, the reference of sensor 1 read. */
    private void firstReading() {
        // After start, the new-calibration section must be visible before a type is chosen.
        assertTrue(view(R.id.trc_new_calibration).isShown());
        ((Spinner) view(R.id.spinner_cal_type)).setSelection(1);
        // Idling lets the spinner's selection reach the screen before the setpoint button is used.
        app.idle();
        // The setpoint button opens a dialog that enter() fills with -20.0.
        view(R.id.calibration_point1).findViewById(R.id.btn_add_setpoint).performClick();
        enter("-20.0");
        reference(1, "-19.6");
    }

    /** Reference of sensor 2, the header, place and auditor, the signature: ready to save. */
    private void completeAndSign() {
        reference(2, "3.2");
        // Each first entry is a resource id name, resolved by id() at run time.
        String[][] header = {{"client", "Kühl GmbH"}, {"licence_plate", "UL-K 42"}, {"type_test_report_number", "TR-7"},
                {"ref_manufacturer", "Testo"}, {"ref_type", "T-110"}, {"ref_serial_number", "SN9"},
                {"ref_calibration_number", "K-1"}, {"calibration_date", "01.02.2025"},
                {"ref_next_calibration", "01.02.2027"}, {"ref_test_laboratory", "Lab Ulm"}, {"location", "Ulm"},
                {"name", "A. Prüfer"}};
        for (String[] field : header) {
            ((EditText) view(id(field[0]))).setText(field[1]);
            app.idle();
        }
        // Even with every field filled, saving stays disabled until the signature is confirmed.
        assertFalse(view(R.id.btn_save_trc).isEnabled());
        click(eu.ralvara.app.R.id.signature_button);
        // Confirming the signature dialog enables saving.
        press(Dialog.BUTTON_POSITIVE);
        assertTrue(view(R.id.btn_save_trc).isEnabled());
    }

    /** Clicks the dashboard tile with that title once the dashboard shows it. */
    private void openTile(int title) {
        String text = app.activity().getString(title);
        // Waits until the adapter binds a tile with that title, then looks it up again for the
        // click.
        app.until(() -> tile(text) != null, 60);
        tile(text).performClick();
        app.idle();
    }

    /** The tile as the grid binds it (also one scrolled out of sight), or null. */
    private View tile(String text) {
        RecyclerView grid = app.activity().findViewById(R.id.actions);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid != null ? grid.getAdapter() : null;
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for every position rather than reading child
            // views, so tiles outside the laid-out area are found too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (text.equals(((TextView) holder.itemView.findViewById(android.R.id.text1)).getText().toString())) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static boolean configRead() {
        Driver driver = Application.getInstance().getDriver();
        Vehicle vehicle = driver != null ? driver.getActualVehicle() : null;
        // Each step may be null before a driver, vehicle or box access exists; any null gives
        // false.
        return vehicle != null && vehicle.getObuAccess() != null && vehicle.getObuAccess().isConfigRead();
    }

    /** The row of sensor n in calibration point 1. */
    private View sensor(int n) {
        // Sensor rows have ids calibration_sensor_1, calibration_sensor_2 and so on, resolved by
        // name within point 1.
        return view(R.id.calibration_point1).findViewById(id("calibration_sensor_" + n));
    }

    /** Enters the reference temperature of sensor n at point 1. */
    private void reference(int n, String value) {
        sensor(n).findViewById(R.id.btn_add_ref_temp).performClick();
        enter(value);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int id(String name) {
        // Looked up by name in the app's own package; an unknown name yields 0.
        return app.activity().getResources().getIdentifier(name, "id", app.activity().getPackageName());
    }

    private View view(int id) {
        return app.activity().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        app.idle();
    }

    /** Presses a button of the dialog shown last (framework or AppCompat). */
    private void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Framework and AppCompat AlertDialog are separate classes, each with its own getButton,
        // so the dialog's class decides the cast.
        Button b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        b.performClick();
        app.idle();
    }

    /** Types into the edit field of the dialog shown last and saves. */
    private void enter(String text) {
        // The dialog's decor view is searched for its first EditText, which receives the value
        // before the positive button saves it.
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(text);
        press(Dialog.BUTTON_POSITIVE);
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // Depth-first over the children, returning the first EditText found, or null when the tree
        // has none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
