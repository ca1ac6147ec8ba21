/*
 * Turns Android Wi-Fi network state broadcasts into public app events under "WifiConnection". A
 * receiver registered in onLoad and removed in onShutdown reports Connected_IND with the SSID when
 * the connected network's SSID starts with either OBU prefix, and Disconnected_IND otherwise.
 * trigger and onTimer do nothing, so broadcasts are the only input.
 */
package com.solmetor.app.proxy.maintenance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.msg.ETFMessage;

import eu.ralvara.common.model.OBU;

public class CompWifiConnection extends Component {
	private final static String TAG = "WifiConn";

	private final Context mContext;

	//.........................................................................
	public CompWifiConnection(String componentname, Context context) {

		super(componentname);

		this.mContext = context;
	}

	//.........................................................................
	@Override
	public void onLoad() {

		// onShutdown unregisters this same receiver, so onLoad must run first; Android throws if
		// an unregistered receiver is removed.
		mContext.registerReceiver(mWifiConnectionStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	//.........................................................................
	@Override
	public void onShutdown() {

		mContext.unregisterReceiver(mWifiConnectionStateReceiver);
	}

	//.........................................................................
	@Override
	public void trigger(ETFMessage message) {


	}

	//.........................................................................
	@Override
	public void onTimer(int t) {


	}

	//.........................................................................
	private BroadcastReceiver mWifiConnectionStateReceiver = new BroadcastReceiver() {

		private int mIsBoxConnected = -1;

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (networkInfo != null) {

					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {

						WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
						// Stays empty when the broadcast carries no WifiInfo, which then matches
						// neither prefix and is reported as Disconnected_IND with an empty SSID.
						String ssid = "";
						// Android returns the SSID wrapped in quotes, so "\"Net\"" becomes Net
						// before the prefix check.
						if (wifiInfo != null) ssid = wifiInfo.getSSID().replace("\"", "");

						// only networks of an IDEM box count as a box connection
						if ((ssid != null) && (ssid.startsWith(OBU.SSID_PREFIX_GWPRO) || ssid.startsWith(OBU.SSID_PREFIX_GWBASIC))) {

							sendPublicAppEventMessage("WifiConnection", "Info", "Connected_IND", new FvDataList("Info").insertItem(new FvDataString("SSID", ssid)));
						}
						else {
							// A connection to any other network counts as leaving the box, but
							// still carries its SSID.
							sendPublicAppEventMessage("WifiConnection", "Info", "Disconnected_IND", new FvDataList("Info").insertItem(new FvDataString("SSID", (ssid != null) ? ssid : "")));
						}
					} else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {

						// Only CONNECTED and DISCONNECTED produce events; intermediate states such
						// as CONNECTING are ignored.
						sendPublicAppEventMessage("WifiConnection", "Info", "Disconnected_IND", null);
					}
				}
			} catch(Exception ex) {
				// Errors are logged and swallowed so one bad broadcast does not escape the
				// receiver.
				Trace.e(TAG, "unexpected exception in mWifiConnectionStateReceiver", ex);
			}
		}
	};

}
