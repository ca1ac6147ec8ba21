/*
 * Lists nearby gateway devices and starts connection requests to them, talking to the service side
 * through ServiceConnectedActivity messages. Each DevMgrDataEvent replaces the cached DevMgrData,
 * and updateUI redraws the device list, the empty hint and an error or info banner from that
 * cache. A BLE device search runs between onResume and onPause. Tapping a device sends a connect
 * action, sets mConnRequestStarted and swaps in DeviceConnectionFragment. That flag is kept across
 * recreation through saved state and decides whether the found list is reset and whether a
 * connected toast appears. Two static flags filter the list by gateway type.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.IntentHelper;
import com.solmetor.app.android.core.helper.LocationHelper;
import com.solmetor.app.proxy.maintenance.adapter.DeviceListAdapter;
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
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.RequestData;

import java.util.ArrayList;
import java.util.Objects;

public class NearbyDevicesFragment extends EventBusFragment implements DeviceListAdapter.OnDeviceClickedListener
{
    /**
     * Non-final static string, also used as the log tag in updateUI.
     */
    public static String FRAGMENT_NAME = "nearby_dev";

    /**
     * The flag is set directly on the instance, not stored in the arguments bundle, so after
     * recreation it returns only through the saved-state key read in onCreateView.
     */
    public static NearbyDevicesFragment newInstance(boolean connRequestStarted) {
        NearbyDevicesFragment fragment = new NearbyDevicesFragment();
        fragment.setConnRequestStarted(connRequestStarted);
        return fragment;
    }

    private DeviceListAdapter mDevicesAdapter;
    private BleMissingFeatureView mBleMissingFeaturesView;
    private DevMgrData mDevMgrData = null;
    /**
     * Static, so the filter choices are shared by every instance and outlive a single fragment;
     * the checkboxes both read and write them.
     */
    static boolean showGWBasic = true;
    static boolean showGWPro = true;
    /**
     * Last BLE scan error already acted on; updateUI compares against it so the permission dialog
     * is not reopened for every event carrying the same error, and onStart clears it so it can
     * reappear after a restart.
     */
    private Integer mLastBleScanError = null;
    /**
     * True from a device tap until updateUI sees the requested device Wifi-connected; it gates the
     * success toast and the list reset on view creation.
     */
    private boolean mConnRequestStarted = false;
    private LinearLayout no_devices_found_hint;
    private LinearLayout error_wrapper;
    private TextView error_msg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View currentFragmentView = inflater.inflate(R.layout.fragment_nearby_devices, container, /*attachToRoot =*/ false);
        if (savedInstanceState != null) {
            mConnRequestStarted = savedInstanceState.getBoolean("conn_request_started", mConnRequestStarted);
        }

        mBleMissingFeaturesView = currentFragmentView.findViewById(R.id.ble_missing_features_view);

        RecyclerView deviceList = currentFragmentView.findViewById(R.id.device_list);

        // The adapter exists only when the layout has a device list, which is why later code
        // null-checks mDevicesAdapter.
        if (deviceList != null) {
            mDevicesAdapter = new DeviceListAdapter(this);
            deviceList.setAdapter(mDevicesAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            deviceList.setLayoutManager(layoutManager);
        }
        no_devices_found_hint = currentFragmentView.findViewById(R.id.no_devices_found_hint);

        error_wrapper = currentFragmentView.findViewById(R.id.error_wrapper);
        error_msg = currentFragmentView.findViewById(R.id.error_msg);

        if (error_wrapper != null) {
            error_wrapper.setVisibility(View.GONE);
        }

        initCheckbox(currentFragmentView, R.id.checkbox_basic);
        initCheckbox(currentFragmentView, R.id.checkbox_pro);

        // The DEV_LIST_RESET action is sent only when no connection request is pending; with a
        // pending request the current list is kept.
        if (!mConnRequestStarted) {
            resetFoundDevices();
        }

        // Bound to the view lifecycle so the callback goes away with the view; passing false means
        // the connection screen only opens if DevMgrData already shows a requested or connected
        // device.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                switch2DeviceConnection(false);
            }
        });

        return currentFragmentView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mLastBleScanError = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // start ble background scan
        GWProDevConnHelper.startDeviceSearch(getActivity());

        // set the action bar title
        Common.updateActionbarTitle(getActivity(), getString(com.solmetor.lib_string_res.R.string.cf_connect_label_connection), true);

        // trigger refresh of devices data from DevMgr
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(
                new RequestData(RequestData.Type.DEVCONN_DATA, DevConnData.DataReqType.DEVICES.toString())), response -> {
        }, 30000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the search started in onResume so scanning only runs while the fragment is
        // resumed.
        GWProDevConnHelper.stopDeviceSearch(getActivity());
    }

    @Override
    public void onDestroy() {
        // The adapter's device listener is released on fragment destruction, not when the view is
        // destroyed.
        if (mDevicesAdapter != null) {
            mDevicesAdapter.closeDeviceListener();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("conn_request_started", mConnRequestStarted);
    }

    @Override
    public void connectDevice(FleetDev requestedDev)
    {
        // Taps are ignored when the fragment is not visible or no device is given.
        if (isVisible() && requestedDev != null) {

            // if connected to other device: disconnect it so that user does not need to disconnect manually
            if (mDevMgrData != null && mDevMgrData.mConnectedDevice != null && !requestedDev.isMatchingDevice(mDevMgrData.mConnectedDevice)) {
                // The other device is disconnected by serial number with a DISCONNECT_OBU
                // maintenance action; no disconnect is sent if that serial is empty.
                String connectedDevSN = mDevMgrData.mConnectedDevice.getSerialno();
                if (!StringUtils.isEmpty(connectedDevSN)) {
                    ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.DISCONNECT_OBU.toString(),
                            connectedDevSN, "")));
                }
            }

            // The connect action carries the tapped device's address and SSID.
            ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new DriverAction(null, DriverAction.Type.DEVCONN_ACTION, DevConnData.Cmd.DEV_CONNECT.toString(),
                    requestedDev.getAddress(), requestedDev.getSsid())));

            // Set before switching screens so that onSaveInstanceState and later updateUI calls
            // see the pending request.
            mConnRequestStarted = true;

            switch2DeviceConnection(true);

            telemetrySend("gw");
            TelemetryUiHelper.sendTrigger(getActivity(), requestedDev.getAddress());
        }

    }

    public void resetFoundDevices() {
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new DriverAction(null, DriverAction.Type.DEVCONN_ACTION,
                DevConnData.Cmd.DEV_LIST_RESET.toString(), null, null)));
    }

    /**
     * Events arriving while the fragment is not visible are dropped entirely, so mDevMgrData may
     * hold older data when it becomes visible again.
     */
    public void onEventMainThread(final DevMgrDataEvent event)
    {
        if (isVisible()) {
            mDevMgrData = event.getDevMgrData();

            if (event.getDevMgrData() != null && event.getDevMgrData().mConnectedDevice != null) {
                updateFeaturesMissingView(event.getDevMgrData().mConnectedDevice);
            }

            updateUI();

            // Each handled event posts another DEVICES data request through
            // Common.postDelayedUpdate on this fragment's view.
            Common.postDelayedUpdate(getView(), new RequestData(RequestData.Type.DEVCONN_DATA, DevConnData.DataReqType.DEVICES.toString()), 3);
        }
    }

    /**
     * Returns the view's own update result, or false when the view is missing or no device is
     * given.
     */
    public boolean updateFeaturesMissingView(FleetDev selectedDevice)
    {
        if (mBleMissingFeaturesView != null && selectedDevice != null) {
            return mBleMissingFeaturesView.update(selectedDevice);
        }
        else {
            return false;
        }
    }

    private void updateUI() {
        try
        {
            if (mDevMgrData != null) {

                // Objects.equals treats two nulls as equal. Because a null error never overwrites
                // mLastBleScanError, the sequence X, null, X shows the dialog at most for the
                // first X until onStart clears the field.
                if (!Objects.equals(mDevMgrData.mSystemState.getBleScanError(), mLastBleScanError)) {

                    if (mDevMgrData.mSystemState.getBleScanError() != null) {
                        mLastBleScanError = mDevMgrData.mSystemState.getBleScanError();

                        // The permission dialog is used only for the application-registration scan
                        // failure, and only on Android 12 or later.
                        if (mDevMgrData.mSystemState.getBleScanError() == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S/*Android 12*/) {
                                requestPermissionsAfterInfoPopoup_A12BleScanError();
                            }
                        }
                    }
                }

                if (mDevMgrData.mSystemState != null && mDevMgrData.mSystemState.isReady()) {
                    boolean connectRequestSuccess = false;
                    // Success requires a connected device, a pending request and no disconnect
                    // request. The device must be Wifi-connected and pass isSameDevice against the
                    // requested device.
                    if (mDevMgrData.mConnectedDevice != null && mConnRequestStarted && !mDevMgrData.mDisconnectRequested &&
                            mDevMgrData.mConnectedDevice.isWifiConnected()) {

                        if (mDevMgrData.mRequestedDevice != null && mDevMgrData.mRequestedDevice.isSameDevice(mDevMgrData.mConnectedDevice)) {
                            connectRequestSuccess = true;
                        }

                        if (connectRequestSuccess) {
                            String text = getString(com.solmetor.lib_string_res.R.string.devconnstate_connected);
                            Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
                            toast.show();
                            // Clearing the flag makes the connected toast appear once per request.
                            mConnRequestStarted = false;
                        }
                    }

                    // True when the Wifi adapter is on, the system needs a manual Wifi connect and
                    // no disconnect is requested. The connected device must also have Wifi enabled
                    // but not yet connected.
                    boolean manualWifiConnectRequired = mDevMgrData.mSystemState.isWifiAdapterEnabled() &&
                            mDevMgrData.mSystemState.requiresManualWifiConnect() && mDevMgrData.mConnectedDevice != null && !mDevMgrData.mDisconnectRequested &&
                            mDevMgrData.mConnectedDevice.isWifiEnabled() && !mDevMgrData.mConnectedDevice.isWifiConnected();

                    // Returns null for a null or empty list, so the hint check below handles null
                    // as well as size zero.
                    ArrayList<FleetDev> filteredDevices = filterFoundDevices(mDevMgrData.mFoundDevices);

                    if (mDevicesAdapter != null) {
                        mDevicesAdapter.updateData(filteredDevices, mDevMgrData.mConnectedDevice, mDevMgrData.mRequestedDevice);
                    }

                    if (filteredDevices == null || filteredDevices.size() == 0) {
                        no_devices_found_hint.setVisibility(View.VISIBLE);
                    }
                    else {
                        no_devices_found_hint.setVisibility(View.GONE);
                    }

                    if (error_wrapper != null && error_msg != null) {
                        String infoMsg = null;
                        String newLineSeparator = "";

                        // from Android 10 on, the hint to disable mobile data is only shown when a manual Wifi connect is required
                        if (Build.VERSION.SDK_INT < 29/*Android 10*/ || manualWifiConnectRequired) {
                            // The mobile data hint needs mobile data connected, the Wifi adapter
                            // required and enabled, and the connected device on Wifi.
                            if (mDevMgrData.mSystemState.isMobileDataConnected() &&
                                mDevMgrData.mSystemState.isWifiAdapterRequired() && mDevMgrData.mSystemState.isWifiAdapterEnabled() &&
                                    mDevMgrData.mConnectedDevice != null && mDevMgrData.mConnectedDevice.isWifiConnected()) {
                                infoMsg = getResources().getString(com.solmetor.lib_string_res.R.string.devconn_plsdis_mobiledata);
                            }
                        }

                        // On Android 11 and below a disabled location adds its message, joined
                        // with a newline; with both hints the text becomes the mobile data text, a
                        // newline, then the location text.
                        if (Build.VERSION.SDK_INT <= 30/*Android 11*/) {
                            if (!LocationHelper.locationIsEnabled(getContext())) {
                                if (infoMsg != null) {newLineSeparator = "\n";}
                                infoMsg = (infoMsg != null ? infoMsg : "") + newLineSeparator + getResources().getString(com.solmetor.lib_string_res.R.string.cfc_activate_location);
                            }
                        }

                        // The banner is shown only when at least one hint applied, otherwise
                        // hidden.
                        if (infoMsg != null) {
                            error_msg.setText(infoMsg);
                            error_wrapper.setVisibility(View.VISIBLE);
                        }
                        else {
                            error_wrapper.setVisibility(View.GONE);
                        }
                    }
                }
                else if (mDevMgrData.mSystemState != null && error_wrapper != null && error_msg != null) {
                    // In the not-ready state the banner is made visible before the message is
                    // built.
                    error_wrapper.setVisibility(View.VISIBLE);

                    String errorMsg = null;
                    String newLineSeparator = "";

                    // An unsupported Android version shows only that message and skips every other
                    // check.
                    if (!mDevMgrData.mSystemState.isAndroidVersionSupported()) {
                        errorMsg = getResources().getString(com.solmetor.lib_string_res.R.string.devconn_androidver_not_supported);
                    }
                    else {

                        // Messages stack in a fixed order: permissions, Wifi, Bluetooth, then
                        // location; each later one is prefixed with a newline once an earlier one
                        // exists.
                        if (mDevMgrData.mSystemState.getMissingPermissions() != null && mDevMgrData.mSystemState.getMissingPermissions().length > 0) {
                            errorMsg = getResources().getString(com.solmetor.lib_string_res.R.string.devconn_missingperm);
                        }

                        if (mDevMgrData.mSystemState.isWifiAdapterRequired() && !mDevMgrData.mSystemState.isWifiAdapterEnabled()) {
                            if (errorMsg != null) {newLineSeparator = "\n";}
                            errorMsg = (errorMsg != null ? errorMsg : "") + newLineSeparator + getResources().getString(com.solmetor.lib_string_res.R.string.devconn_plsenablewifi);
                        }

                        if (mDevMgrData.mSystemState.isBleAdapterRequired() && !mDevMgrData.mSystemState.isBleAdapterEnabled()) {
                            if (errorMsg != null) {newLineSeparator = "\n";}
                            errorMsg = (errorMsg != null ? errorMsg : "") + newLineSeparator + getResources().getString(com.solmetor.lib_string_res.R.string.devconn_plsenablebt);
                        }

                        if (Build.VERSION.SDK_INT <= 30/*Android 11*/) {
                            if (!LocationHelper.locationIsEnabled(getContext())) {
                                if (errorMsg != null) {newLineSeparator = "\n";}
                                errorMsg = (errorMsg != null ? errorMsg : "") + newLineSeparator + getResources().getString(com.solmetor.lib_string_res.R.string.cfc_activate_location);

                            }
                        }
                    }

                    error_msg.setText(errorMsg);
                }
            }
        }
        catch(Exception ex) {
            // Any exception during the update is logged and swallowed, so the screen may be left
            // partly updated.
            Log.e(FRAGMENT_NAME, "exception in updateui", ex);
        }
    }

    /**
     * filter devices in DevMgrData by GWBasic/GWPro
     * @param allDevices
     * @return list with all devices filtered by GW type
     */
    private ArrayList<FleetDev> filterFoundDevices(ArrayList<FleetDev> allDevices)
    {
        // Null entries are dropped, and devices of types other than GW_BASIC or GW_PRO always
        // pass. Kept devices go through getCopy before reaching the adapter.
        ArrayList<FleetDev> filteredDevices = null;

        if (allDevices != null && allDevices.size() > 0) {
            filteredDevices = new ArrayList<>();
            for (FleetDev aktDev : allDevices) {
                if (aktDev != null) {
                    if (aktDev.getObuType() == OBU.OBUType.GW_BASIC && showGWBasic == false) {}
                    else if (aktDev.getObuType() == OBU.OBUType.GW_PRO && showGWPro == false) {}
                    else {
                        filteredDevices.add(aktDev.getCopy());
                    }
                }
            }
        }

        return filteredDevices;
    }

    /**
     * Shows an explanation dialog. Accepting or cancelling requests BLUETOOTH_CONNECT and
     * BLUETOOTH_SCAN with request code 0, while the settings button instead opens this app's
     * details screen.
     */
    private void requestPermissionsAfterInfoPopoup_A12BleScanError()
    {
        View dialogMaintenancePermissions = View.inflate(getActivity(), R.layout.dialog_permissions_maintenance_a12issue, null);

        Button appSettingsButton = dialogMaintenancePermissions.findViewById(R.id.appsettings);

        Context ctx = getContext();
        // Without a context no dialog is built, and the inflated view is discarded.
        if (ctx != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(ctx)
                    .setView(dialogMaintenancePermissions)
                    .setPositiveButton(com.solmetor.lib_string_res.R.string.accepted, (dialog, which) -> {
                        if (getActivity() != null) {

                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{ Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN },
                                    0);
                        }
                    })
                    .setOnCancelListener((dialog)-> {
                        if (getActivity() != null) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{ Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN },
                                    0);
                        }
                    })
                    .create();

            appSettingsButton.setOnClickListener(v -> {
                // open app settings to activate permissions that where not requested by system (because user already denied)
                alertDialog.dismiss();
                Activity activity = getActivity();
                if (activity != null) {
                    final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    IntentHelper.startActivity(getActivity(), "android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                }
            });

            alertDialog.show();
        }
    }

    private void initCheckbox(View currentFragmentView, int viewId) {
        CheckBox currentCheckBox = currentFragmentView.findViewById(viewId);

        if (currentCheckBox != null) {
            // The box shows the static flag and is set before the listener is attached, so this
            // does not fire the listener.
            currentCheckBox.setChecked(viewId == R.id.checkbox_pro ? showGWPro : showGWBasic);

            // A change writes the matching static flag and reruns updateUI, which refilters the
            // cached mDevMgrData without waiting for a new event.
            currentCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(viewId == R.id.checkbox_pro){
                    showGWPro = isChecked;
                } else if (viewId == R.id.checkbox_basic){
                    showGWBasic = isChecked;
                }

                // update device list (could have been changed by activating/deactivating GWBasic or GWPro view)
                updateUI();

                telemetrySend("filter");
            });
        }
    }

    /**
     * Prefixes the sub path, so connectDevice sends "connection/gw" and a checkbox change sends
     * "connection/filter".
     */
    private void telemetrySend(String sub)
    {
        TelemetryUiHelper.sendEvent(getActivity(), "connection/" + sub);
    }

    private void switch2DeviceConnection(boolean connRequestStarted)
    {
        FragmentActivity fa = getActivity();

        if (fa != null) {
            // The cast requires the host activity to be an AppCompatActivity.
            AppCompatActivity act = (AppCompatActivity) fa;

            FragmentManager fm = act.getSupportFragmentManager();

            // The top back stack entry is always popped. The replace below happens only for a
            // started request or when DevMgrData shows a requested or connected device; otherwise
            // only the pop takes effect.
            fm.popBackStack();

            if (connRequestStarted || (mDevMgrData != null && (mDevMgrData.mRequestedDevice != null || mDevMgrData.mConnectedDevice != null)) ) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(com.solmetor.app.proxy.maintenance.R.id.container, DeviceConnectionFragment.newInstance(connRequestStarted), DeviceConnectionFragment.FRAGMENT_NAME);

                // Added under its own name so that back from the connection screen returns to this
                // stack position.
                ft.addToBackStack(DeviceConnectionFragment.FRAGMENT_NAME);
                ft.commit();
            }
        }

    }

    /**
     * Only newInstance calls this, before the fragment is attached.
     */
    private void setConnRequestStarted(boolean connRequestStarted) {
        mConnRequestStarted = connRequestStarted;
    }
}
