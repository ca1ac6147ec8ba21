/*
 * Runs a slow device check of location support: it reads the last known network and GPS fixes,
 * then registers one listener per provider, sleeps 30 seconds and checks that each listener saw a
 * fix newer than the moment updates were requested. run() uses the context given at construction,
 * while runUiTest() uses the activity, and both go through runActualTest. That method builds its
 * report line by line with SystemTestMessageBuilder and returns an error result at the first hard
 * failure, or a success result at the end. The listeners share state with the test only through
 * the two volatile timestamps, which are reset before the update phase.
 */
package com.solmetor.app.android.core.test;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.PermissionChecker;

import com.solmetor.app.android.core.helper.LocationHelper;

import java.util.Date;

/**
 * system test checking last known locations and location updates of network and gps provider
 */
public class SystemTestLocation extends SystemTestBase {
    //construction
    public SystemTestLocation(Context context) {
        this.id = "LocationHelper";
        this.description = "tests if we can help ourselves to some location data\nNOTE:this test takes ~30s to finish";
        this.preconditions = "location permissions and adapter enabled on device";
        this.mSkipInAllTests = true; //takes a lot of time to execute
        this.mContext = context;
    }

    @Override
    public SystemTestLocation getCopy() {
        // The copy is built with a null context and carries over only the result value and
        // message.
        SystemTestLocation copy = new SystemTestLocation(null);
        copy.result.setValue(this.result.getResultState());
        copy.result.setMessage(this.result.getMessage());
        return copy;
    }

    @Override
    public SystemTestResult runUiTest(Activity activity) {
        return runActualTest(activity);
    }

    @Override
    public SystemTestResult run() {
        return runActualTest(this.mContext);
    }

    //implementation
    private Context mContext = null;

    /**
     * Fix times in milliseconds, written by the listener callbacks and read after the sleep in
     * runActualTest; volatile makes those writes visible to the thread running the test. Zero
     * means no update since the last reset.
     */
    volatile long mLastNetworkLocationUpdate = 0;
    volatile long mLastGpsLocationUpdate = 0;

    private LocationListener mLocationListenerGps = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Stores the fix's own timestamp, not the time the callback ran, so the later check
            // compares against when the fix was taken.
            mLastGpsLocationUpdate = location.getTime();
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

    private LocationListener mLocationListenerNetwork = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLastNetworkLocationUpdate = location.getTime();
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

