/*
 * Shows each DIG, ANA and BT input that the OBU reports as supported, and lets the user choose its
 * function and inversion and, for BT inputs, the assigned sensor. Each refresh through
 * updateUiSpecific reads two InOutConfig objects from mGWProConfig: the values read from the OBU
 * and the user-input values. It shows the user-input choice where one exists, then reports whether
 * the two configs still differ. The spinner and checkbox listeners only send driver actions
 * through GWProConfigHelper plus a telemetry event, and never write either config. Spinner
 * adapters are rebuilt only while m_bMustInitAdapters is set, and onResume and onPause start and
 * clear a fast forced data refresh.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProInOutDiagnosticsHelper;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.InOutConfig.InOutFunction;
import eu.ralvara.common.model.gwproconfig.InOutSensor;

import java.util.ArrayList;

/**
 * Plugs into BaseConfigFragment through initViewSpecific, updateUiSpecific,
 * showConfigIncompleteWarning and getDataUpdateIntervalSeconds.
 */
public class InOutConfigFragment extends BaseConfigFragment {

    /**
     * True on creation and again on every onResume. updateUiElements clears it only after a pass
     * in which both configs were present, so adapters are rebuilt on the first full update after
     * the page shows. While it is false, function spinners keep their earlier adapter and only
     * their selection moves.
     */
    private boolean m_bMustInitAdapters = true;

    private View spacer_digins;
    private TextView num_unused_bt_sensors;
    private TextView title_dig_ins;
    private TextView title_ana_ins;
    private TextView title_ble_ins;
    private View spacer_anains;

    /**
     * One row view per input, indexed by the SENSOR_IDX constants; it is filled in
     * initViewSpecific before any update reads it.
     */
    private View[] inoutViews;

    /**
     * Previous and current count of BT sensors in the OBU list, where -1 means not counted yet.
     * buildMergedSensors shifts the current value into the previous one before storing the new
     * size, and updateUiElements compares the two to decide on a toast.
     */
    private int mLastNumFoundBtSensors = -1;
    private int mNumFoundBtSensors = -1;

    /**
     * Slot numbers in inoutViews: the DIG rows use 0 to 3, the ANA rows 4 and 5, and the BT rows 6
     * to 9.
     */
    private static final int SENSOR_IDX_DIG_INOUT_3 = 2;
    private static final int SENSOR_IDX_DIG_IN_1 = 0;
    private static final int SENSOR_IDX_DIG_IN_2 = 1;
    private static final int SENSOR_IDX_DIG_IN_4 = 3;
    private static final int SENSOR_IDX_ANA_IN_1 = 4;
    private static final int SENSOR_IDX_ANA_IN_2 = 5;
    private static final int SENSOR_IDX_BT_IN_1 = 6;
    private static final int SENSOR_IDX_BT_IN_2 = 7;
    private static final int SENSOR_IDX_BT_IN_3 = 8;
    private static final int SENSOR_IDX_BT_IN_4 = 9;


