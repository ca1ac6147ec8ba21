/*
 * Fills the fifth page of a diagnostics PDF report layout from a GWProDiagnostics snapshot. It
 * sets the page counter in the shared top bar, gives every text view on the page the same text
 * size, then writes the wireless (Bluetooth) input results and the truck-ID results. The two
 * sections are filled independently, each from its own part of getDiagReportValues(), and each is
 * skipped when that part is missing. Per-input rendering goes to
 * GWProInOutDiagnosticsHelper.updateUiWirelessIn, with one SensorCounts object carried across all
 * four inputs, and state and signal lookups go through GWProDiagnosticsHelper.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.solmetor.app.proxy.maintenance.R;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwprodiagnostics.InOutDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.TruckIdDiagnostics;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static code with no fields, so all input arrives through parameters and nothing is
 * kept between calls.
 */
public class GWProDiagnosticsPDFReportHelper {

    /**
     * Initializes page 5 layout with appropriate views and data.
     */
    private static void initPage5Basic(Activity activity, Context context, GWProDiagnostics gwProDiagnostics, View viewTopBar, View page5, int totalPages) {
        // Returns before touching any view when there is no context, which every resource lookup
        // below needs, or no page. viewTopBar is not checked and is dereferenced right after, so
        // callers must pass a top bar that contains nr_page and nr_page_total.
        if ((context == null) || (page5 == null)) {
            return;
        }

        // The page is made visible before any data check, so it still prints when the diagnostics
        // object or its report values are null; the sections below then fall back to hidden
        // wrappers or layout defaults.
        page5.setVisibility(View.VISIBLE);

        ((TextView) viewTopBar.findViewById(R.id.nr_page)).setText(" 5 ");
        ((TextView) viewTopBar.findViewById(R.id.nr_page_total)).setText(" " + totalPages);

        // InOutDiagnostics
        final TextView titleIo2 = (TextView) page5.findViewById(R.id.title_io2);
        final TextView titleIo3 = (TextView) page5.findViewById(R.id.title_io3);
        final TextView titleIo4 = (TextView) page5.findViewById(R.id.title_io4);
        final TextView titleIo5 = (TextView) page5.findViewById(R.id.title_io5);

        final TextView timestampIo = (TextView) page5.findViewById(R.id.timestamp_io);
        final TextView timestampIoTitle = (TextView) page5.findViewById(R.id.timestamp_io_title);

        final TextView stateIo = (TextView) page5.findViewById(R.id.state_io);
        final TextView stateIoTitle = (TextView) page5.findViewById(R.id.state_io_title);
        final TextView idWl1 = (TextView) page5.findViewById(R.id.id_wl_1);
        final TextView idWl1Title = (TextView) page5.findViewById(R.id.id_wl_1_title);
        final TextView signalWl1 = (TextView) page5.findViewById(R.id.signal_wl_1);
        final TextView signalWl1Title = (TextView) page5.findViewById(R.id.signal_wl_1_title);
        final TextView sensorIdWl1 = (TextView) page5.findViewById(R.id.sensor_id_wl_1);
        final TextView sensorIdWl1Title = (TextView) page5.findViewById(R.id.sensor_id_wl_1_title);
        final TextView intensityWl1 = (TextView) page5.findViewById(R.id.intensity_wl_1);
        final TextView intensityWl1Title = (TextView) page5.findViewById(R.id.intensity_wl_1_title);
        final TextView idWl2 = (TextView) page5.findViewById(R.id.id_wl_2);
        final TextView idWl2Title = (TextView) page5.findViewById(R.id.id_wl_2_title);
        final TextView signalWl2 = (TextView) page5.findViewById(R.id.signal_wl_2);
        final TextView signalWl2Title = (TextView) page5.findViewById(R.id.signal_wl_2_title);
        final TextView sensorIdWl2 = (TextView) page5.findViewById(R.id.sensor_id_wl_2);
        final TextView sensorIdWl2Title = (TextView) page5.findViewById(R.id.sensor_id_wl_2_title);
        final TextView intensityWl2 = (TextView) page5.findViewById(R.id.intensity_wl_2);
        final TextView intensityWl2Title = (TextView) page5.findViewById(R.id.intensity_wl_2_title);
        final TextView idWl3 = (TextView) page5.findViewById(R.id.id_wl_3);
        final TextView idWl3Title = (TextView) page5.findViewById(R.id.id_wl_3_title);
        final TextView signalWl3 = (TextView) page5.findViewById(R.id.signal_wl_3);
        final TextView signalWl3Title = (TextView) page5.findViewById(R.id.signal_wl_3_title);
        final TextView sensorIdWl3 = (TextView) page5.findViewById(R.id.sensor_id_wl_3);
        final TextView sensorIdWl3Title = (TextView) page5.findViewById(R.id.sensor_id_wl_3_title);
        final TextView intensityWl3 = (TextView) page5.findViewById(R.id.intensity_wl_3);
        final TextView intensityWl3Title = (TextView) page5.findViewById(R.id.intensity_wl_3_title);
        final TextView idWl4 = (TextView) page5.findViewById(R.id.id_wl_4);
        final TextView idWl4Title = (TextView) page5.findViewById(R.id.id_wl_4_title);
        final TextView signalWl4 = (TextView) page5.findViewById(R.id.signal_wl_4);
        final TextView signalWl4Title = (TextView) page5.findViewById(R.id.signal_wl_4_title);
        final TextView sensorIdWl4 = (TextView) page5.findViewById(R.id.sensor_id_wl_4);
        final TextView sensorIdWl4Title = (TextView) page5.findViewById(R.id.sensor_id_wl_4_title);
        final TextView intensityWl4 = (TextView) page5.findViewById(R.id.intensity_wl_4);
        final TextView intensityWl4Title = (TextView) page5.findViewById(R.id.intensity_wl_4_title);

        final TextView commentIo = (TextView) page5.findViewById(R.id.comment_io);
        final TextView commentIoTitle = (TextView) page5.findViewById(R.id.comment_io_title);

        // Each wrapper groups one input's rows so the whole input can be shown or hidden with one
        // visibility change. These four are used without null checks, so the layout must contain
        // all of them.
        final View ble_in_1_wrapper = (View) page5.findViewById(R.id.ble_in_1_wrapper);
        final View ble_in_2_wrapper = (View) page5.findViewById(R.id.ble_in_2_wrapper);
        final View ble_in_3_wrapper = (View) page5.findViewById(R.id.ble_in_3_wrapper);
        final View ble_in_4_wrapper = (View) page5.findViewById(R.id.ble_in_4_wrapper);

        // Unlike the input wrappers, the wakeup wrapper and its value views are null-checked
        // before use below, so a layout without them still renders.
        final View ble_wakeup_wrapper = (View) page5.findViewById(R.id.ble_wakeup_wrapper);
        final TextView titleBleWakeup = (TextView) page5.findViewById(R.id.title_ble_wakeup);
        final TextView bleWakeupIntvTitle = (TextView) page5.findViewById(R.id.ble_wakeup_intv_title);
        final TextView bleWakeupIntv = (TextView) page5.findViewById(R.id.ble_wakeup_intv);
        final TextView bleWakeupDurTitle = (TextView) page5.findViewById(R.id.ble_wakeup_dur_title);
        final TextView bleWakeupDur = (TextView) page5.findViewById(R.id.ble_wakeup_dur);

        // TruckIdDiagnostics
        final TextView stateTruckid = (TextView) page5.findViewById(R.id.state_truckid);
        final TextView stateTruckidTitle = (TextView) page5.findViewById(R.id.state_truckid_title);
        final TextView commentTruckid = (TextView) page5.findViewById(R.id.comment_truckid);
        final TextView commentTruckidTitle = (TextView) page5.findViewById(R.id.comment_truckid_title);
        final TextView truckidCoupled = (TextView) page5.findViewById(R.id.truckid_coupled);
        final TextView truckidCoupledTitle = (TextView) page5.findViewById(R.id.truckid_coupled_title);
        final TextView truckidBletaglist = (TextView) page5.findViewById(R.id.truckid_bletaglist);
        final TextView truckidBletaglistTitle = (TextView) page5.findViewById(R.id.truckid_bletaglist_title);
        final TextView timestampTruckid = (TextView) page5.findViewById(R.id.timestamp_truckid);
        final TextView timestampTruckidTitle = (TextView) page5.findViewById(R.id.timestamp_truckid_title);

        // adjust text size by setting from code
        List<TextView> listLabels = new ArrayList<>();
        // Every label and value on the page, section titles included, goes into one list so a
        // single call can size them all alike; a view left out of this list keeps the size given
        // in the layout.
        listLabels.add(titleIo2);
        listLabels.add(titleIo3);
        listLabels.add(titleIo4);
        listLabels.add(titleIo5);
        listLabels.add(timestampIo);
        listLabels.add(timestampIoTitle);
        listLabels.add(stateIo);
        listLabels.add(stateIoTitle);
        listLabels.add(idWl1);
        listLabels.add(idWl1Title);
        listLabels.add(signalWl1);
        listLabels.add(signalWl1Title);
        listLabels.add(sensorIdWl1);
        listLabels.add(sensorIdWl1Title);
        listLabels.add(intensityWl1);
        listLabels.add(intensityWl1Title);
        listLabels.add(idWl2);
        listLabels.add(idWl2Title);
        listLabels.add(signalWl2);
        listLabels.add(signalWl2Title);
        listLabels.add(sensorIdWl2);
        listLabels.add(sensorIdWl2Title);
        listLabels.add(intensityWl2);
        listLabels.add(intensityWl2Title);
        listLabels.add(idWl3);
        listLabels.add(idWl3Title);
        listLabels.add(signalWl3);
        listLabels.add(signalWl3Title);
        listLabels.add(sensorIdWl3);
        listLabels.add(sensorIdWl3Title);
        listLabels.add(intensityWl3);
        listLabels.add(intensityWl3Title);
        listLabels.add(idWl4);
        listLabels.add(idWl4Title);
        listLabels.add(signalWl4);
        listLabels.add(signalWl4Title);
        listLabels.add(sensorIdWl4);
        listLabels.add(sensorIdWl4Title);
        listLabels.add(intensityWl4);
        listLabels.add(intensityWl4Title);
        listLabels.add(commentIo);
        listLabels.add(commentIoTitle);

        listLabels.add(titleBleWakeup);
        listLabels.add(bleWakeupIntvTitle);
        listLabels.add(bleWakeupIntv);
        listLabels.add(bleWakeupDurTitle);
        listLabels.add(bleWakeupDur);

        listLabels.add(stateTruckid);
        listLabels.add(stateTruckidTitle);
        listLabels.add(commentTruckid);
        listLabels.add(commentTruckidTitle);
        listLabels.add(truckidCoupled);
        listLabels.add(truckidCoupledTitle);
        listLabels.add(truckidBletaglist);
        listLabels.add(truckidBletaglistTitle);
        listLabels.add(timestampTruckid);
        listLabels.add(timestampTruckidTitle);
        // Runs once, before any data is written, so the sizing does not depend on which sections
        // are filled later.
        addTextSizeToTextViews(listLabels, false, false);

        // Stays null when either the diagnostics object or its report values are missing, which
        // sends control to the branch that hides all four inputs and the wakeup block.
        InOutDiagnostics inOutDiag = null;
        if ((gwProDiagnostics != null) && (gwProDiagnostics.getDiagReportValues() != null)) {
            inOutDiag = gwProDiagnostics.getDiagReportValues().inOutDiagnostics;
        }

        // Wireless In config
        if (inOutDiag != null) {
            // timestamp, state, comment
            String tmp = "--";

            // The "--" default is always overwritten here: a missing timestamp shows the localized
            // not-available text, not dashes.
            if (inOutDiag.getSignalTimestamp() != null) {
                tmp = formatTimestamp(inOutDiag.getSignalTimestamp());
            } else {
                tmp = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
            }
            timestampIo.setText(tmp);

            // The raw state is translated through the helper into display text rather than printed
            // directly.
            tmp = GWProDiagnosticsHelper.translateCategoryState4Spinner(context, inOutDiag.getState());
            stateIo.setText(tmp);

            // A null comment shows as "--", unlike the timestamp, which falls back to the
            // not-available string.
            tmp = inOutDiag.getComment() != null ? inOutDiag.getComment() : "--";
            commentIo.setText(tmp);

            // The category's signal list, searched by name for each input's ble_DigIn signal.
            ArrayList<OBUSignal> list = inOutDiag.getCategorySignals();
            // One SensorCounts is created per page fill and passed to every updateUiWirelessIn
            // call in BT_IN_1 to BT_IN_4 order, so whatever it accumulates spans all supported
            // inputs. Unsupported inputs skip the call and never reach it.
            GWProInOutDiagnosticsHelper.SensorCounts sensorCounts = new GWProInOutDiagnosticsHelper.SensorCounts();

            // An unsupported input is hidden with GONE so it takes no space on the page; a
            // supported one is filled from its sensor, its configured function and its matching
            // ble_DigIn signal.
            if (inOutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_1)) {
                ble_in_1_wrapper.setVisibility(View.VISIBLE);

                GWProInOutDiagnosticsHelper.updateUiWirelessIn(activity, context, signalWl1, idWl1, intensityWl1, sensorIdWl1,
                        inOutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_1),
                        inOutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_1),
                        GWProDiagnosticsHelper.getSignal(list, "ble_DigIn1", null),
                        sensorCounts);

