/*
 * Runs the maintenance runtime as a sticky foreground service. onCreate stores its class name in
 * the default preferences and starts ProxyRuntimeMainThread. It also registers the kill and notify
 * receivers, shows the notification and records the current locales. onDestroy unregisters the
 * receivers and shuts Runtime down. isReady stays false until onComponentsLoaded sets
 * mComponentsLoaded. Requests from the base class go to the AppMgr component, which is looked up
 * lazily and cached. A locale change or a notify broadcast rebuilds the notification so that its
 * text stays current.
 */
package com.solmetor.app.proxy.maintenance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torlerel.lib.fleet.IFleetService;
import com.torlerel.lib.fleet.RuntimeMainThread;
import com.torlerel.rt.core.Runtime;
import com.solmetor.lib.proxy.common.UiEventHandler;

import eu.ralvara.app.helper.ClosingNotification;

public class ProxyService extends eu.ralvara.proxy.library.service.ProxyService implements IFleetService {
	/**
	 * Started once in onCreate; a Java thread cannot be started a second time.
	 */
	final RuntimeMainThread mRuntimeThread = new ProxyRuntimeMainThread();
	/**
	 * Set on bind and rebind and cleared on unbind; isBound reports it.
	 */
	private boolean mIsBound = false;
	private UiEventHandler mUiHandler = null;
	private boolean mComponentsLoaded = false;
    /**
     * Locale string from the last known configuration, compared in onConfigurationChanged to
     * detect a language change.
     */
    private String lastLocales = null;

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not used.
        return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// store service className
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("service_classname", this.getClass().getName());
		// commit writes synchronously, so the name is stored before the runtime thread starts.
		editor.commit();
		
		// The thread gets this service before it starts, because loadComponents takes every
		// context from mFleetService.
		mRuntimeThread.setFleetService(this);
		mRuntimeThread.start();
		
		/* Register receivers */
		IntentFilter filter = new IntentFilter("com.idemtelematics.action.kill");
		// From API 33 a dynamically registered receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits the kill action to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mKillReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mKillReceiver, filter);
		}

        IntentFilter filter2 = new IntentFilter("com.idemtelematics.action.notify");
        registerReceiver(mNotifyReceiver, filter2);
		
		Log.d("maint", "registered");

        startNotification();

        // getLocales exists from API 24; older releases expose only a single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			lastLocales = getContext().getResources().getConfiguration().getLocales().toString();
        } else {
			lastLocales = getContext().getResources().getConfiguration().locale.toString();
        }
	}

	/**
	 * Called by the system if the service should be shut down.
	 */
	@Override
	public void onDestroy() {
		// Mirrors the two registrations in onCreate; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mKillReceiver);
        unregisterReceiver(mNotifyReceiver);
        Log.d("maint", "un-registered");
		Runtime.shutdown();
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		mIsBound = true;
        return super.onBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		mIsBound = false;
		// Returning true makes the system call onRebind, not onBind, when a client binds again.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		mIsBound = true;
	}

	@Override
	protected boolean isReady() {
		return mComponentsLoaded;
	}

	@Override
	protected void handleDriverAction(Message msg) {
		UiEventHandler handler = getUiHandler();
		if (handler != null) {
			handler.handleDriverAction(msg);
    	}
	}

	@Override
	protected void handleRequestData(Message msg) {
		UiEventHandler handler = getUiHandler();
		if (handler != null) {
			handler.handleRequestData(msg);
    	}
	}

	@Override
	protected void onClientRegistered(Messenger receiver) {
		UiEventHandler handler = getUiHandler();
		if (handler != null) {
			handler.onClientRegistered(receiver);
		}
	}

	@Override
	protected void onClientUnregistered(Messenger receiver) {
		UiEventHandler handler = getUiHandler();
		if (handler != null) {
			handler.onClientUnregistered(receiver);
		}
	}
	
	/**
	 * @return true, if the ProxyService is bound to the client
	 */
	@Override
	public boolean isBound() {
		return mIsBound;
	}

	/**
	 * Stops the service immediately.
	 */
	@Override
	public void stop() {
		stopSelf();
	}

	@Override
	public void onComponentsLoaded() {
		mComponentsLoaded = true;
		// The flag is set first, so isReady already returns true when the inherited onReady runs.
		onReady();
	}

    /**
     * @return UiHandler if present; null otherwise
     */
	private UiEventHandler getUiHandler() {
		// If the lookup yields null, nothing is cached and the next call tries again; the cast
		// requires AppMgr to implement UiEventHandler.
		if (mUiHandler == null) {
			mUiHandler = (UiEventHandler) Runtime.getComponent("AppMgr");
		}
		return mUiHandler;
	}

	/**
	 * Stopping the service leads to onDestroy, which unregisters the receivers and shuts the
	 * runtime down.
	 */
	private final BroadcastReceiver mKillReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopSelf();
		}
	};

    private void updateNotification() {
        startNotification();
    }

    private final BroadcastReceiver mNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotification();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String newLocales = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newLocales = newConfig.getLocales().toString();
        } else {
            newLocales = newConfig.locale.toString();
        }

        // The notification is rebuilt only when a known value really changes; a null lastLocales
        // just takes the new value.
        if (lastLocales != null && !lastLocales.equals(newLocales))
            startNotification();

		lastLocales = newLocales;
    }

    /**
     * Shows a foreground notification with a close button.
     */
    private void startNotification() {
        // Each call passes the same id 1 to startForeground, so a repeat call replaces the shown
        // notification instead of adding another.
        final ClosingNotification n = new ClosingNotification((this))
                .setLargeIcon(R.drawable.ic_notification)
                .setActionIcon(eu.ralvara.app.R.drawable.ic_notification_close_app)
                .setContentText(com.solmetor.lib_string_res.R.string.standalone_app_closing_notifcation)
                .setSmallIcon(R.drawable.ic_stat_ic_notification_transparent)
                .setActionCloseTextRessourceAndActionIconRessource(com.solmetor.lib_string_res.R.string.notification_action_close_maintanance, eu.ralvara.app.R.drawable.ic_notification_close_app);

        // From API 29 a service type is passed; FOREGROUND_SERVICE_TYPE_MANIFEST applies the types
        // declared in the manifest.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            startForeground(1, n.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST);
        } else {
            startForeground(1, n.build());
        }
    }

    @Override
    public Context getContext() {
        // The service itself is the context that runtime components receive through
        // mFleetService.getContext().
        return this;
    }
}
