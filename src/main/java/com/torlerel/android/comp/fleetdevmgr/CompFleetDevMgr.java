/*
 * Merges a BLE connection component and a Wi-Fi connection component into one view of fleet
 * devices: one list of found devices, one connected device and one system state. Both components
 * are looked up by name from the runtime on every use, and each is only consulted when its
 * transport is supported. A periodic timer drives the work. It waits until the supported
 * components report initialized, then refreshes the connected device on each tick, merges the
 * found device lists every few ticks and pushes the search flag out periodically. Connect and
 * disconnect requests are recorded in fields that later ticks complete, including an automatic
 * reconnect once a pending disconnect ends. Getters hand out copies under the object's lock.
 */
package com.torlerel.android.comp.fleetdevmgr;

import android.content.Context;

import com.torlerel.android.comp.btdevconn.IDevBtConnection;
import com.torlerel.android.comp.wifidevconn.IDevWifiConnection;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.util.StringUtils;

import eu.ralvara.common.model.BleSystemState;
import eu.ralvara.common.model.DevMgrData;
import eu.ralvara.common.model.DevMgrSystemState;
import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.ManagedFleetDevConnInfo;
import eu.ralvara.common.model.WifiSystemState;

import java.util.ArrayList;

public class CompFleetDevMgr extends Component implements IFleetDevMgr {
    private static final String TAG = "CompFleetDevMgr";

    private boolean mSupportsWifi = false;
    private boolean mSupportsBle = false;
    private boolean mSendChangeInd = false;

    private Context mContext;

    private IManagedFleetDevConnection m_pManagedFleetDevConnection = null;

    /**
     * Starts all false, so onTimer does nothing until onLoad or a later rebuild reports the
     * Android version as supported.
     */
    private DevMgrSystemState mSystemState = new DevMgrSystemState(false, false, false, false, false, null, false);

    private ArrayList<FleetDev> mFoundDevices = new ArrayList<>();

    private FleetDev mConnectedDevice = null;
    private FleetDev mRequestedDevice = null;
    /**
     * Three states: null when no connect request is pending, and only Boolean.TRUE counts as a
     * request to also connect over Wi-Fi.
     */
    private Boolean mRequestedWifi = null;

    /**
     * Set once a disconnect has been sent to a component. Cleared by updateConnectedDevice when
     * neither transport still reports a device, or by a new connect.
     */
    private boolean mDisconnectRequested = false;

    private boolean mInitialized = false;
    private boolean mSearchEnabled = false;

    /**
     * Tick countdown shared by the found-device refresh and the search toggle. enableSearch sets
     * it to 0 so the next tick acts at once.
     */
    private int timerCounterSearch = 0;

    public CompFleetDevMgr(String name, Context pContext, boolean bSupportsWifi, boolean bSupportsBle, IManagedFleetDevConnection pIManagedFleetDevConnection, boolean bSendChangeInd) {
        super(name);

        mContext = pContext;
        mSupportsWifi = bSupportsWifi;
        mSupportsBle = bSupportsBle;
        m_pManagedFleetDevConnection = pIManagedFleetDevConnection;
        mSendChangeInd = bSendChangeInd;
    }

    /**
     * Builds the system state early so the Android version check in onTimer can pass on the first
     * tick.
     */
    @Override
    public void onLoad() {
        updateDevMgrSystemState();
    }

    @Override
    public void onShutdown() {

    }

    @Override
    public void trigger(ETFMessage msg) {

    }

