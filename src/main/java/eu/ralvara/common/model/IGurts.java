/*
 * Bundles the strap sensor list with an alarm switch and two interval settings. A
 * default-constructed instance has a null list, alarms off and both intervals at 0 until the
 * setters run.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.List;

/** The strap sensors of the asset. */
public class IGurts implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<IGurt> mIGurts;
    private boolean mAlarmsEnabled;
    private int mTimeoutInterval;
    private int mUpdateInterval;

    public void setIGurts(List<IGurt> iGurts) { mIGurts = iGurts; }
    public void setAlarmsEnabled(boolean alarmsEnabled) { mAlarmsEnabled = alarmsEnabled; }
    public void setTimeoutInterval(int timeoutInterval) { mTimeoutInterval = timeoutInterval; }
    public void setUpdateInterval(int updateInterval) { mUpdateInterval = updateInterval; }
}
