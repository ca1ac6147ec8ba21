/*
 * Polls on timer 1 whether the fleet service has a bound client and stops the service once it has
 * stayed unbound for the configured timeout. mUnboundSince carries the start of the unbound
 * stretch from one tick to the next.
 */
package com.torlerel.android.comp.systemctrl;

import com.torlerel.lib.fleet.IFleetService;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.msg.ETFMessage;

/**
 * Stops the service once no client has been bound to it for the shutdown timeout.
 */
public class CompSystemCtrl extends Component {

    private static final String TAG = "CompSystemCtrl";

    private final IFleetService mFleetService;
    /**
     * With the default, now - mUnboundSince can never reach the limit, so nothing stops until
     * setShutdownTimeout lowers it.
     */
    private long mShutdownTimeoutMs = Long.MAX_VALUE;
    /**
     * 0 means no unbound stretch is being timed. The first unbound tick only records the time, so
     * a stop needs at least two unbound ticks.
     */
    private long mUnboundSince = 0;

    public CompSystemCtrl(String shortName, IFleetService fleetService) {
        super(shortName);
        mFleetService = fleetService;
    }

    /**
     * In milliseconds; Long.MAX_VALUE never stops the service.
     */
    public void setShutdownTimeout(long timeoutMs) {
        mShutdownTimeoutMs = timeoutMs;
    }

    @Override
    public void trigger(ETFMessage msg) {

    }

    @Override
    public void onTimer(int timerId) {
        if (timerId != 1 || mFleetService == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (mFleetService.isBound()) {
            // Any bound tick restarts the count, so only continuous unbound time leads to a stop.
            mUnboundSince = 0;
        } else if (mUnboundSince == 0) {
            mUnboundSince = now;
        } else if (now - mUnboundSince >= mShutdownTimeoutMs) {
            Trace.i(TAG, "no client bound for " + mShutdownTimeoutMs + " ms -> stop service");
            mUnboundSince = 0;
            mFleetService.stop();
        }
    }
}