    @Override
    public void onTimer(int timerId) {
        try {
            // Only timer id 1 is handled, and nothing runs while the system state reports an
            // unsupported Android version.
            if (mSystemState.isAndroidVersionSupported() && timerId == 1) {
                if (!mInitialized) {
                    // Initialization is retried on every tick until all supported components that
                    // can be found report initialized.
                    runInit();
                    updateDevMgrSystemState();
                }
                else {
                    // The previous device is kept so sendChangeIndication can compare connected
                    // status before and after the refresh.
                    if (mRequestedDevice != null || mConnectedDevice != null) {
                        FleetDev prevDev = mConnectedDevice;
                        updateConnectedDevice();
                        syncWithFleetDevConnection(null, false);

                        sendChangeIndication(prevDev);
                    }

                    // Trace of the countdown: starting at 0, one tick both refreshes and toggles,
                    // then resets the counter to 10. Later ticks refresh at counter 5 and again at
                    // 0. The search flag and system state are therefore pushed every 11 ticks, and
                    // found devices are refreshed three times in that cycle.
                    if (isSearchEnabled() && (timerCounterSearch % 5) == 0) {
                        updateFoundDevices();

                    }

                    if (timerCounterSearch <= 0) {
                        toggleSearchState();

                        //update system state in case of component states
                        updateDevMgrSystemState();

                        timerCounterSearch = 10;
                    }
                    else
                        timerCounterSearch--;

                }
            }
        }
        catch (Exception ex) {
            Trace.e(TAG, "Unexpected exception in onTimer", ex);
        }
    }

    /**
     * Sends the same event only when connected status flips, from no device or a disconnected one
     * to a connected one, or back. Ticks where status stays the same send nothing.
     */
    private void sendChangeIndication(FleetDev prevDev) {
        if (prevDev == null || prevDev.isConnected() == false) {
            if (mConnectedDevice != null && mConnectedDevice.isConnected()) {
                sendPublicAppEventMessage("BoxConnection", "State", "Changed_IND", null);
            }
        }
        else {
            if (mConnectedDevice == null || mConnectedDevice.isConnected() == false) {
                if (prevDev != null && prevDev.isConnected()) {
                    sendPublicAppEventMessage("BoxConnection", "State", "Changed_IND", null);
                }
            }
        }
    }

    /**
     * Pushes the desired search flag to each supported component, but only calls enable when the
     * component's current flag differs. Repeated ticks therefore do not restart a search that is
     * already running.
     */
    private void toggleSearchState() {
        if (mSupportsBle) {
            IDevBtConnection compBtConn = (IDevBtConnection)com.torlerel.rt.core.Runtime.getComponent("DevBtConn");
            if (compBtConn != null) {
                if (compBtConn.isBleSearchEnabled() != mSearchEnabled)
                    compBtConn.enableBleSearch(mSearchEnabled);
            }
        }

        if (mSupportsWifi) {
            IDevWifiConnection compWifiConn = (IDevWifiConnection) com.torlerel.rt.core.Runtime.getComponent("DevWifiConn");
            if (compWifiConn != null) {
                if (compWifiConn.isWifiSearchEnabled() != mSearchEnabled)
                    compWifiConn.enableWifiSearch(mSearchEnabled);
            }
        }
    }

    /**
     * A component that cannot be found does not block initialization; only one that exists and
     * reports not initialized keeps mInitialized false.
     */
    private void runInit() {
        boolean bInitialized = true;

        if (mSupportsBle) {
            IDevBtConnection compBtConn = (IDevBtConnection)com.torlerel.rt.core.Runtime.getComponent("DevBtConn");
            if (compBtConn != null && compBtConn.isInitilized() == false)
                bInitialized = false;
        }
        if (mSupportsWifi) {
            IDevWifiConnection compWifiConn = (IDevWifiConnection)com.torlerel.rt.core.Runtime.getComponent("DevWifiConn");
            if (compWifiConn != null && compWifiConn.isInitilized() == false)
                bInitialized = false;
        }

        mInitialized = bInitialized;
    }

