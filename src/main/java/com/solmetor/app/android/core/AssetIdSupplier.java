package com.solmetor.app.android.core;

import android.content.Context;

import com.solmetor.app.android.core.helper.DeviceIdHelper;

/**
 * Supplies the id this phone is known by.
 */
public class AssetIdSupplier {

    /**
     * @return the ANDROID_ID, or the Wi-Fi MAC address when there is none; null when neither exists
     */
    public static String getBestDeviceId(Context context) {
        String id = DeviceIdHelper.getSSAID(context);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        try {
            return DeviceIdHelper.getWifiMacAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
