/*
 * Turns TPMS configuration state into changes on Android views: tire tint colors, whether airsave
 * can be used, text and warnings for the EBS data transmission type, a firmware version hint, and
 * the nominal pressure warning. Every method is static and no state is shared between calls. Type
 * names come from GWProTPMSDiagnosticsHelper and GWProEBSDiagnosticsHelper, and R141 compatibility
 * comes from VersionCheckHelper. The nominal pressure warning reads its flag from a
 * GWProTPMSNominalPressureWarnings instance. Each tinted drawable is mutated before its color
 * filter is set, so one view's tint does not reach other users of the same resource.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.ralvara.app.R;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.InOutConfig.InOutFunction;
import eu.ralvara.common.model.gwproconfig.InOutConfig.InOutId;
import eu.ralvara.common.model.gwproconfig.TPMSConfig.ebsDataTransType;
import eu.ralvara.common.model.gwproconfig.TPMSConfig.tpmsType;
import eu.ralvara.common.model.gwproconfig.TPMSTire;

// Helper methods for TPMS config screen
public class GWProTPMSConfigHelper {

    /**
     * Does nothing if the view or context is null. If the tire drawable can't be loaded, the
     * background is set to null.
     */
    public static void setTireImage(View view, TPMSTire.tpmsTireState tireState, Context context) {
        if (view == null || context == null) {
            return;
        }

        Drawable background = ContextCompat.getDrawable(context, R.drawable.ic_tpms_tire);
        if (background != null) {
            background = background.mutate(); // Make sure that tires in UI don't change their colors When another tires changed their colors
            // SRC_IN keeps the drawable's shape (its alpha) and replaces all of its color with the
            // state color.
            background.setColorFilter(getTireColor(tireState, context), PorterDuff.Mode.SRC_IN);
        }
        view.setBackground(background);
    }


    // Determines the possible states of the individual tires that are visible in the ui and translates the corresponding display colors
    public static int getTireColor(TPMSTire.tpmsTireState tireState, Context context) {

        // tireState must not be null, because a switch on a null enum throws NullPointerException.
        // NONE maps to the no-data color, SET to ok, CHANGED_EMPTY to alarm and CHANGED_NEW to
        // warning.
        switch(tireState) {

            case NONE:

                return context.getResources().getColor(R.color.tire_nodata);

            case SET:

                return context.getResources().getColor(R.color.content_ok);

            case CHANGED_EMPTY:

                return context.getResources().getColor(R.color.content_alarm);

            case CHANGED_NEW:

                return context.getResources().getColor(R.color.content_warning);
        }

        // Reached only for enum constants that the switch does not list; they get the no-data
        // color.
        return context.getResources().getColor(R.color.tire_nodata);
    }


    // Determine whether the use of airsave is possible in the manager according to the current data
    public static boolean isAirSaveEnabled(InOutConfig gwproConfig, InOutConfig pendingConfig) {
        // Both configs are needed to decide, so a missing one means airsave is treated as
        // unavailable.
        if (gwproConfig == null || pendingConfig == null) {
            return false;
        }

        try {
            // The pending config wins. If it assigns DIG_IN_1 to AIRSAVE the result is true. If it
            // assigns any other function the result is false. Only when it has no function (null)
            // for DIG_IN_1 does the device config decide.
            if (pendingConfig.getInOutFunction(InOutId.DIG_IN_1) == InOutFunction.AIRSAVE) {
                return true;
            } else {
                if (pendingConfig.getInOutFunction(InOutId.DIG_IN_1) != null) {
                    return false;
                } else {
                    return gwproConfig.getInOutFunction(InOutId.DIG_IN_1) == InOutFunction.AIRSAVE;
                }
            }
        } catch (Exception e) {
            // Any exception thrown by the lookups is treated as airsave not being possible.
            return false;
        }
    }


    /**
     * A null context gives the literal "N/A". A null type gives the same text as NONE. Constants
     * with no case give the unknown string.
     */
    public static String getEbsDataTransmissingTypeText(Context context, ebsDataTransType type) {
        if (context != null) {
            if (type != null) {
                switch (type) {
                    case NONE: {
                        return context.getString(com.solmetor.lib_string_res.R.string.ebsdt_type_none);
                    }
                    case UN_ECE_R141: {
                        return context.getString(com.solmetor.lib_string_res.R.string.ebsdt_type_unecer141);
                    }
                    case KNORR: {
                        return context.getString(com.solmetor.lib_string_res.R.string.ebsdt_type_knorr);
                    }
                    case AIRSAVE: {
                        return context.getString(com.solmetor.lib_string_res.R.string.ebsdt_type_airsave);
                    }
                    case AIRSAVE_CUSTOM: {
                        return context.getString(com.solmetor.lib_string_res.R.string.ebsdt_type_airsave_custom);
                    }
                    default: {
                        return context.getResources().getString(com.solmetor.lib_string_res.R.string.unknown);
                    }
                }
            } else {
                return context.getString(com.solmetor.lib_string_res.R.string.ebsdt_type_none);
            }
        } else {
            return "N/A";
        }
    }

    /**
     * Builds a hint text from the selected data transmission type, and sets isWarning when the
     * TPMS type, EBS type or airsave state conflicts with that type. When the views are present,
     * the method returns isWarning. For example, KNORR with IDEM_TPMS and KNORR_TEBS_G2 shows only
     * the Knorr hint with a blue icon and returns false.
     */
    public static boolean updateEbsDataTransInfoAndWarning(Context context, View warning, ImageView warningIcon, TextView warningText, ebsDataTransType ebsDataTransmissingType, tpmsType tpmsType, ebsType ebsType, boolean isEbsTypeSetByUser, boolean airSaveInstalled)
    {
        String warnText = null;
        boolean isWarning = false;
        // Stays true when the warning views are not available
        boolean result = true;
        if (ebsDataTransmissingType == ebsDataTransType.UN_ECE_R141)
        {
            warnText = context.getString(com.solmetor.lib_string_res.R.string.ebsdt_unecer141_hint);
            // tpmsType.IDEM_TPMS is a static access through the parameter, which shares its name
            // with the enum. It does not dereference the parameter, so a null tpmsType simply
            // counts as "not IDEM_TPMS". The name lookup then gets the "none" string.
            if (tpmsType != tpmsType.IDEM_TPMS)
            {
                warnText += "\n" + context.getString(com.solmetor.lib_string_res.R.string.ebsdt_invalid_tpms_type) +
                        ": " + context.getString(GWProTPMSDiagnosticsHelper.getTpmsTypeResIdFromType(tpmsType));
                isWarning = true;
            }
        }
        else if (ebsDataTransmissingType == ebsDataTransType.AIRSAVE || ebsDataTransmissingType == ebsDataTransType.AIRSAVE_CUSTOM)
        {
            // Both airsave variants start from the same hint text as UN_ECE_R141. Each problem
            // found is appended on its own line.
            warnText = context.getString(com.solmetor.lib_string_res.R.string.ebsdt_unecer141_hint);
            if (!airSaveInstalled)
            {
                warnText += "\n" + context.getString(com.solmetor.lib_string_res.R.string.ebddt_no_airsave_hint);
                isWarning = true;
            }
            // An airsave transmission cannot be combined with TPMS data provided by the EBS.
            if (tpmsType == tpmsType.EBS_PROVIDED) {
                warnText += "\n" + context.getString(com.solmetor.lib_string_res.R.string.ebsdt_airsave_wrong_tpmstype);
                isWarning = true;
            }
        }
        else if (ebsDataTransmissingType == ebsDataTransType.KNORR)
        {
            warnText = context.getString(com.solmetor.lib_string_res.R.string.ebsdt_knorr_hint);
            if (tpmsType != tpmsType.IDEM_TPMS)
            {
                warnText += "\n" + context.getString(com.solmetor.lib_string_res.R.string.ebsdt_invalid_tpms_type) +
                        ": " + context.getString(GWProTPMSDiagnosticsHelper.getTpmsTypeResIdFromType(tpmsType));
                isWarning = true;
            }
            // Knorr transmission needs the KNORR_TEBS_G2 EBS type. The wording depends on whether
            // the user chose that type or it was detected.
            if (ebsType != ebsType.KNORR_TEBS_G2)
            {
                if (isEbsTypeSetByUser)
                {
                    warnText += "\n" + context.getString(com.solmetor.lib_string_res.R.string.ebsdt_invalid_ebs_type) +
                            ": " + GWProEBSDiagnosticsHelper.getTypeAsString(context, ebsType);
                }
                else
                {
                    warnText += "\n" + context.getString(com.solmetor.lib_string_res.R.string.ebsdt_invalid_ebs_type_detected) +
                            ": " + GWProEBSDiagnosticsHelper.getTypeAsString(context, ebsType);
                }
                isWarning = true;
            }
        }
        else if (tpmsType == tpmsType.EBS_PROVIDED)
        {
            // No transmission type matched, but the TPMS data comes from the EBS. This is an
            // information text only, so isWarning stays false and the icon is drawn in blue.
            warnText = context.getString(com.solmetor.lib_string_res.R.string.ebsdt_disabled_tpms_type);
        }

        // The views are updated only when context, container and text view are all present. The
        // icon view is optional.
        if (context != null && warning != null && warningText != null)
        {
            // The container is shown whenever there is any text. It is hidden when no case
            // produced text.
            if (warnText != null || isWarning)
            {
                warningText.setText(warnText);
                if (warningIcon != null)
                {
                    Drawable errorIcon = ContextCompat.getDrawable(context, R.drawable.ic_error_indicator);
                    if (errorIcon != null)
                    {
                        errorIcon = errorIcon.mutate();
                        // Red (alarm) marks a real conflict, and blue marks a plain hint.
                        errorIcon.setColorFilter(context.getResources().getColor(isWarning ? R.color.content_alarm : R.color.content_blue), PorterDuff.Mode.SRC_IN);
                        warningIcon.setImageDrawable(errorIcon);
                    }
                }
                warning.setVisibility(View.VISIBLE);
            }
            else
            {
                warning.setVisibility(View.GONE);
            }
            // Without the views, result keeps its default of true.
            result = isWarning;
        }
        return result;
    }

    /**
     * Shows a firmware hint when an R141-based type (UN_ECE_R141, AIRSAVE or AIRSAVE_CUSTOM) is
     * selected but VersionCheckHelper rejects swVersion. In every other case, including a null
     * context, the hint container is hidden.
     */
    public static void updateEbsDataTransHintSwVersion(Context context, View hintSwVersion, ImageView hintSwIcon, TextView hintSwText, ebsDataTransType ebsDataTransmissingType, String swVersion, OBU.OBUType obuType, boolean IOSupportAvailable)
    {
        boolean isSwVerCompatibleR141 = VersionCheckHelper.isSwVersionCompatibleR141(swVersion);
        boolean isR141Type = (
                ebsDataTransmissingType == ebsDataTransType.UN_ECE_R141 ||
                ebsDataTransmissingType == ebsDataTransType.AIRSAVE ||
                ebsDataTransmissingType == ebsDataTransType.AIRSAVE_CUSTOM);

        if (context != null && isR141Type && !isSwVerCompatibleR141)
        {
            if (hintSwVersion != null && hintSwText != null)
            {
                // Every OBU type except GW_BASIC, including null, gets the pro wording.
                boolean isProVersion = obuType == OBU.OBUType.GW_BASIC?false:true;
                String hintText = context.getString(isProVersion?com.solmetor.lib_string_res.R.string.ebsdt_old_version_pro:com.solmetor.lib_string_res.R.string.ebsdt_old_version_basic);
                // The support sentence is appended only when IOSupportAvailable is false.
                hintText += IOSupportAvailable?"":" " + context.getString(com.solmetor.lib_string_res.R.string.ebsdt_old_version_support);
                hintSwText.setText(hintText);
                hintSwVersion.setVisibility(View.VISIBLE);
            }
            // The icon is tinted on its own, even if the text views are missing.
            if (hintSwIcon != null)
            {
                Drawable errorIcon = ContextCompat.getDrawable(context, R.drawable.ic_error_indicator);
                if (errorIcon != null)
                {
                    errorIcon = errorIcon.mutate();
                    errorIcon.setColorFilter(context.getResources().getColor(R.color.content_alarm), PorterDuff.Mode.SRC_IN);
                    hintSwIcon.setImageDrawable(errorIcon);
                }
            }
        }
        else if (hintSwVersion != null)
        {
            hintSwVersion.setVisibility(View.GONE);
        }
    }

    /**
     * For R141-based types the container is shown, with either the not-compatible text or the OK
     * text in swCompatibleVersion. For other types, or a null context, it is hidden. Nothing
     * happens unless all three views are present.
     */
    public static void updateEbsDataTransSwVersionCompatible(Context context, View swInfoAvailible, TextView swCompatibleDataType, TextView swCompatibleVersion, ebsDataTransType ebsDataTransmissingType, String swVersion)
    {
        boolean isSwVerCompatibleR141 = VersionCheckHelper.isSwVersionCompatibleR141(swVersion);
        boolean isR141Type = (
                ebsDataTransmissingType == ebsDataTransType.UN_ECE_R141 ||
                        ebsDataTransmissingType == ebsDataTransType.AIRSAVE ||
                        ebsDataTransmissingType == ebsDataTransType.AIRSAVE_CUSTOM);

        if (swInfoAvailible != null && swCompatibleDataType != null && swCompatibleVersion != null)
        {
            if (context != null && isR141Type)
            {
                if (!isSwVerCompatibleR141)
                {
                    swCompatibleVersion.setText(context.getString(com.solmetor.lib_string_res.R.string.not_compatible_r141));
                    swInfoAvailible.setVisibility(View.VISIBLE);
                }
                else
                {
                    swCompatibleVersion.setText(context.getString(com.solmetor.lib_string_res.R.string.spinner_ok));
                }
                swInfoAvailible.setVisibility(View.VISIBLE);
            }
            else
            {
                swInfoAvailible.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the not-all-set flag is used here; the not-all-equal flag is ignored. warningView must
     * not be null, because it is hidden or shown without a check. warningDanger picks a red error
     * icon; otherwise a warning-colored info icon is used. The text color uses the same choice.
     */
    public static void updateNominalPressureNotAllSetWarning(Context context, GWProTPMSNominalPressureWarnings warnings, boolean warningDanger, View warningView, ImageView warningIcon, TextView warningText)
    {
        if (warnings == null || !warnings.getNotAllSetWarning())
        {
            warningView.setVisibility(View.GONE);
            return;
        }

        int iconColor = warningDanger?R.color.content_alarm:R.color.content_warning;
        int iconRes = warningDanger?R.drawable.ic_error_indicator:R.drawable.ic_status_info;

        if (warningIcon != null)
        {
            Drawable errorIcon = ContextCompat.getDrawable(context, iconRes);
            if (errorIcon != null)
            {
                errorIcon = errorIcon.mutate();
                errorIcon.setColorFilter(context.getResources().getColor(iconColor), PorterDuff.Mode.SRC_IN);
                warningIcon.setImageDrawable(errorIcon);
            }
        }

        if (warningText != null)
        {
            warningText.setTextColor(context.getResources().getColor(iconColor));
        }

        warningView.setVisibility(View.VISIBLE);
    }
}
