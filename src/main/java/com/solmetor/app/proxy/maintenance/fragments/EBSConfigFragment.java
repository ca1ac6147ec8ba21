/*
 * Builds and refreshes the EBS page of the device configuration screen, showing what the OBU
 * reports next to what the user has entered, and turning each user edit into a driver action sent
 * through GWProConfigHelper. newInstance sets the layout, title and category, and initViewSpecific
 * binds the views and fills the type spinner. After that, updateUiSpecific is called for each
 * refresh and reads both EBSConfig objects from the shared mGWProConfig. Check boxes and spinners
 * have their listeners detached while a value is set and attached again afterwards. The EBPMS
 * light block is shown only for GW_BASIC OBUs; its spinners, text watchers and reset button are
 * set up on the first such refresh of each view.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlerel.android.util.DateTimeUtils;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProEBSDiagnosticsHelper;
import com.solmetor.lib_string_res.R;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.helper.EBSHelper;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.EBSConfig;
import eu.ralvara.common.model.gwproconfig.EbpmsLightParam;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EBSConfigFragment extends BaseConfigFragment {

    /**
     * Milliseconds after onResetRoutine during which updateEbpmsResetButton keeps the reset button
     * disabled and the progress bar visible; 10000 gives ten seconds.
     */
    private static final long DELAY_EBPMS_RESET = 10000L;

    /**
     * Tri-state flag. Null means the user has not tapped the expand icon, so
     * updateEbpmsLightVisibility opens the block whenever either config holds EBPMS light data.
     * True or false is set only by setViewVisibilityExpandIcon and then overrides the data-based
     * choice; nothing in this class sets it back to null.
     */
    private Boolean mbEbpmsLightOpenedManually = null;
    /**
     * Wall-clock milliseconds of the last reset request. The initial 0 lies far below now minus
     * the delay, so the button starts enabled.
     */
    private Long mDateOfEbpmsReset = 0L;

    /**
     * Read-only text for the type the OBU has configured, plus the detected type in auto modes.
     */
    TextView ebsType_obu;
    /**
     * User's type choice; positions 0 to 3 must match the mappings in updateEbsTypeSelector.
     */
    Spinner ebsType_ui;
    TextView ebsType_hint;

    CheckBox cb_ebpms_trans;
    CheckBox cb_wabco_dtc;
    LinearLayout wabco_dtc_wrapper;
    TextView wabco_dtc_hint;

    LinearLayout ebpms_light_wrapper; // complete wrapper
    LinearLayout ebpms_light_layout; // expandable part of wrapper


    /**
     * Each *_source text view shows, through getSourceTranslation, where the value next to it came
     * from.
     */
    Spinner ebpms_num_axles;
    Spinner ebpms_num_lift_axles;
    EditText ebpms_min_weight;
    EditText ebpms_max_weight;
    TextView max_source;
    TextView min_source;
    TextView num_source;
    TextView num_lift_source;


    /**
     * Set by updateUiSpecific after the first GW_BASIC refresh so that the EBPMS light listeners
     * and watchers are attached once. initViewSpecific clears it, so a newly created view gets its
     * own.
     */
    private boolean bEbpmsLightViewsInitialized = false;
    ImageView expandIconEbpms;
    LinearLayout ebpms_reset_button;
    ProgressBar reset_loading;
    TextView reset_ebpms_text;
    TextView maintenance_date;
    View maintenance_date_click;


    /**
     * Formats maintenance dates read from the config; this constructor uses the default locale and
     * time zone.
     */
    SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Factory that stores the layout, title and category in the base class. getMyCategory later
     * prefixes every telemetry event and the text-field telemetry key with this category.
     */
    public static EBSConfigFragment newInstance() {
        EBSConfigFragment fragment = new EBSConfigFragment();
        fragment.setResIdLayout(com.solmetor.app.proxy.maintenance.R.layout.fragment_config_ebs);
        fragment.setResIdTitle(R.string.gw_pro_config_label_ebs);
        fragment.setMyCategory(GWProConfigCategories.UserInputFields.GROUP_EBS);
        return fragment;
    }


    /**
     * Looks up every view by id, fills the type spinner and installs the expand toggle. Most
     * lookups are null-checked before use, but expandIconEbpms is used directly, so the layout
     * must contain it. The EBPMS light wrapper starts hidden and the init flag is cleared, so the
     * next updateUiSpecific decides whether to show it and sets up its widgets for this view.
     */
    @Override
    public View initViewSpecific(View view) {

        ebsType_obu = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.ebsType_obu);
        ebsType_ui = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.ebsType_ui);
        ebsType_hint = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.ebs_hint);
        if (ebsType_hint != null) {
            ebsType_hint.setVisibility(View.GONE);
        }

        cb_ebpms_trans = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.cb_ebpms_trans);

        wabco_dtc_wrapper = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.wabco_dtc_wrapper);
        cb_wabco_dtc = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.cb_wabco_dtc);
        wabco_dtc_hint = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.dtc_hint);

        ebpms_light_wrapper = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.ebpms_light_wrapper);
        ebpms_light_layout = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.ebpms_light_layout);
        ebpms_num_axles = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.ebpms_num_axles);
        ebpms_num_lift_axles = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.ebpms_num_lift_axles);
        ebpms_min_weight = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.ebpms_min_weight);
        ebpms_max_weight = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.ebpms_max_weight);

        num_source = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.num_source);
        num_lift_source = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.num_lift_source);
        min_source = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.min_source);
        max_source = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.max_source);
        expandIconEbpms = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.icon_expand_ebpms);
        ebpms_reset_button = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.reset_ebpms_light);
        reset_loading = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.reset_loading);
        reset_ebpms_text = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.reset_ebpms_text);
        maintenance_date = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.maintenance_date);
        maintenance_date_click = view.findViewById(com.solmetor.app.proxy.maintenance.R.id.maintenance_date_click);

        initSpinner();

        Context ctx = getContext();
        if(ctx != null) {
            // The down arrow matches the collapsed state that the block starts in.
            expandIconEbpms.setImageDrawable(ContextCompat.getDrawable(ctx,com.solmetor.app.proxy.maintenance.R.drawable.ic_expand_down));
        }
        expandIconEbpms.setOnClickListener((v) -> {
            setViewVisibilityExpandIcon(ebpms_light_layout,expandIconEbpms);
        });

        bEbpmsLightViewsInitialized = false;
        if(ebpms_light_wrapper != null) {
            ebpms_light_wrapper.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Decides whether the expandable part is open. A manual choice always wins; with none (null),
     * the block opens when the OBU or the user config has EBPMS light values. Example: flag null
     * and OBU config with light data gives visible with the up arrow; flag false gives hidden even
     * with data. The drawable is only swapped when a context is available.
     */
    private void updateEbpmsLightVisibility() {

        EBSConfig obuConfig = null;
        EBSConfig userConfig = null;
        if (mGWProConfig != null && mGWProConfig.getUserInputConfigValues().ebsConfig != null) {
            userConfig = mGWProConfig.getUserInputConfigValues().ebsConfig;
        }
        if (mGWProConfig != null && mGWProConfig.getObuConfigValues().ebsConfig != null) {
            obuConfig = mGWProConfig.getObuConfigValues().ebsConfig;
        }

       Context ctx = getContext();
        if (Boolean.TRUE.equals(mbEbpmsLightOpenedManually) || (mbEbpmsLightOpenedManually == null && ((obuConfig != null && obuConfig.hasEbPmsLightConfig()) || (userConfig != null && userConfig.hasEbPmsLightConfig())))) {
            ebpms_light_layout.setVisibility(View.VISIBLE);
            if(ctx != null) {
                expandIconEbpms.setImageDrawable(ContextCompat.getDrawable(ctx, com.solmetor.app.proxy.maintenance.R.drawable.ic_expand_up));
            }
        } else {
            ebpms_light_layout.setVisibility(View.GONE);
            if(ctx != null) {
                expandIconEbpms.setImageDrawable(ContextCompat.getDrawable(ctx,com.solmetor.app.proxy.maintenance.R.drawable.ic_expand_down));
            }
        }
    }


    /**
     * Flips the target between GONE and VISIBLE, swaps the arrow and records the choice in
     * mbEbpmsLightOpenedManually, so later refreshes keep it. Any state other than GONE, INVISIBLE
     * included, counts as open and is closed. Telemetry is sent on each tap, whether opening or
     * closing.
     */
    private void setViewVisibilityExpandIcon(View targetView, ImageView icon){
        telemetrySend("bpm_expand");
        Context ctx = getContext();
        if (targetView.getVisibility() == View.GONE) {
            targetView.setVisibility(View.VISIBLE);
            mbEbpmsLightOpenedManually = true;
            if(ctx != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(ctx,com.solmetor.app.proxy.maintenance.R.drawable.ic_expand_up));
            }
        } else {
            targetView.setVisibility(View.GONE);
            mbEbpmsLightOpenedManually = false;
            if(ctx != null) {
                icon.setImageDrawable(ContextCompat.getDrawable(ctx,com.solmetor.app.proxy.maintenance.R.drawable.ic_expand_down));
            }
        }
    }

    // region init


    private void initSpinner() {
        // Item order defines the index mapping used in updateEbsTypeSelector in both directions: 0
        // is NONE, shown with the please-select label, and 1 to 3 are the three fixed types.
        if (ebsType_ui != null) {
            String[] items = new String[]{
                    // skip 0 == unknown in UI
                    getResources().getString(getResIdFromEbsType(EBSConfig.ebsType.NONE)),
                    getResources().getString(getResIdFromEbsType(EBSConfig.ebsType.BPW_HALDEX_EBP)),
                    getResources().getString(getResIdFromEbsType(EBSConfig.ebsType.WABCO_TEBS_E)),
                    getResources().getString(getResIdFromEbsType(EBSConfig.ebsType.KNORR_TEBS_G2)) };
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1, items);
            adapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            ebsType_ui.setAdapter(adapter);
            // Starts on NONE until updateEbsTypeSelector selects the user's stored type.
            ebsType_ui.setSelection(0);
        }
    }




    /**
     * Gives both axle spinners a first adapter. updateEbpmsLightAxles builds new adapters on each
     * refresh where both configs exist, so these lists only show until then.
     */
    private void initEbpmsSpinner() {
        if (ebpms_num_axles != null) {
            String[] items = new String[]{
                    getResources().getString(R.string.spinner_please_select_option),
                    "1", "2", "3", "4", "5",
                    "6",
            };
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1, items);
            adapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            ebpms_num_axles.setAdapter(adapter);
            ebpms_num_axles.setSelection(0);
        }
        if (ebpms_num_lift_axles != null) {
            String[] items = new String[3];
            items[0] = getResources().getString(R.string.spinner_please_select_option);

            for (int index = 1; index < 3; index++) {
                items[index] = String.valueOf(index);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1, items);
            adapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            ebpms_num_lift_axles.setAdapter(adapter);
            ebpms_num_lift_axles.setSelection(0);
        }
    }

    /**
     * Called once per view from updateUiSpecific; only the two weight fields get a watcher.
     */
    private void initEditTexts() {
        initEditText(ebpms_min_weight, GWProConfigCategories.UserInputFields.EBS_EBPMS_MIN_WEIGHT);
        initEditText(ebpms_max_weight, GWProConfigCategories.UserInputFields.EBS_EBPMS_MAX_WEIGHT);
    }

    /**
     * Attaches a watcher that sends every edit as a driver action. On each change the old value is
     * worked out again: the user's stored value if it differs from the OBU's, otherwise the OBU
     * value or an empty string. Example: user 12000, OBU 10000, typed 12500 gives new "12500", old
     * "12000". User equal to OBU at 10000 gives old "10000". setText calls from updateEditText
     * reach this watcher as well. A null field leaves the view without a watcher.
     */
    private void initEditText(EditText tv_target, GWProConfigCategories.UserInputFields fieldToEdit) {
        if (fieldToEdit != null) {
            tv_target.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }


                // Field of the watcher, shared with the focus listener. Set by any text change and
                // cleared once focus-loss telemetry has gone out, so leaving the field without an
                // edit sends nothing.
                boolean textChanged = false;

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    textChanged = true;
                }


                @Override
                public void afterTextChanged(Editable editable) {
                    String initialValue = getUserParamValue(fieldToEdit);
                    String obuValue = getObuParamValue(fieldToEdit);

                    // no own user value: compare against the obu value
                    if (initialValue == null || initialValue.equals(obuValue) ) {
                        initialValue = (obuValue != null) ? obuValue : "";
                    }

                    // Kept as finals for the focus listener created below, which reports only the
                    // values of the latest edit.
                    final String value2Send = editable.toString();
                    final String prevValue = initialValue;

                    GWProConfigHelper.sendDriverActionValueChanged(
                            getActivity(),
                            fieldToEdit,
                            // new value
                            value2Send,
                            // old value
                            prevValue,
                            mGWProConfig);

                    // Replaced on every edit, so the attached listener always carries the newest
                    // new/old pair. Telemetry is sent once, when focus leaves after a change.
                    tv_target.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if(!hasFocus&&textChanged) {
                                GWProConfigHelper.sendTelemetryValueChanged(getActivity(),
                                        value2Send,
                                        prevValue,
                                        getMyCategory().toString() + "/" + fieldToEdit.toString());
                                textChanged = false;
                            }
                        }
                    });


                }


            });
        }
    }


    // endregion init

    private String getUserParamValue(GWProConfigCategories.UserInputFields fieldToEdit) {
        // User-entered weight as text, or null when there is no config, no param or no value.
        EBSConfig userConfig = (mGWProConfig != null) ? mGWProConfig.getUserInputConfigValues().ebsConfig : null;
        return getParamValue(userConfig, fieldToEdit);
    }

    private String getObuParamValue(GWProConfigCategories.UserInputFields fieldToEdit) {
        // Same lookup on the OBU side; used as the fallback old value in the watcher.
        EBSConfig obuConfig = (mGWProConfig != null) ? mGWProConfig.getObuConfigValues().ebsConfig : null;
        return getParamValue(obuConfig, fieldToEdit);
    }

    /**
     * Maps only the two weight fields. Any other field, a missing param or a missing value returns
     * null. Values come from Integer.toString, for example 8000 gives "8000".
     */
    private String getParamValue(EBSConfig ebsConfig, GWProConfigCategories.UserInputFields fieldToEdit) {
        String ret = null;
        if (ebsConfig != null && fieldToEdit != null) {
            switch (fieldToEdit) {
                case EBS_EBPMS_MIN_WEIGHT:
                    ret = (ebsConfig.getMinWeightEbpms() != null && ebsConfig.getMinWeightEbpms().getValue() != null) ? ebsConfig.getMinWeightEbpms().getValue().toString() : null;
                    break;
                case EBS_EBPMS_MAX_WEIGHT:
                    ret = (ebsConfig.getMaxWeightEbpms() != null && ebsConfig.getMaxWeightEbpms().getValue() != null) ? ebsConfig.getMaxWeightEbpms().getValue().toString() : null;
                    break;
            }
        }
        return ret;
    }

    // check with obu

    @Override
    public boolean showConfigIncompleteWarning() {
        // Asks the OBU's EBSConfig whether the user config completes it and returns the opposite.
        // Any exception, for example from a missing ebsConfig on the OBU side, is swallowed and
        // gives false, so no warning is shown.
        try {
            if (mGWProConfig != null && mGWProConfig.getObuConfigValues() != null && mGWProConfig.getUserInputConfigValues() != null) {
                return !(mGWProConfig.getObuConfigValues().ebsConfig.isConfigComplete(mGWProConfig.getUserInputConfigValues().ebsConfig));
            } else {
                return false;
            }
        } catch (Exception ex) {
        }
        return false;
    }


    // region update UI

    private void updateUI_ebpms_trans(Boolean valUi, Boolean valObu) {

        // Works out the check state. The user value counts only when it differs from the OBU
        // value; otherwise the OBU value is used, and with neither the box is unchecked. Example:
        // user true and OBU false gives checked; user null and OBU true gives checked; both null
        // gives unchecked.
        boolean isEbpmsOn = false;

        if (valUi != null && !(valObu != null && valUi.booleanValue() == valObu.booleanValue())) {
            isEbpmsOn = valUi;
        } else if (valObu != null) {
            isEbpmsOn = valObu;
        }


        if (cb_ebpms_trans != null) {
            // Detached first so that setting the state from the config is not sent as a driver
            // action.
            cb_ebpms_trans.setOnCheckedChangeListener(null);
            cb_ebpms_trans.setChecked(isEbpmsOn);
            // The state shown at this refresh. Every toggle sends a driver action compared against
            // it, but telemetry is sent only when the new state differs from it.
            final boolean initialValue = isEbpmsOn;
            cb_ebpms_trans.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                GWProConfigHelper.sendDriverActionToggleValueChanged(getActivity(), GWProConfigCategories.UserInputFields.EBS_EBPMSTRANS, isChecked, initialValue, mGWProConfig);
                if(isChecked != initialValue){
                    telemetrySend("ebpms");
                }
            });
        }
    }



    /**
     * Shows the OBU's configured type as text and sets the hint, then selects the user's type in
     * the spinner and installs the listener that sends type changes. In auto modes the hint is
     * always visible and says either that nothing was detected or that the type was detected
     * automatically. In fixed modes it only shows when nothing was detected. When the OBU type is
     * NONE, the hint keeps whatever state it already had. ebsType_hint is used without a null
     * check here.
     */
    private void updateEbsTypeSelector(EBSConfig obuEbsConfig, EBSConfig userEbsConfig) {

        if (ebsType_obu != null && obuEbsConfig != null) {
            String typeObu;
            if (obuEbsConfig.getTypeConfigured() == EBSConfig.ebsType.NONE) {
                // NONE is shown as a dash rather than the please-select label that the map holds
                // for it.
                typeObu = "-";
            } else {
                if ((obuEbsConfig.getTypeConfigured() == EBSConfig.ebsType.AUTO_ONCE) ||
                        (obuEbsConfig.getTypeConfigured() == EBSConfig.ebsType.AUTO_ALWAYS)) {
                    // In auto modes the detected type is appended to the mode label with a space;
                    // an unmapped or null detected type adds the unknown label.
                    typeObu = getResources().getString(getResIdFromEbsType(obuEbsConfig.getTypeConfigured())) +
                            " " + getResources().getString(getResIdFromEbsType(obuEbsConfig.getTypeDetected()));

                    if(obuEbsConfig.getTypeDetected() == EBSConfig.ebsType.NONE || obuEbsConfig.getTypeDetected() == EBSConfig.ebsType.UNKOWN) {
                        ebsType_hint.setVisibility(View.VISIBLE);
                        ebsType_hint.setText(getResources().getString(R.string.gw_pro_hint_no_ebs));
                    }else {
                        ebsType_hint.setText(getResources().getString(R.string.gw_pro_hint_ebs_type_auto));
                        ebsType_hint.setVisibility(View.VISIBLE);
                    }
                } else {
                    typeObu = getResources().getString(getResIdFromEbsType(obuEbsConfig.getTypeConfigured()));
                    if(obuEbsConfig.getTypeDetected() == EBSConfig.ebsType.NONE || obuEbsConfig.getTypeDetected() == EBSConfig.ebsType.UNKOWN) {
                        ebsType_hint.setVisibility(View.VISIBLE);
                        ebsType_hint.setText(getResources().getString(R.string.gw_pro_hint_no_ebs));
                    }else {
                        ebsType_hint.setVisibility(View.GONE);
                    }
                }
            }
            ebsType_obu.setText(typeObu);
        }
        if (ebsType_ui != null && userEbsConfig != null) {
            // Stays -1 for any configured type the spinner does not offer, such as the auto modes
            // or UNKOWN. In that case the selection and listener are left as they were. A null
            // user type selects position 0.
            int ebsTypeUi = -1;
            if (userEbsConfig.getTypeConfigured() == null || userEbsConfig.getTypeConfigured() == EBSConfig.ebsType.NONE) {
                ebsTypeUi = 0;
            } else if (userEbsConfig.getTypeConfigured() == EBSConfig.ebsType.BPW_HALDEX_EBP) {
                ebsTypeUi = 1;
            } else if (userEbsConfig.getTypeConfigured() == EBSConfig.ebsType.WABCO_TEBS_E) {
                ebsTypeUi = 2;
            } else if (userEbsConfig.getTypeConfigured() == EBSConfig.ebsType.KNORR_TEBS_G2) {
                ebsTypeUi = 3;
            }

            if (ebsTypeUi >= 0) {
                ebsType_ui.setOnItemSelectedListener(null);
                // The listener is detached before the selection is set and installed again
                // afterwards. The false argument turns off the selection animation.
                ebsType_ui.setSelection(ebsTypeUi, false);

                ebsType_ui.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // skip 0 == unknown in UI but use selectionIndex 0 as EBSConfig.ebsType._Unknown_ (NONE)
                        EBSConfig.ebsType newEbs;
                        if (i == 0) {
                            newEbs = EBSConfig.ebsType.NONE;
                        } else if (i == 1) {
                            newEbs = EBSConfig.ebsType.BPW_HALDEX_EBP;
                        } else if (i == 2) {
                            newEbs = EBSConfig.ebsType.WABCO_TEBS_E;
                        } else if (i == 3) {
                            newEbs = EBSConfig.ebsType.KNORR_TEBS_G2;
                        } else {
                            // Positions beyond the four items send nothing and skip telemetry.
                            return;
                        }
                        final String value2Send = newEbs.toString();
                        // Old value is the user's stored type as text, with NONE when unset, so it
                        // can be compared with value2Send.
                        final String prevValue = (userEbsConfig.getTypeConfigured() != null ? userEbsConfig.getTypeConfigured() : EBSConfig.ebsType.NONE).toString();

                        // obu detected (auto mode) or is configured to another ebs than the selected one
                        // --> ask for confirmation before sending change
                        int resIdMessageShowWarning = 0;
                        // There are two warning cases. In the first, the OBU is in an auto mode
                        // and has detected a real type that differs from the new choice. In the
                        // second, the OBU is fixed to one of the three selectable types and the
                        // new choice differs. Picking NONE never prompts. Example: OBU in
                        // auto-always mode has detected the position-2 type and the user picks
                        // position 1, which shows gwpro_ebs_confirm_selection.
                        if (obuEbsConfig != null) {
                            if ((obuEbsConfig.getTypeConfigured() == EBSConfig.ebsType.AUTO_ALWAYS ||
                                    obuEbsConfig.getTypeConfigured() == EBSConfig.ebsType.AUTO_ONCE) &&
                                    obuEbsConfig.getTypeDetected() != null &&
                                    obuEbsConfig.getTypeDetected() != EBSConfig.ebsType.NONE &&
                                    obuEbsConfig.getTypeDetected() != EBSConfig.ebsType.UNKOWN &&
                                    newEbs != EBSConfig.ebsType.NONE &&
                                    obuEbsConfig.getTypeDetected() != newEbs) {

                                resIdMessageShowWarning = R.string.gwpro_ebs_confirm_selection;

                            } else if((obuEbsConfig.getTypeConfigured() == EBSConfig.ebsType.BPW_HALDEX_EBP ||
                                    obuEbsConfig.getTypeConfigured() == EBSConfig.ebsType.WABCO_TEBS_E ||
                                    obuEbsConfig.getTypeConfigured() == EBSConfig.ebsType.KNORR_TEBS_G2) &&
                                    newEbs != EBSConfig.ebsType.NONE &&
                                    obuEbsConfig.getTypeConfigured() != newEbs){
                                resIdMessageShowWarning = R.string.gwpro_ebs_confirm_selection_alt;
                            }
                        }
                        // With a warning, the change is sent only from the dialog's yes button; no
                        // just closes the dialog without sending.
                        if (resIdMessageShowWarning != 0) {
                            new AlertDialog.Builder(getContext())
                                    .setMessage(resIdMessageShowWarning)
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            GWProConfigHelper.sendDriverActionValueChanged(
                                                    getActivity(),
                                                    GWProConfigCategories.UserInputFields.EBS_TYPE,
                                                    // new value
                                                    value2Send,
                                                    // old value
                                                    prevValue,
                                                    mGWProConfig
                                            );
                                        }
                                    })
                                    .setNegativeButton(android.R.string.no, null)
                                    .show();
                        } else {

                            GWProConfigHelper.sendDriverActionValueChanged(
                                    getActivity(),
                                    GWProConfigCategories.UserInputFields.EBS_TYPE,
                                    // new value
                                    value2Send,
                                    // old value
                                    prevValue,
                                    mGWProConfig
                            );
                        }
                        // Telemetry goes out as soon as the pick differs from the stored type,
                        // independent of any dialog answer.
                        if (!value2Send.equals(prevValue)) {
                            telemetrySend("ebs_type");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }

        }
    }

    /**
     * Shows the DTC check box only when GWProEBSDiagnosticsHelper resolves the selected type from
     * both configs to the constant tested below; otherwise the box and its hint are hidden. The
     * method returns early unless the wrapper, box and hint all exist.
     */
    private void updateWabcoDtcConfig(EBSConfig obuEbsConfig, EBSConfig userEbsConfig){

        if(wabco_dtc_wrapper == null || cb_wabco_dtc == null || wabco_dtc_hint == null) {
            return;
        }
        if(GWProEBSDiagnosticsHelper.getEbsTypeSelected(obuEbsConfig, userEbsConfig) == EBSConfig.ebsType.WABCO_TEBS_E){
            Boolean wabcoSettingsObu = (obuEbsConfig != null) ? obuEbsConfig.isWabcoDtcsEnabled() : null;
            Boolean wabcoSettingsUser = (userEbsConfig != null) ? userEbsConfig.isWabcoDtcsEnabled() : null;

            // A non-null user value wins even when it equals the OBU value. With neither set, the
            // box is unchecked.
            boolean wabcoSetting = false;
            if(wabcoSettingsUser != null){
                wabcoSetting = wabcoSettingsUser;
            }else if(wabcoSettingsObu != null){
                wabcoSetting = wabcoSettingsObu;
            }

            // Detached while the box is set from the config so that this is not sent as a user
            // toggle.
            cb_wabco_dtc.setOnCheckedChangeListener(null);
            cb_wabco_dtc.setChecked(wabcoSetting);
            final boolean initialValue = wabcoSetting;

            cb_wabco_dtc.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                GWProConfigHelper.sendDriverActionToggleValueChanged(
                        getActivity(),
                        GWProConfigCategories.UserInputFields.EBS_WABCO_DTCS,
                        isChecked,
                        initialValue,
                        mGWProConfig);
                if(isChecked != initialValue){
                    telemetrySend("wabco_dtcs");
                }
            });
            wabco_dtc_wrapper.setVisibility(View.VISIBLE);
            // The hint follows the state set here; the toggle listener does not change it, so it
            // changes on the next refresh.
            wabco_dtc_hint.setVisibility(cb_wabco_dtc.isChecked() ? View.VISIBLE : View.GONE);

        }else{
            wabco_dtc_wrapper.setVisibility(View.GONE);
            wabco_dtc_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both configs, otherwise both spinners are left as they are. For each spinner the shown
     * count is the user's value. If the user param exists with no value and a reset requested, the
     * placeholder is forced. With no user value and no reset, the OBU value is shown.
     */
    private void updateEbpmsLightAxles(EBSConfig obuEbsConfig, EBSConfig userEbsConfig) {
        if (obuEbsConfig == null || userEbsConfig == null) {
            return;
        }

        Integer numAxlesObu = (obuEbsConfig.getNumAxlesEbpms() != null) ? obuEbsConfig.getNumAxlesEbpms().getValue() : null;
        Integer numAxlesUser = (userEbsConfig.getNumAxlesEbpms() != null) ? userEbsConfig.getNumAxlesEbpms().getValue() : null;


        // A reset counts only when the user param exists, holds no value and reports
        // isResetRequested. Example: user value null with a reset and OBU value 4 gives the
        // placeholder; user value null without a reset gives 4.
        boolean isResentRequst = (userEbsConfig.getNumAxlesEbpms() != null && numAxlesUser == null && userEbsConfig.getNumAxlesEbpms().isResetRequested()) ? true : false;
        if (numAxlesUser != null && !isResentRequst) {
            // User setting "always" own
            numAxlesObu = numAxlesUser;
        } else if (isResentRequst) {
            numAxlesObu = null;
        }


        if (ebpms_num_axles != null) {

            ebpms_num_axles.setOnItemSelectedListener(null);

            // A new adapter is built on each refresh. Position equals axle count, so 0 is the
            // placeholder and 1 to 6 map directly.
            String[] items = new String[]{
                    getResources().getString(R.string.spinner_please_select_option),
                    "1", "2", "3", "4", "5",
                    "6",
            };
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1, items);
            adapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            ebpms_num_axles.setAdapter(adapter);

            if (num_source != null) {
                String sourceTrans = getSourceTranslation(userEbsConfig.getNumAxlesEbpms(), obuEbsConfig.getNumAxlesEbpms());
                num_source.setText(sourceTrans);
            }

            // Counts outside 1 to 6 fall back to the placeholder. Example: 4 gives position 4; 0
            // or 7 gives position 0.
            if (numAxlesObu != null && (numAxlesObu >= 1 && numAxlesObu <= 6)) {
                ebpms_num_axles.setSelection(numAxlesObu);
            } else {
                ebpms_num_axles.setSelection(0);
            }

            // Captured so each selection is sent with the count shown at this refresh as its old
            // value, or empty when there was none.
            final Integer cntAxlesSelected = numAxlesObu;
            ebpms_num_axles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // skip 0 == please select in UI
                    final String value2Send = (i == 0) ? "" : String.valueOf(i);
                    // Example: shown count 3 and user picks position 5 gives new "5", old "3",
                    // plus telemetry. Picking the placeholder sends an empty string.
                    final String prevValue = cntAxlesSelected != null ? cntAxlesSelected.toString() : "";

                    GWProConfigHelper.sendDriverActionValueChanged(
                            getActivity(),
                            GWProConfigCategories.UserInputFields.EBS_EBPMS_CNT_AXLES,
                            // new value
                            value2Send,
                            // old value
                            prevValue,
                            mGWProConfig
                    );
                    if (!value2Send.equals(prevValue)) {
                        telemetrySend("bpm_num_axles");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }


        // Lift axles follow the same user/reset/OBU rule as the axle count above.
        Integer numLiftAxlesObu = (obuEbsConfig.getNumLiftAxlesEbpms() != null) ? obuEbsConfig.getNumLiftAxlesEbpms().getValue() : null;
        Integer numLiftAxlesUser = (userEbsConfig.getNumLiftAxlesEbpms() != null) ? userEbsConfig.getNumLiftAxlesEbpms().getValue() : null;


        isResentRequst = (userEbsConfig.getNumLiftAxlesEbpms() != null && numLiftAxlesUser == null && userEbsConfig.getNumLiftAxlesEbpms().isResetRequested()) ? true : false;
        if (numLiftAxlesUser != null && !isResentRequst) {
            // User setting "always" own
            numLiftAxlesObu = numLiftAxlesUser;
        } else if (isResentRequst) {
            numLiftAxlesObu = null;
        }


        if (ebpms_num_lift_axles != null) {
            ebpms_num_lift_axles.setOnItemSelectedListener(null);
            // This list is offset by one: position p shows count p-1, so lift counts 0 to 2 sit at
            // positions 1 to 3.
            String[] items = new String[]{
                    getResources().getString(R.string.spinner_please_select_option),
                    "0", "1", "2"
            };
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1, items);
            adapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            ebpms_num_lift_axles.setAdapter(adapter);

            if (num_lift_source != null) {
                String sourceTrans = getSourceTranslation(userEbsConfig.getNumLiftAxlesEbpms(), obuEbsConfig.getNumLiftAxlesEbpms());
                num_lift_source.setText(sourceTrans);
            }

            // Example: 0 lift axles gives position 1 and 2 gives position 3. Null, or anything
            // outside 0 to 2, gives the placeholder.
            if (numLiftAxlesObu != null && (numLiftAxlesObu >= 0 && numLiftAxlesObu <= 2)) {
                ebpms_num_lift_axles.setSelection(numLiftAxlesObu + 1);
            } else {
                ebpms_num_lift_axles.setSelection(0);
            }

            final Integer cntLiftAxlesSelected = numLiftAxlesObu;
            ebpms_num_lift_axles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // skip 0 == please select in UI
                    final String value2Send = (i == 0) ? "" : String.valueOf(i - 1);
                    // Example: shown count 1 and user picks position 3 gives new "2", old "1". The
                    // placeholder sends an empty string.
                    final String prevValue = cntLiftAxlesSelected != null ? cntLiftAxlesSelected.toString() : "";

                    GWProConfigHelper.sendDriverActionValueChanged(
                            getActivity(),
                            GWProConfigCategories.UserInputFields.EBS_EBPMS_CNT_LIFT_AXLES,
                            // new value
                            value2Send,
                            // old value
                            prevValue,
                            mGWProConfig
                    );
                    if (!value2Send.equals(prevValue)) {
                        telemetrySend("bpm_num_lift_axles");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }
    }


    /**
     * Needs both configs. Fills the max and min weight fields through updateEditText, passing each
     * user param's reset flag, or false when the param is absent, and then writes the source label
     * next to each field.
     */
    private void updateEbpmsLightWeights(EBSConfig obuEbsConfig, EBSConfig userEbsConfig) {
        if (obuEbsConfig == null || userEbsConfig == null) {
            return;
        }

        Integer paramObu;
        Integer paramUser;

        // UI max weight
        paramObu = (obuEbsConfig.getMaxWeightEbpms() != null) ? obuEbsConfig.getMaxWeightEbpms().getValue() : null;
        paramUser = (userEbsConfig.getMaxWeightEbpms() != null) ? userEbsConfig.getMaxWeightEbpms().getValue() : null;
        updateEditText(ebpms_max_weight, paramUser, paramObu,
                (userEbsConfig.getMaxWeightEbpms() != null) ? userEbsConfig.getMaxWeightEbpms().isResetRequested() : false);

        // UI min weight
        paramObu = (obuEbsConfig.getMinWeightEbpms() != null) ? obuEbsConfig.getMinWeightEbpms().getValue() : null;
        paramUser = (userEbsConfig.getMinWeightEbpms() != null) ? userEbsConfig.getMinWeightEbpms().getValue() : null;
        updateEditText(ebpms_min_weight, paramUser, paramObu,
                (userEbsConfig.getMinWeightEbpms() != null) ? userEbsConfig.getMinWeightEbpms().isResetRequested() : false);

        if (min_source != null) {
            String sourceTrans = getSourceTranslation(userEbsConfig.getMinWeightEbpms(), obuEbsConfig.getMinWeightEbpms());
            min_source.setText(sourceTrans);
        }
        if (max_source != null) {
            String sourceTrans = getSourceTranslation(userEbsConfig.getMaxWeightEbpms(), obuEbsConfig.getMaxWeightEbpms());
            max_source.setText(sourceTrans);
        }
    }

    /**
     * Needs both configs. The user date is used only when it is set and the OBU has none or a
     * different one; otherwise the OBU date is used, which may be null. Example: user 500, OBU 400
     * gives 500; user 500, OBU 500 gives the OBU's 500. Dates are epoch seconds, which is why they
     * are multiplied by 1000 for Date.
     */
    private void updateLastBrakeMaintenanceDate(EBSConfig obuEbsConfig, EBSConfig userEbsConfig) {
        if (obuEbsConfig == null || userEbsConfig == null) {
            return;
        }

        Long date = null;
        if (userEbsConfig.getLastBrakeMaintenanceDate() != null && (obuEbsConfig.getLastBrakeMaintenanceDate() == null || userEbsConfig.getLastBrakeMaintenanceDate().longValue() != obuEbsConfig.getLastBrakeMaintenanceDate().longValue())) {
            date = userEbsConfig.getLastBrakeMaintenanceDate();
        } else {
            date = obuEbsConfig.getLastBrakeMaintenanceDate();
        }

        if(date != null) {
            // A formatting failure writes an empty label instead of failing the refresh.
            String maintenanceDateString = "";
            try {
                String dateFormatted = sdfDate.format(new Date(date * 1000));
                maintenanceDateString = dateFormatted;
            } catch (Exception ex) {
            }
            // With a null date the label is not touched and keeps its earlier text.
            maintenance_date.setText(maintenanceDateString);
        }
        // Called even for a null date, so the picker then opens on today.
        updateDatePicker(date);
    }

    /**
     * Refresh entry point. The type, DTC and transmission parts run for any OBU; the EBPMS light
     * block runs only for GW_BASIC and initialises its widgets once per view. Exceptions inside
     * the try are swallowed, so a failure stops the remaining steps without reaching the caller.
     * The result is whether the OBU's EBSConfig detects a change in the user's config, and this
     * last call is outside the try.
     */
    @Override
    public boolean updateUiSpecific() {
        try {
            EBSConfig obuEbsConfig = (mGWProConfig != null && mGWProConfig.getObuConfigValues().ebsConfig != null) ? mGWProConfig.getObuConfigValues().ebsConfig : null;
            EBSConfig userEbsConfig = (mGWProConfig != null && mGWProConfig.getUserInputConfigValues().ebsConfig != null) ? mGWProConfig.getUserInputConfigValues().ebsConfig : null;
            OBU.OBUType obuType = (mGWProConfig != null && mGWProConfig.getObu() != null) ? mGWProConfig.getObu().getType() : null;
            updateEbsTypeSelector(obuEbsConfig, userEbsConfig);
            updateWabcoDtcConfig(obuEbsConfig,userEbsConfig);
            updateUI_ebpms_trans(
                    // value user
                    (userEbsConfig != null) ? userEbsConfig.isEbpmsTransmissionEnabled() : null,
                    // value obu
                    (obuEbsConfig != null) ? obuEbsConfig.isEbpmsTransmissionEnabled() : null
            );
            if (ebpms_light_wrapper != null) {
                if (obuType == OBU.OBUType.GW_BASIC) {

                    if(!bEbpmsLightViewsInitialized) {
                        // Runs before the update calls below, so the watchers and the reset
                        // listener exist when the values are first written.
                        initEbpmsSpinner();
                        initEditTexts();
                        initResetButton();

                        bEbpmsLightViewsInitialized = true;
                    }

                    ebpms_light_wrapper.setVisibility(View.VISIBLE);

                    // The expand state is applied before the fields are filled; it does not depend
                    // on their content.
                    updateEbpmsLightVisibility();
                    updateEbpmsLightAxles(obuEbsConfig, userEbsConfig);
                    updateEbpmsLightWeights(obuEbsConfig, userEbsConfig);
                    updateLastBrakeMaintenanceDate(obuEbsConfig, userEbsConfig);
                    updateEbpmsResetButton();
                } else {
                    ebpms_light_wrapper.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
        }
        return mGWProConfig.getObuConfigValues().ebsConfig.isChangeDetected(mGWProConfig.getUserInputConfigValues().ebsConfig);
    }

    /**
     * Chooses the text in this order: a user value that differs from the OBU value; otherwise
     * empty if a reset was requested; otherwise the OBU value; otherwise empty. Example: user
     * 9000, OBU 8000 gives "9000"; user 8000, OBU 8000 gives "8000"; user null with a reset gives
     * "". The text is replaced only when it differs, so identical refreshes leave the cursor alone
     * and do not reach the watcher.
     */
    private void updateEditText(EditText targetView, Integer valUi, Integer valObu, boolean isResentRequest) {
        if (targetView != null) {
            String valToSet = "";
            if (valUi != null && !valUi.equals(valObu)) {
                valToSet = valUi.toString();
            }else if(isResentRequest){
                valToSet = "";
            } else if (valObu != null) {
                valToSet = valObu.toString();
            }

            String currValue = (targetView.getText() != null ? targetView.getText().toString() : "");
            if (!currValue.equals(valToSet)) {
                targetView.setText(valToSet);
                // position cursor to end
                targetView.setSelection(valToSet.length());
            }
        }
    }


    // endregion update UI


    // region translate EbsType resIds
    private static final Map<EBSConfig.ebsType, Integer> transEbsType2ResId = new HashMap<EBSConfig.ebsType, Integer>() {{
        // NONE maps to the please-select label, so the spinner's first item reads as a prompt.
        // Types not in the map get the unknown label from getResIdFromEbsType.
        put(EBSConfig.ebsType.UNKOWN, R.string.gwpro_ebs_unkown);
        put(EBSConfig.ebsType.NONE, R.string.spinner_please_select_option);
        put(EBSConfig.ebsType.AUTO_ONCE, R.string.gwpro_ebs_auto);
        put(EBSConfig.ebsType.AUTO_ALWAYS, R.string.gwpro_ebs_auto_always);
        put(EBSConfig.ebsType.BPW_HALDEX_EBP, R.string.gwpro_ebs_bpw_haldex);
        put(EBSConfig.ebsType.WABCO_TEBS_E, R.string.gwpro_ebs_wabco);
        put(EBSConfig.ebsType.KNORR_TEBS_G2, R.string.gwpro_ebs_knorr);
    }};

    /**
     * Returns the unknown label for null or unmapped types, so callers always get a valid string
     * id.
     */
    private static int getResIdFromEbsType(EBSConfig.ebsType ebsType) {
        Integer resId = transEbsType2ResId.get(ebsType);
        if (resId != null) {
            return resId.intValue();
        } else {
            return R.string.gwpro_ebs_unkown;
        }
    }

    /**
     * Event names are "config/", then the category's toString, a slash and spec. Every UI event on
     * this page goes through here.
     */
    private void telemetrySend(String spec){
        TelemetryUiHelper.sendEvent(getActivity(), "config/" + getMyCategory().toString() + "/" + spec);
    }

    /**
     * Takes the source from the user param whenever that param exists, even without a value, and
     * otherwise from the OBU param. With neither, null is passed on to EBSHelper.
     */
    private String getSourceTranslation(EbpmsLightParam valUser, EbpmsLightParam valObu) {
        EbpmsLightParam.ebpmsParamSource source = null;
        if (valUser != null) {
            source = valUser.getSource();
        } else if (valObu != null) {
            source = valObu.getSource();
        }
        return EBSHelper.getSourceTranslation(getContext(), source);
    }

    /**
     * Builds a new picker on each refresh, opening on the given epoch-second date or on today, and
     * rebinds the click target to show it. On a pick, the label shows the chosen day and a driver
     * action sends it as epoch seconds, with the passed date, or an empty string, as the old
     * value. maintenance_date_click is used without a null check.
     */
    private void updateDatePicker(Long lastBrakeDateObu){
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {


                // The time is set to one second past local midnight of the picked day, and
                // dividing getTimeInMillis by 1000 gives the seconds unit the config uses.
                Calendar time = (Calendar) Calendar.getInstance().clone();
                time.set(year, month, day, 0, 0, 1);

                String date = DateTimeUtils.formatDate(time);
                maintenance_date.setText(date);

                final String value2Send = Long.toString((time.getTimeInMillis()) / 1000);
                final String prevValue = lastBrakeDateObu != null ? lastBrakeDateObu.toString() : "";


                GWProConfigHelper.sendDriverActionValueChanged(
                        getActivity(),
                        GWProConfigCategories.UserInputFields.EBS_EBPMS_MAINTENANCE_DATE,
                        // new value
                        value2Send,
                        // old value
                        prevValue,
                        mGWProConfig
                );
            }
        };
        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        if(lastBrakeDateObu != null) {
            cal.setTime(new Date(lastBrakeDateObu*1000));
        }else {
            cal.setTime(currentDate);
        }
        DatePickerDialog pickerDialog = new DatePickerDialog(super.getContext(), 0,
                dateListener, cal.get(cal.YEAR), cal.get(cal.MONTH), cal.get(cal.DAY_OF_MONTH));
        // Days after today cannot be picked.
        pickerDialog.getDatePicker().setMaxDate(currentDate.getTime());

        maintenance_date_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                telemetrySend("bpm_maintenance_date");
                pickerDialog.show();            }
        });
    }

    /**
     * Installed once per view. Each tap inflates a new confirmation dialog: its reset button calls
     * onResetRoutine and closes, and its close button only closes. Nothing is shown when there is
     * no context.
     */
    private void initResetButton() {
        if (ebpms_reset_button != null) {
            ebpms_reset_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    telemetrySend("bpm_reset");
                    Context c = getContext();
                    if(c != null) {
                        androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(c, eu.ralvara.app.R.style.AlertDialogTheme);
                        View mView = View.inflate(getContext(), com.solmetor.app.proxy.maintenance.R.layout.dialog_reset_ebpms, null);
                        Button resetButton = mView.findViewById(com.solmetor.app.proxy.maintenance.R.id.reset_btn);
                        Button closeButton = mView.findViewById(com.solmetor.app.proxy.maintenance.R.id.close_btn);

                        mBuilder.setView(mView);
                        androidx.appcompat.app.AlertDialog dialog = mBuilder.create();

                        if (resetButton != null) {
                            resetButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    telemetrySend("bpm_reset_now");
                                    onResetRoutine();
                                    dialog.dismiss();
                                }
                            });
                        }

                        if (closeButton != null) {
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Sends a RESET_EBPMS_LIGHT maintenance command as a driver action through the service
     * connection, then records the time, shows progress and disables the button.
     * updateEbpmsResetButton enables it again on the first refresh at least DELAY_EBPMS_RESET
     * after that time.
     */
    private void onResetRoutine() {
        DriverAction driverAction = new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.RESET_EBPMS_LIGHT.toString(), "", "");
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(driverAction));
        mDateOfEbpmsReset = System.currentTimeMillis();
        reset_loading.setVisibility(View.VISIBLE);
        reset_ebpms_text.setText(getResources().getString(R.string.gw_pro_ebpms_light_is_reset));
        ebpms_reset_button.setEnabled(false);
    }

    private void updateEbpmsResetButton() {
        if (ebpms_reset_button != null) {
            ebpms_reset_button.setVisibility(View.VISIBLE);
            // Example: a reset at time t and a refresh at t+4000 keeps the button busy; a refresh
            // after t+10000 enables it again. Without a refresh the busy state stays.
            if (mDateOfEbpmsReset < System.currentTimeMillis() - DELAY_EBPMS_RESET) {
                reset_loading.setVisibility(View.GONE);
                reset_ebpms_text.setText(getResources().getString(R.string.gw_pro_ebpms_light_reset_ebpms_light));
                ebpms_reset_button.setEnabled(true);
            } else {
                reset_loading.setVisibility(View.VISIBLE);
                reset_ebpms_text.setText(getResources().getString(R.string.gw_pro_ebpms_light_is_reset));
                ebpms_reset_button.setEnabled(false);
            }
        }
    }

    //endregion

}
