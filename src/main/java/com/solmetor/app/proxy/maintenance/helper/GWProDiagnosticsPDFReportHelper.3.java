/*
 * Fills page 2 of a multi-page diagnostics report with vehicle-unit and brake-system (EBS) data
 * taken from a GWProDiagnostics object. A single private static method looks up every title and
 * value view inside the page content and gives them all one text-size pass. It then writes two
 * independent sections: the unit section from vehicleObuDataDiagnostics and its named signal list,
 * and the EBS section from ebsDiagnostics. Each missing value falls back to a localized
 * not-available string or "--". Rows and blocks are shown or hidden according to the unit type,
 * the configured or detected EBS type, and diagnostic flags. Wording comes from
 * GWProDiagnosticsHelper, GWProVehicleObuDiagnosticsHelper, GWProEBSDiagnosticsHelper, EBSHelper
 * and VersionCheckHelper.
 */
package com.solmetor.app.proxy.maintenance.helper;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solmetor.app.proxy.maintenance.R;
import eu.ralvara.app.helper.EBSHelper;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.EBSConfig;
import eu.ralvara.common.model.gwproconfig.EbpmsLightParam;
import eu.ralvara.common.model.gwprodiagnostics.EBSDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.VehicleObuDataDiagnostics;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only static code and keeps no state between calls, so everything shown on the page comes
 * from the arguments passed to initPage1.
 */
public class GWProDiagnosticsPDFReportHelper {

