package com.solmetor.lib.proxy.common;

import android.content.Context;
import android.os.Build;

import com.torlerel.rt.core.Trace;
import com.solmetor.app.android.core.helper.DeviceIdHelper;

public class SygicProxyHelper {
    public static String getSygicActivationId(Context aContext) {
        // Get an activation Id for Sygic (Navi) libraries, should vary for each device

        String sygicActivationID = "";

        // from API-28 on the SSAID is used
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sygicActivationID = DeviceIdHelper.getSSAID(aContext);

        } else {
            // below API-28 the wifi MAC address is used
            String wifiMac = null;
            try {
                wifiMac = DeviceIdHelper.getWifiMacAddress();
            } catch (Exception e) {
                Trace.e("AssetIdSupplier", "Error getting wifi MAC address", e);
            }
            if (wifiMac != null) {
                sygicActivationID = wifiMac.replace(":", "");
                if (sygicActivationID.equals("020000000000")) {
                    // wifi denied
                    sygicActivationID = aContext.getResources().getString(com.solmetor.lib_string_res.R.string.sygic_no_wifi);
                } else {
                    // this is a WIFI mac address
                    sygicActivationID = sygicActivationID.replace("-", "");
                }
            } else {
                // no mac address returned
                sygicActivationID = "n/a";
            }
        }
        return sygicActivationID;
    }
}
