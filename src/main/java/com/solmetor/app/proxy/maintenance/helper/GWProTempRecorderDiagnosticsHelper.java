/*
 * Maps temperature-recorder diagnostic values to display text and text colors. Chamber positions
 * and integer 1-Wire state codes become localized strings, and the same state codes become color
 * resource ids. The text and color methods recognize the same codes (0, 1, 2, 3, 255), so a label
 * and its color can be looked up from one value. A null value gives not-available text or the
 * warning color, and an unrecognized code gets a generic fallback.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.content.Context;

import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.gwproconfig.TempSensor;

public class GWProTempRecorderDiagnosticsHelper
{
    public static String getStringFromPosition(Context context, TempSensor.Position position)
    {
        // ERROR case
        if (context == null)
        {
            return "ERROR";
        }

        // Null is handled here because the switch below would throw on it; NONE gets its own
        // chamber label rather than the generic not-available text.
        if (position == null)
        {
            return context.getResources().getString(R.string.gw_pro_diag_notavailable);
        }

        switch (position)
        {
            case NONE:
                return context.getResources().getString(R.string.gw_pro_temp_chamber_na);
            case KAMMER1:
                return context.getResources().getString(R.string.gw_pro_temp_chamber1);
            case KAMMER2:
                return context.getResources().getString(R.string.gw_pro_temp_chamber2);
            case KAMMER3:
                return context.getResources().getString(R.string.gw_pro_temp_chamber3);
            case KAMMER4:
                return context.getResources().getString(R.string.gw_pro_temp_chamber4);
            case KAMMER5:
                return context.getResources().getString(R.string.gw_pro_temp_chamber5);
            case KAMMER6:
                return context.getResources().getString(R.string.gw_pro_temp_chamber6);
            default:
                return context.getResources().getString(R.string.gw_pro_diag_notavailable);
        }
    }

    public static String get1WireStateText(Context context, Integer oneWireState)
    {
        // ERROR case
        if (context == null)
        {
            return "ERROR";
        }

        // Checked first because switching on a null Integer unboxes it and throws
        // NullPointerException.
        if (oneWireState == null)
        {
            return context.getResources().getString(R.string.gw_pro_diag_notavailable);
        }

        switch (oneWireState)
        {
            case 0:
                return context.getResources().getString(R.string.service_ow_state_0);
            case 1:
                return context.getResources().getString(R.string.service_ow_state_1);
            case 2:
                return context.getResources().getString(R.string.service_ow_state_2);
            case 3:
                return context.getResources().getString(R.string.service_ow_state_3);
            case 255:
                return context.getResources().getString(R.string.service_ow_state_255);
            default:
                // An unrecognized code keeps its raw value visible, so 7 becomes "<unknown state>
                // (7)".
                return context.getResources().getString(R.string.unkown_state) + " (" + oneWireState + ")";
        }
    }

    /**
     * Returns a color resource id, not a resolved color, so the caller still needs a context to
     * turn it into a color; 0 is alarm, 1 and 2 are ok, 3 is default text, and null, 255 or any
     * other code is warning.
     */
    public static int get1WireStateTextColorResId(Integer oneWireState)
    {
        if (oneWireState == null)
        {
            return eu.ralvara.app.R.color.content_warning;
        }

        switch (oneWireState)
        {
            case 0:
                return eu.ralvara.app.R.color.content_alarm;
            case 1:
            case 2:
                return eu.ralvara.app.R.color.content_ok;
            case 3:
                return eu.ralvara.app.R.color.text_default;
            case 255:
                return eu.ralvara.app.R.color.content_warning;
            default:
                return eu.ralvara.app.R.color.content_warning;
        }
    }
}
