package com.solmetor.app.proxy.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.activity.MainActivity;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Crash capture of the application: ACRA's report goes to a file in Downloads and the main screen
 * is restarted a few seconds later; a toast tells the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyApplicationTest {

    @Test
    public void crashIsToastedWrittenToDownloadsAndTheAppRestarted() throws Exception {
        // handleException does not end the application, so the JVM keeps running
        ACRA.getErrorReporter().handleException(new IllegalStateException("boom"));
        // ACRA sends on its own worker thread
        File downloads = FileAccessHelper.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File[] crashes = new File[0];
        for (int i = 0; i < 100 && crashes.length == 0; i++) {
            Thread.sleep(100);
            crashes = downloads.listFiles((d, name) -> name.matches("proxy_maintenance_crash_\\d{4}-\\d\\d-\\d\\d_\\d{4}\\.txt"));
        }
        assertEquals(1, crashes.length);
        // the toast is shown on ACRA's own looper thread
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(com.solmetor.lib_string_res.R.string.crash_toast_text_maint),
                ShadowToast.getTextOfLatestToast());
        String report = new String(Files.readAllBytes(crashes[0].toPath()));
        assertTrue(report, report.contains("STACK_TRACE\n------------------------------\njava.lang.IllegalStateException: boom"));

        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(restart);
        assertEquals(AlarmManager.ELAPSED_REALTIME, restart.type);
        assertEquals(SystemClock.elapsedRealtime() + 5000, restart.triggerAtTime, 1000);
        assertEquals(MainActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }
}
