package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.android.util.RestRequest;
import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.comp.datamgr.Signal;
import com.torlerel.rt.comp.datamgr.SignalStatus;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataLong;

import java.util.ArrayList;

/**
 * represents a data request as send from the app (e.g. unit has defined a data request to get live data)
 * and gets the corresponding data from GATS server. The data request is controlled by the app code.
 */
public abstract class RemoteRequestBase implements IRemoteRequestClient {

	public String mReqId;

	// if set to -1, the request is not repeated
	// if set to 0, the request can be sent again after every call to onTimer()
	// if set to a value >0, the request can be sent again after <value> call(s) to onTimer()
	protected int mInterval = 20;

	public RestRequest mRestRequest = null;
	protected ArrayList<IJsonToSignalParser> mParsers = new ArrayList<>();


	public static final String TAG = "RemoteRequestBase";
	private int mCounter = 0;
	/**
	 * True from sending until mInterval timer ticks have passed; while set, update() does not send
	 * again.
	 */
	private boolean mReqActive = false;

	public static boolean mIsFleetdevApp = false; //to be set from outside

	public RemoteRequestBase() {
	}

	@Override
	public abstract void addReplyParser(IJsonToSignalParser parser);

	@Override
	public void setRequestInterval(int newInterval) {
		String s  = "setRequestInterval() " + mReqId + " interval=" + Integer.toString(newInterval);
		Trace.d(TAG, s);
		mInterval = newInterval;
	}

	@Override
	public void update() {
		// Checked before taking the lock; without a connection nothing is sent and mReqActive
		// stays unchanged.
		if(!isConnectedToServer()) {
			return;
		}
		synchronized(this) {
			String s  = "update() mReqActive is " + Boolean.toString(mReqActive);
			Trace.d(TAG, s);
			// runRequest() runs while holding this object's lock, so at most one send happens per
			// active period.
			if (!mReqActive) {
				s  = "update() set mReqActive to true and send data request to server";
				Trace.d(TAG, s);
				mReqActive = true;
				runRequest();   // REQUEST IS SENT TO SERVER, data must be retrieved in a callback function
		    }
		}
	}

	@Override
	public abstract void runRequest();

	/**
	 * Sends a data request to the server to provide additional parameters.
	 * The caller must then implement the code to get the data from these parameters.
	 *
	 * @param restRequest  the REST request to send to the server
	 * @param requestTimeoutSeconds timeout, if null a default of 10 minutes is used
	 * @param preCreatedCtx context to use for the request, may be null
	 */
	@Override
	public abstract void requestAtServer(RestRequest restRequest, Long requestTimeoutSeconds, String preCreatedCtx);

	/**
	 * call this periodically. After mInterval calls the active request is reset,
	 * so that the next call to update() sends the request to the server again.
	 */
	@Override
	public void onTimer() {
		synchronized(this) {
			if(mInterval==-1)
				return;
			synchronized(this) {
				if(mCounter==4) {
					String s  = "onTimer() " + mReqId + " mReqActive is " + Boolean.toString(mReqActive) + ", mCounter = " + Integer.toString(mCounter);
					Trace.d(TAG, s);
				}
				// check if mInterval request period has passed
				if (mReqActive) {
					// Counts only while a request is active. With mInterval 20 the 20th tick
					// clears it; with 0 the first tick does.
					mCounter++;
					if (mCounter >= mInterval) {
						mCounter = 0;
						mReqActive = false;
						String s = "onTimer() the next call to update() will request the data";
						Trace.d(TAG, s);
					}
				}
			}
		}
	}

	/**
	 * Checks if the app is connected to GATS server.
	 * @return true if we are connected to the server or can assume a connection later
	 */
	public static boolean isConnectedToServer() {
		// Static flag shared by all requests; when set, the signal is not consulted.
		if(mIsFleetdevApp) { //we are in FleetDev app
			return true;
		}
		IDataMgr dataMgr = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");
		if(dataMgr == null)
			return false;
		Signal signal = dataMgr.getSignal("int_ServerConnection");
		// Connected only if the signal is VALID and holds a non-zero long.
		if(signal.getStatus() != SignalStatus.VALID)
			return false;
		boolean connected = false;
		try {
			// A value that is not an FvDataLong lands in the catch and counts as not connected.
			FvDataLong longVal = (FvDataLong) signal.getValue();
			if(longVal.mValue != 0)
				connected = true;
		} catch(Exception e) {
		}
		return connected;
	}
};
