/*
 * Shows three TPMS signal values: statistics, per-tire data and unconfigured sensors. init
 * inflates the layout, binds one TextView per signal, seeds them from an empty GWProSignals and
 * then calls initWrapper. updateUI refreshes the same three views from a later snapshot by key.
 */
package com.solmetor.app.proxy.maintenance.views;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProSignalsHelper;

import eu.ralvara.common.model.GWProSignals;

public class TPMSSignalsView extends BaseSignalView {

    TextView arr_TpmsTireInternStatistics;
    TextView arr_TpmsTireIntern;
    TextView arr_TpmsTireInternUnconfiguredSensors;


    public TPMSSignalsView(Context context) {
        super(context);
        init();
    }

    public TPMSSignalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TPMSSignalsView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init();
    }


    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // The layout is inflated from an explicit XmlResourceParser instead of a resource id, so
        // this code owns the parser. The finally block closes it even if inflation throws.
        final XmlResourceParser layout = getResources().getLayout(R.layout.view_gwpro_tpms_signals);
        View root;
        try {
            root = mInflater.inflate(layout, this);
        } finally {
            layout.close();
        }

        arr_TpmsTireInternStatistics = root.findViewById(R.id.arr_TpmsTireInternStatistics_value);
        arr_TpmsTireIntern = root.findViewById(R.id.arr_TpmsTireIntern_value);
        arr_TpmsTireInternUnconfiguredSensors = root.findViewById(R.id.arr_TpmsTireInternUnconfiguredSensors_value);

        // Seeding with a new, empty GWProSignals sets the initial text of all three fields before
        // initWrapper runs.
        GWProSignals gwProSignals = new GWProSignals();
        updateUI(gwProSignals);
        initWrapper(root);
    }

    /**
     * Each key equals its field name; a new TPMS signal needs a matching layout id, a lookup in
     * init and a line here.
     */
    public void updateUI(GWProSignals gwProSignals) {
        GWProSignalsHelper.setSignalText(gwProSignals, "arr_TpmsTireInternStatistics", arr_TpmsTireInternStatistics);
        GWProSignalsHelper.setSignalText(gwProSignals, "arr_TpmsTireIntern", arr_TpmsTireIntern);
        GWProSignalsHelper.setSignalText(gwProSignals, "arr_TpmsTireInternUnconfiguredSensors", arr_TpmsTireInternUnconfiguredSensors);
    }
}
