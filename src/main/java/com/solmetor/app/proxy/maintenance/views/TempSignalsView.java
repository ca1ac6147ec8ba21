/*
 * Shows a fixed set of temperature-related gateway signals as text, one value view per signal.
 * Each constructor runs init, which inflates the layout into this view, caches the value TextViews
 * in fields, renders an empty GWProSignals and then hands the inflated root to initWrapper from
 * BaseSignalView. Later data arrives through updateUI, which passes each cached view with its
 * signal key to GWProSignalsHelper.setSignalText. The fields are the only state shared between the
 * two steps, so updateUI relies on init having bound them first.
 */
package com.solmetor.app.proxy.maintenance.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProSignalsHelper;

import eu.ralvara.common.model.GWProSignals;

/**
 * Value views are looked up once and reused on every refresh, so a refresh costs one helper call
 * per signal and no view searches.
 */
public class TempSignalsView extends BaseSignalView {

	/**
	 * Each field holds the value view for the signal whose key is the same text as the field name.
	 * Its layout id is that name plus the suffix "_value". The class has forty such fields, and
	 * each is bound once in init and written once per updateUI call.
	 */
	TextView int_Temp1;
	TextView int_Temp2;
	TextView int_Temp3;
	TextView int_Temp4;
	TextView int_ValueTemperatureSensor5;
	TextView int_ValueTemperatureSensor6;
	TextView int_ValueTemperDigin1;
	TextView int_ValueTemperDigin2;
	TextView int_ValueTemperDigin3;
	TextView int_ValueTemperDigin4;
	TextView int_Temp1_2;
	TextView int_Temp2_2;
	TextView int_Temp3_2;
	TextView int_Temp4_2;
	TextView int_ValueTemperatureSens5_2;
	TextView int_ValueTemperatureSens6_2;
	TextView int_ValueTemperDigin1_2;
	TextView int_ValueTemperDigin2_2;
	TextView int_ValueTemperDigin3_2;
	TextView int_ValueTemperDigin4_2;
	TextView int_TempInput1Type;
	TextView int_TempInput2Type;
	TextView int_TempInput3Type;
	TextView int_TempInput4Type;
	TextView int_TempInput5Type;
	TextView int_TempInput6Type;
	TextView tr_TemperatureMsg;
	TextView tr_TemperatureVectorMsg;
	TextView tr_TemperatureExtVectorMsg;
	TextView int_mod_CoolUnitActive;
	TextView tr_TemperatureFrigoMsg;
	TextView ow_Scan;
	TextView int_TRTemp1;
	TextView int_TRTemp2;
	TextView int_TRTemp3;
	TextView int_TRTemp4;
	TextView int_TRTemp5;
	TextView int_TRTemp6;
	TextView int_TRTemp7;
	TextView int_TRTemp8;

	/**
	 * Used when the view is created from code, with no XML attributes.
	 */
	public TempSignalsView(Context context) {
		super(context);
		init();
	}

