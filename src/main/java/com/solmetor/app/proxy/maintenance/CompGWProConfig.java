/*
 * Keeps one OBU handler matched to the device reported by the "DevConn" component and forwards
 * each configuration, diagnostics, calibration and template call to it. Timer id 1 drives every
 * handler change. It first runs a pending disconnect request. It then asks checkObuChange whether
 * the reported type or host name differs from mCurObu and mCurHostName, and if so rebuilds or
 * updates the handler in updateObuHandler. Otherwise it passes the connection, or null when none
 * is connected, to the handler's timer hook. Without a handler the delegates return null, false or
 * an empty model.
 */
package com.solmetor.app.proxy.maintenance;

import android.content.Context;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.connection.IDevConnection;
import com.solmetor.app.proxy.maintenance.helper.GWProTemplateHelper;
import com.solmetor.app.proxy.maintenance.obuhandler.IObuHandler;
import com.solmetor.app.proxy.maintenance.obuhandler.ObuHandlerFactory;
import com.solmetor.app.proxy.maintenance.obuhandler.ObuHandlerGWPro;

import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.GWProParams;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.OBU;

public class CompGWProConfig extends Component implements ICompGWProConfig {
	private static final String TAG = "CompGWProConfig";

	/**
	 * Type and host name last seen by checkObuChange; null until a connected device reports a
	 * type, and cleared together by a disconnect request.
	 */
	private OBU mCurObu = null;
	private String mCurHostName = null;
	
	/**
	 * Handler built by ObuHandlerFactory for mCurObu's type; null before the first handled tick,
	 * after a disconnect request, or when the factory returns null.
	 */
	private IObuHandler mObuHandler = null;
	
	/**
	 * Passed to updateHostName and cleared only after a non-empty host name has been handed over,
	 * so the handler can tell the first real connection.
	 */
	private boolean bFirstConn = true;
	/**
	 * Set whenever a handler is created or replaced, and cleared under the same non-empty host
	 * name rule as bFirstConn, so a type change made before any name is known is still reported
	 * with the later name.
	 */
	private boolean bTypeChanged = false;
	/**
	 * Set by disconnectObu and consumed on the next id 1 tick, so the handler is shut down on the
	 * timer path rather than inside disconnectObu.
	 */
	private boolean bDisconnectHandlerReq = false;
	
	private Context mContext = null;

	/**
	 * The context is kept only to pass to ObuHandlerFactory when a handler is built.
	 */
	CompGWProConfig(String name, Context context) {
		super(name);	
		
		mContext = context;
	}
		
	@Override
	public OBU.OBUType getOBUTypeInUse() {
		Trace.d(TAG, "getOBUTypeInUse");
		
		if (mObuHandler != null)
			return mObuHandler.getType();
		return null;
	}

	@Override
	public boolean toggleLogging(boolean bDoLogging) {
		if (mObuHandler != null)
			return mObuHandler.toggleLogging(bDoLogging);
		return false;
	}
	@Override
	public void refreshData(GWProConfig.RefreshMode refreshMode) {
		if (mObuHandler != null)
			mObuHandler.refreshData(refreshMode);
	}

	/**
	 * Only timer id 1 is handled; any other id falls through the switch without effect.
	 */
	@Override
	public void onTimer(int nTimerId) {
		switch (nTimerId) {
			case 1: {
				// The component is looked up by name on every tick, and a null result is treated
				// like a disconnected device.
				IDevConnection devCon = (IDevConnection)com.torlerel.rt.core.Runtime.getComponent("DevConn");
				
				// The pending disconnect runs first, so a device that is still connected gets its
				// handler rebuilt in this same tick: mCurObu is now null and checkObuChange
				// reports a change.
				if (bDisconnectHandlerReq)
					runDiscconectHandlerReq();

				if ((devCon != null) && (devCon.isDeviceConnected())) {
					// .. check change of properties ..
					if (checkObuChange(devCon.getCurObuType(), devCon.getCurHostName())) {
						// A change skips onTimerHandler for this tick; the new or updated handler
						// gets the connection on the next tick.
						updateObuHandler();
					} else if(mCurObu != null) {
						// .. calling onTimerHandler ..
						if (mObuHandler != null)
							mObuHandler.onTimerHandler(devCon);
					}
				} else {
					// .. calling onTimerHandler without connection ..
					if (mObuHandler != null)
						mObuHandler.onTimerHandler(null);

				}				

				break;
			} 
			
		} // .. end: switch nTimerId ..
	} // .. end: onTimer(..) ..

	@Override
	public void trigger(ETFMessage msg) {		
	} // .. end: trigger(..) ..
	
	@Override
	public void onLoad() {
		// .. create required folders ..
		GWProTemplateHelper.createExternalExportFolder();
	} // .. end: onLoad(..) ..
	
