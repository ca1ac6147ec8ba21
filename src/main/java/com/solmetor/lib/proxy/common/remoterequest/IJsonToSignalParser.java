package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.rt.core.fvdata.FvDataList;

import org.json.JSONObject;

import java.util.Set;

/**
 * Turns a server's JSON reply into DataMgr signals.
 */
public interface IJsonToSignalParser {
	/**
	 * @param single true when one asset is asked for, false for the whole latestData list
	 * @return the field names the request must put into its whitelist
	 */
	Set<String> getWhitelistEntries(boolean single);

	/**
	 * @param json the reply
	 * @param loginCheck true for a Macro125 reply, whose list is under R[0].D.list; false for a
	 *                   TCC reply, whose list is at the top as "list"
	 * @return a list whose items are the signals to set, each named by its feature
	 */
	FvDataList parseJsonToFvSignals(JSONObject json, boolean loginCheck);
}
