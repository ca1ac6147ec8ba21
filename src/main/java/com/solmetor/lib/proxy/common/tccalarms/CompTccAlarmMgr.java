package com.solmetor.lib.proxy.common.tccalarms;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torlerel.android.util.DbToFv;
import com.torlerel.android.util.GatsMacroSender;
import com.torlerel.android.util.RestRequest;
import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.comp.datamgr.Signal;
import com.torlerel.rt.comp.datamgr.SignalStatus;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Runtime;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.msg.AppEventSubscriber;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib.proxy.common.remoterequest.IRemoteRequestClient;
import com.solmetor.lib.proxy.common.rest.IRestConnCallback;
import com.solmetor.lib.proxy.common.rest.IRestConnMgr;
import com.solmetor.lib.proxy.common.rest.RestResponse;
import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.AssetTccAlarms;
import eu.ralvara.common.model.TemperatureRange;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Component to read TCC temperature alarms ranges from backend system and
 * provide the information to the GUI.
 * On the one hand, the component reads static list of all available alarms.
 * On the other hand, the component reads repeatedly the current state of
 * alarms (if alarms are active) for all assets.
 * The GUI may set the alarms valid or invalid by user input.
 * This will be sent as macro to the backend bridge.
 * If a driver will disconnect from an asset, the last state of alarms
 * should be remembered by the driver. The GUI will ask this component
 * if alarms are available for an asset and provide a function so the
 * GUI may use stored temperature alarms the driver had done some time ago
 */

public class CompTccAlarmMgr extends Component implements ITccAlarmMgr, IRestConnCallback {
	private static final String TAG = "CompTccAlarmMgr";

	//request ids for rest requests
	private static final String TCC_ALARM_MGR_REQUEST_ID_AVAILABLE_ARLAMS = "Alarms";
	private static final String TCC_ALARM_MGR_REQUEST_ID_ALARM_STATES = "AlarmStates";

	//url patterns for rest requests
	private static final String TCC_ALARM_MGR_URL_PATTERN = "/REST/v1/alarms/appActivatable";
	private static final String TCC_ALARM_MGR_URL_STATES_PATTERN = "/REST/v1/alarms/alarmStates";

	//timing settings for rest requests
	private static final long TCC_ALARM_MGR_REQUEST_TTL_AVAILABLE_ALARMS = 15*60;
	private static final long TCC_ALARM_MGR_REQUEST_TTL_ALARM_STATES = 15*60;

	/**
	 * All delays below are counted in ticks of timer 1, one decrement per onTimer(1). 15*60 = 900
	 * ticks between alarm list requests.
	 */
	private static final long TCC_ALARM_MGR_REQUEST_REPEAT_INT_AVAILABLE_ALARMS = 15*60;
	/**
	 * 5*60 = 300 ticks between alarm state requests when nothing is pending.
	 */
	private static final long TCC_ALARM_MGR_REQUEST_REPEAT_INT_ALARM_STATES = 5*60;

	private static final long TCC_ALARM_MGR_REQUEST_STATE_PENDING_DELAY = 30;
	private static final long TCC_ALARM_MGR_REQUEST_STATE_CHANGED_DELAY = 10;
	private static final long TCC_ALARM_MGR_REQUEST_TRAILERCHANGED = 30;
	private static final long TCC_ALARM_MGR_REQUEST_TRAILERCHANGED_INCR = TCC_ALARM_MGR_REQUEST_TRAILERCHANGED * 2;
	private static final long TCC_ALARM_MGR_REQUEST_NOW = 0;
	/**
	 * Any negative counter value disables the request, because onTimer() only acts on values of
	 * zero and above.
	 */
	private static final long TCC_ALARM_MGR_REQUEST_DISABLED = -1;
	private static final long TCC_ALARM_MGR_REQUEST_TIMEOUT_CHECK_DELAY = 30;


	//interface to component to generate rest requests
	private final IRemoteRequestClient mRemoteReqAvailableAlarms;
	private final IRemoteRequestClient mRemoteReqAlarmStates;

	private String mCoupledAssetName = null;//name of asset of trailer or tractor which would be assigned focus
	private String mDecoupledAssetName = null;

	//array of available temperature alarms
	private ArrayList<AssetTccAlarms> mAssetTccAlarms = null;

	//time counter for sending rest request. less than zero => rest request is disabled
	private long mReqCounterAvailableAlarms = TCC_ALARM_MGR_REQUEST_DISABLED;
	private long mReqCounterAlarmsStates = TCC_ALARM_MGR_REQUEST_DISABLED ;

	private long mCounterAlarmRequestTimeoutCheck = 0;
	private String mNewAssetsFoundInStateResponse = ""; //list of asset id's: non empty string => in last onResponseAlarmStates() new assets were not yet inside our global list
	private boolean mCoupledAssetRequestRepeated = false; //true means: we have sent additional request for alarm list to ensure our current coupled asset will be sent with list sometimes

	private final DatabaseHelper mDbHelper;
	private Context mContext;

	/**
	 * lastRequestSecsDelta becomes the initial countdown to the first alarm list request, but only
	 * when a rest connection manager exists. A negative value keeps the request disabled, and
	 * without a manager both clients are null and the counters stay disabled.
	 */
	public CompTccAlarmMgr(String name, Context context, long lastRequestSecsDelta) {
		super(name);
		mContext = context;
		mDbHelper = new DatabaseHelper(context);

		// create clients to talk to server
		IRestConnMgr restConnMgr = (IRestConnMgr) Runtime.getComponent("CompRestConnMgr");
		if (restConnMgr != null) {
			mRemoteReqAvailableAlarms = restConnMgr.createRemoteRestRequestClient(TCC_ALARM_MGR_REQUEST_ID_AVAILABLE_ARLAMS, null, this);
			mRemoteReqAvailableAlarms.setRequestInterval(-1);//requests are triggered by onTimer()
			mRemoteReqAlarmStates = restConnMgr.createRemoteRestRequestClient(TCC_ALARM_MGR_REQUEST_ID_ALARM_STATES, null, this);
			mRemoteReqAlarmStates.setRequestInterval(-1);//requests are triggered by onTimer()
			mReqCounterAvailableAlarms = lastRequestSecsDelta;
		} else {
			mRemoteReqAvailableAlarms = null;
			mRemoteReqAlarmStates = null;
		}
	}
	/**
	 * Both counters stay disabled here until updateAlarmList() or a response sets them.
	 */
	public CompTccAlarmMgr(String name, Context context) {
		super(name);
		mContext = context;
		mDbHelper = new DatabaseHelper(context);

		// create clients to talk to server
		IRestConnMgr restConnMgr = (IRestConnMgr) Runtime.getComponent("CompRestConnMgr");
		if (restConnMgr != null) {
			mRemoteReqAvailableAlarms = restConnMgr.createRemoteRestRequestClient(TCC_ALARM_MGR_REQUEST_ID_AVAILABLE_ARLAMS, null, this);
			mRemoteReqAvailableAlarms.setRequestInterval(-1);//requests are triggered by onTimer()
			mRemoteReqAlarmStates = restConnMgr.createRemoteRestRequestClient(TCC_ALARM_MGR_REQUEST_ID_ALARM_STATES, null, this);
			mRemoteReqAlarmStates.setRequestInterval(-1);//requests are triggered by onTimer()
		} else {
			mRemoteReqAvailableAlarms = null;
			mRemoteReqAlarmStates = null;
		}
	}

