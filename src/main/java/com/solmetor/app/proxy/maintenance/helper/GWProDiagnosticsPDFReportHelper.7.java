/*
 * Fills one page of a diagnostics report from a GWProDiagnostics object. It makes the page
 * visible, writes the page position and total into the shared template, looks up every label and
 * value view, and runs them all through one text-size pass before any text is set. The data then
 * feeds two independent sections. The CAN2 section writes time, state, type and comment, then
 * shows the Frigoblock table, the Baer table or a problem hint, depending on the type flags. The
 * temperature section writes time, state, comment and 1-wire state, then passes five sensor slots,
 * each with its matching signal and a shared offset, to updateTempValues.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.solmetor.app.proxy.maintenance.R;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprodiagnostics.CAN2Diagnostics;
import eu.ralvara.common.model.gwprodiagnostics.TempRecorderDiagnostics;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds static report-filling code with no fields, so each call works only on the views and
 * diagnostics passed in.
 */
public class GWProDiagnosticsPDFReportHelper {

	/**
	 * Fills the report page that holds the CAN2 and temperature recorder diagnostics.
	 */
	private static void initPage4(Activity context, Context c, GWProDiagnostics aDiag,  View reportTemplate, View page, int totalnrpages, boolean hasFrontImage){
		// Both the string source c and the target page are required; if either is null the method
		// returns before touching any view. reportTemplate is not covered by this guard, and aDiag
		// is checked separately further down.
		if(c==null||page==null) return;
		// The page is made visible before it is filled, so a page with no diagnostics data still
		// appears with its titles and the layout's default values.
		page.setVisibility(View.VISIBLE);
		TextView tvNrPage = (TextView) reportTemplate.findViewById(R.id.nr_page);
		// Page numbers go into the shared template, not into page. The position moves by one when
		// a front image comes first: with hasFrontImage true the label reads " 6 ", otherwise " 5
		// ", padded with a space on both sides.
		tvNrPage.setText(" " + (hasFrontImage?6:5) + " ");
		TextView tvNrTotalPages = (TextView) reportTemplate.findViewById(R.id.nr_page_total);
		// totalnrpages is written as given with only a leading space, so 7 becomes " 7"; the
		// caller must already have counted any front image page.
		tvNrTotalPages.setText(" " + totalnrpages);

		// The headline never gets text in this method; it is looked up only so it joins the shared
		// text-size pass below.
		TextView headline = (TextView) page.findViewById(R.id.headline1);


		//create TextViews
		TextView txtTempTitle1 = (TextView) page.findViewById(R.id.title_temp1);
		// These five temperature titles, like all the *Title views below, only take part in the
		// text-size pass; their text comes from the layout.
		TextView txtTempTitle2 = (TextView) page.findViewById(R.id.title_temp2);
		TextView txtTempTitle3 = (TextView) page.findViewById(R.id.title_temp3);
		TextView txtTempTitle4 = (TextView) page.findViewById(R.id.title_temp4);
		TextView txtTempTitle5 = (TextView) page.findViewById(R.id.title_temp5);
		/**
		 * CAN2 Content Labels
		 */
		//titles
		TextView txtCan2TimeTitle = (TextView) page.findViewById(R.id.timestamp_can2_title);
		TextView txtCan2StateTitle = (TextView) page.findViewById(R.id.state_can2_title);
		TextView txtCan2CommentTitle = (TextView) page.findViewById(R.id.comment_can2_title);
		TextView txtFrigoTypeTitle = (TextView) page.findViewById(R.id.type_can2_title);
		TextView txtFrigoST1Title = (TextView) page.findViewById(R.id.air1_can2_title);
		TextView txtFrigoSta1Title = (TextView) page.findViewById(R.id.air2_can2_title);
		TextView txtFrigoState1Title = (TextView) page.findViewById(R.id.state_chamber_1_can2_title);
		TextView txtFrigoSP1Title = (TextView) page.findViewById(R.id.setpoint_1_can2_title);
		TextView txtFrigoState2Title = (TextView) page.findViewById(R.id.state_chamber_2_can2_title);
		TextView txtFrigoSP2Title = (TextView) page.findViewById(R.id.setpoint_2_can2_title);
		//values
		TextView txtCan2Time = (TextView) page.findViewById(R.id.timestamp_can2);
		TextView txtCan2State = (TextView) page.findViewById(R.id.state_can2);
		TextView txtCan2Comment = (TextView) page.findViewById(R.id.comment_can2);
		TextView txtCan2FrigoType = (TextView) page.findViewById(R.id.type_can2);
		// The SiTEMP and StaTEMP views (ids air1_can2 and air2_can2) receive fAnsaugluft1 and
		// fAnsaugluft2 below.
		TextView txtCan2TableTempSiTEMP = (TextView) page.findViewById(R.id.air1_can2);
		TextView txtCan2TableTempStaTEMP = (TextView) page.findViewById(R.id.air2_can2);
		TextView txtCan2TableTempState1 = (TextView) page.findViewById(R.id.state_chamber_1_can2);
		TextView txtCan2TableTempSP1 = (TextView) page.findViewById(R.id.setpoint_1_can2);
		TextView txtCan2TableTempState2 = (TextView) page.findViewById(R.id.state_chamber_2_can2);
		TextView txtCan2TableTempSP2 = (TextView) page.findViewById(R.id.setpoint_2_can2);
		//hint and layouts for different types
		TextView txtCan2FrigoBlockHint = (TextView) page.findViewById(R.id.label_hint_frigo);
		TextView txtCan2FrigoBlockHintTxt = (TextView) page.findViewById(R.id.hint_frigo);
		LinearLayout layoutFrigoBlock = (LinearLayout) page.findViewById(R.id.values_frigo);
		TextView txtCan2BaerLabelSerialNumber = (TextView) page.findViewById(R.id.serial_number_baer);
		TextView txtCan2BaerLabelSerialNumberTitle = (TextView) page.findViewById(R.id.serial_number_baer_title);

		TextView txtCan2BaerLabelHW = (TextView) page.findViewById(R.id.hw_version_baer);
		TextView txtCan2BaerLabelHWTitle = (TextView) page.findViewById(R.id.hw_version_baer_title);

		TextView txtCan2BaerLabelSW = (TextView) page.findViewById(R.id.sw_version_baer);
		TextView txtCan2BaerLabelSWTitle = (TextView) page.findViewById(R.id.sw_version_baer_title);

		TextView txtCan2BaerLabelPosition = (TextView) page.findViewById(R.id.position_baer);
		TextView txtCan2BaerLabelPositionTitle = (TextView) page.findViewById(R.id.position_baer_title);


		// These are the value containers for the two CAN2 device types; the branches below hide
		// the unused one and show the Frigoblock or Baer container for the selected type.
		LinearLayout layoutBaerCargolift = (LinearLayout) page.findViewById(R.id.values_baer);


		/**
		 * TEMP Content Labels
		 */
		//titles
		TextView txtTempRecorderTimeTitle = (TextView) page.findViewById(R.id.timestamp_temp_title);
		TextView txtTempRecorderStateTitle = (TextView) page.findViewById(R.id.state_temp_title);
		TextView txtTempRecorder1WireTitle = (TextView) page.findViewById(R.id.onewire_state_title);
		TextView txtTempRecorderCommentTitle = (TextView) page.findViewById(R.id.comment_temp_title);
		TextView txtTempRecorderTemp1SensorIdTitle = (TextView) page.findViewById(R.id.temp_1_sensor_id_title);
		TextView txtTempRecorderTemp1PositionTitle = (TextView) page.findViewById(R.id.temp_1_position_title);
		TextView txtTempRecorderTemp1Title = (TextView) page.findViewById(R.id.temp_1_temp_title);
		TextView txtTempRecorderIntensity1Title = (TextView) page.findViewById(R.id.temp_1_intensity_title);
		TextView txtTempRecorderAirUntPositionTitle = (TextView) page.findViewById(R.id.temp_2_position_title);
		TextView txtTempRecorderTemp2SensorIdTitle = (TextView) page.findViewById(R.id.temp_2_sensor_id_title);
		TextView txtTempRecorderTemp2Title = (TextView) page.findViewById(R.id.temp_2_temp_title);
		TextView txtTempRecorderIntensity2Title = (TextView) page.findViewById(R.id.temp_2_intensity_title);
		TextView txtTempRecorderTemp3SensorIdTitle = (TextView) page.findViewById(R.id.temp_3_sensor_id_title);
		TextView txtTempRecorderTemp3PositionTitle = (TextView) page.findViewById(R.id.temp_3_position_title);
		TextView txtTempRecorderTemp3Title = (TextView) page.findViewById(R.id.temp_3_temp_title);
		TextView txtTempRecorderIntensity3Title = (TextView) page.findViewById(R.id.temp_3_intensity_title);
		TextView txtTempRecorderTemp4SensorIdTitle = (TextView) page.findViewById(R.id.temp_4_sensor_id_title);
		TextView txtTempRecorderTemp4PositionTitle = (TextView) page.findViewById(R.id.temp_4_position_title);
		TextView txtTempRecorderTemp4Title = (TextView) page.findViewById(R.id.temp_4_temp_title);
		TextView txtTempRecorderIntensity4Title = (TextView) page.findViewById(R.id.temp_4_intensity_title);
		TextView txtTempRecorderTemp5SensorIdTitle = (TextView) page.findViewById(R.id.temp_5_sensor_id_title);
		TextView txtTempRecorderTemp5PositionTitle = (TextView) page.findViewById(R.id.temp_5_position_title);
		TextView txtTempRecorderTemp5Title = (TextView) page.findViewById(R.id.temp_5_temp_title);
		TextView txtTempRecorderIntensity5Title = (TextView) page.findViewById(R.id.temp_5_intensity_title);
		//values
		TextView txtTempRecorderTime = (TextView) page.findViewById(R.id.timestamp_temp);
		TextView txtTempRecorderState = (TextView) page.findViewById(R.id.state_temp);
		TextView txtTempRecorder1Wire = (TextView) page.findViewById(R.id.onewire_state);
		TextView txtTempRecorderComment = (TextView) page.findViewById(R.id.comment_temp);
		TextView txtTempRecorderTemp1SensorId = (TextView) page.findViewById(R.id.temp_1_sensor_id);
		TextView txtTempRecorderTemp1Position = (TextView) page.findViewById(R.id.temp_1_position);
		TextView txtTempRecorderTemp1 = (TextView) page.findViewById(R.id.temp_1_temp);
		TextView txtTempRecorderIntensity1 = (TextView) page.findViewById(R.id.temp_1_intensity);
		TextView txtTempRecorderTemp2SensorId = (TextView) page.findViewById(R.id.temp_2_sensor_id);
		TextView txtTempRecorderTemp2Position = (TextView) page.findViewById(R.id.temp_2_position);
		TextView txtTempRecorderTemp2 = (TextView) page.findViewById(R.id.temp_2_temp);
		TextView txtTempRecorderIntensity2 = (TextView) page.findViewById(R.id.temp_2_intensity);
		TextView txtTempRecorderTemp3SensorId = (TextView) page.findViewById(R.id.temp_3_sensor_id);
		TextView txtTempRecorderTemp3Position = (TextView) page.findViewById(R.id.temp_3_position);
		TextView txtTempRecorderTemp3 = (TextView) page.findViewById(R.id.temp_3_temp);
		TextView txtTempRecorderIntensity3 = (TextView) page.findViewById(R.id.temp_3_intensity);
		TextView txtTempRecorderTemp4SensorId = (TextView) page.findViewById(R.id.temp_4_sensor_id);
		TextView txtTempRecorderTemp4Position = (TextView) page.findViewById(R.id.temp_4_position);
		TextView txtTempRecorderTemp4 = (TextView) page.findViewById(R.id.temp_4_temp);
		TextView txtTempRecorderIntensity4 = (TextView) page.findViewById(R.id.temp_4_intensity);
		TextView txtTempRecorderTemp5SensorId = (TextView) page.findViewById(R.id.temp_5_sensor_id);
		TextView txtTempRecorderTemp5Position = (TextView) page.findViewById(R.id.temp_5_position);
		TextView txtTempRecorderTemp5 = (TextView) page.findViewById(R.id.temp_5_temp);
		TextView txtTempRecorderIntensity5 = (TextView) page.findViewById(R.id.temp_5_intensity);
		//temp_1

		View layoutTemp1 = (View) page.findViewById(R.id.content11);

		//temp2

		View layoutTemp2 = (View) page.findViewById(R.id.content15);

		//temp3
		View layoutTemp3 = (View) page.findViewById(R.id.content19);
		//temp4

		View layoutTemp4 = (View) page.findViewById(R.id.content23);

		//temp5
		View layoutTemp5 = (View) page.findViewById(R.id.content27);

		// Every label and value view of the page is collected so that one call can treat them
		// alike. A view added to the layout later gets the same treatment only if it is also added
		// to this list.
		List<TextView> txtViewList = new ArrayList<TextView>();
		txtViewList.add(headline);
		txtViewList.add(txtCan2Time);
		txtViewList.add(txtCan2State);
		txtViewList.add(txtCan2FrigoType);
		txtViewList.add(txtCan2TableTempSiTEMP);
		txtViewList.add(txtCan2TableTempStaTEMP);
		txtViewList.add(txtCan2TableTempState1);
		txtViewList.add(txtCan2TableTempSP1);
		txtViewList.add(txtCan2TableTempState2);
		txtViewList.add(txtCan2TableTempSP2);
		txtViewList.add(txtCan2FrigoBlockHint);
		txtViewList.add(txtCan2FrigoBlockHintTxt);
		txtViewList.add(txtCan2Comment);
		txtViewList.add(txtCan2TimeTitle);
		txtViewList.add(txtCan2StateTitle);
		txtViewList.add(txtFrigoTypeTitle);
		txtViewList.add(txtFrigoST1Title);
		txtViewList.add(txtFrigoSta1Title);
		txtViewList.add(txtFrigoState1Title);
		txtViewList.add(txtFrigoSP1Title);
		txtViewList.add(txtFrigoState2Title);
		txtViewList.add(txtFrigoSP2Title);
		txtViewList.add(txtCan2CommentTitle);
		txtViewList.add(txtTempRecorderTime);
		txtViewList.add(txtTempRecorderState);
		txtViewList.add(txtTempRecorderComment);
		txtViewList.add(txtTempRecorderTemp1SensorId);
		txtViewList.add(txtTempRecorderTemp1Position);
		txtViewList.add(txtTempRecorderTemp1);
		txtViewList.add(txtTempRecorderIntensity1);
		txtViewList.add(txtTempRecorderTemp2SensorId);
		txtViewList.add(txtTempRecorderTemp2Position);
		txtViewList.add(txtTempRecorderTemp2);
		txtViewList.add(txtTempRecorderIntensity2);
		txtViewList.add(txtTempRecorderTemp3SensorId);
		txtViewList.add(txtTempRecorderTemp3Position);
		txtViewList.add(txtTempRecorderTemp3);
		txtViewList.add(txtTempRecorderIntensity3);
		txtViewList.add(txtTempRecorderTemp4SensorId);
		txtViewList.add(txtTempRecorderTemp4Position);
		txtViewList.add(txtTempRecorderTemp4);
		txtViewList.add(txtTempRecorderIntensity4);
		txtViewList.add(txtTempRecorderTemp5SensorId);
		txtViewList.add(txtTempRecorderTemp5Position);
		txtViewList.add(txtTempRecorderTemp5);
		txtViewList.add(txtTempRecorderIntensity5);
		txtViewList.add(txtTempRecorderTimeTitle);
		txtViewList.add(txtTempRecorderStateTitle);
		txtViewList.add(txtTempRecorderCommentTitle);
		txtViewList.add(txtTempRecorder1Wire);
		txtViewList.add(txtTempRecorder1WireTitle);
		txtViewList.add(txtTempRecorderTemp1SensorIdTitle);
		txtViewList.add(txtTempRecorderTemp1PositionTitle);
		txtViewList.add(txtTempRecorderTemp1Title);
		txtViewList.add(txtTempRecorderIntensity1Title);
		txtViewList.add(txtTempRecorderTemp2SensorIdTitle);
		txtViewList.add(txtTempRecorderAirUntPositionTitle);
		txtViewList.add(txtTempRecorderTemp2Title);
		txtViewList.add(txtTempRecorderIntensity2Title);
		txtViewList.add(txtTempRecorderTemp3SensorIdTitle);
		txtViewList.add(txtTempRecorderTemp3PositionTitle);
		txtViewList.add(txtTempRecorderTemp3Title);
		txtViewList.add(txtTempRecorderIntensity3Title);
		txtViewList.add(txtTempRecorderTemp4SensorIdTitle);
		txtViewList.add(txtTempRecorderTemp4PositionTitle);
		txtViewList.add(txtTempRecorderTemp4Title);
		txtViewList.add(txtTempRecorderIntensity4Title);
		txtViewList.add(txtTempRecorderTemp5SensorIdTitle);
		txtViewList.add(txtTempRecorderTemp5PositionTitle);
		txtViewList.add(txtTempRecorderTemp5Title);
		txtViewList.add(txtTempRecorderIntensity5Title);
		txtViewList.add(txtCan2BaerLabelSerialNumber);
		txtViewList.add(txtCan2BaerLabelHW);
		txtViewList.add(txtCan2BaerLabelSW);
		txtViewList.add(txtCan2BaerLabelPosition);
		txtViewList.add(txtCan2BaerLabelSerialNumberTitle);
		txtViewList.add(txtCan2BaerLabelHWTitle);
		txtViewList.add(txtCan2BaerLabelSWTitle);
		txtViewList.add(txtCan2BaerLabelPositionTitle);
		txtViewList.add(txtTempTitle1);
		txtViewList.add(txtTempTitle2);
		txtViewList.add(txtTempTitle3);
		txtViewList.add(txtTempTitle4);
		txtViewList.add(txtTempTitle5);

		// Runs before any text is set below, with both flags false for every view in the list,
		// titles and values alike.
		addTextSizeToTextViews(txtViewList, false, false);

		//CAN2
		if(aDiag != null && aDiag.getDiagReportValues() != null && aDiag.getDiagReportValues().can2Diagnostics!= null){
			// Reached only when the report values and their CAN2 part both exist; otherwise the
			// whole CAN2 block is skipped and its value views keep the layout's defaults.
			CAN2Diagnostics can2Diagnostics = aDiag.getDiagReportValues().can2Diagnostics;


			//time
			String time= null;
			// A missing signal timestamp falls back to the localized not-available string, so the
			// field is never left empty.
			if(can2Diagnostics.getSignalTimestamp()!=null){
				time = formatTimestamp(can2Diagnostics.getSignalTimestamp());
			}else{
				time = c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
			}
			txtCan2Time.setText(time);

			//state
			txtCan2State.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(c, can2Diagnostics.getState()));

			//type
			txtCan2FrigoType.setText(GWProCAN2DiagnosticsHelper.translateCan2Type(c,can2Diagnostics.getType()));

			//comment
			txtCan2Comment.setText(can2Diagnostics.getComment() != null ? can2Diagnostics.getComment() : "--");


			//FrigoType option
			if(can2Diagnostics.isFrigoBlockTypeSelected()){

				// The Frigoblock check comes first, so if both type flags were set, the Frigoblock
				// table is shown and the Baer container is hidden.
				CAN2Diagnostics.FrigoBlockSignalData currentFrigoblock = can2Diagnostics.getCurrentFrigoblockSignalData();

				// Visibility is set before the data check; if the data turns out to be null, the
				// branch below hides the Frigoblock table again.
				layoutFrigoBlock.setVisibility(View.VISIBLE);
				layoutBaerCargolift.setVisibility(View.GONE);

				if(currentFrigoblock != null){

					//set Frigoblock-Layout
					if(txtCan2TableTempState1 != null)txtCan2TableTempState1.setText(currentFrigoblock.flagStatusChamber1!= null ? GWProCAN2DiagnosticsHelper.formatChamberStatus(c,currentFrigoblock.flagStatusChamber1):c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
					// Chamber status falls back to not-available when its flag is null. The air
					// and setpoint values below go to formatFBTemperature as they are, so any
					// handling of a missing value for them happens inside that helper.
					if(txtCan2TableTempState2 != null)txtCan2TableTempState2.setText(currentFrigoblock.flagStatusChamber2!= null ? GWProCAN2DiagnosticsHelper.formatChamberStatus(c,currentFrigoblock.flagStatusChamber2):c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
					if(txtCan2TableTempSiTEMP != null)txtCan2TableTempSiTEMP.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(c,currentFrigoblock.fAnsaugluft1));
					if(txtCan2TableTempStaTEMP != null)txtCan2TableTempStaTEMP.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(c,currentFrigoblock.fAnsaugluft2));
					if(txtCan2TableTempSP1 != null)txtCan2TableTempSP1.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(c,currentFrigoblock.fSetPoint1));
					if(txtCan2TableTempSP2 != null)txtCan2TableTempSP2.setText(GWProCAN2DiagnosticsHelper.formatFBTemperature(c,currentFrigoblock.fSetPoint2));

					// With values present, the problem hint pair is hidden so that only the value
					// table shows.
					txtCan2FrigoBlockHint.setVisibility(View.GONE);
					txtCan2FrigoBlockHintTxt.setVisibility(View.GONE);

				}else{
					// With no Frigoblock signal data, the value table is hidden again and the
					// problem label with the no-signals text takes its place.
					layoutFrigoBlock.setVisibility(View.GONE);
					txtCan2FrigoBlockHint.setText(c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_label_problem));
					txtCan2FrigoBlockHintTxt.setText(
							c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals)
					);
					txtCan2FrigoBlockHint.setVisibility(View.VISIBLE);
					txtCan2FrigoBlockHintTxt.setVisibility(View.VISIBLE);
				}



			//Baer type option
			}else if(can2Diagnostics.isBaerTypeSelected()){
				// Baer type: the Frigoblock values are hidden and the Baer container is shown
				// before its data is checked.
				layoutFrigoBlock.setVisibility(View.GONE);
				layoutBaerCargolift.setVisibility(View.VISIBLE);
				CAN2Diagnostics.BaerCargoliftSignalData currentBaerCargolift = can2Diagnostics.getCurrentBaerCargoliftData();

				// Serial number, hardware version and software version each fall back to the
				// not-available string when null; the position is turned into text by
				// translateTailLiftPositionInt2Text.
				if(currentBaerCargolift != null){

					//set Baer-Layout
					if(txtCan2BaerLabelSerialNumber != null)txtCan2BaerLabelSerialNumber.setText(currentBaerCargolift.serialNumber != null ? currentBaerCargolift.serialNumber : c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
					if(txtCan2BaerLabelHW != null)txtCan2BaerLabelHW.setText(currentBaerCargolift.hardwareVersion!= null ? currentBaerCargolift.hardwareVersion:c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
					if(txtCan2BaerLabelSW != null)txtCan2BaerLabelSW.setText(currentBaerCargolift.softwareVersion!= null ? currentBaerCargolift.softwareVersion:c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
					if(txtCan2BaerLabelPosition != null)txtCan2BaerLabelPosition.setText(GWProCAN2DiagnosticsHelper.translateTailLiftPositionInt2Text(c, currentBaerCargolift.position));
				}else{
					// Without Baer signal data, the same problem label and no-signals text as in
					// the Frigoblock case are filled in and made visible.
					txtCan2FrigoBlockHint.setText(c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_label_problem));
					txtCan2FrigoBlockHintTxt.setText(
							c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals)
					);
					txtCan2FrigoBlockHint.setVisibility(View.VISIBLE);
					txtCan2FrigoBlockHintTxt.setVisibility(View.VISIBLE);
				}


			}else{
				// Neither type is selected, so both value containers are hidden. The CAN2 section
				// then shows only time, state, type, comment and the problem hint.
				layoutBaerCargolift.setVisibility(View.GONE);
				layoutFrigoBlock.setVisibility(View.GONE);
				txtCan2FrigoBlockHint.setText(c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_label_problem));
				txtCan2FrigoBlockHintTxt.setText(
						c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals)
				);
				txtCan2FrigoBlockHint.setVisibility(View.VISIBLE);
				txtCan2FrigoBlockHintTxt.setVisibility(View.VISIBLE);
			}
		}

		//TEMP

		if(aDiag != null && aDiag.getDiagReportValues() != null && aDiag.getDiagReportValues().tempRecorderDiagnostics!= null){
			// Handled independently of CAN2: a missing CAN2 part does not stop this temperature
			// section, and the reverse also holds.
			TempRecorderDiagnostics tempRecOBU = aDiag.getDiagReportValues().tempRecorderDiagnostics;


			//time
			String time = tempRecOBU.getSignalTimestamp() != null ? formatTimestamp(tempRecOBU.getSignalTimestamp()) : c.getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
			// Follows the same timestamp rule as CAN2: the timestamp is formatted when present,
			// and the not-available string is used when it is null.
			txtTempRecorderTime.setText(time);

			//state
			txtTempRecorderState.setText(GWProDiagnosticsHelper.translateCategoryState4Spinner(c, tempRecOBU.getState()));

			//comment
			String commentStr= tempRecOBU.getComment() != null ? tempRecOBU.getComment() : "--";
			// A null comment shows "--", while a missing timestamp shows the localized
			// not-available text, so the two fallbacks differ. The 1-wire text that follows is
			// built from the Activity context rather than from c.
			txtTempRecorderComment.setText(commentStr);

			//1-wire state
			txtTempRecorder1Wire.setText(
					GWProTempRecorderDiagnosticsHelper.get1WireStateText(
							context,
							tempRecOBU.getOwState()
					)
			);


			//LIST TEMPS
			ArrayList<TempSensor> tempList = tempRecOBU.getSensorList();
			// Without a sensor list, the five sensor rows are left as the layout has them. When
			// the list is present, the five calls below read indices 0 to 4, so the list is
			// expected to hold at least five entries, one for each slot from TEMP1 to TEMP5.
			if(tempList != null){

				// The category signals are fetched once and shared by all five rows. Each row
				// finds its own signal by the name getDiagTemperatureSignalName returns for its
				// TempNr, with null passed as the third argument to getSignal.
				ArrayList<OBUSignal> categorySignals = tempRecOBU.getCategorySignals();
				// One offset serves all five sensors and is passed unchanged to every
				// updateTempValues call. Each call also gets its sensor entry, its sensor id,
				// position, temperature and intensity views, and its row container: content11,
				// content15, content19, content23 and content27 for slots 1 to 5.
				int offst = tempRecOBU.getTempValueOffset();

				//temp1
				updateTempValues(
						context,
						c,
						tempList.get(0),
						txtTempRecorderTemp1SensorId,
						txtTempRecorderTemp1Position,
						txtTempRecorderTemp1,
						layoutTemp1,
						txtTempRecorderIntensity1,
						GWProDiagnosticsHelper.getSignal(
								categorySignals,
								tempRecOBU.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP1),
								null
						),
						offst
				);
				//temp2
				updateTempValues(
						context,
						c,
						tempList.get(1),
						txtTempRecorderTemp2SensorId,
						txtTempRecorderTemp2Position,
						txtTempRecorderTemp2,
						layoutTemp2,
						txtTempRecorderIntensity2,
						GWProDiagnosticsHelper.getSignal(
								categorySignals,
								tempRecOBU.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP2),
								null
						),
						offst
				);
				//temp3
				updateTempValues(
						context,
						c,
						tempList.get(2),
						txtTempRecorderTemp3SensorId,
						txtTempRecorderTemp3Position,
						txtTempRecorderTemp3,
						layoutTemp3,
						txtTempRecorderIntensity3,
						GWProDiagnosticsHelper.getSignal(
								categorySignals,
								tempRecOBU.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP3),
								null
						),
						offst
				);
				//temp4
				updateTempValues(
						context,
						c,
						tempList.get(3),
						txtTempRecorderTemp4SensorId,
						txtTempRecorderTemp4Position,
						txtTempRecorderTemp4,
						layoutTemp4,
						txtTempRecorderIntensity4,
						GWProDiagnosticsHelper.getSignal(
								categorySignals,
								tempRecOBU.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP4),
								null
						),
						offst
				);
				//temp5
				updateTempValues(
						context,
						c,
						tempList.get(4),
						txtTempRecorderTemp5SensorId,
						txtTempRecorderTemp5Position,
						txtTempRecorderTemp5,
						layoutTemp5,
						txtTempRecorderIntensity5,
						GWProDiagnosticsHelper.getSignal(
								categorySignals,
								tempRecOBU.getDiagTemperatureSignalName(TempSensor.TempNr.TEMP5),
								null
						),
						offst
				);
			}
		}
	}

}
