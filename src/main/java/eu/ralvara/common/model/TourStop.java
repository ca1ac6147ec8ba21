/*
 * Holds one stop of a tour: address and coordinates, phone numbers, planned and estimated arrival
 * and departure times, plain and HTML notes, tasks, a sort order, a state with display text,
 * priority data, a problem checklist and shipments. State lists the stages a stop can be in, and
 * Action lists the steps that can be requested. Fields start as null or 0 and are set one by one
 * through setters. Only the id, the tasks and the state have getters.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A stop of a tour. */
public class TourStop implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum State {
        OPEN, STARTED, PAUSED, COMPLETED, ERRORS
    }

    /**
     * These are only names here. Nothing in this class changes mState in response to an Action.
     */
    public enum Action {
        START, PAUSE, RESUME, COMPLETE, REPORT_PROBLEM
    }

    private String mUniqueId;
    private String mStopType;
    private String mItemNo;
    private String mName;
    private String mStreet;
    private String mPostcode;
    private String mCity;
    private String mCountry;
    private ArrayList<String> mPhoneNumbers;
    /**
     * Boxed, so a stop without coordinates keeps null in both fields rather than 0.
     */
    private Double mLat;
    private Double mLng;
    private Date mArrivalPlanned;
    private Date mDeparturePlanned;
    private Date mArrivalEta;
    private Date mDepartureEta;
    private String mNote;
    private String mNoteHtml;
    /**
     * getTasks returns this same list object, so edits made through it change the stop.
     */
    private ArrayList<Task> mTasks;
    /**
     * A plain int defaulting to 0, so stops whose order was never set all share order 0.
     */
    private int mSortOrder;
    /**
     * Null until setState is called; no State value is used as a default.
     */
    private State mState;
    private String mStateText;
    private int mPriorityIconResId;
    private String mPriorityNote;
    private ArrayList<ChecklistItem> mProblemChecklist;
    /**
     * Declared as List, unlike the other lists, so any List implementation can be stored.
     */
    private List<Shipment> mShipments;

    public String getUniqueId() { return mUniqueId; }
    public void setUniqueId(String v) { mUniqueId = v; }
    public void setStopType(String v) { mStopType = v; }
    public void setItemNo(String v) { mItemNo = v; }
    public void setName(String v) { mName = v; }
    public void setStreet(String v) { mStreet = v; }
    public void setPostcode(String v) { mPostcode = v; }
    public void setCity(String v) { mCity = v; }
    public void setCountry(String v) { mCountry = v; }
    public void setPhoneNumbers(ArrayList<String> v) { mPhoneNumbers = v; }
    public void setLat(Double v) { mLat = v; }
    public void setLng(Double v) { mLng = v; }
    public void setArrivalPlanned(Date v) { mArrivalPlanned = v; }
    public void setDeparturePlanned(Date v) { mDeparturePlanned = v; }
    public void setArrivalEta(Date v) { mArrivalEta = v; }
    public void setDepartureEta(Date v) { mDepartureEta = v; }
    public void setNote(String v) { mNote = v; }
    public void setNoteHtml(String v) { mNoteHtml = v; }
    public ArrayList<Task> getTasks() { return mTasks; }
    public void setTasks(ArrayList<Task> v) { mTasks = v; }
    public void setSortOrder(int v) { mSortOrder = v; }
    public State getState() { return mState; }
    public void setState(State v) { mState = v; }
    public void setStateText(String v) { mStateText = v; }
    public void setPriorityIconResId(int v) { mPriorityIconResId = v; }
    public void setPriorityNote(String v) { mPriorityNote = v; }
    public void setProblemChecklist(ArrayList<ChecklistItem> v) { mProblemChecklist = v; }
    public void setShipments(List<Shipment> v) { mShipments = v; }
}
