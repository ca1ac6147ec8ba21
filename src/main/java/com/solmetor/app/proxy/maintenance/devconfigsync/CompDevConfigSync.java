/*
 * Copies device configuration parameters into the local config store under the CPARAMS group. A
 * sync runs when a BoxConnection State Changed_IND event reports "connected", or when timer 1 has
 * ticked more than syncInterval times since the last sync. Each sync fetches the device's CPARAMS
 * list as XML. For every registered name pair it then writes, rewrites or removes the mapped local
 * item. Both triggers reset the shared tick counter.
 */
package com.solmetor.app.proxy.maintenance.devconfigsync;

import android.util.Pair;

import com.torlerel.android.comp.config.ConfigErrorCodes;
import com.torlerel.android.comp.config.IConfig;
import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataFloat;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.AppEventSubscriber;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;
import com.solmetor.app.proxy.maintenance.connection.IDevConnection;
import com.solmetor.app.proxy.maintenance.connection.Response;

import java.io.StringReader;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompDevConfigSync extends Component implements IDevConfigSync {
	private static final String TAG = "DevConfigSync";

	/**
	 * Pairs of (device name, local name). A sync iterates over a snapshot, so pairs added during a
	 * sync take effect on the next one.
	 */
	private final CopyOnWriteArrayList<Pair<String,String>> mParamNameMapping = new CopyOnWriteArrayList<Pair<String,String>>();
	private final int syncInterval;
	/**
	 * Counts timer-1 ticks since the last sync.
	 */
	private int timerCounter;

	public CompDevConfigSync(String shortName, int syncInterval) {
		super(shortName);
		this.syncInterval = syncInterval;
	}
	@Override
	public void addParamNameMapping(String boxParamName, String localParamName) {
		mParamNameMapping.add(new Pair<String, String>(boxParamName, localParamName));
	}
	
	private void syncConfigs() {
		try {
			IDevConnection connComp = (IDevConnection) com.torlerel.rt.core.Runtime.getComponent("DevConn");
			IConfig config = (IConfig) com.torlerel.rt.core.Runtime.getComponent("Config");
			// If either component is missing, nothing happens and nothing is logged. The warning
			// below fires only when a connection component exists but is disconnected.
			if(config != null && connComp != null && connComp.isDeviceConnected()) {
				// get config list from box
				Trace.d(TAG, "syncConfigs");
				Response r = connComp.deviceGet("/config/ConfigDB/CPARAMS", (String[][]) null);
				// Any failure from here on aborts the rest of the sync through the catch below.
				// That includes a missing CPARAMS element, which getItemOrThrow reports, or a bad
				// cast. Items already written by then stay written.
				String xml = new String(r.data, "UTF-8");
				FvDataList list = 
						(FvDataList) FvDataXmlStreamer.unstreamLight(new StringReader(xml));
				FvDataList fvBoxConfig = list.getItemOrThrow("CPARAMS", FvDataList.class);
				
				// compare config list with local proxy box
				for(Pair<String,String> p : mParamNameMapping) {
					IFvData nb = fvBoxConfig.getItem(p.first);
					// A parameter absent on the device is removed locally.
					if(nb == null) {
						config.removeConfigItem("CPARAMS", p.second);
					}
					else if(nb instanceof FvDataLong) {
						// setNew stays true unless the local item exists with the same type and an
						// equal value. A local item of another type is erased first, then
						// rewritten. Example: local string "5" and device long 5 lead to a remove,
						// then a set of 5. If the lookup does not return OK, the value is simply
						// set.
						boolean setNew = true;
						boolean needsErase = false;
						IConfig.ConfigResult cr = config.getConfigItem("CPARAMS", p.second);
						if(cr.mResultCode == ConfigErrorCodes.OK) {
							if(cr.mFvConfigItem instanceof FvDataLong) {
								if(((FvDataLong) cr.mFvConfigItem).mValue == ((FvDataLong) nb).mValue) {
									setNew = false;
								}
							}
							else {
								needsErase = true;
							}
						}
						if(needsErase) {
							config.removeConfigItem("CPARAMS", p.second);
						}
						if(setNew) {
							config.setConfigItem("CPARAMS", p.second, ((FvDataLong) nb).mValue);
						}
					}
					else if(nb instanceof FvDataFloat) {
						boolean setNew = true;
						boolean needsErase = false;
						IConfig.ConfigResult cr = config.getConfigItem("CPARAMS", p.second);
						if(cr.mResultCode == ConfigErrorCodes.OK) {
							if(cr.mFvConfigItem instanceof FvDataFloat) {
								// The comparison uses ==, so only an exact match skips the write.
								if(((FvDataFloat) cr.mFvConfigItem).mValue == ((FvDataFloat) nb).mValue) {
									setNew = false;
								}
							}
							else {
								needsErase = true;
							}
						}
						if(needsErase) {
							config.removeConfigItem("CPARAMS", p.second);
						}
						if(setNew) {
							config.setConfigItem("CPARAMS", p.second, ((FvDataFloat) nb).mValue);
						}
					}
					else if(nb instanceof FvDataString) {
						boolean setNew = true;
						boolean needsErase = false;
						IConfig.ConfigResult cr = config.getConfigItem("CPARAMS", p.second);
						if(cr.mResultCode == ConfigErrorCodes.OK) {
							if(cr.mFvConfigItem instanceof FvDataString) {
								if(((FvDataString) cr.mFvConfigItem).getValue().equals(nb.getValue())) {
									setNew = false;
								}
							}
							else {
								needsErase = true;
							}
						}
						if(needsErase) {
							config.removeConfigItem("CPARAMS", p.second);
						}
						if(setNew) {
							config.setConfigItem("CPARAMS", p.second, nb.getValue());
						}
					}
					else {
						// maybe it's a structure or list
						String s = FvDataXmlStreamer.streamLight(nb);
						if(s != null) {
							config.setConfigItem("CPARAMS", p.second, s, 4);
						}
					}
				}
			}
			else {
				if(connComp != null && !connComp.isDeviceConnected()) {
					Trace.w(TAG, "syncConfigs: not connected");
				}
			}
		}
		catch(Exception e) {
			Trace.e(TAG, "syncConfigs", e);
		}
	}
	
	@Override
	public void onLoad() {
		// Subscribes this component to BoxConnection events, which arrive in trigger.
		Messaging.addSubscriber(1, new AppEventSubscriber(
				"BoxConnection",
				mCompId,
				0L));		
	}
	@Override
	public void trigger(ETFMessage msg) {
		AppEvent ae = (AppEvent) msg.getPayload();

		if(ae.mService.equals("BoxConnection")
				&& ae.mElement.equals("State")
				&& ae.mEvent.equals("Changed_IND")) {
			
			if(ae.mData instanceof FvDataList) {
				FvDataList list = (FvDataList) ae.mData;
				
				// A missing ConnectionState counts as "disconnected", so no sync runs.
				String connState = list.getValueAsString("ConnectionState","disconnected");
				if(connState.equals("connected")) {
					// Restarting the count keeps the timer from syncing again right after this
					// connect-time sync.
					timerCounter = 0;
					syncConfigs();
				}
			}
		}
	}
	@Override
	public void onTimer(int timerId) {
		if(timerId == 1) {
			timerCounter++;
			// The test is strictly greater: with syncInterval 3, the sync runs on the 4th tick.
			if(timerCounter > syncInterval) {
				timerCounter = 0;
				syncConfigs();
			}
		}
	}
}
