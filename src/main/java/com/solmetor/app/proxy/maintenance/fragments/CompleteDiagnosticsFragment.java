/*
 * Runs the final step of a device diagnostics flow. It shows the device type and IMEI, edits the
 * report's manufacturer, company, name and email, captures or deletes a signature image, toggles
 * and lists EIPL photos, and on the next button checks that every NOK category has a comment
 * before opening the save-report dialog. User edits are not written into the model here: each
 * change goes out as a driver action through
 * GWProDiagnosticsHelper.sendDriverActionDiagValueChanged, and updateUiSpecific later reads the
 * inherited mGWProDiagnostics back into the views. initViewSpecific must run before
 * updateUiSpecific, because it binds the views and arms the one-shot changed-after-signature check
 * that the first update consumes.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.activity.EiplImagesAdapterGWPro;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;
import com.squareup.picasso.Picasso;

import eu.ralvara.app.Application;
import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.adapter.GridSpacingItemDecoration;
import eu.ralvara.app.event.MaintenancePictureEvent;
import eu.ralvara.app.helper.Base64RequestHandler;
import eu.ralvara.app.helper.PhotoCompressHelper;
import eu.ralvara.app.widget.SignatureView;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.helper.IOBUCapabilities;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.ReportDataDiagnostics;
import eu.ralvara.common.model.gwprodiagnostics.TempRecorderDiagnostics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fills the base fragment's hooks. initViewSpecific binds views and listeners once,
 * updateUiSpecific refreshes them from the inherited mGWProDiagnostics and returns a hint text or
 * null, and initAvailableCategoryStates limits the states the user can choose. mNext and mComment
 * are also inherited and are used here without being declared.
 */
public class CompleteDiagnosticsFragment extends BaseDiagnosticsFragment {

    /**
     * Log tag used by the catch blocks of the next-button handler and updateUiSpecific.
     */
    public static final String TAG = "CompleteDiagFragment";
    /**
     * Read-only label; updateUiSpecific fills it from the OBU type, or with the not-available text
     * when report data is missing.
     */
    private TextView type;
    /**
     * Read-only label filled from the report's "wwan_IMEI" signal, coloured by that signal's
     * state.
     */
    private TextView imei;

    //user input
    private EditText manufacturer;
    private EditText company;
    private EditText name;
    private EditText email;
    /**
     * Wrapper around the invalid-email hint; only the email field's TextWatcher changes its
     * visibility after binding.
     */
    private View emailWarning;

    //signature
    private View signatureButton;
    /**
     * Target of the Picasso load in updateImageFromSignature; it shows the stored signature PNG
     * from outDir.
     */
    private ImageView photoView;
    /**
     * Placeholder and signature details are toggled as a pair by updateImageFromSignature and
     * deleteSignature, so that after either call exactly one of them is visible.
     */
    private View emptySignature;
    private View signatureView;

    //EIPL
    private Switch activateEIPL;
    private View eiplImages;
    /**
     * Looked up inside eiplImages rather than the root view; updateEiplViews looks it up again
     * before it creates the adapter.
     */
    private RecyclerView recyclerViewEiplImages;
    /**
     * Created lazily by updateEiplViews the first time EIPL photos are enabled and a refresh is
     * needed, and null until then.
     */
    private EiplImagesAdapterGWPro mEIPLImagesAdapter;

    //the changed-after-signature hint is shown only once after the view was created
    private Boolean bShowDianosticsChangedDialog = false;

