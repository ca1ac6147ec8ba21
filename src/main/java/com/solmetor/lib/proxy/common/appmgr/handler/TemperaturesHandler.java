/*
 * Builds Temperatures objects for display from the data manager's "int_temperatures" signal, which
 * a REST latest-data request keeps up to date, and merges in readings from local sensor banks and
 * devices found over Bluetooth. queryTemperatures and getNumTemperatureAssets first trigger the
 * remote request client and then read the signal. createTemperaturesDataFromList turns each
 * "temp_asset_N" item into a TemperatureAsset, then runs these steps in order: the local-data
 * merge, the connection-type and BLE step, the optional narrowing to one asset, and range and
 * alarm enrichment. Two static flags set by configure switch the local and BLE steps for every
 * instance. Other methods invalidate trailer data after a change and pass driver range and
 * favorite actions on to the range or TCC alarm component.
 */
package com.solmetor.lib.proxy.common.appmgr.handler;

import android.text.TextUtils;

import com.torlerel.android.util.DateTimeUtils;
import com.torlerel.android.util.RestRequest;
import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.comp.datamgr.Signal;
import com.torlerel.rt.comp.datamgr.SignalStatus;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib.proxy.common.remoterequest.IRemoteRequestClient;
import com.solmetor.lib.proxy.common.remoterequest.JsonToSignalParserTemperatures;
import com.solmetor.lib.proxy.common.rest.IRestConnMgr;
import com.solmetor.lib.proxy.common.tccalarms.ITccAlarmMgr;
import com.solmetor.lib.proxy.common.temperatureranges.ITemperatureRanges;
import com.torlerel.android.comp.fleetdevmgr.IFleetDevMgr;

import eu.ralvara.common.model.AssetTccAlarms;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.FleetDev;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.TemperatureAsset;
import eu.ralvara.common.model.TemperatureRange;
import eu.ralvara.common.model.TemperatureSensor;
import eu.ralvara.common.model.Temperatures;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/*
 * handles: "int_temperatures"
 */
public class TemperaturesHandler implements IQueryTemperatures {
	private static final String TAG = "TemperaturesHandler";
	/**
	 * Checked exception that queryTemperatures declares in its signature.
	 */
	public static class QueryFailedException extends Exception {
        public QueryFailedException() {}
        public QueryFailedException(String detailMessage) {
            super(detailMessage);
        }
    }

	/**
	 * Interval applied to the remote request client just before each update() call, so every query
	 * re-applies the configured value.
	 */
	private final int mRequestInterval;
	/**
	 * Remote client that refreshes "int_temperatures" through REST; it is null when no
	 * "CompRestConnMgr" component exists, and every refresh step then skips the update and reads
	 * whatever the signal already holds.
	 */
	private final IRemoteRequestClient mRemoteReqTemper;

	/**
	 * Static, so configure on any instance changes the behaviour of the static helper
	 * applyLocalBleSearchDataAndSetConnType for all callers.
	 */
	private static boolean mIsBleDataConnectionEnabled = false; 
	/**
	 * Static flag read by getNumTemperatureAssets and applyLocalTemperatureData; while it is
	 * false, local sensor-bank signals are ignored for both counting and merging.
	 */
	private static boolean mUseLocalTemperatureDataEnabled = false;
	
	/**
	 * Wires one REST request for the latest asset data and registers the parser that turns its
	 * reply into signals.
	 */
	public TemperaturesHandler(int requestInterval) {
		mRequestInterval = requestInterval;

		JsonToSignalParserTemperatures parser = new JsonToSignalParserTemperatures();
		// The query string asks for the "DP" format and restricts the reply to the parser's
		// whitelist entries, joined with commas, so the request and the parser agree on which
		// fields arrive.
		String params = "?fmt=DP&whitelist=" + TextUtils.join(",", parser.getWhitelistEntries(false));

		IRestConnMgr restcm = (IRestConnMgr)Runtime.getComponent("CompRestConnMgr");
		if(restcm != null) {
			mRemoteReqTemper = restcm.createRemoteRestRequestClient("TEMP",
					new RestRequest("ReqTemp", "/REST/v1/assets/latestData/" + params), null
			);
			// The parser is attached to the client so each reply is converted into data-manager
			// signals, which the query methods then read.
			mRemoteReqTemper.addReplyParser(parser);
		} else {
			mRemoteReqTemper = null;
		}
	}
	
	/**
	 * Both values are written to static fields, so they take effect for every handler instance and
	 * for the static parsing helpers.
	 */
	public void configure(boolean useLocalTemperatureData, boolean isBluetoothSearchOnly) {
		mUseLocalTemperatureDataEnabled = useLocalTemperatureData;
		mIsBleDataConnectionEnabled = isBluetoothSearchOnly; 
	}

