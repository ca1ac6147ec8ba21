/*
 * Fills one page of a multi-page diagnostics report with tire-pressure-monitoring (TPMS) data. The
 * method first checks its inputs and makes the page visible, then writes the page numbering and
 * builds the localized axle, spare-tire and legend labels. Next it looks up every header and
 * per-tire cell, passes them all to addTextSizeToTextViews in one call, and only then fills in
 * values. The values come from GWProDiagnostics through getDiagReportValues(): tpmsDiagnostics
 * supplies most of them, inOutDiagnostics decides whether airsave counts as installed, and
 * ebsDiagnostics feeds the EBS warnings. Text formatting and warning visibility are handed to the
 * GWPro*Helper classes. The tire grid takes axle-list entry 0 as the spare tires and entries 1 to
 * 6 as axles 1 to 6.
 */
package com.solmetor.app.proxy.maintenance.helper;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solmetor.app.proxy.maintenance.R;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.TPMSConfig;
import eu.ralvara.common.model.gwproconfig.TPMSTire;
import eu.ralvara.common.model.gwprodiagnostics.TPMSDiagnostics;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GWProDiagnosticsPDFReportHelper {

    /**
     * Fills diag_page2 from diag, and writes the page-number labels into cfg_page rather than into
     * diag_page2. Only context and diag_page2 are null-checked, so cfg_page must be non-null. If
     * diag, its report values or its tpmsDiagnostics are null, the page is still made visible with
     * its labels and sizing, but every value cell keeps its layout text.
     */
    private static void initPage2(Context context, GWProDiagnostics diag, View cfg_page, View diag_page2, int pageCount) {

        // check if inputs are valid and make page visibles
        if ((context == null) || (diag_page2 == null)) {
            // With no context no string resources can be read, and with no page there is nothing
            // to fill, so the method returns before touching any view and the page keeps its
            // previous visibility.
            return;
        } else {
            // The page is made visible before any data is checked, so it is shown even when diag
            // holds no TPMS diagnostics.
            diag_page2.setVisibility(View.VISIBLE);
        }

        // set page number
        TextView pageNr = cfg_page.findViewById(R.id.nr_page);
        // The current page number is fixed at 3 whatever pageCount is, and each number is padded
        // with one space on either side.
        pageNr.setText(" " + "3" + " ");
        TextView pageTotal = cfg_page.findViewById(R.id.nr_page_total);
        // Only the total comes from the caller; for example, pageCount 4 produces the text " 4",
        // next to the fixed " 3 ".
        pageTotal.setText(" " + pageCount);

        // find the items in the page
        LinearLayout tiresTable = diag_page2.findViewById(R.id.table_tires);

        // Header cells of the tire grid; tpmsAxle_a_p is the heading for axle a (1 to 6) at
        // position p (1 to 4). Positions 1 to 4 always use the la, li, ri and ra abbreviations in
        // that order.
        TextView tpmsAxle_1_1 = diag_page2.findViewById(R.id.tpms_axle_1_1);
        TextView tpmsAxle_1_2 = diag_page2.findViewById(R.id.tpms_axle_1_2);
        TextView tpmsAxle_1_3 = diag_page2.findViewById(R.id.tpms_axle_1_3);
        TextView tpmsAxle_1_4 = diag_page2.findViewById(R.id.tpms_axle_1_4);

        // Axle 2 headings, laid out in the same position order as axle 1.
        TextView tpmsAxle_2_1 = diag_page2.findViewById(R.id.tpms_axle_2_1);
        TextView tpmsAxle_2_2 = diag_page2.findViewById(R.id.tpms_axle_2_2);
        TextView tpmsAxle_2_3 = diag_page2.findViewById(R.id.tpms_axle_2_3);
        TextView tpmsAxle_2_4 = diag_page2.findViewById(R.id.tpms_axle_2_4);

        // Axle 3 headings.
        TextView tpmsAxle_3_1 = diag_page2.findViewById(R.id.tpms_axle_3_1);
        TextView tpmsAxle_3_2 = diag_page2.findViewById(R.id.tpms_axle_3_2);
        TextView tpmsAxle_3_3 = diag_page2.findViewById(R.id.tpms_axle_3_3);
        TextView tpmsAxle_3_4 = diag_page2.findViewById(R.id.tpms_axle_3_4);

        // Axle 4 headings.
        TextView tpmsAxle_4_1 = diag_page2.findViewById(R.id.tpms_axle_4_1);
        TextView tpmsAxle_4_2 = diag_page2.findViewById(R.id.tpms_axle_4_2);
        TextView tpmsAxle_4_3 = diag_page2.findViewById(R.id.tpms_axle_4_3);
        TextView tpmsAxle_4_4 = diag_page2.findViewById(R.id.tpms_axle_4_4);

        // Axle 5 headings.
        TextView tpmsAxle_5_1 = diag_page2.findViewById(R.id.tpms_axle_5_1);
        TextView tpmsAxle_5_2 = diag_page2.findViewById(R.id.tpms_axle_5_2);
        TextView tpmsAxle_5_3 = diag_page2.findViewById(R.id.tpms_axle_5_3);
        TextView tpmsAxle_5_4 = diag_page2.findViewById(R.id.tpms_axle_5_4);

        // Axle 6 headings.
        TextView tpmsAxle_6_1 = diag_page2.findViewById(R.id.tpms_axle_6_1);
        TextView tpmsAxle_6_2 = diag_page2.findViewById(R.id.tpms_axle_6_2);
        TextView tpmsAxle_6_3 = diag_page2.findViewById(R.id.tpms_axle_6_3);
        TextView tpmsAxle_6_4 = diag_page2.findViewById(R.id.tpms_axle_6_4);

        // Headings for the two spare-tire rows; they are filled only from axle-list entry 0, and
        // only for the IDEM_TPMS type.
        TextView spare_tire_1 = diag_page2.findViewById(R.id.spare_tire_1);
        TextView spare_tire_2 = diag_page2.findViewById(R.id.spare_tire_2);

        // Legend cells: hint is given no text here and keeps its layout text, while each of the
        // other four explains one position abbreviation.
        TextView hint = diag_page2.findViewById(R.id.hint);
        TextView hintLa = diag_page2.findViewById(R.id.hint_la);
        TextView hintLi = diag_page2.findViewById(R.id.hint_li);
        TextView hintRi = diag_page2.findViewById(R.id.hint_ri);
        TextView hintRa = diag_page2.findViewById(R.id.hint_ra);

        // set title texts
        tpmsAxle_1_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "1 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        // Each heading is built as "<axle title> <axle number> <position abbreviation>"; for
        // example, axle 1 position 2 becomes the axle title, then " 1 ", then the li abbreviation.
        // The abbreviation strings are shared with the legend below, so the two always stay
        // consistent.
        tpmsAxle_1_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "1 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpmsAxle_1_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "1 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpmsAxle_1_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "1 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        tpmsAxle_2_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "2 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        // Same pattern for axle 2, with only the number literal changed.
        tpmsAxle_2_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "2 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpmsAxle_2_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "2 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpmsAxle_2_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "2 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        tpmsAxle_3_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "3 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        // Axle 3 headings, same pattern.
        tpmsAxle_3_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "3 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpmsAxle_3_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "3 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpmsAxle_3_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "3 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        tpmsAxle_4_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "4 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        // Axle 4 headings, same pattern.
        tpmsAxle_4_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "4 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpmsAxle_4_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "4 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpmsAxle_4_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "4 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        tpmsAxle_5_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "5 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        // Axle 5 headings, same pattern.
        tpmsAxle_5_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "5 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpmsAxle_5_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "5 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpmsAxle_5_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "5 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        tpmsAxle_6_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "6 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        // Axle 6 headings, same pattern.
        tpmsAxle_6_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "6 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpmsAxle_6_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "6 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpmsAxle_6_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " " + "6 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        // Spare headings reuse one string and append the literal " 1" or " 2"; only the two spare
        // slots exist.
        spare_tire_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.alarm_tcctpms_sparewheel) + " 1");
        spare_tire_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.alarm_tcctpms_sparewheel) + " 2");

        // Each legend line reads "<abbreviation> = <long form>", built from the same short strings
        // used in the headings above, so an abbreviation and its explanation always match.
        hintLa.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la) + " = " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la_long));
        hintLi.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li) + " = " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li_long));
        hintRi.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri) + " = " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri_long));
        hintRa.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra) + " = " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra_long));

        // find the GUI elements that have to be addressed later
        TextView timestampTitle = diag_page2.findViewById(R.id.timestamp_title);
        // Summary cells for the TPMS section; the value cells are overwritten further down only
        // when tpmsDiagnostics is present.
        TextView timestamp = diag_page2.findViewById(R.id.timestamp);
        TextView state = diag_page2.findViewById(R.id.state);
        TextView stateTitle = diag_page2.findViewById(R.id.state_title);
        TextView typeTitle = diag_page2.findViewById(R.id.type_title);
        TextView type = diag_page2.findViewById(R.id.type);

        // Each airsave row has a wrapper, so the row can be hidden as a whole; the later airsave
        // code runs only when both wrappers exist in the layout.
        TextView airsaveTitle = diag_page2.findViewById(R.id.airsave_title);
        TextView airsaveState = diag_page2.findViewById(R.id.airsave_state);
        View airsaveWrapper = diag_page2.findViewById(R.id.airsave_wrapper);
        TextView airsaveSignalTitle = diag_page2.findViewById(R.id.airsave_signal_title);
        TextView airsaveSignalState = diag_page2.findViewById(R.id.airsave_signal_state);
        View airsaveSignalWrapper = diag_page2.findViewById(R.id.airsave_signal_wrapper);

        // EBS data-transmission cells. The wrappers (ebsdtWarnWrapper, swVerWrap, swVerWarnWrap)
        // are handed to GWProTPMSConfigHelper, which decides their visibility.
        TextView ebsdtTitle = diag_page2.findViewById(R.id.ebsdt_title);
        TextView ebsdtValue = diag_page2.findViewById(R.id.ebsdt_value);
        TextView ebsdtWarnText = diag_page2.findViewById(R.id.ebsdt_warn_text);
        View ebsdtWarnWrapper = diag_page2.findViewById(R.id.ebsdt_warn_wrapper);
        // swVerWrap groups ebsdtVersionTitle and ebsdtVersionValue and goes to
        // updateEbsDataTransSwVersionCompatible together with them.
        View swVerWrap = diag_page2.findViewById(R.id.sw_version_wrapper);
        TextView ebsdtVersionTitle = diag_page2.findViewById(R.id.ebsdt_version_title);
        TextView ebsdtVersionValue = diag_page2.findViewById(R.id.ebsdt_version_value);
        TextView swVersionWarnText = diag_page2.findViewById(R.id.sw_version_warn_text);
        View swVerWarnWrap = diag_page2.findViewById(R.id.sw_version_warn_wrapper);

        // The wrapper for this warning changes visibility only in the IDEM_TPMS with UN_ECE_R141
        // case below; otherwise it keeps whatever the layout gives it.
        TextView nomPreNotAllSetText = diag_page2.findViewById(R.id.nominal_pressure_not_all_set_text);
        View nomPreNotAllSetWrap = diag_page2.findViewById(R.id.nominal_pressure_not_all_set_wrapper);

        // The axle-count value shows either the number from diagnostics or the not-available
        // string.
        TextView cntAxlesTitle = diag_page2.findViewById(R.id.cnt_axles_title);
        TextView cntAxles = diag_page2.findViewById(R.id.cnt_axles);

        // The sensor-count value is the size of the sensor list, with 0 used when the list is
        // null.
        TextView cntSensorsTitle = diag_page2.findViewById(R.id.cnt_sensors_title);
        TextView cntSensors = diag_page2.findViewById(R.id.cnt_sensors);

        // The twin-tire value is filled only for the IDEM_TPMS and EBS_PROVIDED types; all other
        // types show not-available.
        TextView twinTiresTitle = diag_page2.findViewById(R.id.twin_tires_title);
        TextView twinTires = diag_page2.findViewById(R.id.twin_tires);

        // The comment value falls back to "--" when diagnostics has no comment.
        TextView commentTitle = diag_page2.findViewById(R.id.comment_title);
        TextView comment = diag_page2.findViewById(R.id.comment);

        // Column headers of the tire grid; the ID and RSSI headers are switched on or off by TPMS
        // type further down.
        TextView axle = diag_page2.findViewById(R.id.axle);
        TextView sensorId = diag_page2.findViewById(R.id.sensor_id);
        TextView sensorRssi = diag_page2.findViewById(R.id.sensor_rssi);

        // Headers of the value columns; these stay visible for every TPMS type.
        TextView pressure = diag_page2.findViewById(R.id.pressure);
        TextView nominalPressure = diag_page2.findViewById(R.id.nominal_pressure);
        TextView temp = diag_page2.findViewById(R.id.temp);
        TextView errors = diag_page2.findViewById(R.id.errors);

        // spare tires
        LinearLayout spare_tires = diag_page2.findViewById(R.id.spare_tires_wrapper);

        // Per-slot ID cells, named id_<axle>_<position>, plus two spare cells; each row of six
        // cells goes to setTPMSTireValues as one group.
        TextView id_1_1 = diag_page2.findViewById(R.id.id_1_1);
        TextView id_1_2 = diag_page2.findViewById(R.id.id_1_2);
        TextView id_1_3 = diag_page2.findViewById(R.id.id_1_3);
        TextView id_1_4 = diag_page2.findViewById(R.id.id_1_4);
        TextView id_2_1 = diag_page2.findViewById(R.id.id_2_1);
        TextView id_2_2 = diag_page2.findViewById(R.id.id_2_2);
        TextView id_2_3 = diag_page2.findViewById(R.id.id_2_3);
        TextView id_2_4 = diag_page2.findViewById(R.id.id_2_4);
        TextView id_3_1 = diag_page2.findViewById(R.id.id_3_1);
        TextView id_3_2 = diag_page2.findViewById(R.id.id_3_2);
        TextView id_3_3 = diag_page2.findViewById(R.id.id_3_3);
        TextView id_3_4 = diag_page2.findViewById(R.id.id_3_4);
        TextView id_4_1 = diag_page2.findViewById(R.id.id_4_1);
        TextView id_4_2 = diag_page2.findViewById(R.id.id_4_2);
        TextView id_4_3 = diag_page2.findViewById(R.id.id_4_3);
        TextView id_4_4 = diag_page2.findViewById(R.id.id_4_4);
        TextView id_5_1 = diag_page2.findViewById(R.id.id_5_1);
        TextView id_5_2 = diag_page2.findViewById(R.id.id_5_2);
        TextView id_5_3 = diag_page2.findViewById(R.id.id_5_3);
        TextView id_5_4 = diag_page2.findViewById(R.id.id_5_4);
        TextView id_6_1 = diag_page2.findViewById(R.id.id_6_1);
        TextView id_6_2 = diag_page2.findViewById(R.id.id_6_2);
        TextView id_6_3 = diag_page2.findViewById(R.id.id_6_3);
        TextView id_6_4 = diag_page2.findViewById(R.id.id_6_4);
        // Spare ID cells, written only from axle-list entry 0 and only for IDEM_TPMS.
        TextView id_spare_1 = diag_page2.findViewById(R.id.id_spare_1);
        TextView id_spare_2 = diag_page2.findViewById(R.id.id_spare_2);

        // Per-slot RSSI cells, in the same axle/position grid as the IDs.
        TextView rssi_1_1 = diag_page2.findViewById(R.id.rssi_1_1);
        TextView rssi_1_2 = diag_page2.findViewById(R.id.rssi_1_2);
        TextView rssi_1_3 = diag_page2.findViewById(R.id.rssi_1_3);
        TextView rssi_1_4 = diag_page2.findViewById(R.id.rssi_1_4);
        TextView rssi_2_1 = diag_page2.findViewById(R.id.rssi_2_1);
        TextView rssi_2_2 = diag_page2.findViewById(R.id.rssi_2_2);
        TextView rssi_2_3 = diag_page2.findViewById(R.id.rssi_2_3);
        TextView rssi_2_4 = diag_page2.findViewById(R.id.rssi_2_4);
        TextView rssi_3_1 = diag_page2.findViewById(R.id.rssi_3_1);
        TextView rssi_3_2 = diag_page2.findViewById(R.id.rssi_3_2);
        TextView rssi_3_3 = diag_page2.findViewById(R.id.rssi_3_3);
        TextView rssi_3_4 = diag_page2.findViewById(R.id.rssi_3_4);
        TextView rssi_4_1 = diag_page2.findViewById(R.id.rssi_4_1);
        TextView rssi_4_2 = diag_page2.findViewById(R.id.rssi_4_2);
        TextView rssi_4_3 = diag_page2.findViewById(R.id.rssi_4_3);
        TextView rssi_4_4 = diag_page2.findViewById(R.id.rssi_4_4);
        TextView rssi_5_1 = diag_page2.findViewById(R.id.rssi_5_1);
        TextView rssi_5_2 = diag_page2.findViewById(R.id.rssi_5_2);
        TextView rssi_5_3 = diag_page2.findViewById(R.id.rssi_5_3);
        TextView rssi_5_4 = diag_page2.findViewById(R.id.rssi_5_4);
        TextView rssi_6_1 = diag_page2.findViewById(R.id.rssi_6_1);
        TextView rssi_6_2 = diag_page2.findViewById(R.id.rssi_6_2);
        TextView rssi_6_3 = diag_page2.findViewById(R.id.rssi_6_3);
        TextView rssi_6_4 = diag_page2.findViewById(R.id.rssi_6_4);
        TextView rssi_spare_1 = diag_page2.findViewById(R.id.rssi_spare_1);
        TextView rssi_spare_2 = diag_page2.findViewById(R.id.rssi_spare_2);

        // Per-slot measured-pressure cells, in the same grid.
        TextView pressure_1_1 = diag_page2.findViewById(R.id.pressure_1_1);
        TextView pressure_1_2 = diag_page2.findViewById(R.id.pressure_1_2);
        TextView pressure_1_3 = diag_page2.findViewById(R.id.pressure_1_3);
        TextView pressure_1_4 = diag_page2.findViewById(R.id.pressure_1_4);
        TextView pressure_2_1 = diag_page2.findViewById(R.id.pressure_2_1);
        TextView pressure_2_2 = diag_page2.findViewById(R.id.pressure_2_2);
        TextView pressure_2_3 = diag_page2.findViewById(R.id.pressure_2_3);
        TextView pressure_2_4 = diag_page2.findViewById(R.id.pressure_2_4);
        TextView pressure_3_1 = diag_page2.findViewById(R.id.pressure_3_1);
        TextView pressure_3_2 = diag_page2.findViewById(R.id.pressure_3_2);
        TextView pressure_3_3 = diag_page2.findViewById(R.id.pressure_3_3);
        TextView pressure_3_4 = diag_page2.findViewById(R.id.pressure_3_4);
        TextView pressure_4_1 = diag_page2.findViewById(R.id.pressure_4_1);
        TextView pressure_4_2 = diag_page2.findViewById(R.id.pressure_4_2);
        TextView pressure_4_3 = diag_page2.findViewById(R.id.pressure_4_3);
        TextView pressure_4_4 = diag_page2.findViewById(R.id.pressure_4_4);
        TextView pressure_5_1 = diag_page2.findViewById(R.id.pressure_5_1);
        TextView pressure_5_2 = diag_page2.findViewById(R.id.pressure_5_2);
        TextView pressure_5_3 = diag_page2.findViewById(R.id.pressure_5_3);
        TextView pressure_5_4 = diag_page2.findViewById(R.id.pressure_5_4);
        TextView pressure_6_1 = diag_page2.findViewById(R.id.pressure_6_1);
        TextView pressure_6_2 = diag_page2.findViewById(R.id.pressure_6_2);
        TextView pressure_6_3 = diag_page2.findViewById(R.id.pressure_6_3);
        TextView pressure_6_4 = diag_page2.findViewById(R.id.pressure_6_4);
        TextView pressure_spare_1 = diag_page2.findViewById(R.id.pressure_spare_1);
        TextView pressure_spare_2 = diag_page2.findViewById(R.id.pressure_spare_2);

        // Per-slot nominal-pressure cells, in the same grid.
        TextView nom_pressure_1_1 = diag_page2.findViewById(R.id.nom_pressure_1_1);
        TextView nom_pressure_1_2 = diag_page2.findViewById(R.id.nom_pressure_1_2);
        TextView nom_pressure_1_3 = diag_page2.findViewById(R.id.nom_pressure_1_3);
        TextView nom_pressure_1_4 = diag_page2.findViewById(R.id.nom_pressure_1_4);
        TextView nom_pressure_2_1 = diag_page2.findViewById(R.id.nom_pressure_2_1);
        TextView nom_pressure_2_2 = diag_page2.findViewById(R.id.nom_pressure_2_2);
        TextView nom_pressure_2_3 = diag_page2.findViewById(R.id.nom_pressure_2_3);
        TextView nom_pressure_2_4 = diag_page2.findViewById(R.id.nom_pressure_2_4);
        TextView nom_pressure_3_1 = diag_page2.findViewById(R.id.nom_pressure_3_1);
        TextView nom_pressure_3_2 = diag_page2.findViewById(R.id.nom_pressure_3_2);
        TextView nom_pressure_3_3 = diag_page2.findViewById(R.id.nom_pressure_3_3);
        TextView nom_pressure_3_4 = diag_page2.findViewById(R.id.nom_pressure_3_4);
        TextView nom_pressure_4_1 = diag_page2.findViewById(R.id.nom_pressure_4_1);
        TextView nom_pressure_4_2 = diag_page2.findViewById(R.id.nom_pressure_4_2);
        TextView nom_pressure_4_3 = diag_page2.findViewById(R.id.nom_pressure_4_3);
        TextView nom_pressure_4_4 = diag_page2.findViewById(R.id.nom_pressure_4_4);
        TextView nom_pressure_5_1 = diag_page2.findViewById(R.id.nom_pressure_5_1);
        TextView nom_pressure_5_2 = diag_page2.findViewById(R.id.nom_pressure_5_2);
        TextView nom_pressure_5_3 = diag_page2.findViewById(R.id.nom_pressure_5_3);
        TextView nom_pressure_5_4 = diag_page2.findViewById(R.id.nom_pressure_5_4);
        TextView nom_pressure_6_1 = diag_page2.findViewById(R.id.nom_pressure_6_1);
        TextView nom_pressure_6_2 = diag_page2.findViewById(R.id.nom_pressure_6_2);
        TextView nom_pressure_6_3 = diag_page2.findViewById(R.id.nom_pressure_6_3);
        TextView nom_pressure_6_4 = diag_page2.findViewById(R.id.nom_pressure_6_4);
        TextView nom_pressure_spare_1 = diag_page2.findViewById(R.id.nom_pressure_spare_1);
        TextView nom_pressure_spare_2 = diag_page2.findViewById(R.id.nom_pressure_spare_2);

        // Per-slot temperature cells, in the same grid.
        TextView temp_1_1 = diag_page2.findViewById(R.id.temp_1_1);
        TextView temp_1_2 = diag_page2.findViewById(R.id.temp_1_2);
        TextView temp_1_3 = diag_page2.findViewById(R.id.temp_1_3);
        TextView temp_1_4 = diag_page2.findViewById(R.id.temp_1_4);
        TextView temp_2_1 = diag_page2.findViewById(R.id.temp_2_1);
        TextView temp_2_2 = diag_page2.findViewById(R.id.temp_2_2);
        TextView temp_2_3 = diag_page2.findViewById(R.id.temp_2_3);
        TextView temp_2_4 = diag_page2.findViewById(R.id.temp_2_4);
        TextView temp_3_1 = diag_page2.findViewById(R.id.temp_3_1);
        TextView temp_3_2 = diag_page2.findViewById(R.id.temp_3_2);
        TextView temp_3_3 = diag_page2.findViewById(R.id.temp_3_3);
        TextView temp_3_4 = diag_page2.findViewById(R.id.temp_3_4);
        TextView temp_4_1 = diag_page2.findViewById(R.id.temp_4_1);
        TextView temp_4_2 = diag_page2.findViewById(R.id.temp_4_2);
        TextView temp_4_3 = diag_page2.findViewById(R.id.temp_4_3);
        TextView temp_4_4 = diag_page2.findViewById(R.id.temp_4_4);
        TextView temp_5_1 = diag_page2.findViewById(R.id.temp_5_1);
        TextView temp_5_2 = diag_page2.findViewById(R.id.temp_5_2);
        TextView temp_5_3 = diag_page2.findViewById(R.id.temp_5_3);
        TextView temp_5_4 = diag_page2.findViewById(R.id.temp_5_4);
        TextView temp_6_1 = diag_page2.findViewById(R.id.temp_6_1);
        TextView temp_6_2 = diag_page2.findViewById(R.id.temp_6_2);
        TextView temp_6_3 = diag_page2.findViewById(R.id.temp_6_3);
        TextView temp_6_4 = diag_page2.findViewById(R.id.temp_6_4);
        TextView temp_spare_1 = diag_page2.findViewById(R.id.temp_spare_1);
        TextView temp_spare_2 = diag_page2.findViewById(R.id.temp_spare_2);

        // Per-slot error cells, in the same grid.
        TextView error_1_1 = diag_page2.findViewById(R.id.error_1_1);
        TextView error_1_2 = diag_page2.findViewById(R.id.error_1_2);
        TextView error_1_3 = diag_page2.findViewById(R.id.error_1_3);
        TextView error_1_4 = diag_page2.findViewById(R.id.error_1_4);
        TextView error_2_1 = diag_page2.findViewById(R.id.error_2_1);
        TextView error_2_2 = diag_page2.findViewById(R.id.error_2_2);
        TextView error_2_3 = diag_page2.findViewById(R.id.error_2_3);
        TextView error_2_4 = diag_page2.findViewById(R.id.error_2_4);
        TextView error_3_1 = diag_page2.findViewById(R.id.error_3_1);
        TextView error_3_2 = diag_page2.findViewById(R.id.error_3_2);
        TextView error_3_3 = diag_page2.findViewById(R.id.error_3_3);
        TextView error_3_4 = diag_page2.findViewById(R.id.error_3_4);
        TextView error_4_1 = diag_page2.findViewById(R.id.error_4_1);
        TextView error_4_2 = diag_page2.findViewById(R.id.error_4_2);
        TextView error_4_3 = diag_page2.findViewById(R.id.error_4_3);
        TextView error_4_4 = diag_page2.findViewById(R.id.error_4_4);
        TextView error_5_1 = diag_page2.findViewById(R.id.error_5_1);
        TextView error_5_2 = diag_page2.findViewById(R.id.error_5_2);
        TextView error_5_3 = diag_page2.findViewById(R.id.error_5_3);
        TextView error_5_4 = diag_page2.findViewById(R.id.error_5_4);
        TextView error_6_1 = diag_page2.findViewById(R.id.error_6_1);
        TextView error_6_2 = diag_page2.findViewById(R.id.error_6_2);
        TextView error_6_3 = diag_page2.findViewById(R.id.error_6_3);
        TextView error_6_4 = diag_page2.findViewById(R.id.error_6_4);
        TextView error_spare_1 = diag_page2.findViewById(R.id.error_spare_1);
        TextView error_spare_2 = diag_page2.findViewById(R.id.error_spare_2);

        // find the GUI elements for the tires so that they can be hidden if they are not required
        View tire_1_1 = diag_page2.findViewById(R.id.tire_1_1);
        // Container views for axle slots only; the spares are instead shown or hidden as a group
        // through spare_tires. A slot container goes to setTireInvisible when its axle is missing,
        // or when it is an outer position on a single-tire axle.
        View tire_1_2 = diag_page2.findViewById(R.id.tire_1_2);
        View tire_1_3 = diag_page2.findViewById(R.id.tire_1_3);
        View tire_1_4 = diag_page2.findViewById(R.id.tire_1_4);
        View tire_2_1 = diag_page2.findViewById(R.id.tire_2_1);
        View tire_2_2 = diag_page2.findViewById(R.id.tire_2_2);
        View tire_2_3 = diag_page2.findViewById(R.id.tire_2_3);
        View tire_2_4 = diag_page2.findViewById(R.id.tire_2_4);
        View tire_3_1 = diag_page2.findViewById(R.id.tire_3_1);
        View tire_3_2 = diag_page2.findViewById(R.id.tire_3_2);
        View tire_3_3 = diag_page2.findViewById(R.id.tire_3_3);
        View tire_3_4 = diag_page2.findViewById(R.id.tire_3_4);
        View tire_4_1 = diag_page2.findViewById(R.id.tire_4_1);
        View tire_4_2 = diag_page2.findViewById(R.id.tire_4_2);
        View tire_4_3 = diag_page2.findViewById(R.id.tire_4_3);
        View tire_4_4 = diag_page2.findViewById(R.id.tire_4_4);
        View tire_5_1 = diag_page2.findViewById(R.id.tire_5_1);
        View tire_5_2 = diag_page2.findViewById(R.id.tire_5_2);
        View tire_5_3 = diag_page2.findViewById(R.id.tire_5_3);
        View tire_5_4 = diag_page2.findViewById(R.id.tire_5_4);
        View tire_6_1 = diag_page2.findViewById(R.id.tire_6_1);
        View tire_6_2 = diag_page2.findViewById(R.id.tire_6_2);
        View tire_6_3 = diag_page2.findViewById(R.id.tire_6_3);
        View tire_6_4 = diag_page2.findViewById(R.id.tire_6_4);


        // bundle the texts that require size changes
        List<TextView> texts = new ArrayList<>();
        // The list is filled in a fixed order and passed to addTextSizeToTextViews in one call. A
        // new text cell added to the layout will not be resized unless it is also added to this
        // list. Lookups that find nothing add null entries to the list.
        texts.add(timestamp);
        texts.add(timestampTitle);
        texts.add(state);
        texts.add(stateTitle);
        texts.add(typeTitle);
        texts.add(type);
        texts.add(airsaveTitle);
        texts.add(airsaveState);
        texts.add(airsaveSignalTitle);
        texts.add(airsaveSignalState);
        texts.add(ebsdtTitle);
        texts.add(ebsdtValue);
        texts.add(ebsdtVersionTitle);
        texts.add(ebsdtVersionValue);
        texts.add(ebsdtWarnText);
        texts.add(nomPreNotAllSetText);
        texts.add(swVersionWarnText);
        texts.add(cntAxlesTitle);
        texts.add(cntAxles);
        texts.add(cntSensorsTitle);
        texts.add(cntSensors);
        texts.add(twinTiresTitle);
        texts.add(twinTires);
        texts.add(comment);
        texts.add(commentTitle);

        // The grid column headers are sized together with the summary cells.
        texts.add(axle);
        texts.add(sensorId);
        texts.add(sensorRssi);
        texts.add(pressure);
        texts.add(nominalPressure);
        texts.add(temp);
        texts.add(errors);

        // All 24 axle headings follow, grouped by axle.
        texts.add(tpmsAxle_1_1);
        texts.add(tpmsAxle_1_2);
        texts.add(tpmsAxle_1_3);
        texts.add(tpmsAxle_1_4);

        texts.add(tpmsAxle_2_1);
        texts.add(tpmsAxle_2_2);
        texts.add(tpmsAxle_2_3);
        texts.add(tpmsAxle_2_4);

        texts.add(tpmsAxle_3_1);
        texts.add(tpmsAxle_3_2);
        texts.add(tpmsAxle_3_3);
        texts.add(tpmsAxle_3_4);

        texts.add(tpmsAxle_4_1);
        texts.add(tpmsAxle_4_2);
        texts.add(tpmsAxle_4_3);
        texts.add(tpmsAxle_4_4);

        texts.add(tpmsAxle_5_1);
        texts.add(tpmsAxle_5_2);
        texts.add(tpmsAxle_5_3);
        texts.add(tpmsAxle_5_4);

        texts.add(tpmsAxle_6_1);
        texts.add(tpmsAxle_6_2);
        texts.add(tpmsAxle_6_3);
        texts.add(tpmsAxle_6_4);

        // The spare headings and legend lines come next, before the per-slot data cells.
        texts.add(spare_tire_1);
        texts.add(spare_tire_2);

        // hint is sized with the legend even though it is never given text in this method.
        texts.add(hint);
        texts.add(hintLa);
        texts.add(hintLi);
        texts.add(hintRi);
        texts.add(hintRa);

        // The per-slot data cells follow, one block per column type (ID, RSSI, pressure, nominal
        // pressure, temperature, error), each covering axles 1 to 6 and then the two spares.
        texts.add(id_1_1);
        texts.add(id_1_2);
        texts.add(id_1_3);
        texts.add(id_1_4);
        texts.add(id_2_1);
        texts.add(id_2_2);
        texts.add(id_2_3);
        texts.add(id_2_4);
        texts.add(id_3_1);
        texts.add(id_3_2);
        texts.add(id_3_3);
        texts.add(id_3_4);
        texts.add(id_4_1);
        texts.add(id_4_2);
        texts.add(id_4_3);
        texts.add(id_4_4);
        texts.add(id_5_1);
        texts.add(id_5_2);
        texts.add(id_5_3);
        texts.add(id_5_4);
        texts.add(id_6_1);
        texts.add(id_6_2);
        texts.add(id_6_3);
        texts.add(id_6_4);
        texts.add(id_spare_1);
        texts.add(id_spare_2);

        texts.add(rssi_1_1);
        texts.add(rssi_1_2);
        texts.add(rssi_1_3);
        texts.add(rssi_1_4);
        texts.add(rssi_2_1);
        texts.add(rssi_2_2);
        texts.add(rssi_2_3);
        texts.add(rssi_2_4);
        texts.add(rssi_3_1);
        texts.add(rssi_3_2);
        texts.add(rssi_3_3);
        texts.add(rssi_3_4);
        texts.add(rssi_4_1);
        texts.add(rssi_4_2);
        texts.add(rssi_4_3);
        texts.add(rssi_4_4);
        texts.add(rssi_5_1);
        texts.add(rssi_5_2);
        texts.add(rssi_5_3);
        texts.add(rssi_5_4);
        texts.add(rssi_6_1);
        texts.add(rssi_6_2);
        texts.add(rssi_6_3);
        texts.add(rssi_6_4);
        texts.add(rssi_spare_1);
        texts.add(rssi_spare_2);

        texts.add(pressure_1_1);
        texts.add(pressure_1_2);
        texts.add(pressure_1_3);
        texts.add(pressure_1_4);
        texts.add(pressure_2_1);
        texts.add(pressure_2_2);
        texts.add(pressure_2_3);
        texts.add(pressure_2_4);
        texts.add(pressure_3_1);
        texts.add(pressure_3_2);
        texts.add(pressure_3_3);
        texts.add(pressure_3_4);
        texts.add(pressure_4_1);
        texts.add(pressure_4_2);
        texts.add(pressure_4_3);
        texts.add(pressure_4_4);
        texts.add(pressure_5_1);
        texts.add(pressure_5_2);
        texts.add(pressure_5_3);
        texts.add(pressure_5_4);
        texts.add(pressure_6_1);
        texts.add(pressure_6_2);
        texts.add(pressure_6_3);
        texts.add(pressure_6_4);
        texts.add(pressure_spare_1);
        texts.add(pressure_spare_2);

        texts.add(nom_pressure_1_1);
        texts.add(nom_pressure_1_2);
        texts.add(nom_pressure_1_3);
        texts.add(nom_pressure_1_4);
        texts.add(nom_pressure_2_1);
        texts.add(nom_pressure_2_2);
        texts.add(nom_pressure_2_3);
        texts.add(nom_pressure_2_4);
        texts.add(nom_pressure_3_1);
        texts.add(nom_pressure_3_2);
        texts.add(nom_pressure_3_3);
        texts.add(nom_pressure_3_4);
        texts.add(nom_pressure_4_1);
        texts.add(nom_pressure_4_2);
        texts.add(nom_pressure_4_3);
        texts.add(nom_pressure_4_4);
        texts.add(nom_pressure_5_1);
        texts.add(nom_pressure_5_2);
        texts.add(nom_pressure_5_3);
        texts.add(nom_pressure_5_4);
        texts.add(nom_pressure_6_1);
        texts.add(nom_pressure_6_2);
        texts.add(nom_pressure_6_3);
        texts.add(nom_pressure_6_4);
        texts.add(nom_pressure_spare_1);
        texts.add(nom_pressure_spare_2);

        texts.add(temp_1_1);
        texts.add(temp_1_2);
        texts.add(temp_1_3);
        texts.add(temp_1_4);
        texts.add(temp_2_1);
        texts.add(temp_2_2);
        texts.add(temp_2_3);
        texts.add(temp_2_4);
        texts.add(temp_3_1);
        texts.add(temp_3_2);
        texts.add(temp_3_3);
        texts.add(temp_3_4);
        texts.add(temp_4_1);
        texts.add(temp_4_2);
        texts.add(temp_4_3);
        texts.add(temp_4_4);
        texts.add(temp_5_1);
        texts.add(temp_5_2);
        texts.add(temp_5_3);
        texts.add(temp_5_4);
        texts.add(temp_6_1);
        texts.add(temp_6_2);
        texts.add(temp_6_3);
        texts.add(temp_6_4);
        texts.add(temp_spare_1);
        texts.add(temp_spare_2);

        texts.add(error_1_1);
        texts.add(error_1_2);
        texts.add(error_1_3);
        texts.add(error_1_4);
        texts.add(error_2_1);
        texts.add(error_2_2);
        texts.add(error_2_3);
        texts.add(error_2_4);
        texts.add(error_3_1);
        texts.add(error_3_2);
        texts.add(error_3_3);
        texts.add(error_3_4);
        texts.add(error_4_1);
        texts.add(error_4_2);
        texts.add(error_4_3);
        texts.add(error_4_4);
        texts.add(error_5_1);
        texts.add(error_5_2);
        texts.add(error_5_3);
        texts.add(error_5_4);
        texts.add(error_6_1);
        texts.add(error_6_2);
        texts.add(error_6_3);
        texts.add(error_6_4);
        texts.add(error_spare_1);
        texts.add(error_spare_2);

        // Sizing happens before any value is filled, so it also applies when the value part below
        // is skipped; the two false flags are passed unchanged to the helper.
        addTextSizeToTextViews(texts, false, false);

        // update the diagnostic values (state, type, cntAxles, twinTires, ...)
        if ((diag != null) && (diag.getDiagReportValues() != null) && (diag.getDiagReportValues().tpmsDiagnostics != null)) {
            // From here on, every value comes from this one tpmsDiagnostics object, apart from the
            // airsave input function, the EBS type and the OBU type used for isBasicIDM.
            TPMSDiagnostics diagnostics = diag.getDiagReportValues().tpmsDiagnostics;
            // A null type is allowed: the type cell shows not-available, and every comparison with
            // a type constant below is then false.
            TPMSConfig.tpmsType tpmsType = diagnostics.getType();
            // The sensor count is computed once here because it is written in both branches at the
            // end, whether or not the tire grid is shown.
            int cntSensorsHere = diagnostics.getSensorList() != null ? diagnostics.getSensorList().size() : 0;

            // TIMESTAMP
            String timestampString = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
            // The timestamp cell starts as the not-available string and is replaced only when a
            // signal timestamp exists.
            Date timestampDate = diagnostics.getSignalTimestamp();

            if (timestampDate != null) {
                // formatTimestamp is called only with a non-null Date; a null timestamp never
                // reaches it.
                timestampString = formatTimestamp(timestampDate);
            }

            // The timestamp is written unconditionally, so an old value from a previous fill is
            // always replaced.
            timestamp.setText(timestampString);

            // TYPE
            int typeNameResID = tpmsType != null
                    ? GWProTPMSDiagnosticsHelper.getTpmsTypeResIdFromType(tpmsType)
                    : com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable;

            // The resource id is either the helper's id for the type or the not-available string,
            // so getString always receives an id. The state cell is then filled through
            // translateCategoryState4Spinner.
            type.setText(context.getResources().getString(typeNameResID));

            // STATE
            state.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(context, diagnostics.getState()));

            // CNT AXLES
            String cntAxlesString = diagnostics.getCntAxles() != null
                    ? diagnostics.getCntAxles().toString()
                    : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);

            // getCntAxles() is a nullable object: null shows not-available here and counts as 0
            // for the grid below.
            cntAxles.setText(cntAxlesString);

            // TWIN TIRES
            String twinTiresString = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);

            // twin tires are only shown for the IDEM TPMS and EBS provided types
            if ((diagnostics.areTwinTiresAvailable() != null) && ((tpmsType == TPMSConfig.tpmsType.IDEM_TPMS) || (tpmsType == TPMSConfig.tpmsType.EBS_PROVIDED))) {
                // For example, twin tires reported as TRUE on an EBS_PROVIDED system show the
                // helper's text for true, while the same flag on any other type leaves the
                // not-available string.
                twinTiresString = GWProTPMSDiagnosticsHelper.getStringFromBoolean(context, diagnostics.areTwinTiresAvailable());
            }

            // The twin-tire cell is always written, and the comment cell is filled next with the
            // comment or "--".
            twinTires.setText(twinTiresString);

            // comment
            comment.setText(diagnostics.getComment() != null ? diagnostics.getComment() : "--");

            // AIRSAVE: installed if digital input 1 is configured for airsave
            boolean installedAirSave = diag.getDiagReportValues().inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_1)
                    == InOutConfig.InOutFunction.AIRSAVE;

            // hide airsave info for some OBU types
            if ((airsaveWrapper != null) && (airsaveSignalWrapper != null)) {
                // installedAirSave is computed just above by reading inOutDiagnostics from the
                // report values without a null check, so the report must carry it whenever
                // tpmsDiagnostics is set. Airsave counts as installed only when DIG_IN_1 is set to
                // AIRSAVE. Support is decided by the capabilities of the OBU type stored in
                // tpmsDiagnostics.
                if (OBUHelper.getCapabilities(diagnostics.getObuType()).supportsAirSave()) {
                    // When the OBU supports airsave, there are two outcomes: if it is installed,
                    // the signal row is also shown; if it is not installed, only the
                    // installed/not-installed row is shown.
                    if (installedAirSave) {
                        airsaveState.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.devconfig_report_installed));

                        // The signal text is derived from the whole report values object rather
                        // than from tpmsDiagnostics alone.
                        String airsaveStatus = GWProTPMSDiagnosticsHelper.getAirsaveStatusText(diag.getDiagReportValues(), context);

                        airsaveSignalState.setText(airsaveStatus);
                        // The signal row is made visible explicitly, because an earlier fill may
                        // have set it to GONE.
                        airsaveSignalWrapper.setVisibility(View.VISIBLE);
                    } else {
                        airsaveState.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.devconfig_report_not_installed));
                        // No signal exists without an installed airsave, so the signal row is
                        // removed from the layout instead of being left blank.
                        airsaveSignalWrapper.setVisibility(View.GONE);
                    }
                    // The main airsave row is shown for every OBU that supports airsave, whether
                    // or not airsave is installed.
                    airsaveWrapper.setVisibility(View.VISIBLE);
                } else {
                    // OBU types without airsave support lose both rows, leaving no empty space in
                    // the report.
                    airsaveWrapper.setVisibility(View.GONE);
                    airsaveSignalWrapper.setVisibility(View.GONE);
                }
            }

            // EBS DATATRANS
            TPMSConfig.ebsDataTransType ebsDataTrans = diagnostics.getEbsDataTransmissionType();

            // The same ebsDataTrans value drives four helper calls: the value text, the warning
            // wrapper (which also needs the TPMS type, the selected and configured EBS type, and
            // installedAirSave), the software-version hint (which needs the software version and
            // OBU type), and the compatible-version row. The null arguments fill helper slots that
            // this page does not use.
            ebsdtValue.setText(GWProTPMSConfigHelper.getEbsDataTransmissingTypeText(context, ebsDataTrans));

            // warnings
            GWProTPMSConfigHelper.updateEbsDataTransInfoAndWarning(
                    context, ebsdtWarnWrapper, null, ebsdtWarnText, ebsDataTrans, tpmsType,
                    GWProEBSDiagnosticsHelper.getEbsTypeSelected(diag.getDiagReportValues().ebsDiagnostics, null),
                    GWProEBSDiagnosticsHelper.isEbsTypeConfigured(diag.getDiagReportValues().ebsDiagnostics, null),
                    installedAirSave);

            // warning about sw version
            GWProTPMSConfigHelper.updateEbsDataTransHintSwVersion(
                    context, swVerWarnWrap, null, swVersionWarnText, ebsDataTrans, diagnostics.getSwVersion(), diagnostics.getObuType(), true);

            // compatible sw version
            GWProTPMSConfigHelper.updateEbsDataTransSwVersionCompatible(
                    context, swVerWrap, ebsdtVersionTitle, ebsdtVersionValue, ebsDataTrans, diagnostics.getSwVersion());

            // hint for UN ECE R141 if not all nominal tire pressures are set
            if ((tpmsType == TPMSConfig.tpmsType.IDEM_TPMS) && (ebsDataTrans == TPMSConfig.ebsDataTransType.UN_ECE_R141)) {
                // This check runs only for an IDEM_TPMS system using UN_ECE_R141 transmission. In
                // that case the warning is shown when getNominalPressureWarnings reports that not
                // all nominal pressures are set, and hidden otherwise.
                nomPreNotAllSetWrap.setVisibility(GWProTPMSNominalPressureWarningsHelper.getNominalPressureWarnings(diag.getDiagReportValues().tpmsDiagnostics, null).getNotAllSetWarning() ? View.VISIBLE : View.GONE);
            }

            // A missing axle count becomes 0, which hides the whole tire grid below.
            int countAxles = diagnostics.getCntAxles() != null ? diagnostics.getCntAxles() : 0;
            // A missing twin-tire flag counts as true, so each axle then fills all four positions
            // rather than only the two middle ones.
            Boolean showTwinTiresEachAxle = diagnostics.areTwinTiresAvailable() != null ? diagnostics.areTwinTiresAvailable() : true;

            // The tire grid is built only for a positive axle count. The sensor count is still
            // written in both branches.
            if (countAxles > 0) {
                // isBasicIDM is true only for a GW_BASIC OBU (read from diag.getObu(), not from
                // tpmsDiagnostics) with twin tires and exactly 6 axles. For example, GW_BASIC with
                // 6 twin-tire axles gives true, while 5 axles gives false. The flag is passed only
                // for the spare slots; every axle slot receives false.
                boolean isBasicIDM = (diag.getObu().getType() == OBU.OBUType.GW_BASIC) && showTwinTiresEachAxle && (countAxles == 6);
                // The grid is made visible explicitly, because an earlier fill with no axles may
                // have set it to GONE.
                tiresTable.setVisibility(View.VISIBLE);

                // Only IDEM_TPMS shows the sensor-ID and RSSI column headers; for every other type
                // both headers are set to GONE.
                if (tpmsType == TPMSConfig.tpmsType.IDEM_TPMS) {
                    sensorRssi.setVisibility(View.VISIBLE);
                    // The RSSI header reads "<intensity> (<dBm>)", with both parts taken from
                    // string resources.
                    sensorRssi.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_intensity) + " (" + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_dbm) + ")");
                    sensorId.setVisibility(View.VISIBLE);
                } else {
                    // Only the headers are hidden here; the per-slot ID and RSSI cells are still
                    // passed to setTPMSTireValues together with the type.
                    sensorRssi.setVisibility(View.GONE);
                    sensorId.setVisibility(View.GONE);
                }

                // TIRE VALUES
                // the first entry of the axle list holds the spare tires
                ArrayList<TPMSTire> tpmsTires = (ArrayList) diagnostics.getAxleList().get(0);

                // The spare entry is read just above, whatever the type, so the axle list must be
                // non-null, have an entry 0, and hold an ArrayList at runtime for the raw cast to
                // work. Spare values are written only for IDEM_TPMS, and that entry must then hold
                // at least two tires.
                if (diagnostics.getType() == TPMSConfig.tpmsType.IDEM_TPMS) {
                    // For IDEM_TPMS, spare slot 1 is filled from tire 0 and spare slot 2 from tire
                    // 1.
                    spare_tires.setVisibility(View.VISIBLE);

                    // set spare tires values
                    setTPMSTireValues(context, tpmsTires.get(0), id_spare_1, rssi_spare_1, pressure_spare_1, nom_pressure_spare_1, temp_spare_1, error_spare_1, tpmsType, isBasicIDM);
                    // Both spare calls receive isBasicIDM, which is the only place it is used.
                    setTPMSTireValues(context, tpmsTires.get(1), id_spare_2, rssi_spare_2, pressure_spare_2, nom_pressure_spare_2, temp_spare_2, error_spare_2, tpmsType, isBasicIDM);
                } else {
                    // Non-IDEM types remove the whole spare block; the spare entry is read but
                    // none of its tires are used.
                    spare_tires.setVisibility(View.GONE);
                }

                // axle 1
                if (diagnostics.getAxleList().size() >= 2) {
                    // Axle 1 is filled only when the list has at least two entries (spares plus
                    // axle 1); countAxles is already above 0 here. Each axle k below follows the
                    // same scheme: it needs countAxles >= k and a list size of at least k + 1.
                    tpmsTires = (ArrayList) diagnostics.getAxleList().get(1);

                    // A null entry for an existing axle sends all four of its slots to
                    // setTireInvisible, the same as a missing axle.
                    if (tpmsTires != null) {
                        // With twin tires, entry positions 0 to 3 map to grid positions 1 to 4
                        // (la, li, ri, ra), so the entry must hold at least four tires.
                        if (showTwinTiresEachAxle) {
                            // axle 1
                            setTPMSTireValues(context, tpmsTires.get(0), id_1_1, rssi_1_1, pressure_1_1, nom_pressure_1_1, temp_1_1, error_1_1, tpmsType, false);
                            // Positions 2 to 4 of axle 1 follow, each row of six cells receiving
                            // its own tire and false for isBasicIDM.
                            setTPMSTireValues(context, tpmsTires.get(1), id_1_2, rssi_1_2, pressure_1_2, nom_pressure_1_2, temp_1_2, error_1_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_1_3, rssi_1_3, pressure_1_3, nom_pressure_1_3, temp_1_3, error_1_3, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_1_4, rssi_1_4, pressure_1_4, nom_pressure_1_4, temp_1_4, error_1_4, tpmsType, false);

                        } else {
                            // Without twin tires only two tires are read: entry 0 goes to position
                            // 2 and entry 1 to position 3, the two inner slots.
                            setTPMSTireValues(context, tpmsTires.get(0), id_1_2, rssi_1_2, pressure_1_2, nom_pressure_1_2, temp_1_2, error_1_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_1_3, rssi_1_3, pressure_1_3, nom_pressure_1_3, temp_1_3, error_1_3, tpmsType, false);

                            // hide axle 1 item 0 and item 3
                            setTireInvisible(tire_1_1);
                            // Outer positions 1 and 4 go to setTireInvisible because single-tire
                            // axles have no data for them.
                            setTireInvisible(tire_1_4);
                        }
                    } else {
                        // The entry for axle 1 is null, so none of its slots can be filled.
                        setTireInvisible(tire_1_1);
                        setTireInvisible(tire_1_2);
                        setTireInvisible(tire_1_3);
                        setTireInvisible(tire_1_4);
                    }
                } else {
                    // The list has fewer than two entries, so axle 1 has no data and all four
                    // slots go to setTireInvisible.
                    setTireInvisible(tire_1_1);
                    setTireInvisible(tire_1_2);
                    setTireInvisible(tire_1_3);
                    setTireInvisible(tire_1_4);
                }

                // axle 2
                if ((countAxles >= 2) && (diagnostics.getAxleList().size() >= 3)) {
                    // Axle 2 needs countAxles >= 2 and at least three list entries. For example,
                    // countAxles 1 with a list of size 7 still sends all of axle 2 to
                    // setTireInvisible.
                    tpmsTires = (ArrayList) diagnostics.getAxleList().get(2);

                    // A null axle-2 entry is handled like a missing axle.
                    if (tpmsTires != null) {
                        if (showTwinTiresEachAxle) {
                            // axle 2
                            setTPMSTireValues(context, tpmsTires.get(0), id_2_1, rssi_2_1, pressure_2_1, nom_pressure_2_1, temp_2_1, error_2_1, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_2_2, rssi_2_2, pressure_2_2, nom_pressure_2_2, temp_2_2, error_2_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_2_3, rssi_2_3, pressure_2_3, nom_pressure_2_3, temp_2_3, error_2_3, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_2_4, rssi_2_4, pressure_2_4, nom_pressure_2_4, temp_2_4, error_2_4, tpmsType, false);

                        } else {
                            // On a single-tire axle 2, entries 0 and 1 fill the inner positions 2
                            // and 3.
                            setTPMSTireValues(context, tpmsTires.get(0), id_2_2, rssi_2_2, pressure_2_2, nom_pressure_2_2, temp_2_2, error_2_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_2_3, rssi_2_3, pressure_2_3, nom_pressure_2_3, temp_2_3, error_2_3, tpmsType, false);

                            // hide axle 2 item 0 and item 3
                            setTireInvisible(tire_2_1);
                            setTireInvisible(tire_2_4);
                        }
                    } else {
                        // The axle-2 entry is null, so all four of its slots go to
                        // setTireInvisible.
                        setTireInvisible(tire_2_1);
                        setTireInvisible(tire_2_2);
                        setTireInvisible(tire_2_3);
                        setTireInvisible(tire_2_4);
                    }
                } else {
                    // Either fewer than two axles are reported or the list is too short, so all
                    // four axle-2 slots go to setTireInvisible.
                    setTireInvisible(tire_2_1);
                    setTireInvisible(tire_2_2);
                    setTireInvisible(tire_2_3);
                    setTireInvisible(tire_2_4);
                }

                // axle 3
                if ((countAxles >= 3) && (diagnostics.getAxleList().size() >= 4)) {
                    // Axle 3 uses entry 3 and needs countAxles >= 3 and at least four list
                    // entries. For example, countAxles 3 with a list of size 3 sends axle 3 to
                    // setTireInvisible even though the count allows it.
                    tpmsTires = (ArrayList) diagnostics.getAxleList().get(3);

                    if (tpmsTires != null) {
                        if (showTwinTiresEachAxle) {
                            // axle 3
                            setTPMSTireValues(context, tpmsTires.get(0), id_3_1, rssi_3_1, pressure_3_1, nom_pressure_3_1, temp_3_1, error_3_1, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_3_2, rssi_3_2, pressure_3_2, nom_pressure_3_2, temp_3_2, error_3_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_3_3, rssi_3_3, pressure_3_3, nom_pressure_3_3, temp_3_3, error_3_3, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_3_4, rssi_3_4, pressure_3_4, nom_pressure_3_4, temp_3_4, error_3_4, tpmsType, false);

                        } else {
                            setTPMSTireValues(context, tpmsTires.get(0), id_3_2, rssi_3_2, pressure_3_2, nom_pressure_3_2, temp_3_2, error_3_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_3_3, rssi_3_3, pressure_3_3, nom_pressure_3_3, temp_3_3, error_3_3, tpmsType, false);

                            // hide axle 3 item 0 and item 3
                            setTireInvisible(tire_3_1);
                            setTireInvisible(tire_3_4);
                        }
                    } else {
                        setTireInvisible(tire_3_1);
                        setTireInvisible(tire_3_2);
                        setTireInvisible(tire_3_3);
                        setTireInvisible(tire_3_4);
                    }
                } else {
                    setTireInvisible(tire_3_1);
                    setTireInvisible(tire_3_2);
                    setTireInvisible(tire_3_3);
                    setTireInvisible(tire_3_4);
                }

                // axle 4
                if ((countAxles >= 4) && (diagnostics.getAxleList().size() >= 5)) {
                    // Axle 4 uses entry 4 and needs countAxles >= 4 and at least five entries;
                    // otherwise, or when the entry is null, all four of its slots go to
                    // setTireInvisible.
                    tpmsTires = (ArrayList) diagnostics.getAxleList().get(4);

                    if (tpmsTires != null) {
                        if (showTwinTiresEachAxle) {
                            // axle 4
                            setTPMSTireValues(context, tpmsTires.get(0), id_4_1, rssi_4_1, pressure_4_1, nom_pressure_4_1, temp_4_1, error_4_1, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_4_2, rssi_4_2, pressure_4_2, nom_pressure_4_2, temp_4_2, error_4_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_4_3, rssi_4_3, pressure_4_3, nom_pressure_4_3, temp_4_3, error_4_3, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_4_4, rssi_4_4, pressure_4_4, nom_pressure_4_4, temp_4_4, error_4_4, tpmsType, false);

                        } else {
                            setTPMSTireValues(context, tpmsTires.get(0), id_4_2, rssi_4_2, pressure_4_2, nom_pressure_4_2, temp_4_2, error_4_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_4_3, rssi_4_3, pressure_4_3, nom_pressure_4_3, temp_4_3, error_4_3, tpmsType, false);

                            // hide axle 4 item 0 and item 3
                            setTireInvisible(tire_4_1);
                            setTireInvisible(tire_4_4);
                        }
                    } else {
                        setTireInvisible(tire_4_1);
                        setTireInvisible(tire_4_2);
                        setTireInvisible(tire_4_3);
                        setTireInvisible(tire_4_4);
                    }
                } else {
                    setTireInvisible(tire_4_1);
                    setTireInvisible(tire_4_2);
                    setTireInvisible(tire_4_3);
                    setTireInvisible(tire_4_4);
                }

                // axle 5
                if ((countAxles >= 5) && (diagnostics.getAxleList().size() >= 6)) {
                    // Axle 5 uses entry 5 and needs countAxles >= 5 and at least six entries.
                    tpmsTires = (ArrayList) diagnostics.getAxleList().get(5);

                    if (tpmsTires != null) {
                        if (showTwinTiresEachAxle) {
                            // axle 5
                            setTPMSTireValues(context, tpmsTires.get(0), id_5_1, rssi_5_1, pressure_5_1, nom_pressure_5_1, temp_5_1, error_5_1, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_5_2, rssi_5_2, pressure_5_2, nom_pressure_5_2, temp_5_2, error_5_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_5_3, rssi_5_3, pressure_5_3, nom_pressure_5_3, temp_5_3, error_5_3, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_5_4, rssi_5_4, pressure_5_4, nom_pressure_5_4, temp_5_4, error_5_4, tpmsType, false);

                        } else {
                            setTPMSTireValues(context, tpmsTires.get(0), id_5_2, rssi_5_2, pressure_5_2, nom_pressure_5_2, temp_5_2, error_5_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_5_3, rssi_5_3, pressure_5_3, nom_pressure_5_3, temp_5_3, error_5_3, tpmsType, false);

                            // hide axle 5 item 0 and item 3
                            setTireInvisible(tire_5_1);
                            setTireInvisible(tire_5_4);
                        }
                    } else {
                        setTireInvisible(tire_5_1);
                        setTireInvisible(tire_5_2);
                        setTireInvisible(tire_5_3);
                        setTireInvisible(tire_5_4);
                    }
                } else {
                    setTireInvisible(tire_5_1);
                    setTireInvisible(tire_5_2);
                    setTireInvisible(tire_5_3);
                    setTireInvisible(tire_5_4);
                }

                // axle 6
                if ((countAxles >= 6) && (diagnostics.getAxleList().size() >= 7)) {
                    // Axle 6 uses entry 6 and needs countAxles >= 6 and at least seven entries;
                    // the grid has no slots beyond axle 6, so any further list entries are
                    // ignored.
                    tpmsTires = (ArrayList) diagnostics.getAxleList().get(6);

                    if (tpmsTires != null) {
                        if (showTwinTiresEachAxle) {
                            // axle 6
                            setTPMSTireValues(context, tpmsTires.get(0), id_6_1, rssi_6_1, pressure_6_1, nom_pressure_6_1, temp_6_1, error_6_1, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_6_2, rssi_6_2, pressure_6_2, nom_pressure_6_2, temp_6_2, error_6_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_6_3, rssi_6_3, pressure_6_3, nom_pressure_6_3, temp_6_3, error_6_3, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_6_4, rssi_6_4, pressure_6_4, nom_pressure_6_4, temp_6_4, error_6_4, tpmsType, false);

                        } else {
                            // On a single-tire axle 6, only entries 0 and 1 are read, into
                            // positions 2 and 3.
                            setTPMSTireValues(context, tpmsTires.get(0), id_6_2, rssi_6_2, pressure_6_2, nom_pressure_6_2, temp_6_2, error_6_2, tpmsType, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_6_3, rssi_6_3, pressure_6_3, nom_pressure_6_3, temp_6_3, error_6_3, tpmsType, false);

                            // hide axle 6 item 0 and item 3
                            setTireInvisible(tire_6_1);
                            setTireInvisible(tire_6_4);
                        }
                    } else {
                        setTireInvisible(tire_6_1);
                        setTireInvisible(tire_6_2);
                        setTireInvisible(tire_6_3);
                        setTireInvisible(tire_6_4);
                    }
                } else {
                    // Fewer than six axles, or a list shorter than seven entries, sends every
                    // axle-6 slot to setTireInvisible.
                    setTireInvisible(tire_6_1);
                    setTireInvisible(tire_6_2);
                    setTireInvisible(tire_6_3);
                    setTireInvisible(tire_6_4);
                }

                // The sensor count comes from the sensor-list size computed earlier, not from the
                // number of tires written into the grid.
                cntSensors.setText(String.valueOf(cntSensorsHere));
            } else {
                // Even with no axles the sensor count is shown, for example "0" when the sensor
                // list is null.
                cntSensors.setText(String.valueOf(cntSensorsHere));
                // With a count of 0 the grid is removed entirely, so none of the per-axle slot
                // containers above are touched.
                tiresTable.setVisibility(View.GONE);
            }
        }
    }
}