	/**
	 * Used when the view is inflated from XML with a default style attribute; init runs after the
	 * superclass has applied the attributes.
	 */
	public TempSignalsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Used by the standard layout inflater for XML declarations without a style attribute.
	 */
	public TempSignalsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Builds the view tree, binds the fields and shows an initial state; it must run before the
	 * first updateUI call, which is why every constructor calls it.
	 */
	private void init(){
		// The two-argument inflate attaches the layout to this view and returns this view, so
		// container and this are the same object and the lookups below search this view's new
		// children.
		View container = LayoutInflater.from(getContext()).inflate(R.layout.view_gwpro_temp_signals, this);

		// A lookup returns null when the layout has no view with that id, and the null is then
		// what updateUI passes on for that signal.
		int_Temp1 = container.findViewById(R.id.int_Temp1_value);
		int_Temp2 = container.findViewById(R.id.int_Temp2_value);
		int_Temp3 = container.findViewById(R.id.int_Temp3_value);
		int_Temp4 = container.findViewById(R.id.int_Temp4_value);
		int_ValueTemperatureSensor5 = container.findViewById(R.id.int_ValueTemperatureSensor5_value);
		int_ValueTemperatureSensor6 = container.findViewById(R.id.int_ValueTemperatureSensor6_value);
		int_ValueTemperDigin1 = container.findViewById(R.id.int_ValueTemperDigin1_value);
		int_ValueTemperDigin2 = container.findViewById(R.id.int_ValueTemperDigin2_value);
		int_ValueTemperDigin3 = container.findViewById(R.id.int_ValueTemperDigin3_value);
		int_ValueTemperDigin4 = container.findViewById(R.id.int_ValueTemperDigin4_value);
		int_Temp1_2 = container.findViewById(R.id.int_Temp1_2_value);
		int_Temp2_2 = container.findViewById(R.id.int_Temp2_2_value);
		int_Temp3_2 = container.findViewById(R.id.int_Temp3_2_value);
		int_Temp4_2 = container.findViewById(R.id.int_Temp4_2_value);
		int_ValueTemperatureSens5_2 = container.findViewById(R.id.int_ValueTemperatureSens5_2_value);
		int_ValueTemperatureSens6_2 = container.findViewById(R.id.int_ValueTemperatureSens6_2_value);
		int_ValueTemperDigin1_2 = container.findViewById(R.id.int_ValueTemperDigin1_2_value);
		int_ValueTemperDigin2_2 = container.findViewById(R.id.int_ValueTemperDigin2_2_value);
		int_ValueTemperDigin3_2 = container.findViewById(R.id.int_ValueTemperDigin3_2_value);
		int_ValueTemperDigin4_2 = container.findViewById(R.id.int_ValueTemperDigin4_2_value);
		int_TempInput1Type = container.findViewById(R.id.int_TempInput1Type_value);
		int_TempInput2Type = container.findViewById(R.id.int_TempInput2Type_value);
		int_TempInput3Type = container.findViewById(R.id.int_TempInput3Type_value);
		int_TempInput4Type = container.findViewById(R.id.int_TempInput4Type_value);
		int_TempInput5Type = container.findViewById(R.id.int_TempInput5Type_value);
		int_TempInput6Type = container.findViewById(R.id.int_TempInput6Type_value);
		tr_TemperatureMsg = container.findViewById(R.id.tr_TemperatureMsg_value);
		tr_TemperatureVectorMsg = container.findViewById(R.id.tr_TemperatureVectorMsg_value);
		tr_TemperatureExtVectorMsg = container.findViewById(R.id.tr_TemperatureExtVectorMsg_value);
		int_mod_CoolUnitActive = container.findViewById(R.id.int_mod_CoolUnitActive_value);
		tr_TemperatureFrigoMsg = container.findViewById(R.id.tr_TemperatureFrigoMsg_value);
		int_TRTemp1 = container.findViewById(R.id.int_TRTemp1_value);
		int_TRTemp2 = container.findViewById(R.id.int_TRTemp2_value);
		int_TRTemp3 = container.findViewById(R.id.int_TRTemp3_value);
		int_TRTemp4 = container.findViewById(R.id.int_TRTemp4_value);
		int_TRTemp5 = container.findViewById(R.id.int_TRTemp5_value);
		int_TRTemp6 = container.findViewById(R.id.int_TRTemp6_value);
		int_TRTemp7 = container.findViewById(R.id.int_TRTemp7_value);
		int_TRTemp8 = container.findViewById(R.id.int_TRTemp8_value);
		ow_Scan = container.findViewById(R.id.ow_Scan_value);
		// Rendering an empty GWProSignals fills every view through the same helper path as real
		// data, so the screen shows the helper's output for absent signals until the first update
		// arrives. It must follow the bindings above, or the helper would receive unbound fields.
		updateUI(new GWProSignals());
		// Runs after the first render, so the base class receives a container whose text views are
		// already filled.
		initWrapper(container);
	}


