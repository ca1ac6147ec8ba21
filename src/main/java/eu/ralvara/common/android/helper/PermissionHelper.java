/*
 * Thin wrappers over the AndroidX permission calls: one asks for permissions, the other lists
 * which of a given set are not yet granted.
 */
package eu.ralvara.common.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionHelper {

	/**
	 * The answer arrives in the activity's onRequestPermissionsResult, carrying the same
	 * requestCode.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	/**
	 * @return the permissions of the list that are not granted, or null when all are granted
	 */
	public static String[] getMissingPermissions(Context context, String[] permissions) {
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		// Returns null rather than an empty array, so callers test for null; an empty input array
		// also gives null.
		return missing.isEmpty() ? null : missing.toArray(new String[0]);
	}
}
