/*
 * Opens the system language settings screen from an activity, and only logs when no activity
 * handles that intent.
 */
package eu.ralvara.common.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

/**
 * Opens system settings screens.
 */
public class SettingsStarter {
	private static final String TAG = "SettingsStarter";

	/**
	 * Opens the system's language list.
	 */
	public static void OpenDeviceSpecificLanguageList(Activity activity) {
		try {
			activity.startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
		} catch (ActivityNotFoundException e) {
			// Without the catch, a device lacking that settings screen would crash the caller.
			Log.e(TAG, "no language settings", e);
		}
	}
}
