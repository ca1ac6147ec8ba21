/*
 * Builds the list of dashboard tiles for a gateway maintenance screen and binds them into a
 * RecyclerView grid. generateActions reads the driver's current vehicle once and records whether
 * its config was read and whether a PIN is required. It turns each available feature into an
 * Action whose Runnable usually checks those recorded values first, then swaps a fragment into the
 * container on the back stack and sends telemetry. Which tiles appear depends on a Wi-Fi
 * quick-launch setting, the vehicle's OBU type and an expert-mode preference, and the list is
 * padded with untitled filler cells. Callers call invalidate() to rebuild the list after driver or
 * vehicle state changes.
 */
package com.solmetor.app.proxy.maintenance.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.fragment.ParamsFragment;
import com.solmetor.app.proxy.maintenance.fragment.SignalsFragment;
import com.solmetor.app.proxy.maintenance.fragments.ConfigOverviewFragment;
import com.solmetor.app.proxy.maintenance.fragments.DeviceConnectionFragment;
import com.solmetor.app.proxy.maintenance.fragments.DiagnosticsOverviewFragment;
import com.solmetor.app.proxy.maintenance.fragments.DocumentsGWProFragment;
import com.solmetor.app.proxy.maintenance.fragments.TempRecCalibrationFragment;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;
import com.solmetor.app.proxy.maintenance.helper.GWProTemplateHelper;
import com.solmetor.app.proxy.maintenance.views.ElaBleButton;

import eu.ralvara.app.Application;
import eu.ralvara.app.R;
import eu.ralvara.app.helper.ConfigHelper;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.model.Driver;
import eu.ralvara.common.model.GWProTempRecCalibration;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.Vehicle;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;

import java.util.ArrayList;
import java.util.List;

public class DashboardActionAdapterGwPro extends RecyclerView.Adapter<DashboardActionAdapterGwPro.ViewHolder> {

    /**
     * One dashboard tile holding a label, a drawable resource and a click handler. A null title
     * marks a filler cell, which onBindViewHolder renders blank and unclickable; a null action
     * gives a titled tile with no click listener.
     */
    public static class Action {
        public Runnable action;
        public String title;
        public int iconRes;

        public Action(String title, int iconRes, Runnable action) {
            this.title = title;
            this.iconRes = iconRes;
            this.action = action;
        }
    }


    private final FragmentActivity mActivity;
    /**
     * Replaced wholesale by generateActions, both at construction and on invalidate(), so its size
     * and order drive getItemCount and the adapter positions.
     */
    private List<Action> mActions; 

    public DashboardActionAdapterGwPro(FragmentActivity activity) {
        super();
        mActivity = activity;
        // Building the actions here gives the adapter items before it is first attached; this
        // reads the driver from Application immediately.
        generateActions();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_action, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Action currentAction = mActions.get(position);
        // Both branches reset text, icon visibility, click listener and colour, because holders
        // are recycled and would otherwise keep a previous tile's listener or disabled look.
        if (null != currentAction.title) {
            holder.mTitleView.setText(currentAction.title);
            holder.mIconView.setVisibility(View.VISIBLE);
            holder.mIconView.setImageResource(currentAction.iconRes);
            holder.itemView.setOnClickListener(currentAction.action != null ? v -> currentAction.action.run() : null);
            setCardViewAwareBackgroundColor(holder.mButtonView, mActivity.getResources().getColor(R.color.bg_level_2));
        } else {
            holder.mTitleView.setText("");
            holder.mIconView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            setCardViewAwareBackgroundColor(holder.mButtonView, mActivity.getResources().getColor(R.color.bg_lvl_2_disabled));
        }
    }

