/*
 * Drives the final step of a configuration wizard for an on-board unit. It manages the PIN, saves
 * templates, and writes the finished configuration to the unit, always working from the shared
 * mGWProConfig model held by the base fragment. initViewSpecific binds the views once and wires
 * their listeners. updateUiSpecific then recomputes every visible state from the model on each
 * refresh. User actions become DriverAction maintenance messages, sent through
 * ServiceConnectedActivity; results come back only as model changes shown on later refreshes. A
 * tri-state flag remembers the PIN section's first auto-expansion and any skip, so refreshes do
 * not undo what the user chose.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTemplateHelper;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.helper.IOBUCapabilities;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;

import java.io.File;

/**
 * Wizard page that gathers the PIN setting, the template saving and the final write of the
 * configuration.
 */
public class CompleteConfigFragment extends BaseConfigFragment {

    private Button mWriteConfig;
    private ContentLoadingProgressBar status_progress;
    private TextView status_text;
    /**
     * Bound to the error_started_calibration view and shown by updateUiSpecific only while the
     * model's calibration state is CALIB_STARTED.
     */
    private TextView error_save_config;
    private TextView config_info;
    /**
     * Starts hidden and is shown only after a write request has actually been sent, in either
     * branch of writeConfig2Obu.
     */
    private TextView hint_diagnostics_text;
    /**
     * May be null if the layout lacks the wrapper, so initViewSpecific checks it before hiding it.
     */
    protected RelativeLayout mConfig_info_wrapper;
    private Button btn_change_pin;
    private Switch switch_pin_enabled;
    private Button btn_skip_pin;
    private Button btn_enable_pin;
    private LinearLayout pin_recommended_hint;
    private ImageView expandIconPin, expandIconTemplate;
    private View contentPin, contentTemplate;
    /**
     * Tri-state. null means updatePinUi has not yet decided the PIN section's initial expansion.
     * FALSE means that decision is made and the user has not skipped. TRUE means the user pressed
     * skip, which hides the skip button and lets the write button be enabled without a PIN.
     */
    private Boolean mSkipPinClicked = null; // by default we expand pinContent

    /**
     * Sets the layout, title and wizard category before the fragment is attached, so the base
     * class can inflate and label it.
     */
    public static CompleteConfigFragment newInstance() {
        CompleteConfigFragment fragment = new CompleteConfigFragment();
        fragment.setResIdLayout(R.layout.fragment_config_complete);
        fragment.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_send_config_title);
        // Ties this page to the final group of user input fields.
        fragment.setMyCategory(GWProConfigCategories.UserInputFields.GROUP_FINAL);