	// +---------------------------------------------------+
	// | handler related stuff                             |
	// +---------------------------------------------------+
	//		
	private synchronized void runDiscconectHandlerReq() {
		// .. shutdown old handler ..
		if (mObuHandler != null) {
			// Type and host name are cleared with the handler so the next checkObuChange sees a
			// new type; the request flag is cleared only inside this branch.
			mObuHandler.shutdownObuHandler();
			mObuHandler = null;
			mCurObu = null;
			mCurHostName = null;
			bDisconnectHandlerReq = false;
		}
	};
			
	/**
	 * Returns true when the type differs, the host name changed, or no handler exists yet, storing
	 * the new values as it goes. Example: same type, stored host "abc", new host "xyz": the second
	 * host test matches, the name becomes "xyz" and true is returned.
	 */
	private synchronized boolean checkObuChange(OBU.OBUType mNewObuType, String mNewHostName) {
		Trace.d(TAG, "checkObuChange hostname:" + mNewHostName + " type=" + (mNewObuType != null ? mNewObuType.toString() : "-"));
		boolean bReturn = false;
			
		// .. check was it the same type/host before .. type
		if ((mCurObu == null) || !(mCurObu.getType().equals(mNewObuType))) {
			bReturn = true;
			Trace.d(TAG, "checkObuChange -> new OBUType");
			
			if (mNewObuType != null)
				mCurObu = new OBU(mNewObuType);
			else
				mCurObu = null;
			
			mCurHostName = null;
		}

		if (mCurObu != null) {
			// .. hostname ..
			if ((StringUtils.isEmpty(mCurHostName) && !StringUtils.isEmpty(mNewHostName)) || (mCurHostName != null && !mCurHostName.equals(mNewHostName))) {
				Trace.d(TAG, "checkObuChange -> new hostname - old was:" + mCurHostName);
				mCurHostName = mNewHostName;
				bReturn = true;
			}

			// .. no handler yet ..
			if (mObuHandler == null)
				bReturn = true;
		}
		return bReturn;
	}
		
	/**
	 * Does nothing when mCurObu is null, so a tick whose device reports no type leaves any
	 * existing handler running.
	 */
	private synchronized void updateObuHandler() {
		Trace.d(TAG, "updateObuHandler");
	
		if (mCurObu != null) {
			if (mObuHandler != null) {
				// .. shutdown old handler ..
				if (!mCurObu.getType().equals(mObuHandler.getType())) {
					bTypeChanged = true;
					mObuHandler.shutdownObuHandler();
					mObuHandler = null;
				}
			} else {
				bTypeChanged = true;
			}
				
			// .. create new handler ..
			if (mObuHandler == null) {
				Trace.d(TAG, "updateObuHandler -> new type:" + mCurObu.getType().toString());										
					
				// A null result leaves mObuHandler null, so the next tick's checkObuChange reports
				// a change again and creation is retried.
				mObuHandler = ObuHandlerFactory.createNewObuHandler(mContext, mCurObu.getType(), this);
					
				// .. initialize handler ..
				if (mObuHandler != null)
					mObuHandler.initObuHandler();
			}
				
			// .. set new hostname ..
			if (mObuHandler != null) {
				Trace.d(TAG, "updateObuHandler -> update name:" + mCurHostName + " typeChanged:" + bTypeChanged + " bFirstConn:" + bFirstConn);
				mObuHandler.updateHostName(mCurHostName, bTypeChanged, bFirstConn);

				// Until a non-empty name is passed, both flags stay set and are sent again on each
				// update.
				if (!StringUtils.isEmpty(mCurHostName)) {
					// .. set changed to false, to be able detect when it truly changed ..
					bTypeChanged = false;
					bFirstConn = false;
				}
			}		
		}
	}

	@Override
	public synchronized GWProSignals getCurrentSignals() {
		if (mObuHandler != null) {
			return mObuHandler.getCurrentSignals();
		}
		return null;
	}

	@Override
	public synchronized GWProParams getCurrentParams() {
		if (mObuHandler != null) {
			return mObuHandler.getCurrentParams();
		}
		return null;
	}

	@Override
	public synchronized GWProConfig getCurrentConfig() {
		if (mObuHandler != null) {
			return mObuHandler.getCurrentConfig();
		}
		// Unlike most delegates, an empty GWProConfig is returned rather than null when no handler
		// exists; getCurrentDiagnostics does the same.
		return new GWProConfig();
	}
	
	@Override
	public GWProConfig confirmObuPin(String sPin, String sNewPin) {
		if (mObuHandler != null) {
			return mObuHandler.confirmObuPin(sPin, sNewPin);
		}
		return null;
	}
	
	@Override
	public GWProConfig setObuPin(String sPin, String sNewPin) {
		if (mObuHandler != null) {
			return mObuHandler.setObuPin(sPin, sNewPin);
		}
		return null;
	}

	/**
	 * Only records the request; shutdown happens on the next id 1 tick. The match is a suffix
	 * test: handler host "GW-12345" with argument "12345" sets the flag, argument "123" does not.
	 */
	@Override
	public synchronized void disconnectObu(String sHostName) {

		if (mObuHandler != null) {
			if (!StringUtils.isEmpty(sHostName)) {
				String sCurHostName = mObuHandler.getCurrentConfigHostName();
				if (!StringUtils.isEmpty(sCurHostName)) {
					if (sCurHostName.endsWith(sHostName)) {
						bDisconnectHandlerReq = true;
					}
				}
			}
		}		
	}
	
