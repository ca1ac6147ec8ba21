/*
 * Preference screen built from settings_gwpro in onCreate, which then attaches click handlers for
 * diagnostics, expert mode, language and telemetry and seeds the start-on-boot default. Expert
 * mode is a flag in the default SharedPreferences, turned on behind a password dialog; each toggle
 * recreates the activity so the title is read again. The telemetry summary follows the "telemetry"
 * preference through a listener registered in onCreate and unregistered in onDestroy. The
 * night-mode bits are captured at creation and compared on every onStart, and a change recreates
 * the screen.
 */
package com.solmetor.app.proxy.maintenance.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.solmetor.app.proxy.maintenance.R;

import eu.ralvara.app.Application;
import eu.ralvara.app.activity.BaseActivity;
import eu.ralvara.app.compat.ActionBarCompat;
import eu.ralvara.app.compat.AppCompatPreferenceActivity;
import eu.ralvara.app.helper.Common;
import eu.ralvara.app.helper.ConfigHelper;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.android.SettingsStarter;
import eu.ralvara.common.model.Driver;

public class SettingsActivityGwPro extends AppCompatPreferenceActivity {
    private Context mContext;
    private static final String TAG = "Settings";
    private Preference telemetryPreference;
    /**
     * Kept in a field so onDestroy can unregister the same instance; SharedPreferences holds
     * listeners weakly, so this reference also keeps it alive.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener spListener;
    /**
     * Night-mode bits of uiMode at creation, compared again in onStart.
     */
    private int mCurrentNightMode;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (telemetryPreference != null) {
            try {
                // Any failure while unregistering is ignored because the activity is already being
                // destroyed.
                telemetryPreference.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(spListener);
            } catch (Exception e) {
                // swallow
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = this;

        mCurrentNightMode = getCurrentNightMode();

        Driver currentUser = Application.getInstance().getDriver();

        ConfigHelper configHelper = new ConfigHelper(currentUser);
        // Must run before any findPreference call, which otherwise finds nothing.
        addPreferencesFromResource(R.xml.settings_gwpro);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        updateSettings();

        Preference diagnostics = findPreference("diagnostics");
        if (diagnostics != null) {
            diagnostics.setOnPreferenceClickListener(preference -> {
                startActivity(new Intent(this, BaseActivity.class).putExtra("fragment", "diagnostics"));
                return true;
            });
        }

        Preference expertModePreference = findPreference("expert_mode");
        if (expertModePreference != null) {
            SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Read once here and captured by the click handler, so the handler works on the state
            // from creation time until recreate refreshes it.
            boolean expertModeEnabled = mSharedPreferences.getBoolean("expert_mode_enabled", false);

            // When enabled, the title shows the label for turning expert mode off.
            expertModePreference.setTitle(mContext.getResources().getString(expertModeEnabled ? com.solmetor.lib_string_res.R.string.gwpro_expert_mode_off : com.solmetor.lib_string_res.R.string.gwpro_expert_mode));

            expertModePreference.setOnPreferenceClickListener(preference -> {
                if (expertModeEnabled) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                    // Disabling removes the key instead of storing false; the key being absent
                    // reads as disabled because the default is false.
                    if (sp.contains("expert_mode_enabled")) {
                        sp.edit().remove("expert_mode_enabled").apply();
                        recreate();
                    }
                } else {
                    // Masked text input for the expert password.
                    final EditText input = ((EditText) LayoutInflater.from(mContext).inflate(eu.ralvara.app.R.layout.view_edittext, null));
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    new AlertDialog.Builder(mContext, eu.ralvara.app.R.style.AlertDialogTheme).setTitle(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_expert_mode)).setMessage(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_expert_message)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String userPassword = input.getText().toString();
                            // Only an exact match enables expert mode; any other input shows a
                            // wrong-password dialog and changes nothing.
                            if (userPassword.equals("idemExpert")) {
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                                // Writes only when the key is absent, so an existing entry is
                                // never overwritten.
                                if (!sp.contains("expert_mode_enabled")) {
                                    sp.edit().putBoolean("expert_mode_enabled", true).apply();
                                    recreate();
                                }
                            } else {
                                new AlertDialog.Builder(mContext, eu.ralvara.app.R.style.AlertDialogTheme).setTitle(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_expert_mode)).setMessage(mContext.getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_expert_wrongpw)).setPositiveButton(android.R.string.yes, null).show();
                            }
                        }
                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setView(input).show();
                }

