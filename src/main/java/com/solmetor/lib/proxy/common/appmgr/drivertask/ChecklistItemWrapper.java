/*
 * Wraps one checklist entry's definition (id, group, string resource ids, value type, compulsory
 * flag) together with its current answer, and builds a ChecklistItem from it on demand. Every
 * constructor goes through init, which decides where the answer lives: DROPDOWN items keep it in a
 * DropdownChecklistItemHelper, and all other types keep it in a plain string. setValue, getValue,
 * reset and createCLI branch on the same value type, so they must stay consistent when a type is
 * added. PICTURE, SIGNATURE and LECLERC_VEHICLE_NR items also carry a reference id, which is
 * copied onto the created item.
 */
package com.solmetor.lib.proxy.common.appmgr.drivertask;

import android.content.Context;

import com.solmetor.lib.proxy.common.appmgr.DropdownChecklistItemHelper;
import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.ChecklistItem;

public class ChecklistItemWrapper {
	public String id;
	public int groupId = 0;
	public int resIdTitle = 0;
	public int resIdDescription = 0;
	public ChecklistItem.ValueType valueType;
	public boolean compulsory;

	/**
	 * Created only for DROPDOWN items and null otherwise, so every use sits behind a DROPDOWN
	 * check.
	 */
	private DropdownChecklistItemHelper dclih;

	private String value;
	private String value2;

	/**
	 * May be null, as with the title/description constructor; titles then fall back to a fixed
	 * marker string, and BOOLEAN values are reported raw.
	 */
	private Context mContext = null;

	private String mPictureRefId = null;

	public ChecklistItemWrapper(int groupId, String id, int resIdTitle, int resIdDescription, ChecklistItem.ValueType valueType, String defaultValue,
								boolean compulsory, int[] valueResIds, Context context) {
		init(groupId, id, resIdTitle, resIdDescription, valueType, defaultValue, compulsory, valueResIds, context, null, null);
	}

	public ChecklistItemWrapper(int groupId, String id, int resIdTitle, int resIdDescription, ChecklistItem.ValueType valueType, String defaultValue,
								boolean compulsory, int[] valueResIds, Context context, String refId) {
		init(groupId, id, resIdTitle, resIdDescription, valueType, defaultValue, compulsory, valueResIds, context, refId, null);
	}

	public ChecklistItemWrapper(String id, int resIdTitle, int resIdDescription, ChecklistItem.ValueType valueType, String defaultValue,
								boolean compulsory, Context context) {
		init(0, id, resIdTitle, resIdDescription, valueType, defaultValue, compulsory, null, context, null, null);
	}

	public ChecklistItemWrapper(String id, int resIdTitle, int resIdDescription, ChecklistItem.ValueType valueType, String defaultValue,
								boolean compulsory, Context context, String refId) {
		init(0, id, resIdTitle, resIdDescription, valueType, defaultValue, compulsory, null, context, refId, null);
	}

	public ChecklistItemWrapper(String id, int resIdTitle, int resIdDescription, ChecklistItem.ValueType valueType, String defaultValue,
								boolean compulsory, int[] valueResIds, Context context) {
		init(0, id, resIdTitle, resIdDescription, valueType, defaultValue, compulsory, valueResIds, context, null, null);
	}

	public ChecklistItemWrapper(String id, int resIdTitle, int resIdDescription, ChecklistItem.ValueType valueType, String defaultValue, boolean compulsory,
								int[] valueResIds, Context context, String refId) {
		init(0, id, resIdTitle, resIdDescription, valueType, defaultValue, compulsory, valueResIds, context, refId, null);
	}

	public ChecklistItemWrapper(String id, String title, String description, ChecklistItem.ValueType valueType, String defaultValue, boolean compulsory,
								String value2) {
		// title and description are not used here
		init(0, id, 0, 0, valueType, defaultValue, compulsory, null, null, null, value2);
	}

