/*
 * Shows OBU details taken from the latest diagnostics snapshot and offers an OBU restart and, for
 * GW_BASIC, a GPS restart. updateUI reads named signals from the vehicle OBU category: the IMEI as
 * the serial number, and the software version, which also feeds the outdated-firmware check. It
 * also shows the application mode, the date and a product name, and shows or hides fields by OBU
 * type. The snapshot and the content wrapper are inherited from BaseDiagnosticsFragment. onResume
 * requests the communication state, and the CommunicationStatusEvent handler stores a connection
 * flag that updateUI combines with the WAIT_REBOOT state to enable the restart button. A stored
 * GPS reboot timestamp keeps the GPS button disabled for DELAY_REBOOT_GPS after a tap.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProVehicleObuDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.views.ObuPinView;
import com.solmetor.app.proxy.maintenance.views.OutdatedFirmwareView;
import com.solmetor.lib_string_res.R;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.event.CommunicationStatusEvent;
import eu.ralvara.app.helper.Common;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.VehicleObuDataDiagnostics;

import java.util.ArrayList;

/**
 * Fragment for the telematics unit (OBU) data
 */
public class TelematicsUnitFragment extends BaseDiagnosticsFragment {

    /**
     * 10 * 1000 = 10000 ms.
     */
    private static final int DELAY_REBOOT_GPS = 1000 * 10; //10 sec

    OutdatedFirmwareView outdated_firmware_view;
    LinearLayout outdated_firmware_wrapper;
    TextView product;
    TextView serialnumber;
    TextView software;
    TextView softwareTR;
    TextView hardware;
    TextView mode;
    TextView date;
    TextView gpsfix;
    LinearLayout mFirmwareWrapper;
    LinearLayout softwareTR_wrapper;
    LinearLayout gpsfixWrapper;
    /**
     * Null until the first communication status event arrives; updateUI treats null the same as
     * not connected.
     */
    Boolean bIsConnected = null;
    /**
     * Time in ms of the last GPS reboot request. The starting value 0 lies far in the past, so the
     * GPS button starts enabled.
     */
    Long mDateOfGPSReboot = 0L;
    private ObuPinView obuPinView;

    Button btnRestart;
    Button btnGPSRestart;

    /**
     * Sets the title resource used by the base fragment.
     */
    public static TelematicsUnitFragment newInstance() {
        TelematicsUnitFragment fragment = new TelematicsUnitFragment();
        fragment.setResIdTitle(R.string.gwpro_label_obu);
        return fragment;
    }

    @Override
    public void onResume() {

        // Sets the action bar title and requests the communication state before calling
        // super.onResume. The reply is ignored here, since the state arrives as a
        // CommunicationStatusEvent, and the timeout is 30000 ms.
        Common.updateActionbarTitle(getActivity(), getResources().getString(R.string.gwpro_label_obu), true);
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(
                new RequestData(RequestData.Type.COMMUNICATION_STATE, null)), message -> {
            // Handled via onEventMainThread(CommunicationStatusEvent)
        }, 30000L);

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        // Inflates without attaching to the container; the fragment framework adds the returned
        // view.
        View layout = pInflater.inflate(com.solmetor.app.proxy.maintenance.R.layout.fragment_telematics_unit_gwpro, pContainer, false);

