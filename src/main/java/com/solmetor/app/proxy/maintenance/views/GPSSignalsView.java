/*
 * Collapsible panel that shows 48 GPS and GNSS signal values, each in its own TextView. Every
 * constructor runs init, which inflates the layout into this view and binds each label to its
 * layout id. init then fills all labels once from a new GWProSignals and finally calls initWrapper
 * so the base class can wire the expand icon. Callers push fresh data through updateUI, which
 * rewrites every label from the object it is given.
 */
package com.solmetor.app.proxy.maintenance.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProSignalsHelper;

import eu.ralvara.common.model.GWProSignals;

public class GPSSignalsView extends BaseSignalView {
    /**
     * All 48 labels share one package-private declaration. Each name equals the signal key read in
     * updateUI and, with _value appended, the layout id it binds to; for example, gps_Fix binds
     * R.id.gps_Fix_value and reads the key "gps_Fix".
     */
    TextView tr_TrackingOnlineLoc,
    gps_Track,
    gps_LastValidPos,
    gps_LastValidLong,
    gps_LastValidLat,
    gps_LastValidTimestamp,
    gps_Lat,
    gps_Long,
    gps_Alt,
    gps_SpeedKmH,
    f_secGPS,
    f_minGPS,
    f_hGPS,
    f_dayGPS,
    f_monthGPS,
    f_yearGPS,
    gps_UTime,
    gps_Course,
    gps_NumSats,
    gps_Fix,
    f_qualGPS,
    f_PosPrecGPS,
    gps_HDOP,
    gps_VDOP,
    f_Pos,
    f_PosStore,
    f_txtDspInstrctn,
    f_txtDspIndx,
    f_txtDspChar,
    f_GPSAntState,
    f_GPSAntPowerState,
    f_GPSportState,
    f_GPSfixAfterIgn,
    gps_SatsInView,
    gps_Motion,
    gnss_SpeedKmH,
    gnss_Course,
    gnss_Altitude,
    gnss_Timestamp,
    gnss_Latitude,
    gnss_Longitude,
    gnss_SatellitesUsed,
    gnss_SatellitesInView,
    gnss_VDoP,
    gnss_HDoP,
    gnss_PDoP,
    gnss_Fix,
    gnss_SatelliteSNR;

    public GPSSignalsView(Context context) {
        super(context);
        init();
    }

    public GPSSignalsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GPSSignalsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Order matters: the fields are bound first, then seeded, then initWrapper runs. Calling
     * updateUI before the bindings would hand still-null fields to the helper.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The returned view is this panel with the layout attached, so findViewById below also
        // reaches labels inside the wrapper that the base class later hides.
        View view = inflater.inflate(R.layout.view_gwpro_gps_signals, this);


