/*
 * Hosts the gateway dashboard, showing the selected vehicle and box type, PIN, BLE-feature and
 * firmware banners, and a grid of action tiles from DashboardActionAdapterGwPro. Each onResume
 * requests driver data and a slow data refresh from the service. When a DriverUpdatedEvent arrives
 * while the view exists, bindDriver attaches a new adapter, updates the banners and then swaps the
 * progress indicator for the grid. Views are looked up once in onCreateView.
 */
package com.solmetor.app.proxy.maintenance.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.views.ObuPinView;
import com.solmetor.app.proxy.maintenance.views.OutdatedFirmwareView;

import eu.ralvara.app.Application;
import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.adapter.GridSpacingItemDecoration;
import eu.ralvara.app.event.DriverUpdatedEvent;
import eu.ralvara.app.fragment.EventBusFragment;
import eu.ralvara.app.helper.Common;
import eu.ralvara.app.helper.ConfigHelper;
import eu.ralvara.app.widget.BleMissingFeatureView;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.Driver;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.ListItem;
import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.RequestData;
import eu.ralvara.common.model.Vehicle;

public class DashboardGwPro extends EventBusFragment {
    /**
     * Assigned in onCreateView and null before then. The vehicle, box, BLE and firmware views are
     * null-checked before use; the recycler, progress and PIN views are not, so the layout needs
     * to contain them.
     */
    public TextView mSelectedVehicleView;
    public TextView mSelectedBoxTypeView;
    public RecyclerView mActionRecyclerView;
    public ContentLoadingProgressBar mActionsProgressView;
    public ObuPinView mObuPinView;
    private BleMissingFeatureView mBleMissingFeaturesView;
    private OutdatedFirmwareView mOutdatedFirmwareView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dashboard_gwpro, container, false);

        mSelectedVehicleView = v.findViewById(R.id.selected_vehicle);
        mSelectedBoxTypeView = v.findViewById(R.id.selected_box);
        mActionsProgressView = v.findViewById(R.id.progress_actions);
        mActionRecyclerView = v.findViewById(R.id.actions);
        mObuPinView = v.findViewById(R.id.obu_pin_view);
        mBleMissingFeaturesView = v.findViewById(R.id.ble_missing_features_view);
        mOutdatedFirmwareView = v.findViewById(R.id.outdated_firmware_view);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the same column count as the adapter's filler logic, falling back to one column if
        // the resource cannot be read, so the grid and the fillers agree.
        int menuColumns;
        try {
            menuColumns = getResources().getInteger(R.integer.dashboard_action_cols);
        } catch (Exception e) {
            menuColumns = 1;
        }
        mActionRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), menuColumns, GridLayoutManager.VERTICAL, false));
        mActionRecyclerView.addItemDecoration(new GridSpacingItemDecoration(menuColumns, 4, false));
        // When the list wraps its content inside a scrolling parent, nested scrolling is turned
        // off so the parent does the scrolling.
        if (mActionRecyclerView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) mActionRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        Common.updateActionbarTitle(getActivity(), com.solmetor.lib_string_res.R.string.gatewaypro_home_label, true);

        FragmentActivity activity = getActivity();
        // The cast assumes the host activity is a ServiceConnectedActivity; the null check only
        // covers a fragment with no activity.
        if (activity != null) {
            ((ServiceConnectedActivity) activity).setDrawerIndicatorEnabled(true);
        }

        // Request Driver Info
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new RequestData(RequestData.Type.DRIVER, Common.getLoggedInDriverId(getActivity()))), msg -> {
            // Only logs: what 11 is logged as the ack and 9 as the response, and other values are
            // ignored; the callback binds nothing, binding happens in onEventMainThread.
            if(11 == msg.what) {
                Log.d("Idem App", "Received ACK for dashboard driver request");
            } else if(9 == msg.what) {
                Log.d("Idem App", "Received the response for dashboard driver request");
            }
        }, 30000L);

        // Request GW PRO Update
        ServiceConnectedActivity.sendMessageFromActivity(getActivity(), MessageHelper.createMessage(new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.REFRESH_DATA.toString(), GWProConfig.RefreshMode.SLOW.toString(),"")));
    }

    private void bindDriver(Driver driver, ConfigHelper configHelper) {
        // A fresh adapter is attached on every driver update so the tiles follow the new driver;
        // invalidate then rebuilds its list again and notifies the grid.
        mActionRecyclerView.setAdapter(new DashboardActionAdapterGwPro(getActivity()));
        DashboardActionAdapterGwPro adapter = (DashboardActionAdapterGwPro) mActionRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.invalidate();
        }

        Vehicle selectedVehicle = driver.getActualVehicle();

        // add ble feature missing view
        if (mBleMissingFeaturesView != null) {
            // A missing vehicle or a null flag counts as no missing feature, which also avoids
            // unboxing a null Boolean.
            boolean isFeatureMissing = selectedVehicle != null && selectedVehicle.isBleFeatureMissing() != null ? selectedVehicle.isBleFeatureMissing() : false;
            mBleMissingFeaturesView.update(isFeatureMissing);
        }

        // vehicle + box
        updateSelectedVehicle(selectedVehicle);

        // pin
        mObuPinView.update(selectedVehicle != null ? selectedVehicle.getObuAccess() : null);

        // outdated firmware
        if (mOutdatedFirmwareView != null && selectedVehicle != null) {
            final String obuVersion = (selectedVehicle.getObuVersion() != null) ? selectedVehicle.getObuVersion() : null;
            mOutdatedFirmwareView.update(selectedVehicle.getObuType(), selectedVehicle.getName(), obuVersion);
        }

        // With no vehicle selected but exactly one assigned, that vehicle is requested by its
        // unique id; the reply callback does nothing.
        if (null == selectedVehicle && null != driver.getVehicles() && 1 == driver.getVehicles().size()) {
            // Only one vehicle available, so let's request it
            String uniqueVehicleId = ((ListItem) driver.getVehicles().get(0)).getUniqueId();
            ServiceConnectedActivity.sendMessageFromActivity(getActivity(),
                    MessageHelper.createMessage(new RequestData(RequestData.Type.VEHICLE, uniqueVehicleId)), msg -> {/* Nothing to do */}, 30000L);
        }

        // Runs last, so the grid becomes visible only after it has an adapter and the banners are
        // updated.
        mActionsProgressView.hide();
        mActionRecyclerView.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(DriverUpdatedEvent event) {
        // if the fragment isn't rendered yet we should not bind the driver here
        if (null != getView()) {
            Driver driver = Application.getInstance().getDriver();

            ConfigHelper configHelper = new ConfigHelper(driver);
            bindDriver(driver, configHelper);
        }
    }

    private void updateSelectedVehicle(Vehicle actualVehicle) {
        String vehicleName, vehicleType;

        if (mSelectedVehicleView != null) {
            // A missing vehicle or name shows "-"; a missing vehicle or OBU type leaves the box
            // label empty, otherwise the type label is wrapped in parentheses.
            vehicleName = (actualVehicle != null && actualVehicle.getName() != null)
                    ? actualVehicle.getName()
                    : "-";
            mSelectedVehicleView.setText(vehicleName);
        }

        if (mSelectedBoxTypeView != null) {
            vehicleType = (actualVehicle != null && actualVehicle.getObuType() != null)
                    ? "(" + getObuTypeAsString(actualVehicle.getObuType()) + ")"
                    : "";
            mSelectedBoxTypeView.setText(vehicleType);
        }
    }

    /**
     * Maps UNKOWN, GW_BASIC and GW_PRO to localized labels; any other constant yields an empty
     * string. The argument has to be non-null, since switching on null throws
     * NullPointerException.
     */
    private String getObuTypeAsString(OBU.OBUType obuType) {
        String obuTypeString = "";

        switch (obuType) {
            case UNKOWN:
                obuTypeString = getResources().getString(com.solmetor.lib_string_res.R.string.asset_not_available);
                break;
            case GW_BASIC:
                obuTypeString = getResources().getString(com.solmetor.lib_string_res.R.string.gw_elt_label_gw_basic);
                break;
            case GW_PRO:
                obuTypeString = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_label_gw_pro);
                break;
        }

        return obuTypeString;
    }
}
