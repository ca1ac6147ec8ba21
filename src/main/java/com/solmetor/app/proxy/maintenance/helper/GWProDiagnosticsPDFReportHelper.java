/*
 * Renders a diagnostics installation report as a multi-page A4 PDF, saves it in a public documents
 * subfolder and returns the generated file name. createPDFReport uses the OBU type, the TPMS axle
 * count, the position photo and the EIPL image list to decide which logical page indices to render
 * and how many pages there are in total. That total is passed down to every page for its footer.
 * setPDFContent handles each index: it opens one PdfDocument page, inflates a fresh report layout,
 * fills the shared header, lets initializePages fill that index's section, then draws the view and
 * closes the page. Pages are appended in call order, so the call order in createPDFReport is the
 * report's page order.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.pdf.PdfDocument;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.R;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwprodiagnostics.ReportDataDiagnostics;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import eu.ralvara.app.Application;
import eu.ralvara.common.model.gwproconfig.InstallConfig;
import eu.ralvara.common.model.gwprodiagnostics.VehicleObuDataDiagnostics;
import eu.ralvara.app.helper.EBSHelper;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.EBSConfig;
import eu.ralvara.common.model.gwproconfig.EbpmsLightParam;
import eu.ralvara.common.model.gwprodiagnostics.EBSDiagnostics;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.TPMSConfig;
import eu.ralvara.common.model.gwproconfig.TPMSTire;
import eu.ralvara.common.model.gwprodiagnostics.TPMSDiagnostics;
import eu.ralvara.common.model.gwproconfig.RS232Config;
import eu.ralvara.common.model.gwprodiagnostics.RS232Diagnostics;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprodiagnostics.CAN2Diagnostics;
import eu.ralvara.common.model.gwprodiagnostics.TempRecorderDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.InOutDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.TruckIdDiagnostics;
import android.util.TypedValue;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import com.solmetor.app.android.core.helper.IntentHelper;
import com.solmetor.app.proxy.maintenance.fragments.TPMSConfigFragment;
import java.util.Locale;

/**
 * Stateless helper: every method is static and only the text size constants are shared.
 */
public class GWProDiagnosticsPDFReportHelper {

    private static final int TEXTSIZE_OF_HEADER = 15;
    private static final int TEXTSIZE_OF_FOOTER = 7;
    private static final int TEXTSIZE_OF_HEADLINE = 18;
    private static final int TEXTSIZE_OF_VIEWS = 10;

    /**
     * Returns the cleaned file name, or null if building pages throws, if the OBU type is neither
     * GW_PRO nor GW_BASIC, if storage is not writable or the write permission is missing, or if
     * writing fails with an IOException. If the copy, its report values
     * or their report data are missing, or the OBU or its type is unset, no page is added but the
     * file step still runs.
     */
    public static String createPDFReport(final Activity activity, final Context context, GWProDiagnostics gwProDiagnosticsCreateCopy) {

        PdfDocument document = new PdfDocument();

        // Stays UNKOWN when the copy has no OBU or no OBU type, and then no branch below renders
        // anything.
        OBU.OBUType obuType = OBU.OBUType.UNKOWN;
        int totalNumberOfPages;
        String licPlateOfAsset = null;
        // Filled only for GW_PRO when EIPL photos are enabled, and only with non-null, non-empty
        // names, so its size is the exact number of images to lay out.
        ArrayList<String> eiplImageFilenames = new ArrayList<>();

        try {
            if(gwProDiagnosticsCreateCopy != null && gwProDiagnosticsCreateCopy.getDiagReportValues() != null && gwProDiagnosticsCreateCopy.getDiagReportValues().reportDataDiagnostics != null) {

                ReportDataDiagnostics dataDiagnostics = gwProDiagnosticsCreateCopy.getDiagReportValues().reportDataDiagnostics;

                // Position photo
                String filenamePlaceholderPosition = (gwProDiagnosticsCreateCopy.getDiagReportValues().vehicleObuDataDiagnostics != null && gwProDiagnosticsCreateCopy.getDiagReportValues().vehicleObuDataDiagnostics.getPositionImageFilename() != null) ? gwProDiagnosticsCreateCopy.getDiagReportValues().vehicleObuDataDiagnostics.getPositionImageFilename() : null;

                // TPMS
                boolean is_additional_tpms_page = false;
                // More than six axles need a second TPMS page at index 3: 8 axles set the flag, 6
                // do not, and a null count leaves it false.
                if (gwProDiagnosticsCreateCopy.getDiagReportValues().tpmsDiagnostics != null && gwProDiagnosticsCreateCopy.getDiagReportValues().tpmsDiagnostics.getCntAxles() != null && gwProDiagnosticsCreateCopy.getDiagReportValues().tpmsDiagnostics.getCntAxles() > 6) {
                    is_additional_tpms_page = true;
                }

                // check for lic plate
                if (dataDiagnostics.getLic_plate() != null && !dataDiagnostics.getLic_plate().isEmpty()) {
                    // The plate is only used to extend the file name, and only when non-empty.
                    licPlateOfAsset = dataDiagnostics.getLic_plate();
                }

                if (gwProDiagnosticsCreateCopy.getObu() != null && gwProDiagnosticsCreateCopy.getObu().getType() != null) {
                    obuType = gwProDiagnosticsCreateCopy.getObu().getType();


                    if (obuType == OBU.OBUType.GW_PRO) {

                        // additional tpms page?
                        int tpms_page_cnt = 0;
                        if (is_additional_tpms_page) {
                            // Counts the extra TPMS page in the page totals below.
                            tpms_page_cnt = 1;
                        }

                        // are EIPL Images available?
                        if (dataDiagnostics.isEiplPhotosEnabled() && dataDiagnostics.getEiplImageFilenames() != null) {
                            for (String eiplImageFilename : dataDiagnostics.getEiplImageFilenames()) {
                                if (eiplImageFilename != null && !eiplImageFilename.isEmpty()) {
                                    eiplImageFilenames.add(eiplImageFilename);
                                }
                            }
                        }

                        if (!eiplImageFilenames.isEmpty()) {
                            int number_eipl_images_but_first_two = eiplImageFilenames.size() - 2;
                            int number_eipl_last_matix_pages = 0;
                            if (number_eipl_images_but_first_two > 0) {
                                // The first two images go on page index 9 and each further pair
                                // needs one extra page. Adding 0.5 to the half and truncating
                                // rounds up: 5 images leave 3, and 1.5 + 0.5 = 2.0 gives 2 pages.
                                // 4 images leave 2, and 1.0 + 0.5 truncates to 1. With one or two
                                // images there is no extra page.
                                number_eipl_last_matix_pages = (int) ((float) number_eipl_images_but_first_two / 2 + 0.5f);
                            }
                            if (filenamePlaceholderPosition != null) {
                                // Seven input pages plus the optional TPMS page, then the position
                                // photo page, the EIPL page and the extra pages. For example, an
                                // extra TPMS page, a position photo and 5 images give 7 + 1 + 1 +
                                // 1 + 2 = 12.
                                totalNumberOfPages = (7) + tpms_page_cnt + 1;
                                totalNumberOfPages += 1 + number_eipl_last_matix_pages;
                                setInputContent(activity, context, document, gwProDiagnosticsCreateCopy, obuType, totalNumberOfPages, eiplImageFilenames, is_additional_tpms_page);
                                // Index 8 is the position photo, then index 9 follows with
                                // isEiplImagePage true; this is the only path that passes true.
                                setPDFContent(activity, context, document, gwProDiagnosticsCreateCopy, 8, obuType, 0, totalNumberOfPages, eiplImageFilenames, false, is_additional_tpms_page);
                                setPDFContent(activity, context, document, gwProDiagnosticsCreateCopy, 9, obuType, 0, totalNumberOfPages, eiplImageFilenames, true, is_additional_tpms_page);

                            } else {
                                // Without a position photo the count is input pages, TPMS page,
                                // extra pages and the single EIPL page; no TPMS page and 3 images
                                // give 7 + 0 + 1 + 1 = 9.
                                totalNumberOfPages = (7) + tpms_page_cnt + number_eipl_last_matix_pages + 1;
                                setInputContent(activity, context, document, gwProDiagnosticsCreateCopy, obuType, totalNumberOfPages, eiplImageFilenames, is_additional_tpms_page);
                                setPDFContent(activity, context, document, gwProDiagnosticsCreateCopy, 9, obuType, 0, totalNumberOfPages, eiplImageFilenames, false, is_additional_tpms_page);
                            }

                            // create additional EIPL Page
                            for (int k = number_eipl_last_matix_pages; k > 0; k--) {
                                // Index 10 falls into the default branch of initializePages. k is
                                // the EIPL subpage and runs from the highest value down to 1, so
                                // subpages are appended in descending order.
                                setPDFContent(activity, context, document, gwProDiagnosticsCreateCopy, 10, obuType, k, totalNumberOfPages, eiplImageFilenames, false, is_additional_tpms_page);
                            }

                        } else if (filenamePlaceholderPosition != null) {
                            // Input pages plus the position photo: 8, or 9 with the extra TPMS
                            // page.
                            totalNumberOfPages = (is_additional_tpms_page ? 9 : 8);
                            setInputContent(activity, context, document, gwProDiagnosticsCreateCopy, obuType, totalNumberOfPages, eiplImageFilenames, is_additional_tpms_page);
                            setPDFContent(activity, context, document, gwProDiagnosticsCreateCopy, 8, obuType, 0, totalNumberOfPages, eiplImageFilenames, false, is_additional_tpms_page);
                        } else {

                            // Only the input pages from setInputContent are drawn here.
                            totalNumberOfPages = ((is_additional_tpms_page ? 8 : 7));
                            setInputContent(activity, context, document, gwProDiagnosticsCreateCopy, obuType, totalNumberOfPages, eiplImageFilenames, is_additional_tpms_page);
                        }

                    } else if (obuType == OBU.OBUType.GW_BASIC) {

                        final int firstPage = 0;
                        // GW_BASIC renders indices 0, 1, 2, 4, 5 and, with a position photo, 6.
                        // Index 3 is jumped over, so the totals 5 and 6 match the pages drawn, and
                        // TPMS and EIPL data are never used.
                        final int lastPage = (filenamePlaceholderPosition != null ? 6 : 5);
                        totalNumberOfPages = (filenamePlaceholderPosition != null ? 6 : 5);

                        for (int i = firstPage; i <= lastPage; i++) {
                            if (i == 3) {
                                // Index 4 is rendered in this pass and the loop increment then
                                // moves on to 5.
                                i = 4;
                            } // Skip TPMS page

                            setPDFContent(activity, context, document, gwProDiagnosticsCreateCopy, i, obuType, 0, totalNumberOfPages, eiplImageFilenames, false, false);
                        }
                    } else {
                        Log.e("CreatePDF", "OBUType not supported - abort report");
                        // Leaves before the file step, so no file is written for other OBU types.
                        document.close();
                        return null;
                    }
                }
            }


        } catch (Exception e) {
            // Any exception while building pages abandons the whole report with null, and nothing
            // is written.
            Log.e("CreatePDF", "Error creating pdf", e);
            return null;
        }


        String PDF_FILENAME;
        // The name follows Einbau-yyyyMMdd-HHmmss, plus -plate when known, plus .pdf, using the
        // current local time, and then goes through cleanFilenameFromString. The caller gets this
        // cleaned name, not a path.
        SimpleDateFormat fmt_dt = new SimpleDateFormat("yyyyMMdd-HHmmss");
        if (licPlateOfAsset != null) {
            PDF_FILENAME = StringUtils.cleanFilenameFromString("Einbau-" + fmt_dt.format(new Date()) + "-" + licPlateOfAsset + ".pdf");
        } else {
            PDF_FILENAME = StringUtils.cleanFilenameFromString("Einbau-" + fmt_dt.format(new Date()) + ".pdf");

        }

        // The file is written only when isExternalStorageWritable reports true and
        // WRITE_EXTERNAL_STORAGE is granted. Otherwise a log line is written and null is
        // returned.
        if (isExternalStorageWritable()) {

            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("CreatePDF", "No permission for writing external storage set");
                document.close();
                return null;
            } else {
                Log.e("CreatePDF", "Permission for writing external storage set");

                FileOutputStream fos = null;
                try {

                    // Export it to the public documents folder of the phone
                    File parent = FileAccessHelper.getExternalStoragePublicDirectory(FileAccessHelper.getEnvironmentDocuments());
                    // Reports go into an idem_installation folder under the public documents
                    // directory, which is created with its parents on first use.
                    File dir = FileAccessHelper.getFile(parent, "idem_installation");
                    // Create folder if it does not exist
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File filePath = FileAccessHelper.getFile(dir, PDF_FILENAME);
                    fos = FileAccessHelper.getFileOutputStream(filePath);

                    // The whole document is serialised in one call and closed right after, so it
                    // cannot receive pages or be written again.
                    document.writeTo(fos);

                    fos.close();

                } catch (IOException e) {
                    Log.e("CreatePDF", "Error generating file", e);
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    return null;
                } finally {
                    document.close();
                }
            }

        } else {
            Log.e("CreatePDF", "No external storage available to read and write");
            document.close();
            return null;
        }

