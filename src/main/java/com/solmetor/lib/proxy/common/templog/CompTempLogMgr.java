/*
 * Tracks a temperature-log request and reports its progress as snapshots. The log can come from a
 * cloud REST service or straight from a Bluetooth device. Public request methods check the support
 * flags and the interval's own canRequest. They then start one of two paths. A cloud request's
 * result arrives through OnRestResponse. A BLE request is advanced by a state machine that onTimer
 * runs. Both paths share the TempLogInterval state and window, and a wall-clock deadline in
 * mRequestTimeout that onTimer enforces. A final result clears that deadline. Each state change
 * raises a public app event, so listeners can re-read the state through getTempLog.
 */
package com.solmetor.lib.proxy.common.templog;

import android.content.Context;
import android.util.Log;

import com.torlerel.android.util.RestRequest;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.msg.ETFMessage;
import com.solmetor.lib.proxy.common.remoterequest.IRemoteRequestClient;
import com.solmetor.lib.proxy.common.rest.IRestConnCallback;
import com.solmetor.lib.proxy.common.rest.IRestConnMgr;
import com.solmetor.lib.proxy.common.rest.RestResponse;
import com.torlerel.android.comp.btdevconn.IBtSignalStore;
import com.torlerel.android.comp.btdevconn.IBtTempLogStore;
import com.torlerel.android.comp.btdevconn.IDevBtConnection;
import com.torlerel.android.comp.fleetdevmgr.IFleetDevMgr;

import eu.ralvara.common.model.DevMgrData;
import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.TemperatureLog;
import eu.ralvara.common.model.connect.BleAuth;
import eu.ralvara.common.model.connect.BleData;
import eu.ralvara.common.model.connect.BtSignal;
import eu.ralvara.common.model.connect.TempLogBLE;
import eu.ralvara.common.model.templog.TempLog;
import eu.ralvara.common.model.templog.TempLogInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Implements IRestConnCallback so that this instance can be handed to the REST client as the
 * receiver of cloud responses.
 */
public class CompTempLogMgr extends Component implements ITempLogMgr, IRestConnCallback {

    private static final String TAG = "TempLogMgr";
    /**
     * The counter for this limit goes up once per state check in BLE_USER_INT, not once per timer
     * call. State checks there run every 3 timer calls, so a UI refresh happens about every 30th
     * onTimer call.
     */
    private static final int BLE_LIMIT_USER_INT_UI_UPDATE = 10;              //Number of passes in USER_INT between two UI updates

    /**
     * Both timeouts are in seconds. startRequestTimeout turns them into milliseconds, so 900
     * becomes 900000 ms. The cloud value is also passed to requestAtServer.
     */
    public static long TEMPLOG_REQUEST_TIMEOUT_CLOUD = 900; // 15min
    public static long TEMPLOG_REQUEST_TIMEOUT_BLE = 310;

    private boolean mIsCloudReqSupported = false;
    private boolean mIsBleReqSupported = false;

    /**
     * The same object serves for the life of the component. New requests go through startRequest
     * or reset and never through reassignment. Its request state decides which path, if any, is
     * active.
     */
    private final TempLogInterval mInterval = new TempLogInterval(TempLogInterval.TempLogReqState.NONE, null, null);
    /**
     * Absolute deadline in epoch milliseconds. Null means no request is waiting. OnRestResponse
     * and abortActiveRequest both need a non-null deadline before they treat a request as active.
     */
    private Long mRequestTimeout = null;

    //Cloud
    private String mAssetIdCloudReq = null;
    /**
     * A fresh random UUID is made for each cloud request. It is sent with the request and given to
     * the parser, which can then match the response to the request.
     */
    private String mCloudReqUuid = null;
    /**
     * Holds the last parsed cloud result. It is cleared whenever a new cloud request starts, is
     * aborted or is reset.
     */
    private TemperatureLog mTemperatureLogCloud = null;

    //BLE
    private String btAddress = null;
    /**
     * Rebuilt from the DevBtConn component by updateBleData. It is null when that component cannot
     * be found.
     */
    private BleData mBleData = null;

