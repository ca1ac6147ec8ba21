/*
 * Turns EBS and EBPMS light diagnostic enum values into localized display strings read from the
 * Context's string resources. Each translator first answers gw_pro_diag_na for null and then
 * switches over the enum. getValueAndSourceTranslation builds on getSourceTranslation to label a
 * parameter value with where it came from. The methods keep no state and can be called in any
 * order.
 */
package eu.ralvara.app.helper;

import android.content.Context;

import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.gwproconfig.EbpmsLightParam;
import eu.ralvara.common.model.gwprodiagnostics.EBSDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.EbpmsLightStatus;

/**
 * Texts for the EBS values. A null value reads gw_pro_diag_na.
 */
public class EBSHelper {

    public static String getBrakeLiningTranslation(Context context, EBSDiagnostics.sw_sensor_states state) {
        // The null check must come first, because a switch on a null enum reference throws a
        // NullPointerException.
        if (state == null) {
            return context.getString(R.string.gw_pro_diag_na);
        }
        switch (state) {
            case BRAKE_LINING_SUFFICIENT:
                return context.getString(R.string.ebs_brake_lining_sufficient);
            // Every state other than BRAKE_LINING_SUFFICIENT, including any constant added later,
            // reads as not sufficient.
            default:
                return context.getString(R.string.ebs_brake_lining_not_sufficient);
        }
    }

    public static String getStateTranslation(Context context, EBSDiagnostics.lift_axle_states state) {
        if (state == null) {
            return context.getString(R.string.gw_pro_diag_na);
        }
        switch (state) {
            case LIFT_AXLE_RAISED:
                return context.getString(R.string.ebs_lift_axle_raised);
            case LIFT_AXLE_LOWERED:
                return context.getString(R.string.ebs_lift_axle_lowered);
            case LIFT_AXLE_ERROR:
                return context.getString(R.string.ebs_lift_axle_error);
            // Any lift axle state not listed above falls back to the n/a text, not to an error
            // text.
            default:
                return context.getString(R.string.gw_pro_diag_na);
        }
    }

    public static String getPerformanceTranslation(Context context, EbpmsLightStatus.ebpmsPerformance performance) {
        if (performance == null) {
            return context.getString(R.string.gw_pro_diag_na);
        }
        switch (performance) {
            case OK:
                return context.getString(R.string.ebs_performance_ok);
            case BAD:
                return context.getString(R.string.ebs_performance_bad);
            case AGGRESSIVE:
                return context.getString(R.string.ebs_performance_aggressive);
            case NOT_RATED:
                return context.getString(R.string.ebs_not_rated);
            // Unlisted performance values show the generic unknown text, while a null shows n/a.
            default:
                return context.getString(R.string.unknown);
        }
    }

    public static String getTrendTranslation(Context context, EbpmsLightStatus.ebpmsPerformanceTrend trend) {
        if (trend == null) {
            return context.getString(R.string.gw_pro_diag_na);
        }
        switch (trend) {
            case CONSISTENT:
                return context.getString(R.string.ebs_trend_consistent);
            case RISING:
                return context.getString(R.string.ebs_trend_rising);
            case STRONGLY_RISING:
                return context.getString(R.string.ebs_trend_strongly_rising);
            case FALLING:
                return context.getString(R.string.ebs_trend_falling);
            case CRASHING:
                return context.getString(R.string.ebs_trend_crashing);
            // NOT_RATED shares the ebs_not_rated text with the performance translation.
            case NOT_RATED:
                return context.getString(R.string.ebs_not_rated);
            default:
                return context.getString(R.string.unknown);
        }
    }

    public static String getSourceTranslation(Context context, EbpmsLightParam.ebpmsParamSource source) {
        if (source == null) {
            return context.getString(R.string.gw_pro_diag_na);
        }
        switch (source) {
            case CONFIG:
                return context.getString(R.string.ebs_source_config);
            case USER:
                return context.getString(R.string.ebs_source_user);
            // Any source other than CONFIG or USER reads as n/a.
            default:
                return context.getString(R.string.gw_pro_diag_na);
        }
    }

    /**
     * @return "value unit (source)", or gw_pro_diag_na without a value
     */
    public static String getValueAndSourceTranslation(Context context, EbpmsLightParam param, String unit) {
        // A parameter without a value yields n/a even when its source is set.
        if (param == null || param.getValue() == null) {
            return context.getString(R.string.gw_pro_diag_na);
        }
        // Example: a value printing as 12.5, unit "bar" and source USER give "12.5 bar (" plus the
        // user-source text plus ")". A null unit drops the space and the unit. A null source shows
        // n/a inside the parentheses.
        return param.getValue() + (unit != null ? " " + unit : "") + " (" + getSourceTranslation(context, param.getSource()) + ")";
    }
}