	/**
	 * For non-DROPDOWN types, the first entry of valueResIds, resolved through the context,
	 * overrides defaultValue; a non-null valueResIds must then have at least one entry. For
	 * example, BOOLEAN with valueResIds null and default "false" starts with value "false".
	 */
	private void init(int groupId, String id, int resIdTitle, int resIdDescription, ChecklistItem.ValueType valueType, String defaultValue,
					  boolean compulsory, int[] valueResIds, Context context, String refId, String value2) {
		this.groupId = groupId;
		this.id = id;
		this.resIdTitle = resIdTitle;
		this.resIdDescription = resIdDescription;
		this.valueType = valueType;
		mContext = context;

		if (valueType == ChecklistItem.ValueType.DROPDOWN) {
			dclih = new DropdownChecklistItemHelper(defaultValue, valueResIds);
			// The helper holds the dropdown answer, so the plain string is left null.
			value = null;
		} else {
			if (valueResIds != null && context != null) {
				value = context.getString(valueResIds[0]);
			} else{
				value = defaultValue;
			}
		}

		this.compulsory = compulsory;

		// refId is kept only for these three types and dropped for the others, so getRefId returns
		// null for them unless setNewPictureRefId is called.
		if(valueType == ChecklistItem.ValueType.PICTURE
				|| valueType == ChecklistItem.ValueType.SIGNATURE
				|| valueType == ChecklistItem.ValueType.LECLERC_VEHICLE_NR) {
			mPictureRefId = refId;
		}

		this.value2 = value2;
	}

	/**
	 * Builds the item for position index. With a context and both resource ids set, title "T" and
	 * description "D" become "T<br>D". The value comes from getCLIValue, so dropdowns export the
	 * helper's representation.
	 */
	public ChecklistItem createCLI(int index) {
		String title;
		if (resIdTitle != 0 && mContext != null) {
			title = mContext.getString(resIdTitle);
		} else {
			title = "_.~-=:TODO:=-~._";
		}

		if (resIdDescription != 0 && mContext != null) {
			title += "<br>" + mContext.getString(resIdDescription);
		}

		ChecklistItem ci = ChecklistItem.createInstance(id, index, title, valueType, getCLIValue(), compulsory, value2);

		if(valueType == ChecklistItem.ValueType.PICTURE
				|| valueType == ChecklistItem.ValueType.SIGNATURE
				|| valueType == ChecklistItem.ValueType.LECLERC_VEHICLE_NR) {
			ci.setRefId(mPictureRefId);
		}

		ci.setGroupId(groupId);

		return ci;
	}

	/**
	 * Resets the answer per type: BOOLEAN to "false", DROPDOWN through the helper, and anything
	 * else to an empty string rather than null; value2 is always cleared.
	 */
	public void reset() {
		if (valueType == ChecklistItem.ValueType.BOOLEAN) {
			value = "false";
		} else if (valueType == ChecklistItem.ValueType.DROPDOWN) {
			dclih.reset();
		} else {
			value = "";
		}
		value2 = null;
	}

	public void setNewPictureRefId(String refId) {
		mPictureRefId = refId;
	}

	public void setValue(String value) {
		if (valueType == ChecklistItem.ValueType.DROPDOWN) {
			dclih.updateSelectedItem(value, mContext);
		} else {
			this.value = value;
		}
	}

	/**
	 * With a context, BOOLEAN answers come back as the localized yes or no text. Only the exact
	 * string "true" maps to yes, so null or "TRUE" give no. Without a context the raw value is
	 * returned, with null read as "false".
	 */
	public String getValue() {
		switch (valueType) {
			case DROPDOWN:
				return dclih.getSelectedItemValue(mContext);
			case BOOLEAN:
				if (mContext!=null) {
					return mContext.getString("true".equals(value) ? R.string.yes : R.string.no);
				} else {
					return value == null ? "false" : value;
				}
			default:
				return value;
		}
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public String getValue2() {
		return value2;
	}

	private String getCLIValue() {
		if (valueType == ChecklistItem.ValueType.DROPDOWN) {
			return dclih.createChecklistValue(mContext);
		} else {
			return value;
		}
	}

	public String getTitle() {
		if (mContext != null) {
			return mContext.getString(resIdTitle);
		} else {
			return "_.~-=:TODO:=-~._";
		}
	}

	/**
	 * Yields a string resource id only for DROPDOWN (from the helper) and BOOLEAN (yes or no, as
	 * in getValue); other types get null.
	 */
	public Integer getValueResId() {
		Integer retVal = null;

		switch (valueType) {
			case DROPDOWN:
				retVal = dclih.getSelectedItemResId();
				break;
			case BOOLEAN:
				if (mContext!=null) {
					retVal = "true".equals(value) ? R.string.yes : R.string.no;
				} else {
					retVal = "true".equals(value) ? R.string.yes : R.string.no;
				}
				break;
		}

		return retVal;
	}

	public String getRefId() {
		return mPictureRefId;
	}
}
