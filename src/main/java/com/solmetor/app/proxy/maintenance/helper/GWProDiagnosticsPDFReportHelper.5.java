/*
 * Fills an additional TPMS page of a diagnostics report with tire data for axles 7 to 12, working
 * on a view tree the caller has already inflated. The single static method first looks up every
 * caption, legend, column header and value cell by resource id, writes localized axle and position
 * captions, and hands all text cells to addTextSizeToTextViews. It then reads TPMSDiagnostics from
 * the report values and goes row by row: it either passes tires to setTPMSTireValues or hides
 * cells with setTireInvisible. The class keeps no state, so each result depends only on the
 * context, views and diagnostics passed in.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solmetor.app.proxy.maintenance.R;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.gwproconfig.TPMSConfig;
import eu.ralvara.common.model.gwproconfig.TPMSTire;
import eu.ralvara.common.model.gwprodiagnostics.TPMSDiagnostics;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, so its method works only on the views and model it is given, and separate calls
 * for separate pages share nothing.
 */
public class GWProDiagnosticsPDFReportHelper {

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

}
