/*
 * Shows tire-pressure-monitoring diagnostics for a vehicle unit: summary fields (system type, EBS
 * type, axle count, twin tires, found sensors, air-save input, EBS data transmission), a grid of
 * tire icons per axle, and a details dialog for each tire. updateUiSpecific reads the report from
 * mGWProDiagnostics and fills the summary. It then calls updateAxleView, updateAxleAndTires,
 * updateTires and setTireValues in turn; these colour each tire and add to one shared SensorCounts
 * instance. The counts feed the found-sensor field and the warning text that updateUiSpecific
 * returns. initViewSpecific must run first, because every update path reads the views it looks up.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProEBSDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTPMSConfigHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTPMSDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTPMSNominalPressureWarnings;
import com.solmetor.app.proxy.maintenance.helper.GWProTPMSNominalPressureWarningsHelper;

import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.EBSConfig;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.TPMSConfig;
import eu.ralvara.common.model.gwproconfig.TPMSTire;
import eu.ralvara.common.model.gwproconfig.TPMSTireDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.TPMSDiagnostics;

import java.util.ArrayList;
import java.util.Iterator;

public class TPMSDiagnosticsFragment extends BaseDiagnosticsFragment {
    /**
     * Tally shared along one update pass: updateUiSpecific creates a single instance,
     * setTireValues mutates it in place, and each helper returns the same object. iCntSensorsFound
     * counts every tire with a sensor ID, or every EBS-provided tire, whether healthy or not.
     * Issues, duplications and RSSI problems are subsets of it, and iCntSensorsMissing counts IDEM
     * tires that have no sensor ID.
     */
    private static class SensorCounts {
        public int iCntSensorsFound = 0;
        public int iCntSensorsMissing = 0;
        public int iCntSensorsIssues = 0;
        public int iCntSensorsDuplications = 0;
        public int iCntSensorsRSSIProblem = 0;
    }

    private TextView type;
    private View ebs_type_wrapper;
    private TextView ebs_type;
    private TextView cntAxles;
    private TextView cntSensors;
    private TextView twinTires;
    private TextView ebs_data_transmission;
    private View ebsdt_warn_wrapper;
    private ImageView ebsdt_warn_icon;
    private TextView ebsdt_warn_text;
    private View sw_version_warn_wrapper;
    private ImageView sw_version_warn_icon;
    private TextView sw_version_warn_text;
    /**
     * Air-save rows; the signal-state row only appears when the unit supports air-save and the
     * input is configured for it.
     */
    private View airsave_wrapper;
    private TextView airsave_state;
    private View airsave_signal_state_wrapper;
    private TextView airsave_signal_state;
    private View axleWrapper;
    /**
     * Twelve slots bound to axle_1 to axle_12; slot n-1 shows axle n, and updateAxleView walks all
     * twelve on each update.
     */
    private LinearLayout[] axleViews;
    private View spare_tires_wrapper;
    private LinearLayout spareTire1;
    private LinearLayout spareTire2;
    private View rssiView;
    /**
     * Checked shows RSSI in the tire labels, unchecked shows pressure; read again on every
     * updateUiSpecific.
     */
    private Switch rssiToggle;
    private ImageView nominal_pressure_not_all_set_info_icon;
    private TextView nominal_pressure_not_all_set_info_text;
    private View nominal_pressure_not_all_set_info;
    private View nominal_pressure_not_all_equal_info;
    private View spare_tire_info;

    /**
     * Builds the fragment with the TPMS layout, title string and GROUP_TPMS category set through
     * the base setters.
     */
    public static TPMSDiagnosticsFragment newInstance() {
        TPMSDiagnosticsFragment fragment = new TPMSDiagnosticsFragment();
        fragment.setResIdLayout(R.layout.fragment_diagnostics_tpms);
        fragment.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_config_label_tpms);
        fragment.setMyCategory(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TPMS);
        return fragment;
    }

    /**
     * Binds every view field from the inflated layout and returns the same view. All update
     * methods read these fields, so this must run before updateUiSpecific. Flipping the RSSI
     * switch reruns the whole updateUiSpecific, recounting the sensors, and not only the tire
     * labels.
     */
    @Override
    public View initViewSpecific(View view) {
        // init UI
        type = view.findViewById(R.id.type);
        ebs_type_wrapper = view.findViewById(R.id.ebs_type_wrapper);
        ebs_type = view.findViewById(R.id.ebs_type);
        cntAxles = view.findViewById(R.id.cnt_axles);
        cntSensors = view.findViewById(R.id.cnt_sensors);
        twinTires = view.findViewById(R.id.twin_tires);
        ebs_data_transmission = view.findViewById(R.id.ebs_data_transmission);
        ebsdt_warn_wrapper = view.findViewById(R.id.ebsdt_warn_wrapper);
        ebsdt_warn_icon = view.findViewById(R.id.ebsdt_warn_icon);
        ebsdt_warn_text = view.findViewById(R.id.ebsdt_warn_text);
        sw_version_warn_wrapper = view.findViewById(R.id.sw_version_warn_wrapper);
        sw_version_warn_icon = view.findViewById(R.id.sw_version_warn_icon);
        sw_version_warn_text = view.findViewById(R.id.sw_version_warn_text);
        airsave_wrapper = view.findViewById(R.id.airsave_wrapper);
        airsave_state = view.findViewById(R.id.airsave_state);
        airsave_signal_state_wrapper = view.findViewById(R.id.airsave_signal_state_wrapper);
        airsave_signal_state = view.findViewById(R.id.airsave_signal_state);
        axleWrapper = view.findViewById(R.id.tpms_axles_content);
        axleViews = new LinearLayout[12];
        axleViews[0] = view.findViewById(R.id.axle_1);
        axleViews[1] = view.findViewById(R.id.axle_2);
        axleViews[2] = view.findViewById(R.id.axle_3);
        axleViews[3] = view.findViewById(R.id.axle_4);
        axleViews[4] = view.findViewById(R.id.axle_5);
        axleViews[5] = view.findViewById(R.id.axle_6);
        axleViews[6] = view.findViewById(R.id.axle_7);
        axleViews[7] = view.findViewById(R.id.axle_8);
        axleViews[8] = view.findViewById(R.id.axle_9);
        axleViews[9] = view.findViewById(R.id.axle_10);
        axleViews[10] = view.findViewById(R.id.axle_11);
        axleViews[11] = view.findViewById(R.id.axle_12);
        spare_tires_wrapper = view.findViewById(R.id.spare_tires_wrapper);
        spareTire1 = view.findViewById(R.id.spare_tire1);
        spareTire2 = view.findViewById(R.id.spare_tire2);
        rssiView = view.findViewById(R.id.show_rssi_view);
        rssiToggle = view.findViewById(R.id.show_rssi_toggle);
        nominal_pressure_not_all_set_info_icon = view.findViewById(R.id.nominal_pressure_not_all_set_info_icon);
        nominal_pressure_not_all_set_info_text = view.findViewById(R.id.nominal_pressure_not_all_set_info_text);
        nominal_pressure_not_all_set_info = view.findViewById(R.id.nominal_pressure_not_all_set_info);
        nominal_pressure_not_all_equal_info = view.findViewById(R.id.nominal_pressure_not_all_equal_info);
        spare_tire_info = view.findViewById(R.id.spare_tire_info);
        // refresh when switching between pressure and RSSI display
        rssiToggle.setOnCheckedChangeListener((buttonView, isChecked) -> updateUiSpecific());

        // return view
        return view;
    }

    /**
     * Fills the axle grid and the spare-tire row, and returns the sensorCounts it was given after
     * adding to it. The grid is hidden and the counts stay untouched when there is no TPMS report,
     * or when the type is neither IDEM_TPMS nor EBS_PROVIDED. axleList holds the spare tires at
     * index 0 and axle n at index n.
     */
    private SensorCounts updateAxleView(int iAxles, boolean twinTires, SensorCounts sensorCounts,
                                        TPMSConfig.tpmsType curType, OBU.OBUType obuType, boolean bShowRSSI,
                                        int iMaxTpmsAxleNumber) {
        SensorCounts rsl = sensorCounts;
        GWProDiagnosticsCategories values = mGWProDiagnostics != null ? mGWProDiagnostics.getDiagReportValues() : null;
        // no values
        if (values == null || values.tpmsDiagnostics == null) {
            if (axleWrapper != null) {
                axleWrapper.setVisibility(View.GONE);
            }
            return rsl;
        }
        // idem or EBS provided only
        if (curType != TPMSConfig.tpmsType.IDEM_TPMS && curType != TPMSConfig.tpmsType.EBS_PROVIDED) {
            if (axleWrapper != null) {
                axleWrapper.setVisibility(View.GONE);
            }
            return rsl;
        }
        if (axleWrapper != null) {
            axleWrapper.setVisibility(View.VISIBLE);
        }
        // axle list
        ArrayList<ArrayList<TPMSTire>> axleList = values.tpmsDiagnostics.getAxleList();

        // axles
        if (axleViews != null) {
            for (int iAxleNr = 1; iAxleNr <= 12; iAxleNr++) {
                // A row gets tires only if its number is within both the reported axle count and
                // the unit's maximum. For example, iAxles=5 with a maximum of 3 fills rows 1 to 3,
                // while rows 4 to 12 get null and are hidden.
                ArrayList<TPMSTire> tires = (iAxles >= iAxleNr && iAxleNr <= iMaxTpmsAxleNumber) ? axleList.get(iAxleNr) : null;
                rsl = updateAxleAndTires(axleViews[iAxleNr - 1], tires, iAxleNr, twinTires, axleList, rsl, curType, bShowRSSI);
            }
        }

        // spare tires
        if (curType == TPMSConfig.tpmsType.IDEM_TPMS) {
            // The spare-tire row exists only for IDEM_TPMS; EBS-provided setups always hide it.
            spare_tires_wrapper.setVisibility(View.VISIBLE);

            // set data
            if (iAxles > 0) {
                // Spare tires sit at index 0; the two get calls below expect at least two entries
                // there.
                ArrayList<TPMSTire> tires = values.tpmsDiagnostics.getAxleList().get(0/*spare tires*/);

                // set values
                if (tires != null) {
                    // Spare slots are counted in their own tally, which is merged into the totals
                    // below.
                    SensorCounts sensorCountsSpareTires = new SensorCounts();
                    // TRUE marks the spare slots as not allowed to carry sensors. This applies on
                    // a GW_BASIC unit with twin tires and every permitted axle in use. Otherwise
                    // the value is null, which setTireValues treats as allowed. spare_tire_info in
                    // updateUiSpecific uses the same condition.
                    Boolean bIsSpareTires = (iAxles == iMaxTpmsAxleNumber && twinTires && obuType == OBU.OBUType.GW_BASIC) ? Boolean.TRUE : null;
                    sensorCountsSpareTires = setTireValues(spareTire1, tires.get(0), axleList, sensorCountsSpareTires, curType, bIsSpareTires, bShowRSSI);
                    sensorCountsSpareTires = setTireValues(spareTire2, tires.get(1), axleList, sensorCountsSpareTires, curType, bIsSpareTires, bShowRSSI);
                    // Only the found, issue and RSSI counts are merged, and only when at least one
                    // spare sensor was found. Missing and duplicate tallies from the spare slots
                    // never reach the totals.
                    if (sensorCountsSpareTires.iCntSensorsFound > 0) {
                        rsl.iCntSensorsFound += sensorCountsSpareTires.iCntSensorsFound;
                        rsl.iCntSensorsIssues += sensorCountsSpareTires.iCntSensorsIssues;
                        rsl.iCntSensorsRSSIProblem += sensorCountsSpareTires.iCntSensorsRSSIProblem;
                    }
                }
            }
        } else {
            spare_tires_wrapper.setVisibility(View.GONE);
        }
        return rsl;
    }

    /**
     * Shows one axle row titled with its number when tires is non-null, and hides it otherwise. A
     * hidden row leaves the counts unchanged.
     */
    private SensorCounts updateAxleAndTires(View axleView, ArrayList<TPMSTire> tires, int iAxleNr, boolean twinTires, ArrayList<ArrayList<TPMSTire>> axleList, SensorCounts sensorCounts, TPMSConfig.tpmsType curType, boolean bShowRSSI) {
        SensorCounts rsl = sensorCounts;
        if (axleView != null) {
            if (tires != null) {
                axleView.setVisibility(View.VISIBLE);
                TextView t = axleView.findViewById(R.id.axleTitle);
                t.setText(String.valueOf(iAxleNr));
                rsl = updateTires(axleView, tires, twinTires, axleList, rsl, curType, bShowRSSI);
            } else {
                axleView.setVisibility(View.GONE);
            }
        }
        return rsl;
    }

    /**
     * Maps tires onto the four slots of an axle row. Twin axles need exactly four tires, which
     * fill slots 1 to 4 from left to right. Single axles need exactly two, which fill the inner
     * slots 2 and 3 while the outer ones are blanked. Any other combination, such as twin tires
     * reported with only two entries, blanks all four slots and counts nothing. INVISIBLE rather
     * than GONE keeps each slot's space in the layout.
     */
    private SensorCounts updateTires(View axleView, ArrayList<TPMSTire> tires, boolean twinTires, ArrayList<ArrayList<TPMSTire>> axleList, SensorCounts sensorCounts, TPMSConfig.tpmsType curType, boolean bShowRSSI) {
        SensorCounts rsl = sensorCounts;
        if (axleView != null && tires != null) {
            View tireView1 = axleView.findViewById(R.id.tire1);
            View tireView2 = axleView.findViewById(R.id.tire2);
            View tireView3 = axleView.findViewById(R.id.tire3);
            View tireView4 = axleView.findViewById(R.id.tire4);
            if (twinTires && tires.size() == 4) {
                rsl = setTireValues(tireView1, tires.get(0), axleList, rsl, curType, null, bShowRSSI);
                rsl = setTireValues(tireView2, tires.get(1), axleList, rsl, curType, null, bShowRSSI);
                rsl = setTireValues(tireView3, tires.get(2), axleList, rsl, curType, null, bShowRSSI);
                rsl = setTireValues(tireView4, tires.get(3), axleList, rsl, curType, null, bShowRSSI);
            } else if (!twinTires && tires.size() == 2) {
                tireView1.setVisibility(View.INVISIBLE);
                rsl = setTireValues(tireView2, tires.get(0), axleList, rsl, curType, null, bShowRSSI);
                rsl = setTireValues(tireView3, tires.get(1), axleList, rsl, curType, null, bShowRSSI);
                tireView4.setVisibility(View.INVISIBLE);
            } else {
                tireView1.setVisibility(View.INVISIBLE);
                tireView2.setVisibility(View.INVISIBLE);
                tireView3.setVisibility(View.INVISIBLE);
                tireView4.setVisibility(View.INVISIBLE);
            }
        }
        return rsl;
    }

    /**
     * Renders one tire slot: the value label, a click handler for the details dialog, and the
     * coloured icon, while updating the counts. A null tire shows the not-available text and drops
     * the click handler, but leaves the icon and the counts as they were. Counts only change
     * inside the icon branch, so nothing is tallied when the slot has no tire_wrapper or no
     * context is attached.
     */
    private SensorCounts setTireValues(View tireView, TPMSTire tire, ArrayList<ArrayList<TPMSTire>> axleList, SensorCounts sensorCounts, TPMSConfig.tpmsType curType, Boolean bIsSpareTires, boolean bShowRSSI) {
        SensorCounts rsl = sensorCounts;
        if (tireView != null) {
            TextView tire_pressure = tireView.findViewById(R.id.tire_pressure);
            TextView tire_pressure_label = tireView.findViewById(R.id.tire_pressure_label);
            View tire_wrapper = tireView.findViewById(R.id.tire_wrapper);
            if (tire != null) {
                TPMSTireDiagnostics DIAG = tire.getTireDiagnostics();
                // Only a spare slot flagged TRUE that carries a sensor ID is disallowed; regular
                // slots pass null and are always allowed. Callers pass only Boolean.TRUE or null,
                // so the reference comparison matches the flag.
                boolean bAllowed = (bIsSpareTires != Boolean.TRUE || StringUtils.isEmpty(tire.getSensorID()));
                // Duplicate IDs are checked only for IDEM_TPMS, so EBS-provided tires are never
                // marked as duplicates.
                boolean bIsDuplicate = (curType == TPMSConfig.tpmsType.IDEM_TPMS) ? check4DuplicateSensorId(axleList, tire) : false;

                // set values
                if (tire_pressure != null) {
                    // Value and unit label share one colour. In RSSI mode they show the RSSI
                    // helper's text and the dBm unit. Otherwise they show pressure formatted from
                    // DIAG.fPressure, or from null when diagnostics are missing, with the bar
                    // unit.
                    int color = GWProTPMSDiagnosticsHelper.getColor4RSSI(DIAG, StringUtils.isEmpty(tire.getSensorID()) || !bShowRSSI, getResources());
                    tire_pressure.setTextColor(color);
                    tire_pressure_label.setTextColor(color);
                    String val_diag =
                            (bShowRSSI ? GWProTPMSDiagnosticsHelper.getRSSIValue4Ui(getContext(), DIAG) :
                                    GWProTPMSDiagnosticsHelper.formatTirePressure4Ui(getContext(), DIAG != null ? DIAG.fPressure : null));
                    tire_pressure.setText(val_diag);
                    String lbl = (bShowRSSI ?
                            getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_dbm) : getResources().getString(com.solmetor.lib_string_res.R.string.label_tire_bar));
                    tire_pressure_label.setText(lbl);
                }

                // diag
                boolean bSpareTireNotAllowedProblem = (!bAllowed && !StringUtils.isEmpty(tire.getSensorID()));
                // The listener captures this tire together with its duplicate and not-allowed
                // state as computed in this pass; the next update installs a fresh listener.
                View.OnClickListener myClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTireDetailsDialog(view, tire, bIsDuplicate, curType, bSpareTireNotAllowedProblem);
                    }
                };
                tireView.setOnClickListener(myClickListener);

                // color icon
                if (tire_wrapper != null) {
                    Drawable tireDrawable = (getContext() != null) ? ContextCompat.getDrawable(getContext(), eu.ralvara.app.R.drawable.ic_tpms_tire) : null;
                    if (tireDrawable != null) {
                        // color
                        if (!StringUtils.isEmpty(tire.getSensorID()) || curType == TPMSConfig.tpmsType.EBS_PROVIDED) {
                            // A tire is healthy only when diagnostics exist, there is neither a
                            // general nor an RSSI issue, the ID is not a duplicate, and the slot
                            // allows a sensor. For example, a spare slot on a GW_BASIC twin-tire
                            // unit with a sensor ID and clean diagnostics still lands in the
                            // warning branch and counts as an issue.
                            if (DIAG != null && !DIAG.hasIssues(curType) && !DIAG.hasRSSIIssues(curType) && !bIsDuplicate && bAllowed) {
                                rsl.iCntSensorsFound++;
                                // mutate() gives this drawable its own state, so the tint does not
                                // spread to other users of the same drawable resource.
                                tireDrawable.mutate().setColorFilter(getResources().getColor(eu.ralvara.app.R.color.tire_normal), PorterDuff.Mode.SRC_IN);
                            } else {
                                // A problem tire still counts as found. Missing diagnostics also
                                // count as an RSSI problem.
                                rsl.iCntSensorsFound++;
                                rsl.iCntSensorsIssues++;
                                if (bIsDuplicate) rsl.iCntSensorsDuplications++;
                                if (DIAG == null || DIAG.hasRSSIIssues(curType)) rsl.iCntSensorsRSSIProblem++;
                                tireDrawable.mutate().setColorFilter(getResources().getColor(eu.ralvara.app.R.color.tire_warning), PorterDuff.Mode.SRC_IN);
                            }
                        } else {
                            // An IDEM tire without a sensor ID is a missing sensor and is drawn in
                            // the no-data colour.
                            rsl.iCntSensorsMissing++;
                            tireDrawable.mutate().setColorFilter(getResources().getColor(eu.ralvara.app.R.color.tire_nodata), PorterDuff.Mode.SRC_IN);
                        }
                        // set image
                        tire_wrapper.setBackground(tireDrawable);
                    }
                }
                tireView.setVisibility(View.VISIBLE);
            } else {
                if (tire_pressure != null) {
                    tire_pressure.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
                }
                tireView.setOnClickListener(null);
            }
        }
        return rsl;
    }

    // true if another tire uses the same sensor id
    private boolean check4DuplicateSensorId(ArrayList<ArrayList<TPMSTire>> axleList, TPMSTire tire) {
        // An empty or absent ID is never a duplicate, so slots without sensors never flag each
        // other.
        String sensorId = (tire != null) ? tire.getSensorID() : null;
        // The search covers every list in axleList, including the spare tires at index 0, and
        // skips the tire itself by identity. For example, two tires on axles 1 and 3 that share
        // one ID both report true.
        if (axleList != null && axleList.size() > 0 && !StringUtils.isEmpty(sensorId)) {
            Iterator<ArrayList<TPMSTire>> it_axle = axleList.iterator();
            while (it_axle.hasNext()) {
                ArrayList<TPMSTire> it_tires = it_axle.next();
                if (it_tires != null && it_tires.size() > 0) {
                    Iterator<TPMSTire> it_tire = it_tires.iterator();
                    while (it_tire.hasNext()) {
                        TPMSTire t_cur = it_tire.next();
                        if (t_cur != tire && sensorId.equals(t_cur.getSensorID())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds and shows a dialog with one tire's details, filled in three passes. The first pass
     * sets identity, RSSI and nominal pressure whenever tire is non-null. The second sets measured
     * values and status flags when diagnostics exist. The third sets not-available texts when the
     * tire or its diagnostics are null. The status block is only touched when all of its flag
     * views exist in the layout.
     */
    private void showTireDetailsDialog(View view, TPMSTire tire, boolean bIsDuplicate, TPMSConfig.tpmsType curType, boolean bSpareTireNotAllowedProblem) {
        View dialogContent = View.inflate(view.getContext(), R.layout.dialog_tpms_diagnostics_details, null);
        TextView sensor_id = dialogContent.findViewById(R.id.sensor_id);
        TextView pressure_is = dialogContent.findViewById(R.id.pressure_is);
        TextView pressure_nom = dialogContent.findViewById(R.id.pressure_nom);
        TextView tire_temp = dialogContent.findViewById(R.id.tire_temp);
        TextView status_ok = dialogContent.findViewById(R.id.status_ok);
        TextView status_na = dialogContent.findViewById(R.id.status_na);
        TextView no_data = dialogContent.findViewById(R.id.no_data);
        TextView comm_lost = dialogContent.findViewById(R.id.comm_lost);
        TextView battery_low = dialogContent.findViewById(R.id.battery_low);
        TextView sensor_defect = dialogContent.findViewById(R.id.sensor_defect);
        TextView leak_detected = dialogContent.findViewById(R.id.leak_detected);
        TextView rssi = dialogContent.findViewById(R.id.rssi);
        View rssi_view = dialogContent.findViewById(R.id.rssi_view);
        TextView spareTireNotAllowed = dialogContent.findViewById(R.id.spareTireNotAllowed);

        // values
        TPMSTireDiagnostics DIAG = null;
        if (tire != null) {
            DIAG = tire.getTireDiagnostics();
            // sensor id
            if (!StringUtils.isEmpty(tire.getSensorID()) && curType == TPMSConfig.tpmsType.IDEM_TPMS) {
                if (sensor_id != null) {
                    String szVal = TPMSConfigFragment.formatSensorId4Display(tire.getSensorID());
                    if (bIsDuplicate) {
                        szVal += "\n" + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_tpms_duplicatedid);
                        sensor_id.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    } else {
                        sensor_id.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                    }
                    sensor_id.setText(szVal);
                }
            } else {
                if (sensor_id != null) {
                    sensor_id.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
                }
            }
            // RSSI
            if (rssi != null) {
                // RSSI applies to IDEM_TPMS only. The text colour changes only for missing
                // diagnostics or an RSSI issue, so a healthy value keeps the layout colour.
                if (curType == TPMSConfig.tpmsType.IDEM_TPMS) {
                    rssi.setText(GWProTPMSDiagnosticsHelper.getRSSILabel(getContext(), DIAG));
                    if (DIAG == null || DIAG.hasRSSIIssues(curType))
                        rssi.setTextColor(GWProTPMSDiagnosticsHelper.getColor4RSSI(DIAG, StringUtils.isEmpty(tire.getSensorID()), getResources()));
                } else {
                    rssi_view.setVisibility(View.GONE);
                }
            }
            // nominal pressure
            if (pressure_nom != null) {
                // Nominal pressure is shown for both IDEM_TPMS and EBS_PROVIDED; any other type
                // shows not available.
                if (curType == TPMSConfig.tpmsType.IDEM_TPMS || curType == TPMSConfig.tpmsType.EBS_PROVIDED) {
                    pressure_nom.setText(GWProTPMSDiagnosticsHelper.formatNominalPressure4Ui(getContext(), tire.getNominalPressure()));
                } else {
                    pressure_nom.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
                }
            }
        }
        // REST
        if (tire != null && DIAG != null) {
            if (pressure_is != null) {
                pressure_is.setText(GWProTPMSDiagnosticsHelper.formatTirePressure4Ui(getContext(), DIAG.fPressure));
            }
            if (tire_temp != null) {
                tire_temp.setText(GWProTPMSDiagnosticsHelper.formatTireTemperature4Ui(getContext(), DIAG.fTemperature, DIAG.bCommunicationLost));
            }

            // available data/status
            if (status_ok != null && no_data != null && comm_lost != null && battery_low != null &&
                    sensor_defect != null && leak_detected != null && spareTireNotAllowed != null) {
                // Status flags are evaluated only when the tire has a real source: it is
                // EBS-provided or has a sensor ID. For an IDEM tire without an ID, only the
                // spare-tire notice is hidden, and the other status views keep their layout state.
                if (curType == TPMSConfig.tpmsType.EBS_PROVIDED || !StringUtils.isEmpty(tire.getSensorID())) {
                    if (!DIAG.hasIssues(curType)) {
                        // Without issues, status_ok appears only if error data was actually
                        // received; otherwise the neutral not-available status is shown.
                        if (DIAG.noErrorDataAvailable()) {
                            status_ok.setVisibility(View.GONE);
                            status_na.setVisibility(View.VISIBLE);
                        } else {
                            status_ok.setVisibility(View.VISIBLE);
                            status_na.setVisibility(View.GONE);
                        }
                        no_data.setVisibility(View.GONE);
                        battery_low.setVisibility(View.GONE);
                        comm_lost.setVisibility(View.GONE);
                        sensor_defect.setVisibility(View.GONE);
                        leak_detected.setVisibility(View.GONE);
                    } else {
                        status_ok.setVisibility(View.GONE);
                        status_na.setVisibility(View.GONE);
                        no_data.setVisibility(DIAG.noDataAvailable(curType) ? View.VISIBLE : View.GONE);
                        // Lost communication hides the battery, defect and leak flags even when
                        // they are set.
                        if (DIAG.bCommunicationLost == Boolean.TRUE) {
                            comm_lost.setVisibility(View.VISIBLE);
                            battery_low.setVisibility(View.GONE);
                            sensor_defect.setVisibility(View.GONE);
                            leak_detected.setVisibility(View.GONE);
                        } else {
                            comm_lost.setVisibility(View.GONE);
                            battery_low.setVisibility(DIAG.bBatteryLow == Boolean.TRUE ? View.VISIBLE : View.GONE);
                            sensor_defect.setVisibility(DIAG.bSensorDefect == Boolean.TRUE ? View.VISIBLE : View.GONE);
                            leak_detected.setVisibility(DIAG.bLeakDetected == Boolean.TRUE ? View.VISIBLE : View.GONE);
                        }
                    }
                    // The spare notice uses the flag captured in setTireValues, so it appears only
                    // for a disallowed spare slot that carries a sensor ID.
                    if (bSpareTireNotAllowedProblem)
                        spareTireNotAllowed.setVisibility(View.VISIBLE);
                    else
                        spareTireNotAllowed.setVisibility(View.GONE);
                } else {
                    spareTireNotAllowed.setVisibility(View.GONE);
                }
            }
        }
        // REST na
        if (tire == null || DIAG == null) {
            if (pressure_is != null) {
                pressure_is.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
            }
            if (tire_temp != null) {
                tire_temp.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
            }
            if (status_ok != null && no_data != null && comm_lost != null && battery_low != null &&
                    sensor_defect != null && leak_detected != null && spareTireNotAllowed != null) {
                no_data.setVisibility(View.VISIBLE);
                status_na.setVisibility(View.GONE);
                status_ok.setVisibility(View.GONE);
                battery_low.setVisibility(View.GONE);
                comm_lost.setVisibility(View.GONE);
                sensor_defect.setVisibility(View.GONE);
                leak_detected.setVisibility(View.GONE);
                spareTireNotAllowed.setVisibility(View.GONE);
            }
        }

        // build dialog
        final Dialog dlg = new AlertDialog.Builder(view.getContext(), R.style.AlertDialogStyleDiag)
                .setCancelable(true)
                .setPositiveButton(getResources().getString(com.solmetor.lib_string_res.R.string.dialog_close), null)
                .setView(dialogContent)
                .create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * Refreshes the whole fragment and returns a warning summary. The summary is empty when
     * nothing is wrong, holds lines joined by newlines otherwise, and is the no-signals text when
     * there is no TPMS report.
     */
    @Override
    public String updateUiSpecific() {
        // values
        GWProDiagnosticsCategories values = mGWProDiagnostics != null ? mGWProDiagnostics.getDiagReportValues() : null;
        if (values != null && values.tpmsDiagnostics != null) {
            TPMSConfig.tpmsType curType = values.tpmsDiagnostics.getType();
            OBU.OBUType obuType = values.tpmsDiagnostics.getObuType();
            // Upper bound on usable axles for this unit and TPMS type; it caps both the axle grid
            // and the axle-count label.
            int iMaxTpmsAxleNumber = OBUHelper.getCapabilities(obuType).getMaxNumTpmsAxles(curType);
            // update type
            if (type != null) {
                type.setText(getResources().getString(GWProTPMSDiagnosticsHelper.getTpmsTypeResIdFromType(curType)));
            }
            if (ebs_type_wrapper != null && ebs_type != null) {
                if (curType == TPMSConfig.tpmsType.EBS_PROVIDED && values.ebsDiagnostics != null) {
                    ebs_type.setText(GWProEBSDiagnosticsHelper.getEbsDiagTypeText(this.getContext(), values.ebsDiagnostics.getTypeConfigured(), values.ebsDiagnostics.getTypeDetected()));
                    ebs_type_wrapper.setVisibility(View.VISIBLE);
                } else {
                    ebs_type_wrapper.setVisibility(View.GONE);
                }
            }
            boolean showRSSI = rssiToggle.isChecked();
            // Air-save counts as installed when digital input 1 is configured with the AIRSAVE
            // function. This flag also goes into the EBS data transmission warning.
            boolean hasAirsave = (values.inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_1) == InOutConfig.InOutFunction.AIRSAVE);
            // update airsave
            if (airsave_wrapper != null && airsave_signal_state_wrapper != null) {
                // Units without air-save support hide both rows, whatever the input configuration.
                if (OBUHelper.getCapabilities(values.tpmsDiagnostics.getObuType()).supportsAirSave()) {
                    if (hasAirsave) {
                        airsave_state.setText(getResources().getString(com.solmetor.lib_string_res.R.string.devconfig_report_installed));
                        airsave_signal_state.setText(GWProTPMSDiagnosticsHelper.getAirsaveStatusText(values, this.getContext()));
                        airsave_signal_state_wrapper.setVisibility(View.VISIBLE);
                    } else {
                        airsave_state.setText(getResources().getString(com.solmetor.lib_string_res.R.string.devconfig_report_not_installed));
                        airsave_signal_state_wrapper.setVisibility(View.GONE);
                    }
                    airsave_wrapper.setVisibility(View.VISIBLE);
                } else {
                    airsave_wrapper.setVisibility(View.GONE);
                    airsave_signal_state_wrapper.setVisibility(View.GONE);
                }
            }
            // update axles
            int iCntAxles = (values.tpmsDiagnostics.getCntAxles() != null) ? ((Integer) values.tpmsDiagnostics.getCntAxles()).intValue() : 0;
            if (cntAxles != null) {
                // A count above the unit's maximum shows both numbers: 5 axles on a unit allowing
                // 3 gives "5 <max label>:3". A count of 0 shows not available.
                cntAxles.setText((iCntAxles > 0) ?
                        ((iCntAxles > iMaxTpmsAxleNumber) ? (Integer.toString(iCntAxles) + " " + getResources().getString(com.solmetor.lib_string_res.R.string.max) + ":" + Integer.toString(iMaxTpmsAxleNumber)) : (Integer.toString(iCntAxles))) :
                        (getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available)));
            }
            // A null twin-tire flag is treated as single tires for the grid, while the label below
            // shows not available.
            boolean bTwinTires = (values.tpmsDiagnostics.areTwinTiresAvailable() != null) ? ((Boolean) values.tpmsDiagnostics.areTwinTiresAvailable()).booleanValue() : false;
            // update twin tires
            if (twinTires != null) {
                // The twin-tire answer is shown only for IDEM_TPMS and EBS_PROVIDED; other types
                // show not available even when the flag is set.
                twinTires.setText((values.tpmsDiagnostics.areTwinTiresAvailable() != null &&
                        (curType == TPMSConfig.tpmsType.IDEM_TPMS || curType == TPMSConfig.tpmsType.EBS_PROVIDED)) ?
                        (GWProTPMSDiagnosticsHelper.getStringFromBoolean(this.getContext(), Boolean.valueOf(bTwinTires))) :
                        (getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available)));
            }

            // sensor status count
            SensorCounts sensorCounts = updateAxleView(iCntAxles, bTwinTires, new SensorCounts(), curType, values.tpmsDiagnostics.getObuType(), showRSSI, iMaxTpmsAxleNumber);

            // update sensor status
            if (cntSensors != null) {
                // The field counts found sensors, problem ones included. For an IDEM axle with
                // four tires, where one lacks an ID and one has an issue, it shows 3.
                cntSensors.setText(Integer.toString(sensorCounts.iCntSensorsFound));
            }

            // update nominal pressure warnings
            updateNominalPressureWarnings(values.tpmsDiagnostics, curType);

            // hide rssi controls if not idem
            if (curType != TPMSConfig.tpmsType.IDEM_TPMS) {
                // RSSI controls are hidden for other types and shown again for IDEM.
                if (rssiView != null) {
                    rssiView.setVisibility(View.GONE);
                }
            } else if (rssiView != null) {
                rssiView.setVisibility(View.VISIBLE);
            }

            // spare tire info
            if (spare_tire_info != null) {
                // Same condition as the spare-tire restriction in updateAxleView, applied to the
                // reported axle count.
                spare_tire_info.setVisibility(bTwinTires && iCntAxles == iMaxTpmsAxleNumber && values.tpmsDiagnostics.getObuType() == OBU.OBUType.GW_BASIC && curType == TPMSConfig.tpmsType.IDEM_TPMS ?
                        View.VISIBLE : View.GONE);
            }

            // update ui ebs data transmission
            boolean bEbsDtWarn = updateUI_ebsDataTransmission(values.tpmsDiagnostics.getEbsDataTransmissionType(), curType, values.ebsDiagnostics, hasAirsave, values.tpmsDiagnostics.getSwVersion());

            // warning return
            String szRsl = "";
            // IDEM_TPMS reports missing, problem, duplicate and RSSI counts, each on its own line.
            // For example, 1 missing and 2 problem sensors give "<missing label>: 1\n<problem
            // label>: 2". Other types list problem sensors only.
            if (curType == TPMSConfig.tpmsType.IDEM_TPMS) {
                if (sensorCounts.iCntSensorsMissing > 0) {
                    szRsl += getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_count_missing_sensors) + ": " + sensorCounts.iCntSensorsMissing;
                }
                if (sensorCounts.iCntSensorsIssues > 0) {
                    szRsl += (szRsl.length() > 0 ? "\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_count_problem_sensors) + ": " + sensorCounts.iCntSensorsIssues;
                }
                if (sensorCounts.iCntSensorsDuplications > 0) {
                    szRsl += (szRsl.length() > 0 ? "\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_count_duplicated_sensors) + ": " + sensorCounts.iCntSensorsDuplications;
                }
                if (sensorCounts.iCntSensorsRSSIProblem > 0) {
                    szRsl += (szRsl.length() > 0 ? "\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_count_rssi_problems) + ": " + sensorCounts.iCntSensorsRSSIProblem;
                }
            } else {
                if (sensorCounts.iCntSensorsIssues > 0) {
                    szRsl += getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_count_problem_sensors) + ": " + sensorCounts.iCntSensorsIssues;
                }
            }

            // A transmission warning appends a fixed literal line, not a string resource, after
            // the counts.
            if (bEbsDtWarn) {
                szRsl += (szRsl.length() > 0 ? "\n" : "") + "*Problem bei Datenweiterleitung an EBS";
            }
            return szRsl;
        } else {
            // clear all
            if (type != null) {
                // Without a TPMS report only the four summary texts are reset; the axle grid,
                // warnings and air-save rows keep their last state.
                type.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (cntAxles != null) {
                cntAxles.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (cntSensors != null) {
                cntSensors.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (twinTires != null) {
                twinTires.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            return getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals);
        }
    }

    /**
     * Sets the transmission-type label, lets the helper update the software-version hint, and
     * returns the helper's result on whether transmission needs a warning. When it is true,
     * updateUiSpecific appends a line to its result. The OBU type here comes from
     * mGWProDiagnostics.getObu(), not from the TPMS report.
     */
    private boolean updateUI_ebsDataTransmission(TPMSConfig.ebsDataTransType dataTransType, TPMSConfig.tpmsType tpmsTypeSelected, EBSConfig ebsDiagnostics, boolean hasAirsave, String swVersion) {
        if (ebs_data_transmission != null) {
            ebs_data_transmission.setText(GWProTPMSConfigHelper.getEbsDataTransmissingTypeText(this.getContext(), dataTransType));
        }
        OBU.OBUType obuType = mGWProDiagnostics.getObu().getType();
        GWProTPMSConfigHelper.updateEbsDataTransHintSwVersion(getContext(), sw_version_warn_wrapper, sw_version_warn_icon, sw_version_warn_text, dataTransType, swVersion, obuType, false);
        EBSConfig.ebsType et = GWProEBSDiagnosticsHelper.getEbsTypeSelected(ebsDiagnostics, null);
        boolean bEbsConfigured = GWProEBSDiagnosticsHelper.isEbsTypeConfigured(ebsDiagnostics, null);
        return GWProTPMSConfigHelper.updateEbsDataTransInfoAndWarning(getContext(), ebsdt_warn_wrapper, ebsdt_warn_icon, ebsdt_warn_text, dataTransType, tpmsTypeSelected, et, bEbsConfigured, hasAirsave);
    }

    /**
     * Nominal-pressure warnings are computed only for IDEM_TPMS with an attached context.
     * Otherwise warnings is null, the not-all-equal notice is hidden, and the not-all-set helper
     * receives null. UN_ECE_R141 transmission is passed to that helper as a separate mode flag.
     */
    private void updateNominalPressureWarnings(TPMSDiagnostics tpms, TPMSConfig.tpmsType curType) {
        boolean bIsUnInstructionMode = (tpms.getEbsDataTransmissionType() == TPMSConfig.ebsDataTransType.UN_ECE_R141);
        GWProTPMSNominalPressureWarnings warnings = (curType == TPMSConfig.tpmsType.IDEM_TPMS && getContext() != null) ? GWProTPMSNominalPressureWarningsHelper.getNominalPressureWarnings(tpms, null) : null;
        // not all set
        if (nominal_pressure_not_all_set_info != null) {
            GWProTPMSConfigHelper.updateNominalPressureNotAllSetWarning(getContext(), warnings, bIsUnInstructionMode, nominal_pressure_not_all_set_info, nominal_pressure_not_all_set_info_icon, nominal_pressure_not_all_set_info_text);
        }

        // not all equal
        if (nominal_pressure_not_all_equal_info != null) {
            nominal_pressure_not_all_equal_info.setVisibility((warnings != null && warnings.getNotAllEqualWarning()) ? View.VISIBLE : View.GONE);
        }
    }
}
