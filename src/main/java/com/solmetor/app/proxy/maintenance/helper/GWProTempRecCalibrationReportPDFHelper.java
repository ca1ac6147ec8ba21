/*
 * Renders a temperature recorder calibration record into a multi-page PDF, saves it in a
 * calibration folder of the public documents directory, and can later open it in a viewer.
 * createPDFReport adds pages one at a time through setPDFContent. Each call inflates the same
 * report layout, and initializePages keeps one of its three sections visible: the header page, one
 * page per calibration point, or the closing page. The filled view is then measured, laid out and
 * drawn onto the PDF page canvas. The static mPdfFileName is the only state shared between calls:
 * createPDFReport sets it and showPDFContent reads it, so showing a report depends on an earlier
 * create that wrote the file.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.android.core.helper.IntentHelper;
import com.solmetor.app.proxy.maintenance.R;

import eu.ralvara.app.Application;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprotrc.TRCAdditionalData;
import eu.ralvara.common.model.gwprotrc.TempRecCalibrationData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All members are static, so the file name field holds one value per process and is replaced on
 * every createPDFReport call.
 */
public class GWProTempRecCalibrationReportPDFHelper{
    /**
     * Name of the most recent report. createPDFReport sets it before storage and permission are
     * checked, so it changes even when that call returns null; showPDFContent resolves the file
     * from it.
     */
    private static String mPdfFileName;
    /**
     * Applied with COMPLEX_UNIT_PX, so the size is 9 canvas units. On a PdfDocument page canvas
     * one unit is one point, which gives 9 pt text whatever the screen density.
     */
    private static final int TEXTSIZE_OF_VIEWS = 9;
    /**
     * Converted from dp with the device's display density, so cell padding in the PDF depends on
     * the phone the report is made on; see buildTextView for the rounding.
     */
    private static final int TABLE_COL_PADDING_DIP = 4;

