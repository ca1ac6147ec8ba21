/*
 * Contract for a Bluetooth device connection: enabling BLE search, connecting and disconnecting
 * devices identified by a string, characteristic reads, writes and notifications addressed by
 * service and characteristic UUIDs, and access to connection data, diagnostics, log entries,
 * temperature logs and the signal store.
 */
package com.torlerel.android.comp.btdevconn;

import eu.ralvara.common.model.BleSystemState;
import eu.ralvara.common.model.BtDevConnData;
import eu.ralvara.common.model.BtDevConnDiag;
import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.connect.TempLog;

import java.util.ArrayList;
import java.util.UUID;

public interface IDevBtConnection
{
    /**
     * As an interface field, this is implicitly public static final.
     */
    public final static String COMP_NAME = "DevBtConn";

    void enableBleSearch(boolean enable);
    boolean isBleSearchEnabled();
    FleetDev connectDevice(String devUuid, Boolean btConnectSate);
    FleetDev disconnectDevice(String devUuid, Boolean btConnectSate);

    ArrayList<FleetDev> getFoundDevices();
    void resetFoundDevices();
    FleetDev getConnectedDevice();

    boolean isInitilized();
    void resetBtConn();

    /**
     * These three methods each return a boolean; what true means is left to the implementation.
     */
    boolean setupBleNotifications(UUID btServiceUUID, UUID btCharacteristicUUID);
    boolean requestReadBtCha(UUID btServiceUUID, UUID btCharacteristicUUID);
    boolean requestWriteBtCha(UUID btServiceUUID, UUID btCharacteristicUUID, byte[] dataBuf);

    BtDevConnData getBtDevConnData();
    ArrayList<String> getLogEntries(boolean bStartNewDebugLog);
    BtDevConnDiag getDiagData(boolean bRequestUpdate);
    public TempLog requestTempLog();

    void updateBleErrorCode(byte curBleErrorCode);
    BleSystemState getBleSystemState();

    void enterBleDataPin(String blePin);

    TempLog getTempLog();

    IBtSignalStore getSignalStore();
}
