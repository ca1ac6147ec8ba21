/*
 * Fills Android text views with RS232 diagnostic values, checking temperatures against a -40 to 80
 * °C range and picking the text colour from the signal state. The temperature and digital-input
 * updaters add one to the valid, not-valid or missing counter of the SignalCounts they are given
 * and return it. A caller can pass one instance through several views to tally them. The other
 * methods turn config enums and fuel levels into display strings.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.content.Context;
import android.widget.TextView;

import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.RS232Config;
import eu.ralvara.common.model.gwprodiagnostics.RS232Diagnostics;

public class GWProRS232DiagnosticsHelper {
    /**
     * Both limits are inclusive: 80.0 and -40.0 pass and 80.1 fails. A null value is never valid.
     */
    public static boolean isValidTempRange(Float _fTemperature) {
        if (_fTemperature == null)
            return false;
        if (_fTemperature > 80)
            return false;
        if (_fTemperature < -40)
            return false;
        return true;
    }


	/**
	 * The updaters below only ever increment these counters, so a fresh tally needs a new
	 * instance.
	 */
	public static class SignalCounts
	{
		public int iCntSignalsValid   = 0;
		int iCntSignalNotValid = 0;
		int iCntSignalMissing  = 0;
	}


    /**
     * Returns true whenever a reading exists at the index, even if it is shown as out of range.
     * Returns false when the view is null or the entry is missing. Colours change only when
     * _bChangeColor is set.
     */
    public static boolean updateCoolUnitTemperatureView(
            Context _ctxt,
            TextView _tv,
            Float[] _af,
            int _iIdx,
            boolean _bChangeColor) {
        if (_tv != null) {
            if (_af != null && _af.length > _iIdx && _af[_iIdx] != null) {
                // values are in Kelvin, range check is done in Celsius
                if (isValidTempRange(_af[_iIdx] - 273.15f)) {
                    // For example, 300 K minus 273.15 gives 26.85 °C, which is inside the range,
                    // so the Kelvin value itself is passed on for formatting.
                    _tv.setText(GWProDiagnosticsHelper.parseTemperValueFromKelvinFloat(_ctxt, _af[_iIdx]));
                } else {
                    _tv.setText(_ctxt.getResources().getString(R.string.gw_pro_calibration_invalid_range));
                }
                if (_bChangeColor)
                    _tv.setTextColor(_ctxt.getResources().getColor(eu.ralvara.app.R.color.text_default));
                return true;
            } else {
                _tv.setText(_ctxt.getResources().getString(R.string.gw_pro_diag_notavailable));
                if (_bChangeColor)
                    _tv.setTextColor(_ctxt.getResources().getColor(eu.ralvara.app.R.color.content_warning));
            }
        }
        return false;
    }


	public static SignalCounts updateTemperatureView(
			Context			_ctxt,
			TextView				_tv,
			OBUSignal _s,
			SignalCounts			_sc)
	{
		// With no counter object nothing is changed, not even the view, and null is returned.
		if (_sc == null)
			return _sc;

		if (_s != null)
		{
			Float fTemperature = null;
            try {
                if (_s.getValue() != null) {
                    // Signal values are in tenths of a degree, so "215" becomes 21.5. A
                    // non-numeric value throws, the exception is swallowed, and the not-available
                    // text is shown.
                    fTemperature = Float.parseFloat(_s.getValue()) / (float) 10.0d;
                }
            } catch(Exception e) { }

            if (fTemperature != null) {
                if (isValidTempRange(fTemperature)) {
                    _tv.setText(_s.getValue() != null ? GWProDiagnosticsHelper.parseTemperValue(_ctxt, _s.getState(), _s.getValue(), 0) : GWProDiagnosticsHelper.getStringOfSignalState(_ctxt, _s.getState()));
                } else {
                    _tv.setText(_ctxt.getResources().getString(R.string.gw_pro_calibration_invalid_range));
                }
            } else {
                _tv.setText(_ctxt.getResources().getString(R.string.gw_pro_diag_notavailable));
            }

			// Colour and counters depend only on the signal state, so a VALID reading that is out
			// of range still counts as valid.
			if (_s.getState() == OBUSignal.signalState.VALID)
			{
				_tv.setTextColor(_ctxt.getResources().getColor(eu.ralvara.app.R.color.text_default));
				_sc.iCntSignalsValid++;
			}
			else
			{
				_sc.iCntSignalNotValid++;
				_tv.setTextColor(_ctxt.getResources().getColor(eu.ralvara.app.R.color.content_warning));
			}
		}
		else
		{
			// A missing signal keeps the default colour here, whereas updateDigInView shows it in
			// the alarm colour.
			_sc.iCntSignalMissing++;
			_tv.setText(_ctxt.getResources().getString(R.string.gw_pro_diag_notavailable));
			_tv.setTextColor(_ctxt.getResources().getColor(eu.ralvara.app.R.color.text_default));
		}
		return _sc;
	}

	public static SignalCounts updateDigInView(
			final Context	_ctxt,
			final TextView	_tv,
			OBUSignal		_s,
			SignalCounts	_sc)
	{

		if (_sc == null)
			return _sc;

		if (_s != null)
		{
			_tv.setText(_s.getValueAndStateText());
			if (_s.getState() == OBUSignal.signalState.VALID)
			{
				_sc.iCntSignalsValid++;
				_tv.setTextColor(_ctxt.getResources().getColor(eu.ralvara.app.R.color.text_default));
			}
			else
			{
				_sc.iCntSignalNotValid++;
				_tv.setTextColor(_ctxt.getResources().getColor(eu.ralvara.app.R.color.content_warning));
			}
		}
		else
		{
			_tv.setText(_ctxt.getResources().getString(R.string.gw_pro_diag_notavailable));
            _tv.setTextColor(_ctxt.getResources().getColor(eu.ralvara.app.R.color.content_alarm));
			_sc.iCntSignalMissing++;
		}
		return _sc;
	}



    public static String getStringFromType(Context _ctxt, RS232Config.rs232_type _type) {
        // This fallback is returned for any type that no case below matches.
        String sType = _ctxt.getResources().getString(R.string.asset_not_available);
        switch (_type) {
            case COOLING_SYSTEM:
                sType = _ctxt.getResources().getString(R.string.gw_pro_config_rs232_type_refrigunit);
                break;
            case DATA_RECORDER:
                sType = _ctxt.getResources().getString(R.string.gw_pro_config_rs232_type_datalogger);
                break;
			case LOCK_SYSTEM:
				sType = _ctxt.getResources().getString(R.string.gw_pro_door_lock);
				break;
        }
        return sType;
    }

    public static String getFuelLevelText(Context _ctxt, Integer _iFuel, RS232Config.rs232_product _product) {
        if (_iFuel != null) {
            // Only DATATRAC units use two reserved fuel codes for carrier OK and not OK. Any other
            // number, and every number from other products, is shown as a percentage, so 55 gives
            // "55%".
            if (_product == RS232Config.rs232_product.DATATRAC) {
                if (_iFuel == RS232Diagnostics.FUEL_LEVEL_CARRIER_OK) {
                    return _ctxt.getResources().getString(R.string.gw_pro_diag_state_ok);
                } else if (_iFuel == RS232Diagnostics.FUEL_LEVEL_CARRIER_NOK) {
                    return _ctxt.getResources().getString(R.string.gw_pro_diag_state_nok);
                } else {
                    return _iFuel.toString() + "%";
                }
            } else {
                return _iFuel.toString() + "%";
            }
        } else {
            return _ctxt.getResources().getString(R.string.gw_pro_diag_notavailable);
        }
    }
}