    /**
     * Starts at the limit. The pass increments before it compares, so 6 >= 5 and the first active
     * pass checks state at once.
     */
    private int ble_counter_state_check = 5;                   //Check first time for state
    /**
     * Set to 5 while connecting and to 3 in every other active BLE state, at the end of each state
     * check.
     */
    private int ble_limit_state_check = 5;                     //Number of passes between two state checks
    private int ble_counter_user_int_ui_update = 0;                //Counter to skip UI updates

    /**
     * The two support flags are set only here. canRequest reads them to refuse a cloud or BLE
     * request outright.
     */
    public CompTempLogMgr(String name, Context ctx, boolean isCloudReqSupported, boolean isBleReqSupported) {
        super(name);
        mIsCloudReqSupported = isCloudReqSupported;
        mIsBleReqSupported = isBleReqSupported;
    }

    @Override
    public void onLoad() {
        //NOP
    }

    @Override
    public void onShutdown() {
        //NOP
    }

    @Override
    public synchronized void onTimer(int timerId) {
        // The BLE pass runs before the deadline check. A BLE_SUCCESS reached on this call
        // therefore clears mRequestTimeout before the deadline is compared.
        boolean bleHasChanged = runBleStateMachine();

        if (bleHasChanged) {
            sendStatusUpdateNotification();
        }

        //Request timeout handling
        if (mRequestTimeout != null) {
            long now = new Date().getTime();

            // A positive result is the time left in milliseconds. For example, a deadline of 1000
            // with now at 1200 gives -200, which counts as timed out.
            long diff = mRequestTimeout - now;

            if (diff <= 0) {
                Log.d("TmpLog", "timeout reached");
                // The deadline is cleared before the interval is told about the timeout. Later
                // calls then skip this block, so the timeout fires only once per request.
                mRequestTimeout = null;
                mInterval.timeout();
                sendStatusUpdateNotification();
            }
        }
    }

    @Override
    public void trigger(ETFMessage msg) {
        //NOP
    }

    private void sendStatusUpdateNotification() {
        // Sends no payload. Listeners must call getTempLog to see what changed.
        sendPublicAppEventMessage(TAG, "Update", "IND", null);
    }

