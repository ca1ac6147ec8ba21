/*
 * Bridges runtime bus events and client app requests for a maintenance app that has one fixed
 * driver. onLoad subscribes to bus services, and trigger routes each incoming AppEvent by service,
 * element and event string. Those events update a CommunicationStatemachine and push
 * StatusNotification broadcasts to all clients, mostly through the inherited mThrottledRunner.
 * Client request and action handlers look up peer components by name through Runtime.getComponent,
 * call them, and answer the sender with sendReplySuccess or sendReplyFailure. onTimer with cycle 1
 * drives the transaction manager, the throttled runner, the state machine and a queue of delayed
 * runnables. DataMgr must be registered before onLoad runs.
 */
package com.solmetor.app.proxy.maintenance.appmgr;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.AppEventSubscriber;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;
import com.solmetor.app.proxy.maintenance.ICompGWProConfig;
import com.solmetor.app.proxy.maintenance.connection.IDevConnection;
import com.solmetor.lib.proxy.common.appmgr.CompAppMgrBase;
import com.solmetor.lib.proxy.common.appmgr.drivertask.DriverTask;
import com.torlerel.android.comp.btdevconn.IBtObuWifiConfig;
import com.torlerel.android.comp.btdevconn.IDevBtConnection;
import com.torlerel.android.comp.fleetdevmgr.IFleetDevMgr;
import com.torlerel.android.comp.wifidevconn.IDevWifiConnection;

import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.helper.IOBUCapabilities;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.BtDevConnData;
import eu.ralvara.common.model.BtDevConnDiag;
import eu.ralvara.common.model.ConfigItem;
import eu.ralvara.common.model.DevConnData;
import eu.ralvara.common.model.DevMgrData;
import eu.ralvara.common.model.Driver;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.GWProTempRecCalibrationNotSupported;
import eu.ralvara.common.model.InitResponse;
import eu.ralvara.common.model.ManagedFleetDevConnInfo;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.StatusNotification;
import eu.ralvara.common.model.Vehicle;
import eu.ralvara.common.model.WifiDevConnData;
import eu.ralvara.common.model.gwproconfig.ObuAccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * Derived class of the basic AppMgr component.
 */
public class CompAppMgr extends CompAppMgrBase {


    /**
     * Tag for Log and Trace calls; many calls below pass the literal "AppMgr", which has the same
     * value.
     */
    public static final String TAG = "AppMgr";
    /**
     * Fixed id used for the login result, the init response, the driver built by
     * queryCurrentDriver, NEW_DRIVER_RECEIVED notifications and getCurrentDriverUniqueId, so
     * clients only ever see this one driver id.
     */
    public static final String DRIVER_UNIQUE_ID = "99";
    /**
     * Drained in onTimer. DelayQueue.poll hands out an element only once its getDelay is zero or
     * negative, earliest deadline first, as ordered by DelayedRunnable.compareTo.
     */
    private final DelayQueue<DelayedRunnable> mDelayedRunnables = new DelayQueue<>();
    /**
     * Holds the current Wi-Fi name and box connection state; it is the source of the communication
     * state object sent to clients and of the allOk flag checked in sendConnectionStatus.
     */
    private final CommunicationStatemachine mCommunicationStatemachine;
    /**
     * Hostname of the last accepted box connection seen by queryCurrentDriver; starts empty and is
     * only read after it has been set from a non-null hostname.
     */
    private String mCurrentVehicleUniqueId = "";
    /**
     * Last allOk value broadcast, used to detect changes in sendConnectionStatus; starting at
     * false means the first all-ok state counts as a change and notifies interested tasks.
     */
    private boolean mLastConnStateAllOk = false;

    public CompAppMgr(String compId, Context appContext) {
        super(compId, appContext);
        // The state machine is built here, so it exists before onLoad subscribes and before any
        // event or timer tick can reach it.
        mCommunicationStatemachine = new CommunicationStatemachine(appContext);
    }

    @Override
    protected void handleNaviNotification(Intent intent) {
        // Navigation notifications are only logged; nothing is forwarded.
        Log.d(TAG, "handleNaviNotification");
    }

    @Override
    protected Intent handleNaviRequestWidget(Intent intent) {
        // Every navigation request hook in this component logs and returns null, so none of them
        // produces an Intent.
        Log.d(TAG, "handleNaviRequestWidget");
        return null;
    }

    @Override
    protected Intent handleNaviRequestDriver() {
        Log.d(TAG, "handleNaviRequestDriver");
        return null;
    }

    @Override
    protected Intent handleNaviRequestTempAndEco() {
        Log.d(TAG, "handleNaviRequestTempAndEco");
        return null;
    }

    @Override
    protected Intent handleNaviRequestCommunicationState() {
        Log.d(TAG, "handleNaviRequestCommunicationState");
        return null;
    }

    @Override
    protected Intent handleNaviRequestLicenseInfo() {
        Log.d(TAG, "handleNaviRequestLicenseInfo");
        return null;
    }

    @Override
    public void onLoad() {
        // Lookup by registered name; the component is needed at load time, so a missing DataMgr
        // fails fast with a NullPointerException whose message asks for DataMgr to be registered
        // earlier.
        IDataMgr iDataMgr = (IDataMgr) Runtime.getComponent("DataMgr");
        if (iDataMgr == null) {
            throw new NullPointerException("AppMgr needs DataMgr loaded. Please adjust order of component registration.");
        }
        // Each subscriber filters by service and, where given, by element and event, and delivers
        // to mCompId; the services named here match the branches in trigger, so adding a branch
        // there needs a matching subscription here.
        Messaging.addSubscriber(1, new AppEventSubscriber("BoxConnection", mCompId, 0L));
        Messaging.addSubscriber(1, new AppEventSubscriber("Signals", "Indication", mCompId, 0L));
        Messaging.addSubscriber(1, new AppEventSubscriber("Comm", "GatsMsg", mCompId, 0L));
        Messaging.addSubscriber(1, new AppEventSubscriber("WifiConnection", "Info", mCompId, 0L));
        Messaging.addSubscriber(1, new AppEventSubscriber("DataMgr", "Signal", "Changed_IND", mCompId, 0L));
        Messaging.addSubscriber(1, new AppEventSubscriber("AppMgr", mCompId, 0L));
        Messaging.addSubscriber(1, new AppEventSubscriber("GWProSignals", mCompId, 0L));
        Messaging.addSubscriber(1, new AppEventSubscriber("GWProDiag", mCompId, 0L));
    }

