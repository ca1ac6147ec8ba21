/*
 * Drives the temperature recorder settings screen, with up to eight sensor rows, each holding a
 * sensor ID spinner and a position spinner. initViewSpecific must run first: it binds the rows,
 * labels them, builds the position labels, hides every row and zeroes the counters.
 * updateUiSpecific then reads the OBU and user-input temperature recorder configs from
 * mGWProConfig. It finds wireless and one-wire sensors that are still free, refreshes the counters
 * and redraws each row the OBU maps to a TempNr. Spinner changes go out through GWProConfigHelper
 * as a driver action and a telemetry event.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTempRecorderDiagnosticsHelper;
import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.TempRecorderConfig;
import eu.ralvara.common.model.gwproconfig.TempSensor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TempRecorderConfigFragment extends BaseConfigFragment {

    private static final String TAG = "TempRecConfigFragment";
    /**
     * Eight row layouts, where index i is row i+1 and is paired with
     * obuConfig.getTempNrFromIndex(i); this stays null until initViewSpecific runs.
     */
    private LinearLayout tempViews[];
    private View wire_sensors_wrapper;
    private TextView wireSensorFound;
    private TextView wirelessSensorFound;
    private TextView cntUsedSensors;
    private TextView oneWireState;
    /**
     * Lookups go through getResIdFromSensorPosition, which falls back to the not-available label
     * for any position missing here.
     */
    private static final Map<TempSensor.Position, Integer> transTempSensorPosition2ResId = new HashMap<>();
    static {
        transTempSensorPosition2ResId.put(TempSensor.Position.NONE, R.string.gw_pro_temp_chamber_na);
        transTempSensorPosition2ResId.put(TempSensor.Position.KAMMER1, R.string.gw_pro_temp_chamber1);
        transTempSensorPosition2ResId.put(TempSensor.Position.KAMMER2, R.string.gw_pro_temp_chamber2);
        transTempSensorPosition2ResId.put(TempSensor.Position.KAMMER3, R.string.gw_pro_temp_chamber3);
        transTempSensorPosition2ResId.put(TempSensor.Position.KAMMER4, R.string.gw_pro_temp_chamber4);
        transTempSensorPosition2ResId.put(TempSensor.Position.KAMMER5, R.string.gw_pro_temp_chamber5);
        transTempSensorPosition2ResId.put(TempSensor.Position.KAMMER6, R.string.gw_pro_temp_chamber6);
    }

    /**
     * The layout, title and category are stored on the base class before the fragment is attached,
     * so the base can inflate and label it.
     */
    public static TempRecorderConfigFragment newInstance() {
        TempRecorderConfigFragment tempFragX = new TempRecorderConfigFragment();
        tempFragX.setResIdLayout(com.solmetor.app.proxy.maintenance.R.layout.fragment_config_temp_rec);
        tempFragX.setResIdTitle(R.string.gw_pro_config_label_one_wire);
        tempFragX.setMyCategory(GWProConfigCategories.UserInputFields.GROUP_TEMP_REC);
        return tempFragX;
    }

    /**
     * Parallel to sensorPositionsArray, so a position spinner's item index is also the index of
     * its Position in that array.
     */
    private String sensorPositionSpinnerValues[];
    private TempSensor.Position sensorPositionsArray[];
    /**
     * -1 means no wireless count has been seen yet, so updateUI_countWirelessSensors shows no
     * toast on the first update.
     */
    private int mNumFoundBtSensors = -1;

    public TempRecorderConfigFragment() {
    }

    @Override
    public View initViewSpecific(View rootFragView) {
        // The row count is fixed at eight, and the loops in initSpinnerValues and updateUI_temps
        // also hard-code 8.
        tempViews = new LinearLayout[8];
        tempViews[0] = (LinearLayout) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.temp1);
        tempViews[1] = (LinearLayout) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.temp2);
        tempViews[2] = (LinearLayout) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.temp3);
        tempViews[3] = (LinearLayout) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.temp4);
        tempViews[4] = (LinearLayout) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.temp5);
        tempViews[5] = (LinearLayout) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.temp6);
        tempViews[6] = (LinearLayout) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.temp7);
        tempViews[7] = (LinearLayout) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.temp8);
        wire_sensors_wrapper = rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.wire_sensors_wrapper);
        wireSensorFound = (TextView) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.wire_sensors);
        oneWireState = (TextView) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.one_wire_state);
        wirelessSensorFound = (TextView) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.wireless_sensors);
        cntUsedSensors = (TextView) rootFragView.findViewById(com.solmetor.app.proxy.maintenance.R.id.cnt_used_sensors);

        // These calls need tempViews to be filled first, and initSpinnerValues must run before any
        // position spinner is built because it fills sensorPositionsArray.
        initTempTitles();
        initSpinnerValues();
        initCountSensorInfo();
        return rootFragView;
    }


    private void initTempTitles() {

        // Rows are titled from 1, so tempViews[0] reads as the temp label followed by " 1"; each
        // row layout must contain a temp_sensor TextView.
        int i=1;
        for (LinearLayout linearLayout : tempViews) {
            TextView textView = (TextView) linearLayout.findViewById(com.solmetor.app.proxy.maintenance.R.id.temp_sensor);
            textView.setText(getResources().getString(R.string.gw_pro_label_temp) + " " + (i++) );
        }
    }

    private void initSpinnerValues() {
        // Fill Sensorposition-Spinner
        sensorPositionsArray = new TempSensor.Position[] {
                TempSensor.Position.NONE,
                TempSensor.Position.KAMMER1,
                TempSensor.Position.KAMMER2,
                TempSensor.Position.KAMMER3,
                TempSensor.Position.KAMMER4,
                TempSensor.Position.KAMMER5,
                TempSensor.Position.KAMMER6
        };
        // Labels are resolved once here, so a spinner shows the text of the locale active when the
        // view was built.
        sensorPositionSpinnerValues = new String[sensorPositionsArray.length];
        for (int i=0; i<sensorPositionsArray.length; i++)
            sensorPositionSpinnerValues[i] = getResources().getString(getResIdFromSensorPosition(sensorPositionsArray[i]));

        // All rows start hidden; updateUI_temps later shows only the rows whose TempNr is set.
        for (int i=0; i<8; i++) {
            tempViews[i].setVisibility(View.GONE);
        }
    }

    /**
     * Items are the no-ID entry, then the current ID if one is set, then each free sensor. For
     * example, with a current ID and three free sensors there are five items, posSel is 1, and
     * picking item 3 sends mergedSensorList2Use.get(1).
     */
    private void initSensorIDSpinner(int index, TempSensor.TempNr tempNr, final TempSensor tempSensor, final ArrayList<TempSensor> mergedSensorList2Use) {
        Spinner sensorID = (Spinner) tempViews[index].findViewById(com.solmetor.app.proxy.maintenance.R.id.spinner_temp_sensor_id);
        if (sensorID != null) {
            // current sensor id, offered only if it is set and not 'NONE'
            final String sensorID2Display = (tempSensor != null && tempSensor.getSensorID() != null
                    && tempSensor.getSensorID().length()>0 && !"NONE".equals(tempSensor.getSensorID()))
                    ? tempSensor.getSensorID() : null;

            ArrayList<String> dataAdapter = new ArrayList<>();
            // Starts at 0 (the no-ID entry) and moves to 1 only when a current ID gets its own
            // item.
            int posSel = 0;		// from Array_Select  (o=empty,  1=last selected value)

            // Add last selected sensor Id NONE ever (this item is always selectable in the Spinner-list)
            dataAdapter.add(getResources().getString(R.string.gwpro_temprec_noidset));

            if (sensorID2Display != null) {
                dataAdapter.add(formatSensorID(tempSensor.getSensorID(),tempSensor.getSensorType(),tempSensor.isSensorDetected())) ;
                posSel++;
            }

            if (mergedSensorList2Use != null && mergedSensorList2Use.size()>0) {
                for (TempSensor sensor : mergedSensorList2Use) {
                    dataAdapter.add(formatSensorID(sensor.getSensorID(), sensor.getSensorType(), sensor.isSensorDetected()));
                }
            }

            ArrayAdapter<String> spinnerArrayAdapter  = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_list_item_1, dataAdapter);
            spinnerArrayAdapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            sensorID.setAdapter(spinnerArrayAdapter);
            sensorID.setSelection(posSel);
            // The listener ignores the index that was selected at build time, so the callback the
            // Spinner delivers for its initial selection sends nothing.
            final int idxSelected = posSel;
            sensorID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (idxSelected == position)
                        return;		// nix geändert

                    // immer 'NONE' als erstes item in Spinnerliste
                    if (position>=0) {
                        // Item 0 sends an empty ID, which clears the assignment. Items after it
                        // are shifted by one, or by two when the current ID occupies item 1,
                        // before indexing the free-sensor list.
                        String sensorID = "";
                        String sensorIDLastSelected = "";
                        if (position>0) {
                            if (mergedSensorList2Use != null) {
                                if (sensorID2Display==null) {
                                    sensorID = mergedSensorList2Use.get(position-1).getSensorID();
                                } else {
                                    sensorID = mergedSensorList2Use.get(position-2).getSensorID();
                                }
                            }
                        }
                        // The previous value is the ID shown when the spinner was built, or empty
                        // if none was set.
                        if (sensorID2Display != null)
                            sensorIDLastSelected = sensorID2Display;

                        // The change is sent with this row's TempNr and the previous ID, and then
                        // as telemetry under the category name plus "/sensor_id".
                        GWProConfigHelper.sendDriverActionValueChangedExt(getActivity(), GWProConfigCategories.UserInputFields.TEMP_REC_SENSOR_ID, sensorID,  tempNr.toString(), sensorIDLastSelected, mGWProConfig);
                        GWProConfigHelper.sendTelemetryValueChanged(getActivity(), sensorID, sensorIDLastSelected, getMyCategory().toString()+"/sensor_id");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }
    }

    /**
     * A null position is treated as NONE. A position not found in sensorPositionsArray leaves
     * posSel at 0, so the spinner shows the NONE label.
     */
    private void initSensorPositionSpinner(int index, TempSensor.TempNr tempNr, TempSensor.Position tempSensorPosition) {

        Spinner sensorPosition = (Spinner) tempViews[index].findViewById(com.solmetor.app.proxy.maintenance.R.id.spinner_temp_sensor_pos);
        if (tempSensorPosition==null)
            tempSensorPosition = TempSensor.Position.NONE;

        if (sensorPosition != null) {
            TempSensor.Position sensorPositionSelected = tempSensorPosition;
            int posSel = 0;
            int idx=0;
            for (TempSensor.Position p:sensorPositionsArray) {
                if (p.equals(sensorPositionSelected)) {
                    posSel = idx;
                    break;
                }
                idx++;
            }

            ArrayAdapter<String> spinnerArrayAdapter  = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, sensorPositionSpinnerValues);
            spinnerArrayAdapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            sensorPosition.setAdapter(spinnerArrayAdapter);
            sensorPosition.setSelection(posSel);
            final TempSensor.Position sensorPosition2Display = sensorPositionSelected;
            // No guard on the build-time index here: every callback with an in-range position
            // sends both messages, with the position shown at build time as the previous value.
            sensorPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // immer 'Pos_NA' als erstes item in Spinnerliste
                    if (position>=0 && position<sensorPositionsArray.length) {
                        TempSensor.Position selectedPos = sensorPositionsArray[position];
                        String selectedPosTxt = selectedPos.toString();

                        GWProConfigHelper.sendDriverActionValueChangedExt(getActivity(), GWProConfigCategories.UserInputFields.TEMP_REC_SENSOR_POS, selectedPosTxt, tempNr.toString(), sensorPosition2Display.toString(), mGWProConfig);
                        GWProConfigHelper.sendTelemetryValueChanged(getActivity(), selectedPosTxt, sensorPosition2Display.toString(), getMyCategory().toString()+"/sensor_pos");

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }
    }


    /**
     * Counters read "0" and the one-wire block stays hidden until the first updateUiSpecific call
     * fills them.
     */
    private void initCountSensorInfo() {
        if (wireSensorFound!=null && wire_sensors_wrapper != null) {
            wireSensorFound.setText("0");
            wire_sensors_wrapper.setVisibility(View.GONE);
        }
        if (wirelessSensorFound!=null) {
            wirelessSensorFound.setText("0");
        }
        if (cntUsedSensors!=null) {
            cntUsedSensors.setText("0");
        }
    }

    /**
     * Returns "ID (type)" only when isSensorDetected is Boolean.TRUE. False or null gives "ID
     * (type, not-detected text )", and type NONE gives "ID ERROR_TYPE" whatever the detection
     * flag.
     */
    private String formatSensorID(String sensorId, TempSensor.SensorType sensorType, Boolean isSensorDetected) {

        if (sensorType!=TempSensor.SensorType.NONE) {
            if (isSensorDetected==Boolean.TRUE)
                return( sensorId +
                        " (" +  GWProDiagnosticsHelper.getTempRecSensorTypeText(getActivity(), sensorType ) + ")"
                );
            return( sensorId +
                    " (" +  GWProDiagnosticsHelper.getTempRecSensorTypeText(getActivity(), sensorType ) +
                    ", " + getResources().getString(R.string.gwpro_temprec_notdetected) + " )"
            );
        }
        return( sensorId + " ERROR_TYPE" );
    }

    // A sensor is available if the user has not assigned it and the OBU either does not use it
    // or the user has assigned a different sensor to the OBU's slot.
    private boolean checkIfSensorIsAvailable(TempSensor tempSensor, TempRecorderConfig tempRecorderConfigOBU, TempRecorderConfig tempRecorderConfigUserInput) {
        // Example: the OBU uses sensor A in slot TEMP2, and the user has not assigned A. If the
        // user put sensor B in TEMP2, A is available; if the user left TEMP2 empty or kept A
        // there, it is not. Both configs must be non-null, otherwise the call throws and
        // updateUiSpecific's catch ends the update.
        TempSensor obuUsedSensor = tempRecorderConfigOBU.getUsedSensorById(tempSensor.getSensorID());
        TempSensor usedSensorByID = tempRecorderConfigUserInput.getUsedSensorById(tempSensor.getSensorID());

        if (usedSensorByID == null) {
            if (obuUsedSensor != null) {
                TempSensor userInput4same_tempNr = tempRecorderConfigUserInput.getSensorByNr(obuUsedSensor.getTempNr());

                if (userInput4same_tempNr != null) {
                    if (obuUsedSensor.getSensorID().equals(userInput4same_tempNr.getSensorID())) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }

            } else {
                return true;
            }

        } else {
            return false;
        }

    }

    /**
     * Returns true only when both config sets exist and the OBU config reports the user input as
     * incomplete; any exception is swallowed and yields false.
     */
    @Override
    public boolean showConfigIncompleteWarning() {
        try {

            if (mGWProConfig != null) {
                if (mGWProConfig.getObuConfigValues() != null && mGWProConfig.getUserInputConfigValues() != null){
                    if (!mGWProConfig.getObuConfigValues().tempRecorderConfig.isConfigComplete(mGWProConfig.getUserInputConfigValues().tempRecorderConfig)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean updateUiSpecific() {

        boolean isChanged = false;

        try {
            // A null mGWProConfig or a missing value set throws here; the catch below logs it, and
            // the method returns false without touching the UI.
            TempRecorderConfig tempRecorderConfigOBU = mGWProConfig.getObuConfigValues().tempRecorderConfig;
            TempRecorderConfig tempRecorderConfigUserInput = mGWProConfig.getUserInputConfigValues().tempRecorderConfig;
            // One-wire sensors are read and counted only when the OBU config reports support for
            // them.
            boolean isOneWireSupported = tempRecorderConfigOBU != null && tempRecorderConfigOBU.supports1WireSensors();
            Integer owState = tempRecorderConfigOBU != null ? tempRecorderConfigOBU.getOwState() : null;
            ArrayList<TempSensor> btSensors = tempRecorderConfigOBU != null ? tempRecorderConfigOBU.getBtSensors() : null;
            ArrayList<TempSensor> owSensors = isOneWireSupported ? tempRecorderConfigOBU.getOWSensors() : null;
            ArrayList<TempSensor> mergedSensorList = new ArrayList<>();
            // Counts sensors from both lists that failed the availability check, meaning they are
            // already assigned in the OBU or the user input.
            int usedSensors = 0;

            // Add available WirelessTempSensors to internal mergedList
            if (btSensors != null) {

                for (TempSensor sensor : btSensors) {
                    // Just add available WirelessSensors
                    if (checkIfSensorIsAvailable(sensor, tempRecorderConfigOBU, tempRecorderConfigUserInput)) {
                        mergedSensorList.add(sensor);
                    } else {
                        usedSensors++;
                    }
                }
            }

            // Add available OneWireSensors to internal mergedList
            if (isOneWireSupported) {
                if (owSensors != null) {
                    for (TempSensor sensor : owSensors) {
                        // Just add available OneWireSensors
                        if (checkIfSensorIsAvailable(sensor, tempRecorderConfigOBU, tempRecorderConfigUserInput)) {
                            mergedSensorList.add(sensor);
                        } else {
                            usedSensors++;
                        }
                    }
                }
            }

            // Counters are refreshed before the rows. isChanged is computed last, so an exception
            // in any UI step leaves it false.
            updateUI_countWirelessSensors(btSensors != null ? btSensors.size() : 0);
            updateUI_oneWireSensors(owSensors != null ? owSensors.size() : 0, isOneWireSupported, owState);
            updateUI_countUsedSensors(usedSensors);
            updateUI_temps(tempRecorderConfigOBU, tempRecorderConfigUserInput, mergedSensorList);
            // Reports whether the OBU config detects a difference from the user input; with no OBU
            // config it is false.
            isChanged = tempRecorderConfigOBU != null ? tempRecorderConfigOBU.isChangeDetected(tempRecorderConfigUserInput): false;

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        return isChanged;
    }

    /**
     * A row becomes visible only when the OBU maps its index to a TempNr other than NONE. Both
     * configs must be non-null, since their sensor lists are read without a check.
     */
    private void updateUI_temps(TempRecorderConfig obuConfig, TempRecorderConfig userInputConfig, ArrayList<TempSensor> mergedSensorList) {
        if (tempViews == null)
            return;

        ArrayList<TempSensor> obuTempSensorList = obuConfig.getSensorList();
        ArrayList<TempSensor> userInputTempSensorList = userInputConfig.getSensorList();

        for (int i=0; i<8; i++) {
            TempSensor.TempNr curTempNr = obuConfig.getTempNrFromIndex(i);
            if (curTempNr != null && curTempNr != TempSensor.TempNr.NONE) {
                updateUI_temp(i, curTempNr, tempViews[i], obuTempSensorList , userInputTempSensorList, mergedSensorList);
                tempViews[i].setVisibility(View.VISIBLE);
            } else {
                tempViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both sensor lists must have an entry at sensorIndex, though the entry itself may be null.
     */
    private void updateUI_temp(int sensorIndex, TempSensor.TempNr tempNr, LinearLayout linearLayout, ArrayList<TempSensor> obuTempSensorList, ArrayList<TempSensor> userInputTempSensorList, ArrayList<TempSensor> mergedSensorList) {

        if (linearLayout == null)
            return;

        // The user-input entry wins only when it carries a sensor ID; otherwise the OBU entry
        // supplies the shown ID.
        String sensorID = userInputTempSensorList.get(sensorIndex) != null ? userInputTempSensorList.get(sensorIndex).getSensorID() : null;

        // user input takes precedence over the OBU value
        TempSensor sensorToUse = sensorID != null ? userInputTempSensorList.get(sensorIndex) : obuTempSensorList.get(sensorIndex);
        initSensorIDSpinner(sensorIndex, tempNr, sensorToUse, mergedSensorList);

        // The position is chosen independently of the ID: a saved user position first, then the
        // OBU position, then NONE.
        TempSensor.Position defaultSensorPosition = obuTempSensorList.get(sensorIndex) != null && obuTempSensorList.get(sensorIndex).getSensorPosition() != null ? obuTempSensorList.get(sensorIndex).getSensorPosition() : TempSensor.Position.NONE;
        TempSensor.Position savedSensorPosition = userInputTempSensorList.get(sensorIndex) != null && userInputTempSensorList.get(sensorIndex).getSensorPosition() != null ? userInputTempSensorList.get(sensorIndex).getSensorPosition() : null;
        initSensorPositionSpinner(sensorIndex, tempNr, savedSensorPosition != null ? savedSensorPosition : defaultSensorPosition);

    }

    /**
     * All three views must be bound, otherwise nothing is updated. When one-wire is unsupported,
     * only the wrapper is hidden and the old texts remain.
     */
    private void updateUI_oneWireSensors(int countOWSensors, boolean isSupported, Integer owState) {
        if (wireSensorFound == null || wire_sensors_wrapper == null || oneWireState == null)
            return;

        if (isSupported) {
            wireSensorFound.setText(Integer.toString(countOWSensors));
            // The state text and its colour both come from the diagnostics helper for the same
            // owState, which may be null.
            oneWireState.setText(GWProTempRecorderDiagnosticsHelper.get1WireStateText(getContext(), owState));
            oneWireState.setTextColor(getResources().getColor(GWProTempRecorderDiagnosticsHelper.get1WireStateTextColorResId(owState)));
            wire_sensors_wrapper.setVisibility(View.VISIBLE);
        } else {
            wire_sensors_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * A toast appears only when a previous count exists and the new positive count differs from
     * it. For example, -1 to 2 shows no toast, 2 to 3 shows one, and 3 to 0 shows none.
     */
    private void updateUI_countWirelessSensors(int countWirelessSensors) {
        int last = mNumFoundBtSensors;
        mNumFoundBtSensors = countWirelessSensors;

        if (mNumFoundBtSensors>0 && last>=0 && last != mNumFoundBtSensors) {
            Toast.makeText(getContext(), getResources().getString(R.string.gw_pro_toast_sensors_found), Toast.LENGTH_LONG).show();
        }

        // The stored count is updated even when the TextView is missing, so the next comparison
        // still uses the latest value.
        if (wirelessSensorFound!=null) {
            wirelessSensorFound.setText(Integer.toString(countWirelessSensors));
        }
    }

    private void updateUI_countUsedSensors(int cntUsedSensorsVal) {
        if (cntUsedSensors!=null) {
            cntUsedSensors.setText(Integer.toString(cntUsedSensorsVal));
        }
    }

    /**
     * Positions missing from the map, including null, map to the not-available label instead of
     * failing.
     */
    private static int getResIdFromSensorPosition(TempSensor.Position sensorPosition) {
        Integer retValue = transTempSensorPosition2ResId.get(sensorPosition);
        return retValue != null ? retValue.intValue() : R.string.gw_pro_temp_chamber_na;
    }
}