        return fragment;
    }

    /**
     * Binds views and installs listeners. It runs once per inflated view, and later state comes
     * from updateUiSpecific.
     */
    @Override
    public View initViewSpecific(View view) {
        btn_change_pin = view.findViewById(R.id.btn_change_pin);
        switch_pin_enabled = view.findViewById(R.id.switch_pin_enabled);
        btn_skip_pin = view.findViewById(R.id.btn_skip_pin);
        btn_enable_pin = view.findViewById(R.id.btn_enable_pin);
        pin_recommended_hint = view.findViewById(R.id.pin_recommended_hint);
        expandIconPin = view.findViewById(R.id.icon_expand_pin);
        expandIconTemplate = view.findViewById(R.id.icon_expand_template);
        contentPin = view.findViewById(R.id.content_pin);
        contentTemplate = view.findViewById(R.id.content_template);

        // Without a context no drawable can be loaded, so the icons keep their layout default, but
        // the sections below are still collapsed.
        Context context = getContext();
        if (context != null) {
            expandIconPin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_down));
            expandIconTemplate.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_down));
        }
        // Both sections start collapsed. updatePinUi may later expand the PIN section on its first
        // pass when no PIN is active.
        contentPin.setVisibility(View.GONE);
        contentTemplate.setVisibility(View.GONE);

        //region event handling
        expandIconPin.setOnClickListener(v -> {
            setViewVisibilityExpandIcon(contentPin, expandIconPin);
            TelemetryUiHelper.sendEvent(getActivity(), "config/send/pin/expand");
        });
        expandIconTemplate.setOnClickListener(v -> {
            setViewVisibilityExpandIcon(contentTemplate, expandIconTemplate);
            TelemetryUiHelper.sendEvent(getActivity(), "config/send/template/expand");
        });
        //endregion

        initPinListeners();

        // These views are looked up after initPinListeners. The listeners only read them when
        // fired, so this order is harmless.
        status_progress = view.findViewById(R.id.status_progress);
        status_text = view.findViewById(R.id.status_text);
        error_save_config = view.findViewById(R.id.error_started_calibration);
        hint_diagnostics_text = view.findViewById(R.id.hint_diagnostics_text);
        // Hidden until a write request is sent.
        hint_diagnostics_text.setVisibility(View.GONE);

        mWriteConfig = view.findViewById(R.id.btn_write_config);

        // save template
        Button btn_save_conf = view.findViewById(R.id.btn_save_template);
        // Null-checked because the layout may omit the button; without it no template can be saved
        // from this page.
        if (btn_save_conf != null) {
            btn_save_conf.setOnClickListener(v -> {
                OnSaveConfigTemplate(v);
                // send telemetry data
                TelemetryUiHelper.sendEvent(getActivity(), "config/send/template/click");
            });
        }

        config_info = view.findViewById(R.id.diagnostic_info);

        mConfig_info_wrapper = view.findViewById(R.id.diagnostic_info_wrapper);
        // Starts hidden. updateUiSpecific shows it when checkCategoriesCompleteness reports at
        // least one incomplete category.
        if (mConfig_info_wrapper != null) {
            mConfig_info_wrapper.setVisibility(View.GONE);
        }

        // The base fragment's next button is relabeled for diagnosis and routed to the diagnosis
        // screen instead of a further wizard page.
        if (mNext != null) {
            mNext.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_diagnosis));
            mNext.setOnClickListener(v -> {
                // Passes the current model, so the diagnosis screen starts from the same
                // configuration.
                GWProConfigHelper.onSwitch2DiagClick(getActivity(), mGWProConfig);
                // send telemetry data
                TelemetryUiHelper.sendEvent(getActivity(), "config/navigation/button/start_diag");
                // Two telemetry events are sent for one click.
                TelemetryUiHelper.sendEvent(getActivity(), "config/navigation/button/sum");
            });

        }

        return view;
    }

    /**
     * Toggles the section and swaps the arrow, showing up when expanded and down when collapsed.
     * With a null context the visibility still toggles, but the icon stays unchanged.
     */
    private void setViewVisibilityExpandIcon(View contentView, ImageView icon) {
        Context context = getContext();
        if (contentView.getVisibility() == View.GONE) {
            contentView.setVisibility(View.VISIBLE);
            if (context != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_up));
            }
        } else {
            contentView.setVisibility(View.GONE);
            if (context != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_down));
            }
        }
    }

    /**
     * Recomputes the whole page from mGWProConfig. It is safe to call repeatedly, since each call
     * overwrites visibility, enablement and the write-button listener.
     */
    @Override
    public boolean updateUiSpecific() {
        if (mGWProConfig != null) {
            //region Pin management view
            boolean isPinEdit = updatePinUi();
            //endregion

            //region Save configuration view
            if (mWriteConfig != null) {
                // A null calibration state is treated the same as any state other than
                // CALIB_STARTED and hides the error.
                if (mGWProConfig.getCalibrationState() != null) {
                    if (mGWProConfig.getCalibrationState() == GWProTempRecCalibration.State.CALIB_STARTED) {
                        error_save_config.setVisibility(View.VISIBLE);
                    } else {
                        error_save_config.setVisibility(View.GONE);
                    }
                } else {
                    error_save_config.setVisibility(View.GONE);
                }
            }

            // Writing is allowed only when the model reports pending changes, both value sets are
            // loaded, and the PIN question has been answered.
            if (mGWProConfig.getState() == GWProConfig.State.CONFIG_CHANGED &&
                    mGWProConfig.getObuConfigValues() != null &&
                    mGWProConfig.getUserInputConfigValues() != null &&
                    isPinEdit) {
                mWriteConfig.setEnabled(true);

                // The listener is reinstalled on every refresh. Each call replaces the previous
                // one, so clicks never stack.
                mWriteConfig.setOnClickListener(v -> {

                    writeConfig2Obu();

                    // send telemetry data
                    TelemetryUiHelper.sendEvent(getActivity(), "config/send/write_config");

                });

            } else {
                mWriteConfig.setEnabled(false);
            }

            if (status_progress != null) {
                // While saving or waiting for the reboot, a spinner shows. Otherwise INVISIBLE,
                // not GONE, keeps the layout from shifting.
                if (mGWProConfig.getState() == GWProConfig.State.SAVE_DATA ||
                        mGWProConfig.getState() == GWProConfig.State.WAIT_REBOOT) {
                    status_progress.setVisibility(View.VISIBLE);
                } else {
                    status_progress.setVisibility(View.INVISIBLE);
                }
            }

            if (status_text != null) {
                // The status text follows the model state on every refresh.
                status_text.setText(GWProConfigHelper.getStatusText(getContext(), mGWProConfig.getState()));
            }
            //endregion
        }

        if (mNext != null) {

            mNext.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_diagnosis));
            Context context = getContext();
            // With unsent changes the diagnosis button gets the light background and stop text
            // color, drawing attention away from it. In every other state it gets the accent
            // style.
            if (mGWProConfig != null && mGWProConfig.getState() != null &&
                    mGWProConfig.getState().equals(GWProConfig.State.CONFIG_CHANGED)) {
                if (context != null) {
                    mNext.setBackground(ContextCompat.getDrawable(context, eu.ralvara.app.R.drawable.background_button_light));
                }
                mNext.setTextColor(getResources().getColor(eu.ralvara.app.R.color.stop_text));
            } else {
                if (context != null) {
                    mNext.setBackground(ContextCompat.getDrawable(context, eu.ralvara.app.R.drawable.background_button_accent));
                }
                mNext.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_accent_button));
            }
        }

        //region information about incomplete configuration
        String reason = checkCategoriesCompleteness();
        if (StringUtils.isEmpty(reason)) {
            mConfig_info_wrapper.setVisibility(View.GONE);
        } else {
            mConfig_info_wrapper.setVisibility(View.VISIBLE);
            String content = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_hint_categories_incomplete) + reason;
            config_info.setText(content);
        }
        //endregion

        return false;
    }

    /**
     * Builds one line per configuration category the unit supports whose user input is incomplete.
     * Each line is a newline, a bullet and the category label. Example: with only install and TPMS
     * incomplete, the result is a newline, bullet and install label, then a newline, bullet and
     * TPMS label. The result stays empty when the capabilities or either value set is null. Any
     * exception stops the scan and returns the lines built so far.
     */
    private String checkCategoriesCompleteness() {
        String result = "";
        try {
            // Capabilities depend on the unit type. A null unit passes a null type.
            IOBUCapabilities capabilities = OBUHelper.getCapabilities(mGWProConfig.getObu() != null ? mGWProConfig.getObu().getType() : null);
            if (capabilities != null && mGWProConfig != null && mGWProConfig.getObuConfigValues() != null && mGWProConfig.getUserInputConfigValues() != null) {
                if (capabilities.supportsInstallConfig() && !mGWProConfig.getObuConfigValues().installConfig.isConfigComplete(mGWProConfig.getUserInputConfigValues().installConfig)) {
                    result += "\n \u2022 " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_label_install);
                }
                if (capabilities.supportsEbsConfig() && !mGWProConfig.getObuConfigValues().ebsConfig.isConfigComplete(mGWProConfig.getUserInputConfigValues().ebsConfig)) {
                    result += "\n \u2022 " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_label_ebs);
                }
                if (capabilities.supportsTpmsConfig() && !mGWProConfig.getObuConfigValues().tpmsConfig.isConfigComplete(mGWProConfig.getUserInputConfigValues().tpmsConfig)) {
                    result += "\n \u2022 " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_label_tpms);
                }
                if (capabilities.supportsRs232_1Config() && !mGWProConfig.getObuConfigValues().rs232_1Config.isConfigComplete(mGWProConfig.getUserInputConfigValues().rs232_1Config)) {
                    result += "\n \u2022 " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_label_rs232_1);
                }
                if (capabilities.supportsRs232_2Config() && !mGWProConfig.getObuConfigValues().rs232_2Config.isConfigComplete(mGWProConfig.getUserInputConfigValues().rs232_2Config)) {
                    result += "\n \u2022 " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_label_rs232_2);
                }
                if (capabilities.supportsCan2Config() && !mGWProConfig.getObuConfigValues().can2Config.isConfigComplete(mGWProConfig.getUserInputConfigValues().can2Config)) {
                    result += "\n \u2022 " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_label_can2);
                }
                if (capabilities.supportsTempRecConfig() && !mGWProConfig.getObuConfigValues().tempRecorderConfig.isConfigComplete(mGWProConfig.getUserInputConfigValues().tempRecorderConfig)) {
                    result += "\n \u2022 " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_label_one_wire);
                }
                if (capabilities.supportsInOutConfig() && !mGWProConfig.getObuConfigValues().inOutConfig.isConfigComplete(mGWProConfig.getUserInputConfigValues().inOutConfig)) {
                    result += "\n \u2022 " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_label_in_out);
                }
                // The truck ID category is listed under the BLE coupling label.
                if (capabilities.supportsTruckIdConfig() && !mGWProConfig.getObuConfigValues().truckIdConfig.isConfigComplete(mGWProConfig.getUserInputConfigValues().truckIdConfig)) {
                    result += "\n \u2022 " + getResources().getString(com.solmetor.lib_string_res.R.string.gw_basic_ble_coupling);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Each listener is installed only if its view exists in the layout.
     */
    private void initPinListeners() {
        if (switch_pin_enabled != null) {
            // Checked-change events, including those fired by updatePinUi's programmatic
            // setChecked, go to onPinSwitch. That method ignores them when they match the state
            // already shown. Click telemetry is sent separately, so only user taps are counted.
            switch_pin_enabled.setOnCheckedChangeListener((buttonView, isChecked) -> onPinSwitch(isChecked));
            switch_pin_enabled.setOnClickListener(v -> TelemetryUiHelper.sendEvent(getActivity(), "config/send/pin/secure"));
        }
        if (btn_change_pin != null) {
            btn_change_pin.setOnClickListener(v -> {
                onPinChangeClicked();
                TelemetryUiHelper.sendEvent(getActivity(), "config/send/pin/change");
            });
        }
        if (btn_skip_pin != null) {
            btn_skip_pin.setOnClickListener(v -> {
                onSkipPinClicked();
                TelemetryUiHelper.sendEvent(getActivity(), "config/send/pin/skip");
            });
        }
        if (btn_enable_pin != null) {
            btn_enable_pin.setOnClickListener(v -> {
                // Enabling from the button behaves the same as turning the switch on.
                onPinSwitch(true);
                TelemetryUiHelper.sendEvent(getActivity(), "config/send/pin/set");
            });
        }
    }

    /**
     * Does nothing unless a PIN exists on the unit or a non-empty PIN is pending. When the unit
     * demands its current PIN, that is requested first, passing the button. Otherwise the user is
     * asked for the new PIN directly.
     */
    private void onPinChangeClicked() {
        if (mGWProConfig != null && mGWProConfig.getObuAccess() != null &&
                (mGWProConfig.getObuAccess().isObuPinSet() || !StringUtils.isEmpty(mGWProConfig.getObuAccess().getPin2Write()))) {
            if (mGWProConfig.getObuAccess().isObuPinRequired()) {
                GWProConfigHelper.requestObuPin(getContext(), mGWProConfig.getObuAccess(), btn_change_pin);
            } else {
                GWProConfigHelper.requestNewObuPin(getContext(), mGWProConfig.getObuAccess());
            }
        }
    }

    /**
     * Marks the skip and collapses the PIN section, then asks for a UI refresh. In that refresh
     * updatePinUi hides the skip button and reports the PIN step as handled.
     */
    private void onSkipPinClicked() {
        mSkipPinClicked = Boolean.TRUE;
        Context context = getContext();
        if (context != null) {
            expandIconPin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_down));
        }
        contentPin.setVisibility(View.GONE);
        updateUI();
    }

    /**
     * True when the unit has a PIN and no pending value (pending is null), or when a non-empty
     * pending PIN exists. A pending empty string gives false even if the unit has a PIN.
     */
    private boolean showAsPinEnabled() {
        if (mGWProConfig != null &&
                ((mGWProConfig.isObuPinSet() && mGWProConfig.getPin2Write() == null) || !StringUtils.isEmpty(mGWProConfig.getPin2Write()))) {
            return true;
        }
        return false;
    }


    /**
     * Acts only when the requested state differs from the one shown, so programmatic setChecked
     * calls from updatePinUi cause no messages. Turning off sends SET_PIN with the host name and
     * an empty value. Turning on opens the new-PIN request.
     */
    private void onPinSwitch(boolean isChecked) {
        if (mGWProConfig != null && showAsPinEnabled() != isChecked) {
            if (!isChecked) {
                ServiceConnectedActivity.sendMessageFromActivity(getActivity(),
                        MessageHelper.createMessage(
                                new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.SET_PIN.toString(), mGWProConfig.getHostName(), ""))
                );
            } else {
                GWProConfigHelper.requestNewObuPin(getActivity(), mGWProConfig.getObuAccess());
            }
        }
    }

    /**
     * Sets the PIN widgets from the model. It returns true when a PIN is active or the user
     * skipped, and false otherwise, including when the required views or the model are missing.
     */
    private boolean updatePinUi() {
        if (btn_change_pin != null && switch_pin_enabled != null && mGWProConfig != null) {
            Context context = getContext();
            if (showAsPinEnabled()) {
                // Only on the first pass does an active PIN collapse the section. Later passes
                // leave the user's expansion alone.
                if (mSkipPinClicked == null) {
                    if (context != null) {
                        expandIconPin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_down));
                    }
                    contentPin.setVisibility(View.GONE);
                }
                switch_pin_enabled.setChecked(true);
                btn_change_pin.setEnabled(true);
                btn_change_pin.setVisibility(View.VISIBLE);
                // An active PIN counts as answered, so any earlier skip flag is reset to FALSE.
                mSkipPinClicked = Boolean.FALSE;
                pin_recommended_hint.setVisibility(View.GONE);
                btn_skip_pin.setVisibility(View.INVISIBLE);
                btn_enable_pin.setVisibility(View.INVISIBLE);

                return true;
            } else {
                // On the first pass with no PIN, the section is expanded so the choice is visible.
                // The flag is then set, so later refreshes stop forcing it open.
                if (mSkipPinClicked == null) {
                    if (context != null) {
                        expandIconPin.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_up));
                    }
                    contentPin.setVisibility(View.VISIBLE);
                    mSkipPinClicked = Boolean.FALSE;
                }
                switch_pin_enabled.setChecked(false);
                btn_change_pin.setEnabled(false);
                btn_change_pin.setVisibility(View.INVISIBLE);
                btn_enable_pin.setVisibility(View.VISIBLE);

                // The recommendation hint appears only when there is something to write, using the
                // same preconditions as the write button apart from the PIN.
                if (mGWProConfig.getState() == GWProConfig.State.CONFIG_CHANGED &&
                        mGWProConfig.getObuConfigValues() != null &&
                        mGWProConfig.getUserInputConfigValues() != null) {
                    pin_recommended_hint.setVisibility(View.VISIBLE);
                } else {
                    pin_recommended_hint.setVisibility(View.GONE);
                }

                // After a skip, the skip button is hidden and the PIN step counts as done. Without
                // a skip, it stays offered and the method falls through to false.
                if (mSkipPinClicked == Boolean.TRUE) {
                    btn_skip_pin.setVisibility(View.INVISIBLE);
                    return true;
                } else {
                    btn_skip_pin.setVisibility(View.VISIBLE);
                }
            }
        }

        return false;
    }

    /**
     * Asks the service to persist the configuration and reboot the unit. No arguments are passed.
     */
    private void sendConfigWriteReq() {
        ServiceConnectedActivity.sendMessageFromActivity(
                getActivity(),
                MessageHelper.createMessage(
                        new DriverAction(null,
                                DriverAction.Type.MAINTENANCE_ACTION,
                                GWProConfig.Cmd.SAVE_CONFIG_AND_REBOOT.toString(),
                                "",
                                ""
                        )
                )
        );
    }

    /**
     * When the user input leaves the configuration incomplete, a yes/no dialog must confirm first,
     * and "no" sends nothing. In both paths the mileage sync is sent before the save-and-reboot
     * request. The calibration error is hidden right away, even if the dialog is later declined.
     */
    private void writeConfig2Obu() {
        if (!mGWProConfig.getObuConfigValues().isConfigComplete(mGWProConfig.getUserInputConfigValues())) {
            new AlertDialog.Builder(getContext(), R.style.AlertDialogStyleDiag)
                    .setMessage(getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_config_incomplete_confirm))
                    .setPositiveButton(getString(com.solmetor.lib_string_res.R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            syncGPSOdometer();
                            sendConfigWriteReq();
                            hint_diagnostics_text.setVisibility(View.VISIBLE);
                        }
                    })
                    .setNegativeButton(getResources().getString(com.solmetor.lib_string_res.R.string.no), null)
                    .show();
        } else {
            syncGPSOdometer();
            sendConfigWriteReq();
            hint_diagnostics_text.setVisibility(View.VISIBLE);
        }
        error_save_config.setVisibility(View.GONE);
    }

    /**
     * Sends the SYNC_MILEAGE maintenance command with empty arguments.
     */
    private void syncGPSOdometer() {
        ServiceConnectedActivity.sendMessageFromActivity(
                getActivity(),
                MessageHelper.createMessage(
                        new DriverAction(null,
                                DriverAction.Type.MAINTENANCE_ACTION,
                                GWProConfig.Cmd.SYNC_MILEAGE.toString(),
                                "",
                                ""
                        )
                )
        );
    }

    /**
     * Sends SAVE_TEMPLATE with the chosen name as its first argument.
     */
    private void sendSaveTemplateAction(String templateName) {
        ServiceConnectedActivity.sendMessageFromActivity(
                getActivity(),
                MessageHelper.createMessage(
                        new DriverAction(null,
                                DriverAction.Type.MAINTENANCE_ACTION,
                                GWProConfig.Cmd.SAVE_TEMPLATE.toString(),
                                templateName,
                                ""
                        )
                )
        );
    }

    /**
     * Builds a cancelable dialog for naming a template. The name can be picked from existing ones
     * in the spinner or typed freely. Saving needs a non-empty name, and an existing name for this
     * unit type needs confirmation to overwrite.
     */
    private void OnSaveConfigTemplate(View v) {
        View dialogContent = View.inflate(v.getContext(), R.layout.dialog_save_template, null);
        final Spinner spinner = dialogContent.findViewById(R.id.select_template);
        final EditText etNewTemplateName = dialogContent.findViewById(R.id.new_template_name);
        final Button cancel = dialogContent.findViewById(R.id.btn_cancel);
        final Button saveTemplate = dialogContent.findViewById(R.id.btn_save_template);
        final Dialog alertDialog = new AlertDialog.Builder(v.getContext(), R.style.AlertDialogStyleDiag).
                setCancelable(true).setView(dialogContent).create();

        // Picking a spinner entry fills the name field, which then runs through the character
        // filter added below.
        initTemplateSpinner(spinner, etNewTemplateName);

        if (etNewTemplateName != null) {
            etNewTemplateName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence newString, int start, int before, int count) {
                    // Drop the whole inserted text if it contains a character outside the allowed set.
                    for (int i = start; i < start + count; i++) {
                        // Checks each newly inserted character against the allowed set of ASCII
                        // letters, digits and the listed punctuation.
                        if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-_.+*()=[]#!".contains("" + newString.charAt(i))) {
                            continue;
                        }

                        // Rebuilds the text without the inserted range. Example: with "ab"
                        // present, pasting "c$" at start 2 with count 2 fails on '$', and the
                        // field is reset to "ab". setText fires this watcher again with the whole
                        // new text as the inserted range, and the caret is moved to the end.
                        String replacement = (start > 0) ? newString.subSequence(0, start).toString() : "";
                        replacement += (start + count < newString.length()) ? newString.subSequence(start + count, newString.length()).toString() : "";
                        etNewTemplateName.setText(replacement);
                        etNewTemplateName.setSelection(replacement.length());
                        break;
                    }
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
        }

        // A final alias lets the anonymous listener read the field.
        final EditText finalEtNewTemplateName = etNewTemplateName;
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
        if (saveTemplate != null) {
            saveTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newTplName = null;
                    if (finalEtNewTemplateName != null) {
                        newTplName = finalEtNewTemplateName.getText().toString();
                    }
                    // An empty or absent name shows a toast and leaves the dialog open so the user
                    // can correct it.
                    if (newTplName != null && newTplName.length() > 0) {
                        // Existing templates are looked up per unit type, so the same name under
                        // another type is not treated as a clash.
                        if (GWProTemplateHelper.existsTemplate(mGWProConfig.getObu().getType(), newTplName)) {
                            // if yes - show dialog (yes/no) for overwrite confirmation and call send message
                            final String newTemplateName = newTplName;
                            new AlertDialog.Builder(getContext(), R.style.AlertDialogStyleDiag)
                                    .setMessage(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_template_overwrite))
                                    .setPositiveButton(getString(com.solmetor.lib_string_res.R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The outer dialog closes only after the overwrite is
                                            // confirmed. Declining keeps it open for another name.
                                            sendSaveTemplateAction(newTemplateName);
                                            alertDialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(com.solmetor.lib_string_res.R.string.no), null)
                                    .show();
                        } else {
                            sendSaveTemplateAction(newTplName);
                            alertDialog.dismiss();
                        }
                    } else {
                        String toastMessage = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_template_save_name_hint);
                        Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
                    }

                    // send telemetry data
                    TelemetryUiHelper.sendEvent(getActivity(), "config/send/template/save");
                }
            });
        }

        alertDialog.show();
    }

    /**
     * Fills the spinner with the template names for this unit's type. Selecting a position other
     * than 0 copies that name into the text field and moves the caret to its end.
     */
    private void initTemplateSpinner(Spinner spinner, EditText etNewTemplateName) {
        if (spinner != null && mGWProConfig != null) {
            // Lists the template files first; the names are then filtered by the unit type, which
            // is null when no unit is known.
            File[] existingTemplates = GWProTemplateHelper.getExistingTemplates(null);
            OBU.OBUType type = mGWProConfig.getObu() != null ? mGWProConfig.getObu().getType() : null;
            final String[] templateNames = GWProTemplateHelper.getTemplateNames4ListByObuType(getContext(), existingTemplates, type);
            ArrayAdapter<String> templateSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, templateNames);
            // The closed spinner uses the platform's simple list item, while the open list uses
            // the app's dropdown row.
            templateSpinnerAdapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            spinner.setAdapter(templateSpinnerAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    // Position 0 never copies a name. The bounds and null checks keep an
                    // out-of-range or empty entry from reaching setText.
                    if (pos > 0 && pos < templateNames.length && templateNames[pos] != null) {
                        etNewTemplateName.setText(templateNames[pos]);
                        etNewTemplateName.setSelection(templateNames[pos].length());
                    }

                    // Telemetry for a found template is skipped at position 0, which the spinner
                    // can report on its initial selection.
                    if (pos != 0) {
                        // send telemetry data
                        TelemetryUiHelper.sendEvent(getActivity(), "config/send/template/found");
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
}
