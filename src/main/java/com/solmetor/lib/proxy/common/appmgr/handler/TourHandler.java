package com.solmetor.lib.proxy.common.appmgr.handler;

import android.os.Messenger;

import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.transaction.TransactionManager;

import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.RequestData;

/**
 * Handles the tour jobs of the driver UI: tour requests, status changes, checklist items and
 * shipments. The tours come from the app, which injects its subclass through
 * CompAppMgrBase.injectHandlers; this base keeps the tour the driver has selected.
 */
public abstract class TourHandler {
	protected String mActualTourId;

	public void setActualTourId(String tourId) {
		mActualTourId = tourId;
	}

	public abstract void onLoad();

	public abstract void trigger(ETFMessage msg);

	public abstract void handleRequestData(Messenger client, RequestData requestData, int replyToId);

	public abstract void handleChecklistItem(Messenger client, DriverAction action, int replyToId);

	public abstract void handleChangeStatus(Messenger client, DriverAction action, int replyToId);

	public abstract void handleArchiveFinishedTourOrJob(Messenger client, DriverAction action, int replyToId,
			TransactionManager transactionMgr, String compId);

	public abstract void handleChangeShipmentData(TransactionManager transactionMgr, String compId,
			Messenger client, DriverAction action, int replyToId);

	public abstract void handleSendShipmentAck(TransactionManager transactionMgr, String compId,
			Messenger client, DriverAction action, int replyToId);

	public abstract void handleCreateAddShipment(TransactionManager transactionMgr, String compId,
			Messenger client, DriverAction action, int replyToId);
}
