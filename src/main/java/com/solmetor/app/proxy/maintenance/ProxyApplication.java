/*
 * Sets up process-wide services at app start. It creates the public Downloads directory and
 * configures ACRA so that a crash shows a toast, relaunches MainActivity five seconds later and
 * dumps the crash report into Downloads. It then configures tinylog and the Trace facade. Logging
 * always goes to logcat. A preference switch adds a rolling log file in Downloads, and a
 * shared-preferences listener rebuilds the logging setup whenever that switch changes. The
 * listener is kept in a field because SharedPreferences holds listeners only weakly, and
 * onTerminate unregisters it.
 */
package com.solmetor.app.proxy.maintenance;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.activity.MainActivity;
import com.solmetor.lib.proxy.common.TinylogTracer;

import eu.ralvara.app.Application;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.pmw.tinylog.Configurator;
import org.pmw.tinylog.Level;
import org.pmw.tinylog.policies.DailyPolicy;
import org.pmw.tinylog.policies.Policy;
import org.pmw.tinylog.policies.SizePolicy;
import org.pmw.tinylog.writers.RollingFileWriter;

/**
 * TOAST mode makes ACRA report a crash with a short toast instead of a dialog; onCreate replaces
 * the toast text.
 */
@ReportsCrashes(
		formKey = "",
		mode = ReportingInteractionMode.TOAST,
		forceCloseDialogAfterToast = false)
public class ProxyApplication extends Application {

	protected static final String TAG = "ProxyApplication";
	private SharedPreferences.OnSharedPreferenceChangeListener spListener;

	@Override
	public void onCreate() {

		super.onCreate();

        // The crash sender below writes into this directory, so it is created up front; mkdirs
        // simply returns false if the directory already exists.
        File downloadsPath = FileAccessHelper.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloadsPath.mkdirs();

        // The toast text is set on the configuration before ACRA.init so that the initialised
        // reporter uses the maintenance crash message.
        ACRAConfiguration config = ACRA.getNewDefaultConfig(this);
        config.setResToastText(com.solmetor.lib_string_res.R.string.crash_toast_text_maint);
        ACRA.setConfig(config);

        // The following line triggers the initialization of ACRA
        ACRA.init(this);
        // The custom sender handles each report on the device: it schedules a relaunch and then
        // writes every report field to a text file.
        ACRA.getErrorReporter().setReportSender(new ReportSender() {
            @Override
            public void send(CrashReportData report) {
                try {
					// set up an alarm to restart the app after the crash
					Intent intent = new Intent(getBaseContext(), MainActivity.class);

					PendingIntent alarmIntent;
					// FLAG_IMMUTABLE exists only from API 23 on, so older releases get
					// FLAG_ONE_SHOT alone.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						alarmIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
					} else {
						alarmIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
					}

					AlarmManager mgr = (AlarmManager)getBaseContext().getSystemService(Context.ALARM_SERVICE);
					// ELAPSED_REALTIME counts from boot, so the relaunch fires 5000 ms after the
					// crash whatever the wall clock does, and it does not wake a sleeping device.
					mgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 5000, alarmIntent);


                	// The name has minute resolution. PrintWriter truncates an existing file, so
                	// two crashes within the same minute leave only the later report.
                	File f = FileAccessHelper.getFile(downloadsPath,
							"proxy_maintenance_crash_"
                                + new SimpleDateFormat("yyyy-MM-dd_HHmm", Locale.US).format(new Date())
                                + ".txt");

                	// Each field is written as its enum name, a dash rule, the value and a blank
                	// line. Try-with-resources closes the file even when a write throws.
                	try (PrintWriter out = new PrintWriter(f)) {
						for (Map.Entry<ReportField, String> el : report.entrySet()) {
							out.println(el.getKey().name());
							out.println("------------------------------");
							out.println(el.getValue());
							out.println();
						}
					}

                    Log.i(TAG, "Crash report has been saved to " + f);
                }
                catch (Exception e) {
                	// Bad luck, no crash report... :-(
					Log.e(TAG, "Unable to save crash report", e);
                }
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        prefs.registerOnSharedPreferenceChangeListener(spListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // A null or empty key names no switch, so nothing is done.
                if (StringUtils.isEmpty(key))
                    return;

                if ("logfiles_enabled".equals(key)) {
                    // The toast shows only when the switch was turned on; turning it off
                    // reconfigures logging silently.
                    if (toggleLogfileConfig()) {
                        Toast.makeText(
                        		getBaseContext(),
                                getBaseContext().getString(com.solmetor.lib_string_res.R.string.pref_enable_logfiles_active),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });

        // Applies the stored switch once at startup, because the listener reacts only to later
        // changes.
        toggleLogfileConfig();

        // From here on Trace output goes through tinylog, so the start banner reaches logcat and,
        // if enabled, the log file.
        Trace.setTracer(new TinylogTracer());
        Trace.i(TAG, "\n===================== Application Start =====================\n"
                + "APPLICATION_ID: " + BuildConfig.APPLICATION_ID + "\n"
                + "VERSION_NAME: " + BuildConfig.VERSION_NAME + "\n"
                + "VERSION_CODE: " +BuildConfig.VERSION_CODE + "\n"
                + "BUILD_TYPE: "+ BuildConfig.BUILD_TYPE + "\n"
                + "FLAVOR: "+ BuildConfig.FLAVOR + "\n"
                + "=============================================================");
	}

	@Override
	public void onTerminate() {
	    // don't leak the listener registered on the application context
        if (spListener != null)
            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).unregisterOnSharedPreferenceChangeListener(spListener);
		super.onTerminate();
	}

	/**
	 * start logging (after app start or changed preference)
	 * 
	 * @return true, if we need to log to a file
	 */
	private boolean toggleLogfileConfig() {

		// Each call starts from a fresh default configuration, so activating it also drops a file
		// writer added by an earlier call.
		Configurator configurator = Configurator.defaultConfig();
		// Logcat gets only the message text, since logcat itself records the time, thread and
		// level; TRACE keeps every level.
		configurator.writer(new LogcatWriter(), Level.TRACE, "{message}").level(Level.TRACE);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		// The switch defaults to off when the key has never been stored.
		if (prefs != null && prefs.getBoolean("logfiles_enabled", false)) {
            String logFilePath = FileAccessHelper.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/proxy_maintenance.log";

            // Both branches keep up to 10 backups of proxy_maintenance.log. The size policy rolls
            // at 10,240,000 bytes (about 9.8 MiB), and the daily policy rolls at hour 0, minute 0.
            if (Build.MANUFACTURER.equals("TomTom")) {
                // TomTom devices roll over by file size instead of daily
                configurator.addWriter(new RollingFileWriter(logFilePath, 10, new Policy[] {
                                new SizePolicy(10240000L)
                        }),
                        Level.TRACE, "{date:yyyy-MM-dd'T'HH:mm:ss.SSSZ} {thread}/{level}: {message}");
            } else {
                configurator.addWriter(new RollingFileWriter(logFilePath, 10, new Policy[]{
                                new DailyPolicy(0, 0)
                        }),
                        Level.TRACE, "{date:yyyy-MM-dd'T'HH:mm:ss.SSSZ} {thread}/{level}: {message}");
            }

		    configurator.activate();
		    return true;
		} else {
			configurator.activate();
			return false;
		}
	}
}