                // The colours are set after updateUiWirelessIn returns, so black is the last
                // colour this method gives the signal, id and intensity views. The sensor id view
                // is not recoloured here.
                signalWl1.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                idWl1.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                intensityWl1.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
            } else {
                ble_in_1_wrapper.setVisibility(View.GONE);
            }

            // Same steps as input 1, using the ble_DigIn2 signal. Here the wrapper is made visible
            // after filling rather than before, which gives the same visible result.
            if (inOutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_2)) {
                GWProInOutDiagnosticsHelper.updateUiWirelessIn(activity, context, signalWl2, idWl2, intensityWl2, sensorIdWl2,
                        inOutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_2),
                        inOutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_2),
                        GWProDiagnosticsHelper.getSignal(list, "ble_DigIn2", null),
                        sensorCounts);

                signalWl2.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                idWl2.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                intensityWl2.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                ble_in_2_wrapper.setVisibility(View.VISIBLE);
            } else {
                ble_in_2_wrapper.setVisibility(View.GONE);
            }

            // Same steps for input 3, using the ble_DigIn3 signal.
            if (inOutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_3)) {
                GWProInOutDiagnosticsHelper.updateUiWirelessIn(activity, context, signalWl3, idWl3, intensityWl3, sensorIdWl3,
                        inOutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_3),
                        inOutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_3),
                        GWProDiagnosticsHelper.getSignal(list, "ble_DigIn3", null),
                        sensorCounts);

                signalWl3.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                idWl3.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                intensityWl3.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                ble_in_3_wrapper.setVisibility(View.VISIBLE);
            } else {
                ble_in_3_wrapper.setVisibility(View.GONE);
            }

            // Same steps for input 4, using the ble_DigIn4 signal.
            if (inOutDiag.isInOutSupported(InOutConfig.InOutId.BT_IN_4)) {
                GWProInOutDiagnosticsHelper.updateUiWirelessIn(activity, context, signalWl4, idWl4, intensityWl4, sensorIdWl4,
                        inOutDiag.getBtSensorById(InOutConfig.InOutId.BT_IN_4),
                        inOutDiag.getInOutFunction(InOutConfig.InOutId.BT_IN_4),
                        GWProDiagnosticsHelper.getSignal(list, "ble_DigIn4", null),
                        sensorCounts);

                signalWl4.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                idWl4.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
                intensityWl4.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));

                ble_in_4_wrapper.setVisibility(View.VISIBLE);
            } else {
                ble_in_4_wrapper.setVisibility(View.GONE);
            }

            // The wakeup block is written only when its wrapper exists in the layout, and each
            // value view is checked on its own.
            if (ble_wakeup_wrapper != null) {
                // One variable serves both values, so it is reset to 0 before the duration;
                // otherwise a missing duration would print the interval.
                long l = 0;
                if (bleWakeupIntv != null) {
                    // The getter returns a boxed value that is unboxed only after this null check.
                    // A missing interval prints "0 s"; an interval of 30 prints "30 s".
                    if (inOutDiag.getBleScanIntv() != null) {
                        l = inOutDiag.getBleScanIntv();
                    }

                    // Formatted with the default locale, always as a whole number followed by "
                    // s".
                    bleWakeupIntv.setText(String.format("%d s", l));
                }
                if (bleWakeupDur != null) {
                    l = 0;

                    // Same rule as the interval: a missing duration prints "0 s".
                    if (inOutDiag.getBleScanDur() != null) {
                        l = inOutDiag.getBleScanDur();
                    }

                    bleWakeupDur.setText(String.format("%d s", l));
                }

                // Shown whenever in/out diagnostics exist and the wrapper is present, even when
                // both values fall back to 0.
                ble_wakeup_wrapper.setVisibility(View.VISIBLE);
            }
        } else {
            // With no in/out diagnostics, all input rows and the wakeup block are hidden. Title,
            // timestamp, state and comment views stay as the layout defines them.
            ble_in_1_wrapper.setVisibility(View.GONE);
            ble_in_2_wrapper.setVisibility(View.GONE);
            ble_in_3_wrapper.setVisibility(View.GONE);
            ble_in_4_wrapper.setVisibility(View.GONE);

            if (ble_wakeup_wrapper != null) {
                ble_wakeup_wrapper.setVisibility(View.GONE);
            }
        }

        // Read separately from the in/out section, so either section can be filled while the other
        // is missing.
        TruckIdDiagnostics truckIdDiag = null;
        if ((gwProDiagnostics != null) && (gwProDiagnostics.getDiagReportValues() != null)) {
            truckIdDiag = gwProDiagnostics.getDiagReportValues().truckIdDiagnostics;
        }

        // When truck-ID diagnostics are missing, none of these views is written or hidden, so they
        // keep their layout text; the input section hides its rows instead.
        if (truckIdDiag != null) {
            // timestamp, state, comment
            String tmp = "--";

            // Same fallback as the in/out timestamp: a missing timestamp shows the not-available
            // string.
            tmp = truckIdDiag.getSignalTimestamp() != null ? formatTimestamp(truckIdDiag.getSignalTimestamp()) : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
            timestampTruckid.setText(tmp);

            tmp = GWProDiagnosticsHelper.translateCategoryState4Spinner(context, truckIdDiag.getState());
            stateTruckid.setText(tmp);

            tmp = truckIdDiag.getComment() != null ? truckIdDiag.getComment() : "--";
            commentTruckid.setText(tmp);

            if (truckidCoupled != null) {
                // The coupled value comes from the signal named bt_TruckID in this category's
                // signal list.
                tmp = getValueAndStateTextFromObuSignal(context, GWProDiagnosticsHelper.getSignal(truckIdDiag.getCategorySignals(), "bt_TruckID", null));
                truckidCoupled.setText(tmp);
            }

            if (truckidBletaglist != null) {
                // A null list prints the not-available text, while an empty list prints "--", so
                // the report tells "no data" apart from "none found".
                ArrayList<String> listTruckIdsFound = truckIdDiag.getTruckIdTagsFound();

                if (listTruckIdsFound != null) {
                    tmp = "--";
                    // Caps the number of tag IDs printed so the field stays short.
                    final int MAX_TAGS = 7;

                    if (listTruckIdsFound.size() > 0) {
                        tmp = "";
                        // Counts the tags appended so far and is raised before the cap test.
                        int i=0;

                        // Example with nine tags: after the seventh, i is 7 and 9 > 7, so ", ..."
                        // is added and the loop stops with seven IDs shown. With exactly seven, 7
                        // > 7 fails, no ellipsis is added, and the loop ends on its own.
                        for (String sTagId : listTruckIdsFound) {
                            // The separator is chosen from the text built so far, so the first tag
                            // gets no leading comma and each later tag gets ", ".
                            tmp += (tmp.length() > 0 ? ", " : "") + sTagId;

                            // Both conditions are needed: the first stops at the cap, and the
                            // second adds the ellipsis only when tags are really left out.
                            if ((++i >= MAX_TAGS) && (listTruckIdsFound.size() > i)) {
                                tmp += ", ...";
                                break;
                            }
                        }
                    }

                    truckidBletaglist.setText(tmp);
                } else {
                    // Shown only when the tag list itself is null.
                    truckidBletaglist.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }
        }
    }

}
