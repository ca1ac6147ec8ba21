/*
 * Builds the REST request for one asset's temperature chart over a time window, and turns the
 * cloud's JSON reply into a TemperatureLog split into two temperature zones. buildRestRequest
 * widens the window by five seconds on each side and asks only for the whitelisted fields. parse
 * checks the reply's context, scans the entries once to learn which zones carry any temperature,
 * then scans again to build one entry list per zone. translateCloudResult maps the log's response
 * type onto a request state; all methods are static and share no state.
 */
package com.solmetor.lib.proxy.common.templog;

import com.torlerel.android.util.DateTimeUtils;
import com.torlerel.android.util.RestRequest;
import com.solmetor.lib.proxy.common.rest.RestResponse;

import eu.ralvara.common.model.TemperatureLog;
import eu.ralvara.common.model.TemperatureLogEntry;
import eu.ralvara.common.model.templog.TempLogInterval.TempLogReqState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class. Used to parse cloud responses into model classes.
 */
public class TempLogCloudHelper {

	/**
	 * lFrom and lTo are epoch milliseconds and are unboxed, so both must be non-null. The window
	 * is widened by 5000 ms each way, so lFrom = 60000 gives a lower bound of 55000 ms, formatted
	 * as 1970-01-01T00:00:55.000Z.
	 */
	public static RestRequest buildRestRequest(String assetInfo, Long lFrom, Long lTo) {
		String whiteList = "whitelist=EVENT_BD_TIME,TEMPERATURES,REEFER_BD_REEFER_SETPOINT_*,EVENT_BD_DOOR_OPEN*,REEFER_BD_REEFER_ON";
		whiteList += ",EVENT_AD_GPS_GEO_POSITION";
		// The pattern has no millisecond field, so sub-second parts are dropped and ".000Z" is
		// appended as literal text. Formatting in UTC keeps the bounds consistent with the
		// trailing Z.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date dFrom = new Date(lFrom-5000);
		String sFrom = sdf.format(dFrom) + ".000Z";
		Date dTo = new Date(lTo+5000);
		String sTo = sdf.format(dTo.getTime()) + ".000Z";
		// Both bounds are strict, so a sample exactly on a widened bound is excluded.
		String sFilter = "[EVENT_BD_TIME] > '" + sFrom + "' AND [EVENT_BD_TIME] < '" + sTo + "'";
		RestRequest r = new RestRequest("TempLog", "/REST/v1/assets/" + assetInfo + "/reportingData/temperatureChart" +
				"?filter=" + sFilter + "&" + whiteList);
		return r;
	}

