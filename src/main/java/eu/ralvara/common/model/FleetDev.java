/*
 * Models one box found by the device manager through BLE, Wifi or both. Two entries are tied by
 * isMatchingDevice (same serial and OBU type) or by the looser isSameDevice (also a shared BLE
 * address or SSID). mergeInfo then folds the second entry's data into the first. getBestDeviceId
 * and getBestId4Ui pick the first non-empty identifier in a fixed order for keys and display.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;

/**
 * A box seen by the device manager, over BLE (address, advertised asset name / plate) and/or Wifi
 * (SSID), identified by its serial number and type.
 */
public class FleetDev implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ble_error_code {
        OK, NOT_CONNECTED, ERROR
    }

    private String mDeviceName;
    private String mAddress;
    private String mSsid;
    private String mAssetName;
    private String mLicplate;
    private String mSerialno;
    private OBU mObu;
    private boolean mBleFound;
    private int mBleRssi;
    private long mUpdatedTS;
    private boolean mConnected;
    private boolean mWifiConnected;
    private Boolean mWifiEnabled;
    private boolean mMissingBleFeatures;
    /**
     * A new entry starts as NOT_CONNECTED. updateBleErrorCode only ever sets OK or ERROR, so
     * NOT_CONNECTED means no code has been reported yet.
     */
    private ble_error_code mBleErrorCode = ble_error_code.NOT_CONNECTED;

    public FleetDev() {
    }

    public FleetDev(String deviceName, String address, String ssid, String assetName, String licplate, String serialno,
                    OBU.OBUType obuType) {
        mDeviceName = deviceName;
        mAddress = address;
        mSsid = ssid;
        mAssetName = assetName;
        mLicplate = licplate;
        mSerialno = serialno;
        // The entry gets its own new OBU built from the given type.
        mObu = new OBU(obuType);
    }

    public FleetDev getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /** Same box: same serial number and type. */
    public boolean isMatchingDevice(FleetDev other) {
        // An empty or null serial never matches. When both entries lack an OBU, both types are
        // null and compare equal, so only the serial decides.
        return other != null && !isEmpty(mSerialno) && mSerialno.equals(other.mSerialno) && getObuType() == other.getObuType();
    }

    /** Same box, or the same BLE address or SSID. */
    public boolean isSameDevice(FleetDev other) {
        // One shared identifier is enough. For example, entries with different serials but the
        // same SSID still count as the same device.
        return other != null && (isMatchingDevice(other) || (!isEmpty(mAddress) && mAddress.equals(other.mAddress))
                || (!isEmpty(mSsid) && mSsid.equals(other.mSsid)));
    }

    /** Fills what this entry lacks from another entry of the same box (e.g. Wifi into BLE). */
    public void mergeInfo(FleetDev other) {
        if (other == null) {
            return;
        }
        mDeviceName = pick(mDeviceName, other.mDeviceName);
        mAddress = pick(mAddress, other.mAddress);
        mSsid = pick(mSsid, other.mSsid);
        mAssetName = pick(mAssetName, other.mAssetName);
        mLicplate = pick(mLicplate, other.mLicplate);
        // The longer serial wins. For example, own "1234" and other "001234" gives "001234"; a
        // shorter or equally long other serial is ignored.
        if (other.mSerialno != null && (mSerialno == null || other.mSerialno.length() > mSerialno.length())) {
            mSerialno = other.mSerialno;
        }
        // This takes over the other entry's OBU object itself, not a copy, when the own type is
        // missing or UNKOWN.
        if (getObuType() == null || getObuType() == OBU.OBUType.UNKOWN) {
            mObu = other.mObu;
        }
        // Found over BLE if either entry was.
        mBleFound |= other.mBleFound;
        // An RSSI of 0 counts as never measured, so only then is the other reading taken.
        if (mBleRssi == 0) {
            mBleRssi = other.mBleRssi;
        }
        // Keeps the newer of the two timestamps.
        mUpdatedTS = Math.max(mUpdatedTS, other.mUpdatedTS);
    }

    private static String pick(String own, String other) {
        return isEmpty(own) ? other : own;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Serial number, else SSID, else BLE address, else device name. */
    public String getBestDeviceId() {
        // For example, with no serial, SSID "GW-1" and address "AA:BB", the result is "GW-1".
        return !isEmpty(mSerialno) ? mSerialno : !isEmpty(mSsid) ? mSsid : !isEmpty(mAddress) ? mAddress : mDeviceName;
    }

    public boolean hasDeviceId() {
        // This is false only when serial, SSID and address are all empty and the device name is
        // null. An empty device name still counts as an id.
        return getBestDeviceId() != null;
    }

    /** The BLE advertisement carried a plate or asset name. */
    public boolean hasScanData() {
        return !isEmpty(mLicplate) || !isEmpty(mAssetName);
    }

    public String getBestId4Ui() {
        return getBestId4Ui(false);
    }

    /** Plate, else asset name, else the device id; optionally followed by the serial number. */
    public String getBestId4Ui(boolean withSerial) {
        String name = !isEmpty(mLicplate) ? mLicplate : !isEmpty(mAssetName) ? mAssetName : getBestDeviceId();
        // The serial is not appended when it is already the shown name, which avoids "X (X)".
        if (withSerial && !isEmpty(mSerialno) && !mSerialno.equals(name)) {
            return name + " (" + mSerialno + ")";
        }
        return name;
    }

    /** 0 is success, anything else an error. */
    public void updateBleErrorCode(byte code) {
        // Any non-zero byte maps to ERROR; no finer codes are kept.
        mBleErrorCode = code == 0 ? ble_error_code.OK : ble_error_code.ERROR;
    }

    @Override
    public String toString() {
        return getBestId4Ui(true);
    }

    public String getDeviceName() { return mDeviceName; }
    public void setDeviceName(String deviceName) { mDeviceName = deviceName; }
    public String getAddress() { return mAddress; }
    public String getSsid() { return mSsid; }
    public String getAssetName() { return mAssetName; }
    public void setAssetName(String assetName) { mAssetName = assetName; }
    public String getLicplate() { return mLicplate; }
    public void setLicplate(String licplate) { mLicplate = licplate; }
    public String getSerialno() { return mSerialno; }
    public void setSerialno(String serialno) { mSerialno = serialno; }
    public OBU getObu() { return mObu; }
    public OBU.OBUType getObuType() { return mObu != null ? mObu.getType() : null; }
    public boolean isBleFound() { return mBleFound; }
    public void setBleFound(boolean bleFound) { mBleFound = bleFound; }
    /**
     * Wifi presence is derived from having an SSID; no separate flag exists.
     */
    public boolean isWifiFound() { return !isEmpty(mSsid); }
    public int getBleRssi() { return mBleRssi; }
    public void setBleRssi(int bleRssi) { mBleRssi = bleRssi; }
    public long getUpdatedTS() { return mUpdatedTS; }
    public void setUpdatedTS(long updatedTS) { mUpdatedTS = updatedTS; }
    public boolean isConnected() { return mConnected; }
    public void setConnectedState(boolean connected) { mConnected = connected; }
    public boolean isWifiConnected() { return mWifiConnected; }
    public void setWifiConnectedState(boolean wifiConnected) { mWifiConnected = wifiConnected; }
    public Boolean isWifiEnabled() { return mWifiEnabled; }
    /**
     * Stays null until first set, so callers of isWifiEnabled must handle "unknown".
     */
    public void setWifiEnabled(boolean wifiEnabled) { mWifiEnabled = Boolean.valueOf(wifiEnabled); }
    public boolean isMissingBleFeaturesDetected() { return mMissingBleFeatures; }
    public void setMissingBleFeaturesDetected(boolean missing) { mMissingBleFeatures = missing; }
    public ble_error_code getBleErrorCode() { return mBleErrorCode; }
}