	@Override
	public GWProConfig applyConfigUiChange(String sKey, String sNewValue) {
		if (mObuHandler != null)
			return mObuHandler.applyConfigUiChange(sKey, sNewValue);
		
		return null;
	}
	
	@Override
	public GWProConfig applyConfigUiChange(String sKey, String sNewValue, String sAdditionalInfo) {
		if (mObuHandler != null)
			return mObuHandler.applyConfigUiChange(sKey, sNewValue, sAdditionalInfo);

		return null;
	}


	@Override
	public GWProConfig resetConfig(String sKey) {
		if (mObuHandler != null)
			return mObuHandler.resetConfig(sKey);

		return null;
	}

	@Override
	public GWProConfig saveAndReboot() {
		if (mObuHandler != null)
			return mObuHandler.saveAndReboot();

		return null;
	}

	@Override
	public synchronized GWProDiagnostics getCurrentDiagnostics() {
		if (mObuHandler != null) {
			return mObuHandler.getCurrentDiagnostics();
		}
		return new GWProDiagnostics();
	}

	@Override
	public GWProDiagnostics applyDiagnosticsUiChange(String sKey, String sNewValue, String sAdditionalValue) {
		if (mObuHandler != null)
			return mObuHandler.applyDiagnosticsUiChange(sKey, sNewValue, sAdditionalValue);

		return null;
	}

	@Override
	public GWProDiagnostics directConfigChange(String sKey, String sNewValue, String sAdditionalInfo) {
		if (mObuHandler != null)
			return mObuHandler.directConfigChange(sKey, sNewValue, sAdditionalInfo);

		return null;
	}
	
	@Override
	public GWProDiagnostics directRoutineCall(String sKey, String sNewValue, String sAdditionalInfo) {
		if (mObuHandler != null)
			return mObuHandler.directRoutineCall(sKey, sNewValue, sAdditionalInfo);

		return null;
	}

	@Override
	public GWProDiagnostics rebootOBU() {
		if (mObuHandler != null)
			return mObuHandler.rebootOBU();

		return null;
	}
	
	@Override
	public GWProDiagnostics rebootGPS() {
		if (mObuHandler != null)
			return mObuHandler.rebootGPS();

		return null;
	}

	@Override
	public GWProDiagnostics generateAndSaveReport() {
		if (mObuHandler != null)
			return mObuHandler.generateAndSaveReport();

		return null;
	}

	@Override
	public GWProTempRecCalibration getCurrentTRCalibration(boolean bForceReadFromObu) {
		if (mObuHandler != null)
			return mObuHandler.getCurrentTRCalibration(bForceReadFromObu);

		return null;
	}

	@Override
	public GWProTempRecCalibration startNewTRCalibration() {
		if (mObuHandler != null)
			return mObuHandler.startNewTRCalibration();

		return null;
	}

	@Override
	public GWProTempRecCalibration resumeTRCalibration() {
		if (mObuHandler != null)
			return mObuHandler.resumeTRCalibration();

		return null;
	}

	@Override
	public GWProTempRecCalibration abortNewTRCalibration() {
		if (mObuHandler != null)
			return mObuHandler.abortNewTRCalibration();

		return null;
	}

	@Override
	public GWProTempRecCalibration applyTRCalibrationUiChange(String sKey, String sNewValue, String sAdditionalInfo) {
		if (mObuHandler != null)
			return mObuHandler.applyTRCalibrationUiChange(sKey, sNewValue, sAdditionalInfo);

		return null;
	}

	@Override
	public GWProTempRecCalibration saveTRCalibrationAndReboot() {
		if (mObuHandler != null)
			return mObuHandler.saveTRCalibrationAndReboot();

		return null;
	}

	@Override
	public boolean saveConfigAsTemplate(String sName) {
		if (mObuHandler != null)
			return mObuHandler.saveConfigAsTemplate(sName);

		return false;
	}

	@Override
	public boolean loadAndApplyTemplate(String sName, boolean bApplyImmediate) {
		if (mObuHandler != null)
			return mObuHandler.loadAndApplyTemplate(sName, bApplyImmediate);

		return false;
	}

	@Override
	public GWProConfig syncOdometer() {
		if (mObuHandler != null)
			return mObuHandler.syncOdometer();

		return null;
	}

	@Override
	public GWProConfig resetEbpmsLight() {
		if (mObuHandler != null)
			return mObuHandler.resetEbpmsLight();

		return null;
	}

	@Override 
	public void startBleAdv() {
		// The instanceof test guards the cast, and the stored type must also be GW_PRO; otherwise
		// the call does nothing.
		if ((mObuHandler != null) && (mObuHandler instanceof ObuHandlerGWPro) && (mCurObu != null) && (mCurObu.getType() == OBU.OBUType.GW_PRO)){
			((ObuHandlerGWPro)mObuHandler).startBleAdv();
		}
	}

}
