/*
 * Turns GW Pro input/output configuration and live signal readings into localized text and colors
 * for a diagnostics screen. A static table maps each InOutFunction to a label resource, and
 * getFunctionString reads it. translateInOutSignalValue2Text turns a raw signal value into wording
 * chosen by the function the input is bound to, handing AirSave and fuel inputs to other helpers.
 * updateUiWirelessIn combines these for one wireless input row: it fills four text views and
 * counts configuration gaps in a SensorCounts passed in by the caller. getSignalName maps an input
 * id to the name of the signal that carries its reading.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.InOutSensor;

import java.util.HashMap;
import java.util.Map;

public class GWProInOutDiagnosticsHelper {

    /**
     * Label resource for each function. Plain and _INV variants share one label because inversion
     * is shown separately: updateUiWirelessIn appends an inverted note. Functions absent from the
     * table fall back to the error label in getFunctionString. The table is filled once in the
     * static block and only read afterwards.
     */
    private static final Map<InOutConfig.InOutFunction, Integer> transInOutfunction2ResId = new HashMap<>();

    static {
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.ERROR, R.string.gwpro_inout_func_error);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.UNKNOWN, R.string.unknown);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.NONE, R.string.gwpro_inout_func_none);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.REFRIG_UNIT, R.string.gwpro_inout_func_coolunit);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.REFRIG_UNIT_INV, R.string.gwpro_inout_func_coolunit);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.IGNITION, R.string.gwpro_inout_func_ign);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.IGNITION_INV, R.string.gwpro_inout_func_ign);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DOOR_STATE, R.string.gw_pro_inout_function_door_contact);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DOOR_STATE_INV, R.string.gw_pro_inout_function_door_contact);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DOOR_STATE_2, R.string.gw_pro_inout_function_door_contact_2);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DOOR_STATE_2_INV, R.string.gw_pro_inout_function_door_contact_2);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DOOR_STATE_3, R.string.gw_pro_inout_function_door_contact_3);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DOOR_STATE_3_INV, R.string.gw_pro_inout_function_door_contact_3);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.COUPLING, R.string.gw_pro_inout_function_coupling);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.COUPLING_INV, R.string.gw_pro_inout_function_coupling);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.LAMP, R.string.gw_pro_inout_function_lamp_monitor);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.LAMP_INV, R.string.gw_pro_inout_function_lamp_monitor);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DEFROST, R.string.gw_pro_inout_function_antifreeze);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DEFROST_INV, R.string.gw_pro_inout_function_antifreeze);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.BVALVE, R.string.gw_pro_inout_function_);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.BVALVE_INV, R.string.gw_pro_inout_function_);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DCOVER, R.string.gw_pro_inout_function_dome_cover);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DCOVER_INV, R.string.gw_pro_inout_function_dome_cover);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.PANIC_BUTTON, R.string.gw_pro_inout_function_panic_button);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.PANIC_BUTTON_INV, R.string.gw_pro_inout_function_panic_button);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.POWER_SUPPLY, R.string.gw_pro_inout_function_power_supply);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_RESERVE, R.string.gwpro_inout_func_fuelreserve);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_RESERVE_INV, R.string.gwpro_inout_func_fuelreserve);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DOOR_LOCK, R.string.gwpro_inout_func_doorlock);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.DIG_OUT, R.string.gwpro_inout_func_digout);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.AIRSAVE, R.string.gw_pro_label_airsave);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_STD, R.string.gw_pro_ana_fuel_std);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_RESIST, R.string.gw_pro_ana_fuel_resist);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_SCB, R.string.gw_pro_ana_fuel_scb);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_SCB_NEW, R.string.gw_pro_ana_fuel_scb_new);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_SCB_TVX, R.string.gw_pro_ana_fuel_scb_tvx);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_KRO_CAR, R.string.gw_pro_ana_fuel_kro_car);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_KRO_NEW, R.string.gw_pro_ana_fuel_kro_new);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_THERMOK, R.string.gw_pro_ana_fuel_thermoking);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_LAMBE, R.string.gw_pro_ana_fuel_lambe);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_JTF1, R.string.gw_pro_ana_fuel_jtf);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_TVX_CAR245, R.string.gw_pro_ana_fuel_tvx_car);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_TVX_ULTRA, R.string.gw_pro_ana_fuel_tvx_ultra);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_WIESEN, R.string.gw_pro_ana_fuel_wiesenhof);
        transInOutfunction2ResId.put(InOutConfig.InOutFunction.FUEL_CARRIER190, R.string.gw_pro_ana_fuel_carrier190);
    }

    /**
     * Looks up the label resource and resolves it through ctx. A null function, or one missing
     * from the table (HashMap.get returns null), yields the error label rather than an exception.
     * A null ctx returns the fixed text "ERROR", which is not localized.
     */
    public static String getFunctionString(Context ctx, InOutConfig.InOutFunction function) {
        if (ctx != null) {
            Integer resid = transInOutfunction2ResId.get(function);
            if (resid == null) {
                resid = R.string.gwpro_inout_func_error;
            }
            return ctx.getResources().getString(resid);
        }
        return "ERROR";
    }

    /**
     * Maps the AirSave status codes "0", "1" and "2" to the ok, pumping and leakage texts. Any
     * other code gives the unknown text followed by ": " and the raw code, so "7" becomes
     * "<unknown>: 7". Switching on a String requires airsaveStatus to be non-null, otherwise Java
     * throws NullPointerException.
     */
    public static String getAirSaveStatusText(Context ctx, String airsaveStatus) {
        switch (airsaveStatus) {
            case "0":
                return ctx.getResources().getString(R.string.airsave_description_ok);
            case "1":
                return ctx.getResources().getString(R.string.airsave_description_pumping);
            case "2":
                return ctx.getResources().getString(R.string.airsave_description_leakage_detected);
            default:
                return ctx.getResources().getString(R.string.airsave_description_unknown) + ": " + airsaveStatus;
        }
    }

    /**
     * Counts of configuration gaps. updateUiWirelessIn increments these in place and returns the
     * same instance, so one object can collect totals over several inputs.
     */
    public static class SensorCounts {
        public int iCntFunctionMissing = 0;
        public int iCntSensorMissing = 0;
        public int iCntSignalMissing = 0;
    }

    /**
     * Fills one wireless input row with the function label (plus the inverted note), the assigned
     * sensor name, the translated signal value and the RSSI. It colors the function and signal
     * text with the alarm color when something is missing or invalid. activity is used only for
     * the RSSI formatter. All other resource lookups go through ctx, which must be non-null
     * because it is dereferenced without a check.
     */
    public static SensorCounts updateUiWirelessIn(
            Activity activity,
            Context ctx,
            TextView txtSignal,
            TextView txtFunction,
            TextView txtRSSI,
            TextView txtInOutBleAssignment,
            InOutSensor sensor,
            InOutConfig.InOutFunction function,
            OBUSignal signal,
            SensorCounts counts) {

        // Without the counts object or any of the four views there is nothing to update, so counts
        // is returned as is, possibly null.
        if (   counts == null || txtSignal == null || txtFunction == null || txtInOutBleAssignment == null || txtRSSI == null ) return counts;

        // A sensor counts as assigned only when it has a non-empty name. A function counts only
        // when it is non-null and not NONE.
        boolean hasSensor = ( sensor != null && !StringUtils.isEmpty(sensor.getSensorName()) );
        boolean hasFunction = ( function != null && function != InOutConfig.InOutFunction.NONE );

        // When the function is assigned and InOutConfig.isInvertedFunction reports it as inverted,
        // the text is its label, a space and the inverted note. An unassigned function shows the
        // none label instead.
        txtFunction.setText( ( hasFunction ? ( getFunctionString(ctx, function) + ( InOutConfig.isInvertedFunction( function ) ? " " + ctx.getResources().getString(R.string.gw_pro_inout_signal_inverted_info) : "" ) ) : ctx.getResources().getString(R.string.gwpro_inout_func_none) ) );
        txtInOutBleAssignment.setText( ( hasSensor ? sensor.getSensorName() : ctx.getResources().getString(R.string.gwpro_inout_func_none) ) );

        // A function without a sensor, or a sensor without a function, is a mismatch: exactly one
        // counter goes up and the function text turns to the alarm color. Having both set, or
        // neither, is treated as consistent.
        if ( hasFunction != hasSensor ) {
            // mismatching function/sensor
            if ( !hasFunction ) counts.iCntFunctionMissing++;
            else counts.iCntSensorMissing++;
            txtFunction.setTextColor( ctx.getResources().getColor( eu.ralvara.app.R.color.content_alarm ) );
        } else {
            // either both or none are set - we accept that here
            txtFunction.setTextColor( ctx.getResources().getColor( eu.ralvara.app.R.color.text_default ) );
        }

        // A value is shown even when the state is not VALID. translateInOutSignalValue2Text then
        // yields "--", and the alarm color marks the row.
        if ( signal != null && signal.getValue() != null ) {
            txtSignal.setText(translateInOutSignalValue2Text(ctx, function, signal));
            txtSignal.setTextColor(
                    signal.getState() == OBUSignal.signalState.VALID ?
                            ctx.getResources().getColor( eu.ralvara.app.R.color.text_default )
                            :
                            ctx.getResources().getColor( eu.ralvara.app.R.color.content_alarm )
            );
        } else {
            txtSignal.setText(ctx.getResources().getString(R.string.gw_pro_diag_notavailable));
            // A missing signal counts as a gap only when the input is configured in some way, by
            // sensor or by function. An input with neither shows "not available" in the default
            // color and adds nothing.
            if ( ( hasSensor || hasFunction )) {
                counts.iCntSignalMissing++;
                txtSignal.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.content_alarm));
            }
            else {
                txtSignal.setTextColor( ctx.getResources().getColor( eu.ralvara.app.R.color.text_default ) );
            }
        }

        // RSSI comes from the sensor itself, not from the signal argument, so it can be shown even
        // before any value has arrived.
        if ( sensor != null && sensor.getSignalStrength() != null ) {
            txtRSSI.setText( GWProDiagnosticsHelper.getRSSIString(activity, sensor.getSignalStrength() ) );
        }
        else {
            // no signal strength available yet
            txtRSSI.setText(ctx.getResources().getString(R.string.gw_pro_diag_notavailable));
        }

        return counts;

    }

    /**
     * Turns a digital reading into one of two labels: "1" gives ifActive and "0" gives ifInactive.
     * Any other value, or a missing label, gives "BADFORMAT". The caller then appends the raw
     * value, so "2" is shown as "BADFORMAT (2)".
     */
    private static String translateDigInValue(String val, String ifActive, String ifInactive) {
        if ( !isValidDigInSignalValue(val) || ifActive == null || ifInactive == null ) return "BADFORMAT";
        return ( !val.equals("1") ? ifInactive : ifActive );
    }

    /**
     * Only the exact strings "0" and "1" pass. Null, "", " 1" and "true" are all rejected.
     */
    private static boolean isValidDigInSignalValue(String val) {
        if ( val != null && ( val.equals("1") || val.equals("0")) ) return true;
        return false;
    }

    /**
     * Chooses wording by function. Some functions show a fixed label whatever the value; digital
     * functions map 0/1 to a label pair; AirSave and fuel inputs are handed to other helpers;
     * unmatched functions get the unknown label. Results from the digital and default paths get
     * the raw value appended in parentheses.
     */
    public static String translateInOutSignalValue2Text(Context ctx, InOutConfig.InOutFunction function, OBUSignal signal ) {
        // replace raw value with a verbalized string, depending on the function the signal is bound to
        if ( ctx == null ) return "error";
        // Only VALID readings are translated. A null function or signal, or any other state, shows
        // "--".
        if ( function == null || signal == null || signal.getState() != OBUSignal.signalState.VALID ) return "--";
        String dispvalue;
        switch( function ) {

            case NONE: return ctx.getResources().getString(R.string.notconnected);
            case DIG_OUT: return ctx.getResources().getString(R.string.gw_pro_digin_digout);
            case DOOR_LOCK: return ctx.getResources().getString(R.string.gw_pro_digin_door_lock);
            case POWER_SUPPLY: return ctx.getResources().getString(R.string.gw_pro_inout_function_power_supply);

            // Each _INV variant passes the same two labels in swapped order, so a raw "1" means
            // the inactive state. For example, IGNITION with "1" gives the on label, while
            // IGNITION_INV with "1" gives the off label.
            case REFRIG_UNIT: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_on), ctx.getResources().getString(R.string.gw_pro_digin_off)); break;
            case REFRIG_UNIT_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_off), ctx.getResources().getString(R.string.gw_pro_digin_on)); break;

            case IGNITION: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_on), ctx.getResources().getString(R.string.gw_pro_digin_off)); break;
            case IGNITION_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_off), ctx.getResources().getString(R.string.gw_pro_digin_on)); break;

            case DOOR_STATE: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_open), ctx.getResources().getString(R.string.gw_pro_digin_closed)); break;
            case DOOR_STATE_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_closed), ctx.getResources().getString(R.string.gw_pro_digin_open)); break;

            case DOOR_STATE_2: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_open), ctx.getResources().getString(R.string.gw_pro_digin_closed)); break;
            case DOOR_STATE_2_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_closed), ctx.getResources().getString(R.string.gw_pro_digin_open)); break;

            case DOOR_STATE_3: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_open), ctx.getResources().getString(R.string.gw_pro_digin_closed)); break;
            case DOOR_STATE_3_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_closed), ctx.getResources().getString(R.string.gw_pro_digin_open)); break;

            case FUEL_RESERVE: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_reserve), ctx.getResources().getString(R.string.gw_pro_digin_ok)); break;
            case FUEL_RESERVE_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_ok), ctx.getResources().getString(R.string.gw_pro_digin_reserve)); break;

            case COUPLING: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_cpupled), ctx.getResources().getString(R.string.gw_pro_digin_uncoupled)); break;
            case COUPLING_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_uncoupled), ctx.getResources().getString(R.string.gw_pro_digin_cpupled)); break;

            case LAMP: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_on), ctx.getResources().getString(R.string.gw_pro_digin_off)); break;
            case LAMP_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_off), ctx.getResources().getString(R.string.gw_pro_digin_on)); break;

            case DEFROST: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_open), ctx.getResources().getString(R.string.gw_pro_digin_closed)); break;
            case DEFROST_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_closed), ctx.getResources().getString(R.string.gw_pro_digin_open)); break;

            case BVALVE: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_open), ctx.getResources().getString(R.string.gw_pro_digin_closed)); break;
            case BVALVE_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_closed), ctx.getResources().getString(R.string.gw_pro_digin_open)); break;

            case DCOVER: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_open), ctx.getResources().getString(R.string.gw_pro_digin_closed)); break;
            case DCOVER_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_closed), ctx.getResources().getString(R.string.gw_pro_digin_open)); break;

            case PANIC_BUTTON: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_on), ctx.getResources().getString(R.string.gw_pro_digin_off)); break;
            case PANIC_BUTTON_INV: dispvalue = translateDigInValue(signal.getValue(), ctx.getResources().getString(R.string.gw_pro_digin_off), ctx.getResources().getString(R.string.gw_pro_digin_on)); break;

            // AirSave returns directly, so no raw value is appended here; the status text already
            // includes the code when it is unknown.
            case AIRSAVE: return getAirSaveStatusText(ctx, signal.getValue() );

            // Fuel inputs return directly, without the append at the end. The text is the mapped
            // value with a litre unit from GWProFuelMappingHelper, then three spaces and the
            // formatted voltage with its state in parentheses.
            case FUEL_STD:
            case FUEL_RESIST:
            case FUEL_SCB:
            case FUEL_SCB_NEW:
            case FUEL_SCB_TVX:
            case FUEL_KRO_CAR:
            case FUEL_KRO_NEW:
            case FUEL_THERMOK:
            case FUEL_LAMBE:
            case FUEL_JTF1:
            case FUEL_TVX_CAR245:
            case FUEL_TVX_ULTRA:
            case FUEL_WIESEN:
            case FUEL_CARRIER190:
                // fuel sensors: mapped value plus the raw voltage info
                return GWProFuelMappingHelper.translateAnaInVoltage(ctx, function, signal, " " + ctx.getResources().getString(R.string.gw_pro_digin_litre) )
                        + "   (" + GWProVehicleObuDiagnosticsHelper.formatVoltageValueUnitStateText(signal.getValue(), signal.getState() ) + ")";
            default:
                dispvalue = ctx.getResources().getString(R.string.gw_pro_digin_unknown);
                break;
        }
        // Example: DOOR_STATE with value "1" gives the open label followed by " (1)", i.e. "<open>
        // (1)". The unknown label stands in for a null dispvalue, and nothing is appended when the
        // raw value is null.
        return ( ( dispvalue != null ? dispvalue :  ctx.getResources().getString(R.string.gw_pro_digin_unknown) )) + ( signal.getValue() != null ? " (" + signal.getValue() + ")" : "" );
    }

    /**
     * Maps a wired or Bluetooth input id to the name of the signal that carries its reading.
     * DIG_IN_1 bound to AIRSAVE reads the frequency-warning signal instead of the plain input. Any
     * id not listed returns null.
     */
    public static String getSignalName(InOutConfig.InOutId inoutid, InOutConfig.InOutFunction func) {

        // In the unbraced nested if/else, the first else binds to the AIRSAVE test and the
        // following else-if continues the outer chain. Adding braces or statements here must keep
        // that pairing.
        if (inoutid == InOutConfig.InOutId.DIG_IN_1)
            if (func == InOutConfig.InOutFunction.AIRSAVE)
                return "hw_In1FreqWarning";
            else
                return "hw_In1";

        else if (inoutid == InOutConfig.InOutId.DIG_IN_2)
            return "hw_In2";

        else if (inoutid == InOutConfig.InOutId.DIG_IN_OUT_3)
            return  "hw_In3";

        else if (inoutid == InOutConfig.InOutId.DIG_IN_4)
            return "hw_In4";

        else if (inoutid == InOutConfig.InOutId.ANA_IN_1)
            return  "hw_Analog1Voltage";

        else if (inoutid == InOutConfig.InOutId.BT_IN_1)
            return "ble_DigIn1";

        else if (inoutid == InOutConfig.InOutId.BT_IN_2)
            return "ble_DigIn2";

        else if (inoutid == InOutConfig.InOutId.BT_IN_3)
            return  "ble_DigIn3";
        else if (inoutid == InOutConfig.InOutId.BT_IN_4)
            return  "ble_DigIn4";
        else
            return  null;
    }

}
