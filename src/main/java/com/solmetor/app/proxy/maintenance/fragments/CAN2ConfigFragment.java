/*
 * Builds the settings screen for the CAN2 group: an on/off switch and a spinner that selects the
 * connected CAN2 device type. updateUiSpecific merges the values reported by the device (OBU) with
 * the values the user has entered. The user's value wins only where it is set and differs from the
 * device value. It then redraws both widgets and re-attaches listeners that report each user
 * change as a driver action plus telemetry. initViewSpecific must run first, because it finds the
 * widgets and fills the spinner label array that each update's adapter uses.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;

import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.model.gwproconfig.CAN2Config;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;

public class CAN2ConfigFragment extends BaseConfigFragment {

    private Switch switchCan2;
    private Spinner typeCan2;
    /**
     * Spinner labels held in display order; each index must match both the type-to-position
     * mapping in updateUiSpecific and the position-to-type mapping in its listener.
     */
    private String[] can2TypeSpinnerValues;

    /**
     * Factory that sets the layout, the title and the config category before the fragment is
     * shown, so the base class can inflate and label it.
     */
    public static CAN2ConfigFragment newInstance(){
        CAN2ConfigFragment pf = new CAN2ConfigFragment();
        pf.setResIdLayout(R.layout.fragment_config_can2);
        pf.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_config_label_can2);
        pf.setMyCategory(GWProConfigCategories.UserInputFields.GROUP_CAN2);
        return pf;
    }

    @Override
    public View initViewSpecific(View rootView) {
        switchCan2 = (Switch)rootView.findViewById(R.id.can2_available);
        typeCan2 = (Spinner)rootView.findViewById(R.id.can2_type);
        // The label array is filled here, so any updateUiSpecific call before initViewSpecific has
        // no labels for its adapter.
        initSpinnerArray();
        return rootView;
    }

    private void initSpinnerArray(){
        // Position 0 stands for the NONE type in both mappings, and positions 1 to 5 follow the
        // enum order used below.
        can2TypeSpinnerValues = new String[6];
        can2TypeSpinnerValues[0] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_can2_type_hubs);
        can2TypeSpinnerValues[1] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_can2_type_fk13);
        can2TypeSpinnerValues[2] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_can2_type_fk25ifk35i);
        can2TypeSpinnerValues[3] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_can2_type_fk13_trailer);
        can2TypeSpinnerValues[4] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_can2_type_fk25ifk35i_trailer);
        can2TypeSpinnerValues[5] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_baer_cargolift);
    }

    @Override
    public boolean showConfigIncompleteWarning() {
        try {
            // A warning is shown only when the device config, the user config and the wrapper are
            // all present and the device side reports the user's CAN2 values as incomplete; any
            // exception during the check yields no warning.
            if (mGWProConfig != null && mGWProConfig.getObuConfigValues() != null && mGWProConfig.getUserInputConfigValues() != null) {
                if (!mGWProConfig.getObuConfigValues().can2Config.isConfigComplete(mGWProConfig.getUserInputConfigValues().can2Config)) {
                    return true;
                }
            }
        }
        catch (Exception e){

        }
        return false;
    }

    @Override
    public boolean updateUiSpecific() {
        try {
            if (mGWProConfig != null) {

                // 1. Get values to display
                CAN2Config obuConfig = mGWProConfig.getObuConfigValues().can2Config;
                CAN2Config userConfig = mGWProConfig.getUserInputConfigValues().can2Config;

                // Activation starts as the user's value; it stays null when there is no user
                // config.
                Boolean isActivated = null;
                if(userConfig != null){
                    isActivated = userConfig.isActivated;
                }
                Boolean obuIsActivated = obuConfig != null ? obuConfig.isActivated.booleanValue() : false;

                // The device value is used when the user set nothing or chose the same value, so
                // the switch shows the user's choice only when it differs from the device.
                if(isActivated == obuIsActivated || isActivated == null){
                    isActivated = obuIsActivated;
                }

                CAN2Config.can2_type type = null;
                // Example: user type FB_FK13 with device type NONE counts as a user change, so
                // FB_FK13 is shown; if the user type is null, the device type is shown, and NONE
                // is used when both are missing.
                boolean isTypeChangedByUser = userConfig != null && userConfig.getType() != null && (obuConfig == null || userConfig.getType() != obuConfig.getType());
                if(isTypeChangedByUser){
                    type = userConfig.getType();
                }
                else if(obuConfig != null && obuConfig.getType() != null){
                    type = obuConfig.getType();
                }
                else{
                    type = CAN2Config.can2_type.NONE;
                }

                // 2. Update View
                // a. Switch/Toggle
                if(switchCan2 != null){

                    // Captured as the value before any toggle, so the listener can report the old
                    // and new states together.
                    final boolean currentToggleValue = isActivated;
                    // Make sure we don't send a 'driver' action event due to a 'programmatic' change of the toggle value.
                    switchCan2.setOnCheckedChangeListener(null);
                    switchCan2.setChecked(isActivated);
                    // The type spinner can only be edited while CAN2 is switched on.
                    typeCan2.setEnabled(isActivated);
                    switchCan2.setOnCheckedChangeListener((buttonView, toggleValue) -> {
                        // Send 'driver' action
                        GWProConfigHelper.sendDriverActionToggleValueChanged(CAN2ConfigFragment.this.getActivity(), GWProConfigCategories.UserInputFields.GROUP_CAN2, toggleValue, currentToggleValue, mGWProConfig);
                        // Send telemetry data
                        TelemetryUiHelper.sendEvent(getActivity(), "config/" + getMyCategory().toString() + "/switch");
                    });
                }

                // b. Spinner
                if(typeCan2 != null) {

                    final CAN2Config.can2_type typeSelected = type;

                    // Make sure we don't send a 'driver' action event due to a 'programmatic' change of the spinner selection.
                    typeCan2.setOnItemSelectedListener(null);

                    // A new adapter is built on each update from the label array, with a separate
                    // layout for the dropdown rows.
                    ArrayAdapter spinnerArrayAdapterType = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, can2TypeSpinnerValues);
                    spinnerArrayAdapterType.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
                    typeCan2.setAdapter(spinnerArrayAdapterType);

                    // Maps the merged type to its label index; for example, BAER_CARGOLIFT selects
                    // position 5, and NONE or any unlisted type falls back to position 0.
                    if(type == CAN2Config.can2_type.FB_FK13) {
                        typeCan2.setSelection(1);
                    }
                    else if(type == CAN2Config.can2_type.FB_FK25_FK35I) {
                        typeCan2.setSelection(2);
                    }
                    else if(type == CAN2Config.can2_type.FB_FK13_W_TRAILER) {
                        typeCan2.setSelection(3);
                    }
                    else if(type == CAN2Config.can2_type.FB_FK25_FK35I_W_TRAILER) {
                        typeCan2.setSelection(4);
                    }
                    else if (type == CAN2Config.can2_type.BAER_CARGOLIFT) {
                        typeCan2.setSelection(5);
                    }
                    else {
                        typeCan2.setSelection(0);
                    }

                    // Attached only after the programmatic selection has been made, mirroring the
                    // switch handling above.
                    typeCan2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // Turns the picked position back into the type's string; a position
                            // outside 0 to 5 leaves the value null.
                            String currentSpinnerValue = null;
                            if(position == 0) {
                                currentSpinnerValue = CAN2Config.can2_type.NONE.toString();
                            }
                            else if(position == 1) {
                                currentSpinnerValue = CAN2Config.can2_type.FB_FK13.toString();
                            }
                            else if(position == 2) {
                                currentSpinnerValue = CAN2Config.can2_type.FB_FK25_FK35I.toString();
                            }
                            else if(position == 3) {
                                currentSpinnerValue = CAN2Config.can2_type.FB_FK13_W_TRAILER.toString();
                            }
                            else if(position == 4){
                                currentSpinnerValue = CAN2Config.can2_type.FB_FK25_FK35I_W_TRAILER.toString();
                            }
                            else if(position == 5){
                                currentSpinnerValue = CAN2Config.can2_type.BAER_CARGOLIFT.toString();
                            }
                            // Send 'driver' action
                            GWProConfigHelper.sendDriverActionValueChanged(CAN2ConfigFragment.this.getActivity(), GWProConfigCategories.UserInputFields.CAN2_TYPE, currentSpinnerValue, typeSelected.toString(), mGWProConfig);
                            // Send telemetry data
                            GWProConfigHelper.sendTelemetryValueChanged(CAN2ConfigFragment.this.getActivity(), currentSpinnerValue, typeSelected.toString(), getMyCategory().toString() + "/type");

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        } catch (Exception e) {
        }

        // Tells the caller whether the user's CAN2 input differs from the device's config, and
        // gives false when no config wrapper is loaded.
        return mGWProConfig != null ? mGWProConfig.getObuConfigValues().can2Config.isChangeDetected(mGWProConfig.getUserInputConfigValues().can2Config) : false;
    }
}
