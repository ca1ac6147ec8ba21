/*
 * Fills the read-only CAN2 diagnostics screen from the latest diagnostics report. It shows the
 * reported device type, then shows one of two detail sections depending on the device family. One
 * section holds chamber status and temperatures, the other holds version data, serial number and
 * tail-lift position. updateUiSpecific returns null when the screen was filled, or a "no signals"
 * text for the caller to show when there is no report or no current signal data for the selected
 * family. Each view is null-checked before it is written, so a layout without a given id simply
 * skips that field.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProCAN2DiagnosticsHelper;

import eu.ralvara.common.model.gwprodiagnostics.CAN2Diagnostics;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;

public class CAN2DiagnosticsFragment extends BaseDiagnosticsFragment {

    /**
     * Container for the chamber and temperature rows; it is shown only when a FrigoBlock type is
     * selected and signal data exists.
     */
    LinearLayout content_wrapper_frigoblock;
    TextView type;
    TextView status_ch_1;
    TextView status_ch_2;
    TextView ansaugluft_1;
    TextView ansaugluft_2;
    TextView setpoint_1;
    TextView setpoint_2;
    TextView position;
    TextView sw_version;
    TextView serial_nr;
    TextView hw_version;
    /**
     * Container for the version, serial and position rows; it is shown only for the Baer type with
     * signal data.
     */
    LinearLayout content_wrapper_baer;

    /**
     * Factory that sets the layout, the shared CAN2 title and the diagnostics category that the
     * base class uses.
     */
    public static CAN2DiagnosticsFragment newInstance() {
        CAN2DiagnosticsFragment pf = new CAN2DiagnosticsFragment();
        pf.setResIdLayout(R.layout.fragment_diagnostics_can2);
        pf.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_config_label_can2);
        pf.setMyCategory(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_CAN2);
        return pf;
    }

    @Override
    public View initViewSpecific(View rootView) {
        type = (TextView) rootView.findViewById(R.id.type);
        content_wrapper_frigoblock = (LinearLayout) rootView.findViewById(R.id.content_wrapper_frigoblock);
        content_wrapper_baer = (LinearLayout) rootView.findViewById(R.id.content_wrapper_baer);
        status_ch_1 = (TextView) rootView.findViewById(R.id.status_ch_1);
        status_ch_2 = (TextView) rootView.findViewById(R.id.status_ch_2);
        ansaugluft_1 = (TextView) rootView.findViewById(R.id.ansaugluft_1);
        ansaugluft_2 = (TextView) rootView.findViewById(R.id.ansaugluft_2);
        setpoint_1 = (TextView) rootView.findViewById(R.id.setpoint_1);
        setpoint_2 = (TextView) rootView.findViewById(R.id.setpoint_2);
        hw_version = (TextView) rootView.findViewById(R.id.hw_version);
        sw_version = (TextView) rootView.findViewById(R.id.sw_version);
        serial_nr = (TextView) rootView.findViewById(R.id.sn);
        position = (TextView) rootView.findViewById(R.id.position);
        return rootView;
    }

    @Override
    public String updateUiSpecific() {

        // Stays null when no diagnostics wrapper is loaded, which leads to the "not available"
        // branch below.
        GWProDiagnosticsCategories diagValuesReceived = null;
        if (mGWProDiagnostics != null) {
            diagValuesReceived = mGWProDiagnostics.getDiagReportValues();
        }

        if (null != diagValuesReceived) {

            if(type != null) {
                type.setText(GWProCAN2DiagnosticsHelper.translateCan2Type(getContext(), diagValuesReceived.can2Diagnostics.getType()));
            }

            // FrigoBlock branch: its section is made visible and the Baer section is hidden before
            // the signals are checked.
            if (diagValuesReceived.can2Diagnostics.isFrigoBlockTypeSelected()){
                if (content_wrapper_frigoblock != null) {
                    content_wrapper_frigoblock.setVisibility(View.VISIBLE);
                }
                if (content_wrapper_baer != null) {
                    content_wrapper_baer.setVisibility(View.GONE);
                }
                CAN2Diagnostics.FrigoBlockSignalData currentSignals = diagValuesReceived.can2Diagnostics.getCurrentFrigoblockSignalData();
                // Without current signal data the section is hidden again and the "no signals"
                // text is returned, so the fields keep their previous values.
                if (currentSignals == null) {
                    content_wrapper_frigoblock.setVisibility(View.GONE);
                    return getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals);
                }
                if (status_ch_1 != null) {
                    // Each chamber status flag and each temperature value is formatted by the
                    // helper into display text.
                    status_ch_1.setText(GWProCAN2DiagnosticsHelper.formatChamberStatus(getContext(), currentSignals.flagStatusChamber1));
                }
                if (status_ch_2 != null) {
                    status_ch_2.setText(GWProCAN2DiagnosticsHelper.formatChamberStatus(getContext(), currentSignals.flagStatusChamber2));
                }
                if (ansaugluft_1 != null) {
                    ansaugluft_1.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(getContext(), currentSignals.fAnsaugluft1));
                }
                if (ansaugluft_2 != null) {
                    ansaugluft_2.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(getContext(), currentSignals.fAnsaugluft2));
                }
                if (setpoint_1 != null) {
                    setpoint_1.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(getContext(), currentSignals.fSetPoint1));
                }
                if (setpoint_2 != null) {
                    setpoint_2.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(getContext(), currentSignals.fSetPoint2));
                }

            }else if (diagValuesReceived.can2Diagnostics.isBaerTypeSelected()){
                CAN2Diagnostics.BaerCargoliftSignalData currentSignals = diagValuesReceived.can2Diagnostics.getCurrentBaerCargoliftData();
                if (content_wrapper_baer != null) {
                    content_wrapper_baer.setVisibility(View.VISIBLE);
                }
                if (content_wrapper_frigoblock != null) {
                    content_wrapper_frigoblock.setVisibility(View.GONE);
                }
                if (currentSignals == null) {
                    if (content_wrapper_baer != null) {
                        content_wrapper_baer.setVisibility(View.GONE);
                    }
                    return getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals);
                }
                if (hw_version != null) {
                    // Missing version or serial strings are shown as "not available" instead of
                    // left blank.
                    hw_version.setText(currentSignals.hardwareVersion != null ? currentSignals.hardwareVersion : getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }

                if (sw_version != null) {
                    sw_version.setText(currentSignals.softwareVersion != null ? currentSignals.softwareVersion : getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }

                if (serial_nr != null) {
                    serial_nr.setText(currentSignals.serialNumber != null ? currentSignals.serialNumber : getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }

                if (position != null) {
                    // The helper turns the numeric tail-lift position into display text.
                    position.setText(GWProCAN2DiagnosticsHelper.translateTailLiftPositionInt2Text(getContext(), currentSignals.position));
                }
            }

            else {
                if (content_wrapper_baer != null) {
                    content_wrapper_baer.setVisibility(View.GONE);
                }
                if (content_wrapper_frigoblock != null) {
                    content_wrapper_frigoblock.setVisibility(View.GONE);
                }
            }
            // Null tells the caller the report was shown and no status text is needed.
            return null;
        }
        else {
            // No report received: the type line shows "not available", both sections are hidden
            // and the "no signals" text is returned.
            if (type != null) {
                type.setText(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
            }
               if (content_wrapper_frigoblock != null) {
                   content_wrapper_frigoblock.setVisibility(View.GONE);
               }
            if (content_wrapper_baer != null) {
                content_wrapper_baer.setVisibility(View.GONE);
            }
            return getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals);
        }
    }
}
