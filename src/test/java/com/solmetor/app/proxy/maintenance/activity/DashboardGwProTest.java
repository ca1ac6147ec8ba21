/*
 * Checks the main screen's dashboard fragment before and after a box is connected through the
 * harness. It covers the shown vehicle and box type, the tile titles in order, which fragment or
 * dialog each tile opens, and a notice for a box whose BLE link lacks Wifi configuration. The
 * static tile and tiles helpers lay out the RecyclerView at a fixed phone width before reading its
 * children, because a RecyclerView adds child views only during layout; other tests can pass in
 * their own MainActivity. open clicks a tile, checks which fragment sits in the container, then
 * pops the back stack so the next lookup finds the dashboard again.
 */
package com.solmetor.app.proxy.maintenance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.fragments.ConfigOverviewFragment;
import com.solmetor.app.proxy.maintenance.fragments.DeviceConnectionFragment;
import com.solmetor.app.proxy.maintenance.fragments.DiagnosticsOverviewFragment;
import com.solmetor.app.proxy.maintenance.fragments.DocumentsGWProFragment;
import com.solmetor.app.proxy.maintenance.fragments.NearbyDevicesFragment;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.box.Box;

/**
 * The dashboard, home of the main screen: the connected box and its tiles with their gates and
 * targets, and the notice of a box that cannot switch its Wifi over BLE.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardGwProTest {

    @Rule
    public final AppHarness app = new AppHarness();

    private View tile(String title) {
        return tile(app.activity(), title);
    }

    private List<String> tiles() {
        return tiles(app.activity());
    }

    /** The dashboard tile with that title (the grid laid out as on a phone). */
    public static View tile(MainActivity activity, String title) {
        RecyclerView grid = activity.findViewById(R.id.actions);
        layout(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (title.equals(((TextView) grid.getChildAt(i).findViewById(android.R.id.text1)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + title + " in " + tiles(activity));
    }

    /** The titles of the dashboard tiles. */
    public static List<String> tiles(MainActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.actions);
        layout(grid);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each tile's title is in its android.R.id.text1 view. The list keeps child order,
            // which the exact-order assertion in showsConnectedBoxAndOpensTiles depends on.
            titles.add(((TextView) grid.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    private static void layout(View v) {
        // The width is fixed at exactly 1080 pixels while the height may grow up to 5000, so the
        // grid takes the height its rows need; layout then uses that measured height.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    private String text(int id) {
        return ((TextView) app.activity().findViewById(id)).getText().toString();
    }

    private String str(int id) {
        return app.activity().getString(id);
    }

    private Fragment shown() {
        // The fragment currently in the main container, or null if there is none.
        return app.activity().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void open(String title, Class<?> screen) {
        tile(title).performClick();
        app.idle();
        // Compares the exact class, so a subclass of the expected screen would fail.
        assertEquals(screen, shown().getClass());
        // Popping goes back to the dashboard, so the next tile lookup finds the grid again.
        app.activity().getSupportFragmentManager().popBackStack();
        app.idle();
    }

    @Test
    public void showsConnectedBoxAndOpensTiles() throws Exception {
        Box box = Box.gwPro("4711");
        // The box reports firmware v1.0.9 as a valid signal; the test later expects the
        // outdated-firmware view, so the app treats that version as outdated.
        box.setSignal(new FvDataString("int_SWVersion", "v1.0.9"), Box.ST_VALID);
        app.start(box);
        // no box yet: no type, and the tiles that need the box's config refuse
        assertEquals("-", text(R.id.selected_vehicle));
        assertEquals("", text(R.id.selected_box));
        // Before any connection the config tile only shows the no-config-read toast and opens no
        // screen.
        tile(str(com.solmetor.lib_string_res.R.string.gwpro_change_config)).performClick();
        assertEquals(str(com.solmetor.lib_string_res.R.string.gw_pro_no_config_read_title), ShadowToast.getTextOfLatestToast());

        app.connectBox();
        // the firmware version comes with the box's signals
        app.until(() -> app.activity().findViewById(R.id.outdated_firmware_view).getVisibility() == View.VISIBLE, 60);
        assertEquals(box.getHostName(), text(R.id.selected_vehicle));
        assertEquals("(" + str(com.solmetor.lib_string_res.R.string.gw_pro_label_gw_pro) + ")", text(R.id.selected_box));
        assertEquals(View.GONE, app.activity().findViewById(R.id.ble_missing_features_view).getVisibility());
        assertEquals(View.GONE, app.activity().findViewById(R.id.pin_required_wrapper).getVisibility());
        // All eight tiles for a connected GW Pro, in exactly this order.
        assertEquals(Arrays.asList(str(com.solmetor.lib_string_res.R.string.open_conn_mgr),
                str(com.solmetor.lib_string_res.R.string.gwpro_install_device),
                str(com.solmetor.lib_string_res.R.string.service_box_exchange),
                str(com.solmetor.lib_string_res.R.string.gwpro_change_config),
                str(com.solmetor.lib_string_res.R.string.gw_pro_label_diagnosis),
                str(com.solmetor.lib_string_res.R.string.gw_pro_label_calibration),
                str(com.solmetor.lib_string_res.R.string.configure_ble_device),
                str(com.solmetor.lib_string_res.R.string.nav_drawer_item_documents)), tiles());

        open(str(com.solmetor.lib_string_res.R.string.open_conn_mgr), DeviceConnectionFragment.class);
        open(str(com.solmetor.lib_string_res.R.string.gwpro_change_config), ConfigOverviewFragment.class);
        open(str(com.solmetor.lib_string_res.R.string.gw_pro_label_diagnosis), DiagnosticsOverviewFragment.class);
        open(str(com.solmetor.lib_string_res.R.string.nav_drawer_item_documents), DocumentsGWProFragment.class);

        // The box-exchange tile opens a dialog rather than a fragment, with its exchange checkbox
        // already ticked.
        tile(str(com.solmetor.lib_string_res.R.string.service_box_exchange)).performClick();
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) install.findViewById(R.id.cb_exchange)).isChecked());
        install.dismiss();
        // no temperature recorder in use: a hint instead of the calibration screen
        tile(str(com.solmetor.lib_string_res.R.string.gw_pro_label_calibration)).performClick();
        assertEquals(str(com.solmetor.lib_string_res.R.string.gw_pro_no_calibration_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // ELA app not installed: offers the store
        tile(str(com.solmetor.lib_string_res.R.string.configure_ble_device)).performClick();
        // This dialog's title is read from its appcompat title view, not through the alert shadow
        // as above.
        assertEquals(str(com.solmetor.lib_string_res.R.string.ela_dialog_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void boxThatCannotSwitchItsWifiOverBleShowsTheNotice() throws Exception {
        // The box is available but not yet connected when the nearby devices screen is first
        // opened.
        app.start(Box.gwPro("4711"));
        // no box connected: the nearby devices screen shows no notice
        tile(str(com.solmetor.lib_string_res.R.string.open_conn_mgr)).performClick();
        app.until(() -> shown() instanceof NearbyDevicesFragment, 5);
        assertEquals(View.GONE, app.activity().findViewById(R.id.ble_missing_features_view).getVisibility());
        // Back to the dashboard through the drawer; the BLE link is then set to lack Wifi
        // configuration before the box is connected.
        app.click(R.id.dashboard);
        // Set before connectBox, so the link already lacks the feature when the box's services are
        // first found.
        app.ble().withoutWifiConfig();
        app.connectBox();
        // once the BLE link has found the box's services, the open dashboard shows the notice
        app.until(() -> shown() instanceof DashboardGwPro && app.activity().findViewById(R.id.ble_missing_features_view).getVisibility() == View.VISIBLE, 30);
        assertEquals(str(com.solmetor.lib_string_res.R.string.devconn_ble_missing_features), text(R.id.ble_missing_features_view));
        // and so do the connection screen and, from it, the nearby devices screen
        tile(str(com.solmetor.lib_string_res.R.string.open_conn_mgr)).performClick();
        app.until(() -> shown() instanceof DeviceConnectionFragment && app.activity().findViewById(R.id.ble_missing_features_view).getVisibility() == View.VISIBLE, 10);
        assertEquals(str(com.solmetor.lib_string_res.R.string.devconn_ble_missing_features), text(R.id.ble_missing_features_view));
        app.click(eu.ralvara.app.R.id.btn_possible_connections);
        // After two more screen changes the notice is still expected, each time with the same
        // missing-features text.
        app.until(() -> shown() instanceof NearbyDevicesFragment && app.activity().findViewById(R.id.ble_missing_features_view).getVisibility() == View.VISIBLE, 10);
        assertEquals(str(com.solmetor.lib_string_res.R.string.devconn_ble_missing_features), text(R.id.ble_missing_features_view));
    }
}
