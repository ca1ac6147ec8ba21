/*
 * Shows the temperature-recorder section of a gateway diagnostics report: the one-wire bus state
 * and up to eight temperature sensor slots, each with ID, position, reading and, for Bluetooth
 * sensors, signal strength. The factory stores layout, title and category on the base class,
 * initViewSpecific binds every view once, and updateUiSpecific later reads the inherited
 * mGWProDiagnostics and fills those views. Each configured slot goes through
 * updateTempSensorDiagFields, which writes that slot's views and increments one SensorCounts
 * object passed from slot to slot. The final counts fill the sensor-count view and build the
 * returned warning text. When there is no report or no sensor list, the slots are reset to "not
 * available" and a no-signals message is returned.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTempRecorderDiagnosticsHelper;

import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.TempRecorderDiagnostics;

import java.util.ArrayList;

public class TempRecorderDiagnosticsFragment extends BaseDiagnosticsFragment {


	//region Fields
	TextView cntSensors;

	/**
	 * Filled and shown only when the hardware reports one-wire support; hidden otherwise.
	 */
	TextView oneWireState;
	LinearLayout oneWireWrapper;

	/**
	 * Slots 1 to 5 have no wrapper of their own, so they stay visible and only their contents
	 * change.
	 */
	TextView temp1ID;
	TextView temp1Position;
	TextView temp1TempValue;
	LinearLayout temp1_ble_wrapper;
	TextView temp1_ble_intensity;

	TextView temp2ID;
	TextView temp2Position;
	TextView temp2TempValue;
	LinearLayout temp2_ble_wrapper;
	TextView temp2_ble_intensity;

	TextView temp3ID;
	TextView temp3Position;
	TextView temp3TempValue;
	LinearLayout temp3_ble_wrapper;
	TextView temp3_ble_intensity;

	TextView temp4ID;
	TextView temp4Position;
	TextView temp4TempValue;
	LinearLayout temp4_ble_wrapper;
	TextView temp4_ble_intensity;

	TextView temp5ID;
	TextView temp5Position;
	TextView temp5TempValue;
	LinearLayout temp5_ble_wrapper;
	TextView temp5_ble_intensity;

	/**
	 * Slots 6 to 8 each have a wrapper so the whole slot can be hidden when it is not configured.
	 */
	LinearLayout temp6_wrapper;
	TextView temp6ID;
	TextView temp6Position;
	TextView temp6TempValue;
	LinearLayout temp6_ble_wrapper;
	TextView temp6_ble_intensity;

	LinearLayout temp7_wrapper;
	TextView temp7ID;
	TextView temp7Position;
	TextView temp7TempValue;
	LinearLayout temp7_ble_wrapper;
	TextView temp7_ble_intensity;

	LinearLayout temp8_wrapper;
	TextView temp8ID;
	TextView temp8Position;
	TextView temp8TempValue;
	LinearLayout temp8_ble_wrapper;
	TextView temp8_ble_intensity;

	//endregion



	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @return A new instance of fragment TempRecorderDiagnosticsFragment.
	 */
	public static TempRecorderDiagnosticsFragment newInstance() {
		TempRecorderDiagnosticsFragment fragment = new TempRecorderDiagnosticsFragment();
		// The constructor sets none of these values, so newInstance is how an instance gets its
		// layout, title and diagnostics category.
		fragment.setResIdLayout(R.layout.fragment_diagnostics_temprecorder);
		fragment.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_config_label_one_wire);
		fragment.setMyCategory(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_TEMP_REC);

		return fragment;
	}



	@Override
	public View initViewSpecific(View v) {

		// Assigns the inherited content wrapper from the same inflated layout.
		mContentWrapper = v.findViewById(R.id.content_wrapper);

		this.cntSensors = v.findViewById(R.id.cnt_sensors);

		this.oneWireState = v.findViewById(R.id.one_wire_state);
		this.oneWireWrapper = v.findViewById(R.id.one_wire_wrapper);

		this.temp1ID = v.findViewById(R.id.temp1_id);
		this.temp1Position = v.findViewById(R.id.temp1_position);
		this.temp1TempValue = v.findViewById(R.id.temp1_temp_value);
		this.temp1_ble_wrapper = v.findViewById(R.id.temp1_ble_wrapper);
		this.temp1_ble_intensity = v.findViewById(R.id.temp1_ble_intensity);

		this.temp2ID = v.findViewById(R.id.temp2_id);
		this.temp2Position = v.findViewById(R.id.temp2_position);
		this.temp2TempValue = v.findViewById(R.id.temp2_temp_value);
		this.temp2_ble_wrapper = v.findViewById(R.id.temp2_ble_wrapper);
		this.temp2_ble_intensity = v.findViewById(R.id.temp2_ble_intensity);

		this.temp3ID = v.findViewById(R.id.temp3_id);
		this.temp3Position = v.findViewById(R.id.temp3_position);
		this.temp3TempValue = v.findViewById(R.id.temp3_temp_value);
		this.temp3_ble_wrapper = v.findViewById(R.id.temp3_ble_wrapper);
		this.temp3_ble_intensity = v.findViewById(R.id.temp3_ble_intensity);

		this.temp4ID = v.findViewById(R.id.temp4_id);
		this.temp4Position = v.findViewById(R.id.temp4_position);
		this.temp4TempValue = v.findViewById(R.id.temp4_temp_value);
		this.temp4_ble_wrapper = v.findViewById(R.id.temp4_ble_wrapper);
		this.temp4_ble_intensity = v.findViewById(R.id.temp4_ble_intensity);

		this.temp5ID = v.findViewById(R.id.temp5_id);
		this.temp5Position = v.findViewById(R.id.temp5_position);
		this.temp5TempValue = v.findViewById(R.id.temp5_temp_value);
		this.temp5_ble_wrapper = v.findViewById(R.id.temp5_ble_wrapper);
		this.temp5_ble_intensity = v.findViewById(R.id.temp5_ble_intensity);

		// The wrapper IDs for slots 6 to 8 follow the temp_6_wrapper pattern, unlike the temp6_
		// naming of the views inside them.
		this.temp6_wrapper = v.findViewById(R.id.temp_6_wrapper);
		this.temp6ID = v.findViewById(R.id.temp6_id);
		this.temp6Position = v.findViewById(R.id.temp6_position);
		this.temp6TempValue = v.findViewById(R.id.temp6_temp_value);
		this.temp6_ble_wrapper = v.findViewById(R.id.temp6_ble_wrapper);
		this.temp6_ble_intensity = v.findViewById(R.id.temp6_ble_intensity);

		this.temp7_wrapper = v.findViewById(R.id.temp_7_wrapper);
		this.temp7ID = v.findViewById(R.id.temp7_id);
		this.temp7Position = v.findViewById(R.id.temp7_position);
		this.temp7TempValue = v.findViewById(R.id.temp7_temp_value);
		this.temp7_ble_wrapper = v.findViewById(R.id.temp7_ble_wrapper);
		this.temp7_ble_intensity = v.findViewById(R.id.temp7_ble_intensity);

		this.temp8_wrapper = v.findViewById(R.id.temp_8_wrapper);
		this.temp8ID = v.findViewById(R.id.temp8_id);
		this.temp8Position = v.findViewById(R.id.temp8_position);
		this.temp8TempValue = v.findViewById(R.id.temp8_temp_value);
		this.temp8_ble_wrapper = v.findViewById(R.id.temp8_ble_wrapper);
		this.temp8_ble_intensity = v.findViewById(R.id.temp8_ble_intensity);


		// Returns the same view it was given, with the fields now bound.
		return v;
	}



	@Override
	public String updateUiSpecific() {

		// diagValues stays null when there is no diagnostics object, which sends control to the
		// "nothing available" path at the end.
		GWProDiagnosticsCategories diagValues = null;
		if (mGWProDiagnostics != null)
			diagValues = mGWProDiagnostics.getDiagReportValues();

		if (diagValues != null) {

			TempRecorderDiagnostics tempRecDiag = diagValues.tempRecorderDiagnostics;

			ArrayList<TempSensor> sensorList = null;
			if (tempRecDiag != null)
				sensorList = tempRecDiag.getSensorList();


			// One Wire
			if (tempRecDiag != null && this.oneWireState != null && this.oneWireWrapper != null) {

				// check if the HW supports one wire
				if (tempRecDiag.supports1WireSensors()) {

					// Both the text and the colour come from the helper, keyed by the same
					// one-wire state value.
					this.oneWireState.setText(
							GWProTempRecorderDiagnosticsHelper.get1WireStateText(this.getContext(),
									tempRecDiag.getOwState()));

					this.oneWireState.setTextColor(
							getResources().getColor(
									GWProTempRecorderDiagnosticsHelper.get1WireStateTextColorResId(tempRecDiag.getOwState())
							)
					);

					oneWireWrapper.setVisibility(View.VISIBLE);
				}
				else {
					// Only hidden when support is reported missing; if tempRecDiag is null this
					// block is skipped and the wrapper keeps its previous visibility.
					oneWireWrapper.setVisibility(View.GONE);
				}
			}



			// temp sensors
			if (tempRecDiag != null && sensorList != null) {

				// The offset is passed unchanged to every slot and applied when the helper parses
				// the raw temperature value.
				int iTempOffset = tempRecDiag.getTempValueOffset();

				// Count the informations
				SensorCounts sensorCounts = new SensorCounts();

				// Fetched once and searched by signal name for each slot.
				ArrayList<OBUSignal> listSignals = tempRecDiag.getCategorySignals();

				// Temperaturfeld 1
				TempSensor.TempNr tempNr = tempRecDiag.getTempNrFromIndex(0);
				// Slot index 0 to 7 maps to a TempNr; null or NONE means the slot is not
				// configured and its views are left as they were. A configured slot needs a
				// matching entry in sensorList, since get with an index past the end throws
				// IndexOutOfBoundsException.
				if (tempNr != null && tempNr != TempSensor.TempNr.NONE) {

					TempSensor tempSensor = sensorList.get(0);
					// Slot 1 always reads the signal named for TEMP1; tempNr only decides whether
					// the slot is filled at all.
					String temperSignalTypeString = tempRecDiag.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP1);

					// If no signal is found and null comes back, updateTempSensorDiagFields shows
					// "not available" as the value and counts the slot as missing data when it has
					// an ID.
					OBUSignal temperSignalUsed = GWProDiagnosticsHelper.getSignal(listSignals, temperSignalTypeString,null);

					// The same SensorCounts object is returned, so reassigning it keeps one
					// running tally across all eight slots.
					sensorCounts = updateTempSensorDiagFields(tempSensor,
							temp1ID, temp1Position, temp1TempValue, temp1_ble_wrapper, temp1_ble_intensity,
							temperSignalUsed,
							iTempOffset, sensorCounts);
				}


				// Temperaturfeld 2
				tempNr = tempRecDiag.getTempNrFromIndex(1);
				if (tempNr != null && tempNr != TempSensor.TempNr.NONE) {

					TempSensor tempSensor = sensorList.get(1);
					String temperSignalTypeString = tempRecDiag.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP2);

					OBUSignal temperSignalUsed = GWProDiagnosticsHelper.getSignal(listSignals, temperSignalTypeString,null);

					sensorCounts = updateTempSensorDiagFields(tempSensor,
							temp2ID, temp2Position, temp2TempValue, temp2_ble_wrapper, temp2_ble_intensity,
							temperSignalUsed,
							iTempOffset, sensorCounts);
				}

				// Temperaturfeld 3
				tempNr = tempRecDiag.getTempNrFromIndex(2);
				if (tempNr != null && tempNr != TempSensor.TempNr.NONE) {

					TempSensor tempSensor = sensorList.get(2);
					String temperSignalTypeString = tempRecDiag.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP3);

					OBUSignal temperSignalUsed = GWProDiagnosticsHelper.getSignal(listSignals, temperSignalTypeString,null);

					sensorCounts = updateTempSensorDiagFields(tempSensor,
							temp3ID, temp3Position, temp3TempValue, temp3_ble_wrapper, temp3_ble_intensity,
							temperSignalUsed,
							iTempOffset, sensorCounts);
				}

				// Temperaturfeld 4
				tempNr = tempRecDiag.getTempNrFromIndex(3);
				if (tempNr != null && tempNr != TempSensor.TempNr.NONE) {

					TempSensor tempSensor = sensorList.get(3);
					String temperSignalTypeString = tempRecDiag.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP4);

					OBUSignal temperSignalUsed = GWProDiagnosticsHelper.getSignal(listSignals, temperSignalTypeString,null);

					sensorCounts = updateTempSensorDiagFields(tempSensor,
							temp4ID, temp4Position, temp4TempValue, temp4_ble_wrapper, temp4_ble_intensity,
							temperSignalUsed,
							iTempOffset, sensorCounts);
				}

				// Temperaturfeld 5
				tempNr = tempRecDiag.getTempNrFromIndex(4);
				if (tempNr != null && tempNr != TempSensor.TempNr.NONE) {

					TempSensor tempSensor = sensorList.get(4);
					String temperSignalTypeString = tempRecDiag.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP5);

					OBUSignal temperSignalUsed = GWProDiagnosticsHelper.getSignal(listSignals, temperSignalTypeString,null);

					sensorCounts = updateTempSensorDiagFields(tempSensor,
							temp5ID, temp5Position, temp5TempValue, temp5_ble_wrapper, temp5_ble_intensity,
							temperSignalUsed,
							iTempOffset, sensorCounts);
				}

				// Temperaturfeld 6
				tempNr = tempRecDiag.getTempNrFromIndex(5);
				if (tempNr != null && tempNr != TempSensor.TempNr.NONE) {

					TempSensor tempSensor = sensorList.get(5);
					String temperSignalTypeString = tempRecDiag.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP6);

					OBUSignal temperSignalUsed = GWProDiagnosticsHelper.getSignal(listSignals, temperSignalTypeString,null);

					sensorCounts = updateTempSensorDiagFields(tempSensor,
							temp6ID, temp6Position, temp6TempValue, temp6_ble_wrapper, temp6_ble_intensity,
							temperSignalUsed,
							iTempOffset, sensorCounts);
					// Unlike slots 1 to 5, slots 6 to 8 are shown or hidden according to whether
					// they are configured.
					this.temp6_wrapper.setVisibility(View.VISIBLE);
				}
				else {
					this.temp6_wrapper.setVisibility(View.GONE);
				}

				// Temperaturfeld 7
				tempNr = tempRecDiag.getTempNrFromIndex(6);
				if (tempNr != null && tempNr != TempSensor.TempNr.NONE) {

					TempSensor tempSensor = sensorList.get(6);
					String temperSignalTypeString = tempRecDiag.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP7);

					OBUSignal temperSignalUsed = GWProDiagnosticsHelper.getSignal(listSignals, temperSignalTypeString,null);

					sensorCounts = updateTempSensorDiagFields(tempSensor,
							temp7ID, temp7Position, temp7TempValue, temp7_ble_wrapper, temp7_ble_intensity,
							temperSignalUsed,
							iTempOffset, sensorCounts);
					this.temp7_wrapper.setVisibility(View.VISIBLE);
				}
				else {
					this.temp7_wrapper.setVisibility(View.GONE);
				}
				// Temperaturfeld 8
				tempNr = tempRecDiag.getTempNrFromIndex(7);
				if (tempNr != null && tempNr != TempSensor.TempNr.NONE) {

					TempSensor tempSensor = sensorList.get(7);
					String temperSignalTypeString = tempRecDiag.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP8);

					OBUSignal temperSignalUsed = GWProDiagnosticsHelper.getSignal(listSignals, temperSignalTypeString,null);

					sensorCounts = updateTempSensorDiagFields(tempSensor,
							temp8ID, temp8Position, temp8TempValue, temp8_ble_wrapper, temp8_ble_intensity,
							temperSignalUsed,
							iTempOffset, sensorCounts);
					this.temp8_wrapper.setVisibility(View.VISIBLE);
				}
				else {
					this.temp8_wrapper.setVisibility(View.GONE);
				}


				// Shows only sensors with a non-empty ID, not the number of configured slots. For
				// example, three configured slots with one lacking an ID show 2.
				this.cntSensors.setText(String.valueOf(sensorCounts.iCntSensorUsed));

				// Return info string
				String retString = "";
				// With 1 missing sensor and 2 problem sensors the text is "<missing label>: 1", a
				// newline, then "<problem label>: 2"; when both counts are zero an empty string is
				// returned. The newline is added only when something precedes it.
				if (sensorCounts.iCntSensorMissing > 0)
					retString += getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_count_missing_sensors) + ": " + sensorCounts.iCntSensorMissing;
				if (sensorCounts.iCntSensorDataMissing > 0) {
					retString += ((retString.length() > 0) ? "\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_count_problem_sensors) + ": " + sensorCounts.iCntSensorDataMissing;
				}

				return retString;
			}
		}

		// Nichts vorhanden
		if (cntSensors != null)
			cntSensors.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));

		// A null sensor with null counts passes the guard in updateTempSensorDiagFields, so these
		// calls only write "not available" and hide the BLE rows. Slots 7 and 8 are hidden instead
		// of reset.
		updateTempSensorDiagFields(null, temp1ID, temp1Position, temp1TempValue, temp1_ble_wrapper, temp1_ble_intensity, null, 0, null);
		updateTempSensorDiagFields(null, temp2ID, temp2Position, temp2TempValue, temp2_ble_wrapper, temp2_ble_intensity, null, 0, null);
		updateTempSensorDiagFields(null, temp3ID, temp3Position, temp3TempValue, temp3_ble_wrapper, temp3_ble_intensity, null, 0, null);
		updateTempSensorDiagFields(null, temp4ID, temp4Position, temp4TempValue, temp4_ble_wrapper, temp4_ble_intensity, null, 0, null);
		updateTempSensorDiagFields(null, temp5ID, temp5Position, temp5TempValue, temp5_ble_wrapper, temp5_ble_intensity, null, 0, null);
		updateTempSensorDiagFields(null, temp6ID, temp6Position, temp6TempValue, temp6_ble_wrapper, temp6_ble_intensity, null, 0, null);
		this.temp7_wrapper.setVisibility(View.GONE);
		this.temp8_wrapper.setVisibility(View.GONE);

		// In this path the returned message is the no-signals text rather than the count summary.
		return getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals);
	}



	/**
	 * Tallies for one update pass; a new instance is created for each call of updateUiSpecific, so
	 * counts never carry over between refreshes.
	 */
	private static class SensorCounts {
		/**
		 * Incremented for each slot whose sensor ID is non-empty.
		 */
		public int iCntSensorUsed = 0;
		/**
		 * Incremented when a sensor has a position other than NONE but no ID.
		 */
		public int iCntSensorMissing = 0;
		/**
		 * Incremented when a sensor has an ID but its signal is absent or not VALID.
		 */
		public int iCntSensorDataMissing = 0;
	}

	/**
	 * Writes one slot's views from a sensor and its signal and updates the counts; with a null
	 * sensor it writes "not available" instead. It returns the counts object it was given,
	 * possibly null, so the caller can reassign it.
	 */
	private SensorCounts updateTempSensorDiagFields(TempSensor tempSensor,
													TextView tempID, TextView tempPosition, TextView tempValue,
													LinearLayout bleWrapper, TextView bleIntensity,
													OBUSignal temperSignal,
													int iTempOffset,
													SensorCounts sensorCounts) {

		// Nothing is written unless the ID view and the position view are present, and a counter
		// object is given whenever a sensor is.
		if (tempID != null && tempPosition != null && (sensorCounts != null || tempSensor == null)) {

			if (tempSensor != null) {

				// The ID counts as set only when StringUtils.isEmpty rejects it; this flag drives
				// the used count, the ID text and both alarm checks below.
				boolean bSensorIDSet = !StringUtils.isEmpty(tempSensor.getSensorID());
				if (bSensorIDSet) // Zaehlen der genutzten Sensoren
					sensorCounts.iCntSensorUsed++;

				// A set ID is shown with its sensor type through formatSensorID; otherwise a fixed
				// "no ID set" text is shown.
				tempID.setText((bSensorIDSet) ? formatSensorID(tempSensor.getSensorID(), tempSensor.getSensorType()) : getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_temprec_noidset));

				// A null position is handled here, so getStringFromPosition is never called with
				// null.
				tempPosition.setText((tempSensor.getSensorPosition() != null) ? getStringFromPosition(tempSensor.getSensorPosition()) : getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));

				// A position assigned without an ID marks the slot red and counts it missing. For
				// example, KAMMER2 with an empty ID is counted, while NONE with an empty ID shows
				// in the default colour and is not counted.
				if (tempSensor.getSensorPosition() !=  null && tempSensor.getSensorPosition() != TempSensor.Position.NONE && !bSensorIDSet) {
					tempID.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
					sensorCounts.iCntSensorMissing++;
				}
				else {
					tempID.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
				}


				// temperSignal
				boolean bSignalSet;
				if (temperSignal != null) {

					// A present value is parsed together with the signal state and the offset;
					// without a value the state alone is turned into text.
					tempValue.setText((temperSignal.getValue() != null) ?
							GWProDiagnosticsHelper.parseTemperValue(this.getActivity(),
									temperSignal.getState(), temperSignal.getValue(), iTempOffset) :
							GWProDiagnosticsHelper.getStringOfSignalState(this.getActivity(), temperSignal.getState()));

					// Only the VALID state counts as having data, so a signal that carries a value
					// in any other state still leads to a data-missing count.
					bSignalSet = (temperSignal.getState() == OBUSignal.signalState.VALID);
				}
				else {
					bSignalSet = false;
					tempValue.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
				}

				// Slots without an ID are never flagged for missing data, so unused slots do not
				// raise the problem count.
				if (!bSignalSet && bSensorIDSet) {
					sensorCounts.iCntSensorDataMissing++;
					tempValue.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
				}
				else
					tempValue.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));

				// Set Bluetooth Value, Anzeigen von BLE Werten
				if (tempSensor.getSensorType() == TempSensor.SensorType.BLUETOOTH) {
					// The strength comes from the sensor object, not from the temperature signal.
					bleIntensity.setText(GWProDiagnosticsHelper.getRSSIString(this.getActivity(), tempSensor.getSignalStrength()));
					bleWrapper.setVisibility(View.VISIBLE);
				}
				else {
					bleWrapper.setVisibility(View.GONE);
				}
			}
			else {
				// The null-sensor branch leaves text colours as they were and touches no counts.
				tempID.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
				tempPosition.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
				tempValue.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
				bleWrapper.setVisibility(View.GONE);
			}
		}

		// Returns the object it received unchanged in identity, including null from the reset
		// calls.
		return sensorCounts;
	}

	private String getStringFromPosition(TempSensor.Position eTempSensorPosition) {

		String textRet = "";

		// A switch on a null enum throws NullPointerException; the only caller passes a position
		// it has already checked for null.
		switch (eTempSensorPosition) {
			case NONE:
				textRet = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_temp_chamber_na);
				break;
			case KAMMER1:
				textRet = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_temp_chamber1);
				break;
			case KAMMER2:
				textRet = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_temp_chamber2);
				break;
			case KAMMER3:
				textRet = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_temp_chamber3);
				break;
			case KAMMER4:
				textRet = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_temp_chamber4);
				break;
			case KAMMER5:
				textRet = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_temp_chamber5);
				break;
			case KAMMER6:
				textRet = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_temp_chamber6);
				break;
			// Any position beyond the six chambers listed falls back to the "not available" text.
			default:
				textRet = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
				break;
		}

		return textRet;
	}


	/**
	 * Appends the sensor type text to the ID. For example, ID "ABC" with a known type gives "ABC
	 * (<type text>)", and with type NONE gives "ABC ERROR_TYPE".
	 */
	private String formatSensorID(String sensorID, TempSensor.SensorType eSensorType) {

		String result = "";

		if (eSensorType != TempSensor.SensorType.NONE) {

			String type = GWProDiagnosticsHelper.getTempRecSensorTypeText(this.getActivity(), eSensorType);
			result = sensorID + " (" + type + ")";
		}
		else
			result = sensorID + " ERROR_TYPE";

		return result;
	}
}
