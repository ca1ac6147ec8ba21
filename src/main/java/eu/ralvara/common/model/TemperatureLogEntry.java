/*
 * Holds one timestamped row of a temperature log: a position text, whether the cooling unit is
 * active, and per-index arrays of door states, setpoints and temperatures, all set through plain
 * setters.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Date;

/** One row of a temperature log. */
public class TemperatureLogEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date mTimestamp;
    private String mPositionDescription;
    /**
     * These are boxed arrays, so a single element can be null, as can the whole array.
     */
    private Boolean[] mDoorOpenStates;
    private Boolean mCoolunitActive;
    private Double[] mSetpoints;
    private Double[] mTemperatures;

    public void setTimestamp(Date v) { mTimestamp = v; }
    public void setPositionDescription(String v) { mPositionDescription = v; }
    public void setDoorOpenStates(Boolean[] v) { mDoorOpenStates = v; }
    public void setCoolunitActive(Boolean v) { mCoolunitActive = v; }
    public void setSetpoints(Double[] v) { mSetpoints = v; }
    public void setTemperatures(Double[] v) { mTemperatures = v; }
}