                return true;
            });
        }

        Preference languagePref = findPreference("language");
        if (languagePref != null) {
            languagePref.setOnPreferenceClickListener(preference -> {
                SettingsStarter.OpenDeviceSpecificLanguageList(SettingsActivityGwPro.this);
                return true;
            });
        }

        Preference startOnBootPref = findPreference("launch.on.boot");
        if (startOnBootPref != null) {
            // The default comes from ConfigHelper and is stored only when the key is absent, so an
            // existing user choice is kept; commit writes synchronously before the screen reads
            // it.
            boolean startOnBoot = !configHelper.isDefaultStartOnBootDisabled();
            startOnBootPref.setDefaultValue(startOnBoot);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            if (!sp.contains("launch.on.boot")) {
                sp.edit().putBoolean("launch.on.boot", startOnBoot).commit();
            }
        }

        telemetryPreference = findPreference("telemetry");
        if (telemetryPreference != null) {
            // The preference's own store, the same one the listener below watches.
            SharedPreferences sp = telemetryPreference.getSharedPreferences();
            setTelemetrySummaryActive(sp);
            telemetryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    android.app.AlertDialog telemetryDialog = TelemetryUiHelper.createTelemetryDialog(mContext, true);
                    if (telemetryDialog != null) {
                        telemetryDialog.show();
                    }
                    return true;
                }
            });

            // watch for changes and set summary accordingly
            spListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Runs on any key change in this store and simply re-reads the telemetry flag.
                    setTelemetrySummaryActive(sharedPreferences);
                }
            };
            sp.registerOnSharedPreferenceChangeListener(spListener);
        }

        PreferenceCategory advancedPreferenceCategory = (PreferenceCategory) findPreference("advanced_cat");
        // Removes the advanced category when it is empty; settings_gwpro must define
        // "advanced_cat", because a null result would throw here.
        if (advancedPreferenceCategory.getPreferenceCount() == 0) {
            getPreferenceScreen().removePreference(advancedPreferenceCategory);
        }

        applyWorkstateTheme();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Catches a day/night change made while this screen was stopped.
        if (hasNightModeChanged()) {
            recreate();
        }
    }

    private boolean hasNightModeChanged() {
        // Applies the current day/night setting first so the configuration read next is up to
        // date.
        getDelegate().applyDayNight();
        return mCurrentNightMode != getCurrentNightMode();
    }

    private int getCurrentNightMode() {
        // The mask keeps only the night bits, i.e. YES, NO or UNDEFINED, and ignores the rest of
        // uiMode.
        return getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateSettings() {
        Preference versionPref = findPreference("version");
        if (versionPref != null) {
            versionPref.setSummary(Common.getIdemAppsVersionInfo(getApplicationContext(), true));
        }

        Preference deviceIdPref = findPreference("device_id");
        if (deviceIdPref != null) {
            // "--" is shown when no host ID has been stored.
            String deviceId = PreferenceManager.getDefaultSharedPreferences(mContext).getString("activation.hostid", "--");
            // Removes the "A!" prefix, e.g. "A!12345" is shown as "12345".
            if (deviceId.startsWith("A!")) {
                deviceId = deviceId.substring(2);
            }
            deviceIdPref.setSummary(deviceId);
        }
    }

    public void applyThemeColors(int statusBarColor, int actionBarColor) {
        // Colours the action bar background and sets the status bar colour through the compat
        // helper.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(actionBarColor));

        ActionBarCompat.getInstance().setStatusBarColor(this, statusBarColor);
    }

    public void applyWorkstateTheme() {
        applyThemeColors(getResources().getColor(eu.ralvara.app.R.color.background_dark), getResources().getColor(eu.ralvara.app.R.color.primary_dark));
    }

    private void setTelemetrySummaryActive(SharedPreferences sp) {
        // A missing key reads as inactive.
        boolean active = sp.getBoolean("telemetry", false);
        telemetryPreference.setSummary(active ? com.solmetor.lib_string_res.R.string.telemetry_active : com.solmetor.lib_string_res.R.string.telemetry_inactive);
    }
}
