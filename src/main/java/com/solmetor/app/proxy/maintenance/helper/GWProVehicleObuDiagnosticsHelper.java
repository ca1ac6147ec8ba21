/*
 * Static helpers turn raw OBU diagnostic values, which arrive as strings with a separate signal
 * state, into display text, and update Android views for the fixed position and the box exchange
 * state. Each text method first parses the raw value and maps it to a localized string or a
 * formatted number. It then either appends the state name or replaces the text with it when the
 * state is not VALID. Parse failures are caught and shown as "BADFORMAT" text rather than thrown.
 * The two static DecimalFormat fields are shared by every call.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InstallConfig;
import eu.ralvara.common.model.gwproconfig.stationaryInstallPos;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GWProVehicleObuDiagnosticsHelper {

    /**
     * Keeps three decimals, so 12.345 V prints as "12.345" and 0.5 V as "0.500"; the field is
     * public and mutable, so changes affect every caller.
     */
    public static DecimalFormat decf_voltage = new DecimalFormat("0.000");

    /**
     * Letters k and m are not pattern characters, so "0 km" prints whole kilometres followed by a
     * literal " km".
     */
    static DecimalFormat decf_odometer = new DecimalFormat("0 km");

    static {
        // Set once at class load; with HALF_UP, 1234.5 becomes "1235 km", where the default
        // HALF_EVEN would give "1234 km".
        decf_odometer.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * Translate application mode signal to diag screen text
     *
     * @param modeStr   string with detected app mode
     * @param valueState valid/invalid etc...
     * @return translated mode which can be presented in diag screen or "not available" text, error
     * text, etc.
     */
    public static String translateApplicationModeSignal(Context ctx, String modeStr, OBUSignal.signalState valueState) {

        // Stays null only if no branch assigns it; every path below does assign it.
        String ret = null;
        // Null or empty input skips parsing and returns the localized "not available" text.
        if (!StringUtils.isEmpty(modeStr)) {
            try {
                // Non-numeric input throws NumberFormatException here, which the catch below turns
                // into BADFORMAT text.
                int mode = Integer.parseInt(modeStr);
                switch (mode) {
                    case 0:
                        ret = ctx.getResources().getString(R.string.gw_pro_diag_appmode_0);
                        break;
                    case 1:
                        ret = ctx.getResources().getString(R.string.gw_pro_diag_appmode_1);
                        break;
                    case 2:
                        // Modes 2 and 5 append the standalone TPMS label after a slash.
                        ret = ctx.getResources().getString(R.string.gw_pro_diag_appmode_2) + "/" + ctx.getResources().getString(R.string.service_app_tpms_standalone);
                        break;
                    case 3:
                        ret = ctx.getResources().getString(R.string.gw_pro_diag_appmode_3);
                        break;
                    case 4:
                        ret = ctx.getResources().getString(R.string.gw_pro_diag_appmode_4);
                        break;
                    case 5:
                        ret = ctx.getResources().getString(R.string.gw_pro_diag_appmode_5) + "/" +ctx.getResources().getString(R.string.service_app_tpms_standalone);
                        break;
                    case 6:
                        ret = ctx.getResources().getString(R.string.gw_pro_diag_appmode_6);
                        break;
                    default:
                        // Unknown codes reuse the mode 6 text followed by the raw code, e.g. "42"
                        // gives that text plus " 42".
                        ret = ctx.getResources().getString(R.string.gw_pro_diag_appmode_6) + " " + modeStr;
                        break;
                }
                // A non-VALID state is appended in parentheses; a null state throws on toString
                // and ends in the catch, which prints "--" for it.
                if(valueState!=OBUSignal.signalState.VALID){
                    ret += " ("+valueState.toString()+")";
                }
            } catch (Exception ex) {
                ret = "BADFORMAT "+modeStr+" ("+(valueState!=null?valueState.toString():"--")+")";
            }
        } else {
            ret = ctx.getResources().getString(R.string.gw_pro_diag_notavailable);
        }

        return ret;
    }

    /**
     * Get voltage in volts from millivolts string
     *
     * @param mvStr millivolts
     * @return voltage in volts
     */
    public static String getVoltageFromMillivolt(String mvStr) {

        // Returns null for null or empty input, which formatVoltageValueUnitStateText checks
        // before adding the unit.
        String voltageStr = null;
        if (!StringUtils.isEmpty(mvStr)) {
            try {
                // Divides in double, so "12345" gives 12.345 and "500" gives 0.5 before
                // formatting.
                Double voltVal = Double.valueOf(mvStr) / 1000;
                voltageStr = decf_voltage.format(voltVal);
            } catch (Exception ex) {
                voltageStr = "BADFORMAT " + mvStr;
            }

        }

        return voltageStr;
    }

    /**
     * Format RSSI signal for diag screen
     */
    public static String formatRSSIStateText(String rssiStr, OBUSignal.signalState valueState){
        String valueText = null;

        int rssiPerc = 0;
        // A null raw value leaves valueText null, and the state switch below still runs on it.
        if(rssiStr!=null){
            try {
                int rssiVal = Integer.parseInt(rssiStr);
                // Raw values 0..31 are scaled to a percentage; e.g. 16 gives 1600 / 31 = 51.6,
                // rounded to "52 %". 99 is the separate unknown code, and anything else is
                // INVALID.
                if (rssiVal >= 0 && rssiVal <= 31) {
                    rssiPerc = Math.round((rssiVal * 100) / 31.0f);
                    valueText = rssiPerc + " %";
                } else if (rssiVal == 99) {
                    valueText = "NOT_KNOWN/NOT_DETECTABLE";
                } else {
                    valueText = "INVALID ("+rssiStr+")";
                }
            } catch (Exception ex) {
                valueText = "BADFORMAT "+rssiStr;
            }
        }


        // NOT_AVAILABLE, INVALID and ERROR replace the value text, TIMEOUT and TARGETTIME append a
        // suffix, and VALID keeps it.
        switch (valueState){
            case VALID:
                break;
            case NOT_AVAILABLE:
                valueText = "NOT_AVAILABLE";
                break;
            case INVALID:
                valueText = "INVALID";
                break;
            case TIMEOUT:
                valueText += " (TIMEOUT)";
                break;
            case TARGETTIME:
                valueText += " (TARGETTIME)";
                break;
            case ERROR:
                valueText = "ERROR";
                break;
            default:
                valueText = "UNKONW STATE";
                break;
        }

        return valueText;

    }

    /**
     * Format voltage text from mV to V with value unit and state text
     */
    public static String formatVoltageValueUnitStateText(String voltageStr, OBUSignal.signalState valueState){


        // Reuses the millivolt conversion, so "12345" becomes "12.345" and then "12.345 V".
        String voltage = GWProVehicleObuDiagnosticsHelper.getVoltageFromMillivolt(voltageStr);

        // Starts empty rather than null, so a missing voltage with TIMEOUT yields just "
        // (TIMEOUT)".
        String valueText="";
        if(voltage!=null){
            valueText = voltage + " V";
        }

        // A null state gives the unknown-state text whatever the voltage.
        if(valueState!=null){
            switch (valueState) {
                case VALID:
                    break;
                case TARGETTIME:
                    valueText+=" (TARGETTIME)";
                    break;
                case TIMEOUT:
                    valueText+=" (TIMEOUT)";
                    break;
                case INVALID:
                    valueText="INVALID";
                    break;
                case NOT_AVAILABLE:
                    valueText="NOT_AVAILABLE";
                    break;
                case ERROR:
                    valueText="ERROR";
                    break;
                default:
                    valueText="UNKONW STATE";
                    break;
            }
        }else{
            valueText="UNKONW STATE";
        }

        return valueText;
    }

    public static String translateGPSOdometer(Context ctx, String odoValueStr, OBUSignal.signalState valueState){
        // Default text, kept only when both the value and the state are null.
        String odo = ctx.getResources().getString(R.string.gw_pro_diag_notavailable);
        try {
            // The value is decoded only for VALID, TARGETTIME and TIMEOUT; any other non-null
            // state shows just the state name.
            if (odoValueStr != null && (valueState== OBUSignal.signalState.VALID || valueState== OBUSignal.signalState.TARGETTIME || valueState==OBUSignal.signalState.TIMEOUT) ) {
                // odometer value is transmitted as the raw int bits of a float
                Integer h = Integer.valueOf(odoValueStr);
                // The decimal string is read as an int and reinterpreted as a float, e.g.
                // "1148846080" is the bit pattern of 1000.0f and prints "1000 km".
                Float f = Float.intBitsToFloat(h);
                odo = decf_odometer.format(f);
                if(valueState!=OBUSignal.signalState.VALID){
                    odo+=" "+"("+valueState.toString()+")";
                }

            }else if(valueState != null){
                odo = valueState.toString();
            }
        } catch (Exception ex) {
            // Reached on a non-numeric value; the message includes the raw string and the state.
            odo = "BADFORMAT "+odoValueStr+" (" + valueState.toString() + ")";
        }
        return odo;
    }

    public static String translateGPSFix(Context ctx, String gpsFixStr, OBUSignal.signalState valueState){

        String ret = null;
        int gpsFix=0;
        try {
            // Null input is mapped to -1, so it falls through to the GPS error text and is later
            // replaced by the state name.
            gpsFix = Integer.parseInt(gpsFixStr != null ? gpsFixStr : "-1");
        } catch (Exception ex) {
            // Returns at once on a parse failure, so no fix text or state suffix is added.
            return "BADFORMAT " + gpsFixStr + " ("+(valueState!=null?valueState.toString():"--")+")";
        }

        // 3 means 3D fix, 2 means 2D, 1 means time only, 0 means no signal, and any other value is
        // the error text.
        if (gpsFix == 3) {
            ret = ctx.getResources().getString(R.string.devconfig_report_gps_fix_3d);
        } else if (gpsFix == 2) {
            ret = ctx.getResources().getString(R.string.devconfig_report_gps_fix_2d);
        } else if (gpsFix == 1) {
            ret = ctx.getResources().getString(R.string.devconfig_report_gps_fix_only_time);
        } else if (gpsFix == 0) {
            ret = ctx.getResources().getString(R.string.devconfig_report_gps_fix_no_signal);
        } else {
            ret = ctx.getResources().getString(R.string.devconfig_report_gps_error);
        }

        // Null or VALID state keeps the fix text; with a null raw value only the state name is
        // shown, otherwise it is appended after a space.
        if (valueState != null && valueState != OBUSignal.signalState.VALID) {
            if (gpsFixStr == null) {
                ret = valueState.toString();
            } else {
                ret += " " + valueState.toString();
            }
        }

        return ret;
    }

    /**
     * Returns a color resource id, not a resolved color: 3 or more is ok, 1 and 2 are warning, and
     * 0 or below (including the -1 used for null input) is alarm.
     */
    public static int getGPSFixTextColor(int fix){

        int color = eu.ralvara.app.R.color.content_ok;

        if(fix==2) {
            //2D FIX
            color = eu.ralvara.app.R.color.content_warning;
        }else if(fix==1){
            color = eu.ralvara.app.R.color.content_warning;
        }else if(fix<=0) {
            color = eu.ralvara.app.R.color.content_alarm;
        }

        return color;
    }

    /**
     * Update fixed position diag views
     */
    public static boolean updateFixedPosDiagViews(Context ctx, View fixed_pos_section, TextView fixed_pos_text, stationaryInstallPos pos, InstallConfig.vehicle_type type, boolean highlightError){

        // True only when the section was made visible with text.
        boolean available=false;

        // Set to 1 when the text should be shown red (missing position or wrong vehicle type); 0
        // means default color.
        int fixed_pos_txt_color = 0;
        // With either view null, nothing is touched and false is returned.
        if(fixed_pos_section!=null && fixed_pos_text!=null){
            // Only SET and MISSING_POS are shown; any other state, or a null position or type,
            // hides the section.
            if(pos!=null && type!=null && (pos.getCurState()== stationaryInstallPos.stationary_state.SET || pos.getCurState()== stationaryInstallPos.stationary_state.MISSING_POS)){
                String fixed_pos_txt="";
                if(pos.getCurState()== stationaryInstallPos.stationary_state.SET) {
                    fixed_pos_txt += ctx.getResources().getString(R.string.service_app_fixedpos_saved) + "\nLat: " + pos.getObuLat() + "\nLon: " + pos.getObuLon();
                }else{
                    fixed_pos_txt = ctx.getResources().getString(R.string.service_app_fixedpos_missing);
                    fixed_pos_txt_color = 1; //show red
                }

                //Check before update if error received due to wrong vehicle type
                if(type!= InstallConfig.vehicle_type.STATIONARY){
                    // Appended to both the saved and the missing text, so a SET position can still
                    // be shown red.
                    fixed_pos_txt+="\n"+ctx.getResources().getString(R.string.service_app_fixedposwrongtype);
                    fixed_pos_txt_color = 1; //show red
                }

                // Without highlightError the view keeps whatever text color it already had.
                if(highlightError){
                    if (fixed_pos_txt_color == 1) {
                        fixed_pos_text.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    } else {
                        fixed_pos_text.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.text_default));
                    }
                }

                fixed_pos_text.setText(fixed_pos_txt);
                fixed_pos_section.setVisibility(View.VISIBLE);
                // Set only on the visible path, so callers can tell whether any fixed position
                // data was shown.
                available = true;
            }else{
                fixed_pos_section.setVisibility(View.GONE);
            }
        }
        return available;
    }

    /**
     * Update state icon
     */
    public static void updateStateIcon(InstallConfig.obu_exchange_state state, ImageView state_icon, Context ctx) {

        Drawable icon_drawable = null;
        int txt_color = 0;
        // Starts from the OK icon in ok color; any state other than OK, including null, switches
        // to the error indicator in alarm color.
        icon_drawable = ContextCompat.getDrawable(ctx, eu.ralvara.app.R.drawable.ic_ok);
        txt_color = ctx.getResources().getColor(eu.ralvara.app.R.color.content_ok);
        if (state != InstallConfig.obu_exchange_state.OK) {
            icon_drawable = ContextCompat.getDrawable(ctx, eu.ralvara.app.R.drawable.ic_error_indicator);
            txt_color = ctx.getResources().getColor(eu.ralvara.app.R.color.content_alarm);
        }

        if (icon_drawable != null) {
            // mutate() keeps the tint on this drawable instance only, so other users of the same
            // drawable resource are not recolored.
            icon_drawable.mutate().setColorFilter(txt_color, PorterDuff.Mode.SRC_IN);
        }

        state_icon.setImageDrawable(icon_drawable);
        state_icon.setVisibility(View.VISIBLE);
    }

    /**
     * Update state hint
     */
    public static void updateStateHint(InstallConfig.obu_exchange_state state, TextView state_hint, Context ctx) {

        // OK hides the hint; REQ shows the requested hint, and any other state, including null,
        // shows the not-accepted hint.
        if(state== InstallConfig.obu_exchange_state.OK){
            state_hint.setVisibility(View.GONE);
            return;
        }

        String hint_text="";
        if(state== InstallConfig.obu_exchange_state.REQ){
            hint_text = ctx.getString(R.string.box_exchange_requested_hint);
        }else{
            hint_text = ctx.getString(R.string.box_exchange_not_accepted_hint);
        }

        state_hint.setText(hint_text);
        state_hint.setVisibility(View.VISIBLE);
    }



}
