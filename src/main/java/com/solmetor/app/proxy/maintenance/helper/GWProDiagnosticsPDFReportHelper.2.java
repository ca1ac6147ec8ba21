/*
 * Fills the first page of a diagnostics PDF report from a GWProDiagnostics object by writing text
 * into views that are already inflated. The page counter is taken from the outer report view,
 * while every other field is looked up in the page view. Each title and value TextView is
 * collected and given its text size in one call before any content is written. Data is read from
 * the diagnostics report values: the report-data part fills the installation, vehicle and report
 * fields, with a "not available" string where a value is missing. The vehicle/OBU part decides
 * whether the box-exchange rows are shown. A stored signature picture is loaded last if its file
 * exists.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.R;

import eu.ralvara.app.Application;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.gwproconfig.InstallConfig;
import eu.ralvara.common.model.gwprodiagnostics.ReportDataDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.VehicleObuDataDiagnostics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only static code and no state, so nothing has to be set up or called in any order before
 * the page filler runs.
 */
public class GWProDiagnosticsPDFReportHelper {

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

}
