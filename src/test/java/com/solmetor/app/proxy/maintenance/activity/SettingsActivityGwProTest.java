/*
 * Robolectric tests that reach the GW Pro settings screen the way a user does: the main screen's
 * settings button is clicked, the intent it starts is captured, and the settings activity is built
 * from that intent. Two helpers click a preference by its key in the list and fill in the password
 * dialog. Both tests check state through the application's default shared preferences, which they
 * seed before opening the screen and read after each action. One test covers the password gate on
 * expert mode; the other covers telemetry, language, launch on boot and the log file switch.
 */
package com.solmetor.app.proxy.maintenance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The settings screen, opened from the main screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityGwProTest {

    /**
     * The same default preferences the settings screen writes, so tests can seed values before
     * opening it and check what each click stored.
     */
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Returns the controller rather than the activity so a test can call recreate() and see the
     * screen rebuilt from stored preferences.
     */
    private ActivityController<SettingsActivityGwPro> open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings).performClick();
        // Runs the work the click posted before the started intent is read; without it
        // getNextStartedActivity can return null.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivityGwPro.class, started).setup();
    }

    /**
     * Matches the item's key by walking the list adapter and clicks that row by position, then
     * idles the looper so dialogs and toasts appear. Items that are not a Preference are skipped,
     * and a key with no match fails the test instead of silently clicking nothing.
     */
    private static void click(SettingsActivityGwPro settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private static void enterPassword(String password) {
        // Expects the latest dialog to be an appcompat AlertDialog whose custom view has the
        // EditText as its first child; types the password and presses the positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void expertModeNeedsThePassword() {
        // The seeded host id "A!12AB" must show as "12AB", so the summary drops the leading "A!".
        mPrefs.edit().putString("activation.hostid", "A!12AB").commit();
        ActivityController<SettingsActivityGwPro> controller = open();
        SettingsActivityGwPro settings = controller.get();
        assertEquals("12AB", settings.findPreference("device_id").getSummary().toString());
        assertEquals("1.0 (1)", settings.findPreference("version").getSummary().toString());

        click(settings, "expert_mode");
        // A wrong password opens a second dialog with the wrong-password message and stores
        // nothing.
        enterPassword("guess");
        AlertDialog wrong = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(com.solmetor.lib_string_res.R.string.gwpro_expert_wrongpw),
                ((TextView) wrong.findViewById(android.R.id.message)).getText().toString());
        assertFalse(mPrefs.contains("expert_mode_enabled"));

        click(settings, "expert_mode");
        enterPassword("idemExpert");
        assertTrue(mPrefs.getBoolean("expert_mode_enabled", false));
        // Recreating the activity checks that the title is rebuilt from the stored flag, not only
        // from in-memory state.
        settings = controller.recreate().get();
        assertEquals(settings.getString(com.solmetor.lib_string_res.R.string.gwpro_expert_mode_off),
                settings.findPreference("expert_mode").getTitle().toString());
        // switching it off again needs no password
        click(settings, "expert_mode");
        // Switching expert mode off removes the key rather than storing false.
        assertFalse(mPrefs.contains("expert_mode_enabled"));
    }

    @Test
    public void telemetryLanguageBootAndLogFile() throws Exception {
        SettingsActivityGwPro settings = open().get();
        // Launch on boot reads as true even though the test never set it.
        assertTrue(mPrefs.getBoolean("launch.on.boot", false));
        Preference telemetry = settings.findPreference("telemetry");
        assertEquals(settings.getString(com.solmetor.lib_string_res.R.string.telemetry_inactive), telemetry.getSummary().toString());
        click(settings, "telemetry");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(settings.getString(com.solmetor.lib_string_res.R.string.telemetry_active), telemetry.getSummary().toString());

        click(settings, "language");
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // the switch goes to ProxyApplication, which adds the rolling log file
        click(settings, "logfiles_enabled");
        assertEquals(settings.getString(com.solmetor.lib_string_res.R.string.pref_enable_logfiles_active), ShadowToast.getTextOfLatestToast());
        // The rolling log file lands in the public Downloads folder.
        File log = new File(FileAccessHelper.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "proxy_maintenance.log");
        com.torlerel.rt.core.Trace.i("SettingsTest", "into the file");
        // Trace output is written to the file as "tag: message".
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("SettingsTest: into the file"));
        click(settings, "logfiles_enabled");
        // A default of true in the lookup shows that the second click stored an explicit false
        // rather than removing the key.
        assertFalse(mPrefs.getBoolean("logfiles_enabled", true));
    }
}