    /**
     * Returns true when this pass changed the request state, or when a periodic UI refresh is due.
     * If the state is not an active BLE state, it resets both counters and returns false without
     * looking at the device.
     */
    private synchronized boolean runBleStateMachine() {
        boolean ds_changed = false;

        //The counter is increased on each pass, the state is only checked once it reaches the limit
        if (TempLogBleHelper.isActiveBleState(mInterval.getReqState())) {
            ble_counter_state_check++;

            if (ble_counter_state_check >= ble_limit_state_check) {
                // Refreshes mBleData first, so that ble_auth below reflects the device as it is
                // now.
                updateBleData();

                BleAuth ble_auth = (mBleData != null) ? mBleData.getBleAuth() : null;
                // Snapshot of the state before this pass. It is compared at the end to find out
                // whether anything changed.
                TempLogInterval.TempLogReqState ds = mInterval.getReqState();
                // The body ends in an unconditional break, so it runs exactly once.
                do {
                    // Both components are looked up by name on each check. If either one, or its
                    // data, is missing, no transition happens on this pass.
                    IFleetDevMgr fleetDevMgr = (IFleetDevMgr) com.torlerel.rt.core.Runtime.getComponent("FleetDevMgr");
                    DevMgrData devConnData = null;

                    if (fleetDevMgr != null) {
                        devConnData = fleetDevMgr.getDevConnData();
                    }

                    IDevBtConnection devConn = (IDevBtConnection) com.torlerel.rt.core.Runtime.getComponent("DevBtConn");
                    IBtTempLogStore btTempLogStore = null;
                    if (devConn != null) {
                        btTempLogStore = devConn.getTempLogStore();
                    }

                    if (null != devConnData && null != btTempLogStore) {
                        FleetDev connectedDev = devConnData.mConnectedDevice;
                        // Stays NOT_CONNECTED unless a device is reported as connected.
                        FleetDev.ble_error_code ble_error = FleetDev.ble_error_code.NOT_CONNECTED;

                        if (null != connectedDev && connectedDev.isConnected()) {
                            ble_error = connectedDev.getBleErrorCode();
                        }

                        if (mInterval.getReqState() == TempLogInterval.TempLogReqState.BLE_CONNECTING) {
                            Trace.d(TAG, "BLE_CONNECTING::");

                            // Counts as connected only when the connected device's address equals
                            // the one requested in requestBleInternal.
                            if (null != connectedDev && btAddress.equals(connectedDev.getAddress()) && connectedDev.isConnected()) {    //It seems that connection is done, and the address is matching the address we are connection to
                                if (null != ble_auth && ble_auth.getBleError() == FleetDev.ble_error_code.OK) {
                                    Trace.d(TAG, "BLE_CONNECTING::connected:BleAuth:ok -> switch to BLE_REQUESTED");
                                    // A counter of 3 with the limit set to 3 below means the next
                                    // onTimer call checks the new state right away, since 4 >= 3.
                                    ble_counter_state_check = 3;
                                    mInterval.onBleState(TempLogInterval.TempLogReqState.BLE_REQUESTED);
                                    // Starts the read for the interval's window. The returned log
                                    // is stored in mBleData, so snapshots show it before the next
                                    // refresh.
                                    TempLogBLE templog = btTempLogStore.requestTempLog(mInterval.getStartTime(), mInterval.getEndTime());
                                    mBleData.updateTempLog(templog);
                                } else if (null != ble_error && null != ble_auth) {   //It seems that ble_error was set -> switch to USERINT
                                    Trace.d(TAG, "BLE_CONNECTING::connected -> switch to BLE_USER_INT");
                                    ble_counter_state_check = 3;
                                    mInterval.onBleState(TempLogInterval.TempLogReqState.BLE_USER_INT);
                                } else {
                                    Trace.d(TAG, "BLE_CONNECTING::connected -> wait for ble_error_code and bleAuth");
                                    //Still missing ble_error -> continue to wait
                                }
                            } else {
                                //Not connected to device
                                if (null != devConnData.mRequestedDevice && btAddress.equals(devConnData.mRequestedDevice.getAddress())) {
                                    //The devmgr is already connecting, so wait for connection
                                    Trace.d(TAG, "BLE_CONNECTING::waiting");
                                    // A counter of 0 with the connecting limit of 5 makes the next
                                    // check wait five timer calls.
                                    ble_counter_state_check = 0;    //Restart the wait before the next check
                                } else {
                                    //Not connected -> connect to device
                                    Trace.d(TAG, "BLE_CONNECTING::connecting to:" + btAddress);
                                    //Start connection
                                    fleetDevMgr.connectDevice(btAddress, null, null);
                                    ble_counter_state_check = 0;    //Restart the wait before the next check
                                }
                            }
                        } else if (mInterval.getReqState() == TempLogInterval.TempLogReqState.BLE_USER_INT) {
                            //Check if still OK -> if ok and pin is still valid -> switch back to BLE_REQUESTING
                            Trace.d(TAG, "BLE_USER_INT::");

                            //NOTE the device is connected, this is only required to detect when a device was disconnected -> switch to BLE_CONNECTING

                            if (null != connectedDev && btAddress.equals(connectedDev.getAddress()) && connectedDev.isConnected()) {
                                Trace.d(TAG, "BLE_USER_INT::connected");
                                if (null != ble_auth && ble_auth.getBleError() == FleetDev.ble_error_code.OK) {
                                    Trace.d(TAG, "BLE_USER_INT::connected:BleAuth:ok -> switch to BLE_REQUESTED");
                                    ble_counter_state_check = 3;

                                    mInterval.onBleState(TempLogInterval.TempLogReqState.BLE_REQUESTED);
                                    TempLogBLE templog = btTempLogStore.requestTempLog(mInterval.getStartTime(), mInterval.getEndTime());
                                    mBleData.updateTempLog(templog);
                                } else {
                                    ble_counter_state_check = 0;    //Restart the wait before the next check
                                }
                            } else {
                                //Not connected -> switch to BLE_CONNECTING
                                Trace.d(TAG, "BLE_USER_INT::not connected -> switch to BLE_CONNECTING");
                                // A counter of 5 with the limit set back to 5 below makes the next
                                // call check at once, since 6 >= 5.
                                ble_counter_state_check = 5;

                                mInterval.onBleState(TempLogInterval.TempLogReqState.BLE_CONNECTING);
                            }

                            //Update UI periodically to update remaining timeout
                            if (mInterval.getReqState() == TempLogInterval.TempLogReqState.BLE_USER_INT) {
                                ble_counter_user_int_ui_update++;

                                if (ble_counter_user_int_ui_update >= BLE_LIMIT_USER_INT_UI_UPDATE) {
                                    // A null ds can never equal the current state, so ds_changed
                                    // becomes true and the caller sends an update. This lets the
                                    // UI refresh the remaining time.
                                    ds = null;      //Reset ds, so that a UI update is generated
                                    ble_counter_user_int_ui_update = 0;
                                }
                            } else {
                                ble_counter_user_int_ui_update = 0;
                            }
                        } else if (mInterval.getReqState() == TempLogInterval.TempLogReqState.BLE_REQUESTED) {
                            Trace.d(TAG, "BLE_REQUESTED::");

                            if (null != connectedDev && btAddress.equals(connectedDev.getAddress()) && connectedDev.isConnected()) {
                                if (null != ble_auth && ble_auth.getBleError() == FleetDev.ble_error_code.OK) {
                                    Trace.d(TAG, "BLE_REQUESTED::connected:BleAuth:ok ");
                                    // Reads the store's current log without starting a new
                                    // request.
                                    TempLogBLE templog = btTempLogStore.getTempLog();

                                    if (null != templog) {
                                        Trace.d(TAG, "BLE_REQUESTED::connected:BleAuth:ok ");

                                        // NONE means the store has no request running, so the read
                                        // for the interval's window is started again.
                                        if (templog.getState() == TempLogBLE.TempLogState.NONE) {
                                            //Temperature request not started, start it
                                            templog = btTempLogStore.requestTempLog(mInterval.getStartTime(), mInterval.getEndTime());
                                            mBleData.updateTempLog(templog);
                                        } else if (templog.getState() == TempLogBLE.TempLogState.ERROR
                                                || templog.getState() == TempLogBLE.TempLogState.ERROR_REQUEST
                                                || templog.getState() == TempLogBLE.TempLogState.ERROR_DATA_LEN
                                                || templog.getState() == TempLogBLE.TempLogState.ERROR_SERVICE_NOT_ENABLED
                                                || templog.getState() == TempLogBLE.TempLogState.ERROR_PIN_MISSING
                                                || templog.getState() == TempLogBLE.TempLogState.ERROR_PIN_WRONG) {
                                            // Every error state, including a missing or wrong PIN,
                                            // hands control to the user in BLE_USER_INT.
                                            Trace.d(TAG, "BLE_REQUESTED::connected:tempLog.getState():" + templog.getState().toString() + " switching to BLE_USER_INT");
                                            ble_counter_state_check = 3;
                                            mInterval.onBleState(TempLogInterval.TempLogReqState.BLE_USER_INT);
                                        } else if (templog.getState() == TempLogBLE.TempLogState.DATA_RECEIVED) {
                                            Trace.d(TAG, "BLE_REQUESTED::connected:tempLog.getState():DATA_RECEIVED switching to BLE_SUCCESS");
                                            ble_counter_state_check = 3;
                                            mInterval.onBleState(TempLogInterval.TempLogReqState.BLE_SUCCESS);
                                            // Clearing the deadline keeps onTimer from later
                                            // timing out a request that has already finished.
                                            mRequestTimeout = null;
                                        } else if (templog.getState() == TempLogBLE.TempLogState.TIMEOUT) {
                                            Trace.d(TAG, "BLE_REQUESTED::connected:tempLog.getState():BLE_TIMEOUT switching to BLE_TIMEOUT");
                                            ble_counter_state_check = 3;
                                            mInterval.onBleState(TempLogInterval.TempLogReqState.BLE_TIMEOUT);
                                            // The device-side TIMEOUT ends the request, and the
                                            // component's own deadline is dropped.
                                            mRequestTimeout = null;
                                        }
                                    }
                                    // This runs after every branch above, including the state
                                    // switches. The next check therefore waits for the full limit,
                                    // whatever value those branches set.
                                    ble_counter_state_check = 0;    //Restart the wait before the next check
                                } else {
                                    // Connected, but auth is missing or not OK, so the user must
                                    // act before the read can go on.
                                    ble_counter_state_check = 3;
                                    mInterval.onBleState(TempLogInterval.TempLogReqState.BLE_USER_INT);
                                }
                            } else {
                                //Not connected -> switch to BLE_CONNECTING
                                Trace.d(TAG, "BLE_REQUESTED::not connected -> switch to BLE_CONNECTING");
                                ble_counter_state_check = 5;
                                mInterval.onBleState(TempLogInterval.TempLogReqState.BLE_CONNECTING);
                            }
                        }

                        //Shorter check interval once the connection is established
                        if (mInterval.getReqState() != TempLogInterval.TempLogReqState.BLE_CONNECTING) {
                            // Once the device is connected, checks come every 3 timer calls
                            // instead of every 5.
                            ble_limit_state_check = 3;
                        } else {
                            ble_limit_state_check = 5;
                        }
                    }

                    //Will update the DS
                    ds_changed = ds != mInterval.getReqState();

                    break;
                } while (true);
            }
        } else {
            // Inactive: the counters are cleared so a later BLE request starts from a known point.
            ble_counter_state_check = 0;
            ble_limit_state_check = 5;
            return false;
        }

        return ds_changed;
    }