    public SystemTestResult runActualTest(Context context) {
        SystemTestMessageBuilder msg = new SystemTestMessageBuilder(this);
        LocationManager locationManager = null;
        try {
            //getLocationManager
            locationManager = LocationHelper.getLocationManager(context);
            if (null == locationManager) {
                return SystemTestResult.createError(msg.build("can not get LocationManager"));
            }

            //getLastKnownLocation Network Provider
            if(PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Both fine and coarse location must be granted; if either is missing, the test
                // ends before any listener is registered, so this path needs no cleanup.
                return SystemTestResult.createError(msg.build("can not get LastKnownLocation NETWORK_PROVIDER - PERMISSIONS"));
            }
            Location location = LocationHelper.getLastKnownLocation(context, locationManager, LocationManager.NETWORK_PROVIDER);
            if (null == location) {
                // A null last known fix counts as an error, so a device with no cached network fix
                // fails here before the update phase runs.
                return SystemTestResult.createError(msg.build("can not get LastKnownLocation NETWORK_PROVIDER"));
            }
            msg.addLine("Last known Network location: " + location + " Time: " + new Date(location.getTime() ));

            //getLastKnownLocation Gps Provider
            if(PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return SystemTestResult.createError(msg.build("can not get LastKnownLocation GPS_PROVIDER - PERMISSIONS"));
            }
            location = LocationHelper.getLastKnownLocation(context, locationManager, LocationManager.GPS_PROVIDER);
            if (null == location) {
                return SystemTestResult.createError(msg.build("can not get LastKnownLocation GPS_PROVIDER"));
            }
            msg.addLine("Last known GPS location: " + location + " Time: " + new Date(location.getTime() ));

            //getLocationUpdates
            mLastNetworkLocationUpdate = 0;
            mLastGpsLocationUpdate = 0;
            // Wall-clock start in milliseconds; a listener's fix time must be strictly greater for
            // its provider to pass, e.g. with start 1000000 a fix time of 1000000 still counts as
            // no update.
            long locationUpdateTestStartTime = new Date().getTime();
            boolean locationUpdateTestWithErrors = false;

            try {
                // Unlike the earlier checks, missing permissions here skip registration without an
                // error line; that provider then gets no update and fails at the timestamp check
                // after the sleep.
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // A false return is recorded as an error, but the test still goes on to
                    // register the GPS listener and wait.
                    if (!LocationHelper.requestLocationUpdates(context, locationManager, LocationManager.NETWORK_PROVIDER, 10 * 1000, 0.f, mLocationListenerNetwork)) {
                        msg.addLine("Failed: requestLocationUpdates: NETWORK_PROVIDER");
                        locationUpdateTestWithErrors = true;
                    } else {
                        msg.addLine("requestLocationUpdates: NETWORK_PROVIDER");
                    }
                }
            } catch (Exception e) {
                return SystemTestResult.createError(msg.build("can not requestLocationUpdates NETWORK_PROVIDER"));
            }

            try {
                if (PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (!LocationHelper.requestLocationUpdates(context, locationManager, LocationManager.GPS_PROVIDER, 10 * 1000, 0.f, mLocationListenerGps)) {
                        msg.addLine("Failed: requestLocationUpdates: GPS_PROVIDER");
                        locationUpdateTestWithErrors = true;
                    } else {
                        msg.addLine("requestLocationUpdates: GPS_PROVIDER");
                    }
                }

            } catch (Exception e) {
                // The network listener may already be registered at this point, so it is removed
                // before the error is returned.
                LocationHelper.removeLocationUpdates(locationManager, mLocationListenerNetwork);
                return SystemTestResult.createError(msg.build("can not requestLocationUpdates GPS_PROVIDER"));
            }
            msg.addLine("waiting for LocationUpdates");
            // Blocks the calling thread for 30000 ms while the listeners collect fixes; this wait
            // is why the test takes about 30 s.
            Thread.sleep(30000);

            if (mLastNetworkLocationUpdate > locationUpdateTestStartTime) {
                msg.addLine("NetworkLocation: received update");
            } else  {
                msg.addLine("Failed: NetworkLocation: no update");
                locationUpdateTestWithErrors = true;
            }

            if (mLastGpsLocationUpdate > locationUpdateTestStartTime) {
                msg.addLine("GpsLocation: received update");
            } else  {
                msg.addLine("Failed: GpsLocation: no update");
                locationUpdateTestWithErrors = true;
            }

            // Both listeners are removed before the verdict, so no callbacks outlive the test on
            // either the passing or the failing path.
            LocationHelper.removeLocationUpdates(locationManager, mLocationListenerNetwork);
            LocationHelper.removeLocationUpdates(locationManager, mLocationListenerGps);
            msg.addLine("Stopepd LocationUpdates");

            if (locationUpdateTestWithErrors) {
                return SystemTestResult.createError(msg.build("Failed during update tests"));
            }


        } catch (Exception e) {
            // The manager is null only if obtaining it threw; otherwise both listeners are
            // removed, which also covers an InterruptedException from the sleep.
            if (null != locationManager) {
                LocationHelper.removeLocationUpdates(locationManager, mLocationListenerNetwork);
                LocationHelper.removeLocationUpdates(locationManager, mLocationListenerGps);
            }
            return SystemTestResult.createError(msg.build("exception in test: " + e.getMessage()));
        }

        // Reached only when both last known fixes exist, no registration failed and both providers
        // delivered a fresh update.
        return SystemTestResult.createSuccess(msg.build("great success!"));
    }
}
