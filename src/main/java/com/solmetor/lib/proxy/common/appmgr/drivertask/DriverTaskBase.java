/*
 * Supplies shared state and default behaviour for driver tasks. That covers the two wrapper lists,
 * a main-thread handler and context set by subclasses, id-based answer routing, list reset,
 * toasts, and a once-per-day flag kept in the default shared preferences.
 */
package com.solmetor.lib.proxy.common.appmgr.drivertask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public abstract class DriverTaskBase implements DriverTask {
	protected ArrayList<ChecklistItemWrapper> mCheckList = null;
	protected ArrayList<ChecklistItemWrapper> mProblemChecklist = null;

	protected Handler mMainThreadHandler = null;
	protected Context mContext = null;

	protected boolean mForceTaskOpen = false;

	@Override
	public String getUniqueId() {
		return null;
	}

	@Override
	public HandleCiResult handleChecklistItem(DriverAction ciAction) {
		HandleCiResult retVal = new HandleCiResult();
		retVal.mHandledAction = setChecklistItem(ciAction.getId(), ciAction.getValue1());
		return retVal;
	}

	@Override
	public Task refreshOnOpen() {
		return null;
	}

	@Override
	public boolean isCommStateNotificationRequested() {
		return false;
	}

	/**
	 * Searches the main list first, then the problem list, and updates the first wrapper whose id
	 * matches, so a duplicate id in the problem list is never reached. mCheckList must be
	 * non-null, while mProblemChecklist may be null.
	 */
	protected boolean setChecklistItem(String id, String value) {
		for (ChecklistItemWrapper ciw : mCheckList) {
			if (ciw.id.equals(id)) {
				ciw.setValue(value);
				return true;
			}
		}
		if (mProblemChecklist != null) {
			for (ChecklistItemWrapper ciw : mProblemChecklist) {
				if (ciw.id.equals(id)) {
					ciw.setValue(value);
					return true;
				}
			}
		}
		return false;
	}

	protected void resetCheckList() {
		for (ChecklistItemWrapper ciw : mCheckList) {
			ciw.reset();
		}
		if (mProblemChecklist != null) {
			for (ChecklistItemWrapper ciw : mProblemChecklist) {
				ciw.reset();
			}
		}

		createTask();
	}

	/**
	 * Posts the toast to the main thread, so it may be called from any thread; it does nothing
	 * when the handler or context is missing.
	 */
	protected void informUser(final int messageRes) {
		if (mMainThreadHandler != null && mContext != null) {
			mMainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, messageRes, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	@Override
	public boolean isForceTaskOpenEnabled() {
		return mForceTaskOpen;
	}

	/**
	 * Stores the current time in milliseconds under the key that getDailyHighlightCheck reads.
	 */
	public void updateDailyHighlightTime() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		if (sharedPreferences != null) {
			final String key = "LAST_SENT_" + getUniqueId();
			sharedPreferences.edit().putLong(key, new Date().getTime()).apply();
		}
	}

	public boolean supportsDailyHighlightCheck() {
		return false;
	}

	/**
	 * Returns null when the subclass does not support the check. It returns true when nothing was
	 * stored or the stored time fell on another calendar day, and false when it was today. Days
	 * are compared as ddMMyyyy strings in the default time zone, so a time stored earlier the same
	 * day yields false.
	 */
	public Boolean getDailyHighlightCheck() {
		Boolean retVal = null;

		if (supportsDailyHighlightCheck()) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			if (prefs != null) {
				retVal = true;

				long lastSentMillis = prefs.getLong("LAST_SENT_" + getUniqueId(), 0);
				if (lastSentMillis != 0) {
					SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy", Locale.GERMANY);
					String formattedLastSentDate = formatter.format(new Date(lastSentMillis));
					String formattedToday = formatter.format(new Date());
					if (formattedLastSentDate.equals(formattedToday)) {
						retVal = false;
					}

				}
			}
		}
		return retVal;
	}
}
