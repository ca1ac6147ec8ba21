package com.torlerel.android.comp.location;

import android.location.Location;

public interface ILocation
{
    /**
     * The newest known position of the phone, or null when there is none or locations are disabled.
     */
    Location getCurrentBestLocation();
    boolean arelocationsEnabled();
    void enableLocations(boolean enable);
}