    /**
     * Starts a BLE request. It clears the store, records the target address, starts the 310 s
     * deadline, sets the state to BLE_CONNECTING and runs one state-machine pass straight away.
     */
    private synchronized void requestBleInternal(String btAddr, Long startTimeMillis, Long endTimeMillis) {
        //Reset templog ble data prior to connect
        {
            IDevBtConnection devConn = (IDevBtConnection) com.torlerel.rt.core.Runtime.getComponent("DevBtConn");
            if (devConn != null) {
                IBtTempLogStore btTempLogStore = devConn.getTempLogStore();
                if (null != btTempLogStore) {
                    // Clears the previous log in the store. Without this, BLE_REQUESTED could read
                    // a state left over from an earlier request, such as DATA_RECEIVED.
                    btTempLogStore.resetTempLogData();
                }
            }
        }

        //Request temperature data from Bluetooth Device
        btAddress = btAddr;
        startRequestTimeout(TEMPLOG_REQUEST_TIMEOUT_BLE);

        //Start the state machine by setting state to BLE_CONNECTING
        mInterval.startRequest(TempLogInterval.TempLogReqState.BLE_CONNECTING, startTimeMillis, endTimeMillis);

        // Setting the counter to the current limit makes the pass below check state at once,
        // because it increments before it compares.
        ble_counter_state_check = ble_limit_state_check;

        // The change flag is ignored here. The caller receives the new state through the snapshot
        // that requestTempLogBle returns.
        runBleStateMachine();
    }

