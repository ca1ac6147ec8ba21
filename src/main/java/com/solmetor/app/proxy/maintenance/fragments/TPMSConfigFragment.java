/*
 * Shows and edits the TPMS part of a gateway configuration held in mGWProConfig. That
 * configuration pairs values reported by the on-board unit (OBU) with values the user has entered.
 * updateUiSpecific is the central refresh: it resolves each setting, merges the sensor lists, and
 * then calls the helpers that redraw the type, air-save, twin-tire, axle-count, tire, spare and
 * EBS-data-transmission widgets. For type, axle count, twin tires and EBS data transmission, the
 * user value wins when it is set. Widgets never write the configuration objects; each listener
 * sends a driver action through GWProConfigHelper or ServiceConnectedActivity. Tire icons open
 * dialogs for choosing or typing a sensor ID and for setting nominal pressure, which is sent in
 * hundredths of a bar.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProEBSDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProInOutDiagnosticsHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTPMSConfigHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTPMSNominalPressureWarnings;
import com.solmetor.app.proxy.maintenance.helper.GWProTPMSNominalPressureWarningsHelper;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.gwproconfig.EBSConfig;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.InOutConfig;
import eu.ralvara.common.model.gwproconfig.TPMSConfig;
import eu.ralvara.common.model.gwproconfig.TPMSSensor;
import eu.ralvara.common.model.gwproconfig.TPMSTire;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The tpms config fragment
 */
public class TPMSConfigFragment extends BaseConfigFragment {

    // Logging stuff
    private static final String TAG = "TPMSConfigFragment";

    // Data members
    ArrayList<TPMSSensor> mergedSensorList = null;

    /**
     * Spinner labels built lazily by initSpinners, which needs Resources, so they can only be
     * filled once the fragment is attached. Position 0 in each array is the please-select
     * placeholder, so in both axle arrays a position equals an axle count.
     */
    String [] tpmsTypeSpinnerValues = null;
    String [] cntAxlesSpinnerValues = null;
    String [] cntAxlesSpinnerValues_EBS_PROVIDED = null;
    /**
     * Maps type-spinner positions to types. Index 0 is null to line up with the placeholder label.
     * The order must match tpmsTypeSpinnerValues, because getTypeSelectedIndex and the type
     * listener translate positions through this array.
     */
    static private final TPMSConfig.tpmsType tpmsTypesArray[] = {
            null,
            TPMSConfig.tpmsType.NONE,
            TPMSConfig.tpmsType.IDEM_TPMS,
            TPMSConfig.tpmsType.EBS_PROVIDED
    };

    /**
     * Formats a nominal pressure in bar with one decimal and the literal unit suffix. Example: a
     * stored 850 divided by 100 gives 8.5, shown as "8.5 bar" in the sensor dialog.
     */
    static DecimalFormat decf_nom_pressure = new DecimalFormat("0.0 bar");
    static DecimalFormat decf_nom_pressure_nodim = new DecimalFormat("0.0");
    static {
        // HALF_UP replaces DecimalFormat's default HALF_EVEN, so a value exactly halfway between
        // two tenths rounds upward.
        decf_nom_pressure.setRoundingMode(RoundingMode.HALF_UP);
        decf_nom_pressure_nodim.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * Sensor count seen at the previous refresh. The value -1 means no refresh has read a sensor
     * list yet, which keeps the sensors-found toast from appearing on the first load.
     */
    private int mNumSensors = -1;

    /**
     * Factory method for this fragment class.
     * @return the fragment
     */
    public static TPMSConfigFragment newInstance() {
        TPMSConfigFragment tpmsConfigFragment = new TPMSConfigFragment();
        tpmsConfigFragment.setResIdLayout(R.layout.fragment_config_tpms);
        tpmsConfigFragment.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_config_label_tpms);
        // The category set here also becomes part of every telemetry event path built by
        // telemetrySend.
        tpmsConfigFragment.setMyCategory(GWProConfigCategories.UserInputFields.GROUP_TPMS);
        return tpmsConfigFragment;
    }
    // UI members:
    Spinner tpmsType_ui;
    private View airsave_wrapper;
    CheckBox cb_airsave;
    private View airsave_warn_wrapper;
    TextView airsave_warn_text;
    private View tpmsDetailsSensors, tpmsDetailsAxles;
    LinearLayout axleCount_wrapper;
    Spinner cntAxles_ui;
    TextView cntSensors;
    CheckBox cbTwinTires;
    LinearLayout twinTires_wrapper;
    private View axleWrapper;
    /**
     * Index i holds the view for axle i + 1. updateUI_axles walks all 12 slots and hides those
     * beyond the current axle count.
     */
    private LinearLayout axleViews[]; //init with 12 entries in initViewSpecific
    /**
     * These hold the inner tire_icon views of the two spare-tire containers, not the containers
     * themselves; updateUI_spares hands them to updateUI_tire.
     */
    private View spareTireView1, spareTireView2;
    TextView cntSpareTires;
    TextView select_typandaxles_hint;
    private View spare_tires_wrapper;
    Spinner ebs_data_transmission;
    private View ebsdt_warn_wrapper;
    private ImageView ebsdt_warn_icon;
    TextView ebsdt_warn_text;
    private View sw_version_warn_wrapper;
    private ImageView sw_version_warn_icon;
    TextView sw_version_warn_text;
    private View spare_tire_info;
    private View nominal_pressure_not_all_set_info;
    private ImageView nominal_pressure_not_all_set_info_icon;
    TextView nominal_pressure_not_all_set_info_text;
    private View nominal_pressure_not_all_equal_info;

    /**
     * Caches every widget the update methods use, so it must run before the first refresh. Several
     * update methods check these fields for null and skip their part when the layout has no such
     * view.
     */
    @Override
    public View initViewSpecific(View v) {
        // Prepare ui:
        tpmsType_ui = v.findViewById(R.id.tpmsType_ui);
        airsave_wrapper = v.findViewById(R.id.airsave_wrapper);
        cb_airsave = v.findViewById(R.id.cb_airsave);
        airsave_warn_wrapper = v.findViewById(R.id.airsave_warn_wrapper);
        airsave_warn_text = v.findViewById(R.id.airsave_warn_text);
        tpmsDetailsSensors =  v.findViewById(R.id.tpmsDetails_sensors);
        tpmsDetailsAxles =  v.findViewById(R.id.tpmsDetails_axles);
        cntAxles_ui = v.findViewById(R.id.cnt_axles);
        cntSensors = v.findViewById(R.id.cnt_sensors);
        cntSpareTires = v.findViewById(R.id.cnt_spare_wheels);
        cbTwinTires = v.findViewById(R.id.cb_twin_tires);
        ebs_data_transmission = v.findViewById(R.id.ebs_data_transmission);
        ebsdt_warn_wrapper = v.findViewById(R.id.ebsdt_warn_wrapper);
        ebsdt_warn_icon = v.findViewById(R.id.ebsdt_warn_icon);
        ebsdt_warn_text = v.findViewById(R.id.ebsdt_warn_text);
        sw_version_warn_wrapper = v.findViewById(R.id.sw_version_warn_wrapper);
        sw_version_warn_icon = v.findViewById(R.id.sw_version_warn_icon);
        sw_version_warn_text = v.findViewById(R.id.sw_version_warn_text);
        select_typandaxles_hint = v.findViewById(R.id.select_typandaxles_hint);
        axleWrapper = v.findViewById(R.id.axle_wrapper);
        // Exactly 12 slots, matching the loop bound in updateUI_axles; axle_1 to axle_12 fill them
        // in order.
        axleViews = new LinearLayout[12];
        axleViews[0] = v.findViewById(R.id.axle_1);
        axleViews[1] = v.findViewById(R.id.axle_2);
        axleViews[2] = v.findViewById(R.id.axle_3);
        axleViews[3] = v.findViewById(R.id.axle_4);
        axleViews[4] = v.findViewById(R.id.axle_5);
        axleViews[5] = v.findViewById(R.id.axle_6);
        axleViews[6] = v.findViewById(R.id.axle_7);
        axleViews[7] = v.findViewById(R.id.axle_8);
        axleViews[8] = v.findViewById(R.id.axle_9);
        axleViews[9] = v.findViewById(R.id.axle_10);
        axleViews[10] = v.findViewById(R.id.axle_11);
        axleViews[11] = v.findViewById(R.id.axle_12);
        spare_tires_wrapper = v.findViewById(R.id.spare_tires_wrapper);
        // Each spare-tire layout contains a tire_icon child. That inner view receives the state
        // image and the click handler in updateUI_tire.
        spareTireView1 = v.findViewById(R.id.spare_tire1).findViewById(R.id.tire_icon);
        spareTireView2 = v.findViewById(R.id.spare_tire2).findViewById(R.id.tire_icon);
        nominal_pressure_not_all_set_info = v.findViewById(R.id.nominal_pressure_not_all_set_info);
        nominal_pressure_not_all_set_info_icon = v.findViewById(R.id.nominal_pressure_not_all_set_info_icon);
        nominal_pressure_not_all_set_info_text = v.findViewById(R.id.nominal_pressure_not_all_set_info_text);
        nominal_pressure_not_all_equal_info = v.findViewById(R.id.nominal_pressure_not_all_equal_info);
        spare_tire_info = v.findViewById(R.id.spare_tire_info);
        twinTires_wrapper  = (LinearLayout) v.findViewById(R.id.twinTires_wrapper);
        axleCount_wrapper  = (LinearLayout) v.findViewById(R.id.axleCount_wrapper);
        return v;
    }