    @Override
    public void trigger(ETFMessage msg) {
        // Every message delivered to this component is cast to AppEvent; a payload of any other
        // type throws ClassCastException before any handling.
        AppEvent appEvent = (AppEvent) msg.getPayload();

        // The transaction manager sees every event before dispatch, so pending request
        // transactions can complete no matter which branch below handles the event.
        mTransactionMgr.onResult(appEvent);

        // Dispatch is an if/else chain on mService, so only the first matching service branch
        // runs, and unknown services fall through silently.
        if (appEvent.mService.equals("Runtime")) {
            if (appEvent.mElement.equals("Indication") && appEvent.mEvent.equals("ComponentsLoaded")) {
                Trace.d(TAG, "ComponentsLoaded");
            }
        } else if (appEvent.mService.equals("BoxConnection")) {
            // These defaults stay false and null when FleetDevMgr is not loaded or reports no
            // managed connection, so the state machine is then told that no accepted box
            // connection exists.
            boolean managedConnAccepted = false;
            String obuUniqueId = null;
            String connectedHost = null;
            if (appEvent.mElement.equals("State") && appEvent.mEvent.equals("Changed_IND")) {
                IFleetDevMgr iDevMgr = (IFleetDevMgr) Runtime.getComponent("FleetDevMgr");
                if (iDevMgr != null) {
                    ManagedFleetDevConnInfo devConnInfo = iDevMgr.getManagedDevConnInfo();
                    if (devConnInfo != null) {
                        managedConnAccepted = devConnInfo.isAcceptedConnection();
                        obuUniqueId = devConnInfo.getAcceptedHostname();
                        connectedHost = devConnInfo.getCurrentHostname();
                    }
                }
                // The SSID is refreshed from WifiManager before the box state is updated, so the
                // state machine judges the new connection against the current Wi-Fi name.
                mCommunicationStatemachine.updateWifiName(getCurrentWifiName());
                mCommunicationStatemachine.updateConnectionToBox(managedConnAccepted, obuUniqueId, connectedHost);
                // Box state changes can change the vehicle in queryCurrentDriver, so clients are
                // told to refetch the driver; the send goes through the throttled runner.
                sendDriverUpdateNotification();
            }
        } else if (appEvent.mService.equals("Signals")) {
            // The payload is expected to be a list of changed signal names; anything other than an
            // FvDataList is ignored.
            if (appEvent.mElement.equals("Indication") && appEvent.mEvent.equals("ChangedSignals") && appEvent.mData instanceof FvDataList) {
                boolean driverUpdate = false;
                boolean wwanImeiReceived = false;
                for (IFvData singleValue : (FvDataList) appEvent.mData) {
                    // Only string entries carry signal names; other value types are skipped.
                    if (!(singleValue instanceof FvDataString)) {
                        continue;
                    }
                    // Each int_SendState entry triggers an immediate connection status broadcast,
                    // so a list containing it twice broadcasts twice.
                    if (singleValue.getValue().equals("int_SendState")) {
                        sendConnectionStatus();
                    }
                    // wwanImeiReceived latches once seen, and driverUpdate ORs it in. For the list
                    // [a, wwan_IMEI, b], driverUpdate ends true and exactly one driver update
                    // follows the loop.
                    if (singleValue.getValue().equals("wwan_IMEI")) {
                        wwanImeiReceived = true;
                    }
                    driverUpdate |= wwanImeiReceived;
                }

                if (driverUpdate) {
                    Trace.d(TAG, "Indicate driver change");
                    sendDriverUpdateNotification();
                }
            }
        } else if (appEvent.mService.equals("WifiConnection")) {
            if (appEvent.mElement.equals("Info")) {
                String wifiName;
                // Connected_IND carries the SSID in an FvDataList; a missing SSID key yields ""
                // and a non-list payload is ignored.
                if (appEvent.mEvent.equals("Connected_IND")) {
                    if (appEvent.mData instanceof FvDataList) {
                        wifiName = ((FvDataList) appEvent.mData).getValueAsString("SSID", "");
                        // A connection status broadcast is sent only when updateWifiName returns
                        // true.
                        if (mCommunicationStatemachine.updateWifiName(wifiName)) {
                            sendConnectionStatus();
                        }
                    }

                } else if (appEvent.mEvent.equals("Disconnected_IND")) {
                    // On Disconnected_IND a null payload means an empty name; a non-null payload
                    // is cast to FvDataList without a type check.
                    wifiName = appEvent.mData != null ? ((FvDataList) appEvent.mData).getValueAsString("SSID", "") : "";
                    if (mCommunicationStatemachine.updateWifiName(wifiName)) {
                        sendConnectionStatus();
                    }
                }
            }
        } else if (appEvent.mService.equals("DataMgr")) {
            if (appEvent.mElement.equals("Signal") && appEvent.mEvent.equals("Changed_IND")) {
                if (appEvent.mData instanceof FvDataList) {
                    FvDataList data = (FvDataList) appEvent.mData;
                    // The changed signal is named in the payload; only int_asset_name_cache leads
                    // to a driver update, and other names are ignored.
                    String name = data.getValueAsString("Name", "");
                    if (name.equals("int_asset_name_cache")) {
                        sendDriverUpdateNotification();
                    }
                }


            }
        } else if (appEvent.mService.equals("GWProSignals")) {
            // A config update affects both the maintenance config view and the driver, because
            // queryCurrentDriver reads ObuAccess from the current config and getConfigItems reads
            // the config state.
            if (appEvent.mElement.equals("Config")) {
                if (appEvent.mEvent.equals("Update_IND")) {

                    sendMaintenanceDataUpdateNotification(GWProConfig.DataReqType.GWPRO_CONFIG.toString());
                    sendDriverUpdateNotification();
                }
            } else if (appEvent.mElement.equals("Params")) {
                // A params update only tells clients to refetch the params data type.
                if (appEvent.mEvent.equals("Update_IND")) {

                    sendMaintenanceDataUpdateNotification(GWProConfig.DataReqType.GWPRO_PARAMS.toString());
                }
            }
        } else if (appEvent.mService.equals("GWProDiag")) {
            // Diagnostics config updates map to the GWPRO_CONFIG type, and diagnostics signal
            // updates map to the GWPRO_PARAMS type below.
            if (appEvent.mElement.equals("Config")) {
                if (appEvent.mEvent.equals("Update_IND")) {

                    sendMaintenanceDataUpdateNotification(GWProConfig.DataReqType.GWPRO_CONFIG.toString());
                }
            } else if (appEvent.mElement.equals("Signals")) {
                if (appEvent.mEvent.equals("Update_IND")) {
                    sendMaintenanceDataUpdateNotification(GWProConfig.DataReqType.GWPRO_PARAMS.toString());
                }
            }
        }

    }

    @Override
    public void onTimer(int msCycle) {
        // Only the cycle value 1 is handled; ticks with any other cycle are ignored.
        if (msCycle == 1) {
            mTransactionMgr.onTimer(1000);
            mThrottledRunner.onTimer(1);
            // A true result from the state machine's tick means a connection status broadcast is
            // due.
            if (mCommunicationStatemachine.onTimer()) {
                sendConnectionStatus();
            }
            DelayedRunnable delayedRunnable;
            // Runs every runnable whose deadline has passed, in deadline order; poll returns null
            // as soon as the head is not yet due, so later entries wait for a following tick, and
            // they run on the timer's thread.
            while ((delayedRunnable = mDelayedRunnables.poll()) != null) {
                delayedRunnable.run();
            }
        }
    }


    @Override
    protected void handleLogin(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> DriverAction: Login Driver");

        // Login always succeeds: the reply is a LOGIN_RESULT carrying the fixed driver id, and its
        // content does not depend on driverAction.
        StatusNotification statusNotification = new StatusNotification();
        statusNotification.setType(StatusNotification.Type.LOGIN_RESULT);
        statusNotification.setValue(DRIVER_UNIQUE_ID);

        Message msg = MessageHelper.createMessage(statusNotification);
        // arg2 carries the caller's handler code back so the sender can match the reply to its
        // request.
        msg.arg2 = msgWhatHandler;
        //answer to sender
        try {
            // A failed send, such as to a client that has gone away, is logged and swallowed; the
            // caller is not told.
            msgFrom.send(msg);
        } catch (Exception e) {
            Trace.e(TAG, "Error sending message", e);
        }
    }