    /**
     * Rebuilds the system state from the components' own states and replaces the field with a new
     * object, so readers of the old copy are not affected.
     */
    public synchronized void updateDevMgrSystemState() {
        ArrayList<String> missingPermissions = new ArrayList<String>();

        boolean bSystemBleAdapterReady = false;
        boolean bSystemWifiAdapterReady = false;
        // The version flag starts true and can only be lowered, so it ends true only if every
        // component that was reached supports the version.
        boolean bAndroidVerionSupported = true;


        // Stays true unless a Wi-Fi state is available to say otherwise, so a BLE-only setup
        // always reports that a manual connect is required.
        boolean bManualConnectRequired = true;

        if (mSupportsBle) {
            IDevBtConnection compBtConn = (IDevBtConnection)com.torlerel.rt.core.Runtime.getComponent("DevBtConn");
            BleSystemState bleSystemState = compBtConn != null ? compBtConn.getBleSystemState() : null;
            if (bleSystemState != null && bleSystemState.getMissingPermissions() != null) {
                for (int i = 0; i < bleSystemState.getMissingPermissions().length; i++)
                    missingPermissions.add(bleSystemState.getMissingPermissions()[i]);
            }

            if (bleSystemState != null) {
                bSystemBleAdapterReady = bleSystemState.isAdapterEnabled();
                bAndroidVerionSupported = bleSystemState.isAndroidVersionSupported();
            }
        }
        if (mSupportsWifi) {
            IDevWifiConnection compWifiConn = (IDevWifiConnection)com.torlerel.rt.core.Runtime.getComponent("DevWifiConn");
            WifiSystemState wifiSystemState = compWifiConn != null ? compWifiConn.getWifiSystemState() : null;
            // Wi-Fi permissions are added only when not already listed. Example: BLE missing [A,
            // B] and Wi-Fi missing [B, C] give [A, B, C].
            if (wifiSystemState != null && wifiSystemState.getMissingPermissions() != null) {
                for (int i = 0; i < wifiSystemState.getMissingPermissions().length; i++) {
                    boolean bFound = false;
                    for (String perm : missingPermissions) {
                        if (perm.equals(wifiSystemState.getMissingPermissions()[i])) {
                            bFound = true;
                            break;
                        }
                    }
                    if (bFound == false)
                        missingPermissions.add(wifiSystemState.getMissingPermissions()[i]);
                }
            }

            if (wifiSystemState != null) {
                bSystemWifiAdapterReady = wifiSystemState.isWifiAdapterEnabled();
                bAndroidVerionSupported = bAndroidVerionSupported && wifiSystemState.isAndroidVersionSupported();
                bManualConnectRequired = wifiSystemState.requiresManualWifiConnect();
            }
        }

        // The array stays null rather than empty when nothing is missing.
        String sRequiredPermissions[] = null;
        if (missingPermissions.size() > 0)
            sRequiredPermissions = missingPermissions.toArray(new String[missingPermissions.size()]);

        mSystemState = new DevMgrSystemState(mSupportsBle, mSupportsWifi, bSystemBleAdapterReady, bSystemWifiAdapterReady, bAndroidVerionSupported, sRequiredPermissions, bManualConnectRequired);
    }

    /**
     * BLE devices go in first. Each Wi-Fi device is merged into the first BLE entry it matches, or
     * appended if none matches, so one physical device seen on both transports appears once.
     */
    private void updateFoundDevices() {
        ArrayList<FleetDev> newDevices = new ArrayList<>();
        if (mSupportsBle) {
            IDevBtConnection compBtConn = (IDevBtConnection)com.torlerel.rt.core.Runtime.getComponent("DevBtConn");
            if (compBtConn != null) {
                ArrayList<FleetDev> bleDevices = compBtConn.getFoundDevices();
                if (bleDevices != null) {
                    for (FleetDev dev : bleDevices) {
                        if (dev != null) {
                            newDevices.add(dev);
                        }
                    }
                }
            }
        }
        if (mSupportsWifi) {
            IDevWifiConnection compWifiConn = (IDevWifiConnection)com.torlerel.rt.core.Runtime.getComponent("DevWifiConn");
            if (compWifiConn != null) {
                ArrayList<FleetDev> wifiDevices = compWifiConn.getFoundDevices();
                if (wifiDevices != null) {
                    for (FleetDev dev : wifiDevices) {
                        if (dev != null) {
                            boolean bFound = false;
                            for (FleetDev newDev : newDevices) {
                                if (newDev.isMatchingDevice(dev)) {
                                    newDev.mergeInfo(dev);
                                    bFound = true;
                                    break;
                                }
                            }
                            if (bFound == false) {
                                newDevices.add(dev);
                            }
                        }
                    }
                }
            }

        }

        // Swaps in a whole new list instead of editing the old one, so getFoundDevices never sees
        // a half-built list.
        setFoundDevicesInternal(newDevices);
    }

