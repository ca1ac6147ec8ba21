/*
 * Fills two pages of the diagnostics PDF report from a GWProDiagnostics snapshot: one page for the
 * analog input, the four wireless inputs and the truck ID data, and one page for the position
 * photo. Both methods write their page number and the total into the nr_page and nr_page_total
 * views of the shared pdfbody view, not of their own page. So each call overwrites what the
 * previous page wrote, and callers must render or capture each page before the next init runs. The
 * wireless rows are filled by GWProInOutDiagnosticsHelper. Signal lookup and state text come from
 * GWProDiagnosticsHelper. Text size, timestamp formatting, signal text and image drawing go
 * through the static helpers addTextSizeToTextViews, formatTimestamp,
 * getValueAndStateTextFromObuSignal and drawImage.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.solmetor.app.proxy.maintenance.R;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwprodiagnostics.InOutDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.TruckIdDiagnostics;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the pages of the diagnostics PDF report.
 */
public class GWProDiagnosticsPDFReportHelper {

    /*
     * init page for analog and wireless inputs and truck ID
     */
    private static void initPage6(Activity activity, Context context, GWProDiagnostics diagnostics, View pdfbody, View page6, int maxpage, boolean includeDummyPage) {

        // Without a context or a page view nothing is touched, so the page keeps whatever
        // visibility its layout gives it. pdfbody is not checked and must be non-null.
        if (context == null || page6 == null) {
            return;
        }

        page6.setVisibility(View.VISIBLE);
        TextView nrPage = (TextView)pdfbody.findViewById(R.id.nr_page);
        // The page number is fixed rather than counted, and it shifts by one when the dummy page
        // is part of the report. For example, with includeDummyPage true and maxpage 10, the
        // header reads " 8 " of " 10". The spaces around the numbers pad the labels.
        nrPage.setText(" " + (includeDummyPage ? 8 : 7) + " ");
        TextView nrPageTotal = (TextView)pdfbody.findViewById(R.id.nr_page_total);
        nrPageTotal.setText(" " + maxpage);

        // Analog
        // -----
        TextView valAnaIn2 = (TextView)page6.findViewById(R.id.function_ana_2);
        TextView valAnaIn2Title = (TextView)page6.findViewById(R.id.function_ana_2_title);
        TextView stateAnaIn2 = (TextView)page6.findViewById(R.id.signal_ana_2);
        TextView stateAnaIn2Title = (TextView)page6.findViewById(R.id.signal_ana_2_title);
        // The wrapper for analog input 2 is hidden whenever in/out diagnostics are present, so its
        // value and state views are sized but never filled here.
        View anaIn2Wrapper = page6.findViewById(R.id.ana_in_2_wrapper);

        // BT (Wireless)
        // ------------
        TextView interfaceH = (TextView)page6.findViewById(R.id.id_wl_1);
        TextView interfaceHTitle = (TextView)page6.findViewById(R.id.id_wl_1_title);

        // Each wireless slot (1 to 4) has the same five value views (interface, signal, sensor id,
        // intensity, each with a title) plus a wrapper view. The wrapper is shown or hidden as a
        // whole depending on whether the slot is supported.
        TextView valBT_1 = (TextView)page6.findViewById(R.id.signal_wl_1);
        TextView valBT_1Title = (TextView)page6.findViewById(R.id.signal_wl_1_title);
        TextView sensorIdBT_1 = (TextView)page6.findViewById(R.id.sensor_id_wl_1);
        TextView sensorIdBT_1Title = (TextView)page6.findViewById(R.id.sensor_id_wl_1_title);
        TextView intensityBT_1 = (TextView)page6.findViewById(R.id.intensity_wl_1);
        TextView intensityBT_1Title = (TextView)page6.findViewById(R.id.intensity_wl_1_title);
        View layoutBleIn1 = page6.findViewById(R.id.ble_in_1_wrapper);

        TextView interfaceH2 = (TextView)page6.findViewById(R.id.id_wl_2);
        TextView interfaceH2Title = (TextView)page6.findViewById(R.id.id_wl_2_title);

        TextView valBT_2 = (TextView)page6.findViewById(R.id.signal_wl_2);
        TextView valBT_2Title = (TextView)page6.findViewById(R.id.signal_wl_2_title);
        TextView sensorIdBT_2 = (TextView)page6.findViewById(R.id.sensor_id_wl_2);
        TextView sensorIdBT_2Title = (TextView)page6.findViewById(R.id.sensor_id_wl_2_title);
        TextView intensityBT_2 = (TextView)page6.findViewById(R.id.intensity_wl_2);
        TextView intensityBT_2Title = (TextView)page6.findViewById(R.id.intensity_wl_2_title);
        View layoutBleIn2 = page6.findViewById(R.id.ble_in_2_wrapper);

        TextView interfaceH3 = (TextView)page6.findViewById(R.id.id_wl_3);
        TextView interfaceH3Title = (TextView)page6.findViewById(R.id.id_wl_3_title);

        TextView valBT_3 = (TextView)page6.findViewById(R.id.signal_wl_3);
        TextView valBT_3Title = (TextView)page6.findViewById(R.id.signal_wl_3_title);
        TextView sensorIdBT_3 = (TextView)page6.findViewById(R.id.sensor_id_wl_3);
        TextView sensorIdBT_3Title = (TextView)page6.findViewById(R.id.sensor_id_wl_3_title);
        TextView intensityBT_3 = (TextView)page6.findViewById(R.id.intensity_wl_3);
        TextView intensityBT_3Title = (TextView)page6.findViewById(R.id.intensity_wl_3_title);
        View layoutBleIn3 = page6.findViewById(R.id.ble_in_3_wrapper);

        TextView interfaceH4 = (TextView)page6.findViewById(R.id.id_wl_4);
        TextView interfaceH4Title = (TextView)page6.findViewById(R.id.id_wl_4_title);

        TextView valBT_4 = (TextView)page6.findViewById(R.id.signal_wl_4);
        TextView valBT_4Title = (TextView)page6.findViewById(R.id.signal_wl_4_title);
        TextView sensorIdBT_4 = (TextView)page6.findViewById(R.id.sensor_id_wl_4);
        TextView sensorIdBT_4Title = (TextView)page6.findViewById(R.id.sensor_id_wl_4_title);
        TextView intensityBT_4 = (TextView)page6.findViewById(R.id.intensity_wl_4);
        TextView intensityBT_4Title = (TextView)page6.findViewById(R.id.intensity_wl_4_title);
        View layoutBleIn4 = page6.findViewById(R.id.ble_in_4_wrapper);

        // Section titles and contents
        // ---------------
        TextView titleIo1 = (TextView)page6.findViewById(R.id.title_io1);
        TextView titleIo2 = (TextView)page6.findViewById(R.id.title_io2);
        TextView titleIo3 = (TextView)page6.findViewById(R.id.title_io3);
        TextView titleIo4 = (TextView)page6.findViewById(R.id.title_io4);
        TextView titleIo5 = (TextView)page6.findViewById(R.id.title_io5);

        // The fifteen content blocks and five section titles are only touched when diagnostics is
        // null, where they are all hidden.
        View content1 = page6.findViewById(R.id.content1);
        View content2 = page6.findViewById(R.id.content2);
        View content3 = page6.findViewById(R.id.content3);
        View content4 = page6.findViewById(R.id.content4);
        View content5 = page6.findViewById(R.id.content5);
        View content6 = page6.findViewById(R.id.content6);
        View content7 = page6.findViewById(R.id.content7);
        View content8 = page6.findViewById(R.id.content8);
        View content9 = page6.findViewById(R.id.content9);
        View content10 = page6.findViewById(R.id.content10);
        View content11 = page6.findViewById(R.id.content11);
        View content12 = page6.findViewById(R.id.content12);
        View content13 = page6.findViewById(R.id.content13);
        View content14 = page6.findViewById(R.id.content14);
        View content15 = page6.findViewById(R.id.content15);

        // Truck ID
        // ---------------
        TextView truckIdState = (TextView)page6.findViewById(R.id.state_truckid);
        TextView truckIdStateTitle = (TextView)page6.findViewById(R.id.state_truckid_title);
        TextView truckIdComment = (TextView)page6.findViewById(R.id.comment_truckid);
        TextView truckIdCommentTitle = (TextView)page6.findViewById(R.id.comment_truckid_title);

        TextView valTruckIdCoupled = (TextView)page6.findViewById(R.id.truckid_coupled);
        TextView valTruckIdCoupledTitle = (TextView)page6.findViewById(R.id.truckid_coupled_title);
        TextView valTruckIdBletaglist = (TextView)page6.findViewById(R.id.truckid_bletaglist);
        TextView valTruckIdBletaglistTitle = (TextView)page6.findViewById(R.id.truckid_bletaglist_title);

        TextView timestampTruckId = (TextView)page6.findViewById(R.id.timestamp_truckid);
        TextView timestampTruckIdTitle = (TextView)page6.findViewById(R.id.timestamp_truckid_title);

        // Every value and title view on the page is gathered here so that one call applies the
        // text size to all of them. Wrapper and content views are not TextViews and are left out,
        // and a view added to the layout must also be added here to get the same size.
        List<TextView> textviews = new ArrayList<>();
        textviews.add(valAnaIn2);
        textviews.add(stateAnaIn2);
        textviews.add(interfaceH);
        textviews.add(valBT_1);
        textviews.add(sensorIdBT_1);
        textviews.add(intensityBT_1);
        textviews.add(interfaceH2);
        textviews.add(valBT_2);
        textviews.add(sensorIdBT_2);
        textviews.add(intensityBT_2);
        textviews.add(interfaceH3);
        textviews.add(valBT_3);
        textviews.add(sensorIdBT_3);
        textviews.add(intensityBT_3);
        textviews.add(interfaceH4);
        textviews.add(valBT_4);
        textviews.add(sensorIdBT_4);
        textviews.add(intensityBT_4);
        textviews.add(valAnaIn2Title);
        textviews.add(stateAnaIn2Title);
        textviews.add(interfaceHTitle);
        textviews.add(valBT_1Title);
        textviews.add(sensorIdBT_1Title);
        textviews.add(intensityBT_1Title);
        textviews.add(interfaceH2Title);
        textviews.add(valBT_2Title);
        textviews.add(sensorIdBT_2Title);
        textviews.add(intensityBT_2Title);
        textviews.add(interfaceH3Title);
        textviews.add(valBT_3Title);
        textviews.add(sensorIdBT_3Title);
        textviews.add(intensityBT_3Title);
        textviews.add(interfaceH4Title);
        textviews.add(valBT_4Title);
        textviews.add(sensorIdBT_4Title);
        textviews.add(intensityBT_4Title);

        textviews.add(titleIo1);
        textviews.add(titleIo2);
        textviews.add(titleIo3);
        textviews.add(titleIo4);
        textviews.add(titleIo5);

        textviews.add(truckIdState);
        textviews.add(truckIdStateTitle);
        textviews.add(truckIdComment);
        textviews.add(truckIdCommentTitle);

        textviews.add(valTruckIdCoupled);
        textviews.add(valTruckIdCoupledTitle);
        textviews.add(valTruckIdBletaglist);
        textviews.add(valTruckIdBletaglistTitle);
        textviews.add(timestampTruckId);
        textviews.add(timestampTruckIdTitle);

        // Sizing happens before any text is set, so it applies to both the layout defaults and the
        // diagnostic values written below.
        addTextSizeToTextViews(textviews, false, false);

        // With no diagnostics at all, the else branch hides every section title and content block.
        // The truck ID and wireless views then keep their layout text.
        if (diagnostics != null) {
            InOutDiagnostics inOutDiag = null;
            if (diagnostics.getDiagReportValues() != null) {
                inOutDiag = diagnostics.getDiagReportValues().inOutDiagnostics;
            }
            // If diagnostics exist but carry no in/out data, the four wireless wrappers are left
            // at their layout visibility rather than hidden.
            if (inOutDiag != null) {

                ArrayList<OBUSignal> obuSignals = inOutDiag.getCategorySignals();

                // analog in
                anaIn2Wrapper.setVisibility(View.GONE);

                // One SensorCounts instance is shared by all four updateUiWirelessIn calls, so
                // whatever it tallies accumulates across the slots in order 1 to 4. It is created
                // fresh on each page init.
                GWProInOutDiagnosticsHelper.SensorCounts sensorCounts = new GWProInOutDiagnosticsHelper.SensorCounts();

                // wireless IN 1
                if (inOutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_1)) {
                    // For slot 1, the wrapper is made visible before the row is filled. For slots
                    // 2 to 4 it is made visible afterwards, which makes no difference to the
                    // content.
                    layoutBleIn1.setVisibility(View.VISIBLE);
                    // The slot's BT sensor, its configured function and the OBU signal named
                    // ble_DigIn1 are passed in, with null as the fallback when no such signal
                    // exists. The four target views receive the results.
                    GWProInOutDiagnosticsHelper.updateUiWirelessIn(activity, context, valBT_1, interfaceH, intensityBT_1, sensorIdBT_1, inOutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_1), inOutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_1), GWProDiagnosticsHelper.getSignal(obuSignals, "ble_DigIn1", null), sensorCounts);
                    // The text color is set after the helper call, so signal, interface and
                    // intensity end up in the PDF's black whatever color the call left. The sensor
                    // id view is not recolored.
                    valBT_1.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                    interfaceH.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                    intensityBT_1.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                } else {
                    layoutBleIn1.setVisibility(View.GONE);
                }
                // wireless IN 2
                if (inOutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_2)) {
                    // Slot 2 follows the same steps as slot 1, with signal ble_DigIn2 and the same
                    // shared sensor counts.
                    GWProInOutDiagnosticsHelper.updateUiWirelessIn(activity, context, valBT_2, interfaceH2, intensityBT_2, sensorIdBT_2, inOutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_2), inOutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_2), GWProDiagnosticsHelper.getSignal(obuSignals, "ble_DigIn2", null), sensorCounts);
                    valBT_2.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                    interfaceH2.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                    intensityBT_2.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                    layoutBleIn2.setVisibility(View.VISIBLE);
                } else {
                    layoutBleIn2.setVisibility(View.GONE);
                }
                // wireless IN 3
                if (inOutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_3)) {
                    // Slot 3 follows the same steps, using signal ble_DigIn3.
                    GWProInOutDiagnosticsHelper.updateUiWirelessIn(activity, context, valBT_3, interfaceH3, intensityBT_3, sensorIdBT_3, inOutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_3), inOutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_3), GWProDiagnosticsHelper.getSignal(obuSignals, "ble_DigIn3", null), sensorCounts);
                    valBT_3.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                    interfaceH3.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                    intensityBT_3.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                    layoutBleIn3.setVisibility(View.VISIBLE);
                } else {
                    layoutBleIn3.setVisibility(View.GONE);
                }
                // wireless IN 4
                if (inOutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_4)) {
                    // Slot 4 follows the same steps, using signal ble_DigIn4.
                    GWProInOutDiagnosticsHelper.updateUiWirelessIn(activity, context, valBT_4, interfaceH4, intensityBT_4, sensorIdBT_4, inOutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_4), inOutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_4), GWProDiagnosticsHelper.getSignal(obuSignals, "ble_DigIn4", null), sensorCounts);
                    valBT_4.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                    interfaceH4.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                    intensityBT_4.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                    layoutBleIn4.setVisibility(View.VISIBLE);
                } else {
                    layoutBleIn4.setVisibility(View.GONE);
                }
            }

            // Truck ID data is read independently of the in/out data, so this section is filled
            // even when inOutDiagnostics is null.
            TruckIdDiagnostics diagnosticsTr = null;
            if (diagnostics != null && diagnostics.getDiagReportValues() != null) {
                diagnosticsTr = diagnostics.getDiagReportValues().truckIdDiagnostics;
            }
            if (diagnosticsTr != null) {
                // if timestamp is null set value to "not available" else set timestamp value
                timestampTruckId.setText((diagnosticsTr.getSignalTimestamp() != null) ? formatTimestamp(diagnosticsTr.getSignalTimestamp()) : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));

                // The category state is turned into display text by the spinner translation
                // helper, using the same wording as the state selection.
                truckIdState.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(context, diagnosticsTr.getState()));

                // A missing comment shows as "--" rather than an empty field.
                String comment = "--";
                if( diagnosticsTr.getComment() != null ) {
                    comment = diagnosticsTr.getComment();
                }
                truckIdComment.setText(comment);


                // findViewById returns null when the layout has no view with that id, so these two
                // fields are only filled when the layout contains them.
                if (valTruckIdCoupled != null) {
                    // The coupled value comes from the bt_TruckID signal among the truck ID
                    // category signals. When that signal is missing, the lookup's fallback is
                    // null.
                    valTruckIdCoupled.setText(getValueAndStateTextFromObuSignal(context, GWProDiagnosticsHelper.getSignal(diagnosticsTr.getCategorySignals(), "bt_TruckID", null)));
                }

                if (valTruckIdBletaglist != null) {
                    // There are three outcomes: a null tag list shows "not available", an empty
                    // list shows "--", and otherwise the ids are joined with ", ", capped at
                    // seven.
                    ArrayList<String> truckIds = diagnosticsTr.getTruckIdTagsFound();
                    if (truckIds != null) {
                        String text = "";
                        if (truckIds.size() > 0) {
                            int index = 0;
                            for (String id : truckIds) {
                                // The separator is only added once text already holds something,
                                // so the first id has no leading comma.
                                text += (text.length() > 0 ? ", " : "") + id;
                                index++;
                                // The loop stops after the seventh id and appends ", ..." only
                                // when more ids remain. With 9 ids, the first 7 are shown followed
                                // by ", ...". With exactly 7 ids, size is not greater than index,
                                // so all 7 are shown with no ellipsis.
                                if (index >= 7 && truckIds.size() > index) {
                                    text += ", ...";
                                    break;
                                }
                            }
                        } else {
                            text = "--";
                        }
                        valTruckIdBletaglist.setText(text);
                    } else {
                        valTruckIdBletaglist.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    }
                }
            }

        } else {
            // Without diagnostics, every section title and content block is hidden so the page
            // carries only its header.
            titleIo1.setVisibility(View.GONE);
            titleIo2.setVisibility(View.GONE);
            titleIo3.setVisibility(View.GONE);
            titleIo4.setVisibility(View.GONE);
            titleIo5.setVisibility(View.GONE);
            content1.setVisibility(View.GONE);
            content2.setVisibility(View.GONE);
            content3.setVisibility(View.GONE);
            content4.setVisibility(View.GONE);
            content5.setVisibility(View.GONE);
            content6.setVisibility(View.GONE);
            content7.setVisibility(View.GONE);
            content8.setVisibility(View.GONE);
            content9.setVisibility(View.GONE);
            content10.setVisibility(View.GONE);
            content11.setVisibility(View.GONE);
            content12.setVisibility(View.GONE);
            content13.setVisibility(View.GONE);
            content14.setVisibility(View.GONE);
            content15.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the installation photo page. It returns before making the page visible unless the
     * whole chain down to a position image filename is present, so the page stays at its layout
     * visibility when no photo is recorded.
     */
    private static void initPagePositionPhoto(Activity activity, Context context, GWProDiagnostics diagnostics, View pdfbody, View page, int maxpage, ArrayList<String> errorCategories, boolean isAllowedToSetForPhoneFunctions) {
        if (context == null || page == null || diagnostics == null || diagnostics.getDiagReportValues() == null || diagnostics.getDiagReportValues().vehicleObuDataDiagnostics == null || diagnostics.getDiagReportValues().vehicleObuDataDiagnostics.getPositionImageFilename() == null) {
            return;
        }

        page.setVisibility(View.VISIBLE);

        ImageView positionImage = (ImageView)page.findViewById(R.id.position_image);
        // The stored filename is handed to drawImage, which renders it into the page's position
        // ImageView.
        drawImage(diagnostics.getDiagReportValues().vehicleObuDataDiagnostics.getPositionImageFilename(), positionImage);

        TextView headline = (TextView) page.findViewById(R.id.headline_installation_situation);
        // COMPLEX_UNIT_PX sets the size in raw pixels, so the 18 is not scaled by screen density
        // and stays the same in the rendered page.
        headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);

        TextView nrPage = (TextView)pdfbody.findViewById(R.id.nr_page);
        // The photo page is the last page (maxpage) when there are no error categories. Otherwise
        // it sits at a fixed position: 9 for a GW_PRO OBU when phone functions are allowed, 8 for
        // a GW_PRO OBU when they are not, and 7 for any other OBU type. For example, with two
        // error categories on a GW_PRO and the flag true, the header reads " 9 ". With no error
        // categories and maxpage 6, it reads " 6 ". errorCategories must be non-null, and getObu
        // is only called when the list is non-empty.
        nrPage.setText(" " + ((errorCategories.size() > 0) ? (diagnostics.getObu().getType() == OBU.OBUType.GW_PRO ? (isAllowedToSetForPhoneFunctions ? 9 : 8) : 7) : maxpage) + " ");
        TextView nrPageTotal = (TextView)pdfbody.findViewById(R.id.nr_page_total);
        nrPageTotal.setText(" " + maxpage);
    }

}
