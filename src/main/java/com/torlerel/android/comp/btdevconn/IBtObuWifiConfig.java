package com.torlerel.android.comp.btdevconn;

/**
 * The OBU's wifi switch as seen over BLE: the user side asks for a target state, the wifi config
 * handler reports what the OBU has configured and detected.
 */
public interface IBtObuWifiConfig
{
    /**
     * Permanent keeps the OBU wifi on; otherwise it is on for BtObuWifiState.TIMED_WIFI_DEFAULT_TIMEOUT seconds.
     */
    void enableWifi(boolean permanent);
    void disableWifi();

    BtObuWifiState getObuWifiState();

    /**
     * Timeouts in seconds. A null state leaves that part unchanged.
     */
    void updateWifiState(BtObuWifiState.wifiState configState, long configTimeout,
                         BtObuWifiState.wifiState detectedState, long detectedTimeout);
}