	//
	// invalidateTrailerData
	//
	public void invalidateTrailerData(String strOldTrailerUniqueId, boolean bTruckChange){
		// Clears trailer temperature data after a trailer or truck change. On a trailer change
		// with a valid signal, only the old trailer's asset and every asset after it are dropped;
		// otherwise the whole signal is invalidated.
		Trace.d(TAG, "invalidateTrailerData strOldTrailerUniqueId:" + strOldTrailerUniqueId + " truckChange:"+bTruckChange);
		IDataMgr datamanager = (IDataMgr)Runtime.getComponent("DataMgr");
		if(datamanager != null) {
			Signal signalTemperatures = datamanager.getSignal("int_temperatures");
			// Selective removal runs only for a valid signal on a trailer change. A truck change,
			// or a signal that is not valid, takes the full-invalidation branch below.
			if(signalTemperatures.getStatus() == SignalStatus.VALID && !bTruckChange){

				// Invalidate TemperatureAssetData (for ScreenTemp)
				FvDataList dataList = (FvDataList)signalTemperatures.getValue();
				int numTemperatureAssets = 0;  // one item may be the signal_state
				if (dataList != null) {
					numTemperatureAssets = dataList.getNumItems();
					// A "signal_state" entry shares the list with the asset entries and is not
					// counted as an asset.
					FvDataString signal_state = (FvDataString) dataList.getItem("signal_state");
					if (signal_state != null) {
						numTemperatureAssets--;
					}
				}
				// remove the matching asset and all following ones
				int numRemainingAssets = numTemperatureAssets;
				boolean bTrailerFound = false;
				// Example: assets temp_asset_0..2, where asset 1 is named strOldTrailerUniqueId.
				// Asset 0 is kept, assets 1 and 2 are removed, numRemainingAssets drops to 1, and
				// the shortened list is written back. If no name matches, nothing is removed and
				// the list is written back unchanged.
				for (int i=0; i<numTemperatureAssets; i++) {
					String assetName = null;
					FvDataList dataTemperatureAsset = (FvDataList)dataList.getItem(String.format("temp_asset_%d", i));
					if (dataTemperatureAsset != null) {
						// After the first match the name is no longer checked, so every later
						// asset is removed whatever its name.
						if(bTrailerFound == false){
							assetName = dataTemperatureAsset.getValueAsString("asset_name", null);
							if(strOldTrailerUniqueId != null){
								if(strOldTrailerUniqueId.equals(assetName)){
									bTrailerFound = true;
								}
							}
						}
						if(bTrailerFound == true){
							// Removal is by object and lookup is by the "temp_asset_%d" key, so
							// removing items does not shift the keys still to be visited.
							dataList.removeItem(dataTemperatureAsset);
							numRemainingAssets--;
						}
					}
				}
				//
				if (numRemainingAssets > 0) {
					// At least one asset is left, so the trimmed list is stored as the new signal
					// value instead of invalidating it.
					datamanager.setSignals(dataList, "invalidateTrailerData");
				} else {
					datamanager.setSignalStatusInvalid("int_temperatures", "invalidateTemperatureData");
				}
			} else {
				datamanager.setSignalStatusInvalid("int_temperatures", "invalidateTemperatureData");
				// Invalidate Local Temperatures if triggered by truck change
				if ( bTruckChange ) {
					// We do not remove single trailer data because the temperatures can also
					// come from the local readers.
					for(int i = 1 ; i <= 6 ; i++){
						// Both local sensor banks (six sensors each, suffix "" and "_2") are
						// invalidated only on a truck change.
						datamanager.setSignalStatusInvalid(String.format("int_ValueTemperatureSensor%d", i), "invalidateTemperatureData");
						datamanager.setSignalStatusInvalid(String.format("int_ValueTemperatureSens%d_2", i), "invalidateTemperatureData");
					}
				}
			}
		}
	}
	
	/**
	 * Refreshes the remote data, then converts the current signal. A null assetIndex returns every
	 * asset; a non-null one narrows the result to that single asset.
	 */
	@Override
	public Temperatures queryTemperatures(Integer assetIndex) throws QueryFailedException {
		if(mRemoteReqTemper != null) {
			mRemoteReqTemper.setRequestInterval(mRequestInterval);
			mRemoteReqTemper.update();
		}
		IDataMgr datamanager = (IDataMgr)Runtime.getComponent("DataMgr");
		Temperatures temperatures;
		if(datamanager == null) {
			// Without a data manager the caller gets a failure marker with a 10-second update
			// interval instead of an exception.
			temperatures = createDataFailureTemperatures();
		} else {
			Signal signal = datamanager.getSignal("int_temperatures");
			temperatures = createTemperaturesDataFromSignal(signal, assetIndex);
		}
		return temperatures;
	}
	// returns the number of temperature trailers available
	// return 0 for error
	public int getNumTemperatureAssets(){
		if(mRemoteReqTemper != null) {
			mRemoteReqTemper.setRequestInterval(mRequestInterval);
			mRemoteReqTemper.update();
		}
		IDataMgr datamanager = (IDataMgr)Runtime.getComponent("DataMgr");
		if(datamanager == null) {
			return 0;
		} else {

			// local readers: expecting readers to have asset_name set to truck
			int numLocalReaders = 0;
			boolean mSensorBank1found = false;
			boolean mSensorBank2found = false;
            if ( mUseLocalTemperatureDataEnabled && datamanager != null ) {

				// A bank counts as present if any one of its six sensor signals is VALID. The loop
				// stops at the first valid one.
				for(int i = 1 ; i <= 6 ; i++){
	                Signal signal = datamanager.getSignal(String.format("int_ValueTemperatureSensor%d", i));
	                if(signal.getStatus() == SignalStatus.VALID){
	                	mSensorBank1found = true;
	                	break;
	                }
				}

				for(int i = 1 ; i <= 6 ; i++){
	                Signal signal = datamanager.getSignal(String.format("int_ValueTemperatureSens%d_2", i));
	                if(signal.getStatus() == SignalStatus.VALID){
	                	mSensorBank2found =true;
	                	break;
	                }
				}

            }
            if(mSensorBank1found){
            	numLocalReaders++;
            }
            if(mSensorBank2found){
            	numLocalReaders++;
            }

            // remote assets
			Signal signalTemperatures = datamanager.getSignal("int_temperatures");
			// Without valid remote data only the local banks are counted.
			if(signalTemperatures.getStatus() != SignalStatus.VALID) {
				return numLocalReaders;
			}
			// remote assets
			int numTemperatureAssets = 0;
			FvDataList dataList = (FvDataList)signalTemperatures.getValue();
			if (dataList != null) {
				numTemperatureAssets = dataList.getNumItems();
				FvDataString signal_state = (FvDataString) dataList.getItem("signal_state");
				if (signal_state != null) {
					numTemperatureAssets--;
					// A missing state value is treated as 1. Any non-zero state also returns only
					// the local bank count, so remote assets are ignored unless the state is
					// exactly 0.
					Integer state = (signal_state.getValue() != null) ? Integer.valueOf(signal_state.getValue()) : 1;
					if ( state != 0) {
						return numLocalReaders;
					}
				}
			}

			// remove reader assets if available locally
			int numLocallyAvailableAssets = 0;
			for(int i=0; i<numTemperatureAssets; i++) {
				FvDataList dataTemperatureAsset = (FvDataList)dataList.getItem(String.format("temp_asset_%d", i));
				if(dataTemperatureAsset != null){
					// update readerIdx
					String strAssetReaderIdx = dataTemperatureAsset.getValueAsString("asset_reader_idx", "0");
					// The reader index selects the bank: 0 means the first bank
					// ("int_ValueTemperatureSensor%d") and 1 means the second
					// ("int_ValueTemperatureSens%d_2").
					int assetReaderIdx = strAssetReaderIdx != null ? Integer.valueOf(strAssetReaderIdx) : 0;
					String strAssetConnection = dataTemperatureAsset.getValueAsString("asset_connection", "remote");
					boolean isLocalAsset = (strAssetConnection != null) ? "local".equals(strAssetConnection) : false;
					// A remote asset is subtracted only if it is marked "local" and its reader
					// bank was found locally, so the same reader is not counted twice.
					if ( isLocalAsset && ((assetReaderIdx == 0 && mSensorBank1found == true) || (assetReaderIdx == 1 && mSensorBank2found == true))  ) {
						numLocallyAvailableAssets++;
					}
				}
			}


			return numTemperatureAssets+numLocalReaders-numLocallyAvailableAssets;
		}

	}
	/**
	 * Failure marker used when no data manager exists; it has no assets and a 10-second update
	 * interval.
	 */
	private Temperatures createDataFailureTemperatures() {
		Temperatures temperatures = new Temperatures();
        temperatures.setUpdateInterval(10);
        temperatures.setDataFailure(true);
        return temperatures;
	}


