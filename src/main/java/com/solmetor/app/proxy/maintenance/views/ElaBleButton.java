/*
 * View that opens the ELA mobile app when it is installed and otherwise offers, through a dialog,
 * to open its store page. init inflates the layout as a child; a click runs launchElaCheck and
 * then sends a telemetry event. launchElaCheck is static and can be called without this view.
 */
package com.solmetor.app.proxy.maintenance.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.solmetor.app.android.core.helper.IntentHelper;
import com.solmetor.app.proxy.maintenance.R;

import eu.ralvara.app.helper.TelemetryUiHelper;

public class ElaBleButton extends LinearLayout {

    /**
     * Single package id used for the install check, the app launch and both store addresses.
     */
    static final String ELA_PACKAGE_NAME = "com.ela.mobileapp.elamobileapp";

    public ElaBleButton(Context context) {
        super(context);
        init(context);
    }

    public ElaBleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ElaBleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Inflated with attachToRoot false and then added explicitly, so view is the inflated
        // child and the click listener sits on it rather than on this container.
        View view = LayoutInflater.from(context).inflate(R.layout.view_ela_ble_button, this, false);
        addView(view);
        view.setOnClickListener(v -> {
            launchElaCheck(context);
            // The cast requires the view to be built with an Activity context; any other context
            // fails here, after launchElaCheck has already run.
            TelemetryUiHelper.sendEvent((Activity) context, "activate_sensor/click");
        });
    }

    public static void launchElaCheck(Context context) {
        if (isElaAppInstalled(context)) {
            openApp(context);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, eu.ralvara.app.R.style.AlertDialogTheme)
                    .setTitle(com.solmetor.lib_string_res.R.string.ela_dialog_title)
                    .setMessage(com.solmetor.lib_string_res.R.string.ela_dialog_message)
                    .setPositiveButton(com.solmetor.lib_string_res.R.string.yes, (dialog, which) -> {
                        openPlayStore(context);
                    })
                    .setNegativeButton(com.solmetor.lib_string_res.R.string.no, null);
            builder.show();
        }
    }

    private static void openPlayStore(Context context) {
        // Tries the store app's market scheme first, and opens the web page for the same id only
        // when that start returns false.
        if (!IntentHelper.startActivity(context, Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ELA_PACKAGE_NAME))) {
            IntentHelper.startActivity(context, Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ELA_PACKAGE_NAME));
        }
    }

    private static void openApp(Context context) {
        IntentHelper.openApp(context, ELA_PACKAGE_NAME);
    }

    private static boolean isElaAppInstalled(Context context) {
        return IntentHelper.isPackageInstalled(context, ELA_PACKAGE_NAME);
    }
}
