/*
 * Shows input and output line signals on a maintenance screen, one TextView per signal name.
 * Construction inflates a layout, binds every field by its "<name>_value" id and renders an empty
 * GWProSignals once. updateUI then refreshes every field from a new signal set through
 * GWProSignalsHelper.setSignalText.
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

/**
 * Field names match both the signal keys and the layout id prefixes, so a new signal needs a
 * field, a bind line in init and a line in updateUI.
 */
public class IOsSignalsView extends BaseSignalView {
    
    TextView hw_clamp15;               
    TextView hw_ExceptLog;
    TextView f_Ign_10;  
    TextView f_Ign_30;      
    TextView f_digIns;                               
    TextView hw_In1;                                  
    TextView hw_In2;                                  
    TextView hw_In3;      
    TextView hw_Out1;                                 
    TextView hw_In4;                                  
    TextView hw_In_VerifyErr;                         
    TextView hw_LBCOff;
    TextView hw_cl15_InitOff;
    TextView int_In1Info;
    TextView int_In2Info;
    TextView int_Cl15Info;
    
    /**
     * Calls init(), so the layout is inflated and all TextView fields are bound.
     */
    public IOsSignalsView(Context context) {
        super(context);
        init();
    }

    public IOsSignalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IOsSignalsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Binding must finish before updateUI runs, because updateUI hands each field to the helper.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as the root attaches the layout to this view, so the ids are
        // searched within this view.
        View signalView = inflater.inflate(R.layout.view_gwpro_ios_signals, this); // inflate
                                                                                   // layout

        hw_clamp15 = (TextView) signalView.findViewById(R.id.hw_clamp15_value);
        hw_ExceptLog = (TextView) signalView.findViewById(R.id.hw_ExceptLog_value);
        f_Ign_10 = (TextView) signalView.findViewById(R.id.f_Ign_10_value);
        f_Ign_30 = (TextView) signalView.findViewById(R.id.f_Ign_30_value);
        f_digIns =  (TextView) signalView.findViewById(R.id.f_digIns_value);
        hw_In1 =  (TextView) signalView.findViewById(R.id.hw_In1_value);
        hw_In2 = (TextView) signalView.findViewById(R.id.hw_In2_value);
        hw_In3 = (TextView) signalView.findViewById(R.id.hw_In3_value);
        hw_Out1 =  (TextView) signalView.findViewById(R.id.hw_Out1_value);
        hw_In4 = (TextView) signalView.findViewById(R.id.hw_In4_value);
        hw_In_VerifyErr =  (TextView) signalView.findViewById(R.id.hw_In_VerifyErr_value);
        hw_LBCOff =  (TextView) signalView.findViewById(R.id.hw_LBCOff_value);
        hw_cl15_InitOff =  (TextView) signalView.findViewById(R.id.hw_cl15_InitOff_value);
        int_In1Info = (TextView) signalView.findViewById(R.id.int_In1Info_value);
        // The bind order does not matter, since each line reads its own id into its own field.
        int_Cl15Info = (TextView) signalView.findViewById(R.id.int_Cl15Info_value);
        int_In2Info = (TextView) signalView.findViewById(R.id.int_In2Info_value);

        // Gives every field the helper's rendering of a missing signal until real data is passed
        // to updateUI.
        GWProSignals signals = new GWProSignals();
        updateUI(signals);

        initWrapper(signalView);
    }

    /**
     * Uses only the generic helper; unlike GeneralSignalsView, nothing here decodes or reformats
     * values. Each line is independent, so their order has no effect.
     */
    public void updateUI(GWProSignals gwProSignals) {
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_clamp15", hw_clamp15);
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_ExceptLog", hw_ExceptLog);
    	GWProSignalsHelper.setSignalText(gwProSignals, "f_Ign_10", f_Ign_10);
    	GWProSignalsHelper.setSignalText(gwProSignals, "f_Ign_30", f_Ign_30);      
    	GWProSignalsHelper.setSignalText(gwProSignals, "f_digIns", f_digIns); 
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_In1", hw_In1);  
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_In2", hw_In2);                          
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_In3", hw_In3);      
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_Out1", hw_Out1);                         
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_In4", hw_In4);                           
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_In_VerifyErr", hw_In_VerifyErr);                 
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_LBCOff", hw_LBCOff);
    	GWProSignalsHelper.setSignalText(gwProSignals, "hw_cl15_InitOff", hw_cl15_InitOff);
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_In1Info", int_In1Info);
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_In2Info", int_In2Info);
    	GWProSignalsHelper.setSignalText(gwProSignals, "int_Cl15Info", int_Cl15Info);

    }
}
