package eu.ralvara.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import eu.ralvara.app.Application;
import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.RequestData;

/**
 * Small helpers the screens share.
 */
public class Common {

    public static void updateActionbarTitle(Activity activity, int titleResId, boolean showTitle) {
        if (activity != null) {
            updateActionbarTitle(activity, activity.getString(titleResId), showTitle);
        }
    }

    public static void updateActionbarTitle(Activity activity, String title, boolean showTitle) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
                actionBar.setDisplayShowTitleEnabled(showTitle);
            }
        }
    }

    /**
     * Sends the request again after the given seconds, if the view is still shown then. A null
     * view (fragment without view) sends nothing.
     */
    public static void postDelayedUpdate(final View view, final RequestData request, int seconds) {
        if (view == null) {
            return;
        }
        view.postDelayed(() -> {
            Activity activity = getActivityFromContext(view.getContext());
            if (activity != null && view.isAttachedToWindow()) {
                ServiceConnectedActivity.sendMessageFromActivity(activity, MessageHelper.createMessage(request));
            }
        }, seconds * 1000L);
    }

    /**
     * @return the driver id the service gave at init, or null before
     */
    public static String getLoggedInDriverId(Activity activity) {
        Application app = Application.getInstance();
        return app != null ? app.getLoggedInDriverId() : null;
    }

    public static void forceOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * @return the app's version name, with " (versionCode)" appended when withCode is set
     */
    public static String getIdemAppsVersionInfo(Context context, boolean withCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return withCode ? info.versionName + " (" + info.versionCode + ")" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * @return the package of the remote updater that serves the given app package
     */
    public static String getRemoteUpdatePackageName(String pkg) {
        return pkg + ".updater";
    }
}
