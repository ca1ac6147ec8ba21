package eu.ralvara.common.model;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;

/**
 * What the phone offers the device manager: adapters needed and enabled, Android version,
 * missing permissions, manual Wifi connect.
 */
public class DevMgrSystemState implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mBleAdapterRequired;
    private boolean mWifiAdapterRequired;
    private boolean mBleAdapterEnabled;
    private boolean mWifiAdapterEnabled;
    private boolean mAndroidVersionSupported;
    private String[] mMissingPermissions;
    private boolean mManualWifiConnect;

    public DevMgrSystemState() {
    }

    public DevMgrSystemState(boolean bleRequired, boolean wifiRequired, boolean bleEnabled, boolean wifiEnabled,
                             boolean androidVersionSupported, String[] missingPermissions, boolean manualWifiConnect) {
        mBleAdapterRequired = bleRequired;
        mWifiAdapterRequired = wifiRequired;
        mBleAdapterEnabled = bleEnabled;
        mWifiAdapterEnabled = wifiEnabled;
        mAndroidVersionSupported = androidVersionSupported;
        mMissingPermissions = missingPermissions;
        mManualWifiConnect = manualWifiConnect;
    }

    public DevMgrSystemState getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /** Supported Android, no permission missing and every required adapter enabled. */
    public boolean isReady() {
        return mAndroidVersionSupported && (mMissingPermissions == null || mMissingPermissions.length == 0)
                && (!mBleAdapterRequired || mBleAdapterEnabled) && (!mWifiAdapterRequired || mWifiAdapterEnabled);
    }

    /** The device manager reports no BLE scan errors (null = none). */
    public Integer getBleScanError() {
        return null;
    }

    /** Mobile data is not watched by the device manager. */
    public boolean isMobileDataConnected() {
        return false;
    }

    public boolean isBleAdapterRequired() { return mBleAdapterRequired; }
    public boolean isWifiAdapterRequired() { return mWifiAdapterRequired; }
    public boolean isBleAdapterEnabled() { return mBleAdapterEnabled; }
    public boolean isWifiAdapterEnabled() { return mWifiAdapterEnabled; }
    public boolean isAndroidVersionSupported() { return mAndroidVersionSupported; }
    public String[] getMissingPermissions() { return mMissingPermissions; }
    public boolean requiresManualWifiConnect() { return mManualWifiConnect; }
}
