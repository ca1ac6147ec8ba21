/*
 * Shows a summary page of a device configuration, with one row for each configuration group that
 * the device type supports. Each row gets a switch whose checked state comes from the user's
 * pending input or else from the value stored on the device, a marker for groups whose pending
 * value differs from the stored one, and an icon that opens the group's detail page. newInstance
 * sets the layout, title and category. initViewSpecific looks up every view once, and
 * updateUiSpecific then redraws all rows from the shared mGWProConfig, passing each row to
 * updateSettingsViews and returning whether anything changed. A shown pin overlay or an
 * edit-locked state disables navigation and editing. Before a detail page opens,
 * disableOldDataAndUiListeners detaches the switch listeners.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;
import com.solmetor.app.proxy.maintenance.views.ObuPinView;

import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.helper.IOBUCapabilities;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;

/**
 * ------------------
 * OVERVIEW FRAGMENT
 * ------------------
 */
public class ConfigOverviewFragment extends BaseConfigFragment {

    /**
     * Row icons. Except for the installation icon, each one opens its group's detail page only
     * after updateSettingsViews has given it a click listener.
     */
    private ImageView mBtnInstallation, mBtnEbs, mBtnCan2, mBtnTpms, mBtnRs_232_1, mBtnRs_232_2, mBtnInOut, mBtnOneWire, btn_truck_id;
    /**
     * Per-group switches. On every refresh the checked state is set again and the listener is
     * attached again, and only while editing is allowed.
     */
    private Switch mSwitchCan2, mSwitchTpms, mSwitchTpmsStandalone, mSwitchRs_232_1, mSwitchRs_232_2, mSwitchInOut, mSwitchOneWire, switch_truck_id;
    /**
     * Change markers are set VISIBLE when the pending input differs from the device value and
     * INVISIBLE otherwise, so the row keeps its space. The title and status text views are kept
     * here as well.
     */
    private TextView signEbsChanged, signCan2Changed, signTpmsChanged, signTpmsStandaloneChanged, signRS2321Changed, signRS2322Changed, signInOutChanged,
            signOneWireChanged, sign_truck_id_changed,
            installation_title, title_others_wrapper, title_ref_data_wrapper, status_text;
    /**
     * Row containers are set to GONE for groups the device type does not support, so those rows
     * take no space.
     */
    private LinearLayout can2_wrapper, ebs_wrapper, tpms_wrapper, tpms_sl_wrapper, rs232_1_wrapper, rs232_2_wrapper,
            temperatures_wrapper, input_output_wrapper, truck_id_wrapper, status_wrapper, tpms_standalone_hint;
    /**
     * Overlay for pin entry. When its update returns true, the rows underneath are not drawn and
     * the navigation buttons are disabled.
     */
    private ObuPinView obuPinView;
    private View installationView;


    /**
     * Creates the fragment and sets its layout, its title and the category GROUP_ALL before
     * returning it; the switch telemetry path in updateSettingsViews reads the category back with
     * getMyCategory.
     */
    public static ConfigOverviewFragment newInstance() {
        ConfigOverviewFragment fragment = new ConfigOverviewFragment();

        fragment.setResIdLayout(R.layout.fragment_config_overview);
        fragment.setResIdTitle(com.solmetor.lib_string_res.R.string.gwpro_params_title);
        fragment.setMyCategory(GWProConfigCategories.UserInputFields.GROUP_ALL);

        return fragment;
    }


