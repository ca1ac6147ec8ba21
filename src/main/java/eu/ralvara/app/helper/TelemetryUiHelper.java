package eu.ralvara.app.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.helper.TelemetryHelper;
import eu.ralvara.common.model.DriverAction;

/**
 * Hands usage events to the service's telemetry, which records them only while the preference
 * "telemetry" is on.
 */
public class TelemetryUiHelper {
    public static final String PREF_TELEMETRY = "telemetry";
    /** Action id of a log trigger; every id other than EVENT is one for the service. */
    static final String ACTION_TRIGGER = "TRIGGER";

    public static void sendEvent(Activity activity, String event) {
        send(activity, TelemetryHelper.telemetryActions.EVENT.toString(), event);
    }

    public static void sendTrigger(Activity activity, String trigger) {
        send(activity, ACTION_TRIGGER, trigger);
    }

    private static void send(Activity activity, String id, String value) {
        ServiceConnectedActivity.sendMessageFromActivity(activity, MessageHelper.createMessage(
                new DriverAction(null, DriverAction.Type.TELEMETRY_ACTION, id, value, null)));
    }

    /**
     * Asks whether usage data may be recorded and stores the answer in the preference.
     */
    public static AlertDialog createTelemetryDialog(final Context context, boolean cancelable) {
        return new AlertDialog.Builder(context)
                .setTitle(com.solmetor.lib_string_res.R.string.telemetry_dialog_title)
                .setMessage(com.solmetor.lib_string_res.R.string.telemetry_dialog_message)
                .setPositiveButton(com.solmetor.lib_string_res.R.string.yes, (d, w) -> setTelemetry(context, true))
                .setNegativeButton(com.solmetor.lib_string_res.R.string.no, (d, w) -> setTelemetry(context, false))
                .setCancelable(cancelable)
                .create();
    }

    private static void setTelemetry(Context context, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_TELEMETRY, on).apply();
    }
}
