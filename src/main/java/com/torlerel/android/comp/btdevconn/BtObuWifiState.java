/*
 * Holds three separate Wi-Fi values: a configured state with its timeout, a target state set
 * locally, and a detected state with its timeout. enableWifi and disableWifi only change the
 * target, while the two update methods record values supplied by the caller.
 * isConfigChangeRequired compares configured against target.
 */
package com.torlerel.android.comp.btdevconn;

import java.io.Serializable;

public class BtObuWifiState implements Serializable {

    public static long TIMED_WIFI_DEFAULT_TIMEOUT = 28800;
    public static long TIMED_WIFI_DEFAULT_REREQUEST_TRESHOLD = 3600;


    /**
     * UNDEFINED in any of these fields means no value has been set since construction or the last
     * resetData.
     */
    private wifiState mConfiguredState = wifiState.UNDEFINED;
    private wifiState mTargetState = wifiState.UNDEFINED;
    private wifiState mDetectedState = wifiState.UNDEFINED;
    private long mTimeoutConfigured = 0;
    private long mTimeoutDetected = 0;

    public enum wifiState {
        UNDEFINED,
        DISABLED,
        ENABLED_TIMED,
        ENABLED_PERMANENT,
        ERROR
    };

    public void resetData() {
        mConfiguredState = wifiState.UNDEFINED;
        mTargetState = wifiState.UNDEFINED;
        mDetectedState = wifiState.UNDEFINED;
        mTimeoutConfigured = 0;
        mTimeoutDetected = 0;
    }

    public void enableWifi(boolean bPermanent) {
        if(bPermanent) {
            mTargetState = wifiState.ENABLED_PERMANENT;
        } else {
            mTargetState = wifiState.ENABLED_TIMED;
        }
    }

    public void disableWifi() {
        mTargetState = wifiState.DISABLED;
    }


    /**
     * The target is not checked, so the object can be ready before enableWifi or disableWifi has
     * ever been called.
     */
    public boolean isReady() {
        return (mConfiguredState != wifiState.UNDEFINED && mDetectedState != wifiState.UNDEFINED);
    }

    /**
     * Reads only the detected state, which may still differ from the configured or target state.
     */
    public boolean isWifiEnabled() {
        return (mDetectedState == wifiState.ENABLED_PERMANENT || mDetectedState == wifiState.ENABLED_TIMED);
    }

    /**
     * Example: configured DISABLED and target ENABLED_TIMED gives true; after updateConfigState
     * reports ENABLED_TIMED it gives false, and an UNDEFINED target always gives false.
     */
    public boolean isConfigChangeRequired() {
        return (mConfiguredState != mTargetState && mTargetState != wifiState.UNDEFINED);
    }

    public void updateConfigState(wifiState wifiConfig, long timeout) {
        mConfiguredState = wifiConfig;
        mTimeoutConfigured = timeout;
    }

    public void updateDetectedState(wifiState wifiDetected, long timeout) {
        mDetectedState = wifiDetected;
        mTimeoutDetected = timeout;
    }

    public wifiState getConfiguredState() { return mConfiguredState; }
    public wifiState getTargetState() { return mTargetState; }
    public wifiState getDetectedState() { return mDetectedState; }

    public long getTimeoutConfigured() { return mTimeoutConfigured; }
    public long getTimeoutDetected() { return mTimeoutDetected; }

    public String getDiagString() {
        return "  config:"+mConfiguredState.toString()+" t:"+mTimeoutConfigured+
                "\n  target: "+mTargetState.toString()+
                "\n  detected: "+mDetectedState.toString()+" t:"+mTimeoutDetected;
    }

}