    @Override
    public View initViewSpecific(View rootView) {
        // The status row starts hidden, and only updateUiSpecific shows it, when the state is
        // edit-locked. The null check lets a layout without this row still work.
        obuPinView = rootView.findViewById(R.id.obu_pin_view);

        status_wrapper = (LinearLayout) rootView.findViewById(R.id.status_wrapper);
        status_text = (TextView) rootView.findViewById(R.id.status_text);
        if (status_wrapper != null) {
            status_wrapper.setVisibility(View.GONE);
        }

        // mContentWrapper is an inherited field that is filled in here together with this
        // fragment's own views.
        mContentWrapper = (LinearLayout) rootView.findViewById(R.id.content_wrapper);
        installation_title = (TextView) rootView.findViewById(R.id.installation_title);

        installationView = (View) rootView.findViewById(R.id.installation);
        mBtnInstallation = (ImageView) rootView.findViewById(R.id.btn_installation);
        mBtnEbs = (ImageView) rootView.findViewById(R.id.btn_ebs);
        mBtnCan2 = (ImageView) rootView.findViewById(R.id.btn_can2);
        mBtnTpms = (ImageView) rootView.findViewById(R.id.btn_tpms);
        btn_truck_id = (ImageView) rootView.findViewById(R.id.btn_truck_id);
        mBtnRs_232_1 = (ImageView) rootView.findViewById(R.id.btn_rs_232_1);
        mBtnRs_232_2 = (ImageView) rootView.findViewById(R.id.btn_rs_232_2);
        mBtnInOut = (ImageView) rootView.findViewById(R.id.btn_in_out);
        mBtnOneWire = (ImageView) rootView.findViewById(R.id.btn_one_wire);

        mSwitchCan2 = (Switch) rootView.findViewById(R.id.switch_can2);
        mSwitchTpms = (Switch) rootView.findViewById(R.id.switch_tpms);
        mSwitchTpmsStandalone = (Switch) rootView.findViewById(R.id.switch_tpms_standalone);
        switch_truck_id = (Switch) rootView.findViewById(R.id.switch_truck_id);
        mSwitchRs_232_1 = (Switch) rootView.findViewById(R.id.switch_rs_232_1);
        mSwitchRs_232_2 = (Switch) rootView.findViewById(R.id.switch_rs_232_2);
        mSwitchInOut = (Switch) rootView.findViewById(R.id.switch_in_out);
        mSwitchOneWire = (Switch) rootView.findViewById(R.id.switch_one_wire);

        signEbsChanged = (TextView) rootView.findViewById(R.id.sign_ebs_changed);
        signCan2Changed = (TextView) rootView.findViewById(R.id.sign_can2_changed);
        signTpmsChanged = (TextView) rootView.findViewById(R.id.sign_tpms_changed);
        signTpmsStandaloneChanged = (TextView) rootView.findViewById(R.id.sign_tpms_standalone_changed);
        sign_truck_id_changed = (TextView) rootView.findViewById(R.id.sign_truck_id_changed);
        signRS2321Changed = (TextView) rootView.findViewById(R.id.sign_rs232_1_changed);
        signRS2322Changed = (TextView) rootView.findViewById(R.id.sign_rs232_2_changed);
        signInOutChanged = (TextView) rootView.findViewById(R.id.sign_in_out_changed);
        signOneWireChanged = (TextView) rootView.findViewById(R.id.sign_one_wire_changed);

        title_ref_data_wrapper = (TextView) rootView.findViewById(R.id.ref_data_wrapper);
        title_others_wrapper = (TextView) rootView.findViewById(R.id.others_wrapper);

        rs232_1_wrapper = (LinearLayout) rootView.findViewById(R.id.rs_232_1_wrapper);
        rs232_2_wrapper = (LinearLayout) rootView.findViewById(R.id.rs_232_2_wrapper);
        can2_wrapper = (LinearLayout) rootView.findViewById(R.id.can2_wrapper);
        ebs_wrapper = (LinearLayout) rootView.findViewById(R.id.ebs_wrapper);
        tpms_wrapper = (LinearLayout) rootView.findViewById(R.id.tpms_wrapper);
        tpms_sl_wrapper = (LinearLayout) rootView.findViewById(R.id.tpms_standalone_wrapper);
        temperatures_wrapper = (LinearLayout) rootView.findViewById(R.id.temperatures_wrapper);
        input_output_wrapper = (LinearLayout) rootView.findViewById(R.id.input_output_wrapper);
        truck_id_wrapper = (LinearLayout) rootView.findViewById(R.id.truck_id_wrapper);
        tpms_standalone_hint = (LinearLayout) rootView.findViewById(R.id.tpms_standalone_hint);

        // Page Navigation Buttons. Non-final page, so we just have to set the text of final "overview" btn
        if (mOverview != null) {
            mOverview.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_btn_finish));
            // The finish button opens the final group page and sends two events: one for this
            // button and one for the shared sum counter.
            mOverview.setOnClickListener(v -> {
                showDetailFragment(GWProConfigCategories.UserInputFields.GROUP_FINAL);
                TelemetryUiHelper.sendEvent(getActivity(), "config/navigation/button/complete");
                TelemetryUiHelper.sendEvent(getActivity(), "config/navigation/button/sum");
            });
        }

        // The same root view is returned after all lookups.
        return rootView;
    }

    /**
     * Check if there are any open, not configured fields and return true if there is at least one remaining open field.
     *
     * @return true if we found at least one field which is not configured
     */
    @Override
    public boolean showConfigIncompleteWarning() {
        // Any exception thrown during the check gives false, so no warning is shown when the
        // configuration cannot be evaluated.
        try {
            // sanity checks
            if (mGWProConfig == null || mGWProConfig.getObuConfigValues() == null || mGWProConfig.getUserInputConfigValues() == null) {
                // Without device values or user input there is nothing to compare, so no warning
                // is raised.
                return false;
            }

            // Check for not configured fields, all together. Ie. field was never configured before
            if (!mGWProConfig.getObuConfigValues().isConfigComplete(mGWProConfig.getUserInputConfigValues())) {
                // The device values decide completeness, given the user input; one incomplete
                // field is enough to return true.
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }


    @Override
    public boolean updateUiSpecific() {
        // ORed with the result of each row, so a single changed group makes the method return
        // true.
        boolean bConfigWasChanged = false;

        // Passed to each row as bActive. It starts true and is cleared by the pin overlay or by an
        // edit-locked state.
        boolean bIvnEditingAllowed = true;
        boolean bPinViewShown = false;

        // The overlay is shown when update returns true for the current access info. In that case
        // the rows are skipped entirely further down.
        if (obuPinView != null && obuPinView.update(mGWProConfig.getObuAccess())) {
            //pin view is an overlay, so disable buttons underneath
            enableNavBtns(false);
            bPinViewShown = true;
            bIvnEditingAllowed = false;
        }

        if (status_wrapper != null && status_text != null) {
            // When locked, the status text is shown and navigation is disabled, but the rows are
            // still drawn read-only because bPinViewShown stays false.
            if (GWProConfigHelper.isEditLockedState(mGWProConfig.getState())) {
                status_wrapper.setVisibility(View.VISIBLE);
                status_text.setText(GWProConfigHelper.getStatusText(getContext(), mGWProConfig.getState()));

                enableNavBtns(false);
                bIvnEditingAllowed = false;
            } else {
                status_wrapper.setVisibility(View.GONE);
            }
        }

        // userInputForm holds the pending values typed by the user, and obuConfig holds the values
        // read from the device. Every row compares the two.
        GWProConfigCategories userInputForm = mGWProConfig.getUserInputConfigValues();
        GWProConfigCategories obuConfig = mGWProConfig.getObuConfigValues();

        // The back button's label and listener are set again on each refresh.
        if (mBack != null) {
            mBack.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_btn_back));
            mBack.setOnClickListener(v -> GWProConfigHelper.onBackClick(getActivity()));
        }

        // the overview is still shown (read-only) while the config is edit-locked, but not while the pin view is open
        if ( !bPinViewShown ) {
            //show installation and more
            IOBUCapabilities capabilities = OBUHelper.getCapabilities( (mGWProConfig.getObu() != null) ? mGWProConfig.getObu().getType() : null);
            // If no capabilities are known for the device type, no row visibility is changed, so
            // the rows keep whatever state they had before.
            if( capabilities != null ) {
                if (capabilities.supportsInstallConfig()) {
                    // A change to the installation group still counts toward the result even
                    // though no marker is shown for it.
                    bConfigWasChanged |= mGWProConfig.getObuConfigValues().installConfig.isChangeDetected(mGWProConfig.getUserInputConfigValues().installConfig);
                    //do not show the sign here as there is no change indicator here
                    installationView.setVisibility(View.VISIBLE);
                    installation_title.setVisibility(View.VISIBLE);

                    // Replaces the container with the installation page, using the group name as
                    // both the fragment tag and the back stack name, so going back returns to this
                    // overview. The null activity check skips the action when the fragment is
                    // detached.
                    mBtnInstallation.setOnClickListener(v -> {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container, InstallConfigFragment.newInstance(), GWProConfigCategories.UserInputFields.GROUP_INSTALL.toString())
                                    .addToBackStack(GWProConfigCategories.UserInputFields.GROUP_INSTALL.toString()).commit();
                            TelemetryUiHelper.sendEvent(activity, "config/navigation/icon/device_install");
                            TelemetryUiHelper.sendEvent(activity, "config/navigation/icon/sum");
                        }
                    });
                }

                if (capabilities.supportsEbsConfig()) {
                    ebs_wrapper.setVisibility(View.VISIBLE);
                    boolean bChanged = obuConfig.ebsConfig.isChangeDetected(userInputForm.ebsConfig);
                    // EBS has no switch; passing true for both activation values keeps its icon
                    // enabled whenever editing is allowed.
                    bConfigWasChanged |= updateSettingsViews(mBtnEbs, null, signEbsChanged, true, true, bChanged, bIvnEditingAllowed, GWProConfigCategories.UserInputFields.GROUP_EBS);
                } else {
                    ebs_wrapper.setVisibility(View.GONE);
                }

                // Once set, this disables the in/out, temperature recorder and truck id switches
                // and icons below.
                boolean bStandaloneTpmsActive = false;
                if (capabilities.supportsTpmsStandaloneConfig()) {
                    tpms_sl_wrapper.setVisibility(View.VISIBLE);

                    // application mode 2: TPMS standalone, 5: TPMS standalone and network
                    Boolean userTpmsModeSelected = null;
                    // The user's choice is null when no application mode was entered, which lets
                    // the OBU value apply below. Both mode 2 and mode 5 count as standalone for
                    // the user value.
                    if( userInputForm != null && userInputForm.installConfig.getApplicationMode() != null) {
                        // Application mode 2 or 5 counts as standalone, so a user value of 5 gives
                        // true and a user value of 3 gives false.
                        userTpmsModeSelected = ((userInputForm.installConfig.getApplicationMode() == 2)
                                || (userInputForm.installConfig.getApplicationMode() == 5));
                    }
                    // Starts as false instead of null, so the device side never yields null and
                    // the fallback chain below always ends in a concrete value.
                    Boolean tpmsModeSelected  = false;
                    if( obuConfig != null && obuConfig.installConfig.getApplicationMode() != null) {
                        tpmsModeSelected = ((obuConfig.installConfig.getApplicationMode() == 2)
                                || (obuConfig.installConfig.getApplicationMode() == 5));
                    }
                    boolean bChanged = false;
                    if( obuConfig != null && userInputForm != null ) {
                        // The change check compares only the application mode of the two sides and
                        // stays false when either side is missing.
                        bChanged = obuConfig.installConfig.isChangeDetectedAppMode(obuConfig.installConfig.getApplicationMode(), userInputForm.installConfig.getApplicationMode());
                    }

                    // The user's choice wins whenever it is set. For example, a user mode of 3
                    // (false) over a device mode of 2 (true) gives false, while a missing user
                    // mode with a device mode of 5 gives true.
                    bStandaloneTpmsActive = (userTpmsModeSelected != null) ? userTpmsModeSelected : ((tpmsModeSelected != null) ? tpmsModeSelected : false);

                    // This row has no icon, so only the switch and the marker are updated, and the
                    // switch reports the TPMS_STANDALONE field rather than a group.
                    bConfigWasChanged |= updateSettingsViews(null, mSwitchTpmsStandalone, signTpmsStandaloneChanged,
                            userTpmsModeSelected, tpmsModeSelected, bChanged, bIvnEditingAllowed, GWProConfigCategories.UserInputFields.TPMS_STANDALONE);

                    // The hint follows the effective standalone state, not only the device value.
                    if (bStandaloneTpmsActive) {
                        tpms_standalone_hint.setVisibility(View.VISIBLE);
                    } else {
                        tpms_standalone_hint.setVisibility(View.GONE);
                    }
                } else {
                    tpms_sl_wrapper.setVisibility(View.GONE);
                }

                if (capabilities.supportsCan2Config()) {
                    can2_wrapper.setVisibility(View.VISIBLE);
                    // A missing sub-configuration on either side becomes null, which lets
                    // updateSettingsViews fall back to the other side and finally to false.
                    Boolean userCan2Active = (userInputForm != null && userInputForm.can2Config != null) ? userInputForm.can2Config.isActivated : null;
                    Boolean can2Active = (obuConfig != null && obuConfig.can2Config != null) ? obuConfig.can2Config.isActivated : null;
                    // A change is reported only when the device side exists. A missing user side
                    // is passed to isChangeDetected as null.
                    boolean bChanged = ((obuConfig != null) && (obuConfig.can2Config != null) && obuConfig.can2Config.isChangeDetected( (userInputForm != null) ? userInputForm.can2Config : null));
                    bConfigWasChanged |= updateSettingsViews(mBtnCan2, mSwitchCan2, signCan2Changed, userCan2Active, can2Active, bChanged, bIvnEditingAllowed, GWProConfigCategories.UserInputFields.GROUP_CAN2 );
                } else {
                    can2_wrapper.setVisibility(View.GONE);
                }

                if (capabilities.supportsTpmsConfig()) {
                    tpms_wrapper.setVisibility(View.VISIBLE);
                    // Same pattern as CAN2: user value, device value, change flag, then the row
                    // update.
                    Boolean userTpmsActive = (userInputForm != null && userInputForm.tpmsConfig != null) ? userInputForm.tpmsConfig.isActivated : null;
                    Boolean tpmsActive  = (obuConfig != null && obuConfig.tpmsConfig != null) ? obuConfig.tpmsConfig.isActivated : null;
                    boolean bChanged = ((obuConfig != null) && (obuConfig.tpmsConfig != null) && obuConfig.tpmsConfig.isChangeDetected( (userInputForm != null) ? userInputForm.tpmsConfig : null));
                    bConfigWasChanged |= updateSettingsViews(mBtnTpms, mSwitchTpms, signTpmsChanged, userTpmsActive, tpmsActive, bChanged, bIvnEditingAllowed, GWProConfigCategories.UserInputFields.GROUP_TPMS );
                } else {
                    tpms_wrapper.setVisibility(View.GONE);
                }

                if (capabilities.supportsRs232_1Config()) {
                    rs232_1_wrapper.setVisibility(View.VISIBLE);
                    // Same pattern for the first RS-232 group; it falls under the reference data
                    // title.
                    Boolean userRs232_1_Active = (userInputForm != null && userInputForm.rs232_1Config != null) ? userInputForm.rs232_1Config.isActivated : null;
                    Boolean rs232_1_Active  = (obuConfig != null && obuConfig.rs232_1Config != null) ? obuConfig.rs232_1Config.isActivated : null;
                    boolean bChanged = ((obuConfig != null) && (obuConfig.rs232_1Config != null) && obuConfig.rs232_1Config.isChangeDetected( (userInputForm != null) ? userInputForm.rs232_1Config : null));
                    bConfigWasChanged |= updateSettingsViews(mBtnRs_232_1, mSwitchRs_232_1, signRS2321Changed, userRs232_1_Active, rs232_1_Active, bChanged, bIvnEditingAllowed, GWProConfigCategories.UserInputFields.GROUP_RS232_1 );
                } else {
                    rs232_1_wrapper.setVisibility(View.GONE);
                }

                if (capabilities.supportsRs232_2Config()) {
                    rs232_2_wrapper.setVisibility(View.VISIBLE);
                    // Same pattern for the second RS-232 group.
                    Boolean userRs232_2_Active = (userInputForm != null && userInputForm.rs232_2Config != null) ? userInputForm.rs232_2Config.isActivated : null;
                    Boolean rs232_2_Active  = (obuConfig != null && obuConfig.rs232_2Config != null) ? obuConfig.rs232_2Config.isActivated : null;
                    boolean bChanged = ((obuConfig != null) && (obuConfig.rs232_2Config != null) && obuConfig.rs232_2Config.isChangeDetected((userInputForm != null) ? userInputForm.rs232_2Config : null));
                    bConfigWasChanged |= updateSettingsViews(mBtnRs_232_2, mSwitchRs_232_2, signRS2322Changed, userRs232_2_Active, rs232_2_Active, bChanged, bIvnEditingAllowed, GWProConfigCategories.UserInputFields.GROUP_RS232_2 );
                } else {
                    rs232_2_wrapper.setVisibility(View.GONE);
                }

                if (capabilities.supportsInOutConfig()) {
                    input_output_wrapper.setVisibility(View.VISIBLE);
                    Boolean userInOutActive = (userInputForm != null && userInputForm.inOutConfig != null) ? userInputForm.inOutConfig.isActivated : null;
                    Boolean inOutActive  = (obuConfig != null && obuConfig.inOutConfig != null) ? obuConfig.inOutConfig.isActivated : null;
                    boolean bChanged = ((obuConfig != null) && (obuConfig.inOutConfig != null) && obuConfig.inOutConfig.isChangeDetected((userInputForm != null) ? userInputForm.inOutConfig : null));
                    // Editing is also blocked while standalone TPMS is the effective mode.
                    bConfigWasChanged |= updateSettingsViews(mBtnInOut, mSwitchInOut, signInOutChanged, userInOutActive, inOutActive, bChanged, bIvnEditingAllowed && !bStandaloneTpmsActive, GWProConfigCategories.UserInputFields.GROUP_INOUT);
                } else {
                    input_output_wrapper.setVisibility(View.GONE);
                }

                if (capabilities.supportsTempRecConfig()) {
                    temperatures_wrapper.setVisibility(View.VISIBLE);
                    Boolean userTempRecActive = (userInputForm != null && userInputForm.tempRecorderConfig != null) ? userInputForm.tempRecorderConfig.isActivated : null;
                    Boolean tempRecActive  = (obuConfig != null && obuConfig.tempRecorderConfig != null) ? obuConfig.tempRecorderConfig.isActivated : null;
                    boolean bChanged = ((obuConfig != null) && (obuConfig.tempRecorderConfig != null) && obuConfig.tempRecorderConfig.isChangeDetected((userInputForm != null) ? userInputForm.tempRecorderConfig : null));
                    // The temperature recorder row uses the one-wire views and is blocked in
                    // standalone TPMS mode as well.
                    bConfigWasChanged |= updateSettingsViews(mBtnOneWire, mSwitchOneWire, signOneWireChanged, userTempRecActive, tempRecActive, bChanged, bIvnEditingAllowed && !bStandaloneTpmsActive, GWProConfigCategories.UserInputFields.GROUP_TEMP_REC );
                } else {
                    temperatures_wrapper.setVisibility(View.GONE);
                }

                //no need to show the reference data title if we don't have any sub category
                if ((!capabilities.supportsRs232_1Config()) && (!capabilities.supportsRs232_2Config()) && (!capabilities.supportsCan2Config())) {
                    title_ref_data_wrapper.setVisibility(View.GONE);
                } else {
                    title_ref_data_wrapper.setVisibility(View.VISIBLE);
                }

                if (capabilities.supportsTruckIdConfig()) {
                    truck_id_wrapper.setVisibility(View.VISIBLE);
                    Boolean userTruckIdActive = (userInputForm != null && userInputForm.truckIdConfig != null) ? userInputForm.truckIdConfig.isActivated : null;
                    Boolean truckIdActive  = (obuConfig != null && obuConfig.truckIdConfig != null) ? obuConfig.truckIdConfig.isActivated : null;
                    boolean bChanged = ((obuConfig != null) && (obuConfig.truckIdConfig != null) && obuConfig.truckIdConfig.isChangeDetected((userInputForm != null) ? userInputForm.truckIdConfig : null));
                    // The truck id icon gets a listener, but showDetailFragment returns early for
                    // this group, so only the switch is effective.
                    bConfigWasChanged |= updateSettingsViews(btn_truck_id, switch_truck_id, sign_truck_id_changed, userTruckIdActive, truckIdActive, bChanged, bIvnEditingAllowed && !bStandaloneTpmsActive, GWProConfigCategories.UserInputFields.GROUP_TRUCKID );
                } else {
                    truck_id_wrapper.setVisibility(View.GONE);
                }

                //no need to show the others data title if we don't have any sub category
                if ((!capabilities.supportsInOutConfig()) && (!capabilities.supportsTempRecConfig()) && (!capabilities.supportsTruckIdConfig())) {
                    // The others heading is hidden only when in/out, temperature recorder and
                    // truck id are all unsupported.
                    title_others_wrapper.setVisibility(View.GONE);
                } else {
                    title_others_wrapper.setVisibility(View.VISIBLE);
                }
            }
        }

        // Also returns true when the overall state is CONFIG_CHANGED, even if no row detected a
        // difference.
        if ( bConfigWasChanged || (mGWProConfig.getState() == GWProConfig.State.CONFIG_CHANGED)) {
            return true;
        }

        return false;
    }


    /**
     * Updates one row and returns true only when a marker view exists and bChanged is set. Without
     * a marker view the change is not reported. bActive controls whether the switch and icon
     * accept input.
     */
    public boolean updateSettingsViews(final ImageView icon, final Switch switchView, TextView signView, Boolean bActivated, Boolean bActivatedInOBU,
                                              boolean bChanged, boolean bActive, final GWProConfigCategories.UserInputFields uiFields) {
        // Fallback order: the user value, then the device value, then false. For example, null and
        // true give true, and false and true give false.
        Boolean bNetworkActivated = (bActivated != null)? bActivated : ((bActivatedInOBU != null) ? bActivatedInOBU : false); //consider user input more than the stuff in the obu

        if (switchView != null) {
            // The listener is removed before setChecked so that setting the state in code does not
            // fire a toggle action.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(bNetworkActivated);
            if (bActive) {
                // Captures the state shown before the toggle, so the helper receives both the new
                // value and the previous one.
                final boolean bNetSwitchActive = bNetworkActivated;
                switchView.setOnCheckedChangeListener((view, isChecked) -> {
                    GWProConfigHelper.sendDriverActionToggleValueChanged(getActivity(), uiFields, isChecked, bNetSwitchActive, mGWProConfig);
                    TelemetryUiHelper.sendEvent(getActivity(), "config/" + getMyCategory().toString() + "/" + uiFields.toString());
                });
            }
            // When editing is not allowed the switch is disabled and has no listener, because the
            // old one was already cleared above.
            switchView.setEnabled(bActive);
        }

        if (icon != null) {
            // The icon's look follows the effective activation state.
            GWProConfigHelper.updateConfigOverviewIcons(getContext(), icon,uiFields, bNetworkActivated );
            // The icon is enabled only when its group is active and editing is allowed; a
            // switched-off CAN2 group, for example, leaves its icon disabled.
            icon.setEnabled(bNetworkActivated && bActive);
            if ( bActive) {
                // Each tap sends a group-specific event and the shared icon sum event.
                icon.setOnClickListener(v -> {
                    showDetailFragment(uiFields);
                    TelemetryUiHelper.sendEvent(getActivity(), "config/navigation/icon/" + uiFields);
                    TelemetryUiHelper.sendEvent(getActivity(), "config/navigation/icon/sum");
                });
            }
        }

        if (signView != null) {
            if (bChanged) {
                // Returning here skips the final false, so the caller's OR picks up the change.
                signView.setVisibility(View.VISIBLE);
                return true;
            } else {
                // INVISIBLE rather than GONE keeps rows aligned whether or not a marker is shown.
                signView.setVisibility(View.INVISIBLE);
            }
        }
        return false;
    }

    /**
     * Opens the detail page for a group after detaching this page's listeners.
     */
    private void showDetailFragment(GWProConfigCategories.UserInputFields editMode) {
        // Returns before the listeners are disabled, so the overview stays fully interactive for
        // the truck id row.
        if( editMode == GWProConfigCategories.UserInputFields.GROUP_TRUCKID) {
            // the truck id has no detail page reachable from the overview
            return;
        }

        // Listeners are cleared first so that switch callbacks cannot act on this page while the
        // detail page is shown.
        disableOldDataAndUiListeners();
        GWProConfigHelper.showDetailFragment(getActivity(), editMode );
    }

    /**
     * Runs the base cleanup first, then disables every switch and drops its listener. The null
     * checks cover views that were never found or a call made before initViewSpecific.
     */
    @Override
    public void disableOldDataAndUiListeners() {
        super.disableOldDataAndUiListeners();

        if( mSwitchCan2 != null ) {
            mSwitchCan2.setEnabled(false);
            mSwitchCan2.setOnCheckedChangeListener(null);
        }
        if( mSwitchTpms != null ) {
            mSwitchTpms.setEnabled(false);
            mSwitchTpms.setOnCheckedChangeListener(null);
        }
        if( mSwitchTpmsStandalone != null ) {
            mSwitchTpmsStandalone.setEnabled(false);
            mSwitchTpmsStandalone.setOnCheckedChangeListener(null);
        }
        if( mSwitchRs_232_1 != null ) {
            mSwitchRs_232_1.setEnabled(false);
            mSwitchRs_232_1.setOnCheckedChangeListener(null);
        }
        if( mSwitchRs_232_2 != null ) {
            mSwitchRs_232_2.setEnabled(false);
            mSwitchRs_232_2.setOnCheckedChangeListener(null);
        }
        if( mSwitchInOut != null ) {
            mSwitchInOut.setEnabled(false);
            mSwitchInOut.setOnCheckedChangeListener(null);
        }
        if( mSwitchOneWire != null ) {
            mSwitchOneWire.setEnabled(false);
            mSwitchOneWire.setOnCheckedChangeListener(null);
        }
        if( switch_truck_id != null ) {
            switch_truck_id.setEnabled(false);
            switch_truck_id.setOnCheckedChangeListener(null);
        }
    }
}