	//-------------------------------------------------------------------------
	// Overwritten from Component
	//-------------------------------------------------------------------------
	@Override
	public void onLoad() {
		Messaging.addSubscriber(1, new AppEventSubscriber("TccAlarmmgr",this.mCompId,0));
		Log.i("CompTccAlarmMgr", "loaded." );
	}

	@Override
	public void onShutdown() {
		mDbHelper.close();
	}

	/** Process messages and events */
	@Override
	public void trigger(ETFMessage message) {
		AppEvent event = (AppEvent) message.getPayload();
		//nothing to do here for us
	}

	/**
	 * Each counter follows one rule per tick of timer 1: above zero it counts down, at zero the
	 * request is sent and the counter reloads with the long interval, and below zero nothing
	 * happens. For example, 30 means the request goes out on the 31st tick.
	 */
	@Override
	public void onTimer(int timerId) {
		//timer 1 drives the request counters for our rest client
		if ( timerId != 1 ) {
			return;
		}
		try {
			if (mReqCounterAvailableAlarms > TCC_ALARM_MGR_REQUEST_NOW) {
				mReqCounterAvailableAlarms--;
			}
			else if (mReqCounterAvailableAlarms == TCC_ALARM_MGR_REQUEST_NOW ) {
				mReqCounterAvailableAlarms = TCC_ALARM_MGR_REQUEST_REPEAT_INT_AVAILABLE_ALARMS;
				sendRequestAvailableAlarms();
			}


			if (mReqCounterAlarmsStates > TCC_ALARM_MGR_REQUEST_NOW) {
				mReqCounterAlarmsStates--;
			}
			else if (mReqCounterAlarmsStates == TCC_ALARM_MGR_REQUEST_NOW ) {
				mReqCounterAlarmsStates = TCC_ALARM_MGR_REQUEST_REPEAT_INT_ALARM_STATES;
				sendRequestAlarmStates();
			}

			// This counter stops growing once it passes TCC_ALARM_MGR_REQUEST_TIMEOUT_CHECK_DELAY
			// and is never reset. After the first 31 ticks, the pending-request timeout check
			// therefore runs on every tick.
			if (mCounterAlarmRequestTimeoutCheck > TCC_ALARM_MGR_REQUEST_TIMEOUT_CHECK_DELAY) {
				String strTimedOutAssets = isAlarmRequestTimeoutReached();
				if (strTimedOutAssets != null) {
					createNewSysNote(mContext.getResources().getString(R.string.tccalarm_request_timeout)+ " " + strTimedOutAssets);
				}
			}
			else {
				mCounterAlarmRequestTimeoutCheck++;
			}

		} catch(Exception ex) {
			Trace.e(TAG,"Unexpected exception in onTimer",ex);
		}
	}


	//-------------------------------------------------------------------------
	// Implementation for interface ITccAlarmMgr
	//-------------------------------------------------------------------------
	/** Get list of possible temperature ranges for an asset. Can be NULL if
	 * asset is not found in TCC alarms or has no alarms
	 * @param assetId: ID of the asset
	 * @param tempSensor: 0=>first sensor, 1=>2nd sensor ...
	 * @return list of ranges or null
	 */
	@Override
	synchronized public ArrayList<TemperatureRange> getAlarmList4AssetAndSensor(String assetId, int tempSensor) {
		if ( mAssetTccAlarms != null && (!StringUtils.isEmpty(assetId)) ) {
			//search for asset inside array of assets
			for (int asset = 0; asset < mAssetTccAlarms.size(); asset++) {
				AssetTccAlarms assetTccAlarms = mAssetTccAlarms.get(asset);

				if (assetId.equals(assetTccAlarms.getmAssetId())) {
					//we have found our asset:
					//return list of possible ranges or null
					ArrayList<TemperatureRange> aOriginalList = assetTccAlarms.getPossibleRanges(tempSensor);
					// If the matching entry has no list for this sensor, the search continues, so
					// a later entry with the same ID can still answer.
					if (aOriginalList != null) {
                        // The caller receives copies, so changes to them cannot alter the stored
                        // ranges. Null entries stay null to keep positions aligned.
                        ArrayList<TemperatureRange> aRetList = new ArrayList<TemperatureRange>();
                        for (TemperatureRange item : aOriginalList) {
                            TemperatureRange itemClone = null;
                            if (item != null) {
                                itemClone = item.getCopy();
                            }
                            aRetList.add(itemClone);
                        }
                        return aRetList;
                    }
				} //if (assetId.equals(assetTccAlarms.getmAssetId()))
			} //for (int asset=0; asset<numOfAssets; asset++)
		} //if ( mAssetTccAlarms != null && (! StringUtils.isEmpty(assetId) ) )

		return null; //our asset not found in list or has no possible alarms
	}

	/** Get statement, if asset has possible alarms (if possible alarm list for every sensor of an asset is set to invalid
	 * it returns false)
	 * @param assetId: ID of the asset
	 * @return true if there are possible alarms, otherwise false
	 */
	@Override
    synchronized public boolean hasPossibleAlarms(String assetId) {
		//return true if there is one possible alarm for any sensor of asset, otherwise false
		boolean ret = false;

		if ( mAssetTccAlarms != null && (! StringUtils.isEmpty(assetId) ) ) {
			//search for asset inside array of assets
			int numOfAssets = mAssetTccAlarms.size();
			for (int asset=0; asset<numOfAssets; asset++) {
				AssetTccAlarms assetTccAlarms = mAssetTccAlarms.get(asset);

				if ( assetId.equals(assetTccAlarms.getmAssetId()) ) {
					//our asset was found
					for (int tempSensor = 0; tempSensor < 12; tempSensor++) {
						//search list of possible ranges or null
						ArrayList<TemperatureRange> tempRange = assetTccAlarms.getPossibleRanges(tempSensor);
						if (tempRange != null && tempRange.size() > 0) {
							ret = true;
							break;
						}
					}
				} //if ( assetId.equals(assetTccAlarms.getmAssetId()) )
			} //for (int asset=0; asset<numOfAssets; asset++)
		} //if ( mAssetTccAlarms != null && (! StringUtils.isEmpty(assetId) ) )

		return ret;
	}

	/** Get statement, if asset has favorite alarms (if favorite alarm list for every sensor of an asset is set to invalid/not initialized
	 * it returns false)
	 * @param assetId: ID of the asset
	 * @return true if there are favorite alarms, otherwise false
	 */
	@Override
	synchronized public boolean hasFavoriteAlarms(String assetId) {
		//return true if there are favorite alarms inside of asset, otherwise false
		boolean ret = false;

		if (mAssetTccAlarms != null && (!StringUtils.isEmpty(assetId))) {
			//search for asset inside array of assets
			int numOfAssets = mAssetTccAlarms.size();
			for (int asset = 0; asset < numOfAssets; asset++) {
				AssetTccAlarms assetTccAlarms = mAssetTccAlarms.get(asset);
				if (assetId.equals(assetTccAlarms.getmAssetId())) {
					//our asset was found
					ret = assetTccAlarms.hasFavoriteAlarms();
					break;
				}
			}
		}

		return ret;
	}

