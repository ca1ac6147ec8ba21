/*
 * Shows the gateway's live signal readings across nine section views (general, modem, GPS, I/Os,
 * temperature, Bluetooth, Wi-Fi, EBS and TPMS), and lets the user start or stop logging. onStart
 * and the refresh button send a MAINTENANCE_DATA request tagged GWPRO_SIGNALS. Each
 * MaintenanceSignalsDataEvent then replaces currentSignals, redraws through updateUI and passes a
 * follow-up request to Common.postDelayedUpdate. updateUI shows either the no-data hint, the PIN
 * view, or every section filled from the same GWProSignals object.
 */
package com.solmetor.app.proxy.maintenance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.views.BluetoothSignalsView;
import com.solmetor.app.proxy.maintenance.views.EBSSignalsView;
import com.solmetor.app.proxy.maintenance.views.GPSSignalsView;
import com.solmetor.app.proxy.maintenance.views.GeneralSignalsView;
import com.solmetor.app.proxy.maintenance.views.IOsSignalsView;
import com.solmetor.app.proxy.maintenance.views.ModemSignalsView;
import com.solmetor.app.proxy.maintenance.views.ObuPinView;
import com.solmetor.app.proxy.maintenance.views.TPMSSignalsView;
import com.solmetor.app.proxy.maintenance.views.TempSignalsView;
import com.solmetor.app.proxy.maintenance.views.WifiSignalsView;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.event.MaintenanceSignalsDataEvent;
import eu.ralvara.app.fragment.EventBusFragment;
import eu.ralvara.app.helper.Common;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.GWProSignals;
import eu.ralvara.common.model.RequestData;

import java.util.concurrent.TimeUnit;

public class SignalsFragment extends EventBusFragment {
    private static final String TAG = "SignalsFragment";

    Button updateSignalsButton;
    TextView no_data_hint;
    private ObuPinView obuPinView;
    private LinearLayout mContentWrapper;

    /**
     * Each section view receives the whole GWProSignals object and extracts its own part in its
     * own updateUI. All are null-checked, so a layout may leave any of them out.
     */
    GeneralSignalsView generalSignalsView;
    ModemSignalsView modemSignalsView;
    GPSSignalsView gpsSignalsView;
    IOsSignalsView iOsSignalsView;
    TempSignalsView tempSignalsView;
    BluetoothSignalsView btSignalsView;
    WifiSignalsView wifiSignalsView;
    EBSSignalsView ebsSignalsView;
    TPMSSignalsView tpmsSignalsView;

    /**
     * Latest reply data. Unlike in onCreateView's usual pattern, it is not cleared when the view
     * is rebuilt, and fragment fields outlive their view. A new view for the same fragment
     * instance therefore shows the last received signals at once.
     */
    GWProSignals currentSignals;

    Button btnToggleLogging;
    TextView tvCurLogfileName;

    public static SignalsFragment newInstance() {
        return new SignalsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signals_gwpro, container, false);

        no_data_hint = (TextView)view.findViewById(R.id.no_data_hint);
        obuPinView = (ObuPinView)view.findViewById(R.id.obu_pin_view);
        mContentWrapper = (LinearLayout)view.findViewById(R.id.content_wrapper);

