/*
 * Defines a test driver task with one yes/no checklist item and one compulsory free-text problem
 * item. createTask turns both wrapper lists into a confirm-complete Task, and each matched answer
 * returns a rebuilt Task. Submitting the task sends a text summary of the answers as a message,
 * then resets them.
 */
package com.solmetor.lib.proxy.common.appmgr.drivertask;

import android.content.Context;
import android.os.Handler;
import android.text.Html;

import com.torlerel.android.util.GatsMacroSender;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;

import eu.ralvara.app.R;
import eu.ralvara.common.model.ChecklistItem;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.Task;

import java.util.ArrayList;

public class DeveloperTest extends DriverTaskBase {

	private static final String TAG = "DeveloperTest";

	/**
	 * The context must be non-null, because its main looper backs the handler that informUser
	 * posts to.
	 */
	public DeveloperTest(Context context) {
		mContext = context;
		mMainThreadHandler = new Handler(mContext.getMainLooper());
		initCheckList();
	}

	@Override
	public String getUniqueId() {
		return "develope_test";
	}

	@Override
	public Task createTask() {
		ArrayList<ChecklistItem> checklist = new ArrayList<>();

		int position = 0;
		// Positions are 1-based and counted separately for the main list and the problem list.
		for (ChecklistItemWrapper ciw : mCheckList) {
			checklist.add(ciw.createCLI(++position));
		}

		ArrayList<ChecklistItem> problemChecklist = new ArrayList<>();
		position = 0;
		for (ChecklistItemWrapper ciw : mProblemChecklist) {
			problemChecklist.add(ciw.createCLI(++position));
		}

		Task task = Task.createDummy(getUniqueId(), 7, Task.Mode.CONFIRM_COMPLETE, 1, null, TAG, "To fight the bug we must understand the bug!", "", checklist, new ArrayList<>(), new ArrayList<>(), false,1, problemChecklist);
		task.setSuppressProblems(false);
		task.setIconRes(R.drawable.ic_departure_check);

		return task;
	}

	@Override
	public HandleCiResult handleChecklistItem(DriverAction ciAction) {
		// When the base class matched the item id, a fresh Task is attached so the caller sees the
		// updated values.
		HandleCiResult retVal = super.handleChecklistItem(ciAction);
		if (retVal.mHandledAction) {
			retVal.mChangedTask = createTask();
		}

		return retVal;
	}

	@Override
	public boolean handleStatusChange(DriverAction statusAction) {
		// Handles only a "Task" status for this task's id; value1 and id must be non-null.
		// Anything else returns false.
		if (statusAction.getValue1().equals("Task") && statusAction.getId().equals(getUniqueId())) {
			Trace.i(TAG, "developetest submitted");

			boolean problems = false;
			String message;

			// Status "99" means done with problems and also adds the problem answers to the
			// message, and "3" means done. Any other code is appended to the text, so "5" gives
			// the done-code text followed by " 5".
			switch (statusAction.getValue2()) {
				case "99":
					message = "DeveloperTestOfD00m_ " + mContext.getString(com.solmetor.lib_string_res.R.string.drvtask_doneproblems);
					problems = true;
					break;
				case "3":
					message = "DeveloperTestOfD00m_ " + mContext.getString(com.solmetor.lib_string_res.R.string.drvtask_done);
					break;
				default:
					message = "DeveloperTestOfD00m_ " + mContext.getString(com.solmetor.lib_string_res.R.string.drvtask_donecode) + " " + statusAction.getValue2();
			}

			message += ":\n";
			for (ChecklistItemWrapper ciw : mCheckList) {
				// Html.fromHtml renders any markup in the title resource, so the message carries
				// plain text.
				message += Html.fromHtml(ciw.getTitle()) + ": " + ciw.getValue() + "\n";
			}

			if (problems) {
				for (ChecklistItemWrapper pcw : mProblemChecklist) {
					message += Html.fromHtml(pcw.getTitle()) + ": " + pcw.getValue() + "\n";
				}
			}

			GatsMacroSender.sendDevTestAppMacro31();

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
															.insertString("Content", message)
											).toFvList()
							)
					)
			);

			// Clears the answers after the message is triggered, so the next run starts blank.
			resetCheckList();
			return true;
		}
		return false;
	}

	// Lokale Methoden ---------------------------------------------------------------------------

	private void initCheckList() {
		// Built once at construction: the BOOLEAN item starts at "false" and is optional, while
		// the problem description starts null but is compulsory.
		mCheckList = new ArrayList<ChecklistItemWrapper>();
		mCheckList.add(
				new ChecklistItemWrapper(
						"papers",
						com.solmetor.lib_string_res.R.string.depcheck_papers_ok,
						0, ChecklistItem.ValueType.BOOLEAN,
						"false",
						false,
						null,
						mContext
				)
		);

		mProblemChecklist = new ArrayList<ChecklistItemWrapper>();
		ChecklistItemWrapper problemDescCIW = new ChecklistItemWrapper(
				"problemDesc",
				com.solmetor.lib_string_res.R.string.depcheck_problem_desc,
				0, ChecklistItem.ValueType.STRING,
				null,
				true,
				null,
				mContext
		);
		mProblemChecklist.add(problemDescCIW);
	}

}
