/*
 * Holds one driver tour: an id and name, a numeric status, planned start and end, an earliest
 * start, and lists of stops, tasks and shipments. A start can be marked disabled, together with
 * the int mStartDisabledStrRes. The lists are null until set.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/** A tour of the driver. */
public class Tour implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUniqueId;
    private String mName;
    private int mStatus;
    private Date mStartPlanned;
    private Date mEndPlanned;
    private Date mStartEarliest;
    private boolean mStartDisabled;
    private int mStartDisabledStrRes;
    /**
     * Stored by reference: getStops and getTasks hand back the same list objects, so edits made
     * through them change the tour.
     */
    private ArrayList<TourStop> mStops;
    private ArrayList<Task> mTasks;
    private ArrayList<Shipment> mShipments;

    public void setUniqueId(String v) { mUniqueId = v; }
    public String getName() { return mName; }
    public void setName(String v) { mName = v; }
    public int getStatus() { return mStatus; }
    public void setStatus(int v) { mStatus = v; }
    public void setStartPlanned(Date v) { mStartPlanned = v; }
    public void setEndPlanned(Date v) { mEndPlanned = v; }
    public void setStartEarliest(Date v) { mStartEarliest = v; }
    public void setStartDisabled(boolean v) { mStartDisabled = v; }
    public void setStartDisabledStrRes(int v) { mStartDisabledStrRes = v; }
    public ArrayList<TourStop> getStops() { return mStops; }
    public void setStops(ArrayList<TourStop> v) { mStops = v; }
    public ArrayList<Task> getTasks() { return mTasks; }
    public void setTasks(ArrayList<Task> v) { mTasks = v; }
    public void setShipments(ArrayList<Shipment> v) { mShipments = v; }
}
