/*
 * Turns EBS brake system types into display texts and chooses which type the diagnostics should
 * treat as selected. getEbsDiagTypeText builds on getTypeAsString and puts the auto-detection mode
 * and the type from the last reboot side by side. getEbsTypeSelected and isEbsTypeConfigured use
 * the same precedence: an explicit configured type other than NONE wins; otherwise the report data
 * decides, with auto modes deferring to detection.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.content.Context;

import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.gwproconfig.EBSConfig;

public class GWProEBSDiagnosticsHelper {

    /**
     * A null context gives "ERROR". Types without a case, such as NONE, fall through to the
     * unknown label, and a null type throws NullPointerException at the switch.
     */
    public static String getTypeAsString(Context c, eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType type) {
        if(c!=null) {
            switch(type) {
                case AUTO_ALWAYS    : return c.getResources().getString(R.string.gwpro_ebs_auto_always);
                case AUTO_ONCE      : return c.getResources().getString(R.string.gwpro_ebs_auto);
                case BPW_HALDEX_EBP : return c.getResources().getString(R.string.gwpro_ebs_bpw_haldex);
                case KNORR_TEBS_G2  : return c.getResources().getString(R.string.gwpro_ebs_knorr);
                case WABCO_TEBS_E   : return c.getResources().getString(R.string.gwpro_ebs_wabco);
            }
        } else {
            return "ERROR";
        }
        return c.getResources().getString(R.string.gwpro_ebs_unkown);
    }

    /**
     * For the two auto modes the mode label is followed by the label of the type found at the last
     * reboot, e.g. AUTO_ONCE with KNORR_TEBS_G2 gives the auto label, a space and the Knorr label.
     * A missing reboot type is shown through NONE, which gives the unknown label.
     */
    public static String getEbsDiagTypeText(Context c, eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType typeLastActivation, eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType typeLastReboot) {
        if(c!=null) {
            if((typeLastActivation == eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType.AUTO_ALWAYS) || (typeLastActivation == eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType.AUTO_ONCE)) {
                return getTypeAsString(c, typeLastActivation)+" "+(typeLastReboot != null ? getTypeAsString(c, typeLastReboot) : getTypeAsString(c, eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType.NONE));
            } else {
                if(typeLastActivation!=null) {
                    return getTypeAsString(c, typeLastActivation);
                } else {
                    return c.getResources().getString(R.string.gwpro_ebs_unkown);
                }
            }
        } else {
            return "ERROR";
        }
    }

    /**
     * Returns the configured type unless it is null or NONE. Otherwise, report data in an auto
     * mode gives its detected type and any other report data gives its configured type, which may
     * itself be NONE or null. Returns null when nothing applies.
     */
    public static eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType getEbsTypeSelected(EBSConfig latestTypeFromReportData, EBSConfig ebsConfiguration) {
        eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType ret = null;
        if(ebsConfiguration!=null && ebsConfiguration.getTypeConfigured() != null) {
            if(ebsConfiguration.getTypeConfigured() != eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType.NONE)
                ret = ebsConfiguration.getTypeConfigured();
        }
        if(ret == null && latestTypeFromReportData != null) {
            // use autodetection result instead
            if((latestTypeFromReportData.getTypeConfigured() == eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType.AUTO_ALWAYS) || (latestTypeFromReportData.getTypeConfigured() == eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType.AUTO_ONCE)) {
                ret = latestTypeFromReportData.getTypeDetected();
            } else {
                ret = latestTypeFromReportData.getTypeConfigured();
            }
        }
        return ret;
    }

    /**
     * Follows the same precedence as getEbsTypeSelected but returns a flag. A configured type
     * other than NONE gives true. Otherwise, report data in an auto mode gives false and any other
     * report data gives true, even when its own type is NONE or null.
     */
    public static boolean isEbsTypeConfigured(EBSConfig latestTypeFromReportData, EBSConfig ebsConfiguration) {
        boolean ret = false;
        if(ebsConfiguration!=null && ebsConfiguration.getTypeConfigured() != null) {
            if(ebsConfiguration.getTypeConfigured() != eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType.NONE)
                ret = true;
        }
        if(ret == false && latestTypeFromReportData != null) {
            // use autodetection result instead
            if((latestTypeFromReportData.getTypeConfigured() == eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType.AUTO_ALWAYS) || (latestTypeFromReportData.getTypeConfigured() == eu.ralvara.common.model.gwproconfig.EBSConfig.ebsType.AUTO_ONCE)) {
                ret = false;
            } else {
                ret = true;
            }
        }
        return ret;
    }
}
