package com.solmetor.lib.proxy.common.appmgr;

import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;
import com.torlerel.rt.core.transaction.TransactionManager;

import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Requests to the data stores of tours, alarms, system notes, messages and iGurts. A request is a
 * public AppEvent &lt;store&gt;/DB/&lt;command&gt;_REQ whose list carries a unique "Ctx" and the
 * requesting component in "Sender", plus the command's fields (DBID, State, Filter, LocalId,
 * PartnerId). A store answers queries with an event whose list carries the same Ctx and the rows
 * in the list "List"; the app manager's TransactionManager matches it. Changes are not answered.
 */
public class QueryUtilities {
	static final int QUERY_TIMEOUT_MS = 10000;

	static final String STORE_TOURS = "Tours";
	static final String STORE_ALARMS = "Alarms";
	static final String STORE_SYSNOTES = "SysNotes";
	static final String STORE_MSGS = "Msgs";
	static final String STORE_IGURTS = "IGurts";

	public static class QueryFailedException extends Exception {
		public QueryFailedException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	public static void queryDeleteAllTours(TransactionManager tm, String compId) {
		send(STORE_TOURS, "DeleteAll", request(compId));
	}

	public static void queryDeleteAllAlarms(TransactionManager tm, String compId) {
		send(STORE_ALARMS, "DeleteAll", request(compId));
	}

	public static void queryDeleteAllSysNotes(TransactionManager tm, String compId) {
		send(STORE_SYSNOTES, "DeleteAll", request(compId));
	}

	public static void queryDeleteAllMsgs(TransactionManager tm, String compId) {
		send(STORE_MSGS, "DeleteAll", request(compId));
	}

	public static void queryDeleteAlarm(TransactionManager tm, String compId, String id) {
		send(STORE_ALARMS, "Delete", request(compId).insertString("DBID", id));
	}

	public static void querySetAlarmState(TransactionManager tm, String compId, String id, String state) {
		send(STORE_ALARMS, "SetState", request(compId).insertString("DBID", id).insertString("State", state));
	}

	public static void queryDeleteSysNote(TransactionManager tm, String compId, String id) {
		send(STORE_SYSNOTES, "Delete", request(compId).insertString("DBID", id));
	}

	public static void querySetSysNoteState(TransactionManager tm, String compId, String id, String state) {
		send(STORE_SYSNOTES, "SetState", request(compId).insertString("DBID", id).insertString("State", state));
	}

	public static void querySetSysNoteStateAll(TransactionManager tm, String compId, String filter, String state) {
		send(STORE_SYSNOTES, "SetStateAll", request(compId).insertString("Filter", filter != null ? filter : "").insertString("State", state));
	}

	public static Future<FvDataList> startQueryReceivedAlarms(TransactionManager tm, String compId) {
		return startQuery(tm, STORE_ALARMS, request(compId));
	}

	public static Future<FvDataList> startQueryReceivedSysNotes(TransactionManager tm, String compId) {
		return startQuery(tm, STORE_SYSNOTES, request(compId));
	}

	public static Future<FvDataList> startQueryIGurts(TransactionManager tm, String compId) {
		return startQuery(tm, STORE_IGURTS, request(compId));
	}

	/** @return the rows of the answer */
	public static FvDataList extractReceivedAlarms(Future<FvDataList> reply) throws QueryFailedException {
		return rows(await(reply));
	}

	/** @return the rows of the answer */
	public static FvDataList extractReceivedSysNotes(Future<FvDataList> reply) throws QueryFailedException {
		return rows(await(reply));
	}

	/** @return the whole answer (list "iGurts", value "alarmsEnabled") */
	public static FvDataList extractIGurts(Future<FvDataList> reply) throws QueryFailedException {
		return await(reply);
	}

	/** @return the rows of the conversation between the two chat ids */
	public static FvDataList queryAllMessages(TransactionManager tm, String compId, String localId, String partnerId) throws QueryFailedException {
		return rows(await(startQuery(tm, STORE_MSGS,
				request(compId).insertString("LocalId", localId).insertString("PartnerId", partnerId))));
	}

	private static FvDataList.Builder request(String compId) {
		return new FvDataList.Builder("Request")
				.insertString("Ctx", UUID.randomUUID().toString())
				.insertString("Sender", compId);
	}

	private static Future<FvDataList> startQuery(TransactionManager tm, String store, FvDataList.Builder request) {
		FvDataList data = request.toFvList();
		Future<FvDataList> reply = tm.startTransaction(data.getValueAsString("Ctx", ""), QUERY_TIMEOUT_MS);
		send(store, "Query", data);
		return reply;
	}

	private static void send(String store, String command, FvDataList.Builder request) {
		send(store, command, request.toFvList());
	}

	private static void send(String store, String command, FvDataList data) {
		Messaging.trigger(ETFMessage.subscribedMessage(0, new AppEvent(store, "DB", command + "_REQ", data)));
	}

	/**
	 * Waits for the answer; the TransactionManager fails it after QUERY_TIMEOUT_MS of ticks, and
	 * the wait ends a little later in any case.
	 */
	private static FvDataList await(Future<FvDataList> reply) throws QueryFailedException {
		try {
			return reply.get(QUERY_TIMEOUT_MS + 5000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			throw new QueryFailedException("query failed", e);
		}
	}

	private static FvDataList rows(FvDataList answer) {
		FvDataList rows = answer.getItem("List", FvDataList.class);
		return rows != null ? rows : new FvDataList("List");
	}
}
