package com.torlerel.android.comp.btdevconn;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.util.StringUtils;

import eu.ralvara.common.model.BleSystemState;
import eu.ralvara.common.model.BtDevConnData;
import eu.ralvara.common.model.BtDevConnDiag;
import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.connect.BtSignal;
import eu.ralvara.common.model.connect.BtSignalIds;
import eu.ralvara.common.model.connect.TempLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class CompFleetDevBtConnection extends Component implements IDevBtConnection, IBtSignalStore, IBtTempLogStore, IBtObuWifiConfig {

    private static final String TAG = "CompFleetDevBtConnection";
    private static final String SEARCHTAG = "BLE_SEARCH";

    /**
     * UUID of the standard Client Characteristic Configuration descriptor. setupBleNotifications
     * writes ENABLE_NOTIFICATION_VALUE to it, and onDescriptorWrite reports a notification-enabled
     * result only for writes to this descriptor.
     */
    private static final String BLE_DESCRIPTOR_CLIENT_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Counted in runBleConnection ticks, not time: a GW_PRO waits this many idle ticks after
     * connecting before discoverServices. The same value is also the number of empty discovery
     * results tolerated (mDiscoveryReconnDelay) before they start counting toward
     * ZERO_SERVICES_FOUND_LIMIT.
     */
    private static final int DISCOVERY_DELAY_GWPRO = 5;

    /**
     * Compared with mZeroServices: once reached, runBleConnection disconnects instead of
     * rediscovering, and the next disconnect callback closes the GATT and unbinds myDevice, so the
     * device has to be bound again from a scan result.
     */
    private static final int ZERO_SERVICES_FOUND_LIMIT = 3; // disconnect in case 3 consecutive "zero-services" are detected.

    /**
     * mGattIssue counts consecutive refused read, write or notify requests; the GATT is closed
     * once the count exceeds this value, that is on the 4th consecutive failure, which makes
     * runBleConnection open a new one.
     */
    private static final int MAX_GATT_ISSUE_BEFORE_RECONN = 3;

    /**
     * If scanning is on and no supported device has been reported for longer than this,
     * runBleScanStateCheck stops the scan so that the same check restarts it.
     */
    private static final long RESET_BLE_SCAN_CALLBACK_DELAY_MS = 15000;
    /**
     * Entries not refreshed by a scan result within this window are left out of getFoundDevices;
     * they stay in mFoundDevices until it is reset.
     */
    private static final long FOUND_DEVICE_TIMEOUT_MS = 20000;
    /**
     * During a device switch, the wait for the old device's wifi to turn off before disconnecting
     * is skipped once this many ms have passed since the switch was requested.
     */
    private static final long MAX_RECONNECT_DELAY_ON_DEVICE_SWTICH = 20000;

    private Context mContext = null;

    /**
     * Feature flags are fixed at construction; onLoad creates the wifi handler and the signal
     * queue only when the matching flag is set.
     */
    private boolean mFeatureEnableWifiToggle = false;
    private boolean mFeatureAutoSetWifiToggle = false;
    private boolean mFeatureEnableSignalQueue = false;

    /**
     * Replaced as a whole by updateBleSystemState. The initial value reports no missing
     * permissions, adapter disabled and version unsupported, so onLoad refreshes it before reading
     * the version flag.
     */
    private BleSystemState mBleSystemState = new BleSystemState(null, false, false);

    /**
     * Set by setupBTLE once the scanner and both callbacks exist; until then onTimer retries
     * setupBTLE on every tick.
     */
    private boolean mInitialized = false;
    /**
     * Tick counter for the scan-state check, which runs when the counter is a multiple of 10;
     * enableBleSearch resets it to 0 so the check runs on the next tick.
     */
    private int timerCounterScanState=0;

    private boolean mScanning = false;
    private boolean mBleSearchEnable = false;
    /**
     * Written by the scan callback through updateFoundDeviceList and read by UI getters, both
     * under the object lock; entries are matched by BLE address.
     */
    private ArrayList<FleetDev> mFoundDevices = new ArrayList<>();

    /**
     * The device bound by connectDeviceInternal when a scan result matches a request; being bound
     * does not mean connected, which mConnected tracks.
     */
    private FleetDev mConnectedDevice = null;
    /**
     * Address the caller asked to connect to; the scan callback binds the advertiser whose address
     * equals it.
     */
    private String mRequestedAddress;
    /**
     * Wifi state to apply to the next device after a switch; null leaves the wifi target
     * unchanged.
     */
    private Boolean mRequestedDeviceWifiState = null;
    /**
     * Time the current device switch was requested, 0 when none is pending. It limits the wifi-off
     * wait before disconnecting and, after the link closes, cancels the reconnect to the old
     * device.
     */
    private long mTimestampSwitchRequested = 0;

    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothLeScanner mBluetoothLeScanner = null;
    private ScanCallback mLeScanCallback = null;
    private BluetoothGattCallback mGattCallback = null;
    /**
     * Time of the last scan result with a supported name. It stays 0 until the first such result,
     * which keeps the stale-scan reset from firing before any device has been seen.
     */
    private long mLastScanResultTime = 0;

    /**
     * Android device chosen from a scan result. While it is non-null, further scan results are not
     * bound, and runBleConnection works on this device.
     */
    private BluetoothDevice myDevice = null;
    /**
     * Active GATT client; null while bound means runBleConnection opens a new connection once
     * mGattConnectionReqCountdown allows it.
     */
    private BluetoothGatt mGatt = null;

    private int mGattIssue = 0;

    private BtSignalStoreImpl mSignalStoreImpl;
    /**
     * Passed to connectGatt as autoConnect=false, so each attempt is a direct connection.
     */
    private final boolean mGattAutoConnect = false;
    /**
     * True while a GATT operation is outstanding. runBleConnection sets it before discoverServices
     * or disconnect; the GATT callbacks clear it, and so does the 60-tick timeout in
     * runBleConnection. The request methods refuse to start while it is set.
     */
    private boolean mRequestRunning = false;
    private boolean mConnected = false;
    private boolean mServicesDiscovered = false;
    /**
     * -1 means no connection has been requested, 0 means connect on the next idle tick, and a
     * positive value is the number of ticks to wait. connectBle moves -1 to 0; failure callbacks
     * set 5 or 2 only when the value is 0.
     */
    private int mGattConnectionReqCountdown = -1;
    /**
     * When set on an open GATT, runBleConnection disconnects first and then, once mConnected is
     * false, closes the GATT.
     */
    private boolean mDisconnectRequested = false;
    /**
     * After the GATT closes, true keeps the bound device so that runBleConnection reconnects it;
     * false resets the whole state machine.
     */
    private boolean mReconnectRequested = false;
    /**
     * Ticks left before a pending GATT request counts as timed out; -1 means the countdown is not
     * armed.
     */
    private int mRequestTimeout = -1;
    /**
     * When true, runBleConnection first drives the OBU wifi to the detected DISABLED state and
     * only then disconnects.
     */
    private boolean mDisableWifiDisconnect = false;

    private TempLog mTempLog;

    private BtReadSignalsQueue mReadSignalsQueue;

    private BtWifiConfigHandler mWifiConfigHandler;

    /**
     * Target and detected wifi state of the bound OBU; it stays null unless the wifi toggle
     * feature is enabled.
     */
    BtObuWifiState mObuWifiState = null;

    /**
     * Handler that currently owns the GATT link. The read, write, change and descriptor callbacks
     * forward their results to it; switchBleAccess sets it.
     */
    private BtClient mCurrentResponseReceiver = null;

    /**
     * Diagnostic log lines. The list grows until getLogEntries(true) or resetBtConn replaces it.
     */
    private ArrayList<String> mLogEntries = new ArrayList<>();

    /**
     * Consecutive empty service discoveries that were counted after the mDiscoveryReconnDelay
     * budget ran out; a successful discovery resets it to 0.
     */
    private int mZeroServices = 0;
    /**
     * Idle ticks left before discoverServices on the current connection; it is reloaded on each
     * connect and after each discovery attempt.
     */
    private int mDiscoveryDelay = DISCOVERY_DELAY_GWPRO;
    /**
     * Remaining empty discovery results to ignore before counting them and scheduling a reconnect;
     * reset to DISCOVERY_DELAY_GWPRO on each connect.
     */
    private int mDiscoveryReconnDelay = DISCOVERY_DELAY_GWPRO;

    /**
     * Optional list of features checked after each successful discovery; null turns the check off.
     */
    private BleRequirement[] mBleRequirements = null;

    /**
     * Only stores the context and feature flags; no Bluetooth work happens until onLoad and the
     * timer ticks.
     */
    public CompFleetDevBtConnection(String shortName, Context context, boolean bEnableWifiToggle,
                                    boolean bAutoSetWifiToggle, boolean bEnableSignalQueue) {
        super(shortName);

        mContext = context;
        mFeatureEnableWifiToggle = bEnableWifiToggle;
        mFeatureAutoSetWifiToggle = bAutoSetWifiToggle;
        mFeatureEnableSignalQueue = bEnableSignalQueue;
    }

    /**
     * A box missing one of the requirements after service discovery is flagged with
     * FleetDev.isMissingBleFeaturesDetected().
     */
    public CompFleetDevBtConnection(String shortName, Context context, boolean bEnableWifiToggle,
                                    boolean bAutoSetWifiToggle, boolean bEnableSignalQueue, BleRequirement[] bleRequirements) {
        // Same as the base constructor, plus requirements that checkBleRequirements tests against
        // every successful service discovery.
        this(shortName, context, bEnableWifiToggle, bAutoSetWifiToggle, bEnableSignalQueue);
        mBleRequirements = bleRequirements;
    }

    /**
     * Creates the helpers only when the platform version is supported; the signal queue and the
     * wifi handler are started here and interrupted again in onShutdown.
     */
    public void onLoad() {

        // Must run first: the initial state reports the version as unsupported, so without this
        // refresh neither helper would be created.
        updateBleSystemState();

        if (mBleSystemState.isAndroidVersionSupported()) {

            if (mFeatureEnableSignalQueue) {
                mSignalStoreImpl = new BtSignalStoreImpl();
                // This component serves as each of the three collaborators the queue is given, so
                // the queue's GATT requests and signal updates come back to the methods below.
                mReadSignalsQueue = new BtReadSignalsQueue(this, this, this);
                mReadSignalsQueue.start();
           }

            if (mFeatureEnableWifiToggle) {
                mObuWifiState = new BtObuWifiState();
                // The wifi state starts cleared so that no target state is pending before any
                // device is bound.
                mObuWifiState.resetData();
                mWifiConfigHandler = new BtWifiConfigHandler(this, this);
                mWifiConfigHandler.start();
            }
        }

    }

    /**
     * Stops scanning, interrupts both worker threads and closes the GATT; the close runs under the
     * object lock so it does not interleave with the connection and discovery callbacks, which
     * lock the same object.
     */
    public void onShutdown() {

        scanLeDevice(false);
        if (mWifiConfigHandler != null)
            mWifiConfigHandler.interrupt();
        if (mReadSignalsQueue != null)
            mReadSignalsQueue.interrupt();
        synchronized (this) {
            if (mGatt != null) {
                mGatt.close();
                mGatt = null;
            }
        }
    }

    /**
     * Only timer id 1 drives work. The order matters: setup must have produced a scanner before
     * the scan check can start scanning, and runBleConnection runs before the due signals are
     * queued. Exceptions are logged so that one failing tick does not end later ticks.
     */
    @Override
    public void onTimer(int timerId) {
        try {
            if (mBleSystemState.isAndroidVersionSupported() && timerId == 1) {

                if (!mInitialized) {
                    // Retried on every tick until it succeeds, for example after the user grants
                    // permissions or switches the adapter on.
                    setupBTLE();
                    updateBleSystemState();
                }

                // check the scan state only every 10th timer tick
                if (timerCounterScanState % 10 == 0) {
                    // Runs on ticks 0, 10, 20 and so on; after enableBleSearch resets the counter
                    // it runs on the very next tick.
                    runBleScanStateCheck();
                    updateBleSystemState();
                }
                timerCounterScanState++;

                // Advances the connection state machine by at most one step per tick.
                runBleConnection();
                runSignalStoreTimer();
            }
        } catch (Exception e) {
            Trace.e(TAG, "Unexpected exception in onTimer", e);
        }
    }

    public boolean isInitilized() {

        return mInitialized;
    }

    /**
     * Builds a snapshot for the UI from copies: found devices filtered by age and the connected
     * device with its live connection and wifi flags.
     */
    @Override
    public BtDevConnData getBtDevConnData() {

        BtDevConnData notifyBtDevConnData = new BtDevConnData();

        notifyBtDevConnData.mBleSystemState = getBleSystemState();
        notifyBtDevConnData.mFoundDevices = getFoundDevices();
        notifyBtDevConnData.mConnectedDevice = getConnectedDevice();
        notifyBtDevConnData.mSearchEnabled = isBleSearchEnabled();

        return notifyBtDevConnData;
    }

    public synchronized BleSystemState getBleSystemState() { return mBleSystemState;  }

    /**
     * All three permissions must be granted; if any is missing, setup and scanning do nothing.
     */
    private boolean allPermissionsGranted() {

        boolean permission_BLUETOOTH = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED);
        boolean permission_BLUETOOTH_ADMIN = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED);
        boolean permission_LOCATION = (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);

        return (permission_BLUETOOTH && permission_BLUETOOTH_ADMIN && permission_LOCATION) ;
    }

    /**
     * Records which of the three permissions are missing, using null rather than an empty array
     * when none are. The adapter counts as enabled only after setupBTLE has obtained one, and
     * version support means SDK level LOLLIPOP or above.
     */
    public synchronized void updateBleSystemState() {

        ArrayList<String> missPermissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            missPermissions.add(Manifest.permission.BLUETOOTH);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            missPermissions.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        String [] missPermissionsArray=null;
        if (missPermissions.size() > 0) {
            missPermissionsArray = missPermissions.toArray(new String[missPermissions.size()]);
        }

        mBleSystemState = new BleSystemState(missPermissionsArray,
                mBluetoothAdapter != null && mBluetoothAdapter.isEnabled(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

    }

    /**
     * Works in two stages. First, a scan that should be running but has reported nothing for over
     * 15000 ms is stopped. Then the scan is started or stopped to match the adapter state and the
     * search flag. Example: scanning, last result 16000 ms ago, so the scan is stopped and
     * mScanning becomes false; the second stage then sees search enabled and restarts it in the
     * same call.
     */
    private void runBleScanStateCheck() {

        Trace.i(TAG,"mScanning:"+mScanning);
        if (mBluetoothAdapter == null) { return; } // setupBTLE has not found an adapter yet

        if (mBluetoothAdapter.isEnabled()
                && mBleSearchEnable
                && mInitialized
                && mScanning
                && mLastScanResultTime > 0
                && (new Date().getTime() - mLastScanResultTime) > RESET_BLE_SCAN_CALLBACK_DELAY_MS) {
            Trace.i(TAG, "BLE scan should be active but last scan result is older than RESET_BLE_SCAN_CALLBACK_DELAY_MS => reset scan callback");
            // The scanner is null until setupBTLE finds one; stopScan needs the same callback
            // instance that started the scan.
            if (mBluetoothLeScanner != null) {
                mBluetoothLeScanner.stopScan(mLeScanCallback);
                mScanning = false;
            }
        }

        // Stops when the adapter was switched off or the search was turned off, and refreshes the
        // cached state only if it still reports the adapter as enabled.
        if (mScanning && (!mBluetoothAdapter.isEnabled() || !mBleSearchEnable)) {
            Trace.i(TAG, "BT Adapter is disabled OR user stopped scan => stop scanning");
            scanLeDevice(false);

            if (mBleSystemState.isAdapterEnabled()) {
                updateBleSystemState();
            }
        }
        else if (!mScanning && mBleSearchEnable && mInitialized) {
            Trace.i(TAG, "BT Adapter is enabled or user started scan => start scanning");
            scanLeDevice(true);

            if (!mBleSystemState.isAdapterEnabled()) {
                updateBleSystemState();
            }
        }

    }

    /**
     * Only sets the flag; scanning itself starts or stops on the next tick.
     */
    public void enableBleSearch(boolean bEnable) {
        mBleSearchEnable = bEnable;

        // force scan-state check on the next timer tick
        timerCounterScanState=0;
    }

    public boolean isBleSearchEnabled() { return  mBleSearchEnable; }

    /**
     * Replaces the list instead of clearing it, so a list already handed out is not changed.
     */
    public synchronized void resetFoundDevices() {
        Trace.d(TAG, "resetFoundDevices");
        mFoundDevices = new ArrayList<>();
    }

    /**
     * Returns copies of entries updated less than 20000 ms ago: an entry updated 19999 ms ago is
     * included, one updated 20000 ms ago is not. The internal list is not pruned here.
     */
    public synchronized ArrayList<FleetDev> getFoundDevices() {

        // filter out entries which were updated more than x secs ago
        long now = new Date().getTime();
        ArrayList<FleetDev> copyFoundDevices = new ArrayList<>();

        if (mFoundDevices != null && mFoundDevices.size() > 0) {
            for (FleetDev d:mFoundDevices) {
                if (d != null && (now - d.getUpdatedTS()) < FOUND_DEVICE_TIMEOUT_MS) {
                    copyFoundDevices.add(d.getCopy());
                }
            }
        }

        return copyFoundDevices;
    }

    @Override
    public FleetDev getConnectedDevice() {

        FleetDev connectedDevice = (mConnectedDevice != null) ? mConnectedDevice.getCopy() : null;

        if (connectedDevice != null) {

            connectedDevice.setConnectedState(mConnected);

            BtObuWifiState wifiState = getObuWifiState();

            if (wifiState != null) {
                connectedDevice.setWifiEnabled(wifiState.isWifiEnabled());
            }
        }
        return connectedDevice;
    }

    /**
     * An empty address returns null and changes nothing. A different address from the bound device
     * requests a disconnect and records the switch target, time and desired wifi state. The same
     * address only applies the wifi state. With nothing bound, the address is stored and a
     * connection is armed, but the device is bound only when the scan reports it. Returns the
     * bound device as it is at the time of the call, which may be the old device or null.
     */
    public synchronized FleetDev connectDevice(String devBleAddress, Boolean bEnableWifiState) {

        if (!StringUtils.isEmpty(devBleAddress)) {
            // A new request cancels any pending wait for wifi to turn off before disconnecting, so
            // the current device is disconnected directly.
            mDisableWifiDisconnect = false;
            mDisconnectRequested = false;

            if (mConnectedDevice != null) {

                if (!devBleAddress.equals(mConnectedDevice.getAddress())) {
                    mDisconnectRequested = true; // first request disconnect of current dev

                    if (bEnableWifiState == Boolean.TRUE) {
                        // The current device's wifi target is set to off when the next device
                        // should have wifi on.
                        updateTargetWifiState(Boolean.FALSE);
                    }

                    mRequestedDeviceWifiState = bEnableWifiState;
                    mRequestedAddress = devBleAddress;
                    // Starts the switch window checked against
                    // MAX_RECONNECT_DELAY_ON_DEVICE_SWTICH, and later used to cancel the reconnect
                    // to the old device.
                    mTimestampSwitchRequested = new Date().getTime();
                }
                else {
                    // already connected to requested device -> just try to apply requested state
                    mRequestedAddress=null;
                    mRequestedDeviceWifiState=null;
                    updateTargetWifiState(bEnableWifiState);
                }

            }
            else {
                mRequestedAddress = devBleAddress;

                if (mFeatureEnableWifiToggle) {
                    // A fresh wifi state object, so no state from an earlier device carries over
                    // to the newly requested one.
                    mObuWifiState = new BtObuWifiState();
                    updateTargetWifiState(bEnableWifiState);
                }

                // This only arms the connection; binding still waits for a matching scan result.
                connectBle(); // try to connect to requested-device immediately
            }
            return mConnectedDevice;
        }
        return null;
    }

    /**
     * null leaves the target unchanged; TRUE passes false to enableWifi, the same argument that
     * the public enableWifi forwards as its permanent flag; any other value disables wifi.
     */
    private synchronized void updateTargetWifiState(Boolean bEnableWifiState) {

        if (bEnableWifiState != null && mObuWifiState != null) {
            if (bEnableWifiState == Boolean.TRUE) {
                mObuWifiState.enableWifi(false);
            }
            else {
                mObuWifiState.disableWifi();
            }
        }
    }

    /**
     * Matches the bound device when the address is empty or equal to it. With bDisableWifi TRUE
     * and wifi not yet detected as disabled, the state machine waits for wifi to turn off before
     * disconnecting. The reconnect flag is cleared so that the close leads to a full reset. With
     * nothing bound but a request pending, the request is cancelled. Returns the device being
     * disconnected, otherwise null.
     */
    public synchronized FleetDev disconnectDevice(String devBleAddress, Boolean bDisableWifi) {

        if (mConnectedDevice != null
                && (StringUtils.isEmpty(devBleAddress) || devBleAddress.equals(mConnectedDevice.getAddress()))) {

            if (bDisableWifi == Boolean.TRUE) {

                if (mObuWifiState != null && mObuWifiState.getDetectedState() != BtObuWifiState.wifiState.DISABLED) {
                    mObuWifiState.disableWifi();
                    mDisableWifiDisconnect = true;
                }
            }
            else {
                mDisableWifiDisconnect = false; // do not wait to disable wifi before disconnect gatts
            }

            mDisconnectRequested = true;
            // Clearing the reconnect flag makes runBleConnection reset everything after the close
            // instead of reconnecting the same device.
            mReconnectRequested = false; // explicit disconnect=disconnect (incl. no reconnect)
            return mConnectedDevice;
        }
        else if (!StringUtils.isEmpty(mRequestedAddress)) {
            mDisableWifiDisconnect = false;
            mRequestedAddress=null;
            mRequestedDeviceWifiState=null;
        }

        return null;
    }

    /**
     * Adds or refreshes the entry for an advertised gateway. The OBU type comes from the name
     * prefix. The serial number comes from advertised data tagged S, otherwise from the name after
     * the prefix: a GW_PRO prefix followed by "123" gives serial "123". Returns null and changes
     * nothing when the name or address is empty.
     */
    private synchronized FleetDev updateFoundDeviceList(String devname, String deviceBleAddress, String strAssetOrLicOrSN, int bleRssi) {
        // strAssetOrLicOrSN -> A + assetname, L + licplate or S + serialno

        FleetDev bleDev = null;

        if (!StringUtils.isEmpty(devname) && !StringUtils.isEmpty(deviceBleAddress)) {

            Trace.d(TAG, "updateFoundDevices -> devicename: " + devname);

            String assetName = null;
            String licplate = null;
            String serialno = null;

            // The first character selects the field and the rest is its value: "Lxyz" gives
            // licplate "xyz". Any other first character leaves all three null.
            if (!StringUtils.isEmpty(strAssetOrLicOrSN)) {
                if (strAssetOrLicOrSN.startsWith("A")) {
                    assetName = strAssetOrLicOrSN.substring(1);
                }
                if (strAssetOrLicOrSN.startsWith("L")) {
                    licplate = strAssetOrLicOrSN.substring(1);
                }
                if (strAssetOrLicOrSN.startsWith("S")) {
                    serialno = strAssetOrLicOrSN.substring(1);
                }
            }

            OBU.OBUType obuType = null;

            if (devname.toUpperCase().startsWith(OBU.SSID_PREFIX_GWPRO)) {
                obuType = OBU.OBUType.GW_PRO;
            } else if (devname.toUpperCase().startsWith(OBU.SSID_PREFIX_GWBASIC)) {
                obuType = OBU.OBUType.GW_BASIC;
            }

            // A serial number taken from the advertised data is kept over one derived from the
            // name.
            if (serialno != null && serialno.length() != 0) {
                Trace.d(TAG, "updateFoundDevices -> already parsed serialno: <" + serialno + ">");
            }
            else if (obuType == OBU.OBUType.GW_PRO && (devname.length() - OBU.SSID_PREFIX_GWPRO.length()) > 0) {
                serialno = devname.substring(OBU.SSID_PREFIX_GWPRO.length());
                Trace.d(TAG, "updateFoundDevices -> parsed GW_PRO serialno: " + serialno);
            }
            else if (obuType == OBU.OBUType.GW_BASIC && (devname.length() - OBU.SSID_PREFIX_GWBASIC.length()) > 0) {
                serialno = devname.substring(OBU.SSID_PREFIX_GWBASIC.length());
                Trace.d(TAG, "updateFoundDevices -> parsed GW_BASIC serialno: " + serialno);
            }
            else {
                Trace.d(TAG, "updateFoundDevices -> failed to parse serialno - devname: " + devname);
            }

            if (mFoundDevices != null && mFoundDevices.size() > 0) {
                // Looks up an existing entry by address; if several matched, the last one would be
                // used.
                for (FleetDev b:mFoundDevices) {
                    if (b.getAddress().equals(deviceBleAddress)) {
                        bleDev=b;
                    }
                }
            }

            if (bleDev == null) {
                if (mFoundDevices == null) {
                    mFoundDevices = new ArrayList<>();
                }

                bleDev = new FleetDev(devname, deviceBleAddress, null, assetName, licplate, serialno, obuType);
                mFoundDevices.add(bleDev);
            }

            if (bleDev != null) {
                bleDev.setBleFound(true);
                bleDev.setBleRssi(bleRssi);
                bleDev.setUpdatedTS(new Date().getTime());

                // update other parameters from scanned data (might have changed)
                bleDev.setDeviceName(devname);

                if (assetName != null) { bleDev.setAssetName(assetName); }
                if (licplate != null) { bleDev.setLicplate(licplate); }
                // Keeps the longest serial number seen: a stored "12" is replaced by "123", but
                // not by "1".
                if (serialno != null && (bleDev.getSerialno() == null || serialno.length()> bleDev.getSerialno().length())) { bleDev.setSerialno(serialno); }

                bleDev.setBleRssi(bleRssi);
            }
        }

        return bleDev;
    }

    /**
     * Disconnects any bound device without changing wifi, clears the log and the found list, and
     * clears the reconnect flag even when nothing was bound, so a later close leads to a full
     * reset.
     */
    public synchronized void resetBtConn() {

        disconnectDevice(null, null);
        mLogEntries = new ArrayList<>();
        mFoundDevices = new ArrayList<>();
        mReconnectRequested = false;
    }

    /**
     * Clears the signal list and registers the signals for the store's current OBU type: for
     * GW_PRO, "imei" with interval 30000 and "rtc" with interval 5000, and no signals for other
     * types. The temp log is recreated in state NONE, tagged with mConnectedDevice's id and type
     * if one is set, otherwise with nulls.
     */
    private void initSignalStore4ObuType() {

        if (mFeatureEnableSignalQueue) {
            if (mSignalStoreImpl != null) {
                mSignalStoreImpl.resetSignalList();

                // Add here all signals we want to read from the OBU:

                if (mSignalStoreImpl.getCurObuType() == OBU.OBUType.GW_PRO) {
                    mSignalStoreImpl.addSignal("imei", 30000);
                    mSignalStoreImpl.addSignal("rtc", 5000);
                }
            }

            if (mConnectedDevice != null) {
                mTempLog = new TempLog(TempLog.TempLogState.NONE, mConnectedDevice.getBestId4Ui(), mConnectedDevice.getObuType());
            }
            else {
                mTempLog = new TempLog(TempLog.TempLogState.NONE, null, null);
            }
        }

    }

    /**
     * Needs LOLLIPOP or above and all three permissions; the adapter and scanner are fetched once
     * and kept. mInitialized becomes true only when the adapter is enabled and a scanner exists.
     * If permissions are missing while the cached state lists none, the state is refreshed so the
     * UI can show them.
     */
    private synchronized void setupBTLE() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (allPermissionsGranted()) {
                if (mBluetoothAdapter == null) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }

                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {

                    if (mBluetoothLeScanner == null) {
                        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                    }

                    if (mBluetoothLeScanner != null) {
                        setupBleCallback();
                        setupGattCallback();
                        mInitialized = true;
                        if (mLogEntries != null) { mLogEntries.add("Initialized btAdapter and callbacks"); }
                    }
                }
            }
            else if (mBleSystemState.getMissingPermissions() == null) {
                updateBleSystemState(); // known but not notified => update
            }
        }

    }

    /**
     * Starts a low-latency scan with an empty filter list, so every advertiser is reported and the
     * callback filters by name. Stopping calls stopScan only when a scan is marked running.
     * Exceptions, such as a null scanner before setupBTLE has run, are caught and logged.
     */
    public void scanLeDevice(final boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (allPermissionsGranted()) {
                try  {
                    if (enable) {
                        ScanSettings settings = new ScanSettings.Builder()
                                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                .build();
                        List<ScanFilter> filters = new ArrayList<ScanFilter>();
                        // Set before startScan so the scan check treats the scan as running from
                        // this point on.
                        mScanning=true;
                        Trace.i(TAG, "Scanning-start");
                        mLogEntries.add("Scanning-start");
                        mBluetoothLeScanner.startScan(filters, settings, mLeScanCallback);
                    } else {
                        Trace.i(TAG, "Scanning-stop");
                        mLogEntries.add("Scanning-stop");
                        if (mScanning) {
                            mScanning = false;
                            mBluetoothLeScanner.stopScan(mLeScanCallback);
                        }
                    }
                } catch (Exception e) {
                    Trace.i(TAG, "exception in scanLeDevice: ", e);
                }
            }
            else if (mBleSystemState.getMissingPermissions() == null) {
                updateBleSystemState(); // known but not notified => update
            }
        }
    }

    /**
     * The callback is created once and reused, because stopScan must receive the same instance
     * that started the scan.
     */
    private void setupBleCallback() {
        if (mLeScanCallback == null) {
            mLeScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, final ScanResult result) {
                    String devicename = result.getScanRecord().getDeviceName();
                    byte[] scanrecord = result.getScanRecord().getBytes();

                    // Other advertisers are only logged; they are neither listed nor bound.
                    if (isSupportedDeviceName(devicename)) {

                        // Only supported devices refresh the timestamp, so a scan that reports
                        // only other devices still counts as stale after 15000 ms.
                        mLastScanResultTime = new Date().getTime();

                        String strAssetOrLic = parseAssetOrLicFromAdvBytes(scanrecord);
                        String deviceBleAddress = result.getDevice().getAddress();

                        FleetDev bleDevice = updateFoundDeviceList(devicename,
                                deviceBleAddress,
                                strAssetOrLic,
                                result.getRssi());

                        // Builds a space-separated list of signed decimal byte values for the log.
                        String hexValues="";
                        for (int i = 0; i < scanrecord.length; i++) {
                            hexValues = hexValues + " " + Byte.toString(scanrecord[i]);
                        }

                        Trace.i(SEARCHTAG,"-GW_OBU- name:"+devicename+"strAssetOrLic: \""+strAssetOrLic+"\"");
                        Trace.i(SEARCHTAG,"-GW_OBU- deviceinfo: "+strAssetOrLic
                                +" bytes: "+hexValues+" len: "+scanrecord.length);

                        if (mLogEntries != null) {
                            mLogEntries.add("read DeviceInfo: "+strAssetOrLic);
                        }

                        // Binds only while no device is bound, in one of two cases. Case one: the
                        // result is the stored device and a reconnect is requested. Case two: it
                        // matches mRequestedAddress and either no device is stored or no reconnect
                        // is pending. Example: after connectDevice("X") with nothing bound,
                        // mConnectedDevice is null and mRequestedAddress is "X", so the first scan
                        // result from "X" binds.
                        if (myDevice == null // do NOT connect in case already connected via GATT to current device
                                && ( (mConnectedDevice != null  // in case stored device is found via scan try to connect if we either be requested to
                                            && deviceBleAddress.equals(mConnectedDevice.getAddress())
                                            && mReconnectRequested)
                                    ||
                                    (
                                            (mConnectedDevice == null || !mReconnectRequested) // no stored connected device -> try to connect if we either be requested to
                                                    && !StringUtils.isEmpty(mRequestedAddress)
                                                    && mRequestedAddress.equals(deviceBleAddress)
                                    )
                                )
                        ) {
                            // After binding, runBleConnection calls connectGatt on its next tick,
                            // since the countdown was set to 0 by connectBle.
                            connectDeviceInternal(result.getDevice(), bleDevice);

                            Trace.i(SEARCHTAG, "scan: " + devicename
                                    + " rssi: " + result.getRssi()
                                    + " advFlags: " + result.getScanRecord().getAdvertiseFlags()
                                    + " txpowerlevel: " + result.getScanRecord().getTxPowerLevel()
                            );

                            if (mLogEntries != null) {
                                mLogEntries.add("scan: " + devicename
                                        + " rssi: " + result.getRssi()
                                        + " advFlags: " + result.getScanRecord().getAdvertiseFlags()
                                        + " txpowerlevel: " + result.getScanRecord().getTxPowerLevel());
                            }

                            // myDevice stays null here if bleDevice was null, because
                            // connectDeviceInternal binds nothing in that case.
                            if (myDevice != null) {

                                BluetoothClass btClass = myDevice.getBluetoothClass();
                                int btBondState = myDevice.getBondState();
                                int btType = myDevice.getType();

                                Trace.i(SEARCHTAG, "-GW_OBU- address: " + myDevice.getAddress());
                                Trace.i(SEARCHTAG, "-GW_OBU- class: " + ((btClass != null) ? btClass.toString() : "n/a"));
                                Trace.i(SEARCHTAG, "-GW_OBU- bondstate: " + btBondState);
                                Trace.i(SEARCHTAG, "-GW_OBU- type: " + btType);

                                if (mLogEntries != null) {
                                    mLogEntries.add("-GW_OBU- address: " + myDevice.getAddress());
                                    mLogEntries.add("-GW_OBU- class: " + ((btClass != null) ? btClass.toString() : "n/a"));
                                    mLogEntries.add("-GW_OBU- bondstate: " + btBondState);
                                    mLogEntries.add("-GW_OBU- type: " + btType);
                                }
                            }
                        }
                    }
                    else {
                        Trace.i(SEARCHTAG, " -other- devicename: "+ devicename
                                +" bytes_len: "+scanrecord.length);
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    Trace.i(TAG, "BLE-error: " + errorCode);
                    if (mLogEntries != null) { mLogEntries.add("BLE-error: " + errorCode); }
                    // Marks the scan stopped; since search is still enabled, the next scan-state
                    // check starts it again.
                    scanLeDevice(false);
                }
            };
        }
    }

    /**
     * Walks the advertising data structures (length byte, type byte, data) of the BLE advertising
     * format, skipping the first structure without checking its type, until it finds type 0xFF,
     * manufacturer-specific data. It returns the bytes after the 2-byte company id as ISO-8859-1
     * text. Example: [2,0x01,0x06, 6,0xFF,a,b,c,d,e] skips to index 3, finds length 6 and type
     * 0xFF, then reads 3 bytes from index 7: c,d,e. Returns null when no such structure exists or
     * its bounds are invalid.
     */
    private String parseAssetOrLicFromAdvBytes(byte [] scanrecord) {
        String result = null;
        if (scanrecord != null && scanrecord.length > 0) {
            int indexElement = 0;
            int indexData = (scanrecord[indexElement] & 0xFF) + 1;
            byte datatype = 0;

            while (datatype != (byte)0xFF && indexData < scanrecord.length) {

                int numBytesInElement = scanrecord[indexData] & 0xFF;

                // A zero length or a truncated record gives type 0, so the element is skipped by
                // one byte and the loop continues.
                if (numBytesInElement > 0 && indexData + 1 < scanrecord.length) {
                    datatype = scanrecord[indexData + 1];
                } else {
                    datatype = 0;
                }

                if (datatype == (byte) 0xFF) {
                    try {
                        // The data starts 4 bytes past the length byte: length, type and the 2
                        // company-id bytes.
                        int startpos = indexData + 2 + 2; // numBytesElement(1 Byte)+dataType(1 Byte)+Id(2Bytes)
                        // The length byte counts the type byte and the data, so subtracting the
                        // type and the 2 id bytes leaves the payload length.
                        int len = numBytesInElement - 3; // element length without dataType(1 Byte)+Id(2Bytes)
                        result = new String(scanrecord, startpos, len, StandardCharsets.ISO_8859_1);
                    } catch (Exception e) {
                        // just catch exceptions and try to return null
                    }
                } else {
                    // Moves past the length byte and the numBytesInElement bytes it covers.
                    indexData += (numBytesInElement + 1);
                }
            }
        }

        return result;
    }

    /**
     * A name is supported when, upper-cased, it starts with either gateway prefix; an empty name
     * is not.
     */
    private boolean isSupportedDeviceName(String devicename) {
        return !StringUtils.isEmpty(devicename)
                && (devicename.toUpperCase().startsWith(OBU.SSID_PREFIX_GWPRO)
                        || devicename.toUpperCase().startsWith(OBU.SSID_PREFIX_GWBASIC));
    }

    /**
     * Arms an immediate connection only when no countdown is active, so a pending reconnect delay
     * is kept. Also marks a reconnect as requested, which the scan callback uses to decide on
     * binding.
     */
    private synchronized void connectBle() {

        if (mGattConnectionReqCountdown == -1) {
            mGattConnectionReqCountdown = 0; // immediate connect request
        }

        mReconnectRequested = true;
    }

    /**
     * Clears the requested address and the cached signal, queue and wifi data, so nothing from the
     * old device is shown or reused.
     */
    private synchronized void resetUiConnInfo() {
        mRequestedAddress=null;

        if (mSignalStoreImpl != null) {
            mSignalStoreImpl.clearData();
        }
        if (mReadSignalsQueue != null) {
            mReadSignalsQueue.clearData();
        }

        if (mObuWifiState != null) { mObuWifiState.resetData();  }
    }

    /**
     * Drops the device and GATT references and clears every flag; it does not close the GATT, so
     * callers close it first, as runBleConnection does.
     */
    private synchronized void resetBleStatemachine() {
        myDevice = null;
        mGatt = null;
        mRequestRunning = false;
        mConnected = false;
        mServicesDiscovered = false;
        mDisconnectRequested = false;
        mReconnectRequested = false;
        mRequestTimeout = -1;
    }

    /**
     * Does nothing unless both arguments are non-null. Resets the read queue and the signal store
     * for the scanned OBU type, resets the wifi state and optionally requests wifi on, then binds.
     * With the signal queue feature on, this relies on the queue and store that onLoad created.
     */
    private synchronized void connectDeviceInternal(BluetoothDevice selectedDevice, FleetDev bleDevice) {
        if (selectedDevice != null && bleDevice != null) {

            Trace.d(TAG, "connectDeviceInternal name:" + bleDevice.getDeviceName());

            OBU.OBUType scannedDevsObuType = (bleDevice != null) ? bleDevice.getObuType() : null;

            if (mFeatureEnableSignalQueue) {
                Trace.d(TAG, "connectDeviceInternal reset mReadSignalsQueue and init mSignalStoreImpl");
                mReadSignalsQueue.clearData();
                mSignalStoreImpl.setObuType(scannedDevsObuType);
                initSignalStore4ObuType();
            }

            if (mFeatureEnableWifiToggle && mObuWifiState != null) {
                mObuWifiState.resetData();
                if (mFeatureAutoSetWifiToggle) {
                    mObuWifiState.enableWifi(false);    // request wifi immediately
                }
            }

            mConnectedDevice = bleDevice;

            myDevice = selectedDevice;
        }
    }

    /**
     * Wifi toggling needs a bound device, the feature flag, and a GW_BASIC or GW_PRO type.
     */
    private boolean connectedObuSupportsWifiToggle() {

        return ((mConnectedDevice != null)
                && mFeatureEnableWifiToggle
                && (mConnectedDevice.getObuType() == OBU.OBUType.GW_BASIC
                || mConnectedDevice.getObuType() == OBU.OBUType.GW_PRO));
    }

    /**
     * Signal reading needs a bound GW_PRO device and the signal queue feature.
     */
    private boolean connectedObuSupportsSignals() {

        return ((mConnectedDevice != null)
                && mFeatureEnableSignalQueue
                && (mConnectedDevice.getObuType() == OBU.OBUType.GW_PRO));
    }

    /**
     * Performs at most one step per tick. While bound without a GATT, it counts down and then
     * connects. With an idle GATT, it handles a requested disconnect, the close after
     * disconnection, or a delayed service discovery. While a request is pending, it runs a 60-tick
     * timeout that forces a disconnect.
     */
    private synchronized void runBleConnection() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) { return; } // minimum requirement for this feature

        if (myDevice != null && mConnectedDevice != null) {
            if (mGatt == null) { // try conntect BLE
                // A countdown of 5 waits 5 ticks and connects on the 6th.
                if (mGattConnectionReqCountdown > 0) {
                    Trace.i(TAG," mGatt waiting...");
                    mGattConnectionReqCountdown--;
                }
                else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On M and above, LE transport is requested explicitly so that a dual-mode
                        // device is not connected over classic Bluetooth.
                        int transPort = BluetoothDevice.TRANSPORT_LE;
                        Trace.i(TAG, "device: " + mConnectedDevice.getAddress() + " -> connectGatt TRANSPORT_LE (auto: "+mGattAutoConnect
                                +")");
                        mLogEntries.add("device: " + mConnectedDevice.getAddress() + " -> connectGatt TRANSPORT_LE (auto: "+mGattAutoConnect
                                +")");
                        mGatt = myDevice.connectGatt(mContext, mGattAutoConnect, mGattCallback, transPort);
                    } else {
                        Trace.i(TAG, "device: " + mConnectedDevice.getAddress() + " -> connectGatt (auto:"+mGattAutoConnect+")");
                        mLogEntries.add("device: " + mConnectedDevice.getAddress() + " -> connectGatt (auto:"+mGattAutoConnect+")");
                        mGatt = myDevice.connectGatt(mContext, mGattAutoConnect, mGattCallback);
                    }

                    mGatt.connect();
                }
            }
            else if (!mRequestRunning) {
                // The GATT is idle, so any earlier timeout countdown is cleared.
                mRequestTimeout = -1;

                if (mConnected && mDisconnectRequested) {
                    Trace.i(TAG," mConnected + mDisconnectRequested");
                    // The wifi-off step is used only when no switch is pending or the switch is
                    // under 20000 ms old: a switch requested 25000 ms ago disconnects straight
                    // away.
                    if (mDisableWifiDisconnect && mFeatureEnableWifiToggle
                        && (mTimestampSwitchRequested == 0
                            || (new Date().getTime() - mTimestampSwitchRequested) < MAX_RECONNECT_DELAY_ON_DEVICE_SWTICH)
                    ) {
                        Trace.i(TAG," mDisableWifiDisconnect");
                        // The wifi handler needs discovered services, so discovery runs first;
                        // once the zero-service limit is reached, the link is dropped instead.
                        if (!mServicesDiscovered) {
                            mRequestRunning = true;

                            if (mZeroServices >= ZERO_SERVICES_FOUND_LIMIT) {
                                mGatt.disconnect();
                                Trace.i(TAG, "ZERO_SERVICES_FOUND_LIMIT -> disconnect gatts");
                                mLogEntries.add("ZERO_SERVICES_FOUND_LIMIT -> disconnect gatts");
                            } else {
                                boolean success = mGatt.discoverServices();
                                Trace.i(TAG, "discoverServices: " + success);
                                mLogEntries.add("discoverServices: " + success);
                            }
                        }
                        else if (connectedObuSupportsWifiToggle() && mObuWifiState != null) {

                            // The disable target is set only once, and the handler is told so that
                            // it writes the new config to the OBU.
                            if (mObuWifiState.getTargetState() != BtObuWifiState.wifiState.DISABLED) { // first set config if not done already...
                                mObuWifiState.disableWifi();

                                if (mWifiConfigHandler != null) {
                                    mWifiConfigHandler.changeRequestedByUser(); // make handler aware of current state...
                                }
                            }

                            // Disconnects only after the OBU reports wifi as DISABLED; until then
                            // each idle tick checks again.
                            if (mObuWifiState.getDetectedState() == BtObuWifiState.wifiState.DISABLED) {
                                // final state DISABLED reached -> disconnect now
                                mDisableWifiDisconnect = false; // stop further requests
                                mRequestRunning = true;

                                mGatt.disconnect();
                            }
                        }
                        else {
                            // Devices without wifi toggling cannot confirm wifi is off, so the
                            // wait is dropped and the next tick disconnects directly.
                            mDisableWifiDisconnect = false;
                        }
                    }
                    else {
                        Trace.i(TAG," -> disconnect");
                        mRequestRunning = true;
                        mGatt.disconnect();
                    }
                }
                else if (!mConnected && mDisconnectRequested) {
                    // Once the link is down after a requested disconnect, the GATT is closed so
                    // that a later step can open a new one.
                    mDisconnectRequested = false;
                    mGatt.close();
                    mGatt = null;

                    // mobile wants to disconnect obu (e.g. switching off BLE function or moving in car-garage)
                    //    => go to final state / allow autoconnect again
                    // mobile wants to disconnect obu to swtich to the other one -> maximum 20 secs for switching ouc
                    if (mReconnectRequested
                            && mTimestampSwitchRequested > 0) {
                        mReconnectRequested = false;
                    }
                    mTimestampSwitchRequested = 0;

                    if (!mReconnectRequested) {
                        // Without a reconnect the whole state is reset and the device unbound;
                        // with a reconnect, myDevice stays bound, mGatt is null, and the next tick
                        // connects again after the countdown.
                        resetBleStatemachine();
                        resetUiConnInfo();

                        mConnectedDevice = null;

                        // prepare switch to other device -> store desired wifi state
                        if (mRequestedAddress != null) {
                            updateTargetWifiState(mRequestedDeviceWifiState);
                        }
                    }
                }
                else if (mConnected && !mServicesDiscovered) {
                    // Example: a GW_PRO has delay 5, so discovery starts on the 6th idle tick
                    // after connecting; other types have delay 0 and discover on the first idle
                    // tick.
                    if (mDiscoveryDelay > 0) {
                        Trace.i(TAG, "discoverServices->delay: "+mDiscoveryDelay);
                        mLogEntries.add("discoverServices->delay: "+mDiscoveryDelay);
                        mDiscoveryDelay--;
                    }
                    else { // mConnected && mDiscoverDelay==0
                        // reload the discovery delay for the next attempt (only GW PRO needs one)
                        mDiscoveryDelay = (mConnectedDevice != null && mConnectedDevice.getObuType() == OBU.OBUType.GW_PRO) ? DISCOVERY_DELAY_GWPRO : 0;
                        mRequestRunning = true;
                        boolean success = mGatt.discoverServices();
                        Trace.i(TAG, "discoverServices: " + success);
                        mLogEntries.add("discoverServices: " + success);
                    }
                }

            }
            else {
                // gatt request has not finished -> wait until it is done or timeout is reached
                if (mRequestTimeout == -1) {
                    mRequestTimeout = 60;
                }
                else if (mRequestTimeout > 0) {
                    mRequestTimeout--;
                }
                else { // requestRunning && timed-out!!
                    mDisconnectRequested = true;
                    mRequestRunning = false;
                }
            }
        }

    }

    /**
     * Runs only when bound, connected, discovered and idle. The characteristic must support
     * PROPERTY_WRITE; the result is true only if both setValue and writeCharacteristic succeed,
     * and completion arrives in onCharacteristicWrite. A missing service or characteristic clears
     * the discovered flag so the next idle tick rediscovers. Any exception closes the GATT, and
     * runBleConnection then reconnects.
     */
    @Override
    public boolean requestWriteBtCha(UUID servUUID, UUID chaUUID, byte[] values2write) {

        boolean requested = false;
        Exception lastException = null;

        if (myDevice != null && mGatt != null && mConnected && mServicesDiscovered && !mRequestRunning) {

            try {
                BluetoothGattCharacteristic cha = null;
                BluetoothGattService service = mGatt.getService(servUUID);
                if (service != null) {

                    cha = service.getCharacteristic(chaUUID);
                    if (cha != null) {

                        int props = cha.getProperties();
                        if ((props & BluetoothGattCharacteristic.PROPERTY_WRITE) == BluetoothGattCharacteristic.PROPERTY_WRITE) { // write without response not supported

                            boolean bValue = cha.setValue(values2write);
                            requested = bValue; // reported in case writing fails with an exception
                            boolean bWrite = mGatt.writeCharacteristic(cha);

                            // Only a refused write counts as an issue; a successful write resets
                            // the counter, so four refusals in a row close the GATT.
                            if (bValue && !bWrite) {
                                mGattIssue++;

                                if (mGattIssue > MAX_GATT_ISSUE_BEFORE_RECONN) {
                                    Trace.i(TAG, "requestWriteBtCha: reached MAX_GATT_ISSUE_BEFORE_RECONN -> closing Gatt conn");
                                    mGatt.close();
                                    mGatt = null;
                                }
                            }
                            else if (bWrite) {
                                mGattIssue = 0;
                            }

                            requested = (bValue && bWrite);

                            Trace.i(TAG, "requestWriteBtCha: " + requested + " " + cha.getUuid().toString());
                            mLogEntries.add("requestWriteBtCha: " + requested + " " + cha.getUuid().toString());
                        } else {
                            Trace.i(TAG, "requestWriteBtCha: failed PROPERTY_WRITE cha: " + cha.toString());
                            mLogEntries.add("requestWriteBtCha: failed PROPERTY_WRITE cha: " + cha.toString());
                        }
                    } else {
                        Trace.i(TAG, "requestWriteBtCha: failed2find cha: " + chaUUID);
                        mLogEntries.add("requestWriteBtCha: failed2find cha: " + chaUUID);

                        // Deactivating the handlers also clears the response receiver until the
                        // rediscovery succeeds.
                        mServicesDiscovered = false; // switch back in assumption that a new service discovery helps
                        switchBleAccess(false);
                    }
                }
                else {
                    Trace.i(TAG,"requestWriteBtCha: failed2find service: "+servUUID.toString());
                    mLogEntries.add("requestWriteBtCha: failed2find service: "+servUUID.toString());

                    mServicesDiscovered = false; // switch back in assumption that a new service discovery helps
                    switchBleAccess(false);
                }
            }
            catch (Exception e) {
                lastException = e;
            }

            if (lastException != null) {
                Trace.e(TAG, "requestWriteBtCha: exception", lastException);

                mGatt.close();
                mGatt = null;
            }
        }
        return requested;
    }

    /**
     * Same preconditions and failure handling as requestWriteBtCha, but it needs PROPERTY_READ;
     * the value arrives later in onCharacteristicRead.
     */
    @Override
    public boolean requestReadBtCha(UUID servUUID, UUID chaUUID) {

        boolean requested = false;
        Exception lastException = null;

        if (myDevice != null && mGatt != null && mConnected && mServicesDiscovered && !mRequestRunning) {

            try {
                BluetoothGattCharacteristic cha = null;
                BluetoothGattService service = mGatt.getService(servUUID);
                if (service != null) {
                    cha = service.getCharacteristic(chaUUID);
                    if (cha != null) {

                        int props = cha.getProperties();
                        if ((props & BluetoothGattCharacteristic.PROPERTY_READ) == BluetoothGattCharacteristic.PROPERTY_READ) {
                            requested = mGatt.readCharacteristic(cha);

                            // Four refused reads in a row exceed MAX_GATT_ISSUE_BEFORE_RECONN and
                            // close the GATT; an accepted read resets the count.
                            if (!requested) {
                                mGattIssue++;

                                if (mGattIssue > MAX_GATT_ISSUE_BEFORE_RECONN) {
                                    Trace.i(TAG, "requestReadBtCha: reached MAX_GATT_ISSUE_BEFORE_RECONN -> closing Gatt conn");
                                    mGatt.close();
                                    mGatt = null;
                                }
                            }
                            else {
                                mGattIssue = 0;
                            }

                            Trace.i(TAG, "requestReadBtCha: " + requested + " " + cha.getUuid().toString());
                            mLogEntries.add("requestReadBtCha: " + requested + " " + cha.getUuid().toString());
                        } else {
                            Trace.i(TAG, "requestReadBtCha: failed PROPERTY_READ cha: " + cha.toString());
                            mLogEntries.add("requestReadBtCha: failed PROPERTY_READ cha: " + cha.toString());
                        }
                    } else {
                        Trace.i(TAG, "requestReadBtCha: failed2find cha: " + chaUUID);
                        mLogEntries.add("requestReadBtCha: failed2find cha: " + chaUUID);

                        mServicesDiscovered = false; // switch back in assumption that a new service discovery helps
                        switchBleAccess(false);
                    }
                } else {
                    Trace.i(TAG, "requestReadBtCha: failed2find service: " + servUUID.toString());
                    mLogEntries.add("requestReadBtCha: failed2find service: " + servUUID.toString());

                    mServicesDiscovered = false; // switch back in assumption that a new service discovery helps
                    switchBleAccess(false);
                }
            }
            catch (Exception e) {
                lastException = e;
            }

            if (lastException != null) {
                Trace.e(TAG, "requestReadBtCha: exception ", lastException);

                mGatt.close();
                mGatt = null;
            }
        }
        return requested;
    }

    @Override
    public synchronized void updateBleErrorCode(byte btErrorCode) {

        if (mConnectedDevice != null) {
            mConnectedDevice.updateBleErrorCode(btErrorCode);

            Trace.d(TAG, "updateBleErrorCodee: " + mConnectedDevice.getBleErrorCode().toString());
        }
    }

    /**
     * The callback is created once and reused for every connection. The connection and discovery
     * callbacks lock the component itself, because they change the same fields as
     * runBleConnection.
     */
    private void setupGattCallback() {
        if (mGattCallback == null) {
            mGattCallback = new BluetoothGattCallback() {
                @Override
                public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
                    super.onPhyUpdate(gatt, txPhy, rxPhy, status);
                }

                @Override
                public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
                    super.onPhyRead(gatt, txPhy, rxPhy, status);
                }

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    super.onConnectionStateChange(gatt, status, newState);
                    synchronized (CompFleetDevBtConnection.this) {

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Trace.d(TAG, "onConnectionStateChange GATT_SUCCESS newState: " + newState);
                        mLogEntries.add("onConnectionStateChange GATT_SUCCESS newState: "+newState);

                        switch (newState) {
                            case BluetoothProfile.STATE_CONNECTED:

                                Trace.d(TAG, "onConnectionStateChange GATT_SUCCESS STATE_CONNECTED");
                                mLogEntries.add("onConnectionStateChange GATT_SUCCESS STATE_CONNECTED");

                                // Only a GW_PRO waits before discovery; other types discover on
                                // the first idle tick.
                                mDiscoveryDelay = (mConnectedDevice != null && mConnectedDevice.getObuType() == OBU.OBUType.GW_PRO) ? DISCOVERY_DELAY_GWPRO : 0;
                                mDiscoveryReconnDelay = DISCOVERY_DELAY_GWPRO;

                                mConnected = true;

                                if (mServicesDiscovered) {
                                    switchBleAccess(true);
                                }

                                break;
                            default:
                                mConnected = false;

                                if (mGattConnectionReqCountdown == 0) {
                                    mGattConnectionReqCountdown = 5; // trying to reconnect in a few secs
                                    mDisconnectRequested = true;
                                }

                                mRequestRunning = false; // not connected anyway
                                switchBleAccess(false);

                                // After too many empty discoveries, the GATT is closed here and
                                // the device unbound, so only a fresh scan result can bind it
                                // again.
                                if (mZeroServices >= ZERO_SERVICES_FOUND_LIMIT) {
                                    Trace.d(TAG, "ZERO SERVICES FOUND => reset myDevice");
                                    mZeroServices = 0;
                                    mGatt.close();
                                    mGatt = null;

                                    myDevice = null; // close here -> set back to "disconnected" state
                                }
                        }
                    }
                    else {
                        Trace.d(TAG, "onConnectionStateChange status: "+status+" newState: "+newState);
                        mLogEntries.add("onConnectionStateChange status: "+status+" newState: "+newState);

                        mConnected = false;

                        if (mGattConnectionReqCountdown == 0) {
                            mGattConnectionReqCountdown = 5; // try to reconnect in a few secs
                            mDisconnectRequested = true;
                        }

                        mRequestRunning = false;
                        switchBleAccess(false);
                    }
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    super.onServicesDiscovered(gatt, status);
                    synchronized (CompFleetDevBtConnection.this) {

                    Trace.d(TAG, "onServicesDiscovered status: " + status);
                    mLogEntries.add("onServicesDiscovered status: "+status);

                    List<BluetoothGattService> services = null;
                    int numServices=0;

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        services = gatt.getServices();

                        if (services != null) {
                            numServices = services.size();
                            Trace.d(TAG,"onServicesDiscovered foundServices:"+services.size());
                            mLogEntries.add("onServicesDiscovered foundServices:"+services.size());
                        }
                    }
                    else {
                        Trace.d(TAG,"onServicesDiscovered failed");
                        mLogEntries.add("onServicesDiscovered failed");
                    }

                    if (services == null || numServices == 0) {
                        Trace.d(TAG,"no services found -> try to reconnect");

                        mServicesDiscovered = false;

                        // With a budget of 5, the first 5 empty results only decrement it; the 6th
                        // and later ones are counted.
                        if (mDiscoveryReconnDelay > 0) {
                            mDiscoveryReconnDelay--;
                        }
                        else {

                            if (numServices == 0) {
                                mZeroServices++;
                                Trace.d(TAG, "ZERO SERVICES FOUND -> cnt:" + mZeroServices);
                            } else {
                                mZeroServices = 0;
                            }

                            switchBleAccess(false);

                            if (mGattConnectionReqCountdown == 0) {
                                mGattConnectionReqCountdown = 2; // trying to reconnect in a few secs
                                mDisconnectRequested = true;
                            }
                        }
                    }
                    else {
                        mServicesDiscovered = true;
                        mZeroServices = 0;

                        for (BluetoothGattService service:services) {
                            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

                            int numCharacteristics =0;
                            if (characteristics!=null) {
                                numCharacteristics = characteristics.size();
                            }

                            Trace.d(TAG,"found Service: "+service.getUuid().toString()+" numCharacteristics: "+numCharacteristics);
                            mLogEntries.add("found Service: "+service.getUuid().toString()+" numCharacteristics: "+numCharacteristics);
                        }

                        checkBleRequirements(gatt);
                        switchBleAccess(true);
                    }

                    // Cleared on every path, so runBleConnection can issue its next step.
                    mRequestRunning = false; // everyting done here if get here...
                    }
                }

                @Override
                public synchronized void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    super.onCharacteristicRead(gatt, characteristic, status);

                    Trace.d(TAG,"onCharacteristicRead status: "+status);
                    mLogEntries.add("onCharacteristicRead status: "+status);

                    byte[] values=null;
                    boolean success=false;

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        success=true;
                        values=characteristic.getValue();
                    }
                    else {
                        Trace.d(TAG,"onCharacteristicRead failed");
                        mLogEntries.add("onCharacteristicRead failed");
                    }

                    if (mCurrentResponseReceiver != null) {
                        mCurrentResponseReceiver.OnReadResult(characteristic.getUuid(), success, values);
                    }

                    mRequestRunning=false;
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    super.onCharacteristicWrite(gatt, characteristic, status);

                    Trace.d(TAG,"onCharacteristicWrite status: "+status);
                    mLogEntries.add("onCharacteristicWrite status: "+status);

                    byte[] values=null;
                    boolean success=false;

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        success=true;
                        values=characteristic.getValue();
                    }
                    else {
                        Trace.d(TAG,"onCharacteristicWrite failed");
                        mLogEntries.add("onCharacteristicWrite failed");
                    }

                    if (mCurrentResponseReceiver != null) {
                        mCurrentResponseReceiver.OnWriteResult(characteristic.getUuid(), success,values);
                    }

                    mRequestRunning=false;
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(gatt, characteristic);

                    Trace.d(TAG,"onCharacteristicChanged cha: "+characteristic.getUuid().toString());
                    mLogEntries.add("onCharacteristicChanged cha: "+characteristic.getUuid().toString());

                    if (mCurrentResponseReceiver != null) {
                        mCurrentResponseReceiver.onCharacteristicChanged(characteristic.getUuid(), characteristic.getValue());
                    }

                    mRequestRunning=false;

                }

                @Override
                public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    super.onDescriptorRead(gatt, descriptor, status);

                    // nothing to do here
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    super.onDescriptorWrite(gatt, descriptor, status);

                    Trace.d(TAG,"onDescriptorWrite status: "+status);
                    mLogEntries.add("onDescriptorWrite status: "+status);

                    boolean success=false;

                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        success=true;
                    }
                    else {
                        Trace.d(TAG,"onDescriptorWrite failed");
                        mLogEntries.add("onDescriptorWrite failed");
                    }

                    if (mCurrentResponseReceiver != null) {
                        if (descriptor.getUuid().compareTo(UUID.fromString(BLE_DESCRIPTOR_CLIENT_CONFIG)) == 0) {
                            mCurrentResponseReceiver.OnNotificationEnabledResult(descriptor.getCharacteristic().getUuid(), success);
                        }
                    }

                    mRequestRunning=false;
                }

                @Override
                public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
                    super.onReliableWriteCompleted(gatt, status);
                }

                @Override
                public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                    super.onReadRemoteRssi(gatt, rssi, status);
                }

                @Override
                public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                    super.onMtuChanged(gatt, mtu, status);
                }
            };
        }
    }

    /**
     * Returns null when the signal queue feature is off, because the store is created only with
     * that feature.
     */
    public synchronized BtSignal addSignal(String name, long interval) {

        BtSignal result = null;

        if (mSignalStoreImpl != null) {
            result = mSignalStoreImpl.addSignal(name, interval);
        }

        return result;
    }

    public synchronized BtSignal getSignal(String signalId) {

        BtSignal result = null;

        if (mSignalStoreImpl != null) {
            result = mSignalStoreImpl.getSignal(signalId);
        }

        return result;
    }

    @Override
    public synchronized void updateSignalData(String signalId, BtSignal.SignalState state, String data, long curTime, byte requestParam) {

        if (mSignalStoreImpl != null) {
            mSignalStoreImpl.updateSignalData(signalId, state, data, curTime, requestParam);
        }
    }

    @Override
    public synchronized void updateSignalData(BtSignalIds addrId, BtSignal.SignalState state, String data, long curTime, byte requestParam) {

        if (mSignalStoreImpl != null) {
            mSignalStoreImpl.updateSignalData(addrId, state, data, curTime, requestParam);

            Trace.i(TAG, "updateSignalData: g" + addrId.groupId + "_s" + addrId.signalId + " value: " + data+ " status: "+state.toString());
            mLogEntries.add("updateSignalData: g" + addrId.groupId + "_s" + addrId.signalId + " value: " + data+ " status: "+state.toString());
        }
    }

    public synchronized void clearData() {

        if (mSignalStoreImpl != null) {
            mSignalStoreImpl.clearData();
        }
    }

    /**
     * null rather than an empty list when the signal store does not exist.
     */
    public synchronized ArrayList<BtSignalIds> getSignals2Read() {

        return (mSignalStoreImpl != null) ? mSignalStoreImpl.getSignals2Read() : null;
    }

    /**
     * Each tick while connected to a GW_PRO, with the queue active (signals mode chosen by
     * switchBleAccess), the signals the store reports as due are added to the read queue.
     */
    private void runSignalStoreTimer() {

        if (mConnected && mFeatureEnableSignalQueue && connectedObuSupportsSignals() && mReadSignalsQueue != null && mReadSignalsQueue.isActive()) {

            ArrayList<BtSignalIds> reqSignals = getSignals2Read();
            if (reqSignals != null && reqSignals.size() > 0) {
                for (BtSignalIds addr:reqSignals) {
                    mReadSignalsQueue.addSignal2Queue(addr);
                }
            }
        }
    }

    @Override
    public void trigger(ETFMessage msg) {

    }

    @Override
    public IBtSignalStore getSignalStore() { return this; }

    /**
     * Returns a copy, so the caller cannot change the stored log; null until a device has been
     * bound with the signal queue feature on.
     */
    @Override
    public TempLog getTempLog() {

        TempLog result = null;

        if (mTempLog != null) {
            result = mTempLog.getCopy();
        }

        return result;
    }

    /**
     * Starts a request with a fixed parameter string and returns a copy of the updated log; null
     * when no temp log exists.
     */
    @Override
    public TempLog requestTempLog() {

        TempLog result = null;

        if (mTempLog != null) {
            updateTempLogRequest("Alex_todo_add_some_params_here");
            result = mTempLog.getCopy();
        }

        return result;
    }

    /**
     * Marks the log as requested and passes its request parameters to the read queue, which exists
     * whenever a temp log does, since both come from the signal queue feature.
     */
    @Override
    public void updateTempLogRequest(String params) {

        if (mTempLog != null) {
            mTempLog.request(params);
            mReadSignalsQueue.updateTempLogRequest(mTempLog.getRequestParams());
        }
    }

    @Override
    public void updateTempLogState(TempLog.TempLogState state) {

        if (mTempLog != null) {
            mTempLog.update(state);
        }
    }

    @Override
    public void updateTempLogData(TempLog.TempLogState state, String rawData) {

        if (mTempLog != null) {
            mTempLog.update(state, rawData);
        }
    }

    /**
     * Same preconditions as the read and write requests. It enables local notification delivery
     * and writes ENABLE_NOTIFICATION_VALUE to the characteristic's client configuration
     * descriptor; it succeeds only if all three steps do, and onDescriptorWrite confirms the
     * result. A characteristic without that descriptor makes descr null, which raises an exception
     * caught below that closes the GATT.
     */
    @Override
    public boolean setupBleNotifications(UUID servUUID, UUID chaUUID) {

        boolean requested = false;
        Exception lastException = null;

        if (myDevice != null && mGatt != null && mConnected && mServicesDiscovered && !mRequestRunning) {

            try {
                BluetoothGattCharacteristic cha = null;
                BluetoothGattService service = mGatt.getService(servUUID);
                if (service != null) {
                    cha = service.getCharacteristic(chaUUID);
                    if (cha != null) {

                        boolean bNotify = mGatt.setCharacteristicNotification(cha, true);
                        BluetoothGattDescriptor descr = cha.getDescriptor(UUID.fromString(BLE_DESCRIPTOR_CLIENT_CONFIG));

                        boolean bValue = descr.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        boolean bWrite = mGatt.writeDescriptor(descr);
                        boolean bSuccess = (bValue && bWrite && bNotify);

                        // Counts as one issue if any of the three steps fails; four in a row close
                        // the GATT.
                        if (!bSuccess) {
                            mGattIssue++;

                            if (mGattIssue > MAX_GATT_ISSUE_BEFORE_RECONN) {
                                Trace.i(TAG, "setupBleNotifications: reached MAX_GATT_ISSUE_BEFORE_RECONN -> closing Gatt conn");
                                mGatt.close();
                                mGatt = null;
                            }
                        }
                        else {
                            mGattIssue = 0;
                        }

                        requested = bSuccess;

                        Trace.i(TAG, "setupBleNotifications: " + requested + " " + cha.getUuid().toString());
                        mLogEntries.add("setupBleNotifications: " + requested + " " + cha.getUuid().toString());
                    } else {
                        Trace.i(TAG, "setupBleNotifications: failed2find cha: " + chaUUID);
                        mLogEntries.add("setupBleNotifications: failed2find cha: " + chaUUID);

                        mServicesDiscovered = false; // switch back in assumption that a new service discovery helps
                        switchBleAccess(false);
                    }
                } else {
                    Trace.i(TAG, "setupBleNotifications: failed2find service: " + servUUID.toString());
                    mLogEntries.add("setupBleNotifications: failed2find service: " + servUUID.toString());

                    mServicesDiscovered = false; // switch back in assumption that a new service discovery helps
                    switchBleAccess(false);
                }
            }
            catch (Exception e) {
                lastException = e;
            }

            if (lastException != null) {
                Trace.e(TAG, "setupBleNotifications: exception", lastException);

                mGatt.close();
                mGatt = null;
            }
        }

        return requested;
    }

    /**
     * Marks the bound device as missing features if any requirement is not met, and sends the
     * state-changed event only when the flag actually changes, so repeated discoveries with the
     * same result stay silent.
     */
    private void checkBleRequirements(BluetoothGatt gatt) {
        if (mConnectedDevice != null && mBleRequirements != null) {
            boolean missing = false;
            for (BleRequirement requirement : mBleRequirements) {
                missing |= !requirement.isMetBy(gatt);
            }
            if (missing != mConnectedDevice.isMissingBleFeaturesDetected()) {
                mConnectedDevice.setMissingBleFeaturesDetected(missing);
                sendPublicAppEventMessage("BoxConnection", "State", "Changed_IND", null);
            }
        }
    }

    /**
     * When active, the wifi handler gets the link if the device supports wifi toggling, unless the
     * wifi state reports both isReady and isConfigChangeRequired; otherwise a GW_PRO gets the
     * signal queue. If neither applies, the receiver is left unchanged. When inactive, both
     * handlers are deactivated and the receiver is cleared.
     */
    private void switchBleAccess(boolean bActive) {

        Trace.d(TAG, "switchBleAccess bConnected:"+bActive);

        if (bActive) { // treat all states with "services-discovered == true" as active -> and select the active service based on "current-state"

            if (mFeatureEnableWifiToggle
                    && connectedObuSupportsWifiToggle()
                    && mObuWifiState != null
                    && !(mObuWifiState.isReady() && mObuWifiState.isConfigChangeRequired())
            ) {
                Trace.d(TAG, "switchBleAccess -> wifi mode");

                // Only one handler is active at a time, so the one not chosen is deactivated
                // before the other takes the receiver slot.
                if (mReadSignalsQueue != null) {
                    mReadSignalsQueue.deactivate();
                }

                if (mWifiConfigHandler != null) {
                    mWifiConfigHandler.activate();
                    mCurrentResponseReceiver = mWifiConfigHandler;
                }
                else {
                    mCurrentResponseReceiver = null;
                }
            }
            else if (mFeatureEnableSignalQueue
                    && connectedObuSupportsSignals())
            {
                Trace.d(TAG, "switchBleAccess -> signals mode");

                if (mWifiConfigHandler != null) {
                    mWifiConfigHandler.deactivate();
                }

                if (mReadSignalsQueue != null) {
                    mReadSignalsQueue.activate();
                    mCurrentResponseReceiver = mReadSignalsQueue;
                }
                else {
                    mCurrentResponseReceiver = null;
                }
            }

        }
        else { // make all (sub-)modules passive
            if (mWifiConfigHandler != null) {
                mWifiConfigHandler.deactivate();
            }

            if (mReadSignalsQueue != null) {
                mReadSignalsQueue.deactivate();
            }

            mCurrentResponseReceiver = null;
        }

    }

    /**
     * Only takes effect for a bound device that supports wifi toggling; the handler is told so it
     * writes the new target to the OBU.
     */
    @Override
    public void enableWifi(boolean permanent) {

        if (mFeatureEnableWifiToggle && mObuWifiState != null && connectedObuSupportsWifiToggle()) {
            mObuWifiState.enableWifi(permanent);

            if (mWifiConfigHandler != null) {
                mWifiConfigHandler.changeRequestedByUser();
            }
        }

    }

    /**
     * Same conditions as enableWifi; the target becomes disabled and the handler is told of the
     * change.
     */
    @Override
    public void disableWifi() {

        if (mFeatureEnableWifiToggle && mObuWifiState != null && connectedObuSupportsWifiToggle()) {
            mObuWifiState.disableWifi();

            if (mWifiConfigHandler != null) {
                mWifiConfigHandler.changeRequestedByUser();
            }
        }

    }

    @Override
    public synchronized BtObuWifiState getObuWifiState() {
        return mObuWifiState;
    }

    /**
     * Called with the config and detected states read from the OBU; a null state leaves that part
     * unchanged.
     */
    @Override
    public void updateWifiState(BtObuWifiState.wifiState wstate_config, long time_config, BtObuWifiState.wifiState wstate_detect, long time_detect) {

        if (mFeatureEnableWifiToggle && mObuWifiState != null) {

            if (wstate_config != null) {
                mObuWifiState.updateConfigState(wstate_config, time_config);
            }

            if (wstate_detect != null) {
                mObuWifiState.updateDetectedState(wstate_detect, time_detect);
            }
        }

    }

    @Override
    public void enterBleDataPin(String userPin2enter) {

        if (mReadSignalsQueue != null) {
            mReadSignalsQueue.enterBleDataPin(userPin2enter);
        }
    }

    /**
     * Returns the live list. With reset, a new list takes its place, so the caller keeps the old
     * one; without reset, the returned list keeps growing as entries are added.
     */
    @Override
    public synchronized ArrayList<String> getLogEntries(boolean reset) {

        ArrayList<String> logEntryCopy = mLogEntries;

        if (reset) {
            mLogEntries=new ArrayList<>();
        }

        return logEntryCopy;
    }

    /**
     * Collects the log (optionally reset), the imei and rtc diagnostic strings, the wifi state and
     * handler state, and a full connection snapshot. The signal strings are "n/a" when a signal is
     * missing and empty when the device does not support signals.
     */
    @Override
    public synchronized BtDevConnDiag getDiagData(boolean reset) {

        BtDevConnDiag diagData = new BtDevConnDiag();

        diagData.mLogEntries = getLogEntries(reset);

        diagData.mImeiSignalValueFromDevice = "";
        diagData.mRTCuTime = "";
        if (mSignalStoreImpl != null && connectedObuSupportsSignals()) {

            BtSignal signalIMEI = mSignalStoreImpl.getSignal("imei");
            diagData.mImeiSignalValueFromDevice = (signalIMEI != null) ? signalIMEI.getDiagString() : "n/a";

            BtSignal signalRtc = mSignalStoreImpl.getSignal("rtc");
            diagData.mRTCuTime = (signalRtc != null) ? signalRtc.getDiagString() : "n/a";
        }

        diagData.mCurWifiState = (mObuWifiState != null) ? mObuWifiState.getDiagString() : null;
        diagData.mCurWifiHandlerState = (mWifiConfigHandler != null && mWifiConfigHandler.getHandlerState() != null) ? mWifiConfigHandler.getHandlerState().toString() : "";

        diagData.mBtDevConnData = getBtDevConnData();

        return diagData;
    }
}
