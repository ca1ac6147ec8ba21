/*
 * Shows a fixed set of WLAN status values from a GWProSignals object in a compound view inflated
 * from view_gwpro_wifi_signals. Each constructor runs init. init inflates the layout into this
 * view, looks up one TextView per value, fills them once from an empty GWProSignals and then
 * passes the inflated view to initWrapper. Later calls to updateUI rewrite every field by handing
 * each signal key and its TextView to GWProSignalsHelper.setSignalText.
 */
package com.solmetor.app.proxy.maintenance.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProSignalsHelper;

import eu.ralvara.common.model.GWProSignals;

public class WifiSignalsView extends BaseSignalView {

	/**
	 * All three constructors forward to the matching superclass constructor and then call init, so
	 * a view built in code or inflated from XML ends up with the same child layout and field
	 * bindings.
	 */
	public WifiSignalsView(Context context) {
		super(context);
		init();
	}

	public WifiSignalsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WifiSignalsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * One TextView per WLAN value. Each is bound in init to the view whose id is the field name
	 * plus "_value", and updateUI reads the signal whose key equals the field name, e.g. wlan_SSID
	 * uses R.id.wlan_SSID_value and key "wlan_SSID".
	 */
	TextView	wlan_CurrIpAdr;
	TextView	wlan_CurrPort;
	TextView	wlan_SSIDreq;
	TextView	wlan_SSID;
	TextView	wlan_MAC;
	TextView	wlan_Signal;
	TextView	wlan_TxBitrate;
	TextView	wlan_TxBytes;
	TextView	wlan_TxPackets;
	TextView	wlan_Freq;
	TextView	wlan_RxBytes;
	TextView	wlan_RxPackets;
	TextView	wlan_Scan;
	TextView	wlan_DevState;
	TextView	wlan_NetState;
	TextView	wlan_LinkState;
	TextView	wlan_ApDevState;

	private void init() {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// Passing this as the root attaches the layout to the view itself, so the returned View is
		// this view and findViewById searches the inflated children.
		View v = layoutInflater.inflate(R.layout.view_gwpro_wifi_signals, this);
		wlan_CurrIpAdr = (TextView)v.findViewById(R.id.wlan_CurrIpAdr_value);
		wlan_CurrPort = (TextView)v.findViewById(R.id.wlan_CurrPort_value);
		wlan_SSIDreq = (TextView)v.findViewById(R.id.wlan_SSIDreq_value);
		wlan_SSID = (TextView)v.findViewById(R.id.wlan_SSID_value);
		wlan_MAC = (TextView)v.findViewById(R.id.wlan_MAC_value);
		wlan_Signal = (TextView)v.findViewById(R.id.wlan_Signal_value);
		wlan_TxBitrate = (TextView)v.findViewById(R.id.wlan_TxBitrate_value);
		wlan_TxBytes = (TextView)v.findViewById(R.id.wlan_TxBytes_value);
		wlan_TxPackets = (TextView)v.findViewById(R.id.wlan_TxPackets_value);
		wlan_Freq = (TextView)v.findViewById(R.id.wlan_Freq_value);
		wlan_RxBytes = (TextView)v.findViewById(R.id.wlan_RxBytes_value);
		wlan_RxPackets = (TextView)v.findViewById(R.id.wlan_RxPackets_value);
		wlan_Scan = (TextView)v.findViewById(R.id.wlan_Scan_value);
		wlan_DevState = (TextView)v.findViewById(R.id.wlan_DevState_value);
		wlan_NetState = (TextView)v.findViewById(R.id.wlan_NetState_value);
		wlan_LinkState = (TextView)v.findViewById(R.id.wlan_LinkState_value);
		wlan_ApDevState = (TextView)v.findViewById(R.id.wlan_ApDevState_value);

		// Filling from a freshly constructed GWProSignals gives every field an initial text before
		// real data arrives. It has to follow the lookups above, because updateUI writes through
		// these fields.
		updateUI(new GWProSignals());
		initWrapper(v);
	}

	/**
	 * Can be called repeatedly with new data. Adding a value takes a new field, a lookup in init
	 * and a line here, all using the same name so the key, id and field stay matched.
	 */
	public void updateUI(GWProSignals aSignals) {
		GWProSignalsHelper.setSignalText(aSignals, "wlan_CurrIpAdr", wlan_CurrIpAdr);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_CurrPort", wlan_CurrPort);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_SSIDreq", wlan_SSIDreq);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_SSID", wlan_SSID);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_MAC", wlan_MAC);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_Signal", wlan_Signal);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_TxBitrate", wlan_TxBitrate);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_TxBytes", wlan_TxBytes);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_TxPackets", wlan_TxPackets);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_Freq", wlan_Freq);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_RxBytes", wlan_RxBytes);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_RxPackets", wlan_RxPackets);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_Scan", wlan_Scan);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_NetState", wlan_NetState);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_DevState", wlan_DevState);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_LinkState", wlan_LinkState);
		GWProSignalsHelper.setSignalText(aSignals, "wlan_ApDevState", wlan_ApDevState);
	}

}