    /**
     * Builds the fragment and sets its layout, title string and config category through the
     * base-class setters; getMyCategory later returns that category for the telemetry path.
     */
    public static InOutConfigFragment newInstance() {
        InOutConfigFragment friendlyNameConfigFragment = new InOutConfigFragment();
        friendlyNameConfigFragment.setResIdLayout(R.layout.fragment_config_in_out);
        friendlyNameConfigFragment.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_config_label_in_out);
        friendlyNameConfigFragment.setMyCategory(GWProConfigCategories.UserInputFields.GROUP_INOUT);
        return friendlyNameConfigFragment;
    }

    @Override
    public int getDataUpdateIntervalSeconds() {
        // Update state every 3 seconds
        return 3;
    }

    @Override
    public View initViewSpecific(View v) {

        // Ten slots, matching the SENSOR_IDX values 0 to 9.
        inoutViews = new View[10];

        // Each row holds the shared child ids that updateUiElements and labelInOutTitle look up:
        // spinner_inout_function, cb_inverted, signal_value and inout_sensor_title, plus
        // spinner_inout_sensor for BT rows.
        inoutViews[SENSOR_IDX_DIG_IN_1] = v.findViewById(R.id.dig_in_1);
        inoutViews[SENSOR_IDX_DIG_IN_2] = v.findViewById(R.id.dig_in_2);
        inoutViews[SENSOR_IDX_DIG_INOUT_3] = v.findViewById(R.id.dig_inout_3);
        inoutViews[SENSOR_IDX_DIG_IN_4] = v.findViewById(R.id.dig_in_4);

        inoutViews[SENSOR_IDX_ANA_IN_1] = v.findViewById(R.id.ana_in_1);

        inoutViews[SENSOR_IDX_BT_IN_1] = v.findViewById(R.id.bt_in_1);
        inoutViews[SENSOR_IDX_BT_IN_2] = v.findViewById(R.id.bt_in_2);
        inoutViews[SENSOR_IDX_BT_IN_3] = v.findViewById(R.id.bt_in_3);
        inoutViews[SENSOR_IDX_BT_IN_4] = v.findViewById(R.id.bt_in_4);

        num_unused_bt_sensors = (TextView) v.findViewById(R.id.num_bt_sensors_unused);

        title_dig_ins = v.findViewById(R.id.title_dig_ins);
        title_ana_ins = v.findViewById(R.id.title_ana_ins);
        title_ble_ins = v.findViewById(R.id.title_ble_ins);
        spacer_digins = v.findViewById(R.id.spacer_digins);
        spacer_anains = v.findViewById(R.id.spacer_anains);

        // Must come after the rows are stored, because labelInOutTitle reads each row from
        // inoutViews.
        initInOutTitles();

        return v;
    }

    /**
     * Reconciles every input row with the two configs. Rows the OBU does not support are hidden.
     * Supported rows get their function spinner, inversion checkbox and value text set up, and BT
     * rows also get their sensor spinner. bMustInitAdapters is passed down so function adapters
     * are rebuilt only when asked.
     */
    private void updateUiElements(boolean bMustInitAdapters) {
        InOutConfig obuInOutConfig = null;
        if (mGWProConfig != null) {
            obuInOutConfig = mGWProConfig.getObuConfigValues().inOutConfig;
        }
        InOutConfig prefsInOutConfig = null;
        if (mGWProConfig != null) {
            prefsInOutConfig = mGWProConfig.getUserInputConfigValues().inOutConfig;
        }
        // Without both configs the whole pass is skipped: no row is hidden or changed, and
        // m_bMustInitAdapters stays set for the next try.
        if (prefsInOutConfig != null && obuInOutConfig != null) {
            int dig_count = 0;
            int ana_count = 0;
            if (obuInOutConfig.isInOutSupported(InOutConfig.InOutId.DIG_IN_1)) {
                inoutViews[SENSOR_IDX_DIG_IN_1].setVisibility(View.VISIBLE);
                Spinner spinnerDigIn1 = (Spinner)inoutViews[SENSOR_IDX_DIG_IN_1].findViewById(R.id.spinner_inout_function);
                CheckBox checkboxDigIn1Invert = (CheckBox)inoutViews[SENSOR_IDX_DIG_IN_1].findViewById(R.id.cb_inverted);
                TextView valueDigIn1 = (TextView)inoutViews[SENSOR_IDX_DIG_IN_1].findViewById(R.id.signal_value);
                setupFunctionConfig(spinnerDigIn1, checkboxDigIn1Invert, valueDigIn1, obuInOutConfig, prefsInOutConfig, InOutConfig.InOutId.DIG_IN_1, bMustInitAdapters, false);
                dig_count++;
            } else {
                inoutViews[SENSOR_IDX_DIG_IN_1].setVisibility(View.GONE);
            }
            if (obuInOutConfig.isInOutSupported(InOutConfig.InOutId.DIG_IN_2)) {
                inoutViews[SENSOR_IDX_DIG_IN_2].setVisibility(View.VISIBLE);
                Spinner spinnerDigIn2 = (Spinner)inoutViews[SENSOR_IDX_DIG_IN_2].findViewById(R.id.spinner_inout_function);
                CheckBox checkboxDigIn2Invert = (CheckBox)inoutViews[SENSOR_IDX_DIG_IN_2].findViewById(R.id.cb_inverted);
                TextView valueDigIn2 = (TextView)inoutViews[SENSOR_IDX_DIG_IN_2].findViewById(R.id.signal_value);
                setupFunctionConfig(spinnerDigIn2, checkboxDigIn2Invert, valueDigIn2, obuInOutConfig, prefsInOutConfig, InOutConfig.InOutId.DIG_IN_2, bMustInitAdapters, false);
                dig_count++;
            } else {
                inoutViews[SENSOR_IDX_DIG_IN_2].setVisibility(View.GONE);
            }
            if (obuInOutConfig.isInOutSupported(InOutConfig.InOutId.DIG_IN_OUT_3)) {
                inoutViews[SENSOR_IDX_DIG_INOUT_3].setVisibility(View.VISIBLE);
                Spinner spinnerDigInOut3 = (Spinner)inoutViews[SENSOR_IDX_DIG_INOUT_3].findViewById(R.id.spinner_inout_function);
                CheckBox checkboxDigInOut3Invert = (CheckBox)inoutViews[SENSOR_IDX_DIG_INOUT_3].findViewById(R.id.cb_inverted);
                TextView valueDigInOut3 = (TextView)inoutViews[SENSOR_IDX_DIG_INOUT_3].findViewById(R.id.signal_value);
                setupFunctionConfig(spinnerDigInOut3, checkboxDigInOut3Invert, valueDigInOut3, obuInOutConfig, prefsInOutConfig, InOutConfig.InOutId.DIG_IN_OUT_3, bMustInitAdapters, false);
                dig_count++;
            } else {
                inoutViews[SENSOR_IDX_DIG_INOUT_3].setVisibility(View.GONE);
            }
            if (obuInOutConfig.isInOutSupported(InOutConfig.InOutId.DIG_IN_4)) {
                inoutViews[SENSOR_IDX_DIG_IN_4].setVisibility(View.VISIBLE);
                Spinner spinnerDigIn4 = (Spinner)inoutViews[SENSOR_IDX_DIG_IN_4].findViewById(R.id.spinner_inout_function);
                CheckBox checkboxDigIn4Invert = (CheckBox)inoutViews[SENSOR_IDX_DIG_IN_4].findViewById(R.id.cb_inverted);
                TextView valueDigIn4 = (TextView)inoutViews[SENSOR_IDX_DIG_IN_4].findViewById(R.id.signal_value);
                setupFunctionConfig(spinnerDigIn4, checkboxDigIn4Invert, valueDigIn4, obuInOutConfig, prefsInOutConfig, InOutConfig.InOutId.DIG_IN_4, bMustInitAdapters, false);
                dig_count++;
            } else {
                inoutViews[SENSOR_IDX_DIG_IN_4].setVisibility(View.GONE);
            }
            // The DIG heading and spacer show only if at least one DIG row is visible; with zero
            // supported DIG inputs the whole group collapses.
            if (dig_count > 0) {
                title_dig_ins.setVisibility(View.VISIBLE);
                spacer_digins.setVisibility(View.VISIBLE);
            } else {
                title_dig_ins.setVisibility(View.GONE);
                spacer_digins.setVisibility(View.GONE);
            }
            if (obuInOutConfig.isInOutSupported(InOutConfig.InOutId.ANA_IN_1)) {
                inoutViews[SENSOR_IDX_ANA_IN_1].setVisibility(View.VISIBLE);
                Spinner spinnerAnaIn1 = (Spinner)inoutViews[SENSOR_IDX_ANA_IN_1].findViewById(R.id.spinner_inout_function);
                TextView valueAnaIn1 = (TextView)inoutViews[SENSOR_IDX_ANA_IN_1].findViewById(R.id.signal_value);
                // ANA rows pass no checkbox, so they never offer inversion, and they always pass
                // false for the sensor-changed flag.
                setupFunctionConfig(spinnerAnaIn1, null, valueAnaIn1, obuInOutConfig, prefsInOutConfig, InOutConfig.InOutId.ANA_IN_1, bMustInitAdapters, false);
                ana_count++;
            } else {
                inoutViews[SENSOR_IDX_ANA_IN_1].setVisibility(View.GONE);
            }
            if (ana_count > 0) {
                title_ana_ins.setVisibility(View.VISIBLE);
                spacer_anains.setVisibility(View.VISIBLE);
            } else {
                title_ana_ins.setVisibility(View.GONE);
                spacer_anains.setVisibility(View.GONE);
            }
            // INVISIBLE, unlike GONE, keeps the heading's space in the layout on GW_BASIC devices.
            if(mGWProConfig.getObu().getType() != OBU.OBUType.GW_BASIC){
                title_ble_ins.setVisibility(View.VISIBLE);
            }else{
                title_ble_ins.setVisibility(View.INVISIBLE);
            }

            // Built once and shared by all four BT rows, so each sensor spinner lists the same
            // free detected sensors. This call also updates the found-sensor counters read just
            // below.
            ArrayList<InOutSensor> mergedBtSensors = buildMergedSensors(obuInOutConfig, prefsInOutConfig);

            if (num_unused_bt_sensors != null) {
                // Shows how many detected sensors are not yet assigned to any input, not the total
                // number the OBU found.
                num_unused_bt_sensors.setText(Integer.toString(mergedBtSensors.size()));
            }
            // The toast needs sensors present and a count that changed since an earlier refresh.
            // On the first refresh the previous count is -1, so going from -1 to 2 stays silent,
            // while going from 2 to 3 shows it.
            if (mNumFoundBtSensors > 0) {
                if (mLastNumFoundBtSensors >= 0 && mLastNumFoundBtSensors != mNumFoundBtSensors) {
                    Toast.makeText(getContext(), getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_toast_sensors_found), Toast.LENGTH_LONG).show();
                }
            }

            if (obuInOutConfig.isInOutSupported(InOutConfig.InOutId.BT_IN_1)) {
                inoutViews[SENSOR_IDX_BT_IN_1].setVisibility(View.VISIBLE);
                Spinner spinnerBtIn1 = (Spinner) inoutViews[SENSOR_IDX_BT_IN_1].findViewById(R.id.spinner_inout_function);
                CheckBox checkboxBtIn1Invert = (CheckBox) inoutViews[SENSOR_IDX_BT_IN_1].findViewById(R.id.cb_inverted);
                TextView valueBtIn1 = (TextView) inoutViews[SENSOR_IDX_BT_IN_1].findViewById(R.id.signal_value);
                // The sensor spinner is set up before the function row because its return value
                // tells setupFunctionConfig to show the sensor-changed hint instead of the live
                // value.
                Spinner spinnerBtSensor1 = (Spinner) inoutViews[SENSOR_IDX_BT_IN_1].findViewById(R.id.spinner_inout_sensor);
                boolean sensorChanged = setupSensorIdSpinner(spinnerBtSensor1, obuInOutConfig, prefsInOutConfig, mergedBtSensors, InOutConfig.InOutId.BT_IN_1);
                setupFunctionConfig(spinnerBtIn1, checkboxBtIn1Invert, valueBtIn1, obuInOutConfig, prefsInOutConfig, InOutConfig.InOutId.BT_IN_1, bMustInitAdapters, sensorChanged);
            } else {
                inoutViews[SENSOR_IDX_BT_IN_1].setVisibility(View.GONE);
            }
            if (obuInOutConfig.isInOutSupported(InOutConfig.InOutId.BT_IN_2)) {
                inoutViews[SENSOR_IDX_BT_IN_2].setVisibility(View.VISIBLE);
                Spinner spinnerBtIn2 = (Spinner) inoutViews[SENSOR_IDX_BT_IN_2].findViewById(R.id.spinner_inout_function);
                CheckBox checkboxBtIn2Invert = (CheckBox) inoutViews[SENSOR_IDX_BT_IN_2].findViewById(R.id.cb_inverted);
                TextView valueBtIn2 = (TextView) inoutViews[SENSOR_IDX_BT_IN_2].findViewById(R.id.signal_value);
                Spinner spinnerBtSensor2 = (Spinner) inoutViews[SENSOR_IDX_BT_IN_2].findViewById(R.id.spinner_inout_sensor);
                boolean sensorChanged = setupSensorIdSpinner(spinnerBtSensor2, obuInOutConfig, prefsInOutConfig, mergedBtSensors, InOutConfig.InOutId.BT_IN_2);
                setupFunctionConfig(spinnerBtIn2, checkboxBtIn2Invert, valueBtIn2, obuInOutConfig, prefsInOutConfig, InOutConfig.InOutId.BT_IN_2, bMustInitAdapters, sensorChanged);
            } else {
                inoutViews[SENSOR_IDX_BT_IN_2].setVisibility(View.GONE);
            }
            if (obuInOutConfig.isInOutSupported(InOutConfig.InOutId.BT_IN_3)) {
                inoutViews[SENSOR_IDX_BT_IN_3].setVisibility(View.VISIBLE);
                Spinner spinnerBtIn3 = (Spinner) inoutViews[SENSOR_IDX_BT_IN_3].findViewById(R.id.spinner_inout_function);
                CheckBox checkboxBtIn3Invert = (CheckBox) inoutViews[SENSOR_IDX_BT_IN_3].findViewById(R.id.cb_inverted);
                TextView valueBtIn3 = (TextView) inoutViews[SENSOR_IDX_BT_IN_3].findViewById(R.id.signal_value);
                Spinner spinnerBtSensor3 = (Spinner) inoutViews[SENSOR_IDX_BT_IN_3].findViewById(R.id.spinner_inout_sensor);
                boolean sensorChanged = setupSensorIdSpinner(spinnerBtSensor3, obuInOutConfig, prefsInOutConfig, mergedBtSensors, InOutConfig.InOutId.BT_IN_3);
                setupFunctionConfig(spinnerBtIn3, checkboxBtIn3Invert, valueBtIn3, obuInOutConfig, prefsInOutConfig, InOutConfig.InOutId.BT_IN_3, bMustInitAdapters, sensorChanged);
            } else {
                inoutViews[SENSOR_IDX_BT_IN_3].setVisibility(View.GONE);
            }
            if (obuInOutConfig.isInOutSupported(InOutConfig.InOutId.BT_IN_4)) {
                inoutViews[SENSOR_IDX_BT_IN_4].setVisibility(View.VISIBLE);
                Spinner spinnerBtIn4 = (Spinner) inoutViews[SENSOR_IDX_BT_IN_4].findViewById(R.id.spinner_inout_function);
                CheckBox checkboxBtIn4Invert = (CheckBox) inoutViews[SENSOR_IDX_BT_IN_4].findViewById(R.id.cb_inverted);
                TextView valueBtIn4 = (TextView) inoutViews[SENSOR_IDX_BT_IN_4].findViewById(R.id.signal_value);
                Spinner spinnerBtSensor4 = (Spinner) inoutViews[SENSOR_IDX_BT_IN_4].findViewById(R.id.spinner_inout_sensor);
                boolean sensorChanged = setupSensorIdSpinner(spinnerBtSensor4, obuInOutConfig, prefsInOutConfig, mergedBtSensors, InOutConfig.InOutId.BT_IN_4);
                setupFunctionConfig(spinnerBtIn4, checkboxBtIn4Invert, valueBtIn4, obuInOutConfig, prefsInOutConfig, InOutConfig.InOutId.BT_IN_4, bMustInitAdapters, sensorChanged);
            } else {
                inoutViews[SENSOR_IDX_BT_IN_4].setVisibility(View.GONE);
            }
            // Cleared only at the end of a full pass, so later refreshes reuse the function
            // adapters and only move their selections.
            m_bMustInitAdapters = false;
        }
    }

    /**
     * Returns sensors from the OBU's BT list that are detected and not assigned to any input. Each
     * sensor's input id is taken from the user-input config when that config has a sensor of the
     * same name. For example, if the OBU lists S1 with no input but the user already put S1 on
     * BT_IN_2, the result gets BT_IN_2 and S1 is left out. The found-sensor counters advance only
     * when the OBU list is non-null.
     */
    private ArrayList<InOutSensor> buildMergedSensors(InOutConfig obuInOutConfig, InOutConfig prefsInOutConfig) {

        ArrayList<InOutSensor> mergedBtSensors = new ArrayList<>();

        if (obuInOutConfig != null && prefsInOutConfig != null) {
            ArrayList<InOutSensor> mInOutBtSensorsOBU  = obuInOutConfig.getBtSensors();

            if (mInOutBtSensorsOBU != null) {
                mLastNumFoundBtSensors = mNumFoundBtSensors;
                mNumFoundBtSensors = mInOutBtSensorsOBU.size();
                for (InOutSensor sensor : mInOutBtSensorsOBU) {
                    InOutSensor mergedSensor = sensor.getCopy();
                    InOutSensor pref = prefsInOutConfig.getBtSensorByName(mergedSensor.getSensorName());
                    if (pref != null) {
                        // A user-input entry with a null id does not override the id the OBU
                        // reports.
                        if (pref.getId() != null) {
                            if (pref.getId() != mergedSensor.getId()) {
                                mergedSensor.setId(pref.getId());
                            }
                        }
                    }
                    // A null or NONE id marks the sensor as free for assignment.
                    if (mergedSensor.getId() == null || mergedSensor.getId() == InOutConfig.InOutId.NONE) {
                        if (mergedSensor.getDetected()) {
                            // We only show sensors that GW presently has detected
                            mergedBtSensors.add(mergedSensor);
                        }
                    }
                }
            }
        }
        return mergedBtSensors;
    }

    /**
     * Picks the function to show for an input. The user-input value wins unless it is null or
     * ERROR, in which case the OBU value is used. For example, OBU X with user-input Y gives Y,
     * while OBU X with user-input ERROR gives X.
     */
    private InOutFunction getFunction2Display(InOutConfig obuInOutConfig, InOutConfig prefsInOutConfig, InOutConfig.InOutId id) {
        InOutFunction obuFunc = obuInOutConfig.getInOutFunction(id);
        InOutFunction prefsFunc = prefsInOutConfig.getInOutFunction(id);
        InOutFunction ret = obuFunc;
        if (prefsFunc != null && prefsFunc != InOutFunction.ERROR) {
            ret = prefsFunc;
        }
        return ret;
    }

    /**
     * Strips inverted variants so each function appears once in the spinner, with inversion
     * handled by the checkbox. Returns null rather than an empty array for null input or when
     * nothing is left, and setupFunctionConfig then disables the spinner.
     */
    private static InOutFunction[] removeInvFunctionFromArray(InOutFunction[] availInOutFunctions) {
        InOutFunction[] arrPtr = null;
        if (availInOutFunctions != null) {
            ArrayList<InOutFunction> strongListAvailFunc = new ArrayList<>();
            if (availInOutFunctions.length > 0) {
                for (InOutFunction func : availInOutFunctions) {
                    boolean bIsInverted = InOutConfig.isInvertedFunction(func);
                    if (!bIsInverted) {
                        strongListAvailFunc.add(func);
                    }
                }
            }
            if (strongListAvailFunc.size() > 0) {
                arrPtr = strongListAvailFunc.toArray(new InOutFunction[strongListAvailFunc.size()]);
            }
        }
        return arrPtr;
    }

    /**
     * Returns the variant of a function that matches the wanted inversion. A normal function with
     * the flag set becomes its inverted variant, an inverted one with the flag clear becomes its
     * normal variant, and otherwise the function comes back unchanged. The function spinner passes
     * the current inversion so a new choice keeps it; the checkbox passes its new state.
     */
    private static InOutFunction getFunction2Send(InOutFunction newFunction2Send, boolean bCheck1Uncheck0) {
        boolean bIsInverted = InOutConfig.isInvertedFunction(newFunction2Send);
        if (bCheck1Uncheck0) {
            // The box has been checked ==> we want an inverted function
            if (!bIsInverted) {
                newFunction2Send = InOutConfig.getInvertedFunction(newFunction2Send);
            }
        } else {
            if (bIsInverted) {
                newFunction2Send = InOutConfig.getNormalFunction(newFunction2Send);
            }
        }
        return newFunction2Send;
    }

    /**
     * Fills one row's function spinner, inversion checkbox and value text from the displayed
     * function. The spinner lists only normal functions, so an inverted function is shown as its
     * normal variant with the checkbox ticked. Any of the three views may be null and is then
     * skipped. The listeners set here capture this refresh's values.
     */
    private void setupFunctionConfig(Spinner spinnerView, CheckBox checkboxView, TextView signalView, InOutConfig obuInOutConfig, InOutConfig prefsInOutConfig, InOutConfig.InOutId id, boolean bMustInitAdapters, boolean sensorChanged) {
        InOutFunction newFunction = getFunction2Display(obuInOutConfig, prefsInOutConfig, id);
        // Captured by both listeners: the spinner keeps this inversion for a new choice, and the
        // checkbox compares its new state against it.
        final boolean bIsInverted = InOutConfig.isInvertedFunction(newFunction);
        InOutFunction newFunction2Display = newFunction;
        if (bIsInverted) {
            newFunction2Display = InOutConfig.getNormalFunction(newFunction2Display);
        }
        if (spinnerView != null) {
            // The available functions come from the user-input config, not from the OBU config.
            final InOutFunction[] availInOutFunctions = removeInvFunctionFromArray(prefsInOutConfig.getInOutAvailFunctions(id));
            if (availInOutFunctions == null) {
                spinnerView.setEnabled(false);
            } else {
                spinnerView.setEnabled(true);
                ArrayList<String> strongLabels = null;
                // Labels are collected only when a new adapter will be built; otherwise
                // strongLabels stays null and the loop never touches it.
                if (bMustInitAdapters) {
                    strongLabels = new ArrayList<>();
                }
                int selected = 0;
                int iCurrentSelIdx = 0;
                boolean bDisplayFuncError = false;

                String labelFuncError = null;
                // After the loop, selected is the index of the displayed function, or 0 if it is
                // not in the list. iCurrentSelIdx equals the list length, which is the position
                // the error label takes.
                for (InOutFunction func: availInOutFunctions) {
                    if (bMustInitAdapters) {
                        strongLabels.add(GWProInOutDiagnosticsHelper.getFunctionString(getContext(), func));
                    }
                    if (newFunction2Display != null && newFunction2Display == func) {
                        selected = iCurrentSelIdx;
                    }
                    iCurrentSelIdx++;
                }
                // An error or unknown function gets an extra label behind the available functions
                if (InOutConfig.isErrorOrUnknownFunction(newFunction)) {
                    // With three available functions the error label sits at index 3. The OBU's
                    // raw parameter value is appended in parentheses when it is not empty.
                    bDisplayFuncError = true;
                    String actualFunc = obuInOutConfig.getActualParamValue(id);
                    String errorFuncName = GWProInOutDiagnosticsHelper.getFunctionString(getContext(), newFunction);
                    labelFuncError = errorFuncName + (StringUtils.isEmpty(actualFunc) ? "" : " (" + actualFunc + ")");
                    if (bMustInitAdapters) {
                        strongLabels.add(labelFuncError);
                        selected = iCurrentSelIdx;
                    } else {
                        // Without a new adapter, the error label is expected as the last item of
                        // the existing one. If that item differs, or the adapter lookup throws,
                        // the selection falls back to index 0.
                        try {
                            selected = spinnerView.getAdapter().getCount()-1;
                            if (!spinnerView.getAdapter().getItem(selected).equals(labelFuncError)) {
                                selected = 0;
                            }
                        } catch (Exception ex) {
                            selected = 0;
                        }
                    }
                }
                if (bMustInitAdapters) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, strongLabels);
                    adapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
                    spinnerView.setAdapter(adapter);
                }

                if (selected >= 0) {
                    final int iSelected = selected;
                    // When no error label is shown, iErrorSelected is -1, a position the listener
                    // never receives, so only iSelected is then ignored.
                    final int iErrorSelected = bDisplayFuncError ? selected : -1;
                    // The listener from an earlier refresh is removed before the selection moves,
                    // since it holds that refresh's captured values.
                    spinnerView.setOnItemSelectedListener(null);
                    spinnerView.setSelection(iSelected, false);
                    if (bDisplayFuncError) {
                        if (newFunction == InOutFunction.ERROR || newFunction == InOutFunction.UNKNOWN) {
                            // getChildAt(0) is the item currently drawn and may be null before the
                            // spinner has been laid out, in which case the recolouring is skipped.
                            TextView spinnerView2 = (TextView)spinnerView.getChildAt(0);
                            if (spinnerView2 != null) {
                                spinnerView2.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                                if (labelFuncError != null) {
                                    spinnerView2.setText(labelFuncError);
                                } else {
                                    spinnerView2.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_inout_func_error));
                                }
                            }
                        }
                    }
                    spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {

                            // Choosing the current function or the error label does nothing. A
                            // position past the available functions leaves the label null.
                            if (iSelected != position && iErrorSelected != position) {
                                InOutFunction newInOutFunctionLabel = null;
                                if (availInOutFunctions.length > position) {
                                    InOutFunction[] testInOutFunctionsLabels = availInOutFunctions;
                                    newInOutFunctionLabel = testInOutFunctionsLabels[position];
                                }
                                // The current inversion is kept: if the displayed function was
                                // inverted, the new choice is sent as its inverted variant.
                                InOutFunction newFunction2Send = getFunction2Send(newInOutFunctionLabel, bIsInverted);
                                // Only a real change is sent, and sending ends the handler. Every
                                // other case puts the spinner back on iSelected, so the view still
                                // shows the configured function.
                                if (newFunction2Send != null && newFunction2Send != newFunction) {
                                    if (id != null) {
                                        if (id == InOutConfig.InOutId.DIG_IN_1 && (newFunction2Send == InOutFunction.AIRSAVE || newFunction == InOutFunction.AIRSAVE)) {
                                            // AIR SAVE is configured via TPMS_AIRSAVE instead of INOUT_FUNCTION
                                            GWProConfigHelper.sendDriverActionValueChanged(getActivity(), GWProConfigCategories.UserInputFields.TPMS_AIRSAVE, newFunction2Send.toString(), newFunction != null ? newFunction.toString() : null, mGWProConfig);
                                        } else {
                                            GWProConfigHelper.sendDriverActionValueChangedExt(getActivity(), GWProConfigCategories.UserInputFields.INOUT_FUNCTION, newFunction2Send.toString(), id.toString(), newFunction != null ? newFunction.toString() : null, mGWProConfig);
                                        }
                                        telemetrySend(id.toString(), "function");
                                        return;
                                    }
                                }
                                spinnerView.setSelection(iSelected, false);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }
            }
        }
        if (checkboxView != null) {
            // The checkbox appears only for functions that have an inverted form.
            if (InOutConfig.isFunctionInvertible(newFunction)) {
                checkboxView.setVisibility(View.VISIBLE);
                final boolean checked = bIsInverted;
                checkboxView.setOnCheckedChangeListener(null);
                checkboxView.setChecked(checked);
                checkboxView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // checked is the state from this refresh, and only a toggle away from it sends
                    // anything. For example, ticking the box for a normal function sends its
                    // inverted variant with the same id.
                    if (checked != isChecked) {
                        checkboxView.setChecked(isChecked);

                        InOutFunction newInOutFunctionLabel = newFunction;
                        InOutFunction newFunction2Send = getFunction2Send(newInOutFunctionLabel, isChecked);

                        if (newFunction2Send != null && newFunction2Send != newFunction) {
                            if (id != null) {
                                GWProConfigHelper.sendDriverActionValueChangedExt(getActivity(), GWProConfigCategories.UserInputFields.INOUT_FUNCTION, newFunction2Send.toString(), id.toString(), newFunction != null ? newFunction.toString() : null, mGWProConfig);
                                telemetrySend(id.toString(), "inverted");
                            }
                        }
                    }
                });
            } else {
                checkboxView.setVisibility(View.GONE);
            }
        }

        if (signalView != null) {
            // When the sensor assignment differs from the OBU's, a hint replaces the live value.
            if (sensorChanged) {
                String signalValueStr = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_sensor_changed_hint);
                signalView.setText(signalValueStr);
            } else {
                String signalValueStr = null;
                // The signal is looked up by a name built from the input id and function. A signal
                // that is missing or not in the VALID state shows the not-available text.
                String signalName = GWProInOutDiagnosticsHelper.getSignalName(id, newFunction);
                OBUSignal signal = GWProDiagnosticsHelper.getSignal(obuInOutConfig.getConfigSignals(), signalName, null);
                if (signal != null && signal.getState() == OBUSignal.signalState.VALID) {
                    signalValueStr = GWProInOutDiagnosticsHelper.translateInOutSignalValue2Text(getContext(), newFunction, signal);
                    signalView.setText(signalValueStr);
                } else {
                    signalValueStr = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
                    signalView.setText(signalValueStr);
                }
            }
        }
    }

    /**
     * Rebuilds one BT row's sensor spinner on every refresh and returns whether the sensor chosen
     * for this input differs from what the OBU reports. The list holds the none label at index 0,
     * then the sensor chosen for this input at index 1 if there is one, then the free detected
     * sensors from mergedBtSensors.
     */
    private boolean setupSensorIdSpinner(Spinner spinnerView, InOutConfig obuInOutConfig, InOutConfig prefsInOutConfig, ArrayList<InOutSensor> mergedBtSensors, InOutConfig.InOutId id)
    {
        ArrayList<String> correspondingSensorList = new ArrayList<String>();
        correspondingSensorList.add(getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_inout_func_none));
        InOutSensor btSensorObu = obuInOutConfig.getBtSensorById(id);
        String btSensorObuId = "";
        if (btSensorObu != null) {
            btSensorObuId = btSensorObu.getSignalName();
        }
        // If no user-input sensor carries this id, the OBU's sensor is looked up by name, which
        // finds a user-input entry that moved it to another input.
        InOutSensor btSensorPref = prefsInOutConfig.getBtSensorById(id);
        if (btSensorPref == null) {
            if (btSensorObu != null) {
                btSensorPref = prefsInOutConfig.getBtSensorByName(btSensorObu.getSensorName());
            }
        }
        // The preferred sensor overrides the OBU sensor, unless it is assigned to another input
        InOutSensor btSensorSelected = btSensorObu;
        // A user-input sensor with a null id leaves the OBU sensor selected.
        if (btSensorPref != null) {
            if (btSensorPref.getId() != null) {
                if (btSensorPref.getId() == id) {
                    btSensorSelected = btSensorPref;
                } else {
                    btSensorSelected = null;
                }
            }
        }
        int selectedSensorIdx;
        boolean sensorChangedHint;
        // Example: the OBU has signal A on this input but the user chose none, so index 0 is
        // selected and the hint is true. If the user chose a sensor with signal B, index 1 is
        // selected and the hint is again true because B differs from A. With neither side
        // assigned, the OBU name is empty and no hint is shown.
        if (btSensorSelected == null || btSensorSelected.getId() == InOutConfig.InOutId.NONE) {
            selectedSensorIdx = 0;
            sensorChangedHint = !StringUtils.isEmpty(btSensorObuId);
        } else {
            selectedSensorIdx = 1;
            correspondingSensorList.add(btSensorSelected.getSensorName());
            sensorChangedHint = !btSensorSelected.getSignalName().equals(btSensorObuId);
        }

        if (mergedBtSensors != null) {
            if (mergedBtSensors.size() > 0) {
                // Detected but unassigned BT sensors follow the "none" entry and the assigned sensor
                for (InOutSensor btSensor : mergedBtSensors) {
                    correspondingSensorList.add(btSensor.getSensorName());
                }
            }
        }
        final String[] correspondingSensorListLabels = correspondingSensorList.toArray(new String[correspondingSensorList.size()]);
        if (spinnerView != null) {
            // This adapter is rebuilt on every refresh, independent of m_bMustInitAdapters, so the
            // list follows the current free sensors.
            spinnerView.setOnItemSelectedListener(null);
            ArrayAdapter<String> adapterSensorsLabels = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, correspondingSensorList);
            adapterSensorsLabels.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            spinnerView.setAdapter(adapterSensorsLabels);

            if (selectedSensorIdx >= 0) {
                spinnerView.setOnItemSelectedListener(null);
                spinnerView.setSelection(selectedSensorIdx, false);
            }
            if (correspondingSensorList.size() >= 1) {
                spinnerView.setEnabled(true);
                final InOutSensor selectedSensor = btSensorSelected;
                spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {

                        // The change is sent as the new and old sensor names joined by a comma,
                        // with the old name repeated as the previous value. Example: with S1
                        // assigned, choosing S7 sends S7,S1 against S1,S1, and choosing none sends
                        // ,S1. With nothing assigned, choosing S7 sends S7, against a lone comma.
                        String newSensorName = (position != 0 && correspondingSensorListLabels != null && correspondingSensorListLabels.length > position) ? correspondingSensorListLabels[position] : "";
                        String oldSensorName = selectedSensor == null ? "" : selectedSensor.getSensorName();
                        String newVal = newSensorName + "," + oldSensorName;
                        String oldVal = oldSensorName + "," + oldSensorName;

                        if (id != null) {
                            GWProConfigHelper.sendDriverActionValueChangedExt(getActivity(), GWProConfigCategories.UserInputFields.INOUT_SENSOR, newVal, id.toString(), oldVal, mGWProConfig);
                            telemetrySend(id.toString(), "sensor_id");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else {
                spinnerView.setEnabled(false);
            }
        }
        return sensorChangedHint;
    }

    /**
     * Each title is the group label plus a number, so the third DIG row reads its label followed
     * by 3. Numbering restarts at 1 for the ANA and BT groups.
     */
    private void initInOutTitles() {
        String label = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_inout_label_digin);
        labelInOutTitle(inoutViews[SENSOR_IDX_DIG_IN_1], label, 1);
        labelInOutTitle(inoutViews[SENSOR_IDX_DIG_IN_2], label, 2);
        label = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_inout_label_diginout);
        labelInOutTitle(inoutViews[SENSOR_IDX_DIG_INOUT_3], label, 3);
        label = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_inout_label_digin);
        labelInOutTitle(inoutViews[SENSOR_IDX_DIG_IN_4], label, 4);
        label = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_inout_label_anain);
        labelInOutTitle(inoutViews[SENSOR_IDX_ANA_IN_1], label, 1);
        label = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_inout_label_btin);
        labelInOutTitle(inoutViews[SENSOR_IDX_BT_IN_1], label, 1);
        labelInOutTitle(inoutViews[SENSOR_IDX_BT_IN_2], label, 2);
        labelInOutTitle(inoutViews[SENSOR_IDX_BT_IN_3], label, 3);
        labelInOutTitle(inoutViews[SENSOR_IDX_BT_IN_4], label, 4);
    }
    /**
     * The row must contain inout_sensor_title. The text is the label, a space, then the index.
     */
    private void labelInOutTitle(View inoutView, String label, int index) {
        String labelText = label + " " + index;
        TextView inOutTitle = inoutView.findViewById(R.id.inout_sensor_title);
        inOutTitle.setText(labelText);
    }

    @Override
    public void onResume() {
        // Request fast forced data refresh while visible
        super.onResume();

        // Forces the next full update to rebuild the function spinner adapters.
        m_bMustInitAdapters = true;

        // Stays paired with the CLEAR_FORCED message that onPause sends.
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.REFRESH_DATA.toString(), GWProConfig.RefreshMode.FAST_FORCED.toString(), "")));

    }

    @Override
    public boolean showConfigIncompleteWarning() {
        // Missing configs give false, and so does any exception thrown while checking, so no
        // warning is shown when the configs cannot be compared.
        boolean bIncomplete = false;
        try {
            if (mGWProConfig != null && mGWProConfig.getObuConfigValues() != null && mGWProConfig.getUserInputConfigValues() != null) {
                return !mGWProConfig.getObuConfigValues().inOutConfig.isConfigComplete(mGWProConfig.getUserInputConfigValues().inOutConfig);
            }
        } catch (Exception e) {
            return false;
        }
        return bIncomplete;
    }

    @Override
    public void onPause() {
        // Clear the forced data refresh
        super.onPause();

        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.REFRESH_DATA.toString(), GWProConfig.RefreshMode.CLEAR_FORCED.toString(), "")));
    }

    @Override
    public boolean updateUiSpecific() {

        // Exceptions from the UI pass are swallowed, so the change detection below still runs on
        // every refresh.
        try{
            if (mGWProConfig != null) {
                updateUiElements(m_bMustInitAdapters);
            }
        }catch (Exception ex){
        }
        boolean bChangeDetected = false;
        if (mGWProConfig != null) {
            // True while the OBU values and the user-input values still differ, as judged by
            // InOutConfig.isChangeDetected.
            bChangeDetected = mGWProConfig.getObuConfigValues().inOutConfig.isChangeDetected(mGWProConfig.getUserInputConfigValues().inOutConfig);
        }
        return bChangeDetected;
    }
    /**
     * Sends a telemetry event config/category/group/attribute, where the group comes from the
     * first three characters of the id text. Example: id text BT_IN_2 gives BT_ and the group
     * BT_IN, so a sensor change sends config/category/BT_IN/sensor_id. DIG_IN_OUT_3 maps to
     * DIG_IO.
     */
    private void telemetrySend(String sensorId, String attribute) {

        final String DIG_IO = "DIG_IO";
        final String ANA_IN = "ANA_IN";
        final String BT_IN = "BT_IN";

        String uiElement = null;
        String inOutUiCategory = sensorId.substring(0,3);
        String telemetryFullCategory = null;

        switch(inOutUiCategory) {
            case "DIG":
                uiElement = DIG_IO;
                break;
            case "ANA":
                uiElement = ANA_IN;
                break;
            case "BT_":
                uiElement = BT_IN;
                break;
        }
        // An id whose prefix matches none of the three cases sends no event.
        if (uiElement != null) {
            telemetryFullCategory = "config/"+getMyCategory()+"/"+uiElement+"/"+attribute;
        }
        if (telemetryFullCategory != null) {
            TelemetryUiHelper.sendEvent(getActivity(),telemetryFullCategory);
        }
    }

}
