/*
 * Shows Bluetooth device-connection diagnostics and sends control commands to the service.
 * onResume asks for a BTDEVCONN_DIAG snapshot. Each BtDevConnDiagEvent that arrives while the
 * fragment is visible is stored in mBtDevConnDiag, drawn by updateUI, and triggers another request
 * about 3 seconds later, so polling runs as long as answers keep arriving. The button handlers
 * read the latest snapshot to choose a command and send it as a DEVCONN_ACTION DriverAction. Most
 * handlers disable their own button, and updateUI enables it again from the next snapshot. Log
 * lines from each snapshot are moved into BtDiagLogAdapter, and the save button writes that
 * adapter's lines to a file.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.R;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.event.BtDevConnDiagEvent;
import eu.ralvara.app.fragment.EventBusFragment;
import eu.ralvara.app.helper.Common;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.BtDevConnData;
import eu.ralvara.common.model.BtDevConnDiag;
import eu.ralvara.common.model.DevConnData;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.RequestData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BtDevConnDiagFragment extends EventBusFragment {

    /**
     * updateUI writes the connected device's type, name and address only while this is null; any
     * non-null value freezes those three fields.
     */
    private Boolean mGattAutoConn = null;
    /**
     * Latest snapshot from the service, or null until the first event. While it is null, updateUI
     * changes nothing, and the asset list, start and stop handlers do nothing.
     */
    BtDevConnDiag mBtDevConnDiag = null;
    private ImageButton mAssetList;
    private TextView obutype;
    private TextView assetname;
    private TextView deviceaddress;
    private TextView imei_value;
    private TextView sys_RTCuTime;
    private Button mStart;
    private Button mStop;
    private Button mReset;
    private BtDiagLogAdapter mDiagLogAdapter;
    private TextView wifistate;
    private TextView wifihandlerstate;
    private ImageButton wifi_enable_timed;
    private ImageButton wifi_enable;
    private ImageButton wifi_disable;

    /**
     * Takes no arguments and sets no Bundle; all state comes from the service after onResume.
     */
    public static BtDevConnDiagFragment newInstance() {
        BtDevConnDiagFragment fragment = new BtDevConnDiagFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Common.updateActionbarTitle(getActivity(), "BtDevConnDiag", true);
        View v = inflater.inflate(R.layout.fragment_btdevconn_diag, container, false);
        // Each listener below is attached only if its view exists. A layout without that id leaves
        // the action unwired instead of throwing. The lambdas call getActivity() at click time, so
        // a detached fragment passes null, which several handlers check for.
        mAssetList = v.findViewById(R.id.btn_assetlist);
        mStart = v.findViewById(R.id.btn_start);
        mStop = v.findViewById(R.id.btn_stop);
        mReset = v.findViewById(R.id.btn_reset);
        ImageButton mStartBleAdv = v.findViewById(R.id.btn_start_ble_adv);
        ImageButton saveLogs = v.findViewById(R.id.btn_save_logs);

        if (mAssetList != null) {
            // AssetList
            mAssetList.setOnClickListener(v1 -> showAssetList(getActivity()));
        }

        if (mStart != null) {
            // start
            mStart.setOnClickListener(v12 -> onStartBtDiag(getActivity()));
        }

        if (mStop != null) {
            // stop
            mStop.setOnClickListener(v13 -> onStopBtDiag(getActivity()));
        }

        if (mReset != null) {
            // reset
            mReset.setOnClickListener(v14 -> onResetBtDiag(getActivity()));
        }

        if (mStartBleAdv != null) {
            // ble adv
            mStartBleAdv.setOnClickListener(v15 -> onStartBleAdv(getActivity()));
        }

        if (saveLogs != null) {
            // save logs
            saveLogs.setOnClickListener(v16 -> onSaveLogs(getActivity()));
        }

        obutype = v.findViewById(R.id.obutype);
        assetname = v.findViewById(R.id.assetname);
        deviceaddress = v.findViewById(R.id.deviceaddress);
        imei_value = v.findViewById(R.id.imei_value);
        sys_RTCuTime = v.findViewById(R.id.sys_RTCuTime);

        // A new, empty adapter is created for every inflated view, so lines shown in an earlier
        // view are not carried over. logView is not null-checked, so the layout must contain
        // diag_log.
        mDiagLogAdapter = new BtDiagLogAdapter();
        RecyclerView logView = v.findViewById(R.id.diag_log);
        logView.setAdapter(mDiagLogAdapter);

        wifistate = v.findViewById(R.id.wifistate);
        wifihandlerstate = v.findViewById(R.id.wifihandlerstate);
        wifi_enable_timed = v.findViewById(R.id.wifi_enable_timed);
        wifi_enable = v.findViewById(R.id.wifi_enable);
        wifi_disable = v.findViewById(R.id.wifi_disable);
        if (wifi_enable_timed != null) {
            wifi_enable_timed.setOnClickListener(v17 -> onWifiEnableTimed(getActivity()));
        }
        if (wifi_enable != null) {
            wifi_enable.setOnClickListener(v18 -> onWifiEnable(getActivity()));
        }
        if (wifi_disable != null) {
            wifi_disable.setOnClickListener(v19 -> onWifiDisable(getActivity()));
        }

        // On first creation mBtDevConnDiag is still null and nothing changes. On a recreated view,
        // the kept snapshot refills the widgets, but its log lines are not re-added because
        // updateUI already cleared them.
        updateUI();
        return v;
    }

    /**
     * The answer callback is empty; widgets are only filled when a BtDevConnDiagEvent arrives.
     * This request starts the polling cycle again after the fragment returns.
     */
    @Override
    public void onResume() {
        // req data
        ServiceConnectedActivity.sendMessageFromActivity(
                getActivity(),
                MessageHelper.createMessage(
                        new RequestData(
                                RequestData.Type.DEVCONN_DATA,
                                DevConnData.DataReqType.BTDEVCONN_DIAG.toString()
                        )
                ),
                answer -> {
                },
                3000);
        super.onResume();
    }

    /**
     * If the fragment is not visible, the event is dropped and no follow-up request is posted, so
     * polling stops until the next onResume. The next request is posted against getView() with a
     * delay of 3, which the existing comment calls 3 sec.
     */
    public void onEventMainThread(BtDevConnDiagEvent event) {
        if (isVisible()) {
            mBtDevConnDiag = event.getBtDevConnDiag();
            updateUI();

            // request data again in 3 sec
            Common.postDelayedUpdate(
                    getView(),
                    new RequestData(RequestData.Type.DEVCONN_DATA, DevConnData.DataReqType.BTDEVCONN_DIAG.toString()),
                    3);
        }
    }

    /**
     * Parts that depend on BtDevConnData are skipped when it is null. The Wi-Fi, IMEI, RTC, log
     * and reset parts need only the snapshot itself. Null strings are shown as empty text.
     */
    protected void updateUI() {
        if (mBtDevConnDiag != null) {
            BtDevConnData btdevconn_data = mBtDevConnDiag.mBtDevConnData;
            if (btdevconn_data != null) {
                // enable asset list button
                if (mAssetList != null) {
                    // selection possible?
                    if (btdevconn_data.mFoundDevices != null && btdevconn_data.mFoundDevices.size() > 0) {
                        // yes
                        mAssetList.setEnabled(true);
                    } else {
                        // no
                        mAssetList.setEnabled(false);
                    }
                }

                // connected device info
                if (obutype != null && assetname != null && deviceaddress != null &&
                        mGattAutoConn == null && btdevconn_data.mConnectedDevice != null) {
                    // obutype
                    if (btdevconn_data.mConnectedDevice.getObu() != null &&
                            btdevconn_data.mConnectedDevice.getObu().getType() != null) {
                        // obutype is blanked when the device has no OBU or the OBU has no type.
                        obutype.setText(btdevconn_data.mConnectedDevice.getObu().getType().toString());
                    } else {
                        obutype.setText("");
                    }

                    // assetname
                    assetname.setText(btdevconn_data.mConnectedDevice.getBestId4Ui());

                    // deviceaddress
                    deviceaddress.setText(btdevconn_data.mConnectedDevice.getAddress());
                }

                // start/stop button
                if (mStart != null && mStop != null) {
                    // Three states: search on with a device gives a disabled "connected" start
                    // button and an enabled "disconnect"; search on without a device gives a
                    // disabled "searching" start button and an enabled "stop"; search off enables
                    // only start. These labels match onStopBtDiag, which disconnects when a device
                    // is connected and otherwise stops the search.
                    if (btdevconn_data.mSearchEnabled) {
                        if (btdevconn_data.mConnectedDevice != null) {
                            mStart.setEnabled(false);
                            mStart.setText("connected");
                            mStop.setText("disconnect");
                        } else {
                            mStart.setText("searching");
                            mStart.setEnabled(false);
                            mStop.setText("stop");
                        }
                        mStop.setEnabled(true);
                    } else {
                        mStart.setEnabled(true);
                        mStart.setText("start");
                        mStop.setEnabled(false);
                        mStop.setText("stop");
                    }
                }
            }
            // All three Wi-Fi buttons are enabled again on every snapshot, which undoes the
            // disabling done by their click handlers.
            if (wifi_enable != null && wifi_enable_timed != null && wifi_disable != null) {
                wifi_enable.setEnabled(true);
                wifi_enable_timed.setEnabled(true);
                wifi_disable.setEnabled(true);
            }
            if (wifistate != null) {
                wifistate.setText(mBtDevConnDiag.mCurWifiState != null ? mBtDevConnDiag.mCurWifiState : "");
            }
            if (wifihandlerstate != null) {
                wifihandlerstate.setText(mBtDevConnDiag.mCurWifiHandlerState != null ? mBtDevConnDiag.mCurWifiHandlerState : "");
            }
            if (imei_value != null) {
                imei_value.setText(mBtDevConnDiag.mImeiSignalValueFromDevice != null ? mBtDevConnDiag.mImeiSignalValueFromDevice : "");
            }
            if (sys_RTCuTime != null) {
                sys_RTCuTime.setText(mBtDevConnDiag.mRTCuTime != null ? mBtDevConnDiag.mRTCuTime : "");
            }
            // The lines are appended and the snapshot's list is set to null. A later updateUI on
            // the same snapshot, such as from onCreateView, therefore does not append the same
            // lines twice.
            if (mDiagLogAdapter != null && mBtDevConnDiag.mLogEntries != null) {
                mDiagLogAdapter.addLogItems(mBtDevConnDiag.mLogEntries);
                mBtDevConnDiag.mLogEntries = null;
            }

            // Re-enables reset after onResetBtDiag disabled it.
            if (mReset != null) {
                mReset.setEnabled(true);
            }
        }
    }

    /**
     * The dialog lists the devices from the latest snapshot, each shown through ArrayAdapter's
     * default text of the FleetDev. Nothing happens without an activity or with an empty or null
     * device list.
     */
    private void showAssetList(android.app.Activity activity) {
        if (activity != null) {
            BtDevConnData btDevConnData = mBtDevConnDiag != null ? mBtDevConnDiag.mBtDevConnData : null;
            if (btDevConnData != null && btDevConnData.mFoundDevices != null && btDevConnData.mFoundDevices.size() > 0) {
                // build array
                FleetDev devs[] = btDevConnData.mFoundDevices.toArray(
                        new FleetDev[btDevConnData.mFoundDevices.size()]);
                // fleet dev list
                AlertDialog.Builder select_asset_dlg = new AlertDialog.Builder(activity);
                // Picking a row sends BTDEV_CONNECT with that device's address. The outcome is
                // seen only through later snapshots.
                select_asset_dlg.setTitle("Select device to connect");
                ArrayAdapter<FleetDev> fleetDevAdapter = new ArrayAdapter<>(activity,
                        android.R.layout.select_dialog_singlechoice, devs);
                // Cancel only closes the dialog and sends nothing.
                select_asset_dlg.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                select_asset_dlg.setAdapter(fleetDevAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // get selected asset
                        FleetDev selected = fleetDevAdapter.getItem(i);
                        // connect to selected device
                        ServiceConnectedActivity.sendMessageFromActivity(activity,
                                MessageHelper.createMessage(
                                        new DriverAction(null,
                                                DriverAction.Type.DEVCONN_ACTION,
                                                BtDevConnData.Cmd.BTDEV_CONNECT.toString(),
                                                selected.getAddress(),
                                                null
                                        )
                                )
                        );
                    }
                });
                select_asset_dlg.show();
            }
        }
    }

    /**
     * With a connected device in the snapshot, start sends BTDEV_CONNECT for that device's
     * address; otherwise it sends BTDEV_SEARCH_START. mStart is not null-checked, which is fine
     * because this handler is only wired when mStart exists. The activity must be a
     * ServiceConnectedActivity, or the cast throws.
     */
    private void onStartBtDiag(android.app.Activity activity) {
        if (activity != null) {
            BtDevConnData btDevConnData = mBtDevConnDiag != null ? mBtDevConnDiag.mBtDevConnData : null;

            if (btDevConnData != null) {
                // disable start
                mStart.setEnabled(false);
                // Start stays disabled until updateUI sets its state from the next snapshot.
                if (btDevConnData.mConnectedDevice != null) {
                    // connect to fleetdev
                    ((ServiceConnectedActivity) activity).sendMessage(
                            MessageHelper.createMessage(
                                    new DriverAction(null,
                                            DriverAction.Type.DEVCONN_ACTION,
                                            BtDevConnData.Cmd.BTDEV_CONNECT.toString(),
                                            btDevConnData.mConnectedDevice.getAddress(),
                                            null
                                    )
                            )
                    );
                } else {
                    // Start search
                    ((ServiceConnectedActivity) activity).sendMessage(
                            MessageHelper.createMessage(
                                    new DriverAction(null,
                                            DriverAction.Type.DEVCONN_ACTION,
                                            BtDevConnData.Cmd.BTDEV_SEARCH_START.toString(),
                                            null,
                                            null
                                    )
                            )
                    );
                }
            }
        }
    }

    /**
     * Mirrors onStartBtDiag: with a connected device, stop sends BTDEV_DISCONNECT for its address;
     * otherwise it sends BTDEV_SEARCH_STOP. It has the same cast requirement, and stop stays
     * disabled until the next snapshot.
     */
    private void onStopBtDiag(android.app.Activity activity) {
        if (activity != null) {
            BtDevConnData btDevConnData = mBtDevConnDiag != null ? mBtDevConnDiag.mBtDevConnData : null;

            if (btDevConnData != null) {
                // disable stop
                mStop.setEnabled(false);
                if (btDevConnData.mConnectedDevice != null) {
                    // disconnect from fleetdev
                    ((ServiceConnectedActivity) activity).sendMessage(
                            MessageHelper.createMessage(
                                    new DriverAction(null,
                                            DriverAction.Type.DEVCONN_ACTION,
                                            BtDevConnData.Cmd.BTDEV_DISCONNECT.toString(),
                                            btDevConnData.mConnectedDevice.getAddress(),
                                            null
                                    )
                            )
                    );
                } else {
                    // Stop search
                    ((ServiceConnectedActivity) activity).sendMessage(
                            MessageHelper.createMessage(
                                    new DriverAction(null,
                                            DriverAction.Type.DEVCONN_ACTION,
                                            BtDevConnData.Cmd.BTDEV_SEARCH_STOP.toString(),
                                            null,
                                            null
                                    )
                            )
                    );
                }
            }
        }
    }

    /**
     * The local log is cleared before the reset command is sent. A snapshot that arrives in
     * between can therefore still add lines. The activity is passed on without a null check here.
     */
    private void onResetBtDiag(android.app.Activity activity) {
        // disable button
        mReset.setEnabled(false);
        // clear log
        mDiagLogAdapter.clearLogItems();
        // send reset action
        ServiceConnectedActivity.sendMessageFromActivity(
                activity,
                MessageHelper.createMessage(
                        new DriverAction(null,
                            DriverAction.Type.DEVCONN_ACTION,
                            BtDevConnDiag.Cmd.BTDEVDIAG_RESET.toString(),
                            null,
                            null)
                )
        );
    }

    /**
     * Sends the command without checking the snapshot or disabling any button, so repeated taps
     * send repeated commands.
     */
    private void onStartBleAdv(android.app.Activity activity) {
        // send ble adv action
        ServiceConnectedActivity.sendMessageFromActivity(
                activity,
                MessageHelper.createMessage(
                        new DriverAction(null,
                                DriverAction.Type.DEVCONN_ACTION,
                                BtDevConnDiag.Cmd.BTDEVDIAG_START_BLE_ADV.toString(),
                                null,
                                null)
                )
        );
    }

    /**
     * Runs only when there are log lines to write. The file name uses the current time as
     * day.month.year_hour.minute.second, and the file goes into the public Documents directory.
     */
    private void onSaveLogs(android.app.Activity activity) {
        // save logs
        if (activity != null && mDiagLogAdapter != null && mDiagLogAdapter.getItemCount() > 0) {
            try {
                // generate filename
                String logfile = "btdevconn_" +
                        new SimpleDateFormat("dd.MM.yyyy_HH.mm.ss", Locale.US)
                                .format(System.currentTimeMillis()) + ".log";

                // create log file
                File log_file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS), logfile);
                if (!log_file.exists())
                    log_file.createNewFile();
                // Opened in append mode, so a second save within the same second adds to the
                // existing file. Each line is written with a trailing newline using the platform
                // default charset.
                FileOutputStream fos = new FileOutputStream(log_file.getAbsolutePath(), true);
                for (String logLine : mDiagLogAdapter.getLogEntries()) {
                    fos.write((logLine + "\n").getBytes());
                }
                fos.close();
                // The toast is shown only after the writes finish. Any exception is printed, and
                // no toast appears.
                Toast.makeText(activity, "Log was save to: /Documents/" + log_file.getName(),
                        Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each of the three Wi-Fi handlers disables only its own button and sends its command.
     * updateUI enables all three again when the next snapshot arrives.
     */
    private void onWifiEnableTimed(android.app.Activity activity) {
        // disable button
        if (wifi_enable_timed != null) {
            wifi_enable_timed.setEnabled(false);
        }

        // send action
        ServiceConnectedActivity.sendMessageFromActivity(
                activity,
                MessageHelper.createMessage(
                        new DriverAction(null,
                                DriverAction.Type.DEVCONN_ACTION,
                                BtDevConnDiag.Cmd.BTDEVDIAG_ENABLE_WIFI_TIMED.toString(),
                                null,
                                null)
                )
        );
    }

    private void onWifiEnable(android.app.Activity activity) {
        // disable button
        if (wifi_enable != null) {
            wifi_enable.setEnabled(false);
        }

        // send action
        ServiceConnectedActivity.sendMessageFromActivity(
                activity,
                MessageHelper.createMessage(
                        new DriverAction(null,
                                DriverAction.Type.DEVCONN_ACTION,
                                BtDevConnDiag.Cmd.BTDEVDIAG_ENABLE_WIFI.toString(),
                                null,
                                null)
                )
        );
    }

    private void onWifiDisable(android.app.Activity activity) {
        // disable button
        if (wifi_disable != null) {
            wifi_disable.setEnabled(false);
        }

        // send action
        ServiceConnectedActivity.sendMessageFromActivity(
                activity,
                MessageHelper.createMessage(
                        new DriverAction(null,
                                DriverAction.Type.DEVCONN_ACTION,
                                BtDevConnDiag.Cmd.BTDEVDIAG_DISABLE_WIFI.toString(),
                                null,
                                null)
                )
        );
    }
}
