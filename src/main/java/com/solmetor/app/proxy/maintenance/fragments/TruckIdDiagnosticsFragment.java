package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;

import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.TruckIdDiagnostics;

import java.util.ArrayList;

/**
 * Diagnostics page for the truck ID (BLE coupling): the coupled truck ID and the truck ID tags the
 * box currently sees.
 */
public class TruckIdDiagnosticsFragment extends BaseDiagnosticsFragment {

    /** At most this many tags are listed; more are shown as ", ...". */
    private static final int MAX_TAGS = 7;

    TextView coupled_truck_id;
    TextView list_of_truck_ids;

    public static TruckIdDiagnosticsFragment newInstance() {
        TruckIdDiagnosticsFragment pf = new TruckIdDiagnosticsFragment();
        pf.setResIdLayout(R.layout.fragment_diagnostics_truckid);
        pf.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_basic_ble_coupling);
        pf.setMyCategory(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TRUCKID);
        return pf;
    }

    @Override
    public View initViewSpecific(View rootView) {
        coupled_truck_id = (TextView) rootView.findViewById(R.id.coupled_truck_id);
        list_of_truck_ids = (TextView) rootView.findViewById(R.id.list_of_truck_ids);
        return rootView;
    }

    /**
     * Returns null when the page shows data, or the no-signals text when no truck ID diagnostics
     * were received.
     */
    @Override
    public String updateUiSpecific() {
        TruckIdDiagnostics diag = null;
        if (mGWProDiagnostics != null && mGWProDiagnostics.getDiagReportValues() != null) {
            diag = mGWProDiagnostics.getDiagReportValues().truckIdDiagnostics;
        }
        String notAvailable = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
        if (diag == null) {
            coupled_truck_id.setText(notAvailable);
            list_of_truck_ids.setText(notAvailable);
            return getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals);
        }

        OBUSignal coupled = GWProDiagnosticsHelper.getSignal(diag.getCategorySignals(), "bt_TruckID", null);
        coupled_truck_id.setText(coupled != null && coupled.getValue() != null ? coupled.getValueAndStateText() : notAvailable);

        // null: no scan data ("not available"); empty: nothing found ("--").
        ArrayList<String> tags = diag.getTruckIdTagsFound();
        String text = notAvailable;
        if (tags != null) {
            text = "";
            for (int i = 0; i < tags.size(); i++) {
                if (i == MAX_TAGS) {
                    text += ", ...";
                    break;
                }
                text += (i > 0 ? ", " : "") + tags.get(i);
            }
            if (text.isEmpty()) {
                text = "--";
            }
        }
        list_of_truck_ids.setText(text);
        return null;
    }
}
