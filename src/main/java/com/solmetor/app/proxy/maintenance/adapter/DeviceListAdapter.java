package com.solmetor.app.proxy.maintenance.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.ralvara.app.Application;
import eu.ralvara.app.R;
import eu.ralvara.app.helper.ConfigHelper;
import eu.ralvara.common.model.Driver;
import eu.ralvara.common.model.FleetDev;

import java.util.List;

/**
 * Adapter for the ble devicelist design, which shows the bluetooth devices for pairing.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    /**
     * A device list view holder, which holds its views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * View for one Item for the ble list design.
         */
        View mButtonView;
        /**
         * TextView for the bluetooth display name.
         */
        TextView mDisplayName;
        /**
         * TextView for the bluetooth device name.
         */
        TextView mDeviceName;
        /**
         * ImageView shows the connection state.
         */
        ImageView mConnState;

        /**
         * Any of these views can be missing from the layout, so each use in onBindViewHolder
         * checks for null first.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.mButtonView = itemView.findViewById(R.id.action_button);
            this.mDisplayName = (TextView) itemView.findViewById(R.id.display_name);
            this.mDeviceName = (TextView) itemView.findViewById(R.id.devicename);
            this.mConnState = (ImageView)itemView.findViewById(R.id.connstate);
        }
    }

    /**
     * Devices which were found after the scan, often described as pairing list.
     */
    private List<FleetDev> mFoundDevices = null;
    /**
     * Device which was already connected. It's also in the list.
     */
    private FleetDev mConnectedDevice = null;
    /**
     * Publisher which publish the selected device.
     */
    private OnDeviceClickedListener mDeviceListener;

    /**
     * Requested device
     */
    private FleetDev mRequestedDevice = null;

    /**
     * Popupdialog.
     */
    private AlertDialog mPopUpDlg = null;

    /**
     * Construct a new adapter.
     *
     * @param listener Listener, which handle the selected device.
     */
    public DeviceListAdapter(OnDeviceClickedListener listener) {
        this.mDeviceListener = listener;
    }

    /**
     * Update the Adapter with the new list of devices and connected devices
     *
     * @param foundDevices    Devices which were found after the scan, often described as pairing list.
     * @param connectedDevice Device which was already connected. It's also in the list.
     * @param requestedDevice Device which was to be connected.
     */
    public void updateData(List<FleetDev> foundDevices, FleetDev connectedDevice, FleetDev requestedDevice) {
        // The list is kept as given, not copied. notifyDataSetChanged redraws every row, so each
        // row's icon and click handler reflect the three new values.
        mFoundDevices = foundDevices;
        mConnectedDevice = connectedDevice;
        mRequestedDevice = requestedDevice;
        notifyDataSetChanged();
    }

    /**
     * Close the device listener and the included alert dialog.
     */
    public void closeDeviceListener() {
        // The listener is cleared before the dialog is dismissed, so a pending dialog button or a
        // later row click can no longer start a connection. The dismiss also resets mPopUpDlg
        // through its dismiss listener.
        mDeviceListener = null;
        if (mPopUpDlg != null) {
            mPopUpDlg.dismiss();
        }
    }

    /**
     * On create a new viewholder for reuse the views.
     *
     * @param parent    View, which should be used as parent.
     * @param viewType  Type of the view.
     * @return          A new Viewholder with views.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_devicelist_entry, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Bind the data of a given device to the item in the list.
     *
     * @param holder    Viewholder to set the data / view in the right order.
     * @param position  Position of the item in the list, starting from 0.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // This is only reached when getItemCount is above 0, so the list is not null here. Entries
        // may still be null, and then "--" is shown.
        final FleetDev oneDevice = mFoundDevices.get(position);

        if (holder.mDisplayName != null) {
            // getBestId4Ui is empty, for example for a device with scan data whose plate,
            // asset name and serial are all empty.
            holder.mDisplayName.setText(oneDevice != null ? getBestId4Ui(oneDevice) : "--");
        }
        if (holder.mDeviceName != null) {
            holder.mDeviceName.setText(oneDevice != null ? oneDevice.getBestDeviceId() : "--");
        }

        if (holder.mConnState != null) {
            // The connected device wins over the requested one. Its icon is a warning when BLE
            // features are missing, a finish mark when Wi-Fi is connected, and a refresh icon
            // otherwise. A requested device always gets the refresh icon.
            if (mConnectedDevice != null && mConnectedDevice.isSameDevice(oneDevice)) {
                if (mConnectedDevice.isMissingBleFeaturesDetected()) {
                    holder.mConnState.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), com.solmetor.app.proxy.maintenance.R.drawable.ic_warning));
                } else if (mConnectedDevice.isWifiConnected()) {
                    holder.mConnState.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), com.solmetor.app.proxy.maintenance.R.drawable.ic_finish));
                } else {
                    holder.mConnState.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), com.solmetor.app.proxy.maintenance.R.drawable.ic_refresh));
                }
                holder.mConnState.setVisibility(View.VISIBLE);
            } else if (mRequestedDevice != null && mRequestedDevice.isSameDevice(oneDevice)) {
                holder.mConnState.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), com.solmetor.app.proxy.maintenance.R.drawable.ic_refresh));
                holder.mConnState.setVisibility(View.VISIBLE);
            } else {
                // Rows are recycled, so the icon must be hidden explicitly or a previous row's
                // icon would remain.
                holder.mConnState.setVisibility(View.GONE);
            }
        }

        if (holder.mButtonView != null) {
            // The handler is replaced on every bind. It captures this row's device but reads
            // mConnectedDevice and mDeviceListener when the click happens, not when the row is
            // bound.
            holder.mButtonView.setOnClickListener((View view) -> {
                // Clicks do nothing after closeDeviceListener or on a null entry.
                if (oneDevice != null && mDeviceListener != null) {
                    if (mConnectedDevice != null) {
                        if (oneDevice.isSameDevice(mConnectedDevice)) {
                            Toast.makeText(view.getContext(), com.solmetor.lib_string_res.R.string.devconn_already_selected, Toast.LENGTH_LONG).show();
                            // Tapping the already selected device only shows a toast. It
                            // reconnects only when that device is not currently connected.
                            if (!mConnectedDevice.isConnected()) {
                                if (mDeviceListener != null) {
                                    mDeviceListener.connectDevice(oneDevice);
                                }
                            }
                        } else {
                            // connected to other device, warn about lost data AND lost features
                            final Driver driver = Application.getInstance().getDriver();
                            ConfigHelper configHelper = new ConfigHelper(driver);
                            // These three settings decide whether the switch dialog lists features
                            // that would be lost.
                            boolean isParamsSendActive = configHelper.isObuConfigActive();
                            boolean isDiagnosticSendActive = configHelper.isObuDiagActive();
                            boolean isTempRecCalibrationActive = configHelper.isTempRecCalibrationActive();
                            // device-changed message preparation
                            String message = "\n" + oneDevice.getBestDeviceId() + "  " + getBestId4Ui(oneDevice);
                            int iPosButtonResId = com.solmetor.lib_string_res.R.string.yes;
                            if (isParamsSendActive || isDiagnosticSendActive || isTempRecCalibrationActive) {
                                String sLostFunctions = "";
                                if (isParamsSendActive) {
                                    sLostFunctions += " \u2022 " + view.getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_params_title) + "\n";
                                }
                                if (isDiagnosticSendActive) {
                                    sLostFunctions += " \u2022 " + view.getContext().getResources().getString(com.solmetor.lib_string_res.R.string.navdrawer_diagnostics) + "\n";
                                }
                                if (isTempRecCalibrationActive) {
                                    sLostFunctions += " \u2022 " + view.getContext().getResources().getString(com.solmetor.lib_string_res.R.string.drvtask_cg_dc_fu_2) + "\n";
                                }
                                message += "\n\n" + view.getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_dialog_changed_features) + "\n\n"
                                        + sLostFunctions + "\n\n"
                                        + view.getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_dialog_lose_data);
                                // When features are listed, the positive button reads "connect
                                // anyway" instead of "yes".
                                iPosButtonResId = com.solmetor.lib_string_res.R.string.gw_pro_dialog_connect_anyway;
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                            builder.setTitle(com.solmetor.lib_string_res.R.string.devcoon_switchdev)
                                    .setMessage(message).setPositiveButton(iPosButtonResId, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The listener is checked again because it may have been
                                    // cleared while the dialog was open.
                                    if (mDeviceListener != null) {
                                        mDeviceListener.connectDevice(oneDevice);
                                    }
                                }
                            }).setNegativeButton(com.solmetor.lib_string_res.R.string.no, null).setOnDismissListener(dialog -> mPopUpDlg = null).setCancelable(false);
                            mPopUpDlg = builder.create();
                            mPopUpDlg.show();
                        }
                    } else {
                        // not connected so far
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle(com.solmetor.lib_string_res.R.string.devconn_conndev_quest)
                                .setMessage("\n" + oneDevice.getBestDeviceId() + "  " + getBestId4Ui(oneDevice)).setPositiveButton(com.solmetor.lib_string_res.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mDeviceListener != null) {
                                    mDeviceListener.connectDevice(oneDevice);
                                }
                            }
                        }).setNegativeButton(com.solmetor.lib_string_res.R.string.no, null).setOnDismissListener(dialog -> mPopUpDlg = null).setCancelable(false);
                        mPopUpDlg = builder.create();
                        mPopUpDlg.show();
                    }
                }
            });
        }
    }

    /**
     * Gets a nice readable device name.
     *
     * @param dev   Current fleet device.
     * @return      Readable name of the FleetDevice.
     */
    public String getBestId4Ui(FleetDev dev) {
        String result = "";
        // Priority is licence plate, then asset name, then "sn:" plus the serial (serial "123"
        // gives "sn:123"). Without scan data the device id is used. The result is empty if nothing
        // applies, and dev must not be null.
        if (dev.hasScanData()) {
            if (dev.getLicplate() != null && dev.getLicplate().length() > 0) {
                result = dev.getLicplate();
            } else if (dev.getAssetName() != null && dev.getAssetName().length() > 0) {
                result = dev.getAssetName();
            } else if (dev.getSerialno() != null && dev.getSerialno().length() > 0) {
                result = "sn:" + dev.getSerialno();
            }
        } else if (dev.hasDeviceId()) {
            result = dev.getBestDeviceId();
        }
        return result;
    }

    /**
     * Count the nr of devices.
     *
     * @return  Number of devices.
     */
    @Override
    public int getItemCount() {
        // A null list means no rows.
        return mFoundDevices != null ? mFoundDevices.size() : 0;
    }

    /**
     * Listener that listens the selected device.
     */
    public static interface OnDeviceClickedListener {
        /**
         * Selected / clicked device.
         *
         * @param fleetDev  Device that is currently clicked.
         */
        void connectDevice(FleetDev fleetDev);
    }

}