    /**
     * Builds the three label arrays on the first call only; later calls do nothing because all
     * three are non-null. The axle maximum therefore reflects the OBU type seen on that first
     * call.
     */
    private void initSpinners(OBU.OBUType obuType) {
        if ((tpmsTypeSpinnerValues == null) || (cntAxlesSpinnerValues == null) || (cntAxlesSpinnerValues_EBS_PROVIDED == null)) {
            tpmsTypeSpinnerValues = new String[] {
                    getResources().getString(com.solmetor.lib_string_res.R.string.spinner_please_select_option),
                    getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_tpms_notinstalled),
                    getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_type_idem),
                    getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_type_ebs_provided)};
            // The plain axle list is sized from the OBU's maximum for IDEM_TPMS, whatever type is
            // selected. Example: a maximum of 6 gives the placeholder plus "1" to "6", seven
            // entries, so the selected position equals the axle count.
            int maxBoardReaderAxles = OBUHelper.getCapabilities(obuType).getMaxNumTpmsAxles(TPMSConfig.tpmsType.IDEM_TPMS);
            cntAxlesSpinnerValues = new String[maxBoardReaderAxles + 1];
            cntAxlesSpinnerValues[0] = getResources().getString(com.solmetor.lib_string_res.R.string.spinner_please_select_option);
            for (int i = 1; i <= maxBoardReaderAxles; i++) {
                cntAxlesSpinnerValues[i] = Integer.toString(i);
            }
            // EBS_PROVIDED uses a fixed list of one to five axles after the placeholder.
            cntAxlesSpinnerValues_EBS_PROVIDED = new String[] {
                    getResources().getString(com.solmetor.lib_string_res.R.string.spinner_please_select_option),
                    "1", "2", "3", "4", "5"};
        }
    }

    /**
     * Asks the OBU-side TPMS config whether it is complete once the user entries are taken into
     * account. An absent config part or any exception yields false, so no warning is shown.
     */
    @Override
    public boolean showConfigIncompleteWarning() {
        try {
            if (mGWProConfig != null
                && mGWProConfig.getObuConfigValues() != null
                && mGWProConfig.getUserInputConfigValues() != null) {
                TPMSConfig tpmsConfigObu = mGWProConfig.getObuConfigValues().tpmsConfig;
                TPMSConfig tpmsConfigUser = mGWProConfig.getUserInputConfigValues().tpmsConfig;
                return !tpmsConfigObu.isConfigComplete(tpmsConfigUser);
            }
        } catch (Exception e) {
            // Nothing to do
        }
        return false;
    }

    /**
     * Refresh order matters: the type is resolved first because axle auto-init, the axle maximum
     * and which detail sections are drawn all depend on it. Any exception stops the rest of the
     * redraw and is only logged.
     */
    @Override
    public boolean updateUiSpecific() {
        try {
            TPMSConfig tpmsConfigObu = mGWProConfig.getObuConfigValues().tpmsConfig;
            TPMSConfig tpmsConfigUser = mGWProConfig.getUserInputConfigValues().tpmsConfig;
            InOutConfig inoutConfigObu = mGWProConfig.getObuConfigValues().inOutConfig;
            // Air-save state is read from the in/out configs, not the TPMS configs; it is tied to
            // the function of digital input 1.
            boolean isAirSaveEnabled =
                    GWProTPMSConfigHelper.isAirSaveEnabled(
                            mGWProConfig.getObuConfigValues().inOutConfig,
                            mGWProConfig.getUserInputConfigValues().inOutConfig);
            // This is the function the OBU currently has on DIG_IN_1. updateUI_airsave uses it to
            // warn when that input already serves something else, and to choose the value sent
            // when the box is unchecked.
            InOutConfig.InOutFunction airSaveInoutFunction = (inoutConfigObu != null) ?
                    inoutConfigObu.getInOutFunction(InOutConfig.InOutId.DIG_IN_1) : null;
            TPMSConfig.tpmsType tpmsTypeSelected = getTypeSelectedFromConfig(tpmsConfigObu, tpmsConfigUser);
            // May send an axle-count action, but does not change the config objects read below, so
            // this refresh still draws the old count.
            runAxleNumAutoInit(tpmsConfigObu, tpmsConfigUser, tpmsTypeSelected);
            // The label arrays must exist before updateUI_type and updateUI_axleCount hand them to
            // adapters.
            initSpinners(tpmsConfigObu.getObuType());
            int iCntSensorsUsed= 0;
            // Rebuilt on every refresh, so sensor dialogs opened later work with the most recent
            // merge.
            this.mergedSensorList = new ArrayList<>();
            if (tpmsConfigObu.getSensorList() != null) {
                // Example: the previous refresh saw 2 sensors and this one sees 3, so the toast is
                // shown. On the first refresh prevNumSensors is -1 and no toast appears; a drop to
                // 0 sensors shows none either.
                int prevNumSensors = mNumSensors;
                int numSensors = tpmsConfigObu.getSensorList().size();
                mNumSensors = numSensors;
                if ((numSensors > 0) && (prevNumSensors >= 0) && (prevNumSensors != numSensors)) {
                    Toast.makeText(getContext(), getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_toast_sensors_found), Toast.LENGTH_LONG).show();
                }
                // Each OBU sensor is replaced by the user entry with the same ID, if there is one,
                // so its used flag reflects pending edits. The merged list keeps OBU order and
                // feeds both the sensor spinner and the ID autocomplete.
                for (TPMSSensor sensorObu : tpmsConfigObu.getSensorList()) {
                    TPMSSensor sensorToUpdate = sensorObu;
                    if (tpmsConfigUser.getSensorList() != null) {
                        for (TPMSSensor sensorUser : tpmsConfigUser.getSensorList()) {
                            if (sensorObu.getSensorID().equals(sensorUser.getSensorID())) {
                                sensorToUpdate = sensorUser;
                                break;
                            }
                        }
                    }
                    // Only a flag equal to Boolean.TRUE counts; a null flag counts as unused.
                    if (sensorToUpdate.getSensorUsed() == Boolean.TRUE) {
                        iCntSensorsUsed++;
                    }
                    this.mergedSensorList.add(sensorToUpdate);
                }
            }
            // User sensors marked used but unknown to the OBU still add to the used total, though
            // they are not added to the merged list. Example: the OBU reports A (unused) and B,
            // and the user has B and C used; the merged list is [A, user B] and the count is 2.
            for (TPMSSensor sensorUser : tpmsConfigUser.getSensorList()) {
                if (sensorUser.getSensorUsed() == Boolean.TRUE) {
                    boolean found = false;
                    for (TPMSSensor mergedSensorListEntry : this.mergedSensorList) {
                        if (mergedSensorListEntry.getSensorID().equals(sensorUser.getSensorID())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        iCntSensorsUsed++;
                    }
                }
            }
            // A null OBU axle count becomes 0, and a null user count falls back to the OBU count,
            // so iCntAxlesUser is the effective count that is shown.
            int iCntAxles= (tpmsConfigObu.getCntAxles() != null) ? tpmsConfigObu.getCntAxles() : 0;
            int iCntAxlesUser = (tpmsConfigUser.getCntAxles() != null) ? tpmsConfigUser.getCntAxles() : iCntAxles;
            // The maximum depends on the selected type. It bounds the valid spinner positions and
            // decides which axle count triggers the GW_BASIC spare-tire hint.
            int iMaxAxlesTpms = OBUHelper.getCapabilities(tpmsConfigObu.getObuType()).getMaxNumTpmsAxles(tpmsTypeSelected);

            // Refresh Ui:
            boolean bShowDetails = toggleDetailsByTypeAndAxles(tpmsTypeSelected, iCntAxlesUser);
            updateUI_type(tpmsTypeSelected);
            updateUI_airsave(tpmsConfigObu.getObuType(), isAirSaveEnabled, airSaveInoutFunction);
            // The OBU value is used unless the user value is set and differs. The OBU value is
            // unboxed here, so a null there ends the refresh through the catch block.
            boolean bUseTwinTires = tpmsConfigObu.areTwinTiresAvailable();
            if ((tpmsConfigUser.areTwinTiresAvailable() != null) && (tpmsConfigUser.areTwinTiresAvailable().booleanValue() != tpmsConfigObu.areTwinTiresAvailable().booleanValue())) {
                bUseTwinTires = tpmsConfigUser.areTwinTiresAvailable();
            }
            updateUI_twinTires(bUseTwinTires, tpmsConfigObu.areTwinTiresAvailable(), tpmsConfigUser, tpmsConfigObu, iMaxAxlesTpms);
            updateUI_axleCount(iCntAxlesUser, iCntAxles, tpmsTypeSelected, bUseTwinTires, tpmsConfigObu, iMaxAxlesTpms);
            // Detail drawing runs only for NONE, IDEM_TPMS and EBS_PROVIDED; with no type chosen
            // it is skipped. The sensor count and the spare tires belong to IDEM_TPMS only.
            if (bShowDetails) {
                if (tpmsTypeSelected == TPMSConfig.tpmsType.IDEM_TPMS) {
                    updateUI_sensorCounts(iCntSensorsUsed);
                }
                updateUI_axles(tpmsConfigObu, tpmsConfigUser, iCntAxlesUser, bUseTwinTires, iMaxAxlesTpms, tpmsTypeSelected);
                if (tpmsTypeSelected == TPMSConfig.tpmsType.IDEM_TPMS) {
                    updateUI_spares(tpmsConfigObu, tpmsConfigUser, bUseTwinTires, iMaxAxlesTpms, tpmsTypeSelected);
                    this.spare_tires_wrapper.setVisibility(View.VISIBLE);
                } else {
                    this.spare_tires_wrapper.setVisibility(View.GONE);
                }
                updateNominalPressureWarnings(tpmsConfigObu, tpmsConfigUser, tpmsTypeSelected);
            }
            // Redrawn for every type, including no selection, because its option list depends on
            // both type and air-save state.
            updateUI_ebsDataTransmission(
                    tpmsConfigObu,
                    tpmsConfigUser,
                    tpmsTypeSelected,
                    mGWProConfig.getObuConfigValues().ebsConfig,
                    mGWProConfig.getUserInputConfigValues().ebsConfig,
                    isAirSaveEnabled);
        } catch (Exception e) {
            Log.e(TAG, "updateUiSpecific exception=", e);
        }
        // Computed after the try block, so a change result is returned even when the redraw above
        // stopped early.
        return mGWProConfig.getObuConfigValues().tpmsConfig.isChangeDetected(mGWProConfig.getUserInputConfigValues().tpmsConfig);
    }

    /**
     * Pre-fills the TPMS axle count from the installation config for IDEM_TPMS. Example: the
     * install config has 3 axles (user value preferred over OBU value), and the effective TPMS
     * count (user value, else OBU value) is null or 0. A TPMS_CNT_AXLES action with value "3" and
     * an empty old value is then sent. An existing non-zero count is left alone, and errors are
     * ignored.
     */
    private void runAxleNumAutoInit(TPMSConfig tpmsConfigObu, TPMSConfig tpmsConfigUser, TPMSConfig.tpmsType tpmsTypeSelected){
        try {
            if ((mGWProConfig != null)
                && (tpmsConfigObu != null)
                && (tpmsConfigUser != null)
                && (tpmsTypeSelected == TPMSConfig.tpmsType.IDEM_TPMS)){
                Integer iNumAxlesObu = mGWProConfig.getObuConfigValues().installConfig.getNumAxles();
                Integer iNumAxlesUser = mGWProConfig.getUserInputConfigValues().installConfig.getNumAxles();
                int iNumAxles = (iNumAxlesUser != null) ? iNumAxlesUser
                            : (iNumAxlesObu != null) ? iNumAxlesObu
                            : 0;
                if (iNumAxles > 0) {
                    Integer iCntAxlesObu = tpmsConfigObu.getCntAxles();
                    Integer iCntAxlesUser = tpmsConfigUser.getCntAxles();
                    int iCntAxles = (iCntAxlesUser != null) ? iCntAxlesUser
                            : (iCntAxlesObu != null) ? iCntAxlesObu
                            : 0;
                    if (iCntAxles == 0) {
                        String newValue = Integer.toString(iNumAxles);
                        GWProConfigHelper.sendDriverActionValueChanged(
                                getActivity(),
                                GWProConfigCategories.UserInputFields.TPMS_CNT_AXLES,
                                newValue,
                                "",
                                mGWProConfig);
                    }
                }
            }
        } catch (Exception e) {
            // Nothing to do
        }
    }

    /**
     * Returns the position of a type in tpmsTypesArray; null or an unknown type maps to 0, the
     * placeholder. Example: EBS_PROVIDED gives 3. A non-null type never matches the null entry at
     * index 0.
     */
    private static int getTypeSelectedIndex(TPMSConfig.tpmsType tpmsType1) {
        if (tpmsType1 != null) {
            for (int i = 0; i < tpmsTypesArray.length; i++) {
                if (tpmsType1 == tpmsTypesArray[i]) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The user type wins when it is set and differs from the OBU type; otherwise the OBU type is
     * used, which may itself be null. If either config is absent, the result is null.
     */
    private TPMSConfig.tpmsType getTypeSelectedFromConfig(TPMSConfig tpmsConfigObu, TPMSConfig tpmsConfigUser) {
        if ((tpmsConfigUser != null) && (tpmsConfigObu != null)) {
            boolean typeChanged = (tpmsConfigUser.getType() != null) && (tpmsConfigUser.getType() != tpmsConfigObu.getType());
            return (typeChanged) ? tpmsConfigUser.getType() : tpmsConfigObu.getType();
        }
        return null;
    }

    /**
     * Shows or hides sections for the selected type and returns whether detailed drawing should go
     * on. It returns true for NONE, IDEM_TPMS and EBS_PROVIDED, and false when no type is chosen
     * or one of the first three checked views is absent.
     */
    private boolean toggleDetailsByTypeAndAxles(TPMSConfig.tpmsType tpmsType1, int iCntAxlesUser) {
        if ((tpmsDetailsSensors == null) || (tpmsDetailsAxles == null) || (axleCount_wrapper == null)) {
            return false;
        }

        if (tpmsType1 == TPMSConfig.tpmsType.NONE) {
            axleWrapper.setVisibility(View.GONE);
            // Posted to the UI queue, so it runs after updateUI_axleCount, later in the same
            // refresh, has set the adapter and its selection; the placeholder then stays shown.
            cntAxles_ui.post(new Runnable() {
                @Override
                public void run() {
                    cntAxles_ui.setSelection(0);
                }
            });
            cntAxles_ui.setEnabled(false);
            tpmsDetailsSensors.setVisibility(View.GONE);
            tpmsDetailsAxles.setVisibility(View.GONE);
            axleCount_wrapper.setVisibility(View.GONE);
            twinTires_wrapper.setVisibility(View.GONE);
            return true;
        }

        if ((tpmsType1 == TPMSConfig.tpmsType.IDEM_TPMS) || (tpmsType1 == TPMSConfig.tpmsType.EBS_PROVIDED)) {
            cntAxles_ui.setEnabled(true);
            axleCount_wrapper.setVisibility(View.VISIBLE);
            twinTires_wrapper.setVisibility(View.VISIBLE);
            if ((axleWrapper != null) && (select_typandaxles_hint != null)) {
                // A count of 0 means no axle count has been chosen yet, so the axle drawing is
                // replaced by the hint asking for type and axles.
                if (iCntAxlesUser == 0) {
                    axleWrapper.setVisibility(View.GONE);
                    select_typandaxles_hint.setVisibility(View.VISIBLE);
                } else {
                    axleWrapper.setVisibility(View.VISIBLE);
                    select_typandaxles_hint.setVisibility(View.GONE);
                }
            }
            if (tpmsType1 == TPMSConfig.tpmsType.IDEM_TPMS) {
                tpmsDetailsSensors.setVisibility(View.VISIBLE);
            } else {
                tpmsDetailsSensors.setVisibility(View.GONE);
            }
            tpmsDetailsAxles.setVisibility(View.VISIBLE);
            return true;
        }
        // Reached with no type selected: axle count and twin tires stay visible, but the axle
        // spinner is disabled until a type is picked.
        cntAxles_ui.setEnabled(false);
        axleCount_wrapper.setVisibility(View.VISIBLE);
        twinTires_wrapper.setVisibility(View.VISIBLE);
        tpmsDetailsSensors.setVisibility(View.GONE);
        tpmsDetailsAxles.setVisibility(View.GONE);
        return false;
    }

    /**
     * The listener is removed before the adapter and selection are replaced, then attached again,
     * so the programmatic setSelection is not taken for a user choice. A Spinner may still report
     * its current position to the new listener, so telemetry is sent only when the position
     * differs from iTypeSelected.
     */
    private void updateUI_type(final TPMSConfig.tpmsType tpmsTypeSelected) {
        if (this.tpmsType_ui != null) {
            this.tpmsType_ui.setOnItemSelectedListener(null);
            ArrayAdapter<String> spinnerCntAxlesAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, tpmsTypeSpinnerValues);
            spinnerCntAxlesAdapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            this.tpmsType_ui.setAdapter(spinnerCntAxlesAdapter);
            final int iTypeSelected = getTypeSelectedIndex(tpmsTypeSelected);
            this.tpmsType_ui.setSelection(iTypeSelected);
            this.tpmsType_ui.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Positions 1 to 3 send a TPMS_TYPE action with the type's string and the
                    // previous type as the old value. Choosing the placeholder while a type is set
                    // snaps back to that type and sends nothing.
                    if (i > 0 && i < tpmsTypesArray.length) {
                        String newValue = tpmsTypesArray[i].toString();
                        GWProConfigHelper.sendDriverActionValueChanged(
                                getActivity(),
                                GWProConfigCategories.UserInputFields.TPMS_TYPE,
                                newValue,
                                (tpmsTypeSelected != null) ? tpmsTypeSelected.toString() : "",
                                mGWProConfig);
                        if (i != iTypeSelected) {
                            telemetrySend("type");
                        }
                    } else if (i != iTypeSelected) {
                        tpmsType_ui.setSelection(iTypeSelected);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Shows the air-save checkbox only when the OBU type supports air-save. The checkbox listener
     * is removed around setChecked, so a refresh does not send an action.
     */
    private void updateUI_airsave(OBU.OBUType obuType, boolean isAirSaveEnabled, InOutConfig.InOutFunction airSaveInoutFunction) {
        if ((this.airsave_wrapper == null) || (this.airsave_warn_wrapper == null)) {
            return;
        }
        boolean supportsAirSave = OBUHelper.getCapabilities(obuType).supportsAirSave();
        if (supportsAirSave) {
            if (cb_airsave != null) {
                cb_airsave.setOnCheckedChangeListener(null);
                cb_airsave.setChecked(isAirSaveEnabled);
                cb_airsave.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // New value on toggle: checked gives AIRSAVE; unchecked gives NONE if DIG_IN_1
                    // currently has AIRSAVE, otherwise an empty string. The old value is AIRSAVE
                    // on uncheck and null on check.
                    String newValue = (isChecked) ? InOutConfig.InOutFunction.AIRSAVE.toString()
                            : (airSaveInoutFunction == InOutConfig.InOutFunction.AIRSAVE) ? InOutConfig.InOutFunction.NONE.toString()
                            : "";
                    String oldValue = (isChecked) ? null : InOutConfig.InOutFunction.AIRSAVE.toString();
                    GWProConfigHelper.sendDriverActionValueChanged(
                            getActivity(),
                            GWProConfigCategories.UserInputFields.TPMS_AIRSAVE,
                            newValue,
                            oldValue,
                            mGWProConfig);
                    // isAirSaveEnabled is the state captured at the last refresh, so telemetry
                    // fires only for a real change from that state.
                    if (isAirSaveEnabled != isChecked) {
                        telemetrySend("airsave");
                    }
                });
            }
            if (this.airsave_warn_text != null) {
                // The warning appears when air-save is on but DIG_IN_1 has some other function. It
                // names that function and, for inverted functions, adds the inverted-signal note.
                if ((isAirSaveEnabled)
                    && (airSaveInoutFunction != null)
                    && (airSaveInoutFunction != InOutConfig.InOutFunction.NONE)
                    && (airSaveInoutFunction != InOutConfig.InOutFunction.AIRSAVE)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getResources().getString(com.solmetor.lib_string_res.R.string.airsave_digin1_warning));
                    sb.append(" ");
                    sb.append(GWProInOutDiagnosticsHelper.getFunctionString(getContext(), airSaveInoutFunction));
                    if (InOutConfig.isInvertedFunction(airSaveInoutFunction)) {
                        sb.append(" ");
                        sb.append(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_inout_signal_inverted_info));
                    }
                    this.airsave_warn_text.setText(sb.toString());
                    airsave_warn_wrapper.setVisibility(View.VISIBLE);
                } else {
                    airsave_warn_wrapper.setVisibility(View.GONE);
                }
            }
            this.airsave_wrapper.setVisibility(View.VISIBLE);
        } else {
            this.airsave_wrapper.setVisibility(View.GONE);
            this.airsave_warn_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the axle-count spinner with the list for the selected type and selects the given
     * count when it lies in 1..iMaxAxlesTpms, else the placeholder. A listener is attached only
     * for IDEM_TPMS and EBS_PROVIDED. The result tells whether the shown count differs from
     * compareObjCntAxles.
     */
    private boolean updateUI_axleCount(final int iCntAxles, int compareObjCntAxles, final TPMSConfig.tpmsType tpmsTypeSelected, boolean bUseTwinTyres, final TPMSConfig tpmsConfigObu, final int iMaxAxlesTpms) {
        if (this.cntAxles_ui != null) {
            this.cntAxles_ui.setOnItemSelectedListener(null);
            ArrayAdapter<String> spinnerCntAxlesAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, (tpmsTypeSelected == TPMSConfig.tpmsType.EBS_PROVIDED) ? cntAxlesSpinnerValues_EBS_PROVIDED : cntAxlesSpinnerValues);
            spinnerCntAxlesAdapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            this.cntAxles_ui.setAdapter(spinnerCntAxlesAdapter);
            // The position equals the axle count because of the placeholder at 0. Example: count 4
            // with maximum 6 selects position 4 ("4"), while count 7 selects position 0.
            if ((iCntAxles >= 1) && (iCntAxles <= iMaxAxlesTpms)) {
                this.cntAxles_ui.setSelection(iCntAxles);
            } else {
                this.cntAxles_ui.setSelection(0);
            }
            if ((tpmsTypeSelected == TPMSConfig.tpmsType.IDEM_TPMS) || (tpmsTypeSelected == TPMSConfig.tpmsType.EBS_PROVIDED)) {
                this.cntAxles_ui.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Picking the placeholder restores the previous valid count rather than
                        // clearing it. Any other position sends TPMS_CNT_AXLES with the position
                        // as the new count and the shown count as the old one.
                        if (i == 0) {
                            if ((iCntAxles > 0) && (iCntAxles <= iMaxAxlesTpms)) {
                                cntAxles_ui.setSelection(iCntAxles);
                            }
                        } else {
                            String newValue = String.valueOf(i);
                            GWProConfigHelper.sendDriverActionValueChanged(
                                    getActivity(),
                                    GWProConfigCategories.UserInputFields.TPMS_CNT_AXLES,
                                    newValue,
                                    String.valueOf(iCntAxles),
                                    mGWProConfig);
                            if (i != iCntAxles) {
                                telemetrySend("num_axles");
                                // On a GW_BASIC unit, choosing the maximum axle count with twin
                                // tires shows the reader-limit toast and the spare-tire info, in
                                // line with the spare logic in updateUI_spares. Any other new
                                // count hides that info.
                                if ((tpmsConfigObu.getObuType() == OBU.OBUType.GW_BASIC) && (i == iMaxAxlesTpms) &&  bUseTwinTyres) {
                                    Toast.makeText(getContext(), getResources().getString(com.solmetor.lib_string_res.R.string.service_app_tpms_max_reader_hint), Toast.LENGTH_SHORT).show();
                                    if (spare_tire_info != null) {
                                        spare_tire_info.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (spare_tire_info != null) {
                                        spare_tire_info.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        }
        return (iCntAxles != compareObjCntAxles);
    }

    /**
     * Shows the used-sensor total computed in updateUiSpecific and always returns false.
     */
    private boolean updateUI_sensorCounts(int iCntSensors) {
        if (this.cntSensors != null) {
            this.cntSensors.setText(Integer.toString(iCntSensors));
        }
        return false;
    }

    /**
     * Sets the checkbox without firing its listener, then reattaches the listener. Each toggle
     * sends a TPMS_TWIN_TIRES toggle action with bUseTwinTyres as the old value; only a real
     * change also updates the spare-tire info and sends telemetry. Returns whether the shown value
     * differs from the OBU value.
     */
    private boolean updateUI_twinTires(final boolean bUseTwinTyres, boolean bUseTwinTyresObu, final TPMSConfig tpmsConfigUser, final TPMSConfig tpmsConfigObu, final int iMaxAxlesTpms) {
        if (this.cbTwinTires != null) {
            this.cbTwinTires.setOnCheckedChangeListener(null);
            this.cbTwinTires.setChecked(bUseTwinTyres);
            this.cbTwinTires.setOnCheckedChangeListener((buttonView, isChecked) -> {
                GWProConfigHelper.sendDriverActionToggleValueChanged(
                        getActivity(),
                        GWProConfigCategories.UserInputFields.TPMS_TWIN_TIRES,
                        isChecked,
                        bUseTwinTyres,
                        mGWProConfig);
                if (isChecked != bUseTwinTyres) {
                    // The hint needs a non-null user axle count equal to the maximum. Example:
                    // GW_BASIC, maximum 6, user count 6, box checked: the toast and the info are
                    // shown.
                    if (tpmsConfigObu.getObuType() == OBU.OBUType.GW_BASIC
                            && (isChecked) && (tpmsConfigUser.getCntAxles() != null) && (tpmsConfigUser.getCntAxles() == iMaxAxlesTpms)) {
                        Toast.makeText(getContext(), getResources().getString(com.solmetor.lib_string_res.R.string.service_app_tpms_max_reader_hint), Toast.LENGTH_SHORT).show();
                        if (spare_tire_info != null) {
                            spare_tire_info.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (spare_tire_info != null) {
                            spare_tire_info.setVisibility(View.GONE);
                        }
                    }
                    telemetrySend("twin_tyre");
                }
            });
        }
        return (bUseTwinTyres != bUseTwinTyresObu);
    }

    /**
     * Index 0 of each axle list holds the spare tires, so axle view i reads list entry i + 1; the
     * first axle view uses entry 1. Axles past iCntAxles, or with no tire list on either side, are
     * hidden. Returns whether any tire shows an OBU state that overrides the user state.
     */
    private boolean updateUI_axles(TPMSConfig tpmsConfigObu, TPMSConfig tpmsConfigUser, int iCntAxles, boolean bUseTwinTyres, int iMaxAxlesTpms, TPMSConfig.tpmsType tpmsTypeSelected) {
        Log.d(TAG, "updateUI_axles iCntAxles=" + iCntAxles + " bUseTwinTires=" + bUseTwinTyres + " iMaxAxlesTpms=" + iMaxAxlesTpms);

        if (this.axleViews == null) {
            return false;
        }
        ArrayList<ArrayList<TPMSTire>> axleListObu = tpmsConfigObu.getAxleList();
        ArrayList<ArrayList<TPMSTire>> axleListUser = tpmsConfigUser.getAxleList();
        boolean bChange = false;
        for (int i = 0; i < 12; i++) {
            if (i >= iCntAxles) {
                this.axleViews[i].setVisibility(View.GONE);
                continue;
            }
            ArrayList<TPMSTire> axleTiresObu  = ((axleListObu != null) && (axleListObu.size() > i + 1)) ? axleListObu.get(i + 1) : null;
            ArrayList<TPMSTire> axleTiresUser = ((axleListUser != null) && (axleListUser.size() > i + 1)) ? axleListUser.get(i + 1) : null;
            if ((axleTiresObu != null) || (axleTiresUser != null)) {
                this.axleViews[i].setVisibility(View.VISIBLE);
                bChange |= updateUI_axle(i, this.axleViews[i], axleTiresObu, axleTiresUser, bUseTwinTyres, tpmsTypeSelected);
            } else {
                this.axleViews[i].setVisibility(View.GONE);
            }
        }
        return bChange;
    }

    /**
     * Fills the four tire positions of one axle; the outer tires 1 and 4 appear only with twin
     * tires. User lists are indexed by the twin setting, OBU lists by whether they hold four
     * tires.
     */
    private boolean updateUI_axle(int axleIdx, LinearLayout axleView, ArrayList<TPMSTire> axleTiresObu, ArrayList<TPMSTire> axleTiresUser, boolean bUseTwinTyres, TPMSConfig.tpmsType tpmsTypeSelected) {
        Log.d(TAG, "updateUI_axle " + Integer.toString(axleIdx));

        if (axleView == null) {
            return false;
        }
        TextView axleTitle = axleView.findViewById(R.id.axleTitle);
        if (axleTitle != null) {
            axleTitle.setText(Integer.toString(axleIdx + 1));
        }
        View tire1 = axleView.findViewById(R.id.tire1);
        View tire1Icon = (tire1 != null) ? tire1.findViewById(R.id.tire_icon) : null;
        boolean bChange = false;
        if (tire1Icon != null) {
            if (bUseTwinTyres) {
                tire1.setVisibility(View.VISIBLE);
                // The OBU tire is passed only when its list has four entries, since in a shorter
                // list index 0 is the inner tire.
                bChange |= updateUI_tire(
                        tire1Icon,
                        (axleTiresObu != null && axleTiresObu.size() == 4) ? axleTiresObu.get(0) : null,
                        (axleTiresUser != null) ? axleTiresUser.get(0) : null,
                        (axleIdx + 1) + "_" + 0,
                        null,
                        tpmsTypeSelected);
            } else {
                tire1.setVisibility(View.GONE);
            }
        }
        View tire2 = axleView.findViewById(R.id.tire2);
        View tire2Icon = (tire2 != null) ? tire2.findViewById(R.id.tire_icon) : null;
        // Index mapping for the inner tires: with twin tires the user list is read at 1 and 2,
        // without them at 0 and 1. The OBU list is read at 1 and 2 if it has four entries, else at
        // 0 and 1. Example: twins off and an OBU list of four give tire2 user entry 0 and OBU
        // entry 1, with tire id "2_0" for the second axle.
        int iUserIndexOffset = (bUseTwinTyres) ? 1 : 0;
        int iObuIndexOffset = (axleTiresObu != null && axleTiresObu.size() == 4) ? 1 : 0;
        if (tire2Icon != null) {
            bChange |= updateUI_tire(
                    tire2Icon,
                    (axleTiresObu != null) ? axleTiresObu.get(iObuIndexOffset) : null,
                    (axleTiresUser != null) ? axleTiresUser.get(iUserIndexOffset) : null,
                    (axleIdx + 1) + "_" + iUserIndexOffset,
                    null,
                    tpmsTypeSelected);
        }
        View tire3 = axleView.findViewById(R.id.tire3);
        View tire3Icon = (tire3 != null) ? tire3.findViewById(R.id.tire_icon) : null;
        int iUserIndexOffsetTwinTyres = (bUseTwinTyres) ? 2 : 1;
        int iObuIndexOffsetTwinTyres = (axleTiresObu != null && axleTiresObu.size() == 4) ? 2 : 1;
        if (tire3Icon != null) {
            bChange |= updateUI_tire(
                    tire3Icon,
                    (axleTiresObu != null) ? axleTiresObu.get(iObuIndexOffsetTwinTyres) : null,
                    (axleTiresUser != null) ? axleTiresUser.get(iUserIndexOffsetTwinTyres) : null,
                    (axleIdx + 1) + "_" + iUserIndexOffsetTwinTyres,
                    null,
                    tpmsTypeSelected);
        }
        View tire4 = axleView.findViewById(R.id.tire4);
        View tire4Icon = (tire4 != null) ? tire4.findViewById(R.id.tire_icon) : null;
        if (tire4Icon != null) {
            if (bUseTwinTyres) {
                tire4.setVisibility(View.VISIBLE);
                bChange |= updateUI_tire(
                        tire4Icon,
                        (axleTiresObu != null && axleTiresObu.size() == 4) ? axleTiresObu.get(3) : null,
                        (axleTiresUser != null) ? axleTiresUser.get(3) : null,
                        (axleIdx + 1) + "_" + 3,
                        null,
                        tpmsTypeSelected);
            } else {
                tire4.setVisibility(View.GONE);
            }
        }
        return bChange;
    }

    /**
     * Spare tires live in index 0 of the axle lists and use tire ids "0_0" and "0_1". The two
     * icons read slots 0 and 1 of that list, and the counter shows how many of the two slots hold
     * a tire.
     */
    private boolean updateUI_spares(TPMSConfig tpmsConfigObu, TPMSConfig tpmsConfigUser, boolean bUseTwinTyres, int iMaxAxlesTpms, TPMSConfig.tpmsType tpmsTypeSelected) {

        Log.d(TAG, "updateUI_spares");

        ArrayList<ArrayList<TPMSTire>> axleListObu = tpmsConfigObu != null ? tpmsConfigObu.getAxleList() : null;
        ArrayList<ArrayList<TPMSTire>> axleListUser = tpmsConfigUser != null ? tpmsConfigUser.getAxleList() : null;
        ArrayList<TPMSTire> axleTiresObu = (axleListObu != null && axleListObu.size() > 0) ? axleListObu.get(0) : null;
        ArrayList<TPMSTire> axleTiresUser = (axleListUser != null && axleListUser.size() > 0) ? axleListUser.get(0) : null;

        // GW Basic with twin tires on the max number of axles: spare tires can't be assigned
        Boolean bUseGwBasicSpareLogic = (tpmsConfigObu != null)
                && (tpmsConfigUser != null)
                && tpmsConfigObu.getObuType() == OBU.OBUType.GW_BASIC
                && (tpmsConfigUser.getCntAxles() != null) && (tpmsConfigUser.getCntAxles() == iMaxAxlesTpms)
                && bUseTwinTyres;

        boolean bChange = false;
        if (this.spareTireView1 != null) {
            bChange |= updateUI_tire(
                    this.spareTireView1,
                    axleTiresObu != null ? axleTiresObu.get(0) : null,
                    axleTiresUser != null ? axleTiresUser.get(0) : null,
                    "0_0",
                    bUseGwBasicSpareLogic, tpmsTypeSelected);
        }
        if (this.spareTireView2 != null) {
            bChange |= updateUI_tire(
                    this.spareTireView2,
                    axleTiresObu != null ? axleTiresObu.get(1) : null,
                    axleTiresUser != null ? axleTiresUser.get(1) : null,
                    "0_1",
                    bUseGwBasicSpareLogic, tpmsTypeSelected);
        }
        if (this.cntSpareTires != null) {
            TPMSTire tirePair1Obu = null;
            TPMSTire tirePair1User = null;
            TPMSTire tirePair2Obu = null;
            TPMSTire tirePair2User = null;
            // Unlike the icon calls above, the counter checks list sizes, so a list with fewer
            // than two entries leaves the absent slot null.
            if (axleTiresObu != null) {
                int iTirePairIdx = 0;
                if (axleTiresObu.size() > iTirePairIdx) {
                    tirePair1Obu = axleTiresObu.get(iTirePairIdx);
                }
                ++iTirePairIdx;
                if (axleTiresObu.size() > iTirePairIdx) {
                    tirePair2Obu = axleTiresObu.get(iTirePairIdx);
                }
            }
            if (axleTiresUser != null) {
                int iTirePairIdx = 0;
                if (axleTiresUser.size() > iTirePairIdx) {
                    tirePair1User = axleTiresUser.get(iTirePairIdx);
                }
                ++iTirePairIdx;
                if (axleTiresUser.size() > iTirePairIdx) {
                    tirePair2User = axleTiresUser.get(iTirePairIdx);
                }
            }
            // A slot counts when the user marked it CHANGED_NEW, or when the OBU reports SET and
            // the user has not marked it CHANGED_EMPTY. Example: OBU slot 1 is SET but user slot 1
            // is CHANGED_EMPTY, and user slot 2 is CHANGED_NEW, so the counter shows 1.
            int iCntTireChanged = 0;
            if ((tirePair1User != null) && (tirePair1User.getTireState() == TPMSTire.tpmsTireState.CHANGED_NEW)) {
                ++iCntTireChanged;
            } else if ((tirePair1Obu != null) && (tirePair1Obu.getTireState() == TPMSTire.tpmsTireState.SET)
                    && ((tirePair1User == null) || (tirePair1User.getTireState() != TPMSTire.tpmsTireState.CHANGED_EMPTY))) {
                ++iCntTireChanged;
            }
            if ((tirePair2User != null) && (tirePair2User.getTireState() == TPMSTire.tpmsTireState.CHANGED_NEW)) {
                ++iCntTireChanged;
            } else if ((tirePair2Obu != null) && (tirePair2Obu.getTireState() == TPMSTire.tpmsTireState.SET)
                    && ((tirePair2User == null) || (tirePair2User.getTireState() != TPMSTire.tpmsTireState.CHANGED_EMPTY))) {
                ++iCntTireChanged;
            }
            this.cntSpareTires.setText(Integer.toString(iCntTireChanged));
        }
        return bChange;
    }

    /**
     * Picks the image, sensor ID and nominal pressure for one icon and installs its click action.
     * Returns true when the tireObu state overrides the tireUser state.
     */
    private boolean updateUI_tire(final View tireIcon, final TPMSTire tireUser, final TPMSTire tireObu, final String tireId, Boolean bUseGwBasicSpareLogic, final TPMSConfig.tpmsType tpmsTypeSelected) {
        Log.d(TAG, "updateUI_tire tireId=" + tireId);

        if (tireIcon == null) {
            return false;
        }
        TPMSTire.tpmsTireState tpmsTireStateObu = (tireObu != null) ? tireObu.getTireState() : TPMSTire.tpmsTireState.NONE;
        TPMSTire.tpmsTireState tpmsTireStateUser = (tireUser != null) ? tireUser.getTireState() : TPMSTire.tpmsTireState.NONE;
        // Outside IDEM_TPMS the icon always shows state NONE. For IDEM_TPMS the tireUser state is
        // shown, unless tireObu has a non-NONE state that differs; that state then wins and marks
        // a change. Example: tireUser SET and tireObu NONE shows SET with no change.
        TPMSTire.tpmsTireState tpmsTireStateSelected = (tpmsTypeSelected == TPMSConfig.tpmsType.IDEM_TPMS) ? tpmsTireStateUser : TPMSTire.tpmsTireState.NONE;
        boolean bChange = false;
        if (tpmsTypeSelected == TPMSConfig.tpmsType.IDEM_TPMS
                && tpmsTireStateObu != TPMSTire.tpmsTireState.NONE
                && tpmsTireStateObu != tpmsTireStateUser) {
            tpmsTireStateSelected = tpmsTireStateObu;
            bChange = true;
        }
        GWProTPMSConfigHelper.setTireImage(tireIcon, tpmsTireStateSelected, getContext());
        String sensorIdUser = (tireUser != null) ? tireUser.getSensorID() : "";
        String sensorIdObu = (tireObu != null) ? tireObu.getSensorID() : "";
        // The sensor ID follows the same choice as the state, so the dialog opens with the ID that
        // belongs to the image shown.
        String sensorIdSelected = (bChange) ? sensorIdObu : sensorIdUser;

        // Nominal pressure:
        Integer nominalPressureIdUser = (tireUser != null) ? tireUser.getNominalPressure() : null;
        Integer nominalPressureIdObu = (tireObu != null) ? tireObu.getNominalPressure() : null;
        // For pressure the preference is reversed: the tireObu value is used when present, else
        // the tireUser value. Either may be null, which the dialogs show as an empty field or "-".
        Integer nominalPressureIdSelected = (nominalPressureIdObu != null) ? nominalPressureIdObu : nominalPressureIdUser;

        // In the GW_BASIC spare case, the spare icons only show a toast saying a spare cannot be
        // assigned, and no dialog opens.
        if ((bUseGwBasicSpareLogic == Boolean.TRUE) && (tireId.equals("0_0") || tireId.equals("0_1"))) {
            tireIcon.setOnClickListener(v -> Toast.makeText(getContext(), getResources().getString(com.solmetor.lib_string_res.R.string.service_app_tpms_spare_tire_not_possible), Toast.LENGTH_SHORT).show());
        } else {
            final String sensorId2Display = sensorIdSelected;
            final Integer nominalPressureId2Display = nominalPressureIdSelected;
            // The click opens the sensor dialog for IDEM_TPMS or the pressure dialog for
            // EBS_PROVIDED; other types do nothing. The values are captured now, so a click uses
            // the state of the last refresh.
            tireIcon.setOnClickListener(v -> {
                if (tpmsTypeSelected == TPMSConfig.tpmsType.IDEM_TPMS) {
                    showSelectSensorDialog(v, tireId, sensorId2Display, nominalPressureId2Display);
                    telemetrySend("sensor/click");
                } else if (tpmsTypeSelected == TPMSConfig.tpmsType.EBS_PROVIDED) {
                    showNominalPressureDialog(v, tireId, nominalPressureId2Display, null);
                    telemetrySend("sensor/normal_pressure/click");
                }
            });
        }
        return bChange;
    }

    /**
     * Builds the allowed EBS data-transmission choices for the current type and air-save state,
     * selects the current value, attaches the change listener and refreshes both related warnings.
     */
    private void updateUI_ebsDataTransmission(TPMSConfig tpmsConfigObu, TPMSConfig tpmsConfigUser, TPMSConfig.tpmsType tpmsTypeSelected, EBSConfig ebsConfigObu, EBSConfig ebsConfigUser, boolean isAirSaveEnabled) {
        final TPMSConfig.ebsDataTransType[] edtTypes2Use;
        final TPMSConfig.ebsDataTransType edtCurrent = getEbsdtType(tpmsConfigObu, tpmsConfigUser);
        if (this.ebs_data_transmission != null) {
            ArrayList<TPMSConfig.ebsDataTransType> edtTypesList2Use = new ArrayList<>();
            edtTypesList2Use.add(TPMSConfig.ebsDataTransType.NONE);
            if (tpmsTypeSelected == TPMSConfig.tpmsType.IDEM_TPMS) {
                edtTypesList2Use.add(TPMSConfig.ebsDataTransType.UN_ECE_R141);
            }

            // AIRSAVE is offered only when air-save is enabled and the type is IDEM_TPMS or NONE.
            if (isAirSaveEnabled
                && ((tpmsTypeSelected == TPMSConfig.tpmsType.IDEM_TPMS)
                    || (tpmsTypeSelected == TPMSConfig.tpmsType.NONE))) {
                edtTypesList2Use.add(TPMSConfig.ebsDataTransType.AIRSAVE);
            }

            int iPos = 0;
            int iEbsDataTransTypeSelected = -1;
            for (TPMSConfig.ebsDataTransType edt : edtTypesList2Use) {
                if (edt == edtCurrent) {
                    iEbsDataTransTypeSelected = iPos;
                    break;
                }
                ++iPos;
            }
            // A current value outside the allowed choices is appended, so the spinner can still
            // show it. Example: EBS_PROVIDED with UN_ECE_R141 set gives choices [NONE,
            // UN_ECE_R141], with position 1 selected.
            if (iEbsDataTransTypeSelected == -1) {
                edtTypesList2Use.add(edtCurrent);
                iEbsDataTransTypeSelected = edtTypesList2Use.size() - 1;
            }

            edtTypes2Use = edtTypesList2Use.toArray(new TPMSConfig.ebsDataTransType[0]);
            String[] ebsDataTransSpinnerValues = new String[edtTypes2Use.length];
            for (int i = 0; i < edtTypes2Use.length; i++) {
                ebsDataTransSpinnerValues[i] = GWProTPMSConfigHelper.getEbsDataTransmissingTypeText(getContext(), edtTypes2Use[i]);
            }
            this.ebs_data_transmission.setOnItemSelectedListener(null);
            ArrayAdapter<String> spinEbsDataTransAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, ebsDataTransSpinnerValues);
            spinEbsDataTransAdapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            this.ebs_data_transmission.setAdapter(spinEbsDataTransAdapter);
            this.ebs_data_transmission.setSelection(iEbsDataTransTypeSelected);
            final int iEbsDataTransTypeSelected2Use = iEbsDataTransTypeSelected;
            this.ebs_data_transmission.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Each in-range position sends TPMS_EBSDATATRANS with the choice selected at
                    // refresh time as the old value; telemetry is sent only for a different
                    // position.
                    if (i >= 0 && i < edtTypes2Use.length) {
                        String newValue = edtTypes2Use[i].toString();
                        GWProConfigHelper.sendDriverActionValueChanged(
                                getActivity(),
                                GWProConfigCategories.UserInputFields.TPMS_EBSDATATRANS,
                                newValue,
                                edtTypes2Use[iEbsDataTransTypeSelected2Use].toString(),
                                mGWProConfig);
                        if (i != iEbsDataTransTypeSelected2Use) {
                            telemetrySend("ebsdt");
                        }
                    } else if (i != iEbsDataTransTypeSelected2Use) {
                        //Not possible - just to be on the safe side...
                        ebs_data_transmission.setSelection(iEbsDataTransTypeSelected2Use);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            EBSConfig.ebsType ebsTypeSelected = GWProEBSDiagnosticsHelper.getEbsTypeSelected(ebsConfigObu, ebsConfigUser);
            boolean bEbsTypeIsConfigured = GWProEBSDiagnosticsHelper.isEbsTypeConfigured(ebsConfigObu, ebsConfigUser);
            String obuSoftwareVersion = (tpmsConfigObu != null) ? tpmsConfigObu.getSwVersion() : null;
            // This OBU type comes from the OBU record, whereas the rest of the class reads it from
            // the TPMS config.
            OBU.OBUType obuType = this.mGWProConfig.getObu().getType();

            GWProTPMSConfigHelper.updateEbsDataTransInfoAndWarning(
                    getContext(),
                    this.ebsdt_warn_wrapper,
                    this.ebsdt_warn_icon,
                    this.ebsdt_warn_text,
                    edtCurrent,
                    tpmsTypeSelected,
                    ebsTypeSelected,
                    bEbsTypeIsConfigured,
                    isAirSaveEnabled);
            GWProTPMSConfigHelper.updateEbsDataTransHintSwVersion(
                    getContext(),
                    this.sw_version_warn_wrapper,
                    this.sw_version_warn_icon,
                    this.sw_version_warn_text,
                    edtCurrent,
                    obuSoftwareVersion,
                    obuType,
                    false);
        }
    }

    /**
     * Nominal pressure warnings are computed only for IDEM_TPMS with an attached context;
     * otherwise null is handed on and the not-all-equal note is hidden. The UN_ECE_R141 flag goes
     * to the not-all-set helper.
     */
    private void updateNominalPressureWarnings(TPMSConfig tpmsConfigObu, TPMSConfig tpmsConfigUser, TPMSConfig.tpmsType tpmsTypeSelected) {
        TPMSConfig.ebsDataTransType edtCurrent = getEbsdtType(tpmsConfigObu, tpmsConfigUser);
        boolean isUnEceR141 = edtCurrent == TPMSConfig.ebsDataTransType.UN_ECE_R141;
        GWProTPMSNominalPressureWarnings warnings = null;
        if ((tpmsTypeSelected == TPMSConfig.tpmsType.IDEM_TPMS)
                && (this.getContext() != null)) {
            warnings = GWProTPMSNominalPressureWarningsHelper.getNominalPressureWarnings(tpmsConfigObu, tpmsConfigUser);
        }
        if (this.nominal_pressure_not_all_set_info != null) {
            GWProTPMSConfigHelper.updateNominalPressureNotAllSetWarning(
                    getContext(),
                    warnings,
                    isUnEceR141,
                    this.nominal_pressure_not_all_set_info,
                    this.nominal_pressure_not_all_set_info_icon,
                    this.nominal_pressure_not_all_set_info_text);
        }
        if (this.nominal_pressure_not_all_equal_info != null) {
            this.nominal_pressure_not_all_equal_info.setVisibility(((warnings != null && warnings.getNotAllEqualWarning())) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The user value wins when it is set, else the OBU value is used; an absent config or a null
     * value becomes NONE, so callers never get null.
     */
    private TPMSConfig.ebsDataTransType getEbsdtType(TPMSConfig tpmsConfigObu, TPMSConfig tpmsConfigUser) {
        TPMSConfig.ebsDataTransType edtType = null;
        if ((tpmsConfigObu != null) && (tpmsConfigUser != null)) {
            boolean bValueFromUser = (tpmsConfigUser.getEbsDataTransmissionType() != null);
            edtType = (bValueFromUser) ? tpmsConfigUser.getEbsDataTransmissionType() : tpmsConfigObu.getEbsDataTransmissionType();
        }
        if (edtType == null) {
            edtType = TPMSConfig.ebsDataTransType.NONE;
        }
        return edtType;
     }

    /**
     * Converts bar text to hundredths and sends a TPMS_NOM_PRESSURE change. Example: "8.5" becomes
     * 850.0, sent as "850". The target is the single tire id, the axle prefix, or "_" for all: for
     * "3_1" the axle scope sends "3_" and the all scope sends "_". Text that Double.parseDouble
     * rejects returns false and sends nothing.
     */
    private boolean onSetNominalPressure(String sNewValue, String tireId, boolean bSetAxleValues, boolean bSetAllValues) {
        boolean bSuccess = false;
        Double dNewValue = null;
        String sNewValueISO = null;
        try {
            dNewValue = Double.parseDouble(sNewValue) * 100;
            DecimalFormat decf_nom_pressure_iso = new DecimalFormat("0");
            decf_nom_pressure_iso.setRoundingMode(RoundingMode.HALF_UP);
            sNewValueISO = decf_nom_pressure_iso.format(dNewValue);
            bSuccess = true;
        } catch (Exception e) {
        }
        if (bSuccess) {
            // With no "_" in tireId, indexOf gives -1 and the axle scope sends an empty prefix.
            int i = tireId.indexOf("_");
            String tireId2Use = (bSetAllValues) ? "_"
                    : (bSetAxleValues) ? tireId.substring(0, i + 1)
                    : tireId;

            ServiceConnectedActivity.sendMessageFromActivity(
                    getActivity(),
                    MessageHelper.createMessage(
                            new DriverAction(
                                    null,
                                    DriverAction.Type.MAINTENANCE_ACTION,
                                    GWProConfig.Cmd.CHANGE_PARAM_EXT.toString(),
                                    GWProConfigCategories.UserInputFields.TPMS_NOM_PRESSURE.toString(),
                                    sNewValueISO,
                                    null,
                                    tireId2Use)));
        }
        return bSuccess;
    }

    /**
     * Closes the parent dialog first, so only one dialog is open. The field is pre-filled from
     * hundredths using a US-locale format with exactly one decimal (850 becomes "8.5"), which
     * matches the '.' that Double.parseDouble expects. A null value leaves the field empty.
     */
    private void showNominalPressureDialog(View v, final String tireId, Integer nominalPressureId, Dialog dialogParent) {
        if (dialogParent != null) {
            dialogParent.dismiss();
        }
        View viewParentDialog = View.inflate(v.getContext(), R.layout.dialog_tpms_set_nominal_pressure, null);

        final EditText nom_pressue_value = viewParentDialog.findViewById(R.id.nom_pressue_value);
        nom_pressue_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        Button btn_save_tire = viewParentDialog.findViewById(R.id.btn_save_tire);
        Button btn_save_axle = viewParentDialog.findViewById(R.id.btn_save_axle);
        Button btn_save_all = viewParentDialog.findViewById(R.id.btn_save_all);
        TextView axleTitle =viewParentDialog.findViewById(R.id.axleTitle);

        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        nf.setMinimumIntegerDigits(1);

        String sNominalPressure;
        if (nominalPressureId != null) {
            double dNominalPressureId = nominalPressureId.intValue();
            dNominalPressureId /= 100;
            String sNominalPressureRounded = nf.format(dNominalPressureId);
            sNominalPressure = sNominalPressureRounded;
        } else {
            sNominalPressure = "";
        }
        nom_pressue_value.setText(sNominalPressure);
        nom_pressue_value.setSelection(sNominalPressure.length());

        // The title shows the axle part of the tire id, such as "3" for "3_1" or "0" for a spare.
        if ((axleTitle != null) && (tireId != null) && (tireId.length() > 0)){
            String axleId = tireId.split("_")[0];
            axleTitle.setText(axleId);
        }

        final Context ctx = v.getContext();
        if (ctx != null) {
            final String textValue4Input = sNominalPressure;
            final AlertDialog alertDialog4Button = new AlertDialog.Builder(ctx, R.style.AlertDialogStyleDiag)
                    .setCancelable(true)
                    .setPositiveButton(ctx.getString(com.solmetor.lib_string_res.R.string.dialog_close),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    telemetrySend("sensor/normal_pressure/close");
                                }
                            })
                    .setView(viewParentDialog)
                    .create();

            // The three save buttons use the same text with widening scope: tire, axle, all.
            // Success closes the dialog; failure shows a toast and keeps it open. The "bar" event
            // fires only when the text differs from the pre-filled value, while the save event
            // fires on every press.
            btn_save_tire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSetNominalPressure(nom_pressue_value.getText().toString(), tireId, false, false)) {
                        alertDialog4Button.dismiss();
                        if (!nom_pressue_value.getText().toString().equals(textValue4Input)) {
                            telemetrySend("sensor/normal_pressure/bar");
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_tpms_invalid_nominal_pressure) + ": " + nom_pressue_value.getText().toString(), Toast.LENGTH_SHORT).show();
                    }
                    telemetrySend("sensor/normal_pressure/save_tyre");
                }
            });

            btn_save_axle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSetNominalPressure(nom_pressue_value.getText().toString(), tireId, true, false)) {
                        alertDialog4Button.dismiss();
                        if (!nom_pressue_value.getText().toString().equals(textValue4Input)) {
                            telemetrySend("sensor/normal_pressure/bar");
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_tpms_invalid_nominal_pressure) + ": " + nom_pressue_value.getText().toString(), Toast.LENGTH_SHORT).show();
                    }
                    telemetrySend("sensor/normal_pressure/save_axle");
                }
            });

            btn_save_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSetNominalPressure(nom_pressue_value.getText().toString(), tireId, false, true)) {
                        alertDialog4Button.dismiss();
                        if (!nom_pressue_value.getText().toString().equals(textValue4Input)) {
                            telemetrySend("sensor/normal_pressure/bar");
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_tpms_invalid_nominal_pressure) + ": " + nom_pressue_value.getText().toString(), Toast.LENGTH_SHORT).show();
                    }
                    telemetrySend("sensor/normal_pressure/save_all");
                }
            });
            // A tap outside closes the dialog without sending anything.
            alertDialog4Button.setCanceledOnTouchOutside(true);
            alertDialog4Button.show();
        }
    }
    /**
     * Dialog for one IDEM_TPMS tire, with a spinner of assignable sensors, the current nominal
     * pressure with a button to edit it, and a button for typing a sensor ID. Each of those two
     * buttons closes this dialog before opening its own.
     */
    private void showSelectSensorDialog(View v, final String tireId, final String sensorId, final Integer nominalPressureId) {
        View viewParentDialog = View.inflate(v.getContext(), R.layout.dialog_select_tpms_sensor, null);
        final Spinner select_sensor = viewParentDialog.findViewById(R.id.select_sensor);
        final TextView error_msg = viewParentDialog.findViewById(R.id.error_msg);
        Button btn_input_sensor = viewParentDialog.findViewById(R.id.btn_input_sensor);
        final TextView nom_pressue_value = viewParentDialog.findViewById(R.id.nom_pressue_value);
        ImageButton nom_pressure_btn = viewParentDialog.findViewById(R.id.nom_pressure_btn);
        error_msg.setVisibility(View.GONE);
        final Context ctx = v.getContext();
        if (ctx != null) {
            final AlertDialog alertDialog4Button = new AlertDialog.Builder(ctx, R.style.AlertDialogStyleDiag)
                    .setCancelable(true)
                    .setPositiveButton(ctx.getResources().getString(com.solmetor.lib_string_res.R.string.dialog_close),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    telemetrySend("sensor/close");
                                }
                            })
                    .setView(viewParentDialog)
                    .create();

            // Nominal pressure:
            String sNominalPressure;
            // The pressure is shown in bar through decf_nom_pressure (850 becomes "8.5 bar"); null
            // shows "-".
            if (nominalPressureId != null) {
                double dNominalPressureId = nominalPressureId.intValue();
                dNominalPressureId /= 100;
                String sNominalPressureRounded = decf_nom_pressure.format(dNominalPressureId);
                sNominalPressure = sNominalPressureRounded;
            } else {
                sNominalPressure = "-";
            }
            nom_pressue_value.setText(sNominalPressure);

            // This dialog is passed as the parent, so the pressure dialog dismisses it before
            // showing itself.
            nom_pressure_btn.setOnClickListener(view -> {
                showNominalPressureDialog(view, tireId, nominalPressureId, alertDialog4Button);
                telemetrySend("sensor/normal_pressure/click");
            });

            // The spinner listener may send an assignment and then close this dialog, so it
            // receives the dialog reference.
            initSensorSpinner(tireId, select_sensor, sensorId, alertDialog4Button);
            btn_input_sensor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This dialog closes first. The fragment context is fetched again, and the
                    // entry dialog is skipped when getContext returns null, as it does for a
                    // detached fragment.
                    alertDialog4Button.dismiss();
                    final Context ctx = getContext();
                    if (ctx == null) {
                        return;
                    }

                    // Create new dialog window
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.AlertDialogStyleDiag);
                    builder.setTitle(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_enter_sensor_id));
                    // Enabled text edit field
                    final AutoCompleteTextView input = (AutoCompleteTextView) LayoutInflater.from(ctx).inflate(eu.ralvara.app.R.layout.view_edittext_autocomplete, null);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Display given sensor ID (if any)
                    input.setText(sensorId);
                    // Two lists hold the same IDs: the adapter's clear() in ContainsFilter empties
                    // the list the adapter was built with, so the filter searches its own copy.
                    // mergedSensorList is set by updateUiSpecific, which also installs the tire
                    // clicks that lead here.
                    List<String> spinnerValuesForFilter = new ArrayList<String>();
                    List<String> spinnerValuesForList = new ArrayList<String>();
                    if (mergedSensorList.size() > 0) {
                        for (TPMSSensor sensor : mergedSensorList) {
                            spinnerValuesForList.add(sensor.getSensorID());
                            spinnerValuesForFilter.add(sensor.getSensorID());
                        }
                    }
                    input.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.select_dialog_item, spinnerValuesForList) {
                        private final ContainsFilter filter = new ContainsFilter(spinnerValuesForFilter, this);

                        @Override
                        public android.widget.Filter getFilter() {
                            return filter;
                        }
                    });
                    // Suggestions appear after a single typed character.
                    input.setThreshold(1);

                    builder.setView(input);
                    // Add buttons
                    builder.setPositiveButton(getResources().getString(com.solmetor.lib_string_res.R.string.dialog_accept_changes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On Confirm button pressed > get entered value
                            // Retrieve entered value
                            Pattern pattern = Pattern.compile("\\p{XDigit}+");
                            String value = input.getText().toString();
                            boolean bOkay = false;
                            if ((value != null) && (value.length() == 8) && pattern.matcher(value.toUpperCase()).matches() && TPMSSensor.isValidSensorId(value)) {
                                bOkay = true;
                            }
                            if (bOkay) {
                                ServiceConnectedActivity.sendMessageFromActivity(
                                        getActivity(),
                                        MessageHelper.createMessage(
                                                new DriverAction(
                                                        null,
                                                        DriverAction.Type.MAINTENANCE_ACTION,
                                                        GWProConfig.Cmd.CHANGE_PARAM_EXT.toString(),
                                                        GWProConfigCategories.UserInputFields.TPMS_SENSOR_ID.toString(),
                                                        value.toUpperCase(),
                                                        null,
                                                        tireId)));
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_invalid_sensorid) + ": " + value, Toast.LENGTH_SHORT).show();
                            }
                            telemetrySend("sensor/id_enter/accept");
                        }
                    });
                    builder.setNegativeButton(getResources().getString(com.solmetor.lib_string_res.R.string.dialog_abort), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                    telemetrySend("sensor/id_enter/click");
                }
            });
            alertDialog4Button.setCanceledOnTouchOutside(true);
            alertDialog4Button.show();
        }
    }

    /** Converts a raw sensor ID of 8 chars as it's used internally into a sensorID of form XX XX XX XX */
    public static String formatSensorId4Display(String sSensorId) {
        // Example: "1A2B3C4D" becomes "1A 2B 3C 4D"; null or any other length is returned
        // unchanged.
        if ((sSensorId != null) && (sSensorId.length() == 8)) {
            return sSensorId.substring(0, 2) + " " + sSensorId.substring(2, 4) + " " + sSensorId.substring(4, 6) + " " + sSensorId.substring(6, 8);
        }
        return sSensorId;
    }

    /** Converts a sensorID of form XX XX XX XX into raw sensor ID of 8 chars as it's used internally */
    private String formatSensorId4Config(String sSensorIdFormated) {
        // Reverses formatSensorId4Display for its 11-character output: "1A 2B 3C 4D" becomes
        // "1A2B3C4D". Other lengths pass through unchanged.
        if ((sSensorIdFormated != null) && (sSensorIdFormated.length() == 11)) {
            return sSensorIdFormated.replace(" ", "");
        }
        return sSensorIdFormated;
    }

    /**
     * Position 0 is the no-sensor entry. After it come the tire's current sensor and each sensor
     * whose used flag is Boolean.FALSE, in merged-list order; sensors flagged TRUE or null are
     * left out. iPosSelected points at the current sensor, or at 0 when none is given.
     */
    private void initSensorSpinner(String tireId, Spinner select_sensor, String sensorId, Dialog alertDialog4Button) {
        if ((select_sensor == null) || (this.mergedSensorList == null)) {
            return;
        }
        final List<String> spinnerValues = new ArrayList<String>();
        spinnerValues.add(getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_tpms_nosensor));
        int iPosSelected = 0;
        int curPosUnusedSensors = 0;
        boolean bSensorIdGiven = !StringUtils.isEmpty(sensorId);
        if (this.mergedSensorList.size() > 0) {
            for (TPMSSensor sensor : this.mergedSensorList) {
                if (bSensorIdGiven && sensorId.equals(sensor.getSensorID())) {
                    spinnerValues.add(formatSensorId4Display(sensor.getSensorID()));
                    iPosSelected = ++curPosUnusedSensors;
                } else if (sensor.sensorUsed == Boolean.FALSE) {
                    spinnerValues.add(formatSensorId4Display(sensor.getSensorID()));
                    ++curPosUnusedSensors;
                }
                // Sensors used by another tire are not displayed
            }
        }
        // Example: current sensor X is not in the merged list and two unused sensors A and B are,
        // giving [no sensor, A, B, X] with position 3 selected.
        if ((iPosSelected == 0) && bSensorIdGiven) {
            // Append sensor if not found so far (this case is possible if
            // GW Pro has not received the sensor via CAN but it was
            // configured by the user before the sensor was actually
            // found by GW Pro, for instance.
            spinnerValues.add(formatSensorId4Display(sensorId));
            iPosSelected = ++curPosUnusedSensors;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, spinnerValues);
        adapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
        select_sensor.setAdapter(adapter);
        select_sensor.setSelection(iPosSelected);
        select_sensor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 sends TPMS_SENSOR_EMPTY with the old sensor ID for this tire. Any
                // other position sends its ID, spaces removed, with the old ID. The dialog closes
                // only when the helper returns true.
                if (i == 0) {
                    if (GWProConfigHelper.sendDriverActionValueChangedExt(
                            getActivity(),
                            GWProConfigCategories.UserInputFields.TPMS_SENSOR_EMPTY,
                            sensorId,
                            tireId,
                            "",
                            mGWProConfig)) {
                        if (alertDialog4Button != null) {
                            alertDialog4Button.dismiss();
                        }
                    }
                } else {
                    String shortId = formatSensorId4Config(spinnerValues.get(i));
                    if (GWProConfigHelper.sendDriverActionValueChangedExt(
                            getActivity(),
                            GWProConfigCategories.UserInputFields.TPMS_SENSOR_ID,
                            shortId,
                            tireId,
                            sensorId,
                            mGWProConfig)) {
                        if (alertDialog4Button != null) {
                            alertDialog4Button.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The event path is "config/", the category string and the event joined by "/"; the category
     * comes from newInstance.
     */
    private void telemetrySend(String sEvent) {
        TelemetryUiHelper.sendEvent(getActivity(), "config/" + this.getMyCategory().toString() + "/" + sEvent);
    }

    /**
     * Case-insensitive substring filter for the sensor-ID autocomplete. As with any Filter,
     * performFiltering runs on a worker thread and publishResults on the UI thread.
     */
    private static class ContainsFilter extends Filter {
        private final List<String> originalList;
        private final List<String> filteredList;
        private final ArrayAdapter<String> adapter;

        public ContainsFilter(List<String> originalList, ArrayAdapter<String> adapter) {
            super();
            this.originalList = originalList;
            this.filteredList = new ArrayList<>();
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            final List<String> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();
            // A null constraint returns results whose values are null, so publishResults only
            // clears the suggestions.
            if (charSequence == null) {
                return results;
            }
            // iterate over all items
            for (final String item : originalList) {
                // if any item contains the char sequence, add it to the filtered list
                if (item.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                    filteredList.add(item);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();

            return results;
        }

        /**
         * Replaces the adapter's contents with the matches and notifies the view, which works
         * because the adapter's list is separate from originalList.
         */
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // use the filtered results
            adapter.clear();
            if (filterResults.values != null) {
                adapter.addAll((List<String>) filterResults.values);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