    @Override
    public synchronized DevMgrData getDevConnData() {
        DevMgrData devMgrData = new DevMgrData();

        //System state
        devMgrData.mSystemState = getSystemState();

        //Found devices
        devMgrData.mFoundDevices = getFoundDevices();

        //connected device
        devMgrData.mConnectedDevice = geConnectedDevice();

        //disconnect flag
        devMgrData.mDisconnectRequested = mDisconnectRequested;

        //requested device
        devMgrData.mRequestedDevice = mRequestedDevice != null ? mRequestedDevice.getCopy() : null;

        //search state
        devMgrData.mSearchEnabled = isSearchEnabled();

        return devMgrData;
    }

    @Override
    public DevMgrSystemState getSystemState() {
        return mSystemState.getCopy();
    }

    @Override
    public void enableSearch(boolean bEnable) {
        // Resetting the countdown makes the next tick send the new flag to the components and
        // refresh found devices, instead of waiting up to 10 ticks.
        mSearchEnabled = bEnable;
        timerCounterSearch = 0;
    }

    @Override
    public synchronized void resetFoundDevices() {
        Trace.d(TAG, "resetFoundDevices");
        if (mSupportsBle) {
            IDevBtConnection compBtConn = (IDevBtConnection)com.torlerel.rt.core.Runtime.getComponent("DevBtConn");
            if (compBtConn != null) {
                compBtConn.resetFoundDevices();
            }
        }
        if (mSupportsWifi) {
            IDevWifiConnection compWifiConn = (IDevWifiConnection)com.torlerel.rt.core.Runtime.getComponent("DevWifiConn");
            if (compWifiConn != null) {
                compWifiConn.resetFoundDevices();
            }
        }
        setFoundDevicesInternal(new ArrayList<FleetDev>());
    }

    @Override
    public boolean isSearchEnabled() {
        // Reports search as enabled only while the system state is ready, even if a caller asked
        // for it.
        return mSearchEnabled && mSystemState.isReady();
    }

    /**
     * Returns the raw requested flag, without the readiness check that isSearchEnabled applies.
     */
    public boolean isBleSearchEnabled() {
        return mSearchEnabled;
    }

    private synchronized void setFoundDevicesInternal(ArrayList<FleetDev> newDevices) {
        mFoundDevices = newDevices;
    }

    @Override
    public synchronized ArrayList<FleetDev> getFoundDevices() {
        ArrayList<FleetDev> foundDevices = new ArrayList<>();
        if (mFoundDevices != null && mFoundDevices.size() > 0) {
            for (FleetDev dev : mFoundDevices) {
                foundDevices.add(dev.getCopy());
            }
        }
        return foundDevices;
    }

    @Override
    public synchronized FleetDev geConnectedDevice() {
        return mConnectedDevice != null ? mConnectedDevice.getCopy() : null;
    }