	/** If an asset has initialized alarm states, there will be true
	 * @param assetId: ID of the asset
	 * @return true if there are initialized alarm states, otherwise false (it does NOT mean that any or all alarms are invalid!)
	 */
	@Override
	synchronized public boolean hasAlarmStateInfo(String assetId) {
		boolean ret = false;

		if ( mAssetTccAlarms != null && (! StringUtils.isEmpty(assetId) ) ) {
			//search for asset inside array of assets
			int numOfAssets = mAssetTccAlarms.size();
			for (int asset=0; asset<numOfAssets; asset++) {
				AssetTccAlarms assetTccAlarms =  mAssetTccAlarms.get(asset);
				if ( assetId.equals(assetTccAlarms.getmAssetId()) ) {
					//our asset was found
					//search alarm status of first temperatures
					//we do this only once, because our background server has always all alarms set or all alarms unset
					AssetTccAlarms.TccAlarmState tccState = assetTccAlarms.getTemperatureAlarmState(0);
					// Only sensor 0 is checked. Because there is no break, a later entry with the
					// same ID can also set true.
					if (tccState != AssetTccAlarms.TccAlarmState.UNKNOWN)
						ret = true; //not unknown => we have status information => we will return true
				} //if ( assetId.equals(assetTccAlarms.getmAssetId()) )
			} //for (int asset=0; asset<numOfAssets; asset++)
		} //if ( mAssetTccAlarms != null && (! StringUtils.isEmpty(assetId) ) )

		return ret;
	}


	/**
	 * Get temperature range which is reported to be currently valid
	 * @param assetId:  ID of the asset
	 * @param tempSensor: 0=>first sensor, 1=>2nd sensor ...
	 * @return reference to current valid range or null
	 */
	@Override
	synchronized public TemperatureRange getSelectedRange4AssetAndSensor(String assetId, int tempSensor) {
		if ( mAssetTccAlarms != null && (! StringUtils.isEmpty(assetId)) ) {
			//search for asset inside array of assets
			int numOfAssets = mAssetTccAlarms.size();
			for (int asset=0; asset<numOfAssets; asset++) {
				AssetTccAlarms assetTccAlarms =  mAssetTccAlarms.get(asset);

				if (assetId.equals(assetTccAlarms.getmAssetId())) {
					//our asset was found
					//search and return list of possible ranges
					TemperatureRange tempRange = assetTccAlarms.getSelectedTemperatureRange(tempSensor);
					if ( tempRange!= null ) {
						tempRange = tempRange.getCopy();//return only copy of this range
					}
					return tempRange;
				} //if (assetId.equals(assetTccAlarms.getmAssetId()))
			} //for (int asset=0; asset<numOfAssets; asset++)
		} //if ( mAssetTccAlarms != null && (! StringUtils.isEmpty(assetId) ) )


		//we do not have real information => return dummy information: WAITING + LOADING
		TemperatureRange dummyRange = new TemperatureRange("");
		dummyRange.setType(TemperatureRange.RangeType.LOADING);
		dummyRange.setRangeState(AssetTccAlarms.TccAlarmState.WAITING);
		return dummyRange;
	}

	/**
	 * Set asset which is currently focused in GUI. We need this information to warn driver if asset was
	 * loaded with alarms but driver will decouple from this asset.
	 * If set to NULL => no asset is focused (then driver should not receive a warning message)
	 * @param strOnDemandAssetName: name of coupled asset which was last asigned to us in GUI. Should be NULL if we have "trailer detached" or "trailer change"
	 */
	@Override
    public void updateAlarmList(String strOnDemandAssetName) {
        Trace.d(TAG, "updateAlarmList strOnDemandAssetName: "+strOnDemandAssetName);
		// A null name requests the alarm list on the next tick. A named asset waits 30 ticks and
		// re-arms the single short retry in setAvailableAlarmsRequestTimer().
		if ( strOnDemandAssetName == null ) {
			mReqCounterAvailableAlarms = TCC_ALARM_MGR_REQUEST_NOW;
		}
		else {
			mReqCounterAvailableAlarms = TCC_ALARM_MGR_REQUEST_TRAILERCHANGED;
			mCoupledAssetRequestRepeated = false;
		}

        // The previous asset counts as decoupled only if it was non-empty and differs from the new
        // non-null name. For example, "A" then "B" sets the decoupled name to "A", while a
        // following null clears both names. Lost-asset warnings for the decoupled name are
        // suppressed.
        mDecoupledAssetName = null;
        if ( (! StringUtils.isEmpty(mCoupledAssetName)) && strOnDemandAssetName!=null) {
			if ( !mCoupledAssetName.equals(strOnDemandAssetName) ) {
            	mDecoupledAssetName = mCoupledAssetName;
			}
        }

        mCoupledAssetName = strOnDemandAssetName;
    }

	/** We will request a range of temperature alarms for an asset: First
	 * we set it in our local memory. (GUI should call getAlarmList4AssetAndSensor
	 * later to see the requested state.)
	 * We also send a macro to the backend bridge. This will cause backend server
	 * to submit new status of temperature alarms which will contain
	 * a new value of current selected alarm and received by this component
	 * @param assetId:  ID of the asset
	 * @param tempSensor: 0=>first sensor, 1=>2nd sensor ...
 	 * @param strRangeID: ID of alarm range which shall selected
	 */
	@Override
    public void requestAlarmValidityChange(String assetId, int tempSensor, String strRangeID) {
		// Sensor indexes outside 0..11 are ignored silently.
		if ( (! StringUtils.isEmpty(assetId)) && tempSensor>=0 && tempSensor < 12 ) {
			// This method is not synchronized, so it works on one snapshot of the reference. A
			// concurrent replacement then cannot change the list in the middle of the loop.
			ArrayList<AssetTccAlarms> aAssetTccAlarms = mAssetTccAlarms; //list may be replaced by another thread
			if ( aAssetTccAlarms != null ) {

				//search for asset inside array of assets
				int numOfAssets = aAssetTccAlarms.size();
				// There is no break, so each entry with this ID gets the selection and its own
				// macro.
				for (int asset=0; asset<numOfAssets; asset++) {
					AssetTccAlarms assetTccAlarms =  aAssetTccAlarms.get(asset);

					if (assetId.equals(assetTccAlarms.getmAssetId())) {
						//our asset was found
						assetTccAlarms.requestSelectedTemperatureRangeId(tempSensor,strRangeID);

						if ( assetTccAlarms.getAssetName() == null ) { //if our coupled asset was a trailer, it should already have AssetName, but we want to be sure
							assetTccAlarms.setAssetName(findAssetNameFromTemperatureSignals(assetId) );
						}

						//send request to the bridge server:
						GatsMacroSender.sendAdvancedAppAlarmValidityMacro31(buildJsonContentAlarmValidityChangeRequest(assetTccAlarms));
						// 10 ticks until alarm states are fetched again, so the server's answer to
						// the macro is picked up.
						mReqCounterAlarmsStates = TCC_ALARM_MGR_REQUEST_STATE_CHANGED_DELAY; //sending request for alarms-states should be done soon
					} //if (assetId.equals(assetTccAlarms.getmAssetId()))
				} //for (int asset=0; asset<numOfAssets; asset++)
			}
		} //if ( (! StringUtils.isEmpty(assetId)) && tempSensor>=0 && tempSensor < 12 )
	}

