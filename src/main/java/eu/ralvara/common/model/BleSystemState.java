/*
 * Snapshot of the phone's readiness for Bluetooth Low Energy: the permissions still missing,
 * whether the adapter is on, and whether the Android version is supported. The fields are set by
 * the constructor and only read afterwards.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/**
 * What the phone offers for BLE: missing permissions, adapter enabled, Android version.
 */
public class BleSystemState implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when built with the no-argument constructor. The array reference is stored and returned
     * as passed.
     */
    private String[] mMissingPermissions;
    private boolean mAdapterEnabled;
    private boolean mAndroidVersionSupported;

    /**
     * Leaves every field at its default: no permissions array, adapter off, version unsupported.
     */
    public BleSystemState() {
    }

    public BleSystemState(String[] missingPermissions, boolean adapterEnabled, boolean androidVersionSupported) {
        mMissingPermissions = missingPermissions;
        mAdapterEnabled = adapterEnabled;
        mAndroidVersionSupported = androidVersionSupported;
    }

    public String[] getMissingPermissions() { return mMissingPermissions; }
    public boolean isAdapterEnabled() { return mAdapterEnabled; }
    public boolean isAndroidVersionSupported() { return mAndroidVersionSupported; }
}
