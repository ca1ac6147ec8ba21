/*
 * Robolectric test of the BT connection diagnostics screen with a stub GW Pro connected. Waits for
 * the log and the Wifi state to appear, checks the first log line and device fields, then drives
 * the Wifi and BLE advertising buttons and waits for the box's BLE side and routine list to
 * change.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.box.Box;
import stubs.box.BoxBle;

/**
 * BT connection diagnostics (J9), from the main screen's options menu. With a GW Pro connected: the
 * log and the box's Wifi state are shown, the Wifi buttons reach the box's BLE side, BLE advertising
 * reaches the box's StartAdv routine.
 */
@RunWith(RobolectricTestRunner.class)
public class BtDevConnDiagTest {

    /**
     * Gives access to the app, the box's BLE stub and the waiting helpers.
     */
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void showsTheLogAndSwitchesTheBoxWifi() throws Exception {
        Box box = Box.gwPro("4711");
        app.start(box);
        app.connectBox();
        ((Toolbar) app.activity().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_tests, 0);
        // Lets the diagnostics screen opened from the toolbar menu come up.
        app.idle();

        RecyclerView log = app.activity().findViewById(R.id.diag_log);
        // Waits until the log has entries and the screen reports the box's Wifi as ENABLED_TIMED.
        DeviceConnectionTest.untilWall(app, () -> log.getAdapter().getItemCount() > 0
                && text(R.id.wifistate).contains("detected: ENABLED_TIMED"), 40);
        // The RecyclerView has no child views until it is measured and laid out, so getChildAt(0)
        // would return null.
        log.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        log.layout(0, 0, 1080, 2000);
        assertEquals("Initialized btAdapter and callbacks", ((TextView) log.getChildAt(0)).getText().toString());
        assertEquals("GW_PRO", text(R.id.obutype));
        assertEquals(app.ble().getAddress(), text(R.id.deviceaddress));

        click(R.id.wifi_disable);
        DeviceConnectionTest.untilWall(app, () -> app.ble().getWifiState() == BoxBle.WIFI_DISABLED
                && text(R.id.wifistate).contains("detected: DISABLED"), 40);
        click(R.id.wifi_enable);
        // Enabling sets the box's Wifi to the permanent state, not the timed one it started in.
        DeviceConnectionTest.untilWall(app, () -> app.ble().getWifiState() == BoxBle.WIFI_ENABLED_PERMANENT, 40);

        click(R.id.btn_start_ble_adv);
        // Advertising shows up as the StartAdv routine on the BLEDEV component.
        app.until(() -> box.getRoutines().contains("rtn_Command-StartAdv BLEDEV"), 5);
    }

    /**
     * Clicks a view by id and idles so its posted work runs.
     */
    private void click(int id) {
        app.activity().findViewById(id).performClick();
        app.idle();
    }

    private String text(int id) {
        return ((TextView) app.activity().findViewById(id)).getText().toString();
    }
}
