/*
 * Collapsible panel for five EBS signal values. Each constructor runs init, which inflates the
 * layout into this view, binds the five private labels and seeds them from a new GWProSignals.
 * Only then does init call initWrapper, so the base class finds its icon and wrapper in the same
 * inflated tree. updateUI is the one path that later rewrites the labels.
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

public class EBSSignalsView extends BaseSignalView {
    private TextView tv_int_EbsTraMasDat1;
    private TextView tv_int_EbsTraMasDat2;
    private TextView tv_int_EbsTraMasDatAxlLoa;
    private TextView tv_int_EbsTypeDetected;
    private TextView tv_int_TotalVehDist;

    public EBSSignalsView(Context context) {
        super(context);
        init();
    }

    public EBSSignalsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EBSSignalsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_gwpro_ebs_signals, this);

        tv_int_EbsTraMasDat1 = view.findViewById(R.id.int_EbsTraMasDat1_value);
        tv_int_EbsTraMasDat2 = view.findViewById(R.id.int_EbsTraMasDat2_value);
        tv_int_EbsTraMasDatAxlLoa = view.findViewById(R.id.int_EbsTraMasDatAxlLoa_value);
        tv_int_EbsTypeDetected = view.findViewById(R.id.int_EbsTypeDetected_value);
        tv_int_TotalVehDist = view.findViewById(R.id.int_TotalVehDist_value);

        // Seeding with a freshly built GWProSignals gives the labels whatever setSignalText
        // produces for that object before any caller supplies data.
        GWProSignals signals = new GWProSignals();
        updateUI(signals);

        initWrapper(view);
    }

    /**
     * Each key string must match both its field and the helper's signal name. Adding a signal
     * needs a field, a layout id ending in _value, a findViewById line and a line here.
     */
    public void updateUI(GWProSignals signals){
        GWProSignalsHelper.setSignalText(signals, "int_EbsTraMasDat1", tv_int_EbsTraMasDat1);
        GWProSignalsHelper.setSignalText(signals, "int_EbsTraMasDat2", tv_int_EbsTraMasDat2);
        GWProSignalsHelper.setSignalText(signals, "int_EbsTraMasDatAxlLoa", tv_int_EbsTraMasDatAxlLoa);
        GWProSignalsHelper.setSignalText(signals, "int_EbsTypeDetected", tv_int_EbsTypeDetected);
        GWProSignalsHelper.setSignalText(signals, "int_TotalVehDist", tv_int_TotalVehDist);
    }
}
