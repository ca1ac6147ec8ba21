/*
 * Lists gateway SSIDs in a RecyclerView and connects the device to the one whose button is tapped.
 * A tap goes to connectToWifiNetwork, which stops if that network is already connected and first
 * shows a warning when any of the config_started, diag_started or calib_started preferences is
 * true. changeWifi then forgets the other saved networks, derives the passphrase from the SSID and
 * connects: through a saved WifiConfiguration before Android Q, or from Q on through a network
 * suggestion, with a network request as a fallback. The list dialog passed in is dismissed after
 * each connection attempt.
 */
package eu.ralvara.app.adapter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import eu.ralvara.app.R;
import eu.ralvara.common.model.OBU;

import java.util.ArrayList;
import java.util.List;

public class WifiNetworksAdapter extends RecyclerView.Adapter<WifiNetworksAdapter.ViewHolder> {

    /**
     * SSIDs without quotes, taken from scan results; the list is used as given.
     */
    private List<String> mWifiNetworks;
    private Context mContext;
    /**
     * The dialog that hosts the list, dismissed after a connection attempt.
     */
    private Dialog mDialog;
    /**
     * The connected SSID as WifiInfo reports it, normally wrapped in double quotes.
     */
    private String mSsidOfCurrentWifi;
    /**
     * The single post-connection receiver registered on the application context; it is static so
     * that a later call can unregister the previous one.
     */
    private static BroadcastReceiver sBroadcastReceiver;

