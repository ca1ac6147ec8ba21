package com.torlerel.lib.fleet;

import android.content.Context;

/**
 * The Android service that hosts the runtime.
 */
public interface IFleetService {
    Context getContext();

    /** @return true while a client is bound */
    boolean isBound();

    /** Stops the service. */
    void stop();

    /** Called on the runtime thread once loadComponents has returned. */
    void onComponentsLoaded();
}
