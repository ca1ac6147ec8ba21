package eu.ralvara.common.model;

import java.io.Serializable;

/**
 * What the phone offers for Wifi: missing permissions, adapter enabled, Android version, whether
 * the user must connect to the box network by hand.
 */
public class WifiSystemState implements Serializable {

    private static final long serialVersionUID = 1L;

    private String[] mMissingPermissions;
    private boolean mWifiAdapterEnabled;
    private boolean mAndroidVersionSupported;
    private boolean mManualWifiConnect;

    public WifiSystemState() {
    }

    public WifiSystemState(String[] missingPermissions, boolean wifiAdapterEnabled, boolean androidVersionSupported,
                           boolean manualWifiConnect) {
        mMissingPermissions = missingPermissions;
        mWifiAdapterEnabled = wifiAdapterEnabled;
        mAndroidVersionSupported = androidVersionSupported;
        mManualWifiConnect = manualWifiConnect;
    }

    public String[] getMissingPermissions() { return mMissingPermissions; }
    public boolean isWifiAdapterEnabled() { return mWifiAdapterEnabled; }
    public boolean isAndroidVersionSupported() { return mAndroidVersionSupported; }
    public boolean requiresManualWifiConnect() { return mManualWifiConnect; }
}