	//private methods only used inside of this class:

	/** Generate message in JSON target format to submit new status of alarms back to the backend bridge
	 *  Tries to generate following data:
	 *	{
	 "AssetId": "ASSET0001",
	 "Time": "1499194672000",
	 "T11": "abcd",
	 "T12": "efgh"
	 }
	 *
	 * @param assetTccAlarms
	 * @return string in JSON format (can be transmitted to server through http)
	 */
	private String buildJsonContentAlarmValidityChangeRequest(AssetTccAlarms assetTccAlarms) {
		// Time is the current epoch time in milliseconds, sent as a string.
		String strJsonMsg ="{\"AssetId\":\""+assetTccAlarms.getmAssetId()+"\",\"Time\":\""+Long.toString(new Date().getTime())+"\"";

		String strNextAlarmId;
		for (int tempSensor=0; tempSensor<12; tempSensor++) {
			strNextAlarmId = assetTccAlarms.getSelectedTemperatureRangeId(tempSensor);
			if ( ! StringUtils.isEmpty(strNextAlarmId) ) {
				// Sensor index 0 is written as "T01" and index 10 as "T11". Sensors with a null or
				// empty range ID are left out entirely.
				strJsonMsg += String.format(",\"T%02d\":\"",tempSensor+1)+strNextAlarmId+"\"";
			}
		}

		strJsonMsg += "}";

		return strJsonMsg;
	}

	/**
	 * The request always returns true, also when no client exists and nothing is sent.
	 */
	private synchronized boolean sendRequestAvailableAlarms() {
		if ( mRemoteReqAvailableAlarms != null ) {
			Trace.d(TAG, "sendRequestAvailableAlarms");
			mRemoteReqAvailableAlarms.requestAtServer(new RestRequest(TCC_ALARM_MGR_REQUEST_ID_AVAILABLE_ARLAMS, TCC_ALARM_MGR_URL_PATTERN),
				TCC_ALARM_MGR_REQUEST_TTL_AVAILABLE_ALARMS,
				null);
		}
		return true;
	}
	private synchronized boolean sendRequestAlarmStates() {
		if ( mRemoteReqAlarmStates != null ) {
			Trace.d(TAG, "sendRequestAlarmStates");
			mRemoteReqAlarmStates.requestAtServer(new RestRequest(TCC_ALARM_MGR_REQUEST_ID_ALARM_STATES, TCC_ALARM_MGR_URL_STATES_PATTERN),
					TCC_ALARM_MGR_REQUEST_TTL_ALARM_STATES,
					null);
		}
		return true;
	}


	//-------------------------------------------------------------------------
	// Implementation for interface IRestConnCallback
	//-------------------------------------------------------------------------

	/**
	 * Called by Rest client to send received data to us.
	 * If new alarm list is received, we will store it in this component.
	 * If new alarm state list is received, we will set this in our internal objects
	 *
	 */
	@Override
	public void OnRestResponse(RestResponse restResponse) {
		if ( restResponse != null ) {
			try {
				JSONObject restData = restResponse.getData();

				String strRequestName = restResponse.getReqId();
				if ( strRequestName != null) {
					if ( TCC_ALARM_MGR_REQUEST_ID_AVAILABLE_ARLAMS.equals (strRequestName) ){
						ArrayList<AssetTccAlarms> aAlarmList = TccAlarmMgrHelper.onResponseAvailableAlarms(restData);
						if ( aAlarmList != null ) {
							updateAssetAlarmsList(aAlarmList); //store temperature alarm lists for all assets
							// A false return means the long interval was set, so alarm states are
							// fetched on the next tick. A true return means a short retry for the
							// coupled asset was scheduled, and the states counter is left as it
							// is.
							if ( ! setAvailableAlarmsRequestTimer() ) { //set next trigger of new request
								mReqCounterAlarmsStates = TCC_ALARM_MGR_REQUEST_NOW; //and request for state should be done soon
							}
						}
					}
					else if ( TCC_ALARM_MGR_REQUEST_ID_ALARM_STATES.equals (strRequestName) ){
						ArrayList<AssetTccAlarms> aAlarmStates = TccAlarmMgrHelper.onResponseAlarmStates(restData);
						if ( aAlarmStates != null ) {
							boolean newAssetsFound = false;
							String tmpNewAssetsFound = updateAssetAlarmStates(aAlarmStates);
							// The alarm list is re-requested only when the set of unknown assets
							// differs from the set last acted on. Otherwise every state response
							// carrying the same unknown asset would trigger a new list request.
							if ( (! StringUtils.isEmpty(tmpNewAssetsFound)) &&
								   ! tmpNewAssetsFound.equals(mNewAssetsFoundInStateResponse) ) {
									//we have found new asset in received stats, and it is not (yet) inside our global array of alarm lists
									newAssetsFound = true;
									mNewAssetsFoundInStateResponse = tmpNewAssetsFound;
									mReqCounterAvailableAlarms = TCC_ALARM_MGR_REQUEST_NOW; //and request for new alarm list should be done soon
							}
							//else nothing to do

							setAlarmStatesRequestTimer(newAssetsFound);
						}
					}
					else {
						Trace.d(TAG,"parseRestData: ReqId not supported: "+strRequestName);
					}
				}
				else {
					Trace.d(TAG, "parseRestData: ReqId not found in response: "+restResponse.toString());
				}

			}
			catch (Exception e) {
				Trace.e(TAG,"parseRestData: exception trying to parse rest response",e);
			}
		}
	}

	/** Depending on internal information of this component, it sets next
	 * execution time of request for availableAlarmsList.
	 * It causes change in mReqCounterAvailableAlarms
	 * @return true if next execution time was set fast
	 */
	public synchronized boolean setAvailableAlarmsRequestTimer() {
		//explicitly called after mAssetTccAlarms was set in onResponseAvailableAlarms
		boolean ret = false;
		//default: we have nothing to do for a longer internal until new alarms list will be requested:
		mReqCounterAvailableAlarms = TCC_ALARM_MGR_REQUEST_REPEAT_INT_AVAILABLE_ALARMS;

		if ( mAssetTccAlarms != null && (! StringUtils.isEmpty(mCoupledAssetName)) ) {
			int numOfAssets = mAssetTccAlarms.size();

			for (int asset=0; asset<numOfAssets; asset++) {
				AssetTccAlarms assetTccAlarms =  mAssetTccAlarms.get(asset);
				if (assetTccAlarms != null && (assetTccAlarms.getAssetName() != null) &&
						mCoupledAssetName.equals(assetTccAlarms.getAssetName()) ) {
					//we already have list for our current coupled asset
					//default (long interval) has already been set in this method, nothing to do here more
					Trace.d(TAG, "setAvailableAlarmsRequestTimer -> TCC_ALARM_MGR_REQUEST_REPEAT_INT_AVAILABLE_ALARMS 1");
					return ret;
				}
			}

			//next line: we have not found our current coupled asset, so try again in a short time:
			if (!mCoupledAssetRequestRepeated) {
				mCoupledAssetRequestRepeated = true;
				// 2 * 30 = 60 ticks until the alarm list is requested again.
				mReqCounterAvailableAlarms = TCC_ALARM_MGR_REQUEST_TRAILERCHANGED_INCR; //short request time, because asset coupled to us is not inside list
				Trace.d(TAG, "setAvailableAlarmsRequestTimer -> TCC_ALARM_MGR_REQUEST_TRAILERCHANGED_INCR");
				ret = true;
				return ret;
			}
		} //if ( mAssetTccAlarms != null && (! StringUtils.isEmpty(mCoupledAssetName)) )

		//else: we are not coupled to any asset...we have nothing to do
		//or last request with short delay was already done, we have even tried to request the list again
		mReqCounterAvailableAlarms = TCC_ALARM_MGR_REQUEST_REPEAT_INT_AVAILABLE_ALARMS; //longer request time
		Trace.d(TAG, "setAvailableAlarmsRequestTimer -> TCC_ALARM_MGR_REQUEST_REPEAT_INT_AVAILABLE_ALARMS 2");
		return ret;
}