    private final File outDir = FileAccessHelper.getExternalFile(Application.getInstance(), null, "pictures/");
    /**
     * Locale.US keeps the timestamp digits ASCII whatever the device locale is; the pattern gives
     * a sortable yyyyMMdd-HHmmss stamp for signature file names.
     */
    private final SimpleDateFormat picDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);


    /**
     * Sets up a new instance through base-class setters: the complete-diagnostics layout, the
     * finish title, and GROUP_COMPLETE_DIAGNOSTICS as its own category. getMyCategory later
     * returns that category when EIPL image actions are built.
     */
    public static CompleteDiagnosticsFragment newInstance() {
        CompleteDiagnosticsFragment fragment = new CompleteDiagnosticsFragment();
        fragment.setResIdLayout(R.layout.fragment_diagnostics_complete);
        fragment.setResIdTitle(com.solmetor.lib_string_res.R.string.tourstop_label_finish);
        fragment.setMyCategory(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS);
        return fragment;
    }

    /**
     * Binds all views, wires the sign, delete, text and switch listeners, and replaces the next
     * button's label and click action. The signature widgets use the eu.ralvara.app resource ids
     * and the rest use this module's ids. The view passed in is returned unchanged.
     */
    @Override
    public View initViewSpecific(final View view) {
        type = (TextView) view.findViewById(R.id.type);
        imei = (TextView) view.findViewById(R.id.imei);

        manufacturer = (EditText) view.findViewById(R.id.manufacturer);
        company = (EditText) view.findViewById(R.id.company);
        name = (EditText) view.findViewById(R.id.name);
        email = (EditText) view.findViewById(R.id.email);
        emailWarning = view.findViewById(R.id.diagnostics_email_hint_wrapper);
        // Starts hidden. The email TextWatcher re-evaluates it, and because watchers fire on
        // setText, that also happens when updateEditText writes a stored email into the field.
        emailWarning.setVisibility(View.GONE);

        signatureButton = view.findViewById(eu.ralvara.app.R.id.signature_button);
        photoView = (ImageView) view.findViewById(eu.ralvara.app.R.id.photo);
        emptySignature = view.findViewById(eu.ralvara.app.R.id.placeholder);
        signatureView = view.findViewById(eu.ralvara.app.R.id.details);

        View deleteButton = view.findViewById(eu.ralvara.app.R.id.delete);

        //EIPL
        activateEIPL = (Switch) view.findViewById(R.id.eipl_switch);
        eiplImages = view.findViewById(R.id.eipl_images);
        recyclerViewEiplImages = (RecyclerView) eiplImages.findViewById(R.id.images_recyclerview);
        // Cleared on every view creation, so that a recreated view gets a fresh adapter attached
        // to its new RecyclerView instead of reusing one bound to the old view.
        mEIPLImagesAdapter = null;
        // Signature details stay hidden until updateImageFromSignature finds a stored, non-empty
        // file name.
        signatureView.setVisibility(View.GONE);
        // The lambdas capture the root view so the sign and delete dialogs can take their context
        // from it.
        signatureButton.setOnClickListener(btn -> onSignButtonClicked(view));
        deleteButton.setOnClickListener(btn -> onDeleteButtonClicked(view));
        // The watchers are attached before any stored value is written. Every later setText from
        // updateEditText therefore also fires afterTextChanged and sends a change action, which is
        // why updateEditText writes only when the text really differs.
        initEditTexts();
        initSwitch();

        //define next button
        mNext.setText(getString(com.solmetor.lib_string_res.R.string.templog_create_report));
        // The click has three outcomes, checked in order. If the own category is NOK without a
        // comment, a dialog sends the user to the comment field. Otherwise, if any other category
        // is NOK without a comment, their names are listed. Otherwise the save-report dialog
        // opens.
        mNext.setOnClickListener(button -> {
            // The context is captured at click time so the dialog's button callback can reach the
            // input method service later.
            Context c = getContext();
            List<String> diagnosticsCategoriesToDo = new ArrayList<>();
            boolean bCommentMissing = false;

            try {
                //iterate over all diagnostics categories except "complete diagnostics itself"
                for (GWProDiagnosticsCategories.DiagnosticsCategories diagCagegory : GWProDiagnosticsCategories.DiagnosticsCategories.values()) {
                    if (diagCagegory != GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_ALL && diagCagegory != GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS) {
                        //user has to add a comment!
                        if (StringUtils.isEmpty(mGWProDiagnostics.getDiagReportValues().getCategoryComment(diagCagegory)) && mGWProDiagnostics.getDiagReportValues().getCategoryState(diagCagegory) != null &&
                                mGWProDiagnostics.getDiagReportValues().getCategoryState(diagCagegory).toString().equals("NOK")) {
                            //add category with missing comment
                            diagnosticsCategoriesToDo.add(GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), diagCagegory));
                            // Set together with each list add, so it is true exactly when the list
                            // is non-empty.
                            bCommentMissing = true;
                        }
                    }
                }

                //if diag of complete diag category has no comment
                if (StringUtils.isEmpty(mGWProDiagnostics.getDiagReportValues().getCategoryComment(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS)) && mGWProDiagnostics.getDiagReportValues().getCategoryState(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS).toString().equals("NOK")) {
                    Dialog missingCommentDlg = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyleDiag)
                            .setTitle(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_no_comment_title))
                            .setMessage(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_no_comment_hint))
                            .setPositiveButton(getResources().getString(com.solmetor.lib_string_res.R.string.drvtask_cg_dropdown_ok_1), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After dismissing, focus moves to the inherited comment field
                                    // and the soft keyboard is forced open so the user can type
                                    // the missing comment straight away. The keyboard step is
                                    // skipped when the fragment had no context at click time.
                                    dialog.dismiss();
                                    mComment.requestFocus();
                                    if(c!=null) {
                                        InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                    }
                                }
                            })
                            .show();
                } else {
                    //at least one category has NOK with no mandatory comment
                    if (bCommentMissing == true && diagnosticsCategoriesToDo.size() > 0) {
                        String msg = "";
                        for (int i = 0; i < diagnosticsCategoriesToDo.size(); i++) {
                            // Builds one bullet line per flagged category. Two names A and B give
                            // " • A\n • B\n", shown below the popup text after a blank line.
                            msg += " \u2022 " + diagnosticsCategoriesToDo.get(i) + "\n";
                        }
                        Dialog missingCommentDlg = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyleDiag)
                                .setTitle(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_comment_missing))
                                .setMessage(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_no_comment_popup) + "\n\n" + msg)
                                .setPositiveButton(getResources().getString(com.solmetor.lib_string_res.R.string.drvtask_cg_dropdown_ok_1), null)
                                .show();
                    } else {
                        //save diagnostics report
                        if(getActivity() != null) {
                            // Passes mGWProDiagnostics.getCopy() rather than the live object to
                            // the save dialog. Nothing is shown while the fragment is detached
                            // from its activity.
                            SaveDiagReportDlgFragment saveDiagReportDlgFragment = SaveDiagReportDlgFragment.newInstance(mGWProDiagnostics.getCopy());
                            saveDiagReportDlgFragment.show(getActivity().getSupportFragmentManager(), "dialog-saveDiagReport");
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "createPDFReport -> ", ex);
            }
        });
        // Set last, so that only the first updateUiSpecific after this view was built runs
        // checkForChangesAfterSignature.
        bShowDianosticsChangedDialog = true;
        return view;
    }

    /*
        If values were changed after the report was signed, the user is informed.
     */
    private void checkForChangesAfterSignature() {
        //check for changes after signature
        if (mGWProDiagnostics != null &&
                mGWProDiagnostics.getDiagReportValues() != null &&
                mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics != null &&
                mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics.getbValuesChanged() != null &&
                mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics.getSignatureImageFileName() != null &&
                mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics.getbValuesChanged() == true &&
                !StringUtils.isEmpty(mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics.getSignatureImageFileName()) &&
                getContext() != null
        ) {
            // The only button has no listener; the dialog just informs the user and changes
            // nothing in the model.
            androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.AlertDialogStyleDiag)
                    .setCancelable(true)
                    .setMessage(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_hint_changes_after_signature))
                    .setPositiveButton(com.solmetor.lib_string_res.R.string.devconfig_report_spinner_ok, null)
                    .create();
            alertDialog.show();
        }
    }

    /**
     * Each field is paired with its UserInputFields key. updateUiSpecific and getParamValue use
     * the same pairing, so a field's key must match in all three places.
     */
    private void initEditTexts() {
        initEditText(name, GWProDiagnosticsCategories.UserInputFields.USER);
        initEditText(company, GWProDiagnosticsCategories.UserInputFields.COMPANY);
        initEditText(manufacturer, GWProDiagnosticsCategories.UserInputFields.MANUFACTURER);
        initEditText(email, GWProDiagnosticsCategories.UserInputFields.EMAIL);
    }

    private void initSwitch() {
        // Only sends a change action, with the old value taken from the model; it neither updates
        // the model nor shows or hides the images itself. When updateEiplViews calls setChecked to
        // match the model, this listener also runs, with new and old values equal.
        activateEIPL.setOnCheckedChangeListener((checkBox, isChecked) -> {
            if (mGWProDiagnostics != null && mGWProDiagnostics.getDiagReportValues() != null &&
                    mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics != null) {
                // Both values are sent as the strings "true" or "false", because the helper takes
                // text values.
                String newValue = (isChecked == true) ? "true" : "false";
                String oldValue = (mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics.isEiplPhotosEnabled()) ? "true" : "false";
                GWProDiagnosticsHelper.sendDriverActionDiagValueChanged(
                        getActivity(),
                        GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS,
                        GWProDiagnosticsCategories.UserInputFields.EIPL_ENABLED,
                        newValue,
                        oldValue,
                        mGWProDiagnostics);
            }
        });
    }


    @Override
    public void initAvailableCategoryStates() {
        this.availableCategoryStates = new GWProDiagnosticsCategories.CategoryState[]{GWProDiagnosticsCategories.CategoryState.TODO, GWProDiagnosticsCategories.CategoryState.OK, GWProDiagnosticsCategories.CategoryState.NOK};    }

    @Override
    public String updateUiSpecific() {
        try {
            if (mGWProDiagnostics == null || mGWProDiagnostics.getDiagReportValues() == null) return null;

            // One-shot flag: cleared right after the check, so later refreshes never show the
            // dialog again until the view is recreated.
            if (bShowDianosticsChangedDialog) {
                checkForChangesAfterSignature();
                bShowDianosticsChangedDialog = false;
            }

            String sGotoQueueCategoryNames = "";
            String sNOKCategoryNames = "";
            boolean bSignatureExists = false;

            // report data
            ReportDataDiagnostics reportDataDiagnostics = mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics;
            // With report data present, every view is filled from it; otherwise the else branch
            // shows placeholders.
            if (reportDataDiagnostics != null) {
                if (!StringUtils.isEmpty(reportDataDiagnostics.getSignatureImageFileName())) {
                    bSignatureExists = true;
                }
                // The next button stays disabled until a signature file name is stored, so the
                // comment checks in its click handler only run for a signed report.
                mNext.setEnabled(bSignatureExists);

                // signals
                ArrayList<OBUSignal> signals = reportDataDiagnostics.getCategorySignals();
                if (imei != null) {
                    // A signal that cannot be found shows the not-available text in the alarm
                    // colour.
                    OBUSignal signalIMEI = GWProDiagnosticsHelper.getSignal(signals, "wwan_IMEI", null);
                    if (signalIMEI != null) {
                        imei.setText(signalIMEI.getValueAndStateText());
                        // A VALID signal is drawn in the default text colour; any other state uses
                        // the alarm colour, so an invalid IMEI stands out.
                        imei.setTextColor(
                            signalIMEI.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    } else {
                        imei.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                        imei.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    }
                }

                //obu type
                OBU.OBUType obuType = (mGWProDiagnostics.getObu() != null) ? mGWProDiagnostics.getObu().getType() : null;
                // Only GW_PRO and GW_BASIC have their own labels; any other type, or no OBU at
                // all, shows the unknown text.
                if (obuType == OBU.OBUType.GW_PRO) {
                    type.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_gw_pro));
                } else if (obuType == OBU.OBUType.GW_BASIC) {
                    type.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_elt_label_gw_basic));
                } else {
                    type.setText(getResources().getString(com.solmetor.lib_string_res.R.string.unknown));
                }

                // user input
                ReportDataDiagnostics reportDataDiagnostics2 = (mGWProDiagnostics != null && mGWProDiagnostics.getDiagReportValues() != null) ? mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics : null;
                updateEditText(manufacturer, GWProDiagnosticsCategories.UserInputFields.MANUFACTURER, reportDataDiagnostics2);
                updateEditText(company, GWProDiagnosticsCategories.UserInputFields.COMPANY, reportDataDiagnostics2);
                updateEditText(name, GWProDiagnosticsCategories.UserInputFields.USER, reportDataDiagnostics2);
                updateEditText(email, GWProDiagnosticsCategories.UserInputFields.EMAIL, reportDataDiagnostics2);

                // report signature
                initSignature();

                GWProDiagnosticsCategories diagCategories = mGWProDiagnostics.getDiagReportValues();

                OBU.OBUType mOBUType = null;
                if (mGWProDiagnostics.getObu() != null)
                    mOBUType = mGWProDiagnostics.getObu().getType();

                // Capabilities are looked up by OBU type, which may be null. A null result skips
                // every category summary and leaves the EIPL switch's visibility unchanged.
                IOBUCapabilities oCapabilites = OBUHelper.getCapabilities(mOBUType);

                if (oCapabilites != null) {
                    //wake up vehicle support
                    if (oCapabilites.supportsObuDiag()) {
                        if (diagCategories.vehicleObuDataDiagnostics != null && diagCategories.vehicleObuDataDiagnostics.getState() != null) {

                            if (diagCategories.vehicleObuDataDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.TODO)) {
                                // This is the first possible entry, so no newline separator is
                                // checked for.
                                sGotoQueueCategoryNames += " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_VEHICLE_OBU);
                            }
                            if (diagCategories.vehicleObuDataDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.NOK)) {
                                sNOKCategoryNames += " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_VEHICLE_OBU);
                            }
                        }
                    }

                    //ebs support
                    if (oCapabilites.supportsEbsDiag()) {
                        if (diagCategories.ebsDiagnostics != null && diagCategories.ebsDiagnostics.getState() != null) {

                            if (diagCategories.ebsDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.TODO)) {
                                // From here on, a newline goes in front of each entry only when
                                // the list already has text. For example, " • X" followed by EBS
                                // gives " • X\n • Y", with no leading blank line.
                                sGotoQueueCategoryNames += ((sGotoQueueCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_EBS);
                            }
                            if (diagCategories.ebsDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.NOK)) {
                                sNOKCategoryNames += ((sNOKCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_EBS);
                            }
                        }
                    }

                    //TPMS
                    if (oCapabilites.supportsTpmsDiag()) {
                        if (diagCategories.tpmsDiagnostics != null && diagCategories.tpmsDiagnostics.getState() != null) {
                            if (diagCategories.tpmsDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.TODO)) {
                                sGotoQueueCategoryNames += ((sGotoQueueCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TPMS);
                            }
                            if (diagCategories.tpmsDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.NOK)) {
                                sNOKCategoryNames += ((sNOKCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TPMS);
                            }
                        }
                    }

                    //RS232_1
                    if (oCapabilites.supportsRs232_1Diag()) {
                        if (diagCategories.rs232_1Diagnostics != null && diagCategories.rs232_1Diagnostics.getState() != null) {
                            if (diagCategories.rs232_1Diagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.TODO)) {
                                sGotoQueueCategoryNames += ((sGotoQueueCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_1);
                            }
                            if (diagCategories.rs232_1Diagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.NOK)) {
                                sNOKCategoryNames += ((sNOKCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_1);
                            }
                        }
                    }

                    //RS232_2
                    if (oCapabilites.supportsRs232_2Diag()) {
                        if (diagCategories.rs232_2Diagnostics != null && diagCategories.rs232_2Diagnostics.getState() != null) {
                            if (diagCategories.rs232_2Diagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.TODO)) {
                                sGotoQueueCategoryNames += ((sGotoQueueCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_2);
                            }
                            if (diagCategories.rs232_2Diagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.NOK)) {
                                sNOKCategoryNames += ((sNOKCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_2);
                            }
                        }
                    }

                    //CAN2
                    if (oCapabilites.supportsCan2Diag()) {
                        if (diagCategories.can2Diagnostics != null && diagCategories.can2Diagnostics.getState() != null) {
                            if (diagCategories.can2Diagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.TODO)) {
                                sGotoQueueCategoryNames += ((sGotoQueueCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_CAN2);
                            }
                            if (diagCategories.can2Diagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.NOK)) {
                                sNOKCategoryNames += ((sNOKCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_CAN2);
                            }
                        }
                    }

                    //TempRecorder
                    if (oCapabilites.supportsTempRecDiag()) {
                        // The same sensor list is read later by updateEiplViews to build the
                        // sensor ID array.
                        if (diagCategories.tempRecorderDiagnostics != null && diagCategories.tempRecorderDiagnostics.getState() != null) {
                            if (diagCategories.tempRecorderDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.TODO)) {
                                sGotoQueueCategoryNames += ((sGotoQueueCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TEMP_REC);
                            }
                            if (diagCategories.tempRecorderDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.NOK)) {
                                sNOKCategoryNames += ((sNOKCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TEMP_REC);
                            }
                        }
                    }

                    //GWBox in-/output diag
                    if (oCapabilites.supportsInOutDiag()) {
                        if (diagCategories.inOutDiagnostics != null && diagCategories.inOutDiagnostics.getState() != null) {
                            if (diagCategories.inOutDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.TODO)) {
                                sGotoQueueCategoryNames += ((sGotoQueueCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_INOUT);
                            }
                            if (diagCategories.inOutDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.NOK)) {
                                sNOKCategoryNames += ((sNOKCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_INOUT);
                            }
                        }
                    }

                    //TruckID
                    if (oCapabilites.supportsTruckIdDiag()) {
                        if (diagCategories.truckIdDiagnostics != null && diagCategories.truckIdDiagnostics.getState() != null) {
                            if (diagCategories.truckIdDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.TODO)) {
                                sGotoQueueCategoryNames += ((sGotoQueueCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TRUCKID);
                            }
                            if (diagCategories.truckIdDiagnostics.getState().equals(GWProDiagnosticsCategories.CategoryState.NOK)) {
                                sNOKCategoryNames += ((sNOKCategoryNames.length() > 0) ? "\n" : "") + " \u2022 " + GWProDiagnosticsHelper.getDiagnosticsCategoriesTranslation(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TRUCKID);
                            }
                        }
                    }

                    //EIPL photos
                    if (!oCapabilites.supportsEiplDiagPics()) {
                        activateEIPL.setVisibility(View.GONE);
                    } else {
                        activateEIPL.setVisibility(View.VISIBLE);
                        updateEiplViews();
                    }
                }

                String sHintText = "";
                if (!sGotoQueueCategoryNames.isEmpty()) {
                    sHintText += getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_hint_categories_todo) + " \n" + sGotoQueueCategoryNames;
                }
                if (!sNOKCategoryNames.isEmpty()) {
                    sHintText += ((sHintText.length() > 0) ? "\n\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_hint_category_nok) + " \n" + sNOKCategoryNames;
                }

                if (!sHintText.isEmpty()) {
                    return sHintText;
                }
            } else {
                // With no report data, the labels get placeholder text, while the edit fields get
                // it as a hint so their typed text is left untouched.
                this.type.setText(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                this.imei.setText(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                this.manufacturer.setHint(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                this.company.setHint(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                this.name.setHint(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
                this.email.setHint(getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
            }
        } catch (Exception ex) {
            // Any exception while refreshing is logged, and the method returns null as if there
            // were nothing to report.
            Log.e(TAG, "updateUiSpecific -> ", ex);
        }
        return null;
    }


    /**
     * A null stored value is treated as "". Text is written only when it differs: setText would
     * fire the watcher and send an action, and it would move the cursor. For example, field "Ann"
     * and model "Ann" does nothing, while model "Anna" writes the text and places the cursor at
     * index 4.
     */
    private void updateEditText(EditText editText, GWProDiagnosticsCategories.UserInputFields inputField, ReportDataDiagnostics reportDataDiagnostics) {
        String value = getParamValue(reportDataDiagnostics, inputField);
        if (editText != null) {
            if (value == null) {
                value = "";
            }
            String text = editText.getText() != null ? editText.getText().toString() : "";
            if (!text.equals(value)) {
                editText.setText(value);
                editText.setSelection(value.length());
            }
        }
    }


    /**
     * Matches the switch to the model and shows or hides the image list. The adapter is rebuilt or
     * re-initialised only when the sensor IDs or the number of images changed, and the current
     * photo list is then pushed to it.
     */
    public void updateEiplViews() {
        ReportDataDiagnostics reportDataDiagnostics = (mGWProDiagnostics != null && mGWProDiagnostics.getDiagReportValues() != null) ? mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics : null;
        if (eiplImages != null && activateEIPL != null && reportDataDiagnostics != null) {
            // setChecked is called only on a mismatch, because it fires the switch listener, which
            // sends a driver action.
            if (activateEIPL.isChecked() != reportDataDiagnostics.isEiplPhotosEnabled()) {
                activateEIPL.setChecked(reportDataDiagnostics.isEiplPhotosEnabled());
            }

            if (reportDataDiagnostics.isEiplPhotosEnabled()) {
                eiplImages.setVisibility(View.VISIBLE);
                boolean bDoRefresh = false;
                // Always eight slots. Sensors fill them in list order, sensors without an ID
                // become "", and unfilled slots stay null. For example, sensors A, one without an
                // ID, and B give ["A", "", "B", null, null, null, null, null].
                String tempSensorIDs[] = new String[8];
                TempRecorderDiagnostics tempRecorderDiagnostics = (mGWProDiagnostics != null && mGWProDiagnostics.getDiagReportValues() != null) ? mGWProDiagnostics.getDiagReportValues().tempRecorderDiagnostics : null;
                if (tempRecorderDiagnostics != null && tempRecorderDiagnostics.getSensorList() != null) {
                    int i = 0;
                    for (TempSensor tempSensor : tempRecorderDiagnostics.getSensorList()) {
                        if (tempSensor != null && tempSensor.getSensorID() != null && !tempSensor.getSensorID().isEmpty()) {
                            tempSensorIDs[i] = tempSensor.getSensorID();
                        } else {
                            tempSensorIDs[i] = "";
                        }
                        i++;
                    }
                }

                if (mEIPLImagesAdapter != null) {
                    String[] currentSensorIds = mEIPLImagesAdapter.getmTempSensorIDList();
                    // The adapter's current IDs must be an array of exactly eight to be compared
                    // slot by slot; anything else forces a refresh.
                    if (currentSensorIds == null || currentSensorIds.length != 8) {
                        bDoRefresh = true;
                    } else {
                        for (int i = 0; i < currentSensorIds.length; i++) {
                            String currentID = currentSensorIds[i];
                            String newID = tempSensorIDs[i];
                            // Null-aware comparison: two nulls count as equal, while null against
                            // "" or against any ID counts as a change.
                            if ((currentID != null) ? (newID == null || !currentID.equals(newID)) : newID != null) {
                                bDoRefresh = true;
                                break;
                            }
                        }
                    }

                    // No. of captured images changed
                    if(reportDataDiagnostics.getEiplImageFilenames() != null){
                        // A different number of stored image file names than adapter items also
                        // forces a refresh.
                        if(reportDataDiagnostics.getEiplImageFilenames().size() != mEIPLImagesAdapter.getItemCount()){
                            bDoRefresh = true;
                        }
                    }
                } else {
                    // There is no adapter yet, so one must be built.
                    bDoRefresh = true;
                }

                if (bDoRefresh) {
                    // On first creation the adapter gets the sensor IDs and a null file list, and
                    // the layout manager and spacing decoration are attached. The decoration is
                    // added only here, so later refreshes do not stack more decorations on the
                    // RecyclerView.
                    if (mEIPLImagesAdapter == null) {
                        recyclerViewEiplImages = (RecyclerView) eiplImages.findViewById(R.id.images_recyclerview);
                        mEIPLImagesAdapter = new EiplImagesAdapterGWPro(getActivity(), tempSensorIDs, null);
                        recyclerViewEiplImages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        int spanCount = 2;
                        int spacing = 4;
                        boolean includeEdge = false;
                        // The decoration uses a span count of 2, spacing of 4 and no edge spacing,
                        // set in the three locals above.
                        recyclerViewEiplImages.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
                        recyclerViewEiplImages.setAdapter(mEIPLImagesAdapter);
                        recyclerViewEiplImages.setNestedScrollingEnabled(false);
                    } else {
                        // An existing adapter is re-initialised in place with the new IDs and file
                        // names, rather than replaced.
                        mEIPLImagesAdapter.initAvailableActions(tempSensorIDs, reportDataDiagnostics.getEiplImageFilenames());
                    }
                }

                // The photo list is pushed on every call, even when no refresh was needed.
                if (mEIPLImagesAdapter != null && reportDataDiagnostics.getEiplImageFilenames() != null) {
                    mEIPLImagesAdapter.updatePhotoList(reportDataDiagnostics.getEiplImageFilenames());
                }

            } else {
                //EIPL disabled
                eiplImages.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dereferences getDiagReportValues() without its own check, relying on updateUiSpecific having
     * checked it already.
     */
    private void initSignature() {
        if (mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics != null && mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics.getSignatureImageFileName() != null
                && !mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics.getSignatureImageFileName().isEmpty()) {
            updateImageFromSignature(mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics.getSignatureImageFileName());
        }
    }

    /**
     * Opens a signature pad dialog. The stored file name is captured when the dialog opens, so
     * saving deletes that file before writing the new one. When the model, its report data or
     * outDir is missing, no dialog opens, but focus still moves to the sign button.
     */
    private void onSignButtonClicked(final View view) {
        if (mGWProDiagnostics != null && mGWProDiagnostics.getDiagReportValues() != null &&
                mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics != null && outDir != null) {
            final String signatureFileName = mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics.getSignatureImageFileName();

            // create signature view
            final View signatureView = View.inflate(view.getContext(), eu.ralvara.app.R.layout.dialog_signature, null);
            final SignatureView signature = (SignatureView) signatureView.findViewById(eu.ralvara.app.R.id.signature);

            Dialog dlgSignature = new androidx.appcompat.app.AlertDialog.Builder(view.getContext(), R.style.AlertDialogStyleDiag)
                    .setCancelable(true)
                    .setPositiveButton(com.solmetor.lib_string_res.R.string.save, (dialog, which) -> onSaveSignatureClicked(signature, signatureFileName))
                    .setNegativeButton(com.solmetor.lib_string_res.R.string.delete, null)
                    .setView(signatureView)
                    .create();
            // Touches outside the dialog are ignored so a stray tap cannot discard the strokes;
            // the back key still cancels, because the dialog is cancelable.
            dlgSignature.setCanceledOnTouchOutside(false);
            // the negative button clears the signature instead of closing the dialog
            dlgSignature.setOnShowListener(dialogInterface -> {
                // getButton works only once the dialog is shown, so the override is set in the
                // show listener; replacing the button's click listener keeps the dialog open.
                View negativeButton = ((androidx.appcompat.app.AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negativeButton != null) {
                    negativeButton.setOnClickListener(btn -> signature.clear());
                }
            });
            dlgSignature.show();
        }
        signatureButton.setFocusable(true);
        signatureButton.requestFocus();
    }

    /**
     * Asks for confirmation first; only yes runs deleteSignature, and no just closes the dialog.
     */
    private void onDeleteButtonClicked(View view) {
        new androidx.appcompat.app.AlertDialog.Builder(view.getContext(), R.style.AlertDialogStyleDiag)
                .setMessage(com.solmetor.lib_string_res.R.string.checklistitem_signature_delete_confirm)
                .setPositiveButton(com.solmetor.lib_string_res.R.string.yes, (dialog, which) -> deleteSignature())
                .setNegativeButton(com.solmetor.lib_string_res.R.string.no, null)
                .show();
    }

    /**
     * Deletes the stored file, shows the placeholder and sends an action with "" as the new value
     * and the previous name as the old value. When the model or its report data is missing, no
     * file is deleted and the action carries "" for both values.
     */
    private void deleteSignature() {
        String filenameSignature = "";
        if (mGWProDiagnostics != null && mGWProDiagnostics.getDiagReportValues() != null &&
                mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics != null) {
            filenameSignature = mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics.getSignatureImageFileName();
            deleteExistingSignatureFile(filenameSignature);
        }
        emptySignature.setVisibility(View.VISIBLE);
        signatureView.setVisibility(View.GONE);
        GWProDiagnosticsHelper.sendDriverActionDiagValueChanged(
                getActivity(),
                GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS,
                GWProDiagnosticsCategories.UserInputFields.FILENAME_SIGNATURE,
                "",
                filenameSignature,
                mGWProDiagnostics);
    }

    /**
     * Does nothing when outDir is null or the name is empty.
     */
    private void deleteExistingSignatureFile(String existingFileName) {
        if (outDir != null && !StringUtils.isEmpty(existingFileName)) {
            final File f = FileAccessHelper.getFile(outDir, existingFileName);
            // The boolean result is ignored, so a file that is missing or cannot be deleted goes
            // unreported.
            f.delete();
        }
    }

    /**
     * Creates outDir if needed, deletes the previous signature file, writes the pad to a new
     * timestamped PNG, sends the new file name as a change action and shows the image. Any failure
     * after mkdirs is logged, and the views and model stay as they were.
     */
    private void onSaveSignatureClicked(SignatureView view, String existingSignature) {
        // Make sure the directory exists
        try {
            // The exception from mkdirs is swallowed. If the directory still does not exist,
            // saveToFile fails and the catch below logs it.
            outDir.mkdirs();
        } catch (final Exception ex) {
        }
        try {
            // Save signature to file
            deleteExistingSignatureFile(existingSignature);
            // The name is "GWBox_ReportSignature_", then the picDateFormat stamp, then ".png", so
            // each save gets a new name down to the second.
            String fileName = "GWBox_ReportSignature_" + picDateFormat.format(new Date()) + ".png";
            view.saveToFile(FileAccessHelper.getFile(outDir, fileName));
            GWProDiagnosticsHelper.sendDriverActionDiagValueChanged(
                    getActivity(),
                    GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS,
                    GWProDiagnosticsCategories.UserInputFields.FILENAME_SIGNATURE,
                    fileName,
                    "",
                    mGWProDiagnostics);
            // The image is shown straight from the new file name, without waiting for the model to
            // echo the action back.
            updateImageFromSignature(fileName);
        } catch (Exception ex) {
            Log.e("Idem App", "Error saving signature", ex);
        }
    }

    private void updateImageFromSignature(String signatureFileName) {
        if (!StringUtils.isEmpty(signatureFileName) && outDir != null) {
            // Update image information
            String filePath = "file://" + outDir + "/" + signatureFileName;
            // A shared Picasso instance with the Base64 handler is reused on every call.
            Picasso picasso = Base64RequestHandler.picasso(photoView.getContext());
            picasso.load(filePath)
                    // Error handling. We use the default image loading error icon from Android.
                    .error(android.R.drawable.ic_menu_close_clear_cancel)
                    .into(photoView);
            emptySignature.setVisibility(View.GONE);
            signatureView.setVisibility(View.VISIBLE);
        } else {
            emptySignature.setVisibility(View.VISIBLE);
            signatureView.setVisibility(View.GONE);
        }
    }


    /**
     * Handles MaintenancePictureEvent only for files whose name starts with
     * "GWBox_Pictures_EIPL_". The photo is scaled on a background thread, and afterwards a
     * CHANGE_DIAG_VALUE action with this fragment's category, the file's absolute path and the
     * EIPL_IMAGE field is sent from the main thread.
     */
    public void onEventMainThread(final MaintenancePictureEvent event) {
        final File file2Display = event.imageFile;
        if (file2Display != null && file2Display.getName().startsWith("GWBox_Pictures_EIPL_")) {
            new AsyncTask<File, Integer, String>() {

                @Override
                protected String doInBackground(File... params) {
                    // PhotoCompressHelper.executePhotoScalingTask runs in doInBackground, so
                    // scaling stays off the UI thread.
                    return PhotoCompressHelper.executePhotoScalingTask(params[0]);
                }

                @Override
                protected void onPostExecute(String scaledPath) {
                    // The action carries file2Display's absolute path as its value, tagged with
                    // getMyCategory and the EIPL_IMAGE field name.
                    DriverAction action = new DriverAction(null,
                            DriverAction.Type.MAINTENANCE_ACTION,
                            GWProDiagnostics.Cmd.CHANGE_DIAG_VALUE.toString(),
                            getMyCategory().toString(),
                            file2Display.getAbsolutePath(),
                            null,
                            GWProDiagnosticsCategories.UserInputFields.EIPL_IMAGE.toString());
                    // Delivered through the hosting activity's service connection, using the
                    // current getActivity().
                    ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(action));
                }
            }.execute(file2Display);
        }
    }


    /**
     * Attaches one watcher per field. Each keystroke toggles the email warning for the email field
     * and sends a change action carrying the trimmed new text and the model's current value.
     */
    private void initEditText(final EditText editText, final GWProDiagnosticsCategories.UserInputFields userInputField) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //not needed
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The warning also shows for an empty email, because isValidEmail returns
                    // false for empty input; non-email fields always hide it.
                    if (userInputField.equals(GWProDiagnosticsCategories.UserInputFields.EMAIL) && !isValidEmail(editText.getText())) {
                        emailWarning.setVisibility(View.VISIBLE);
                    } else {
                        emailWarning.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //send value to model
                    ReportDataDiagnostics reportDataDiagnostics = (mGWProDiagnostics != null && mGWProDiagnostics.getDiagReportValues() != null) ? mGWProDiagnostics.getDiagReportValues().reportDataDiagnostics : null;
                    String oldValue = getParamValue(reportDataDiagnostics, userInputField);
                    String newValue = s.toString().trim();
                    GWProDiagnosticsHelper.sendDriverActionDiagValueChanged(
                            getActivity(),
                            GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS,
                            userInputField,
                            newValue,
                            oldValue,
                            mGWProDiagnostics);
                }
            });
        }
    }


    /**
     * Returns the stored report value for one of the four edit fields. It returns null when the
     * field or the report data is null, and for any other UserInputFields constant, since the
     * switch has no case for it.
     */
    private String getParamValue(ReportDataDiagnostics reportDataDiagnostics, final GWProDiagnosticsCategories.UserInputFields userInputField) {
        String value = null;
        if (userInputField == null || reportDataDiagnostics == null)
            return value;
        switch (userInputField) {
            case USER:
                value = reportDataDiagnostics.getUser();
                break;
            case COMPANY:
                value = reportDataDiagnostics.getCompany();
                break;
            case MANUFACTURER:
                value = reportDataDiagnostics.getManufacturer();
                break;
            case EMAIL:
                //consider newEmail first
                String email = reportDataDiagnostics.getEmail();
                String newEmail = reportDataDiagnostics.getNewEmail();
                value = (newEmail != null) ? newEmail : email;
                break;
        }
        return value;
    }


    private boolean isValidEmail(CharSequence target) {
        // Null or empty input is invalid before the pattern runs; otherwise the whole text must
        // match Android's EMAIL_ADDRESS pattern.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
