/*
 * Shows the connection state of the device that the main app's service is connecting to or is
 * connected to, and lets the user disconnect it. Creating the view requests driver data. Each
 * resume starts device search and requests device connection data, and onPause stops the search.
 * Each DevMgrDataEvent that arrives while the fragment is visible stores the data, redraws the
 * views and posts the same request again after a delay, so the screen keeps polling while it is
 * shown. updateUI picks what to show: the Wi-Fi prompt or progress, the device state, error texts,
 * or a switch to the nearby-devices list or the dashboard. mConnRequestStarted comes from
 * newInstance, survives recreation through the saved state, and decides whether a finished
 * connection opens the dashboard.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.IntentHelper;
import com.solmetor.app.android.core.helper.LocationHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProDashboardHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProDevConnHelper;

import eu.ralvara.app.R;
import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.event.DevMgrDataEvent;
import eu.ralvara.app.fragment.EventBusFragment;
import eu.ralvara.app.helper.Common;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.app.widget.BleMissingFeatureView;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DevConnData;
import eu.ralvara.common.model.DevMgrData;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.RequestData;

import java.util.Objects;

public class DeviceConnectionFragment extends EventBusFragment {
    /**
     * Also used as the log tag when updateUI catches an exception.
     */
    public static String FRAGMENT_NAME = "dev_connection";
    /**
     * True when the screen was opened after a connection request. Only then does a completed Wi-Fi
     * connection to the requested device switch to the dashboard. onDisconnectDevice clears it,
     * and it is saved and restored under "conn_request_started".
     */
    private boolean mConnRequestStarted = false;

    private BleMissingFeatureView mBleMissingFeaturesView; // feature (wifi, bt, location) missing view from main app
    private TextView curdev_name;
    private TextView curdev_id;
    private TextView curdev_state;
    private TextView error_msg;
    private TextView curconnection_label;
    private LinearLayout wifi_settings_wrapper;
    private LinearLayout error_wrapper;
    private LinearLayout progress_wrapper;
    private Button btn_disconnect;

    private ContentLoadingProgressBar loadingProgressBar;
    private ImageView ic_device_connected;

    /**
     * Latest snapshot from DevMgrDataEvent, and null until the first event arrives. While it is
     * null, updateUI draws nothing and onDisconnectDevice only sends telemetry.
     */
    private DevMgrData mDevMgrData = null;
    /**
     * Last BLE scan error that was already handled, so the permission popup opens once per new
     * error code rather than on every update. onStart resets it, so an error that is still present
     * prompts again after the fragment restarts.
     */
    private Integer mLastBleScanError = null;

    /**
     * The flag is set through a setter, not fragment arguments. After the fragment is recreated it
     * comes back only through onSaveInstanceState.
     */
    public static DeviceConnectionFragment newInstance(boolean connrequest_started) {
        DeviceConnectionFragment inst = new DeviceConnectionFragment();
        inst.setConnRequestStarted(connrequest_started);
        return inst;
    }

    public DeviceConnectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_connection, container, false);
        // Falls back to the value the field already holds when no saved flag exists.
        if (savedInstanceState != null) {
            mConnRequestStarted = savedInstanceState.getBoolean("conn_request_started", mConnRequestStarted);
        }

        mBleMissingFeaturesView = rootView.findViewById(R.id.ble_missing_features_view);

        curconnection_label = rootView.findViewById(R.id.current_connection_label);
        curdev_name = rootView.findViewById(R.id.curdev_name);
        curdev_id = rootView.findViewById(R.id.curdev_id);
        curdev_state = rootView.findViewById(R.id.curdev_state);

        wifi_settings_wrapper = rootView.findViewById(R.id.wifi_settings_wrapper);
        // The Wi-Fi sub-screen starts hidden. updateUI shows it only when the user must join the
        // device's Wi-Fi by hand.
        if (wifi_settings_wrapper != null) {
            wifi_settings_wrapper.setVisibility(View.GONE);
        }

        error_wrapper = rootView.findViewById(R.id.error_wrapper);
        error_msg = rootView.findViewById(R.id.error_msg);
        // The error area starts hidden until updateUI has a message for it.
        if (error_wrapper != null) {
            error_wrapper.setVisibility(View.GONE);
        }

        progress_wrapper = rootView.findViewById(R.id.progress_wrapper);

        Button btn_goto_nearby_devices = rootView.findViewById(R.id.btn_possible_connections);
        // Buttons are wired only when the layout contains them. Missing views are skipped rather
        // than causing a crash.
        if (btn_goto_nearby_devices != null) {
            btn_goto_nearby_devices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch2NearbyDevices();
                }
            });
        }

        loadingProgressBar = rootView.findViewById(R.id.loading_progress_bar);

        ic_device_connected = rootView.findViewById(R.id.ic_device_connected);

        btn_disconnect = rootView.findViewById(R.id.btn_disconnect);
        if (btn_disconnect != null) {
            btn_disconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the button asks for confirmation first. Only "yes" runs
                    // onDisconnectDevice, and "no" just closes the dialog. The click telemetry is
                    // sent whenever the button is tapped, whatever the user answers.
                    String msgDisconnect = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_disconnect_connection) + "?";
                    AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
                    builder.setTitle(msgDisconnect)
                            .setPositiveButton(com.solmetor.lib_string_res.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onDisconnectDevice();
                                }
                            })
                            .setNegativeButton(com.solmetor.lib_string_res.R.string.no, null)
                            .setCancelable(true).create();
                    AlertDialog alert = builder.create();
                    alert.show();
                    telemetrySend("disconnect/click");
                }
            });
        }

        Button btn_wifisettings = rootView.findViewById(R.id.btn_wifi_settings);
        if (btn_wifisettings != null) {
            btn_wifisettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch2AndroidWifiSettings();
                }
            });
        }

        // request driver data
        RequestData req_data = new RequestData(RequestData.Type.DRIVER, null);
        // The reply handler is empty, so any reply to this request is not handled here.
        Message msg = MessageHelper.createMessage(req_data);
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), msg, message -> {}, 30*1000L);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the handled scan error lets the A12 permission popup show again for an error
        // that persists across a stop and start.
        mLastBleScanError = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // request start of bluetooth/wifi scanning
        GWProDevConnHelper.startDeviceSearch(getActivity());

        // Sets the action bar title to the connection label.
        Common.updateActionbarTitle(getActivity(), getString(com.solmetor.lib_string_res.R.string.cf_connect_label_connection), true);

        // Starts the polling loop: onEventMainThread posts this same DEVICES request again after
        // each update it handles.
        RequestData dataReq = new RequestData(RequestData.Type.DEVCONN_DATA, DevConnData.DataReqType.DEVICES.toString()); // get device connection data from main app
        Message msg = MessageHelper.createMessage(dataReq);
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), msg, message -> {}, 30*1000L);
    }

    @Override
    public void onPause() {
        // Pairs with startDeviceSearch in onResume, so scanning runs only while the screen is in
        // the foreground.
        super.onPause();

        // stop bluetooth/wifi scanning
        GWProDevConnHelper.stopDeviceSearch(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps mConnRequestStarted across recreation, because newInstance does not put it into
        // fragment arguments.
        outState.putBoolean("conn_request_started", mConnRequestStarted);
    }

    /**
     * Opens the system Wi-Fi settings screen. resolveActivity is checked first so that
     * startActivity does not throw ActivityNotFoundException on a device without that screen.
     * Nothing happens when the fragment is detached.
     */
    private void switch2AndroidWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        Activity ctx = getActivity();
        if (ctx != null) {
            // check if it's possible to start that activity
            PackageManager packageManager = ctx.getPackageManager();
            if (intent.resolveActivity(packageManager) != null) {
                ctx.startActivity(intent);
            }
        }
    }

    /**
     * Runs in this order: send DISCONNECT_OBU by serial number, show the remove-known-network
     * popup if manual Wi-Fi is needed, then send DEV_DISCONNECT with the device address and SSID.
     * Only the telemetry runs when no device is connected.
     */
    private void onDisconnectDevice() {
        if (mDevMgrData != null && mDevMgrData.mConnectedDevice != null) {
            // Clearing the flag stops updateUI from moving to the dashboard if the device still
            // reports a Wi-Fi connection before the disconnect takes effect.
            mConnRequestStarted = false; // ui: connection process aborted

            // disconnect OBU
            {
                String serialno = mDevMgrData.mConnectedDevice.getSerialno();
                // This maintenance command is skipped when the device has no serial number. The
                // DEV_DISCONNECT request below is still sent.
                if (!StringUtils.isEmpty(serialno)) {
                    DriverAction action = new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.DISCONNECT_OBU.toString(), serialno, "");
                    Message msg = MessageHelper.createMessage(action);
                    ServiceConnectedActivity.sendMessageFromActivity(getActivity(), msg);
                }
            }

            // if a manual wifi connection is required: ask the user to remove the known network
            if (mDevMgrData.mSystemState != null && mDevMgrData.mSystemState.isWifiAdapterEnabled() && mDevMgrData.mSystemState.requiresManualWifiConnect()) {
                // Uses the SSID, or the device name when there is no SSID, so the user can find
                // the network in the system list.
                String ssidName = mDevMgrData.mConnectedDevice.getSsid() != null ? mDevMgrData.mConnectedDevice.getSsid() : mDevMgrData.mConnectedDevice.getDeviceName();

                // popup to tell user to remove connection
                Context ctx = getContext();
                // getContext() is null once the fragment is detached, and then no popup is shown.
                if (ctx != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(com.solmetor.lib_string_res.R.string.remove_wifi_connection)
                           .setMessage(getContext().getResources().getString(com.solmetor.lib_string_res.R.string.please_remove_known_network) + ":\n\n" + ssidName)
                           .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                // The only button opens Wi-Fi settings. The dialog cannot be
                                // cancelled, so the user must confirm it.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    switch2AndroidWifiSettings();
                                }})
                           .setCancelable(false)
                            .create();
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

            // send disconnect request to main app
            DriverAction action = new DriverAction(null, DriverAction.Type.DEVCONN_ACTION, DevConnData.Cmd.DEV_DISCONNECT.toString(), mDevMgrData.mConnectedDevice.getAddress(), mDevMgrData.mConnectedDevice.getSsid());
            // Sent right after the popup opens without waiting for the user, so the disconnect
            // goes ahead even while the user is still in Wi-Fi settings.
            Message msg = MessageHelper.createMessage(action);
            ServiceConnectedActivity.sendMessageFromActivity(getActivity(), msg);
        }
        // Sent whether or not a device was connected.
        telemetrySend("disconnect/yes");
    }

    /**
     * Events that arrive while the fragment is not visible are ignored. Because of that, no
     * further delayed request is posted, which ends the polling chain that onResume starts.
     * Example: resume, then request, then event, then updateUI, then a delayed request, then the
     * next event, until the screen is hidden.
     */
    public void onEventMainThread(DevMgrDataEvent event) {
        if(isVisible()) {
            mDevMgrData = event.getDevMgrData();
            // The missing-features view is refreshed only for a connected device. Without one it
            // keeps its previous state.
            if (event.getDevMgrData() != null && event.getDevMgrData().mConnectedDevice != null)
                updateFeaturesMissingView(event.getDevMgrData().mConnectedDevice);
            updateUI();

            // request a delayed data update
            Common.postDelayedUpdate(getView(), new RequestData(RequestData.Type.DEVCONN_DATA, DevConnData.DataReqType.DEVICES.toString()), 3);
        }
    }

    /**
     * Returns whatever the feature view reports for this device, or false when the view or the
     * device is missing.
     */
    public boolean updateFeaturesMissingView(FleetDev dev) {
        if (!(mBleMissingFeaturesView == null || dev == null)) {
            return mBleMissingFeaturesView.update(dev);
        }
        return false;
    }

    /**
     * Any exception thrown while drawing is logged and swallowed, so a partly filled snapshot
     * leaves the screen half updated rather than crashing.
     */
    private void updateUI() {
        try {
            if (mDevMgrData != null) {
                // The popup logic runs only when the error is not null and differs from the one
                // already handled. Example: null then SCAN_FAILED_APPLICATION_REGISTRATION_FAILED
                // shows the popup once. The same code on later updates does nothing, until onStart
                // clears mLastBleScanError.
                if (!Objects.equals(mDevMgrData.mSystemState.getBleScanError(), mLastBleScanError) && mDevMgrData.mSystemState.getBleScanError() != null) {
                    mLastBleScanError = mDevMgrData.mSystemState.getBleScanError();

                    // A12 (API31): ble scan registration error - ask the user for BLUETOOTH_CONNECT and BLUETOOTH_SCAN permission
                    if (mDevMgrData.mSystemState.getBleScanError() == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // The permission popup is shown only for a registration failure on API 31
                        // and above. Other scan errors are recorded but shown nowhere.
                        requestPermissionsAfterInfoPopoup_A12BleScanError();
                    }
                }


                // Set when the Wi-Fi sub-screen asks the user to connect by hand. The state text,
                // spinner and error choice below depend on it, so it must be decided first.
                boolean prompt_user_wifi_connection = false;
                if (mDevMgrData.mSystemState != null && mDevMgrData.mSystemState.isReady()) {
                    // -- WIFI sub-screen: connect to wifi --
                    if (wifi_settings_wrapper != null) {
                        if (mDevMgrData.mSystemState.isWifiAdapterEnabled() && mDevMgrData.mSystemState.requiresManualWifiConnect()) {
                            // The prompt shows only when all of these hold: there is a connected
                            // device, no disconnect is pending, the device's Wi-Fi is on, and the
                            // phone is not yet on it. In every other case the progress area is
                            // shown instead.
                            if (mDevMgrData.mConnectedDevice != null && !mDevMgrData.mDisconnectRequested && mDevMgrData.mConnectedDevice.isWifiEnabled() && !mDevMgrData.mConnectedDevice.isWifiConnected()) {
                                wifi_settings_wrapper.setVisibility(View.VISIBLE);
                                progress_wrapper.setVisibility(View.GONE);
                                prompt_user_wifi_connection = true;
                            } else {
                                wifi_settings_wrapper.setVisibility(View.GONE);
                                progress_wrapper.setVisibility(View.VISIBLE);
                            }
                        } else {
                            wifi_settings_wrapper.setVisibility(View.GONE);
                            progress_wrapper.setVisibility(View.VISIBLE);
                        }
                    }

                    // -- WIFI sub-screen: connect to wifi end --

                    if (curdev_name != null && curdev_id != null && curdev_state != null && curconnection_label != null && loadingProgressBar != null) {
                        // is device connected?
                        if (mDevMgrData.mConnectedDevice != null) {
                            // Disconnect is possible only while a device is connected.
                            btn_disconnect.setEnabled(true);
                            String sDispId = mDevMgrData.mConnectedDevice.getBestId4Ui(true);
                            String sDevId = mDevMgrData.mConnectedDevice.getBestDeviceId();
                            String sState = "";
                            int nMsgId = 0;
                            // Picks the state text in priority order: a pending disconnect first,
                            // then Wi-Fi connected, then the link not yet up, then a Wi-Fi phase.
                            if (mDevMgrData.mDisconnectRequested) {
                                // Wi-Fi state is a Boolean that may be null. Only an explicit TRUE
                                // gives "disabling wifi", while FALSE or null gives "closing
                                // connection".
                                boolean bRequested = mDevMgrData.mConnectedDevice.isWifiEnabled() == Boolean.TRUE;
                                nMsgId = bRequested ? com.solmetor.lib_string_res.R.string.devconnstate_disabling_wifi : com.solmetor.lib_string_res.R.string.devconnstate_closing_conn;
                            } else if (mDevMgrData.mConnectedDevice.isWifiConnected())
                                nMsgId = com.solmetor.lib_string_res.R.string.devconnstate_connected;
                            else if (!mDevMgrData.mConnectedDevice.isConnected())
                                nMsgId = com.solmetor.lib_string_res.R.string.devconnstate_connecting;
                            else {
                                // Only an explicit FALSE means "enabling wifi". Otherwise the text
                                // asks the user to connect when the prompt is shown, or says Wi-Fi
                                // is connecting.
                                boolean bDisabled = mDevMgrData.mConnectedDevice.isWifiEnabled() == Boolean.FALSE;
                                nMsgId = bDisabled ? com.solmetor.lib_string_res.R.string.devconnstate_enabling_wifi : prompt_user_wifi_connection ? com.solmetor.lib_string_res.R.string.devconnstate_please_conn_wifi : com.solmetor.lib_string_res.R.string.devconnstate_connecting_wifi;
                            }
                            sState = getResources().getString(nMsgId);

                            curdev_name.setText((sDispId != null ? sDispId : "--"));
                            curdev_id.setText(sDevId != null ? sDevId : "");
                            // Left blank during the prompt, because the Wi-Fi sub-screen already
                            // tells the user what to do.
                            curdev_state.setText(prompt_user_wifi_connection ? "" : sState);

                            // The spinner shows while disconnecting or while the phone is not yet
                            // on the device's Wi-Fi, but never during the manual prompt. The check
                            // mark shows only on a Wi-Fi connection.
                            boolean show_waiting_indicator = (mDevMgrData.mDisconnectRequested || !mDevMgrData.mConnectedDevice.isWifiConnected()) && !prompt_user_wifi_connection;
                            boolean show_check = mDevMgrData.mConnectedDevice.isWifiConnected();

                            // The label reads "current connection" once the link is on Wi-Fi or
                            // being torn down, and "requested connection" while it is still being
                            // set up.
                            curconnection_label.setText(mDevMgrData.mDisconnectRequested || mDevMgrData.mConnectedDevice.isWifiConnected() ? getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_current_connrection) : getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_requested_connection));
                            loadingProgressBar.setVisibility(show_waiting_indicator ? View.VISIBLE : View.GONE);
                            ic_device_connected.setVisibility(show_check ? View.VISIBLE : View.GONE);

                            // if disconnect was not requested and the requested device has a wifi connection:
                            // switch to the dashboard
                            if (mConnRequestStarted && !mDevMgrData.mDisconnectRequested && mDevMgrData.mConnectedDevice.isWifiConnected() && mDevMgrData.mRequestedDevice != null && mDevMgrData.mRequestedDevice.isSameDevice(mDevMgrData.mConnectedDevice)) {
                                // Switches only after this screen started the request, with no
                                // disconnect pending, the phone on Wi-Fi, and the connected device
                                // the same one that was requested. The return skips the error
                                // section because the screen is being left.
                                Toast.makeText(getContext(), com.solmetor.lib_string_res.R.string.devconnstate_connected, Toast.LENGTH_LONG).show();
                                GWProDashboardHelper.switch2Dashboard((AppCompatActivity)getActivity());
                                return;
                            }
                        }
                        else if (mDevMgrData.mRequestedDevice != null) {
                            // A device was requested but is not connected yet. Its IDs and a
                            // connecting state are shown, and disconnect stays disabled.
                            btn_disconnect.setEnabled(false);
                            String sDispId = mDevMgrData.mRequestedDevice.getBestId4Ui(true);
                            String sDevId = mDevMgrData.mRequestedDevice.getBestDeviceId();

                            curdev_name.setText((sDispId != null ? sDispId : "--"));
                            curdev_id.setText(sDevId != null ? sDevId : "");
                            curdev_state.setText(com.solmetor.lib_string_res.R.string.devconnstate_connecting);

                            loadingProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            // With neither a connected nor a requested device there is nothing to
                            // show, so the fragment hands over to the nearby-devices list.
                            switch2NearbyDevices();
                            btn_disconnect.setEnabled(false);
                        }
                    }

                    if (error_wrapper != null && error_msg != null) {
                        String sErrorDisplayMsg = null;
                        // On Android 10 and above without the manual prompt, no message is set
                        // here. Otherwise the mobile-data hint is shown when all of these hold:
                        // mobile data is on, the Wi-Fi adapter is required and enabled, and the
                        // device's Wi-Fi is connected.
                        sErrorDisplayMsg = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !prompt_user_wifi_connection) ? sErrorDisplayMsg : (mDevMgrData.mSystemState.isMobileDataConnected() && mDevMgrData.mSystemState.isWifiAdapterRequired() && mDevMgrData.mSystemState.isWifiAdapterEnabled() && mDevMgrData.mConnectedDevice != null && mDevMgrData.mConnectedDevice.isWifiConnected() ? getResources().getString(com.solmetor.lib_string_res.R.string.devconn_plsdis_mobiledata) : sErrorDisplayMsg);

                        // On API 30 and below, disabled location services add their own line.
                        // Lines are joined with a newline.
                        if (Build.VERSION.SDK_INT <= 30 && !LocationHelper.locationIsEnabled(getContext())) {
                            sErrorDisplayMsg = (sErrorDisplayMsg != null ? sErrorDisplayMsg + "\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.cfc_activate_location);
                        }

                        // The error area is shown only when some message applies.
                        if (sErrorDisplayMsg != null) {
                            error_msg.setText(sErrorDisplayMsg);
                            error_wrapper.setVisibility(View.VISIBLE);
                        } else {
                            error_wrapper.setVisibility(View.GONE);
                        }
                    }
                } else if (mDevMgrData.mSystemState != null) {
                    // System not ready: the error area is always shown here, even when no message
                    // applies. An unsupported Android version replaces every other reason.
                    // Otherwise missing permissions, a disabled Wi-Fi adapter, disabled Bluetooth
                    // and, on API 30 and below, disabled location are each added as a separate
                    // line.
                    if (error_wrapper != null && error_msg != null) {
                        String sErrorDisplayMsg = null;
                        error_wrapper.setVisibility(View.VISIBLE);
                        if (!mDevMgrData.mSystemState.isAndroidVersionSupported()) {
                            sErrorDisplayMsg = getResources().getString(com.solmetor.lib_string_res.R.string.devconn_androidver_not_supported);
                        } else {
                            if (mDevMgrData.mSystemState.getMissingPermissions() != null && mDevMgrData.mSystemState.getMissingPermissions().length > 0) {
                                sErrorDisplayMsg = getResources().getString(com.solmetor.lib_string_res.R.string.devconn_missingperm);
                            }

                            if (mDevMgrData.mSystemState.isWifiAdapterRequired() && !mDevMgrData.mSystemState.isWifiAdapterEnabled()) {
                                sErrorDisplayMsg = (sErrorDisplayMsg != null ? sErrorDisplayMsg + "\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.devconn_plsenablewifi);
                            }

                            if (mDevMgrData.mSystemState.isBleAdapterRequired() && !mDevMgrData.mSystemState.isBleAdapterEnabled()) {
                                sErrorDisplayMsg = (sErrorDisplayMsg != null ? sErrorDisplayMsg + "\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.devconn_plsenablebt);
                            }

                            if (Build.VERSION.SDK_INT <= 30 && !LocationHelper.locationIsEnabled(getContext())) {
                                sErrorDisplayMsg = (sErrorDisplayMsg != null ? sErrorDisplayMsg + "\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.cfc_activate_location);
                            }
                        }

                        error_msg.setText(sErrorDisplayMsg);
                    }
                }
            }
        } catch(Exception ex) {
            Log.e(FRAGMENT_NAME, "exception in updateui", ex);
        }
    }

    /**
     * Explains the Android 12 Bluetooth permission problem in a dialog. Accepting or cancelling it
     * both request BLUETOOTH_CONNECT and BLUETOOTH_SCAN with request code 0. The app-settings
     * button instead dismisses the dialog, which does not fire the cancel listener, and opens this
     * app's details settings, so no permission request is made on that path.
     */
    private void requestPermissionsAfterInfoPopoup_A12BleScanError() {
        View viewInflated = View.inflate(getActivity(), R.layout.dialog_permissions_maintenance_a12issue, null);

        Button btn_appsettings = viewInflated.findViewById(R.id.appsettings);

        Context ctx = getContext();

        if (ctx != null) {
            final AlertDialog common_permissions_dialog =  new AlertDialog.Builder(ctx)
                    .setView(viewInflated)
                    .setPositiveButton(com.solmetor.lib_string_res.R.string.accepted, (dialog, which) -> {
                        // The activity can be gone by the time the user answers. In that case no
                        // request is made.
                        if (getActivity() != null)
                            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN }, 0);
                    })
                    .setOnCancelListener(dialog -> {
                        if (getActivity() != null)
                            ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN }, 0);
                    })
                    .create();

            btn_appsettings.setOnClickListener(v -> {
                common_permissions_dialog.dismiss();
                Activity act = getActivity();
                if (act != null) {
                    final Uri AppSettingsUri = Uri.fromParts("package", act.getPackageName(), null);
                    IntentHelper.startActivity(getActivity(), Settings.ACTION_APPLICATION_DETAILS_SETTINGS, AppSettingsUri);
                }
            });

            common_permissions_dialog.show();
        }
    }

    /**
     * Pops the current back-stack entry, then replaces the container with the nearby-devices list
     * and pushes it under its own name. It passes mConnRequestStarted on, so the request state
     * carries over to that fragment. It assumes the host is an AppCompatActivity.
     */
    private void switch2NearbyDevices() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AppCompatActivity ctx = (AppCompatActivity) activity;

            ctx.getSupportFragmentManager().popBackStack();

            ctx.getSupportFragmentManager().beginTransaction()
                    .replace(com.solmetor.app.proxy.maintenance.R.id.container, NearbyDevicesFragment.newInstance(mConnRequestStarted), NearbyDevicesFragment.FRAGMENT_NAME)
                    .addToBackStack(NearbyDevicesFragment.FRAGMENT_NAME)
                    .commit();
        }
    }

    /**
     * Every event from this screen is prefixed with "connection/".
     */
    private void telemetrySend(String cmd) {
        TelemetryUiHelper.sendEvent(getActivity(), "connection/"+cmd);
    }

    private void setConnRequestStarted(boolean conn_req_started) {
        mConnRequestStarted = conn_req_started;
    }
}
