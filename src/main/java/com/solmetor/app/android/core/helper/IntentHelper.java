package com.solmetor.app.android.core.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

/**
 * Starts other apps' activities.
 */
public class IntentHelper {
    private static final String TAG = "IntentHelper";

    /**
     * @return false when no activity handles the intent
     */
    public static boolean startActivity(Context context, String action, Uri uri) {
        return start(context, new Intent(action, uri));
    }

    /**
     * Opens the content with read permission granted to the receiving app.
     *
     * @return false when no activity handles the content
     */
    public static boolean startContentShareActivity(Context context, String action, Uri uri, String mimeType) {
        Intent intent = new Intent(action);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return start(context, intent);
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            start(context, intent);
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean start(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "cannot start " + intent, e);
            return false;
        }
    }
}