	/** Depending on local information of this component, it sets next
	 * execution time of request for "alarmStates" from server.
	 * It causes change in mReqCounterAlarmsStates.
	 * This method is explicitly called after mAssetTccAlarms was set in onResponseAlarmStates to check if there is some
	 * state pending (= not yet confirmed by Server)
	 * @param newAssetsFound
	 */
	public synchronized void setAlarmStatesRequestTimer(boolean newAssetsFound) {
		//explicitly called after mAssetTccAlarms was set in onResponseAlarmStates to check if there is some
		//state pending (=not yet confirmed by Server)
		if ( mAssetTccAlarms != null && (!newAssetsFound) ) {
			int numOfAssets = mAssetTccAlarms.size();

			for (int asset=0; asset<numOfAssets; asset++) {
				AssetTccAlarms assetTccAlarms =  mAssetTccAlarms.get(asset);
				if (assetTccAlarms != null && assetTccAlarms.isConfirmationPending()) {
					//we have found an asset with some pending request = not yet confirmed
					//short request time, because data on server may be in state UNDEFINED
					mReqCounterAlarmsStates = TCC_ALARM_MGR_REQUEST_STATE_PENDING_DELAY;
					Trace.d(TAG, "setAlarmStatesRequestTimer -> TCC_ALARM_MGR_REQUEST_STATE_PENDING_DELAY");
					return;
				}
			}
		}

		//next line: we have not found any state change pending => our alarms are up to date:
		mReqCounterAlarmsStates = TCC_ALARM_MGR_REQUEST_REPEAT_INT_ALARM_STATES; //longer request time
		Trace.d(TAG, "setAlarmStatesRequestTimer -> TCC_ALARM_MGR_REQUEST_REPEAT_INT_ALARM_STATES");
	}

	/** Check if for any alarm request (in state PENDING) timeout is reached.
	 * If yes, the internal state of alarmRequest is cleaned, so it is no longer PENDING
	 * @return strTimedOutAssets: list of asset names or id's of assets where requests timed out
	 */

	private synchronized String isAlarmRequestTimeoutReached() {
		// Stays null when nothing timed out, so the caller can skip the notification. Otherwise it
		// holds a comma-separated list of display names.
		String strTimedOutAssets = null;
		if ( mAssetTccAlarms != null) {
			int numOfAssets = mAssetTccAlarms.size();

			for (int asset=0; asset<numOfAssets; asset++) {
				AssetTccAlarms assetTccAlarms =  mAssetTccAlarms.get(asset);
				if (assetTccAlarms != null && assetTccAlarms.isConfirmationPending()) {
					// found an asset with some pending request = not yet confirmed
					if ( assetTccAlarms.getLastPendingRequestDuration() >= 600000L ) {
						//and its time to reset the request information of this asset
						assetTccAlarms.resetTimeout();
						if (strTimedOutAssets == null) {
							strTimedOutAssets = getAssetNameOrId2Display(assetTccAlarms);
						}
						else {
							strTimedOutAssets += ", "+getAssetNameOrId2Display(assetTccAlarms);
						}
					}
				}
			}
		}
		return strTimedOutAssets;
	}

	/** Replace current global list of available alarms for all assets
	 * @param aAlarms: new list of available alarms for all assets
	 */
	private synchronized void updateAssetAlarmsList(ArrayList<AssetTccAlarms> aAlarms) {
        Trace.d(TAG, "updateAssetAlarmsList");
        String strLostAssets = "";
		String strMergedAlarmsInfo = "";

		if ( aAlarms != null ) {

			//first check if there is some asset in our current list but not inside aAlarms
			if ( mAssetTccAlarms != null ) {
				for (AssetTccAlarms item : mAssetTccAlarms) {
					// search for asset inside array of assets
					boolean bFound = false;
					String strCurrentAssetDisplayName = getAssetNameOrId2Display(item);
					for (AssetTccAlarms looplItem : aAlarms) {
						//search for alarm-set of an asset in our local array and copy it to new server array
						if (looplItem.getmAssetId().equals(item.getmAssetId())) {
							//we got this item again from server => so we just keep it here and so we do not need to handle it further below.
							bFound = true;
							//assign asset name from our existing list (could be missing in trailer list)
							if ( ! StringUtils.isEmpty(item.getAssetName()) ) {
								looplItem.setAssetName(item.getAssetName());
							}
							else {
								looplItem.setAssetName((findAssetNameFromTemperatureSignals(looplItem.getmAssetId())));
							}

							Trace.d(TAG,"updateAssetAlarmsList bFound: "+looplItem.getAssetName());
							// A non-null result lists sensors to report to the driver, and it is
							// collected into one notification.
							String sensorsWithDisabledAlarms = item.mergeAlarmsAndGetListMissingOfSensors(looplItem);
							if ( sensorsWithDisabledAlarms!=null ) {
								if (strMergedAlarmsInfo.length()>0) {
									strMergedAlarmsInfo+= ", ";
								}
								strMergedAlarmsInfo += mContext.getResources().getString(R.string.tccalarm_asset)+": "+
										strCurrentAssetDisplayName+" "+
										mContext.getResources().getString(R.string.tccalarm_sensor)+": "+sensorsWithDisabledAlarms;
							}

							break;
						}
					}//for (looplItem)

					if ( bFound == false ) {
						//the item of our loop was found in previous asset-Array but not in newly received
						if (item.hasActiveAlarm()) {
							//so we have to check if we have to warn driver about this loss...
							Trace.d(TAG, "updateAssetAlarmsList bFound==false " + item.getAssetName() + " " + item.getmAssetId());
							strLostAssets = addAsset2LostAssetsWarning(strLostAssets, item.getAssetName(),strCurrentAssetDisplayName);
						}
					}
				} //for (item : [mAssetTccAlarms])
			} //if ( mAssetTccAlarms != null )

            //check for favorite alarms and set to valid if needed
            mergeFavoriteAlarmsList(aAlarms, true);

			mAssetTccAlarms = aAlarms; //overwrite our local lists

			// Notifications are sent only after the list has been replaced, so the GUI already
			// sees the new state.
			if (strLostAssets.length()>0) {
				createNewSysNote(mContext.getResources().getString(R.string.tccalarm_lostasset)+" "+strLostAssets);
			}

			if (strMergedAlarmsInfo.length()>0) {
				createNewSysNote(mContext.getResources().getString(R.string.tccalarm_lostalarm)+" "+strMergedAlarmsInfo);
			}
		} //if ( aAlarms != null )
	}

