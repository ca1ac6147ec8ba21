/*
 * Shows a gateway's modem, network and transmission signal values as a block of text views inside
 * a BaseSignalView subclass. Every constructor runs init. init inflates the layout into this view,
 * looks up one TextView per signal, fills them once from a freshly created GWProSignals, then
 * hands the inflated root to initWrapper. Later readings arrive through updateUI, which passes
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

public class ModemSignalsView extends BaseSignalView {

    /**
     * One TextView per displayed signal. Each is bound in init from the layout id formed by the
     * field name plus "_value", and each is written only through updateUI.
     */
    TextView wwan_IMSI;
    TextView wwan_CCID;
    TextView wwan_IMEI;
    TextView wwan_Signal;
    TextView wwan_Operator;
    TextView wwan_Type;
    TextView wwan_Registration;
    TextView wwan_Conn;
    TextView wwan_CurrIpAdr;
    TextView wwan_CurrPort;
    TextView tr_HeartBeat;
    TextView wwan_NetwInfo;
    TextView wwan_NetwInfoS;
    TextView wwan_NetwInfoN1;
    TextView wwan_NetwInfoN2;
    TextView wwan_NetwInfoN3;
    TextView wwan_NetwInfoN4;
    TextView wwan_NetwInfoN5;
    TextView wwan_NetwInfoN6;
    TextView tr_WwanNetwInfo;
    TextView int_SendState;
    TextView int_LastDataMsgSend;
    TextView int_VolumeRec;
    TextView int_HttpQueueLevel;
    TextView int_QuNumEntrs;
    TextView int_QuNumEntrsDataMsg;
    TextView int_Hostname;


    /**
     * All three constructors call the matching superclass constructor first and then init, so the
     * child views exist whether the view is created in code or inflated from XML.
     */
    public ModemSignalsView(Context context) {
        super(context);
        init();
    }

    public ModemSignalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModemSignalsView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init();
    }


    /**
     * Inflating with this view as the parent attaches the layout's children here and returns this
     * view as root. The lookups below must run before updateUI, because updateUI passes these
     * fields straight to the helper.
     */
    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View root = mInflater.inflate(R.layout.view_gwpro_modem_signals, this);

        wwan_IMSI = root.findViewById(R.id.wwan_IMSI_value);
        wwan_CCID = root.findViewById(R.id.wwan_CCID_value);
        wwan_IMEI = root.findViewById(R.id.wwan_IMEI_value);
        wwan_Signal = root.findViewById(R.id.wwan_Signal_value);
        wwan_Operator = root.findViewById(R.id.wwan_Operator_value);
        wwan_Type = root.findViewById(R.id.wwan_Type_value);
        wwan_Registration = root.findViewById(R.id.wwan_Registration_value);
        wwan_Conn = root.findViewById(R.id.wwan_Conn_value);
        wwan_CurrIpAdr = root.findViewById(R.id.wwan_CurrIpAdr_value);
        wwan_CurrPort = root.findViewById(R.id.wwan_CurrPort_value);
        tr_HeartBeat = root.findViewById(R.id.tr_HeartBeat_value);
        wwan_NetwInfo = root.findViewById(R.id.wwan_NetwInfo_value);
        wwan_NetwInfoS = root.findViewById(R.id.wwan_NetwInfoS_value);
        wwan_NetwInfoN1 = root.findViewById(R.id.wwan_NetwInfoN1_value);
        wwan_NetwInfoN2 = root.findViewById(R.id.wwan_NetwInfoN2_value);
        wwan_NetwInfoN3 = root.findViewById(R.id.wwan_NetwInfoN3_value);
        wwan_NetwInfoN4 = root.findViewById(R.id.wwan_NetwInfoN4_value);
        wwan_NetwInfoN5 = root.findViewById(R.id.wwan_NetwInfoN5_value);
        wwan_NetwInfoN6 = root.findViewById(R.id.wwan_NetwInfoN6_value);
        tr_WwanNetwInfo = root.findViewById(R.id.tr_WwanNetwInfo_value);
        int_SendState = root.findViewById(R.id.int_SendState_value);
        int_LastDataMsgSend = root.findViewById(R.id.int_LastDataMsgSend_value);
        int_VolumeRec = root.findViewById(R.id.int_VolumeRec_value);
        int_HttpQueueLevel = root.findViewById(R.id.int_HttpQueueLevel_value);
        int_QuNumEntrs = root.findViewById(R.id.int_QuNumEntrs_value);
        int_QuNumEntrsDataMsg = root.findViewById(R.id.int_QuNumEntrsDataMsg_value);
        int_Hostname = root.findViewById(R.id.int_Hostname_value);

        // Filling from a new, unfilled GWProSignals gives every field its initial text right after
        // construction, before any real data arrives and before initWrapper runs.
        GWProSignals gwProSignals = new GWProSignals();
        updateUI(gwProSignals);
        initWrapper(root);
    }

    /**
     * Writes every signal from the given snapshot into its TextView. The string keys equal the
     * field names one to one, so adding a signal needs a layout id, a lookup in init and a line
     * here, all using the same name.
     */
    public void updateUI(GWProSignals gwProSignals) {
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_IMSI", wwan_IMSI);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_CCID", wwan_CCID);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_IMEI", wwan_IMEI);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_Signal", wwan_Signal);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_Type", wwan_Type);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_Operator", wwan_Operator);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_Registration", wwan_Registration);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_Conn", wwan_Conn);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_CurrIpAdr", wwan_CurrIpAdr);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_CurrPort", wwan_CurrPort);
        GWProSignalsHelper.setSignalText(gwProSignals, "tr_HeartBeat", tr_HeartBeat);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_NetwInfo", wwan_NetwInfo);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_NetwInfoS", wwan_NetwInfoS);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_NetwInfoN1", wwan_NetwInfoN1);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_NetwInfoN2", wwan_NetwInfoN2);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_NetwInfoN3", wwan_NetwInfoN3);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_NetwInfoN4", wwan_NetwInfoN4);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_NetwInfoN5", wwan_NetwInfoN5);
        GWProSignalsHelper.setSignalText(gwProSignals, "wwan_NetwInfoN6", wwan_NetwInfoN6);
        GWProSignalsHelper.setSignalText(gwProSignals, "tr_WwanNetwInfo", tr_WwanNetwInfo);
        GWProSignalsHelper.setSignalText(gwProSignals, "int_SendState", int_SendState);
        GWProSignalsHelper.setSignalText(gwProSignals, "int_LastDataMsgSend", int_LastDataMsgSend);
        GWProSignalsHelper.setSignalText(gwProSignals, "int_VolumeRec", int_VolumeRec);
        GWProSignalsHelper.setSignalText(gwProSignals, "int_HttpQueueLevel", int_HttpQueueLevel);
        GWProSignalsHelper.setSignalText(gwProSignals, "int_QuNumEntrs", int_QuNumEntrs);
        GWProSignalsHelper.setSignalText(gwProSignals, "int_QuNumEntrsDataMsg", int_QuNumEntrsDataMsg);
        GWProSignalsHelper.setSignalText(gwProSignals, "int_Hostname", int_Hostname);
    }
}
