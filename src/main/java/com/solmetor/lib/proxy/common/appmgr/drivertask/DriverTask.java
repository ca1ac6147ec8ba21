/*
 * Declares what a driver task provides: building its Task, reacting to checklist answers and
 * status changes, and a few feature flags.
 */
package com.solmetor.lib.proxy.common.appmgr.drivertask;

import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.Task;

public interface DriverTask {
	/**
	 * Result of handleChecklistItem: whether the action was consumed and, if so, an optional
	 * replacement Task.
	 */
	public class HandleCiResult {
		public boolean mHandledAction = false;
		public Task mChangedTask = null;

		public HandleCiResult() {}

		public HandleCiResult(boolean handledAction, Task changedTask) {
			mHandledAction = handledAction;
			mChangedTask = changedTask;
		}
	}

	public String getUniqueId();
	public Task refreshOnOpen();
	public Task createTask();
	public HandleCiResult handleChecklistItem(DriverAction ciAction);
	public boolean handleStatusChange(DriverAction statusAction);
	public boolean isForceTaskOpenEnabled();
	public boolean isCommStateNotificationRequested();
}
