package com.solmetor.lib.proxy.common.defaultdrv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torlerel.android.util.RestRequest;
import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib.proxy.common.drvdata.IDrvData;
import com.solmetor.lib.proxy.common.remoterequest.IRemoteRequestClient;
import com.solmetor.lib.proxy.common.rest.IRestConnCallback;
import com.solmetor.lib.proxy.common.rest.IRestConnMgr;
import com.solmetor.lib.proxy.common.rest.RestResponse;

import eu.ralvara.common.model.AssetDriverData;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompDefaultDrv extends Component implements IDefaultDrv, IRestConnCallback {

	private static final long DEFAULTDRV_REST_REQUEST_NOW = 0;	//in seconds
	private static final long DEFAULTDRV_REST_REQUEST_REPEAT_INT = 1800; //in seconds = 30min
	private static final long DEFAULTDRV_REST_REQUEST_TTL_SECONDS = 1800;	//in seconds = 30min = DEFAULTDRV_REST_REQUEST_REPEAT_INT

	private static final long DEFAULTDRV_REST_REQUEST_DISABLED = -1;	//disabled => do not request; will be overwritten by interval if request enabled

	// >= 0 ... time until request will be sent in seconds; -1 ... request will not be sent
	private long mReqCounterDefaultDriverRestData = DEFAULTDRV_REST_REQUEST_DISABLED;
	// client to request "latestData/"
	private IRemoteRequestClient mRemoteReqDriver;

	private Context mContext;

	private static final String TAG = "CompDefaultDrv";

	// current assetId, must match to OBU id
	private String mAssetId = null;
	// current driver name and id (for mCurObuId)
	private String mCurrentDriverName = null;
	private String mCurrentDriverId = null;
	// OBU id set by current user
	private String mCurObuId = null;

	// driverId and driver name for mCachedObuId, they can only be used for new mCurObuId, if it matches mCachedObuId
	private String mCachedDriverName = null;
	private String mCachedDriverId = null;
	private String mCachedObuId = null;
	
	public CompDefaultDrv(String name, Context context) {
		super(name);
		mContext = context;
		
		// Without CompRestConnMgr, sendRequest does nothing, but the counter keeps cycling.
		IRestConnMgr restConnMgrComp = (IRestConnMgr) com.torlerel.rt.core.Runtime.getComponent("CompRestConnMgr");
		if (restConnMgrComp != null) {
			
			mRemoteReqDriver = restConnMgrComp.createRemoteRestRequestClient("DefDrv", null, this);
			// -1 stops the client's own timer. Requests are paced only by the counter in onTimer.
			mRemoteReqDriver.setRequestInterval(-1);// don't start timer, only use API to trigger single request
		} else {
			mRemoteReqDriver = null;
		}
		resetData();
	}

	@Override
	public void onLoad() {

		// read persisted latest defaultDriverId
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// These keys must match those written in updateData.
		mCachedDriverId = sp.getString("cache.defdrvid", null);
		mCachedDriverName = sp.getString("cache.defdrvname", null);
		mCachedObuId = sp.getString("cache.obuid", null);
		
		// notify data mgr
		IDataMgr dataMgrComp = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");
		if (dataMgrComp != null) {
			// Publishes an empty defaultDriverId at load, before any driver is known.
			FvDataString fv = new FvDataString("defaultDriverId", "");
			dataMgrComp.setSignal("defaultDriverId", fv, "defdrv");
		}
		
		Log.i(TAG, "loaded. "
				+ "mCachedObuId: " + mCachedObuId + " "
				+ "mCachedDriverName: " + mCachedDriverName);
	}

	@Override
	public void onShutdown() {
	}

	@Override
	public void onTimer(int timerCnt) {
		try {
			
			// if counter is in valid state...
			if (timerCnt == 1)
			{
				// Only tick 1 counts. From 1800, a request goes out after 1800 ticks and 1 more,
				// then the counter restarts at 1800. At -1, nothing is ever sent.
				if (mReqCounterDefaultDriverRestData > 0)
				{
					mReqCounterDefaultDriverRestData--;
				}
				else {
					if (mReqCounterDefaultDriverRestData == 0)
					{
						// alarm was triggered
						sendRequest();
						mReqCounterDefaultDriverRestData = DEFAULTDRV_REST_REQUEST_REPEAT_INT;
					}
				}
			}
		}catch (Exception e) {
			Trace.e("CompDefaultDrv","Unexpected exception in onTimer",e);
		}
	}

	@Override
	public void trigger(ETFMessage msg) {
	}

	/**
	 * Real request sender, sends REST request for 'get defaultDriverId'.
	 * @return always true
	 */
	private synchronized boolean sendRequest() {
		// Never changed, so the return value is always true.
		boolean bSentSuccessfully = true;

		if (mRemoteReqDriver != null) {
			mRemoteReqDriver.requestAtServer(
					new RestRequest("DefDrv", "/REST/v1/assets/latestData/?fmt=KV&whitelist=ASSET_ID,DRIVER_FULL_NAME,DRIVERSTATE_BD_DRV_ID")
					, DEFAULTDRV_REST_REQUEST_TTL_SECONDS, null);

			Log.i(TAG, "sendRequest: ReqDefDrv");
		}

		return bSentSuccessfully;
	}

	/**
	 * Retrieves driver data from rest response data for the current OBU id and updates the current data.
	 * 
	 * @param restResponse response to OBU-id-based driver data update request
	 */
	@Override
	public synchronized void OnRestResponse(RestResponse restResponse) {
		try {
			if ((restResponse != null)) {
				// Only the first entry of "list" is used. An empty array or missing data throws
				// here and is logged by the catch below.
				JSONArray json = restResponse.getData().getJSONArray("list");
				JSONObject ddObj = json.getJSONObject(0);

				if (ddObj != null) {
					// get driver instance by obu id
					AssetDriverData driverData = DefaultDrvHelper.getAssetDriverDataFromResponse(ddObj);

					if (driverData != null) {
						Trace.d(TAG, "onesponse ReqDefDrv => "
								+ "ASSET_ID:" + driverData.getAssetId() + " "
								+ "FULL_NAME:" + driverData.getDriverName() + " "
								+ "BD_DRV_ID:" + driverData.getDriverId());
		                
		                // update/set data for currently set OBUID
		                updateData(driverData.getAssetId(), driverData.getDriverName(), driverData.getDriverId());
					} else {
						Trace.d(TAG, "onesponse ReqDefDrv => driverData is null");
					}
				}

			}
		} catch (Exception e) {
			Trace.e(TAG, "parseRestData: exception trying to parse driver name from restData", e);
		}
	}
	/**
	 * Assigning new OBU id, effectively activating context switch.
	 * 
	 * @param obuId new OBU id
	 * 
	 * @see #resetData
	 */
	public void setConnectedObuId(String obuId) {
		Trace.d(TAG, "requestRefresh: " + obuId);

		boolean bPushDriverFromCache = false;

		// if there currently is no valid driver, but we have cached data, try to push cached driver
		// condition for this is that current and cached obuId match and we don't have already a valid driver
		if (StringUtils.isEmpty(mCurrentDriverId) && !StringUtils.isEmpty(obuId) && obuId.equals(mCachedObuId)) {
			bPushDriverFromCache = true;
		}

		// if new obuid, reset data and trigger immediate REST-request
		if (StringUtils.isEmpty(mCurObuId)
				|| !mCurObuId.equals(obuId)) {
			// resetData also clears mCurObuId, so the new id must be assigned after it. A counter
			// of 0 sends on the next tick.
			resetData();
			mCurObuId = obuId;
			mReqCounterDefaultDriverRestData = DEFAULTDRV_REST_REQUEST_NOW;
		}

		// finally, if we identified a cache driver, push it upstream
		if (bPushDriverFromCache) {
			// Runs after any reset, so the cached driver survives a switch to an OBU that matches
			// the cache.
			setDataFromCache();
		}
	}

	/**
	 * Copies driver data from cache to the 'current' status
	 */
	private synchronized void setDataFromCache() {
		Trace.d(TAG, "setDataFromCache");

		mCurrentDriverId = mCachedDriverId;
		mCurrentDriverName = mCachedDriverName;
		// This equals the id passed to setConnectedObuId, since the cache push requires a match.
		mCurObuId = mCachedObuId;

		// notify other components about driver change
		notifyOnDriverChange();
	}

	@Override
	public String getCurrentDriverName(String myDriverId) {
		String returnDriverName = null;
		
		// A null argument returns the current name without checking. A non-matching id returns
		// null.
		if (  (myDriverId != null && myDriverId.equals(mCurrentDriverId))
				|| (myDriverId == null)) {
			returnDriverName = mCurrentDriverName;
		}
		
		return returnDriverName;
	}

	@Override
	public String getCurrentDriverId() {
		return mCurrentDriverId;
	}

	/**
	 * Resets all current data storage. Assigns null to all referenced objects
	 */
	private synchronized void resetData() {
		mAssetId = null;
		mCurrentDriverName = null;
		mCurrentDriverId = null;
		mCurObuId = null;
	}
	
	private synchronized void updateData(String assetId, String driverName, String driverId) {
		Trace.d(TAG, "updateData");

		mAssetId = assetId;
		mCurrentDriverName = driverName;
		// The id is cleaned before it is stored, compared and persisted.
		mCurrentDriverId = driverId != null ? StringUtils.cleanMoreInvalidCharsFromString(driverId) : null;

		// Compares against the mCached* fields. Any null cached value counts as a change, so prefs
		// are written and listeners notified.
		if (changeDetected()) {
			Trace.d(TAG, "cacheNeedsUpdate");

			// write to prefs, updates "cache"
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("cache.defdrvid", mCurrentDriverId);
			edit.putString("cache.defdrvname", mCurrentDriverName);
			edit.putString("cache.obuid", mCurObuId);
			// commit writes synchronously on this thread while the lock is held.
			edit.commit();
			mCachedDriverId = mCurrentDriverId;
			mCachedDriverName = mCurrentDriverName;
			mCachedObuId = mCurObuId;

			// notify other components about driver change
			notifyOnDriverChange();
		}
	}
	
	private synchronized boolean changeDetected() {
		if (    mCachedObuId == null
				|| !mCachedObuId.equals(mCurObuId)
				|| mCachedDriverId == null
				|| !mCachedDriverId.equals(mCurrentDriverId)
				|| mCachedDriverName == null
				|| !mCachedDriverName.equals(mCurrentDriverName)
				) {
			return true;
		}
		return false;
	}

	private void notifyOnDriverChange() {
		Trace.d(TAG, "notifyOnDriverChange");
		// notify other components about driver change
		// try to notify CompDrvData
		IDrvData drvDataComp = (IDrvData) com.torlerel.rt.core.Runtime.getComponent("CompDrvData");
		if (drvDataComp != null) {
			drvDataComp.getDrvData(mCurrentDriverId);
		}
		// notify data mgr
		IDataMgr dataMgrComp = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");
		if (dataMgrComp != null) {
			// A null driver id is published as an empty string.
			FvDataString fv = new FvDataString("defaultDriverId", mCurrentDriverId != null ? mCurrentDriverId : "");
			dataMgrComp.setSignal("defaultDriverId", fv, "defdrv");
		}
		// send message to all other components
		sendPublicAppEventMessage("DefaultDrv", "Data", "Update_IND", null);
	}
}