	/**
	 * Returns null when response is null. A null ctx accepts any reply context; a different one
	 * yields WRONG_CTX. An empty "list" yields NO_DATA_RECEIVED. A JSONException or
	 * NumberFormatException reaching the outer catch discards all parsed entries and yields
	 * DATA_ERROR.
	 */
	public static TemperatureLog parse(RestResponse response, String assetId, Date dateFrom, Date dateTo, String ctx) {
		TemperatureLog tempLog = null;
		if(response != null) {
			try {
				JSONObject jsData = response.getData();
				String actCtx = response.getCtx();
				if(ctx == null || ctx.equals(actCtx)) {
					JSONArray jarrLogEntries = jsData.getJSONArray("list");
					if(jarrLogEntries.length() == 0) {
						tempLog = TemperatureLog.createInstance(assetId, dateFrom, dateTo, TemperatureLog.ResponseType.NO_DATA_RECEIVED);
					} else {
						// Zone 1 means any of BD_TEMP1..BD_TEMP6 appears in some entry, and zone 2
						// means any of BD_TEMP7..BD_TEMP12. The first pass stops as soon as both
						// are found.
						boolean hasZone1 = false;
						boolean hasZone2 = false;
						for(int i=0; i<jarrLogEntries.length(); i++) {
							JSONObject jobj = jarrLogEntries.getJSONObject(i);
							if(jobj != null) {
								JSONObject temps = jobj.has("TEMPERATURES") ? jobj.getJSONObject("TEMPERATURES") : null;
								if(temps != null) {
									if(!hasZone1) {
										for(int j=1; j<=6; j++) {
											String key = "BD_TEMP" + j;
											if(temps.has(key)) {
												hasZone1 = true;
												break;
											}
										}
									}
									if(!hasZone2) {
										for(int j=7; j<=12; j++) {
											String key = "BD_TEMP" + j;
											if(temps.has(key)) {
												hasZone2 = true;
												break;
											}
										}
									}
								}
								if(hasZone1 && hasZone2) {
									break;
								}
							}
						}
						ArrayList<TemperatureLogEntry> lstTemperatureLogEntries1 = new ArrayList<>();
						ArrayList<TemperatureLogEntry> lstTemperatureLogEntries2 = new ArrayList<>();

						for (int i = 0; i < jarrLogEntries.length(); i++) {
							JSONObject jobj = jarrLogEntries.getJSONObject(i);
							Date timestamp = null;
							String positionDescription = null;
							Boolean isCoolUnitActive = null;
							// These arrays are handed by reference to both zone entries built from
							// the same row.
							Boolean[] doorOpenStates = new Boolean[3];
							Double[] setpoints = new Double[6];
							// Set if a door state, a setpoint or the cool unit state is present.
							boolean cb = false;
							boolean hasSetpoints = false;

							// Events.
							try {
								JSONObject oEvent = jobj.has("EVENT") ? jobj.getJSONObject("EVENT") : null;
								if (oEvent != null) {
									String sDate = null;
									try {
										sDate = oEvent.has("BD_TIME") ? oEvent.getString("BD_TIME") : null;
									} catch (JSONException e) {
										/* NOP */
									}
									if (sDate != null) {
										try {
											timestamp = DateTimeUtils.parseMachineReadableDateTime(sDate);
										} catch (ParseException e) {
											e.printStackTrace();
										}
									}
									positionDescription = oEvent.has("AD_GPS_GEO_POSITION") ? oEvent.getString("AD_GPS_GEO_POSITION") : null;
									try {
										// A door value that is not a boolean throws before cb is
										// updated, so that slot stays null and this door does not
										// count toward cb.
										doorOpenStates[0] = oEvent.has("BD_DOOR_OPEN") ? oEvent.getBoolean("BD_DOOR_OPEN") : null;
										cb = (cb || (oEvent.has("BD_DOOR_OPEN") ? Boolean.TRUE : Boolean.FALSE));
									} catch (JSONException e) {
										/* NOP */
									}
									try {
										doorOpenStates[1] = oEvent.has("BD_DOOR_OPEN_2") ? oEvent.getBoolean("BD_DOOR_OPEN_2") : null;
										cb = (cb || (oEvent.has("BD_DOOR_OPEN_2") ? Boolean.TRUE : Boolean.FALSE));
									} catch (JSONException e) {
										/* NOP */
									}
									// This read has no inner try, so a failure here skips the rest
									// of the EVENT block. The timestamp, position and the first
									// two door states are already set by then.
									doorOpenStates[2] = oEvent.has("BD_DOOR_OPEN_3") ? oEvent.getBoolean("BD_DOOR_OPEN_3") : null;
									cb = (cb || (oEvent.has("BD_DOOR_OPEN_3") ? Boolean.TRUE : Boolean.FALSE));
								}
							} catch (JSONException e) {
								/* NOP */
							}

							// Cold units.
							JSONObject oCoolUnit = null;
							try {
								oCoolUnit = jobj.has("REEFER") ? jobj.getJSONObject("REEFER") : null;
							} catch (JSONException e) {
								/* NOP */
							}
							if (oCoolUnit != null) {
								for (int j = 1; j <= 6; j++) {
									Double d;
									try {
										// Setpoint j goes to slot j-1. hasSetpoints becomes true
										// if any of the six is present, and otherwise the entries
										// get null instead of an all-null array.
										d = oCoolUnit.has("BD_REEFER_SETPOINT_" + j) ? oCoolUnit.getDouble("BD_REEFER_SETPOINT_" + j) : null;
										hasSetpoints = d == null ? hasSetpoints : true;
										cb = d == null ? cb : true;
									} catch (JSONException e) {
										d = null;
									}
									setpoints[j - 1] = d;
								}
								try {
									isCoolUnitActive = oCoolUnit.has("BD_REEFER_ON") ? oCoolUnit.getBoolean("BD_REEFER_ON") : null;
									cb = (cb || (oCoolUnit.has("BD_REEFER_ON") ? Boolean.TRUE : Boolean.FALSE));
								} catch (JSONException e) {
									/* NOP */
								}
							}

							// Temperatures.
							Double[] femps1 = new Double[6];
							Double[] femps2 = new Double[6];
							boolean b1 = false;
							boolean b2 = false;
							JSONObject temps;
							try {
								temps = jobj.has("TEMPERATURES") ? jobj.getJSONObject("TEMPERATURES") : null;
							} catch (JSONException e) {
								// An entry whose temperatures cannot be read is skipped.
								continue;
							}
							// Entries without temperatures are skipped.
							if (temps != null) {
								if (hasZone1) {
									for (int j = 1; j <= 6; j++) {
										Double f = null;
										try {
											String key = "BD_TEMP" + j;
											if (temps.has(key)) {
												// The value is read as text and then parsed, so
												// numeric strings are accepted too. A non-numeric
												// value throws NumberFormatException, which only the
												// outer catch handles, so the whole log becomes
												// DATA_ERROR.
												f = Double.valueOf(temps.get(key).toString());
												b1 = true;
											}
										} catch (JSONException e) {
											/* NOP */
										}
										femps1[j - 1] = f;
									}
								}
								if (hasZone2) {
									for (int j = 7; j <= 12; j++) {
										Double f = null;
										try {
											String key = "BD_TEMP" + j;
											if (temps.has(key)) {
												f = Double.valueOf(temps.get(key).toString());
												b2 = true;
											}
										} catch (JSONException e) {
											/* NOP */
										}
										// Zone 2 keys 7..12 map to slots 0..5.
										femps2[j - 7] = f;
									}
								}

								// A row that has only door, setpoint or cool-unit data is still
								// logged to zone 1 if zone 1 exists, or if no zone 2 exists. For
								// example, when only zone 2 exists, such a row lands only in zone
								// 2 through the next condition. When neither zone exists, it lands
								// in zone 1.
								if (b1 || (hasZone1 && cb) || (!hasZone2 && cb)) {
									TemperatureLogEntry tempLogEntry1 = new TemperatureLogEntry();
									tempLogEntry1.setTimestamp(timestamp);
									tempLogEntry1.setPositionDescription(positionDescription);
									tempLogEntry1.setDoorOpenStates(doorOpenStates);
									tempLogEntry1.setCoolunitActive(isCoolUnitActive);
									tempLogEntry1.setSetpoints(hasSetpoints ? setpoints : null);
									// Temperatures are null rather than six nulls when this row
									// had no value for the zone.
									tempLogEntry1.setTemperatures(b1 ? femps1 : null);
									lstTemperatureLogEntries1.add(tempLogEntry1);
								}
								if (b2 || (hasZone2 && cb)) {
									TemperatureLogEntry tempLogEntry2 = new TemperatureLogEntry();
									tempLogEntry2.setTimestamp(timestamp);
									tempLogEntry2.setPositionDescription(positionDescription);
									tempLogEntry2.setDoorOpenStates(doorOpenStates);
									tempLogEntry2.setCoolunitActive(isCoolUnitActive);
									tempLogEntry2.setSetpoints(hasSetpoints ? setpoints : null);
									tempLogEntry2.setTemperatures(b2 ? femps2 : null);
									lstTemperatureLogEntries2.add(tempLogEntry2);
								}
							}
						}

						// List index 0 holds zone 1 and index 1 holds zone 2. Either list may be
						// empty, such as when the log has only one zone.
						tempLog = TemperatureLog.createInstance(assetId, dateFrom, dateTo, TemperatureLog.ResponseType.DATA_RECEIVED);
						tempLog.setLogEntries(lstTemperatureLogEntries1, 0);
						tempLog.setLogEntries(lstTemperatureLogEntries2, 1);
					}
				} else {
					tempLog = TemperatureLog.createInstance(assetId, dateFrom, dateTo, TemperatureLog.ResponseType.WRONG_CTX);
				}
			} catch(JSONException | NumberFormatException ex) {
				ex.printStackTrace();
				tempLog = TemperatureLog.createInstance(assetId, dateFrom, dateTo, TemperatureLog.ResponseType.DATA_ERROR);
			}
		}
		return tempLog;
	}

	/**
	 * Returns null for a null input and for any type without a case, such as WRONG_CTX. An empty
	 * reply (NO_DATA_RECEIVED) still counts as cloud success.
	 */
	public static TempLogReqState translateCloudResult(TemperatureLog.ResponseType rt) {
		TempLogReqState state = null;
		if(rt != null) {
			switch(rt) {
				case DATA_RECEIVED:
				case NO_DATA_RECEIVED:
					state = TempLogReqState.CLOUD_SUCCESS;
					break;
				case TIMEOUT:
					state = TempLogReqState.CLOUD_TIMEOUT;
					break;
				case DATA_ERROR:
					state = TempLogReqState.CLOUD_ERROR;
					break;
				// An aborted request resets to NONE instead of being reported as a cloud error.
				case ABORTED:
					state = TempLogReqState.NONE;
					break;
			}
		}
		return state;
	}

}
