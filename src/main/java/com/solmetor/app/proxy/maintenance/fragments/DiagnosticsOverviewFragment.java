/*
 * Shows one row per diagnostics category of a unit, each with a colored state circle, a state text
 * and an edit button that opens that category's detail screen. The inherited mGWProDiagnostics is
 * the single source of data: newInstance sets the layout, title and GROUP_ALL category,
 * initViewSpecific binds the views and wires the buttons, and both it and updateUiSpecific call
 * updateStates to fill the rows. updateUiSpecific first gives the PIN view a chance to take over;
 * only if it does not are rows and section titles shown or hidden by the unit's capabilities. Rows
 * the capabilities do not support keep the disabled state set in initViewSpecific.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.views.ObuPinView;

import eu.ralvara.common.helper.IOBUCapabilities;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;

public class DiagnosticsOverviewFragment extends BaseDiagnosticsFragment {

    private static final String TAG = "DiagnOverviewFrag";

    /**
     * Row containers per category; updateUiSpecific shows or hides each according to the matching
     * supports...Diag capability, and the TPMS standalone wrapper and hint are also toggled by
     * updateStates.
     */
    private LinearLayout mVehicleWrapper;
    private LinearLayout mEbsWrapper;
    private LinearLayout mTpmsWrapper;
    private LinearLayout mTpmsStandaloneWrapper;
    private LinearLayout mTpmsStandaloneHint;
    private LinearLayout mRs2321Wrapper;
    private LinearLayout mRs2322Wrapper;
    private LinearLayout mCan2Wrapper;
    private LinearLayout mTempWrapper;
    private LinearLayout mInOutWrapper;
    private LinearLayout mTruckIdWrapper;

    /**
     * Section headings; each is hidden by updateUiSpecific when none of the categories under it is
     * supported.
     */
    private TextView mTitleRef;
    private TextView mTitleOthers;

    /**
     * Edit buttons, one per category; each opens the detail screen of its group and starts
     * disabled until updateStates finds data for a supported, activated category.
     */
    private ImageView mEditVehicleData;
    private ImageView mEditEBS;
    private ImageView mEditTPMS;
    private ImageView mEditRS232_1;
    private ImageView mEditRS232_2;
    private ImageView mEditCan2;
    private ImageView mEditTemp;
    private ImageView mEditInOut;
    private ImageView mEditTruckId;

    /**
     * Circles whose background drawable encodes a category state through getImageResFromState.
     */
    private View mStateViewVehicleData;
    private View mStateViewEBS;
    private View mStateViewTPMS;
    private View mStateViewRS232_1;
    private View mStateViewRS232_2;
    private View mStateViewCan2;
    private View mStateViewTemp;
    private View mStateViewInOut;
    private View mStateViewTruckId;

    /**
     * Localized state labels shown beside the circles; the TPMS standalone label shows text
     * derived from the application mode rather than a category state.
     */
    private TextView mStateTextVehicleData;
    private TextView mStateTextEBS;
    private TextView mStateTextTPMS;
    private TextView mStateTextTPMSStandalone;
    private TextView mStateTextRS232_1;
    private TextView mStateTextRS232_2;
    private TextView mStateTextCan2;
    private TextView mStateTextTemp;
    private TextView mStateTextInOut;
    private TextView mStateTextTruckId;

    /**
     * Takes over the screen when it reports the unit's access still needs handling, which blocks
     * the rest of updateUiSpecific.
     */
    private ObuPinView obuPinView;

    /**
     * Builds the fragment and sets through base-class setters the layout, action bar title and the
     * GROUP_ALL category before the fragment is shown.
     */
    public static DiagnosticsOverviewFragment newInstance() {
        DiagnosticsOverviewFragment fragment = new DiagnosticsOverviewFragment();
        fragment.setResIdLayout(R.layout.fragment_diagnostics_overview);
        fragment.setResIdTitle(com.solmetor.lib_string_res.R.string.ab_title_diagnostics);
        fragment.setMyCategory(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_ALL);
        return fragment;
    }

    /**
     * Binds all views from the inflated layout, starts every edit button disabled, wires each to
     * its detail group, then fills the rows once so data already present shows before the first
     * updateUiSpecific.
     */
    @Override
    public View initViewSpecific(View view) {
        obuPinView = view.findViewById(R.id.obu_pin_view);

        mInOutWrapper = view.findViewById(R.id.in_out_diag_wrapper);
        mTempWrapper = view.findViewById(R.id.temp_diag_wrapper);
        mCan2Wrapper = view.findViewById(R.id.can2_diag_wrapper);
        mRs2321Wrapper = view.findViewById(R.id.rs232_1_diag_wrapper);
        mRs2322Wrapper = view.findViewById(R.id.rs232_2_diag_wrapper);
        mEbsWrapper = view.findViewById(R.id.ebs_diag_wrapper);
        mTpmsWrapper = view.findViewById(R.id.tpms_diag_wrapper);
        mTpmsStandaloneWrapper = view.findViewById(R.id.tpms_standalone_diag_wrapper);
        mTpmsStandaloneHint = view.findViewById(R.id.tpms_standalone_hint);
        mVehicleWrapper = view.findViewById(R.id.vehicle_diag_wrapper);
        mTruckIdWrapper = view.findViewById(R.id.truckid_diag_wrapper);

        mEditVehicleData = view.findViewById(R.id.btn_vehicledata);
        mEditEBS = view.findViewById(R.id.btn_ebs);
        mEditTPMS = view.findViewById(R.id.btn_tpms);
        // Local only: the TPMS standalone button is made non-clickable and gets no listener here,
        // so it needs no field.
        ImageView editTpmsStandalone = view.findViewById(R.id.btn_tpms_standalone);
        mEditRS232_1 = view.findViewById(R.id.btn_rs_232_1);
        mEditRS232_2 = view.findViewById(R.id.btn_rs_232_2);
        mEditCan2 = view.findViewById(R.id.btn_can2);
        mEditTemp = view.findViewById(R.id.btn_temp);
        mEditInOut = view.findViewById(R.id.btn_in_out);
        mEditTruckId = view.findViewById(R.id.btn_truckid);

        mStateViewVehicleData = view.findViewById(R.id.state_circle_vehicledata);
        mStateViewEBS = view.findViewById(R.id.state_circle_ebs);
        mStateViewTPMS = view.findViewById(R.id.state_circle_tpms);
        mStateViewRS232_1 = view.findViewById(R.id.state_circle_rs_232_1);
        mStateViewRS232_2 = view.findViewById(R.id.state_circle_rs_232_2);
        mStateViewCan2 = view.findViewById(R.id.state_circle_can2);
        mStateViewTemp = view.findViewById(R.id.state_circle_one_wire);
        mStateViewInOut = view.findViewById(R.id.state_circle_in_out);
        mStateViewTruckId = view.findViewById(R.id.state_circle_truckid);

        mStateTextVehicleData = view.findViewById(R.id.state_vehicledata);
        mStateTextEBS = view.findViewById(R.id.state_ebs);
        mStateTextTPMS = view.findViewById(R.id.state_tpms);
        mStateTextTPMSStandalone = view.findViewById(R.id.state_tpms_standalone);
        mStateTextRS232_1 = view.findViewById(R.id.state_rs_232_1);
        mStateTextRS232_2 = view.findViewById(R.id.state_rs_232_2);
        mStateTextCan2 = view.findViewById(R.id.state_can2);
        mStateTextTemp = view.findViewById(R.id.state_one_wire);
        mStateTextInOut = view.findViewById(R.id.state_in_out);
        mStateTextTruckId = view.findViewById(R.id.state_truckid);

        mTitleOthers = view.findViewById(R.id.title_diag_others);
        mTitleRef = view.findViewById(R.id.title_ref_data);


        mEditVehicleData.setClickable(true);
        mEditEBS.setClickable(true);
        mEditTPMS.setClickable(true);
        editTpmsStandalone.setClickable(false);
        mEditRS232_1.setClickable(true);
        mEditRS232_2.setClickable(true);
        mEditCan2.setClickable(true);
        mEditTemp.setClickable(true);
        mEditInOut.setClickable(true);
        mEditTruckId.setClickable(false);

        // Disabled by default so a row with no data, or one whose capability is unsupported,
        // cannot be opened; updateStates enables buttons selectively.
        mEditVehicleData.setEnabled(false);
        mEditEBS.setEnabled(false);
        mEditTPMS.setEnabled(false);
        mEditRS232_1.setEnabled(false);
        mEditRS232_2.setEnabled(false);
        mEditCan2.setEnabled(false);
        mEditTemp.setEnabled(false);
        mEditInOut.setEnabled(false);
        mEditTruckId.setEnabled(false);

        // Each listener passes its own group constant to the helper, so adding a category means a
        // new button, a new constant here and a new block in updateStates and updateUiSpecific.
        mEditVehicleData.setOnClickListener(v -> GWProDiagnosticsHelper.showDetailFragment(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_VEHICLE_OBU));
        mEditEBS.setOnClickListener(v -> GWProDiagnosticsHelper.showDetailFragment(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_EBS));
        mEditTPMS.setOnClickListener(v -> GWProDiagnosticsHelper.showDetailFragment(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TPMS));
        mEditRS232_1.setOnClickListener(v -> GWProDiagnosticsHelper.showDetailFragment(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_1));
        mEditRS232_2.setOnClickListener(v -> GWProDiagnosticsHelper.showDetailFragment(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_RS232_2));
        mEditCan2.setOnClickListener(v -> GWProDiagnosticsHelper.showDetailFragment(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_CAN2));
        mEditTemp.setOnClickListener(v -> GWProDiagnosticsHelper.showDetailFragment(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TEMP_REC));
        mEditInOut.setOnClickListener(v -> GWProDiagnosticsHelper.showDetailFragment(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_INOUT));
        mEditTruckId.setOnClickListener(v -> GWProDiagnosticsHelper.showDetailFragment(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TRUCKID));

        // The inherited mOverview button is relabelled here and opens the complete diagnostics
        // group instead of a single category.
        mOverview.setText(getResources().getString(com.solmetor.lib_string_res.R.string.tourstop_label_finish));

        mOverview.setOnClickListener(view1 -> GWProDiagnosticsHelper.showDetailFragment(getActivity(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS));

        // Called before returning so the rows reflect whatever diagnostics the base already holds,
        // or the NONE placeholders if it holds none.
        updateStates();

        return view;
    }

    /**
     * Fills circles, labels and button states from the diagnostics report. With a report and known
     * capabilities, only supported categories are touched; unsupported ones keep their previous
     * look. Without a report, all nine category rows are reset to NONE and disabled. If
     * capabilities cannot be resolved, nothing is changed at all.
     */
    private void updateStates() {
        if (mGWProDiagnostics != null && mGWProDiagnostics.getDiagReportValues() != null) {
            GWProDiagnosticsCategories diagCategories = mGWProDiagnostics.getDiagReportValues();
            // A missing OBU passes a null type to the helper; the following check then guards
            // against a null capability result.
            IOBUCapabilities capabilities = OBUHelper.getCapabilities(mGWProDiagnostics.getObu() != null ? mGWProDiagnostics.getObu().getType() : null);
            if (capabilities != null && diagCategories != null) {
                if (capabilities.supportsObuDiag()) {
                    mStateViewVehicleData.setBackground(getImageResFromState(diagCategories.vehicleObuDataDiagnostics.getState()));
                    mStateTextVehicleData.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(getContext(), diagCategories.vehicleObuDataDiagnostics.getState()));
                    // Vehicle data is enabled whenever the capability is supported, without
                    // checking isActivated and without changing its tint, unlike the other
                    // categories.
                    mEditVehicleData.setEnabled(true);

                }
                if (capabilities.supportsEbsDiag()) {
                    mStateViewEBS.setBackground(getImageResFromState(diagCategories.ebsDiagnostics.getState()));
                    mStateTextEBS.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(getContext(), diagCategories.ebsDiagnostics.getState()));
                    // The button is enabled and tinted blue only when isActivated equals
                    // Boolean.TRUE; any other value disables it and tints it with the light color,
                    // so the row still shows its state but cannot be opened.
                    mEditEBS.setEnabled(diagCategories.ebsDiagnostics.isActivated == Boolean.TRUE);
                    mEditEBS.setColorFilter(diagCategories.ebsDiagnostics.isActivated == Boolean.TRUE ? getResources().getColor(eu.ralvara.app.R.color.btn_color_idem_blue) : getResources().getColor(R.color.btn_light_2));
                }
                if (capabilities.supportsTpmsDiag()) {
                    mStateViewTPMS.setBackground(getImageResFromState(diagCategories.tpmsDiagnostics.getState()));
                    mStateTextTPMS.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(getContext(), diagCategories.tpmsDiagnostics.getState()));
                    mEditTPMS.setEnabled(diagCategories.tpmsDiagnostics.isActivated == Boolean.TRUE);
                    mEditTPMS.setColorFilter(diagCategories.tpmsDiagnostics.isActivated == Boolean.TRUE ? getResources().getColor(eu.ralvara.app.R.color.btn_color_idem_blue): getResources().getColor(R.color.btn_light_2));
                }
                if (capabilities.supportsTpmsStandaloneDiag()) {
                    // The application mode comes from the vehicle data category even though it
                    // governs the TPMS standalone row.
                    Integer applicationMode = diagCategories.vehicleObuDataDiagnostics.getApplicationMode();
                    // Only modes 2 and 5 make the row relevant: mode 5 shows the wrapper and hint,
                    // mode 3 hides both, and a null mode hides both and blanks the label.
                    boolean tpmsStandaloneRelevant = applicationMode != null && (applicationMode == 2 || applicationMode == 5);
                    mTpmsStandaloneWrapper.setVisibility(tpmsStandaloneRelevant ? View.VISIBLE : View.GONE);
                    mTpmsStandaloneHint.setVisibility(tpmsStandaloneRelevant ? View.VISIBLE : View.GONE);
                    // The label is set for any non-null mode, even when the row is hidden, so it
                    // is already current if a later mode makes it visible.
                    mStateTextTPMSStandalone.setText(applicationMode != null
                            ? GWProDiagnosticsHelper.getTpmsStandaloneStatusText(getContext(), applicationMode) : "");
                } else {
                    // Unsupported units hide the standalone wrapper; the hint keeps whatever
                    // visibility it had before.
                    mTpmsStandaloneWrapper.setVisibility(View.GONE);
                }
                if (capabilities.supportsRs232_1Diag()) {
                    mStateViewRS232_1.setBackground(getImageResFromState(diagCategories.rs232_1Diagnostics.getState()));
                    mStateTextRS232_1.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(getContext(), diagCategories.rs232_1Diagnostics.getState()));
                    mEditRS232_1.setEnabled(diagCategories.rs232_1Diagnostics.isActivated == Boolean.TRUE);
                    mEditRS232_1.setColorFilter(diagCategories.rs232_1Diagnostics.isActivated == Boolean.TRUE ? getResources().getColor(eu.ralvara.app.R.color.btn_color_idem_blue): getResources().getColor(R.color.btn_light_2));
                }
                if (capabilities.supportsRs232_2Diag()) {
                    mStateViewRS232_2.setBackground(getImageResFromState(diagCategories.rs232_2Diagnostics.getState()));
                    mStateTextRS232_2.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(getContext(), diagCategories.rs232_2Diagnostics.getState()));
                    mEditRS232_2.setEnabled(diagCategories.rs232_2Diagnostics.isActivated == Boolean.TRUE);
                    mEditRS232_2.setColorFilter(diagCategories.rs232_2Diagnostics.isActivated == Boolean.TRUE ? getResources().getColor(eu.ralvara.app.R.color.btn_color_idem_blue): getResources().getColor(R.color.btn_light_2));
                }
                if (capabilities.supportsCan2Diag()) {
                    mStateViewCan2.setBackground(getImageResFromState(diagCategories.can2Diagnostics.getState()));
                    mStateTextCan2.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(getContext(), diagCategories.can2Diagnostics.getState()));
                    mEditCan2.setEnabled(diagCategories.can2Diagnostics.isActivated == Boolean.TRUE);
                    mEditCan2.setColorFilter(diagCategories.can2Diagnostics.isActivated == Boolean.TRUE ? getResources().getColor(eu.ralvara.app.R.color.btn_color_idem_blue): getResources().getColor(R.color.btn_light_2));

                }
                if (capabilities.supportsTempRecDiag()) {
                    mStateViewTemp.setBackground(getImageResFromState(diagCategories.tempRecorderDiagnostics.getState()));
                    mStateTextTemp.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(getContext(), diagCategories.tempRecorderDiagnostics.getState()));
                    mEditTemp.setEnabled(diagCategories.tempRecorderDiagnostics.isActivated == Boolean.TRUE);
                    mEditTemp.setColorFilter(diagCategories.tempRecorderDiagnostics.isActivated == Boolean.TRUE ? getResources().getColor(eu.ralvara.app.R.color.btn_color_idem_blue): getResources().getColor(R.color.btn_light_2));

                }
                if (capabilities.supportsInOutDiag()) {
                    mStateViewInOut.setBackground(getImageResFromState(diagCategories.inOutDiagnostics.getState()));
                    mStateTextInOut.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(getContext(), diagCategories.inOutDiagnostics.getState()));
                    mEditInOut.setEnabled(diagCategories.inOutDiagnostics.isActivated == Boolean.TRUE);
                    mEditInOut.setColorFilter(diagCategories.inOutDiagnostics.isActivated == Boolean.TRUE ? getResources().getColor(eu.ralvara.app.R.color.btn_color_idem_blue): getResources().getColor(R.color.btn_light_2));

                }
                // Same pattern as the other categories; note the truck id button was made
                // non-clickable in initViewSpecific but still has a click listener.
                if (capabilities.supportsTruckIdDiag()) {
                    mStateViewTruckId.setBackground(getImageResFromState(diagCategories.truckIdDiagnostics.getState()));
                    mStateTextTruckId.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(getContext(), diagCategories.truckIdDiagnostics.getState()));
                    mEditTruckId.setEnabled(diagCategories.truckIdDiagnostics.isActivated == Boolean.TRUE);
                    mEditTruckId.setColorFilter(diagCategories.truckIdDiagnostics.isActivated == Boolean.TRUE ? getResources().getColor(eu.ralvara.app.R.color.btn_color_idem_blue): getResources().getColor(R.color.btn_light_2));

                }
            }

        } else {
            // No report yet: every circle shows the NONE state, which getImageResFromState maps to
            // the inactive drawable.
            mStateViewVehicleData.setBackground(getImageResFromState(GWProDiagnosticsCategories.CategoryState.NONE));
            mStateViewEBS.setBackground(getImageResFromState(GWProDiagnosticsCategories.CategoryState.NONE));
            mStateViewTPMS.setBackground(getImageResFromState(GWProDiagnosticsCategories.CategoryState.NONE));
            mStateViewRS232_1.setBackground(getImageResFromState(GWProDiagnosticsCategories.CategoryState.NONE));
            mStateViewRS232_2.setBackground(getImageResFromState(GWProDiagnosticsCategories.CategoryState.NONE));
            mStateViewCan2.setBackground(getImageResFromState(GWProDiagnosticsCategories.CategoryState.NONE));
            mStateViewTemp.setBackground(getImageResFromState(GWProDiagnosticsCategories.CategoryState.NONE));
            mStateViewInOut.setBackground(getImageResFromState(GWProDiagnosticsCategories.CategoryState.NONE));
            mStateViewTruckId.setBackground(getImageResFromState(GWProDiagnosticsCategories.CategoryState.NONE));

            // Translated once and reused for all nine labels; the TPMS standalone label is not
            // reset here.
            String noDiagnostics = GWProDiagnosticsHelper.translateCategoryState4Spinner(getContext(), GWProDiagnosticsCategories.CategoryState.NONE);
            mStateTextVehicleData.setText(noDiagnostics);
            mStateTextEBS.setText(noDiagnostics);
            mStateTextTPMS.setText(noDiagnostics);
            mStateTextRS232_1.setText(noDiagnostics);
            mStateTextRS232_2.setText(noDiagnostics);
            mStateTextCan2.setText(noDiagnostics);
            mStateTextTemp.setText(noDiagnostics);
            mStateTextInOut.setText(noDiagnostics);
            mStateTextTruckId.setText(noDiagnostics);

            // All edit buttons are disabled so no detail screen can be opened without a report,
            // undoing any enabling from an earlier report.
            mEditVehicleData.setEnabled(false);
            mEditEBS.setEnabled(false);
            mEditTPMS.setEnabled(false);
            mEditRS232_1.setEnabled(false);
            mEditRS232_2.setEnabled(false);
            mEditCan2.setEnabled(false);
            mEditTemp.setEnabled(false);
            mEditInOut.setEnabled(false);
            mEditTruckId.setEnabled(false);
        }
    }

    private Drawable getImageResFromState(GWProDiagnosticsCategories.CategoryState state) {
        if (getContext() == null)
            return null;

        if (state != null) {
            switch (state) {
                case OK:
                    return ContextCompat.getDrawable(getContext(), R.drawable.state_circle_ok);
                case NOK:
                    return ContextCompat.getDrawable(getContext(), R.drawable.state_circle_nok);
                case TODO:
                    return ContextCompat.getDrawable(getContext(), R.drawable.state_circle_todo);
                case NICHT_VERBAUT:
                    return ContextCompat.getDrawable(getContext(), R.drawable.state_circle_inactive);
            }
        } else {
            return ContextCompat.getDrawable(getContext(), R.drawable.state_circle_inactive);
        }

        // Reached by enum values without a case, for example NONE, which the no-report branch of
        // updateStates relies on.
        return ContextCompat.getDrawable(getContext(), R.drawable.state_circle_inactive);
    }

    /**
     * Refreshes the screen whenever the base asks for it. If the PIN view handles the access
     * state, navigation buttons are disabled and nothing else is updated, leaving rows as they
     * were. Otherwise row and title visibility follow the capabilities, then updateStates
     * refreshes the data. Returns null in every path.
     */
    @Override
    public String updateUiSpecific() {
        boolean obuPinHandled = false;
        // The PIN view gets first say: a true result means access is still pending, so the
        // diagnostics rows must not be refreshed or used yet.
        if (obuPinView != null && obuPinView.update(mGWProDiagnostics.getObuAccess())) {
            enableNavBtns(false);
            obuPinHandled = true;
        }

        if (!obuPinHandled) {
            // Resolved again here rather than shared with updateStates; both calls use the same
            // OBU type and rely on the same null handling.
            IOBUCapabilities obuCapabilities = OBUHelper.getCapabilities(mGWProDiagnostics.getObu() != null ? mGWProDiagnostics.getObu().getType() : null);
            // With no capabilities, visibility stays as it was, but updateStates still runs below
            // and in that case changes nothing either when a report exists.
            if (obuCapabilities != null) {
                if (obuCapabilities.supportsObuDiag())
                    mVehicleWrapper.setVisibility(View.VISIBLE);
                else
                    mVehicleWrapper.setVisibility(View.GONE);

                if (obuCapabilities.supportsEbsDiag())
                    mEbsWrapper.setVisibility(View.VISIBLE);
                else
                    mEbsWrapper.setVisibility(View.GONE);

                if (obuCapabilities.supportsTpmsDiag())
                    mTpmsWrapper.setVisibility(View.VISIBLE);
                else
                    mTpmsWrapper.setVisibility(View.GONE);

                if (obuCapabilities.supportsRs232_1Diag())
                    mRs2321Wrapper.setVisibility(View.VISIBLE);
                else
                    mRs2321Wrapper.setVisibility(View.GONE);

                if (obuCapabilities.supportsRs232_2Diag())
                    mRs2322Wrapper.setVisibility(View.VISIBLE);
                else
                    mRs2322Wrapper.setVisibility(View.GONE);

                if (obuCapabilities.supportsCan2Diag())
                    mCan2Wrapper.setVisibility(View.VISIBLE);
                else
                    mCan2Wrapper.setVisibility(View.GONE);

                if (obuCapabilities.supportsTempRecDiag())
                    mTempWrapper.setVisibility(View.VISIBLE);
                else
                    mTempWrapper.setVisibility(View.GONE);

                if (obuCapabilities.supportsInOutDiag())
                    mInOutWrapper.setVisibility(View.VISIBLE);
                else
                    mInOutWrapper.setVisibility(View.GONE);

                if (obuCapabilities.supportsTruckIdDiag())
                    mTruckIdWrapper.setVisibility(View.VISIBLE);
                else
                    mTruckIdWrapper.setVisibility(View.GONE);

                // The reference data heading covers only the two RS232 rows: a unit supporting
                // RS232_2 alone still shows it, one supporting neither hides it.
                if (!obuCapabilities.supportsRs232_1Diag() && !obuCapabilities.supportsRs232_2Diag())
                    // hide title
                    mTitleRef.setVisibility(View.GONE);
                else
                    mTitleRef.setVisibility(View.VISIBLE);

                // The other heading is hidden only when all four of CAN2, in/out, temperature
                // recorder and truck id are unsupported; supporting any one of them keeps it
                // visible.
                if ( !obuCapabilities.supportsCan2Diag() && !obuCapabilities.supportsInOutDiag() &&
                        !obuCapabilities.supportsTempRecDiag() && !obuCapabilities.supportsTruckIdDiag())
                    mTitleOthers.setVisibility(View.GONE);
                else
                    mTitleOthers.setVisibility(View.VISIBLE);

            }
            // Runs after visibility is set so that data is filled only after the PIN check passed;
            // rows hidden above still receive values if their capability is supported.
            updateStates();
        }
        return null;
    }
}