        // Used without a null check, so the layout must contain start_signal_update.
        updateSignalsButton = (Button)view.findViewById(R.id.start_signal_update);
        updateSignalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual refresh with a GWPRO_SIGNALS request, a 30-second timeout (30000 ms) and
                // an empty callback. Redrawing waits for the MaintenanceSignalsDataEvent.
                ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_SIGNALS.toString())), message -> {}, TimeUnit.SECONDS.toMillis(30));
            }
        });

        generalSignalsView = (GeneralSignalsView)view.findViewById(R.id.general_signals_view);
        modemSignalsView = (ModemSignalsView)view.findViewById(R.id.modem_signals_view);
        gpsSignalsView = (GPSSignalsView)view.findViewById(R.id.gps_signals_view);
        iOsSignalsView = (IOsSignalsView)view.findViewById(R.id.ios_signals_view);
        tempSignalsView = (TempSignalsView)view.findViewById(R.id.temp_signals_view);
        btSignalsView = (BluetoothSignalsView)view.findViewById(R.id.bt_signals_view);
        wifiSignalsView = (WifiSignalsView)view.findViewById(R.id.wifi_signals_view);
        ebsSignalsView = (EBSSignalsView)view.findViewById(R.id.ebs_signals_view);
        tpmsSignalsView = (TPMSSignalsView)view.findViewById(R.id.tpms_signals_view);

        btnToggleLogging = (Button)view.findViewById(R.id.toggleLogging);
        if(btnToggleLogging != null) {
            btnToggleLogging.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickToggleLogfile();
                }
            });
        }

        tvCurLogfileName = (TextView)view.findViewById(R.id.cur_logfile);

        // Draws immediately: the no-data hint on a fresh instance, or the previous signals if this
        // instance already received some.
        updateUI();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title from a string resource id on every resume, so it is restored when
        // returning from another screen.
        Common.updateActionbarTitle(getActivity(), com.solmetor.lib_string_res.R.string.signals, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests fresh signals each time the fragment starts, independently of any delayed
        // update still pending.
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_SIGNALS.toString())), message -> {}, TimeUnit.SECONDS.toMillis(30));
    }

    /**
     * Stores the reply before redrawing, so that updateUI and the interval lookup below both use
     * the new data.
     */
    public void onEventMainThread(MaintenanceSignalsDataEvent event) {
        currentSignals = event.getGwProSignals();
        updateUI();
        // The next request is delayed by the reply's interval, or 10 when the reply or its
        // interval is null. For example, interval 3 passes 3, and a null getGwProSignals() passes
        // 10.
        Common.postDelayedUpdate(getView(), new RequestData(RequestData.Type.MAINTENANCE_DATA, GWProConfig.DataReqType.GWPRO_SIGNALS.toString()), currentSignals != null && currentSignals.getUpdateInterval() != null ? currentSignals.getUpdateInterval():10);
    }

    /**
     * Public and stateless apart from currentSignals, so it can be called again at any time to
     * redraw from the stored data.
     */
    public void updateUI() {
        if(currentSignals == null) {
            if(no_data_hint != null) {
                no_data_hint.setVisibility(View.VISIBLE);
            }
            if(mContentWrapper != null) {
                mContentWrapper.setVisibility(View.GONE);
            }
            obuPinView.update(null);
        }
        else {
            if(no_data_hint != null) {
                no_data_hint.setVisibility(View.GONE);
            }
            // content is shown unless the PIN view has to take over
            if((obuPinView != null ? obuPinView.update(currentSignals.getObuAccess()) : false) == false) {
                // A false result from obuPinView.update, or a missing PIN view, means the readings
                // are shown.
                if(mContentWrapper != null) {
                    mContentWrapper.setVisibility(View.VISIBLE);
                }
                // Each section is set visible and enabled before it is filled, so every present
                // section is shown and active whenever the content is shown.
                if(generalSignalsView != null) {
                    generalSignalsView.setVisibility(View.VISIBLE);
                    generalSignalsView.setEnabled(true);
                    generalSignalsView.updateUI(currentSignals);
                }
                if(modemSignalsView != null) {
                    modemSignalsView.setVisibility(View.VISIBLE);
                    modemSignalsView.setEnabled(true);
                    modemSignalsView.updateUI(currentSignals);
                }
                if(gpsSignalsView != null) {
                    gpsSignalsView.setVisibility(View.VISIBLE);
                    gpsSignalsView.setEnabled(true);
                    gpsSignalsView.updateUI(currentSignals);
                }
                if(iOsSignalsView != null) {
                    iOsSignalsView.setVisibility(View.VISIBLE);
                    iOsSignalsView.setEnabled(true);
                    iOsSignalsView.updateUI(currentSignals);
                }
                if(tempSignalsView != null) {
                    tempSignalsView.setVisibility(View.VISIBLE);
                    tempSignalsView.setEnabled(true);
                    tempSignalsView.updateUI(currentSignals);
                }
                if(btSignalsView != null) {
                    btSignalsView.setVisibility(View.VISIBLE);
                    btSignalsView.setEnabled(true);
                    btSignalsView.updateUI(currentSignals);
                }
                if(wifiSignalsView != null) {
                    wifiSignalsView.setVisibility(View.VISIBLE);
                    wifiSignalsView.setEnabled(true);
                    wifiSignalsView.updateUI(currentSignals);
                }
                if(ebsSignalsView != null) {
                    ebsSignalsView.setVisibility(View.VISIBLE);
                    ebsSignalsView.setEnabled(true);
                    ebsSignalsView.updateUI(currentSignals);
                }
                if(tpmsSignalsView != null) {
                    tpmsSignalsView.setVisibility(View.VISIBLE);
                    tpmsSignalsView.setEnabled(true);
                    tpmsSignalsView.updateUI(currentSignals);
                }
                // The label names the action a click will send: the end text while logging is on,
                // the start text while it is off.
                if (btnToggleLogging != null) {
                    btnToggleLogging.setEnabled(true);
                    if (currentSignals.getLoggingEnabled()) {
                        btnToggleLogging.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_end));
                    } else {
                        btnToggleLogging.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_start));
                    }
                }
                // With logging on, shows the caption, a colon, a line break and the file name.
                // With logging off, it shows the no-file text and the view is disabled.
                if (tvCurLogfileName != null) {
                    if (currentSignals.getLoggingEnabled()) {
                        String logFileName = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_file) + ":" + "\n" + currentSignals.getLogfileName();
                        tvCurLogfileName.setText(logFileName);
                        tvCurLogfileName.setEnabled(true);
                    } else {
                        String  logFileName = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_file) + ":" + "\n" + getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_logging_nofile);
                        tvCurLogfileName.setText(logFileName);
                        tvCurLogfileName.setEnabled(false);
                    }
                }
            }
            else {
                // Data exists but the PIN view has taken over, so all sections stay hidden.
                if(mContentWrapper != null) {
                    mContentWrapper.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Requests the opposite of the last reported logging state, tagged GWPRO_SIGNALS, and does
     * nothing before the first reply. The label only changes once a later reply reports the new
     * state.
     */
    public void onClickToggleLogfile() {
        if (currentSignals != null) {
            DriverAction dAction;
            if (!currentSignals.getLoggingEnabled()) {
                dAction = new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.LOGGING_START.toString(), GWProConfig.DataReqType.GWPRO_SIGNALS.toString(), null);
            } else {
                dAction = new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.LOGGING_END.toString(), GWProConfig.DataReqType.GWPRO_SIGNALS.toString(), null);
            }
            ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(dAction));
        }
    }
}
