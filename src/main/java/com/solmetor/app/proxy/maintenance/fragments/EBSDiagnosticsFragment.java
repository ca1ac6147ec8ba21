/*
 * Shows brake-system (EBS) diagnostic readings from the latest report and condenses them into a
 * status message. newInstance sets the layout, title and diagnostics category on the base class.
 * initViewSpecific then binds the view fields from the inflated layout, and updateUiSpecific fills
 * them on each call from the report held in mGWProDiagnostics. Most writes are guarded by a null
 * check, so a layout that lacks a row just skips it. The returned string reports missing core
 * readings, a report with no EBS data, or axle-count and weight warnings. The EBPMS light section,
 * including the lift-axle states, is filled only when the report's OBU type is GW_BASIC.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProEBSDiagnosticsHelper;

import eu.ralvara.app.helper.EBSHelper;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.EBSConfig;
import eu.ralvara.common.model.gwproconfig.EbpmsLightParam;
import eu.ralvara.common.model.gwprodiagnostics.EBSDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.EbpmsLightStatus;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A fragment showing the EBS diagnostics.
 */
public class EBSDiagnosticsFragment extends BaseDiagnosticsFragment {

    /**
     * Views of the EBS summary rows. Each is null until initViewSpecific binds it, and stays null
     * if the layout has no view with that id, because findViewById then returns null.
     */
    TextView type;
    LinearLayout wabco_dtc_wrapper;
    TextView wabco_dtc_enabled;
    View vinWrapper;
    TextView vin;
    TextView axle;
    TextView mileage;
    TextView ebpms_trans_state;
    LinearLayout hint_haldex_error;

    /**
     * Rows of the EBPMS light section. They are written only when the OBU type is GW_BASIC, and
     * the two lift-axle rows are filled by showAxleStates.
     */
    LinearLayout ebpms_light_wrapper;
    TextView state_lift_axle0;
    TextView state_lift_axle1;
    TextView sw_signal;
    TextView ebpms_maintenance_date;
    TextView ebpms_num_axles;
    TextView ebpms_num_lift_axles;

    /**
     * Weight-limit, performance and trend rows, also inside the GW_BASIC-only section. Each one
     * falls back to the not-available text in the alarm colour when its value is null.
     */
    TextView ebpms_min_weight;
    TextView ebpms_max_weight;
    TextView performance;
    TextView performance_measurements;
    TextView trend;
    TextView trend_measurements;