    /**
     * Holds the title and the action button of one row; only the button reacts to taps.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTitleView;
        View mButtonView;

        public ViewHolder(View itemView) {
            super(itemView);
            mButtonView = itemView.findViewById(R.id.action_button);
            mTitleView = itemView.findViewById(R.id.doc_title);
        }
    }

    public WifiNetworksAdapter(Context context, List<String> mWifiNetworks, Dialog dialog, String wifiSSID) {
        this.mWifiNetworks = mWifiNetworks;
        this.mContext = context;
        this.mDialog = dialog;
        this.mSsidOfCurrentWifi = wifiSSID;
    }

    @Override
    public WifiNetworksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_menu, parent, false);
        WifiNetworksAdapter.ViewHolder vh = new WifiNetworksAdapter.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(WifiNetworksAdapter.ViewHolder holder, int position) {

        String network = mWifiNetworks.get(position);

        // A row with no title view or a null entry gets no text and no click listener from this
        // bind.
        if (holder.mTitleView != null && network != null) {
            holder.mTitleView.setText(network);
            holder.mButtonView.setOnClickListener(view -> {
                //connect to wifi
                connectToWifiNetwork(network, view.getContext());
            });
        }
    }

    /**
     * Forget all other wifi networks except the one specified.
     * From Android Q on, the user is asked to do this in the wifi settings.
     * @param ssidToKeep SSID of the wifi network that should not be forgotten
     */
    public static void forgetAllOtherWifiNetworks(final Context context, String ssidToKeep) {
        // Matching is exact against WifiConfiguration.SSID, which is stored in quotes, so callers
        // must pass the quoted form, as changeWifi does.
        Log.d("Adapter", "Wifi, forgetAllOtherWifiNetworks");
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(context.getApplicationContext().WIFI_SERVICE);;
        if(wm == null) {
            return;
        }

        // On Q and later nothing is removed here; the user only sees a message and is sent to the
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String msg = context.getResources().getString(R.string.gw_pro_wifi_delete_other_networks);
            builder.setMessage(msg)
                    .setPositiveButton(context.getResources().getString(R.string.gw_pro_diag_state_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                            }
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            // Every saved network whose SSID differs is removed; the result of each removal is
            // only logged and never returned.
            List<WifiConfiguration> wifiConfigList = wm.getConfiguredNetworks();
            for (WifiConfiguration wifiConfig : wifiConfigList) {
                if (!wifiConfig.SSID.equals(ssidToKeep)) {
                    boolean resultRemoved = wm.removeNetwork(wifiConfig.networkId);

                    if (resultRemoved) {
                        Log.d("WifiAdapter", "removed wifi network: " + wifiConfig.SSID);
                    } else {
                        Log.d("WifiAdapter", "failed to remove wifi network: " + wifiConfig.SSID);
                    }

                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return mWifiNetworks.size();
    }

    private void connectToWifiNetwork(String ssid, Context context) {
        Log.d("WifiAdapter", "Wifi, connectToWifiNetwork");

        //get current ssid
        String curSsid = "";
        // Strips the surrounding quotes: "GW1" with its quotes has length 5, and substring(1, 4)
        // gives GW1. Names of two characters or fewer leave curSsid empty.
        if (mSsidOfCurrentWifi != null && mSsidOfCurrentWifi.length() > 2 ) {
            //remove quotes from connected ssid
            curSsid = mSsidOfCurrentWifi.substring(1, mSsidOfCurrentWifi.length() - 1);
        }

        if ( curSsid.equals(ssid) ) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true)
                    .setMessage(context.getResources().getString(R.string.gw_pro_wifi_dialog_already_connected))
                    .setPositiveButton(R.string.devconfig_report_spinner_ok, (dialog, whichButton) -> {
                        dialog.dismiss();
                    });
            final AlertDialog dialog = builder.create();

            dialog.show();

        } else {
            String showMsg = "";
            // Get task features in progress
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The flags are read from the default shared preferences; a missing key counts as
            // false.
            final Boolean bConfig = preferences.getBoolean("config_started", false);
            final Boolean bDiag = preferences.getBoolean("diag_started", false);
            final Boolean bCalib = preferences.getBoolean("calib_started", false);

            // Example: with config_started and calib_started true, the message holds two bullet
            // lines, two blank lines and then the data-loss text; confirming switches anyway, and
            // aborting only closes the warning.
            if (bConfig || bDiag || bCalib) {

                //list the features in progress
                if (bConfig) {
                    showMsg += " \u2022 " +  context.getResources().getString(R.string.gwpro_params_title) + "\n";
                }
                if (bDiag) {
                    showMsg += " \u2022 " +  context.getResources().getString(R.string.navdrawer_diagnostics) + "\n";
                }
                if (bCalib) {
                    showMsg += " \u2022 " + context.getResources().getString(R.string.drvtask_cg_dc_fu_2) + "\n";
                }
                showMsg += "\n\n";
                showMsg += context.getResources().getString(R.string.gw_pro_dialog_lose_data);

                //if there is a change of features a dialog with warning message is shown
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true)
                        .setMessage(context.getResources().getString(R.string.gw_pro_dialog_changed_features) + "\n\n" +
                                showMsg
                        )
                        .setPositiveButton(context.getResources().getString(R.string.gw_pro_dialog_connect_anyway), (dialog, whichButton) -> {
                            //change to the selected wifi
                            changeWifi(ssid, context);
                        })
                        .setNegativeButton(context.getResources().getString(R.string.dialog_abort), (dialog, whichButton) -> {
                            dialog.dismiss();
                        });
                final AlertDialog dialog = builder.create();

                dialog.show();

            } else {
                changeWifi(ssid, context);
            }
        }

    }