    /**
     * Builds a new BleData from the DevBtConn component. It holds the IMEI signal, the error code,
     * the current BLE log, the connected device and the auth data. It sets mBleData to null when
     * the component is missing.
     */
    private synchronized void updateBleData() {
        ArrayList<BtSignal> mSignals = null;
        FleetDev mConnectedDevice = null;
        BleAuth mBleAuth = null;
        TempLogBLE mTemplogBle = null;
        // Keeps NOT_CONNECTED unless a connected device reports its own code.
        FleetDev.ble_error_code mErrorCode = FleetDev.ble_error_code.NOT_CONNECTED; //Set init error to not_connected

        IDevBtConnection devConn = (IDevBtConnection) com.torlerel.rt.core.Runtime.getComponent("DevBtConn");

        if (null != devConn) {
            FleetDev connectedDevice = devConn.getConnectedDevice();

            // The device is still stored in BleData even when it is not connected. Only the error
            // code depends on the connection.
            if (connectedDevice != null && connectedDevice.isConnected()) {
                mErrorCode = connectedDevice.getBleErrorCode();
            }

            mBleAuth = devConn.getBleAuth();

            IBtSignalStore btSignalStore = devConn.getSignalStore();
            if (null != btSignalStore) {
                mSignals = new ArrayList<BtSignal>();
                // Only the "imei" signal is collected. The list stays empty when the store has no
                // such signal.
                BtSignal imei = btSignalStore.getSignal("imei");
                if (null != imei) mSignals.add(imei);
            }

            IBtTempLogStore btTempLogStore = devConn.getTempLogStore();
            if (null != btTempLogStore) {
                mTemplogBle = btTempLogStore.getTempLog();
            }
            mBleData = new BleData(mSignals, mErrorCode, mTemplogBle, connectedDevice, mBleAuth);
        } else {
            mBleData = null;
        }
    }