	/**
	 * Converts one "temp_asset_N" list into a TemperatureAsset, where missing keys become null
	 * fields. Any parse exception is logged and the asset built so far is returned partly filled,
	 * so later fields stay at their defaults.
	 */
	private static TemperatureAsset createTemperatureAssetDataFromSignal(FvDataList dataTemperatureAsset, int idxAsset) {
		TemperatureAsset temperatureAsset = null;
        if (dataTemperatureAsset != null) {

        	temperatureAsset = new TemperatureAsset();
        	temperatureAsset.setIsTemperatureLocalData(false);
        	// The temperature index is 1-based: list item temp_asset_0 gets index 1.
        	temperatureAsset.setTemperatureIndex(idxAsset+1);

            try {
            	// Each of the three door entries is TRUE only for the exact string "true"; an
            	// absent key leaves that entry null, which is distinct from false.
            	Boolean[] doorStatusOpen = new Boolean[3];
                String str = dataTemperatureAsset.getValueAsString("door_open_1", null);
                if (str != null) {
                	doorStatusOpen[0] = str.equals("true");;
                }
                str = dataTemperatureAsset.getValueAsString("door_open_2", null);
                if (str != null) {
                	doorStatusOpen[1] = str.equals("true");;
                }
                str = dataTemperatureAsset.getValueAsString("door_open_3", null);
                if (str != null) {
                	doorStatusOpen[2] = str.equals("true");
                }
                temperatureAsset.setDoorStatusOpen(doorStatusOpen);

                str = dataTemperatureAsset.getValueAsString("timestamp", null);
                Date timestamp = (str != null) ? DateTimeUtils.parseMachineReadableDateTime(str) : null;
                temperatureAsset.setTimestamp(timestamp);

                str = dataTemperatureAsset.getValueAsString("timestamp_coolunit", null);
                Date timestampCoolUnit = (str != null)? DateTimeUtils.parseMachineReadableDateTime(str) : null;
                temperatureAsset.setTimestampCoolUnit(timestampCoolUnit);

			    str = dataTemperatureAsset.getValueAsString("asset_type", null);
				temperatureAsset.setAssetType(str);
			    str = dataTemperatureAsset.getValueAsString("asset_name", null);
				temperatureAsset.setAssetName(str);
			    str = dataTemperatureAsset.getValueAsString("asset_id", null);
				temperatureAsset.setAssetId(str);


			    str = dataTemperatureAsset.getValueAsString("asset_reader_idx", "0");
				// Integer.valueOf throws on a non-numeric value, which ends parsing at this point
				// through the catch below.
				temperatureAsset.setAssetReaderIdx(str != null ? Integer.valueOf(str) : 0);


				str = dataTemperatureAsset.getValueAsString("asset_connection", "remote");
				boolean isLocalAsset = (str != null) ? "local".equals(str) : false;
				temperatureAsset.setIsLocalAsset(isLocalAsset);

				str = dataTemperatureAsset.getValueAsString("obu_sn", null);
				temperatureAsset.setObuSerialNumber(str);

			    str = dataTemperatureAsset.getValueAsString("obu_type", null);
				temperatureAsset.setObuType(str);


                // temperature sensors
                ArrayList<TemperatureSensor> arrayTemperatureSensors = new ArrayList<TemperatureSensor>();
                // Always six slots for T1..T6, with null where a sensor value is missing, so
                // position i-1 matches sensor number i for the later range lookups.
                for (int i=1; i<=6; i++) {
	                str = dataTemperatureAsset.getValueAsString(String.format("T%d", i), null);
	                TemperatureSensor temperatureSensor = null;
	                if (str != null) {
		                temperatureSensor = new TemperatureSensor(i);
		                temperatureSensor.setTemperature(Double.valueOf(str));
	                }
                	arrayTemperatureSensors.add(temperatureSensor);
                }
                temperatureAsset.setTemperatureSensors(arrayTemperatureSensors.toArray(new TemperatureSensor[arrayTemperatureSensors.size()]));

                // setpoints/modes
                ArrayList<Double> arrayListSetPoints = new ArrayList<Double>();
                // Set points SP1..SP6 keep their positions the same way, with null for absent
                // values.
                for (int i=1; i<=6; i++) {
	                str = dataTemperatureAsset.getValueAsString(String.format("SP%d", i), null);
	                arrayListSetPoints.add( (str != null) ? Double.valueOf(str) : null);
                }
                temperatureAsset.setSetPoints(arrayListSetPoints.toArray(new Double[arrayListSetPoints.size()]));

                // supplies air
                ArrayList<Double> arrayListSupplyAirTemperatures = new ArrayList<Double>();
                // Supply air, return air and evaporator coil values each have three slots (suffix
                // 1..3), with null placeholders.
                for (int i=1; i<=3; i++) {
	                str = dataTemperatureAsset.getValueAsString(String.format("SA%d", i), null);
	                arrayListSupplyAirTemperatures.add( (str != null) ? Double.valueOf(str) : null);
                }
                temperatureAsset.setSupplyAirTemperatures(arrayListSupplyAirTemperatures.toArray(new Double[arrayListSupplyAirTemperatures.size()]));

                // return air
                ArrayList<Double> arrayListReturnAirTemperatures = new ArrayList<Double>();
                for (int i=1; i<=3; i++) {
	                str = dataTemperatureAsset.getValueAsString(String.format("RA%d", i), null);
	                arrayListReturnAirTemperatures.add( (str != null) ? Double.valueOf(str) : null);
                }
                temperatureAsset.setReturnAirTemperatures(arrayListReturnAirTemperatures.toArray(new Double[arrayListReturnAirTemperatures.size()]));

                // evaporation coil
                ArrayList<Double> arrayListEvaporatorTemperature = new ArrayList<Double>();
                for (int i=1; i<=3; i++) {
	                str = dataTemperatureAsset.getValueAsString(String.format("EC%d", i), null);
	                arrayListEvaporatorTemperature.add( (str != null) ? Double.valueOf(str) : null);
                }
                temperatureAsset.setEvaporatorTemperatures(arrayListEvaporatorTemperature.toArray(new Double[arrayListEvaporatorTemperature.size()]));


				// operating modes
                ArrayList<Integer> arrayListOperatingModes = new ArrayList<Integer>();
                // Operating modes OM1..OM3 are parsed as integers; a non-integer string throws and
                // ends parsing.
                for (int i=1; i<=3; i++) {
		            String strOpMode = String.format("OM%d", i);
		            str = dataTemperatureAsset.getValueAsString(strOpMode, null);
		            if (str != null) {
		            	arrayListOperatingModes.add(Integer.valueOf(str));
		            } else {
		            	arrayListOperatingModes.add(null);
		            }
                }
                temperatureAsset.setOperatingModes(arrayListOperatingModes.toArray(new Integer[arrayListOperatingModes.size()]));

                // power states
                str = dataTemperatureAsset.getValueAsString("pwron", null);
                // Tri-state: "true" gives TRUE, "false" gives FALSE, and any other string or a
                // missing value gives null.
                temperatureAsset.setCoolUnitActive(
                		str != null
                		?  str.equals("true") ? Boolean.valueOf(true) : (str.equals("false") ? Boolean.valueOf(false) : null)
                	   	: null
                );
                str = dataTemperatureAsset.getValueAsString("PE", null);
                temperatureAsset.setPowerElectric(
                		str != null
                		? (str.equals("true") ? Boolean.valueOf(true) : (str.equals("false") ? Boolean.valueOf(false) : null))
                		: null
                );

                str = dataTemperatureAsset.getValueAsString("RC", null);
                temperatureAsset.setRunContinuous(
                		str != null
                		?  (str.equals("true") ? Boolean.valueOf(true) : (str.equals("false") ? Boolean.valueOf(false) : null))
                		: null
                );
                //
                str = dataTemperatureAsset.getValueAsString("ambient", null);
                Double ambientTemperature = (str != null) ? Double.valueOf(str) : null;
                temperatureAsset.setAmbientTemperature(ambientTemperature);

                // durations
                str = dataTemperatureAsset.getValueAsString("h_diesel", null);
                // Hours may arrive as decimals and are truncated: "12.7" becomes 12.
                Integer hoursDiesel = (str != null) ? Integer.valueOf(Double.valueOf(str).intValue()) : null;

                str = dataTemperatureAsset.getValueAsString("h_switch_on", null);
                Integer hoursTotal = (str != null) ? Integer.valueOf(Double.valueOf(str).intValue()) : null;

                str = dataTemperatureAsset.getValueAsString("h_standby", null);
                Integer hoursStandby = (str != null) ? Integer.valueOf(Double.valueOf(str).intValue()) : null;

                temperatureAsset.setDurations(hoursDiesel, hoursTotal, hoursStandby);

                // errors
                str = dataTemperatureAsset.getValueAsString("alarm_count", null);
                // The count drives which keys are read: alarm_count "3" reads alarm_0..alarm_2,
                // and missing entries are skipped, so the list can be shorter than the count. A
                // missing count leaves the list null rather than empty.
                Integer numAlarms = (str != null) ?  Integer.valueOf(str) : null;
                ArrayList<String> alarmStrings = null;
                if (numAlarms != null) {
                    alarmStrings = new ArrayList<String>();
                    for (int i=0; i<numAlarms; i++) {
                        str = dataTemperatureAsset.getValueAsString(String.format("alarm_%d", i), null);
                        if (str != null) {
                        	alarmStrings.add(str);
                        }
                    }
                }
                str = dataTemperatureAsset.getValueAsString("warning_count", null);
                Integer numWarnings = (str != null) ? Integer.valueOf(str) : null;
                ArrayList<String> warningStrings = null;
                if (numWarnings != null) {
                    warningStrings = new ArrayList<String>();
                    for (int i=0; i<numWarnings; i++) {
                        str = dataTemperatureAsset.getValueAsString(String.format("warning_%d", i), null);
                        if (str != null) {
                        	warningStrings.add(str);
                        }
                    }
                }
                str = dataTemperatureAsset.getValueAsString("info_count", null);
                Integer numInfos = (str != null) ? Integer.valueOf(str) : null;
                ArrayList<String> infoStrings = null;
                if (numInfos != null) {
                    infoStrings = new ArrayList<String>();
                    for (int i=0; i<numInfos; i++) {
                        str = dataTemperatureAsset.getValueAsString(String.format("info_%d", i), null);
                        if (str != null) {
                        	infoStrings.add(str);
                        }
                    }
                }
                temperatureAsset.setErrorMsgs(alarmStrings, warningStrings, infoStrings);

                // fuel
                str = dataTemperatureAsset.getValueAsString("fuellevel", null);
                Double fuelLevel = (str != null) ? Double.valueOf(str) : null;

                str = dataTemperatureAsset.getValueAsString("fuelabsolute", null);
                Double fuelLevelAbs = (str != null) ? Double.valueOf(str) : null;
                str = dataTemperatureAsset.getValueAsString("tankvolume", null);
                Double fuelVolume = (str != null) ? Double.valueOf(str) : null;
                // A percentage is derived only when no direct level is present and the absolute
                // level does not exceed the tank volume. Example: fuelabsolute 150 and tankvolume
                // 300 give 50.0.
                if (fuelLevel == null && fuelLevelAbs != null && fuelVolume != null && fuelLevelAbs <= fuelVolume) {
                	fuelLevel = Double.valueOf(fuelLevelAbs * 100.0 / fuelVolume);
                }
				temperatureAsset.setFuelLevel(fuelLevel);
                temperatureAsset.setFuelAbsolute(fuelLevelAbs);

            } catch (Exception ex) {
            	Trace.e(TAG, "createTemperatureAssetDataFromSignal: exception trying to parse data", ex);
            }
        }
        return temperatureAsset;
    }
	//
	// 
	private static Temperatures createTemperaturesDataFromSignal(Signal signal, Integer assetIndex) {
		FvDataList dataTemperatures = null;
		if(signal.getStatus() == SignalStatus.VALID) {
			dataTemperatures = (FvDataList)signal.getValue();
		}
		//
		return createTemperaturesDataFromList(dataTemperatures, assetIndex);
	}
	/**
	 * Public entry point that turns a raw list into Temperatures. The result starts as a failure
	 * with state 0 and is marked good only at the end, or at the early return for an unusual
	 * state.
	 */
	public static Temperatures createTemperaturesDataFromList(FvDataList dataTemperatures, Integer assetIndex) {
        Temperatures temperatures = new Temperatures();
        temperatures.setDataFailure(true);
        temperatures.setUpdateInterval(10);
        temperatures.setSignalState(0);

        // temperature ranges
	    ITemperatureRanges temperatureRanges = (ITemperatureRanges)Runtime.getComponent("TempRanges");
        if (temperatureRanges != null) {
            List<TemperatureRange> ranges = temperatureRanges.getRanges();
            // The global ranges are attached whether or not any assets are present.
            temperatures.setTemperatureRanges(ranges.toArray(new TemperatureRange[ranges.size()]));
        }

        int numTemperatureAssets = 0;  // one item may be the signal_state
        if (dataTemperatures != null) {
            numTemperatureAssets = dataTemperatures.getNumItems();
            FvDataString signal_state = (FvDataString)dataTemperatures.getItem("signal_state");
            if (signal_state != null) {
                numTemperatureAssets--;
                // A missing state value counts as 1. States 0 and 1 continue parsing; any other
                // value returns at once with the state set, no assets, and dataFailure cleared.
                int state = (signal_state.getValue() != null) ? Integer.valueOf(signal_state.getValue()) : 1;
                temperatures.setSignalState(state);
                if ((state != 0) && (state != 1)) {
                	temperatures.setDataFailure(false);
                	return temperatures;
                }
            }
        }
        if ((dataTemperatures != null) && (numTemperatureAssets > 0)) {
            // Slots follow the "temp_asset_%d" keys from 0 to count-1; a missing key leaves a null
            // slot.
            TemperatureAsset[] assets = new TemperatureAsset[numTemperatureAssets];
            for (int i=0; i<numTemperatureAssets; i++) {
	            FvDataList dataTemperatureAsset = (FvDataList)dataTemperatures.getItem(String.format("temp_asset_%d", i));
	            TemperatureAsset asset = createTemperatureAssetDataFromSignal(dataTemperatureAsset, i);
	            assets[i] = asset;
            }
            temperatures.setAssets(assets);
        }

        // The order matters: the local merge can add or replace entries, the BLE step then sets
        // connection types on the merged list and can append devices, and the narrowing below
        // picks from the final list.
        applyLocalTemperatureData(temperatures);

        applyLocalBleSearchDataAndSetConnType(temperatures);

        // update ranges, timeoutDates
        if (assetIndex != null) {
            // The index refers to the merged list, not to the raw "temp_asset_N" numbering.
            TemperatureAsset[] assets = new TemperatureAsset[]{temperatures.getAsset(assetIndex)};
            temperatures.setAssets(assets);
        }
        TemperatureAsset[] assets = temperatures.getAssets();
        if (assets != null && assets.length > 0) {
        	 for (TemperatureAsset asset : assets) {
        		 // Attaches each sensor's selected range after the merge and narrowing, so only
        		 // the assets returned are enriched.
        		 addTempRanges2TempAsset(asset);
        	 }
        }
		addpossibleTemperautreRanges2Assets(temperatures);
        temperatures.setDataFailure(false);

        return temperatures;
    }
	/*
	 * tries to read the available TCCAlarms
	 * if possible it adds the ranges to the temperaturedata
	 * and marks whether each asset has possible, favorite and active alarms
	 */
	private static void addpossibleTemperautreRanges2Assets(Temperatures temperatures){
		if(temperatures == null){return;}
		ITccAlarmMgr alarmMgr = (ITccAlarmMgr)Runtime.getComponent("CompTccAlarmMgr");
		if( alarmMgr != null ){
			temperatures.setUseTccAlarmRanges(true);
			TemperatureAsset[] assets = temperatures.getAssets();
			if(assets != null){
				for(int asset = 0 ; asset < assets.length ; asset++){
					assets[asset].setAssetHasPossibleAlarms(alarmMgr.hasPossibleAlarms(assets[asset].getAssetId()));
					assets[asset].setAssetHasFavoriteAlarms(alarmMgr.hasFavoriteAlarms(assets[asset].getAssetId()));
					boolean activeAlarms = alarmMgr.hasAlarmStateInfo(assets[asset].getAssetId());
					assets[asset].setAssetHasAlarmStateInfo(activeAlarms);
					for(int sensor = 0 ; sensor < 6 ; sensor++){
						// Sensors are numbered across both banks: reader index times six plus the
						// 0-based sensor. Reader 1, sensor 2 gives 8.
						ArrayList<TemperatureRange> alarmRanges = alarmMgr.getAlarmList4AssetAndSensor(assets[asset].getAssetId(),assets[asset].getAssetReaderIdx() * 6 + sensor);
						assets[asset].setPossibleTccAlarmRanges(sensor, alarmRanges);
					}
				}
			}

		} else {
			temperatures.setUseTccAlarmRanges(false);
		}
	}

