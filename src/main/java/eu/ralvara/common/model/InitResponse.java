/*
 * Carries the answer to an initialisation request: a driver id, whether login is required, and the
 * configuration items, each with a plain getter and setter.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to the UI's INIT request.
 */
public class InitResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mDriverId;
    private boolean mLoginRequired;
    /**
     * Declared as the concrete ArrayList type, so callers must pass that type; it stays null until
     * setConfig runs.
     */
    private ArrayList<ConfigItem> mConfig;

    public String getDriverId() { return mDriverId; }
    public void setDriverId(String driverId) { mDriverId = driverId; }
    public boolean isLoginRequired() { return mLoginRequired; }
    public void setLoginRequired(boolean loginRequired) { mLoginRequired = loginRequired; }
    public ArrayList<ConfigItem> getConfig() { return mConfig; }
    public void setConfig(ArrayList<ConfigItem> config) { mConfig = config; }
}
