/*
 * Shows the vehicle and OBU diagnostics page of a maintenance check and handles one position photo
 * for it. After the views are bound, updateUiSpecific reads the current diagnostics report, fills
 * each view from report fields or from named OBU signals, colours values by their signal state,
 * and returns a status message built from two flags. The photo flow starts in addPhoto, which
 * announces the photo as a maintenance action and opens the camera on a file in outDir. A
 * MaintenancePictureEvent for that file name is compressed in the background and reported back.
 * updateImage then shows the file named in the report, and deletePhoto removes it after the user
 * confirms.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.android.core.helper.FileAccessHelper;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProPicturesHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProVehicleObuDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.views.OutdatedFirmwareView;
import com.squareup.picasso.Picasso;

import eu.ralvara.app.Application;
import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.event.MaintenancePictureEvent;
import eu.ralvara.app.helper.Base64RequestHandler;
import eu.ralvara.app.helper.PhotoCompressHelper;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.InstallConfig;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.VehicleObuDataDiagnostics;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Diagnostics page for the GROUP_VEHICLE_OBU category; the view fields are filled only after
 * initViewSpecific has bound them, and updateUiSpecific and updateImage dereference some of them
 * (gps_diag_wrapper, imageWrapper, space, buttonDelete, imageView) without a null check.
 */
public class VehicleObuDiagnosticsFragment extends BaseDiagnosticsFragment {

    /**
     * Public log tag; updateImage logs with the same literal text instead of this constant.
     */
    public static final String TAG = "VehObuDiagFragment";

    /**
     * Vehicle identity views: mode comes from an OBU signal, while vin, licence plate and asset
     * name come straight from report fields.
     */
    TextView mode;
    TextView vin;
    TextView licence_plate;
    TextView asset_name;

    /**
     * Stationary position and GPS views; when the helper shows stationary position data, the whole
     * GPS block behind gps_diag_wrapper is hidden.
     */
    TextView stationary;
    View stationary_wrapper;
    View gps_diag_wrapper;
    TextView cntSatellites;
    TextView gps_mode;
    TextView gps_odometer;

    /**
     * Views backed by OBU signals; each one shows a not-available text when its signal is missing
     * from the report.
     */
    TextView sim;
    TextView intensity;
    TextView voltage_battery;
    TextView voltage_ext;
    TextView voltage_ext2;
    TextView track_interval;

    /**
     * Wrappers shown only when the OBU type is GW_PRO and hidden for any other known type.
     */
    TextView softwareTR;
    LinearLayout softwareTR_wrapper;
    LinearLayout mFirmwareWrapper;
    LinearLayout mExternalVoltage2;

    /**
     * Installation data copied from report fields; these never change the status flags in
     * updateUiSpecific.
     */
    TextView customer;
    TextView ordner_nr;
    TextView install_name;
    TextView install_date;
    TextView install_place;
    TextView install_comment;
    TextView imei;
    TextView firmware;
    TextView software;
    TextView vehicle_type;
    TextView count_axles;
    TextView daily_reboot;

    /**
     * Warning view for outdated firmware, shown only when its update call returns true.
     */
    OutdatedFirmwareView outdated_firmware_view;
    View outdated_firmware_wrapper;

    /**
     * Views of the OBU exchange block, which is visible only while the report carries an exchange
     * state.
     */
    TextView serialNrOld;
    TextView licPlateOld;
    TextView timestampOBUChangeData;
    TextView exchangeState;
    ImageView exchangeStateIcon;
    TextView exchangeContactSupport;

    /**
     * Container of the exchange block; updateUiSpecific switches it between VISIBLE and GONE.
     */
    LinearLayout mChangeOBUWrapper;

    /**
     * Photo area: imageWrapper and space are toggled in opposite directions, so one of them is
     * visible after each updateImage call.
     */
    View imageWrapper;
    View buttonAdd;
    ImageView imageView;
    View buttonDelete;
    View space;

