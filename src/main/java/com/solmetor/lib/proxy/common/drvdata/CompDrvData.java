/*
 * Tracks the current driver with their licence-check data and driving-time data, and keeps them
 * fresh through three REST requests ("Drv", "DrvSt", "DrvLD"). Each request has its own countdown
 * counter: onTimer(1) lowers it, sends the request when it reaches zero and re-arms it, and -1
 * switches the request off. Public getters call resetDriverDataCheck, which re-arms the counters
 * when the driver id changes. OnRestResponse sorts replies by request id, updates mDrvData and the
 * driver-name cache in DataMgr, sets the counters again and publishes "Update_IND" app events.
 * Licence checks are sent as a macro, kept in mDlcrList, and matched by ctx when trigger()
 * receives the "DrvLicCheck" IND event.
 */
package com.solmetor.lib.proxy.common.drvdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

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
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.AppEventSubscriber;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib.proxy.common.remoterequest.IRemoteRequestClient;
import com.solmetor.lib.proxy.common.rest.IRestConnCallback;
import com.solmetor.lib.proxy.common.rest.IRestConnMgr;
import com.solmetor.lib.proxy.common.rest.RestResponse;

import eu.ralvara.common.model.DrivingLicenceCheck;
import eu.ralvara.common.model.DrivingTimeSL;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CompDrvData extends Component implements IDrvData, IRestConnCallback {
	
	private static final String TAG = "CompDrvData";
    /**
     * Every counter uses these values: a positive value counts down one per onTimer(1) call, 0
     * sends on the next call, and -1 (the DISABLED values) stops it. The code treats one count as
     * one second, as the "* 1000" used for the next update time shows.
     */
    private static final long DRVDATA_REST_REQUEST_NOW = 0L; 			// start rest request now
    private static final long DRVDATA_REST_REQUEST_REPEAT_INT = 900L;		// wait in sec
    private static final long DRVDATA_REST_REQUEST_TTL_SECONDS = 900L;	// ttl until next request is possible
    private static final long DRVDATA_REST_REQUEST_DISABLED = -1L;		// request disabled
    private static final long DRVSTATES_REST_REQUEST_NOW = 0L; 			// start rest request now
    private static final long DRVSTATES_REST_REQUEST_REPEAT_INT = 300L;	// wait in sec
    private static final long DRVSTATES_REST_REQUEST_REPEAT_INT_FASTER = 180L;	// wait in sec
    private static final long DRVSTATES_REST_REQUEST_REPEAT_INT_MIN = 60L;	// wait in sec
    private static final long DRVSTATES_REST_REQUEST_TTL_SECONDS = 900L;	// ttl until next request is possible
    private static final long DRVSTATES_REST_REQUEST_DISABLED = -1L;		// request disabled
    private static final long DRVLD_REST_REQUEST_NOW = 0L; 				// start rest request now
    private static final long DRVLD_REST_REQUEST_REPEAT_INT = 120L;		// wait in sec
    private static final long DRVLD_REST_REQUEST_TTL_SECONDS = 120L;		// ttl until next request is possible
    private static final long DRVLD_REST_REQUEST_DISABLED = -1L;			// request disabled
	/**
	 * onLoad uses this value as the first driving-states countdown, so the request goes out after
	 * about 20 ticks.
	 */
	private static final long DRVSTATES_REST_REQUEST_DELAY_STARTUP = 20L; 			// delay drivingstates rest request on startup
	
	private Context mContext;
    private boolean mbIsStandaloneApp = false;
    private boolean mEnableDriverLicenceCheck = false;
    private boolean mbEnableDrivingTime = false;
    private boolean mEnableDriverFromTruck = true;
    private boolean mUseFixedDriver = false;
    /**
     * Stays null until the first user request or until onLoad enables driving time or
     * driver-from-truck. While it is null, resetDriverDataCheck does not arm the driving-states
     * request. clearDriverData sets it back to null.
     */
    private Long mFirstUserRequest = null;
    private Long mLastUserRequest = null;
    /**
     * Set on every driving-states send. refreshRequest reads it to refuse a new request within 60
     * seconds of the last one.
     */
    private Long mLastDrvStatesRequestTime = null;
    private DrvData mDrvData = null;
    private String mDriver1IdFromTruck = null; 
    private DrivingTimeSL mDrivingTime = null; 
    /**
     * Pending licence-check requests. It is emptied on a driver change and when a matching
     * response has been applied.
     */
    private ArrayList<DrvLicCheckReq> mDlcrList = null;
    private IRemoteRequestClient mRemoteReqDriver = null; 
    /**
     * Starts at 10, so the first driver-data send happens on the 11th timer tick: ten decrements
     * reach 0, and the next tick sends and re-arms to 900.
     */
    private long mReqCounterDriverRestData = DRVDATA_REST_REQUEST_NOW + 10;
    private IRemoteRequestClient mRemoteReqDriverStates = null; 
    /**
     * Stays off until onLoad, a driver change after a user request, getDrivingTime or
     * refreshRequest arms it.
     */
    private long mReqCounterDriverStatesRestData = DRVSTATES_REST_REQUEST_DISABLED;
    private IRemoteRequestClient mRemoteReqDriverLD = null; 
    private long mReqCounterDriverLDRestData = DRVLD_REST_REQUEST_DISABLED;
    
    public CompDrvData(String compId, Context context, boolean bIsStandaloneApp, boolean enableDrivingTime, 
    		boolean enableDriverFromTruck, boolean useFixedDriver, 
    		boolean enableDriverLicenceCheck) {
        super(compId);
        
        mContext = context;
        mbIsStandaloneApp = bIsStandaloneApp;
        mDrvData = new DrvData();
        mDlcrList = new ArrayList<DrvLicCheckReq>();
        mEnableDriverLicenceCheck = enableDriverLicenceCheck;
        mEnableDriverFromTruck = enableDriverFromTruck;
        mUseFixedDriver = useFixedDriver;
        mDriver1IdFromTruck = null;
        mbEnableDrivingTime = enableDrivingTime;
        if (mbEnableDrivingTime) {
        	mDrivingTime = new DrivingTimeSL();	// at minimum: drivingtime counters
        }

        // If "CompRestConnMgr" is not registered, all three clients stay null and every
        // sendRequest method returns false without sending.
        IRestConnMgr restConnMgrComp = (IRestConnMgr) Runtime.getComponent("CompRestConnMgr");
        if (restConnMgrComp != null) {
            mRemoteReqDriver = restConnMgrComp.createRemoteRestRequestClient("Drv", null, this);
            mRemoteReqDriver.setRequestInterval(-1);
            mRemoteReqDriverStates = restConnMgrComp.createRemoteRestRequestClient("DrvSt", null, this);
            mRemoteReqDriverStates.setRequestInterval(-1);
            mRemoteReqDriverLD = restConnMgrComp.createRemoteRestRequestClient("DrvLD", null, this);
            mRemoteReqDriverLD.setRequestInterval(-1);
        } else {
        	mRemoteReqDriver = null;
        	mRemoteReqDriverStates = null;
        	mRemoteReqDriverLD = null;
        }
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public void onLoad() {
        // Subscribes to "DrvData" app events. trigger() passes on only the DrvLicCheck IND ones.
        Messaging.addSubscriber(1, new AppEventSubscriber("DrvData", mCompId, 0L));
        Log.i(TAG, "loaded.");

        // Delays the first driving-states request until startup has run. It also stamps a user
        // request, so later driver changes may arm the states request.
        if (mbEnableDrivingTime || mEnableDriverFromTruck) {
			// verzögerten Start des Drivingtime-Request
			mReqCounterDriverStatesRestData = DRVSTATES_REST_REQUEST_DELAY_STARTUP;
			updateUserRequestTimestamp();
        }
    }

    @Override
    public void trigger(ETFMessage msg) {
        // Assumes each delivered payload is an AppEvent. The licence-check result goes to
        // onM31ResponseReceived.
        AppEvent appEv = (AppEvent)msg.getPayload();
        if (appEv.mService.equals("DrvData") && appEv.mElement.equals("DrvLicCheck") && appEv.mEvent.equals("IND")) {
            onM31ResponseReceived(appEv.mData);
        }
    }

    @Override
    public void onTimer(int timerType) {
        try {
        	// Each counter is handled on its own. Above 0 it is lowered, at 0 the request is sent
        	// and the counter re-armed, below 0 nothing happens. The counter is re-armed even when
        	// the send method returns false. Example: getDrivingTime sets the states counter to 1,
        	// the next tick lowers it to 0, and the tick after that sends and sets 300.
        	if (timerType == 1) {
        		if (mReqCounterDriverRestData > DRVDATA_REST_REQUEST_NOW) {
        			mReqCounterDriverRestData--;	// wait between requests
        		} else if (mReqCounterDriverRestData == DRVDATA_REST_REQUEST_NOW) {
        			sendRequestDrvData();
        			mReqCounterDriverRestData = DRVDATA_REST_REQUEST_REPEAT_INT;
        		}
        		
        		if (mReqCounterDriverStatesRestData > DRVSTATES_REST_REQUEST_NOW) {
        			// Logs the remaining count only on multiples of 30, to keep the log small.
        			if (mReqCounterDriverStatesRestData % 30 == 0) {
        				Log.d(TAG, "onTimer: " + mReqCounterDriverStatesRestData);
        			}
        			mReqCounterDriverStatesRestData--;	// wait between requests
        		} else if (mReqCounterDriverStatesRestData == DRVSTATES_REST_REQUEST_NOW) {
        			sendRequestDrvStates();
        			mReqCounterDriverStatesRestData = DRVSTATES_REST_REQUEST_REPEAT_INT;
        		}
        		
        		if (mReqCounterDriverLDRestData > DRVLD_REST_REQUEST_NOW) {
        			if (mReqCounterDriverLDRestData % 30 == 0) {
        				Log.d(TAG, "onTimer: " + mReqCounterDriverLDRestData);
        			}
        			mReqCounterDriverLDRestData--;	// wait between requests
        		} else if (mReqCounterDriverLDRestData == DRVLD_REST_REQUEST_NOW) {
        			sendRequestDrvLD();
        			mReqCounterDriverLDRestData = DRVLD_REST_REQUEST_REPEAT_INT;
        		}
        	}
        } catch (Exception e) {
            Trace.e(TAG, "Unexpected exception in onTimer", e);
        }
    }

    /**
     * Shorthand for a call that does not come from a driving-states response.
     */
    private synchronized boolean resetDriverDataCheck(String driver1Id) {
    	Log.d(TAG, "resetDriverDataCheck: " + driver1Id);
    	return resetDriverDataCheck(driver1Id, false);
    }

    /**
     * Returns true only when driver1Id differs from the current driver. Only then does it switch
     * the driver, resolve the name, drop pending licence checks and arm the REST counters. Callers
     * in OnRestResponse pass true for the states flag so that a states response does not re-arm
     * the states request at once.
     */
    private synchronized boolean resetDriverDataCheck(String driver1Id, boolean bFromDrvStatesResponse) {
    	Log.d(TAG, "resetDriverDataCheck: " + driver1Id + " asr:" + bFromDrvStatesResponse);
    	if (!mDrvData.isCurrentDriverId(driver1Id)) {
    		// change current driverid and retrieve drivername (if configured)
    		String driver1Name = null;
    		// With a fixed driver, the name comes from preferences and the cache is not read. An
    		// empty id leaves the name null.
    		if (mUseFixedDriver) {
    			driver1Name = getFixDriverName();
    		} else if (!StringUtils.isEmpty(driver1Id)) {
    			driver1Name = getDriverNameFromCache(driver1Id);
    		}
			mDrvData.changeDriver(driver1Id, driver1Name);
			// reset pending M63/M31 data requests
			mDlcrList.clear();
			
			// prepare drv rest requests
			if (StringUtils.isEmpty(driver1Id) && !mEnableDriverFromTruck) {
				// With no driver id and no driver-from-truck mode, there is nothing to ask driver
				// data for, so that request is turned off.
				mReqCounterDriverRestData = DRVDATA_REST_REQUEST_DISABLED;
			} else {
				// Driver data is requested at once only when licence checks are enabled. Otherwise
				// the counter keeps its earlier value.
				if (mEnableDriverLicenceCheck) {
					mReqCounterDriverRestData = DRVDATA_REST_REQUEST_NOW;
				}
				// The latest-data name lookup applies only in plain mode: no fixed driver, no
				// driver-from-truck and no driving time. This matches the guard in
				// sendRequestDrvData's sibling sendRequestDrvLD.
				if (!mUseFixedDriver && !mEnableDriverFromTruck && !mbEnableDrivingTime) {
					mReqCounterDriverLDRestData = DRVLD_REST_REQUEST_NOW;
				}
				// The states request is re-armed only after a user request has been recorded, and
				// never from the states response itself.
				if (!bFromDrvStatesResponse && mFirstUserRequest != null) {
					mReqCounterDriverStatesRestData = DRVSTATES_REST_REQUEST_NOW;
				}
			}

			return true;
    	}
    	return false;
    }
    
    @Override
    public synchronized DrvData getDrvData(String driver1Id) {
    	Log.d(TAG, "getDrvData: " + driver1Id);
    	// triggers DrvData rest requests
    	resetDriverDataCheck(driver1Id);
    	
    	return mDrvData.getCopy();
    }
    
    @Override
    public synchronized DrivingTimeSL getDrivingTime(String driver1Id, boolean bRequestedByUser) {
    	Log.d(TAG, "getDrivingTime: " + driver1Id + " rbu:" + bRequestedByUser);
    	// triggers DrivingStates rest request
    	if (bRequestedByUser) {
    		// sofortigen Drivingtime-Request vor dem nächsten Timer-Event
    		if (StringUtils.isEmpty(driver1Id)) {
    			if (mFirstUserRequest == null) {
    				mReqCounterDriverStatesRestData = 1;
    			}
    		}
    		updateUserRequestTimestamp();
    	}
    	return (mDrivingTime != null ? mDrivingTime.getCopy() : null);
    }
    
    /**
     * Not synchronized itself. The first timestamp is written only once and stays until
     * clearDriverData, while the last one changes on every call. Both go to DrvDataHelper with
     * each states response.
     */
    private void updateUserRequestTimestamp() {
    	Log.d(TAG, "updateUserRequestTimestamp");
		Long requestTime = new Date().getTime();
		if (mFirstUserRequest == null) {
			mFirstUserRequest = requestTime;
		}
		mLastUserRequest = requestTime;
    }
    
    @Override
    public synchronized DrivingLicenceCheck getDrvLicCheck(String driver1Id) {
    	// triggers DrvData rest requests
    	resetDriverDataCheck(driver1Id);
    	
        return DrivingLicenceCheck.createDrivingLicenceCheck(
        		mDrvData.getCurDriver1Id(),
        		mDrvData.getCurDriverName(),
        		mDrvData.getLastDrvLicCheck(),
        		mDrvData.getCurDrvLicTag(),
        		mDrvData.getCurDrvLicCheckState(),
        		mDrvData.getDrvLicCheckInt());
    }

    /**
     * Returns the first pending request with the same driver id and tag, or null.
     */
    private DrvLicCheckReq check4ActiveDLCR(DrvLicCheckReq dlcr) {
        if (mDlcrList.size() > 0) {
            for (DrvLicCheckReq item : mDlcrList) {
                // if driver is the same
                if (item.driverId.equals(dlcr.driverId)) {
                    if (item.driverTag.equals(dlcr.driverTag)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }
    
    @Override
    public synchronized boolean sendNewDrvLicCheckRequest(String driver1Id, String driver1Tag) {
    	
    	// check
    	if (StringUtils.isEmpty(driver1Id) || StringUtils.isEmpty(driver1Tag)) {
    		return false;
    	}
    	
    	Log.d(TAG, "sendNewDrvLicCheckRequest");
    	// triggers DrvData rest requests
    	resetDriverDataCheck(driver1Id);
    	
    	// return false, if the tag differs from the current driver's licence tag
    	if (!StringUtils.isEmpty(mDrvData.getCurDrvLicTag())
    			&& !mDrvData.getCurDrvLicTag().equals(driver1Tag)) {
    		// write error to mDrvData
    		if (mDrvData.getCurDrvLicCheckState() != null) {
        		mDrvData.updateDrvLicCheckData(driver1Id, null/*driverTag*/, null/*lastDriverCheck*/, null/*interval*/, null, DrivingLicenceCheck.State.ERROR_WRONG_TAG);
    		}
    		return false;
    	}
    	
    	// return, if check was already successful today for the same driver
    	if (mDrvData.getCurDrvLicCheckState() != null
    			&& mDrvData.getCurDrvLicCheckState() == DrivingLicenceCheck.State.CONTROL_SUCCESSFUL
    			&& mDrvData.getLastDrvLicCheck() != null) {
	    	// Compares day strings in the device's default time zone. A success at 23:50 followed
	    	// by a request at 00:10 gives different strings, so a new check is allowed.
	    	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
	    	String sLastCheck = sdf.format(mDrvData.getLastDrvLicCheck());
	    	String sNow = sdf.format(new Date());
	    	if (sNow.equals(sLastCheck)) {
	    		return false;
	    	}
    	}
    	
    	// check to avoid double command
    	DrvLicCheckReq dlcr = new DrvLicCheckReq(driver1Id, driver1Tag, DrvDataHelper.getNextCtx());
    	DrvLicCheckReq cmp = check4ActiveDLCR(dlcr);
    	boolean bAllowNewRequest = true;
    	
    	// return, if there is a valid driver lic check pending
    	if (cmp != null) {
    		// 30 * 60 * 1000 = 1,800,000 ms. A matching request 10 minutes old blocks the new one.
    		// One 31 minutes old is replaced.
    		long timediff = dlcr.timestamp.getTime() - cmp.timestamp.getTime();
    		if (timediff < 30 * 60 * 1000) {
    			bAllowNewRequest = false;
    		}
    	}
    	
    	if (!bAllowNewRequest) {
    		return false;	// no send allowed now (because of ttl or already pending request) 
    	} else {
    		// send new M31
    		if (cmp != null) {
    			// The old entry is removed before the new one is added. As a result, the list
    			// holds at most one entry for each id and tag pair.
    			mDlcrList.remove(cmp);	// remove previous DLCR from list
    		}
    		String sMacroContent = DrvDataHelper.buildDrvDataM31JsonString(dlcr.ctx, dlcr.driverId, dlcr.driverTag, dlcr.timestamp);
    		GatsMacroSender.sendDrivingLicenceCheckMacro31(dlcr.driverId, sMacroContent);
    		// add new DLCR to ArrayList
    		mDlcrList.add(dlcr);

    		// mMDrvData update - set state CHECK_DATA
        	if (mDlcrList.size() > 0) {
        		mDrvData.updateDrvLicCheckData(driver1Id, null/*DLtag*/, null/*lastDriverCheck*/, null/*interval*/, null, DrivingLicenceCheck.State.CHECK_DATA);
        	}
    	}
        return true;
    }
    
    /**
     * Acts only on an FvDataString with feature "content" and a non-empty value. The loop stops at
     * the first ctx match. If that match names another driver, or the driver is no longer current,
     * nothing changes and the list is kept.
     */
    private synchronized void onM31ResponseReceived(IFvData data) {
    	Log.d(TAG, "onM31ResponseReceived");
        if (data != null && data instanceof FvDataString) {
            FvDataString fvData  = (FvDataString) data;
            if ("content".equals(fvData.getFeature())) {
                String sContent = fvData.getValue();
                if (!StringUtils.isEmpty(sContent)) {
                	try {
                        DrvLicCheckResp rsp = DrvDataHelper.getDrvDataM31Response(sContent);
                		if (rsp != null && mDlcrList.size() > 0) {
                			for (DrvLicCheckReq dlcr : mDlcrList) {
                				// search DLCR by ctx
                				if (dlcr.ctx.equals(rsp.ctx)) {
                					// update mDrvData
                					if (dlcr.driverId.equals(rsp.driverId) && mDrvData.isCurrentDriverId(rsp.driverId)) {
                						if (rsp.state == DrivingLicenceCheck.State.CONTROL_SUCCESSFUL) {
                							// In the standalone app, a successful check also
                							// triggers a driver-data request at once, outside the
                							// countdown.
                							if (mbIsStandaloneApp) {
                								// in alter StanAlo SW Version tragen wir DrvID und Name nach dem M63 SUCCESS im M125 nach
                								sendRequestDrvData();
                							}
                							// nur hier den lastDriverCheck und die drvLicCheckInt aus dem M31 SUCCESS nehmen
                							mDrvData.updateDrvLicCheckData(rsp.driverId, dlcr.driverTag, rsp.timestamp, null, null, rsp.state);
                						} else {
                							mDrvData.updateDrvLicCheckData(rsp.driverId, null, null, null, null, rsp.state);
                						}
                						// reset DLCR list
                						mDlcrList.clear();
                						// send update message for DrvData
            	        	    		sendPublicAppEventMessage("DrvData", "DrvLicCheck", "Update_IND",
            	        	    				new FvDataString("driver", rsp.driverId));
                					}
                					break;	// ctx found in DLCR list
                				}	// if ctx found in DLCR list
                			}	// for
                		}
                	} catch (Exception e) {
                		Trace.e(TAG, "Unexpected exception in onM31ResponseReceived", e);
                	}
                }
            }
        }
    }
    
    /**
     * Sends only when a REST client exists and a current driver id is set, with that id as the
     * chipOrTcoId query value. The TTL is 900 seconds.
     */
    private synchronized boolean sendRequestDrvData() {
    	// check
    	if (mRemoteReqDriver != null
    			&& !StringUtils.isEmpty(mDrvData.getCurDriver1Id())) {
        	Log.d(TAG, "sendRequestDrvData");
            RestRequest request = new RestRequest("Drv", "/REST/v1/drivers/driverAndLicense/" +
            		"?chipOrTcoId=" + mDrvData.getCurDriver1Id() 
            		);
            mRemoteReqDriver.requestAtServer(request, DRVDATA_REST_REQUEST_TTL_SECONDS, null);
            return true;
    	}
    	return false;
    }
    
    /**
     * Uses the same plain-mode condition as resetDriverDataCheck uses to arm this request, so a
     * fixed, truck or driving-time setup never sends it.
     */
    private synchronized boolean sendRequestDrvLD() {
    	// check
    	if (mRemoteReqDriverLD != null
    			&& !StringUtils.isEmpty(mDrvData.getCurDriver1Id())
    			&& !mUseFixedDriver
    			&& !mEnableDriverFromTruck
    			&& !mbEnableDrivingTime) {
    		Log.d(TAG, "sendRequestDrvLD");
            RestRequest request = new RestRequest("DrvLD", "/REST/v1/assets/latestData/" +
            		"?fmt=KV" + 
            		"&whitelist=ASSET_TYPE,ASSET_ID,ASSET_NAME," + 
            				"DRIVER_FULL_NAME,DRIVERSTATE_BD_DRV_ID"
            		);
            mRemoteReqDriverLD.requestAtServer(request, DRVLD_REST_REQUEST_TTL_SECONDS, null);
            return true;
    	}
    	return false;
    }
    
    /**
     * With driver-from-truck or driving time enabled, the request goes out even without a current
     * driver id.
     */
    private synchronized boolean sendRequestDrvStates() {
    	// check 
    	if (mRemoteReqDriverStates != null 
    			&& (!StringUtils.isEmpty(mDrvData.getCurDriver1Id()) 
    					|| mEnableDriverFromTruck
    					|| mbEnableDrivingTime)) {
        	Log.d(TAG, "sendRequestDrvStates");
        	
        	String query = "?fmt=KV&whitelist=";
    		query += "ASSET_TYPE,ASSET_ID,ASSET_NAME,DRIVER_FULL_NAME,EVENT_BD_TIME,EVENT_AD_COUPL*,";
    		// Asks for DRIVERSTATE_BD_DRV_ID only in truck mode without driving time. Otherwise it
    		// asks for DRIVERSTATE.
    		String drvStateParam = ((!mbEnableDrivingTime && mEnableDriverFromTruck) ? "DRIVERSTATE_BD_DRV_ID" : "DRIVERSTATE");
            RestRequest request = new RestRequest("DrvSt", "/REST/v1/assets/latestData/" +
            		query + drvStateParam
            		);
            mRemoteReqDriverStates.requestAtServer(request, DRVSTATES_REST_REQUEST_TTL_SECONDS, null);
            // refreshRequest's 60-second limit is measured from this moment.
            mLastDrvStatesRequestTime = (new Date()).getTime();
            return true;
    	}
    	return false;
    }

    @Override
    public synchronized void OnRestResponse(RestResponse result) {
        String reqId = null;
        JSONObject jsonData = null;
        if (result != null) {
            reqId = result.getReqId();
            jsonData = result.getData();
        }

        if ("Drv".equals(reqId)) {
            Log.d(TAG, "onResponse:Drv");
            DrvData drv = DrvDataHelper.getDrvDataFromM125Response(jsonData);
            // The reply is ignored if the driver changed while it was in flight. In that case the
            // counter keeps the 900 set when it was sent.
            if (drv != null && !StringUtils.isEmpty(drv.getCurDriver1Id())) {
                // if driver is still the current driver, write driver name in RAM-Cache and write M125 into mDrvData
            	if (drv.getCurDriver1Id().equals(mDrvData.getCurDriver1Id())) {
            		// update RAM-cache
            		updateDriverNameInternal(drv.getCurDriver1Id(), drv.getCurDriverName());
            		
            		// copy fields from M125
                    if (!mbIsStandaloneApp || mDrvData.getCurDrvLicCheckState() == DrivingLicenceCheck.State.CONTROL_SUCCESSFUL) {
	            		// wir setzen in der StallA SW-Version lastDrvLicCheck nur nach erfolgreichem M63
	                    mDrvData.updateDrvLicCheckData(drv.getCurDriver1Id(), 
	                			drv.getCurDrvLicTag(), drv.getLastDrvLicCheck(), 
	                			drv.getDrvLicCheckInt(), drv.getDrvLicValidTo(), null);
                    }
            		// reset drv rest request
            		mReqCounterDriverRestData = DRVDATA_REST_REQUEST_DISABLED;
	        	
            		// send update message for DrvData
	        		sendPublicAppEventMessage("DrvData", "Data", "Update_IND",
	        				new FvDataString("driver", drv.getCurDriver1Id()));
            	}
            }
        } else if ("DrvSt".equals(reqId)) {
            Log.d(TAG, "onResponse:DrvSt");
            DrivingTimeSL drivingTime = DrvDataHelper.getDrivingTimeFromM125Response(jsonData,
            		mbIsStandaloneApp, getFixDriverId(),
            		mFirstUserRequest, mLastUserRequest,
            		mEnableDriverFromTruck, mbEnableDrivingTime);
            if (drivingTime != null) {
            	Log.d(TAG, "onResponse:DrvSt:State:" + drivingTime.getDataReceivedState());

            	// In the standalone app with driver-from-truck, the driver seen by the truck
            	// becomes the current driver. Cache, DataMgr and listeners are updated only when
            	// it changed.
            	if (mbIsStandaloneApp && mEnableDriverFromTruck) {
            		mDriver1IdFromTruck = drivingTime.getBdDrvId();	// which driver is at the TruckDevice chipreader?
                	Log.d(TAG, "mDriver1IdFromTruck=" + mDriver1IdFromTruck);
            		
            		// if the driver has changed
            		// - configure current driver with retrieved driverid and drivername
            		// - set int_driverid in DataMgr (for UI)
            		if (resetDriverDataCheck(mDriver1IdFromTruck, true)) {
                		// update RAM-cache
            			updateDriverNameInternal(mDriver1IdFromTruck, drivingTime.getDriverName());
            			setDriverIdInDataMgr(mDriver1IdFromTruck);
                		// send update message for DrvData
    	        		sendPublicAppEventMessage("DrvData", "Data", "Update_IND",
    	        				new FvDataString("driver", (mDriver1IdFromTruck != null ? mDriver1IdFromTruck : "")));
            		}
            	}
            	
            	// adjust next update time
            	if (drivingTime.getDataReceivedState() == DrivingTimeSL.DataReceivedState.OK) {
            		mReqCounterDriverStatesRestData = DRVSTATES_REST_REQUEST_REPEAT_INT;
            	} else if (    drivingTime.getDataReceivedState() != null
            			&& drivingTime.getDataReceivedState() != DrivingTimeSL.DataReceivedState.ERROR_NOT_REQ) {
            		mReqCounterDriverStatesRestData = DRVSTATES_REST_REQUEST_REPEAT_INT_FASTER;
            	}
            	if (mReqCounterDriverStatesRestData > DRVSTATES_REST_REQUEST_NOW) {
            		// Example: a counter of 180 gives a next update time of now + 180,000 ms.
            		drivingTime.setNextUpdateTime((new Date()).getTime() + (mReqCounterDriverStatesRestData * 1000));
            	}
            }
            
            // Replaced even by a null result. getDrivingTime then returns null.
            mDrivingTime = drivingTime;
        } else if ("DrvLD".equals(reqId)) {
            Log.d(TAG, "onResponse:DrvLD");
            // Handled only in plain mode. A reply for the current driver stores the name and turns
            // the request off. Any other reply retries after 120 ticks.
            if (!mUseFixedDriver && !mEnableDriverFromTruck && !mbEnableDrivingTime) {
                DrvData drvName = DrvDataHelper.getDrvNameFromM125Response(jsonData);
                // if driver is still the current driver, write driver name in RAM-Cache and write M125 into mDrvData
                if (drvName != null && !StringUtils.isEmpty(drvName.getCurDriver1Id())
                		&& drvName.getCurDriver1Id().equals(mDrvData.getCurDriver1Id())) {
                	// update RAM-cache
                	updateDriverNameInternal(drvName.getCurDriver1Id(), drvName.getCurDriverName());
                	// reset ld rest request
                	mReqCounterDriverLDRestData = DRVLD_REST_REQUEST_DISABLED;
            	
                	// send update message for DrvData
    	        	sendPublicAppEventMessage("DrvData", "Data", "Update_IND",
    	        			new FvDataString("driver", drvName.getCurDriver1Id()));
                } else {
                	mReqCounterDriverLDRestData = DRVLD_REST_REQUEST_REPEAT_INT;
                }
            }
        }
    }
    
    /**
     * Reads the cache list, puts in or replaces the entry keyed by driver id, and writes the list
     * back. It starts a new list when the signal is not VALID or not a list. mDrvData is updated
     * even when DataMgr is missing.
     */
    private void updateDriverNameInternal(String driver1Id, String driver1Name) {
    	IDataMgr dataMgrComp = (IDataMgr) Runtime.getComponent("DataMgr");
    	if (dataMgrComp != null) {
            Signal sig = dataMgrComp.getSignal("int_driver_name_cache");
            FvDataList fvDriver1NameList = null;
            if (sig.getStatus() == SignalStatus.VALID) {
                IFvData val = sig.getValue();
                if (val instanceof FvDataList) {
                	fvDriver1NameList = (FvDataList) val;
                }
            }
            if (fvDriver1NameList == null) {
            	fvDriver1NameList = new FvDataList("int_driver_name_cache");
            }
            FvDataString fvDrvItem = new FvDataString(driver1Id, driver1Name); 
            fvDriver1NameList.replaceOrInsertItem(fvDrvItem);
            dataMgrComp.setSignal("int_driver_name_cache", fvDriver1NameList, null);
    	}

    	// update current driver data
    	mDrvData.updateDrvData(driver1Id, driver1Name);
    }
    
    /**
     * A null id is written as an empty string and then marked invalid, so readers see no valid
     * driver.
     */
    private void setDriverIdInDataMgr(String driver1Id) {
    	IDataMgr dataMgrComp = (IDataMgr) Runtime.getComponent("DataMgr");
    	if (dataMgrComp != null) {
			if (driver1Id != null) {
				FvDataString fvDrvItem = new FvDataString("int_Driv1Id", driver1Id);
				dataMgrComp.setSignal("int_Driv1Id", fvDrvItem, null);
			} else {
				FvDataString fvDrvItem = new FvDataString("int_Driv1Id", "");
				dataMgrComp.setSignal("int_Driv1Id", fvDrvItem, null);
				dataMgrComp.setSignalStatusInvalid("int_Driv1Id", null);
			}
    	} else {
    		Trace.e(TAG, "DataMgr not found!");
    	}
    }
    
    @Override
    public synchronized String getDriverIdFromTruck() {
    	return mDriver1IdFromTruck;
    }

    /**
     * Returns null when DataMgr is missing, the cache signal is not VALID, or the id has no entry.
     */
    private String getDriverNameFromCache(String driverId) {
    	String driverName = null;

    	IDataMgr dataMgrComp = (IDataMgr) Runtime.getComponent("DataMgr");
    	if (dataMgrComp != null) {
            Signal driver1NameSig = dataMgrComp.getSignal("int_driver_name_cache");
            if (driver1NameSig.getStatus() == SignalStatus.VALID) {
            	IFvData fvVal = driver1NameSig.getValue();
                if (fvVal instanceof FvDataList) {
                	FvDataList fvDriver1NameList = (FvDataList) fvVal;
                	driverName = fvDriver1NameList.getValueAsString(driverId, null);
                }
            }
    	}

    	return driverName;
    }
    
    /**
     * Returns null unless a fixed driver is configured and the "personalization_id" preference is
     * non-empty.
     */
    private synchronized String getFixDriverId() {
    	String driverId = null;
    	
    	if (mUseFixedDriver) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            driverId = sp.getString("personalization_id", "");
    	}

    	return (!StringUtils.isEmpty(driverId) ? driverId : null);
    }
    
    /**
     * Same rule as getFixDriverId, for the "personalization_name" preference.
     */
    private synchronized String getFixDriverName() {
    	String driverName = null;
    	
    	if (mUseFixedDriver) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            driverName = sp.getString("personalization_name", "");
    	}

    	return (!StringUtils.isEmpty(driverName) ? driverName : null);
    }
    
    @Override
    public synchronized void refreshRequest() {
    	Log.d(TAG, "refreshRequest");
    	long now = new Date().getTime();
    	long last = 0;
    	if (mLastDrvStatesRequestTime != null) {
    		last = mLastDrvStatesRequestTime.longValue();
    	}
    	long msecsSinceLastDrvStatesRequest = now - last;
    	
    	// discard, if there was a request in the last 60 seconds - use cache
    	if (mReqCounterDriverStatesRestData > DRVSTATES_REST_REQUEST_DISABLED
    			&& (msecsSinceLastDrvStatesRequest > (DRVSTATES_REST_REQUEST_REPEAT_INT_MIN * 1000))) {
    		// next loop - new request!
    		mReqCounterDriverStatesRestData = 1;
    		if (mDrivingTime != null) {
    			mDrivingTime.setNextUpdateTime((new Date()).getTime() + (mReqCounterDriverStatesRestData * 1000));
    		}
    	} else {
    		// A disabled counter is armed here only before the first user request is recorded.
    		if (mFirstUserRequest == null) {
    			// just to activate drv-states rest-request repeat mechanism!
    			mReqCounterDriverStatesRestData = 1;
    		}
    		updateUserRequestTimestamp();
    	}
    }

    @Override
    public synchronized void clearDriverData() {
    	Log.d(TAG, "clearDriverData");
    	// reset current driver
    	mDrvData.changeDriver(null, null);
    	// set int_driverid in DataMgr (for UI)
    	setDriverIdInDataMgr(null);
    	
    	mDriver1IdFromTruck = null;
    	
    	// clear (or set, as suitable!) data and counters
    	mDrivingTime = new DrivingTimeSL();
		mFirstUserRequest = null;
		mLastUserRequest = null;
		mLastDrvStatesRequestTime = null;
	    mReqCounterDriverRestData = DRVDATA_REST_REQUEST_DISABLED;
	    mReqCounterDriverStatesRestData = DRVSTATES_REST_REQUEST_DISABLED;
	    mReqCounterDriverLDRestData = DRVLD_REST_REQUEST_DISABLED;
	
    	// send update message for DrvData - empty driver-id
		sendPublicAppEventMessage("DrvData", "Data", "Update_IND",
				new FvDataString("driver", ""));
    }
    
}
