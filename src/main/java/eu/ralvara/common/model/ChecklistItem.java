/*
 * One checklist entry, built by two static factories. createInstance delegates to createDummy and
 * then adds the options text, so both factories set the id, sort order, name, value type, value
 * and compulsory flag. The second value, group id and reference id stay at their defaults until
 * their setters are called.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/** One item of a task checklist. */
public class ChecklistItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ValueType {
        STRING, BOOLEAN, DROPDOWN, PICTURE, SIGNATURE, LHM_UP_DWN, LECLERC_VEHICLE_NR
    }

    private String mUniqueId;
    private int mSortOrder;
    private String mName;
    private ValueType mValueType;
    private String mValue;
    private String mValue2;
    private boolean mCompulsory;
    /**
     * Only createInstance sets this. Items built by createDummy keep null options.
     */
    private String mOptions;
    private int mGroupId;
    private String mRefId;

    /**
     * Builds the shared fields through createDummy, then stores the options string exactly as
     * given. Its format is not parsed or checked here.
     */
    public static ChecklistItem createInstance(String uniqueId, int sortOrder, String name, ValueType valueType,
                                               String value, boolean compulsory, String options) {
        ChecklistItem item = createDummy(uniqueId, sortOrder, name, valueType, value, compulsory);
        item.mOptions = options;
        return item;
    }

    public static ChecklistItem createDummy(String uniqueId, int sortOrder, String name, ValueType valueType, String value,
                                            boolean compulsory) {
        // Uses the implicit default constructor. Sort order and id are not checked for uniqueness
        // or range.
        ChecklistItem item = new ChecklistItem();
        item.mUniqueId = uniqueId;
        item.mSortOrder = sortOrder;
        item.mName = name;
        item.mValueType = valueType;
        item.mValue = value;
        item.mCompulsory = compulsory;
        return item;
    }

    public String getUniqueId() { return mUniqueId; }
    public ValueType getValueType() { return mValueType; }
    public String getValue() { return mValue; }
    public void setValue(String value) { mValue = value; }
    public void setValue2(String value2) { mValue2 = value2; }
    public void setGroupId(int groupId) { mGroupId = groupId; }
    public void setRefId(String refId) { mRefId = refId; }
}
