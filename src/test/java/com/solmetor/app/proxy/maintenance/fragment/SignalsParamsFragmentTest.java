/*
 * Robolectric tests of the expert signals and parameters screens against a stub box, with expert
 * mode switched on in preferences. start() prepares mounted external storage with a Documents
 * folder, starts the app with the box, connects, and waits until the vehicle's OBU config has been
 * read, since the tiles depend on it. Screens are opened by tile title and read through their view
 * ids. One test checks signal values and a log file from start to stop; the other checks parameter
 * tables, collapsible sections and polling on a GW Basic.
 */
package com.solmetor.app.proxy.maintenance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.AppHarness;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.activity.DashboardGwProTest;
import com.torlerel.rt.core.fvdata.FvDataString;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import eu.ralvara.app.Application;
import eu.ralvara.common.model.Vehicle;

import stubs.box.Box;

/**
 * The expert screens: signals and parameters of the connected box, opened from their dashboard
 * tiles, with logging to a file.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalsParamsFragmentTest {

    /**
     * The harness supplies the app, the box, the activity and the until, idle and runFor helpers.
     */
    @Rule
    public final AppHarness app = new AppHarness();

    private void start(Box box) throws Exception {
        // Expert mode must be on before the app starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("expert_mode_enabled", true).commit();
        // the phone's storage with its public Documents folder, where the log files go
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileAccessHelper.getExternalStoragePublicDirectory(FileAccessHelper.getEnvironmentDocuments()).mkdirs();
        app.start(box);
        app.connectBox();
        // the tiles open once the box's configuration was read
        app.until(() -> {
            Vehicle vehicle = Application.getInstance().getDriver().getActualVehicle();
            return vehicle != null && vehicle.getObuAccess() != null && vehicle.getObuAccess().isConfigRead();
        }, 60);
    }

    /**
     * Finds the tile by its title text through the dashboard test's helper, clicks it and idles.
     */
    private void openTile(int title) {
        DashboardGwProTest.tile(app.activity(), app.activity().getString(title)).performClick();
        app.idle();
    }

    /**
     * Reads a TextView's text in the current activity.
     */
    private String text(int id) {
        return ((TextView) app.activity().findViewById(id)).getText().toString();
    }

    /**
     * Log files in the Documents folder that start with "GWPro_Log_"; listFiles returns null when
     * the folder cannot be listed, so an empty array is returned instead.
     */
    private static File[] logFiles() {
        File[] files = FileAccessHelper.getExternalStoragePublicDirectory(FileAccessHelper.getEnvironmentDocuments())
                .listFiles((d, name) -> name.startsWith("GWPro_Log_"));
        return files != null ? files : new File[0];
    }

    @Test
    public void signalsShowTheBoxValuesAndLogToAFile() throws Exception {
        start(Box.gwPro("4711"));
        openTile(com.solmetor.lib_string_res.R.string.gwpro_read_signals);
        // content_wrapper becomes visible once the screen has data.
        app.until(() -> app.activity().findViewById(R.id.content_wrapper).getVisibility() == View.VISIBLE, 30);
        assertTrue(text(R.id.int_Hostname_value), text(R.id.int_Hostname_value).contains(app.box().getHostName()));
        // The no-data hint stays hidden while values are shown.
        assertEquals(View.GONE, app.activity().findViewById(R.id.no_data_hint).getVisibility());

        app.activity().findViewById(R.id.toggleLogging).performClick();
        // The button's label switching to "end" shows that logging has started.
        app.until(() -> text(R.id.toggleLogging).equals(app.activity().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_end)), 30);
        // Starting logging creates exactly one file, and the screen shows its name.
        assertEquals(1, logFiles().length);
        assertTrue(text(R.id.cur_logfile).endsWith(logFiles()[0].getName()));
        // Lets logging run for a while so entries from the box are written.
        app.runFor(20);
        app.activity().findViewById(R.id.toggleLogging).performClick();
        app.until(() -> text(R.id.toggleLogging).equals(app.activity().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_start)), 30);
        String log = new String(Files.readAllBytes(logFiles()[0].toPath()));
        // The log is a bracketed list whose first entry marks a new file; the closing "\n]"
        // appears only after logging stops.
        assertTrue(log, log.startsWith("[\"start of new logfile\"") && log.contains(app.box().getHostName()) && log.endsWith("\n]"));
    }

    @Test
    public void paramsListTheBoxTablesInCollapsibleSectionsAndPoll() throws Exception {
        start(Box.gwBasic("0815"));
        // a GW Basic has no temperature calibration and no BLE sensors to set up
        List<String> tiles = DashboardGwProTest.tiles(app.activity());
        // A GW Basic gets no calibration tile and no BLE sensor tile.
        assertFalse(tiles.contains(app.activity().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_calibration)));
        assertFalse(tiles.contains(app.activity().getString(com.solmetor.lib_string_res.R.string.configure_ble_device)));
        openTile(com.solmetor.lib_string_res.R.string.gwpro_read_params);
        app.until(() -> app.activity().findViewById(R.id.content_wrapper).getVisibility() == View.VISIBLE, 30);
        // Without logging, the file label shows the no-file text.
        assertTrue(text(R.id.cur_logfile).endsWith(app.activity().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_nofile)));
        assertTrue(rows(R.id.list_params).contains("p_AssetName=Trailer 12"));
        // Rows compare as name=value in box order, so order matters here.
        assertEquals(List.of("p_ConnHost=fleet.example.invalid", "p_ConnPort=443", "p_ConnApn=internet"), rows(R.id.list_provconn));
        assertEquals(List.of("p_PermCustomer=Demo Transport", "p_PermLevel=1"), rows(R.id.list_provperm));

        // Clicking a section title collapses it.
        app.activity().findViewById(R.id.paramsTitle).performClick();
        app.activity().findViewById(R.id.provconnTitle).performClick();
        assertEquals(View.GONE, app.activity().findViewById(R.id.list_params).getVisibility());
        // Collapsing params also hides its alternate title.
        assertEquals(View.GONE, app.activity().findViewById(R.id.params_alt_title).getVisibility());
        assertEquals(View.GONE, app.activity().findViewById(R.id.list_provconn).getVisibility());
        // The section that was not clicked stays open.
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.list_provperm).getVisibility());

        // the screen polls: a changed box parameter shows up, the collapsed sections stay collapsed
        app.box().setParam(new FvDataString("p_AssetName", "Trailer 13"));
        // The screen polls the box; this waits with a limit of 180 for the new value.
        app.until(() -> rows(R.id.list_params).contains("p_AssetName=Trailer 13"), 180);
        // A refresh keeps the collapsed state of the section.
        assertEquals(View.GONE, app.activity().findViewById(R.id.list_params).getVisibility());
        app.activity().findViewById(R.id.paramsTitle).performClick();
        // Expanding params again shows the alternate list.
        assertEquals(View.VISIBLE, app.activity().findViewById(R.id.list_params_alt).getVisibility());
    }

    /**
     * Builds "name=value" for each row from its param_name and param_value views.
     */
    private List<String> rows(int listId) {
        ViewGroup list = app.activity().findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.param_name)).getText() + "="
                    + ((TextView) list.getChildAt(i).findViewById(R.id.param_value)).getText());
        }
        return rows;
    }
}
