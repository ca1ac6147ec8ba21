/*
 * Populates one page of a diagnostics report from the two RS232 channel records held in a
 * GWProDiagnostics object. The page number goes into the outer view. Every label and value view on
 * the page is then looked up and passed to a shared text-sizing call, and only after that is data
 * written. Each channel runs the same independent sequence: timestamp, state, product and comment
 * headers, then a block chosen by channel type. That block either reads named OBU signals, reuses
 * rows for cooling-unit values, or hides every row. Channel 2 repeats channel 1 with its own views
 * and with signal names ending in _2.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.solmetor.app.proxy.maintenance.R;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.RS232Config;
import eu.ralvara.common.model.gwprodiagnostics.RS232Diagnostics;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so calls share no state. Every text the page shows comes from the Context
 * resources, the static lookups of the helper classes, or the diagnostics object passed in.
 */
public class GWProDiagnosticsPDFReportHelper {

    // region Private methods

    /*
     * Fills the RS232 diagnostics page of the PDF report and hides the sections that do not
     * apply to the configured RS232 type.
     */
    private static void initPage3(Context ctx, GWProDiagnostics diagnostics, final View v, View page, int pageCount, boolean pageForTempMarks) {

        // With a null context or a null page the method returns without touching anything, not
        // even the page numbers. A null diagnostics object gets past this check: the layout and
        // page numbers are still filled and only the data part is skipped.
        if (ctx != null && page != null) {

            // The page is made visible before it is filled, so a page view that starts out hidden
            // still ends up in the report.
            page.setVisibility(View.VISIBLE);

            // The page-number views are looked up on v, the outer report view, not on page. All
            // the data views below are looked up on page.
            TextView nrPage = v.findViewById(R.id.nr_page);
            // This page's number depends on whether a temperature-marks page comes before it. For
            // example, pageForTempMarks true gives " 5 " and false gives " 4 ". The spaces on both
            // sides keep the number apart from the words around it in the layout.
            String numberTxt = " " + (pageForTempMarks ? 5 : 4) + " ";
            nrPage.setText(numberTxt);

            // The total shows the pageCount the caller passed in, unchanged, with one leading
            // space. For example, pageCount 6 gives " 6".
            TextView nrPageTotal = v.findViewById(R.id.nr_page_total);
            numberTxt = " " + pageCount;
            nrPageTotal.setText(numberTxt);

            // region Sensors

            TextView headline_1 = page.findViewById(R.id.headline1);

            // Channel 1 has six temperature rows and four digital-input rows. The cooling-system
            // branch below reuses the first eight of these label/value pairs for other values and
            // hides the last two.
            TextView temp_1_1_label = page.findViewById(R.id.temp1_1_label);
            TextView temp_1_2_label = page.findViewById(R.id.temp1_2_label);
            TextView temp_1_3_label = page.findViewById(R.id.temp1_3_label);
            TextView temp_1_4_label = page.findViewById(R.id.temp1_4_label);
            TextView temp_1_5_label = page.findViewById(R.id.temp1_5_label);
            TextView temp_1_6_label = page.findViewById(R.id.temp1_6_label);

            // Labels for the four digital inputs of channel 1. Digital inputs 3 and 4 are the ones
            // whose visibility changes with the channel type.
            TextView digin_1_1_label = page.findViewById(R.id.digin1_1_label);
            TextView digin_1_2_label = page.findViewById(R.id.digin1_2_label);
            TextView digin_1_3_label = page.findViewById(R.id.digin1_3_label);
            TextView digin_1_4_label = page.findViewById(R.id.digin1_4_label);

            // Header fields for channel 1: the RS232 title, timestamp, state, type and product
            // values, plus their caption views. Only the timestamp, state, type, product and
            // comment values are written below; the other views here only get the shared text
            // sizing.
            TextView rs232_1_title = page.findViewById(R.id.rs232_1);
            TextView timestamp_1_title = page.findViewById(R.id.timestamp_1);
            TextView state_1_title = page.findViewById(R.id.state_1);
            TextView type_1_title = page.findViewById(R.id.type_1);
            TextView title_1 = page.findViewById(R.id.type_1_title);
            TextView product_1_title = page.findViewById(R.id.product_1);
            TextView title_1_a = page.findViewById(R.id.state_1_title);
            TextView title_1_b = page.findViewById(R.id.comment1_title);
            TextView title_1_c = page.findViewById(R.id.product_1_title);

            // The carrier-controller row is handled as a wrapper View plus its text. Only the
            // cooling-system branch can make the wrapper visible; every other known type hides it.
            TextView title_carrier_1 = page.findViewById(R.id.carrier_controller_title);
            View carr_1_wrapper = page.findViewById(R.id.carrier_controller_wrapper);
            TextView carrier_controller_1 = page.findViewById(R.id.carrier_controller);

            // Value views for channel 1. In the data-recorder case they hold signal readings; in
            // the cooling-system case they hold fuel level, engine hours, return-air and set-point
            // values.
            TextView temp_1_1 = page.findViewById(R.id.temp_1_1);
            TextView temp_1_2 = page.findViewById(R.id.temp_1_2);
            TextView temp_1_3 = page.findViewById(R.id.temp_1_3);
            TextView temp_1_4 = page.findViewById(R.id.temp_1_4);
            TextView temp_1_5 = page.findViewById(R.id.temp_1_5);
            TextView temp_1_6 = page.findViewById(R.id.temp_1_6);
            TextView digin_1_1 = page.findViewById(R.id.digin_1_1);
            TextView digin_1_2 = page.findViewById(R.id.digin_1_2);
            TextView digin_1_3 = page.findViewById(R.id.digin_1_3);
            TextView digin_1_4 = page.findViewById(R.id.digin_1_4);

            // Free-text comment of channel 1; it shows "--" when the diagnostics record has no
            // comment.
            TextView comment_1 = page.findViewById(R.id.comment1);

            // Channel 2 mirrors channel 1 exactly, with its own view ids, so the two channels can
            // show different types on the same page.
            TextView temp_2_1_label = page.findViewById(R.id.temp2_1_label);
            TextView temp_2_2_label = page.findViewById(R.id.temp2_2_label);
            TextView temp_2_3_label = page.findViewById(R.id.temp2_3_label);
            TextView temp_2_4_label = page.findViewById(R.id.temp2_4_label);
            TextView temp_2_5_label = page.findViewById(R.id.temp2_5_label);
            TextView temp_2_6_label = page.findViewById(R.id.temp2_6_label);

            TextView digin_2_1_label = page.findViewById(R.id.digin2_1_label);
            TextView digin_2_2_label = page.findViewById(R.id.digin2_2_label);
            TextView digin_2_3_label = page.findViewById(R.id.digin2_3_label);
            TextView digin_2_4_label = page.findViewById(R.id.digin2_4_label);

            TextView rs232_2_title = page.findViewById(R.id.rs232_2);
            TextView timestamp_2_title = page.findViewById(R.id.timestamp_2);
            TextView state_2_title = page.findViewById(R.id.state_2);
            TextView type_2_title = page.findViewById(R.id.type_2);
            TextView title_2 = page.findViewById(R.id.type_2_title);
            TextView product_2_title = page.findViewById(R.id.product_2);
            TextView title_2_a = page.findViewById(R.id.state_2_title);
            TextView title_2_b = page.findViewById(R.id.comment2_title);
            TextView title_2_c = page.findViewById(R.id.product_2_title);

            // The carrier wrapper and text of channel 2 use their own ids, so showing the
            // controller for one channel does not affect the other.
            TextView title_carrier_2 = page.findViewById(R.id.carrier_controller_2_title);
            View carr_2_wrapper = page.findViewById(R.id.carrier_controller_wrapper_2);
            TextView carrier_controller_2 = page.findViewById(R.id.carrier_controller_2);

            TextView temp_2_1 = page.findViewById(R.id.temp_2_1);
            TextView temp_2_2 = page.findViewById(R.id.temp_2_2);
            TextView temp_2_3 = page.findViewById(R.id.temp_2_3);
            TextView temp_2_4 = page.findViewById(R.id.temp_2_4);
            TextView temp_2_5 = page.findViewById(R.id.temp_2_5);
            TextView temp_2_6 = page.findViewById(R.id.temp_2_6);

            TextView digin_2_1 = page.findViewById(R.id.digin_2_1);
            TextView digin_2_2 = page.findViewById(R.id.digin_2_2);
            TextView digin_2_3 = page.findViewById(R.id.digin_2_3);
            TextView digin_2_4 = page.findViewById(R.id.digin_2_4);

            TextView comment_2 = page.findViewById(R.id.comment2);

            // Collects every text view of both channels so that one call can size them all. The
            // wrapper Views are not added because the list holds only TextView.
            List<TextView> list = new ArrayList<>();

            // The headline comes first; the list order only follows the layout reading order,
            // channel 1 before channel 2.
            list.add(headline_1);

            list.add(temp_1_1_label);
            list.add(temp_1_2_label);
            list.add(temp_1_3_label);
            list.add(temp_1_4_label);
            list.add(temp_1_5_label);
            list.add(temp_1_6_label);

            list.add(digin_1_1_label);
            list.add(digin_1_2_label);
            list.add(digin_1_3_label);
            list.add(digin_1_4_label);

            list.add(rs232_1_title);
            list.add(timestamp_1_title);
            list.add(state_1_title);
            list.add(type_1_title);
            list.add(title_1);
            list.add(product_1_title);
            list.add(title_1_a);
            list.add(title_1_b);
            list.add(title_1_c);
            list.add(title_carrier_1);
            list.add(carrier_controller_1);

            list.add(temp_1_1);
            list.add(temp_1_2);
            list.add(temp_1_3);
            list.add(temp_1_4);
            list.add(temp_1_5);
            list.add(temp_1_6);

            list.add(digin_1_1);
            list.add(digin_1_2);
            list.add(digin_1_3);
            list.add(digin_1_4);

            list.add(comment_1);

            // From here the list continues with the channel 2 views, in the same grouping as
            // channel 1: temperature labels, digital-input labels, header fields, values, comment.
            list.add(temp_2_1_label);
            list.add(temp_2_2_label);
            list.add(temp_2_3_label);
            list.add(temp_2_4_label);
            list.add(temp_2_5_label);
            list.add(temp_2_6_label);

            list.add(digin_2_1_label);
            list.add(digin_2_2_label);
            list.add(digin_2_3_label);
            list.add(digin_2_4_label);

            list.add(rs232_2_title);
            list.add(timestamp_2_title);
            list.add(state_2_title);
            list.add(type_2_title);
            list.add(title_2);
            list.add(product_2_title);
            list.add(title_2_a);
            list.add(title_2_b);
            list.add(title_2_c);
            list.add(title_carrier_2);
            list.add(carrier_controller_2);

            list.add(temp_2_1);
            list.add(temp_2_2);
            list.add(temp_2_3);
            list.add(temp_2_4);
            list.add(temp_2_5);
            list.add(temp_2_6);

            list.add(digin_2_1);
            list.add(digin_2_2);
            list.add(digin_2_3);
            list.add(digin_2_4);

            list.add(comment_2);

            // Sizing runs once, before any branch hides rows. Hidden rows are sized too, so a row
            // that is shown again later has the same text size as the rest.
            addTextSizeToTextViews(list, false, false);

            // Without diagnostics or report values, both channel sections keep whatever text the
            // layout defines; only the sizing and page numbers were applied.
            if (diagnostics != null && diagnostics.getDiagReportValues() != null) {

                // render rs232_1 diagnostics

                if (diagnostics.getDiagReportValues().rs232_1Diagnostics != null) {

                    // The channel record is read once into a local, so all the checks below see
                    // the same object.
                    RS232Diagnostics rs232_1_diagnostics = diagnostics.getDiagReportValues().rs232_1Diagnostics;

                    // A fresh counter for channel 1. Each update call gets the current counter and
                    // returns the new one, which is assigned back, so every call sees the counts
                    // left by the calls before it.
                    GWProRS232DiagnosticsHelper.SignalCounts ct = new GWProRS232DiagnosticsHelper.SignalCounts();

                    String timestamp_1;
                    // A missing signal timestamp becomes the shared not-available string instead
                    // of an empty field.
                    if (rs232_1_diagnostics.getSignalTimestamp() != null) {
                        timestamp_1 = formatTimestamp(rs232_1_diagnostics.getSignalTimestamp());
                    } else {
                        timestamp_1 = ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
                    }
                    timestamp_1_title.setText(timestamp_1);

                    // The state value is turned into display text by the diagnostics helper; this
                    // method applies no fallback of its own.
                    state_1_title.setText(
                            GWProDiagnosticsHelper.translateCategoryState4Spinner(ctx, rs232_1_diagnostics.getState())
                    );

                    // The product is mapped to a string resource id through a static lookup. Any
                    // product with no entry gives null, and the not-available text is shown
                    // instead.
                    Integer resId = GWProDiagnosticsHelper.translReaderType2ResId.get(rs232_1_diagnostics.getProduct());
                    String productTxt_1 = (resId != null) ?
                            (ctx.getResources().getString(resId)) :
                            (ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    product_1_title.setText(productTxt_1);

                    // A null comment is shown as "--", not the not-available text, so a missing
                    // comment looks different from missing data.
                    String comment_1_txt = (rs232_1_diagnostics.getComment() != null) ? rs232_1_diagnostics.getComment() : "--";
                    comment_1.setText(comment_1_txt);

                    // With a null type no branch below runs: the type field keeps its layout text
                    // and no rows are hidden or relabelled.
                    if (rs232_1_diagnostics.getType() != null) {
                        String type_1_txt = (rs232_1_diagnostics.getType() != null) ? GWProRS232DiagnosticsHelper.getStringFromType(ctx, rs232_1_diagnostics.getType()) : ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
                        type_1_title.setText(type_1_txt);

                        // Data-recorder channel: all six temperature rows and four digital-input
                        // rows show named OBU signals, and the carrier-controller row is hidden.
                        if (rs232_1_diagnostics.getType().equals(RS232Config.rs232_type.DATA_RECORDER)) {

                            // The wrapper is null-checked because it is used only for visibility
                            // and may be absent from the layout.
                            if (carr_1_wrapper != null) {
                                carr_1_wrapper.setVisibility(View.GONE);
                            }

                            // The signal list is looked up by name for each row. The last argument
                            // to getSignal is null for every row.
                            ArrayList<OBUSignal> signals = rs232_1_diagnostics.getCategorySignals();

                            // temp
                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_1_1, GWProDiagnosticsHelper.getSignal(signals, "int_Temp1", null), ct);
                            // After each update call the value text is set to the report's black
                            // colour, so the PDF always prints these values in black whatever
                            // colour the update applied.
                            temp_1_1.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_1_2, GWProDiagnosticsHelper.getSignal(signals, "int_Temp2", null), ct);
                            temp_1_2.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_1_3, GWProDiagnosticsHelper.getSignal(signals, "int_Temp3", null), ct);
                            temp_1_3.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_1_4, GWProDiagnosticsHelper.getSignal(signals, "int_Temp4", null), ct);
                            temp_1_4.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            // Temperatures 5 and 6 use different signal names from 1 to 4 on
                            // channel 1. A rename of either set must be changed here by hand.
                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_1_5, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperatureSensor5", null), ct);
                            temp_1_5.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_1_6, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperatureSensor6", null), ct);
                            temp_1_6.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            // digin1
                            ct = GWProRS232DiagnosticsHelper.updateDigInView(ctx, digin_1_1, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperDigin1", null), ct);
                            // Digital inputs go through updateDigInView instead of the temperature
                            // update, with the same counter passed along.
                            digin_1_1.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateDigInView(ctx, digin_1_2, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperDigin2", null), ct);
                            digin_1_2.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateDigInView(ctx, digin_1_3, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperDigin3", null), ct);
                            digin_1_3.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateDigInView(ctx, digin_1_4, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperDigin4", null), ct);
                            digin_1_4.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            // Digital inputs 3 and 4 are set visible explicitly, because the
                            // cooling-system path hides these same rows. The data-recorder layout
                            // therefore always shows all four, whatever visibility the views had
                            // before.
                            digin_1_3_label.setVisibility(View.VISIBLE);
                            digin_1_4_label.setVisibility(View.VISIBLE);
                            digin_1_3.setVisibility(View.VISIBLE);
                            digin_1_4.setVisibility(View.VISIBLE);

                        } else if (rs232_1_diagnostics.getType().equals(RS232Config.rs232_type.COOLING_SYSTEM)) {

                            // The carrier row appears only when the record carries a controller
                            // flag. A null flag hides the row; true shows the advanced text; any
                            // other value shows the standard text.
                            if (carr_1_wrapper != null) {
                                if (rs232_1_diagnostics.isCarrierAdvancedController() == null) {
                                    carr_1_wrapper.setVisibility(View.GONE);
                                } else {
                                    carr_1_wrapper.setVisibility(View.VISIBLE);
                                    if (carrier_controller_1 != null) {
                                        // Only a value identical to Boolean.TRUE counts as
                                        // advanced; everything else falls through to the standard
                                        // controller text.
                                        if (rs232_1_diagnostics.isCarrierAdvancedController() == Boolean.TRUE) {
                                            carrier_controller_1.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.maint_rs232_carrier_adv));
                                        } else {
                                            carrier_controller_1.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.maint_rs232_carrier_std));
                                        }
                                    }
                                }
                            }

                            // Cooling-system channel: the temperature rows are relabelled. Row 1
                            // is fuel level, row 2 is total engine hours, and rows 3 to 5 are the
                            // three return-air values.
                            temp_1_1_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.temperature_fuellevel));
                            temp_1_2_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_hours_total));
                            temp_1_3_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_ansaug_1));
                            temp_1_4_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_ansaug_2));
                            temp_1_5_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_ansaug_3));

                            // The sixth temperature row and the first two digital-input rows are
                            // relabelled as set points 1 to 3, so the three set points span two
                            // row groups.
                            temp_1_6_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_setpoint_1));
                            digin_1_1_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_setpoint_2));
                            digin_1_2_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_setpoint_3));

                            // Only two of the ten rows are left over, and they are hidden so no
                            // stale labels show.
                            digin_1_3_label.setVisibility(View.GONE);
                            digin_1_4_label.setVisibility(View.GONE);
                            digin_1_3.setVisibility(View.GONE);
                            digin_1_4.setVisibility(View.GONE);

                            // The fuel-level text also receives the product, so the helper can
                            // format it based on the product type.
                            temp_1_1.setText(
                                    GWProRS232DiagnosticsHelper.getFuelLevelText(ctx, rs232_1_diagnostics.getFuelLevel(), rs232_1_diagnostics.getProduct())
                            );

                            // Engine hours are shown with plain toString; a null value shows the
                            // not-available text.
                            temp_1_2.setText(
                                    (rs232_1_diagnostics.getTotalEngineHours() != null) ? rs232_1_diagnostics.getTotalEngineHours().toString() : ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable)
                            );

                            // Return-air values are read by index 0, 1 and 2 into rows 3, 4 and 5.
                            // When the array is null, all three rows show not-available instead of
                            // being left blank.
                            if (rs232_1_diagnostics.getReturnAirValues() != null) {
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, temp_1_3, rs232_1_diagnostics.getReturnAirValues(), 0, false);
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, temp_1_4, rs232_1_diagnostics.getReturnAirValues(), 1, false);
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, temp_1_5, rs232_1_diagnostics.getReturnAirValues(), 2, false);
                            } else {
                                temp_1_3.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                                temp_1_4.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                                temp_1_5.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            }

                            // Set points use the same indexed helper, with indexes 0 to 2 going to
                            // temperature row 6 and digital-input rows 1 and 2. A null array marks
                            // all three as not-available.
                            if (rs232_1_diagnostics.getSetPointValues() != null) {
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, temp_1_6, rs232_1_diagnostics.getSetPointValues(), 0, false);
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, digin_1_1, rs232_1_diagnostics.getSetPointValues(), 1, false);
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, digin_1_2, rs232_1_diagnostics.getSetPointValues(), 2, false);
                            } else {
                                temp_1_6.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                                digin_1_1.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                                digin_1_2.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            }

                        } else if (rs232_1_diagnostics.getType().equals(RS232Config.rs232_type.LOCK_SYSTEM)) {

                            // Lock-system channel: every data row is hidden, along with its label.
                            // Only the header fields and the comment stay on the page.
                            temp_1_1_label.setVisibility(View.GONE);
                            temp_1_1.setVisibility(View.GONE);

                            temp_1_2_label.setVisibility(View.GONE);
                            temp_1_2.setVisibility(View.GONE);

                            temp_1_3_label.setVisibility(View.GONE);
                            temp_1_3.setVisibility(View.GONE);

                            temp_1_4_label.setVisibility(View.GONE);
                            temp_1_4.setVisibility(View.GONE);

                            temp_1_5_label.setVisibility(View.GONE);
                            temp_1_5.setVisibility(View.GONE);

                            temp_1_6_label.setVisibility(View.GONE);
                            temp_1_6.setVisibility(View.GONE);

                            digin_1_1_label.setVisibility(View.GONE);
                            digin_1_1.setVisibility(View.GONE);

                            digin_1_2_label.setVisibility(View.GONE);
                            digin_1_2.setVisibility(View.GONE);

                            digin_1_3_label.setVisibility(View.GONE);
                            digin_1_3.setVisibility(View.GONE);

                            digin_1_4_label.setVisibility(View.GONE);
                            digin_1_4.setVisibility(View.GONE);

                            // The carrier row is hidden here too, so a lock-system channel shows
                            // no controller info.
                            if (carr_1_wrapper != null) {
                                carr_1_wrapper.setVisibility(View.GONE);
                            }

                        } else {

                            // Any other type gets the same treatment as the lock system: all rows
                            // and the carrier row are hidden. A new type therefore shows only
                            // headers until it gets a branch of its own.
                            temp_1_1_label.setVisibility(View.GONE);
                            temp_1_1.setVisibility(View.GONE);

                            temp_1_2_label.setVisibility(View.GONE);
                            temp_1_2.setVisibility(View.GONE);

                            temp_1_3_label.setVisibility(View.GONE);
                            temp_1_3.setVisibility(View.GONE);

                            temp_1_4_label.setVisibility(View.GONE);
                            temp_1_4.setVisibility(View.GONE);

                            temp_1_5_label.setVisibility(View.GONE);
                            temp_1_5.setVisibility(View.GONE);

                            temp_1_6_label.setVisibility(View.GONE);
                            temp_1_6.setVisibility(View.GONE);

                            digin_1_1_label.setVisibility(View.GONE);
                            digin_1_1.setVisibility(View.GONE);

                            digin_1_2_label.setVisibility(View.GONE);
                            digin_1_2.setVisibility(View.GONE);

                            digin_1_3_label.setVisibility(View.GONE);
                            digin_1_3.setVisibility(View.GONE);

                            digin_1_4_label.setVisibility(View.GONE);
                            digin_1_4.setVisibility(View.GONE);

                            if (carr_1_wrapper != null) {
                                carr_1_wrapper.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {

                    // A channel without diagnostics shows not-available only in the type field.
                    // Its timestamp, state, product and comment keep the layout text, and no rows
                    // are hidden.
                    type_1_title.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }

                // render rs232_2 diagnostics

                if (diagnostics.getDiagReportValues().rs232_2Diagnostics != null) {

                    // Channel 2 is handled independently of channel 1; a missing or differently
                    // typed first channel does not affect this section.
                    RS232Diagnostics rs232_2_diagnostics = diagnostics.getDiagReportValues().rs232_2Diagnostics;

                    // A new counter, so channel 2's signal counts start from zero and do not
                    // include channel 1's.
                    GWProRS232DiagnosticsHelper.SignalCounts ct = new GWProRS232DiagnosticsHelper.SignalCounts();

                    String timestamp_2;
                    // Same timestamp fallback as channel 1: null becomes the not-available text.
                    if (rs232_2_diagnostics.getSignalTimestamp() != null) {
                        timestamp_2 = formatTimestamp(rs232_2_diagnostics.getSignalTimestamp());
                    } else {
                        timestamp_2 = ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
                    }
                    timestamp_2_title.setText(timestamp_2);

                    state_2_title.setText(
                            GWProDiagnosticsHelper.translateCategoryState4Spinner(ctx, rs232_2_diagnostics.getState())
                    );

                    // The same static product lookup as channel 1; an unknown product shows
                    // not-available.
                    Integer resId = GWProDiagnosticsHelper.translReaderType2ResId.get(rs232_2_diagnostics.getProduct());
                    String productTxt_2 = (resId != null) ? (ctx.getResources().getString(resId)) : (ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    product_2_title.setText(productTxt_2);

                    // A null comment again shows "--".
                    String comment_2_txt = (rs232_2_diagnostics.getComment() != null) ? rs232_2_diagnostics.getComment() : "--";
                    comment_2.setText(comment_2_txt);

                    // A null type leaves the type field and all channel 2 rows exactly as the
                    // layout defines them.
                    if (rs232_2_diagnostics.getType() != null) {
                        String type_2_txt = (rs232_2_diagnostics.getType() != null) ? GWProRS232DiagnosticsHelper.getStringFromType(ctx, rs232_2_diagnostics.getType()) : ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
                        type_2_title.setText(type_2_txt);

                        // Data-recorder channel 2. Unlike channel 1, the digital-input rows are
                        // made visible before the carrier row is hidden and the signals are read,
                        // but the end state is the same.
                        if (rs232_2_diagnostics.getType().equals(RS232Config.rs232_type.DATA_RECORDER)) {

                            // As on channel 1, digital inputs 3 and 4 are shown explicitly,
                            // because the cooling-system branch hides these same views.
                            digin_2_3_label.setVisibility(View.VISIBLE);
                            digin_2_4_label.setVisibility(View.VISIBLE);
                            digin_2_3.setVisibility(View.VISIBLE);
                            digin_2_4.setVisibility(View.VISIBLE);

                            if (carr_2_wrapper != null) {
                                carr_2_wrapper.setVisibility(View.GONE);
                            }

                            // Channel 2 signal names are the channel 1 names with a _2 suffix,
                            // except temperatures 5 and 6, which use a shortened Sens stem.
                            ArrayList<OBUSignal> signals = rs232_2_diagnostics.getCategorySignals();

                            // temp
                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_2_1, GWProDiagnosticsHelper.getSignal(signals, "int_Temp1_2", null), ct);
                            temp_2_1.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_2_2, GWProDiagnosticsHelper.getSignal(signals, "int_Temp2_2", null), ct);
                            temp_2_2.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_2_3, GWProDiagnosticsHelper.getSignal(signals, "int_Temp3_2", null), ct);
                            temp_2_3.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_2_4, GWProDiagnosticsHelper.getSignal(signals, "int_Temp4_2", null), ct);
                            temp_2_4.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            // These two names differ from the channel 1 pattern by more than the
                            // suffix, so a mistyped name here only causes a lookup miss for that
                            // row.
                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_2_5, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperatureSens5_2", null), ct);
                            temp_2_5.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateTemperatureView(ctx, temp_2_6, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperatureSens6_2", null), ct);
                            temp_2_6.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            // digin2
                            ct = GWProRS232DiagnosticsHelper.updateDigInView(ctx, digin_2_1, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperDigin1_2", null), ct);
                            // The digital-input colour is reset to black after each update, as on
                            // channel 1.
                            digin_2_1.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateDigInView(ctx, digin_2_2, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperDigin2_2", null), ct);
                            digin_2_2.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateDigInView(ctx, digin_2_3, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperDigin3_2", null), ct);
                            digin_2_3.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                            ct = GWProRS232DiagnosticsHelper.updateDigInView(ctx, digin_2_4, GWProDiagnosticsHelper.getSignal(signals, "int_ValueTemperDigin4_2", null), ct);
                            digin_2_4.setTextColor(ctx.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                        } else if (rs232_2_diagnostics.getType().equals(RS232Config.rs232_type.COOLING_SYSTEM)) {

                            // Same carrier rule as channel 1: a null flag hides the row,
                            // Boolean.TRUE shows advanced, and anything else shows standard.
                            if (carr_2_wrapper != null) {
                                if (rs232_2_diagnostics.isCarrierAdvancedController() == null) {
                                    carr_2_wrapper.setVisibility(View.GONE);
                                } else {
                                    carr_2_wrapper.setVisibility(View.VISIBLE);
                                    if (carrier_controller_2 != null) {
                                        if (rs232_2_diagnostics.isCarrierAdvancedController() == Boolean.TRUE) {
                                            carrier_controller_2.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.maint_rs232_carrier_adv));
                                        } else {
                                            carrier_controller_2.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.maint_rs232_carrier_std));
                                        }
                                    }
                                }
                            }

                            // Rows are relabelled the same way as on channel 1: fuel level, engine
                            // hours, then return-air 1 to 3 in the temperature rows.
                            temp_2_1_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.temperature_fuellevel));
                            temp_2_2_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_hours_total));
                            temp_2_3_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_ansaug_1));
                            temp_2_4_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_ansaug_2));
                            temp_2_5_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_ansaug_3));

                            temp_2_6_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_setpoint_1));
                            digin_2_1_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_setpoint_2));
                            digin_2_2_label.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_setpoint_3));

                            // Digital inputs 3 and 4 have no cooling-unit value to show, so they
                            // are hidden for channel 2 as well.
                            digin_2_3_label.setVisibility(View.GONE);
                            digin_2_4_label.setVisibility(View.GONE);
                            digin_2_3.setVisibility(View.GONE);
                            digin_2_4.setVisibility(View.GONE);

                            // Fuel level and engine hours come from the channel 2 record, with the
                            // same not-available fallback for hours.
                            temp_2_1.setText(
                                    GWProRS232DiagnosticsHelper.getFuelLevelText(ctx, rs232_2_diagnostics.getFuelLevel(), rs232_2_diagnostics.getProduct())
                            );

                            temp_2_2.setText(
                                    (rs232_2_diagnostics.getTotalEngineHours() != null) ? rs232_2_diagnostics.getTotalEngineHours().toString() : ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable)
                            );

                            // Return-air indexes 0 to 2 map to temperature rows 3 to 5; a null
                            // array makes all three show not-available.
                            if (rs232_2_diagnostics.getReturnAirValues() != null) {
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, temp_2_3, rs232_2_diagnostics.getReturnAirValues(), 0, false);
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, temp_2_4, rs232_2_diagnostics.getReturnAirValues(), 1, false);
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, temp_2_5, rs232_2_diagnostics.getReturnAirValues(), 2, false);
                            } else {
                                temp_2_3.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                                temp_2_4.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                                temp_2_5.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            }

                            // Set points 0 to 2 go to temperature row 6 and digital-input rows 1
                            // and 2, the same layout as channel 1.
                            if (rs232_2_diagnostics.getSetPointValues() != null) {
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, temp_2_6, rs232_2_diagnostics.getSetPointValues(), 0, false);
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, digin_2_1, rs232_2_diagnostics.getSetPointValues(), 1, false);
                                GWProRS232DiagnosticsHelper.updateCoolUnitTemperatureView(ctx, digin_2_2, rs232_2_diagnostics.getSetPointValues(), 2, false);
                            } else {
                                temp_2_6.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                                digin_2_1.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                                digin_2_2.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            }

                        } else if (rs232_2_diagnostics.getType().equals(RS232Config.rs232_type.LOCK_SYSTEM)) {

                            // A lock-system channel 2 hides every data row and the carrier row,
                            // leaving only its headers and comment.
                            temp_2_1_label.setVisibility(View.GONE);
                            temp_2_1.setVisibility(View.GONE);

                            temp_2_2_label.setVisibility(View.GONE);
                            temp_2_2.setVisibility(View.GONE);

                            temp_2_3_label.setVisibility(View.GONE);
                            temp_2_3.setVisibility(View.GONE);

                            temp_2_4_label.setVisibility(View.GONE);
                            temp_2_4.setVisibility(View.GONE);

                            temp_2_5_label.setVisibility(View.GONE);
                            temp_2_5.setVisibility(View.GONE);

                            temp_2_6_label.setVisibility(View.GONE);
                            temp_2_6.setVisibility(View.GONE);

                            digin_2_1_label.setVisibility(View.GONE);
                            digin_2_1.setVisibility(View.GONE);

                            digin_2_2_label.setVisibility(View.GONE);
                            digin_2_2.setVisibility(View.GONE);

                            digin_2_3_label.setVisibility(View.GONE);
                            digin_2_3.setVisibility(View.GONE);

                            digin_2_4_label.setVisibility(View.GONE);
                            digin_2_4.setVisibility(View.GONE);

                            if (carr_2_wrapper != null) {
                                carr_2_wrapper.setVisibility(View.GONE);
                            }

                        } else {

                            // Any other channel 2 type is handled exactly like the lock system, so
                            // all rows and the carrier row are hidden.
                            temp_2_1_label.setVisibility(View.GONE);
                            temp_2_1.setVisibility(View.GONE);

                            temp_2_2_label.setVisibility(View.GONE);
                            temp_2_2.setVisibility(View.GONE);

                            temp_2_3_label.setVisibility(View.GONE);
                            temp_2_3.setVisibility(View.GONE);

                            temp_2_4_label.setVisibility(View.GONE);
                            temp_2_4.setVisibility(View.GONE);

                            temp_2_5_label.setVisibility(View.GONE);
                            temp_2_5.setVisibility(View.GONE);

                            temp_2_6_label.setVisibility(View.GONE);
                            temp_2_6.setVisibility(View.GONE);

                            digin_2_1_label.setVisibility(View.GONE);
                            digin_2_1.setVisibility(View.GONE);

                            digin_2_2_label.setVisibility(View.GONE);
                            digin_2_2.setVisibility(View.GONE);

                            digin_2_3_label.setVisibility(View.GONE);
                            digin_2_3.setVisibility(View.GONE);

                            digin_2_4_label.setVisibility(View.GONE);
                            digin_2_4.setVisibility(View.GONE);

                            if (carr_2_wrapper != null) {
                                carr_2_wrapper.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // With no channel 2 diagnostics only the type field is set to not-available;
                    // the other channel 2 fields keep their layout text.
                    type_2_title.setText(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }

            // endregion

        }
    }
    // endregion


}