    /**
     * Derives mConnectedDevice from what the components report, and finishes a pending disconnect.
     */
    private synchronized void updateConnectedDevice() {
        // With no connect request and no pending disconnect the device is cleared at once, without
        // asking the components.
        if (mRequestedDevice == null && mDisconnectRequested == false) {
            mConnectedDevice = null;
            return;
        }

        IDevWifiConnection compWifiConn = null;
        FleetDev wifiDevice = null;
        // Wi-Fi is only queried when the current request asked for Wi-Fi.
        if (mSupportsWifi && (mRequestedWifi == Boolean.TRUE)) {
            compWifiConn = (IDevWifiConnection)com.torlerel.rt.core.Runtime.getComponent("DevWifiConn");
            if (compWifiConn != null)
                wifiDevice = compWifiConn.getConnectedDevice();
        }

        IDevBtConnection compBtConn = null;
        FleetDev btDevice = null;
        if (mSupportsBle) {
            compBtConn = (IDevBtConnection)com.torlerel.rt.core.Runtime.getComponent("DevBtConn");
            if (compBtConn != null)
                btDevice = compBtConn.getConnectedDevice();
        }

        // While a disconnect is pending, a device still reported by BLE stays shown. If only Wi-Fi
        // still reports one, the previous value is left untouched. Once both report nothing, the
        // flag is cleared and any remembered request is connected again. connectDeviceInternal
        // uses this path when it had to disconnect a different device first.
        if (mDisconnectRequested) {
            if (btDevice != null) {
                //disconnection not finished yet
                mConnectedDevice = btDevice;
            }
            else {
                if (wifiDevice != null) {
                    //disconnection not finished yet
                }
                else {
                    mConnectedDevice = null;
                    mDisconnectRequested = false;

                    //auto reconnect
                    if (mRequestedDevice != null)
                        connectDeviceInternal(mRequestedDevice, mRequestedWifi);
                }
            }
        }
        else {
            // The BLE view is preferred and takes the Wi-Fi details merged in; a Wi-Fi device
            // stands alone only when BLE reports none.
            if (btDevice != null) {
                btDevice.mergeInfo(wifiDevice);
                mConnectedDevice = btDevice;
            }
            else
                mConnectedDevice = wifiDevice;

        }
    }

    /**
     * Requested device takes precedence over the connected one; returns null when neither exists.
     */
    private ManagedFleetDevConnInfo getAcceptedFleetDevParams() {
        ManagedFleetDevConnInfo newParams = null;
        if (mRequestedDevice != null)
            newParams = new ManagedFleetDevConnInfo(mRequestedDevice.getSerialno(), mRequestedDevice.getObuType());
        else if (mConnectedDevice != null) {
            newParams = new ManagedFleetDevConnInfo(mConnectedDevice.getSerialno(), mConnectedDevice.getObuType());
        }

        return newParams;
    }

    /**
     * Step order: first push new params, or empty params for a disconnect. Then read back what the
     * managed connection accepted, and either re-push params when the connected device's serial
     * number or OBU type differs, or copy the accepted-connection flag into the device. The
     * resulting SSID and Wi-Fi state are then passed to the Wi-Fi component.
     */
    private synchronized void syncWithFleetDevConnection(ManagedFleetDevConnInfo newParams, boolean bDisconnect) {
        if (m_pManagedFleetDevConnection != null) {
            if (newParams != null) {
                m_pManagedFleetDevConnection.setAcceptedFleetDevParams(newParams);
                Trace.d(TAG, "commst syncWithFleetDevConnection -> newParams");
            }
            else if (bDisconnect) {
                m_pManagedFleetDevConnection.setAcceptedFleetDevParams(new ManagedFleetDevConnInfo());
                Trace.d(TAG, "commst syncWithFleetDevConnection -> DISC");
            }

            ManagedFleetDevConnInfo managedFleetDevConnInfo = m_pManagedFleetDevConnection.getManagedDevConnInfo();

            if (mConnectedDevice != null) {
                // A null serial number is not compared, so only the OBU type can trigger a re-sync
                // for such a device.
                if ((mConnectedDevice.getSerialno() != null && mConnectedDevice.getSerialno().equals(managedFleetDevConnInfo.getAcceptedHostname()) == false) || (managedFleetDevConnInfo.getAcceptedObuType() != mConnectedDevice.getObuType())) {
                    //sync params
                    Trace.d(TAG, "commst syncWithFleetDevConnection -> re-sync");
                    m_pManagedFleetDevConnection.setAcceptedFleetDevParams(getAcceptedFleetDevParams());
                }
                else {
                    mConnectedDevice.setWifiConnectedState(managedFleetDevConnInfo != null ? managedFleetDevConnInfo.isAcceptedConnection() : false);
                }

                //sync wifi connection state
                if (mSupportsWifi) {
                    IDevWifiConnection compWifiConn = (IDevWifiConnection)com.torlerel.rt.core.Runtime.getComponent("DevWifiConn");
                    if (compWifiConn != null) {
                        compWifiConn.syncWifiConnState(mConnectedDevice.getSsid(), mConnectedDevice.isWifiConnected());
                    }
                }

            }
        }
    }

