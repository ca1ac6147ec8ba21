/*
 * Logs Wi-Fi broadcasts as one text block through Trace, built in onReceive from the intent
 * action, every extra and any attached WifiInfo. For scan-result broadcasts it also asks
 * WifiManager for the current scan results and the configured networks, and appends one line per
 * result. Results whose SSID matches a configured network are marked with a star.
 */
package com.solmetor.app.proxy.maintenance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.torlerel.rt.core.Trace;

import java.util.List;

public class WifiConnectionStateReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiState";

    public WifiConnectionStateReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String message = intent.getAction();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                // Each extra goes on its own line as "key: value", so the log shows the whole
                // broadcast payload.
                message += "\n" + key + ": " + intent.getExtras().get(key);
            }
            WifiInfo wifiInfo = (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
            if (wifiInfo != null) {
                message += "\nSSID: " + wifiInfo.getSSID();
                message += "\nDetailed supplicant state: " + wifiInfo.getSupplicantState() + "/" + WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
            }
        }

        // Only scan-result broadcasts get the network listing; every other action logs just the
        // text built above.
        if (intent.getAction().equals("android.net.wifi.SCAN_RESULTS")) {
            // This listens for SCAN_RESULTS_AVAILABLE_ACTION, so list the scan results

            final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results;
            List<WifiConfiguration> existingConfigs;
            try {
                 results = wifiManager.getScanResults();
                 existingConfigs = wifiManager.getConfiguredNetworks();
            } catch (SecurityException t) {
                // Returning here skips the Trace.i call at the end, so nothing at all is logged
                // for this broadcast, not even the extras gathered above.
                Trace.e(TAG, "SecurityException -> missing wifi permission", t);
                return;
            }
            // If either list is null, no scan lines are added, but the header and extras are still
            // logged.
            if (results != null && existingConfigs != null) {
                for (ScanResult scanResult : results) {

                    // networks that are already configured are marked with '*'
                    boolean found = false;
                    for (WifiConfiguration wifiConfiguration : existingConfigs) {
                        // Configured SSIDs carry surrounding double quotes, so the scan SSID Home
                        // matches a stored "\"Home\"". The check runs only when both SSIDs are
                        // non-null, and the loop stops at the first match.
                        if (wifiConfiguration.SSID != null && scanResult.SSID != null)
                            found = wifiConfiguration.SSID.equals("\"" + scanResult.SSID + "\"");
                        if (found)
                            break;
                    }
                    // Produces lines such as "*Home: <ScanResult text>" for a configured network;
                    // unconfigured ones have no star, and a null SSID prints as "null".
                    message += "\n" + (found ? "*" : "") + (scanResult.SSID != null ? scanResult.SSID : "null") + ": " + scanResult.toString();
                }
            }
        }

        Trace.i(TAG, message);
    }
}
