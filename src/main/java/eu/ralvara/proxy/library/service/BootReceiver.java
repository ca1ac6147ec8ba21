package eu.ralvara.proxy.library.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlerel.rt.core.Trace;

import eu.ralvara.app.Application;
import eu.ralvara.app.helper.ConfigHelper;

/**
 * Starts the service that ran last (its class name under service_classname) when the phone has
 * started, if "Start on boot" (launch.on.boot; absent: the settings screen's default) is on.
 */
public class BootReceiver extends BroadcastReceiver {
	private static final String TAG = "BootReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String service = prefs.getString("service_classname", null);
		boolean startOnBoot = !new ConfigHelper(Application.getInstance().getDriver()).isDefaultStartOnBootDisabled();
		if (service != null && prefs.getBoolean("launch.on.boot", startOnBoot)) {
			Trace.i(TAG, "start on boot: " + service);
			context.startService(new Intent().setClassName(context, service));
		}
	}
}