    /**
     * Remembers the target before acting, so a disconnect started here can be followed by an
     * automatic reconnect in updateConnectedDevice.
     */
    private synchronized void connectDeviceInternal(FleetDev foundDevice2Connect, Boolean bConnectWifi) {
        if (foundDevice2Connect != null) {
            mRequestedDevice = foundDevice2Connect;
            mRequestedWifi = bConnectWifi;

            // Connecting to a different device first disconnects the current one, passing the
            // Wi-Fi connect flag as the disconnect flag; the actual connect happens on a later
            // tick.
            if (mConnectedDevice != null && mConnectedDevice.isMatchingDevice(foundDevice2Connect) == false) {
                //disconnect first
                disconnectDeviceInternal(mConnectedDevice, bConnectWifi);
            }
            else {
                boolean bConnected = false;

                // A new connect to the same or no device cancels any pending disconnect, so the
                // reconnect path is not taken again.
                mDisconnectRequested = false;

                IDevWifiConnection compWifiConn = null;
                if (mSupportsWifi && (bConnectWifi == Boolean.TRUE)) {
                    compWifiConn = (IDevWifiConnection)com.torlerel.rt.core.Runtime.getComponent("DevWifiConn");
                    if (compWifiConn != null) {
                        compWifiConn.connectDevice(foundDevice2Connect);
                        bConnected = true;
                    }
                }

                IDevBtConnection compBtConn = null;
                if (mSupportsBle) {
                    compBtConn = (IDevBtConnection)com.torlerel.rt.core.Runtime.getComponent("DevBtConn");
                    if (compBtConn != null) {
                        compBtConn.connectDevice(foundDevice2Connect.getAddress(), bConnectWifi);
                        bConnected = true;
                    }
                }

                // The refresh and param push only run if at least one component accepted the
                // connect call.
                if (bConnected) {
                    updateConnectedDevice();
                    syncWithFleetDevConnection(getAcceptedFleetDevParams(), false);
                }
            }
        }
    }

    @Override
    public synchronized FleetDev connectDevice(String deviceAddressBle, String deviceSsid, Boolean bConnectWifi) {
        // The old request is dropped before searching, so an unknown address or SSID cancels any
        // pending automatic reconnect.
        mRequestedDevice = null;
        mRequestedWifi = null;

        FleetDev foundDevice2Connect = null;
        if (StringUtils.isEmpty(deviceAddressBle) && StringUtils.isEmpty(deviceSsid))
            return null;

        // The first found device that matches wins, checking each entry for the SSID and then the
        // BLE address. The SSID test only applies when bConnectWifi is Boolean.TRUE and the device
        // was seen over Wi-Fi.
        if (mFoundDevices != null && mFoundDevices.size() > 0) {
            for (FleetDev dev : mFoundDevices) {
                if (dev != null) {
                    if (mSupportsWifi && StringUtils.isEmpty(deviceSsid) == false && bConnectWifi == Boolean.TRUE && dev.isWifiFound() && deviceSsid.equals(dev.getSsid())) {
                        foundDevice2Connect = dev.getCopy();
                        break;
                    }
                    else if (mSupportsBle && StringUtils.isEmpty(deviceAddressBle) == false && dev.isBleFound() && deviceAddressBle.equals(dev.getAddress())) {
                        foundDevice2Connect = dev.getCopy();
                        break;
                    }
                }
            }
        }

        connectDeviceInternal(foundDevice2Connect, bConnectWifi);

        // Returns the stored copy of the target, or null when no found device matched.
        return mRequestedDevice;
    }

