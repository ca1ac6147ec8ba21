/*
 * Shows a non-cancelable dialog that asks the service to save a diagnostics report on the OBU,
 * follows the diagnostics state until the report is saved, then builds a PDF report once and shows
 * the result. newInstance stores an initial snapshot, onCreate registers on the default EventBus,
 * and onCreateDialog finds the views, sends the SAVE_REPORT_ON_OBU command when a snapshot was
 * given, and draws once. Each MaintenanceDiagnosticsDataEvent replaces the snapshot, redraws and
 * schedules another diagnostics request. A MAINTENANCE_DATA_UPDATED notification for diagnostics
 * triggers an immediate request while the dialog is showing. All drawing goes through updateUI,
 * which switches between a progress panel and a result panel.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.DialogFragment;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProDashboardHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsPDFReportHelper;

import de.greenrobot.event.EventBus;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.event.MaintenanceDiagnosticsDataEvent;
import eu.ralvara.app.helper.Common;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.StatusNotification;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;

public class SaveDiagReportDlgFragment extends DialogFragment {

    /**
     * Views of the progress panel, visible while the state is anything other than REPORT_SAVED.
     */
    private View diag_state_wrapper;
    private TextView status_text;
    private ContentLoadingProgressBar status_progress;
    Button btnAbort;

    /**
     * Views of the result panel, visible once the state is REPORT_SAVED.
     */
    private View report_result_wrapper;
    private TextView resultText;
    private ImageView resultIcon;
    private TextView reportText;
    Button btnClose;
    Button btnOpenReport;

    /**
     * Name returned by the PDF helper; stays null until a PDF was created, and also after a failed
     * attempt.
     */
    private String mReportName = null;
    /**
     * Set after one failed PDF attempt so that later redraws do not try to create the PDF again.
     */
    private boolean mReportPdfError = false;

    /**
     * Latest diagnostics snapshot, first set by init and then replaced by every data event.
     */
    private GWProDiagnostics mGWProDiagnostics = null;

    /**
     * A non-null snapshot passed here is what makes onCreateDialog send the save-report command.
     */
    public static SaveDiagReportDlgFragment newInstance(GWProDiagnostics pGWProDiagnostics){
        SaveDiagReportDlgFragment fragment = new SaveDiagReportDlgFragment();
        fragment.init(pGWProDiagnostics);
        return fragment;
    }

    public void init(GWProDiagnostics pGWProDiagnostics){
        mGWProDiagnostics = pGWProDiagnostics;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy limits event delivery to the
        // fragment's lifetime, so events can arrive while the dialog is being built.
        EventBus.getDefault().register(this);

        // Back press and outside touches do not close the dialog, so it is left only through its
        // own buttons.
        setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If there is no context, the dialog stays null and no views are found, so updateUI leaves
        // everything untouched.
        final Context context = getContext();
        AlertDialog alertDialog = null;
        if (context != null) {
            // Pass null as the parent view because its going in the dialog layout
            View view = View.inflate(context, R.layout.dialog_save_report, null);
            // The builder's own buttons are set to null, so only the buttons in the inflated
            // layout act.
            alertDialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .setCancelable(false)
                    .setNegativeButton(null, null)
                    .setPositiveButton(null, null)
                    .create();
            diag_state_wrapper = view.findViewById(R.id.diag_state_wrapper);
            status_text = (TextView)view.findViewById(R.id.status_text);
            status_progress = (ContentLoadingProgressBar)view.findViewById(R.id.status_progress);
            btnAbort = (Button)view.findViewById(R.id.btnAbort);
            report_result_wrapper = view.findViewById(R.id.report_result_wrapper);
            resultText = (TextView)view.findViewById(R.id.resultText);
            resultIcon = (ImageView)view.findViewById(R.id.resultIcon);
            reportText = (TextView)view.findViewById(R.id.reportText);
            btnClose = (Button)view.findViewById(R.id.btnClose);
            btnOpenReport = (Button)view.findViewById(R.id.btnOpenReport);
            
            // Abort only dismisses the dialog; the listener sends no command to the service.
            if (btnAbort != null) {
                final AlertDialog finalAlertDialog = alertDialog;
                btnAbort.setOnClickListener(v -> {
                    finalAlertDialog.dismiss();
                });
            }
        }

        // Send messages to start
        if (mGWProDiagnostics != null) {
            // Sends a MAINTENANCE_ACTION carrying the SAVE_REPORT_ON_OBU command; the progress
            // then arrives as diagnostics data events.
            ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(
                    new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProDiagnostics.Cmd.SAVE_REPORT_ON_OBU.toString(), null,
                            null, null, null)));
        }

        // First draw with the supplied snapshot, after the views are in place.
        updateUI();
        return alertDialog;
    }

    /**
     * Stores the new snapshot and redraws it. It then schedules another GWPRO_DIAGNOSTICS data
     * request on the fragment's view through Common.postDelayedUpdate, passing a delay argument of
     * 3.
     */
    public void onEventMainThread(MaintenanceDiagnosticsDataEvent pMaintenanceDiagnosticsDataEvent){
        mGWProDiagnostics = pMaintenanceDiagnosticsDataEvent.getGwProDiagnostics();
        updateUI();
        // Request the diagnostics data again after a delay, as these report data are important for the state
        Common.postDelayedUpdate(getView(), new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_DIAGNOSTICS.toString()), 3);
    }

    /**
     * Acts only on MAINTENANCE_DATA_UPDATED for GWPRO_DIAGNOSTICS while the dialog is visible. It
     * requests the diagnostics at once, with a 30000 ms timeout and a callback that ignores the
     * reply.
     */
    public void onEventMainThread(StatusNotification pStatusNotification){
        if (pStatusNotification.getType() == StatusNotification.Type.MAINTENANCE_DATA_UPDATED && getDialog() != null && getDialog().isShowing()) {
            String requestDataType = pStatusNotification.getValue();
            if (GWProConfig.DataReqType.GWPRO_DIAGNOSTICS.toString().equals(requestDataType)) {
                ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(
                        new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_DIAGNOSTICS.toString())), message -> {
                    // Do nothing here
                }, 30000L);
            }
        }
    }

    /**
     * Does nothing unless the snapshot, the context and every view are non-null. REPORT_SAVED
     * selects the result panel, and any other state selects the progress panel.
     */
    private void updateUI() {
        Context context = getContext();
        if (mGWProDiagnostics != null && context != null
                && diag_state_wrapper != null
                && status_text != null
                && status_progress != null
                && btnAbort != null
                && report_result_wrapper != null
                && resultText != null
                && btnClose != null
                && btnOpenReport != null
                && resultIcon != null
                && reportText != null) {
            if (mGWProDiagnostics.getState() == GWProDiagnostics.State.REPORT_SAVED) {
                diag_state_wrapper.setVisibility(View.GONE);
                report_result_wrapper.setVisibility(View.VISIBLE);

                // The PDF is attempted at most once. A returned name is kept, while an exception
                // or a null name sets the error flag, which blocks later attempts.
                if (mReportName == null && !mReportPdfError) {
                    try {
                        mReportName = GWProDiagnosticsPDFReportHelper.createPDFReport(getActivity(), getContext(), mGWProDiagnostics);
                    } catch (Exception e) {
                        mReportName = null;
                    }
                    mReportPdfError = (mReportName == null);
                }

                // The installation counts as OK only when the reportDataDiagnostics category
                // exists and its state is OK. Missing report values or a missing category count as
                // not OK.
                boolean bInstallOk = (mGWProDiagnostics.getDiagReportValues() != null
                        && mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics != null
                        && mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics.getState() == GWProDiagnosticsCategories.CategoryState.OK);
                if(bInstallOk){
                    resultIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_installation_report));
                    resultIcon.setColorFilter(getResources().getColor(eu.ralvara.app.R.color.content_ok));
                    resultText.setText(getResources().getString(com.solmetor.lib_string_res.R.string.service_app_install_ok));
                } else {
                    resultIcon.setImageDrawable(ContextCompat.getDrawable(context, eu.ralvara.app.R.drawable.ic_alarm_msg_red));
                    resultText.setText(getResources().getString(com.solmetor.lib_string_res.R.string.service_app_install_nok));
                }

                String reportText2 = null;
                // On success the message reads as part1 followed by the report name and then
                // part2. Otherwise the generic report error text is shown.
                if(mReportName != null && !mReportPdfError) {
                    reportText2 = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_installation_report_part1) + mReportName + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_installation_report_part2);
                } else {
                    reportText2 = getResources().getString(com.solmetor.lib_string_res.R.string.dialog_diagnostics_report_error);
                }
                reportText.setText(reportText2);

                // The open button works only when a report name exists. A click dismisses the
                // dialog, opens the PDF, switches to the dashboard and sends a telemetry event.
                if (mReportName != null) {
                    btnOpenReport.setEnabled(true);
                    btnOpenReport.setOnClickListener(v -> {
                        dismiss();
                        GWProDiagnosticsPDFReportHelper.showPDFContent(context, mReportName);

                        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
                        GWProDashboardHelper.switch2Dashboard(appCompatActivity);
                        TelemetryUiHelper.sendEvent(appCompatActivity, "diag_and_report/show_report");
                    });
                } else {
                    btnOpenReport.setEnabled(false);
                    btnOpenReport.setOnClickListener(null);
                }

                // Listeners are set again on every redraw in the saved state. Close dismisses the
                // dialog and switches to the dashboard.
                btnClose.setOnClickListener(v -> {
                    dismiss();
                    GWProDashboardHelper.switch2Dashboard((AppCompatActivity) getActivity());
                });
            } else {
                // Progress branch: the status text comes from the helper for the current state,
                // and abort stays enabled.
                status_text.setText(GWProDiagnosticsHelper.getStatusText(getContext(), mGWProDiagnostics.getState()));
                status_progress.setVisibility(View.VISIBLE);
                btnAbort.setEnabled(true);

                diag_state_wrapper.setVisibility(View.VISIBLE);
                report_result_wrapper.setVisibility(View.GONE);
            }
        }
    }
}
