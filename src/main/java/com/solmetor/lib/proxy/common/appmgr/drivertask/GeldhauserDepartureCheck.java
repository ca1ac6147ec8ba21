/*
 * Implements a departure check task with no checklist items. createTask yields a confirm-complete
 * Task with a localized title and text, with problem reporting suppressed. Submitting it shows a
 * toast and sends a fixed success message with context DepCheck to recipient "1", whatever status
 * code value2 carries.
 */
package com.solmetor.lib.proxy.common.appmgr.drivertask;

import android.content.Context;
import android.os.Handler;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;
import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.Task;

import java.util.ArrayList;

public class GeldhauserDepartureCheck extends DriverTaskBase {
	private static final String TAG = "GHDepartureCheck";

	public GeldhauserDepartureCheck(Context context) {
		mContext = context;
		mMainThreadHandler = new Handler(mContext.getMainLooper());
		// An empty list rather than null, so the base class's id lookup finds nothing and reports
		// every checklist action as unhandled.
		mCheckList = new ArrayList<>();
	}

	@Override
	public String getUniqueId() {
		return "departure_check_gh";
	}

	@Override
	public Task createTask() {
		Task task = Task.createDummy(getUniqueId(), 7, Task.Mode.CONFIRM_COMPLETE, 1, null, mContext.getString(R.string.departurecheck), mContext.getString(R.string.gh_departure_check_text), "", null, new ArrayList<>(), new ArrayList<>(), false,1, null);
		task.setSuppressProblems(true);
		task.setIconRes(eu.ralvara.app.R.drawable.ic_departure_check);
		return task;
	}

	@Override
	public HandleCiResult handleChecklistItem(DriverAction ciAction) {
		return super.handleChecklistItem(ciAction);
	}

	@Override
	public boolean handleStatusChange(DriverAction statusAction) {
		// Other actions return false; value1 and id must be non-null for the check.
		if (statusAction.getValue1().equals("Task") && statusAction.getId().equals(getUniqueId())) {
			Trace.i(TAG, "Departure check submitted");

			// The toast is posted to the main thread before the message is triggered.
			informUser(R.string.departure_check_send);

			String content = mContext.getResources().getString(R.string.gw_msg_departure_check_successful);

			Messaging.trigger(
					ETFMessage.subscribedMessage(
							0,
							new AppEvent(
									"Messages",
									"Send",
									"REQ",
									new FvDataList.Builder("List")
											.insertString("Ctx", "DepCheck")
											.insertList(
													new FvDataList.Builder("Message")
															.insertString("Sender", "you")
															.insertString("Recipient", "1")
															.insertString("Content", content)
											).toFvList()
							)
					)
			);

			return true;
		}
		return false;
	}
}