	private synchronized void mergeFavoriteAlarmsList(ArrayList<AssetTccAlarms> aNewAlarms, boolean setFavs2Valid) {
		if ( aNewAlarms!=null ) {
			for (AssetTccAlarms tmpNewAlarm : aNewAlarms) {
				//first, try to find favorite ranges in our current alarmlist
				boolean bProcessed = false;
				boolean bFavAlarmsChanged = false;
				if ( mAssetTccAlarms != null ) {
					for (AssetTccAlarms nextItem : mAssetTccAlarms) {
						// search for asset inside array of assets
						if (tmpNewAlarm.getmAssetId().equals(nextItem.getmAssetId())) {
							bProcessed = true;
							//found our asset inside local array => check its favorite list
							String [] aLocalFavRanges = nextItem.getFavoriteAlarms();
							if ( nextItem.getFavoriteAlarms() != null ) {
								bFavAlarmsChanged = tmpNewAlarm.checkAndUpdateFavoriteList(aLocalFavRanges,setFavs2Valid);
							}
						}
					}
				}

				if (bProcessed==false) {
					//try to search favorite ranges in persistent memory fom last runtime
					String[] aDbFavRanges = translateDbRangeList(readFavRanges(tmpNewAlarm.getmAssetId()));
					bFavAlarmsChanged = tmpNewAlarm.checkAndUpdateFavoriteList(aDbFavRanges,setFavs2Valid);
				}

				// Only a reported change writes to the database, so unchanged favourites cause no
				// write.
				if ( bFavAlarmsChanged ) { // new active favorite ranges should be set in DB:
					String strFavRangesForDB = buildDbRangeList(tmpNewAlarm.getFavoriteAlarms());
					saveFavs2Db(tmpNewAlarm.getmAssetId(),strFavRangesForDB);
				}
			}
		}
	}



	/** Replace current global list of available assets with
	 * new list but keep other information: the current
	 * alarm selection stored here.
	 * @param aAlarmStates: new list of available alarms for all assets
	 * @return list of unknown assets: if non-empty, we shall get a new list of all available alarm settings; null if aAlarmStates is null
	 */
	private synchronized String updateAssetAlarmStates(ArrayList<AssetTccAlarms> aAlarmStates) {
        Trace.d(TAG, "updateAssetAlarmStates");
        String strLostAssets = "";
		String strChangedAlarms = "";
		String strNewAssetsInState = "";

		if ( aAlarmStates != null ) {
			// Assets that are still reported keep their existing objects, so local selections and
			// pending state survive. Newly reported assets are appended after them, and assets the
			// server no longer reports are dropped.
			ArrayList<AssetTccAlarms> aMergedAlarmStates = new ArrayList<AssetTccAlarms>();//we receive a new list. must copy each item of it

			//first check if there is some asset in our current list but not inside aAlarmStates
			if ( mAssetTccAlarms != null ) {
				for (AssetTccAlarms item : mAssetTccAlarms) {
					// search for asset inside array of assets
					boolean bFound = false;
					String strCurrentAssetDisplayName = "";
					if (item.getAssetName() != null) {
						strCurrentAssetDisplayName = item.getAssetName();
					}
					else {
						strCurrentAssetDisplayName = "Id="+item.getmAssetId();
					}

					for (AssetTccAlarms looplItem : aAlarmStates) {
						//search for alarm-set of an asset in our local array and copy it to new server array
						if (looplItem.getmAssetId().equals(item.getmAssetId())) {
							//we got this item again from server => so we just keep it here and so we do not need to handle it further below.
							bFound = true;
							// A name is copied from the response only when the local entry has
							// none, so an existing local name is never overwritten.
							if ( item.getAssetName() == null ) { //if asset was no trailer, it should already have AssetName, but we want to be sure
								if ( looplItem.getAssetName()	!= null ) {
									item.setAssetName(looplItem.getAssetName());
									strCurrentAssetDisplayName = looplItem.getAssetName();
								}
							}

							Trace.d(TAG, "updateAssetAlarmStates found: "+item.getAssetName());
							String lastChangedSensors = item.updateAlarmStates(looplItem);
							if (lastChangedSensors != null) {
								if (strChangedAlarms.length()>0) {
									strChangedAlarms += ", ";
								}
								strChangedAlarms += mContext.getResources().getString(R.string.tccalarm_asset)+": "+
										strCurrentAssetDisplayName+" "+
										mContext.getResources().getString(R.string.tccalarm_sensor)+": "+
										lastChangedSensors;
							}
							//else lastChangedSensors==null => nothing changed

							aMergedAlarmStates.add(item); //insert current relevant AssetTccAlarms into new merged array
							break;
						}
					}//for (looplItem)

					if ( bFound == false ) {
						//the item of our loop was found in previous asset-Array but not in newly received
						if (item.hasActiveAlarm()) {
							//so we have to warn driver about this loss...
							Trace.d(TAG, "updateAssetAlarmStates found==false: "+item.getAssetName());
							strLostAssets = addAsset2LostAssetsWarning(strLostAssets, item.getAssetName(),strCurrentAssetDisplayName);
						}
					}
				} //for (item : [mAssetTccAlarms])
			} //if ( mAssetTccAlarms != null )

			//now check if there is some asset in aAlarmStates but NOT in new aMergedAlarmStates:
			for (AssetTccAlarms loopItem : aAlarmStates) {
				//test for new asset in received aAlarmStates
				boolean bFound = false;
				for (AssetTccAlarms loopMergeItem : aMergedAlarmStates) {
					// search for asset inside merged array
					if (loopItem.getmAssetId().equals(loopMergeItem.getmAssetId())) {
						bFound = true;
						break;
					}
				}
				if ( bFound == false ) {
					//because we have a new asset only we must insert it into our merged list:
					Trace.d(TAG, "updateAssetAlarmStates found new Asset in List: "+loopItem.getAssetName());
					aMergedAlarmStates.add(loopItem); //insert current relevant AssetTccAlarms into new merged array
					// IDs are joined with no separator, so "A1" then "B2" gives "A1B2". The result
					// is only tested for being empty and for equality with the previous response.
					strNewAssetsInState += loopItem.getmAssetId();
				}
			}

			//checking for favorite alarms and set to valid if needed
			mergeFavoriteAlarmsList(aAlarmStates, false);

			mAssetTccAlarms = aMergedAlarmStates; //overwrite our local lists
			if (strLostAssets.length()>0) {
				createNewSysNote(mContext.getResources().getString(R.string.tccalarm_lostasset)+" "+strLostAssets);
			}

			if (strChangedAlarms.length()>0) {
				createNewSysNote(mContext.getResources().getString(R.string.tccalarm_changed_remotely)+" "+strChangedAlarms);
			}
		} //if ( aAlarmStates != null )

		// Returns null only for null input and an empty string when no new assets were found.
		return aAlarmStates != null ? strNewAssetsInState : null;
	}

