/*
 * Formatting and lookup helpers for TPMS diagnostics screens. TPMS types are mapped to string
 * resources through a static map. Pressures and temperatures are formatted with shared one-decimal
 * DecimalFormat instances. The airsave status is read from the in/out diagnostics signals. RSSI
 * text and color are chosen from the tire's RSSI state. Text is resolved through the passed
 * Context or Resources, and the methods keep no state beyond the static map and formats.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.content.Context;
import android.content.res.Resources;

import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.TPMSConfig;
import eu.ralvara.common.model.gwproconfig.TPMSTireDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class GWProTPMSDiagnosticsHelper {

    // Maps the TPMS types to their display string resources
    public static final Map<TPMSConfig.tpmsType, Integer> transTpmsType2ResId = new HashMap<TPMSConfig.tpmsType, Integer>();

    /**
     * Only three types are mapped. Any other constant resolves to the unknown string in
     * getTpmsTypeResIdFromType.
     */
    static
    {
        transTpmsType2ResId.put(TPMSConfig.tpmsType.NONE, R.string.gwpro_tpms_notinstalled);
        transTpmsType2ResId.put(TPMSConfig.tpmsType.IDEM_TPMS, R.string.gw_pro_tpms_type_idem);
        transTpmsType2ResId.put(TPMSConfig.tpmsType.EBS_PROVIDED, R.string.gw_pro_tpms_type_ebs_provided);
    }

    public static String getStringFromBoolean(Context context, Boolean value)
    {
        // value must not be null, because equals is called on it.
        if (value.equals(Boolean.TRUE))
        {
            return context.getResources().getString(R.string.yes);
        }
        return context.getResources().getString(R.string.no);
    }

    /**
     * A null type gives "none", a mapped type gives its resource, and an unmapped type gives
     * "unknown".
     */
    public static int getTpmsTypeResIdFromType(TPMSConfig.tpmsType type)
    {
        if (type != null)
        {
            Integer resourceId = transTpmsType2ResId.get(type);
            if (resourceId != null)
            {
                return resourceId.intValue();
            }
        }
        else
        {
            return R.string.none;
        }
        return R.string.unknown;
    }

    // Format the received decimal pressure values for the manager
    static DecimalFormat decf_pressure = new DecimalFormat("0.0");
    /**
     * Both formats use one decimal with HALF_UP rounding. The temperature pattern has an explicit
     * negative subpattern, so -3.25 formats as "-3.3".
     */
    static DecimalFormat decf_temp = new DecimalFormat("0.0;-0.0");

    static{
        decf_pressure.setRoundingMode(RoundingMode.HALF_UP);
        decf_temp.setRoundingMode(RoundingMode.HALF_UP);
    }
    public static String formatTirePressure4Ui(Context context, Float pressure) {
        if (pressure != null) {
            // The stored value is divided by 100 before formatting, so 850 shows as "8.5".
            return decf_pressure.format(pressure / 100.f);
        } else {
            return context.getResources().getString(R.string.gw_pro_diag_na);
        }
    }

    public static String formatNominalPressure4Ui(Context context, Integer nominalPressure) {
        if (nominalPressure != null) {
            // Dividing by the double 100. avoids integer division, so 825 becomes 8.25 and is
            // shown as "8.3".
            return decf_pressure.format(nominalPressure / 100.);
        } else {
            return context.getResources().getString(R.string.gw_pro_diag_na);
        }
    }

    public static String formatTireTemperature4Ui(Context context, Float temperature, Boolean isNoData) {
        // A null or FALSE isNoData lets the temperature through. Only Boolean.TRUE suppresses it.
        if (temperature != null && isNoData != Boolean.TRUE) {
            return decf_temp.format(temperature);
        } else {
            return context.getResources().getString(R.string.gw_pro_diag_na);
        }
    }

    // Gets the status text of airsave, which is displayed in the TPMS manager in the diagnostics section
    public static String getAirsaveStatusText(GWProDiagnosticsCategories gwProDiagCategories, Context context) {

        // The signal name is built for DIG_IN_1 with the AIRSAVE function and then looked up in
        // the in/out diagnostics signals. gwProDiagCategories must not be null.
        String ioName = GWProInOutDiagnosticsHelper.getSignalName(InOutConfig.InOutId.DIG_IN_1, InOutConfig.InOutFunction.AIRSAVE);
        OBUSignal airsaveFunction = GWProDiagnosticsHelper.getSignal(gwProDiagCategories.inOutDiagnostics.getCategorySignals(), ioName, null);

        if (airsaveFunction != null && airsaveFunction.getValue() != null) {
            return GWProInOutDiagnosticsHelper.getAirSaveStatusText(context, airsaveFunction.getValue());
        } else {
            return context.getResources().getString(R.string.gw_pro_diag_notavailable);
        }

    }

    public static String getRSSIValue4Ui(Context context, TPMSTireDiagnostics tire) {
        if (context != null) {
            // An RSSI of 0 is treated as "no reading", not as a measured value.
            if (tire == null || tire.rssi == 0) {
                return context.getResources().getString(R.string.gw_pro_diag_na);
            }
            return String.valueOf(tire.rssi);
        }
        return "N/A";
    }

    public static String getRSSILabel(Context context, TPMSTireDiagnostics tire) {
        if (context != null) {
            if (tire == null) {
                return context.getResources().getString(R.string.gw_pro_diag_na);
            }
            // The value and dBm suffix are built first and appended to the GOOD, OK and WEAK
            // labels. For example, rssi -60 in state GOOD gives the good label followed by " (-60
            // <dBm text>)".
            String rssiText = " (" + getRSSIValue4Ui(context, tire) + " " + context.getResources().getString(R.string.gw_pro_diag_dbm) + ")";
            switch (tire.getRSSIState()) {
                case NO_DATA: {
                    return context.getResources().getString(R.string.gw_pro_diag_na);
                }
                case GOOD: {
                    return context.getResources().getString(R.string.gw_pro_rssi_good) + rssiText;
                }
                case OK: {
                    return context.getResources().getString(R.string.gw_pro_rssi_ok) + rssiText;
                }
                case WEAK: {
                    return context.getResources().getString(R.string.gw_pro_rssi_weak) + rssiText;
                }
            }
            // States the switch does not list fall back to the bare value text.
            return getRSSIValue4Ui(context, tire);
        }
            return "N/A";

    }

    public static int getColor4RSSI(TPMSTireDiagnostics tire, boolean isGpsOnly, Resources resources) {
        // In GPS-only mode the RSSI is always drawn in the default text color, whatever the tire's
        // state.
        if (isGpsOnly) {
            return resources.getColor(eu.ralvara.app.R.color.text_default);
        }
        if (tire == null) {
            return resources.getColor(eu.ralvara.app.R.color.rssi_nodata);
        }

        switch (tire.getRSSIState()) {
            case NO_DATA: {
                return resources.getColor(eu.ralvara.app.R.color.rssi_nodata);
            }
            case WEAK: {
                return resources.getColor(eu.ralvara.app.R.color.rssi_weak);
            }
            case OK: {
                return resources.getColor(eu.ralvara.app.R.color.rssi_ok);
            }
            case GOOD: {
                return resources.getColor(eu.ralvara.app.R.color.rssi_good);
            }
        }
        return resources.getColor(eu.ralvara.app.R.color.text_default);
    }
}
