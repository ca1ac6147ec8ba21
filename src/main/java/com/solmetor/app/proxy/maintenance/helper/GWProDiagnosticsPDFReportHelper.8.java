/*
 * Fills the temperature-recorder page of the diagnostics report from a GWProDiagnostics result. It
 * looks up the headline, status fields and five sensor rows by id, sets the page number and total,
 * and sizes every value and title view through addTextSizeToTextViews. When the result carries
 * temperature-recorder data, it writes the timestamp, translated state and comment. Each of the
 * five channels is then handed to updateTempValues with its sensor entry, row views, the
 * recorder's shared value offset and its own signal, looked up by name in the recorder's
 * category-signal list.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import com.solmetor.app.proxy.maintenance.R;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprodiagnostics.TempRecorderDiagnostics;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helper with no fields, so calls share no state between report pages; the page method is
 * private and is reached only from inside this class.
 */
public class GWProDiagnosticsPDFReportHelper {

    /**
     * Fills in the temperature recorder page (page 4) of the diagnostics PDF report.
     */
    private static void initPage4Basic(Activity activity, Context context, GWProDiagnostics diagTestResult, View viewPage, View viewPageContent, int pageCount) {
        // Without a context or a content view the page is left as it is; viewPage and activity are
        // not checked here, so callers must pass a non-null viewPage for the page-number lookup
        // below.
        if (context == null || viewPageContent == null)
            return;

        // Made visible before any data check, so the page appears with its layout texts and sizing
        // even when the diagnostics carry no temperature-recorder data.
        viewPageContent.setVisibility(View.VISIBLE);

        // set the page number
        ((TextView) viewPage.findViewById(R.id.nr_page)).setText(" 4 ");
        ((TextView) viewPage.findViewById(R.id.nr_page_total)).setText(" "+pageCount);

        // Each lookup casts directly to TextView, so every one of these ids must exist in the
        // inflated content layout as a TextView; a different view type there makes the cast throw.
        TextView hl1 = (TextView) viewPageContent.findViewById(R.id.headline1);
        TextView tv_Temp1 = (TextView) viewPageContent.findViewById(R.id.title_temp1);
        TextView tv_Temp2 = (TextView) viewPageContent.findViewById(R.id.title_temp2);
        TextView tv_Temp3 = (TextView) viewPageContent.findViewById(R.id.title_temp3);
        TextView tv_Temp4 = (TextView) viewPageContent.findViewById(R.id.title_temp4);
        TextView tv_Temp5 = (TextView) viewPageContent.findViewById(R.id.title_temp5);
        TextView timestamp_temp = (TextView) viewPageContent.findViewById(R.id.timestamp_temp);
        TextView timestamp_temp_title = (TextView) viewPageContent.findViewById(R.id.timestamp_temp_title);
        TextView state_temp = (TextView) viewPageContent.findViewById(R.id.state_temp);
        TextView state_temp_title = (TextView) viewPageContent.findViewById(R.id.state_temp_title);
        TextView comment_temp = (TextView) viewPageContent.findViewById(R.id.comment_temp);
        TextView comment_temp_title = (TextView) viewPageContent.findViewById(R.id.comment_temp_title);

        // Each channel row has four value views (sensor id, position, temperature, intensity) and
        // a matching title view for each, repeated for channels 1 to 5 under the same naming
        // pattern.
        TextView temp_1_sensor_id = (TextView) viewPageContent.findViewById(R.id.temp_1_sensor_id);
        TextView temp_1_sensor_id_title = (TextView) viewPageContent.findViewById(R.id.temp_1_sensor_id_title);
        TextView temp_1_position = (TextView) viewPageContent.findViewById(R.id.temp_1_position);
        TextView temp_1_position_title = (TextView) viewPageContent.findViewById(R.id.temp_1_position_title);
        TextView temp_1_temp = (TextView) viewPageContent.findViewById(R.id.temp_1_temp);
        TextView temp_1_temp_title = (TextView) viewPageContent.findViewById(R.id.temp_1_temp_title);
        TextView temp_1_intensity = (TextView) viewPageContent.findViewById(R.id.temp_1_intensity);
        TextView temp_1_intensity_title = (TextView) viewPageContent.findViewById(R.id.temp_1_intensity_title);

        TextView temp_2_sensor_id = (TextView) viewPageContent.findViewById(R.id.temp_2_sensor_id);
        TextView temp_2_sensor_id_title = (TextView) viewPageContent.findViewById(R.id.temp_2_sensor_id_title);
        TextView temp_2_position = (TextView) viewPageContent.findViewById(R.id.temp_2_position);
        TextView temp_2_position_title = (TextView) viewPageContent.findViewById(R.id.temp_2_position_title);
        TextView temp_2_temp = (TextView) viewPageContent.findViewById(R.id.temp_2_temp);
        TextView temp_2_temp_title = (TextView) viewPageContent.findViewById(R.id.temp_2_temp_title);
        TextView temp_2_intensity = (TextView) viewPageContent.findViewById(R.id.temp_2_intensity);
        TextView temp_2_intensity_title = (TextView) viewPageContent.findViewById(R.id.temp_2_intensity_title);

        TextView temp_3_sensor_id = (TextView) viewPageContent.findViewById(R.id.temp_3_sensor_id);
        TextView temp_3_sensor_id_title = (TextView) viewPageContent.findViewById(R.id.temp_3_sensor_id_title);
        TextView temp_3_position = (TextView) viewPageContent.findViewById(R.id.temp_3_position);
        TextView temp_3_position_title = (TextView) viewPageContent.findViewById(R.id.temp_3_position_title);
        TextView temp_3_temp = (TextView) viewPageContent.findViewById(R.id.temp_3_temp);
        TextView temp_3_temp_title = (TextView) viewPageContent.findViewById(R.id.temp_3_temp_title);
        TextView temp_3_intensity = (TextView) viewPageContent.findViewById(R.id.temp_3_intensity);
        TextView temp_3_intensity_title = (TextView) viewPageContent.findViewById(R.id.temp_3_intensity_title);

        TextView temp_4_sensor_id = (TextView) viewPageContent.findViewById(R.id.temp_4_sensor_id);
        TextView temp_4_sensor_id_title = (TextView) viewPageContent.findViewById(R.id.temp_4_sensor_id_title);
        TextView temp_4_position = (TextView) viewPageContent.findViewById(R.id.temp_4_position);
        TextView temp_4_position_title = (TextView) viewPageContent.findViewById(R.id.temp_4_position_title);
        TextView temp_4_temp = (TextView) viewPageContent.findViewById(R.id.temp_4_temp);
        TextView temp_4_temp_title = (TextView) viewPageContent.findViewById(R.id.temp_4_temp_title);
        TextView temp_4_intensity = (TextView) viewPageContent.findViewById(R.id.temp_4_intensity);
        TextView temp_4_intensity_title = (TextView) viewPageContent.findViewById(R.id.temp_4_intensity_title);

        TextView temp_5_sensor_id = (TextView) viewPageContent.findViewById(R.id.temp_5_sensor_id);
        TextView temp_5_sensor_id_title = (TextView) viewPageContent.findViewById(R.id.temp_5_sensor_id_title);
        TextView temp_5_position = (TextView) viewPageContent.findViewById(R.id.temp_5_position);
        TextView temp_5_position_title = (TextView) viewPageContent.findViewById(R.id.temp_5_position_title);
        TextView temp_5_temp = (TextView) viewPageContent.findViewById(R.id.temp_5_temp);
        TextView temp_5_temp_title = (TextView) viewPageContent.findViewById(R.id.temp_5_temp_title);
        TextView temp_5_intensity = (TextView) viewPageContent.findViewById(R.id.temp_5_intensity);
        TextView temp_5_intensity_title = (TextView) viewPageContent.findViewById(R.id.temp_5_intensity_title);

        // One container view per channel row, passed to updateTempValues along with that row's
        // text views; they are plain Views, so no cast applies.
        View content11 = viewPageContent.findViewById(R.id.content11);
        View content15 = viewPageContent.findViewById(R.id.content15);
        View content19 = viewPageContent.findViewById(R.id.content19);
        View content23 = viewPageContent.findViewById(R.id.content23);
        View content27 = viewPageContent.findViewById(R.id.content27);

        // Collects the value views and then the title views so that text sizing is applied to all
        // of them in a single call; a view left out of this list is not passed to
        // addTextSizeToTextViews and keeps its layout text size.
        List<TextView> textViews = new ArrayList<>();

        textViews.add(hl1);
        textViews.add(tv_Temp1);
        textViews.add(tv_Temp2);
        textViews.add(tv_Temp3);
        textViews.add(tv_Temp4);
        textViews.add(tv_Temp5);
        textViews.add(timestamp_temp);
        textViews.add(state_temp);
        textViews.add(comment_temp);

        textViews.add(temp_1_sensor_id);
        textViews.add(temp_1_position);
        textViews.add(temp_1_temp);
        textViews.add(temp_1_intensity);

        textViews.add(temp_2_sensor_id);
        textViews.add(temp_2_position);
        textViews.add(temp_2_temp);
        textViews.add(temp_2_intensity);

        textViews.add(temp_3_sensor_id);
        textViews.add(temp_3_position);
        textViews.add(temp_3_temp);
        textViews.add(temp_3_intensity);

        textViews.add(temp_4_sensor_id);
        textViews.add(temp_4_position);
        textViews.add(temp_4_temp);
        textViews.add(temp_4_intensity);

        textViews.add(temp_5_sensor_id);
        textViews.add(temp_5_position);
        textViews.add(temp_5_temp);
        textViews.add(temp_5_intensity);

        textViews.add(timestamp_temp_title);
        textViews.add(state_temp_title);
        textViews.add(comment_temp_title);

        textViews.add(temp_1_sensor_id_title);
        textViews.add(temp_1_position_title);
        textViews.add(temp_1_temp_title);
        textViews.add(temp_1_intensity_title);

        textViews.add(temp_2_sensor_id_title);
        textViews.add(temp_2_position_title);
        textViews.add(temp_2_temp_title);
        textViews.add(temp_2_intensity_title);

        textViews.add(temp_3_sensor_id_title);
        textViews.add(temp_3_position_title);
        textViews.add(temp_3_temp_title);
        textViews.add(temp_3_intensity_title);

        textViews.add(temp_4_sensor_id_title);
        textViews.add(temp_4_position_title);
        textViews.add(temp_4_temp_title);
        textViews.add(temp_4_intensity_title);

        textViews.add(temp_5_sensor_id_title);
        textViews.add(temp_5_position_title);
        textViews.add(temp_5_temp_title);
        textViews.add(temp_5_intensity_title);

        // Sizing runs before any text is written and whether or not diagnostic data is present, so
        // the page layout is the same for empty and filled reports.
        addTextSizeToTextViews(textViews, false, false);

        // If the result, its report values or the recorder diagnostics are null, nothing below
        // runs and every field keeps its layout default text.
        if (diagTestResult != null && diagTestResult.getDiagReportValues() != null
                && diagTestResult.getDiagReportValues().tempRecorderDiagnostics != null) {
            TempRecorderDiagnostics temp = diagTestResult.getDiagReportValues().tempRecorderDiagnostics;

            String tempString;
            // A missing signal timestamp shows the localized not-available string instead of an
            // empty field.
            if (temp.getSignalTimestamp() != null) {
                tempString = formatTimestamp(temp.getSignalTimestamp());
            } else {
                tempString = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
            }

            timestamp_temp.setText(tempString);

            // The raw state is turned into the same label text used by the category-state spinner,
            // so the report matches what the user picked on screen.
            String tempCategoriesStatusString = GWProDiagnosticsHelper.translateCategoryState4Spinner(context, temp.getState());

            state_temp.setText(tempCategoriesStatusString);

            // A null comment is shown as "--" so the field is never left blank.
            comment_temp.setText(temp.getComment() != null ? temp.getComment(): "--");


            // temperature channels
            ArrayList<TempSensor> sensorList = temp.getSensorList();
            // A null sensor list leaves all five channel rows untouched. A non-null list must hold
            // at least five entries: get(i) throws IndexOutOfBoundsException on a shorter list,
            // after the earlier channels have already been written.
            if (sensorList != null) {
                ArrayList<OBUSignal> categorySignals = temp.getCategorySignals(); // same list for all five sensors
                // The offset is read once and passed to all five channels alike, so every channel
                // gets the same temperature offset.
                int offset = temp.getTempValueOffset();

                // List position 0 pairs with TempNr.TEMP1 and the content11 row. The signal passed
                // in is whatever GWProDiagnosticsHelper.getSignal returns for the name built from
                // TEMP1, searched in the shared category-signal list, with null as its third
                // argument.
                updateTempValues(activity, context, sensorList.get(0), temp_1_sensor_id, temp_1_position, temp_1_temp, content11, temp_1_intensity,
                        GWProDiagnosticsHelper.getSignal(categorySignals, temp.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP1), null),
                        offset);

                // Position 1 goes with TEMP2 and content15; the sensor list's order alone decides
                // which sensor lands in which row, so reordering the list moves sensors between
                // rows.
                updateTempValues(activity, context, sensorList.get(1), temp_2_sensor_id, temp_2_position, temp_2_temp, content15, temp_2_intensity,
                        GWProDiagnosticsHelper.getSignal(categorySignals, temp.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP2), null),
                        offset);

                // Position 2 goes with TEMP3 and content19, following the same index-to-channel
                // pairing as the rows above.
                updateTempValues(activity, context, sensorList.get(2), temp_3_sensor_id, temp_3_position, temp_3_temp, content19, temp_3_intensity,
                        GWProDiagnosticsHelper.getSignal(categorySignals, temp.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP3), null),
                        offset);

                // Position 3 goes with TEMP4 and content23; the signal is resolved by TEMP4's
                // name, not by this list index.
                updateTempValues(activity, context, sensorList.get(3), temp_4_sensor_id, temp_4_position, temp_4_temp, content23, temp_4_intensity,
                        GWProDiagnosticsHelper.getSignal(categorySignals, temp.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP4), null),
                        offset);

                // Position 4 goes with TEMP5 and content27, the last row; any sensor entries past
                // the fifth are never shown on this page.
                updateTempValues(activity, context, sensorList.get(4), temp_5_sensor_id, temp_5_position, temp_5_temp, content27, temp_5_intensity,
                        GWProDiagnosticsHelper.getSignal(categorySignals, temp.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP5), null),
                        offset);
            }
        }
    }
}
