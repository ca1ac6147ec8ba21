package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import eu.ralvara.common.helper.ModelCopyHelper;
import eu.ralvara.common.model.gwproconfig.ObuAccess;

/**
 * The signals read from the box, plus the phone's last GPS fix.
 */
public class GWProSignals implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<OBUSignal> mSignals = new ArrayList<>();
    private Date mTimestamp;
    private Boolean mDataFailure;
    private Integer mUpdateInterval;
    private boolean mLoggingEnabled;
    private String mLogfileName;
    private ObuAccess mObuAccess;
    private Float mDroidLat;
    private Float mDroidLon;
    private long mDroidGpsTimestamp;

    /**
     * Drops all values, e.g. when another box is connected; the data count as failed until the
     * next read.
     */
    public void init() {
        mSignals = new ArrayList<>();
        mTimestamp = null;
        mDataFailure = Boolean.TRUE;
    }

    public GWProSignals getCopy() {
        return ModelCopyHelper.deepCopy(this);
    }

    /**
     * First signal with this name (and this group when one is given), or null.
     */
    public OBUSignal getSignal(String name, String group) {
        if (mSignals != null && name != null) {
            for (OBUSignal s : mSignals) {
                if (s != null && name.equals(s.getName()) && (group == null || group.equals(s.getGroup()))) {
                    return s;
                }
            }
        }
        return null;
    }

    public ArrayList<OBUSignal> getSignals() { return mSignals; }
    public void setSignals(ArrayList<OBUSignal> signals) { mSignals = signals; }

    public Date getTimestamp() { return mTimestamp; }
    public void setTimestamp(Date timestamp) { mTimestamp = timestamp; }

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

    /** The phone's last GPS fix (timestamp in seconds); nulls and 0 when there is none. */
    public void setDroidGpsData(Float lat, Float lon, long timestamp) {
        mDroidLat = lat;
        mDroidLon = lon;
        mDroidGpsTimestamp = timestamp;
    }

    public Float getDroidLat() { return mDroidLat; }
    public Float getDroidLon() { return mDroidLon; }

    /** One line for the log file. */
    @Override
    public String toString() {
        return "{\"timestamp\":" + (mTimestamp != null ? mTimestamp.getTime() : 0) + ",\"droidGps\":[" + mDroidLat + ","
                + mDroidLon + "," + mDroidGpsTimestamp + "],\"signals\":" + mSignals + "}";
    }
}