	private String addAsset2LostAssetsWarning(String currentLostAssets, String strCurrentAssetFromList, String strCurrentAssetDisplayName) {
		// if this asset was decoupled by the driver => ignore it
		if (mDecoupledAssetName != null && strCurrentAssetFromList != null && mDecoupledAssetName.equals(strCurrentAssetFromList) ) {
			//nothing to do for us: ignore it
			Trace.d(TAG, "addAsset2LostAssetsWarning ignoring lost asset because it was decoupled by driver: "+strCurrentAssetDisplayName);
		}
		else {
			Trace.d(TAG, "addAsset2LostAssetsWarning adding lost asset to warning message: "+strCurrentAssetDisplayName);
			//so we have to warn driver about this loss...
			if (StringUtils.isEmpty(currentLostAssets)) {
				currentLostAssets = mContext.getResources().getString(R.string.tccalarm_asset) + ": " + strCurrentAssetDisplayName;
			} else {
				currentLostAssets += ", " + mContext.getResources().getString(R.string.tccalarm_asset) + ": " + strCurrentAssetDisplayName;
			}
		}
		return currentLostAssets;
	}

	private void createNewSysNote(String strContent) {
		FvDataList fvNotification = new FvDataList.Builder("List")
			.insertList(new FvDataList.Builder("message")
				.insertString("Type","4")
				.insertString("Level","standard")
				.insertString("Title",mContext.getResources().getString(R.string.tccalarm_sysnote_title))
				.insertString("Content",strContent)
				.insertString("EventTime", Long.toString(new Date().getTime())) //only to able to generate messages with equal strings
			).toFvList();

		sendPublicAppEventMessage("SysNotifications", "Received", "REQ", fvNotification);
	}

	private String findAssetNameFromTemperatureSignals(String assetId) {
		String ret = null;

		IDataMgr dataMgr = (IDataMgr) Runtime.getComponent("DataMgr");

		if(dataMgr != null && !StringUtils.isEmpty(assetId)) {

			Signal signalTemperatures = dataMgr.getSignal("int_temperatures");

			if (signalTemperatures.getStatus() == SignalStatus.VALID) {
				FvDataList fvAllTemperatureAssets = (FvDataList) signalTemperatures.getValue();

				if (fvAllTemperatureAssets != null) {
					int signalState = 1; //non-zero => we can not search for a related asset
					int amountAvailableTemperatureSensors = fvAllTemperatureAssets.getNumItems();

					FvDataString fvSignalState = (FvDataString) fvAllTemperatureAssets.getItem("signal_state");
					// The list holds one "signal_state" item plus the assets, so one is
					// subtracted. With 4 items, temp_asset_0 to temp_asset_2 are searched.
					amountAvailableTemperatureSensors--;

					if (fvSignalState != null) {
						String numValue = fvSignalState.getValue();
						// A missing value counts as 1, which skips the search. A non-numeric value
						// throws NumberFormatException out of this method.
						signalState = (numValue != null) ? Integer.valueOf(numValue).intValue() : 1;
					}

					// A name is searched for only when signal_state is exactly 0. Otherwise the
					// method returns null.
					if (signalState == 0) {
						if (amountAvailableTemperatureSensors > 0) {
							//we must search inside all assets to compare asset id with our assetId
							for (int nextAsset = 0; nextAsset < amountAvailableTemperatureSensors; nextAsset++) {
								FvDataList fvTemperatureAsset = (FvDataList) fvAllTemperatureAssets.getItem(String.format("temp_asset_%d", Integer.valueOf(nextAsset)));

								if (fvTemperatureAsset != null) {
									//search inside this asset
									String assetIdFromTemperatureSignal = fvTemperatureAsset.getValueAsString("asset_id", null);
									if (assetIdFromTemperatureSignal != null && assetId.equals(assetIdFromTemperatureSignal)) {
										ret = fvTemperatureAsset.getValueAsString("asset_name", null);
										break;
									}
								} //if (fvTemperatureAsset != null)
							} //for (int nextAsset=0; nextAsset < numOfFoundAssets; nextAsset++)
						} //if (foundAssets > 0)
					} //if (signalState == 0)
				} //if (fvAllTemperatureAssets != null)
			}//if (signalTemperatures.getStatus() == SignalStatus.VALID)
		} //if(dataMgr != null && (! StringUtils.isEmpty(assetId)) )

		return ret;
	}

	/**
	 * Falls back to the ID, prefixed with "Id=", when the name is null. An empty name is returned
	 * as it is.
	 */
	private String getAssetNameOrId2Display(AssetTccAlarms assetTccAlarms) {
		if (assetTccAlarms.getAssetName() != null) {
			return assetTccAlarms.getAssetName();
		}
		else {
			return "Id="+assetTccAlarms.getmAssetId();
		}
	}

	@Override
	public void requestFavAlarms(String strAssetId) {
		if ( ! StringUtils.isEmpty(strAssetId) ) {
			ArrayList<AssetTccAlarms> aAssetTccAlarms = mAssetTccAlarms; //list may be replaced by another thread
			if ( aAssetTccAlarms != null ) {

				//search for asset inside array of assets
				int numOfAssets = aAssetTccAlarms.size();
				for (int asset=0; asset<numOfAssets; asset++) {
					AssetTccAlarms assetTccAlarms = aAssetTccAlarms.get(asset);

					if (strAssetId.equals(assetTccAlarms.getmAssetId())) {
						//our asset was found
						if (assetTccAlarms.hasFavoriteAlarms()) {
							//we have a favorite list so we add this list to current
							if (assetTccAlarms.getAssetName() == null) { //if our coupled asset was a trailer, it should already have AssetName, but we want to be sure
								assetTccAlarms.setAssetName(findAssetNameFromTemperatureSignals(strAssetId));
							}

							String[] aFavAlarms = assetTccAlarms.getFavoriteAlarms();
							// A favourites array of any other length leaves the selection
							// unchanged, yet the macro below is still sent with the current
							// selection.
							if (aFavAlarms != null && aFavAlarms.length == 12) {
								for (int i = 0; i < 12; i++) {
									assetTccAlarms.requestSelectedTemperatureRangeId(i, aFavAlarms[i]);
								}
							}

							//send request to the bridge server:
							GatsMacroSender.sendAdvancedAppAlarmValidityMacro31(buildJsonContentAlarmValidityChangeRequest(assetTccAlarms));
							mReqCounterAlarmsStates = TCC_ALARM_MGR_REQUEST_STATE_CHANGED_DELAY; //sending request for alarms-states should be done soon
						}
						break;
					} //if (strAssetId.equals(assetTccAlarms.getmAssetId()))
				} //for (int asset=0; asset<numOfAssets; asset++)
			}
		}
	}

