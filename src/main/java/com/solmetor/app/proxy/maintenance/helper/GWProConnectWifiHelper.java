/*
 * Builds and drives a dialog that lists nearby gateway wifi networks so the user can pick one to
 * join. On Android Q and later it only offers a way to the system wifi settings. Otherwise
 * showWifiDialog builds the views, and showAndUpdateWifiList refreshes them at once, on every
 * checkbox change and every five seconds from a Handler. Each refresh reads shared static state:
 * the two filter flags, which the checkboxes toggle, and the single registered broadcast receiver,
 * which the stop path and the dismiss listener unregister. Tapping a listed network hands off to
 * WifiNetworksAdapter.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.ralvara.app.R;

import eu.ralvara.app.Application;
import eu.ralvara.app.adapter.WifiNetworksAdapter;
import eu.ralvara.common.model.OBU;

import java.util.ArrayList;
import java.util.List;

public class GWProConnectWifiHelper  extends Fragment {

    private static String mCurHostName = "";
    /**
     * Filter flags read by every refresh to decide whether pro and basic gateway SSIDs are listed;
     * they are static, so they outlive a single dialog.
     */
    static Boolean showGWProNetworks = true;
    static Boolean showGWBasicNetworks = true;
    /**
     * The one receiver a refresh has registered; each refresh replaces it, and
     * unregisterWifiReceiver clears it to null.
     */
    private static BroadcastReceiver mWifiReceiver;

    /**
     * Shows a dialog listing the gateway wifi networks in range and refreshes it periodically.
     * From Android Q on, the user is sent to the system wifi settings instead.
     */
    public static void showWifiDialog (final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.gw_pro_wifi_only_needed_network)
                    .setPositiveButton(R.string.accepted, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            // resolveActivity guards against devices with no wifi settings screen,
                            // where startActivity would throw.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        // Wifi is switched on before the dialog is built so that the first refresh can read scan
        // results.
        final WifiManager wm = (WifiManager) Application.getInstance().getApplicationContext()
                .getSystemService(Application.getInstance().getApplicationContext().WIFI_SERVICE);;
        if(wm != null && wm.isWifiEnabled() == false) {
            wm.setWifiEnabled(true);
        }

        View view = View.inflate(activity, R.layout.dialog_wifi_networks, null);
        TextView txtCurrentWifi = view.findViewById(R.id.current_wifi);
        TextView txtSelectWifi = view.findViewById(R.id.select_wifi);
        RecyclerView networksList = view.findViewById(R.id.networks);

        CheckBox checkboxPro = view.findViewById(R.id.checkbox_pro);
        CheckBox checkboxBasic = view.findViewById(R.id.checkbox_basic);

        View errorWrapper = view.findViewById(R.id.error_wrapper);
        TextView errorTxt = view.findViewById(R.id.doc_error);

        Button btnDisconnect = view.findViewById(R.id.btn_disconnect);
        if (btnDisconnect != null) {
            btnDisconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forgets every saved network whose stored SSID differs from the passed
                    // string; on Android Q and later the adapter shows a message leading to wifi
                    // settings instead.
                    WifiNetworksAdapter.forgetAllOtherWifiNetworks(v.getContext(), "");
                }
            });
        }
        Button btnWifiSettings = view.findViewById(R.id.btn_wifi_settings);
        if (btnWifiSettings != null) {
            btnWifiSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    if (intent.resolveActivity(v.getContext().getPackageManager()) != null) {
                        v.getContext().startActivity(intent);
                    }
                }
            });
        }

        // The abort button only dismisses; the cleanup runs in the dismiss listener set below,
        // which also runs when the dialog is cancelled.
        android.app.AlertDialog.Builder Wifi_Builder = new android.app.AlertDialog.Builder(activity, R.style.AlertDialogStyleDiag)
                .setView(view)
                .setCancelable(true)

                .setPositiveButton(
                        R.string.dialog_abort,
                        (dialog, whichButton) -> {
                            dialog.dismiss();
                        });

        final android.app.AlertDialog dialog = Wifi_Builder.show();
        dialog.show();

        //init checkboxes
        checkboxBasic.setChecked(true);
        checkboxPro.setChecked(true);

        // Each toggle stores the new filter state and refreshes at once instead of waiting for the
        // next tick.
        checkboxBasic.setOnCheckedChangeListener((buttonView, isChecked) -> {
            showGWBasicNetworks = isChecked;
            showAndUpdateWifiList(activity, wm, dialog, txtCurrentWifi, txtSelectWifi, networksList, errorWrapper, errorTxt, true, btnDisconnect);
        });
        checkboxPro.setOnCheckedChangeListener((buttonView, isChecked) -> {
            showGWProNetworks = isChecked;
            showAndUpdateWifiList(activity, wm, dialog, txtCurrentWifi, txtSelectWifi, networksList, errorWrapper, errorTxt, true, btnDisconnect);
        });

        // The first refresh passes true, so an empty list shows the list-is-being-created text;
        // periodic refreshes pass false and show the no-networks text.
        showAndUpdateWifiList(activity, wm, dialog, txtCurrentWifi, txtSelectWifi, networksList, errorWrapper, errorTxt, true, btnDisconnect);

        //create handler for periodical refresh
        Handler myHandler = new Handler();

        // Refreshes every 5000 ms by reposting itself; once the activity is finishing or the
        // dialog is no longer showing, it stops reposting and unregisters the receiver.
        final Runnable runniable = new Runnable() {
            public void run() {
                if (activity.isFinishing() || !dialog.isShowing()) {
                    unregisterWifiReceiver(activity);
                    return;
                }

                showAndUpdateWifiList(activity, wm, dialog, txtCurrentWifi, txtSelectWifi, networksList, errorWrapper, errorTxt, false, btnDisconnect);

                myHandler.postDelayed(this, 5000);
            }
        };

        myHandler.postDelayed(runniable, 5000);

        // Removing the pending callback ends the refresh loop at once, before the next tick would
        // notice the closed dialog.
        dialog.setOnDismissListener(d -> {
            myHandler.removeCallbacks(runniable);
            unregisterWifiReceiver(activity);
        });

    }

    /**
     * Unregisters the stored receiver; the catch covers a receiver Android no longer has
     * registered, and the field is cleared either way so later calls do nothing.
     */
    private static void unregisterWifiReceiver(Activity activity) {
        if (mWifiReceiver != null) {
            try {
                activity.unregisterReceiver(mWifiReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was already removed
            }
            mWifiReceiver = null;
        }
    }

    /**
     * Refreshes each part of the dialog from the current wifi state: the connected name, the
     * disconnect button, and either the filtered network list or an error text. It does nothing
     * when wm is null. Views are null-checked, and list visibility is switched only when all the
     * related views exist. bShowInitMessage selects which empty-list text appears.
     */
    private static void showAndUpdateWifiList(Activity activity, WifiManager wm, Dialog dialog, TextView txtCurrentWifi, TextView txtSelectWifi, RecyclerView networksList, View errorWrapper, TextView errorTxt, Boolean bShowInitMessage, Button btnDisconnect) {
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            //get current wifi name
            String wifiSSID = wi.getSSID();
            //if connected
            boolean bConnected = false;
            // Null, empty, <unknown ssid> or 0x count as not connected; otherwise the SSID is
            // shown as WifiInfo reports it, normally in double quotes.
            if (wifiSSID != null && !wifiSSID.isEmpty() && !wifiSSID.equals("<unknown ssid>") && !wifiSSID.equals("0x")) {
                bConnected = true;
            }

            IntentFilter intentFilter =
                    new IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION);

            BroadcastReceiver broadcastReceiver =
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (!intent.getAction().equals(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)) {
                                return;
                            }
                        }
                    };
            // The previous receiver is unregistered before the new one is stored and registered,
            // so each refresh leaves at most one registered.
            unregisterWifiReceiver(activity);
            mWifiReceiver = broadcastReceiver;
            activity.registerReceiver(broadcastReceiver, intentFilter);

            //set wifiname to ui
            if (txtCurrentWifi != null) {
                if (bConnected) {
                    txtCurrentWifi.setText(wifiSSID);
                } else {
                    txtCurrentWifi.setText(activity.getResources().getString(R.string.notconnected));
                }
            }

            //show button to disconnect if we are connected
            if (btnDisconnect != null) {
                if (bConnected) {
                    btnDisconnect.setVisibility(View.VISIBLE);
                } else {
                    btnDisconnect.setVisibility(View.GONE);
                }
            }

            //if wifi power is enabled
            if (wm.isWifiEnabled()) {

                //get list of wifis
                List<ScanResult> listWifis = wm.getScanResults();

                // The list is built from whatever results the system last scanned; this code never
                // starts a scan itself.
                List<String> networkList = new ArrayList<>();

                //show only the gateway access points of the selected types
                for (ScanResult listWifi : listWifis) {
                    // The two checks are independent, so an SSID that matches both prefixes is
                    // listed twice and one that matches neither is skipped.
                    if (showGWProNetworks && listWifi.SSID.startsWith(OBU.SSID_PREFIX_GWPRO)) {
                        networkList.add(listWifi.SSID);
                    }
                    if (showGWBasicNetworks && listWifi.SSID.startsWith(OBU.SSID_PREFIX_GWBASIC)) {
                        networkList.add(listWifi.SSID);
                    }
                }

                if (!networkList.isEmpty()) {

                    // A new adapter is built on each refresh with the SSID just read, so its
                    // already-connected check uses the current connection.
                    WifiNetworksAdapter adapter =
                            new WifiNetworksAdapter(activity.getBaseContext(), networkList, dialog, wifiSSID);
                    networksList.setAdapter(adapter);
                    networksList.setLayoutManager(new LinearLayoutManager(activity.getBaseContext()));

                    if (errorWrapper != null && errorTxt != null && txtSelectWifi != null) {
                        errorWrapper.setVisibility(View.GONE);
                        txtSelectWifi.setVisibility(View.VISIBLE);
                        networksList.setVisibility(View.VISIBLE);
                    }

                } else {

                    if (errorWrapper != null && errorTxt != null && txtSelectWifi != null && networksList != null) {
                        errorWrapper.setVisibility(View.VISIBLE);

                        // Example: if the first call finds no gateway networks, the user sees the
                        // list-is-being-created text; five seconds later, with still none found,
                        // the no-networks text.
                        if (bShowInitMessage) {
                            errorTxt.setText(activity.getResources().getString(R.string.gw_pro_dialog_create_wifi_list));
                        } else {
                            errorTxt.setText(activity.getResources().getString(R.string.gw_pro_wifi_dialog_no_networks));
                        }

                        txtSelectWifi.setVisibility(View.GONE);
                        networksList.setVisibility(View.GONE);
                    }
                }


            } else {
                // Asks the system to turn wifi back on and tells the user; the next tick reads the
                // state again.
                wm.setWifiEnabled(true);
                //show wifi error message
                if (txtCurrentWifi != null && errorWrapper != null && errorTxt != null && txtSelectWifi != null && networksList != null) {
                    txtCurrentWifi.setText("---");
                    errorWrapper.setVisibility(View.VISIBLE);
                    errorTxt.setText(activity.getResources().getString(R.string.gw_pro_wifi_dialog_enable_wifi_now));
                    txtSelectWifi.setVisibility(View.GONE);
                    networksList.setVisibility(View.GONE);
                }
            }
        }
    }


}