        mContentWrapper = (LinearLayout) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.content_wrapper);
        obuPinView = (ObuPinView) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.obu_pin_view);

        btnRestart = (Button) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.btn_restart);
        btnGPSRestart = (Button) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.btn_restart_gps);
        product = (TextView) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.product);
        serialnumber = (TextView) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.serial_number);
        software = (TextView) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.software);
        outdated_firmware_view = (OutdatedFirmwareView) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.outdated_firmware_view);
        outdated_firmware_wrapper = (LinearLayout) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.outdated_firmware_wrapper);
        softwareTR = (TextView) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.softwareTR);
        hardware = (TextView) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.hardware);
        mode = (TextView) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.mode);
        date = (TextView) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.date);
        gpsfix = (TextView) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.gpsfix);
        mFirmwareWrapper = (LinearLayout) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.firmware_wrapper);
        softwareTR_wrapper = (LinearLayout) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.softwareTR_wrapper);
        gpsfixWrapper = (LinearLayout) layout.findViewById(com.solmetor.app.proxy.maintenance.R.id.gpsfix_wrapper);

        // Disable by default
        btnRestart.setEnabled(false);

        // Restart stays disabled until updateUI sees a connection. A click shows a toast, sends
        // REBOOT_OBU, disables the button and sends a telemetry event.
        btnRestart.setOnClickListener(v -> {
            handlingRebootOBU();

            // Send telemetry event
            TelemetryUiHelper.sendEvent(getActivity(), "telematics_unit/restart");

        });

        // The GPS button is hidden until updateUI finds a GW_BASIC unit.
        btnGPSRestart.setVisibility(View.GONE);
        btnGPSRestart.setOnClickListener(v -> {
            handlingRebootGPS();
        });
        return layout;
    }

    @Override
    public void updateUI() {

        // When the PIN view reports that it is shown, the details are hidden and the PIN takes
        // their place.
        boolean bObuPinShown = (obuPinView != null ? obuPinView.update(mGWProDiagnostics.getObuAccess()) : false);

        GWProDiagnosticsCategories diagReportValues = (mGWProDiagnostics != null ? mGWProDiagnostics.getDiagReportValues() : null);
        VehicleObuDataDiagnostics vehicleObuDataDiagnostics = (diagReportValues != null ? diagReportValues.vehicleObuDataDiagnostics : null);
        // The content is hidden when there is no vehicle OBU category or when the PIN is shown.
        // Otherwise every field is refreshed.
        if (vehicleObuDataDiagnostics == null || bObuPinShown) {
            if (mContentWrapper != null) {
                mContentWrapper.setVisibility(View.GONE);
            }
        } else {
            if (mContentWrapper != null) {
                mContentWrapper.setVisibility(View.VISIBLE);
            }

            ArrayList<OBUSignal> categorySignals = vehicleObuDataDiagnostics.getCategorySignals();

            // Kept for the outdated-firmware check further down. It holds the IMEI text or the
            // not-available string, and stays null when the serial number view is absent.
            String serialNumberStr = null;
            if (serialnumber != null) {
                OBUSignal signal = GWProDiagnosticsHelper.getSignal(categorySignals, "wwan_IMEI", null);
                if (signal != null) {
                    serialNumberStr = signal.getValueAndStateText();
                } else {
                    serialNumberStr = getResources().getString(R.string.gw_pro_diag_notavailable);
                }
                serialnumber.setText(serialNumberStr);
            }

            // GW_BASIC hides hardware and software-TR and shows the GPS fix and the GPS reboot
            // button, while GW_PRO does the reverse. A null or other type leaves these
            // visibilities as they were.
            OBU.OBUType type = (mGWProDiagnostics.getObu() != null ? mGWProDiagnostics.getObu().getType() : null);
            if (type != null) {
                if (type == OBU.OBUType.GW_BASIC) {
                    // No hardware version is shown
                    if (mFirmwareWrapper != null) {
                        mFirmwareWrapper.setVisibility(View.GONE);
                    }

                    // No software-TR is shown
                    if (softwareTR_wrapper != null) {
                        softwareTR_wrapper.setVisibility(View.GONE);
                    }
                    // Display gpsfix field
                    if (gpsfixWrapper != null && gpsfix != null) {
                        gpsfixWrapper.setVisibility(View.VISIBLE);

                        OBUSignal signal = GWProDiagnosticsHelper.getSignal(categorySignals, "gps_Fix", null);
                        if (signal != null) {
                            // A missing value is parsed as "0" for the color lookup. The helper's
                            // color is used only when the signal is VALID, and any other state
                            // gets the alarm color.
                            int gpsFix = Integer.parseInt((signal.getValue() != null ? signal.getValue() : "0"));
                            gpsfix.setText(GWProVehicleObuDiagnosticsHelper.translateGPSFix(getContext(), signal.getValue(), signal.getState()));
                            gpsfix.setTextColor(signal.getState() == OBUSignal.signalState.VALID ? getResources().getColor(GWProVehicleObuDiagnosticsHelper.getGPSFixTextColor(gpsFix)) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        } else {
                            gpsfix.setText(getResources().getString(R.string.gw_pro_diag_notavailable));
                            gpsfix.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                    }
                    // Display GPS Reboot Button
                    if (btnGPSRestart != null) {
                        btnGPSRestart.setVisibility(View.VISIBLE);
                        // Example: a reboot at t=100000 ms, checked at t=105000, gives 100000 <
                        // 95000, which is false, so the button is disabled and shows the toast
                        // text. After t=110000 the check passes and the button is enabled again.
                        if (mDateOfGPSReboot < System.currentTimeMillis() - DELAY_REBOOT_GPS) {
                            btnGPSRestart.setEnabled(true);
                            btnGPSRestart.setText(R.string.gw_basic_reboot_gps);
                        } else {
                            btnGPSRestart.setEnabled(false);
                            btnGPSRestart.setText(R.string.gw_basic_reboot_gps_toast);
                        }
                    }
                } else if (type == OBU.OBUType.GW_PRO) {
                    // Hide button Reboot GPS of GW Basic
                    if (btnGPSRestart != null) {
                        btnGPSRestart.setVisibility(View.GONE);
                    }
                    // Hide GPS fix field
                    if (gpsfixWrapper != null) {
                        gpsfixWrapper.setVisibility(View.GONE);
                    }

                    // Display hardware version (GW Pro only)
                    if (mFirmwareWrapper != null && hardware != null) {
                        mFirmwareWrapper.setVisibility(View.VISIBLE);
                        OBUSignal signal = GWProDiagnosticsHelper.getSignal(categorySignals, "int_PwrCtrlVersion", null);
                        if (signal != null) {
                            hardware.setText(signal.getValueAndStateText());
                        } else {
                            hardware.setText(getResources().getString(R.string.gw_pro_diag_notavailable));
                        }
                    }

                    // Display software-TR (GW Pro only)
                    if (softwareTR_wrapper != null && softwareTR != null) {
                        softwareTR_wrapper.setVisibility(View.VISIBLE);
                        OBUSignal signal = GWProDiagnosticsHelper.getSignal(categorySignals, "int_SWVersionTR", null);
                        if (signal != null) {
                            softwareTR.setText(signal.getValueAndStateText());
                        } else {
                            softwareTR.setText(getResources().getString(R.string.gw_pro_diag_notavailable));
                        }
                    }
                }
            }

            // Software version
            if (software != null) {
                OBUSignal signal = GWProDiagnosticsHelper.getSignal(categorySignals, "int_SWVersion", null);
                if (signal != null) {
                    software.setText(signal.getValueAndStateText());
                } else {
                    software.setText(getResources().getString(R.string.gw_pro_diag_notavailable));
                }

                // Display the outdated version of the OBU
                if (outdated_firmware_view != null && outdated_firmware_wrapper != null) {
                    // The firmware version is passed only for a VALID signal and is null
                    // otherwise. Only Boolean.TRUE from the view shows the warning, while false or
                    // null hide it.
                    String fwVersion = (signal != null && signal.getState() == OBUSignal.signalState.VALID ? signal.getValue() : null);
                    Boolean bShowOutdated = outdated_firmware_view.update(type, serialNumberStr, fwVersion);
                    outdated_firmware_wrapper.setVisibility((bShowOutdated == Boolean.TRUE ? View.VISIBLE : View.GONE));
                }
            }

            if (mode != null) {
                OBUSignal signal = GWProDiagnosticsHelper.getSignal(categorySignals, "sys_ApplicationMode", null);
                if (signal != null) {
                    mode.setText(GWProVehicleObuDiagnosticsHelper.translateApplicationModeSignal(getContext(), signal.getValue(), signal.getState()));
                } else {
                    mode.setText(getResources().getString(R.string.gw_pro_diag_notavailable));
                }
            }

            if (date != null) {
                // Falls back to the not-available string when the category has no date.
                date.setText(vehicleObuDataDiagnostics.getDate() != null ? vehicleObuDataDiagnostics.getDate() : getResources().getString(R.string.asset_not_available));
            }

            // While waiting for the reboot, the button shows the restart toast text instead of its
            // normal label.
            boolean bWaitReboot = (mGWProDiagnostics.getState() == GWProDiagnostics.State.WAIT_REBOOT);
            if (bWaitReboot) {
                btnRestart.setText(R.string.gw_pro_toast_start_telematics_unit);
            } else {
                btnRestart.setText(R.string.gw_pro_restart_obu);
            }

            // Enabled only when not waiting for a reboot and the last communication event reported
            // all OK.
            if (bWaitReboot || bIsConnected == null || !bIsConnected) {
                btnRestart.setEnabled(false);
            } else {
                btnRestart.setEnabled(true);
            }
            
            // The product name depends on the OBU type. An unlisted type gives "unknown", and a
            // missing OBU gives "not available".
            if(product != null){
                String productName = null;
                if (mGWProDiagnostics.getObu() != null) {
                    if (mGWProDiagnostics.getObu().getType() == OBU.OBUType.GW_PRO) {
                        productName = getResources().getString(R.string.gw_pro_label_gw_pro);
                    } else if (mGWProDiagnostics.getObu().getType() == OBU.OBUType.GW_BASIC) {
                        productName = getResources().getString(R.string.gw_elt_label_gw_basic);
                    } else {
                        productName = getResources().getString(R.string.unknown);
                    }
                } else {
                    productName = getResources().getString(R.string.gw_pro_diag_notavailable);
                }
                product.setText(productName);
            }
        }
    }

    /**
     * Stores only the flag and does not redraw, so the restart button follows it at the next
     * updateUI.
     */
    public void onEventMainThread(CommunicationStatusEvent pCommunicationStatusEvent) {
        if (pCommunicationStatusEvent.getCommunicationState().getAllOk()) {
            bIsConnected = true;
        } else {
            bIsConnected = false;
        }
    }

    /**
     * The order is toast, then send, then disable. A later updateUI enables the button again if
     * the state is not WAIT_REBOOT and the flag is true.
     */
    private void handlingRebootOBU() {
        // Show toast
        Toast.makeText(getContext(), getResources().getString((R.string.gw_pro_toast_start_telematics_unit)), Toast.LENGTH_LONG).show();
        // Send REBOOT OBU DriverAction
        rebootOBU();
        // Disable btnRestart
        btnRestart.setEnabled(false);
    }

    /**
     * The button is disabled at once, and because rebootGPS stores the timestamp, updateUI keeps
     * it disabled for the next 10 seconds.
     */
    private void handlingRebootGPS() {
        // Show toast
        Toast.makeText(getContext(), getResources().getString((R.string.gw_basic_reboot_gps_toast)), Toast.LENGTH_LONG).show();
        // Send REBOOT GPS DriverAction
        rebootGPS();
        // Disable btnGPSRestart
        btnGPSRestart.setEnabled(false);
    }

    /**
     * Send REBOOT OBU DriverAction
     */
    private void rebootOBU() {
        // Sends a MAINTENANCE_ACTION with the REBOOT_OBU command and two empty string arguments.
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(
                new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.REBOOT_OBU.toString(), "",
                                 "")));
    }

    /**
     * Send REBOOT GPS DriverAction
     */
    private void rebootGPS() {
        // The timestamp is stored before sending, so any redraw during the next DELAY_REBOOT_GPS
        // ms keeps the GPS button disabled.
        mDateOfGPSReboot = System.currentTimeMillis();
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(
                new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.REBOOT_GPS.toString(), "",
                                 "")));
    }
}