        // Reached only after the file was written.
        return PDF_FILENAME;
    }

    /**
     * Appends GW_PRO input pages 0 to 7 in order, with eiplSubpage 0 and the EIPL image flag
     * false. Index 3, the extra TPMS page, is drawn only when is_additional_tpms_page is set;
     * otherwise i jumps to 4. This gives 7 or 8 pages, matching the 7 + tpms_page_cnt used in the
     * totals.
     */
    private static void setInputContent(Activity activity, Context context, PdfDocument document, GWProDiagnostics gwProDiagnosticsCreateCopy, OBU.OBUType obuType, int currentTotalNumberOfPages, ArrayList<String> eiplImageFilenames, boolean is_additional_tpms_page) {
        final int firstPage = 0;
        final int lastPage = 7;
        for (int i = firstPage; i <= lastPage; i++) {
            if (!is_additional_tpms_page && i == 3) {
                i = 4;
            } // no additional tpms page skip
            setPDFContent(activity, context, document, gwProDiagnosticsCreateCopy, i, obuType, 0, currentTotalNumberOfPages, eiplImageFilenames, false, is_additional_tpms_page);
        }
    }

    /**
     * Adds exactly one page per call, unless a required argument is null, in which case it returns
     * before any page is started. The view tree is inflated anew for every page, so no view state
     * carries over between pages.
     */
    private static void setPDFContent(final Activity activity, final Context context, PdfDocument document, GWProDiagnostics gwProDiagnosticsCreateCopy, int currentPage, OBU.OBUType obuType, int eiplSubpage, int currentTotalNumberOfPages, ArrayList<String> eiplImageFilenames, boolean isEiplImagePage, boolean is_additional_tpms_page) {

        if (activity == null || context == null || document == null || gwProDiagnosticsCreateCopy == null || obuType == null) {
            return;
        }

        // create page info. A4: 595x842
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        // A PdfDocument allows only one open page, so the finishPage at the end must run before
        // the next call starts a page.
        PdfDocument.Page page = document.startPage(pageInfo);

        // Exact measure specs force the view to the canvas size, so the inflated layout fills the
        // whole page.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(page.getCanvas().getWidth(), View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(page.getCanvas().getHeight(), View.MeasureSpec.EXACTLY);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's XML layout parameters are not applied; the size
        // comes from measure and layout below.
        final View rootView = inflater.inflate(R.layout.diagnostics_report_pdf, null);

        // title
        TextView tvTitle = (TextView) rootView.findViewById(R.id.pdf_title);
        TextView tvHeadLineSN = (TextView) rootView.findViewById(R.id.headline_sn);
        TextView tvOBU_SN = (TextView) rootView.findViewById(R.id.obu_sn);
        List<TextView> headerTextViewList = new ArrayList<TextView>();
        headerTextViewList.add(tvTitle);
        headerTextViewList.add(tvHeadLineSN);
        headerTextViewList.add(tvOBU_SN);
        addTextSizeToTextViews(headerTextViewList, true, false);

        // footer
        TextView tvPageNumberTitle = (TextView) rootView.findViewById(R.id.footer_page);
        TextView tvPageNumberValue = (TextView) rootView.findViewById(R.id.nr_page);
        TextView tvPageNumberOfTitle = (TextView) rootView.findViewById(R.id.footer_page_of);
        TextView tvPageNumberOfValue = (TextView) rootView.findViewById(R.id.nr_page_total);
        List<TextView> footerTextViewList = new ArrayList<TextView>();
        footerTextViewList.add(tvPageNumberTitle);
        footerTextViewList.add(tvPageNumberValue);
        footerTextViewList.add(tvPageNumberOfTitle);
        footerTextViewList.add(tvPageNumberOfValue);
        addTextSizeToTextViews(footerTextViewList, false, true);

        // reportDataDiagnostics is not null-checked here; createPDFReport calls this only after
        // checking it.
        String assetName = gwProDiagnosticsCreateCopy.getDiagReportValues().reportDataDiagnostics.getAssetName();

        // The asset name is appended in parentheses only when non-null and non-empty, e.g. the
        // title followed by " (A1)".
        tvTitle.setText(getPdfTitle(obuType, context) + ((assetName != null && !assetName.equals("")) ? " (" + assetName + ")" : ""));

        // The station ID line shows the wwan_IMEI signal from the vehicle OBU category signals,
        // formatted as value and state text.
        String stationID = getValueAndStateTextFromObuSignal(context, gwProDiagnosticsCreateCopy.getDiagReportValues().vehicleObuDataDiagnostics != null ? GWProDiagnosticsHelper.getSignal(gwProDiagnosticsCreateCopy.getDiagReportValues().vehicleObuDataDiagnostics.getCategorySignals(), "wwan_IMEI", null) : null);
        tvOBU_SN.setText(stationID);

        // content for page

        if (rootView != null) {
            // The page-specific section is filled after the shared header. Measure, layout and
            // draw then render the whole view at full page size onto the page canvas.
            initializePages(activity, context, gwProDiagnosticsCreateCopy, rootView, currentPage, obuType, eiplSubpage, currentTotalNumberOfPages, eiplImageFilenames, isEiplImagePage, is_additional_tpms_page);

            rootView.measure(measuredWidth, measuredHeight);
            rootView.layout(0, 0, page.getCanvas().getWidth(), page.getCanvas().getHeight());
            rootView.draw(page.getCanvas());
        }

        document.finishPage(page);
    }

    /**
     * Maps a logical page index to its init method and layout section. For GW_PRO, index 3 is the
     * extra TPMS page, so indices 4 to 7 render sections page3 to page6, 8 the position photo, 9
     * the first EIPL page, and any higher index an additional EIPL page for eiplSubpage. For
     * GW_BASIC there is no case 3 and no default, so any other index leaves only the shared
     * header. Other OBU types fill nothing.
     */
    private static void initializePages(Activity activity, Context context, GWProDiagnostics gwProDiagnosticsCreateCopy, View rootView, int currentPage, OBU.OBUType obuType, int eiplSubpage, int currentTotalNumberOfPages, ArrayList<String> eiplImageFilenames, boolean isEiplImagePage, boolean is_additional_tpms_page) {
        if (obuType == OBU.OBUType.GW_PRO) {
            switch (currentPage) {
                case 0:
                    initPage0(context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page0), currentTotalNumberOfPages);
                    break;
                case 1:
                    initPage1(context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page1), currentTotalNumberOfPages);
                    break;
                case 2:
                    initPage2(context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page2), currentTotalNumberOfPages);
                    break;
                case 3:
                    init_additional_tpmsPage_pro(context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.additional_tpms_pro), currentTotalNumberOfPages);
                    break;
                case 4:
                    initPage3(context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page3), currentTotalNumberOfPages, is_additional_tpms_page);
                    break;
                case 5:
                    initPage4(activity, context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page4), currentTotalNumberOfPages, is_additional_tpms_page);
                    break;
                case 6:
                    initPage5(activity, context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page5), currentTotalNumberOfPages, is_additional_tpms_page);
                    break;
                case 7:
                    initPage6(activity, context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page6), currentTotalNumberOfPages, is_additional_tpms_page);
                    break;
                case 8:
                    initPagePositionPhoto(activity, context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.photo_position), currentTotalNumberOfPages, eiplImageFilenames, is_additional_tpms_page);
                    break;
                case 9:
                    initEipl(activity, context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.eipl), isEiplImagePage, currentTotalNumberOfPages, eiplImageFilenames, is_additional_tpms_page);
                    break;
                default:
                    // Every index above 9 lands here, and only eiplSubpage tells the additional
                    // EIPL pages apart.
                    initAdditionalEiplPage(activity, context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.eipl_1), eiplSubpage, currentTotalNumberOfPages, eiplImageFilenames, is_additional_tpms_page);
                    break;
            }
        } else if (obuType == OBU.OBUType.GW_BASIC) {
            switch (currentPage) {
                case 0:
                    initPage0(context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page0), currentTotalNumberOfPages);
                    break;
                case 1:
                    initPage1(context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page1), currentTotalNumberOfPages);
                    break;
                case 2:
                    initPage2(context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page2), currentTotalNumberOfPages);
                    break;
                // case 3: Skip here -> no tpms page
                case 4:
                    initPage4Basic(activity, context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page4_basic), currentTotalNumberOfPages);
                    break;
                case 5:
                    initPage5Basic(activity, context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.page5_basic), currentTotalNumberOfPages);
                    break;
                case 6:
                    // The basic report never has the extra TPMS page, so its position photo always
                    // gets false for that flag.
                    initPagePositionPhoto(activity, context, gwProDiagnosticsCreateCopy, rootView, rootView.findViewById(R.id.photo_position), currentTotalNumberOfPages, eiplImageFilenames, false);
                    break;
            }
        }
    }


    /**
     * Fills the first page of the diagnostics PDF report with the installation, vehicle and
     * report data, and toggles the box-exchange sections.
     */
    private static void initPage0(Context context, GWProDiagnostics gwProDiagnostics, View reportView, View pageView, int pageMax) {
        // A missing context or page view skips everything, including making the page visible, so
        // the page keeps whatever visibility the layout gave it.
        if (context != null && pageView != null) {
            pageView.setVisibility(View.VISIBLE);

            TextView nrPage = reportView.findViewById(R.id.nr_page);
            // The padding spaces separate the numbers from the surrounding label text; with
            // pageMax 4 the counter reads " 1 " and " 4".
            nrPage.setText(" " + String.valueOf(1) + " ");
            TextView nrPageTotal = reportView.findViewById(R.id.nr_page_total);
            nrPageTotal.setText(" " + String.valueOf(pageMax));

            // Every "_title" view holds a field label and its partner view holds the value; labels
            // are looked up only so they can be sized together with the values.
            TextView installationData_tv = (TextView) pageView.findViewById(R.id.installation_data_title);
            TextView customer_text_tv = (TextView) pageView.findViewById(R.id.customer_title);
            TextView customer = (TextView) pageView.findViewById(R.id.customer);
            TextView job_text_tv = (TextView) pageView.findViewById(R.id.job_title);
            TextView job = (TextView) pageView.findViewById(R.id.job);
            TextView installName_text_tv = (TextView) pageView.findViewById(R.id.install_name_title);
            TextView installName = (TextView) pageView.findViewById(R.id.install_name);
            TextView installDate_text_tv = (TextView) pageView.findViewById(R.id.install_date_title);
            TextView installDate = (TextView) pageView.findViewById(R.id.install_date);
            TextView place_text_tv = (TextView) pageView.findViewById(R.id.place_title);
            TextView place = (TextView) pageView.findViewById(R.id.place);
            TextView installationComment_text_tv = (TextView) pageView.findViewById(R.id.installation_comment_title);
            TextView installationComment = (TextView) pageView.findViewById(R.id.installation_comment);
            TextView vehicleType_text_tv = (TextView) pageView.findViewById(R.id.vehicle_type_title);
            TextView vehicleType = (TextView) pageView.findViewById(R.id.vehicle_type);
            TextView cntAxles_text_tv = (TextView) pageView.findViewById(R.id.cnt_axles_title);
            TextView cntAxles = (TextView) pageView.findViewById(R.id.cnt_axles);
            TextView vin_text_tv = (TextView) pageView.findViewById(R.id.vin_title);
            TextView vin = (TextView) pageView.findViewById(R.id.vin);
            TextView licencePlate_text_tv = (TextView) pageView.findViewById(R.id.licence_plate_title);
            TextView licencePlate = (TextView) pageView.findViewById(R.id.licence_plate);

            // These views form the box-exchange block, whose content is filled only when an
            // exchange state is present.
            TextView box_change_text_tv = (TextView) pageView.findViewById(R.id.box_change_title);
            TextView box_change = (TextView) pageView.findViewById(R.id.box_change);
            TextView sn_old_text_tv = (TextView) pageView.findViewById(R.id.sn_old_title);
            TextView sn_old = (TextView) pageView.findViewById(R.id.sn_old);
            TextView lic_plate_old_text_tv = (TextView) pageView.findViewById(R.id.lic_plate_old_title);
            TextView  lic_plate_old = (TextView) pageView.findViewById(R.id.lic_plate_old);
            TextView timestamp_change_data_text_tv = (TextView) pageView.findViewById(R.id.timestamp_change_data_title);
            TextView  timestamp_change_data = (TextView) pageView.findViewById(R.id.timestamp_change_data);
            TextView state_box_exchange_text_tv = (TextView) pageView.findViewById(R.id.state_box_exchange_title);
            TextView  state_box_exchange = (TextView) pageView.findViewById(R.id.state_box_exchange);

            // The three containers wrap the old serial number, old plate, exchange time and
            // exchange state rows, and are shown or collapsed together as one group.
            LinearLayout content1b = (LinearLayout) pageView.findViewById(R.id.content1b);
            LinearLayout content1c = (LinearLayout) pageView.findViewById(R.id.content1c);
            LinearLayout content1d = (LinearLayout) pageView.findViewById(R.id.content1d);

            TextView asset_name_text_tv = (TextView) pageView.findViewById(R.id.asset_name_title);
            TextView asset_name = (TextView) pageView.findViewById(R.id.asset_name);
            TextView timestamp_report_text_tv = (TextView) pageView.findViewById(R.id.timestamp_report_title);
            TextView timestamp_report = (TextView) pageView.findViewById(R.id.timestamp_report);
            TextView state_report_text_tv = (TextView) pageView.findViewById(R.id.state_report_title);
            TextView state_report = (TextView) pageView.findViewById(R.id.state_report);
            TextView manufacturer_text_tv = (TextView) pageView.findViewById(R.id.manufacturer_title);
            TextView manufacturer = (TextView) pageView.findViewById(R.id.manufacturer);
            TextView installer_text_tv = (TextView) pageView.findViewById(R.id.installer_title);
            TextView installer = (TextView) pageView.findViewById(R.id.installer);
            TextView name_text_tv = (TextView) pageView.findViewById(R.id.name_title);
            TextView name = (TextView) pageView.findViewById(R.id.name);
            TextView comment_text_tv = (TextView) pageView.findViewById(R.id.comment_report_title);
            TextView comment = (TextView) pageView.findViewById(R.id.comment_report);
            ImageView signature_image = pageView.findViewById(R.id.signature);
            TextView signature_text = (TextView) pageView.findViewById(R.id.signature_text);

            // Titles and values go into one list so that a single sizing call covers the whole
            // page; the signature picture is left out because it is an ImageView, not a TextView.
            List<TextView> list = new ArrayList<>();

            list.add(installationData_tv);

            list.add(customer);
            list.add(customer_text_tv);
            list.add(job_text_tv);
            list.add(job);
            list.add(installName_text_tv);
            list.add(installName);
            list.add(installDate_text_tv);
            list.add(installDate);
            list.add(place_text_tv);
            list.add(place);
            list.add(installationComment_text_tv);
            list.add(installationComment);
            list.add(vehicleType_text_tv);
            list.add(vehicleType);
            list.add(cntAxles_text_tv);
            list.add(cntAxles);
            list.add(vin_text_tv);
            list.add(vin);
            list.add(licencePlate_text_tv);
            list.add(licencePlate);

            list.add(box_change_text_tv);
            list.add(box_change);
            list.add(sn_old_text_tv);
            list.add(sn_old);
            list.add(lic_plate_old_text_tv);
            list.add(lic_plate_old);
            list.add(timestamp_change_data_text_tv);
            list.add(timestamp_change_data);
            list.add(state_box_exchange_text_tv);
            list.add(state_box_exchange);

            list.add(asset_name_text_tv);
            list.add(asset_name);
            list.add(timestamp_report_text_tv);
            list.add(timestamp_report);
            list.add(state_report_text_tv);
            list.add(state_report);
            list.add(manufacturer_text_tv);
            list.add(manufacturer);
            list.add(installer_text_tv);
            list.add(installer);
            list.add(name_text_tv);
            list.add(name);
            list.add(comment_text_tv);
            list.add(comment);

            list.add(signature_text);

            // Sizing runs before any text is set and is applied even when no diagnostics data
            // follows, so an empty page still gets the same text sizes.
            addTextSizeToTextViews(list, false, false);


            // With no diagnostics object the value views keep their layout text; only the page
            // counter and text sizes have been applied by this point.
            if (gwProDiagnostics != null) {
                // The report values are read twice, so rdd is null both when the report values are
                // absent and when they lack report data.
                ReportDataDiagnostics rdd = gwProDiagnostics.getDiagReportValues() != null
                        ? gwProDiagnostics.getDiagReportValues().reportDataDiagnostics : null;
                // A non-null rdd already implies non-null report values; when rdd is null, nothing
                // below runs, including the box-exchange part.
                if(gwProDiagnostics.getDiagReportValues() != null && rdd != null) {
                    VehicleObuDataDiagnostics vodd = gwProDiagnostics.getDiagReportValues().vehicleObuDataDiagnostics;
                    // Without vehicle/OBU data the exchange block is left untouched, but the
                    // report-data fields further down are still filled.
                    if(vodd != null) {
                        // Any non-null exchange state, even UNKNOWN, counts as a box exchange and
                        // shows the block; only a null state means no exchange.
                        if (vodd.getObuExchangeState() != null) {
                            box_change.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.yes));
                            content1b.setVisibility(View.VISIBLE);
                            content1c.setVisibility(View.VISIBLE);
                            content1d.setVisibility(View.VISIBLE);

                            if (sn_old != null) {
                                // Unlike the report-data fields below, which fall back only on
                                // null, these exchange fields also treat an empty string as not
                                // available.
                                if(StringUtils.isEmpty(vodd.getSerialNrOld())){
                                    sn_old.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                                }else {
                                    sn_old.setText(String.valueOf(vodd.getSerialNrOld()));
                                }
                            }

                            if (lic_plate_old != null) {
                                if(StringUtils.isEmpty(vodd.getLicPlateOld())) {
                                    lic_plate_old.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                                }else{
                                    lic_plate_old.setText(String.valueOf(vodd.getLicPlateOld()));
                                }
                            }

                            if (timestamp_change_data != null) {
                                // The stored value is taken as epoch milliseconds.
                                Long ts_long = vodd.getTimestampObuExchangeData();
                                Date ts_d = new Date(ts_long);
                                // The pattern gives day.month.four-digit year with a 24-hour
                                // clock, built in the device's default time zone and locale each
                                // time this runs.
                                SimpleDateFormat ts_format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                                String ts_string = String.valueOf(ts_format.format(ts_d));
                                timestamp_change_data.setText(ts_string);
                            }

                            if (state_box_exchange != null) {
                                // States are compared by identity against the four enum constants;
                                // any other non-null value falls through to the "incorrect" text.
                                if (vodd.getObuExchangeState() == InstallConfig.obu_exchange_state.REQ) {
                                    state_box_exchange.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.service_exchange_req));
                                } else if (vodd.getObuExchangeState() == InstallConfig.obu_exchange_state.OK) {
                                    state_box_exchange.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.service_exchange_ok));
                                } else if (vodd.getObuExchangeState() == InstallConfig.obu_exchange_state.NOK) {
                                    state_box_exchange.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.service_exchange_nok));
                                } else if (vodd.getObuExchangeState() == InstallConfig.obu_exchange_state.UNKNOWN) {
                                    state_box_exchange.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.service_exchange_unknown));
                                } else {
                                    state_box_exchange.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.service_exchange_incorrect));
                                }
                            }
                        } else {
                            // GONE rather than INVISIBLE removes the three rows from the layout,
                            // so the following sections move up instead of leaving a gap.
                            box_change.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.no));
                            content1b.setVisibility(View.GONE);
                            content1c.setVisibility(View.GONE);
                            content1d.setVisibility(View.GONE);
                        }
                    }


                    // These fields fall back only on null, so an empty string is printed as blank
                    // rather than as "not available".
                    vin.setText(rdd.getVin() != null ? rdd.getVin() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    licencePlate.setText(rdd.getLic_plate() != null ? rdd.getLic_plate() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    asset_name.setText(rdd.getAssetName() != null ? rdd.getAssetName() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));

                    // The vehicle type is not printed directly but mapped to a string resource id;
                    // a null type and a type missing from the map both end with a null resId and
                    // the "not available" text.
                    Integer resId = null;
                    if (rdd.getType() != null) {
                        resId = GWProConfigHelper.transVehicleType2ResId.get(rdd.getType());
                    }
                    vehicleType.setText(resId != null ? context.getResources().getString(resId) : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    // The axle count is an object value, so a count of 0 is printed as "0", while
                    // only a null count shows the fallback text.
                    cntAxles.setText(rdd.getNumAxles() != null ? rdd.getNumAxles().toString() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    customer.setText(rdd.getCustomer() != null ? rdd.getCustomer() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    job.setText(rdd.getJob() != null ? rdd.getJob() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    installName.setText(rdd.getName() != null ? rdd.getName() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    installDate.setText(rdd.getDate() != null ? rdd.getDate() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    place.setText(rdd.getLocation() != null ? rdd.getLocation() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    installationComment.setText(rdd.getInstallComment() != null ? rdd.getInstallComment() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    // Only a present signal timestamp is passed on for formatting; a null
                    // timestamp shows the fallback text.
                    timestamp_report.setText(rdd.getSignalTimestamp() != null ?  formatTimestamp(rdd.getSignalTimestamp()) : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    // The report state has no fallback here; its text, including the case of a
                    // missing state, comes entirely from the category translation.
                    state_report.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(context, rdd.getState()));
                    manufacturer.setText(rdd.getManufacturer() != null ? rdd.getManufacturer() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    installer.setText(rdd.getCompany() != null ? rdd.getCompany() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    name.setText(rdd.getUser() != null ? rdd.getUser() : context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    // An empty comment is shown as "--" instead of the "not available" string used
                    // for the other fields.
                    comment.setText(rdd.getComment() != null ? rdd.getComment() : "--");

                    // The signature is looked for by file name in the "pictures/" folder of the
                    // application's external file area, resolved through the application instance
                    // rather than the passed context.
                    String fileName = rdd.getSignatureImageFileName();
                    File parent = FileAccessHelper.getExternalFile(Application.getInstance(), null, "pictures/");
                    File outFile = FileAccessHelper.getFile(parent, fileName);
                    // When no such file exists, the image view is left as it is and the page shows
                    // no signature picture from this call.
                    if(outFile.exists()) {
                        // The Uri built from a plain absolute path has no scheme, and ImageView
                        // loads such a Uri by reading it as a file path.
                        Uri uri = Uri.parse(outFile.getAbsolutePath());
                        signature_image.setImageURI(uri);
                    }
                }
            }
        }
    }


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


    // Fills the extra TPMS page with the tires of axles 7 to 12.
    private static void init_additional_tpmsPage_pro(Context context, GWProDiagnostics gwProDiagnostics, View layout, View additional_tpmsPage_pro, int nrAdditionalTpmsPages) {

        // Every caption below reads string resources through the context, so a missing context
        // ends the call before any view is touched and the page keeps its earlier visibility and
        // text.
        if(context == null) return;
        // A missing page view also returns before anything changes. The layout argument has no
        // such check, so callers must pass a non-null layout because the page labels below are
        // looked up on it.
        if(additional_tpmsPage_pro == null) return;

        // The page is made visible before any data is read. If the diagnostics turn out to be
        // missing further down, the page still shows, with captions and legend but without tire
        // values.
        additional_tpmsPage_pro.setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.nr_page)).setText(" " + 4 + " ");
        ((TextView) layout.findViewById(R.id.nr_page_total)).setText(" " + nrAdditionalTpmsPages);

        // The tire table is shown or hidden only inside the diagnostics branch. When the
        // diagnostics chain is null, its visibility is left as the layout defines it.
        LinearLayout table_tires = (LinearLayout) additional_tpmsPage_pro.findViewById(R.id.table_tires);

        // Caption cells for axle 7. Suffixes 1 to 4 are the four positions of one row, and the
        // captions set below tie _1 to la, _2 to li, _3 to ri and _4 to ra, a mapping every other
        // cell family follows.
        TextView tpms_axle_7_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_7_1);
        TextView tpms_axle_7_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_7_2);
        TextView tpms_axle_7_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_7_3);
        TextView tpms_axle_7_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_7_4);

        // Axles 8 to 12 use the same four-suffix scheme, each looked up by its own resource id, so
        // a missing id in the page layout makes the lookup return null and the setText below fail.
        TextView tpms_axle_8_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_8_1);
        TextView tpms_axle_8_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_8_2);
        TextView tpms_axle_8_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_8_3);
        TextView tpms_axle_8_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_8_4);

        TextView tpms_axle_9_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_9_1);
        TextView tpms_axle_9_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_9_2);
        TextView tpms_axle_9_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_9_3);
        TextView tpms_axle_9_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_9_4);

        TextView tpms_axle_10_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_10_1);
        TextView tpms_axle_10_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_10_2);
        TextView tpms_axle_10_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_10_3);
        TextView tpms_axle_10_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_10_4);

        TextView tpms_axle_11_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_11_1);
        TextView tpms_axle_11_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_11_2);
        TextView tpms_axle_11_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_11_3);
        TextView tpms_axle_11_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_11_4);

        TextView tpms_axle_12_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_12_1);
        TextView tpms_axle_12_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_12_2);
        TextView tpms_axle_12_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_12_3);
        TextView tpms_axle_12_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.tpms_axle_12_4);

        // The general hint is looked up only so that it joins the sizing list. Its text is never
        // changed here, so it keeps whatever the layout gives it.
        TextView hint = (TextView) additional_tpmsPage_pro.findViewById(R.id.hint);

        // Legend cells, one per position code, filled below so that the short codes used in every
        // caption can be read on the printed page.
        TextView hint_la = (TextView) additional_tpmsPage_pro.findViewById(R.id.hint_la);
        TextView hint_li = (TextView) additional_tpmsPage_pro.findViewById(R.id.hint_li);
        TextView hint_ri = (TextView) additional_tpmsPage_pro.findViewById(R.id.hint_ri);
        TextView hint_ra = (TextView) additional_tpmsPage_pro.findViewById(R.id.hint_ra);

        // Each caption joins the axle title string, the axle number padded by spaces and the short
        // position code. For axle 7, position 1 this gives title + " 7 " + the la string. The
        // resources are fetched again on every call rather than cached.
        tpms_axle_7_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 7 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        tpms_axle_7_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 7 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpms_axle_7_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 7 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpms_axle_7_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 7 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        // Rows 8 to 12 repeat the caption pattern, and only the number between the spaces changes.
        // The _1 to _4 order must match the value cells filled later, or values would print under
        // the wrong caption.
        tpms_axle_8_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 8 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        tpms_axle_8_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 8 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpms_axle_8_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 8 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpms_axle_8_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 8 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        tpms_axle_9_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 9 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        tpms_axle_9_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 9 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpms_axle_9_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 9 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpms_axle_9_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 9 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        tpms_axle_10_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 10 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        tpms_axle_10_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 10 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpms_axle_10_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 10 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpms_axle_10_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 10 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        tpms_axle_11_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 11 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        tpms_axle_11_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 11 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpms_axle_11_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 11 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpms_axle_11_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 11 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        tpms_axle_12_1.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 12 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la));
        tpms_axle_12_2.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 12 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li));
        tpms_axle_12_3.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 12 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri));
        tpms_axle_12_4.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.tpms_axle_title) + " 12 " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra));

        // Each legend line pairs a short code with its long text, joined by " = ", so the la line
        // reads the la string, then " = ", then the la_long string.
        hint_la.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la) + " = " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_la_long));
        hint_li.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li) + " = " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_li_long));
        hint_ri.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri) + " = " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ri_long));
        hint_ra.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra) + " = " + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_ra_long));

        // Column headers. sensor_id and sensor_rssi are shown or removed later depending on the
        // TPMS type; the other five keep their layout visibility.
        TextView axle = (TextView) additional_tpmsPage_pro.findViewById(R.id.axle);
        TextView sensor_id = (TextView) additional_tpmsPage_pro.findViewById(R.id.sensor_id);
        TextView sensor_rssi = (TextView) additional_tpmsPage_pro.findViewById(R.id.sensor_rssi);
        TextView pressure = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure);
        TextView nominal_pressure = (TextView) additional_tpmsPage_pro.findViewById(R.id.nominal_pressure);
        TextView temp = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp);
        TextView errors = (TextView) additional_tpmsPage_pro.findViewById(R.id.errors);

        // Sensor id cells, one per axle and position, using the same suffix scheme as the
        // captions. Only setTPMSTireValues writes into them.
        TextView id_7_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_7_1);
        TextView id_7_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_7_2);
        TextView id_7_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_7_3);
        TextView id_7_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_7_4);

        TextView id_8_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_8_1);
        TextView id_8_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_8_2);
        TextView id_8_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_8_3);
        TextView id_8_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_8_4);

        TextView id_9_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_9_1);
        TextView id_9_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_9_2);
        TextView id_9_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_9_3);
        TextView id_9_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_9_4);

        TextView id_10_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_10_1);
        TextView id_10_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_10_2);
        TextView id_10_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_10_3);
        TextView id_10_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_10_4);

        TextView id_11_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_11_1);
        TextView id_11_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_11_2);
        TextView id_11_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_11_3);
        TextView id_11_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_11_4);

        TextView id_12_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_12_1);
        TextView id_12_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_12_2);
        TextView id_12_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_12_3);
        TextView id_12_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.id_12_4);

        // Signal strength cells per position. They are handed to setTPMSTireValues like the
        // others, together with the type that decides whether the strength column header is shown.
        TextView rssi_7_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_7_1);
        TextView rssi_7_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_7_2);
        TextView rssi_7_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_7_3);
        TextView rssi_7_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_7_4);

        TextView rssi_8_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_8_1);
        TextView rssi_8_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_8_2);
        TextView rssi_8_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_8_3);
        TextView rssi_8_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_8_4);

        TextView rssi_9_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_9_1);
        TextView rssi_9_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_9_2);
        TextView rssi_9_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_9_3);
        TextView rssi_9_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_9_4);

        TextView rssi_10_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_10_1);
        TextView rssi_10_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_10_2);
        TextView rssi_10_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_10_3);
        TextView rssi_10_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_10_4);

        TextView rssi_11_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_11_1);
        TextView rssi_11_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_11_2);
        TextView rssi_11_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_11_3);
        TextView rssi_11_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_11_4);

        TextView rssi_12_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_12_1);
        TextView rssi_12_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_12_2);
        TextView rssi_12_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_12_3);
        TextView rssi_12_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.rssi_12_4);

        // Measured pressure cells for every position of axles 7 to 12.
        TextView pressure_7_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_7_1);
        TextView pressure_7_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_7_2);
        TextView pressure_7_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_7_3);
        TextView pressure_7_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_7_4);

        TextView pressure_8_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_8_1);
        TextView pressure_8_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_8_2);
        TextView pressure_8_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_8_3);
        TextView pressure_8_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_8_4);

        TextView pressure_9_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_9_1);
        TextView pressure_9_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_9_2);
        TextView pressure_9_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_9_3);
        TextView pressure_9_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_9_4);

        TextView pressure_10_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_10_1);
        TextView pressure_10_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_10_2);
        TextView pressure_10_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_10_3);
        TextView pressure_10_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_10_4);

        TextView pressure_11_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_11_1);
        TextView pressure_11_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_11_2);
        TextView pressure_11_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_11_3);
        TextView pressure_11_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_11_4);

        TextView pressure_12_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_12_1);
        TextView pressure_12_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_12_2);
        TextView pressure_12_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_12_3);
        TextView pressure_12_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.pressure_12_4);

        // Nominal pressure cells, which sit next to the measured pressure cells in each call to
        // setTPMSTireValues.
        TextView nom_pressure_7_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_7_1);
        TextView nom_pressure_7_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_7_2);
        TextView nom_pressure_7_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_7_3);
        TextView nom_pressure_7_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_7_4);

        TextView nom_pressure_8_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_8_1);
        TextView nom_pressure_8_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_8_2);
        TextView nom_pressure_8_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_8_3);
        TextView nom_pressure_8_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_8_4);

        TextView nom_pressure_9_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_9_1);
        TextView nom_pressure_9_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_9_2);
        TextView nom_pressure_9_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_9_3);
        TextView nom_pressure_9_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_9_4);

        TextView nom_pressure_10_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_10_1);
        TextView nom_pressure_10_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_10_2);
        TextView nom_pressure_10_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_10_3);
        TextView nom_pressure_10_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_10_4);

        TextView nom_pressure_11_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_11_1);
        TextView nom_pressure_11_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_11_2);
        TextView nom_pressure_11_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_11_3);
        TextView nom_pressure_11_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_11_4);

        TextView nom_pressure_12_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_12_1);
        TextView nom_pressure_12_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_12_2);
        TextView nom_pressure_12_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_12_3);
        TextView nom_pressure_12_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.nom_pressure_12_4);

        // Temperature cells for every position of axles 7 to 12.
        TextView temp_7_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_7_1);
        TextView temp_7_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_7_2);
        TextView temp_7_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_7_3);
        TextView temp_7_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_7_4);

        TextView temp_8_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_8_1);
        TextView temp_8_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_8_2);
        TextView temp_8_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_8_3);
        TextView temp_8_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_8_4);

        TextView temp_9_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_9_1);
        TextView temp_9_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_9_2);
        TextView temp_9_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_9_3);
        TextView temp_9_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_9_4);

        TextView temp_10_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_10_1);
        TextView temp_10_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_10_2);
        TextView temp_10_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_10_3);
        TextView temp_10_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_10_4);

        TextView temp_11_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_11_1);
        TextView temp_11_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_11_2);
        TextView temp_11_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_11_3);
        TextView temp_11_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_11_4);

        TextView temp_12_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_12_1);
        TextView temp_12_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_12_2);
        TextView temp_12_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_12_3);
        TextView temp_12_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.temp_12_4);

        // Error cells, the last text column passed to setTPMSTireValues for each tire.
        TextView error_7_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_7_1);
        TextView error_7_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_7_2);
        TextView error_7_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_7_3);
        TextView error_7_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_7_4);

        TextView error_8_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_8_1);
        TextView error_8_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_8_2);
        TextView error_8_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_8_3);
        TextView error_8_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_8_4);

        TextView error_9_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_9_1);
        TextView error_9_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_9_2);
        TextView error_9_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_9_3);
        TextView error_9_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_9_4);

        TextView error_10_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_10_1);
        TextView error_10_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_10_2);
        TextView error_10_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_10_3);
        TextView error_10_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_10_4);

        TextView error_11_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_11_1);
        TextView error_11_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_11_2);
        TextView error_11_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_11_3);
        TextView error_11_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_11_4);

        TextView error_12_1 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_12_1);
        TextView error_12_2 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_12_2);
        TextView error_12_3 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_12_3);
        TextView error_12_4 = (TextView) additional_tpmsPage_pro.findViewById(R.id.error_12_4);

        // Whole tire cells held as plain View, not TextView. These are what setTireInvisible
        // receives when a position or row has no tire to show; the text cells inside them are
        // never hidden one by one.
        View tire_7_1 = additional_tpmsPage_pro.findViewById(R.id.tire_7_1);
        View tire_7_2 = additional_tpmsPage_pro.findViewById(R.id.tire_7_2);
        View tire_7_3 = additional_tpmsPage_pro.findViewById(R.id.tire_7_3);
        View tire_7_4 = additional_tpmsPage_pro.findViewById(R.id.tire_7_4);

        View tire_8_1 = additional_tpmsPage_pro.findViewById(R.id.tire_8_1);
        View tire_8_2 = additional_tpmsPage_pro.findViewById(R.id.tire_8_2);
        View tire_8_3 = additional_tpmsPage_pro.findViewById(R.id.tire_8_3);
        View tire_8_4 = additional_tpmsPage_pro.findViewById(R.id.tire_8_4);

        View tire_9_1 = additional_tpmsPage_pro.findViewById(R.id.tire_9_1);
        View tire_9_2 = additional_tpmsPage_pro.findViewById(R.id.tire_9_2);
        View tire_9_3 = additional_tpmsPage_pro.findViewById(R.id.tire_9_3);
        View tire_9_4 = additional_tpmsPage_pro.findViewById(R.id.tire_9_4);

        View tire_10_1 = additional_tpmsPage_pro.findViewById(R.id.tire_10_1);
        View tire_10_2 = additional_tpmsPage_pro.findViewById(R.id.tire_10_2);
        View tire_10_3 = additional_tpmsPage_pro.findViewById(R.id.tire_10_3);
        View tire_10_4 = additional_tpmsPage_pro.findViewById(R.id.tire_10_4);

        View tire_11_1 = additional_tpmsPage_pro.findViewById(R.id.tire_11_1);
        View tire_11_2 = additional_tpmsPage_pro.findViewById(R.id.tire_11_2);
        View tire_11_3 = additional_tpmsPage_pro.findViewById(R.id.tire_11_3);
        View tire_11_4 = additional_tpmsPage_pro.findViewById(R.id.tire_11_4);

        View tire_12_1 = additional_tpmsPage_pro.findViewById(R.id.tire_12_1);
        View tire_12_2 = additional_tpmsPage_pro.findViewById(R.id.tire_12_2);
        View tire_12_3 = additional_tpmsPage_pro.findViewById(R.id.tire_12_3);
        View tire_12_4 = additional_tpmsPage_pro.findViewById(R.id.tire_12_4);

        // Collects every text cell on the page: 7 headers, 24 captions, 5 hint lines and 24 cells
        // in each of the six value columns, 180 in total. The tire container views are left out.
        List<TextView> textViews = new ArrayList<>();

        textViews.add(axle);
        textViews.add(sensor_id);
        textViews.add(sensor_rssi);
        textViews.add(pressure);
        textViews.add(nominal_pressure);
        textViews.add(temp);
        textViews.add(errors);

        textViews.add(tpms_axle_7_1);
        textViews.add(tpms_axle_7_2);
        textViews.add(tpms_axle_7_3);
        textViews.add(tpms_axle_7_4);

        textViews.add(tpms_axle_8_1);
        textViews.add(tpms_axle_8_2);
        textViews.add(tpms_axle_8_3);
        textViews.add(tpms_axle_8_4);

        textViews.add(tpms_axle_9_1);
        textViews.add(tpms_axle_9_2);
        textViews.add(tpms_axle_9_3);
        textViews.add(tpms_axle_9_4);

        textViews.add(tpms_axle_10_1);
        textViews.add(tpms_axle_10_2);
        textViews.add(tpms_axle_10_3);
        textViews.add(tpms_axle_10_4);

        textViews.add(tpms_axle_11_1);
        textViews.add(tpms_axle_11_2);
        textViews.add(tpms_axle_11_3);
        textViews.add(tpms_axle_11_4);

        textViews.add(tpms_axle_12_1);
        textViews.add(tpms_axle_12_2);
        textViews.add(tpms_axle_12_3);
        textViews.add(tpms_axle_12_4);

        textViews.add(hint);
        textViews.add(hint_la);
        textViews.add(hint_li);
        textViews.add(hint_ri);
        textViews.add(hint_ra);

        textViews.add(id_7_1);
        textViews.add(id_7_2);
        textViews.add(id_7_3);
        textViews.add(id_7_4);

        textViews.add(id_8_1);
        textViews.add(id_8_2);
        textViews.add(id_8_3);
        textViews.add(id_8_4);

        textViews.add(id_9_1);
        textViews.add(id_9_2);
        textViews.add(id_9_3);
        textViews.add(id_9_4);

        textViews.add(id_10_1);
        textViews.add(id_10_2);
        textViews.add(id_10_3);
        textViews.add(id_10_4);

        textViews.add(id_11_1);
        textViews.add(id_11_2);
        textViews.add(id_11_3);
        textViews.add(id_11_4);

        textViews.add(id_12_1);
        textViews.add(id_12_2);
        textViews.add(id_12_3);
        textViews.add(id_12_4);

        textViews.add(rssi_7_1);
        textViews.add(rssi_7_2);
        textViews.add(rssi_7_3);
        textViews.add(rssi_7_4);

        textViews.add(rssi_8_1);
        textViews.add(rssi_8_2);
        textViews.add(rssi_8_3);
        textViews.add(rssi_8_4);

        textViews.add(rssi_9_1);
        textViews.add(rssi_9_2);
        textViews.add(rssi_9_3);
        textViews.add(rssi_9_4);

        textViews.add(rssi_10_1);
        textViews.add(rssi_10_2);
        textViews.add(rssi_10_3);
        textViews.add(rssi_10_4);

        textViews.add(rssi_11_1);
        textViews.add(rssi_11_2);
        textViews.add(rssi_11_3);
        textViews.add(rssi_11_4);

        textViews.add(rssi_12_1);
        textViews.add(rssi_12_2);
        textViews.add(rssi_12_3);
        textViews.add(rssi_12_4);

        textViews.add(pressure_7_1);
        textViews.add(pressure_7_2);
        textViews.add(pressure_7_3);
        textViews.add(pressure_7_4);

        textViews.add(pressure_8_1);
        textViews.add(pressure_8_2);
        textViews.add(pressure_8_3);
        textViews.add(pressure_8_4);

        textViews.add(pressure_9_1);
        textViews.add(pressure_9_2);
        textViews.add(pressure_9_3);
        textViews.add(pressure_9_4);

        textViews.add(pressure_10_1);
        textViews.add(pressure_10_2);
        textViews.add(pressure_10_3);
        textViews.add(pressure_10_4);

        textViews.add(pressure_11_1);
        textViews.add(pressure_11_2);
        textViews.add(pressure_11_3);
        textViews.add(pressure_11_4);

        textViews.add(pressure_12_1);
        textViews.add(pressure_12_2);
        textViews.add(pressure_12_3);
        textViews.add(pressure_12_4);

        textViews.add(nom_pressure_7_1);
        textViews.add(nom_pressure_7_2);
        textViews.add(nom_pressure_7_3);
        textViews.add(nom_pressure_7_4);

        textViews.add(nom_pressure_8_1);
        textViews.add(nom_pressure_8_2);
        textViews.add(nom_pressure_8_3);
        textViews.add(nom_pressure_8_4);

        textViews.add(nom_pressure_9_1);
        textViews.add(nom_pressure_9_2);
        textViews.add(nom_pressure_9_3);
        textViews.add(nom_pressure_9_4);

        textViews.add(nom_pressure_10_1);
        textViews.add(nom_pressure_10_2);
        textViews.add(nom_pressure_10_3);
        textViews.add(nom_pressure_10_4);

        textViews.add(nom_pressure_11_1);
        textViews.add(nom_pressure_11_2);
        textViews.add(nom_pressure_11_3);
        textViews.add(nom_pressure_11_4);

        textViews.add(nom_pressure_12_1);
        textViews.add(nom_pressure_12_2);
        textViews.add(nom_pressure_12_3);
        textViews.add(nom_pressure_12_4);

        textViews.add(temp_7_1);
        textViews.add(temp_7_2);
        textViews.add(temp_7_3);
        textViews.add(temp_7_4);

        textViews.add(temp_8_1);
        textViews.add(temp_8_2);
        textViews.add(temp_8_3);
        textViews.add(temp_8_4);

        textViews.add(temp_9_1);
        textViews.add(temp_9_2);
        textViews.add(temp_9_3);
        textViews.add(temp_9_4);

        textViews.add(temp_10_1);
        textViews.add(temp_10_2);
        textViews.add(temp_10_3);
        textViews.add(temp_10_4);

        textViews.add(temp_11_1);
        textViews.add(temp_11_2);
        textViews.add(temp_11_3);
        textViews.add(temp_11_4);

        textViews.add(temp_12_1);
        textViews.add(temp_12_2);
        textViews.add(temp_12_3);
        textViews.add(temp_12_4);

        textViews.add(error_7_1);
        textViews.add(error_7_2);
        textViews.add(error_7_3);
        textViews.add(error_7_4);

        textViews.add(error_8_1);
        textViews.add(error_8_2);
        textViews.add(error_8_3);
        textViews.add(error_8_4);

        textViews.add(error_9_1);
        textViews.add(error_9_2);
        textViews.add(error_9_3);
        textViews.add(error_9_4);

        textViews.add(error_10_1);
        textViews.add(error_10_2);
        textViews.add(error_10_3);
        textViews.add(error_10_4);

        textViews.add(error_11_1);
        textViews.add(error_11_2);
        textViews.add(error_11_3);
        textViews.add(error_11_4);

        textViews.add(error_12_1);
        textViews.add(error_12_2);
        textViews.add(error_12_3);
        textViews.add(error_12_4);

        // Called once, after all captions and legend lines have their text and before any tire
        // value is written. It therefore covers every cell, including cells that are later filled
        // or hidden, with both flags false.
        addTextSizeToTextViews(textViews, false, false);

        // Each link of the chain is checked, so a null diagnostics object, null report values or
        // null tpmsDiagnostics skips all filling and leaves the table and value cells as the
        // layout has them.
        if(gwProDiagnostics != null && gwProDiagnostics.getDiagReportValues() != null && gwProDiagnostics.getDiagReportValues().tpmsDiagnostics != null) {
            TPMSDiagnostics tpmsDiagnostics = gwProDiagnostics.getDiagReportValues().tpmsDiagnostics;

            // The type is read once and passed to every setTPMSTireValues call on this page, and
            // it also picks the header columns below.
            TPMSConfig.tpmsType type = tpmsDiagnostics.getType();
            // Stays 0 when the count is not reported, which leads to the whole tire table being
            // hidden further down.
            int cntAxles = 0;
            // Defaults to true, so when twin-tire information is missing each row is filled with
            // four positions from list entries 0 to 3.
            boolean areTwinTiresAvailable = true;

            // The count is a boxed value. Reading it only after the null test avoids an unboxing
            // failure when it is absent.
            if(tpmsDiagnostics.getCntAxles() != null) {
                cntAxles = tpmsDiagnostics.getCntAxles();
            }
            // Same null guard for the boxed twin-tire flag. A reported false switches every row on
            // this page to the two-position layout.
            if(tpmsDiagnostics.areTwinTiresAvailable() != null) {
                areTwinTiresAvailable = tpmsDiagnostics.areTwinTiresAvailable();
            }

            // Any positive count shows the table, even one below 7. For example, a count of 3
            // shows the table, but every row from 7 to 12 then fails its own guard and has all
            // four cells hidden.
            if(cntAxles > 0) {
                table_tires.setVisibility(View.VISIBLE);

                // sensor id and signal strength columns only apply to IDEM TPMS
                if (type == TPMSConfig.tpmsType.IDEM_TPMS) {
                    // The signal strength header text is built here, as the intensity string
                    // followed by the dBm string in parentheses, rather than coming from the
                    // layout.
                    sensor_rssi.setVisibility(View.VISIBLE);
                    sensor_rssi.setText(context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_intensity) + " (" + context.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_dbm) + ")");

                    // The sensor id header only needs to become visible, because its text comes
                    // from the layout.
                    sensor_id.setVisibility(View.VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so the two header columns take no space when the
                    // type is not IDEM_TPMS. The value cells beneath them are still passed to
                    // setTPMSTireValues with that type.
                    sensor_rssi.setVisibility(View.GONE);
                    sensor_id.setVisibility(View.GONE);
                }

                // without twin tires only the two inner positions of an axle are used
                if (cntAxles >= 7 && tpmsDiagnostics.getAxleList().size() >= 7) {
                    // The axle list is read with the axle number itself as the index, so axle 7
                    // reads entry 7, and entries below 7 are never read by this method.
                    ArrayList<TPMSTire> tpmsTires = tpmsDiagnostics.getAxleList().get(7);

                    // A null entry for this axle hides all four cells of the row, the same result
                    // as a count that is too low.
                    if (tpmsTires != null) {

                        // With twin tires the entry must hold at least four tires, mapped in list
                        // order 0 to 3 onto positions _1 to _4, that is la, li, ri, ra.
                        if (areTwinTiresAvailable) {

                            // Every call on this page passes false as the last argument; the only
                            // per-call differences are the tire and its six target cells.
                            setTPMSTireValues(context, tpmsTires.get(0), id_7_1, rssi_7_1, pressure_7_1, nom_pressure_7_1, temp_7_1, error_7_1, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_7_2, rssi_7_2, pressure_7_2, nom_pressure_7_2, temp_7_2, error_7_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_7_3, rssi_7_3, pressure_7_3, nom_pressure_7_3, temp_7_3, error_7_3, type, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_7_4, rssi_7_4, pressure_7_4, nom_pressure_7_4, temp_7_4, error_7_4, type, false);

                        } else {

                            // Without twin tires only entries 0 and 1 are read, onto positions _2
                            // and _3. An entry with fewer than two tires makes the get call fail,
                            // and any tires after the second are ignored.
                            setTPMSTireValues(context, tpmsTires.get(0), id_7_2, rssi_7_2, pressure_7_2, nom_pressure_7_2, temp_7_2, error_7_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_7_3, rssi_7_3, pressure_7_3, nom_pressure_7_3, temp_7_3, error_7_3, type, false);

                            // The two outer cells are hidden because no tire was written into them
                            // in this branch, so the row shows only the two inner positions.
                            setTireInvisible(tire_7_1);
                            setTireInvisible(tire_7_4);

                        }

                    } else {

                        // The null-entry case hides the whole row instead of writing any value.
                        setTireInvisible(tire_7_1);
                        setTireInvisible(tire_7_2);
                        setTireInvisible(tire_7_3);
                        setTireInvisible(tire_7_4);

                    }
                } else {
                    // Reached when the count is below 7 or the list does not pass the size test.
                    // For example, a count of 9 fills rows 7 to 9 and reaches this branch for rows
                    // 10, 11 and 12.
                    setTireInvisible(tire_7_1);
                    setTireInvisible(tire_7_2);
                    setTireInvisible(tire_7_3);
                    setTireInvisible(tire_7_4);
                }

                // Row 8 repeats the row 7 logic and reads entry 8 of the axle list. Each row is
                // decided on its own, so a null entry here does not affect rows 7 or 9.
                if (cntAxles >= 8 && tpmsDiagnostics.getAxleList().size() >= 8) {
                    ArrayList<TPMSTire> tpmsTires = tpmsDiagnostics.getAxleList().get(8);

                    if (tpmsTires != null) {

                        if (areTwinTiresAvailable) {

                            // Twin layout for axle 8: list entries 0 to 3 go to positions _1 to
                            // _4, in the same order as row 7.
                            setTPMSTireValues(context, tpmsTires.get(0), id_8_1, rssi_8_1, pressure_8_1, nom_pressure_8_1, temp_8_1, error_8_1, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_8_2, rssi_8_2, pressure_8_2, nom_pressure_8_2, temp_8_2, error_8_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_8_3, rssi_8_3, pressure_8_3, nom_pressure_8_3, temp_8_3, error_8_3, type, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_8_4, rssi_8_4, pressure_8_4, nom_pressure_8_4, temp_8_4, error_8_4, type, false);

                        } else {

                            // Two-tire layout for axle 8: entries 0 and 1 go to the inner
                            // positions, and the outer cells are hidden right after.
                            setTPMSTireValues(context, tpmsTires.get(0), id_8_2, rssi_8_2, pressure_8_2, nom_pressure_8_2, temp_8_2, error_8_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_8_3, rssi_8_3, pressure_8_3, nom_pressure_8_3, temp_8_3, error_8_3, type, false);

                            setTireInvisible(tire_8_1);
                            setTireInvisible(tire_8_4);

                        }

                    } else {

                        setTireInvisible(tire_8_1);
                        setTireInvisible(tire_8_2);
                        setTireInvisible(tire_8_3);
                        setTireInvisible(tire_8_4);

                    }
                } else {
                    setTireInvisible(tire_8_1);
                    setTireInvisible(tire_8_2);
                    setTireInvisible(tire_8_3);
                    setTireInvisible(tire_8_4);
                }

                // Row 9 uses entry 9, with the same count and size guard pattern as the rows
                // above.
                if (cntAxles >= 9 && tpmsDiagnostics.getAxleList().size() >= 9) {
                    ArrayList<TPMSTire> tpmsTires = tpmsDiagnostics.getAxleList().get(9);

                    if (tpmsTires != null) {

                        if (areTwinTiresAvailable) {

                            setTPMSTireValues(context, tpmsTires.get(0), id_9_1, rssi_9_1, pressure_9_1, nom_pressure_9_1, temp_9_1, error_9_1, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_9_2, rssi_9_2, pressure_9_2, nom_pressure_9_2, temp_9_2, error_9_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_9_3, rssi_9_3, pressure_9_3, nom_pressure_9_3, temp_9_3, error_9_3, type, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_9_4, rssi_9_4, pressure_9_4, nom_pressure_9_4, temp_9_4, error_9_4, type, false);

                        } else {

                            setTPMSTireValues(context, tpmsTires.get(0), id_9_2, rssi_9_2, pressure_9_2, nom_pressure_9_2, temp_9_2, error_9_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_9_3, rssi_9_3, pressure_9_3, nom_pressure_9_3, temp_9_3, error_9_3, type, false);

                            setTireInvisible(tire_9_1);
                            setTireInvisible(tire_9_4);

                        }

                    } else {

                        setTireInvisible(tire_9_1);
                        setTireInvisible(tire_9_2);
                        setTireInvisible(tire_9_3);
                        setTireInvisible(tire_9_4);

                    }
                } else {
                    setTireInvisible(tire_9_1);
                    setTireInvisible(tire_9_2);
                    setTireInvisible(tire_9_3);
                    setTireInvisible(tire_9_4);
                }

                // Row 10 uses entry 10. The twin flag read once above applies to every row, so
                // rows on one page cannot mix four- and two-tire layouts.
                if (cntAxles >= 10 && tpmsDiagnostics.getAxleList().size() >= 10) {
                    ArrayList<TPMSTire> tpmsTires = tpmsDiagnostics.getAxleList().get(10);

                    if (tpmsTires != null) {

                        if (areTwinTiresAvailable) {

                            setTPMSTireValues(context, tpmsTires.get(0), id_10_1, rssi_10_1, pressure_10_1, nom_pressure_10_1, temp_10_1, error_10_1, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_10_2, rssi_10_2, pressure_10_2, nom_pressure_10_2, temp_10_2, error_10_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_10_3, rssi_10_3, pressure_10_3, nom_pressure_10_3, temp_10_3, error_10_3, type, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_10_4, rssi_10_4, pressure_10_4, nom_pressure_10_4, temp_10_4, error_10_4, type, false);

                        } else {

                            setTPMSTireValues(context, tpmsTires.get(0), id_10_2, rssi_10_2, pressure_10_2, nom_pressure_10_2, temp_10_2, error_10_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_10_3, rssi_10_3, pressure_10_3, nom_pressure_10_3, temp_10_3, error_10_3, type, false);

                            setTireInvisible(tire_10_1);
                            setTireInvisible(tire_10_4);

                        }

                    } else {

                        setTireInvisible(tire_10_1);
                        setTireInvisible(tire_10_2);
                        setTireInvisible(tire_10_3);
                        setTireInvisible(tire_10_4);

                    }
                } else {
                    setTireInvisible(tire_10_1);
                    setTireInvisible(tire_10_2);
                    setTireInvisible(tire_10_3);
                    setTireInvisible(tire_10_4);
                }

                // Row 11 uses entry 11 and follows the same fill-or-hide rules as the rows before
                // it.
                if (cntAxles >= 11 && tpmsDiagnostics.getAxleList().size() >= 11) {
                    ArrayList<TPMSTire> tpmsTires = tpmsDiagnostics.getAxleList().get(11);

                    if (tpmsTires != null) {

                        if (areTwinTiresAvailable) {

                            setTPMSTireValues(context, tpmsTires.get(0), id_11_1, rssi_11_1, pressure_11_1, nom_pressure_11_1, temp_11_1, error_11_1, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_11_2, rssi_11_2, pressure_11_2, nom_pressure_11_2, temp_11_2, error_11_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_11_3, rssi_11_3, pressure_11_3, nom_pressure_11_3, temp_11_3, error_11_3, type, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_11_4, rssi_11_4, pressure_11_4, nom_pressure_11_4, temp_11_4, error_11_4, type, false);

                        } else {

                            setTPMSTireValues(context, tpmsTires.get(0), id_11_2, rssi_11_2, pressure_11_2, nom_pressure_11_2, temp_11_2, error_11_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_11_3, rssi_11_3, pressure_11_3, nom_pressure_11_3, temp_11_3, error_11_3, type, false);

                            setTireInvisible(tire_11_1);
                            setTireInvisible(tire_11_4);

                        }

                    } else {

                        setTireInvisible(tire_11_1);
                        setTireInvisible(tire_11_2);
                        setTireInvisible(tire_11_3);
                        setTireInvisible(tire_11_4);

                    }
                } else {
                    setTireInvisible(tire_11_1);
                    setTireInvisible(tire_11_2);
                    setTireInvisible(tire_11_3);
                    setTireInvisible(tire_11_4);
                }

                // Row 12 is filled only when the count is exactly 12. Any other count, including
                // one above 12, takes the hide branch and hides the row's four cells.
                if (cntAxles == 12 && tpmsDiagnostics.getAxleList().size() >= 12) {
                    // Entry 12 is read, in keeping with the axle-number-as-index rule used for
                    // every row on this page.
                    ArrayList<TPMSTire> tpmsTires = tpmsDiagnostics.getAxleList().get(12);

                    if (tpmsTires != null) {

                        if (areTwinTiresAvailable) {

                            // Twin layout for the last row, again list entries 0 to 3 onto
                            // positions _1 to _4.
                            setTPMSTireValues(context, tpmsTires.get(0), id_12_1, rssi_12_1, pressure_12_1, nom_pressure_12_1, temp_12_1, error_12_1, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_12_2, rssi_12_2, pressure_12_2, nom_pressure_12_2, temp_12_2, error_12_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(2), id_12_3, rssi_12_3, pressure_12_3, nom_pressure_12_3, temp_12_3, error_12_3, type, false);
                            setTPMSTireValues(context, tpmsTires.get(3), id_12_4, rssi_12_4, pressure_12_4, nom_pressure_12_4, temp_12_4, error_12_4, type, false);

                        } else {

                            // Two-tire layout for the last row: inner positions filled from
                            // entries 0 and 1, then the outer cells hidden.
                            setTPMSTireValues(context, tpmsTires.get(0), id_12_2, rssi_12_2, pressure_12_2, nom_pressure_12_2, temp_12_2, error_12_2, type, false);
                            setTPMSTireValues(context, tpmsTires.get(1), id_12_3, rssi_12_3, pressure_12_3, nom_pressure_12_3, temp_12_3, error_12_3, type, false);

                            setTireInvisible(tire_12_1);
                            setTireInvisible(tire_12_4);

                        }

                    } else {

                        // A null entry for axle 12 hides all four of its cells.
                        setTireInvisible(tire_12_1);
                        setTireInvisible(tire_12_2);
                        setTireInvisible(tire_12_3);
                        setTireInvisible(tire_12_4);

                    }
                } else {
                    // Reached for any count other than 12 or when the list is too short, so on
                    // most vehicles row 12 ends up hidden.
                    setTireInvisible(tire_12_1);
                    setTireInvisible(tire_12_2);
                    setTireInvisible(tire_12_3);
                    setTireInvisible(tire_12_4);
                }
            } else {
                // A count of zero or below, including the default used when no count is reported,
                // removes the whole table with GONE. The captions, legend and header visibility
                // set earlier stay in place but are not shown inside it.
                table_tires.setVisibility(View.GONE);
            }
        }
    }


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


	/**
	 * Fills the report page that holds the CAN2 and temperature recorder diagnostics.
	 */
	private static void initPage4(Activity context, Context c, GWProDiagnostics aDiag,  View reportTemplate, View page, int totalnrpages, boolean hasFrontImage){
		// Both the string source c and the target page are required; if either is null the method
		// returns before touching any view. reportTemplate is not covered by this guard, and aDiag
		// is checked separately further down.
		if(c==null||page==null) return;
		// The page is made visible before it is filled, so a page with no diagnostics data still
		// appears with its titles and the layout's default values.
		page.setVisibility(View.VISIBLE);
		TextView tvNrPage = (TextView) reportTemplate.findViewById(R.id.nr_page);
		// Page numbers go into the shared template, not into page. The position moves by one when
		// a front image comes first: with hasFrontImage true the label reads " 6 ", otherwise " 5
		// ", padded with a space on both sides.
		tvNrPage.setText(" " + (hasFrontImage?6:5) + " ");
		TextView tvNrTotalPages = (TextView) reportTemplate.findViewById(R.id.nr_page_total);
		// totalnrpages is written as given with only a leading space, so 7 becomes " 7"; the
		// caller must already have counted any front image page.
		tvNrTotalPages.setText(" " + totalnrpages);

		// The headline never gets text in this method; it is looked up only so it joins the shared
		// text-size pass below.
		TextView headline = (TextView) page.findViewById(R.id.headline1);


		//create TextViews
		TextView txtTempTitle1 = (TextView) page.findViewById(R.id.title_temp1);
		// These five temperature titles, like all the *Title views below, only take part in the
		// text-size pass; their text comes from the layout.
		TextView txtTempTitle2 = (TextView) page.findViewById(R.id.title_temp2);
		TextView txtTempTitle3 = (TextView) page.findViewById(R.id.title_temp3);
		TextView txtTempTitle4 = (TextView) page.findViewById(R.id.title_temp4);
		TextView txtTempTitle5 = (TextView) page.findViewById(R.id.title_temp5);
		/**
		 * CAN2 Content Labels
		 */
		//titles
		TextView txtCan2TimeTitle = (TextView) page.findViewById(R.id.timestamp_can2_title);
		TextView txtCan2StateTitle = (TextView) page.findViewById(R.id.state_can2_title);
		TextView txtCan2CommentTitle = (TextView) page.findViewById(R.id.comment_can2_title);
		TextView txtFrigoTypeTitle = (TextView) page.findViewById(R.id.type_can2_title);
		TextView txtFrigoST1Title = (TextView) page.findViewById(R.id.air1_can2_title);
		TextView txtFrigoSta1Title = (TextView) page.findViewById(R.id.air2_can2_title);
		TextView txtFrigoState1Title = (TextView) page.findViewById(R.id.state_chamber_1_can2_title);
		TextView txtFrigoSP1Title = (TextView) page.findViewById(R.id.setpoint_1_can2_title);
		TextView txtFrigoState2Title = (TextView) page.findViewById(R.id.state_chamber_2_can2_title);
		TextView txtFrigoSP2Title = (TextView) page.findViewById(R.id.setpoint_2_can2_title);
		//values
		TextView txtCan2Time = (TextView) page.findViewById(R.id.timestamp_can2);
		TextView txtCan2State = (TextView) page.findViewById(R.id.state_can2);
		TextView txtCan2Comment = (TextView) page.findViewById(R.id.comment_can2);
		TextView txtCan2FrigoType = (TextView) page.findViewById(R.id.type_can2);
		// The SiTEMP and StaTEMP views (ids air1_can2 and air2_can2) receive fAnsaugluft1 and
		// fAnsaugluft2 below.
		TextView txtCan2TableTempSiTEMP = (TextView) page.findViewById(R.id.air1_can2);
		TextView txtCan2TableTempStaTEMP = (TextView) page.findViewById(R.id.air2_can2);
		TextView txtCan2TableTempState1 = (TextView) page.findViewById(R.id.state_chamber_1_can2);
		TextView txtCan2TableTempSP1 = (TextView) page.findViewById(R.id.setpoint_1_can2);
		TextView txtCan2TableTempState2 = (TextView) page.findViewById(R.id.state_chamber_2_can2);
		TextView txtCan2TableTempSP2 = (TextView) page.findViewById(R.id.setpoint_2_can2);
		//hint and layouts for different types
		TextView txtCan2FrigoBlockHint = (TextView) page.findViewById(R.id.label_hint_frigo);
		TextView txtCan2FrigoBlockHintTxt = (TextView) page.findViewById(R.id.hint_frigo);
		LinearLayout layoutFrigoBlock = (LinearLayout) page.findViewById(R.id.values_frigo);
		TextView txtCan2BaerLabelSerialNumber = (TextView) page.findViewById(R.id.serial_number_baer);
		TextView txtCan2BaerLabelSerialNumberTitle = (TextView) page.findViewById(R.id.serial_number_baer_title);

		TextView txtCan2BaerLabelHW = (TextView) page.findViewById(R.id.hw_version_baer);
		TextView txtCan2BaerLabelHWTitle = (TextView) page.findViewById(R.id.hw_version_baer_title);

		TextView txtCan2BaerLabelSW = (TextView) page.findViewById(R.id.sw_version_baer);
		TextView txtCan2BaerLabelSWTitle = (TextView) page.findViewById(R.id.sw_version_baer_title);

		TextView txtCan2BaerLabelPosition = (TextView) page.findViewById(R.id.position_baer);
		TextView txtCan2BaerLabelPositionTitle = (TextView) page.findViewById(R.id.position_baer_title);


		// These are the value containers for the two CAN2 device types; the branches below hide
		// the unused one and show the Frigoblock or Baer container for the selected type.
		LinearLayout layoutBaerCargolift = (LinearLayout) page.findViewById(R.id.values_baer);


		/**
		 * TEMP Content Labels
		 */
		//titles
		TextView txtTempRecorderTimeTitle = (TextView) page.findViewById(R.id.timestamp_temp_title);
		TextView txtTempRecorderStateTitle = (TextView) page.findViewById(R.id.state_temp_title);
		TextView txtTempRecorder1WireTitle = (TextView) page.findViewById(R.id.onewire_state_title);
		TextView txtTempRecorderCommentTitle = (TextView) page.findViewById(R.id.comment_temp_title);
		TextView txtTempRecorderTemp1SensorIdTitle = (TextView) page.findViewById(R.id.temp_1_sensor_id_title);
		TextView txtTempRecorderTemp1PositionTitle = (TextView) page.findViewById(R.id.temp_1_position_title);
		TextView txtTempRecorderTemp1Title = (TextView) page.findViewById(R.id.temp_1_temp_title);
		TextView txtTempRecorderIntensity1Title = (TextView) page.findViewById(R.id.temp_1_intensity_title);
		TextView txtTempRecorderAirUntPositionTitle = (TextView) page.findViewById(R.id.temp_2_position_title);
		TextView txtTempRecorderTemp2SensorIdTitle = (TextView) page.findViewById(R.id.temp_2_sensor_id_title);
		TextView txtTempRecorderTemp2Title = (TextView) page.findViewById(R.id.temp_2_temp_title);
		TextView txtTempRecorderIntensity2Title = (TextView) page.findViewById(R.id.temp_2_intensity_title);
		TextView txtTempRecorderTemp3SensorIdTitle = (TextView) page.findViewById(R.id.temp_3_sensor_id_title);
		TextView txtTempRecorderTemp3PositionTitle = (TextView) page.findViewById(R.id.temp_3_position_title);
		TextView txtTempRecorderTemp3Title = (TextView) page.findViewById(R.id.temp_3_temp_title);
		TextView txtTempRecorderIntensity3Title = (TextView) page.findViewById(R.id.temp_3_intensity_title);
		TextView txtTempRecorderTemp4SensorIdTitle = (TextView) page.findViewById(R.id.temp_4_sensor_id_title);
		TextView txtTempRecorderTemp4PositionTitle = (TextView) page.findViewById(R.id.temp_4_position_title);
		TextView txtTempRecorderTemp4Title = (TextView) page.findViewById(R.id.temp_4_temp_title);
		TextView txtTempRecorderIntensity4Title = (TextView) page.findViewById(R.id.temp_4_intensity_title);
		TextView txtTempRecorderTemp5SensorIdTitle = (TextView) page.findViewById(R.id.temp_5_sensor_id_title);
		TextView txtTempRecorderTemp5PositionTitle = (TextView) page.findViewById(R.id.temp_5_position_title);
		TextView txtTempRecorderTemp5Title = (TextView) page.findViewById(R.id.temp_5_temp_title);
		TextView txtTempRecorderIntensity5Title = (TextView) page.findViewById(R.id.temp_5_intensity_title);
		//values
		TextView txtTempRecorderTime = (TextView) page.findViewById(R.id.timestamp_temp);
		TextView txtTempRecorderState = (TextView) page.findViewById(R.id.state_temp);
		TextView txtTempRecorder1Wire = (TextView) page.findViewById(R.id.onewire_state);
		TextView txtTempRecorderComment = (TextView) page.findViewById(R.id.comment_temp);
		TextView txtTempRecorderTemp1SensorId = (TextView) page.findViewById(R.id.temp_1_sensor_id);
		TextView txtTempRecorderTemp1Position = (TextView) page.findViewById(R.id.temp_1_position);
		TextView txtTempRecorderTemp1 = (TextView) page.findViewById(R.id.temp_1_temp);
		TextView txtTempRecorderIntensity1 = (TextView) page.findViewById(R.id.temp_1_intensity);
		TextView txtTempRecorderTemp2SensorId = (TextView) page.findViewById(R.id.temp_2_sensor_id);
		TextView txtTempRecorderTemp2Position = (TextView) page.findViewById(R.id.temp_2_position);
		TextView txtTempRecorderTemp2 = (TextView) page.findViewById(R.id.temp_2_temp);
		TextView txtTempRecorderIntensity2 = (TextView) page.findViewById(R.id.temp_2_intensity);
		TextView txtTempRecorderTemp3SensorId = (TextView) page.findViewById(R.id.temp_3_sensor_id);
		TextView txtTempRecorderTemp3Position = (TextView) page.findViewById(R.id.temp_3_position);
		TextView txtTempRecorderTemp3 = (TextView) page.findViewById(R.id.temp_3_temp);
		TextView txtTempRecorderIntensity3 = (TextView) page.findViewById(R.id.temp_3_intensity);
		TextView txtTempRecorderTemp4SensorId = (TextView) page.findViewById(R.id.temp_4_sensor_id);
		TextView txtTempRecorderTemp4Position = (TextView) page.findViewById(R.id.temp_4_position);
		TextView txtTempRecorderTemp4 = (TextView) page.findViewById(R.id.temp_4_temp);
		TextView txtTempRecorderIntensity4 = (TextView) page.findViewById(R.id.temp_4_intensity);
		TextView txtTempRecorderTemp5SensorId = (TextView) page.findViewById(R.id.temp_5_sensor_id);
		TextView txtTempRecorderTemp5Position = (TextView) page.findViewById(R.id.temp_5_position);
		TextView txtTempRecorderTemp5 = (TextView) page.findViewById(R.id.temp_5_temp);
		TextView txtTempRecorderIntensity5 = (TextView) page.findViewById(R.id.temp_5_intensity);
		//temp_1

		View layoutTemp1 = (View) page.findViewById(R.id.content11);

		//temp2

		View layoutTemp2 = (View) page.findViewById(R.id.content15);

		//temp3
		View layoutTemp3 = (View) page.findViewById(R.id.content19);
		//temp4

		View layoutTemp4 = (View) page.findViewById(R.id.content23);

		//temp5
		View layoutTemp5 = (View) page.findViewById(R.id.content27);

		// Every label and value view of the page is collected so that one call can treat them
		// alike. A view added to the layout later gets the same treatment only if it is also added
		// to this list.
		List<TextView> txtViewList = new ArrayList<TextView>();
		txtViewList.add(headline);
		txtViewList.add(txtCan2Time);
		txtViewList.add(txtCan2State);
		txtViewList.add(txtCan2FrigoType);
		txtViewList.add(txtCan2TableTempSiTEMP);
		txtViewList.add(txtCan2TableTempStaTEMP);
		txtViewList.add(txtCan2TableTempState1);
		txtViewList.add(txtCan2TableTempSP1);
		txtViewList.add(txtCan2TableTempState2);
		txtViewList.add(txtCan2TableTempSP2);
		txtViewList.add(txtCan2FrigoBlockHint);
		txtViewList.add(txtCan2FrigoBlockHintTxt);
		txtViewList.add(txtCan2Comment);
		txtViewList.add(txtCan2TimeTitle);
		txtViewList.add(txtCan2StateTitle);
		txtViewList.add(txtFrigoTypeTitle);
		txtViewList.add(txtFrigoST1Title);
		txtViewList.add(txtFrigoSta1Title);
		txtViewList.add(txtFrigoState1Title);
		txtViewList.add(txtFrigoSP1Title);
		txtViewList.add(txtFrigoState2Title);
		txtViewList.add(txtFrigoSP2Title);
		txtViewList.add(txtCan2CommentTitle);
		txtViewList.add(txtTempRecorderTime);
		txtViewList.add(txtTempRecorderState);
		txtViewList.add(txtTempRecorderComment);
		txtViewList.add(txtTempRecorderTemp1SensorId);
		txtViewList.add(txtTempRecorderTemp1Position);
		txtViewList.add(txtTempRecorderTemp1);
		txtViewList.add(txtTempRecorderIntensity1);
		txtViewList.add(txtTempRecorderTemp2SensorId);
		txtViewList.add(txtTempRecorderTemp2Position);
		txtViewList.add(txtTempRecorderTemp2);
		txtViewList.add(txtTempRecorderIntensity2);
		txtViewList.add(txtTempRecorderTemp3SensorId);
		txtViewList.add(txtTempRecorderTemp3Position);
		txtViewList.add(txtTempRecorderTemp3);
		txtViewList.add(txtTempRecorderIntensity3);
		txtViewList.add(txtTempRecorderTemp4SensorId);
		txtViewList.add(txtTempRecorderTemp4Position);
		txtViewList.add(txtTempRecorderTemp4);
		txtViewList.add(txtTempRecorderIntensity4);
		txtViewList.add(txtTempRecorderTemp5SensorId);
		txtViewList.add(txtTempRecorderTemp5Position);
		txtViewList.add(txtTempRecorderTemp5);
		txtViewList.add(txtTempRecorderIntensity5);
		txtViewList.add(txtTempRecorderTimeTitle);
		txtViewList.add(txtTempRecorderStateTitle);
		txtViewList.add(txtTempRecorderCommentTitle);
		txtViewList.add(txtTempRecorder1Wire);
		txtViewList.add(txtTempRecorder1WireTitle);
		txtViewList.add(txtTempRecorderTemp1SensorIdTitle);
		txtViewList.add(txtTempRecorderTemp1PositionTitle);
		txtViewList.add(txtTempRecorderTemp1Title);
		txtViewList.add(txtTempRecorderIntensity1Title);
		txtViewList.add(txtTempRecorderTemp2SensorIdTitle);
		txtViewList.add(txtTempRecorderAirUntPositionTitle);
		txtViewList.add(txtTempRecorderTemp2Title);
		txtViewList.add(txtTempRecorderIntensity2Title);
		txtViewList.add(txtTempRecorderTemp3SensorIdTitle);
		txtViewList.add(txtTempRecorderTemp3PositionTitle);
		txtViewList.add(txtTempRecorderTemp3Title);
		txtViewList.add(txtTempRecorderIntensity3Title);
		txtViewList.add(txtTempRecorderTemp4SensorIdTitle);
		txtViewList.add(txtTempRecorderTemp4PositionTitle);
		txtViewList.add(txtTempRecorderTemp4Title);
		txtViewList.add(txtTempRecorderIntensity4Title);
		txtViewList.add(txtTempRecorderTemp5SensorIdTitle);
		txtViewList.add(txtTempRecorderTemp5PositionTitle);
		txtViewList.add(txtTempRecorderTemp5Title);
		txtViewList.add(txtTempRecorderIntensity5Title);
		txtViewList.add(txtCan2BaerLabelSerialNumber);
		txtViewList.add(txtCan2BaerLabelHW);
		txtViewList.add(txtCan2BaerLabelSW);
		txtViewList.add(txtCan2BaerLabelPosition);
		txtViewList.add(txtCan2BaerLabelSerialNumberTitle);
		txtViewList.add(txtCan2BaerLabelHWTitle);
		txtViewList.add(txtCan2BaerLabelSWTitle);
		txtViewList.add(txtCan2BaerLabelPositionTitle);
		txtViewList.add(txtTempTitle1);
		txtViewList.add(txtTempTitle2);
		txtViewList.add(txtTempTitle3);
		txtViewList.add(txtTempTitle4);
		txtViewList.add(txtTempTitle5);

		// Runs before any text is set below, with both flags false for every view in the list,
		// titles and values alike.
		addTextSizeToTextViews(txtViewList, false, false);

		//CAN2
		if(aDiag != null && aDiag.getDiagReportValues() != null && aDiag.getDiagReportValues().can2Diagnostics!= null){
			// Reached only when the report values and their CAN2 part both exist; otherwise the
			// whole CAN2 block is skipped and its value views keep the layout's defaults.
			CAN2Diagnostics can2Diagnostics = aDiag.getDiagReportValues().can2Diagnostics;


			//time
			String time= null;
			// A missing signal timestamp falls back to the localized not-available string, so the
			// field is never left empty.
			if(can2Diagnostics.getSignalTimestamp()!=null){
				time = formatTimestamp(can2Diagnostics.getSignalTimestamp());
			}else{
				time = c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
			}
			txtCan2Time.setText(time);

			//state
			txtCan2State.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(c, can2Diagnostics.getState()));

			//type
			txtCan2FrigoType.setText(GWProCAN2DiagnosticsHelper.translateCan2Type(c,can2Diagnostics.getType()));

			//comment
			txtCan2Comment.setText(can2Diagnostics.getComment() != null ? can2Diagnostics.getComment() : "--");


			//FrigoType option
			if(can2Diagnostics.isFrigoBlockTypeSelected()){

				// The Frigoblock check comes first, so if both type flags were set, the Frigoblock
				// table is shown and the Baer container is hidden.
				CAN2Diagnostics.FrigoBlockSignalData currentFrigoblock = can2Diagnostics.getCurrentFrigoblockSignalData();

				// Visibility is set before the data check; if the data turns out to be null, the
				// branch below hides the Frigoblock table again.
				layoutFrigoBlock.setVisibility(View.VISIBLE);
				layoutBaerCargolift.setVisibility(View.GONE);

				if(currentFrigoblock != null){

					//set Frigoblock-Layout
					if(txtCan2TableTempState1 != null)txtCan2TableTempState1.setText(currentFrigoblock.flagStatusChamber1!= null ? GWProCAN2DiagnosticsHelper.formatChamberStatus(c,currentFrigoblock.flagStatusChamber1):c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
					// Chamber status falls back to not-available when its flag is null. The air
					// and setpoint values below go to formatFBTemperature as they are, so any
					// handling of a missing value for them happens inside that helper.
					if(txtCan2TableTempState2 != null)txtCan2TableTempState2.setText(currentFrigoblock.flagStatusChamber2!= null ? GWProCAN2DiagnosticsHelper.formatChamberStatus(c,currentFrigoblock.flagStatusChamber2):c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
					if(txtCan2TableTempSiTEMP != null)txtCan2TableTempSiTEMP.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(c,currentFrigoblock.fAnsaugluft1));
					if(txtCan2TableTempStaTEMP != null)txtCan2TableTempStaTEMP.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(c,currentFrigoblock.fAnsaugluft2));
					if(txtCan2TableTempSP1 != null)txtCan2TableTempSP1.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(c,currentFrigoblock.fSetPoint1));
					if(txtCan2TableTempSP2 != null)txtCan2TableTempSP2.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(c,currentFrigoblock.fSetPoint2));

					// With values present, the problem hint pair is hidden so that only the value
					// table shows.
					txtCan2FrigoBlockHint.setVisibility(View.GONE);
					txtCan2FrigoBlockHintTxt.setVisibility(View.GONE);

				}else{
					// With no Frigoblock signal data, the value table is hidden again and the
					// problem label with the no-signals text takes its place.
					layoutFrigoBlock.setVisibility(View.GONE);
					txtCan2FrigoBlockHint.setText(c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_label_problem));
					txtCan2FrigoBlockHintTxt.setText(
							c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals)
					);
					txtCan2FrigoBlockHint.setVisibility(View.VISIBLE);
					txtCan2FrigoBlockHintTxt.setVisibility(View.VISIBLE);
				}



			//Baer type option
			}else if(can2Diagnostics.isBaerTypeSelected()){
				// Baer type: the Frigoblock values are hidden and the Baer container is shown
				// before its data is checked.
				layoutFrigoBlock.setVisibility(View.GONE);
				layoutBaerCargolift.setVisibility(View.VISIBLE);
				CAN2Diagnostics.BaerCargoliftSignalData currentBaerCargolift = can2Diagnostics.getCurrentBaerCargoliftData();

				// Serial number, hardware version and software version each fall back to the
				// not-available string when null; the position is turned into text by
				// translateTailLiftPositionInt2Text.
				if(currentBaerCargolift != null){

					//set Baer-Layout
					if(txtCan2BaerLabelSerialNumber != null)txtCan2BaerLabelSerialNumber.setText(currentBaerCargolift.serialNumber != null ? currentBaerCargolift.serialNumber : c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
					if(txtCan2BaerLabelHW != null)txtCan2BaerLabelHW.setText(currentBaerCargolift.hardwareVersion!= null ? currentBaerCargolift.hardwareVersion:c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
					if(txtCan2BaerLabelSW != null)txtCan2BaerLabelSW.setText(currentBaerCargolift.softwareVersion!= null ? currentBaerCargolift.softwareVersion:c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
					if(txtCan2BaerLabelPosition != null)txtCan2BaerLabelPosition.setText(GWProCAN2DiagnosticsHelper.translateTailLiftPositionInt2Text(c, currentBaerCargolift.position));
				}else{
					// Without Baer signal data, the same problem label and no-signals text as in
					// the Frigoblock case are filled in and made visible.
					txtCan2FrigoBlockHint.setText(c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_label_problem));
					txtCan2FrigoBlockHintTxt.setText(
							c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals)
					);
					txtCan2FrigoBlockHint.setVisibility(View.VISIBLE);
					txtCan2FrigoBlockHintTxt.setVisibility(View.VISIBLE);
				}


			}else{
				// Neither type is selected, so both value containers are hidden. The CAN2 section
				// then shows only time, state, type, comment and the problem hint.
				layoutBaerCargolift.setVisibility(View.GONE);
				layoutFrigoBlock.setVisibility(View.GONE);
				txtCan2FrigoBlockHint.setText(c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_label_problem));
				txtCan2FrigoBlockHintTxt.setText(
						c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals)
				);
				txtCan2FrigoBlockHint.setVisibility(View.VISIBLE);
				txtCan2FrigoBlockHintTxt.setVisibility(View.VISIBLE);
			}
		}

		//TEMP

		if(aDiag != null && aDiag.getDiagReportValues() != null && aDiag.getDiagReportValues().tempRecorderDiagnostics!= null){
			// Handled independently of CAN2: a missing CAN2 part does not stop this temperature
			// section, and the reverse also holds.
			TempRecorderDiagnostics tempRecOBU = aDiag.getDiagReportValues().tempRecorderDiagnostics;


			//time
			String time = tempRecOBU.getSignalTimestamp() != null ? formatTimestamp(tempRecOBU.getSignalTimestamp()) : c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
			// Follows the same timestamp rule as CAN2: the timestamp is formatted when present,
			// and the not-available string is used when it is null.
			txtTempRecorderTime.setText(time);

			//state
			txtTempRecorderState.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(c, tempRecOBU.getState()));

			//comment
			String commentStr= tempRecOBU.getComment() != null ? tempRecOBU.getComment() : "--";
			// A null comment shows "--", while a missing timestamp shows the localized
			// not-available text, so the two fallbacks differ. The 1-wire text that follows is
			// built from the Activity context rather than from c.
			txtTempRecorderComment.setText(commentStr);

			//1-wire state
			txtTempRecorder1Wire.setText(
					GWProTempRecorderDiagnosticsHelper.get1WireStateText(
							context,
							tempRecOBU.getOwState()
					)
			);


			//LIST TEMPS
			ArrayList<TempSensor> tempList = tempRecOBU.getSensorList();
			// Without a sensor list, the five sensor rows are left as the layout has them. When
			// the list is present, the five calls below read indices 0 to 4, so the list is
			// expected to hold at least five entries, one for each slot from TEMP1 to TEMP5.
			if(tempList != null){

				// The category signals are fetched once and shared by all five rows. Each row
				// finds its own signal by the name getDiagTemperatureSignalName returns for its
				// TempNr, with null passed as the third argument to getSignal.
				ArrayList<OBUSignal> categorySignals = tempRecOBU.getCategorySignals();
				// One offset serves all five sensors and is passed unchanged to every
				// updateTempValues call. Each call also gets its sensor entry, its sensor id,
				// position, temperature and intensity views, and its row container: content11,
				// content15, content19, content23 and content27 for slots 1 to 5.
				int offst = tempRecOBU.getTempValueOffset();

				//temp1
				updateTempValues(
						context,
						c,
						tempList.get(0),
						txtTempRecorderTemp1SensorId,
						txtTempRecorderTemp1Position,
						txtTempRecorderTemp1,
						layoutTemp1,
						txtTempRecorderIntensity1,
						GWProDiagnosticsHelper.getSignal(
								categorySignals,
								tempRecOBU.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP1),
								null
						),
						offst
				);
				//temp2
				updateTempValues(
						context,
						c,
						tempList.get(1),
						txtTempRecorderTemp2SensorId,
						txtTempRecorderTemp2Position,
						txtTempRecorderTemp2,
						layoutTemp2,
						txtTempRecorderIntensity2,
						GWProDiagnosticsHelper.getSignal(
								categorySignals,
								tempRecOBU.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP2),
								null
						),
						offst
				);
				//temp3
				updateTempValues(
						context,
						c,
						tempList.get(2),
						txtTempRecorderTemp3SensorId,
						txtTempRecorderTemp3Position,
						txtTempRecorderTemp3,
						layoutTemp3,
						txtTempRecorderIntensity3,
						GWProDiagnosticsHelper.getSignal(
								categorySignals,
								tempRecOBU.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP3),
								null
						),
						offst
				);
				//temp4
				updateTempValues(
						context,
						c,
						tempList.get(3),
						txtTempRecorderTemp4SensorId,
						txtTempRecorderTemp4Position,
						txtTempRecorderTemp4,
						layoutTemp4,
						txtTempRecorderIntensity4,
						GWProDiagnosticsHelper.getSignal(
								categorySignals,
								tempRecOBU.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP4),
								null
						),
						offst
				);
				//temp5
				updateTempValues(
						context,
						c,
						tempList.get(4),
						txtTempRecorderTemp5SensorId,
						txtTempRecorderTemp5Position,
						txtTempRecorderTemp5,
						layoutTemp5,
						txtTempRecorderIntensity5,
						GWProDiagnosticsHelper.getSignal(
								categorySignals,
								tempRecOBU.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP5),
								null
						),
						offst
				);
			}
		}
	}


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