    /**
     * CardView paints its colour through its card background, so it takes setCardBackgroundColor;
     * any other view gets a plain background colour.
     */
    private void setCardViewAwareBackgroundColor(View view, int color) {
        if (view instanceof CardView) {
            ((CardView) view).setCardBackgroundColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }

    @Override
    public int getItemCount() {
        return mActions.size();
    }

    /**
     * The list is rebuilt before notifying so the RecyclerView reads the new list;
     * notifyDataSetChanged rebinds every cell, filler cells included.
     */
    public void invalidate() {
        generateActions();
        notifyDataSetChanged();
    }

    /**
     * The order of the adds is the display order: the optional connection tile, install, box
     * exchange, config, diagnosis, the GW_PRO-only tiles, documents, the expert tiles, then
     * fillers.
     */
    private void generateActions() {

        // Get Driver
        Driver driver = Application.getInstance().getDriver();

        // Captured once per generateActions call and read by the click handlers later, so they
        // reflect vehicle state at the last rebuild, not at click time; with no vehicle or no OBU
        // access both are false.
        final boolean bIsReady;
        final boolean bIsPinRequired;
        Vehicle vehicle = driver.getActualVehicle();

        // Set which option active or not
        if (vehicle != null && vehicle.getObuAccess() != null) {
            bIsReady = vehicle.getObuAccess().isConfigRead();
            bIsPinRequired = vehicle.getObuAccess().isObuPinRequired();
        } else {
            bIsReady = false;
            bIsPinRequired = false;
        }

        // Adjust to state
        final ConfigHelper configHelper = new ConfigHelper(driver);
        mActions = new ArrayList<>();
        // The connection tile is added only when the config enables Wi-Fi scan quick launch, and
        // it opens without the config/PIN check.
        if(configHelper.scanWifiEnabledQuickLaunch()) {
            mActions.add(new Action(
                    mActivity.getString(com.solmetor.lib_string_res.R.string.open_conn_mgr),
                    com.solmetor.app.proxy.maintenance.R.drawable.ic_connect, () -> {
                // Each navigation replaces the container contents and pushes the same tag onto the
                // back stack, so Back returns to the dashboard.
                mActivity.getSupportFragmentManager().beginTransaction()
                        .replace(com.solmetor.app.proxy.maintenance.R.id.container, DeviceConnectionFragment.newInstance(false), DeviceConnectionFragment.FRAGMENT_NAME)
                        .addToBackStack(DeviceConnectionFragment.FRAGMENT_NAME)
                        .commit();
                telemetrySend("connection");
            }));
        }

        // Device installation
        mActions.add(new Action(mActivity.getString(com.solmetor.lib_string_res.R.string.gwpro_install_device), com.solmetor.app.proxy.maintenance.R.drawable.ic_installation, new Runnable() {
            @Override
            public void run() {
                // Install and box exchange share one entry point; the boolean passed to
                // OnDeviceInstallClick tells them apart (false here, true for box exchange), and
                // nothing happens unless the config/PIN check returns true.
                if(GWProConfigHelper.checkConfigReadAndPinRequired(mActivity,bIsReady,bIsPinRequired)) {
                    // Navigate to device installation

                    GWProTemplateHelper.OnDeviceInstallClick(mActivity, false);
                    telemetrySend("config/dev_install");
                }
            }
        }));
        // Box Exchange
        mActions.add(new Action(mActivity.getString(com.solmetor.lib_string_res.R.string.service_box_exchange), com.solmetor.app.proxy.maintenance.R.drawable.ic_exchange, new Runnable() {
            @Override
            public void run() {
                if(GWProConfigHelper.checkConfigReadAndPinRequired(mActivity,bIsReady,bIsPinRequired)) {
                    // Navigate to device installation as box exchange

                    GWProTemplateHelper.OnDeviceInstallClick(mActivity, true);
                    telemetrySend("config/dev_install/box_exchange");
                }
            }
        }));

        mActions.add(new Action(mActivity.getString(com.solmetor.lib_string_res.R.string.gwpro_change_config), com.solmetor.app.proxy.maintenance.R.drawable.ic_configuration, new Runnable() {
            @Override
            public void run() {
                // Check if config was read and PIN is required
                if(GWProConfigHelper.checkConfigReadAndPinRequired(mActivity,bIsReady,bIsPinRequired)) {
                    mActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(com.solmetor.app.proxy.maintenance.R.id.container, ConfigOverviewFragment.newInstance(), GWProConfigCategories.UserInputFields.GROUP_ALL.toString())
                            .addToBackStack(GWProConfigCategories.UserInputFields.GROUP_ALL.toString())
                            .commit();
                    telemetrySend("config");
                }
            }

        }));
        mActions.add(new Action(mActivity.getString(com.solmetor.lib_string_res.R.string.gw_pro_label_diagnosis), com.solmetor.app.proxy.maintenance.R.drawable.ic_diagnosis, new Runnable() {
            @Override
            public void run() {
                // Check if config was read and PIN is required
                if(GWProConfigHelper.checkConfigReadAndPinRequired(mActivity,bIsReady,bIsPinRequired)) {
                    mActivity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(com.solmetor.app.proxy.maintenance.R.id.container,
                                    DiagnosticsOverviewFragment.newInstance(),
                                    GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_ALL.toString())
                            .addToBackStack(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_ALL.toString())
                            .commit();
                    telemetrySend("diag_report");
                }
            }

        }));

        OBU.OBUType obuType = null;

        if (vehicle != null) obuType = vehicle.getObuType();

        // Temperature calibration and BLE sensor activation tiles are added only for a GW_PRO
        // vehicle; with no vehicle or another type they are left out.
        if (obuType != null && obuType == OBU.OBUType.GW_PRO) {

            // Temperature calibration
            mActions.add(new Action(mActivity.getString(com.solmetor.lib_string_res.R.string.gw_pro_label_calibration), com.solmetor.app.proxy.maintenance.R.drawable.ic_temp_recorder_calibration, new Runnable() {
                @Override
                public void run() {
                    // Check if config was read and PIN is required
                    if (GWProConfigHelper.checkConfigReadAndPinRequired(mActivity, bIsReady, bIsPinRequired)) {
                        //  If GW Pro and Temp recorder enabled
                        if (configHelper.isTempRecEnabledAndUsed()) {
                            //  Go To Temp Calibration
                            mActivity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(com.solmetor.app.proxy.maintenance.R.id.container, TempRecCalibrationFragment.newInstance(), GWProTempRecCalibration.FRAGMENT_NAME)
                                    .addToBackStack(GWProTempRecCalibration.FRAGMENT_NAME)
                                    .commit();
                        } else {
                            //  No temp recorder in use: open popup
                            new AlertDialog.Builder(mActivity, com.solmetor.app.proxy.maintenance.R.style.AlertDialogStyleDiag)
                                    .setTitle(com.solmetor.lib_string_res.R.string.gw_pro_no_calibration_title)
                                    .setMessage(com.solmetor.lib_string_res.R.string.gw_pro_no_calibration_text)
                                    .setPositiveButton(com.solmetor.lib_string_res.R.string.drvtask_cg_dropdown_ok_1, null)
                                    .show();
                        }
                    }
                    // Sent outside the check, so a click on this tile is reported even when the
                    // config/PIN check fails.
                    telemetrySend("calib_temp_rec");
                }
            }));

            // Activation des capteurs
            mActions.add(new Action(mActivity.getString(com.solmetor.lib_string_res.R.string.configure_ble_device), com.solmetor.app.proxy.maintenance.R.drawable.ic_nfc, () -> {
                // Sensor activation skips the config/PIN check and hands off to ElaBleButton.
                ElaBleButton.launchElaCheck(mActivity);
                telemetrySend("activate_sensor");
            }));
        }



        // Dokumente
        mActions.add(new Action(
                mActivity.getString(com.solmetor.lib_string_res.R.string.nav_drawer_item_documents),
                com.solmetor.app.proxy.maintenance.R.drawable.ic_documents, () -> {
            // Documents open without the config/PIN check, like the connection tile.
            mActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(com.solmetor.app.proxy.maintenance.R.id.container, DocumentsGWProFragment.newInstance(),
                            DocumentsGWProFragment.FRAGMENT_NAME)
                    .addToBackStack(DocumentsGWProFragment.FRAGMENT_NAME)
                    .commit();
            telemetrySend("docs");
        }));

        // expert signals + params
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The signals and params tiles appear only when the default shared preferences hold
        // expert_mode_enabled as true; they send no telemetry.
        if (prefs.getBoolean("expert_mode_enabled", false)) {
            mActions.add(new Action(mActivity.getString(com.solmetor.lib_string_res.R.string.gwpro_read_signals), com.solmetor.app.proxy.maintenance.R.drawable.ic_diagnosis, new Runnable() {
                @Override
                public void run() {
                    // Check if config was read and PIN is required
                    if(GWProConfigHelper.checkConfigReadAndPinRequired(mActivity,bIsReady,bIsPinRequired)) {
                        mActivity.getSupportFragmentManager().beginTransaction()
                                .replace(com.solmetor.app.proxy.maintenance.R.id.container, SignalsFragment.newInstance(), "signals")
                                .addToBackStack("signals")
                                .commit();
                    }
                }

            }));
            mActions.add(new Action(mActivity.getString(com.solmetor.lib_string_res.R.string.gwpro_read_params), com.solmetor.app.proxy.maintenance.R.drawable.ic_diagnosis, new Runnable() {
                @Override
                public void run() {
                    // Check if config was read and PIN is required
                    if(GWProConfigHelper.checkConfigReadAndPinRequired(mActivity,bIsReady,bIsPinRequired)) {
                        mActivity.getSupportFragmentManager().beginTransaction()
                                .replace(com.solmetor.app.proxy.maintenance.R.id.container, ParamsFragment.newInstance(), "params")
                                .addToBackStack("params")
                                .commit();
                    }
                }

            }));
        }

        // Add additional empty cells as fillers.
        int menuColumns;
        // Uses the same column resource as the grid layout manager; if it cannot be read, one
        // column is assumed and no fillers are added.
        try {
            menuColumns = mActivity.getResources().getInteger(com.solmetor.app.proxy.maintenance.R.integer.dashboard_action_cols);
        } catch (Exception e) {
            menuColumns = 1;
        }
        // Appends as many untitled cells as the remainder of actions over columns; for example
        // with 2 columns and 5 actions the remainder is 1, so one filler is added, giving 6 cells
        // in 3 full rows.
        if (mActions.size() % menuColumns != 0 && menuColumns > 1) {
            for (int i=0; i < mActions.size() % menuColumns; i++) {
                mActions.add(new Action(null, 0, null));
            }
        }
    }

    /**
     * Always sends "<name>/click"; for every name other than connection and docs it also sends
     * "<category>/dashboard", where any name containing dev_install maps to config. For example
     * "config/dev_install/box_exchange" sends its "/click" event plus "config/dashboard", while
     * "diag_report" sends "diag_report/click" and "diag_report/dashboard".
     */
    private void telemetrySend(String actionName) {
        TelemetryUiHelper.sendEvent(mActivity, actionName + "/click");
        if (!actionName.equals("connection") && !actionName.equals("docs")) {
            String category = actionName.contains("dev_install") ? "config" : actionName;
            TelemetryUiHelper.sendEvent(mActivity, category + "/dashboard");
        }
    }

    /**
     * Caches the three child views of item_dashboard_action once per inflated item so binding
     * needs no further lookups; mButtonView is the tile whose background colour marks it enabled
     * or filler.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View mButtonView;
        public TextView mTitleView;
        public ImageView mIconView;

        public ViewHolder(View v) {
            super(v);
            mButtonView = v.findViewById(R.id.action_button);
            mTitleView = v.findViewById(android.R.id.text1);
            mIconView = v.findViewById(android.R.id.icon);
        }
    }
}
