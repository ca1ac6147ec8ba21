/*
 * Finds the first manifest service whose class is ProxyService or a subclass of it, then starts
 * and binds it and talks to it through Messengers. Each outgoing message passes through send. send
 * stamps a request id, may record a PendingRequest with a timeout on the main thread, and then
 * delivers the message or queues it until the connection is up. Replies arrive on mHandler and are
 * matched to their request by arg2. They are turned into Application state and EventBus events,
 * and only then handed to the request's callback. onDestroy unregisters, unbinds and cancels all
 * pending timeouts and replies.
 */
package eu.ralvara.app.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.solmetor.app.android.core.test.SystemTestsData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import eu.ralvara.app.Application;
import eu.ralvara.app.event.BtDevConnDiagEvent;
import eu.ralvara.app.event.CommunicationStatusEvent;
import eu.ralvara.app.event.DevMgrDataEvent;
import eu.ralvara.app.event.DriverUpdatedEvent;
import eu.ralvara.app.event.MaintenanceConfigDataEvent;
import eu.ralvara.app.event.MaintenanceDiagnosticsDataEvent;
import eu.ralvara.app.event.MaintenanceParamsDataEvent;
import eu.ralvara.app.event.MaintenanceSignalsDataEvent;
import eu.ralvara.app.event.MaintenanceTRCDataEvent;
import eu.ralvara.app.helper.Common;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.BtDevConnDiag;
import eu.ralvara.common.model.CommunicationState;
import eu.ralvara.common.model.DevMgrData;
import eu.ralvara.common.model.Driver;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.GWProTempRecCalibrationNotSupported;
import eu.ralvara.common.model.InitResponse;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.Response;
import eu.ralvara.common.model.StatusNotification;

/**
 * Screen bound to the app's service (the service of the manifest that extends
 * eu.ralvara.proxy.library.service.ProxyService). On connecting it registers its Messenger and sends
 * RequestData INIT; messages sent before that wait and follow in order. Every message gets a
 * request id in arg1, which the service echoes in arg2 of its reply. Replies and pushed
 * StatusNotifications become EventBus events for the fragments (posted on the main thread).
 */
public class ServiceConnectedActivity extends AppCompatActivity {
    private static final String TAG = "ServiceConnectedActivity";
    /** Time-out for requests sent without a callback. */
    public static final long DEFAULT_TIMEOUT_MS = 30000L;

    /**
     * Gets the reply (what 9 for a Response) or, when none came in time, a message with what
     * MessageHelper.WHAT_TIMEOUT; it is called once, on the main thread.
     */
    public interface ReplyCallback {
        void onReply(Message msg);
    }

    /**
     * Record for one sent message, keyed by its id in mPending. request is null when the payload
     * is not a RequestData. timeout is the Runnable posted on mHandler, kept so a reply can cancel
     * it.
     */
    private static class PendingRequest {
        RequestData request;
        ReplyCallback callback;
        Runnable timeout;
    }

