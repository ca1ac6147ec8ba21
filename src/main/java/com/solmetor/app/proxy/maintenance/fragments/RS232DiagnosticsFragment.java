/*
 * Shows diagnostics for one of a gateway's two RS232 ports and lets the user switch a cool unit on
 * or off. newInstance fixes the port index, layout, title and category. initViewSpecific must run
 * before updateUiSpecific, because it binds the views and the switch listener that the refresh and
 * the send handler use. updateUiSpecific reads the port's record from the inherited
 * mGWProDiagnostics and shows the content section for a cooling system or a data recorder. It
 * returns a reason string: null when there is no report or the port is a lock system, empty when
 * data was found, and otherwise a not-available or no-signals message. User toggles of the switch
 * go to OnSendCoolUnitActivatedChangeReq, which posts a maintenance routine call to the
 * service-connected activity.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProRS232DiagnosticsHelper;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.RS232Config;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.RS232Diagnostics;

import java.util.ArrayList;

public class RS232DiagnosticsFragment extends BaseDiagnosticsFragment {

    TextView type, product;

    /**
     * Optional row: this wrapper, and every view that is null-checked before use below, may be
     * absent from the layout; type, product and the content sections are used without checks, so
     * the layout must provide them.
     */
    View carrier_controller_wrapper;
    TextView carrier_controller;

    TextView hoursTotal, fuel_level;
    TextView setpoint_1, setpoint_2, setpoint_3;
    TextView return_air_1, return_air_2, return_air_3;

    TextView temp1, temp2, temp3, temp4, temp5, temp6;
    TextView digIn1, digIn2, digIn3, digIn4;

    TextView lockStatus;
    TextView elbSystemStatus;


    /**
     * Each refresh makes at most one of these sections visible, chosen by the port type reported
     * in the diagnostics record.
     */
    View contentCooling;
    View contentDataRecord;
    View contentLockSystem;

    Switch coolunit_switch;
    View coolunit_switch_wrapper;
    /**
     * True only while updateUiSpecific calls setChecked, so the change listener can tell a refresh
     * apart from a user toggle.
     */
    private boolean coolunit_switch_updating = false;

    /**
     * 1 or 2 selects the port whose record is shown and controlled; 0 means unset and is resolved
     * from the category in initViewSpecific.
     */
    private int rs232idx = 0;
    public static RS232DiagnosticsFragment newInstance(int rs232idx) {
        RS232DiagnosticsFragment f = new RS232DiagnosticsFragment();
        f.setResIdLayout(R.layout.fragment_diagnostics_rs232);
        // Only 1 selects the port-1 title and category; any other index, 2 or not, gets the port-2
        // title and category.
        f.setResIdTitle(rs232idx == 1? com.solmetor.lib_string_res.R.string.gw_pro_config_label_rs232_1: com.solmetor.lib_string_res.R.string.gw_pro_config_label_rs232_2);
        f.setMyCategory(rs232idx == 1? GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_1: GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_2);
        f.rs232idx = rs232idx;

        return f;
    }

    @Override
    public View initViewSpecific(View view) {

        // The field keeps 0 when the instance was not built through newInstance; GROUP_RS232_1
        // then maps to 1 and any other category to 2.
        if ( rs232idx == 0 ) {
            // in case rs232idx not explicitly set use default derived from category
            rs232idx = getMyCategory() == GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_1? 1: 2;
        }

        type = (TextView) view.findViewById(R.id.type);
        product = (TextView) view.findViewById(R.id.product);

        carrier_controller_wrapper = view.findViewById(R.id.carrier_controller_wrapper);
        carrier_controller = (TextView) view.findViewById(R.id.carrier_controller);

        fuel_level =  (TextView) view.findViewById(R.id.fuel_level);
        hoursTotal = (TextView) view.findViewById(R.id.hours_total);

        setpoint_1 = (TextView) view.findViewById(R.id.setpoint_1);
        setpoint_2 = (TextView) view.findViewById(R.id.setpoint_2);
        setpoint_3 = (TextView) view.findViewById(R.id.setpoint_3);

        return_air_1 = (TextView) view.findViewById(R.id.return_air_1);
        return_air_2 = (TextView) view.findViewById(R.id.return_air_2);
        return_air_3 = (TextView) view.findViewById(R.id.return_air_3);


        temp1  = (TextView) view.findViewById(R.id.temp1);
        temp2  = (TextView) view.findViewById(R.id.temp2);
        temp3  = (TextView) view.findViewById(R.id.temp3);
        temp4  = (TextView) view.findViewById(R.id.temp4);
        temp5  = (TextView) view.findViewById(R.id.temp5);
        temp6  = (TextView) view.findViewById(R.id.temp6);

        digIn1  = (TextView) view.findViewById(R.id.dig_in_1);
        digIn2  = (TextView) view.findViewById(R.id.dig_in_2);
        digIn3  = (TextView) view.findViewById(R.id.dig_in_3);
        digIn4  = (TextView) view.findViewById(R.id.dig_in_4);

        lockStatus = (TextView) view.findViewById(R.id.lock_status);
        elbSystemStatus = (TextView) view.findViewById(R.id.elb_system_status);

        contentCooling = view.findViewById(R.id.content_cooling);
        contentDataRecord = view.findViewById(R.id.content_temp);
        contentLockSystem = view.findViewById(R.id.content_lock_system);

        coolunit_switch_wrapper = view.findViewById(R.id.coolunit_switch_wrapper);
        coolunit_switch = (Switch) view.findViewById(R.id.coolunit_switch);
        // Without a switch in the layout no listener is attached, and the refresh skips the
        // cooling-activation block through its own null check.
        if (coolunit_switch != null) {
            coolunit_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // User has pushed toggle
                    if (!coolunit_switch_updating) {
                        // Runs only for user toggles, because the refresh sets
                        // coolunit_switch_updating around its own setChecked call.
                        OnSendCoolUnitActivatedChangeReq(b);
                    }
                }
            });
        }

        return view;
    }


    @Override
    public String updateUiSpecific() {
        // Stays null if no report is present or the port is a lock system, because neither path
        // assigns it.
        String reason = null;

        // A missing diagnostics object or report skips the whole refresh and leaves the views as
        // they were.
        GWProDiagnosticsCategories diagReport = mGWProDiagnostics != null ? mGWProDiagnostics.getDiagReportValues(): null;
        if (diagReport != null) {
            // Any index other than 1 reads the port-2 record, matching the fallback in
            // newInstance.
            RS232Diagnostics rs232Diagnostics = rs232idx == 1? diagReport.rs232_1Diagnostics: diagReport.rs232_2Diagnostics;


            // With no record for this port, both labels show not available, the cooling and
            // recorder sections are hidden, and the no-signals text is returned.
            if (rs232Diagnostics == null) {
                type.setText(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                product.setText(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                contentCooling.setVisibility(View.GONE);
                contentDataRecord.setVisibility(View.GONE);
                return getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals);
            }

            // The signal list is used only by the data-recorder branch, which looks up sensor
            // values in it by name.
            ArrayList<OBUSignal> signals = rs232Diagnostics.getCategorySignals();


            // With no type, no section can be chosen, so the method returns early; this also
            // guarantees getType() is non-null in the equals checks further down.
            if (rs232Diagnostics.getType() == null) {
                type.setText(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                contentCooling.setVisibility(View.GONE);
                contentDataRecord.setVisibility(View.GONE);
                return getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
            } else {
                type.setText(
                        GWProRS232DiagnosticsHelper.getStringFromType(getContext(), rs232Diagnostics.getType())
                );
            }

            {
                // The product is translated to a string resource through the helper's map; a null
                // product, or one missing from the map, shows the not-available text.
                Integer res_id = rs232Diagnostics.getProduct() != null ?
                    GWProDiagnosticsHelper.translReaderType2ResId.get(rs232Diagnostics.getProduct()) :
                    null;
                product.setText(res_id != null ? getResources().getString(res_id.intValue()) :
                        getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }

            // Counters are passed through every data-recorder update call, and each call returns
            // the updated counts; the cooling branch does not use them.
            GWProRS232DiagnosticsHelper.SignalCounts signalCounts = new GWProRS232DiagnosticsHelper.SignalCounts();

            // Cooling systems show fuel, engine hours, return-air and setpoint values, plus the
            // activation switch for some products.
            if (rs232Diagnostics.getType().equals(RS232Config.rs232_type.COOLING_SYSTEM)) {
                contentCooling.setVisibility(View.VISIBLE);
                contentDataRecord.setVisibility(View.GONE);
                contentLockSystem.setVisibility(View.GONE);

                {
                    // carrier controller?
                    if (carrier_controller_wrapper != null && carrier_controller != null) {
                        // A null flag hides the carrier row. TRUE shows the advanced-controller
                        // text, and any other value shows the standard text.
                        if (rs232Diagnostics.isCarrierAdvancedController() == null) {
                            carrier_controller_wrapper.setVisibility(View.GONE);
                        } else {
                            carrier_controller_wrapper.setVisibility(View.VISIBLE);
                            if (rs232Diagnostics.isCarrierAdvancedController() == Boolean.TRUE) {
                                carrier_controller.setText(getResources().getString(com.solmetor.lib_string_res.R.string.maint_rs232_carrier_adv));
                            } else {
                                carrier_controller.setText(getResources().getString(com.solmetor.lib_string_res.R.string.maint_rs232_carrier_std));
                            }
                        }
                    }
                }

                // Validity starts from fuel level or engine hours and is ORed with each
                // temperature update below; e.g. with both null and every helper returning false,
                // the reason becomes no-signals, while one true return gives an empty reason.
                boolean cooling_data_valid = rs232Diagnostics.getFuelLevel() != null || rs232Diagnostics.getTotalEngineHours() != null;

                //============================================================================================
                // Fuel Level
                if (fuel_level != null) {
                    // A present level is formatted by the helper from the level and the product,
                    // in the default colour; a missing one shows not available in the warning
                    // colour.
                    if (rs232Diagnostics.getFuelLevel() != null) {
                        fuel_level.setText(
                                GWProRS232DiagnosticsHelper.getFuelLevelText(
                                        getContext(), rs232Diagnostics.getFuelLevel(), rs232Diagnostics.getProduct()
                                ));
                        fuel_level.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));

                    } else {
                        fuel_level.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                        fuel_level.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_warning));
                    }
                }

                //============================================================================================
                // Hours Total
                if (hoursTotal != null) {
                    // Engine hours are shown as a plain decimal number. When they are missing, the
                    // not-available text appears in the warning colour, the same as for fuel.
                    if (rs232Diagnostics.getTotalEngineHours() != null) {
                        hoursTotal.setText(Long.toString(rs232Diagnostics.getTotalEngineHours()));
                        hoursTotal.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                    } else {
                        hoursTotal.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                        hoursTotal.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_warning));
                    }
                }

                //============================================================================================
                // Return Air Values
                Float[] return_air_values = rs232Diagnostics.getReturnAirValues();
                // Indexes 0 to 2 pick the three array elements for the three views. Because of |=,
                // one true return from any of the six calls marks the cooling data valid.
                cooling_data_valid |= GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(
                        getContext(), return_air_1, return_air_values, 0, true
                );
                cooling_data_valid |= GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(
                        getContext(), return_air_2, return_air_values, 1, true
                );
                cooling_data_valid |= GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(
                        getContext(), return_air_3, return_air_values, 2, true
                );

                //============================================================================================
                // Setpoint Values
                Float[] setpoint_values = rs232Diagnostics.getSetPointValues();
                cooling_data_valid |= GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(
                        getContext(), setpoint_1, setpoint_values, 0, true
                );
                cooling_data_valid |= GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(
                        getContext(), setpoint_2, setpoint_values, 1, true
                );
                cooling_data_valid |= GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(
                        getContext(), setpoint_3, setpoint_values, 2, true
                );

                //============================================================================================
                // cooling activated
                if (coolunit_switch_wrapper != null && coolunit_switch != null) {

                    // The activation switch is offered only for TE30 and TFV150 products; for any
                    // other product its wrapper is hidden.
                    if (rs232Diagnostics.getProduct() == RS232Config.rs232_product.TE30 ||
                            rs232Diagnostics.getProduct() == RS232Config.rs232_product.TFV150) {
                        coolunit_switch_wrapper.setVisibility(View.VISIBLE);

                        // The requested state wins over the reported state, so the switch reflects
                        // a pending command. For example, requested null and active TRUE gives
                        // checked; both null gives unchecked.
                        Boolean cooling_active = rs232Diagnostics.isCoolUnitActive();
                        Boolean cooling_active_requested = rs232Diagnostics.isCoolUnitActiveRequested();
                        // mGWProDiagnostics is non-null here, because the report being refreshed
                        // was read from it.
                        boolean routine_call_allowed = mGWProDiagnostics.routineCallAllowed();

                        boolean checked;
                        if (cooling_active_requested != null) {
                            checked = cooling_active_requested == Boolean.TRUE;
                        } else if (cooling_active != null) {
                            checked = cooling_active == Boolean.TRUE;
                        } else {
                            checked = false;
                        }

                        // The switch can only be toggled when routine calls are allowed; otherwise
                        // it still shows the state but is disabled.
                        coolunit_switch.setEnabled(routine_call_allowed);
                        // setChecked invokes the listener from initViewSpecific whenever the state
                        // actually changes; the flag makes the listener ignore this refresh so no
                        // request is sent without user action.
                        coolunit_switch_updating = true;
                        coolunit_switch.setChecked(checked);
                        coolunit_switch_updating = false;
                    } else {
                        coolunit_switch_wrapper.setVisibility(View.GONE);
                    }
                }
                // cooling activated
                //============================================================================================


                reason = cooling_data_valid ? "" : getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals);


            } else if (rs232Diagnostics.getType().equals(RS232Config.rs232_type.DATA_RECORDER)) {
                contentCooling.setVisibility(View.GONE);
                contentDataRecord.setVisibility(View.VISIBLE);
                contentLockSystem.setVisibility(View.GONE);

                {
                    // Port 2 uses different signal names from port 1; getSignal receives null as
                    // its last argument when a name is not found in the list.
                    OBUSignal int_Temp1 = GWProDiagnosticsHelper.getSignal(signals, rs232idx == 1 ? "int_Temp1" : "int_Temp1_2", null);
                    signalCounts = GWProRS232DiagnosticsHelper.updateTemperatureView(getActivity(), temp1, int_Temp1, signalCounts);

                    OBUSignal int_Temp2 = GWProDiagnosticsHelper.getSignal(signals, rs232idx == 1 ? "int_Temp2" : "int_Temp2_2", null);
                    signalCounts = GWProRS232DiagnosticsHelper.updateTemperatureView(getActivity(), temp2, int_Temp2, signalCounts);

                    OBUSignal int_Temp3 = GWProDiagnosticsHelper.getSignal(signals, rs232idx == 1 ? "int_Temp3" : "int_Temp3_2", null);
                    signalCounts = GWProRS232DiagnosticsHelper.updateTemperatureView(getActivity(), temp3, int_Temp3, signalCounts);

                    OBUSignal int_Temp4 = GWProDiagnosticsHelper.getSignal(signals, rs232idx == 1 ? "int_Temp4" : "int_Temp4_2", null);
                    signalCounts = GWProRS232DiagnosticsHelper.updateTemperatureView(getActivity(), temp4, int_Temp4, signalCounts);

                    OBUSignal int_Temp5 = GWProDiagnosticsHelper.getSignal(signals, rs232idx == 1 ? "int_ValueTemperatureSensor5" : "int_ValueTemperatureSens5_2", null);
                    signalCounts = GWProRS232DiagnosticsHelper.updateTemperatureView(getActivity(), temp5, int_Temp5, signalCounts);

                    OBUSignal int_Temp6 = GWProDiagnosticsHelper.getSignal(signals, rs232idx == 1 ? "int_ValueTemperatureSensor6" : "int_ValueTemperatureSens6_2", null);
                    signalCounts = GWProRS232DiagnosticsHelper.updateTemperatureView(getActivity(), temp6, int_Temp6, signalCounts);


                    OBUSignal digIn1 = GWProDiagnosticsHelper.getSignal(signals, rs232idx == 1 ? "int_ValueTemperDigin1" : "int_ValueTemperDigin1_2", null);
                    signalCounts = GWProRS232DiagnosticsHelper.updateDigInView(getContext(), this.digIn1, digIn1, signalCounts);

                    OBUSignal digIn2 = GWProDiagnosticsHelper.getSignal(signals, rs232idx == 1 ? "int_ValueTemperDigin2" : "int_ValueTemperDigin2_2", null);
                    signalCounts = GWProRS232DiagnosticsHelper.updateDigInView(getContext(), this.digIn2, digIn2, signalCounts);

                    OBUSignal digIn3 = GWProDiagnosticsHelper.getSignal(signals,  rs232idx == 1 ? "int_ValueTemperDigin3" : "int_ValueTemperDigin3_2", null);
                    signalCounts = GWProRS232DiagnosticsHelper.updateDigInView(getContext(), this.digIn3, digIn3, signalCounts);

                    OBUSignal digIn4 = GWProDiagnosticsHelper.getSignal(signals, rs232idx == 1 ? "int_ValueTemperDigin4" : "int_ValueTemperDigin4_2", null);
                    signalCounts = GWProRS232DiagnosticsHelper.updateDigInView(getContext(), this.digIn4, digIn4, signalCounts);
                }


                // A data recorder counts as having data when at least one of the ten temperature
                // and digital-input updates reported a valid signal.
                reason = signalCounts.iCntSignalsValid == 0 ? getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals) : "";



            } else if (rs232Diagnostics.getType().equals(RS232Config.rs232_type.LOCK_SYSTEM)) {
                // Lock systems hide all three sections and leave the reason null.
                contentCooling.setVisibility(View.GONE);
                contentDataRecord.setVisibility(View.GONE);
                contentLockSystem.setVisibility(View.GONE);
            } else {
                // For any other type, only the cooling and recorder sections are hidden here, and
                // the not-available text becomes the reason.
                contentCooling.setVisibility(View.GONE);
                contentDataRecord.setVisibility(View.GONE);
                reason = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
            }
        }

        // The returned reason is one of null, an empty string, or a localized message, as set by
        // the branches above.
        return reason;
    }

    /**
     * Processes a toggle on the cool unit switch
     * @param enabled requested cool unit state
     */
    private void OnSendCoolUnitActivatedChangeReq(boolean enabled) {
        // make sure we have a currently displayed diagnostic record
        if (mGWProDiagnostics == null || mGWProDiagnostics.getDiagReportValues() == null) {
            // Without a report there is no last request to compare with, so nothing is sent.
            return;
        }

        // get current value
        RS232Diagnostics rs232Diags = null;
        // Unlike the refresh, only exactly 1 or 2 selects a record here; any other index leaves
        // rs232Diags null.
        if (rs232idx == 1) {
            rs232Diags = mGWProDiagnostics.getDiagReportValues().rs232_1Diagnostics;
        } else if (rs232idx == 2) {
            rs232Diags = mGWProDiagnostics.getDiagReportValues().rs232_2Diagnostics;
        }
        // Without a record nothing is sent. Otherwise a MAINTENANCE_ACTION DriverAction with
        // DIRECT_ROUTINE_CALL, the port's group, "enable" or "disable" and TOGGLE_COOLUNIT is
        // sent, but only when no request is on record or the new state differs from it; e.g. last
        // request TRUE and a toggle off sends "disable", and toggling on again sends nothing.
        if (rs232Diags == null) {
            return;
        }

        // get currently "requested" value
        Boolean last_request = rs232Diags.isCoolUnitActiveRequested();

        // if nothing has been requested before or if
        // user has moved the slider (thus not simply repeating/bouncing)
        // then go prepare request
        if (last_request == null || (last_request == Boolean.TRUE) != (enabled)) {
            // send to (service) activity
            ServiceConnectedActivity.sendMessageFromActivity(
                this.getActivity(),
                MessageHelper.createMessage(new DriverAction(
                    null,
                        DriverAction.Type.MAINTENANCE_ACTION,
                        GWProDiagnostics.Cmd.DIRECT_ROUTINE_CALL.toString(),
                        rs232idx == 1? GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_1.toString():
                            rs232idx == 2? GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_2.toString(): null,
                        enabled? "enable": "disable",
                        null,
                        GWProDiagnosticsCategories.UserInputFields.TOGGLE_COOLUNIT.toString()
                    )
                )
            );
        }
    }
}