	/**
	 * Gives each present sensor its selected range, preferring the TCC alarm manager over the
	 * plain range component. Null sensor slots are skipped.
	 */
	private static void addTempRanges2TempAsset(TemperatureAsset temperatureAsset) {
		if (temperatureAsset != null) {
            // temperature range with safe data
            ITemperatureRanges rangesMgr = (ITemperatureRanges)Runtime.getComponent("TempRanges");
    	    ITccAlarmMgr alarmMgr = (ITccAlarmMgr)Runtime.getComponent("CompTccAlarmMgr");
            TemperatureSensor[] temperatureSensors = temperatureAsset.getTemperatureSensors();
            if (temperatureSensors != null) {
                for(int i=1; i<=6; i++) {
                	TemperatureSensor temperatureSensor = temperatureSensors[i-1];
                    if (temperatureSensor != null) {
                        TemperatureRange range = null;
                    	if (alarmMgr != null) {
                    		// The alarm manager uses a 0-based combined index (reader 1, sensor 3
                    		// gives 8), while the range component below is called with readerIdx*6
                    		// + i, which gives 9 for the same sensor.
                    		range = alarmMgr.getSelectedRange4AssetAndSensor(temperatureAsset.getAssetId(),temperatureAsset.getAssetReaderIdx() * 6 + i-1 );
                    	} else if (rangesMgr != null) {
                    		range = rangesMgr.getTemperatureRange(temperatureAsset.getAssetName(), 
                    				temperatureAsset.getAssetReaderIdx() * 6 + i);
                    	}
                        temperatureSensor.setTemperatureRange(range);
                    }
                }
            }
            // reset timeout date
            if (alarmMgr != null) {
            	// The timeout is cleared only when the alarm manager is present.
            	temperatureAsset.setTemperaturesTimeout(null);
            }
        }
	}

