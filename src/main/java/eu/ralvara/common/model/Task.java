/*
 * Models a driver task with its id, type, mode, state, due date, names and notes, checklists,
 * predecessor ids, attachments and display hints. createDummy fills the core fields in one call.
 * The ref id, problem suppression, disabled flag and text, highlight name and icon are reachable
 * only through setters. Most fields are write-only; only the id, type, name, checklist and problem
 * checklist have getters.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/** A task of the driver (tour task or driver task) with its checklists. */
public class Task implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only two modes exist; a task built without a mode keeps it null.
     */
    public enum Mode {
        CONFIRM_COMPLETE, CONFIRM_START_AND_COMPLETE
    }

    private String mUniqueId;
    private int mType;
    private Mode mMode;
    /**
     * Type and state are plain int codes that default to 0, so an unset task reads as code 0.
     */
    private int mState;
    private Date mDueDate;
    private String mName;
    private String mNote;
    /**
     * The note is held twice, as plain text and as HTML, and each has its own setter, so nothing
     * keeps the two in step.
     */
    private String mNoteHTML;
    private ArrayList<ChecklistItem> mChecklist;
    private ArrayList<String> mPredecessors;
    /**
     * Attachments have no setter, so createDummy is the only way to give a task attachments.
     */
    private ArrayList<String> mAttachments;
    private boolean mCompulsory;
    private int mSortOrder;
    private ArrayList<ChecklistItem> mProblemChecklist;
    private String mRefId;
    private boolean mSuppressProblems;
    private boolean mTaskDisabled;
    /**
     * The disabled-text and icon fields are int codes that stay 0 unless their setters run.
     */
    private int mTaskDisabledStrRes;
    private String mTaskHighlightName;
    private int mIconRes;

    /**
     * Leaves the ref id, suppress-problems flag, disabled flag and its text, highlight name and
     * icon at their defaults: null, false or 0. Every list passed in is stored by reference, so
     * the task shares those lists with the caller.
     */
    public static Task createDummy(String uniqueId, int type, Mode mode, int state, Date dueDate, String name, String note,
                                   String noteHTML, ArrayList<ChecklistItem> checklist, ArrayList<String> predecessors,
                                   ArrayList<String> attachments, boolean compulsory, int sortOrder,
                                   ArrayList<ChecklistItem> problemChecklist) {
        Task t = new Task();
        t.mUniqueId = uniqueId;
        t.mType = type;
        t.mMode = mode;
        t.mState = state;
        t.mDueDate = dueDate;
        t.mName = name;
        t.mNote = note;
        t.mNoteHTML = noteHTML;
        t.mChecklist = checklist;
        t.mPredecessors = predecessors;
        t.mAttachments = attachments;
        t.mCompulsory = compulsory;
        t.mSortOrder = sortOrder;
        t.mProblemChecklist = problemChecklist;
        return t;
    }

    public String getUniqueId() { return mUniqueId; }
    public void setUniqueId(String uniqueId) { mUniqueId = uniqueId; }
    public int getType() { return mType; }
    public void setType(int type) { mType = type; }
    public void setMode(Mode mode) { mMode = mode; }
    public void setState(int state) { mState = state; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public void setNote(String note) { mNote = note; }
    public void setNoteHTML(String noteHTML) { mNoteHTML = noteHTML; }
    public ArrayList<ChecklistItem> getChecklist() { return mChecklist; }
    public void setChecklist(ArrayList<ChecklistItem> checklist) { mChecklist = checklist; }
    public void setPredecessors(ArrayList<String> predecessors) { mPredecessors = predecessors; }
    public void setCompulsory(boolean compulsory) { mCompulsory = compulsory; }
    public void setSortOrder(int sortOrder) { mSortOrder = sortOrder; }
    public ArrayList<ChecklistItem> getProblemChecklist() { return mProblemChecklist; }
    public void setProblemChecklist(ArrayList<ChecklistItem> problemChecklist) { mProblemChecklist = problemChecklist; }
    public void setRefId(String refId) { mRefId = refId; }
    public void setSuppressProblems(boolean suppressProblems) { mSuppressProblems = suppressProblems; }
    public void setTaskDisabled(boolean taskDisabled) { mTaskDisabled = taskDisabled; }
    public void setTaskDisabledStrRes(int strRes) { mTaskDisabledStrRes = strRes; }
    public void setTaskHighlightName(String taskHighlightName) { mTaskHighlightName = taskHighlightName; }
    public void setIconRes(int iconRes) { mIconRes = iconRes; }
}