        // The bindings follow the same order as the field list and updateUI, so comparing the
        // three lists line by line shows a missing or mismatched entry.
        tr_TrackingOnlineLoc = view.findViewById(R.id.tr_TrackingOnlineLoc_value);
        gps_Track = view.findViewById(R.id.gps_Track_value);
        gps_LastValidPos = view.findViewById(R.id.gps_LastValidPos_value);
        gps_LastValidLong = view.findViewById(R.id.gps_LastValidLong_value);
        gps_LastValidLat = view.findViewById(R.id.gps_LastValidLat_value);
        gps_LastValidTimestamp = view.findViewById(R.id.gps_LastValidTimestamp_value);
        gps_Lat = view.findViewById(R.id.gps_Lat_value);
        gps_Long = view.findViewById(R.id.gps_Long_value);
        gps_Alt = view.findViewById(R.id.gps_Alt_value);
        gps_SpeedKmH = view.findViewById(R.id.gps_SpeedKmH_value);
        // f_secGPS through f_yearGPS are six separate keys, each bound to its own label; nothing
        // here combines them into one value.
        f_secGPS = view.findViewById(R.id.f_secGPS_value);
        f_minGPS = view.findViewById(R.id.f_minGPS_value);
        f_hGPS = view.findViewById(R.id.f_hGPS_value);
        f_dayGPS = view.findViewById(R.id.f_dayGPS_value);
        f_monthGPS = view.findViewById(R.id.f_monthGPS_value);
        f_yearGPS = view.findViewById(R.id.f_yearGPS_value);
        gps_UTime = view.findViewById(R.id.gps_UTime_value);
        gps_Course = view.findViewById(R.id.gps_Course_value);
        gps_NumSats = view.findViewById(R.id.gps_NumSats_value);
        gps_Fix = view.findViewById(R.id.gps_Fix_value);
        f_qualGPS = view.findViewById(R.id.f_qualGPS_value);
        f_PosPrecGPS = view.findViewById(R.id.f_PosPrecGPS_value);
        gps_HDOP = view.findViewById(R.id.gps_HDOP_value);
        gps_VDOP = view.findViewById(R.id.gps_VDOP_value);
        f_Pos = view.findViewById(R.id.f_Pos_value);
        f_PosStore = view.findViewById(R.id.f_PosStore_value);
        f_txtDspInstrctn = view.findViewById(R.id.f_txtDspInstrctn_value);
        f_txtDspIndx = view.findViewById(R.id.f_txtDspIndx_value);
        f_txtDspChar = view.findViewById(R.id.f_txtDspChar_value);
        f_GPSAntState = view.findViewById(R.id.f_GPSAntState_value);
        f_GPSAntPowerState = view.findViewById(R.id.f_GPSAntPowerState_value);
        f_GPSportState = view.findViewById(R.id.f_GPSportState_value);
        f_GPSfixAfterIgn = view.findViewById(R.id.f_GPSfixAfterIgn_value);
        gps_SatsInView = view.findViewById(R.id.gps_SatsInView_value);
        gps_Motion = view.findViewById(R.id.gps_Motion_value);
        // The gnss_ keys are distinct from the gps_ keys above, so a pair such as gnss_Fix and
        // gps_Fix are filled independently, each from its own key.
        gnss_SpeedKmH = view.findViewById(R.id.gnss_SpeedKmH_value);
        gnss_Course = view.findViewById(R.id.gnss_Course_value);
        gnss_Altitude = view.findViewById(R.id.gnss_Altitude_value);
        gnss_Timestamp = view.findViewById(R.id.gnss_Timestamp_value);
        gnss_Latitude = view.findViewById(R.id.gnss_Latitude_value);
        gnss_Longitude = view.findViewById(R.id.gnss_Longitude_value);
        gnss_SatellitesUsed = view.findViewById(R.id.gnss_SatellitesUsed_value);
        gnss_SatellitesInView = view.findViewById(R.id.gnss_SatellitesInView_value);
        gnss_VDoP = view.findViewById(R.id.gnss_VDoP_value);
        gnss_HDoP = view.findViewById(R.id.gnss_HDoP_value);
        gnss_PDoP = view.findViewById(R.id.gnss_PDoP_value);
        gnss_Fix = view.findViewById(R.id.gnss_Fix_value);
        gnss_SatelliteSNR = view.findViewById(R.id.gnss_SatelliteSNR_value);

        // A newly constructed GWProSignals gives every label whatever setSignalText produces for
        // that object, so the panel has content before the first real update.
        GWProSignals signals = new GWProSignals();
        updateUI(signals);