	/**
	 * Merges the local sensor banks into the asset list. It runs only when local data is enabled,
	 * a data manager exists, the truck asset name is set, and at least one of the twelve local
	 * sensor signals is VALID.
	 */
	private static void applyLocalTemperatureData(Temperatures temperatures) {
        if (!mUseLocalTemperatureDataEnabled) {
        	return;
        }
        IDataMgr datamanager = (IDataMgr)Runtime.getComponent("DataMgr");
        if (datamanager == null) {
        	return;
        }

		// local readers: expecting readers to have asset_name set to truck
		boolean mSensorBank1found = false;
		boolean mSensorBank2found = false;
		int numLocalReaders = 0;
        Signal signalPlateNumber = datamanager.getSignal("int_truck_asset_name");
        String strPlateNo = (signalPlateNumber.getStatus() == SignalStatus.VALID) ? signalPlateNumber.getValue().getValue() : null;
        // The truck's asset name labels the local entries; without it no local data is merged.
        if (StringUtils.isEmpty(strPlateNo)) {
        	return;
        }

        // Slots 0-5 hold bank 1 and slots 6-11 hold bank 2, so sensor i of a bank sits at
        // bank*6+i.
        Signal[] signalTemperatures = new Signal[12];
		for(int i = 0 ; i < 6 ; i++){
            signalTemperatures[i] = datamanager.getSignal(String.format("int_ValueTemperatureSensor%d", i+1));
            if(signalTemperatures[i] != null && signalTemperatures[i].getStatus() == SignalStatus.VALID){
            	mSensorBank1found = true;
            }
		}
		for(int i = 0 ; i < 6 ; i++){
            signalTemperatures[i+6] = datamanager.getSignal(String.format("int_ValueTemperatureSens%d_2", i+1));
            if(signalTemperatures[i+6] != null && signalTemperatures[i+6].getStatus() == SignalStatus.VALID){
            	mSensorBank2found = true;
            }
		}
        if(! (mSensorBank1found || mSensorBank2found)){ return; }
        if(mSensorBank1found){
        	numLocalReaders++;
        }
        if(mSensorBank2found){
        	numLocalReaders++;
        }

        TemperatureAsset[] temperatureAssetsRemote = temperatures.getAssets();
        int numTemperatureAssetsRemote = (temperatureAssetsRemote != null) ? temperatureAssetsRemote.length : 0;
        // local readers not yet delivered as local assets by the remote data
        int numLocalReadersToAdd = numLocalReaders;
        if (temperatureAssetsRemote != null) {
        	if(temperatureAssetsRemote.length >= 1
        	&& temperatureAssetsRemote[0].getIsLocalAsset() 
        	&& (temperatureAssetsRemote[0].getAssetReaderIdx() == 0 && mSensorBank1found == true 
        		|| temperatureAssetsRemote[0].getAssetReaderIdx() == 1 && mSensorBank2found == true)
        	){
            	numLocalReadersToAdd--;
        	}
        	if(temperatureAssetsRemote.length >= 2
        	&& temperatureAssetsRemote[1].getIsLocalAsset() 
        	&& (temperatureAssetsRemote[1].getAssetReaderIdx() == 1 && mSensorBank2found == true)
        	){
            	numLocalReadersToAdd--;
        	}
        }
        int numTemperatureAssets;
        TemperatureAsset[] temperatureAssetsMerged;
        // New placeholders are created only if some bank is not yet covered. Otherwise the remote
        // array is used as it is and local readings are written into it.
        if (numLocalReadersToAdd > 0) {
        	numTemperatureAssets = numTemperatureAssetsRemote + numLocalReadersToAdd;
        	temperatureAssetsMerged = new TemperatureAsset[numTemperatureAssets];
        } else {
        	numTemperatureAssets = numTemperatureAssetsRemote;
        	temperatureAssetsMerged = null;
        }
        TemperatureAsset[] temperatureAssets = temperatureAssetsRemote;
        if (temperatureAssetsMerged != null) {
            // Placeholders fill the front of the array, one per found bank. If only bank 2 was
            // found, the single placeholder gets reader index 1 so it matches bank 2's data.
            for (int i=0; i<numLocalReaders; i++) {
            	temperatureAssetsMerged[i] = new TemperatureAsset();
            	temperatureAssetsMerged[i].setIsLocalAsset(true);
	            temperatureAssetsMerged[i].setAssetName(strPlateNo);
	            temperatureAssetsMerged[i].setAssetType("Truck");
	            if(!mSensorBank1found && mSensorBank2found && i==0){
	            	temperatureAssetsMerged[i].setAssetReaderIdx(1);
	            } else {
	            	temperatureAssetsMerged[i].setAssetReaderIdx(i);
	            }
            }
            if(temperatureAssetsRemote != null){
            	int numTemperatureAssetsMerged = numLocalReaders;
            	// Remote local assets replace the placeholder with the same reader index, checking
            	// slot 1 before slot 0; all other remote assets are appended after the
            	// placeholders in their original order.
            	for(int temperatureAssetsRemoteIdx = 0 ; temperatureAssetsRemoteIdx < numTemperatureAssetsRemote ; temperatureAssetsRemoteIdx++){
            		if(temperatureAssetsRemote[temperatureAssetsRemoteIdx].getIsLocalAsset()){
	            		int readerIdx = temperatureAssetsRemote[temperatureAssetsRemoteIdx].getAssetReaderIdx();
	            		/* if there is more than one entry the second entry is checked first,
	            		 * otherwise only the first entry is checked
	            		 */
	            		if(numLocalReaders > 1
	            		&& temperatureAssetsMerged[1] != null
	            		&& (temperatureAssetsMerged[1].getAssetReaderIdx() == readerIdx )){
	            			// replace the reader entry with the remote reader data
	            			temperatureAssetsMerged[1] = temperatureAssetsRemote[temperatureAssetsRemoteIdx];
	            		} else if(temperatureAssetsMerged[0] != null
	            				  && (temperatureAssetsMerged[0].getAssetReaderIdx() == readerIdx )){
	            			// replace the reader entry with the remote reader data
	            			temperatureAssetsMerged[0] = temperatureAssetsRemote[temperatureAssetsRemoteIdx];
	            		} else {
	            			// no local reader data there so just put the remote one at the end
	            			temperatureAssetsMerged[numTemperatureAssetsMerged++] = temperatureAssetsRemote[temperatureAssetsRemoteIdx];
	            		}
            		} else {
            			temperatureAssetsMerged[numTemperatureAssetsMerged++] = temperatureAssetsRemote[temperatureAssetsRemoteIdx];
            		}
            	}
            	// a remote local asset that replaced a placeholder leaves its counted slot empty
            	if (numTemperatureAssetsMerged < numTemperatureAssets) {
            		// Example: only bank 1 found and remote [trailer X, local idx0]. That gives
            		// 1+2 = 3 slots: placeholder, then X at index 1, then the local asset replaces
            		// the placeholder. Only two slots are filled, so the array is cut to length 2.
            		temperatureAssetsMerged = Arrays.copyOf(temperatureAssetsMerged, numTemperatureAssetsMerged);
            		numTemperatureAssets = numTemperatureAssetsMerged;
            	}
            }
            temperatures.setAssets(temperatureAssetsMerged);
            temperatureAssets = temperatureAssetsMerged;
        }

        // temperature data
        for (int sensorBank = 0; sensorBank < 2; sensorBank++) {
        	// take over temperature sensor if not null and valid
        	if(    (sensorBank == 0 && mSensorBank1found == true)
    			|| (sensorBank == 1 && mSensorBank2found == true)
    		){
	        	// The newest timestamp among the bank's VALID signals decides whether the local
	        	// readings replace the asset's current sensors.
	        	long timeStamp = 0;
	        	for (int i=0; i<6; i++) {
		            Signal signalTemperature = signalTemperatures[(sensorBank * 6) + i];
		            if (null == signalTemperature) {
		            	continue;
		            }
		            if (SignalStatus.VALID == signalTemperature.getStatus()) {
		            	if (signalTemperature.getTimestamp() > timeStamp) {
		            		timeStamp = signalTemperature.getTimestamp();
		            	}
		            }
	        	}
	        	ArrayList<TemperatureSensor> arrayTemperatureSensors = new ArrayList<TemperatureSensor>();
	        	for (int i=0; i<6; i++) {
		            Signal signalTemperature = signalTemperatures[(sensorBank * 6) + i];
		            TemperatureSensor temperatureSensor = null;
		            if (signalTemperature != null && SignalStatus.VALID == signalTemperature.getStatus()){
			            IFvData value = signalTemperature.getValue();
			            if (value != null) {
			            	temperatureSensor = new TemperatureSensor(i+1);
			            	String name = signalTemperature.getName();
			            	FvDataLong valLong = (FvDataLong)value;
			            	Trace.d(TAG, "localTempReader "+name+" value:" + valLong.getValue());
			            	// Raw values are in tenths of a degree: 235 becomes 23.5.
			            	temperatureSensor.setTemperature( (int) valLong.mValue / 10.0);
			            }
		            } else {
		            	String status = signalTemperature.getStatus() == SignalStatus.INVALID ? "invalid" : signalTemperature.getStatus() == SignalStatus.NOT_AVAILABLE ? "n/a" : "-";
		            	Trace.d(TAG, "localTempReader "+signalTemperature.getName()+" status:" + status);	
		            }
		            arrayTemperatureSensors.add(temperatureSensor);
	        	}
	        	// put into first entry if ist sensorbank one or no local data is there
	        	int assetIdx = 0;
	        	// Bank 2 readings go to slot 1 only when slot 1 holds reader index 1; otherwise
	        	// both banks write to slot 0.
	        	if(sensorBank == 1
	        	&& numTemperatureAssets > 1
	        	&& temperatureAssets[1] != null
	        	&& temperatureAssets[1].getAssetReaderIdx() == 1){
	        		// is the secondsensorbank reader and we have two reader entrys
	        		assetIdx = 1;
	        	} else {
	        		assetIdx = 0;
	        	}


	        	long time = (temperatureAssets[assetIdx] != null && temperatureAssets[assetIdx].getTimestamp() != null) ? temperatureAssets[assetIdx].getTimestamp().getTime() : 0;

	        	// Local readings replace the sensors only if they are newer than the asset's own
	        	// timestamp. A zero local timestamp, meaning no valid signal, never replaces them.
	        	if(timeStamp > 0 && timeStamp > time){
	        		temperatureAssets[assetIdx].setTimestamp(new Date(timeStamp));
	        		temperatureAssets[assetIdx].setIsTemperatureLocalData(true);
	        		temperatureAssets[assetIdx].setTemperatureSensors(arrayTemperatureSensors.toArray(new TemperatureSensor[arrayTemperatureSensors.size()]));
	        	}
        	}
        }
        // temperature error state
        if (temperatures.getSignalState() == 1) {
        	// When at least one local bank delivered data, remote state 1 is changed to 0.
        	if (numLocalReaders > 0) {
            	temperatures.setSignalState(0);
            }
        }
	}
	/**
	 * Passes a driver's range choice to the TCC alarm manager when present, otherwise to the range
	 * component. The id carries the asset name, value2 the 1-based sensor index, value1 the
	 * minimum and value3 the maximum.
	 */
	public void handleSetTemperatureRange(DriverAction driverAction) {
		String strTemperatureAssetName = driverAction.getId();
        String strTemperatureAssetIdx = driverAction.getValue2();
        String strMin = driverAction.getValue1();
        String strMax = driverAction.getValue3();
		ITemperatureRanges mgr = (ITemperatureRanges)Runtime.getComponent("TempRanges");
	    ITccAlarmMgr alarmMgr = (ITccAlarmMgr)Runtime.getComponent("CompTccAlarmMgr");
	    if(alarmMgr != null){
	    	// The alarm manager receives the maximum string and a 0-based index, so value2 "1"
	    	// becomes 0.
	    	alarmMgr.requestAlarmValidityChange(strMax,Integer.parseInt(strTemperatureAssetIdx)-1,strTemperatureAssetName);
	    } else if (mgr != null) {
		    // The range component receives the minimum string and the 1-based index unchanged.
		    mgr.setTemperatureRange(strMin, Integer.valueOf(strTemperatureAssetIdx),strTemperatureAssetName);
	    }
	}
	public void handleRequestTemperatureRangeFavs(DriverAction driverAction) {
		try{
			// If the id does not match any FavoriteCmds constant, valueOf throws, the empty catch
			// below ignores it, and the action does nothing.
			AssetTccAlarms.FavoriteCmds favCmdView = AssetTccAlarms.FavoriteCmds.valueOf(driverAction.getId());
			String assetName = driverAction.getValue1();
			ITccAlarmMgr alarmMgr = (ITccAlarmMgr)Runtime.getComponent("CompTccAlarmMgr");
			if(alarmMgr != null){
				switch(favCmdView){
					case SAVE_CUR:
						alarmMgr.saveSelectionAsFavAlarms(assetName);
						break;
					case SET_FAVS:
						alarmMgr.requestFavAlarms(assetName);
						break;
					case CLEAR_ALL:
						alarmMgr.clearAllActiveAlarms(assetName);
						break;
				}
			}
		}catch (Exception e){
		}
	}

