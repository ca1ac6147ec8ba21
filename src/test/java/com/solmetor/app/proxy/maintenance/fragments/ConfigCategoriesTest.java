/*
 * Drives the GW Pro category pages for EBS, TPMS, RS232, CAN2, the temperature recorder and in/out
 * through the shared ConfigScreens steps against a stub box, one page per test. Each test seeds
 * the box with params or live signals, connects, opens the overview, switches a category on and
 * edits its page, then writes the config from the final page. It then checks the values in the
 * last CPARAMS the app posted and in the box's CPARAMS table. Finally it reopens the page to check
 * that the widgets show the values read back from the box.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProInOutDiagnosticsHelper;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import eu.ralvara.common.model.gwproconfig.InOutConfig;
import stubs.box.Box;

/**
 * The category pages of a GW Pro: each change made on the page reaches the box as its
 * parameters with the config write, and the page shows them read back from the box.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigCategoriesTest {

    /**
     * A fresh app and stub box for each test; ui and the private helpers below reach the activity
     * and the box through it.
     */
    @Rule
    public final AppHarness app = new AppHarness();
    /**
     * Wraps the harness above and, while each test runs, makes spinners report only real position
     * changes, which the TPMS and RS232 pages need because they set a spinner back from inside its
     * own listener.
     */
    @Rule
    public final ConfigScreens ui = new ConfigScreens(app);

    /**
     * Resolves the resource in the running activity, so expectations follow the app's own texts
     * rather than literals.
     */
    private String string(int res) {
        return app.activity().getString(res);
    }

    /**
     * These helpers cast without a check: a view of another type fails the test with a
     * ClassCastException, not an assertion message.
     */
    private static Object selected(View spinner) {
        return ((Spinner) spinner).getSelectedItem();
    }

    private static int position(View spinner) {
        return ((Spinner) spinner).getSelectedItemPosition();
    }

    private static boolean checked(View box) {
        return ((CheckBox) box).isChecked();
    }

    @Test
    public void ebsTypeEbpmsAndWabcoDtcs() throws Exception {
        Box box = Box.gwPro("4711");
        // With the detected-type signal at 1, the box column reads the automatic mode followed by
        // the BPW/Haldex label, as the first assertion expects.
        box.setSignal(new FvDataLong("int_EbsTypeDetected", 1), Box.ST_VALID);
        ui.connect(box);
        ui.openOverview();
        ui.click(R.id.btn_ebs);
        assertEquals(string(com.solmetor.lib_string_res.R.string.gwpro_ebs_auto_always) + " "
                + string(com.solmetor.lib_string_res.R.string.gwpro_ebs_bpw_haldex), ui.text(R.id.ebsType_obu));
        // The Wabco DTC row stays hidden until Wabco is chosen.
        assertEquals(View.GONE, ui.view(R.id.wabco_dtc_wrapper).getVisibility());
        assertEquals("EBPMS light is GW Basic's", View.GONE, ui.view(R.id.ebpms_light_wrapper).getVisibility());

        ui.select(ui.view(R.id.ebsType_ui), 2); // Wabco, while the box detects BPW: asks first
        assertEquals(string(com.solmetor.lib_string_res.R.string.gwpro_ebs_confirm_selection),
                shadowOf((AlertDialog) ui.dialog()).getMessage().toString());
        // Accepting the dialog keeps Wabco selected, and only then does the DTC row become
        // visible.
        ui.confirm();
        assertEquals(View.VISIBLE, ui.view(R.id.wabco_dtc_wrapper).getVisibility());
        ui.click(R.id.cb_ebpms_trans);
        ui.click(R.id.cb_wabco_dtc);
        ui.writeConfig();

        // Both mode and type post as 2 for the Wabco pick at position 2 once the dialog is
        // accepted.
        assertEquals("2", ui.postedParam("p_EbsAutoConfigureMode"));
        assertEquals("2", ui.postedParam("p_EbsAutoConfigureType"));
        // Read from the box table after the read-back; the check is on the whole comma list, so a
        // change in order or a duplicate entry fails it.
        assertEquals("int_Log2FtpNumOfEventsTotal,arr_EbpmsHistogramNorm,arr_EbpmsHistogram,arr_EbpmsExtInfo,"
                + "int_BemDataArray,int_EbsWabDtcLisCurTim", ui.boxParam("p_MOMsgAddDIs"));
        assertEquals("Wabco DTC bit", "1", ui.boxParam("p_EbsExtendedFunctionActivation"));
        // Reopening loads the page from the box again, so the box column now names Wabco instead
        // of the detected type.
        ui.reopen(R.id.btn_ebs);
        assertEquals(string(com.solmetor.lib_string_res.R.string.gwpro_ebs_wabco), ui.text(R.id.ebsType_obu));
        assertTrue(checked(ui.view(R.id.cb_ebpms_trans)) && checked(ui.view(R.id.cb_wabco_dtc)));
    }

    @Test
    public void tpmsTypeAxlesTwinTiresAirSaveSensorAndNominalPressure() throws Exception {
        Box box = Box.gwPro("4711");
        // One unconfigured sensor reported by the box; the tire dialog later offers it with its
        // digits grouped in pairs.
        box.setSignal(new FvDataString("arr_TpmsTireInternUnconfiguredSensors", "[  s: 11223344 ]"), Box.ST_VALID);
        ui.connect(box);
        ui.openOverview();
        // The switch goes on first because the page button stays disabled while it is off, and
        // click() asserts that the view is enabled.
        ui.click(R.id.switch_tpms);
        ui.click(R.id.btn_tpms);
        ui.select(ui.view(R.id.tpmsType_ui), 2); // own TPMS reader
        // One simulated second lets the page fill its axle spinner after the type change.
        app.runFor(1);
        // Position 3 is already set before any pick, and the test then moves it to 10.
        assertEquals("axle count taken from the installation", 3, position(ui.view(R.id.cnt_axles)));
        assertEquals(View.VISIBLE, ui.view(R.id.airsave_wrapper).getVisibility());
        ui.select(ui.view(R.id.cnt_axles), 10);
        ui.click(R.id.cb_twin_tires);
        ui.click(R.id.cb_airsave);
        app.runFor(1);

        View tire = ui.view(R.id.axle_10, R.id.tire1).findViewById(R.id.tire_icon); // outer left tire of axle 10
        ui.click(tire);
        Spinner sensors = ui.dialog().findViewById(R.id.select_sensor);
        // Entry 1 is the box's sensor shown as four spaced pairs.
        assertEquals("11 22 33 44", sensors.getItemAtPosition(1));
        ui.select(sensors, 1);
        app.runFor(1);
        // A tire with a sensor but no nominal pressure brings up the hint.
        assertEquals("a tire without nominal pressure", View.VISIBLE, ui.view(R.id.nominal_pressure_not_all_set_info).getVisibility());

        ui.click(ui.view(R.id.axle_10, R.id.tire1).findViewById(R.id.tire_icon));
        ui.click(ui.dialog().findViewById(R.id.nom_pressure_btn));
        Dialog pressure = ui.dialog();
        // The axle title reads 10, so the dialog belongs to the tenth axle.
        assertEquals("10", ((TextView) pressure.findViewById(R.id.axleTitle)).getText().toString());
        ((EditText) pressure.findViewById(R.id.nom_pressue_value)).setText("8.5");
        // Save all applies 8.5 to more than the clicked tire, which is why two different pressure
        // params read 850 below.
        ui.click(pressure.findViewById(R.id.btn_save_all));
        app.runFor(1);
        assertEquals(View.GONE, ui.view(R.id.nominal_pressure_not_all_set_info).getVisibility());
        ui.writeConfig();

        assertEquals("1", ui.postedParam("p_TpmsEnabled"));
        assertEquals("idem", ui.postedParam("p_TpmsType"));
        assertEquals("10", ui.postedParam("p_TpmsNumAxles"));
        assertEquals("1", ui.postedParam("p_TpmsTwinTires"));
        // The sensor id is written as the decimal form of its hex digits, 0x11223344 = 287454020.
        assertEquals(String.valueOf(0x11223344), ui.boxParam("p_SensorPosition100"));
        assertEquals("1", ui.boxParam("p_CompensatePressure100"));
        // 8.5 entered becomes 850, so the pressure is written in hundredths.
        assertEquals("850", ui.boxParam("p_NominalPressure100"));
        assertEquals("850", ui.boxParam("p_NominalPressure013"));
        // Ticking Airsave assigns that function to digital input 1.
        assertEquals("AIRSAVE", ui.boxParam("p_HwDigital_1"));
        ui.reopen(R.id.btn_tpms);
        assertEquals(2, position(ui.view(R.id.tpmsType_ui)));
        assertEquals(10, position(ui.view(R.id.cnt_axles)));
        assertTrue(checked(ui.view(R.id.cb_twin_tires)) && checked(ui.view(R.id.cb_airsave)));
        // One sensor is counted, the one placed on the tire.
        assertEquals("1", ui.text(R.id.cnt_sensors));
    }

    @Test
    public void rs232CoolingUnitOnPortOneAndDoorLockOnPortTwoOnly() throws Exception {
        ui.connect(Box.gwPro("4711"));
        ui.openOverview();
        ui.click(R.id.switch_rs_232_1);
        ui.click(R.id.btn_rs_232_1);
        ui.select(ui.view(R.id.rs232_1Type_ui), 1); // cooling unit
        ui.select(ui.view(R.id.rs232_1product_ui), 1); // iBox
        ui.click(R.id.rs232_2_available);
        ui.select(ui.view(R.id.rs232_2Type_ui), 3); // door lock
        ui.select(ui.view(R.id.rs232_2product_ui), 1);
        // Asking for a door lock on port 1 while port 2 already holds one raises a toast, and the
        // page puts port 1 back to position 1.
        ui.select(ui.view(R.id.rs232_1Type_ui), 3);
        assertEquals(string(com.solmetor.lib_string_res.R.string.door_lock_warning), ShadowToast.getTextOfLatestToast());
        assertEquals("one door lock only", 1, position(ui.view(R.id.rs232_1Type_ui)));
        ui.writeConfig();

        // Port 1 is written as /dev/ttymxc6 and port 2 as /dev/ttymxc1, and only the first cooling
        // unit is active.
        assertEquals("1", ui.postedParam("p_mod_CoolUnitActive"));
        assertEquals("IBox", ui.postedParam("p_TemperReaderType"));
        assertEquals("/dev/ttymxc6", ui.postedParam("p_TemperReaderPort"));
        assertEquals("0", ui.postedParam("p_mod_CoolUnit2Active"));
        assertEquals("/dev/ttymxc1", ui.postedParam("p_ELB_Serialport"));
        // The door lock on port 2 puts its state id into the additional module list.
        assertEquals("arr_ELB_ICMState", ui.postedParam("p_MOMsgAddMod3DIs"));
        ui.reopen(R.id.btn_rs_232_1);
        assertEquals(1, position(ui.view(R.id.rs232_1Type_ui)));
        assertEquals(1, position(ui.view(R.id.rs232_1product_ui)));
        assertEquals(3, position(ui.view(R.id.rs232_2Type_ui)));
        assertEquals(1, position(ui.view(R.id.rs232_2product_ui)));
    }

    @Test
    public void can2FrigoblockType() throws Exception {
        ui.connect(Box.gwPro("4711"));
        ui.openOverview();
        ui.click(R.id.switch_can2);
        ui.click(R.id.btn_can2);
        // Switching CAN2 on in the overview shows on the page as the availability switch already
        // on.
        assertTrue(((Switch) ui.view(R.id.can2_available)).isChecked());
        ui.select(ui.view(R.id.can2_type), 1); // FK13
        ui.writeConfig();

        // FK13 at position 1 writes its id into the same additional module list the RS232 door
        // lock uses.
        assertEquals("arr_FrigoblockFk13Id30", ui.postedParam("p_MOMsgAddMod3DIs"));
        ui.reopen(R.id.btn_can2);
        assertEquals(1, position(ui.view(R.id.can2_type)));
        assertTrue(((Switch) ui.view(R.id.can2_available)).isChecked());
    }

    @Test
    public void temperatureRecorderSlotTakesAFoundSensorAndChamber() throws Exception {
        Box box = Box.gwPro("4711");
        // Both slots start empty, in the six-field comma form that the slot param uses.
        box.setParam(new FvDataString("p_TempRecTempSensor1", "NONE,NONE,NONE,NONE_NONE,,"));
        box.setParam(new FvDataString("p_TempRecTempSensor2", "NONE,NONE,NONE,NONE_NONE,,"));
        // The 1-Wire scan reports exactly one sensor.
        box.setSignal(new FvDataList("ow_Scan").insertItem(new FvDataLong("28FF00AA11223344", 1)), Box.ST_VALID);
        ui.connect(box);
        ui.openOverview();
        ui.click(R.id.switch_one_wire);
        ui.click(R.id.btn_one_wire);
        assertEquals(View.VISIBLE, ui.view(R.id.temp2).getVisibility());
        assertEquals("slots the box has only", View.GONE, ui.view(R.id.temp3).getVisibility());
        assertEquals("1", ui.text(R.id.wire_sensors));
        ui.select(ui.view(R.id.temp1, R.id.spinner_temp_sensor_id), 1);
        ui.select(ui.view(R.id.temp1, R.id.spinner_temp_sensor_pos), 2); // chamber 2
        ui.writeConfig();

        // A filled slot holds the sensor id, NONE, the bus name, the id joined to the chamber by
        // an underscore, and two empty fields.
        String slot = "28FF00AA11223344,NONE,1Wire,28FF00AA11223344_Kammer2,,";
        assertEquals("1", ui.postedParam("p_TempRecEnabled"));
        assertEquals(slot, ui.postedParam("p_TempRecTempSensor1"));
        // The slot also lands in the secure params, not only in the plain post.
        assertEquals(slot, app.box().getSecureParams().findItem("p_TempRecTempSensor1").getValue());
        ui.reopen(R.id.btn_one_wire);
        // The spinner entry is the id followed by a space and more text, so only that prefix is
        // checked.
        assertTrue(selected(ui.view(R.id.temp1, R.id.spinner_temp_sensor_id)).toString().startsWith("28FF00AA11223344 "));
        assertEquals(string(com.solmetor.lib_string_res.R.string.gw_pro_temp_chamber2), selected(ui.view(R.id.temp1, R.id.spinner_temp_sensor_pos)));
        assertEquals("1", ui.text(R.id.cnt_used_sensors));
    }

    /**
     * The display text the diagnostics helper builds for a function; the function spinners list
     * these texts.
     */
    private String label(InOutConfig.InOutFunction f) {
        return GWProInOutDiagnosticsHelper.getFunctionString(app.activity(), f);
    }

    /**
     * Picks the function by its text rather than a fixed position, then runs one simulated second
     * so the row can react.
     */
    private void function(int row, InOutConfig.InOutFunction f) {
        Spinner spinner = ui.view(row, R.id.spinner_inout_function);
        ui.select(spinner, ConfigScreens.indexOf(spinner, label(f)));
        app.runFor(1);
    }

    @Test
    public void inOutFunctionsInversionBluetoothInputAndFuelLevel() throws Exception {
        Box box = Box.gwPro("4711");
        // 2500 on analog input 1, which the message below reads as 2.5 V.
        box.setSignal(new FvDataLong("hw_Analog1Voltage", 2500), Box.ST_VALID);
        box.setSignal(new FvDataList("ble_Scan").insertItem(new FvDataLong("EBT-1234", -60)), Box.ST_VALID);
        ui.connect(box);
        ui.openOverview();
        ui.click(R.id.switch_in_out);
        ui.click(R.id.btn_in_out);
        function(R.id.dig_in_2, InOutConfig.InOutFunction.DOOR_STATE);
        ui.click(ui.view(R.id.dig_in_2, R.id.cb_inverted));
        function(R.id.ana_in_1, InOutConfig.InOutFunction.FUEL_STD);
        // Three simulated seconds for the live value to be converted and shown in the row.
        app.runFor(3);
        TextView fuel = ui.view(R.id.ana_in_1, R.id.signal_value);
        // Only the leading "180 " is checked, since a unit follows the number.
        assertTrue("2.5 V on the standard curve: 180 l, was " + fuel.getText(), fuel.getText().toString().startsWith("180 "));
        // The BLE scan's sensor counts as unused until it is picked for bt_in_1.
        assertEquals("1", ui.text(R.id.num_bt_sensors_unused));
        ui.select(ui.view(R.id.bt_in_1, R.id.spinner_inout_sensor), 1);
        app.runFor(1);
        function(R.id.bt_in_1, InOutConfig.InOutFunction.DOOR_STATE);
        ui.writeConfig();

        // Door state with the inverted box ticked posts as DOOR_INV.
        assertEquals("DOOR_INV", ui.postedParam("p_HwDigital_2"));
        assertEquals("FUEL_STD", ui.postedParam("p_HwAnalog_1"));
        // BLE input 1 posts the sensor id twice and then the function.
        assertEquals("EBT-1234,EBT-1234,DOOR", ui.postedParam("p_bleDigital_1"));
        // The BLE input also adds an entry to the last plain CPROCS post, whose first item names
        // ble_DigIn1 as its signal.
        FvDataList procs = app.box().getLastPosted("CPROCS", false);
        assertEquals("ble_DigIn1", ((FvDataList) procs.getItemAt(0)).getValueAsString("p_SignalId", ""));
        ui.reopen(R.id.btn_in_out);
        assertEquals(label(InOutConfig.InOutFunction.DOOR_STATE), selected(ui.view(R.id.dig_in_2, R.id.spinner_inout_function)));
        assertTrue(checked(ui.view(R.id.dig_in_2, R.id.cb_inverted)));
        assertEquals("EBT-1234", selected(ui.view(R.id.bt_in_1, R.id.spinner_inout_sensor)));
        assertEquals(label(InOutConfig.InOutFunction.FUEL_STD), selected(ui.view(R.id.ana_in_1, R.id.spinner_inout_function)));
    }
}
