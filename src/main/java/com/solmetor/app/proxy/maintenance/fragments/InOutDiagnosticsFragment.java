/*
 * Shows the in/out section of a gateway diagnostics report and lets the user switch the digital
 * output. The channels are four digital inputs (the third can be configured as an output), one
 * analog input and four wireless inputs, plus BLE scan timing and a button row. initViewSpecific
 * binds every view and hooks the output switch. It has to run before updateUiSpecific, which
 * null-checks the row wrappers but writes to the inner views directly. updateUiSpecific reads the
 * inherited mGWProDiagnostics report, fills or hides each row and returns a text summary of
 * missing items. The switch handler reads that same report to decide whether a change request is
 * needed.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProInOutDiagnosticsHelper;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.InOutSensor;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.InOutDiagnostics;

import java.util.ArrayList;

public class InOutDiagnosticsFragment extends BaseDiagnosticsFragment {

    /**
     * Row containers, one per channel or section. updateUiSpecific shows a row only when the
     * report says the channel is supported, and skips any row whose id the inflated layout lacks
     * (null here).
     */
    View dig_in_1_wrapper;
    View dig_in_2_wrapper;
    View dig_in_3_wrapper;
    View dig_in_4_wrapper;
    View ana_in_1_wrapper;
    View ana_in_2_wrapper;
    View ble_in_1_wrapper;
    View ble_in_2_wrapper;
    View ble_in_3_wrapper;
    View ble_in_4_wrapper;
    View ble_wakeup_wrapper;
    View ela_button_wrapper;

    /**
     * Digital input 1 views: function type, value label, value, and an optional wake-up row with
     * its yes/no text.
     */
    TextView digIn1Type;
    TextView digin1Label;
    TextView digIn1Value;
    LinearLayout digin1WakeUpWrapper;
    TextView digin1WakeUpValue;

    TextView digIn2Type;
    TextView digin2Label;
    TextView digIn2Value;

    /**
     * Two distinct views despite the near-identical names. digIn3Label gets the fixed channel
     * title in initViewSpecific, and digin3Label gets the "signal value" caption in
     * updateUiSpecific.
     */
    TextView digIn3Label;
    TextView digin3Label;
    TextView digIn3Type;
    /**
     * When channel 3 works as an output, the switch row replaces the value row, and
     * updateUiSpecific swaps their visibility.
     */
    LinearLayout digin3_value_wrapper;
    TextView digIn3Value;
    LinearLayout digout1_switch_wrapper;
    Switch  digout1_switch;


    TextView digIn4Type;
    TextView digin4Label;
    TextView digIn4Value;

    /**
     * Analog input 1 views: function type and the translated signal text.
     */
    TextView anaIn1Tye;
    TextView anaIn1Voltage;

    /**
     * Wireless slot views. GWProInOutDiagnosticsHelper.updateUiWirelessIn fills all four of them
     * in one call, so this class never writes to them directly.
     */
    TextView wlIn1ID;
    TextView wlIn1Type;
    TextView wlIn1SignalValue;
    TextView wlIn1Intensity;

    TextView wlIn2ID;
    TextView wlIn2Type;
    TextView wlIn2SignalValue;
    TextView wlIn2Intensity;

    TextView wlIn3ID;
    TextView wlIn3Type;
    TextView wlIn3SignalValue;
    TextView wlIn3Intensity;

    TextView wlIn4ID;
    TextView wlIn4Type;
    TextView wlIn4SignalValue;
    TextView wlIn4Intensity;

    /**
     * BLE scan interval and duration, shown in seconds and only for GW_BASIC units.
     */
    TextView ble_wakeup_intv;
    TextView ble_wakeup_dur;

    /**
     * Configures the new fragment through base-class setters rather than constructor arguments:
     * layout, title string and the GROUP_INOUT diagnostics category.
     */
    public static InOutDiagnosticsFragment newInstance() {
        InOutDiagnosticsFragment fragment = new InOutDiagnosticsFragment();
        fragment.setResIdLayout(R.layout.fragment_diagnostics_in_out);
        fragment.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_config_label_in_out);
        fragment.setMyCategory(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_INOUT);
        return fragment;
    }

    /**
     * Looks up every view by id and stores it in its field, then returns the same root view it was
     * given. Rows that the layout does not contain stay null, which is why updateUiSpecific guards
     * each wrapper.
     */
    @Override
    public View initViewSpecific(View _fragmentView) {
        digIn1Type = (TextView)_fragmentView.findViewById(R.id.digin1);
        digin1Label = (TextView)_fragmentView.findViewById(R.id.digin1Label);
        digIn1Value = (TextView)_fragmentView.findViewById(R.id.digin1Value);
        digin1WakeUpWrapper = (LinearLayout)_fragmentView.findViewById(R.id.digin1WakeUpWrapper);
        digin1WakeUpValue = (TextView)_fragmentView.findViewById(R.id.digin1WakeUpValue);

        digIn2Type = (TextView)_fragmentView.findViewById(R.id.digin2);
        digin2Label = (TextView)_fragmentView.findViewById(R.id.digin2Label);
        digIn2Value = (TextView)_fragmentView.findViewById(R.id.digin2Value);

        digIn3Label = (TextView)_fragmentView.findViewById(R.id.digin3_label);
        digin3Label = (TextView)_fragmentView.findViewById(R.id.digin3Label);
        digIn3Type = (TextView)_fragmentView.findViewById(R.id.digin3);
        digin3_value_wrapper = (LinearLayout)_fragmentView.findViewById(R.id.digin3_value_wrapper);
        digIn3Value = (TextView)_fragmentView.findViewById(R.id.digin3Value);
        digout1_switch_wrapper = (LinearLayout)_fragmentView.findViewById(R.id.digout1_switch_wrapper);
        digout1_switch = (Switch)_fragmentView.findViewById(R.id.digout1_switch);

        digIn4Type = (TextView)_fragmentView.findViewById(R.id.digin4);
        digin4Label = (TextView)_fragmentView.findViewById(R.id.digin4Label);
        digIn4Value = (TextView)_fragmentView.findViewById(R.id.digin4Value);

        anaIn1Tye = (TextView)_fragmentView.findViewById(R.id.ana_in_1);
        anaIn1Voltage = (TextView)_fragmentView.findViewById(R.id.ana_in_1_voltage);

        wlIn1SignalValue = (TextView)_fragmentView.findViewById(R.id.ble_1_signal_value);
        wlIn1Type = (TextView)_fragmentView.findViewById(R.id.ble_1_type);
        wlIn1ID = (TextView)_fragmentView.findViewById(R.id.ble_1_sensor_id);
        wlIn1Intensity = (TextView)_fragmentView.findViewById(R.id.ble_1_intensity);


        wlIn2SignalValue = (TextView)_fragmentView.findViewById(R.id.ble_2_signal_value);
        wlIn2Type = (TextView)_fragmentView.findViewById(R.id.ble_2_type);
        wlIn2ID = (TextView)_fragmentView.findViewById(R.id.ble_2_sensor_id);
        wlIn2Intensity = (TextView)_fragmentView.findViewById(R.id.ble_2_intensity);

        wlIn3SignalValue = (TextView)_fragmentView.findViewById(R.id.ble_3_signal_value);
        wlIn3Type = (TextView)_fragmentView.findViewById(R.id.ble_3_type);
        wlIn3ID = (TextView)_fragmentView.findViewById(R.id.ble_3_sensor_id);
        wlIn3Intensity = (TextView)_fragmentView.findViewById(R.id.ble_3_intensity);

        wlIn4SignalValue = (TextView)_fragmentView.findViewById(R.id.ble_4_signal_value);
        wlIn4Type = (TextView)_fragmentView.findViewById(R.id.ble_4_type);
        wlIn4ID = (TextView)_fragmentView.findViewById(R.id.ble_4_sensor_id);
        wlIn4Intensity = (TextView)_fragmentView.findViewById(R.id.ble_4_intensity);

        ela_button_wrapper = _fragmentView.findViewById(R.id.ela_button_wrapper);


        dig_in_1_wrapper = _fragmentView.findViewById(R.id.dig_in_1_wrapper);
        dig_in_2_wrapper = _fragmentView.findViewById(R.id.dig_in_2_wrapper);
        dig_in_3_wrapper = _fragmentView.findViewById(R.id.dig_in_3_wrapper);
        dig_in_4_wrapper = _fragmentView.findViewById(R.id.dig_in_4_wrapper);
        ana_in_1_wrapper = _fragmentView.findViewById(R.id.ana_in_1_wrapper);
        ana_in_2_wrapper = _fragmentView.findViewById(R.id.ana_in_2_wrapper);
        ble_in_1_wrapper = _fragmentView.findViewById(R.id.ble_in_1_wrapper);
        ble_in_2_wrapper = _fragmentView.findViewById(R.id.ble_in_2_wrapper);
        ble_in_3_wrapper = _fragmentView.findViewById(R.id.ble_in_3_wrapper);
        ble_in_4_wrapper = _fragmentView.findViewById(R.id.ble_in_4_wrapper);
        ble_wakeup_wrapper = _fragmentView.findViewById(R.id.ble_wakeup_wrapper);
        ble_wakeup_intv = (TextView)_fragmentView.findViewById(R.id.ble_wakeup_intv);
        ble_wakeup_dur = (TextView)_fragmentView.findViewById(R.id.ble_wakeup_dur);

        // The channel-3 title is built once, here, from the shared "dig in/out" label plus the
        // channel number, and is never rewritten during updates.
        String inoutLabelDigInOut3 = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_inout_label_diginout)+" 3";
        digIn3Label.setText(inoutLabelDigInOut3);

        //define toggle click handler for dig out 1
        if(null != digout1_switch) {
            // The listener fires on user toggles. It also fires whenever setChecked in
            // updateUiSpecific changes the checked state, so every refresh that moves the switch
            // reaches OnSendDigOut1ChangeReq too.
            digout1_switch.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // send dig out 1 change request
                            OnSendDigOut1ChangeReq(isChecked);
                        }

                    }
            );

        }

        return _fragmentView;
    }

    /**
     * Fills the rows from the current report and returns a status text. The text is empty when
     * nothing is missing, one line per non-zero missing counter otherwise, "no signals" when the
     * report lacks an in/out category, and "not available" when there is no report at all.
     */
    @Override
    public String updateUiSpecific() {
        String strUpdate = "";
        // A null mGWProDiagnostics leaves gwDiagReport null, so control drops to the final else
        // and only the status text changes; the rows keep whatever they showed before.
        GWProDiagnosticsCategories gwDiagReport = null;
        if(null != mGWProDiagnostics) {
            gwDiagReport = mGWProDiagnostics.getDiagReportValues();
        }
        if(null != gwDiagReport) {
            InOutDiagnostics inoutDiag = gwDiagReport.inOutDiagnostics;
            if(null != inoutDiag) {
                // All channels look up their signal in this one list, by a name derived from
                // channel id and configured function.
                ArrayList<OBUSignal> signals = inoutDiag.getCategorySignals();
                // Missing-item accumulator. The wired channels increment iCntSignalMissing
                // directly, and each wireless call returns a counts object that replaces this one.
                GWProInOutDiagnosticsHelper.SensorCounts countCounts = new GWProInOutDiagnosticsHelper.SensorCounts();
                if (null != dig_in_1_wrapper) {
                    if (inoutDiag.isInOutSupported(InOutConfig.InOutId.DIG_IN_1)) {
                        InOutConfig.InOutFunction inoutFunction = inoutDiag.getInOutFunction(InOutConfig.InOutId.DIG_IN_1);
                        // The signal name depends on the function, so reconfiguring a channel
                        // makes it read a different signal. The null third argument is what
                        // getSignal hands back when no signal is found, and the following check
                        // treats that as missing.
                        OBUSignal signalValue = GWProDiagnosticsHelper.getSignal(signals, GWProInOutDiagnosticsHelper.getSignalName(InOutConfig.InOutId.DIG_IN_1, inoutFunction), null);
                        boolean isAirsave = false;
                        // AIRSAVE changes the caption of the value row and also changes how the
                        // wake-up row is decided below.
                        if(InOutConfig.InOutFunction.AIRSAVE == inoutFunction)  {
                            isAirsave = true;
                        }
                        if(isAirsave) {
                            digin1Label.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_airsave_status));
                        } else {
                            digin1Label.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_signal_value));
                        }

                        // A signal counts as present only when both the object and its value are
                        // non-null. A present but non-VALID signal is still shown, just in the
                        // alarm colour; a missing one bumps the signal counter and shows "not
                        // available" in alarm colour.
                        if (null != signalValue && null != signalValue.getValue()) {
                            digIn1Value.setText(GWProInOutDiagnosticsHelper.translateInOutSignalValue2Text(getContext(), inoutFunction, signalValue));
                            digIn1Value.setTextColor(signalValue.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        } else {
                            countCounts.iCntSignalMissing++;
                            digIn1Value.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            digIn1Value.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }

                        // The wake-up flag is a boxed Long, so it is null-checked before the == 1
                        // comparison unboxes it. A null flag is handled like any value other than
                        // 1.
                        Long opWakIns = inoutDiag.getOperWakeIns();

                        // For a configured, non-AIRSAVE function the wake-up row is always visible
                        // with yes or no. For NONE or AIRSAVE it appears only when the flag is 1;
                        // for example, NONE with flag 0 hides the row.
                        if(InOutConfig.InOutFunction.NONE != inoutFunction && !isAirsave) {
                            if (null != opWakIns && opWakIns == 1) {
                                digin1WakeUpValue.setText(getResources().getString(com.solmetor.lib_string_res.R.string.yes));
                            } else {
                                digin1WakeUpValue.setText(getResources().getString(com.solmetor.lib_string_res.R.string.no));
                            }
                            digin1WakeUpWrapper.setVisibility(View.VISIBLE);
                        } else  {
                            if (null != opWakIns && opWakIns == 1) {
                                digin1WakeUpValue.setText(getResources().getString(com.solmetor.lib_string_res.R.string.yes));
                                digin1WakeUpWrapper.setVisibility(View.VISIBLE);
                            } else {
                                digin1WakeUpWrapper.setVisibility(View.GONE);
                            }

                        }
                        // The type text is the function name, plus a space and the "inverted" note
                        // when InOutConfig marks the function as inverted.
                        digIn1Type.setText(GWProInOutDiagnosticsHelper.getFunctionString(getContext(), inoutFunction) + (InOutConfig.isInvertedFunction(inoutFunction) ? " " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_inout_signal_inverted_info) : ""));

                        dig_in_1_wrapper.setVisibility(View.VISIBLE);
                    } else {
                        dig_in_1_wrapper.setVisibility(View.GONE);
                    }
                }
                // Channel 2 follows channel 1's value and type logic, but has no caption switch
                // and no wake-up row.
                if (null != dig_in_2_wrapper) {
                    if (inoutDiag.isInOutSupported(InOutConfig.InOutId.DIG_IN_2)) {
                        InOutConfig.InOutFunction inoutFunction = inoutDiag.getInOutFunction(InOutConfig.InOutId.DIG_IN_2);
                        OBUSignal signalValue = GWProDiagnosticsHelper.getSignal(signals, GWProInOutDiagnosticsHelper.getSignalName(InOutConfig.InOutId.DIG_IN_2, inoutFunction), null);
                        if (null != signalValue && null != signalValue.getValue()) {
                            digIn2Value.setText(GWProInOutDiagnosticsHelper.translateInOutSignalValue2Text(getContext(), inoutFunction, signalValue));
                            digIn2Value.setTextColor(signalValue.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        } else {
                            countCounts.iCntSignalMissing++;
                            digIn2Value.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            digIn2Value.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                        digIn2Type.setText(GWProInOutDiagnosticsHelper.getFunctionString(getContext(), inoutFunction) + (InOutConfig.isInvertedFunction(inoutFunction) ? " " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_inout_signal_inverted_info) : ""));
                        dig_in_2_wrapper.setVisibility(View.VISIBLE);
                    } else {
                        dig_in_2_wrapper.setVisibility(View.GONE);
                    }
                }
                if (null != dig_in_3_wrapper) {
                    // Channel 3 is addressed as the combined DIG_IN_OUT_3 id and splits into an
                    // output branch and an input branch.
                    if (inoutDiag.isInOutSupported(InOutConfig.InOutId.DIG_IN_OUT_3)) {
                        InOutConfig.InOutFunction inoutFunction = inoutDiag.getInOutFunction(InOutConfig.InOutId.DIG_IN_OUT_3);
                        // Output branch: no signal is looked up and nothing is counted as missing.
                        // The switch is driven from the device value and the pending request
                        // instead.
                        if(InOutConfig.isDigOutFunction(inoutFunction)) {
                            //special handling cause DigOut is an output and not an input
                            //the switch stays disabled while a request is pending and no value has been read yet
                            if ((null != digout1_switch_wrapper) && (null != digin3_value_wrapper)) {
                                digin3_value_wrapper.setVisibility(View.GONE);
                                digout1_switch_wrapper.setVisibility(View.VISIBLE);
                            }
                            // digOut1 is the value read back from the device; digOut1Requested is
                            // the value from a request still awaiting confirmation.
                            InOutConfig.DigOutValue digOut1 = inoutDiag.getDigOut1Value();
                            InOutConfig.DigOutValue digOut1Requested = inoutDiag.getDigOut1Requested();
                            boolean switchPosition = false;
                            boolean enabled = false;

                            // There are three cases. With config changes allowed and a device
                            // value read, the switch shows that value and is usable. With a
                            // request outstanding (requested value not UNKNOWN), it shows the
                            // requested position and stays locked. Otherwise it shows the device
                            // value (off when none was read) and is usable. mGWProDiagnostics is
                            // non-null here because gwDiagReport
                            // could only be set from it.
                            if ((mGWProDiagnostics.configChangeAllowed() == true) && (null != digOut1)) {
                                // dig out 1 value was read from the device
                                switchPosition = digOut1 == InOutConfig.DigOutValue.SET;
                                enabled = true;
                            } else if ((null != digOut1Requested) && (digOut1Requested != InOutConfig.DigOutValue.UNKNOWN)) {
                                //request was sent but value not read yet
                                switchPosition = digOut1Requested == InOutConfig.DigOutValue.SET;
                                enabled = false;
                            } else {
                                //nothing sent yet
                                switchPosition = digOut1 == InOutConfig.DigOutValue.SET;
                                enabled = true;
                            }
                            // A pending request leaves the switch disabled and checked to the
                            // requested position, so the user cannot stack a second toggle on it.
                            digout1_switch.setEnabled(enabled);
                            digout1_switch.setChecked(switchPosition);
                            // Unlike the input channels, the output's type text never carries the
                            // inverted note.
                            digIn3Type.setText(GWProInOutDiagnosticsHelper.getFunctionString(getContext(), inoutFunction));
                        } else {
                            // Input branch: the same signal lookup and colouring as channels 1, 2
                            // and 4, with the value row shown in place of the switch row.
                            OBUSignal signalValue = GWProDiagnosticsHelper.getSignal(signals, GWProInOutDiagnosticsHelper.getSignalName(InOutConfig.InOutId.DIG_IN_OUT_3, inoutFunction), null);
                            if ((null != digout1_switch_wrapper) && (null != digin3_value_wrapper)) {
                                digin3_value_wrapper.setVisibility(View.VISIBLE);
                                digout1_switch_wrapper.setVisibility(View.GONE);
                            }
                            if (null != signalValue && null != signalValue.getValue()) {
                                // The caption is written only when a signal is present. On a
                                // missing signal it keeps whatever text it had before.
                                digin3Label.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_signal_value));
                                digIn3Value.setText(GWProInOutDiagnosticsHelper.translateInOutSignalValue2Text(getContext(), inoutFunction, signalValue));
                                digIn3Value.setTextColor(signalValue.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                            } else {
                                countCounts.iCntSignalMissing++;
                                digIn3Value.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                                digIn3Value.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                            }
                            digIn3Type.setText(GWProInOutDiagnosticsHelper.getFunctionString(getContext(), inoutFunction) + (InOutConfig.isInvertedFunction(inoutFunction) ? " " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_inout_signal_inverted_info) : ""));
                        }
                        // The channel row is shown in both the output and the input case once the
                        // channel is supported.
                        dig_in_3_wrapper.setVisibility(View.VISIBLE);
                    } else {
                        dig_in_3_wrapper.setVisibility(View.GONE);
                    }
                }
                if (null != dig_in_4_wrapper) {
                    if (inoutDiag.isInOutSupported(InOutConfig.InOutId.DIG_IN_4)) {
                        InOutConfig.InOutFunction inoutFunction = inoutDiag.getInOutFunction(InOutConfig.InOutId.DIG_IN_4);
                        OBUSignal signalValue = GWProDiagnosticsHelper.getSignal(signals, GWProInOutDiagnosticsHelper.getSignalName(InOutConfig.InOutId.DIG_IN_4, inoutFunction), null);
                        if (null != signalValue && null != signalValue.getValue()) {
                            digIn4Value.setText(GWProInOutDiagnosticsHelper.translateInOutSignalValue2Text(getContext(), inoutFunction, signalValue));
                            digIn4Value.setTextColor(signalValue.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        } else {
                            countCounts.iCntSignalMissing++;
                            digIn4Value.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            digIn4Value.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                        digIn4Type.setText(GWProInOutDiagnosticsHelper.getFunctionString(getContext(), inoutFunction) + (InOutConfig.isInvertedFunction(inoutFunction) ? " " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_inout_signal_inverted_info) : ""));
                        dig_in_4_wrapper.setVisibility(View.VISIBLE);
                    } else {
                        dig_in_4_wrapper.setVisibility(View.GONE);
                    }
                }
                if (null != ana_in_1_wrapper) {
                    if (inoutDiag.isInOutSupported(InOutConfig.InOutId.ANA_IN_1)) {
                        InOutConfig.InOutFunction inoutFunction = inoutDiag.getInOutFunction(InOutConfig.InOutId.ANA_IN_1);
                        OBUSignal signalValue = GWProDiagnosticsHelper.getSignal(signals, GWProInOutDiagnosticsHelper.getSignalName(InOutConfig.InOutId.ANA_IN_1, inoutFunction), null);
                        // The analog type text is set before the value and never gets the inverted
                        // note.
                        anaIn1Tye.setText(GWProInOutDiagnosticsHelper.getFunctionString(getContext(), inoutFunction));
                        if (null != signalValue && null != signalValue.getValue()) {
                            anaIn1Voltage.setText(GWProInOutDiagnosticsHelper.translateInOutSignalValue2Text(getContext(), inoutFunction, signalValue));
                            anaIn1Voltage.setTextColor(signalValue.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        } else {
                            countCounts.iCntSignalMissing++;
                            anaIn1Voltage.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            anaIn1Voltage.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                        ana_in_1_wrapper.setVisibility(View.VISIBLE);
                    } else {
                        ana_in_1_wrapper.setVisibility(View.GONE);
                    }
                }

                    // Counts the wireless slots that are both supported and present in the layout.
                    // That count decides the button row below; for example, only BT_IN_2 supported
                    // gives 1, and the row is shown.
                    int iCntBleIns = 0;
                    if (null != ble_in_1_wrapper) {
                        if (inoutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_1)) {
                            // The sensor record, function and signal are handed together to the
                            // helper, which writes the four slot views and returns the updated
                            // counts. Any sensor, function or signal misses it records flow into
                            // the summary this way.
                            InOutSensor iSensor = inoutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_1);
                            InOutConfig.InOutFunction inoutFunction = inoutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_1);
                            OBUSignal signalValue = GWProDiagnosticsHelper.getSignal(signals, GWProInOutDiagnosticsHelper.getSignalName(InOutConfig.InOutId.BT_IN_1, inoutFunction), null);
                            countCounts = GWProInOutDiagnosticsHelper.updateUiWirelessIn(getActivity(), getContext(), wlIn1SignalValue, wlIn1Type, wlIn1Intensity, wlIn1ID, iSensor, inoutFunction, signalValue, countCounts);
                            iCntBleIns++;
                            ble_in_1_wrapper.setVisibility(View.VISIBLE);
                        } else {
                            ble_in_1_wrapper.setVisibility(View.GONE);
                        }
                    }

                    if (null != ble_in_2_wrapper) {
                        if (inoutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_2)) {
                            InOutSensor iSensor = inoutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_2);
                            InOutConfig.InOutFunction inoutFunction = inoutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_2);
                            OBUSignal signalValue = GWProDiagnosticsHelper.getSignal(signals, GWProInOutDiagnosticsHelper.getSignalName(InOutConfig.InOutId.BT_IN_2, inoutFunction), null);
                            countCounts = GWProInOutDiagnosticsHelper.updateUiWirelessIn(getActivity(), getContext(), wlIn2SignalValue, wlIn2Type, wlIn2Intensity, wlIn2ID, iSensor, inoutFunction, signalValue, countCounts);
                            iCntBleIns++;
                            ble_in_2_wrapper.setVisibility(View.VISIBLE);
                        } else {
                            ble_in_2_wrapper.setVisibility(View.GONE);
                        }
                    }

                    if (null != ble_in_3_wrapper) {
                        if (inoutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_3)) {
                            InOutSensor iSensor = inoutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_3);
                            InOutConfig.InOutFunction inoutFunction = inoutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_3);
                            OBUSignal signalValue = GWProDiagnosticsHelper.getSignal(signals, GWProInOutDiagnosticsHelper.getSignalName(InOutConfig.InOutId.BT_IN_3, inoutFunction), null);
                            countCounts = GWProInOutDiagnosticsHelper.updateUiWirelessIn(getActivity(), getContext(), wlIn3SignalValue, wlIn3Type, wlIn3Intensity, wlIn3ID, iSensor, inoutFunction, signalValue, countCounts);
                            iCntBleIns++;
                            ble_in_3_wrapper.setVisibility(View.VISIBLE);
                        } else {
                            ble_in_3_wrapper.setVisibility(View.GONE);
                        }
                    }

                    if (null != ble_in_4_wrapper) {
                        if (inoutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_4)) {
                            InOutSensor iSensor = inoutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_4);
                            InOutConfig.InOutFunction inoutFunction = inoutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_4);
                            OBUSignal signalValue = GWProDiagnosticsHelper.getSignal(signals, GWProInOutDiagnosticsHelper.getSignalName(InOutConfig.InOutId.BT_IN_4, inoutFunction), null);
                            countCounts = GWProInOutDiagnosticsHelper.updateUiWirelessIn(getActivity(), getContext(), wlIn4SignalValue, wlIn4Type, wlIn4Intensity, wlIn4ID, iSensor, inoutFunction, signalValue, countCounts);
                            iCntBleIns++;
                            ble_in_4_wrapper.setVisibility(View.VISIBLE);
                        } else {
                            ble_in_4_wrapper.setVisibility(View.GONE);
                        }
                    }

                    if (null != ble_wakeup_wrapper) {
                        // The BLE scan row is only for GW_BASIC units and needs both text views. A
                        // null interval or duration is shown as 0, for example "0 s"; an interval
                        // of 30 becomes "30 s".
                        if(inoutDiag.getObuType() == OBU.OBUType.GW_BASIC && null != ble_wakeup_intv && null != ble_wakeup_dur) {
                            ble_wakeup_intv.setText(String.format("%d s", inoutDiag.getBleScanIntv()!=null?inoutDiag.getBleScanIntv():0L));
                            ble_wakeup_dur.setText(String.format("%d s", inoutDiag.getBleScanDur()!=null?inoutDiag.getBleScanDur():0L));
                            ble_wakeup_wrapper.setVisibility(View.VISIBLE);
                        } else   {
                            ble_wakeup_wrapper.setVisibility(View.GONE);
                        }
                    }

                    if(null != ela_button_wrapper) {
                        // The button row follows the wireless rows: visible when at least one slot
                        // was shown, gone when none was.
                        int bleButtonVisibility = iCntBleIns > 0 ? View.VISIBLE : View.GONE;
                        ela_button_wrapper.setVisibility(bleButtonVisibility);
                    }

                // Only non-zero counters add a line, and a newline is placed before a line only
                // when earlier text exists. For example, sensors 0, functions 1 and signals 2
                // yield two lines, the functions count followed by the signals count.
                if (countCounts.iCntSensorMissing > 0) {
                    strUpdate = strUpdate + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_count_missing_sensors) + ": " + countCounts.iCntSensorMissing;
                }
                if (countCounts.iCntFunctionMissing > 0) {
                    strUpdate = strUpdate + (strUpdate.length() > 0 ? "\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_count_missing_functions) + ": " + countCounts.iCntFunctionMissing;
                }
                if (countCounts.iCntSignalMissing > 0) {
                    strUpdate = strUpdate + (strUpdate.length() > 0 ? "\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_cnt_missing_signals) + ": " + countCounts.iCntSignalMissing;
                }
            } else {
                // The report has no in/out category, so the channel rows and the button row are
                // hidden and the status says there are no signals.
                if(null != dig_in_1_wrapper) {
                    dig_in_1_wrapper.setVisibility(View.GONE);
                }
                if(null != dig_in_2_wrapper) {
                    dig_in_2_wrapper.setVisibility(View.GONE);
                }
                if(null != dig_in_3_wrapper) {
                    dig_in_3_wrapper.setVisibility(View.GONE);
                }
                if(null != dig_in_4_wrapper) {
                    dig_in_4_wrapper.setVisibility(View.GONE);
                }
                if(null != ana_in_1_wrapper) {
                    ana_in_1_wrapper.setVisibility(View.GONE);
                }
                if(null != ble_in_1_wrapper) {
                    ble_in_1_wrapper.setVisibility(View.GONE);
                }
                if(null != ble_in_2_wrapper) {
                    ble_in_2_wrapper.setVisibility(View.GONE);
                }
                if(null != ble_in_3_wrapper) {
                    ble_in_3_wrapper.setVisibility(View.GONE);
                }
                if(null != ble_in_4_wrapper) {
                    ble_in_4_wrapper.setVisibility(View.GONE);
                }
                if(null != ela_button_wrapper) {
                    ela_button_wrapper.setVisibility(View.GONE);
                }
                // This replaces the summary, since no counters were collected on this path.
                strUpdate = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals);
            }
        } else {
            // No report is available at all; the views are left untouched.
            strUpdate = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
        }

        return strUpdate;
    }

    /**
     * Turns a switch change into a direct configuration request for the digital output. It does
     * nothing without a report carrying an in/out category. It compares the wanted position with
     * the device's read value, not with any pending request. Because refreshes also call it
     * through setChecked, this comparison stops a refresh that merely mirrors the device value
     * from sending anything.
     */
    private void OnSendDigOut1ChangeReq(boolean position) {
        if((null != mGWProDiagnostics) && (null != mGWProDiagnostics.getDiagReportValues())) {
            InOutDiagnostics obuInoutDiag = mGWProDiagnostics.getDiagReportValues().inOutDiagnostics;
            if((null != obuInoutDiag)) {
                // compare requested with current position
                InOutConfig.DigOutValue posObu = obuInoutDiag.getDigOut1Value();
                // Anything other than SET counts as off, so a null, UNKNOWN or RESET device value
                // gives false. For example, with the device at RESET and the switch turned on,
                // true != false and a request is sent.
                boolean posCurrent = posObu == InOutConfig.DigOutValue.SET;

                //if the requested position differs from the current OBU value, send a new dig out request
                if (position != posCurrent) {

                    // The action bundles the direct-config-change command, the in/out category,
                    // the target value as the SET or RESET enum name, and the digital-output field
                    // name, all as strings.
                    DriverAction userInputMaintenance = new DriverAction(null
                            , DriverAction.Type.MAINTENANCE_ACTION
                            , GWProDiagnostics.Cmd.DIRECT_CONFIG_CHANGE.toString(),
                            GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_INOUT.toString(),
                            (position?InOutConfig.DigOutValue.SET:InOutConfig.DigOutValue.RESET).toString(),
                            null,
                            GWProDiagnosticsCategories.UserInputFields.PARAM_DIGOUT1.toString());
                    // The action is wrapped as a message and sent through the hosting activity.
                    // Nothing here updates the switch state; the next report refresh reflects the
                    // outcome.
                    ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(userInputMaintenance));
                }
            }
        }
    }
}