    /**
     * Builds a new interval from the current state and window, so a caller never holds the live
     * mInterval.
     */
    private synchronized TempLogInterval getIntervalCopy() {
        return new TempLogInterval(mInterval.getReqState(), mInterval.getStartTime(), mInterval.getEndTime());
    }

    private synchronized BleData getBleDataCopy() {
        //make sure that the BleData is up to date
        updateBleData();
        return mBleData;
    }

    private synchronized TemperatureLog getTempLogCloudCopy() {
        return (mTemperatureLogCloud != null) ? mTemperatureLogCloud.getCopy() : null;
    }

    @Override
    public synchronized TempLog getTempLog() {
        // The three helpers are synchronized on this same instance. Java monitors are re-entrant,
        // so calling them here does not block.
        return new TempLog(getIntervalCopy(), getBleDataCopy(), getTempLogCloudCopy());
    }

    /**
     * Synchronized. A response is used only while a cloud request is pending and has not timed
     * out or been aborted. Anything else is logged and dropped.
     */
    @Override
    public synchronized void OnRestResponse(RestResponse response) {
        Log.d("TmpLog", "onResponseRaw ");

        // The response is used only while a deadline is running and the state is CLOUD_REQUESTED.
        // Aborts, resets and timeouts all clear the deadline, so late responses fall through to
        // the log-only branch.
        if (mRequestTimeout != null && mInterval.getReqState() == TempLogInterval.TempLogReqState.CLOUD_REQUESTED) {
            // parse internal
            mTemperatureLogCloud = TempLogCloudHelper.parse(response, mAssetIdCloudReq, new Date(mInterval.getStartTime()), new Date(mInterval.getEndTime()), mCloudReqUuid);

            if (mTemperatureLogCloud != null) {
                // Only these three types end the request. They clear the deadline and notify
                // listeners. Any other type keeps the request waiting until a later response or
                // the timeout.
                switch (mTemperatureLogCloud.getResponseType()) {
                    case DATA_RECEIVED:
                    case DATA_ERROR:
                    case NO_DATA_RECEIVED:
                        mRequestTimeout = null;
                        mInterval.onResult(TempLogCloudHelper.translateCloudResult(mTemperatureLogCloud.getResponseType()));
                        sendStatusUpdateNotification();
                        break;
                    default:
                        //Don't update
                        break;
                }
            }
            Log.d(TAG, "onResponse -> resType: " + ((mTemperatureLogCloud != null && null != mTemperatureLogCloud.getResponseType()) ? mTemperatureLogCloud.getResponseType().toString() : "null"));
        } else {
            Log.d(TAG, "onResponse -> received unhandled response -> reqState: " + ((mInterval.getReqState() != null) ? mInterval.getReqState().toString() : "null"));
        }
    }

