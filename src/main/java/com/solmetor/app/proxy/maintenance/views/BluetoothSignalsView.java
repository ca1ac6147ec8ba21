/*
 * Collapsible panel for the bt_TruckID and ble_Scan signal values. Every constructor runs init,
 * which inflates the layout into this view, binds both labels and fills them once from a new
 * GWProSignals. init then hands the view to initWrapper for the expand toggle, and callers refresh
 * the labels later through updateUI.
 */
package com.solmetor.app.proxy.maintenance.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProSignalsHelper;

import eu.ralvara.common.model.GWProSignals;

public class BluetoothSignalsView extends BaseSignalView {
    TextView bt_TruckID;
    TextView ble_Scan;

    public BluetoothSignalsView(Context context) {
        super(context);
        init();
    }

    public BluetoothSignalsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BluetoothSignalsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout here and returns this panel, so the
        // lookups below search its whole tree.
        View view = inflater.inflate(R.layout.view_gwpro_bt_signals, this);


        bt_TruckID = view.findViewById(R.id.bt_TruckID_value);
        ble_Scan = view.findViewById(R.id.ble_Scan_value);

        GWProSignals signals = new GWProSignals();
        updateUI(signals);

        initWrapper(view);
    }

    public void updateUI(GWProSignals signals){
        GWProSignalsHelper.setSignalText(signals, "bt_TruckID", bt_TruckID);
        GWProSignalsHelper.setSignalText(signals, "ble_Scan", ble_Scan);

    }
}
