package com.torlerel.android.comp.btdevconn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * A GATT service with the characteristics the app needs from a box. After service discovery the
 * BLE connection checks every requirement; a box that misses one is flagged with
 * FleetDev.isMissingBleFeaturesDetected().
 */
public class BleRequirement
{
    private final UUID mService;
    private final UUID[] mCharacteristics;

    public BleRequirement(UUID service, UUID[] characteristics) {
        mService = service;
        mCharacteristics = characteristics;
    }

    public boolean isMetBy(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(mService);
        if (service == null) {
            return false;
        }
        for (UUID cha : mCharacteristics) {
            if (service.getCharacteristic(cha) == null) {
                return false;
            }
        }
        return true;
    }
}
