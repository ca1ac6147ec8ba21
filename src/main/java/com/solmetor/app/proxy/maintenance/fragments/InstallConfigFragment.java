package com.solmetor.app.proxy.maintenance.fragments;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;
import com.torlerel.android.util.DateTimeUtils;

import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories.UserInputFields;
import eu.ralvara.common.model.gwproconfig.InstallConfig;
import eu.ralvara.common.model.gwproconfig.stationaryInstallPos;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Installation page: installer, date, customer, job, vehicle data, licence plate and asset name;
 * daily reboot and the fixed position of a stationary box (GW Pro), and the old box's data on a
 * box exchange. Each field shows the user's input, else the box value; an edit is sent as
 * CHANGE_PARAM with the field's INSTALL_* name.
 */
public class InstallConfigFragment extends BaseConfigFragment {

    /** Value of p_FixedRebootTime (hours) when the daily reboot is switched on. */
    private static final String DAILY_REBOOT_HOURS = "24";

    private final Map<EditText, UserInputFields> mTextFields = new LinkedHashMap<>();
    private final List<InstallConfig.vehicle_type> mTypes = new ArrayList<>();
    /** Set while the page writes the values itself, so no change is sent back. */
    private boolean mUpdating;

    private EditText installDate;
    private Spinner vehicleType;
    private Switch dailyReboot;
    private View boxExchangeWrapper;
    private View stationaryWrapper;
    private TextView stationaryPosState;
    private View stationaryPosUpdate;
    private View trackIntervalWrapper;
    private EditText trackInterval;

