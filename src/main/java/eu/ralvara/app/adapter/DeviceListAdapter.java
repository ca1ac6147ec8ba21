/*
 * Shows found fleet devices in a RecyclerView, one row per device with a display label, a device
 * id and an action button. The owner pushes the device list and the currently connected device
 * through updateData, which rebinds every row. Tapping a row's button either shows a toast for the
 * device already selected or opens a yes/no dialog whose yes hands the device to the
 * OnDeviceClickedListener given at construction. When another device is connected, the dialog also
 * warns if config, diagnostics or temperature calibration features are active.
 */
package eu.ralvara.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import eu.ralvara.app.Application;
import eu.ralvara.app.R;
import eu.ralvara.app.helper.ConfigHelper;
import eu.ralvara.common.model.Driver;
import eu.ralvara.common.model.FleetDev;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> { 

    /**
     * Null until the first updateData; getItemCount then reports zero, so onBindViewHolder never
     * reads a null list. Entries may be null and are shown as "--" with an inert button.
     */
    private List<FleetDev> mFoundDevices = null;
    /**
     * Null means nothing is connected, which makes the click handler ask a plain connect question
     * instead of a switch question.
     */
    private FleetDev       mConnectedDevice = null;
    private OnDeviceClickedListener mDeviceListener;

    /**
     * Performs the actual connection; the adapter only decides when to call it.
     */
    public interface OnDeviceClickedListener {
        void connectDevice(FleetDev device);
    }

    public DeviceListAdapter(OnDeviceClickedListener deviceListener) {
        this.mDeviceListener = deviceListener;
    }

    /**
     * Stores the caller's list reference and connected device, then rebinds all rows so every
     * click handler sees the new connected device.
     */
    public void updateData(List<FleetDev> foundDevices, FleetDev connectedDevice) {
        this.mFoundDevices = foundDevices;
        this.mConnectedDevice = connectedDevice;
        this.notifyDataSetChanged();
    }
    

    static public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mDisplayName;
        TextView mDeviceName;
        View     mButtonView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Any lookup yields null if the inflated layout lacks that id; onBindViewHolder checks
            // each view before use.
            mButtonView = itemView.findViewById(R.id.action_button);
            mDisplayName = (TextView) itemView.findViewById(R.id.display_name);
            mDeviceName = (TextView) itemView.findViewById(R.id.devicename);
        }
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.item_devicelist_entry, parent, false);
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final FleetDev oneDevice = mFoundDevices.get(position);

        if (viewHolder.mDisplayName != null)
            viewHolder.mDisplayName.setText((oneDevice != null) ? getBestId4Ui(oneDevice) : "--");

        if (viewHolder.mDeviceName != null)
            viewHolder.mDeviceName.setText((oneDevice != null) ? oneDevice.getBestDeviceId() : "--");
        
        // The listener captures this position's device, so a recycled holder gets a fresh listener
        // for its new row on every bind.
        if (viewHolder.mButtonView != null)
            viewHolder.mButtonView.setOnClickListener(v -> {
                if (oneDevice == null || mDeviceListener == null)
                    return;

                if (mConnectedDevice != null) {
                    // Tapping the already selected device opens no dialog; it only reconnects,
                    // without asking, when that device reports it is not connected.
                    if (oneDevice.isSameDevice(mConnectedDevice)) {
                        Toast.makeText(v.getContext(), R.string.devconn_already_selected, Toast.LENGTH_LONG).show();
                        if (!mConnectedDevice.isConnected())
                            mDeviceListener.connectDevice(oneDevice);
                        return;
                    }

                    // check if this would mean dangerous changes in config!
                    Driver driver = Application.getInstance().getDriver();
                    ConfigHelper configHelper = new ConfigHelper(driver);
                    boolean obuConfigActive = configHelper.isObuConfigActive();
                    boolean obuDiagActive = configHelper.isObuDiagActive();
                    boolean onboardedTemperatureThermometerActive = configHelper.isTempRecCalibrationActive();
                    boolean isCriticalConfigChange = obuConfigActive || obuDiagActive || onboardedTemperatureThermometerActive;

                    // For example, device id "X" and label "Y" give a newline followed by "X  Y".
                    String dialogMessage = "\n" + oneDevice.getBestDeviceId() + "  " + getBestId4Ui(oneDevice);
                    int dialogButtonPositiveResId = R.string.yes;
                    if (isCriticalConfigChange) {
                        String features = "";
                        features += obuConfigActive ? (" \u2022 " + v.getContext().getResources().getString(R.string.gwpro_params_title) + "\n") : "";
                        features += obuDiagActive ? (" \u2022 " + v.getContext().getResources().getString(R.string.navdrawer_diagnostics) + "\n") : "";
                        features += onboardedTemperatureThermometerActive ? (" \u2022 " + v.getContext().getResources().getString(R.string.drvtask_cg_dc_fu_2) + "\n") : "";
                        dialogMessage += "\n\n" + v.getContext().getResources().getString(R.string.gw_pro_dialog_changed_features) + "\n\n" +
                                features +
                                "\n\n" +
                                v.getContext().getResources().getString(R.string.gw_pro_dialog_lose_data);
                        dialogButtonPositiveResId = R.string.gw_pro_dialog_connect_anyway;
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                    // Not cancelable, so back or an outside tap cannot dismiss it; only yes or no
                    // closes it, and no does nothing.
                    final AlertDialog.Builder builder = alertDialogBuilder
                            .setTitle(R.string.devcoon_switchdev)
                            .setMessage(dialogMessage)
                            .setPositiveButton(dialogButtonPositiveResId, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDeviceListener.connectDevice(oneDevice);
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .setCancelable(false);
                    // The created dialog is discarded; show() builds and shows a separate one.
                    builder.create();
                    builder.show();

                } else {
                    // With nothing connected there is no feature to lose, so only a plain connect
                    // question is asked.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                    final AlertDialog.Builder builder = alertDialogBuilder
                            .setTitle(R.string.devconn_conndev_quest)
                            .setMessage("\n" + oneDevice.getBestDeviceId() + "  " + getBestId4Ui(oneDevice))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    mDeviceListener.connectDevice(oneDevice);
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .setCancelable(false);

                    builder.create();
                    builder.show();
                }

            });
        
        
    }

    /**
     * Chooses the row label: with scan data, the first non-empty of licence plate, asset name, or
     * serial number prefixed with "sn:"; without scan data, the device id if present. Otherwise,
     * including scan data with all three empty, it returns an empty string. The device must be
     * non-null; onBindViewHolder checks that before calling.
     */
    public String getBestId4Ui(FleetDev oDevice) {
        if (oDevice.hasScanData()) {
            if (oDevice.getLicplate() != null && oDevice.getLicplate().length() > 0)
                return oDevice.getLicplate();

            if (oDevice.getAssetName() != null && oDevice.getAssetName().length() > 0)
                return oDevice.getAssetName();

            if (oDevice.getSerialno() != null && oDevice.getSerialno().length() > 0)
                return "sn:" + oDevice.getSerialno();

        } else if (oDevice.hasDeviceId()) {
            return oDevice.getBestDeviceId();
        }

        return "";
    }

    @Override
    public int getItemCount() {
        return mFoundDevices != null ? mFoundDevices.size() : 0;
    }
}
