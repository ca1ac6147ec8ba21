package com.solmetor.lib.proxy.common.appmgr;

import android.content.Context;
import android.os.Messenger;

import com.torlerel.rt.core.transaction.TransactionManager;

import java.io.Serializable;

/**
 * What the app manager offers its handlers for answering and notifying the UI clients.
 */
public interface UiController {
	TransactionManager getTransactionManager();

	void sendToAllClients(Serializable o);

	/**
	 * A non-null id throttles the broadcast under that key.
	 */
	void sendToAllClients(Serializable o, String id);

	void sendToAllClients(Serializable o, String id, Integer throttleInterval);

	/**
	 * Answers one request; replyToId is the request id the client sent in arg1.
	 */
	void sendReplySuccess(Messenger client, Serializable result, int replyToId);

	void sendReplyFailure(Messenger client);

	boolean isDemoModeEnabled();

	void sendDriverUpdateNotification();

	void sendTourJobCancelledNotification(String savedTourOrJobUniqueId);

	Context getContext();

	String getCurrentDriverUniqueId();
}