    /**
     * Sends the cloud request, then records the asset, UUID, deadline and state. OnRestResponse is
     * synchronized on this object, so a response delivered on another thread cannot be handled
     * until this method has returned.
     */
    private synchronized void requestCloudInternal(String assetId, Long startTimeMillis, Long endTimeMillis) {
        // build request
        RestRequest request = TempLogCloudHelper.buildRestRequest(assetId, startTimeMillis, endTimeMillis);
        IRestConnMgr restRequestClient = (IRestConnMgr) com.torlerel.rt.core.Runtime.getComponent("CompRestConnMgr");
        // The UUID is made and recorded even when the REST component is missing. The state still
        // becomes CLOUD_REQUESTED, and the request ends only through the 900 s timeout or an
        // abort.
        String uuid = UUID.randomUUID().toString();
        if (restRequestClient != null) {
            IRemoteRequestClient client = restRequestClient.createRemoteRestRequestClient("TempLog", request, this);
            client.setRequestInterval(-1);
            client.requestAtServer(request, TEMPLOG_REQUEST_TIMEOUT_CLOUD, uuid);
        }

        mAssetIdCloudReq = assetId;
        mCloudReqUuid = uuid;
        startRequestTimeout(TEMPLOG_REQUEST_TIMEOUT_CLOUD);
        mInterval.startRequest(TempLogInterval.TempLogReqState.CLOUD_REQUESTED, startTimeMillis, endTimeMillis);
        // Clears any earlier cloud result, so snapshots do not show stale data for the new
        // request.
        mTemperatureLogCloud = null;
    }

    private void startRequestTimeout(long seconds) {
        // Converts seconds to a wall-clock deadline. For example, 310 s at now = 0 gives 310000
        // ms.
        mRequestTimeout = new Date().getTime() + 1000 * seconds;
        Log.d("TmpLog", "startRequestTimeout: " + mRequestTimeout);
    }

    @Override
    public synchronized TempLog abortActiveRequest() {
        try {
            // Acts only while a deadline is running and the state is a cloud or active BLE
            // request. Otherwise it only returns the current snapshot.
            if (mRequestTimeout != null && (mInterval.getReqState() == TempLogInterval.TempLogReqState.CLOUD_REQUESTED || TempLogBleHelper.isActiveBleState(mInterval.getReqState()))) {
                // todo check if we need to inform rest ?
                mRequestTimeout = null;
                mAssetIdCloudReq = null;
                mCloudReqUuid = null;
                mTemperatureLogCloud = null;
                // For a BLE request, resetting the interval makes the state machine inactive. The
                // next timer pass then resets its counters.
                mInterval.reset();
            }
        } catch (Exception ex) {
            Trace.e(TAG, "failed to request cloud templog", ex);
        }
        return getTempLog();
    }

    @Override
    public synchronized TempLog resetData() {
        try {
            // Unlike abortActiveRequest, this clears everything whatever the current state is.
            mInterval.reset();
            mAssetIdCloudReq = null;
            mCloudReqUuid = null;
            mTemperatureLogCloud = null;
            mRequestTimeout = null;
        } catch (Exception ex) {
            Trace.e(TAG, "failed to reset data", ex);
        }

        return getTempLog();
    }

    @Override
    public synchronized TempLog requestTempLogCloud(String assetId, String startTimeMillis, String endTimeMillis) {
        try {
            // The string times are parsed only after canRequest passes. A non-numeric value throws
            // NumberFormatException, which is logged below, and the unchanged snapshot is still
            // returned.
            if (canRequest(true)) {
                requestCloudInternal(assetId, Long.parseLong(startTimeMillis), Long.parseLong(endTimeMillis));
            }
        } catch (Exception ex) {
            Trace.e(TAG, "failed to request cloud templog", ex);
        }
        return getTempLog();
    }

    @Override
    public synchronized TempLog requestTempLogBle(String btAddr, String startTimeMillis, String endTimeMillis) {
        try {
            if (canRequest(false)) {
                // Same pattern as the cloud request. A refused or failed start returns the current
                // snapshot unchanged.
                requestBleInternal(btAddr, Long.parseLong(startTimeMillis), Long.parseLong(endTimeMillis));
            }
        } catch (Exception ex) {
            Trace.e(TAG, "failed to request cloud templog", ex);
        }
        return getTempLog();
    }

    /**
     * Refuses a request when its kind is not supported or when the interval reports that it cannot
     * take a new request.
     */
    private boolean canRequest(boolean isCloudRequest) {

        //Check if requests are generally supported
        if (isCloudRequest && !mIsCloudReqSupported) {
            return false;
        }
        if (!isCloudRequest && !mIsBleReqSupported) {
            return false;
        }

        if (!mInterval.canRequest()) {
            return false;
        }

        return true;
    }
}
