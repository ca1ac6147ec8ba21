/*
 * Displays the calibration record read from a temperature recorder's on-board unit: the institute,
 * licence plate and timestamp, plus one card for each of up to eight sensors. init inflates the
 * layout once and caches the three header views and the eight sensor cards. updateUi then fills
 * them from a GWProTempRecCalibration, hides cards for sensors that have no ID, and rebuilds a
 * table of reference temperatures and deviations for each sensor that has calibration points.
 * getTimestampToDisplay converts UTC timestamps to the device's local time for display. Where a
 * value is empty, a "not available" string is shown instead.
 */
package com.solmetor.app.proxy.maintenance.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProTempRecCalibrationHelper;

import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprotrc.TRSensorCalibrationData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TrcObuDataView extends LinearLayout {
	private TextView mInstituteObu;
	private TextView mLicencePlateObu;
	private TextView mTimestampObu;
	/**
	 * Eight sensor cards; index i belongs to sensor i + 1 and reads entry i of both the sensor
	 * list and the calibration array.
	 */
	private View[] mObuTRCSensorViews;

	public TrcObuDataView(Context context) {
		super(context);
		init();
	}

	public TrcObuDataView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public TrcObuDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// Passing false returns the inflated root itself rather than this view, so it must be
		// added explicitly before it is shown; the lookups below search that root.
		View container = LayoutInflater.from(getContext()).inflate(R.layout.view_trc_obu_data, this, false);

		addView(container);

		this.mInstituteObu = container.findViewById(R.id.obu_trc_institute);
		this.mTimestampObu = container.findViewById(R.id.obu_trc_time);
		this.mLicencePlateObu = container.findViewById(R.id.obu_trc_licence_plate);

		// Get the TRC sensor views
		this.mObuTRCSensorViews = new View[8];

		// The id suffixes count from 1 while the array indices count from 0, so id suffix 1 lands
		// in slot 0.
		this.mObuTRCSensorViews[0] = container.findViewById(R.id.oub_trc_sensor_1);
		this.mObuTRCSensorViews[1] = container.findViewById(R.id.oub_trc_sensor_2);
		this.mObuTRCSensorViews[2] = container.findViewById(R.id.oub_trc_sensor_3);
		this.mObuTRCSensorViews[3] = container.findViewById(R.id.oub_trc_sensor_4);
		this.mObuTRCSensorViews[4] = container.findViewById(R.id.oub_trc_sensor_5);
		this.mObuTRCSensorViews[5] = container.findViewById(R.id.oub_trc_sensor_6);
		this.mObuTRCSensorViews[6] = container.findViewById(R.id.oub_trc_sensor_7);
		this.mObuTRCSensorViews[7] = container.findViewById(R.id.oub_trc_sensor_8);
	}

	/**
	 * Expects a non-null argument. When it holds no calibration data, nothing is updated and the
	 * previous content stays on screen.
	 */
	public void updateUi(GWProTempRecCalibration calibrationInfo) {
		if (calibrationInfo.getTempRecCalibrationData() != null) {
			if (this.mInstituteObu != null) {
				// When StringUtils reports the institute as empty, the shared "not available"
				// string is shown instead; the next two blocks handle the licence plate and the
				// timestamp the same way.
				if (!StringUtils.isEmpty(calibrationInfo.getTempRecCalibrationData().getInstituteObu())) {
					this.mInstituteObu.setText(calibrationInfo.getTempRecCalibrationData().getInstituteObu());
				} else {
					this.mInstituteObu.setText(getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
				}
			}

			if (this.mLicencePlateObu != null) {
				if (!StringUtils.isEmpty(calibrationInfo.getTempRecCalibrationData().getLicencePlateObu())) {
					this.mLicencePlateObu.setText(calibrationInfo.getTempRecCalibrationData().getLicencePlateObu());
				} else {
					this.mLicencePlateObu.setText(getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
				}
			}

			if (this.mTimestampObu != null) {
				if (!StringUtils.isEmpty(calibrationInfo.getTempRecCalibrationData().getTimestampObu())) {
					// The raw timestamp is converted to local display format before it is shown.
					this.mTimestampObu.setText(getTimestampToDisplay(calibrationInfo.getTempRecCalibrationData().getTimestampObu()));
				} else {
					this.mTimestampObu.setText(getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
				}
			}

			// The loop below reads indexes 0 to 7 from both the list and the array, so each must
			// hold at least eight entries; a shorter one throws an index exception.
			ArrayList<TempSensor> lSensors = calibrationInfo.getTempRecCalibrationData().getSensorList();
			TRSensorCalibrationData lSensorObuCalibrationData[] = calibrationInfo.getTempRecCalibrationData().getSensorsObu();

			for (int i = 0; i < 8; i++) {
				if (this.mObuTRCSensorViews != null && this.mObuTRCSensorViews[i] != null) {
					// Update labels

					if (lSensors.get(i) != null) {
						// A sensor with an empty ID hides its card, and continue also skips the
						// calibration block for that index.
						if (StringUtils.isEmpty(lSensors.get(i).getSensorID())) {
							this.mObuTRCSensorViews[i].setVisibility(GONE);
							continue;
						} else {
							this.mObuTRCSensorViews[i].setVisibility(VISIBLE);

							TextView t = mObuTRCSensorViews[i].findViewById(R.id.sensor_label);

							if (t != null) {
								// Builds a label from the label string and the 1-based number, so
								// index 2 shows the label followed by "3".
								t.setText(String.format("%s %s", getContext().getResources().getString(
										com.solmetor.lib_string_res.R.string.gw_pro_label_temp), Integer.toString(i + 1)));
							}

							t = mObuTRCSensorViews[i].findViewById(R.id.sensor_id);

							if (t != null) {
								t.setText(GWProTempRecCalibrationHelper.formatSensorId(getContext(), lSensors.get(i).getSensorID(),
										lSensors.get(i).getSensorType(),
										lSensors.get(i).isSensorDetected()));
							}

							t = mObuTRCSensorViews[i].findViewById(R.id.sensor_position);

							if (t != null) {
								// When no position is set, the asset "not available" string is
								// shown instead.
								t.setText(lSensors.get(i).getSensorPosition() != null
										? GWProTempRecCalibrationHelper.getSensorPositionAsString(getContext(), lSensors.get(i).getSensorPosition())
										: getContext().getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available));
							}
						}
					} else {
						// A null sensor entry hides the card but does not skip ahead, so the
						// calibration block below still fills the hidden card.
						this.mObuTRCSensorViews[i].setVisibility(GONE);
					}

					// When there is no calibration entry, the card keeps whatever timestamp and
					// table it showed before.
					if (lSensorObuCalibrationData[i] != null) {
						TextView t = this.mObuTRCSensorViews[i].findViewById(R.id.sensor_trc_timestamp);

						if (t != null) {
							if (!StringUtils.isEmpty(lSensorObuCalibrationData[i].timestamp)) {
								t.setText(getTimestampToDisplay(lSensorObuCalibrationData[i].timestamp));
							} else {
								t.setText(getContext().getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
							}
						}

						TableLayout l = this.mObuTRCSensorViews[i].findViewById(R.id.obu_ref_values);
						TextView e = this.mObuTRCSensorViews[i].findViewById(R.id.no_refs_available);

						if (l != null && e != null) {
							// Converts 5 dp to pixels, rounding to the nearest pixel: density 1.5
							// gives 7.5 + 0.5 = 8 px, and density 2.0 gives 10.5, which truncates
							// to 10 px.
							int padding = (int) (getResources().getDisplayMetrics().density * 5 + 0.5f);

							if (lSensorObuCalibrationData[i].numCPoints > 0) {
								l.setVisibility(VISIBLE);
								e.setVisibility(GONE);
								// Clearing first keeps repeated updates from adding a second set
								// of rows under the old ones.
								l.removeAllViews();

								TableLayout.LayoutParams l_1 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);

								TableRow.LayoutParams l_2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);

								// Create table rows
								TableRow titleRow = new TableRow(getContext());
								// The header row uses twice the vertical padding of the data rows
								// and gets the same background as the odd data rows.
								titleRow.setLayoutParams(l_1);

								TextView t_1 = new TextView(getContext());
								t_1.setLayoutParams(l_2);
								t_1.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_ref_temp));
								t_1.setPadding(padding, padding * 2, padding, padding * 2);
								titleRow.addView(t_1);

								t_1 = new TextView(getContext());
								t_1.setLayoutParams(l_2);
								t_1.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_calibration_temp_deviation));
								t_1.setPadding(padding, padding * 2, padding, padding * 2);
								titleRow.addView(t_1);

								l.addView(titleRow);

								titleRow.setBackgroundColor(getContext().getResources().getColor(eu.ralvara.app.R.color.bg_level_2));

								// One row per calibration point, reading index j from both the
								// reference and offset arrays. Backgrounds alternate, so j = 0
								// gets the disabled shade and j = 1 gets the level-2 shade.
								for (int j = 0; j < lSensorObuCalibrationData[i].numCPoints; j++) {
									TableRow dataRow = new TableRow(getContext());
									dataRow.setLayoutParams(l_1);

									dataRow.setBackgroundColor(j % 2 == 0
											? getContext().getResources().getColor(eu.ralvara.app.R.color.bg_lvl_2_disabled)
											: getContext().getResources().getColor(eu.ralvara.app.R.color.bg_level_2));

									t_1 = new TextView(getContext());
									t_1.setLayoutParams(l_2);
									t_1.setText(GWProTempRecCalibrationHelper.formatCalibrationTemperature(getContext(),
											lSensorObuCalibrationData[i].fRefTemps,
											j));
									t_1.setPadding(padding, padding, padding, padding);
									dataRow.addView(t_1);

									t_1 = new TextView(getContext());
									t_1.setLayoutParams(l_2);
									t_1.setText(GWProTempRecCalibrationHelper.formatCalibrationTemperature(getContext(),
											lSensorObuCalibrationData[i].fOffsetTemps,
											j));
									t_1.setPadding(padding, padding, padding, padding);
									dataRow.addView(t_1);

									l.addView(dataRow);
								}
							} else {
								// With zero points, the table is hidden rather than cleared, and
								// its old rows stay in it until a later update with points
								// rebuilds it.
								l.setVisibility(GONE);
								e.setVisibility(VISIBLE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Parses a "yyyy-MM-dd'T'HH:mm:ss" value as UTC and formats it as "dd.MM.yyyy HH:mm:ss" in the
	 * device's default time zone; for example, 12:00:00 UTC shows as 14:00:00 on a device in a
	 * UTC+2 zone. DateFormat.parse(String) may leave trailing text unread, so a suffix after the
	 * seconds is ignored. Both formatters are created on each call, so no SimpleDateFormat
	 * instance is shared.
	 */
	private String getTimestampToDisplay(String timestamp) {
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.GERMANY);
		parser.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			Date timestampObu = parser.parse(timestamp);

			SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
			formatter.setTimeZone(TimeZone.getDefault());

			// If parsing yields no date, the raw input is returned as it was.
			return timestampObu != null ? formatter.format(timestampObu) : timestamp;
		} catch (ParseException pe) {
			pe.printStackTrace();
		}

		// On a parse failure the stack trace is printed and the caller shows the unconverted
		// string.
		return timestamp;
	}
}