        // initWrapper searches this same layout for signals_icon_expand and wrapper_signals;
        // without both ids the panel never toggles and stays as laid out.
        initWrapper(view);
    }

    /**
     * Sets TextView text, so like any Android view update it must run on the main thread. Each
     * call rewrites all 48 labels from the given object, so a label shows whatever setSignalText
     * makes of the new object rather than keeping earlier text.
     */
    public void updateUI(GWProSignals signals){
        // tr_TrackingOnlineLoc is the only key with a tr_ prefix; it comes first here, just as in
        // the field list and the bindings.
        GWProSignalsHelper.setSignalText(signals, "tr_TrackingOnlineLoc", tr_TrackingOnlineLoc);
        GWProSignalsHelper.setSignalText(signals, "gps_Track", gps_Track);
        GWProSignalsHelper.setSignalText(signals, "gps_LastValidPos", gps_LastValidPos);
        GWProSignalsHelper.setSignalText(signals, "gps_LastValidLong", gps_LastValidLong);
        GWProSignalsHelper.setSignalText(signals, "gps_LastValidLat", gps_LastValidLat);
        GWProSignalsHelper.setSignalText(signals, "gps_LastValidTimestamp", gps_LastValidTimestamp);
        GWProSignalsHelper.setSignalText(signals, "gps_Lat", gps_Lat);
        GWProSignalsHelper.setSignalText(signals, "gps_Long", gps_Long);
        GWProSignalsHelper.setSignalText(signals, "gps_Alt", gps_Alt);
        GWProSignalsHelper.setSignalText(signals, "gps_SpeedKmH", gps_SpeedKmH);
        // Keys are plain strings, so the compiler cannot catch a mistyped key; only a wrong or
        // unchanged label at runtime shows it.
        GWProSignalsHelper.setSignalText(signals, "f_secGPS", f_secGPS);
        GWProSignalsHelper.setSignalText(signals, "f_minGPS", f_minGPS);
        GWProSignalsHelper.setSignalText(signals, "f_hGPS", f_hGPS);
        GWProSignalsHelper.setSignalText(signals, "f_dayGPS", f_dayGPS);
        GWProSignalsHelper.setSignalText(signals, "f_monthGPS", f_monthGPS);
        GWProSignalsHelper.setSignalText(signals, "f_yearGPS", f_yearGPS);
        GWProSignalsHelper.setSignalText(signals, "gps_UTime", gps_UTime);
        GWProSignalsHelper.setSignalText(signals, "gps_Course", gps_Course);
        GWProSignalsHelper.setSignalText(signals, "gps_NumSats", gps_NumSats);
        GWProSignalsHelper.setSignalText(signals, "gps_Fix", gps_Fix);
        GWProSignalsHelper.setSignalText(signals, "f_qualGPS", f_qualGPS);
        GWProSignalsHelper.setSignalText(signals, "f_PosPrecGPS", f_PosPrecGPS);
        GWProSignalsHelper.setSignalText(signals, "gps_HDOP", gps_HDOP);
        GWProSignalsHelper.setSignalText(signals, "gps_VDOP", gps_VDOP);
        GWProSignalsHelper.setSignalText(signals, "f_Pos", f_Pos);
        GWProSignalsHelper.setSignalText(signals, "f_PosStore", f_PosStore);
        GWProSignalsHelper.setSignalText(signals, "f_txtDspInstrctn", f_txtDspInstrctn);
        GWProSignalsHelper.setSignalText(signals, "f_txtDspIndx", f_txtDspIndx);
        GWProSignalsHelper.setSignalText(signals, "f_txtDspChar", f_txtDspChar);
        // f_GPSAntState through f_GPSfixAfterIgn use the f_ prefix with the GPS part inside the
        // name, so each key must be copied exactly as written, including case.
        GWProSignalsHelper.setSignalText(signals, "f_GPSAntState", f_GPSAntState);
        GWProSignalsHelper.setSignalText(signals, "f_GPSAntPowerState", f_GPSAntPowerState);
        GWProSignalsHelper.setSignalText(signals, "f_GPSportState", f_GPSportState);
        GWProSignalsHelper.setSignalText(signals, "f_GPSfixAfterIgn", f_GPSfixAfterIgn);
        GWProSignalsHelper.setSignalText(signals, "gps_SatsInView", gps_SatsInView);
        GWProSignalsHelper.setSignalText(signals, "gps_Motion", gps_Motion);
        // From here on, the gnss_ block mirrors the binding order in init, which ends with
        // gnss_SatelliteSNR.
        GWProSignalsHelper.setSignalText(signals, "gnss_SpeedKmH", gnss_SpeedKmH);
        GWProSignalsHelper.setSignalText(signals, "gnss_Course", gnss_Course);
        GWProSignalsHelper.setSignalText(signals, "gnss_Altitude", gnss_Altitude);
        GWProSignalsHelper.setSignalText(signals, "gnss_Timestamp", gnss_Timestamp);
        GWProSignalsHelper.setSignalText(signals, "gnss_Latitude", gnss_Latitude);
        GWProSignalsHelper.setSignalText(signals, "gnss_Longitude", gnss_Longitude);
        GWProSignalsHelper.setSignalText(signals, "gnss_SatellitesUsed", gnss_SatellitesUsed);
        GWProSignalsHelper.setSignalText(signals, "gnss_SatellitesInView", gnss_SatellitesInView);
        GWProSignalsHelper.setSignalText(signals, "gnss_VDoP", gnss_VDoP);
        GWProSignalsHelper.setSignalText(signals, "gnss_HDoP", gnss_HDoP);
        GWProSignalsHelper.setSignalText(signals, "gnss_PDoP", gnss_PDoP);
        GWProSignalsHelper.setSignalText(signals, "gnss_Fix", gnss_Fix);
        // Last key. A new signal is appended after it together with a matching field, a layout id
        // ending in _value and a findViewById line in init.
        GWProSignalsHelper.setSignalText(signals, "gnss_SatelliteSNR", gnss_SatelliteSNR);
    }
}
