/*
 * Describes the connected box as the driver's vehicle. It adds to ListItem a name, a box type, a
 * version string, ObuAccess settings and a flag for a missing BLE feature. All of these are plain
 * fields read and set through accessors, with no checks.
 */
package eu.ralvara.common.model;

import eu.ralvara.common.model.gwproconfig.ObuAccess;

/**
 * The connected box as the vehicle of the driver: name, box type and version, PIN access.
 */
public class Vehicle extends ListItem {

    private static final long serialVersionUID = 1L;

    private String mName;
    private OBU.OBUType mObuType;
    private String mObuVersion;
    private ObuAccess mObuAccess;
    /**
     * isBleFeatureMissing returns this Boolean as it is, so using the result directly in a
     * condition throws a NullPointerException if the value was never set.
     */
    private Boolean mBleFeatureMissing;

    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public OBU.OBUType getObuType() { return mObuType; }
    public void setObuType(OBU.OBUType obuType) { mObuType = obuType; }
    public String getObuVersion() { return mObuVersion; }
    public void setObuVersion(String obuVersion) { mObuVersion = obuVersion; }
    public ObuAccess getObuAccess() { return mObuAccess; }
    public void setObuAccess(ObuAccess obuAccess) { mObuAccess = obuAccess; }
    public Boolean isBleFeatureMissing() { return mBleFeatureMissing; }
    public void setBleFeatureMissing(Boolean bleFeatureMissing) { mBleFeatureMissing = bleFeatureMissing; }
}
