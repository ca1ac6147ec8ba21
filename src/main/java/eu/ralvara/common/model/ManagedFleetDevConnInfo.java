package eu.ralvara.common.model;

import java.io.Serializable;

import eu.ralvara.common.helper.ModelCopyHelper;

/**
 * Which box the device manager accepted (serial number and type, from the device the user picked)
 * and which box the HTTP link currently reaches (its host name and type). The connection counts
 * only while the current host name ends with the accepted serial number and the types agree.
 */
public class ManagedFleetDevConnInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mAcceptedHostname;
    private OBU.OBUType mAcceptedObuType;
    private String mCurrentHostname;
    private OBU.OBUType mCurrentObuType;

    public ManagedFleetDevConnInfo() {
    }

    public ManagedFleetDevConnInfo(String acceptedHostname, OBU.OBUType acceptedObuType) {
        mAcceptedHostname = acceptedHostname;
        mAcceptedObuType = acceptedObuType;
    }

    public ManagedFleetDevConnInfo getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    public boolean isAcceptedConnection() {
        return mAcceptedHostname != null && !mAcceptedHostname.isEmpty() && mCurrentHostname != null
                && mCurrentHostname.endsWith(mAcceptedHostname) && mAcceptedObuType != null
                && mAcceptedObuType == mCurrentObuType;
    }

    /** Takes the accepted part of the given info; null clears it. */
    public void updateAcceptedParams(ManagedFleetDevConnInfo info) {
        mAcceptedHostname = info != null ? info.mAcceptedHostname : null;
        mAcceptedObuType = info != null ? info.mAcceptedObuType : null;
    }

    public String getAcceptedHostname() { return mAcceptedHostname; }
    public OBU.OBUType getAcceptedObuType() { return mAcceptedObuType; }
    public String getCurrentHostname() { return mCurrentHostname; }
    public void setCurrentHostname(String currentHostname) { mCurrentHostname = currentHostname; }
    public OBU.OBUType getCurrentObuType() { return mCurrentObuType; }
    public void setCurrentObuType(OBU.OBUType currentObuType) { mCurrentObuType = currentObuType; }
}
