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
     * GW_PRO nor GW_BASIC, or if writing fails with an IOException. If the copy, its report values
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
                String filenamePlaceholderPosition = (gwProDiagnosticsCreateCopy.getDiagReportValues().vehicleObuDataDiagnostics.getPositionImageFilename() != null) ? gwProDiagnosticsCreateCopy.getDiagReportValues().vehicleObuDataDiagnostics.getPositionImageFilename() : null;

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
        // WRITE_EXTERNAL_STORAGE is granted. Otherwise only a log line is written, and the name
        // below is still returned although no file was created.
        if (isExternalStorageWritable()) {

            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("CreatePDF", "No permission for writing external storage set");
            } else {
                Log.e("CreatePDF", "Permission for writing external storage set");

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
                    FileOutputStream fos = FileAccessHelper.getFileOutputStream(filePath);

                    // The whole document is serialised in one call and closed right after, so it
                    // cannot receive pages or be written again.
                    document.writeTo(fos);

                    document.close();
                    fos.close();

                } catch (IOException e) {
                    Log.e("CreatePDF", "Error generating file", e);
                    return null;
                }
            }

        } else {
            Log.e("CreatePDF", "No external storage available to read and write");
        }

        // Reached in every path that did not return null, including the paths where no file was
        // written.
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
        String stationID = getValueAndStateTextFromObuSignal(context, GWProDiagnosticsHelper.getSignal(gwProDiagnosticsCreateCopy.getDiagReportValues().vehicleObuDataDiagnostics.getCategorySignals(), "wwan_IMEI", null));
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

}