	/**
	 * Writes all forty signals from the given object into their views, overwriting earlier text on
	 * each call. The helper decides how a key is looked up and formatted. To add a signal, a
	 * maintainer needs a field, its binding in init and a matching call here, with the key spelled
	 * exactly like the signal.
	 */
	public void updateUI(GWProSignals newSignals) {
		GWProSignalsHelper.setSignalText(newSignals, "int_Temp1", int_Temp1);
		GWProSignalsHelper.setSignalText(newSignals, "int_Temp2", int_Temp2);
		GWProSignalsHelper.setSignalText(newSignals, "int_Temp3", int_Temp3);
		GWProSignalsHelper.setSignalText(newSignals, "int_Temp4", int_Temp4);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperatureSensor5", int_ValueTemperatureSensor5);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperatureSensor6", int_ValueTemperatureSensor6);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperDigin1", int_ValueTemperDigin1);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperDigin2", int_ValueTemperDigin2);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperDigin3", int_ValueTemperDigin3);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperDigin4", int_ValueTemperDigin4);
		GWProSignalsHelper.setSignalText(newSignals, "int_Temp1_2", int_Temp1_2);
		GWProSignalsHelper.setSignalText(newSignals, "int_Temp2_2", int_Temp2_2);
		GWProSignalsHelper.setSignalText(newSignals, "int_Temp3_2", int_Temp3_2);
		GWProSignalsHelper.setSignalText(newSignals, "int_Temp4_2", int_Temp4_2);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperatureSens5_2", int_ValueTemperatureSens5_2);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperatureSens6_2", int_ValueTemperatureSens6_2);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperDigin1_2", int_ValueTemperDigin1_2);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperDigin2_2", int_ValueTemperDigin2_2);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperDigin3_2", int_ValueTemperDigin3_2);
		GWProSignalsHelper.setSignalText(newSignals, "int_ValueTemperDigin4_2", int_ValueTemperDigin4_2);
		GWProSignalsHelper.setSignalText(newSignals, "int_TempInput1Type", int_TempInput1Type);
		GWProSignalsHelper.setSignalText(newSignals, "int_TempInput2Type", int_TempInput2Type);
		GWProSignalsHelper.setSignalText(newSignals, "int_TempInput3Type", int_TempInput3Type);
		GWProSignalsHelper.setSignalText(newSignals, "int_TempInput4Type", int_TempInput4Type);
		GWProSignalsHelper.setSignalText(newSignals, "int_TempInput5Type", int_TempInput5Type);
		GWProSignalsHelper.setSignalText(newSignals, "int_TempInput6Type", int_TempInput6Type);
		GWProSignalsHelper.setSignalText(newSignals, "tr_TemperatureMsg", tr_TemperatureMsg);
		GWProSignalsHelper.setSignalText(newSignals, "tr_TemperatureVectorMsg", tr_TemperatureVectorMsg);
		GWProSignalsHelper.setSignalText(newSignals, "tr_TemperatureExtVectorMsg", tr_TemperatureExtVectorMsg);
		GWProSignalsHelper.setSignalText(newSignals, "int_mod_CoolUnitActive", int_mod_CoolUnitActive);
		GWProSignalsHelper.setSignalText(newSignals, "tr_TemperatureFrigoMsg", tr_TemperatureFrigoMsg);
		// The calls are independent of one another, so this key sitting between the cooling-unit
		// and recorder entries has no effect on the result.
		GWProSignalsHelper.setSignalText(newSignals, "ow_Scan", ow_Scan);
		GWProSignalsHelper.setSignalText(newSignals, "int_TRTemp1", int_TRTemp1);
		GWProSignalsHelper.setSignalText(newSignals, "int_TRTemp2", int_TRTemp2);
		GWProSignalsHelper.setSignalText(newSignals, "int_TRTemp3", int_TRTemp3);
		GWProSignalsHelper.setSignalText(newSignals, "int_TRTemp4", int_TRTemp4);
		GWProSignalsHelper.setSignalText(newSignals, "int_TRTemp5", int_TRTemp5);
		GWProSignalsHelper.setSignalText(newSignals, "int_TRTemp6", int_TRTemp6);
		GWProSignalsHelper.setSignalText(newSignals, "int_TRTemp7", int_TRTemp7);
		GWProSignalsHelper.setSignalText(newSignals, "int_TRTemp8", int_TRTemp8);
	}
}
