/*
 * mEnabled holds the wanted state and mUpdatesRequested what is actually registered with the
 * LocationManager. updateRequests brings the two together on load, on each enableLocations call
 * and on timer 1, and does nothing once they match. The listener only stores the newest update.
 * That field and both flags are guarded by this component's monitor. Shutdown disables locations,
 * which removes the updates.
 */
package com.torlerel.android.comp.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.msg.ETFMessage;

/**
 * Phone position ("Location") from Android's GPS and network providers. While enabled, location
 * updates are requested (retried every tick until the location permission is granted); the best
 * location is the newest of the updates and the providers' last known locations.
 */
public class CompLocation extends Component implements ILocation {

    private static final String TAG = "CompLocation";
    private static final long MIN_UPDATE_INTERVAL_MS = 10000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;
    private boolean mEnabled = false;
    /**
     * This is set only after registration or removal succeeded, so a SecurityException leaves the
     * flags different and the next timer tick tries again.
     */
    private boolean mUpdatesRequested = false;
    private Location mLastUpdate = null;

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Updates are delivered on the main looper, so this locks the outer instance to guard
            // mLastUpdate against getCurrentBestLocation.
            synchronized (CompLocation.this) {
                mLastUpdate = location;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public CompLocation(String shortName, Context context) {
        super(shortName);
        mContext = context;
    }

    private LocationManager getLocationManager() {
        return (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onLoad() {
        updateRequests();
    }

    @Override
    public void onShutdown() {
        enableLocations(false);
    }

    @Override
    public void trigger(ETFMessage msg) {

    }

    @Override
    public void onTimer(int timerId) {
        // Only timer id 1 drives the retry; any other id is ignored.
        if (timerId == 1) {
            updateRequests();
        }
    }

    private synchronized void updateRequests() {
        LocationManager lm = getLocationManager();
        // Equal flags mean nothing to do, for example enabled and already requested, or disabled
        // and never requested.
        if (lm == null || mEnabled == mUpdatesRequested) {
            return;
        }
        try {
            if (mEnabled) {
                for (String provider : PROVIDERS) {
                    // A provider the device does not have is skipped, so no request is made for
                    // it.
                    if (lm.getAllProviders().contains(provider)) {
                        lm.requestLocationUpdates(provider, MIN_UPDATE_INTERVAL_MS, 0, mListener, Looper.getMainLooper());
                    }
                }
            } else {
                // One removeUpdates call unregisters the listener from every provider it was
                // requested for.
                lm.removeUpdates(mListener);
            }
            mUpdatesRequested = mEnabled;
        } catch (SecurityException e) {
            Trace.d(TAG, "no location permission yet");
        }
    }

    @Override
    public synchronized Location getCurrentBestLocation() {
        if (!mEnabled) {
            return null;
        }
        // mLastUpdate is not cleared on disable, so after re-enabling, an old update still
        // competes. For example, an update at time 100 beats a GPS last known location at 90.
        Location best = mLastUpdate;
        LocationManager lm = getLocationManager();
        try {
            // Without a LocationManager the empty array skips the loop and only the stored update
            // is returned.
            for (String provider : (lm != null) ? PROVIDERS : new String[0]) {
                Location last = lm.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Trace.d(TAG, "no last known location: " + e.getMessage());
        }
        return best;
    }

    @Override
    public synchronized boolean arelocationsEnabled() {
        return mEnabled;
    }

    @Override
    public synchronized void enableLocations(boolean enable) {
        // While disabled, getCurrentBestLocation returns null even if an update is still stored.
        mEnabled = enable;
        updateRequests();
    }
}