    /**
     * Directory for new camera photos; when it is null, updateImage treats every photo as absent
     * and hides the image area.
     */
    File outDir = FileAccessHelper.getExternalFile(Application.getInstance(), null, "pictures/");
    /**
     * Path of the photo last loaded into imageView; a repeated updateImage call with the same path
     * skips reloading and rebinding the listeners.
     */
    String mLastPositonPhotoUrl;
    /**
     * Timestamp pattern for photo file names, fixed to Locale.US so the digits do not follow the
     * device locale; it yields names like GWBox_position_<yyyyMMdd-HHmmss>.jpg.
     */
    private final SimpleDateFormat picDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);

    /**
     * Factory that sets the layout, title and diagnostics category on the new fragment before
     * returning it, so the base class knows which part of the report this page belongs to.
     */
    public static VehicleObuDiagnosticsFragment newInstance() {
        VehicleObuDiagnosticsFragment fragment = new VehicleObuDiagnosticsFragment();
        fragment.setResIdLayout(R.layout.fragment_diagnostics_start);
        fragment.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_diag_vehicleobu);
        fragment.setMyCategory(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_VEHICLE_OBU);
        return fragment;
    }

    /**
     * Binds every view by id from the inflated layout and returns the same view; it also resets
     * the photo state so a recreated view loads the image again instead of matching the old path.
     */
    @Override
    public View initViewSpecific(View v) {
        customer = (TextView) v.findViewById(R.id.customer);
        ordner_nr = (TextView) v.findViewById(R.id.job);
        install_name = (TextView) v.findViewById(R.id.install_name);
        install_date = (TextView) v.findViewById(R.id.install_date);
        install_place = (TextView) v.findViewById(R.id.place);
        install_comment = (TextView) v.findViewById(R.id.installation_comment);
        imei = (TextView) v.findViewById(R.id.imei);
        vehicle_type = (TextView) v.findViewById(R.id.vehicle_type);
        count_axles = (TextView) v.findViewById(R.id.cnt_axles);
        firmware = (TextView) v.findViewById(R.id.firmware);
        software = (TextView) v.findViewById(R.id.software);
        outdated_firmware_view = (OutdatedFirmwareView) v.findViewById(R.id.outdated_firmware_view);
        outdated_firmware_wrapper = v.findViewById(R.id.outdated_firmware_wrapper);
        softwareTR = (TextView) v.findViewById(R.id.softwareTR);
        mode = (TextView) v.findViewById(R.id.mode);
        vin = (TextView) v.findViewById(R.id.vin);
        licence_plate = (TextView) v.findViewById(R.id.licence_plate);
        asset_name = (TextView) v.findViewById(R.id.asset_name);
        cntSatellites = (TextView) v.findViewById(R.id.cnt_satellites);
        gps_mode = (TextView) v.findViewById(R.id.gps_mode);
        gps_odometer = (TextView) v.findViewById(R.id.gps_odometer);

        sim = (TextView) v.findViewById(R.id.sim);
        intensity = (TextView) v.findViewById(R.id.intensity);
        voltage_battery = (TextView) v.findViewById(R.id.voltage_battery);
        voltage_ext = (TextView) v.findViewById(R.id.voltage_ext);
        voltage_ext2 = (TextView) v.findViewById(R.id.voltage_ext2);
        track_interval = (TextView) v.findViewById(R.id.track_interval);

        serialNrOld = (TextView) v.findViewById(R.id.sn_old);
        licPlateOld = (TextView) v.findViewById(R.id.lic_plate_old);
        timestampOBUChangeData = (TextView) v.findViewById(R.id.timestamp_change_data);
        exchangeState = (TextView) v.findViewById(R.id.state_box_exchange);
        exchangeStateIcon = (ImageView) v.findViewById(R.id.state_box_exchange_icon);
        exchangeContactSupport = (TextView) v.findViewById(R.id.box_exchange_contact_support);

        mExternalVoltage2 = (LinearLayout) v.findViewById(R.id.external_voltage2_wrapper);
        daily_reboot = (TextView) v.findViewById(R.id.reboot_activated);
        mFirmwareWrapper = (LinearLayout) v.findViewById(R.id.firmware_wrapper);
        mChangeOBUWrapper = (LinearLayout) v.findViewById(R.id.change_data_wrapper);
        softwareTR_wrapper = (LinearLayout) v.findViewById(R.id.softwareTR_wrapper);

        imageWrapper = v.findViewById(R.id.image_wrapper);
        buttonAdd = v.findViewById(R.id.add_photo);
        imageView = (ImageView) v.findViewById(R.id.image);
        buttonDelete = v.findViewById(R.id.delete);
        space = v.findViewById(R.id.space);

        stationary_wrapper = v.findViewById(R.id.stationary_wrapper);
        stationary = (TextView) v.findViewById(R.id.stationary);
        gps_diag_wrapper = v.findViewById(R.id.gps_diag_wrapper);

        // Tapping the add button starts the camera flow in addPhoto.
        buttonAdd.setOnClickListener(view -> addPhoto());
        // Clearing the last path makes the next updateImage call load the image into the new
        // ImageView.
        this.mLastPositonPhotoUrl = null;
        // The delete button stays hidden until updateImage has a photo to show.
        buttonDelete.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void initAvailableCategoryStates() {
        availableCategoryStates = new GWProDiagnosticsCategories.CategoryState[]{
                GWProDiagnosticsCategories.CategoryState.TODO,
                GWProDiagnosticsCategories.CategoryState.OK,
                GWProDiagnosticsCategories.CategoryState.NOK};
    }

    /**
     * Turns epoch milliseconds into "dd.MM.yyyy HH:mm:ss" text, using the default time zone and
     * locale; a new formatter is built on every call.
     */
    public String convertTime(long time) {
        Date date = new Date(time);
        Format format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return format.format(date);
    }

    /**
     * Fills all views from the report and returns the status text: empty when every checked item
     * is present and valid, the missing-signals text if any is absent, and the not-valid text if
     * any signal state is not VALID. For example, a missing IMEI signal together with an invalid
     * SIM signal returns both texts joined by a newline.
     */
    @Override
    public String updateUiSpecific() {
        // setStateNOK collects absent signals or empty identity fields, and setStateNOTVALID
        // collects signals present in a state other than VALID; each check below can only set them
        // to true.
        boolean setStateNOK = false;
        boolean setStateNOTVALID = false;
        GWProDiagnosticsCategories diagVal = null;
        VehicleObuDataDiagnostics diag = null;

        // A null report, or a report without values, leaves diag null and leads to the no-signals
        // branch at the end.
        if (mGWProDiagnostics != null) {
            diagVal = mGWProDiagnostics.getDiagReportValues();
        }
        if (diagVal != null) {
            diag = diagVal.vehicleObuDataDiagnostics;
        }

        // Keeps the IMEI text so the software check can pass it to the outdated firmware view; it
        // stays null when the imei view is not bound.
        String sIMEI = null;

        if(diag != null) {
            OBU.OBUType obuType = diag.getObuType();
            ArrayList<OBUSignal> signals = diag.getCategorySignals();
            OBUSignal sig;
            // The exchange block is shown only when an exchange state exists; each of its texts
            // falls back to the not-available string.
            if (mChangeOBUWrapper != null) {
                if (diag.getObuExchangeState() != null) {
                    mChangeOBUWrapper.setVisibility(View.VISIBLE);
                    if (serialNrOld != null) {
                        // Checks for an empty value, not just null, so an empty old serial number
                        // also shows not available.
                        if (StringUtils.isEmpty(diag.getSerialNrOld())) {
                            serialNrOld.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                        } else {
                            serialNrOld.setText(diag.getSerialNrOld());
                        }
                    }
                    if (licPlateOld != null) {
                        if (StringUtils.isEmpty(diag.getLicPlateOld())) {
                            licPlateOld.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                        } else {
                            licPlateOld.setText(diag.getLicPlateOld());
                        }
                    }
                    if (timestampOBUChangeData != null) {
                        // A null timestamp shows not available; otherwise the milliseconds are
                        // formatted by convertTime.
                        if (diag.getTimestampObuExchangeData() == null) {
                            timestampOBUChangeData.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                        } else {
                            timestampOBUChangeData.setText(String.valueOf(convertTime(diag.getTimestampObuExchangeData())));
                        }
                    }
                    // Text, icon and hint are set only when all three views are bound; the four
                    // known exchange states each get their own text, and any other value gets the
                    // incorrect-state text.
                    if (exchangeState != null && exchangeStateIcon != null && exchangeContactSupport != null) {
                        InstallConfig.obu_exchange_state obuExchangeState = diag.getObuExchangeState();
                        if (obuExchangeState == InstallConfig.obu_exchange_state.REQ) {
                            exchangeState.setText(getResources().getString(com.solmetor.lib_string_res.R.string.service_exchange_req));
                        } else if (obuExchangeState == InstallConfig.obu_exchange_state.OK) {
                            exchangeState.setText(getResources().getString(com.solmetor.lib_string_res.R.string.service_exchange_ok));
                        } else if (obuExchangeState == InstallConfig.obu_exchange_state.NOK) {
                            exchangeState.setText(getResources().getString(com.solmetor.lib_string_res.R.string.service_exchange_nok));
                        } else if (obuExchangeState == InstallConfig.obu_exchange_state.UNKNOWN) {
                            exchangeState.setText(getResources().getString(com.solmetor.lib_string_res.R.string.service_exchange_unknown));
                        } else {
                            exchangeState.setText(getResources().getString(com.solmetor.lib_string_res.R.string.service_exchange_incorrect));
                        }
                        // Icon and hint for the state are chosen by the helper, not in this
                        // fragment.
                        GWProVehicleObuDiagnosticsHelper.updateStateIcon(obuExchangeState, exchangeStateIcon, getContext());
                        GWProVehicleObuDiagnosticsHelper.updateStateHint(obuExchangeState, exchangeContactSupport, getContext());
                    }
                } else{
                    mChangeOBUWrapper.setVisibility(View.GONE);
                }
            }

            // Every signal check below follows this pattern: look up by key, show not available in
            // alarm colour and set setStateNOK when absent, otherwise show the text, use the
            // default colour only for VALID, and set setStateNOTVALID for any other state.
            if (this.imei != null) {
                sig = GWProDiagnosticsHelper.getSignal(signals, "wwan_IMEI", null);
                if (sig == null) {
                    sIMEI = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable);
                    this.imei.setText(sIMEI);
                    this.imei.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    setStateNOK = true;
                } else {
                    // The displayed text combines the value and its state, and the same text is
                    // later passed to the firmware check.
                    sIMEI = sig.getValueAndStateText();
                    this.imei.setText(sIMEI);
                    this.imei.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    if (sig.getState() != OBUSignal.signalState.VALID) {
                        setStateNOTVALID = true;
                    }
                }
            }

            // The software version also drives the outdated firmware warning below.
            if (this.software != null) {
                sig = GWProDiagnosticsHelper.getSignal(signals, "int_SWVersion", null);
                if (sig == null) {
                    this.software.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    this.software.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    setStateNOK = true;
                } else {
                    this.software.setText(sig.getValueAndStateText());

                    // update versions warning view
                    if (outdated_firmware_view != null && outdated_firmware_wrapper != null) {
                        // Only a VALID version is passed on, so the warning view receives null for
                        // an invalid signal.
                        String sGwFirmware = null;
                        if (sig.getState() == OBUSignal.signalState.VALID) {
                            sGwFirmware = sig.getValue();
                        }
                        // A null result hides the warning the same way false does.
                        Boolean shouldShow = outdated_firmware_view.update(obuType, sIMEI, sGwFirmware);
                        outdated_firmware_wrapper.setVisibility(shouldShow == Boolean.TRUE ? View.VISIBLE : View.GONE);
                    }

                    this.software.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    if (sig.getState() != OBUSignal.signalState.VALID) {
                        setStateNOTVALID = true;
                    }
                }
            }

            // The mode text is produced by the helper from the raw value and the state, not from
            // getValueAndStateText.
            if (this.mode != null) {
                sig = GWProDiagnosticsHelper.getSignal(signals, "sys_ApplicationMode", null);
                if (sig == null) {
                    this.mode.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    this.mode.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    setStateNOK = true;
                } else {
                    this.mode.setText(GWProVehicleObuDiagnosticsHelper.translateApplicationModeSignal(getContext(), sig.getValue(), sig.getState()));
                    this.mode.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    if (sig.getState() != OBUSignal.signalState.VALID) {
                        setStateNOTVALID = true;
                    }
                }
            }

            // An empty VIN uses the warning colour rather than alarm, yet it still sets
            // setStateNOK and so adds the missing-signals text.
            if (this.vin != null) {
                // checking empty vehicle signals
                if (StringUtils.isEmpty(diag.getVin())) {
                    this.vin.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    this.vin.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_warning));
                    setStateNOK = true;
                } else {
                    this.vin.setText(diag.getVin());
                    this.vin.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                }
            }

            // The licence plate follows the same rule as the VIN: empty means warning colour and a
            // missing entry.
            if (this.licence_plate != null) {
                // checking empty vehicle signals
                if (StringUtils.isEmpty(diag.getLic_plate())) {
                    this.licence_plate.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    this.licence_plate.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_warning));
                    setStateNOK = true;
                } else {
                    this.licence_plate.setText(diag.getLic_plate());
                    this.licence_plate.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                }
            }

            // The asset name follows the same rule: empty means warning colour and a missing
            // entry.
            if (this.asset_name != null) {
                // checking empty vehicle signals
                if (StringUtils.isEmpty(diag.getAssetName())) {
                    this.asset_name.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    this.asset_name.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_warning));
                    setStateNOK = true;
                } else {
                    this.asset_name.setText(diag.getAssetName());
                    this.asset_name.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                }
            }

            // When the helper reports that it showed stationary position data, the GPS block is
            // hidden and its signals are neither shown nor checked, so they cannot set either
            // flag.
            if(GWProVehicleObuDiagnosticsHelper.updateFixedPosDiagViews(getContext(), stationary_wrapper, stationary,
                    diag.getStationary_pos_data(), diag.getType(), true)) {
                this.gps_diag_wrapper.setVisibility(View.GONE);
            } else {
                this.gps_diag_wrapper.setVisibility(View.VISIBLE);

                // Satellite colours: 6 or more is OK, 1 to 5 is a warning, anything else is alarm.
                // For example, a VALID value "4" turns the text warning-coloured, while any
                // non-VALID state keeps -1 and turns it alarm-coloured.
                if (this.cntSatellites != null) {
                    sig = GWProDiagnosticsHelper.getSignal(signals, "gps_NumSats", null);
                    if (sig == null) {
                        this.cntSatellites.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                        this.cntSatellites.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        setStateNOK = true;
                    } else {
                        this.cntSatellites.setText(sig.getValueAndStateText());
                        int satVal = -1;
                        if (sig.getState() == OBUSignal.signalState.VALID) {
                            // The count is parsed only for a VALID signal; other states never
                            // parse the value.
                            satVal = Integer.valueOf(sig.getValue());
                        }
                        if (satVal >= 6) {
                            this.cntSatellites.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_ok));
                        } else if (satVal > 0) {
                            this.cntSatellites.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_warning));
                        } else {
                            this.cntSatellites.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        }
                        if (sig.getState() != OBUSignal.signalState.VALID) {
                            setStateNOTVALID = true;
                        }
                    }
                }

                // The GPS fix text is translated by the helper, and its colour comes from the
                // helper's colour for the parsed fix number, but only when the signal is VALID.
                if (this.gps_mode != null) {
                    sig = GWProDiagnosticsHelper.getSignal(signals, "gps_Fix", null);
                    if (sig == null) {
                        this.gps_mode.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                        this.gps_mode.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        setStateNOK = true;
                    } else {
                        int fixData = -1;
                        try {
                            // A null value becomes "-1"; a value that cannot be parsed is ignored
                            // and also leaves -1.
                            fixData = Integer.parseInt(sig.getValue() != null ? sig.getValue() : "-1");
                        } catch (Exception ex) {}
                        this.gps_mode.setText(GWProVehicleObuDiagnosticsHelper.translateGPSFix(getContext(), sig.getValue(), sig.getState()));
                        this.gps_mode.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(GWProVehicleObuDiagnosticsHelper.getGPSFixTextColor(fixData)) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                        if (sig.getState() != OBUSignal.signalState.VALID) {
                            setStateNOTVALID = true;
                        }
                    }
                }

                // A missing or invalid odometer is shown in warning colour instead of alarm, while
                // it still sets the same flags as the other signals.
                if (this.gps_odometer != null) {
                    sig = GWProDiagnosticsHelper.getSignal(signals, "odo_TotalVehDist", null);
                    if (sig == null) {
                        this.gps_odometer.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                        this.gps_odometer.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_warning));
                        setStateNOK = true;
                    } else {
                        // Without an attached context the helper is skipped and the text reads
                        // ERROR.
                        Context context = this.getContext();
                        String odoVal = context != null ? GWProVehicleObuDiagnosticsHelper.translateGPSOdometer(context, sig.getValue(), sig.getState()) : "ERROR";
                        this.gps_odometer.setText(odoVal);
                        this.gps_odometer.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_warning));
                        if (sig.getState() != OBUSignal.signalState.VALID) {
                            setStateNOTVALID = true;
                        }
                    }
                }
            }

            // The SIM line shows the IMSI signal.
            if (this.sim != null) {
                sig = GWProDiagnosticsHelper.getSignal(signals, "wwan_IMSI", null);
                if (sig == null) {
                    this.sim.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    this.sim.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    setStateNOK = true;
                } else {
                    this.sim.setText(sig.getValueAndStateText());
                    this.sim.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    if (sig.getState() != OBUSignal.signalState.VALID) {
                        setStateNOTVALID = true;
                    }
                }
            }
            // Signal strength is formatted by the helper from the raw value and the state.
            if (this.intensity != null) {
                sig = GWProDiagnosticsHelper.getSignal(signals, "wwan_Signal", null);
                if (sig == null) {
                    this.intensity.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    this.intensity.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    setStateNOK = true;
                } else {
                    this.intensity.setText(GWProVehicleObuDiagnosticsHelper.formatRSSIStateText(sig.getValue(), sig.getState()));
                    this.intensity.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    if (sig.getState() != OBUSignal.signalState.VALID) {
                        setStateNOTVALID = true;
                    }
                }
            }

            // The battery voltage is formatted with its unit by the helper.
            if (this.voltage_battery != null) {
                sig = GWProDiagnosticsHelper.getSignal(signals, "hw_BattVoltage", null);
                if (sig == null) {
                    this.voltage_battery.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    this.voltage_battery.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    setStateNOK = true;
                } else {
                    this.voltage_battery.setText(GWProVehicleObuDiagnosticsHelper.formatVoltageValueUnitStateText(sig.getValue(), sig.getState()));
                    this.voltage_battery.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    if (sig.getState() != OBUSignal.signalState.VALID) {
                        setStateNOTVALID = true;
                    }
                }
            }

            // The external voltage uses the same formatting as the battery voltage.
            if (this.voltage_ext != null) {
                sig = GWProDiagnosticsHelper.getSignal(signals, "hw_ExtVoltage", null);
                if (sig == null) {
                    this.voltage_ext.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                    this.voltage_ext.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    setStateNOK = true;
                } else {
                    this.voltage_ext.setText(GWProVehicleObuDiagnosticsHelper.formatVoltageValueUnitStateText(sig.getValue(), sig.getState()));
                    this.voltage_ext.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                    if (sig.getState() != OBUSignal.signalState.VALID) {
                        setStateNOTVALID = true;
                    }
                }
            }

            // The installation fields below check only for null, so an empty string is shown as
            // is, and none of them changes a flag.
            if (this.customer != null) {
                if (diag.getCustomer() != null) {
                    this.customer.setText(diag.getCustomer());
                } else {
                    this.customer.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }
            if (this.ordner_nr != null) {
                if (diag.getJob() != null) {
                    this.ordner_nr.setText(diag.getJob());
                } else {
                    this.ordner_nr.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }
            if (this.install_name != null) {
                if (diag.getName() != null) {
                    this.install_name.setText(diag.getName());
                } else {
                    this.install_name.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }
            if (this.install_date != null) {
                if (diag.getDate() != null) {
                    this.install_date.setText(diag.getDate());
                } else {
                    this.install_date.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }
            if (this.install_place != null) {
                if (diag.getLocation() != null) {
                    this.install_place.setText(diag.getLocation());
                } else {
                    this.install_place.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }
            if (this.install_comment != null) {
                if (diag.getInstallComment() != null) {
                    this.install_comment.setText(diag.getInstallComment());
                } else {
                    this.install_comment.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }
            // The report's vehicle type is mapped to a string resource; a null type or one missing
            // from the map shows not available.
            if (this.vehicle_type != null) {
                Integer iStr = null;
                if (diag.getType() != null) {
                    iStr = GWProConfigHelper.transVehicleType2ResId.get(diag.getType());
                }
                if (iStr != null) {
                    this.vehicle_type.setText(getResources().getString(iStr));
                } else {
                    this.vehicle_type.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }
            if (this.count_axles != null) {
                if (diag.getNumAxles() != null) {
                    this.count_axles.setText(diag.getNumAxles().toString());
                } else {
                    this.count_axles.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }
            // The interval is shown with a seconds suffix, e.g. 30 becomes "30 s".
            if (this.track_interval != null) {
                if (diag.getTrackInterval() != null) {
                    this.track_interval.setText(diag.getTrackInterval().toString() + " s");
                } else {
                    this.track_interval.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                }
            }

            // With an unknown OBU type, the GW_PRO wrappers and the daily reboot line are left as
            // they were.
            if (obuType != null) {
                // Any type other than GW_PRO hides the second external voltage, the firmware line
                // and the TR software line.
                if (obuType != OBU.OBUType.GW_PRO) {
                    if (mExternalVoltage2 != null) {
                        mExternalVoltage2.setVisibility(View.GONE);
                    }
                    if (mFirmwareWrapper != null) {
                        mFirmwareWrapper.setVisibility(View.GONE);
                    }
                    if (softwareTR_wrapper != null) {
                        softwareTR_wrapper.setVisibility(View.GONE);
                    }
                } else {

                    // For GW_PRO, the firmware line shows the power control version signal and
                    // follows the usual signal pattern.
                    if (mFirmwareWrapper != null && firmware != null) {
                        mFirmwareWrapper.setVisibility(View.VISIBLE);
                        sig = GWProDiagnosticsHelper.getSignal(signals, "int_PwrCtrlVersion", null);
                        if (sig == null) {
                            this.firmware.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            this.firmware.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                            setStateNOK = true;
                        } else {
                            this.firmware.setText(sig.getValueAndStateText());
                            this.firmware.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                            if (sig.getState() != OBUSignal.signalState.VALID) {
                                setStateNOTVALID = true;
                            }
                        }
                    }

                    // For GW_PRO, the TR software version signal is shown with the usual pattern.
                    if (softwareTR_wrapper != null && softwareTR != null) {
                        softwareTR_wrapper.setVisibility(View.VISIBLE);
                        sig = GWProDiagnosticsHelper.getSignal(signals, "int_SWVersionTR", null);
                        if (sig == null) {
                            this.softwareTR.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            this.softwareTR.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                            setStateNOK = true;
                        } else {
                            this.softwareTR.setText(sig.getValueAndStateText());
                            this.softwareTR.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                            if (sig.getState() != OBUSignal.signalState.VALID) {
                                setStateNOTVALID = true;
                            }
                        }
                    }
                    // For GW_PRO, the second external voltage is formatted like the other
                    // voltages.
                    if (mExternalVoltage2 != null && voltage_ext2 != null) {
                        mExternalVoltage2.setVisibility(View.VISIBLE);
                        sig = GWProDiagnosticsHelper.getSignal(signals, "hw_Ext2Voltage", null);
                        if (sig == null) {
                            this.voltage_ext2.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                            this.voltage_ext2.setTextColor(getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                            setStateNOK = true;
                        } else {
                            this.voltage_ext2.setText(GWProVehicleObuDiagnosticsHelper.formatVoltageValueUnitStateText(sig.getValue(), sig.getState()));
                            this.voltage_ext2.setTextColor(sig.getState() == OBUSignal.signalState.VALID ? getResources().getColor(eu.ralvara.app.R.color.text_default) : getResources().getColor(eu.ralvara.app.R.color.content_alarm));
                            if (sig.getState() != OBUSignal.signalState.VALID) {
                                setStateNOTVALID = true;
                            }
                        }
                    }
                }

                // Reads the auto reboot value from the same report object as diag; "0" shows
                // deactivated, any other value shows activated with the value and unit, e.g. 3
                // gives "activated (3 <unit>)". This line never sets a flag.
                if (daily_reboot != null) {
                    daily_reboot.setTextColor(getResources().getColor(eu.ralvara.app.R.color.text_default));
                        if (mGWProDiagnostics.getDiagReportValues().vehicleObuDataDiagnostics.getAutoRebootValue() != null) {
                            daily_reboot.setText(mGWProDiagnostics.getDiagReportValues().vehicleObuDataDiagnostics
                                    .getAutoRebootValue().toString().equals("0")
                                    ? getResources().getString(com.solmetor.lib_string_res.R.string.deactivated)
                                    : getResources().getString(com.solmetor.lib_string_res.R.string.activated) + " (" + mGWProDiagnostics.getDiagReportValues().vehicleObuDataDiagnostics
                                    .getAutoRebootValue().toString() + " " + getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_reboot_unit)  + ")");
                        } else {
                            daily_reboot.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
                        }
                }
            }

            // The photo is updated for every report, whatever the OBU type.
            updateImage(diag.getPositionImageFilename());
        } else {
            // With no report, only these views are reset to not available and their colours are
            // kept; the installation, vehicle type, axle, interval and reboot fields keep their
            // previous text.
            if (this.imei != null) {
                this.imei.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.firmware != null) {
                this.firmware.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.software != null) {
                this.software.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.softwareTR != null) {
                this.softwareTR.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.mode != null) {
                this.mode.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.vin != null) {
                this.vin.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.licence_plate != null) {
                this.licence_plate.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            // Without a report the stationary block is hidden and the GPS block is shown, as when
            // no stationary data applies.
            if (this.stationary_wrapper != null) {
                this.stationary_wrapper.setVisibility(View.GONE);
            }
            if (this.gps_diag_wrapper != null) {
                this.gps_diag_wrapper.setVisibility(View.VISIBLE);
            }
            if (this.cntSatellites != null) {
                this.cntSatellites.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.gps_mode != null) {
                this.gps_mode.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.sim != null) {
                this.sim.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.intensity != null) {
                this.intensity.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.voltage_battery != null) {
                this.voltage_battery.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.voltage_ext != null) {
                this.voltage_ext.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            if (this.voltage_ext2 != null) {
                this.voltage_ext2.setText(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notavailable));
            }
            // A null path hides the photo area and shows the spacer.
            updateImage(null);
            // Returns early, so the flag-based message below is never built for a missing report.
            return getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_nosignals);
        }
        // Builds the status message: only NOK gives the missing text, only NOTVALID gives the
        // not-valid text without a leading newline, and both give the two texts joined by one
        // newline.
        String sRet = "";
        if (setStateNOK) {
            sRet = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_missingsignals);
        }
        sRet += setStateNOTVALID ? (sRet.length() > 0 ? "\n" : "") + getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_diag_notvalidsignals) : "";
        return sRet;
    }

    /**
     * Starts a position photo: it first sends a CHANGE_DIAG_VALUE maintenance action with the
     * ADDITIONAL_POSITION_IMAGE field for the vehicle OBU group, then opens the camera on a new
     * file in outDir. It does nothing when the fragment has no context.
     */
    private void addPhoto() {
        Context context = this.getContext();
        if (context == null) {
            return;
        }

        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new DriverAction(null,
                DriverAction.Type.MAINTENANCE_ACTION,
                GWProDiagnostics.Cmd.CHANGE_DIAG_VALUE.toString(),
                GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_VEHICLE_OBU.toString(),
                "Position",
                null,
                GWProDiagnosticsCategories.UserInputFields.ADDITIONAL_POSITION_IMAGE.toString())));

        // The GWBox_position_ prefix is what onEventMainThread checks to pick up this photo, so
        // both must stay the same.
        String fileName = "GWBox_position_" + picDateFormat.format(new Date()) + ".jpg";
        // with filename given
        File file = FileAccessHelper.getFile(outDir, fileName);
        // Registers the target file with the pictures helper before the camera starts.
        GWProPicturesHelper.setRequestedFile(file);
        // The authority is the package name plus ".fileProvider"; FileProvider accepts only an
        // authority and path that the app's provider is set up for.
        Uri contentUri = FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName() + ".fileProvider",
                file);
        // The camera gets write access through the clip data and grant flags and writes to
        // EXTRA_OUTPUT; the result goes to the hosting activity, and this fragment reacts to
        // MaintenancePictureEvent instead.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setClipData(ClipData.newRawUri("", contentUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        ((Activity) buttonAdd.getContext()).startActivityForResult(intent, 8);
    }

    /**
     * Asks for confirmation and, on yes, deletes the photo file and sends RESET_POSITION_IMAGE; it
     * neither hides the image nor clears the last path, so the view changes only on the next
     * updateUiSpecific call.
     */
    private void deletePhoto(String url) {
        if(url != null && url.length() > 0) {
            Context context = buttonDelete.getContext();
            new AlertDialog.Builder(context)
                    .setMessage(context.getString(com.solmetor.lib_string_res.R.string.checklistitem_photo_delete_confirm))
                    .setPositiveButton(context.getString(com.solmetor.lib_string_res.R.string.yes), (dialog, which) -> {
                        // The file is deleted only if it exists, and the reset message is sent in
                        // either case.
                        File photo2delete = FileAccessHelper.getFile(url);
                        if (photo2delete.exists()) {
                            photo2delete.delete();
                        }

                        // Uses the same action, group and "Position" key as addPhoto, but with the
                        // reset field.
                        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new DriverAction(null,
                                DriverAction.Type.MAINTENANCE_ACTION,
                                GWProDiagnostics.Cmd.CHANGE_DIAG_VALUE.toString(),
                                GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_VEHICLE_OBU.toString(),
                                "Position",
                                null,
                                GWProDiagnosticsCategories.UserInputFields.RESET_POSITION_IMAGE.toString())));

                        // Dismisses the dialog after the file is deleted and the reset is sent;
                        // "no" closes it without doing anything.
                        dialog.dismiss();
                    }).setNegativeButton(context.getString(com.solmetor.lib_string_res.R.string.no), null).show();
        }
        // Runs for every call, even with an empty path and before the user answers the dialog.
        space.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the photo at an absolute file path, or hides the photo area when the path is empty or
     * outDir is null. A new path is loaded once and gets fresh tap and delete listeners; the same
     * path only keeps the area visible.
     */
    private void updateImage(String url) {
        Log.d("VehObuDiagFragment", "updateImage");
        if (!StringUtils.isEmpty(url) && outDir != null) {
            Context context = getContext();
            // Without a context nothing is loaded and the last path is kept, so a later call with
            // a context retries this path.
            if (!url.equals(mLastPositonPhotoUrl) && context != null) {

                mLastPositonPhotoUrl = url;
                // The app's one Picasso instance with the Base64 handler.
                Picasso mPicasso = Base64RequestHandler.picasso(context);

                // The path is loaded as a file URI; a failed load shows the platform close icon
                // instead.
                mPicasso.load("file://" + url)
                        .error(android.R.drawable.ic_menu_close_clear_cancel)
                        .into(imageView);

                // Tapping the image opens it in an external viewer through the same FileProvider
                // authority as addPhoto.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent galleryIntent = new Intent(Intent.ACTION_VIEW);
                        File file = FileAccessHelper.getFile(url);
                        Uri contentUri = FileProvider.getUriForFile(
                                v.getContext(),
                                v.getContext().getApplicationContext().getPackageName() + ".fileProvider",
                                file);

                        galleryIntent.setDataAndType(contentUri, "image/*");
                        galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // When no app can view images, the tap does nothing.
                        if (galleryIntent.resolveActivity(imageView.getContext().getPackageManager()) != null) {
                            imageView.getContext().startActivity(galleryIntent);
                        }
                    }
                });

                // The delete listener captures this path, so it always deletes the photo that was
                // loaded last.
                buttonDelete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        deletePhoto(url);
                    }
                });
            }
            // make sure it is visible
            imageWrapper.setVisibility(View.VISIBLE);
            // The delete button and spacer are set on every call with a valid path, including
            // repeats with the same path.
            buttonDelete.setVisibility(View.VISIBLE);
            space.setVisibility(View.GONE);
        } else {
            // The delete button is not touched here; only the wrapper and spacer change.
            imageWrapper.setVisibility(View.GONE);
            space.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a finished camera photo on the main thread, following the EventBus naming
     * convention. Only files whose names start with GWBox_position_ are taken, and other pictures
     * are ignored.
     */
    public void onEventMainThread(final MaintenancePictureEvent event) {
        Log.d("Idem App", "DiagFragment:MaintenancePictureEvente:" + (getMyCategory() != null ? getMyCategory().toString() : "-"));
        final File file2Display = event.imageFile;
        // A null file or another name prefix means the picture belongs elsewhere.
        if (file2Display != null && file2Display.getName().startsWith("GWBox_position_")) {
            // Compression runs on a background thread, and the report message is sent back on the
            // main thread when it is done.
            new AsyncTask<File, Integer, String>() {
                @Override
                protected String doInBackground(File... params) {
                    // The helper's result string reaches onPostExecute but is not part of the
                    // message sent there.
                    return PhotoCompressHelper.executePhotoScalingTask(params[0]);
                }

                @Override
                protected void onPostExecute(String url) {
                    // Reports the original file's absolute path under this fragment's category,
                    // with the ADDITIONAL_POSITION_IMAGE field.
                    ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new DriverAction(null,
                            DriverAction.Type.MAINTENANCE_ACTION,
                            GWProDiagnostics.Cmd.CHANGE_DIAG_VALUE.toString(),
                            getMyCategory().toString(),
                            file2Display.getAbsolutePath(),
                            null,
                            GWProDiagnosticsCategories.UserInputFields.ADDITIONAL_POSITION_IMAGE.toString())));
                }
            }.execute(file2Display);
        }
    }
}
