package com.torlerel.android.comp.btdevconn;

import java.util.UUID;

/**
 * Receiver of the GATT results of CompFleetDevBtConnection. The component hands each result to the
 * one client that is active (wifi config handler or signals queue); the calls come from the GATT
 * callback thread.
 */
public interface BtClient
{
    void OnReadResult(UUID btCharacteristicUUID, boolean bSuccess, byte[] value);
    void OnWriteResult(UUID btCharacteristicUUID, boolean bSuccess, byte[] value);
    void onCharacteristicChanged(UUID btCharacteristicUUID, byte[] value);
    void OnNotificationEnabledResult(UUID btCharacteristicUUID, boolean bSuccess);
}
