package com.torlerel.lib.fleet;

import android.os.HandlerThread;

import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.msg.Messaging;

/**
 * The runtime thread (messaging thread 0). On start it runs {@link #loadComponents()}, tells
 * the service {@link IFleetService#onComponentsLoaded()}, and then ticks every component once a
 * second (timer 1) and delivers the messages for thread 0; see {@link Messaging}.
 * When start() returns, {@link Messaging#getLooper()} is this thread's Looper (tests idle it).
 * A runtime left from an earlier start that was not shut down is shut down first.
 */
public abstract class RuntimeMainThread extends HandlerThread {
    protected IFleetService mFleetService;

    public RuntimeMainThread() {
        super("RuntimeMainThread");
    }

    public void setFleetService(IFleetService fleetService) {
        mFleetService = fleetService;
    }

    /** Loads the components with Runtime.load, in order. */
    protected abstract void loadComponents();

    @Override
    public synchronized void start() {
        Runtime.shutdown();
        super.start();
        Messaging.start(getLooper(), new Runnable() {
            @Override
            public void run() {
                loadComponents();
                mFleetService.onComponentsLoaded();
            }
        });
    }
}