    public static InstallConfigFragment newInstance() {
        InstallConfigFragment pf = new InstallConfigFragment();
        pf.setResIdLayout(R.layout.fragment_config_install);
        pf.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_config_label_install);
        pf.setMyCategory(UserInputFields.GROUP_INSTALL);
        return pf;
    }

    @Override
    public View initViewSpecific(View rootView) {
        mTextFields.clear();
        addTextField(rootView, R.id.name_installer, UserInputFields.INSTALL_NAME);
        installDate = addTextField(rootView, R.id.install_date, UserInputFields.INSTALL_DATE);
        addTextField(rootView, R.id.customer, UserInputFields.INSTALL_CUSTOMER);
        addTextField(rootView, R.id.job, UserInputFields.INSTALL_JOB);
        addTextField(rootView, R.id.vin, UserInputFields.INSTALL_VIN);
        addTextField(rootView, R.id.num_axles, UserInputFields.INSTALL_NUM_AXLES);
        addTextField(rootView, R.id.lic_plate, UserInputFields.INSTALL_LIC_PLATE);
        addTextField(rootView, R.id.asset_name, UserInputFields.INSTALL_ASSET_NAME);
        addTextField(rootView, R.id.location, UserInputFields.INSTALL_LOCATION);
        addTextField(rootView, R.id.install_comment, UserInputFields.INSTALL_COMMENT);
        addTextField(rootView, R.id.sn_old, UserInputFields.INSTALL_SERIAL_NR_OLD);
        addTextField(rootView, R.id.lic_plate_old, UserInputFields.INSTALL_LIC_PLATE_OLD);

        vehicleType = rootView.findViewById(R.id.vehicle_type);
        dailyReboot = rootView.findViewById(R.id.daily_reboot);
        boxExchangeWrapper = rootView.findViewById(R.id.box_exchange_wrapper);
        stationaryWrapper = rootView.findViewById(R.id.wrapperStationaryData);
        stationaryPosState = rootView.findViewById(R.id.stationary_pos_state);
        stationaryPosUpdate = rootView.findViewById(R.id.stationary_pos_update);
        trackIntervalWrapper = rootView.findViewById(R.id.external_track_interval_wrapper);
        trackInterval = rootView.findViewById(R.id.track_interval);
        trackInterval.setEnabled(false);

        installDate.setOnClickListener(v -> {
            Calendar cal = Calendar.getInstance();
            new DatePickerDialog(getContext(), (picker, year, month, day) -> {
                cal.set(year, month, day);
                // the field's watcher sends the new date
                installDate.setText(DateTimeUtils.formatDate(cal));
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
        });

        // "please select" first, then every real type
        List<String> typeNames = new ArrayList<>();
        mTypes.clear();
        mTypes.add(null);
        typeNames.add(getString(com.solmetor.lib_string_res.R.string.spinner_please_select_option));
        for (InstallConfig.vehicle_type type : InstallConfig.vehicle_type.values()) {
            if (type != InstallConfig.vehicle_type.NONE && type != InstallConfig.vehicle_type.UNKNOWN) {
                mTypes.add(type);
                typeNames.add(getString(GWProConfigHelper.getResIdFromVehicleType(type)));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, typeNames);
        adapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
        vehicleType.setAdapter(adapter);
        return rootView;
    }

    private EditText addTextField(View rootView, int id, UserInputFields field) {
        EditText et = rootView.findViewById(id);
        mTextFields.put(et, field);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mUpdating) {
                    // sent only when it differs from what the page showed
                    GWProConfigHelper.sendDriverActionValueChanged(getActivity(), field, s.toString(), shownValue(field), mGWProConfig);
                }
            }
        });
        return et;
    }

    @Override
    public boolean showConfigIncompleteWarning() {
        try {
            return !obu().isConfigComplete(user());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean updateUiSpecific() {
        if (mGWProConfig == null) {
            return false;
        }
        mUpdating = true;
        try {
            for (Map.Entry<EditText, UserInputFields> e : mTextFields.entrySet()) {
                String text = shownValue(e.getValue());
                // a field being typed in keeps its text
                if (!e.getKey().hasFocus() && !text.equals(e.getKey().getText().toString())) {
                    e.getKey().setText(text);
                }
            }
            boolean isGWPro = mGWProConfig.getObu() != null && mGWProConfig.getObu().getType() == OBU.OBUType.GW_PRO;
            InstallConfig.vehicle_type type = user().getType() != null ? user().getType() : obu().getType();
            updateVehicleType(type);
            updateDailyReboot(isGWPro);
            boxExchangeWrapper.setVisibility(user().getObuExchangeState() == InstallConfig.obu_exchange_state.SELECTED ? View.VISIBLE : View.GONE);
            updateStationary(isGWPro && type == InstallConfig.vehicle_type.STATIONARY);
            Long interval = obu().getTrackInterval();
            trackIntervalWrapper.setVisibility(interval != null ? View.VISIBLE : View.GONE);
            trackInterval.setText(interval != null ? interval.toString() : "");
        } finally {
            mUpdating = false;
        }
        return obu().isChangeDetected(user());
    }

    private void updateVehicleType(InstallConfig.vehicle_type type) {
        final InstallConfig.vehicle_type shown = mTypes.contains(type) ? type : null;
        vehicleType.setOnItemSelectedListener(null);
        vehicleType.setSelection(mTypes.indexOf(shown), false);
        vehicleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                InstallConfig.vehicle_type selected = mTypes.get(position);
                GWProConfigHelper.sendDriverActionValueChanged(getActivity(), UserInputFields.INSTALL_VEHICLE_TYPE,
                        selected != null ? selected.toString() : "", shown != null ? shown.toString() : "", mGWProConfig);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** The reboot time is a GW Pro parameter; 0 means off. */
    private void updateDailyReboot(boolean isGWPro) {
        dailyReboot.setVisibility(isGWPro ? View.VISIBLE : View.GONE);
        final String value = shownValue(UserInputFields.INSTALL_AUTO_REBOOT);
        dailyReboot.setOnCheckedChangeListener(null);
        dailyReboot.setChecked(!value.isEmpty() && !value.equals("0"));
        dailyReboot.setOnCheckedChangeListener((button, checked) -> GWProConfigHelper.sendDriverActionValueChanged(getActivity(),
                UserInputFields.INSTALL_AUTO_REBOOT, checked ? DAILY_REBOOT_HOURS : "0", value, mGWProConfig));
    }

    /**
     * Shows the saved or chosen fixed position; the button takes the box's last GPS fix, else the
     * phone's position.
     */
    private void updateStationary(boolean visible) {
        stationaryWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
        stationaryInstallPos chosen = user().getStationary_pos_data();
        stationaryInstallPos obuPos = obu().getStationary_pos_data();
        String text;
        if (chosen != null && chosen.getCurState() == stationaryInstallPos.stationary_state.OBU_POS) {
            text = "Lat: " + chosen.getObuLat() + "\nLon: " + chosen.getObuLon();
        } else if (chosen != null && chosen.getCurState() == stationaryInstallPos.stationary_state.DROID_POS) {
            text = "Lat: " + chosen.getDroidLat() + "\nLon: " + chosen.getDroidLon();
        } else if (obuPos != null && obuPos.getCurState() == stationaryInstallPos.stationary_state.SET) {
            text = getString(com.solmetor.lib_string_res.R.string.service_app_fixedpos_saved) + "\nLat: " + obuPos.getObuLat() + "\nLon: " + obuPos.getObuLon();
        } else {
            text = getString(com.solmetor.lib_string_res.R.string.service_app_fixedpos_missing);
        }
        stationaryPosState.setText(text);

        String state = null;
        String latLon = null;
        if (obuPos != null && obuPos.getCurState() == null && obuPos.getObuLat() != null && obuPos.getObuLon() != null) {
            state = stationaryInstallPos.stationary_state.OBU_POS.toString();
            latLon = obuPos.getObuLat() + "," + obuPos.getObuLon();
        } else if (obuPos != null && obuPos.getDroidLat() != null && obuPos.getDroidLon() != null) {
            state = stationaryInstallPos.stationary_state.DROID_POS.toString();
            latLon = obuPos.getDroidLat() + "," + obuPos.getDroidLon();
        }
        final String posState = state;
        final String posLatLon = latLon;
        stationaryPosUpdate.setEnabled(posState != null);
        stationaryPosUpdate.setOnClickListener(v -> GWProConfigHelper.sendDriverActionValueChangedExt(getActivity(),
                UserInputFields.INSTALL_STATIONARY_POS, posState, posLatLon, "", mGWProConfig));
    }

    private InstallConfig obu() {
        return mGWProConfig.getObuConfigValues().installConfig;
    }

    private InstallConfig user() {
        return mGWProConfig.getUserInputConfigValues().installConfig;
    }

    /** The user's value of a field, else the box value, else "". */
    private String shownValue(UserInputFields field) {
        if (mGWProConfig == null) {
            return "";
        }
        Object value = value(user(), field);
        if (value == null) {
            value = value(obu(), field);
        }
        return value != null ? value.toString() : "";
    }

    private static Object value(InstallConfig c, UserInputFields field) {
        switch (field) {
            case INSTALL_NAME: return c.getName();
            case INSTALL_DATE: return c.getDate();
            case INSTALL_CUSTOMER: return c.getCustomer();
            case INSTALL_JOB: return c.getJob();
            case INSTALL_VIN: return c.getVin();
            case INSTALL_NUM_AXLES: return c.getNumAxles();
            case INSTALL_LIC_PLATE: return c.getLic_plate();
            case INSTALL_ASSET_NAME: return c.getAssetName();
            case INSTALL_LOCATION: return c.getLocation();
            case INSTALL_COMMENT: return c.getInstallComment();
            case INSTALL_SERIAL_NR_OLD: return c.getSerialNrOld();
            case INSTALL_LIC_PLATE_OLD: return c.getLicPlateOld();
            case INSTALL_AUTO_REBOOT: return c.getAutoRebootValue();
            default: return null;
        }
    }
}