    /**
     * Other saved networks are forgotten first, with ssid in quotes to match the stored entries,
     * so that before Q only the target entry stays saved.
     */
    private void changeWifi(String ssid, Context context) {
        Log.d("WifiAdapter", "Wifi, changeWifi");
        //forget all other networks
        forgetAllOtherWifiNetworks(context, "\"" + ssid + "\"");
        //add wifi config
        String wifiPassword = "<WIFI_PASSWORD_PREFIX>";
        //take suffix of ssid
        String ssidSuffix = "";
        // The passphrase is the fixed prefix plus whatever follows the gateway prefix in the SSID;
        // for the pro prefix followed by 1234, the suffix is 1234. An SSID with neither prefix
        // adds no suffix.
        if (ssid.startsWith(OBU.SSID_PREFIX_GWPRO)) {
            ssidSuffix = ssid.substring(OBU.SSID_PREFIX_GWPRO.length());
        } else if (ssid.startsWith(OBU.SSID_PREFIX_GWBASIC)) {
            ssidSuffix = ssid.substring(OBU.SSID_PREFIX_GWBASIC.length());
        }
        wifiPassword += ssidSuffix;

        // The legacy API expects SSID and preSharedKey wrapped in double quotes for plain-text
        // values.
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\"" + ssid + "\"";
        wifiConfig.preSharedKey = "\"" + wifiPassword + "\"";

        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(context.getApplicationContext().WIFI_SERVICE);;
        if(wm == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            // The id that addNetwork returns is not kept; the saved entry is found again in the
            // configured list by its quoted SSID, and the first match is enabled, with a
            // disconnect before and a reconnect after.
            wm.addNetwork(wifiConfig);

            List<WifiConfiguration> list = wm.getConfiguredNetworks();
            for( WifiConfiguration i : list ) {
                if(i.SSID != null && i.SSID.equals(wifiConfig.SSID)) {
                    wm.disconnect();
                    wm.enableNetwork(i.networkId, true);
                    wm.reconnect();
                    break;
                }
            }
            // Closes the network list dialog whether or not a matching entry was found.
            mDialog.dismiss();

            Toast.makeText(context,
                            context.getResources().getString(R.string.gw_pro_wifi_dialog_toast_part_1) + " " + ssid + " " +
                            context.getResources().getString(R.string.gw_pro_wifi_dialog_toast_part_2),
                            Toast.LENGTH_LONG)
                    .show();
        } else {
            // From Q on the app can only suggest the network; the system decides when to join it.
            WifiNetworkSuggestion suggestion =
                    new WifiNetworkSuggestion.Builder()
                            .setSsid(ssid)
                            .setWpa2Passphrase(wifiPassword)
                            .setIsAppInteractionRequired(false)
                            .build();
            List<WifiNetworkSuggestion> suggestionsList = new ArrayList<WifiNetworkSuggestion>();
            suggestionsList.add(suggestion);

            int status = wm.addNetworkSuggestions(suggestionsList);
            if (status != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
                Toast.makeText(context,
                                context.getResources().getString(R.string.gw_pro_wifi_toast_suggestion_nok) + " " + ssid + " ," +
                                context.getResources().getString(R.string.gw_pro_wifi_toast_suggestion_nok_state) + " " + status,
                                Toast.LENGTH_LONG)
                        .show();

                // Only a duplicate suggestion triggers the fallback: a direct request for that
                // SSID and passphrase that drops the internet capability, so a network without
                // internet access can satisfy it. Its callbacks only show toasts.
                if (status == WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_DUPLICATE) {

                    WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                            .setSsid(ssid)
                            .setWpa2Passphrase(wifiPassword)
                            .build();

                    NetworkRequest request = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .setNetworkSpecifier(specifier)
                            .build();

                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            Toast.makeText(context,
                                            "NetworkCallback onAvailable: " + ssid,
                                            Toast.LENGTH_LONG)
                                    .show();

                        }

                        @Override
                        public void onUnavailable() {
                            Toast.makeText(context,
                                            "NetworkCallback onUnavailable: " + ssid,
                                            Toast.LENGTH_LONG)
                                    .show();
                        }
                    });
                }
            } else {
                Toast.makeText(context,
                                context.getResources().getString(R.string.gw_pro_wifi_toast_suggestion_ok) + " " + ssid,
                                Toast.LENGTH_LONG)
                        .show();
            }

            Log.d("WifiAdapter", "Wifi, change wifi with status = " + status);

            // Listen for subsequent wifi network connection results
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
            // Unregistering the previous receiver first keeps at most one registered across calls;
            // both registrations use the application context rather than the activity.
            if (sBroadcastReceiver != null) {
                context.getApplicationContext().unregisterReceiver(sBroadcastReceiver);
            }
            context.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
            sBroadcastReceiver = broadcastReceiver;

            // The list is closed, and then the wifi settings open if the device has that screen.
            mDialog.dismiss();

            //start wifi settings
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }

    }

}