    @Override
    protected void handleLogout(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        // Logout is only traced; no reply is sent and no state changes.
        Trace.d("AppMgr", "APP: -> DriverAction: Logout Driver");

    }

    @Override
    protected void requestAllLatestData() {
        Trace.d("AppMgr", "requestAllLatestData");
    }

    @Override
    protected void handleChatMessage(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleChatMessage");
    }

    @Override
    protected void handleAlarmReq(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleAlarmReq");
    }

    @Override
    protected void handleSysNotificationReq(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleSysNotificationReq");
    }

    @Override
    protected void handleTrailerDecoupled(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleTrailerDecoupled");
    }

    @Override
    protected void handleNewManualVehicle(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleNewManualVehicle");
    }

    @Override
    protected void handleNewManualTrailer(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleNewManualTrailer");
    }

    @Override
    protected void handleActionLiftData(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleActionLiftData");
    }

    @Override
    protected void handleRequestLiftData(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "handleRequestLiftData");
    }

    //Driver and vehicle
    @Override
    protected void handleRequestDriver(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        // The whole driver object is built on demand; any exception while building or sending it
        // turns into a failure reply to the same sender.
        Trace.d("AppMgr", "handleRequestDriver");
        try {
            Driver driver = queryCurrentDriver();
            sendReplySuccess(msgFrom, driver, msgWhatHandler);
        } catch (Exception e) {
            Trace.e("AppMgr", "Error Request Driver", e);
            sendReplyFailure(msgFrom);
        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        // The list grows with the SDK level. SDK 31 and up adds BLUETOOTH_CONNECT and
        // BLUETOOTH_SCAN, SDK 29 and 30 add ACCESS_BACKGROUND_LOCATION, and older levels get
        // storage and location only. For example, SDK 30 yields five permissions.
        final String[] perms;
        if (Build.VERSION.SDK_INT >= 31) {
            perms = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN
            };
        } else if (Build.VERSION.SDK_INT >= 29) {
            perms = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else {
            perms = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        return perms;
    }

    @Override
    protected Driver queryCurrentDriver() {
        // The driver always carries the fixed id, the missing permission lists and the config
        // items. A vehicle is added only while an accepted box connection exists, and building it
        // reads FleetDevMgr and CompGWProConfig.
        Driver driver = new Driver();

        driver.setUniqueId(DRIVER_UNIQUE_ID);
        driver.setMissingPermissions(getMissingPermissions());
        driver.setMissingUpdaterPermissions(getMissingUpdaterPermissions());

        // Defaults used when FleetDevMgr is absent or the connection is not accepted; the Boolean
        // locals are tri-state, with null meaning unknown.
        OBU.OBUType connObuType = OBU.OBUType.UNKOWN;
        String newVehicleUniqueId = null;
        Boolean missingBleFeature = false;
        Boolean bleFeatureMissingDetected = null;
        String obuVersion = null;

        IFleetDevMgr iFleetDevMgr = (IFleetDevMgr) Runtime.getComponent("FleetDevMgr");
        if (iFleetDevMgr != null) {
            ManagedFleetDevConnInfo devConnInfo = iFleetDevMgr.getManagedDevConnInfo();
            // With no connected device, missingBleFeature becomes null rather than false, so
            // clients can tell unknown from not missing.
            if (iFleetDevMgr.geConnectedDevice() != null)
                missingBleFeature = iFleetDevMgr.geConnectedDevice().isMissingBleFeaturesDetected();
            else
                missingBleFeature = null;
            if (devConnInfo != null) {
                // Only an accepted connection yields a vehicle; its current hostname becomes the
                // vehicle id and name, together with the OBU type of that connection.
                if (devConnInfo.isAcceptedConnection()) {
                    newVehicleUniqueId = devConnInfo.getCurrentHostname();
                    connObuType = devConnInfo.getCurrentObuType();
                }
            }
        }

        // Without an accepted connection no actual vehicle is set on the driver, and
        // mCurrentVehicleUniqueId keeps its previous value.
        if (newVehicleUniqueId != null) {
            if (!mCurrentVehicleUniqueId.equals(newVehicleUniqueId)) {
                mCurrentVehicleUniqueId = newVehicleUniqueId;
            }


            ObuAccess obuAccess = null;
            ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
            if (iCompGWProConfig != null) {
                OBUSignal infoObj;
                if (iCompGWProConfig.getCurrentSignals() != null) {
                    // The software version is taken only from a signal in state VALID; a missing
                    // or invalid signal leaves obuVersion null.
                    infoObj = iCompGWProConfig.getCurrentSignals().getSignal("int_SWVersion", null);
                    if (infoObj != null && infoObj.getState() == OBUSignal.signalState.VALID)
                        obuVersion = infoObj.getValue();
                }

                // ObuAccess stays null when CompGWProConfig or its current config is missing; a
                // config update event triggers a driver update so clients see changes here.
                GWProConfig gwProConfig = iCompGWProConfig.getCurrentConfig();
                if (gwProConfig != null) {
                    obuAccess = gwProConfig.getObuAccess();
                }
            }

            // generate a dummy vehicle with best available data
            Vehicle vehicle = new Vehicle();
            vehicle.setUniqueId(mCurrentVehicleUniqueId);
            vehicle.setName(mCurrentVehicleUniqueId);
            vehicle.setObuType(connObuType);
            vehicle.setObuAccess(obuAccess);
            // bleFeatureMissingDetected is null at this point, so the flag passed on is
            // missingBleFeature, which is null when no device is connected.
            vehicle.setBleFeatureMissing(bleFeatureMissingDetected != null ? bleFeatureMissingDetected : missingBleFeature);
            vehicle.setObuVersion(obuVersion);
            driver.setActualVehicle(vehicle);
        }


        // add config items
        driver.setConfig(getConfigItems());


        // Every driver query also broadcasts the connection status, which may send TASK_UPDATED
        // notifications when allOk has changed.
        sendConnectionStatus();
        return driver;
    }

    private String getCurrentWifiName() {
        // Android reports "<unknown ssid>" when the SSID is unavailable and wraps known SSIDs in
        // double quotes. For example, "\"Depot\"" becomes Depot, and "<unknown ssid>" becomes an
        // empty string.
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String wifiName = wifiManager.getConnectionInfo().getSSID();
        if ("<unknown ssid>".equals(wifiName)) {
            wifiName = "";
        }
        wifiName = wifiName.replace("\"", ""); // remove quotes
        return wifiName;
    }

    @Override
    protected ArrayList<ConfigItem> getConfigItems() {
        // Builds an ordered list of id and boolean pairs. Id 17 is not added. The flags for ids
        // 73, 77, 78 and 79 are computed from CompGWProConfig state on each call, and every other
        // flag is a constant.
        ArrayList<ConfigItem> configItems = new ArrayList<>();


        configItems.add(ConfigItem.createDummy(1, false));
        configItems.add(ConfigItem.createDummy(2, false));
        configItems.add(ConfigItem.createDummy(3, false));
        configItems.add(ConfigItem.createDummy(4, false));
        configItems.add(ConfigItem.createDummy(5, false));
        configItems.add(ConfigItem.createDummy(6, false));
        configItems.add(ConfigItem.createDummy(7, false));
        configItems.add(ConfigItem.createDummy(8, false));
        configItems.add(ConfigItem.createDummy(9, false));
        configItems.add(ConfigItem.createDummy(10, false));
        configItems.add(ConfigItem.createDummy(11, false));
        configItems.add(ConfigItem.createDummy(12, false));
        configItems.add(ConfigItem.createDummy(13, false));
        configItems.add(ConfigItem.createDummy(14, false));
        configItems.add(ConfigItem.createDummy(15, false));
        configItems.add(ConfigItem.createDummy(16, false));
        configItems.add(ConfigItem.createDummy(18, false));
        configItems.add(ConfigItem.createDummy(19, true));
        configItems.add(ConfigItem.createDummy(20, false));
        configItems.add(ConfigItem.createDummy(21, false));
        configItems.add(ConfigItem.createDummy(22, false));
        configItems.add(ConfigItem.createDummy(23, false));
        configItems.add(ConfigItem.createDummy(24, false));
        configItems.add(ConfigItem.createDummy(25, true));
        configItems.add(ConfigItem.createDummy(26, true));
        configItems.add(ConfigItem.createDummy(27, false));
        configItems.add(ConfigItem.createDummy(28, false));
        configItems.add(ConfigItem.createDummy(29, false));
        configItems.add(ConfigItem.createDummy(30, false));
        configItems.add(ConfigItem.createDummy(31, false));

        configItems.add(ConfigItem.createDummy(32, true));
        configItems.add(ConfigItem.createDummy(33, false));
        configItems.add(ConfigItem.createDummy(34, false));
        configItems.add(ConfigItem.createDummy(35, true));
        configItems.add(ConfigItem.createDummy(36, true));
        configItems.add(ConfigItem.createDummy(37, true));
        configItems.add(ConfigItem.createDummy(38, false));
        configItems.add(ConfigItem.createDummy(39, true));
        configItems.add(ConfigItem.createDummy(40, false));
        configItems.add(ConfigItem.createDummy(41, false));
        configItems.add(ConfigItem.createDummy(42, false));
        configItems.add(ConfigItem.createDummy(43, false));
        configItems.add(ConfigItem.createDummy(44, false));
        configItems.add(ConfigItem.createDummy(45, false));
        configItems.add(ConfigItem.createDummy(46, false));
        configItems.add(ConfigItem.createDummy(47, false));
        configItems.add(ConfigItem.createDummy(48, false));
        configItems.add(ConfigItem.createDummy(49, false));
        configItems.add(ConfigItem.createDummy(50, false));
        configItems.add(ConfigItem.createDummy(51, false));
        configItems.add(ConfigItem.createDummy(52, false));
        configItems.add(ConfigItem.createDummy(53, false));
        configItems.add(ConfigItem.createDummy(54, false));
        configItems.add(ConfigItem.createDummy(55, false));
        configItems.add(ConfigItem.createDummy(56, false));
        configItems.add(ConfigItem.createDummy(57, false));
        configItems.add(ConfigItem.createDummy(58, false));
        configItems.add(ConfigItem.createDummy(59, true));
        configItems.add(ConfigItem.createDummy(60, false));
        configItems.add(ConfigItem.createDummy(61, true));
        configItems.add(ConfigItem.createDummy(62, false));
        configItems.add(ConfigItem.createDummy(63, false));
        configItems.add(ConfigItem.createDummy(64, false));
        configItems.add(ConfigItem.createDummy(65, false));
        configItems.add(ConfigItem.createDummy(66, false));
        configItems.add(ConfigItem.createDummy(67, false));
        configItems.add(ConfigItem.createDummy(68, true));
        configItems.add(ConfigItem.createDummy(69, false));
        configItems.add(ConfigItem.createDummy(70, false));
        configItems.add(ConfigItem.createDummy(71, false));
        configItems.add(ConfigItem.createDummy(72, false));
        configItems.add(ConfigItem.createDummy(73, isTempRecEnabledAndUsed()));
        configItems.add(ConfigItem.createDummy(74, false));
        configItems.add(ConfigItem.createDummy(75, false));
        configItems.add(ConfigItem.createDummy(76, false));
        configItems.add(ConfigItem.createDummy(77, isObuConfigActive()));
        configItems.add(ConfigItem.createDummy(78, isObuDiagActive()));
        configItems.add(ConfigItem.createDummy(79, isTempRecCalibrationActive()));


        return configItems;
    }


    /**
     * True only when the component, its config, the config values and the temp recorder config all
     * exist and at least one sensor is in use; any missing level yields false.
     */
    private boolean isTempRecEnabledAndUsed() {
        ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
        if (iCompGWProConfig != null) {
            GWProConfig config = iCompGWProConfig.getCurrentConfig();
            if (config != null && config.getObuConfigValues() != null && config.getObuConfigValues().tempRecorderConfig != null) {
                return config.getObuConfigValues().tempRecorderConfig.isAtLeastOneSensorInUse();
            }
        }
        return false;
    }

    /**
     * True while the config is in CONFIG_CHANGED, SAVE_DATA or WAIT_REBOOT; a missing component, a
     * null config or any other state yields false.
     */
    private boolean isObuConfigActive() {
        ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
        if (iCompGWProConfig != null) {
            GWProConfig config = iCompGWProConfig.getCurrentConfig();
            if (config != null) {
                if (config.getState() == GWProConfig.State.CONFIG_CHANGED
                        || config.getState() == GWProConfig.State.SAVE_DATA
                        || config.getState() == GWProConfig.State.WAIT_REBOOT) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while diagnostics are in REPORT_CHANGED or SAVE_REPORT; otherwise, or when no
     * diagnostics object exists, false.
     */
    private boolean isObuDiagActive() {
        ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
        if (iCompGWProConfig != null) {
            GWProDiagnostics diag = iCompGWProConfig.getCurrentDiagnostics();
            if (diag != null) {
                if (diag.getState() == GWProDiagnostics.State.REPORT_CHANGED
                        || diag.getState() == GWProDiagnostics.State.SAVE_REPORT) {
                    return true;
                }
            }
        }
        return false;
    }


    private boolean isTempRecCalibrationActive() {
        ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
        if (iCompGWProConfig != null) {

            // Passes false for the flag that handleRequestMaintenanceTRCalibrationData sets only
            // for the CHECKRESUME request id.
            GWProTempRecCalibration calib = iCompGWProConfig.getCurrentTRCalibration(false);
            if (calib != null) {
                // True during CALIB_STARTED, SAVE_DATA or WAIT_REBOOT; false for any other state
                // or when no calibration object exists.
                if (calib.getState() == GWProTempRecCalibration.State.CALIB_STARTED
                        || calib.getState() == GWProTempRecCalibration.State.SAVE_DATA
                        || calib.getState() == GWProTempRecCalibration.State.WAIT_REBOOT) {
                    return true;
                }
            }
        }
        return false;
    }

    //Requests
    @Override
    protected void handleRequestEcoresponse(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> RequestData: Ecoresponse");
    }

    @Override
    protected void handleRequestVehicle(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> RequestData: Vehicle");
    }

    @Override
    protected void handleRequestTrailer(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> RequestData: Trailer");
    }

    @Override
    protected void handleRequestPartner(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "handleRequestPartner");
    }

    @Override
    protected void handleChangeStatusChatMessage(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleChangeStatusChatMessage");
    }

    @Override
    protected void handleDeleteMessage(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleDeleteMessage");
    }

    @Override
    protected void handleDeleteAllMessages(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleDeleteAllMessages");
    }

    @Override
    protected void handleRequestEbs(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> RequestData: EBS");

    }

    @Override
    protected void handleRequestChamber(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "handleRequestChamber");
    }

    @Override
    protected void handleRequestTPMS(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "handleRequestTPMS");
    }

    @Override
    protected void handleRequestBBV(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "handleRequestBBV");

    }

    @Override
    protected void handleRequestTemperatures(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "handleRequestTemperatures");
    }

    @Override
    protected void handleRequestRestMacro(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleRequestRestMacro");
    }

    @Override
    protected void handleRequestDemoToggle(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "handleRequestDemoToggle");
    }

    @Override
    protected void handleRequestAlarms(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> RequestData: Alarms");

    }

    @Override
    protected void handleRequestSysNotifications(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> RequestData: SysNotifications");
    }

    @Override
    protected void handleToggleIGurtAlarms(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> handleToggleIGurtAlarms");
    }

    @Override
    protected void handleRequestIGurts(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> RequestData: iGurts");

    }

    @Override
    protected void handleActionDeviceConfigReportMgr(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> handleActionDeviceConfigReportMgr");
    }

    @Override
    protected void handleActionDeviceConfigMgr(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> handleActionDeviceConfigMgr");
    }

    @Override
    protected void handleRequestDeviceConfigReportUi(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> RequestData: DeviceConfigReportUi");
    }

    @Override
    protected void handleRequestDeviceConfigUi(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> RequestData: DeviceConfigUi");
    }

    @Override
    protected void handleArchiveFinishedTourOrJob(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {

    }

    @Override
    protected void handleRequestDrivingTimes(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {

    }

    @Override
    protected void handleRequestDiagnostics(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {

    }

    @Override
    public boolean isDemoModeEnabled() {
        return false;
    }

    @Override
    protected void handleRequestLoginState(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> RequestData: LoginState");
    }

    @Override
    protected void handleRequestCommunicationState(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        // Replies with the state machine's current communication state object; the request data is
        // not used.
        sendReplySuccess(msgFrom, mCommunicationStatemachine.getCommunicationState(), msgWhatHandler);
    }

    @Override
    protected void handleRequestToursFromServer(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        Trace.d("AppMgr", "APP: -> handleRequestToursFromServer");
    }

    @Override
    protected void handleRequestInit(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        // Init tells the client that no login is required and hands over the fixed driver id and
        // the current config items in one reply.
        InitResponse initResponse = new InitResponse();
        initResponse.setLoginRequired(false);
        initResponse.setDriverId(DRIVER_UNIQUE_ID);
        initResponse.setConfig(getConfigItems());

        sendReplySuccess(msgFrom, initResponse, msgWhatHandler);
        // After replying, the state machine is refreshed from the DevConn component's connected
        // flag; this update does not broadcast by itself.
        mCommunicationStatemachine.updateConnectionToBox(getDeviceConnectionStatus());
    }

    /**
     * False when the DevConn component is not registered, so a missing component reads as
     * disconnected.
     */
    boolean getDeviceConnectionStatus() {
        IDevConnection iDevConnection = (IDevConnection) Runtime.getComponent("DevConn");
        return iDevConnection != null && iDevConnection.isDeviceConnected();
    }

    private void sendConnectionStatus() {
        // Every call broadcasts NEW_COMMUNICATION_STATE to all clients and sends the navigation
        // notification, whether or not anything changed.
        StatusNotification notification = new StatusNotification();
        notification.setType(StatusNotification.Type.NEW_COMMUNICATION_STATE);
        notification.setValue("1");
        sendToAllClients(notification);
        sendNaviNotification(3);

        // Edge detection on allOk. Flipping the stored flag equals assigning allOK, because the
        // two differ inside the if. For example, stored false and allOK true sets stored to true
        // and notifies tasks, and the next call with true notifies none.
        boolean allOK = mCommunicationStatemachine.getCommunicationState().getAllOk();
        if (allOK != mLastConnStateAllOk) {
            mLastConnStateAllOk = !mLastConnStateAllOk;
            // Only driver tasks that asked for communication state notifications get a
            // TASK_UPDATED, one per task, each carrying that task's unique id.
            for (DriverTask driverTask : mDriverTasks) {
                if (driverTask.isCommStateNotificationRequested()) {
                    // this task wants to be notified at ConnState changes
                    notification = new StatusNotification();
                    notification.setType(StatusNotification.Type.TASK_UPDATED);
                    notification.setValue(driverTask.getUniqueId()); // id of task for which the state has been updated
                    sendToAllClients(notification);
                }
            }
        }
    }

    @Override
    public void sendTourJobCancelledNotification(final String savedTourOrJobUniqueId) {
    }

    //Notifications
    @Override
    public void sendDriverUpdateNotification() {
        // The broadcast is handed to mThrottledRunner under the key DRV, which the onTimer tick
        // drives; the notification carries the fixed driver id.
        mThrottledRunner.runThrottled(new Runnable() {
            @Override
            public void run() {
                sendToAllClients(new StatusNotification(StatusNotification.Type.NEW_DRIVER_RECEIVED, DRIVER_UNIQUE_ID));
            }
        }, "DRV");

    }

    @Override
    public Context getContext() {
        // Returns the context stored by the base class, the same one the state machine was built
        // with.
        return mContext;
    }

    @Override
    public String getCurrentDriverUniqueId() {
        return DRIVER_UNIQUE_ID;
    }


    @Override
    protected void logObject(String tag, Serializable serializable) {
        String json = getGson().toJson(serializable);
        int size = json.length();
    }


    @Override
    protected void handleRequestMaintenanceSignalsData(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        // If CompGWProConfig is not registered, no reply is sent at all, unlike the config and
        // diagnostics requests below, which reply with a null payload.
        Log.d("AppMgr", "handleRequestMaintenanceSignalsData");
        try {
            ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
            if (iCompGWProConfig != null) {
                sendReplySuccess(msgFrom, iCompGWProConfig.getCurrentSignals(), msgWhatHandler);
            }
        } catch (Exception e) {
            Trace.e(TAG, "handleRequestGWProSignals: querySignals failed", e);
            sendReplyFailure(msgFrom);
        }

    }

    @Override
    protected void handleRequestMaintenanceParamsData(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        Log.d("AppMgr", "handleRequestMaintenanceParamsData");

        try {
            ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
            if (iCompGWProConfig != null) {
                // Replies with the current params object; an exception from the lookup or the send
                // becomes a failure reply.
                sendReplySuccess(msgFrom, iCompGWProConfig.getCurrentParams(), msgWhatHandler);

            }
        } catch (Exception e) {
            Trace.e(TAG, "handleRequestGWProParams: queryParams failed", e);
            sendReplyFailure(msgFrom);
        }

    }

    @Override
    protected void handleRequestMaintenanceConfigData(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        try {
            ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
            // A missing CompGWProConfig gives a success reply with a null payload, not a failure.
            sendReplySuccess(msgFrom, iCompGWProConfig != null ? iCompGWProConfig.getCurrentConfig() : null, msgWhatHandler);
        } catch (Exception e) {
            Trace.e(TAG, "handleRequestGWProParams: queryParams failed", e);
            sendReplyFailure(msgFrom);
        }
    }

    @Override
    protected void handleRequestMaintenanceDiagnosticsData(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        try {
            ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
            // Like the config request: a null payload when the component is missing, and a failure
            // reply only on exception.
            sendReplySuccess(msgFrom, iCompGWProConfig != null ? iCompGWProConfig.getCurrentDiagnostics() : null, msgWhatHandler);
        } catch (Exception e) {
            Trace.e(TAG, "handleRequestMaintenanceDiagnosticsData: queryParams failed", e);
            sendReplyFailure(msgFrom);
        }
    }

    /**
     * The notification's value is the DataReqType string naming which maintenance data changed;
     * sends use the throttle key MDU, separate from the driver key DRV.
     */
    private void sendMaintenanceDataUpdateNotification(String dataReqTypeString) {
        mThrottledRunner.runThrottled(new Runnable() {
            @Override
            public void run() {
                sendToAllClients(new StatusNotification(StatusNotification.Type.MAINTENANCE_DATA_UPDATED, dataReqTypeString));

            }
        }, "MDU");
    }

    @Override
    protected void handleRequestMaintenanceTRCalibrationData(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        try {
            ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
            if (iCompGWProConfig != null) {
                // Capabilities come from the OBU type in use. Null capabilities send no reply, and
                // an OBU without calibration support gets a GWProTempRecCalibrationNotSupported
                // object instead of calibration data.
                IOBUCapabilities obuCaps = OBUHelper.getCapabilities(iCompGWProConfig.getOBUTypeInUse());
                if (obuCaps != null) {
                    if (obuCaps.supportsTempRecCalibration()) {
                        // The resume check is requested only when the request id equals
                        // GWPRO_TRCALIBRATION_CHECKRESUME; a null requestData throws inside the
                        // try and yields a failure reply.
                        boolean checkForResume = GWProConfig.DataReqType.GWPRO_TRCALIBRATION_CHECKRESUME.toString().equals(requestData.getId());
                        sendReplySuccess(msgFrom, iCompGWProConfig.getCurrentTRCalibration(checkForResume), msgWhatHandler);
                    } else {
                        sendReplySuccess(msgFrom, new GWProTempRecCalibrationNotSupported(), msgWhatHandler);
                    }
                }
            }
        } catch (Exception e) {
            Trace.e(TAG, "handleRequestMaintenanceTRCalibrationData: queryParams failed", e);
            sendReplyFailure(msgFrom);
        }
    }

    @Override
    protected void handleRequestDevMgrData(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        try {
            IFleetDevMgr iDevMgr = (IFleetDevMgr) Runtime.getComponent("FleetDevMgr");
            // Replies with FleetDevMgr's connection data, or with a null payload when the
            // component is missing.
            sendReplySuccess(msgFrom, iDevMgr != null ? iDevMgr.getDevConnData() : null, msgWhatHandler);
        } catch (Exception e) {
            Trace.e(TAG, "handleRequestBtDevConnData: failed to get data", e);
            sendReplyFailure(msgFrom);
        }
    }

    @Override
    protected void handleRequestBtDevConnData(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        try {
            IDevBtConnection iDevBtConnection = (IDevBtConnection) Runtime.getComponent("DevBtConn");
            sendReplySuccess(msgFrom, iDevBtConnection != null ? iDevBtConnection.getBtDevConnData() : null, msgWhatHandler);
        } catch (Exception e) {
            Trace.e(TAG, "handleRequestBtDevConnData: failed to get data", e);
            sendReplyFailure(msgFrom);
        }
    }

    @Override
    protected void handleRequestBtDevConnDiagData(Messenger msgFrom, RequestData requestData, int msgWhatHandler) {
        try {
            IDevBtConnection iDevBtConnection = (IDevBtConnection) Runtime.getComponent("DevBtConn");
            // Same pattern for the Bluetooth component's diagnostics, requested with the flag set
            // to true.
            sendReplySuccess(msgFrom, iDevBtConnection != null ? iDevBtConnection.getDiagData(true) : null, msgWhatHandler);
        } catch (Exception e) {
            Trace.e(TAG, "handleRequestBtDevConnDiagData: failed to get data", e);
            sendReplyFailure(msgFrom);
        }
    }

    @Override
    protected void handleActionMaintenance(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        // A null action is dropped without any reply.
        if (driverAction == null) {
            return;
        }
        GWProConfig config;
        ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
        if (iCompGWProConfig != null) {
            // Capabilities are looked up once up front, but only the calibration commands read
            // them.
            IOBUCapabilities obuCaps = OBUHelper.getCapabilities(iCompGWProConfig.getOBUTypeInUse());

            // config collects the result of the config commands and is sent once at the end.
            // Commands that reply directly leave it null so they do not reply twice. Disconnect,
            // reboot, refresh and unknown ids send no reply.
            config = null;
            if (GWProConfig.Cmd.DISCONNECT_OBU.toString().equals(driverAction.getId())) {
                // Disconnect only passes value1 on and produces no reply.
                iCompGWProConfig.disconnectObu(driverAction.getValue1());
            } else if (GWProConfig.Cmd.ENTER_PIN.toString().equals(driverAction.getId())) {
                config = iCompGWProConfig.confirmObuPin(driverAction.getValue1(), driverAction.getValue2());
            } else if (GWProConfig.Cmd.SET_PIN.toString().equals(driverAction.getId())) {
                config = iCompGWProConfig.setObuPin(driverAction.getValue1(), driverAction.getValue2());
            } else if (GWProConfig.Cmd.CHANGE_PARAM.toString().equals(driverAction.getId())) {
                config = iCompGWProConfig.applyConfigUiChange(driverAction.getValue1(), driverAction.getValue2());
            } else if (GWProConfig.Cmd.CHANGE_PARAM_EXT.toString().equals(driverAction.getId())) {
                config = iCompGWProConfig.applyConfigUiChange(driverAction.getValue1(), driverAction.getValue2(), driverAction.getValue3());
            } else if (GWProConfig.Cmd.RESET_CONFIG.toString().equals(driverAction.getId())) {
                config = iCompGWProConfig.resetConfig(driverAction.getValue1());
            } else if (GWProConfig.Cmd.SAVE_CONFIG_AND_REBOOT.toString().equals(driverAction.getId())) {
                config = iCompGWProConfig.saveAndReboot();
            } else if (GWProConfig.Cmd.REBOOT_OBU.toString().equals(driverAction.getId())) {
                iCompGWProConfig.rebootOBU(); // fire and forget
            } else if (GWProConfig.Cmd.REBOOT_GPS.toString().equals(driverAction.getId())) {
                iCompGWProConfig.rebootGPS(); // fire and forget
            } else if (GWProConfig.Cmd.SAVE_TEMPLATE.toString().equals(driverAction.getId())) {
                iCompGWProConfig.saveConfigAsTemplate(driverAction.getValue1()); // fire and forget
                // Saving a template returns nothing, so the reply is the current config read after
                // the call.
                config = iCompGWProConfig.getCurrentConfig();
            } else if (GWProConfig.Cmd.LOAD_TEMPLATE.toString().equals(driverAction.getId())) {
                // Only the exact string "true" in value2 enables the boolean flag; null or any
                // other text passes false.
                iCompGWProConfig.loadAndApplyTemplate(driverAction.getValue1(), "true".equals(driverAction.getValue2()));
                config = iCompGWProConfig.getCurrentConfig();
            } else if (GWProConfig.Cmd.SYNC_MILEAGE.toString().equals(driverAction.getId())) {
                config = iCompGWProConfig.syncOdometer();
            } else if (GWProConfig.Cmd.RESET_EBPMS_LIGHT.toString().equals(driverAction.getId())) {
                config = iCompGWProConfig.resetEbpmsLight();
            } else if (GWProDiagnostics.Cmd.CHANGE_DIAG_VALUE.toString().equals(driverAction.getId())) {
                // The three diagnostics commands pass value1, value3 and value2 in that order and
                // reply directly with the component's result.
                sendReplySuccess(msgFrom, iCompGWProConfig.applyDiagnosticsUiChange(driverAction.getValue1(), driverAction.getValue3(), driverAction.getValue2()), msgWhatHandler);
            } else if (GWProDiagnostics.Cmd.DIRECT_CONFIG_CHANGE.toString().equals(driverAction.getId())) {
                sendReplySuccess(msgFrom, iCompGWProConfig.directConfigChange(driverAction.getValue1(), driverAction.getValue3(), driverAction.getValue2()), msgWhatHandler);
            } else if (GWProDiagnostics.Cmd.DIRECT_ROUTINE_CALL.toString().equals(driverAction.getId())) {
                sendReplySuccess(msgFrom, iCompGWProConfig.directRoutineCall(driverAction.getValue1(), driverAction.getValue3(), driverAction.getValue2()), msgWhatHandler);
            } else if (GWProDiagnostics.Cmd.SAVE_REPORT_ON_OBU.toString().equals(driverAction.getId())) {
                iCompGWProConfig.generateAndSaveReport(); // fire and forget
                // Report generation is started, and the reply is the diagnostics object as it
                // stands right after the call.
                sendReplySuccess(msgFrom, iCompGWProConfig.getCurrentDiagnostics(), msgWhatHandler);
            } else if (GWProTempRecCalibration.Cmd.START_NEW_CALIBRATION.toString().equals(driverAction.getId())) {
                // Each calibration command sends no reply when capabilities are null, the
                // calibration result when calibration is supported, and a
                // GWProTempRecCalibrationNotSupported object otherwise.
                if (obuCaps != null) {
                    if (obuCaps.supportsTempRecCalibration()) {
                        sendReplySuccess(msgFrom, iCompGWProConfig.startNewTRCalibration(), msgWhatHandler);
                    } else {
                        sendReplySuccess(msgFrom, new GWProTempRecCalibrationNotSupported(), msgWhatHandler);
                    }
                }
            } else if (GWProTempRecCalibration.Cmd.RESUME_CALIBRATION.toString().equals(driverAction.getId())) {
                if (obuCaps != null) {
                    if (obuCaps.supportsTempRecCalibration()) {
                        sendReplySuccess(msgFrom, iCompGWProConfig.resumeTRCalibration(), msgWhatHandler);
                    } else {
                        sendReplySuccess(msgFrom, new GWProTempRecCalibrationNotSupported(), msgWhatHandler);
                    }
                }
            } else if (GWProTempRecCalibration.Cmd.ABORT_NEW_CALIBRATION.toString().equals(driverAction.getId())) {
                if (obuCaps != null) {
                    if (obuCaps.supportsTempRecCalibration()) {
                        sendReplySuccess(msgFrom, iCompGWProConfig.abortNewTRCalibration(), msgWhatHandler);
                    } else {
                        sendReplySuccess(msgFrom, new GWProTempRecCalibrationNotSupported(), msgWhatHandler);
                    }
                }
            } else if (GWProTempRecCalibration.Cmd.SAVE_CALIBRATION.toString().equals(driverAction.getId())) {
                if (obuCaps != null) {
                    if (obuCaps.supportsTempRecCalibration()) {
                        sendReplySuccess(msgFrom, iCompGWProConfig.saveTRCalibrationAndReboot(), msgWhatHandler);
                    } else {
                        sendReplySuccess(msgFrom, new GWProTempRecCalibrationNotSupported(), msgWhatHandler);
                    }
                }
            } else if (GWProTempRecCalibration.Cmd.CHANGE_TRC_VALUE.toString().equals(driverAction.getId())) {
                if (obuCaps != null) {
                    if (obuCaps.supportsTempRecCalibration()) {
                        sendReplySuccess(msgFrom, iCompGWProConfig.applyTRCalibrationUiChange(driverAction.getValue1(), driverAction.getValue2(), driverAction.getValue3()), msgWhatHandler);
                    } else {
                        sendReplySuccess(msgFrom, new GWProTempRecCalibrationNotSupported(), msgWhatHandler);
                    }
                }
            } else if (GWProConfig.Cmd.LOGGING_START.toString().equals(driverAction.getId())) {
                // Logging is switched first, then the reply is the signals object when value1
                // equals GWPRO_SIGNALS and the params object for any other value, including null.
                iCompGWProConfig.toggleLogging(true);
                if (GWProConfig.DataReqType.GWPRO_SIGNALS.toString().equals(driverAction.getValue1())) {
                    sendReplySuccess(msgFrom, iCompGWProConfig.getCurrentSignals(), msgWhatHandler);
                } else {
                    sendReplySuccess(msgFrom, iCompGWProConfig.getCurrentParams(), msgWhatHandler);
                }
            } else if (GWProConfig.Cmd.LOGGING_END.toString().equals(driverAction.getId())) {
                iCompGWProConfig.toggleLogging(false);
                if (GWProConfig.DataReqType.GWPRO_SIGNALS.toString().equals(driverAction.getValue1())) {
                    sendReplySuccess(msgFrom, iCompGWProConfig.getCurrentSignals(), msgWhatHandler);
                } else {
                    sendReplySuccess(msgFrom, iCompGWProConfig.getCurrentParams(), msgWhatHandler);
                }
            } else if (GWProConfig.Cmd.REFRESH_DATA.toString().equals(driverAction.getId())) {
                // valueOf throws for a null or unknown name; the exception is swallowed, so
                // refreshData receives null for those inputs.
                GWProConfig.RefreshMode mode = null;
                try {
                    mode = GWProConfig.RefreshMode.valueOf(driverAction.getValue1());
                } catch (Exception ignored) {
                }
                iCompGWProConfig.refreshData(mode);
            }
            // The single reply point for the config commands above; a null result means no reply.
            if (config != null) {
                sendReplySuccess(msgFrom, config, msgWhatHandler);
            }
        }
    }

    @Override
    protected void handleActionDevConn(Messenger msgFrom, DriverAction driverAction, int msgWhatHandler) {
        // A null action is dropped without a reply; a null id from getId would throw below,
        // outside any try.
        if (driverAction == null) {
            return;
        }
        // Routes by id prefix: DEV_ goes to FleetDevMgr, BTDEV to the Bluetooth component, and
        // WIFIDEV to the Wi-Fi component. Any other prefix gets no reply.
        if (driverAction.getId().startsWith("DEV_")) {
            IFleetDevMgr iDevMgr = (IFleetDevMgr) Runtime.getComponent("FleetDevMgr");
            if (iDevMgr != null) {

                // After any DEV_ command, including an id that matches none of these, the reply is
                // the current DevMgrData, so the client sees the state after the command.
                if (DevConnData.Cmd.DEV_CONNECT.toString().equals(driverAction.getId())) {
                    iDevMgr.connectDevice(driverAction.getValue1(), driverAction.getValue2(), true);
                } else if (DevConnData.Cmd.DEV_DISCONNECT.toString().equals(driverAction.getId())) {
                    iDevMgr.disconnectDevice(driverAction.getValue1(), driverAction.getValue2(), true);
                } else if (DevConnData.Cmd.DEV_SEARCH_START.toString().equals(driverAction.getId())) {
                    iDevMgr.enableSearch(true);
                } else if (DevConnData.Cmd.DEV_SEARCH_STOP.toString().equals(driverAction.getId())) {
                    iDevMgr.enableSearch(false);
                } else if (DevConnData.Cmd.DEV_LIST_RESET.toString().equals(driverAction.getId())) {
                    // A list reset returns before the data reply, so the client gets no answer for
                    // this command.
                    iDevMgr.resetFoundDevices();
                    return; // no status response
                }
                DevMgrData data = iDevMgr.getDevConnData();
                if (data != null) {
                    sendReplySuccess(msgFrom, data, msgWhatHandler);
                }
            }
        } else if (driverAction.getId().startsWith("BTDEV")) {
            IDevBtConnection iDevBtConnection = (IDevBtConnection) Runtime.getComponent("DevBtConn");
            if (iDevBtConnection != null) {
                // BTDEVDIAG ids and BTDEV_ ids cannot overlap because the character after BTDEV
                // differs; an id starting with BTDEV that fits neither gets no reply.
                if (driverAction.getId().startsWith("BTDEVDIAG")) {
                    // The Wi-Fi commands in this chain cast the Bluetooth component to
                    // IBtObuWifiConfig, which throws ClassCastException if that component does not
                    // implement it. The timed variant passes false and the other enable command
                    // passes true.
                    if (BtDevConnDiag.Cmd.BTDEVDIAG_START_BLE_ADV.toString().equals(driverAction.getId())) {
                        // Starting BLE advertising goes through CompGWProConfig rather than the
                        // Bluetooth component, and is skipped when that component is missing.
                        ICompGWProConfig iCompGWProConfig = (ICompGWProConfig) Runtime.getComponent("CompGWProConfig");
                        if (iCompGWProConfig != null) {
                            iCompGWProConfig.startBleAdv(); // fire and forget
                        }
                    } else if (BtDevConnDiag.Cmd.BTDEVDIAG_RESET.toString().equals(driverAction.getId())) {
                        iDevBtConnection.resetBtConn();
                    } else if (BtDevConnDiag.Cmd.BTDEVDIAG_ENABLE_WIFI_TIMED.toString().equals(driverAction.getId())) {
                        ((IBtObuWifiConfig) iDevBtConnection).enableWifi(false);
                    } else if (BtDevConnDiag.Cmd.BTDEVDIAG_ENABLE_WIFI.toString().equals(driverAction.getId())) {
                        ((IBtObuWifiConfig) iDevBtConnection).enableWifi(true);
                    } else if (BtDevConnDiag.Cmd.BTDEVDIAG_DISABLE_WIFI.toString().equals(driverAction.getId())) {
                        ((IBtObuWifiConfig) iDevBtConnection).disableWifi();
                    }

                    // Every diagnostics command, and any unmatched BTDEVDIAG id, is answered with
                    // fresh diagnostics data when the component returns any.
                    BtDevConnDiag data = iDevBtConnection.getDiagData(true);
                    if (data != null) {
                        sendReplySuccess(msgFrom, data, msgWhatHandler);
                    }
                } else if (driverAction.getId().startsWith("BTDEV_")) {
                    if (BtDevConnData.Cmd.BTDEV_CONNECT.toString().equals(driverAction.getId())) {
                        iDevBtConnection.connectDevice(driverAction.getValue1(), true);
                    } else if (BtDevConnData.Cmd.BTDEV_DISCONNECT.toString().equals(driverAction.getId())) {
                        iDevBtConnection.disconnectDevice(driverAction.getValue1(), true);
                    } else if (BtDevConnData.Cmd.BTDEV_SEARCH_START.toString().equals(driverAction.getId())) {
                        iDevBtConnection.enableBleSearch(true);
                    } else if (BtDevConnData.Cmd.BTDEV_SEARCH_STOP.toString().equals(driverAction.getId())) {
                        iDevBtConnection.enableBleSearch(false);
                    }
                    // After a BTDEV_ command the reply is the current Bluetooth connection data; a
                    // null result means no reply.
                    BtDevConnData data = iDevBtConnection.getBtDevConnData();
                    if (data != null) {
                        sendReplySuccess(msgFrom, data, msgWhatHandler);
                    }
                }
            }
        } else if (driverAction.getId().startsWith("WIFIDEV")) {
            IDevWifiConnection iDevWifiConnection = (IDevWifiConnection) Runtime.getComponent("DevWifiConn");
            if (iDevWifiConnection != null) {
                // Wi-Fi search is toggled, and any WIFIDEV id, matched or not, is answered with
                // the current Wi-Fi connection data when available.
                if (WifiDevConnData.Cmd.WIFIDEV_SEARCH_START.toString().equals(driverAction.getId())) {
                    iDevWifiConnection.enableWifiSearch(true);
                } else if (WifiDevConnData.Cmd.WIFIDEV_SEARCH_STOP.toString().equals(driverAction.getId())) {
                    iDevWifiConnection.enableWifiSearch(false);
                }
                WifiDevConnData data = iDevWifiConnection.getWifiDevConnData();
                if (data != null) {
                    sendReplySuccess(msgFrom, data, msgWhatHandler);
                }
            }
        }
    }

    /**
     * Base for queued work: a subclass supplies run(), and the constructor argument is a delay in
     * milliseconds from construction, stored as an absolute wall-clock deadline.
     */
    static abstract class DelayedRunnable implements Delayed, Runnable {
        final long timeoutAbsoluteMs;

        DelayedRunnable(int i) {
            this.timeoutAbsoluteMs = System.currentTimeMillis() + i;
        }

        @Override
        public long getDelay(TimeUnit timeUnit) {
            // Remaining time converted to the requested unit; it turns zero or negative once the
            // deadline passes, which is what DelayQueue treats as due. For example, a 500 ms delay
            // created at t=1000 has deadline 1500, and at t=1200 getDelay in milliseconds returns
            // 300.
            return timeUnit.convert(this.timeoutAbsoluteMs - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed delayed) {
            // Orders by absolute deadline; the cast assumes the other element is also a
            // DelayedRunnable, which the queue's element type ensures.
            return Long.compare(this.timeoutAbsoluteMs, ((DelayedRunnable) delayed).timeoutAbsoluteMs);
        }
    }


}