    public EBSDiagnosticsFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment EBSDiagnosticsFragment.
     */
    public static EBSDiagnosticsFragment newInstance() {
        // Layout, title and diagnostics category are set on the base class before the fragment is
        // returned. The category ties this page to GROUP_EBS.
        EBSDiagnosticsFragment fragment = new EBSDiagnosticsFragment();
        fragment.setResIdLayout(R.layout.fragment_diagnostics_ebs);
        fragment.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_config_label_ebs);
        fragment.setMyCategory(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_EBS);
        return fragment;
    }

    @Override
    public View initViewSpecific(View v) {
        // Stores each view found in v by its id. A missing id leaves the field null, which most
        // checks in updateUiSpecific tolerate.
        type = v.findViewById(R.id.type);
        wabco_dtc_wrapper = v.findViewById(R.id.wabco_dtc_wrapper);
        wabco_dtc_enabled = v.findViewById(R.id.wabco_dtc_enabled);
        vinWrapper = v.findViewById(R.id.content_vin);
        vin = v.findViewById(R.id.vin);
        axle = v.findViewById(R.id.axle);
        mileage = v.findViewById(R.id.mileage);
        ebpms_trans_state = v.findViewById(R.id.ebpms_trans_state);
        hint_haldex_error = (LinearLayout) v.findViewById(R.id.hint_haldex_error);
        ebpms_light_wrapper = v.findViewById(R.id.ebpms_light_wrapper);
        state_lift_axle0 = (TextView) v.findViewById(R.id.state_lift_axle0);
        state_lift_axle1 = (TextView) v.findViewById(R.id.state_lift_axle1);
        sw_signal = (TextView) v.findViewById(R.id.sw_signal);
        ebpms_maintenance_date = (TextView) v.findViewById(R.id.ebpms_maintenance_date);
        ebpms_num_axles = (TextView) v.findViewById(R.id.ebpms_num_axles);
        ebpms_num_lift_axles = (TextView) v.findViewById(R.id.ebpms_num_lift_axles);
        ebpms_min_weight = (TextView) v.findViewById(R.id.ebpms_min_weight);
        ebpms_max_weight = (TextView) v.findViewById(R.id.ebpms_max_weight);
        performance = (TextView) v.findViewById(R.id.performance);
        performance_measurements = (TextView) v.findViewById(R.id.performance_measurements);
        trend = (TextView) v.findViewById(R.id.trend);
        trend_measurements = (TextView) v.findViewById(R.id.trend_measurements);

        // Returns the same view it was given, so the caller keeps working with its own inflated
        // layout.
        return v;
    }

    @Override
    public void initAvailableCategoryStates(){
        // Exactly these three states, in this order, are stored in the inherited
        // availableCategoryStates array; no other state is offered for the EBS category.
        availableCategoryStates = new GWProDiagnosticsCategories.CategoryState[] {GWProDiagnosticsCategories.CategoryState.TODO, GWProDiagnosticsCategories.CategoryState.OK, GWProDiagnosticsCategories.CategoryState.NOK};
    }

    /**
     * Fills the views from the latest diagnostic report. It returns the missing-signals text (plus
     * any EBPMS warnings), the no-signals text when there is no EBS data, or the EBPMS warnings
     * otherwise (an empty string if there are none).
     */
    @Override
    public String updateUiSpecific() {
        // Stays null when mGWProDiagnostics is null, which sends control to the else branch at the
        // end.
        GWProDiagnosticsCategories gwProDiagnostics_result = null;
        if(mGWProDiagnostics != null){
            gwProDiagnostics_result = mGWProDiagnostics.getDiagReportValues();
        }
        // Both the report and its EBS part must be present. Otherwise the summary rows are reset
        // and the no-signals text is returned.
        if(gwProDiagnostics_result != null && gwProDiagnostics_result.ebsDiagnostics != null) {
            // This local holds the resolved EBS type and shadows the TextView field of the same
            // name, so the TextView is reached as this.type below. In the else branch the plain
            // name refers to the TextView again.
            EBSConfig.ebsType type;
            // In the two auto modes the detected type is used instead of the configured one, and
            // it may be null. For example, configured AUTO_ONCE with detected WABCO_TEBS_E
            // resolves to WABCO_TEBS_E.
            if(gwProDiagnostics_result.ebsDiagnostics.getTypeConfigured() == EBSConfig.ebsType.AUTO_ALWAYS || gwProDiagnostics_result.ebsDiagnostics.getTypeConfigured() == EBSConfig.ebsType.AUTO_ONCE){
                type = gwProDiagnostics_result.ebsDiagnostics.getTypeDetected();
            } else {
                type = gwProDiagnostics_result.ebsDiagnostics.getTypeConfigured();
            }
            if(this.type != null) {
                if (type != null) {
                    // Auto modes show both values, the configured mode first and then the detected
                    // type, separated by a space.
                    if(gwProDiagnostics_result.ebsDiagnostics.getTypeConfigured() == EBSConfig.ebsType.AUTO_ALWAYS || gwProDiagnostics_result.ebsDiagnostics.getTypeConfigured() == EBSConfig.ebsType.AUTO_ONCE){
                        this.type.setText(GWProEBSDiagnosticsHelper.getTypeAsString(getContext(), gwProDiagnostics_result.ebsDiagnostics.getTypeConfigured()) + " " +
                                          GWProEBSDiagnosticsHelper.getTypeAsString(getContext(), type));
                    } else {
                        this.type.setText(GWProEBSDiagnosticsHelper.getTypeAsString(getContext(), type));
                    }
                    // Only these three resolved types get the default colour. Any other non-null
                    // type is shown in the warning colour, and a null type gets the not-available
                    // text in the alarm colour.
                    if (type == EBSConfig.ebsType.BPW_HALDEX_EBP || type == EBSConfig.ebsType.WABCO_TEBS_E || type == EBSConfig.ebsType.KNORR_TEBS_G2) {
                        this.type.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                    } else {
                        this.type.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_warning));
                    }
                } else {
                    this.type.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    this.type.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                }
            }

            if(hint_haldex_error != null){
                // The Haldex hint is toggled only from the report flag, whatever the resolved type
                // is.
                if(gwProDiagnostics_result.ebsDiagnostics.ismIsHaldexErrorDetected()){
                    hint_haldex_error.setVisibility(View.VISIBLE);
                } else {
                    hint_haldex_error.setVisibility(View.GONE);
                }
            }

            if(wabco_dtc_wrapper != null && wabco_dtc_enabled != null) {
                // The DTC row is shown only for WABCO_TEBS_E. Because the reading is compared with
                // Boolean.TRUE, anything other than TRUE, including null, shows "no".
                if(type == EBSConfig.ebsType.WABCO_TEBS_E) {
                    wabco_dtc_enabled.setText((gwProDiagnostics_result.ebsDiagnostics.isWabcoDtcsEnabled() == Boolean.TRUE) ? getResources().getString(com.solmetor.lib_string_res.R.string.yes) : getResources().getString(com.solmetor.lib_string_res.R.string.no));
                    wabco_dtc_wrapper.setVisibility(View.VISIBLE);
                } else {
                    wabco_dtc_wrapper.setVisibility(View.GONE);
                }
            }

            if(vinWrapper != null){
                // KNORR_TEBS_G2 hides the VIN row, and the VIN block below is skipped for that
                // type, so its VIN never counts as a missing signal.
                vinWrapper.setVisibility((type == EBSConfig.ebsType.KNORR_TEBS_G2)?View.GONE:View.VISIBLE);
            }

            // Set only by a null VIN, axle load or mileage. The transmission state and the EBPMS
            // light readings never set it, so their absence does not change the returned message.
            boolean missingSignals = false;
            if(vin != null && type != EBSConfig.ebsType.KNORR_TEBS_G2) {
                vin.setText((gwProDiagnostics_result.ebsDiagnostics.getVin() != null) ? gwProDiagnostics_result.ebsDiagnostics.getVin() : getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                // An empty VIN is not treated as missing. It shows the no-VIN text in the alarm
                // colour but leaves missingSignals false; only a null VIN counts as missing.
                if (gwProDiagnostics_result.ebsDiagnostics.getVin() != null) {
                    if (gwProDiagnostics_result.ebsDiagnostics.getVin().length() > 0) {
                        vin.setText(gwProDiagnostics_result.ebsDiagnostics.getVin());
                        vin.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                    } else {
                        vin.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_no_vin));
                        vin.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    }
                } else {
                    missingSignals = true;
                    vin.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    vin.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }
            if(axle != null) {
                if (gwProDiagnostics_result.ebsDiagnostics.getAxleLoadSum() != null) {
                    // The load sum is divided by 1000 and printed with three decimals in tonnes;
                    // for example, 24500 gives "24.500 t". String.format uses the default locale,
                    // so the decimal separator may be a comma.
                    axle.setText(String.format("%.3f", (float) gwProDiagnostics_result.ebsDiagnostics.getAxleLoadSum() / (float) 1000) + " t");
                    axle.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                } else {
                    missingSignals = true;
                    axle.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    axle.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                }
            }
            if(mileage != null) {
                if (gwProDiagnostics_result.ebsDiagnostics.getTotalVehicleDistance() != null) {
                    // The distance is divided by 1000 and printed with one decimal in km; for
                    // example, 123456 gives 123.456, which rounds to "123.5 km".
                    mileage.setText(String.format("%.1f", (float) gwProDiagnostics_result.ebsDiagnostics.getTotalVehicleDistance() / (float) 1000) + " km");
                    mileage.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                } else {
                    missingSignals = true;
                    mileage.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    mileage.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                }
            }
            if(ebpms_trans_state != null) {
                // A null flag shows the not-available text but leaves the view's current colour
                // alone and does not mark a missing signal.
                if (gwProDiagnostics_result.ebsDiagnostics.isEbpmsTransmissionEnabled() != null) {
                    ebpms_trans_state.setText((gwProDiagnostics_result.ebsDiagnostics.isEbpmsTransmissionEnabled()) ? getResources().getString(com.solmetor.lib_string_res.R.string.activated) : getResources().getString(com.solmetor.lib_string_res.R.string.deactivated));
                } else {
                    ebpms_trans_state.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }
            if(ebpms_light_wrapper != null){
                // The whole EBPMS light section is shown only for a GW_BASIC unit. For any other
                // OBU type it is hidden, and none of its rows, including the lift-axle states, are
                // updated.
                if(gwProDiagnostics_result.ebsDiagnostics.getObuType() == OBU.OBUType.GW_BASIC){
                    ebpms_light_wrapper.setVisibility(View.VISIBLE);
                    if(ebpms_maintenance_date != null){
                        if(gwProDiagnostics_result.ebsDiagnostics.getLastBrakeMaintenanceDate() != null){
                            // The stored date is in seconds. Multiplying by 1000L converts it to
                            // milliseconds in long arithmetic, so large values cannot overflow
                            // int. For example, 86400 becomes 86400000 ms, which is 02.01.1970 in
                            // UTC; the formatter uses the device's default time zone.
                            Date date = new Date(gwProDiagnostics_result.ebsDiagnostics.getLastBrakeMaintenanceDate() * 1000L);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                            String sDate = sdf.format(date);
                            ebpms_maintenance_date.setText(sDate);
                            ebpms_maintenance_date.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                        } else {
                            ebpms_maintenance_date.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            ebpms_maintenance_date.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                    }
                    if(sw_signal != null){
                        if(gwProDiagnostics_result.ebsDiagnostics.getSwSensorState() != null) {
                            // EBSHelper turns the sensor state into display text; a null state
                            // never reaches it.
                            sw_signal.setText(EBSHelper.getBrakeLiningTranslation(getContext(), gwProDiagnostics_result.ebsDiagnostics.getSwSensorState()));
                            sw_signal.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                        } else {
                            sw_signal.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            sw_signal.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                    }
                    if(ebpms_num_axles != null){
                        EbpmsLightParam numAxlesEbpms = gwProDiagnostics_result.ebsDiagnostics.getNumAxlesEbpms();
                        if(numAxlesEbpms != null) {
                            // Axle counts are formatted with a null unit, while the weight rows
                            // further down pass the kg unit string.
                            ebpms_num_axles.setText(EBSHelper.getValueAndSourceTranslation(getContext(), numAxlesEbpms, null));
                            ebpms_num_axles.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                        } else {
                            ebpms_num_axles.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            ebpms_num_axles.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                    }
                    if(ebpms_num_lift_axles != null){
                        EbpmsLightParam numLiftAxles = gwProDiagnostics_result.ebsDiagnostics.getNumLiftAxlesEbpms();
                        if(numLiftAxles != null) {
                            ebpms_num_lift_axles.setText(EBSHelper.getValueAndSourceTranslation(getContext(), numLiftAxles, null));
                            ebpms_num_lift_axles.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                        } else {
                            ebpms_num_lift_axles.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            ebpms_num_lift_axles.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                    }
                    // Lift-axle states are written here, between the axle counts and the weights,
                    // and only inside the GW_BASIC section.
                    showAxleStates(gwProDiagnostics_result);

                    if(ebpms_min_weight != null){
                        EbpmsLightParam minWeight = gwProDiagnostics_result.ebsDiagnostics.getMinWeightEbpms();
                        if(minWeight != null) {
                            ebpms_min_weight.setText(EBSHelper.getValueAndSourceTranslation(getContext(), minWeight, getResources().getString(com.solmetor.lib_string_res.R.string.unit_kg)));
                            ebpms_min_weight.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                        } else {
                            ebpms_min_weight.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            ebpms_min_weight.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                    }
                    if(ebpms_max_weight != null){
                        EbpmsLightParam maxWeight = gwProDiagnostics_result.ebsDiagnostics.getMaxWeightEbpms();
                        if(maxWeight != null) {
                            ebpms_max_weight.setText(EBSHelper.getValueAndSourceTranslation(getContext(), maxWeight, getResources().getString(com.solmetor.lib_string_res.R.string.unit_kg)));
                            ebpms_max_weight.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                        } else {
                            ebpms_max_weight.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            ebpms_max_weight.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                    }

                    if(performance != null){
                        // The status object and its performance field are checked separately,
                        // since either may be null. The same pair of checks guards the three rows
                        // that follow.
                        if(gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus() != null && gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus().getPerformance() != null) {
                            EbpmsLightStatus.ebpmsPerformance p = gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus().getPerformance();
                            String performanceStr =  EBSHelper.getPerformanceTranslation(getContext(), p);
                            performance.setText(performanceStr);
                            performance.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                        } else {
                            performance.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            performance.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                    }
                    if(performance_measurements != null){
                        if(gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus() != null && gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus().getNumberMeasurementsPerformance() != null) {
                            // The measurement count is shown through its toString, with no unit
                            // added.
                            performance_measurements.setText(gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus().getNumberMeasurementsPerformance().toString());
                            performance_measurements.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                        } else {
                            performance_measurements.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            performance_measurements.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                    }
                    if(trend != null){
                        if(gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus() != null && gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus().getTrend() != null) {
                            EbpmsLightStatus.ebpmsPerformanceTrend t = gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus().getTrend();
                            String trendStr =  EBSHelper.getTrendTranslation(getContext(), t);
                            trend.setText(trendStr);
                            trend.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                        } else {
                            trend.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            trend.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                    }
                    if(trend_measurements != null){
                        if(gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus() != null && gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus().getNumberMeasurementsTrend() != null) {
                            trend_measurements.setText(gwProDiagnostics_result.ebsDiagnostics.getEbpmsLightStatus().getNumberMeasurementsTrend().toString());
                            trend_measurements.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                        } else {
                            trend_measurements.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            trend_measurements.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                    }
                } else {
                    ebpms_light_wrapper.setVisibility(View.GONE);
                }
            }

            // Each detected EBPMS problem adds its text plus a newline, so a non-empty result ends
            // in a newline. If both problems are present, the axle warning comes first.
            String warnings = "";
            if(gwProDiagnostics_result.ebsDiagnostics != null){
                if(gwProDiagnostics_result.ebsDiagnostics.hasEbpmsNumAxlesProblem()) warnings += (getResources().getString(com.solmetor.lib_string_res.R.string.ebs_ebpms_warning_axles) + "\n");
                if(gwProDiagnostics_result.ebsDiagnostics.hasEbpmsWeightProblem()) warnings += (getResources().getString(com.solmetor.lib_string_res.R.string.ebs_ebpms_warning_weight) + "\n");
            }
            // Missing signals are reported first, followed by any EBPMS warnings
            if(missingSignals){
                // For example, missing signals plus a weight problem returns the missing-signals
                // text, a newline, the weight warning and a trailing newline. Without warnings,
                // only the missing-signals text is returned.
                return getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_missingsignals) + (warnings.isEmpty() ? "" : ("\n" + warnings));
            }
            // Empty when no signal is missing and no EBPMS problem is flagged.
            return warnings;
        } else {
            // Here type is the TextView field, because the resolved-type local exists only in the
            // if branch. Only the type, VIN, axle, mileage and transmission rows are reset; the
            // other rows and wrappers keep whatever the previous update showed.
            if(type != null) {
                type.setText(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
            }
            if(vin != null) {
                vin.setText(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
            }
            if(axle != null) {
                axle.setText(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
            }
            if(mileage != null) {
                mileage.setText(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
            }
            if(ebpms_trans_state != null) {
                // The transmission row gets the not-available text rather than the
                // asset-not-available text used for the rows above.
                ebpms_trans_state.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            return getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals);
        }
    }

    /**
     * Shows the first two entries of the lift-axle state array. An entry that is absent, because
     * the array is null or too short, is passed to EBSHelper as null and shown as its translation.
     * For example, an array of length 1 fills axle 0 and passes null for axle 1.
     */
    private void showAxleStates(GWProDiagnosticsCategories gwProDiagnostics_result){

        EBSDiagnostics.lift_axle_states state0 = null;
        // Index 0 is read only when the array has at least one entry.
        if(state_lift_axle0 != null && gwProDiagnostics_result.ebsDiagnostics.getLiftAxleStates() != null && gwProDiagnostics_result.ebsDiagnostics.getLiftAxleStates().length > 0){
            state0 = gwProDiagnostics_result.ebsDiagnostics.getLiftAxleStates()[0];
        }
        String state_str0 = EBSHelper.getStateTranslation(getContext(), state0);
        state_lift_axle0.setText(state_str0);

        EBSDiagnostics.lift_axle_states state1 = null;
        // Axle 1 is read only when both row views exist and the array has at least two entries.
        if(state_lift_axle0 != null && state_lift_axle1 != null  && gwProDiagnostics_result.ebsDiagnostics.getLiftAxleStates() != null && gwProDiagnostics_result.ebsDiagnostics.getLiftAxleStates().length > 1){
            state1 = gwProDiagnostics_result.ebsDiagnostics.getLiftAxleStates()[1];
        }
        String state_str1 = EBSHelper.getStateTranslation(getContext(), state1);
        state_lift_axle1.setText(state_str1);

        // The alarm colour is used only when the whole array is null. An empty or short array
        // still gets the default colour, even though its missing states were passed as null.
        if(gwProDiagnostics_result.ebsDiagnostics.getLiftAxleStates() == null){
            state_lift_axle0.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
            state_lift_axle1.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
        } else {
            state_lift_axle0.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
            state_lift_axle1.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
        }
    }

}