	/**
	 * Sets each asset's connection type from its OBU type, then, if BLE search is enabled, matches
	 * or appends "GW_PRO" devices found by the fleet device manager.
	 */
	private static void applyLocalBleSearchDataAndSetConnType(Temperatures temperatures) {
		TemperatureAsset[] temperatureAssetsRemote = (temperatures != null) ? temperatures.getAssets() : null;
		if (temperatureAssetsRemote != null) {
			for (TemperatureAsset asset : temperatureAssetsRemote) {
				// Assets whose OBU type is "GW_PRO" can be reached both ways; all others get
				// LATEST_DATA only.
				if ("GW_PRO".equals(asset.getObuType())) {
					asset.setConnType(TemperatureAsset.AssetConnectionType.BOTH);
				} else {
					asset.setConnType(TemperatureAsset.AssetConnectionType.LATEST_DATA);
				}
			}
		}

		if (!mIsBleDataConnectionEnabled) {
			return;
		}

		IFleetDevMgr fleetDevMgr = (IFleetDevMgr)Runtime.getComponent("FleetDevMgr");
		ArrayList<FleetDev> foundDevices = (fleetDevMgr != null) ? fleetDevMgr.getFoundDevices() : null;
		
		// construct list of required asset-objects to be added
		ArrayList<TemperatureAsset> temperatureAssetsToAdd = new ArrayList<TemperatureAsset>();
		
		//how much should be added to the TemperatureAsset-List: 
		if (foundDevices != null && foundDevices.size() > 0) {
	    	for (FleetDev fleetDev : foundDevices) {
	    		// Only GW_PRO devices are considered. A device whose asset name equals an existing
	    		// asset's name upgrades that asset to BOTH and stores the Bluetooth address; every
	    		// asset with that name is updated.
	    		if (fleetDev.getObuType() == OBU.OBUType.GW_PRO) {
	                boolean found = false;
	                if (fleetDev.getAssetName() != null && temperatureAssetsRemote != null) {
	                    for (TemperatureAsset asset : temperatureAssetsRemote) {
	                    	if (fleetDev.getAssetName().equals((asset.getAssetName()))) {
	                    		asset.setConnType(TemperatureAsset.AssetConnectionType.BOTH);
	                    		asset.setBtAddress(fleetDev.getAddress());
	                    		found = true;
	                    	}
	                    }
	                }
	                // BLE-Search Data found..
	                if (!found) {
	                	// An unmatched device becomes a new BLE_DATA asset named after its asset
	                	// name, or after its serial number when the asset name is empty.
	                	TemperatureAsset pojoTemper = new TemperatureAsset();
	                	pojoTemper.setConnType(TemperatureAsset.AssetConnectionType.BLE_DATA); 
	                	String assetDeviceName = (!StringUtils.isEmpty(fleetDev.getAssetName())) ? fleetDev.getAssetName() : fleetDev.getSerialno();
	                	pojoTemper.setAssetName(assetDeviceName);
	                	pojoTemper.setObuSerialNumber(fleetDev.getSerialno());
	                	pojoTemper.setObuType("GW_PRO");
	                	pojoTemper.setTimestamp(new Date(fleetDev.getUpdatedTS()));
	                	pojoTemper.setBtAddress(fleetDev.getAddress());
	                	pojoTemper.setAssetType("BLE_DEV");
	                	temperatureAssetsToAdd.add(pojoTemper);
	                }
	    		} 	
	        }
		}

        if (temperatureAssetsToAdd.size() > 0) {
            int numTemperatureAssetsExisting = (temperatureAssetsRemote != null) ? temperatureAssetsRemote.length : 0;
            int numTemperatureAssetsToAdd = temperatureAssetsToAdd.size();
            int numTemperatureAssetsNew = numTemperatureAssetsExisting + numTemperatureAssetsToAdd;
            TemperatureAsset[] temperatureAssetsNew = new TemperatureAsset[numTemperatureAssetsNew];
            int offset = numTemperatureAssetsExisting;
            // Existing assets keep their positions and the new devices are appended in discovery
            // order, so index-based lookups made earlier remain valid.
            for (int i=0; i<numTemperatureAssetsNew; i++) {
                if (i < numTemperatureAssetsExisting) {
                    temperatureAssetsNew[i] = temperatureAssetsRemote[i];
                } else {
                    temperatureAssetsNew[i] = temperatureAssetsToAdd.get(i-offset);
                }
            }
            if (temperatures == null) {
            	temperatures = new Temperatures();
                temperatures.setDataFailure(true);
                temperatures.setUpdateInterval(10);
                temperatures.setSignalState(0);
            }
            temperatures.setAssets(temperatureAssetsNew);
        }
		
	}
	
	
}
