/*
 * Fills the views of a printable diagnostics report for the gateway device and opens a stored PDF
 * in an external viewer. The EIPL page methods set page numbers and take image file names from a
 * caller-owned list, two per page. Each slot filled removes the head of that list, so one list
 * must be passed to the pages in page order. The TPMS tire and temperature sensor methods write
 * formatted values into the views they are given and fall back to not-available texts.
 * showPDFContent resolves the saved report file, wraps it in a FileProvider URI and starts a
 * viewer, showing a toast when none can be started.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.FileProvider;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.android.core.helper.IntentHelper;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.fragments.TPMSConfigFragment;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.TPMSConfig;
import eu.ralvara.common.model.gwproconfig.TPMSTire;
import eu.ralvara.common.model.gwproconfig.TempSensor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and no fields; the only state shared between calls is the listPosition
 * list, which the EIPL methods shrink as they fill image slots.
 */
public class GWProDiagnosticsPDFReportHelper {

    /**
     * Does nothing unless context, diags and eiplView are non-null and listPosition has entries;
     * eiplPageView supplies the page-number labels, while eiplView holds the two title and image
     * slots.
     */
    private static void initEipl(Activity activity, Context context, GWProDiagnostics diags, View eiplPageView, View eiplView, boolean eiplIsLast, int countPages, ArrayList<String> listPosition, boolean subtitleFlag) {
        if (context != null && diags != null && eiplView != null &&  listPosition.size() != 0 ) {
            eiplView.setVisibility(View.VISIBLE);
                        TextView nrOfPage = eiplPageView.findViewById(R.id.nr_page);
                        // Page number starts at 9 and depends on both flags: last page with
                        // subtitle gives 10, last page without subtitle stays 9, not last with
                        // subtitle stays 9, not last without subtitle gives 8.
                        int tmpTotalPage = 9;
                        if(eiplIsLast){
                            if(subtitleFlag){
                                tmpTotalPage++;
                            }
                        }
                        else if(!subtitleFlag) {
                            tmpTotalPage--;
                        }

                        // Numbers are padded with spaces so they sit apart from the surrounding
                        // page label text.
                        nrOfPage.setText(" " + (tmpTotalPage) + " ");
                        TextView nrOfTotalPage = eiplPageView.findViewById(R.id.nr_page_total);
                        nrOfTotalPage.setText(" " + countPages);
                        TextView eiplTitle = eiplView.findViewById(R.id.doku_eipl);
                        // Sizes here and in addTextSizeToTextViews are raw pixels, not scaled sp,
                        // so they do not follow the device font scale.
                        eiplTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,18);
                        TextView eiplTitle_1 = eiplView.findViewById(R.id.eipl_title1);
                        TextView eiplTitle_2 = eiplView.findViewById(R.id.eipl_title2);
                        ImageView imageUR = eiplView.findViewById(R.id.eipl_image1);
                        ImageView imageLR = eiplView.findViewById(R.id.eipl_image2);

                        ArrayList<TextView> eiplArrayList = new ArrayList<>();
                        eiplArrayList.add(eiplTitle_1);
                        eiplArrayList.add(eiplTitle_2);
                        // Both flags false selects the 10 px default for the two slot titles.
                        addTextSizeToTextViews(eiplArrayList, false, false);

                        // Each call removes one entry, so the second check re-tests the shrunken
                        // list: with one entry left, only the upper slot is filled and the lower
                        // title and image keep their previous content.
                        if(listPosition.size() > 0 )
                            addEIPLContentToReport(context, eiplTitle_1, imageUR,listPosition );
                        if(listPosition.size() > 0 )
                            addEIPLContentToReport(context, eiplTitle_2, imageLR,listPosition );
        }
    }

    /**
     * Same slot filling as initEipl for pages after the first EIPL page; unlike initEipl it skips
     * the empty-list check up front and relies on the per-slot size checks.
     */
    private static void initAdditionalEiplPage(Activity activity, Context context, GWProDiagnostics diags, View eiplPageView, View eiplAdditionalView, int idxAdditionalView, int countPages, ArrayList<String> listPosition, boolean subtitleFlag) {
        if (context != null && diags != null && eiplAdditionalView != null)
        {
            eiplAdditionalView.setVisibility(View.VISIBLE);

            TextView eiplTitle_1 = eiplAdditionalView.findViewById(R.id.eipl_title1);
            TextView eiplTitle_2 = eiplAdditionalView.findViewById(R.id.eipl_title2);
            ImageView imageUR = eiplAdditionalView.findViewById(R.id.eipl_image1);
            ImageView imageLR = eiplAdditionalView.findViewById(R.id.eipl_image2);
            TextView nrOfPage = eiplPageView.findViewById(R.id.nr_page);
            // A positive index counts back from the last page: countPages 14 with index 1 gives 14
            // and index 2 gives 13. Index 0 gives 11 with subtitle and 10 without, one above the
            // number initEipl sets for a last page.
            int nrPageInt = (idxAdditionalView > 0)?(countPages - (idxAdditionalView - 1)):(subtitleFlag? 11:10);

            ArrayList<TextView> eiplArrayList = new ArrayList<>();
            eiplArrayList.add(eiplTitle_1);
            eiplArrayList.add(eiplTitle_2);
            addTextSizeToTextViews(eiplArrayList, false, false);
            nrOfPage.setText(" " + nrPageInt + " ");
            TextView nrOfTotalPage = eiplPageView.findViewById(R.id.nr_page_total);
            nrOfTotalPage.setText(" " + countPages);

            if(listPosition.size() > 0 )
                addEIPLContentToReport(context, eiplTitle_1, imageUR,listPosition );
            if(listPosition.size() > 0 )
                addEIPLContentToReport(context, eiplTitle_2, imageLR,listPosition );
        }


    }

    /**
     * Precondition: listPosition must be non-empty, since get(0) throws on an empty list; callers
     * check the size first. Removing the head is what advances the list for the next slot.
     */
    private static void addEIPLContentToReport(Context context, TextView text, ImageView image, ArrayList<String> listPosition) {
        text.setText(getTitleTextFromFileName(context, listPosition.get(0) ));
        drawImage(listPosition.get(0), image);
        listPosition.remove(0);
    }

    /**
     * When the file does not exist the image view is left untouched, so a missing picture shows
     * whatever the layout already had.
     */
    private static void drawImage(String imageName, ImageView imageView){
        File file = FileAccessHelper.getFile(imageName);
        if(file.exists()) {
            Uri uri = Uri.parse(file.getAbsolutePath());
            imageView.setImageURI(uri);
        }
    }


    /**
     * Keeps the part after the first "EIPL_" and before any second one, e.g. a name ending in
     * EIPL_TEMP_3_CLOSE_1 yields TEMP_3_CLOSE_1. A name without "EIPL_" leaves only one split
     * element, and index 1 then throws.
     */
    private static String getTitleTextFromFileName (Context context, String fileName){

        String tmpFileName = fileName.split("EIPL_")[1];
        String tmpTitle = getStringResForArrayListPosition(context, tmpFileName );
        return tmpTitle;
    }

    /**
     * Matches by prefix and the first matching branch wins, so anything after the key, such as a
     * suffix, is ignored. For the numbered sensor keys the sensor number is appended to the string
     * resource with no space, e.g. TEMP_3_CLOSE gives the close-temperature text followed by "3".
     */
    private static String getStringResForArrayListPosition(Context context, String position){
        String posRetVal = "";

        if(position.startsWith("TEMP_1_CLOSE")) {
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_close_temp) + "1";
        }
        else if(position.startsWith("TEMP_1_TOTAL")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_total_temp) + "1";
        }

        else if(position.startsWith("TEMP_2_CLOSE")) {
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_close_temp) + "2";
        }
        else if(position.startsWith("TEMP_2_TOTAL")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_total_temp) + "2";
        }

        else if(position.startsWith("TEMP_3_CLOSE")) {
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_close_temp) + "3";
        }
        else if(position.startsWith("TEMP_3_TOTAL")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_total_temp) + "3";
        }

        else if(position.startsWith("TEMP_4_CLOSE")) {
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_close_temp) + "4";
        }
        else if(position.startsWith("TEMP_4_TOTAL")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_total_temp) + "4";
        }

        else if(position.startsWith("TEMP_5_CLOSE")) {
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_close_temp) + "5";
        }
        else if(position.startsWith("TEMP_5_TOTAL")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_total_temp) + "5";
        }

        else if(position.startsWith("TEMP_6_CLOSE")) {
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_close_temp) + "6";
        }
        else if(position.startsWith("TEMP_6_TOTAL")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_total_temp) + "6";
        }

        else if(position.startsWith("TEMP_7_CLOSE")) {
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_close_temp) + "7";
        }
        else if(position.startsWith("TEMP_7_TOTAL")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_total_temp) + "7";
        }

        else if(position.startsWith("TEMP_8_CLOSE")) {
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_close_temp) + "8";
        }
        else if(position.startsWith("TEMP_8_TOTAL")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_total_temp) + "8";
        }

        else if(position.startsWith("NAME_PLATE")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_type_place);
        }
        else if(position.startsWith("VIN")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_chassis);
        }

        else if(position.startsWith("TEMP_REC_ORIENTATION")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_alignment);
        }

        else if(position.startsWith("TEMP_VALUES_TCC")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_temp_values_tcc);
        }
        else if(position.startsWith("ADDITIONAL_IMAGES")){
            posRetVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_eipl_more_pics);
        }

        // An unrecognised key returns the empty string, so its slot gets a blank title but still
        // shows its image.
        return posRetVal;
    }


    /**
     * GONE also removes the view from layout, so the remaining tire blocks close up instead of
     * leaving a gap.
     */
    private static void setTireInvisible(View tireProfile){
        tireProfile.setVisibility(View.GONE);
    }


    /**
     * Writes one tire's sensor id, RSSI, pressure, nominal pressure, temperature and status
     * message into the given views. Returns 1 only when the type is IDEM_TPMS and the tire has a
     * non-empty sensor id, otherwise 0, so results for several tires can be added up into a count
     * of tires with an id.
     */
    private static int setTPMSTireValues(Context context,
                                         TPMSTire tire,
                                         TextView tpmsTireSensorIdValue,
                                         TextView lbl_rssi,
                                         TextView value_pressure,
                                         TextView value_nominalPressure,
                                         TextView value_temperature,
                                         TextView value_msg,
                                         TPMSConfig.tpmsType type,
                                         boolean isWarning) {
        boolean hasSensorId  = false;

        if(tire != null) {
            // Sensor id and RSSI are shown only for IDEM_TPMS; every other type hides both views.
            if (type == TPMSConfig.tpmsType.IDEM_TPMS) {
                if (null != tire.getSensorID() && !tire.getSensorID().isEmpty()) {
                    tpmsTireSensorIdValue.setText(TPMSConfigFragment.formatSensorId4Display(tire.getSensorID()));
                    hasSensorId = true;
                } else {
                    tpmsTireSensorIdValue.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
                }

                lbl_rssi.setText(GWProTPMSDiagnosticsHelper.getRSSIValue4Ui(context,tire.getTireDiagnostics()));
            }
            else{
                tpmsTireSensorIdValue.setVisibility(View.GONE);
                lbl_rssi.setVisibility(View.GONE);
            }

            if(tire.getTireDiagnostics() != null) {
                value_pressure.setText(GWProTPMSDiagnosticsHelper.formatTirePressure4Ui(context, tire.getTireDiagnostics().fPressure));
            }
            else{
                value_pressure.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
            }

            // Nominal pressure is shown for IDEM_TPMS and EBS_PROVIDED; any other type gets the
            // not-available text.
            if((type == TPMSConfig.tpmsType.IDEM_TPMS) || (type == TPMSConfig.tpmsType.EBS_PROVIDED)) {
                value_nominalPressure.setText(GWProTPMSDiagnosticsHelper.formatNominalPressure4Ui(context, tire.getNominalPressure()));
            }
            else{
                value_nominalPressure.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
            }

            if(tire.getTireDiagnostics() != null){
                // The communication-lost flag goes to the formatter along with the temperature, so
                // the shown temperature can reflect a lost link.
                value_temperature.setText(GWProTPMSDiagnosticsHelper.formatTireTemperature4Ui(context, tire.getTireDiagnostics().fTemperature,tire.getTireDiagnostics().bCommunicationLost));
            }
            else{
                value_temperature.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
            }

            // The message is built in layers: the optional spare-tire warning line first, then
            // either status flags or the no-data text.
            String msg ="";
            if(isWarning){
                msg = context.getResources().getString(com.solmetor.lib_string_res.R.string.service_app_tpms_spare_tire_not_possible) + "\n";
            }

            // noDataAvailable takes the TPMS type, so whether data counts as present depends on
            // the system type. Missing diagnostics and no data both append the no-data text after
            // any warning line.
            if(tire.getTireDiagnostics() != null && tire.getTireDiagnostics().noDataAvailable(type) == false) {
                if (tire.getTireDiagnostics().bCommunicationLost == Boolean.TRUE) {
                    // a lost connection replaces all other messages
                    msg = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_tireconnlost) + " ";
                } else {

                    // The three flags add up rather than replace, each followed by a space;
                    // battery low plus leak gives the warning line (if any), then the battery
                    // text, a space, the leak text and a trailing space.
                    if (tire.getTireDiagnostics().bBatteryLow == Boolean.TRUE) {
                        msg += context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_tirebatterylow) + " ";
                    }
                    if (tire.getTireDiagnostics().bSensorDefect == Boolean.TRUE) {
                        msg += context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_tiresensordefect) + " ";
                    }

                    if (tire.getTireDiagnostics().bLeakDetected == Boolean.TRUE) {
                        msg += context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_tireleak) + " ";
                    }
                }
            }
            else{
                msg += context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_tirenodata);
            }
            value_msg.setText(msg);
        }
        else {
            // With no tire object only these four views are set to not-available; the RSSI and
            // nominal pressure views are not touched in this branch.
            tpmsTireSensorIdValue.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
            value_pressure.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
            value_temperature.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));
            value_msg.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_na));

        }

        return hasSensorId?1:0;
    }

    /**
     * Fills one temperature sensor row from its configuration and the matching report signal. A
     * null tempSensor leaves every view unchanged. lblSensorID, lblTempSensorPosition and
     * tvTemperValue may be null and are then skipped, but tvSignal and viewGroupRSSI are used
     * without a check and must be non-null.
     */
    private static void updateTempValues(Activity activity,
                                         Context context,
                                         TempSensor tempSensor,
                                         TextView lblSensorID,
                                         TextView lblTempSensorPosition,
                                         TextView tvTemperValue,
                                         View viewGroupRSSI,
                                         TextView tvSignal,
                                         OBUSignal obuSignalFromReport,
                                         int pos) {
        if (tempSensor != null ) {
            boolean hasId = !StringUtils.isEmpty(tempSensor.getSensorID());
            TempSensor.SensorType type = tempSensor.getSensorType();

            if (lblSensorID != null) {
                // With an id the label reads "id (type)"; a null or NONE type puts the
                // not-available text in the brackets, and no id shows the no-id-set text instead.
                if(hasId) {
                    if(type != null && type != TempSensor.SensorType.NONE) {
                        lblSensorID.setText(String.format("%s (%s)", tempSensor.getSensorID(), GWProDiagnosticsHelper.getTempRecSensorTypeText(activity, tempSensor.getSensorType())));
                    }
                    else{
                        lblSensorID.setText(String.format("%s (%s)", tempSensor.getSensorID(), context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable)));
                    }
                }
                else{
                    lblSensorID.setText(   context.getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_temprec_noidset));
                }
            }


            if(lblTempSensorPosition != null) {
                lblTempSensorPosition.setText(tempSensor.getSensorPosition() != null?
                        GWProTempRecorderDiagnosticsHelper.getStringFromPosition(context, tempSensor.getSensorPosition())
                        :context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }

            // Only Bluetooth sensors show the RSSI group; every other type, including a null type,
            // hides it.
            if(type == TempSensor.SensorType.BLUETOOTH) {
                tvSignal.setText(tempSensor.getSignalStrength() != null
                        ? GWProDiagnosticsHelper.getRSSIString(activity, tempSensor.getSignalStrength())
                        : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));

                viewGroupRSSI.setVisibility(View.VISIBLE);
            }
            else {
                viewGroupRSSI.setVisibility(View.GONE);
            }

            if(tvTemperValue != null) {
                // The value is parsed only when the report signal and its state exist; pos is
                // passed on to the parser together with state and value.
                tvTemperValue.setText(obuSignalFromReport != null && obuSignalFromReport.getState() != null ?
                        GWProDiagnosticsHelper.parseTemperValue(activity, obuSignalFromReport.getState(), obuSignalFromReport.getValue(), pos)
                        : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
        }
    }


    /* Checks if external storage is available for read and write */
    private static boolean isExternalStorageWritable() {
        // Only the fully mounted state counts; a read-only mount or any other state returns false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static void showPDFContent(Context context, String reportFileName){
        // The report is looked up under idem_installation inside the documents directory that
        // FileAccessHelper resolves, so reportFileName must be the bare name that was used when
        // saving.
        File subDirectory = FileAccessHelper.getFile(FileAccessHelper.getExternalStoragePublicDirectory(FileAccessHelper.getEnvironmentDocuments()), "idem_installation/"+reportFileName);
        // The authority is the package name plus ".fileProvider"; FileProvider rejects the call
        // unless a provider with that authority, covering this path, is declared in the manifest.
        Uri pdfUri = FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName()
                        + ".fileProvider", subDirectory);
        // The toast is shown only when the helper reports that no activity could be started for
        // viewing the PDF.
        if( !IntentHelper.startContentShareActivity(context, Intent.ACTION_VIEW, pdfUri, "application/pdf") ) {
            Toast.makeText(context, context.getResources().getString(com.solmetor.lib_string_res.R.string.hint_install_pdf_viewer), Toast.LENGTH_LONG).show();
        }
    }

    private static String formatTimestamp(Date date){
        // Day-first pattern with a 24-hour clock, fixed to German locale so the output does not
        // change with device settings. A new formatter is made per call because SimpleDateFormat
        // is not thread-safe.
        SimpleDateFormat dtfmt = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss", Locale.GERMANY);
        return dtfmt.format(date);
    }


    /**
     * Prefers the signal's combined value and state text when a value is present; otherwise the
     * localised not-available text, or the literal "N/A" when context is null.
     */
    private static String getValueAndStateTextFromObuSignal(Context context, OBUSignal obuSignal){
        String retVal = "N/A";
        if(obuSignal != null && obuSignal.getValue() != null) {
            retVal = obuSignal.getValueAndStateText();
        }
        else{
            if(context != null){
                retVal = context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
            }
        }
        return retVal;
    }

    /**
     * b24sp takes precedence over b14sp when both are true. The resulting sizes are 15, 7 or 10
     * raw pixels, not the sp values the flag names suggest. Null entries and a null list are
     * skipped.
     */
    private static void addTextSizeToTextViews(List<TextView> poTextViews, boolean b24sp, boolean b14sp){
        if(poTextViews != null){
            for(TextView poTextView : poTextViews){
                if(poTextView != null){
                    if(b24sp) {
                        poTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 15);
                    }
                    else if(b14sp) {
                        poTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7);
                    }
                    else {
                        poTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10);
                    }
                }
            }
        }
    }

    /**
     * Joins the report label with the device label: GW_PRO and GW_BASIC get their own names, while
     * any other type and a null type both fall back to the unknown label.
     */
    private static String getPdfTitle(OBU.OBUType type, Context context){
        if (type != null) {
            if (type == OBU.OBUType.GW_PRO) {
                return String.format("%s %s", context.getResources().getString(com.solmetor.lib_string_res.R.string.devconfig_button_config_report), context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_gw_pro));
            } else if (type == OBU.OBUType.GW_BASIC) {
                return String.format("%s %s", context.getResources().getString(com.solmetor.lib_string_res.R.string.devconfig_button_config_report), context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_elt_label_gw_basic));
            }
            else{
                return String.format("%s %s", context.getResources().getString(com.solmetor.lib_string_res.R.string.devconfig_button_config_report), context.getResources().getString(com.solmetor.lib_string_res.R.string.unknown));
            }
        }
        return String.format("%s %s", context.getResources().getString(com.solmetor.lib_string_res.R.string.devconfig_button_config_report), context.getResources().getString(com.solmetor.lib_string_res.R.string.unknown));
    }
}