    /**
     * Returns the bare file name of the written report, or null when external storage is not
     * mounted writable or the write permission is missing. The page count is the number of
     * calibration points plus two: with n = 3 it adds page 1, pages 2 to 4 for points 1 to 3, and
     * closing page 5. When the record, its data or the point count is null, only the closing page
     * is added, numbered 0 of 0.
     */
    public static String createPDFReport(Context context, GWProTempRecCalibration gwProTempRecCalibration){
        PdfDocument document = new PdfDocument();
        String fileNameOrderNr = null;

        TempRecCalibrationData tempRecCalibrationData=null;
        if(gwProTempRecCalibration != null) {
            tempRecCalibrationData = gwProTempRecCalibration.getTempRecCalibrationData();
        }
        int numPdfPages = 0;
        if(gwProTempRecCalibration != null && tempRecCalibrationData != null) {
            // The licence plate joins the file name only when it is non-null and non-empty;
            // otherwise the name carries the timestamp alone.
            if(tempRecCalibrationData.getAddData()!= null && tempRecCalibrationData.getAddData().getLicence_plate() != null && !tempRecCalibrationData.getAddData().getLicence_plate().isEmpty()) {
                fileNameOrderNr = tempRecCalibrationData.getAddData().getLicence_plate();
            }
            Integer numCalibPoints = tempRecCalibrationData.getNumPoints2Calibrate();
            if (numCalibPoints != null) {
                numPdfPages = calcPages(numCalibPoints);

                // Page 1 is added first because pages follow the order of startPage calls, and
                // setPDFContent finishes each page before it returns.
                setPDFContent(context, document, gwProTempRecCalibration, 1, numPdfPages, false);

                // k runs from 2 to n + 1 inclusive, one page per calibration point;
                // initTempDataPages maps page k to set point k - 1 and to array index k - 2. With
                // n = 0 the loop is skipped and the document holds only page 1 and closing page 2.
                for (int k = 2; k <= numCalibPoints + 1; k++) {
                    setPDFContent(context, document, gwProTempRecCalibration, k, numPdfPages, false);
                }
            }
        }
        // The closing page gets numPdfPages as its own number, so it always reads as the last of
        // the total. It is added even when no other page was.
        setPDFContent(context, document, gwProTempRecCalibration, numPdfPages, numPdfPages, true);

        SimpleDateFormat simpleDateFormat = null;
        // The pattern gives a 24-hour local timestamp down to the second, so two reports with the
        // same plate made within one second get the same name.
        simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");

        // The name has the form Kalib-<timestamp>-<plate>.pdf or Kalib-<timestamp>.pdf. The value
        // returned by StringUtils.cleanFilenameFromString, not the raw concatenation, is what is
        // stored, written and returned.
        if (fileNameOrderNr != null){
            mPdfFileName = "Kalib-" + simpleDateFormat.format(new Date()) + "-" + fileNameOrderNr + ".pdf";
            mPdfFileName = StringUtils.cleanFilenameFromString(mPdfFileName);
        } else {
            mPdfFileName = "Kalib-" + simpleDateFormat.format(new Date()) + ".pdf";
            mPdfFileName = StringUtils.cleanFilenameFromString(mPdfFileName);
        }

        // Only a mounted, writable state passes; a read-only mount or a missing medium closes the
        // document and returns null.
        if(isExternalStorageWritable()) {
            // Without WRITE_EXTERNAL_STORAGE nothing is written. The PDF is built in memory and
            // then discarded, and null is returned.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("CreatePDF","No permission for writing external storage set");
                document.close();
                return null;
            } else {
                Log.e("CreatePDF","Permission for writing external storage set");
                try {
                    // The target folder is idem_calibration inside the public documents directory.
                    // showPDFContent rebuilds the same path, so the two must change together.
                    final File root = FileAccessHelper.getFile(FileAccessHelper.getExternalStoragePublicDirectory(FileAccessHelper.getEnvironmentDocuments()),  "idem_calibration");
                    // mkdirs also creates any missing parent folders.
                    if(!root.exists()){
                        root.mkdirs();
                    }

                    File file = FileAccessHelper.getFile(root, mPdfFileName);
                    FileOutputStream fos = FileAccessHelper.getFileOutputStream(file);
                    // writeTo has to run before close, because a closed PdfDocument can no longer
                    // be written. The stream is closed last.
                    document.writeTo(fos);
                    document.close();
                    fos.close();
                } catch (IOException e) {
                    // An IOException from opening or writing the file surfaces as an unchecked
                    // exception rather than a null return, so callers see two different failure
                    // signals.
                    throw new RuntimeException("Error generating file", e);
                }
            }
        }else{
            Log.e("CreatePDF","No external storage available to read and write");
            document.close();
            return null;
        }
        // Reached only after the file was written.
        return mPdfFileName;
    }
    /**
     * Adds two pages beyond the points, the header page and the closing page, so 5 points give 7
     * pages. A null argument would throw when unboxed; the one caller checks for null first.
     */
    private static int calcPages(Integer numCalibPoints) {
        int numPdfPages = numCalibPoints + 2;
        return numPdfPages;
    }

    /**
     * Builds one page from a freshly inflated copy of the report layout, so no view state carries
     * over between pages. The page number, total and lastPage flag go unchanged to
     * initializePages, which decides which section shows.
     */
    private static void setPDFContent(Context context, PdfDocument document, GWProTempRecCalibration gwProTempRecCalibration, int pageNr, int totalNrPages, boolean lastPage) {
        // 595 by 842 points is the A4 size. Every page is given page number 1 in its PageInfo.
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());

        int pageWidth = page.getCanvas().getWidth();
        int pageHeight = page.getCanvas().getHeight();

        // EXACTLY specs make the root view fill the whole page, because it has no parent to supply
        // layout params.
        int measureWidth = View.MeasureSpec.makeMeasureSpec(pageWidth, View.MeasureSpec.EXACTLY);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(pageHeight, View.MeasureSpec.EXACTLY);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so root layout attributes that need a parent are dropped; the
        // measure specs above set its size instead.
        @SuppressLint("InflateParams") View content = inflater.inflate(R.layout.calibration_report_pdf, null);

        // The content is filled before measure so that hidden sections, new text and the resized
        // picture are part of the layout. Filling it after layout would draw stale sizes.
        initializePages(context, gwProTempRecCalibration, content, pageNr, totalNrPages, lastPage);

        content.measure(measureWidth, measureHeight);
        content.layout(0, 0, pageWidth, pageHeight);
        // The view tree is never attached to a window; drawing it straight onto the page canvas is
        // what puts it into the PDF.
        content.draw(page.getCanvas());
        // finishPage must run before the next startPage, since PdfDocument allows only one open
        // page at a time.
        document.finishPage(page);
    }

    /**
     * lastPage is checked before pageNr, so the closing page is chosen even when its number is 0.
     * Otherwise page 1 becomes the header page and any other number a calibration-point page.
     */
    private static void initializePages(Context context, GWProTempRecCalibration gwProTempRecCalibration, View content, int pageNr, int totalNrPages, boolean lastPage) {
        if (!lastPage) {
            if (pageNr == 1){
                initPage1(context, gwProTempRecCalibration, content, pageNr, totalNrPages);
            } else {
                initTempDataPages(context, gwProTempRecCalibration, content, pageNr, totalNrPages);
            }
        }else{
            initLastPage(context, gwProTempRecCalibration, content, pageNr, totalNrPages);
        }
    }

    /**
     * Fills the header page with vehicle and customer data, the recorder, the reference device,
     * signature data and the signature picture. Values come from the record's host name, its OBU
     * object and its additional data, and a string resource is shown when a value is null.
     */
    private static void initPage1(Context context, GWProTempRecCalibration gwProTempRecCalibration, View content, int pageNr, int totalNrPages) {
        // The layout holds all three page sections. Hiding these two leaves only content_pdf_page1
        // visible.
        LinearLayout page1 = content.findViewById(R.id.content_pdf_lastPage);
        LinearLayout page2 = content.findViewById(R.id.content_pdf_calibration);
        page1.setVisibility(View.GONE);
        page2.setVisibility(View.GONE);

        TextView nr_page_elem = content.findViewById(R.id.nr_page);
        nr_page_elem.setText(" "+pageNr+" ");
        nr_page_elem = content.findViewById(R.id.nr_page_total);
        nr_page_elem.setText(" "+totalNrPages);

        TextView obu_sn = content.findViewById(R.id.obu_sn);
        TextView order_nr = content.findViewById(R.id.order_nr);
        TextView order_nr_title = content.findViewById(R.id.order_nr_title);
        TextView customer = content.findViewById(R.id.customer);
        TextView customer_title = content.findViewById(R.id.customer_title);
        TextView email = content.findViewById(R.id.email);
        TextView email_title = content.findViewById(R.id.email_title);
        TextView lic_plate = content.findViewById(R.id.lic_plate);
        TextView lic_plate_title = content.findViewById(R.id.lic_plate_title);
        TextView chassis = content.findViewById(R.id.chassis);
        TextView chassis_title = content.findViewById(R.id.chassis_title);
        TextView manufacturer = content.findViewById(R.id.manufacturer);
        TextView manufacturer_title = content.findViewById(R.id.manufacturer_title);
        TextView type = content.findViewById(R.id.type);
        TextView type_title = content.findViewById(R.id.type_title);
        TextView serial_number = content.findViewById(R.id.serial_number);
        TextView serial_number_title = content.findViewById(R.id.serial_number_title);
        TextView firmware = content.findViewById(R.id.firmware);
        TextView firmware_title = content.findViewById(R.id.firmware_title);
        TextView num_sensors = content.findViewById(R.id.num_sensors);
        TextView num_sensors_title = content.findViewById(R.id.num_sensors_title);
        TextView test_report_number = content.findViewById(R.id.test_report_number);
        TextView test_report_number_title = content.findViewById(R.id.test_report_number_title);

        TextView ref_manufacturer = content.findViewById(R.id.ref_manufacturer);
        TextView ref_manufacturer_title = content.findViewById(R.id.ref_manufacturer_title);
        TextView ref_type = content.findViewById(R.id.ref_type);
        TextView ref_type_title = content.findViewById(R.id.ref_type_title);
        TextView ref_serial_number = content.findViewById(R.id.ref_serial_number);
        TextView ref_serial_number_title = content.findViewById(R.id.ref_serial_number_title);
        TextView ref_calib_number = content.findViewById(R.id.ref_calib_number);
        TextView ref_calib_number_title = content.findViewById(R.id.ref_calib_number_title);
        TextView ref_calib_date = content.findViewById(R.id.ref_calib_date);
        TextView ref_calib_date_title = content.findViewById(R.id.ref_calib_date_title);
        TextView ref_next_calib = content.findViewById(R.id.ref_next_calib);
        TextView ref_next_calib_title = content.findViewById(R.id.ref_next_calib_title);
        TextView ref_person = content.findViewById(R.id.ref_person);
        TextView ref_person_title = content.findViewById(R.id.ref_person_title);
        TextView ref_institute = content.findViewById(R.id.ref_institute);
        TextView ref_institute_title = content.findViewById(R.id.ref_institute_title);
        TextView location = content.findViewById(R.id.location);
        TextView location_title = content.findViewById(R.id.location_title);
        TextView date = content.findViewById(R.id.date);
        TextView date_title = content.findViewById(R.id.date_title);
        TextView date_next = content.findViewById(R.id.date_next);
        TextView date_next_title = content.findViewById(R.id.date_next_title);
        TextView name = content.findViewById(R.id.name);

        TextView temp_rec = content.findViewById(R.id.temp_rec);

        TextView reference_measuring_device = content.findViewById(R.id.reference_measuring_device);
        TextView performed_by = content.findViewById(R.id.performed_by);

        ImageView signatureView = content.findViewById(R.id.signature_view);

        // Title views are listed only so they receive the shared text size; their text stays as
        // the layout defines it. obu_sn is not in the list, so it keeps the layout's size.
        List<TextView> textViews = new ArrayList<>();
        textViews.add(order_nr);
        textViews.add(order_nr_title);
        textViews.add(customer);
        textViews.add(customer_title);
        textViews.add(email);
        textViews.add(email_title);
        textViews.add(lic_plate);
        textViews.add(lic_plate_title);
        textViews.add(chassis);
        textViews.add(chassis_title);
        textViews.add(manufacturer);
        textViews.add(manufacturer_title);
        textViews.add(type);
        textViews.add(type_title);
        textViews.add(serial_number);
        textViews.add(serial_number_title);
        textViews.add(firmware);
        textViews.add(firmware_title);
        textViews.add(num_sensors);
        textViews.add(num_sensors_title);
        textViews.add(test_report_number);
        textViews.add(test_report_number_title);

        textViews.add(ref_manufacturer);
        textViews.add(ref_manufacturer_title);
        textViews.add(ref_type);
        textViews.add(ref_type_title);
        textViews.add(ref_serial_number);
        textViews.add(ref_serial_number_title);
        textViews.add(ref_calib_number);
        textViews.add(ref_calib_number_title);
        textViews.add(ref_calib_date);
        textViews.add(ref_calib_date_title);
        textViews.add(ref_next_calib);
        textViews.add(ref_next_calib_title);
        textViews.add(ref_person);
        textViews.add(ref_person_title);
        textViews.add(ref_institute);
        textViews.add(ref_institute_title);
        textViews.add(location);
        textViews.add(location_title);
        textViews.add(date);
        textViews.add(date_title);
        textViews.add(date_next);
        textViews.add(date_next_title);
        textViews.add(name);
        textViews.add(temp_rec);

        textViews.add(reference_measuring_device);
        textViews.add(performed_by);

        addTextSizeToTextViews(textViews);

        TempRecCalibrationData tempRecCalibrationData=null;
        if(gwProTempRecCalibration != null) {
            tempRecCalibrationData = gwProTempRecCalibration.getTempRecCalibrationData();
        }

        TRCAdditionalData trcAdditionalData=null;
        if(tempRecCalibrationData != null) {
            trcAdditionalData = tempRecCalibrationData.getAddData();
        }
        String deviceSN = null;
        // The serial line is filled even when the rest of the data is missing, falling back to
        // asset_not_available.
        if(gwProTempRecCalibration != null && gwProTempRecCalibration.getHostName() != null) {
            deviceSN = gwProTempRecCalibration.getHostName();
        }else{
            deviceSN = context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available);
        }
        obu_sn.setText(deviceSN);

        // All remaining fields are set only inside this block. Without additional data they keep
        // the layout's text and the signature picture is not loaded.
        if(gwProTempRecCalibration != null && tempRecCalibrationData != null && trcAdditionalData != null) {
            if(trcAdditionalData.getOrderNr() != null) order_nr.setText(trcAdditionalData.getOrderNr());
            else order_nr.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getCustomer() != null) customer.setText(trcAdditionalData.getCustomer());
            else customer.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getCustomer_email() != null) email.setText(trcAdditionalData.getCustomer_email());
            else email.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getLicence_plate() != null) lic_plate.setText(trcAdditionalData.getLicence_plate());
            else lic_plate.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getChassis_id() != null) chassis.setText(trcAdditionalData.getChassis_id());
            else chassis.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            // Manufacturer, like the two signature dates below, falls back to
            // gw_pro_diag_notavailable; the other fields fall back to asset_not_available.
            if (tempRecCalibrationData.getObu() != null && tempRecCalibrationData.getObu().getManufacturer() != null) manufacturer.setText(tempRecCalibrationData.getObu().getManufacturer());
            else manufacturer.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));

            // GWProCalibrationHelper builds the type text from the OBU object, which is passed as
            // is.
            type.setText(GWProCalibrationHelper.getObuTypeText(context, tempRecCalibrationData.getObu()));

            // Hostname is the serial number
            serial_number.setText(gwProTempRecCalibration.getHostName());

            if(tempRecCalibrationData.getObuFirmwareVersion() != null) firmware.setText(tempRecCalibrationData.getObuFirmwareVersion());
            else firmware.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            // Counts only non-null sensors with a non-empty ID, so a list of A, null, an empty ID
            // and B shows 2; a null list shows 0.
            int numSensors = 0;
            if(tempRecCalibrationData.getSensorList() != null) {
                for (TempSensor sensorInList : tempRecCalibrationData.getSensorList()) {
                    if (sensorInList != null && !StringUtils.isEmpty(sensorInList.getSensorID())) {
                        numSensors++;
                    }
                }
            }
            num_sensors.setText(Integer.toString(numSensors));

            if(trcAdditionalData.getType_report_number() != null) test_report_number.setText(trcAdditionalData.getType_report_number());
            else test_report_number.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getRef_manufacturer() != null) ref_manufacturer.setText(trcAdditionalData.getRef_manufacturer());
            else ref_manufacturer.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getRef_type() != null) ref_type.setText(trcAdditionalData.getRef_type());
            else ref_type.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getRef_sn() != null) ref_serial_number.setText(trcAdditionalData.getRef_sn());
            else ref_serial_number.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getCalib_number() != null) ref_calib_number.setText(trcAdditionalData.getCalib_number());
            else ref_calib_number.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getCalib_date() != null) ref_calib_date.setText(trcAdditionalData.getCalib_date());
            else ref_calib_date.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            // The auditor value fills both ref_person here and name further down.
            if(trcAdditionalData.getFileSignAuditor() != null) ref_person.setText(trcAdditionalData.getFileSignAuditor());
            else ref_person.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getCalib_institute() != null) ref_institute.setText(trcAdditionalData.getCalib_institute());
            else ref_institute.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getLocation() != null) location.setText(trcAdditionalData.getLocation());
            else location.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getSignature_date() != null) date.setText(trcAdditionalData.getSignature_date());
            else date.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));

            if(trcAdditionalData.getSignature_date_next_calibration() != null) date_next.setText(trcAdditionalData.getSignature_date_next_calibration());
            else date_next.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));

            if(trcAdditionalData.getFileSignAuditor() != null) name.setText(trcAdditionalData.getFileSignAuditor());
            else name.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getCalib_next_date() != null) ref_next_calib.setText(trcAdditionalData.getCalib_next_date());
            else ref_next_calib.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            // The signature picture is looked up by file name in the app's external pictures
            // folder and drawn only when that file exists; otherwise the image view keeps its
            // layout content.
            String fileName = trcAdditionalData.getSignature_filename();
            File file = FileAccessHelper.getFile(FileAccessHelper.getExternalFile(Application.getInstance(), null, "pictures/"), fileName);
            if(file.exists()){
                signatureView.setImageURI(Uri.parse(file.getAbsolutePath()));
            }
        }
    }

    /**
     * Fills one calibration-point page. Page k shows set point k - 1 and its target temperature,
     * then a table with one row per sensor flagged for calibration. Each row gives the recorded,
     * reference and offset temperatures and the time of the reading for that point. A reference
     * device and signature block follows the table.
     */
    private static void initTempDataPages(Context context, GWProTempRecCalibration gwProTempRecCalibration, View content, int pageNr, int totalNrPages) {
        TempRecCalibrationData tempRecCalibrationData=null;
        if(gwProTempRecCalibration != null) {
            tempRecCalibrationData = gwProTempRecCalibration.getTempRecCalibrationData();
        }

        TRCAdditionalData trcAdditionalData=null;
        if(tempRecCalibrationData != null) {
            trcAdditionalData = tempRecCalibrationData.getAddData();
        }

        // Hiding the header and closing sections leaves only the calibration section visible on
        // this page.
        LinearLayout page1 = content.findViewById(R.id.content_pdf_page1);
        LinearLayout page2 = content.findViewById(R.id.content_pdf_lastPage);
        page1.setVisibility(View.GONE);
        page2.setVisibility(View.GONE);

        TextView nr_page_elem = content.findViewById(R.id.nr_page);
        nr_page_elem.setText(" "+pageNr+" ");
        nr_page_elem = content.findViewById(R.id.nr_page_total);
        nr_page_elem.setText(" "+totalNrPages);

        TextView obu_sn = content.findViewById(R.id.obu_sn);
        // Reading times print on a 24-hour clock in the device's default time zone.
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");

        // Both subpatterns carry an explicit sign, so 4.25 prints +4.3 °C, -18.04 prints -18.0 °C
        // and 0 prints +0.0 °C. HALF_UP replaces DecimalFormat's default HALF_EVEN, under which
        // 4.25 would print +4.2 °C.
        DecimalFormat decimalFormatter = new DecimalFormat("+0.0 °C;-0.0 °C");
        decimalFormatter.setRoundingMode(RoundingMode.HALF_UP);
        // Same signed, one-decimal, HALF_UP rounding without the unit, used for the table cells.
        DecimalFormat decimalFormatterSymbol = new DecimalFormat("+0.0;-0.0");
        decimalFormatterSymbol.setRoundingMode(RoundingMode.HALF_UP);

        TextView calib_point_nr_elem = content.findViewById(R.id.calib_point_nr);
        // The set point number is the page number minus one, so page 2 is labelled set point 1.
        calib_point_nr_elem.setText(String.format("%s %d", context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_setpoint), pageNr - 1));

        TextView calib_point_temp_elem = content.findViewById(R.id.calib_point_temp);
        // getPointSetTemperature gets the same one-based point number as the label, while the
        // per-sensor arrays below are read zero-based with pageNr - 2.
        if(tempRecCalibrationData != null && tempRecCalibrationData.getPointSetTemperature(pageNr - 1) != null) calib_point_temp_elem.setText(decimalFormatter.format(tempRecCalibrationData.getPointSetTemperature(pageNr - 1)));
        else calib_point_temp_elem.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

        TableLayout tableLayout=(TableLayout) content.findViewById(R.id.table);
        // Stretching all columns spreads the six cells of every row over the full table width.
        tableLayout.setStretchAllColumns(true);
        // bringToFront moves the table to the end of its parent's child list, so it is drawn over
        // any overlapping siblings.
        tableLayout.bringToFront();
        // The header row uses the plain background. Its six cells match, in order, the six cells
        // each data row adds, so a column change touches both.
        TableRow tableRow = buildNewRow(context, false);
        TextView textView = new TextView(context);
        textView.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_sensor));
        setTableCellPropertiesFirstRow(textView, context);
        tableRow.addView(textView);
        textView = new TextView(context);
        textView.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_trc_pdf_sensorid));
        setTableCellPropertiesFirstRow(textView, context);
        tableRow.addView(textView);
        textView = new TextView(context);
        textView.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_trc_pdf_sensortemp));
        setTableCellPropertiesFirstRow(textView, context);
        tableRow.addView(textView);
        textView = new TextView(context);
        textView.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_trc_pdf_reftemp));
        setTableCellPropertiesFirstRow(textView, context);
        tableRow.addView(textView);
        textView = new TextView(context);
        textView.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_trc_pdf_offset));
        setTableCellPropertiesFirstRow(textView, context);
        tableRow.addView(textView);
        textView = new TextView(context);
        textView.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_trc_timestamp));
        setTableCellPropertiesFirstRow(textView, context);
        tableRow.addView(textView);
        tableLayout.addView(tableRow);

        String deviceSN = null;
        if(gwProTempRecCalibration != null && gwProTempRecCalibration.getHostName() != null) {
            deviceSN = gwProTempRecCalibration.getHostName();
        }else{
            deviceSN = context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available);
        }
        obu_sn.setText(deviceSN);

        // Starts true so the first added row gets the highlight color. It flips only when a row is
        // added, so skipped slots do not break the alternation.
        boolean highlightRow = true;
        // Always walks exactly 8 sensor slots. Slot i indexes getCalibrateSensors() and
        // getSensorsNewCalibration() together, so both must hold at least 8 entries; an empty or
        // missing slot of the sensor list is skipped. A row is added only when the slot is flagged
        // for calibration and its sensor ID is non-empty.
        for (int i = 0; i < 8; i++) {
            // The flag array is null-checked here, but getSensorsNewCalibration() is dereferenced
            // without a check.
            if (gwProTempRecCalibration != null && tempRecCalibrationData != null && tempRecCalibrationData.getCalibrateSensors() != null && tempRecCalibrationData.getSensorByIndex(i) != null && !StringUtils.isEmpty(tempRecCalibrationData.getSensorByIndex(i).getSensorID())) {
                if (gwProTempRecCalibration.getTempRecCalibrationData().getCalibrateSensors()[i]) {
                    tableRow = buildNewRow(context, highlightRow);
                    highlightRow = !highlightRow;
                    TextView dataTextView = buildTextView(context);
                    // The Sensor column shows the slot index plus one, not a running count, so
                    // flagged slots 0 and 3 appear as 1 and 4.
                    dataTextView.setText(String.valueOf(i + 1));
                    tableRow.addView(dataTextView);

                    dataTextView = buildTextView(context);
                    // Falls back to asset_not_available when the list entry or its ID is null or
                    // empty.
                    if (tempRecCalibrationData.getSensorList() != null && tempRecCalibrationData.getSensorList().get(i) != null && tempRecCalibrationData.getSensorList().get(i).getSensorID() != null && !tempRecCalibrationData.getSensorList().get(i).getSensorID().isEmpty()) {
                        dataTextView.setText(tempRecCalibrationData.getSensorList().get(i).getSensorID());
                    } else {
                        dataTextView.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                    }

                    tableRow.addView(dataTextView);

                    dataTextView = buildTextView(context);
                    // Index pageNr - 2 picks the reading for this page's set point, so page 2
                    // reads index 0. Because the last data page is n + 1, each per-sensor array
                    // needs at least n entries, where n is getNumPoints2Calibrate().
                    if(tempRecCalibrationData.getSensorsNewCalibration()[i].fRecTemps[pageNr-2] != null) dataTextView.setText(decimalFormatterSymbol.format(tempRecCalibrationData.getSensorsNewCalibration()[i].fRecTemps[pageNr-2]));
                    else dataTextView.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                    tableRow.addView(dataTextView);

                    dataTextView = buildTextView(context);
                    if(tempRecCalibrationData.getSensorsNewCalibration()[i].fRefTemps[pageNr-2] != null) dataTextView.setText(decimalFormatterSymbol.format(tempRecCalibrationData.getSensorsNewCalibration()[i].fRefTemps[pageNr-2]));
                    else dataTextView.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                    tableRow.addView(dataTextView);

                    dataTextView = buildTextView(context);
                    if(tempRecCalibrationData.getSensorsNewCalibration()[i].fOffsetTemps[pageNr-2] != null) dataTextView.setText(decimalFormatterSymbol.format(tempRecCalibrationData.getSensorsNewCalibration()[i].fOffsetTemps[pageNr-2]));
                    else dataTextView.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                    tableRow.addView(dataTextView);

                    dataTextView = buildTextView(context);
                    // A missing timestamp prints as -- rather than the resource text used by the
                    // temperature cells.
                    Date date = tempRecCalibrationData.getSensorsNewCalibration()[i].calibTimestamps[pageNr - 2];
                    if(date != null) {
                        dataTextView.setText(timeFormatter.format(date));
                    }else dataTextView.setText("--");
                    tableRow.addView(dataTextView);
                    tableLayout.addView(tableRow);
                }
            }
        }

        TextView ref_sn = content.findViewById(R.id.ref_sn);
        TextView ref_sn_title = content.findViewById(R.id.ref_sn_title);
        TextView ref_device_manufacturer = content.findViewById(R.id.ref_device__manufacturer);
        TextView ref_device_manufacturer_title = content.findViewById(R.id.ref_device_manufacturer_title);
        TextView location_setpoint = content.findViewById(R.id.location_setpoint);
        TextView location_setpoint_title = content.findViewById(R.id.location_setpoint_title);
        TextView date_setpoint = content.findViewById(R.id.date_setpoint);
        TextView date_setpoint_title = content.findViewById(R.id.date_setpoint_title);
        TextView date_next_calibration = content.findViewById(R.id.date_next_calibration);
        TextView date_next_calibration_title = content.findViewById(R.id.date_next_calibration_title);
        TextView name_calibration = content.findViewById(R.id.name_calibration);

        TextView deviation_pharma = content.findViewById(R.id.deviation_pharma);
        TextView deviation_standard = content.findViewById(R.id.deviation_standard);

        ImageView signatureView = content.findViewById(R.id.signature_view_setpoint);

        // As on the header page, title views are listed only to receive the shared text size.
        // deviation_pharma and deviation_standard get the size but no text from this code.
        List<TextView> textViews = new ArrayList<>();
        textViews.add(ref_sn);
        textViews.add(ref_sn_title);
        textViews.add(ref_device_manufacturer);
        textViews.add(ref_device_manufacturer_title);
        textViews.add(location_setpoint);
        textViews.add(location_setpoint_title);
        textViews.add(date_setpoint);
        textViews.add(date_setpoint_title);
        textViews.add(date_next_calibration);
        textViews.add(date_next_calibration_title);
        textViews.add(name_calibration);

        textViews.add(deviation_pharma);
        textViews.add(deviation_standard);

        addTextSizeToTextViews(textViews);

        // These fields repeat values from the header page, read from the same additional data.
        // Without that data they keep the layout's text and no signature is loaded.
        if(trcAdditionalData != null) {
            if(trcAdditionalData.getRef_sn() != null) ref_sn.setText(trcAdditionalData.getRef_sn());
            else ref_sn.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getRef_manufacturer() != null) ref_device_manufacturer.setText(trcAdditionalData.getRef_manufacturer());
            else ref_device_manufacturer.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getLocation() != null) location_setpoint.setText(trcAdditionalData.getLocation());
            else location_setpoint.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            if(trcAdditionalData.getSignature_date() != null) date_setpoint.setText(trcAdditionalData.getSignature_date());
            else date_setpoint.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));

            if(trcAdditionalData.getSignature_date_next_calibration() != null) date_next_calibration.setText(trcAdditionalData.getSignature_date_next_calibration());
            else date_next_calibration.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));

            if(trcAdditionalData.getFileSignAuditor() != null) name_calibration.setText(trcAdditionalData.getFileSignAuditor());
            else name_calibration.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));

            // Same signature lookup as on the header page, drawn into signature_view_setpoint and
            // only when the file exists.
            String fileName = trcAdditionalData.getSignature_filename();
            File file = FileAccessHelper.getFile(FileAccessHelper.getExternalFile(Application.getInstance(), null, "pictures/"), fileName);
            if(file.exists()){
                signatureView.setImageURI(Uri.parse(file.getAbsolutePath()));
            }
        }
    }

    /**
     * Fills the closing page, which shows only the lastPage section with page numbers, the device
     * serial and the sensor-position picture. No calibration values are read here.
     */
    private static void initLastPage(Context context, GWProTempRecCalibration gwProTempRecCalibration, View content, int pageNr, int totalNrPages) {
        LinearLayout page1 = content.findViewById(R.id.content_pdf_page1);
        LinearLayout page2 = content.findViewById(R.id.content_pdf_calibration);
        page1.setVisibility(View.GONE);
        page2.setVisibility(View.GONE);

        TextView nr_page_elem = content.findViewById(R.id.nr_page);
        nr_page_elem.setText(" "+pageNr+" ");
        nr_page_elem = content.findViewById(R.id.nr_page_total);
        nr_page_elem.setText(" "+totalNrPages);

        TextView obu_sn = content.findViewById(R.id.obu_sn);
        String deviceSN = null;
        if(gwProTempRecCalibration != null && gwProTempRecCalibration.getHostName() != null) {
            deviceSN = gwProTempRecCalibration.getHostName();
        }else{
            deviceSN = context.getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available);
        }
        obu_sn.setText(deviceSN);

        ImageView surfaceImageView = content.findViewById(R.id.pic_sensor_pos);

        // A fixed 500 by 500 canvas units is about 176 mm square at 72 units per inch. It is set
        // before setPDFContent measures the view, so the new size takes effect.
        surfaceImageView.getLayoutParams().height = 500;
        surfaceImageView.getLayoutParams().width = 500;

        // CENTER_INSIDE scales the picture down to fit the box, keeping its aspect ratio, and
        // never enlarges a smaller picture.
        surfaceImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Styles header cells with bold on the current typeface, the text_dark_1 color and the shared
     * text size. No padding is set here, unlike the data cells from buildTextView.
     */
    private static void setTableCellPropertiesFirstRow(TextView textView, Context context){
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.text_dark_1));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE_OF_VIEWS);
    }

    /**
     * True only for MEDIA_MOUNTED; MEDIA_MOUNTED_READ_ONLY and every other state count as not
     * writable.
     */
    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Opens the most recent report in an external viewer. The path must match the one
     * createPDFReport writes to, and mPdfFileName must come from a call that actually wrote the
     * file.
     */
    public static void showPDFContent(Context context){
        File file = FileAccessHelper.getFile(FileAccessHelper.getExternalStoragePublicDirectory(FileAccessHelper.getEnvironmentDocuments()), "idem_calibration/" + mPdfFileName);
        // FileProvider turns the file into a content Uri under the authority
        // <package>.fileProvider. That authority must match a provider declared in the manifest
        // whose paths cover this folder, or getUriForFile throws IllegalArgumentException.
        boolean isStarted = IntentHelper.startContentShareActivity(context, Intent.ACTION_VIEW, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file), "application/pdf");
        // When no activity could be started, a long toast asks the user to install a PDF viewer.
        if (!isStarted) {
            Toast.makeText(context, context.getResources().getString(com.solmetor.lib_string_res.R.string.hint_install_pdf_viewer), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null list and null entries are skipped, so an id missing from the inflated layout does not
     * stop the other views from being resized.
     */
    private static void addTextSizeToTextViews(List<TextView> textViews){
        if(textViews != null){
            for (TextView textView: textViews){
                if(textView != null){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE_OF_VIEWS);
                }
            }
        }
    }

    private static TextView buildTextView(Context context) {
        TextView textview = new TextView(context);
        textview.setTextColor(context.getResources().getColor(eu.ralvara.app.R.color.pdf_text_black));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE_OF_VIEWS);
        // The dp value is scaled by the device density and rounded to nearest by adding 0.5 before
        // truncating. For example, 4 dp at density 2.625 gives 10.5 + 0.5 = 11 px, and at density
        // 2.0 gives 8 px.
        int horizontal_padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TABLE_COL_PADDING_DIP, context.getResources().getDisplayMetrics()) + 0.5f);
        // Only left and right padding is set; top and bottom stay 0, so the row height follows the
        // text.
        textview.setPadding(horizontal_padding , 0, horizontal_padding, 0);
        return textview;
    }

    /**
     * Rows fill the table width and wrap their content in height. highlight selects the bg_level_3
     * background, otherwise bg_content.
     */
    private static TableRow buildNewRow(Context context, boolean highlight) {
        TableRow tableRow = new TableRow(context);
        tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        // The same rounded dp-to-pixel padding as the data cells, applied to the row's outer left
        // and right edges.
        int horizontal_padding  = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TABLE_COL_PADDING_DIP, context.getResources().getDisplayMetrics()) + 0.5f);
        tableRow.setPadding(horizontal_padding , 0, horizontal_padding, 0);
        tableRow.setBackgroundColor(highlight ? context.getResources().getColor(eu.ralvara.app.R.color.bg_level_3) : context.getResources().getColor(eu.ralvara.app.R.color.bg_content));
        return tableRow;
    }
}
