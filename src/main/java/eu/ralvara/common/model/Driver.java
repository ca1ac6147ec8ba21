/*
 * Mutable holder for the app's user: a unique id, the vehicle currently in use, a vehicle list,
 * configuration items and two arrays of missing permissions. All of these are exchanged through
 * plain getters and setters.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The (single) user of the app with the box connected as vehicle, the app configuration and the
 * permissions still missing.
 */
public class Driver implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUniqueId;
    private Vehicle mActualVehicle;
    /**
     * Starts empty and has no setter. Callers change it through the list returned by getVehicles,
     * which is the same object.
     */
    private ArrayList<Vehicle> mVehicles = new ArrayList<>();
    /**
     * Null until setConfig is called, unlike the vehicle list, which starts empty.
     */
    private ArrayList<ConfigItem> mConfig;
    private String[] mMissingPermissions;
    /**
     * Kept separate from mMissingPermissions. Both arrays are stored and returned by reference.
     */
    private String[] mMissingUpdaterPermissions;

    public String getUniqueId() { return mUniqueId; }
    public void setUniqueId(String uniqueId) { mUniqueId = uniqueId; }
    public Vehicle getActualVehicle() { return mActualVehicle; }
    public void setActualVehicle(Vehicle actualVehicle) { mActualVehicle = actualVehicle; }
    public ArrayList<Vehicle> getVehicles() { return mVehicles; }
    public ArrayList<ConfigItem> getConfig() { return mConfig; }
    public void setConfig(ArrayList<ConfigItem> config) { mConfig = config; }
    public String[] getMissingPermissions() { return mMissingPermissions; }
    public void setMissingPermissions(String[] missingPermissions) { mMissingPermissions = missingPermissions; }
    public String[] getMissingUpdaterPermissions() { return mMissingUpdaterPermissions; }
    public void setMissingUpdaterPermissions(String[] permissions) { mMissingUpdaterPermissions = permissions; }
}
