package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import eu.ralvara.common.helper.ModelCopyHelper;
import eu.ralvara.common.model.gwproconfig.ObuAccess;

/**
 * The parameter tables read from the box: CPARAMS, CPROVCONN, CPROVPERM and the secure CPARAMS
 * ("alt"). The maintenance PIN is kept apart from the lists.
 */
public class GWProParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<OBUParam> mParams = new ArrayList<>();
    private ArrayList<OBUParam> mProvConn = new ArrayList<>();
    private ArrayList<OBUParam> mProvPerm = new ArrayList<>();
    private ArrayList<OBUParam> mParamsAlt = new ArrayList<>();
    private String mObuPin;
    private Boolean mDataFailure;
    private Integer mUpdateInterval;
    private boolean mLoggingEnabled;
    private String mLogfileName;
    private ObuAccess mObuAccess;

    /**
     * Drops all values, e.g. when another box is connected; the data count as failed until the
     * next read.
     */
    public void init() {
        mParams = new ArrayList<>();
        mProvConn = new ArrayList<>();
        mProvPerm = new ArrayList<>();
        mParamsAlt = new ArrayList<>();
        mObuPin = null;
        mDataFailure = Boolean.TRUE;
    }

    public GWProParams getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /**
     * The value of the named parameter: normal CPARAMS first, then the secure ones; null when
     * absent.
     */
    public String getParamValue(String name) {
        String value = findValue(mParams, name);
        return value != null ? value : findValue(mParamsAlt, name);
    }

    private static String findValue(ArrayList<OBUParam> list, String name) {
        if (list != null && name != null) {
            for (OBUParam p : list) {
                if (p != null && name.equals(p.getName())) {
                    return p.getValue();
                }
            }
        }
        return null;
    }

    public ArrayList<OBUParam> getParams() { return mParams; }
    public void setParams(ArrayList<OBUParam> params) { mParams = params; }
    public ArrayList<OBUParam> getProvConn() { return mProvConn; }
    public void setProvConn(ArrayList<OBUParam> provConn) { mProvConn = provConn; }
    public ArrayList<OBUParam> getProvPerm() { return mProvPerm; }
    public void setProvPerm(ArrayList<OBUParam> provPerm) { mProvPerm = provPerm; }
    public ArrayList<OBUParam> getParamsAlt() { return mParamsAlt; }
    public void setParamsAlt(ArrayList<OBUParam> paramsAlt) { mParamsAlt = paramsAlt; }

    public String getObuPin() { return mObuPin; }
    public void setObuPin(String obuPin) { mObuPin = obuPin; }

    public Boolean getDataFailure() { return mDataFailure; }
    public void setDataFailure(Boolean dataFailure) { mDataFailure = dataFailure; }

    public Integer getUpdateInterval() { return mUpdateInterval; }
    public void setUpdateInterval(int updateInterval) { mUpdateInterval = updateInterval; }

    public boolean getLoggingEnabled() { return mLoggingEnabled; }
    public String getLogfileName() { return mLogfileName; }

    public void setLoggingInfo(boolean enabled, String logfileName) {
        mLoggingEnabled = enabled;
        mLogfileName = logfileName;
    }

    public ObuAccess getObuAccess() { return mObuAccess; }
    public void syncObuAccess(ObuAccess obuAccess) { mObuAccess = obuAccess; }

    /** One line for the log file; the PIN is left out. */
    @Override
    public String toString() {
        return "{\"params\":" + mParams + ",\"provConn\":" + mProvConn + ",\"provPerm\":" + mProvPerm
                + ",\"paramsAlt\":" + mParamsAlt + "}";
    }
}
