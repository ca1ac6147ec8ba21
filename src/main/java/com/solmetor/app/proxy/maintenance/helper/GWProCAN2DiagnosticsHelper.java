/*
 * Turns raw CAN2 diagnostic values into display strings, mostly read from Android string resources
 * through the given Context. The inputs are a nullable temperature, a chamber status code, a tail
 * lift position code and a CAN2 type enum. The methods are static and keep no state apart from the
 * shared temperature formatter. A null value maps to a "not available" string. A null Context
 * gives a fixed fallback string, except in the temperature method, which needs the Context only
 * when the temperature is null.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.content.Context;

import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.gwproconfig.CAN2Config;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GWProCAN2DiagnosticsHelper {

    /**
     * The pattern has a positive and a negative part, each with exactly one decimal digit and a °C
     * suffix, so -3 renders as "-3.0 °C".
     */
    static DecimalFormat decf_temp = new DecimalFormat("0.0 °C;-0.0 °C");
    static
    {
        // DecimalFormat rounds HALF_EVEN by default. HALF_UP rounds ties away from zero, so 2.25
        // gives "2.3 °C" instead of "2.2 °C".
        decf_temp.setRoundingMode(RoundingMode.HALF_UP);
    }


    /**
     * The Context is only read when the temperature is null, so a null Context with a non-null
     * temperature still formats.
     */
    public static String formatFBTemperature(Context context, Float temperature){
        if( null != temperature)
            return decf_temp.format(temperature);
        else
            return context.getResources().getString(R.string.gw_pro_diag_notavailable);

    }

    public static String formatChamberStatus(Context context, int chamber3no5status){

        // Codes 0, 1 and 2 map to off, on and standby. Any other int, including negative ones,
        // gives the unknown status string.
        if (null != context)
            return context.getResources().getString(
                    (chamber3no5status == 0) ? R.string.gw_pro_diag_fbstatus_off :
                            (chamber3no5status == 1) ? R.string.gw_pro_diag_fbstatus_on :
                                    (chamber3no5status == 2) ? R.string.gw_pro_diag_fbstatus_standby :
                                            R.string.gw_pro_diag_fbstatus_unknown
            );
        else
            return "-";
    }



    public static String translateTailLiftPositionInt2Text(Context context, Integer tailLiftPosition) {
        if (null != context) {

            if (null != tailLiftPosition) {
                // 0 is not a valid Android resource id, so it marks that no case below matched.
                int translationID = 0;

                // Positions 1 to 16 use resources whose suffixes are the hex codes 01 to 10. The
                // two codes 0xFE (254) and 0xFF (255) have their own entries, so a value such as
                // 17 or 253 reaches the default.
                switch (tailLiftPosition.intValue()) {

                    case 1:
                        translationID = R.string.gw_pro_can2_bcl_pos_01;
                        break;
                    case 2:
                        translationID = R.string.gw_pro_can2_bcl_pos_02;
                        break;
                    case 3:
                        translationID = R.string.gw_pro_can2_bcl_pos_03;
                        break;
                    case 4:
                        translationID = R.string.gw_pro_can2_bcl_pos_04;
                        break;
                    case 5:
                        translationID = R.string.gw_pro_can2_bcl_pos_05;
                        break;
                    case 6:
                        translationID = R.string.gw_pro_can2_bcl_pos_06;
                        break;
                    case 7:
                        translationID = R.string.gw_pro_can2_bcl_pos_07;
                        break;
                    case 8:
                        translationID = R.string.gw_pro_can2_bcl_pos_08;
                        break;
                    case 9:
                        translationID = R.string.gw_pro_can2_bcl_pos_09;
                        break;
                    case 10:
                        translationID = R.string.gw_pro_can2_bcl_pos_0A;
                        break;
                    case 11:
                        translationID = R.string.gw_pro_can2_bcl_pos_0B;
                        break;
                    case 12:
                        translationID = R.string.gw_pro_can2_bcl_pos_0C;
                        break;
                    case 13:
                        translationID = R.string.gw_pro_can2_bcl_pos_0D;
                        break;
                    case 14:
                        translationID = R.string.gw_pro_can2_bcl_pos_0E;
                        break;
                    case 15:
                        translationID = R.string.gw_pro_can2_bcl_pos_0F;
                        break;
                    case 16:
                        translationID = R.string.gw_pro_can2_bcl_pos_10;
                        break;

                    case 0xfe:
                        translationID = R.string.gw_pro_can2_bcl_pos_FE;
                        break;
                    case 0xff:
                        translationID = R.string.gw_pro_can2_bcl_pos_FF;
                        break;

                    default: break;

                }

                // An unmatched code appends its decimal value to the unknown text, so 17 yields
                // the unknown string followed by " (17)".
                if (translationID != 0)
                    return context.getResources().getString(translationID);
                else
                    return context.getResources().getString(R.string.unknown) + " (" + tailLiftPosition.intValue() + ")";

            } else {
                return context.getResources().getString(R.string.gw_pro_diag_notavailable);
            }

        } else {
            // Without a Context no resource can be read, so a literal marker string is returned
            // instead.
            return "ERROR";
        }
    }


    // translate CAN2 type
    public static String translateCan2Type(Context context, CAN2Config.can2_type can2Type){
        if(null != context){
            if (null != can2Type){
                // Each listed constant maps to its own resource string. The default returns the
                // constant's toString, so a constant without a case still produces text.
                switch(can2Type){
                    // NONE is shown with the hubs resource string rather than a "none" label.
                    case NONE: return context.getResources().getString(R.string.gw_pro_config_can2_type_hubs);
                    case FB_FK13: return context.getResources().getString(R.string.gw_pro_config_can2_type_fk13);
                    case FB_FK25_FK35I: return context.getResources().getString(R.string.gw_pro_config_can2_type_fk25ifk35i);
                    case FB_FK13_W_TRAILER: return context.getResources().getString(R.string.gw_pro_config_can2_type_fk13_trailer);
                    case FB_FK25_FK35I_W_TRAILER: return context.getResources().getString(R.string.gw_pro_config_can2_type_fk25ifk35i_trailer);
                    case BAER_CARGOLIFT: return context.getResources().getString(R.string.gw_pro_baer_cargolift);
                    case UNKNOWN: return context.getResources().getString(R.string.gw_pro_install_type_unkown);
                    default: return can2Type.toString();
                }
            }else{
                // A null type is treated like a missing diagnostic value, not as an unknown type.
                return context.getResources().getString(R.string.gw_pro_diag_notavailable);
            }
        }else{
            return "ERROR";
        }
    }

}
