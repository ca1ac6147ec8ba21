package com.solmetor.app.proxy.maintenance.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.activity.DashboardGwPro;
import com.solmetor.app.proxy.maintenance.activity.DashboardGwProTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import eu.ralvara.app.Application;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.Vehicle;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import stubs.box.Box;
import stubs.box.BoxBle;
import stubs.box.BoxWifi;

/**
 * Nearby devices and the device connection (J8), from the dashboard tile: the search lists the box
 * (type filter), tapping it connects after the confirm dialog, the connection screen shows it and
 * disconnects it, also for a box found over Wifi only; switching to another box warns of the
 * features that would be lost. The main
 * screen's state line follows. The box's Wifi is switched over BLE by a thread that steps in wall
 * time (BtWifiConfigHandler), so those waits give it wall time.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionTest {

    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void connectFromTheListAndDisconnect() throws Exception {
        Box box = Box.gwPro("4711");
        app.start(box);
        openConnectionTile();
        // nothing connected or requested: the connection screen hands over to the list
        app.until(() -> shown() instanceof NearbyDevicesFragment && rows().size() == 1, 30);
        assertEquals("4711 / 4711", rows().get(0));
        ((CheckBox) app.activity().findViewById(eu.ralvara.app.R.id.checkbox_pro)).setChecked(false);
        assertEquals(0, rows().size());
        assertEquals(View.VISIBLE, app.activity().findViewById(eu.ralvara.app.R.id.no_devices_found_hint).getVisibility());
        // back on the dashboard (nothing to show on the connection screen) and to the list again: the filter holds
        app.activity().onBackPressed();
        app.idle();
        assertEquals(DashboardGwPro.class, shown().getClass());
        openConnectionTile();
        app.until(() -> shown() instanceof NearbyDevicesFragment, 5);
        CheckBox pro = app.activity().findViewById(eu.ralvara.app.R.id.checkbox_pro);
        assertFalse(pro.isChecked());
        pro.setChecked(true);
        app.until(() -> rows().size() == 1, 30);

        row(0).performClick();
        answer(str(com.solmetor.lib_string_res.R.string.devconn_conndev_quest), DialogInterface.BUTTON_POSITIVE);
        app.until(() -> shown() instanceof DashboardGwPro, 30);
        assertEquals(str(com.solmetor.lib_string_res.R.string.devconnstate_connected), ShadowToast.getTextOfLatestToast());
        app.until(() -> text(R.id.infobar_state_text).equals(str(com.solmetor.lib_string_res.R.string.connected) + ": " + box.getHostName()), 15);
        // the box was told over BLE to switch its Wifi on
        untilWall(app, () -> app.ble().getWifiState() == BoxBle.WIFI_ENABLED_TIMED, 40);

        openConnectionTile();
        app.until(() -> "4711".equals(text(eu.ralvara.app.R.id.curdev_name)), 5);
        assertEquals(str(com.solmetor.lib_string_res.R.string.devconnstate_connected), text(eu.ralvara.app.R.id.curdev_state));
        assertEquals(str(com.solmetor.lib_string_res.R.string.gw_pro_current_connrection), text(eu.ralvara.app.R.id.current_connection_label));
        app.activity().findViewById(eu.ralvara.app.R.id.btn_disconnect).performClick();
        answer(str(com.solmetor.lib_string_res.R.string.gw_pro_disconnect_connection) + "?", DialogInterface.BUTTON_POSITIVE);
        // from Android 10 on the phone leaves the box's Wifi only when the user removes the network
        answer(str(com.solmetor.lib_string_res.R.string.remove_wifi_connection), DialogInterface.BUTTON_POSITIVE);
        untilWall(app, () -> app.ble().getWifiState() == BoxBle.WIFI_DISABLED, 40);
        box.stop(); // its Wifi is off: the phone reaches it no more
        app.until(() -> text(R.id.infobar_state_text).startsWith(str(com.solmetor.lib_string_res.R.string.no_connection_to_box)), 30);
        app.until(() -> shown() instanceof NearbyDevicesFragment, 5);
    }

    @Test
    public void connectToABoxFoundOverWifiOnly() throws Exception {
        Box box = Box.gwPro("4711");
        app.start(box);
        app.ble().stop(); // the list knows the box from the Wifi scan only
        BoxWifi.leave(); // and the user joins its Wifi by hand
        openConnectionTile();
        app.until(() -> shown() instanceof NearbyDevicesFragment && rows().size() == 1, 30);
        row(0).performClick();
        answer(str(com.solmetor.lib_string_res.R.string.devconn_conndev_quest), DialogInterface.BUTTON_POSITIVE);
        app.until(() -> shown() instanceof DeviceConnectionFragment
                && app.activity().findViewById(eu.ralvara.app.R.id.wifi_settings_wrapper).getVisibility() == View.VISIBLE, 30);
        assertTrue(app.activity().findViewById(eu.ralvara.app.R.id.btn_wifi_settings).isShown());
        // on the box's Wifi, the connection screen follows the connection to the dashboard
        BoxWifi.connect(box);
        app.until(() -> shown() instanceof DashboardGwPro, 30);
        app.until(() -> text(R.id.infobar_state_text).equals(str(com.solmetor.lib_string_res.R.string.connected) + ": " + box.getHostName()), 15);
    }

    @Test
    public void switchingToAnotherBoxWarnsOfLostFeatures() throws Exception {
        Box box = Box.gwPro("4711");
        app.start(box);
        app.connectBox();
        app.until(() -> {
            Vehicle v = Application.getInstance().getDriver().getActualVehicle();
            return v != null && v.getObuAccess() != null && v.getObuAccess().isConfigRead();
        }, 30);
        untilWall(app, () -> app.ble().getWifiState() == BoxBle.WIFI_ENABLED_TIMED, 40);
        BoxBle other = BoxBle.start(Box.gwBasic("815"));
        try {
            // an unsaved diagnostics change: the switch would lose it
            app.activity().sendMessage(MessageHelper.createMessage(new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION,
                    GWProDiagnostics.Cmd.CHANGE_DIAG_VALUE.toString(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_VEHICLE_OBU.toString(),
                    "cable loose", null, GWProDiagnosticsCategories.UserInputFields.COMMENT.toString())));
            openConnectionTile();
            app.until(() -> "4711".equals(text(eu.ralvara.app.R.id.curdev_name)), 5);
            app.activity().findViewById(eu.ralvara.app.R.id.btn_possible_connections).performClick();
            app.until(() -> {
                other.advertise();
                return shown() instanceof NearbyDevicesFragment && rows().size() == 2;
            }, 30);
            List<String> rows = rows();
            row(rows.indexOf("815 / 815")).performClick();
            AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(str(com.solmetor.lib_string_res.R.string.devcoon_switchdev), dialogText(androidx.appcompat.R.id.alertTitle));
            String message = dialogText(android.R.id.message);
            assertTrue(message, message.contains(" \u2022 " + str(com.solmetor.lib_string_res.R.string.navdrawer_diagnostics) + "\n"));
            assertTrue(message, !message.contains(str(com.solmetor.lib_string_res.R.string.gwpro_params_title)));
            assertEquals(str(com.solmetor.lib_string_res.R.string.gw_pro_dialog_connect_anyway),
                    warning.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.idle();

            // the first box is let go (its Wifi switched off over BLE), the other one is requested and told to switch its Wifi on
            assertEquals(DeviceConnectionFragment.class, shown().getClass());
            untilWall(app, () -> app.ble().getWifiState() == BoxBle.WIFI_DISABLED && other.getWifiState() == BoxBle.WIFI_ENABLED_TIMED
                    && "815".equals(text(eu.ralvara.app.R.id.curdev_name)), 40);
            assertEquals(str(com.solmetor.lib_string_res.R.string.gw_pro_requested_connection), text(eu.ralvara.app.R.id.current_connection_label));
        } finally {
            other.stop();
        }
    }

    /**
     * Lets simulated seconds pass, each with a quarter second of wall time for the threads that
     * step in wall time, until condition holds; fails after maxSeconds.
     */
    static void untilWall(AppHarness app, BooleanSupplier condition, int maxSeconds) {
        app.until(() -> {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return condition.getAsBoolean();
        }, maxSeconds);
    }

    private void openConnectionTile() {
        DashboardGwProTest.tile(app.activity(), str(com.solmetor.lib_string_res.R.string.open_conn_mgr)).performClick();
        app.idle();
    }

    /** Presses a button of the latest dialog, which must have that title. */
    private void answer(String title, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, dialogText(androidx.appcompat.R.id.alertTitle));
        dialog.getButton(button).performClick();
        app.idle();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The rows of the device list: display name / device id. */
    private List<String> rows() {
        RecyclerView list = app.activity().findViewById(eu.ralvara.app.R.id.device_list);
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(eu.ralvara.app.R.id.display_name)).getText() + " / "
                    + ((TextView) list.getChildAt(i).findViewById(eu.ralvara.app.R.id.devicename)).getText());
        }
        return rows;
    }

    private View row(int i) {
        RecyclerView list = app.activity().findViewById(eu.ralvara.app.R.id.device_list);
        layout(list);
        return list.getChildAt(i);
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 2000);
    }

    private Fragment shown() {
        return app.activity().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        return ((TextView) app.activity().findViewById(id)).getText().toString();
    }

    private String str(int id) {
        return app.activity().getString(id);
    }
}
