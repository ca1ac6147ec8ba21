/*
 * Turns temperature-recorder calibration data into display strings taken from localized resources.
 * It produces a chamber label for a sensor position, a sensor id annotated with its connection
 * type and detection state, and a signed one-decimal temperature read from one slot of an array.
 * The methods are static and independent of each other, and those with a null-context guard return
 * a fixed text ("ERROR" or empty) instead of a resource.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.content.Context;

import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.gwproconfig.TempSensor;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GWProTempRecCalibrationHelper
{
    public static String getSensorPositionAsString(Context context, TempSensor.Position position)
    {
        // ERROR case
        if (context == null)
        {
            return "ERROR";
        }

        // Position must not be null here, since switching on a null enum throws
        // NullPointerException; NONE and any other unlisted value fall to the not-available text.
        switch (position)
        {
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
                return context.getResources().getString(R.string.asset_not_available);
        }
    }


    /**
     * Example: id "A1", ONEWIRE, detected TRUE gives "A1 (<1-wire label>)", and with detected
     * FALSE or null it gives "A1 (<1-wire label>, <not detected>)"; an unlisted type leaves just
     * "A1", and a null id gives "".
     */
    public static String formatSensorId(final Context context, final String sensorId, final TempSensor.SensorType sensorType, final Boolean detected)
    {
        String formattedSensorId = "";

        if (null != sensorId)
        {
            formattedSensorId = sensorId;
            String addon;

            // Only TRUE counts as detected, so both null and FALSE add the not-detected note.
            if (detected == Boolean.TRUE)
            {
                addon = ")";
            }
            else
            {
                addon = ", " + context.getResources().getString(R.string.gwpro_temprec_notdetected) + ")";
            }

            if (null != sensorType)
            {
                switch (sensorType)
                {
                    case ONEWIRE:
                        formattedSensorId += " (" + context.getResources().getString(R.string.gw_pro_wireless_1wire) + addon;
                        break;
                    case BLUETOOTH:
                        formattedSensorId += " (" + context.getResources().getString(R.string.gw_pro_wireless_ble) + addon;
                        break;
                    default:
                        break;
                }
            }
        }

        return formattedSensorId;
    }

    public static String formatCalibrationTemperature(final Context context, final Float[] temperatureArray, final int idx)
    {
        if (context == null)
        {
            return "";
        }

        // A missing array, an index past the end or an empty slot all yield the not-available text
        // instead of a number.
        if (temperatureArray == null || idx >= temperatureArray.length || temperatureArray[idx] == null)
        {
            return context.getResources().getString(R.string.gw_pro_diag_na);
        }

        // The pattern always shows a sign and one decimal, and HALF_UP rounds 2.25 to "+2.3"; the
        // decimal separator follows the default locale.
        String pattern = "+0.0;-0.0";
        DecimalFormat formatter = new DecimalFormat(pattern);
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        return formatter.format(temperatureArray[idx]);
    }
}