	@Override
	public void clearAllActiveAlarms(String strAssetId) {
		if ( ! StringUtils.isEmpty(strAssetId) ) {
			ArrayList<AssetTccAlarms> aAssetTccAlarms = mAssetTccAlarms; //list may be replaced by another thread
			if ( aAssetTccAlarms != null ) {

				//search for asset inside array of assets
				int numOfAssets = aAssetTccAlarms.size();
				for (int asset=0; asset<numOfAssets; asset++) {
					AssetTccAlarms assetTccAlarms = aAssetTccAlarms.get(asset);

					if (strAssetId.equals(assetTccAlarms.getmAssetId())) {
						//our asset was found
						if ( assetTccAlarms.hasActiveAlarm() ) {
							//clear active list
							for (int i=0; i<12; i++) {
								// With all 12 selections null, the macro carries only AssetId and
								// Time, because empty sensors are left out of the JSON.
								assetTccAlarms.requestSelectedTemperatureRangeId(i,null);
							}
							if ( assetTccAlarms.getAssetName() == null ) { //if our coupled asset was a trailer, it should already have AssetName, but we want to be sure
								assetTccAlarms.setAssetName(findAssetNameFromTemperatureSignals(strAssetId) );
							}
							//send request to the bridge server:
							GatsMacroSender.sendAdvancedAppAlarmValidityMacro31(buildJsonContentAlarmValidityChangeRequest(assetTccAlarms));
							mReqCounterAlarmsStates = TCC_ALARM_MGR_REQUEST_STATE_CHANGED_DELAY; //sending request for alarms-states should be done soon
						}
						break;
					} //if (strAssetId.equals(assetTccAlarms.getmAssetId()))
				} //for (int asset=0; asset<numOfAssets; asset++)
			}
		}
	}

	@Override
	synchronized public void saveSelectionAsFavAlarms(String strAssetId) {
		if ( (! StringUtils.isEmpty(strAssetId)) && mAssetTccAlarms != null ) {

			//search for asset inside array of assets
			int numOfAssets = mAssetTccAlarms.size();
			for (int asset=0; asset<numOfAssets; asset++) {
				AssetTccAlarms assetTccAlarms = mAssetTccAlarms.get(asset);

				if (strAssetId.equals(assetTccAlarms.getmAssetId())) {
					//our asset was found
					//generating strings that have been stored as String arry in memory into database
					assetTccAlarms.setCurrentSelectionAsFavorites();
					// Favourites are written to the database in the 12-position quoted format that
					// translateDbRangeList() expects.
					String strDbRangeList = buildDbRangeList(assetTccAlarms.getFavoriteAlarms());
					saveFavs2Db(assetTccAlarms.getmAssetId(),strDbRangeList);



					// The value read back is not used, and the saved string is not changed by this
					// call.
					translateDbRangeList(readFavRanges(assetTccAlarms.getmAssetId()));
					break;
				}
			}
		}
	}



	//You must set all positions, but "null" is allowed, means: there is NO range selected for this "data-position"
	private String buildDbRangeList(String[] aTmpRangeList) {
		//translate our String array of alarm-Id's to a list of values: each value is enclosed in double-quotes, values are separated by ','
		String strRangeList = null;
		if ( aTmpRangeList != null ) {
			for (String nextRangeId : aTmpRangeList) {

				String strNextValue;
				if (nextRangeId != null) {
					// Every position produces one quoted value, with null written as "", so the 12
					// positions survive the round trip. For example, {"a", null, "b"} gives
					// "a","","b" with the quotes included. A null or empty array gives null.
					strNextValue = "\"" + nextRangeId + "\"";
				}
				else {
					strNextValue = "\"\""; //empty string ""
				}

				if (strRangeList == null) {
					strRangeList = strNextValue;
				}
				else {
					strRangeList += (","+ strNextValue);
				}
			}
		}
		return strRangeList;
	}

	//generates array of 12 entries (or null if the list has another size). Each entry may be NULL
	private String[] translateDbRangeList(String strRangeList) {
		String[] aResult = null;
		//parse our database string to list of String-arrays
		if ( strRangeList != null ) {
			// Exactly 12 comma-separated parts are required, otherwise the result is null. A range
			// ID containing a comma would change the count and discard the whole list.
			String aValuesWithDoubleQuotes[] = strRangeList.split(",");
			if ( aValuesWithDoubleQuotes != null && aValuesWithDoubleQuotes.length == 12 ) {
				aResult = new String[12]; //null-initialized
				for (int i=0; i<12; i++) {
					// Only the first and last character are stripped, without checking that they
					// are quotes. A stored "" becomes an empty string here, not null.
					if (aValuesWithDoubleQuotes[i] != null && aValuesWithDoubleQuotes[i].length() >= 2 )
						aResult[i] = aValuesWithDoubleQuotes[i].substring( 1, aValuesWithDoubleQuotes[i].length()-1  );
					else
						aResult[i] = null;
				}
			}
		}

		return aResult;
	}

	private String readFavRanges(String strAssetId) {
		String strFavRanges = null;

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		try {
			FvDataList fvListFavs =
					DbToFv.query(
							db,
							VIEW_FAVE_RANGES_FOR_ASSET_SQL,
							new String[] {strAssetId},
							"FavRanges");

			if ( fvListFavs != null ) {
				// Only the first row is read. When there is no row, findItemOrThrow throws and the
				// catch below leaves the result null. An empty column value is also returned as
				// null.
				String strNewTmp = fvListFavs.findItemOrThrow("row0/FAV_RANGES").getValue();
				if (strNewTmp.length() == 0) {
					strFavRanges = null;
				} else {
					strFavRanges = strNewTmp;
				}
			}
		}
		catch (Exception ex) {
			//in case of exception in query => strFavRanges keeps NULL
		}

		return strFavRanges;
	}

	private void saveFavs2Db(String strAssetId, String strFavList) {
		// SQLiteDatabase.insert returns -1 on failure. Any failed insert falls back to updating
		// rows with this ASSET_ID.
		if ( ! insertNewAsset(strAssetId, strFavList) ) {
			updateAsset(strAssetId, strFavList);
		}
	}

	private boolean insertNewAsset(String strAssetId, String strFavList) {
		final long now = System.currentTimeMillis();
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		boolean ret = true;

		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("ASSET_ID", strAssetId);
			initialValues.put("FAV_RANGES", strFavList);
			initialValues.put("ModificationTime", System.currentTimeMillis());

			final long iRowId = db.insert("FavAlarms", null, initialValues);
			if (iRowId == -1)
				ret = false;
		} catch (Exception e) {
			Log.e(TAG, "updateFavRanges", e);
			ret = false;
		}
		return ret;
	}

	private boolean updateAsset(String strAssetId, String strFavList) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		boolean ret = false;

		try {
			ContentValues args = new ContentValues();
			args.put("FAV_RANGES", strFavList);//we would store null in the table
			args.put("ModificationTime", System.currentTimeMillis());

			db.update("FavAlarms", args,
					"ASSET_ID=? ",
					new String[] {strAssetId});
			// Returns true even when no row matched the ASSET_ID.
			ret = true;
		} catch (Exception e) {
			Log.e(TAG, "updateFavRanges", e);
		}

		return ret;
	}

	static final String VIEW_FAVE_RANGES_FOR_ASSET_SQL =
			"select * from FavAlarms where ASSET_ID=?";


}//public class CompTccAlarmMgr extends Component implements ITccAlarmMgr, IRestConnCallback
