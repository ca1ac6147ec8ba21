/*
 * Fills one page of the diagnostics PDF report from a GWProDiagnostics snapshot: temperature
 * sensors six to eight, plus the state of the digital and analog input channels. initPage5 shows
 * the page, writes its page number, looks up every view it fills and applies one text size to them
 * through addTextSizeToTextViews. It then hands each sensor to updateTempValues and turns each
 * input channel into text through GWProDiagnosticsHelper, GWProInOutDiagnosticsHelper and
 * GWProVehicleObuDiagnosticsHelper. The temperature part and the input part are guarded
 * separately, so either can be filled without the other, and views that get no data keep their
 * layout text.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solmetor.app.proxy.maintenance.R;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprodiagnostics.InOutDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.TempRecorderDiagnostics;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static page builders and keeps no state, so each call depends only on its arguments
 * and the views it is given.
 */
public class GWProDiagnosticsPDFReportHelper {

    /**
     * The page number views are looked up in page and the content views in pageView, so both must
     * come from the same inflated report page. activity is used only when passed on to
     * updateTempValues. diag may be null, and then only the numbering and text sizes are applied.
     */
    private static void initPage5(Activity activity, Context context, GWProDiagnostics diag, View page, View pageView, int totalPageNumber, boolean showLeaPage) {
        // Returns before anything is made visible when context or pageView is null. page is not
        // checked here, so a null page with a non-null pageView fails at the first findViewById.
        if (context == null || (pageView == null)) {
            return;
        }
        pageView.setVisibility(View.VISIBLE);

        // Initialize page number information
        TextView tvPageNr = page.findViewById(R.id.nr_page);
        // The page number moves with showLeaPage because that page comes earlier in the report: it
        // is 6 without it and 7 with it, padded as " 6 " or " 7 ".
        tvPageNr.setText(" " + (!showLeaPage ? 6 : 7) + " ");
        TextView tvTotalPages = page.findViewById(R.id.nr_page_total);
        // The total is whatever the caller passes in; this method does not count pages.
        tvTotalPages.setText(" " + totalPageNumber);

        TextView titleTemp6 = pageView.findViewById(R.id.title_temp6);
        TextView titleTemp7 = pageView.findViewById(R.id.title_temp7);
        TextView titleTemp8 = pageView.findViewById(R.id.title_temp8);

        TextView titleIo1 = pageView.findViewById(R.id.title_io1);
        TextView titleIo2 = pageView.findViewById(R.id.title_io2);
        TextView titleIo3 = pageView.findViewById(R.id.title_io3);
        TextView titleIo4 = pageView.findViewById(R.id.title_io4);
        TextView titleIo5 = pageView.findViewById(R.id.title_io5);

        TextView tempSensorSN6 = pageView.findViewById(R.id.temp_6_sensor_id);
        TextView tempSensorSNTitle6 = pageView.findViewById(R.id.temp_6_sensor_id_title);
        TextView pos6 = pageView.findViewById(R.id.temp_6_position);
        TextView posTitle6 = pageView.findViewById(R.id.temp_6_position_title);
        TextView temp6 = pageView.findViewById(R.id.temp_6_temp);
        TextView tempTitle6 = pageView.findViewById(R.id.temp_6_temp_title);
        TextView intensity6 = pageView.findViewById(R.id.temp_6_intensity);
        TextView intensityTitle6 = pageView.findViewById(R.id.temp_6_intensity_title);
        TextView tempSensorSN7 = pageView.findViewById(R.id.temp_7_sensor_id);
        TextView tempSensorSNTitle7 = pageView.findViewById(R.id.temp_7_sensor_id_title);
        TextView pos7 = pageView.findViewById(R.id.temp_7_position);
        TextView posTitle7 = pageView.findViewById(R.id.temp_7_position_title);
        TextView temp7 = pageView.findViewById(R.id.temp_7_temp);
        TextView tempTitle7 = pageView.findViewById(R.id.temp_7_temp_title);
        TextView intensity7 = pageView.findViewById(R.id.temp_7_intensity);
        TextView intensityTitle7 = pageView.findViewById(R.id.temp_7_intensity_title);
        TextView tempSensorSN8 = pageView.findViewById(R.id.temp_8_sensor_id);
        TextView tempSensorSNTitle8 = pageView.findViewById(R.id.temp_8_sensor_id_title);
        TextView pos8 = pageView.findViewById(R.id.temp_8_position);
        TextView posTitle8 = pageView.findViewById(R.id.temp_8_position_title);
        TextView temp8 = pageView.findViewById(R.id.temp_8_temp);
        TextView tempTitle8 = pageView.findViewById(R.id.temp_8_temp_title);
        TextView intensity8 = pageView.findViewById(R.id.temp_8_intensity);
        TextView intensityTitle8 = pageView.findViewById(R.id.temp_8_intensity_title);

        // content4, content8 and content12 are the containers for sensors six, seven and eight,
        // and each is handed to updateTempValues with that sensor's text views.
        View temp6Layout = pageView.findViewById(R.id.content4);
        View temp7Layout = pageView.findViewById(R.id.content8);
        View temp8Layout = pageView.findViewById(R.id.content12);

        TextView timeStamp = pageView.findViewById(R.id.timestamp_io);
        TextView timeStampTitle = pageView.findViewById(R.id.timestamp_io_title);
        TextView state = pageView.findViewById(R.id.state_io);
        TextView stateTitle = pageView.findViewById(R.id.state_io_title);
        TextView comment = pageView.findViewById(R.id.comment_io);
        TextView commentTitle = pageView.findViewById(R.id.comment_io_title);

        TextView functionDigin1 = pageView.findViewById(R.id.function_digin_1);
        TextView functionDigin1Title = pageView.findViewById(R.id.function_digin_1_title);
        TextView signalLabelDigin1 = pageView.findViewById(R.id.signal_label_in1);
        TextView signalDigin1 = pageView.findViewById(R.id.signal_digin_1);
        // The wake-up row for input 1 has its own wrapper so it can be hidden while the rest of
        // the input 1 block stays visible.
        LinearLayout digin1WakeUpWrapper = pageView.findViewById(R.id.digin1WakeUpWrapper);
        TextView digin1WakeUpTitle = pageView.findViewById(R.id.digin_1_wake_up_label);
        TextView digin1WakeUpValue = pageView.findViewById(R.id.digin1WakeUpValue);

        TextView functionDigin2 = pageView.findViewById(R.id.function_digin_2);
        TextView functionDigin2Title = pageView.findViewById(R.id.function_digin_2_title);
        TextView signalLabelDigin2 = pageView.findViewById(R.id.signal_label_in2);
        TextView signalDigin2 = pageView.findViewById(R.id.signal_digin_2);
        TextView functionDigin3 = pageView.findViewById(R.id.function_digin_3);
        TextView functionDigin3Title = pageView.findViewById(R.id.function_digin_3_title);
        TextView signalDigin3 = pageView.findViewById(R.id.signal_digin_3);
        TextView signalDigin3Title = pageView.findViewById(R.id.signal_digin_3_title);
        TextView functionDigin4 = pageView.findViewById(R.id.function_digin_4);
        TextView functionDigin4Title = pageView.findViewById(R.id.function_digin_4_title);
        TextView signalDigin4 = pageView.findViewById(R.id.signal_digin_4);
        TextView signalDigin4Title = pageView.findViewById(R.id.signal_digin_4_title);
        TextView functionAna1 = pageView.findViewById(R.id.function_ana_1);
        TextView functionAna1Title = pageView.findViewById(R.id.function_ana_1_title);
        TextView signalAna1 = pageView.findViewById(R.id.signal_ana_1);
        TextView signalAna1Title = pageView.findViewById(R.id.signal_ana_1_title);

        // The wrapper views are toggled between VISIBLE and GONE per channel below. They are not
        // in the text-size list because they hold no text themselves.
        View digIn1 = pageView.findViewById(R.id.dig_in_1_wrapper);
        View digIn2 = pageView.findViewById(R.id.dig_in_2_wrapper);
        View digIn3 = pageView.findViewById(R.id.dig_in_3_wrapper);
        View digIn4 = pageView.findViewById(R.id.dig_in_4_wrapper);
        View anaIn1 = pageView.findViewById(R.id.ana_in_1_wrapper);

        // Collects every text view on the page, value and title alike, so that one call gives them
        // all the same size. A view left out of this list keeps its layout size.
        List<TextView> mTvs = new ArrayList<>();
        mTvs.add(titleTemp6);
        mTvs.add(titleTemp7);
        mTvs.add(titleTemp8);
        mTvs.add(titleIo1);
        mTvs.add(titleIo2);
        mTvs.add(titleIo3);
        mTvs.add(titleIo4);
        mTvs.add(titleIo5);
        mTvs.add(tempSensorSN6);
        mTvs.add(pos6);
        mTvs.add(temp6);
        mTvs.add(intensity6);
        mTvs.add(tempSensorSN7);
        mTvs.add(pos7);
        mTvs.add(temp7);
        mTvs.add(intensity7);
        mTvs.add(tempSensorSN8);
        mTvs.add(pos8);
        mTvs.add(temp8);
        mTvs.add(intensity8);
        mTvs.add(tempSensorSNTitle6);
        mTvs.add(posTitle6);
        mTvs.add(tempTitle6);
        mTvs.add(intensityTitle6);
        mTvs.add(tempSensorSNTitle7);
        mTvs.add(posTitle7);
        mTvs.add(tempTitle7);
        mTvs.add(intensityTitle7);
        mTvs.add(tempSensorSNTitle8);
        mTvs.add(posTitle8);
        mTvs.add(tempTitle8);
        mTvs.add(intensityTitle8);
        mTvs.add(timeStamp);
        mTvs.add(state);
        mTvs.add(comment);
        mTvs.add(functionDigin1);
        mTvs.add(signalLabelDigin1);
        mTvs.add(digin1WakeUpTitle);
        mTvs.add(digin1WakeUpValue);
        mTvs.add(signalDigin1);
        mTvs.add(functionDigin2);
        mTvs.add(signalLabelDigin2);
        mTvs.add(signalDigin2);
        mTvs.add(functionDigin3);
        mTvs.add(signalDigin3);
        mTvs.add(functionDigin4);
        mTvs.add(signalDigin4);
        mTvs.add(functionAna1);
        mTvs.add(signalAna1);
        mTvs.add(timeStampTitle);
        mTvs.add(stateTitle);
        mTvs.add(commentTitle);
        mTvs.add(functionDigin1Title);
        mTvs.add(functionDigin2Title);
        mTvs.add(functionDigin3Title);
        mTvs.add(signalDigin3Title);
        mTvs.add(functionDigin4Title);
        mTvs.add(signalDigin4Title);
        mTvs.add(functionAna1Title);
        mTvs.add(signalAna1Title);
        // Both flags are passed as false for every view on this page.
        addTextSizeToTextViews(mTvs, false, false);

        // The whole temperature block is skipped when the snapshot, its report values or the
        // recorder diagnostics are missing. The sensor views then keep their layout defaults.
        if (diag != null && diag.getDiagReportValues() != null &&
                diag.getDiagReportValues().tempRecorderDiagnostics != null) {
            TempRecorderDiagnostics tempRecorder = diag.getDiagReportValues().tempRecorderDiagnostics;
            ArrayList<TempSensor> tempSensors = tempRecorder.getSensorList();
            if (tempSensors != null) {
                ArrayList<OBUSignal> tempSignals = tempRecorder.getCategorySignals();
                // A single offset from the recorder is used for all three sensors.
                int tempOffset = tempRecorder.getTempValueOffset();

                // Indexes are zero-based, so 5, 6 and 7 select the sixth to eighth sensors. The
                // list must hold at least eight entries, or get throws.
                TempSensor sensor6 = tempSensors.get(5);
                // The signal name for each sensor comes from the recorder by TempNr and is then
                // looked up in the category signals. Sensor and signal are paired by position and
                // name rather than stored together.
                String tempValue6Name = tempRecorder.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP6);
                OBUSignal tempValue6Signal = GWProDiagnosticsHelper.getSignal(tempSignals, tempValue6Name, null);
                updateTempValues(activity, context, sensor6, tempSensorSN6, pos6, temp6, temp6Layout, intensity6, tempValue6Signal, tempOffset);

                TempSensor sensor7 = tempSensors.get(6);
                String tempValue7Name = tempRecorder.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP7);
                OBUSignal tempValue7Signal = GWProDiagnosticsHelper.getSignal(tempSignals, tempValue7Name, null);
                updateTempValues(activity, context, sensor7, tempSensorSN7, pos7, temp7, temp7Layout, intensity7, tempValue7Signal, tempOffset);

                TempSensor sensor8 = tempSensors.get(7);
                String tempValue8Name = tempRecorder.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP8);
                OBUSignal tempValue8Signal = GWProDiagnosticsHelper.getSignal(tempSignals, tempValue8Name, null);
                updateTempValues(activity, context, sensor8, tempSensorSN8, pos8, temp8, temp8Layout, intensity8, tempValue8Signal, tempOffset);
            }
        }

        // In/out data is read separately from the temperature data, so a snapshot without a
        // temperature recorder still fills this section.
        InOutDiagnostics inOutDiagnostics = null;
        if (diag != null && diag.getDiagReportValues() != null) {
            inOutDiagnostics = diag.getDiagReportValues().inOutDiagnostics;
        }
        if (inOutDiagnostics != null) {
            // Fill timestamp
            String timestampString;
            // A missing timestamp shows the shared "not available" string instead of a formatted
            // time.
            if (inOutDiagnostics.getSignalTimestamp() != null) {
                timestampString = formatTimestamp(inOutDiagnostics.getSignalTimestamp());
            } else {
                timestampString = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
            }
            timeStamp.setText(timestampString);
            // Fill state
            state.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(context, inOutDiagnostics.getState()));
            // Fill comment
            comment.setText(inOutDiagnostics.getComment() != null ? inOutDiagnostics.getComment() : "--");
            // All channel signals are looked up by fixed names in this one list.
            ArrayList<OBUSignal> inOutSignals = inOutDiagnostics.getCategorySignals();
            // Each channel follows the same rule: if the device supports it, its texts are filled
            // and its wrapper is shown; otherwise the wrapper is set to GONE and its texts are
            // left untouched.
            if (inOutDiagnostics.isInOutSupported(InOutConfig.InOutId.DIG_IN_1)) {
                // With the AIRSAVE function, input 1 reads the frequency warning signal instead of
                // the raw input, and its label becomes the air-save status label instead of the
                // generic signal value label.
                boolean airSaveFunction = inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_1) == InOutConfig.InOutFunction.AIRSAVE;
                String signal1stName = airSaveFunction ? "hw_In1FreqWarning" : "hw_In1";
                OBUSignal dig1Signal = GWProDiagnosticsHelper.getSignal(inOutSignals, signal1stName, null);
                if (airSaveFunction) {
                    signalLabelDigin1.setText(pageView.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_airsave_status));
                    // Falls back to "not available" when the signal is not found or has no value,
                    // so getAirSaveStatusText is only given a non-null value.
                    String statusText = dig1Signal == null || dig1Signal.getValue() == null ? context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable) :
                            GWProInOutDiagnosticsHelper.getAirSaveStatusText(context, dig1Signal.getValue());
                    signalDigin1.setText(statusText);
                } else {
                    signalLabelDigin1.setText(pageView.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_signal_value));
                    signalDigin1.setText(GWProInOutDiagnosticsHelper.translateInOutSignalValue2Text(context, inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_1), dig1Signal));
                }
                // The function name gets the inverted-signal note appended after one space when
                // the function is inverted. An inverted function yields "<function> <inverted
                // note>", and any other function yields the bare name.
                String functionText1 = GWProInOutDiagnosticsHelper.getFunctionString(context, inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_1)) +
                        (InOutConfig.isInvertedFunction(inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_1)) ? " " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_inout_signal_inverted_info) : "");
                functionDigin1.setText(functionText1);
                digIn1.setVisibility(View.VISIBLE);
                // A null wake-up value is treated like any value other than 1.
                Long wakeUpIn = inOutDiagnostics.getOperWakeIns();
                // An active non-airsave function always shows the wake-up state, otherwise only when set
                if ((inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_1) != InOutConfig.InOutFunction.NONE)
                        && !airSaveFunction) {
                    // Worked cases: with an active non-airsave function, wakeUpIn 1 shows "yes"
                    // and null or 0 shows "no". With NONE or AIRSAVE, 1 shows "yes" and anything
                    // else hides the row, so "no" is written only on the first path.
                    if (wakeUpIn != null && wakeUpIn == 1L) {
                        digin1WakeUpValue.setText(pageView.getResources().getString(com.solmetor.lib_string_res.R.string.yes));
                    } else {
                        digin1WakeUpValue.setText(pageView.getResources().getString(com.solmetor.lib_string_res.R.string.no));
                    }
                    digin1WakeUpWrapper.setVisibility(View.VISIBLE);
                } else {
                    if (wakeUpIn != null && wakeUpIn == 1L) {
                        digin1WakeUpValue.setText(pageView.getResources().getString(com.solmetor.lib_string_res.R.string.yes));
                        digin1WakeUpWrapper.setVisibility(View.VISIBLE);
                    } else {
                        digin1WakeUpWrapper.setVisibility(View.GONE);
                    }
                }
            } else {
                digIn1.setVisibility(View.GONE);
            }
            // Input 2 always reads hw_In2, whatever its function, and has no wake-up row or label
            // switch.
            if (inOutDiagnostics.isInOutSupported(InOutConfig.InOutId.DIG_IN_2)) {
                String functionText2 = GWProInOutDiagnosticsHelper.getFunctionString(context, inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_2)) +
                        (InOutConfig.isInvertedFunction(inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_2)) ? " " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_inout_signal_inverted_info) : "");
                functionDigin2.setText(functionText2);
                OBUSignal dig2Signal = GWProDiagnosticsHelper.getSignal(inOutSignals, "hw_In2", null);
                signalDigin2.setText(GWProInOutDiagnosticsHelper.translateInOutSignalValue2Text(context, inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_2), dig2Signal));
                digIn2.setVisibility(View.VISIBLE);
            } else {
                digIn2.setVisibility(View.GONE);
            }
            // This channel's id is DIG_IN_OUT_3, but it is read from the hw_In3 signal and shown
            // in the digin 3 views.
            if (inOutDiagnostics.isInOutSupported(InOutConfig.InOutId.DIG_IN_OUT_3)) {
                String functionText3 = GWProInOutDiagnosticsHelper.getFunctionString(context, inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_OUT_3)) +
                        (InOutConfig.isInvertedFunction(inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_OUT_3)) ? " " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_inout_signal_inverted_info) : "");
                functionDigin3.setText(functionText3);
                OBUSignal dig3Signal = GWProDiagnosticsHelper.getSignal(inOutSignals, "hw_In3", null);
                signalDigin3.setText(GWProInOutDiagnosticsHelper.translateInOutSignalValue2Text(context, inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_OUT_3), dig3Signal));
                digIn3.setVisibility(View.VISIBLE);
            } else {
                digIn3.setVisibility(View.GONE);
            }
            // Input 4 follows the same pattern as input 2, using hw_In4.
            if (inOutDiagnostics.isInOutSupported(InOutConfig.InOutId.DIG_IN_4)) {
                String functionText4 = GWProInOutDiagnosticsHelper.getFunctionString(context, inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_4)) +
                        (InOutConfig.isInvertedFunction(inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_4)) ? " " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_inout_signal_inverted_info) : "");
                functionDigin4.setText(functionText4);
                OBUSignal dig4Signal = GWProDiagnosticsHelper.getSignal(inOutSignals, "hw_In4", null);
                signalDigin4.setText(GWProInOutDiagnosticsHelper.translateInOutSignalValue2Text(context, inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.DIG_IN_4), dig4Signal));
                digIn4.setVisibility(View.VISIBLE);
            } else {
                digIn4.setVisibility(View.GONE);
            }
            if (inOutDiagnostics.isInOutSupported(InOutConfig.InOutId.ANA_IN_1)) {
                // Unlike the digital channels, the analog function is checked for null, and a null
                // function shows "not available" as its function text.
                InOutConfig.InOutFunction anaFunction = inOutDiagnostics.getInOutFunction(InOutConfig.InOutId.ANA_IN_1);
                String functionTextAna = anaFunction != null ? GWProInOutDiagnosticsHelper.getFunctionString(context, anaFunction) :
                        context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
                functionAna1.setText(functionTextAna);
                // The analog reading is looked up by the fixed name hw_Analog1Voltage in the same
                // signal list.
                OBUSignal ana1Signal = GWProDiagnosticsHelper.getSignal(inOutSignals, "hw_Analog1Voltage", null);
                String valueString = ana1Signal != null ? GWProVehicleObuDiagnosticsHelper.formatVoltageValueUnitStateText(ana1Signal.getValue(), ana1Signal.getState()) :
                        context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
                signalAna1.setText(valueString);
                // The text left in signalAna1 is this translation based on the analog function, or
                // "not available" when no hw_Analog1Voltage signal is found.
                valueString = ana1Signal != null ? GWProInOutDiagnosticsHelper.translateInOutSignalValue2Text(context, anaFunction, ana1Signal) :
                        context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
                signalAna1.setText(valueString);
                // The analog block is shown only for a supported channel; the else branch hides
                // it.
                anaIn1.setVisibility(View.VISIBLE);
            } else {
                anaIn1.setVisibility(View.GONE);
            }
        }
    }

}