    /**
     * Returns null without acting when both identifiers are empty or no device matches.
     */
    @Override
    public synchronized FleetDev disconnectDevice(String deviceAddressBle, String deviceSsid, Boolean bDisableWifi) {
        if (StringUtils.isEmpty(deviceAddressBle) && StringUtils.isEmpty(deviceSsid))
            return null;

        FleetDev foundDevice2Disconnect = null;
        // The connected device is checked first and returned as the live object; a match from the
        // found list is returned as a copy.
        if (mConnectedDevice != null) {
            if (mSupportsWifi && StringUtils.isEmpty(deviceSsid) == false && mConnectedDevice.isWifiFound() && deviceSsid.equals(mConnectedDevice.getSsid())) {
                foundDevice2Disconnect = mConnectedDevice;
            }
            else if (mSupportsBle && StringUtils.isEmpty(deviceAddressBle) == false && mConnectedDevice.isBleFound() && deviceAddressBle.equals(mConnectedDevice.getAddress())) {
                foundDevice2Disconnect = mConnectedDevice;
            }
        }
        if (foundDevice2Disconnect == null) {
            if (mFoundDevices != null && mFoundDevices.size() > 0) {
                for (FleetDev dev : mFoundDevices) {
                    if (dev != null) {
                        if (mSupportsWifi && StringUtils.isEmpty(deviceSsid) == false && dev.isWifiFound() && deviceSsid.equals(dev.getSsid())) {
                            foundDevice2Disconnect = dev.getCopy();
                            break;
                        }
                        else if (mSupportsBle && StringUtils.isEmpty(deviceAddressBle) == false && dev.isBleFound() && deviceAddressBle.equals(dev.getAddress())) {
                            foundDevice2Disconnect = dev.getCopy();
                            break;
                        }
                    }
                }
            }
        }

        if (foundDevice2Disconnect != null) {
            // Clearing the request stops updateConnectedDevice from reconnecting once this
            // disconnect finishes.
            if (mRequestedDevice != null) {
                //kill auto connection
                mRequestedDevice = null;
                mRequestedWifi = null;
            }

            disconnectDeviceInternal(foundDevice2Disconnect, bDisableWifi);
        }

        return foundDevice2Disconnect;
    }

    /**
     * Sends the disconnect to every supported component that can be found, whichever transport
     * matched the device.
     */
    private synchronized void disconnectDeviceInternal(FleetDev foundDevice2Disconnect, Boolean bDisableWifi) {
        if (foundDevice2Disconnect != null) {
            boolean b = false;
            if (mSupportsWifi) {
                IDevWifiConnection compWifiConn = (IDevWifiConnection)com.torlerel.rt.core.Runtime.getComponent("DevWifiConn");
                if (compWifiConn != null) {
                    compWifiConn.disconnectDevice(foundDevice2Disconnect);
                    b = true;
                }
            }
            if (mSupportsBle) {
                IDevBtConnection compBtConn = (IDevBtConnection)com.torlerel.rt.core.Runtime.getComponent("DevBtConn");
                if (compBtConn != null) {
                    compBtConn.disconnectDevice(foundDevice2Disconnect.getAddress(), bDisableWifi);
                    b = true;
                }
            }

            // Marks the disconnect as pending only if some component received it, then refreshes
            // the device and pushes empty accepted params.
            if (b) {
                mDisconnectRequested = true;

                updateConnectedDevice();
                syncWithFleetDevConnection(null, true);
            }
        }
    }

    @Override
    public synchronized ManagedFleetDevConnInfo getManagedDevConnInfo() {
        // Returns null when the component was built without a managed connection.
        if (m_pManagedFleetDevConnection != null) {
            return m_pManagedFleetDevConnection.getManagedDevConnInfo();
        }
        return null;
    }
}
