package com.solmetor.app.android.core.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

/**
 * LocationManager calls guarded by the location permissions.
 */
public class LocationHelper {

    public static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @return null without location permission or without a fix
     */
    public static Location getLastKnownLocation(Context context, LocationManager locationManager, String provider) {
        if (!hasLocationPermission(context)) {
            return null;
        }
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Updates arrive on the main looper.
     *
     * @return false without location permission or when the provider does not exist
     */
    public static boolean requestLocationUpdates(Context context, LocationManager locationManager, String provider, long minTimeMs, float minDistanceM, LocationListener listener) {
        if (!hasLocationPermission(context)) {
            return false;
        }
        try {
            locationManager.requestLocationUpdates(provider, minTimeMs, minDistanceM, listener, Looper.getMainLooper());
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    public static void removeLocationUpdates(LocationManager locationManager, LocationListener listener) {
        locationManager.removeUpdates(listener);
    }

    public static boolean locationIsEnabled(Context context) {
        LocationManager locationManager = getLocationManager(context);
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    private static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