    /**
     * Bound to the main Looper, so service replies and request timeouts all run on the main
     * thread, one after another.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onServiceMessage(msg);
        }
    };
    private final Messenger mMessenger = new Messenger(mHandler);
    /**
     * Open requests by id. An entry leaves when a reply carrying its id in arg2 arrives or when
     * its timeout runs, whichever comes first, so its callback runs at most once.
     */
    private final SparseArray<PendingRequest> mPending = new SparseArray<>();
    /**
     * Holds messages sent while mService is null, in sending order. They go out after INIT once
     * the service connects.
     */
    private final List<Message> mUnsent = new ArrayList<>();
    private Messenger mService;
    private boolean mBound;
    /**
     * Ids start at 1, so arg2 = 0 in an incoming message means it answers no request.
     */
    private int mLastRequestId = 0;
    /** Set by a screen with a navigation drawer. */
    protected ActionBarDrawerToggle mDrawerToggle;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // With no binder mService stays null, and messages keep waiting in mUnsent.
            if (binder == null) {
                return;
            }
            mService = new Messenger(binder);
            // Registering first tells the service about mMessenger before any request it must
            // answer.
            Message register = Message.obtain(null, MessageHelper.WHAT_REGISTER_CLIENT);
            register.replyTo = mMessenger;
            deliver(register);
            // INIT goes through send, so it gets the next id and a pending entry, yet it is
            // delivered before the queued messages. Example: two messages sent before connecting
            // got ids 1 and 2; INIT gets id 3 and goes out first, then 1 and 2 follow.
            send(MessageHelper.createMessage(new RequestData(RequestData.Type.INIT, null)), null, DEFAULT_TIMEOUT_MS);
            for (Message msg : mUnsent) {
                deliver(msg);
            }
            // Emptying the queue keeps a later reconnect from sending these messages again.
            mUnsent.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here on send queues in mUnsent until the next connection; open requests keep
            // their timeouts.
            mService = null;
        }
    };

    /**
     * Sends a message to the service through the activity; dropped when the activity is not a
     * ServiceConnectedActivity (e.g. a fragment that is no longer attached passes null).
     */
    public static void sendMessageFromActivity(Activity activity, Message msg) {
        // Without a callback, only a RequestData payload is tracked, and a missing reply is simply
        // dropped after 30 s.
        sendMessageFromActivity(activity, msg, null, DEFAULT_TIMEOUT_MS);
    }

    public static void sendMessageFromActivity(Activity activity, Message msg, ReplyCallback callback, long timeoutMs) {
        if (activity instanceof ServiceConnectedActivity) {
            ((ServiceConnectedActivity) activity).send(msg, callback, timeoutMs);
        } else {
            Log.w(TAG, "message dropped, no service connected activity: " + activity);
        }
    }

    public void sendMessage(Message msg) {
        send(msg, null, DEFAULT_TIMEOUT_MS);
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        if (mDrawerToggle != null) {
            mDrawerToggle.setDrawerIndicatorEnabled(enabled);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startService before bindService makes the service a started one, not only bound to this
        // screen. mBound records whether binding succeeded, so onDestroy unbinds only then.
        Intent service = getServiceIntent(this);
        if (service != null) {
            startService(service);
            mBound = bindService(service, mConnection, Context.BIND_AUTO_CREATE);
        } else {
            Log.e(TAG, "no service in the manifest");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregister goes out while mService is still set, before the binding is dropped.
        if (mService != null) {
            Message unregister = Message.obtain(null, MessageHelper.WHAT_UNREGISTER_CLIENT);
            unregister.replyTo = mMessenger;
            deliver(unregister);
            mService = null;
        }
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        // Drops queued replies and every pending timeout, so no callback or event runs for a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        mPending.clear();
        super.onDestroy();
    }

    private static Intent getServiceIntent(Context ctx) {
        try {
            // GET_SERVICES fills info.services. The first entry whose class is ProxyService or a
            // subclass is used.
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo si : info.services) {
                    try {
                        // Class.forName loads and initializes each listed class. One that cannot
                        // be found is skipped and the search goes on.
                        if (eu.ralvara.proxy.library.service.ProxyService.class.isAssignableFrom(Class.forName(si.name))) {
                            return new Intent().setClassName(ctx, si.name);
                        }
                    } catch (ClassNotFoundException e) {
                        // not one of ours
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "own package not found", e);
        }
        return null;
    }

    private void send(Message msg, ReplyCallback callback, long timeoutMs) {
        // Pre-increment makes the first id 1. arg1 is overwritten with the id, and replyTo lets
        // the service answer.
        final int id = ++mLastRequestId;
        msg.arg1 = id;
        msg.replyTo = mMessenger;
        Serializable data = MessageHelper.getData(msg);
        // Requests are remembered also without a callback, so an answer without a value can still
        // be told to the screen that asked.
        if (callback != null || data instanceof RequestData) {
            PendingRequest p = new PendingRequest();
            p.request = data instanceof RequestData ? (RequestData) data : null;
            p.callback = callback;
            // The timeout captures only the id, so once a reply has removed the entry, onTimeout
            // finds nothing and returns.
            p.timeout = () -> onTimeout(id);
            mPending.put(id, p);
            // The timeout counts from sending time, even while the message waits in mUnsent.
            mHandler.postDelayed(p.timeout, timeoutMs);
        }
        if (mService != null) {
            deliver(msg);
        } else {
            mUnsent.add(msg);
        }
    }

    private void deliver(Message msg) {
        try {
            // A RemoteException is only logged. The message is lost, but its pending entry stays
            // until its timeout.
            mService.send(msg);
        } catch (RemoteException e) {
            Log.e(TAG, "sending failed", e);
        }
    }

    private void onTimeout(int id) {
        PendingRequest p = mPending.get(id);
        if (p == null) {
            return;
        }
        mPending.remove(id);
        if (p.callback != null) {
            Log.w(TAG, "no reply to request " + id);
            // The callback gets a new WHAT_TIMEOUT message with the id in arg2, where a real reply
            // carries it. A request without a callback just leaves mPending.
            Message timeout = Message.obtain(null, MessageHelper.WHAT_TIMEOUT);
            timeout.arg2 = id;
            p.callback.onReply(timeout);
        }
    }

    private void onServiceMessage(Message msg) {
        PendingRequest p = null;
        // The entry is removed and its timeout cancelled before any event is posted. A push (arg2
        // = 0), or a reply arriving after its timeout, finds no entry. It is still turned into
        // events, but no callback runs and emptyEventFor gets no request.
        if (msg.arg2 != 0) {
            p = mPending.get(msg.arg2);
            if (p != null) {
                mPending.remove(msg.arg2);
                mHandler.removeCallbacks(p.timeout);
            }
        }
        Serializable data = MessageHelper.getData(msg);
        if (data instanceof Response) {
            onResponse((Response) data, p != null ? p.request : null);
        } else if (data instanceof StatusNotification) {
            onStatusNotification((StatusNotification) data);
        }
        // The callback runs last, after Application is updated and the event is posted. It gets
        // the raw message, also for a failed Response.
        if (p != null && p.callback != null) {
            p.callback.onReply(msg);
        }
    }

    private void onResponse(Response response, RequestData request) {
        // A failed Response posts no event; its callback still runs in onServiceMessage.
        if (!response.isSuccess()) {
            return;
        }
        Serializable value = response.getValue();
        // A value picks the event by its type. Without a value, the event follows the id of the
        // request that was sent.
        Object event = value != null ? eventFor(value) : emptyEventFor(request);
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    private static Object eventFor(Serializable value) {
        if (value instanceof Driver) {
            // Stored before DriverUpdatedEvent is posted, so a subscriber that reads getDriver
            // sees the new driver.
            Application.getInstance().setDriver((Driver) value);
            return new DriverUpdatedEvent();
        } else if (value instanceof InitResponse) {
            // INIT only stores the driver id and falls through to return null, so no event is
            // posted.
            Application.getInstance().setLoggedInDriverId(((InitResponse) value).getDriverId());
        } else if (value instanceof CommunicationState) {
            return new CommunicationStatusEvent((CommunicationState) value);
        } else if (value instanceof GWProSignals) {
            return new MaintenanceSignalsDataEvent((GWProSignals) value);
        } else if (value instanceof GWProParams) {
            return new MaintenanceParamsDataEvent((GWProParams) value);
        } else if (value instanceof GWProConfig) {
            return new MaintenanceConfigDataEvent((GWProConfig) value);
        } else if (value instanceof GWProDiagnostics) {
            return new MaintenanceDiagnosticsDataEvent((GWProDiagnostics) value);
        } else if (value instanceof GWProTempRecCalibrationNotSupported) {
            return new MaintenanceTRCDataEvent(null, true);
        } else if (value instanceof GWProTempRecCalibration) {
            return new MaintenanceTRCDataEvent((GWProTempRecCalibration) value, false);
        } else if (value instanceof DevMgrData) {
            return new DevMgrDataEvent((DevMgrData) value);
        } else if (value instanceof BtDevConnDiag) {
            return new BtDevConnDiagEvent((BtDevConnDiag) value);
        } else if (value instanceof SystemTestsData) {
            return value;
        }
        return null;
    }

    /**
     * The service answers some data requests with no value (e.g. no box yet); the screen that
     * asked then gets its event without data. The ids are GWProConfig.DataReqType and
     * DevConnData.DataReqType names.
     */
    private static Object emptyEventFor(RequestData request) {
        String id = request != null ? request.getId() : null;
        // The early return also avoids the NullPointerException that a switch on a null String
        // throws.
        if (id == null) {
            return null;
        }
        switch (id) {
            case "GWPRO_SIGNALS":
                return new MaintenanceSignalsDataEvent(null);
            case "GWPRO_PARAMS":
                return new MaintenanceParamsDataEvent(null);
            case "GWPRO_CONFIG":
                return new MaintenanceConfigDataEvent(null);
            case "GWPRO_DIAGNOSTICS":
                return new MaintenanceDiagnosticsDataEvent(null);
            case "GWPRO_TRCALIBRATION":
            case "GWPRO_TRCALIBRATION_CHECKRESUME":
                return new MaintenanceTRCDataEvent(null, false);
            case "DEVICES":
                return new DevMgrDataEvent(null);
            case "BTDEVCONN_DIAG":
                return new BtDevConnDiagEvent(null);
            default:
                return null;
        }
    }

    /**
     * Posts the notification as it is; a new driver or communication state is fetched.
     */
    private void onStatusNotification(StatusNotification notification) {
        // The notification is posted before its follow-up request goes out. The answer comes later
        // through onServiceMessage.
        EventBus.getDefault().post(notification);
        if (notification.getType() == StatusNotification.Type.NEW_DRIVER_RECEIVED) {
            // Sent through sendMessage, so it gets an id and a pending entry. Its Driver answer
            // then updates Application and posts DriverUpdatedEvent.
            sendMessage(MessageHelper.createMessage(new RequestData(RequestData.Type.DRIVER, Common.getLoggedInDriverId(this))));
        } else if (notification.getType() == StatusNotification.Type.NEW_COMMUNICATION_STATE) {
            sendMessage(MessageHelper.createMessage(new RequestData(RequestData.Type.COMMUNICATION_STATE, null)));
        }
    }
}