    /**
     * Writes the footer page numbers into view and all diagnostic rows into content1. A null
     * diagnostics still makes content1 visible and applies text sizes, but writes no data, so
     * every row keeps the text it has in the layout.
     */
    private static void initPage1(final Context context, final GWProDiagnostics diagnostics, View view, View content1, final int numberOfPages) {
        // Returns before touching anything, page numbers included, when context or content1 is
        // null; context is needed for every localized string further down.
        if (context == null || content1 == null) {
            return;
        }
        // content1 is made visible before it is filled. The two page-number views are looked up in
        // the outer view, and every other view is looked up inside content1. The current page is
        // always written as 2, so with numberOfPages 5 the footer reads " 2 " and " 5 ".
        content1.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.nr_page)).setText(" 2 ");
        ((TextView) view.findViewById(R.id.nr_page_total)).setText(" " + numberOfPages);
        // Each row is a value view plus its title view, and separate wrapper layouts let whole
        // rows or blocks be hidden at once. Some lookups are null-checked before use below, so
        // those rows may be missing from the layout without the method failing.
        TextView timestamp = (TextView) content1.findViewById(R.id.timestamp);
        TextView timestampTitle = (TextView) content1.findViewById(R.id.timestamp_title);
        final TextView state = (TextView) content1.findViewById(R.id.state);
        final TextView stateTitle = (TextView) content1.findViewById(R.id.state_title);
        final TextView imei = (TextView) content1.findViewById(R.id.imei);
        final TextView imeiTitle = (TextView) content1.findViewById(R.id.imei_title);
        final TextView sim = (TextView) content1.findViewById(R.id.sim);
        final TextView simTitle = (TextView) content1.findViewById(R.id.sim_title);
        final TextView hardware = (TextView) content1.findViewById(R.id.hardware);
        final TextView hardwareTitle = (TextView) content1.findViewById(R.id.hardware_title);
        final TextView software = (TextView) content1.findViewById(R.id.software);
        final TextView softwareTitle = (TextView) content1.findViewById(R.id.software_title);
        final TextView outdatedFirmware = (TextView) content1.findViewById(R.id.outdated_firmware);
        final LinearLayout outdatedFirmwareWrapper = (LinearLayout) content1.findViewById(R.id.outdated_firmware_wrapper);
        final TextView softwareTR = (TextView) content1.findViewById(R.id.softwareTR);
        final TextView softwareTRTitle = (TextView) content1.findViewById(R.id.softwareTR_title);
        final TextView mode = (TextView) content1.findViewById(R.id.mode);
        final TextView modeTitle = (TextView) content1.findViewById(R.id.mode_title);
        final TextView vin = (TextView) content1.findViewById(R.id.vin);
        final TextView vinTitle = (TextView) content1.findViewById(R.id.vin_title);
        final TextView registration = (TextView) content1.findViewById(R.id.registration);
        final TextView registrationTitle = (TextView) content1.findViewById(R.id.registration_title);
        final LinearLayout stationaryWrapper = (LinearLayout) content1.findViewById(R.id.stationary_wrapper);
        final TextView stationary = (TextView) content1.findViewById(R.id.stationary);
        final TextView stationaryTitle = (TextView) content1.findViewById(R.id.stationary_title);
        final LinearLayout gpsDiagWrapper = (LinearLayout) content1.findViewById(R.id.gps_diag_wrapper);
        final TextView countSatellite = (TextView) content1.findViewById(R.id.count_satellite);
        final TextView countSatelliteTitle = (TextView) content1.findViewById(R.id.count_satellite_title);
        final TextView gpsState = (TextView) content1.findViewById(R.id.gps_state);
        final TextView gpsStateTitle = (TextView) content1.findViewById(R.id.gps_state_title);
        final TextView gpsOdometer = (TextView) content1.findViewById(R.id.gps_odometer);
        final TextView gpsOdometerTitle = (TextView) content1.findViewById(R.id.gps_odometer_title);
        final TextView gsmState = (TextView) content1.findViewById(R.id.gsm_state);
        final TextView gsmStateTitle = (TextView) content1.findViewById(R.id.gsm_state_title);
        final TextView battery = (TextView) content1.findViewById(R.id.battery);
        final TextView batteryTitle = (TextView) content1.findViewById(R.id.battery_title);
        final TextView externalVoltage = (TextView) content1.findViewById(R.id.external_voltage);
        final TextView externalVoltageTitle = (TextView) content1.findViewById(R.id.external_voltage_title);
        final TextView externalVoltage2 = (TextView) content1.findViewById(R.id.external_voltage2);
        final TextView externalVoltage2Title = (TextView) content1.findViewById(R.id.external_voltage2_title);
        final TextView trackInterval = (TextView) content1.findViewById(R.id.track_interval);
        final TextView trackIntervalTitle = (TextView) content1.findViewById(R.id.track_interval_title);
        final TextView dailyRebootActivated = (TextView) content1.findViewById(R.id.daily_reboot_activated);
        final TextView dailyRebootActivatedTitle = (TextView) content1.findViewById(R.id.daily_reboot_activated_title);
        final TextView comment = (TextView) content1.findViewById(R.id.comment);
        final TextView commentTitle = (TextView) content1.findViewById(R.id.comment_title);
        final TextView timestampEbs = (TextView) content1.findViewById(R.id.timestamp_ebs);
        final TextView headline2 = (TextView) content1.findViewById(R.id.headline2);
        final TextView stateEbs = (TextView) content1.findViewById(R.id.state_ebs);
        final TextView stateEbsTitle = (TextView) content1.findViewById(R.id.state_ebs_title);
        final TextView typeEbs = (TextView) content1.findViewById(R.id.type_ebs);
        final TextView typeEbsTitle = (TextView) content1.findViewById(R.id.type_ebs_title);
        final LinearLayout wabcoDtcWrapper = (LinearLayout) content1.findViewById(R.id.wabco_dtc_wrapper);
        // Several variables differ from their ids: wabcoDtcEbs holds wabco_dtc_title, note holds
        // comment_ebs, ebpmsLightData holds ebpms_headline, and haldexErrorOccurred holds the
        // content20hint layout. Go by the id, not the variable name, when matching code to the
        // layout.
        final TextView wabcoDtcEbs = (TextView) content1.findViewById(R.id.wabco_dtc_title);
        final TextView wabcoDtcEnabled = (TextView) content1.findViewById(R.id.wabco_dtc_enabled);
        final TextView vinEbs = (TextView) content1.findViewById(R.id.vin_ebs);
        final TextView vinEbsTitle = (TextView) content1.findViewById(R.id.vin_ebs_title);
        final TextView axleEbs = (TextView) content1.findViewById(R.id.axle_ebs);
        final TextView axleEbsTitle = (TextView) content1.findViewById(R.id.axle_ebs_title);
        final TextView mileageEbs = (TextView) content1.findViewById(R.id.mileage_ebs);
        final TextView mileageEbsTitle = (TextView) content1.findViewById(R.id.mileage_ebs_title);
        final TextView note = (TextView) content1.findViewById(R.id.comment_ebs);
        final TextView noteTitle = (TextView) content1.findViewById(R.id.comment_ebs_title);
        final TextView ebpmsTransState = (TextView) content1.findViewById(R.id.ebpms_trans_state);
        final TextView ebpmsTransStateTitle = (TextView) content1.findViewById(R.id.ebpms_trans_state_title);
        final LinearLayout ebpmsLightWrapper = (LinearLayout) content1.findViewById(R.id.ebpms_light_wrapper);
        final TextView ebpmsLightData = (TextView) content1.findViewById(R.id.ebpms_headline);
        final TextView ebmpsNumAxlesTitle = (TextView) content1.findViewById(R.id.ebpms_num_axles_title);
        final TextView maintenanceDateTitle = (TextView) content1.findViewById(R.id.maintenance_date_title);
        final TextView maintenanceDate = (TextView) content1.findViewById(R.id.maintenance_date);
        final TextView swSensation = (TextView) content1.findViewById(R.id.sw_sensation);
        final TextView swSensationTitle = (TextView) content1.findViewById(R.id.sw_sensation_title);
        final TextView ebpmsNumAxles = (TextView) content1.findViewById(R.id.ebpms_num_axles);
        final TextView ebpmsNumLiftAxlesTitle = (TextView) content1.findViewById(R.id.ebpms_num_lift_axles_title);
        final TextView ebpmsNumLiftAxles = (TextView) content1.findViewById(R.id.ebpms_num_lift_axles);
        final LinearLayout stateLiftAxle0Wrapper = (LinearLayout) content1.findViewById(R.id.state_liftaxle0_wrapper);
        final LinearLayout stateLiftAxle1Wrapper = (LinearLayout) content1.findViewById(R.id.state_liftaxle1_wrapper);
        final TextView titleStateLiftAxle0 = (TextView) content1.findViewById(R.id.title_state_lift_axle0);
        final TextView titleStateLiftAxle1 = (TextView) content1.findViewById(R.id.title_state_lift_axle1);
        final TextView stateLiftAxle0 = (TextView) content1.findViewById(R.id.state_lift_axle0);
        final TextView stateLiftAxle1 = (TextView) content1.findViewById(R.id.state_lift_axle1);
        final TextView ebpmsMinWeightTitle = (TextView) content1.findViewById(R.id.ebpms_min_weight_title);
        final TextView ebpmsMinWeight = (TextView) content1.findViewById(R.id.ebpms_min_weight);
        final TextView ebpmsMaxWeightTitle = (TextView) content1.findViewById(R.id.ebpms_max_weight_title);
        final TextView ebpmsMaxWeight = (TextView) content1.findViewById(R.id.ebpms_max_weight);
        final TextView ebpmsPerformanceTitle = (TextView) content1.findViewById(R.id.ebpms_performance_title);
        final TextView ebpmsPerformance = (TextView) content1.findViewById(R.id.performance);
        final TextView ebpmsPerformanceMeasuremntsTitle = (TextView) content1.findViewById(R.id.performance_measurements_title);
        final TextView ebpmsPerformanceMeasurements = (TextView) content1.findViewById(R.id.performance_measurements);
        final LinearLayout ebpmsLightTrendWrapper = (LinearLayout) content1.findViewById(R.id.ebpms_light_trend_wrapper);
        final TextView ebpmsTrendTitle = (TextView) content1.findViewById(R.id.ebpms_trend_title);
        final TextView ebpmsTrend = (TextView) content1.findViewById(R.id.ebpms_trend);
        final TextView ebpmsTrendMeasurementsTitle = (TextView) content1.findViewById(R.id.ebpms_light_trend_measurements_title);
        final TextView ebpmsTrendMeasurements = (TextView) content1.findViewById(R.id.ebpms_light_trend_measurements);
        final LinearLayout ebmpsHint = (LinearLayout) content1.findViewById(R.id.ebpms_hint);
        final TextView notice = (TextView) content1.findViewById(R.id.notice);
        final TextView hint = (TextView) content1.findViewById(R.id.hint);
        final LinearLayout content5 = (LinearLayout) content1.findViewById(R.id.content5);
        final LinearLayout content16 = (LinearLayout) content1.findViewById(R.id.content16);
        final LinearLayout softwareTRWrapper = (LinearLayout) content1.findViewById(R.id.softwareTR_wrapper);
        final LinearLayout haldexErrorOccurred = (LinearLayout) content1.findViewById(R.id.content20hint);

        // Titles and values, including those that may be hidden later, are gathered into one list
        // so that a single addTextSizeToTextViews call handles them all before any text is set.
        // Only TextViews go in, so the LinearLayout wrappers are not part of this call, and a new
        // row left out of this list skips it too.
        List<TextView> textViews = new ArrayList<>();
        textViews.add(timestamp);
        textViews.add(timestampTitle);
        textViews.add(state);
        textViews.add(stateTitle);
        textViews.add(imei);
        textViews.add(imeiTitle);
        textViews.add(sim);
        textViews.add(simTitle);
        textViews.add(hardware);
        textViews.add(hardwareTitle);
        textViews.add(software);
        textViews.add(softwareTitle);
        textViews.add(outdatedFirmware);
        textViews.add(softwareTR);
        textViews.add(softwareTRTitle);
        textViews.add(mode);
        textViews.add(modeTitle);
        textViews.add(vin);
        textViews.add(vinTitle);
        textViews.add(registration);
        textViews.add(registrationTitle);
        textViews.add(stationary);
        textViews.add(stationaryTitle);
        textViews.add(countSatellite);
        textViews.add(countSatelliteTitle);
        textViews.add(gpsState);
        textViews.add(gpsStateTitle);
        textViews.add(gpsOdometer);
        textViews.add(gpsOdometerTitle);
        textViews.add(gsmState);
        textViews.add(gsmStateTitle);
        textViews.add(battery);
        textViews.add(batteryTitle);
        textViews.add(externalVoltage);
        textViews.add(externalVoltageTitle);
        textViews.add(externalVoltage2);
        textViews.add(externalVoltage2Title);
        textViews.add(trackInterval);
        textViews.add(trackIntervalTitle);
        textViews.add(dailyRebootActivated);
        textViews.add(dailyRebootActivatedTitle);
        textViews.add(comment);
        textViews.add(commentTitle);
        textViews.add(timestampEbs);
        textViews.add(headline2);
        textViews.add(stateEbs);
        textViews.add(stateEbsTitle);
        textViews.add(typeEbs);
        textViews.add(typeEbsTitle);
        textViews.add(wabcoDtcEbs);
        textViews.add(wabcoDtcEnabled);
        textViews.add(vinEbs);
        textViews.add(vinEbsTitle);
        textViews.add(axleEbs);
        textViews.add(axleEbsTitle);
        textViews.add(mileageEbs);
        textViews.add(mileageEbsTitle);
        textViews.add(note);
        textViews.add(noteTitle);
        textViews.add(ebpmsTransState);
        textViews.add(ebpmsTransStateTitle);
        textViews.add(ebpmsLightData);
        textViews.add(ebmpsNumAxlesTitle);
        textViews.add(maintenanceDateTitle);
        textViews.add(maintenanceDate);
        textViews.add(swSensation);
        textViews.add(swSensationTitle);
        textViews.add(ebpmsNumAxles);
        textViews.add(ebpmsNumLiftAxlesTitle);
        textViews.add(ebpmsNumLiftAxles);
        textViews.add(titleStateLiftAxle0);
        textViews.add(titleStateLiftAxle1);
        textViews.add(stateLiftAxle0);
        textViews.add(stateLiftAxle1);
        textViews.add(ebpmsMinWeightTitle);
        textViews.add(ebpmsMinWeight);
        textViews.add(ebpmsMaxWeightTitle);
        textViews.add(ebpmsMaxWeight);
        textViews.add(ebpmsPerformanceTitle);
        textViews.add(ebpmsPerformance);
        textViews.add(ebpmsPerformanceMeasuremntsTitle);
        textViews.add(ebpmsPerformanceMeasurements);
        textViews.add(ebpmsTrendTitle);
        textViews.add(ebpmsTrend);
        textViews.add(ebpmsTrendMeasurements);
        textViews.add(ebpmsTrendMeasurementsTitle);
        textViews.add(notice);
        textViews.add(hint);
        addTextSizeToTextViews(textViews, false, false);

        // The unit section runs only when diagnostics and its vehicleObuDataDiagnostics are both
        // present; otherwise every view in it keeps its layout text.
        if (diagnostics != null) {
            // type stays null when there is no OBU. In that case the GW_PRO branch below is never
            // taken, and the firmware check receives a null type.
            OBU.OBUType type;
            if (diagnostics.getObu() != null) {
                type = diagnostics.getObu().getType();
            } else {
                type = null;
            }

            // Resolves to null when either the report values or the unit diagnostics are missing,
            // so the following test skips the section in both cases.
            VehicleObuDataDiagnostics vehicleObuDataDiagnostics = diagnostics.getDiagReportValues() != null ? diagnostics.getDiagReportValues().vehicleObuDataDiagnostics : null;
            if (diagnostics.getDiagReportValues() != null && vehicleObuDataDiagnostics != null) {
                // Plain fields of the diagnostics object (timestamp, VIN, plate, track interval)
                // fall back to asset_not_available. Values read from signals further down fall
                // back to gw_pro_diag_notavailable, and the free-text comment alone falls back to
                // "--".
                timestamp.setText(vehicleObuDataDiagnostics.getSignalTimestamp() != null ? formatTimestamp(vehicleObuDataDiagnostics.getSignalTimestamp()) : context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                state.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(context, vehicleObuDataDiagnostics.getState()));
                vin.setText(vehicleObuDataDiagnostics.getVin() != null ? vehicleObuDataDiagnostics.getVin() : context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                registration.setText(vehicleObuDataDiagnostics.getLic_plate() != null ? vehicleObuDataDiagnostics.getLic_plate() : context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                comment.setText(vehicleObuDataDiagnostics.getComment() != null ? vehicleObuDataDiagnostics.getComment() : "--");
                // signalsCat1 is the list that every lookup below searches by signal name, such as
                // wwan_IMEI or hw_BattVoltage, always with null as the third argument. Where this
                // method formats a result itself, it checks for null first and substitutes the
                // not-available text.
                ArrayList<OBUSignal> signalsCat1 = vehicleObuDataDiagnostics.getCategorySignals();
                imei.setText(getValueAndStateTextFromObuSignal(context, GWProDiagnosticsHelper.getSignal(signalsCat1, "wwan_IMEI", null)));
                sim.setText(getValueAndStateTextFromObuSignal(context, GWProDiagnosticsHelper.getSignal(signalsCat1, "wwan_IMSI", null)));
                OBUSignal swVersionSignal = GWProDiagnosticsHelper.getSignal(signalsCat1, "int_SWVersion", null);
                software.setText(getValueAndStateTextFromObuSignal(context, swVersionSignal));
                // The outdated-firmware check uses the version string only when the version
                // signal's state is VALID; a missing or non-valid signal passes null to
                // isOutdatedFirmware. The warning row is shown only for a Boolean.TRUE result, so
                // false or null hide it. The whole step is skipped when the layout has no wrapper.
                if (outdatedFirmwareWrapper != null) {
                    String versionString = null;
                    if(swVersionSignal != null && swVersionSignal.getState() == OBUSignal.signalState.VALID) {
                        versionString = swVersionSignal.getValue();
                    }
                    boolean outdated = VersionCheckHelper.isOutdatedFirmware(versionString, type) == Boolean.TRUE;
                    outdatedFirmwareWrapper.setVisibility(outdated ? View.VISIBLE : View.GONE);
                }
                // Only a missing mode signal falls back here; otherwise
                // translateApplicationModeSignal receives both the value and the signal state and
                // chooses the text itself.
                OBUSignal applicationMode = GWProDiagnosticsHelper.getSignal(signalsCat1, "sys_ApplicationMode", null);
                mode.setText(applicationMode!= null ? GWProVehicleObuDiagnosticsHelper.translateApplicationModeSignal(context, applicationMode.getValue(), applicationMode.getState()) : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                // updateFixedPosDiagViews fills the stationary row from the stationary position
                // data and the diagnostics type, reading the same object held in
                // vehicleObuDataDiagnostics. When it returns true, the live GPS block is hidden
                // and left unfilled. Otherwise the block is shown and the satellite count, fix and
                // odometer are written from signals.
                if(GWProVehicleObuDiagnosticsHelper.updateFixedPosDiagViews(
                        context, stationaryWrapper, stationary,
                        diagnostics.getDiagReportValues().vehicleObuDataDiagnostics.getStationary_pos_data(),
                        diagnostics.getDiagReportValues().vehicleObuDataDiagnostics.getType(), false))
                {
                    gpsDiagWrapper.setVisibility(View.GONE);
                }else{
                    gpsDiagWrapper.setVisibility(View.VISIBLE);
                    countSatellite.setText(getValueAndStateTextFromObuSignal(context, GWProDiagnosticsHelper.getSignal(signalsCat1, "gps_NumSats", null)));
                    OBUSignal gpsFixSignal = GWProDiagnosticsHelper.getSignal(signalsCat1, "gps_Fix", null);
                    gpsState.setText(gpsFixSignal != null ? GWProVehicleObuDiagnosticsHelper.translateGPSFix(context, gpsFixSignal.getValue(), gpsFixSignal.getState()) : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    OBUSignal gpsTotalDistanceSignal = GWProDiagnosticsHelper.getSignal(signalsCat1, "odo_TotalVehDist", null);
                    // Unlike its neighbours, the odometer helper is called even when the signal is
                    // missing, with a null value and null state, so the helper's own handling
                    // decides the text in that case.
                    gpsOdometer.setText(GWProVehicleObuDiagnosticsHelper.translateGPSOdometer(context, gpsTotalDistanceSignal != null ? gpsTotalDistanceSignal.getValue() : null, gpsTotalDistanceSignal != null ? gpsTotalDistanceSignal.getState() : null));
                }
                // RSSI and the two voltage rows follow one pattern: the helper gets the raw value
                // and the signal state, and only a missing signal falls back to the not-available
                // text here.
                OBUSignal wwanSignal = GWProDiagnosticsHelper.getSignal(signalsCat1, "wwan_Signal", null);
                gsmState.setText(wwanSignal != null ? GWProVehicleObuDiagnosticsHelper.formatRSSIStateText(wwanSignal.getValue(), wwanSignal.getState()) : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                OBUSignal battVoltageSignal = GWProDiagnosticsHelper.getSignal(signalsCat1, "hw_BattVoltage", null);
                battery.setText(battVoltageSignal != null ? GWProVehicleObuDiagnosticsHelper.formatVoltageValueUnitStateText(battVoltageSignal.getValue(), battVoltageSignal.getState()) : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                OBUSignal extVoltageSignal = GWProDiagnosticsHelper.getSignal(signalsCat1, "hw_ExtVoltage", null);
                externalVoltage.setText(extVoltageSignal != null ? GWProVehicleObuDiagnosticsHelper.formatVoltageValueUnitStateText(extVoltageSignal.getValue(), extVoltageSignal.getState()) : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                // The interval is printed with a seconds suffix, so a value of 60 reads "60 s".
                trackInterval.setText(vehicleObuDataDiagnostics.getTrackInterval() != null ? vehicleObuDataDiagnostics.getTrackInterval().toString() + " s" : context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                // A reboot value whose string form is "0" reads deactivated. Any other value reads
                // activated, followed by the value and the reboot unit in brackets; for example, 3
                // gives the activated text, then "(3 ", the unit and ")". A null value reads not
                // available, and the row is skipped when the layout lacks it.
                if (dailyRebootActivated != null) {
                    if (vehicleObuDataDiagnostics.getAutoRebootValue() != null) {
                        dailyRebootActivated.setText(vehicleObuDataDiagnostics.getAutoRebootValue().toString().equals("0") ?
                                context.getResources().getString(com.solmetor.lib_string_res.R.string.deactivated) :
                                context.getResources().getString(com.solmetor.lib_string_res.R.string.activated) + " (" + diagnostics.getDiagReportValues().vehicleObuDataDiagnostics.getAutoRebootValue().toString() + " " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_reboot_unit) + ")");
                    } else {
                        dailyRebootActivated.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }
                }
                // Only a GW_PRO unit shows content5, content16 and the TR software row, and only
                // then are hardware, TR software and the second external voltage written. For any
                // other type, including a null one, these rows are hidden and their text is not
                // set.
                if (type == OBU.OBUType.GW_PRO) {
                    content5.setVisibility(View.VISIBLE);
                    content16.setVisibility(View.VISIBLE);
                    softwareTRWrapper.setVisibility(View.VISIBLE);
                    hardware.setText(getValueAndStateTextFromObuSignal(context, GWProDiagnosticsHelper.getSignal(signalsCat1, "int_PwrCtrlVersion", null)));
                    softwareTR.setText(getValueAndStateTextFromObuSignal(context, GWProDiagnosticsHelper.getSignal(signalsCat1, "int_SWVersionTR", null)));
                    OBUSignal ext2VoltageSignal = GWProDiagnosticsHelper.getSignal(signalsCat1, "hw_Ext2Voltage", null);
                    externalVoltage2.setText(ext2VoltageSignal != null ? GWProVehicleObuDiagnosticsHelper.formatVoltageValueUnitStateText(ext2VoltageSignal.getValue(), ext2VoltageSignal.getState()) : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                } else {
                    content5.setVisibility(View.GONE);
                    content16.setVisibility(View.GONE);
                    softwareTRWrapper.setVisibility(View.GONE);
                }
            }
        }

        // The EBS section does not depend on the unit section: it runs whenever ebsDiagnostics
        // exists, even if vehicleObuDataDiagnostics is null.
        if (diagnostics != null &&  diagnostics.getDiagReportValues() != null && diagnostics.getDiagReportValues().ebsDiagnostics != null) {
            EBSDiagnostics ebsDiagnostics = diagnostics.getDiagReportValues().ebsDiagnostics;

            // The EBS timestamp, VIN and comment use the same fallbacks as the unit section:
            // asset_not_available for missing fields and "--" for a missing comment.
            timestampEbs.setText(ebsDiagnostics.getSignalTimestamp() != null ? formatTimestamp(ebsDiagnostics.getSignalTimestamp()) : context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
            stateEbs.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(context, ebsDiagnostics.getState()));
            vinEbs.setText(ebsDiagnostics.getVin() != null ? ebsDiagnostics.getVin() : context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
            // The axle load sum is divided by 1000 and printed with three decimals and a t suffix,
            // so 24350 becomes "24.350 t". String.format uses the default locale, so the decimal
            // separator may be a comma.
            axleEbs.setText(ebsDiagnostics.getAxleLoadSum() != null ? String.format("%.3f t", (float) ebsDiagnostics.getAxleLoadSum() / 1000f) : context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
            // The total distance is divided by 1000 and printed with one decimal and a km suffix,
            // so 1234567 becomes "1234.6 km", again with the default locale's separator.
            mileageEbs.setText(ebsDiagnostics.getTotalVehicleDistance() != null ? String.format("%.1f km", (float) ebsDiagnostics.getTotalVehicleDistance() / 1000f) : context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
            note.setText(ebsDiagnostics.getComment() != null ? ebsDiagnostics.getComment() : "--");
            // The transmission flag is a nullable Boolean with three outcomes: true reads
            // activated, false reads deactivated, and null reads not available. The null test has
            // to come before the ternary, because the ternary unboxes the value.
            if (ebpmsTransState != null) {
                if (ebsDiagnostics.isEbpmsTransmissionEnabled() != null) {
                    ebpmsTransState.setText(ebsDiagnostics.isEbpmsTransmissionEnabled() ? context.getResources().getString(com.solmetor.lib_string_res.R.string.activated) : context.getResources().getString(com.solmetor.lib_string_res.R.string.deactivated));
                } else {
                    ebpmsTransState.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }

            // The EBPMS light rows are filled and shown only when the EBS data reports a GW_BASIC
            // unit. For any other type, only the outer light wrapper is hidden, and the views
            // inside it are not written.
            if (ebsDiagnostics.getObuType() == OBU.OBUType.GW_BASIC) {
                if (ebpmsLightWrapper != null) {
                    ebpmsLightWrapper.setVisibility(View.VISIBLE);
                }
                if (maintenanceDate != null) {
                    if (ebsDiagnostics.getLastBrakeMaintenanceDate() != null) {
                        // stored in seconds
                        Date maintenanceDateUTC = new Date(ebsDiagnostics.getLastBrakeMaintenanceDate() * 1000L);

                        // Printed as day.month.year by a new SimpleDateFormat, which uses the
                        // device's default time zone and locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                        maintenanceDate.setText(sdf.format(maintenanceDateUTC));
                    } else {
                        maintenanceDate.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }
                }

                // The brake-lining sensor state is worded by EBSHelper.getBrakeLiningTranslation;
                // a null state reads not available.
                if (swSensation != null) {
                    if (ebsDiagnostics.getSwSensorState() != null) {
                        swSensation.setText(EBSHelper.getBrakeLiningTranslation(context, ebsDiagnostics.getSwSensorState()));
                    } else {
                        swSensation.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }
                }

                // Axle counts have no unit, so getValueAndSourceTranslation gets null as its unit
                // argument, while the two weight rows below pass the kg string.
                if (ebpmsNumAxles != null) {
                    EbpmsLightParam ebpmsNumAxlesObj = ebsDiagnostics.getNumAxlesEbpms();
                    if (ebpmsNumAxlesObj != null) {
                        ebpmsNumAxles.setText(EBSHelper.getValueAndSourceTranslation(context, ebpmsNumAxlesObj, null));
                    } else {
                        ebpmsNumAxles.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }
                }

                if (ebpmsNumLiftAxles != null) {
                    EbpmsLightParam ebpmsNumLiftAxlesObj = ebsDiagnostics.getNumLiftAxlesEbpms();
                    if (ebpmsNumLiftAxlesObj != null) {
                        ebpmsNumLiftAxles.setText(EBSHelper.getValueAndSourceTranslation(context, ebpmsNumLiftAxlesObj, null));

                        // When the lift-axle count is present, both lift-axle state rows are
                        // shown, whatever the count is. Each index is read only if the state array
                        // is long enough: an array of length 1 gives a real state for axle 0 and
                        // null for axle 1, and getStateTranslation decides the text for null.
                        // Without a count, neither wrapper's visibility is changed here.
                        stateLiftAxle0Wrapper.setVisibility(View.VISIBLE);
                        String state0 = EBSHelper.getStateTranslation(context, ebsDiagnostics.getLiftAxleStates() != null &&  ebsDiagnostics.getLiftAxleStates().length > 0 ? ebsDiagnostics.getLiftAxleStates()[0] : null);
                        if (stateLiftAxle0 != null) {
                            stateLiftAxle0.setText(state0);
                        }
                        stateLiftAxle1Wrapper.setVisibility(View.VISIBLE);
                        String state1 = EBSHelper.getStateTranslation(context, ebsDiagnostics.getLiftAxleStates() != null && ebsDiagnostics.getLiftAxleStates().length > 1 ? ebsDiagnostics.getLiftAxleStates()[1] : null);
                        if (stateLiftAxle1 != null) {
                            stateLiftAxle1.setText(state1);
                        }
                    } else {
                        ebpmsNumLiftAxles.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }

                }

                // The minimum and maximum weights work the same way: the value and its source are
                // worded with a kg unit, and a missing parameter reads not available.
                if (ebpmsMinWeight != null) {
                    EbpmsLightParam ebpmsMinWeightObj = ebsDiagnostics.getMinWeightEbpms();
                    if (ebpmsMinWeightObj != null) {
                        ebpmsMinWeight.setText(EBSHelper.getValueAndSourceTranslation(context, ebpmsMinWeightObj, context.getResources().getString(com.solmetor.lib_string_res.R.string.unit_kg)));
                    } else {
                        ebpmsMinWeight.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }
                }
                if (ebpmsMaxWeight != null) {
                    EbpmsLightParam ebpmsMaxWeightObj = ebsDiagnostics.getMaxWeightEbpms();
                    if (ebpmsMaxWeightObj != null) {
                        ebpmsMaxWeight.setText(EBSHelper.getValueAndSourceTranslation(context, ebpmsMaxWeightObj, context.getResources().getString(com.solmetor.lib_string_res.R.string.unit_kg)));
                    } else {
                        ebpmsMaxWeight.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }
                }

                // The trend block is made visible only on this GW_BASIC path; nothing else in this
                // method changes its visibility.
                if (ebpmsLightTrendWrapper != null) {
                    ebpmsLightTrendWrapper.setVisibility(View.VISIBLE);
                }
                if (ebpmsPerformance != null) {
                    // Each performance and trend field is checked separately, so a status object
                    // with only some fields set shows those fields and not-available for the rest.
                    // The measurement counts are printed with toString.
                    if ((ebsDiagnostics.getEbpmsLightStatus() != null) && (ebsDiagnostics.getEbpmsLightStatus().getPerformance() != null)) {
                        ebpmsPerformance.setText(EBSHelper.getPerformanceTranslation(context, ebsDiagnostics.getEbpmsLightStatus().getPerformance()));
                    } else {
                        ebpmsPerformance.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }
                }
                if (ebpmsPerformanceMeasurements != null) {
                    if ((ebsDiagnostics.getEbpmsLightStatus() != null) && (ebsDiagnostics.getEbpmsLightStatus().getNumberMeasurementsPerformance() != null)) {
                        ebpmsPerformanceMeasurements.setText(ebsDiagnostics.getEbpmsLightStatus().getNumberMeasurementsPerformance().toString());
                    } else {
                        ebpmsPerformanceMeasurements.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }
                }
                if (ebpmsTrend != null) {
                    if ((ebsDiagnostics.getEbpmsLightStatus() != null) && (ebsDiagnostics.getEbpmsLightStatus().getTrend() != null)) {
                        ebpmsTrend.setText(EBSHelper.getTrendTranslation(context, ebsDiagnostics.getEbpmsLightStatus().getTrend()));
                    } else {
                        ebpmsTrend.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }
                }
                if (ebpmsTrendMeasurements != null) {
                    if ((ebsDiagnostics.getEbpmsLightStatus() != null) && (ebsDiagnostics.getEbpmsLightStatus().getNumberMeasurementsTrend() != null)) {
                        ebpmsTrendMeasurements.setText(ebsDiagnostics.getEbpmsLightStatus().getNumberMeasurementsTrend().toString());
                    } else {
                        ebpmsTrendMeasurements.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }
                }

                // The hint lists each EBPMS problem on its own bulleted line. With both the axle
                // and the weight problem it holds two lines; with neither, the string stays empty
                // and the hint box is hidden. Nothing happens when either view is missing from the
                // layout.
                if ((hint != null) &&(ebmpsHint != null)) {
                    String hintTxt = ebsDiagnostics.hasEbpmsNumAxlesProblem() ? " \u2022 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.ebs_ebpms_warning_axles) + "\n" : "";

                    hintTxt += ebsDiagnostics.hasEbpmsWeightProblem() ? " \u2022 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.ebs_ebpms_warning_weight) + "\n" : "";

                    if (!hintTxt.isEmpty()) {
                        ebmpsHint.setVisibility(View.VISIBLE);
                        hint.setText(hintTxt);
                    } else {
                        ebmpsHint.setVisibility(View.GONE);
                    }
                }
            } else {
                if (ebpmsLightWrapper != null) {
                    ebpmsLightWrapper.setVisibility(View.GONE);
                }
            }
            // The Haldex error hint depends only on the EBS flag, not on the unit type, and is set
            // on every pass through the EBS section.
            if (haldexErrorOccurred != null) {
                if (ebsDiagnostics.ismIsHaldexErrorDetected()) {
                    haldexErrorOccurred.setVisibility(View.VISIBLE);
                } else {
                    haldexErrorOccurred.setVisibility(View.GONE);
                }
            }

            // For AUTO_ALWAYS and AUTO_ONCE the effective type is the detected one; for any fixed
            // setting it is the configured type itself. The result may be null, which the display
            // lines below replace with NONE.
            EBSConfig.ebsType typeDetected;
            if (ebsDiagnostics.getTypeConfigured() == EBSConfig.ebsType.AUTO_ALWAYS || ebsDiagnostics.getTypeConfigured() == EBSConfig.ebsType.AUTO_ONCE) {
                typeDetected = ebsDiagnostics.getTypeDetected();
            } else {
                typeDetected = ebsDiagnostics.getTypeConfigured();
            }

            // Auto settings print the configured mode followed by the detected type. For example,
            // AUTO_ONCE with nothing detected gives the AUTO_ONCE text, a space and the NONE text.
            // Fixed settings print only the effective type.
            if (ebsDiagnostics.getTypeConfigured() == EBSConfig.ebsType.AUTO_ALWAYS || ebsDiagnostics.getTypeConfigured() == EBSConfig.ebsType.AUTO_ONCE) {
                typeEbs.setText(GWProEBSDiagnosticsHelper.getTypeAsString(context, ebsDiagnostics.getTypeConfigured()) + " " + GWProEBSDiagnosticsHelper.getTypeAsString(context, typeDetected != null ? typeDetected : EBSConfig.ebsType.NONE));
            } else {
                typeEbs.setText(GWProEBSDiagnosticsHelper.getTypeAsString(context, (typeDetected != null ? typeDetected : EBSConfig.ebsType.NONE)));
            }

            // The WABCO DTC row is shown only when the effective type is WABCO_TEBS_E. It then
            // reads yes only for Boolean.TRUE, so both false and null read no.
            if ((wabcoDtcWrapper != null)&& (wabcoDtcEnabled != null)) {
                if (typeDetected == EBSConfig.ebsType.WABCO_TEBS_E) {
                    wabcoDtcEnabled.setText(context.getString(ebsDiagnostics.isWabcoDtcsEnabled() == Boolean.TRUE ? com.solmetor.lib_string_res.R.string.yes : com.solmetor.lib_string_res.R.string.no));
                    wabcoDtcWrapper.setVisibility(View.VISIBLE);
                } else {
                    wabcoDtcWrapper.setVisibility(View.GONE);
                }
            }
        }

    }

}
