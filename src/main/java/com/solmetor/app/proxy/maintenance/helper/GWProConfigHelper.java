/*
 * Static helpers for the configuration screens of the maintenance app. They move between
 * configuration fragments in a single container through the support FragmentManager back stack,
 * switch status views on and off, report parameter changes and PIN entries as DriverAction
 * messages through a ServiceConnectedActivity, and run the PIN dialogs. showDetailFragment adds
 * every fragment with its group name as both its tag and its back-stack name, and onOverviewClick
 * depends on those names to pop back to the overview. onNextClick walks a fixed order of groups
 * and skips a group when its function is off, letting user input override the OBU values. Callers
 * must pass activities that really are AppCompatActivity, or ServiceConnectedActivity where
 * messages are sent, because the methods cast without checking.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.fragments.BaseConfigFragment;
import com.solmetor.app.proxy.maintenance.fragments.CAN2ConfigFragment;
import com.solmetor.app.proxy.maintenance.fragments.CompleteConfigFragment;
import com.solmetor.app.proxy.maintenance.fragments.ConfigOverviewFragment;
import com.solmetor.app.proxy.maintenance.fragments.DiagnosticsOverviewFragment;
import com.solmetor.app.proxy.maintenance.fragments.EBSConfigFragment;
import com.solmetor.app.proxy.maintenance.fragments.InOutConfigFragment;
import com.solmetor.app.proxy.maintenance.fragments.InstallConfigFragment;
import com.solmetor.app.proxy.maintenance.fragments.RS232ConfigFragment;
import com.solmetor.app.proxy.maintenance.fragments.TPMSConfigFragment;
import com.solmetor.app.proxy.maintenance.fragments.TempRecorderConfigFragment;
import com.solmetor.lib_string_res.R;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProConfig;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.InstallConfig;
import eu.ralvara.common.model.gwproconfig.ObuAccess;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;

import java.util.HashMap;
import java.util.Map;

public class GWProConfigHelper
{
    private static final String TAG = GWProConfigHelper.class.getSimpleName();

    // Vehicle types
    public static final Map<InstallConfig.vehicle_type, Integer> transVehicleType2ResId = new HashMap<>();
    /**
     * Filled once when the class loads and then only read, through getResIdFromVehicleType. The
     * map is public and mutable, so anything put into it later changes every lookup. A vehicle
     * type that is missing here falls back to the unknown string in that lookup, not to an
     * exception.
     */
    static
    {
        transVehicleType2ResId.put(InstallConfig.vehicle_type.UNKNOWN, R.string.gw_pro_install_type_unkown);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.TRAILER, R.string.gw_pro_install_type_trailer);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.ANHAENGER, R.string.gw_pro_install_type_anhaenger);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.TANK_TRAILER, R.string.gw_pro_install_type_tank_trailer);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.TANK_ANHAENGER, R.string.gw_pro_install_type_tank_anhaenger);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.SATTEL_KIPPER, R.string.gw_pro_install_type_sattel_kipper);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.LAFETTE_TRAILER, R.string.gw_pro_install_type_lafette_tr);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.LAFETTE_ANHAENGER, R.string.gw_pro_install_type_lafette_an);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.MOTORWAGEN, R.string.gw_pro_install_type_motorwagen);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.VAN, R.string.gw_pro_install_type_van);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.TRUCK, R.string.gw_pro_install_type_truck);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.TANKER, R.string.gw_pro_install_type_tanker);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.KIPPER, R.string.gw_pro_install_type_kipper);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.BAGGER, R.string.gw_pro_install_type_bagger);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.WALZE, R.string.gw_pro_install_type_walze);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.RAUPE, R.string.gw_pro_install_type_raupe);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.BUS, R.string.gw_pro_install_type_bus);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.LADER, R.string.gw_pro_install_type_lader);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.STATIONARY, R.string.gw_pro_install_type_stationary);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.OTHER, R.string.gw_pro_install_type_other);
        transVehicleType2ResId.put(InstallConfig.vehicle_type.DOLLY, R.string.gw_pro_install_type_dolly);
    }

    /**
     * Pops a single back-stack entry, so the user returns to whichever configuration or
     * diagnostics fragment was shown before the current one.
     */
    public static void onBackClick(Activity ctx)
    {
        AppCompatActivity activity = (AppCompatActivity) ctx;
        // popBackStack on an empty stack would do nothing useful, so the pop only happens when at
        // least one entry exists. An empty stack simply leaves the current screen in place.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            activity.getSupportFragmentManager().popBackStack();
        }
        // Both telemetry events are sent even when nothing was popped. The "sum" event is sent by
        // each navigation handler here, apparently as a counter across all buttons.
        TelemetryUiHelper.sendEvent(ctx, "config/navigation/button/back");
        TelemetryUiHelper.sendEvent(ctx, "config/navigation/button/sum");
    }

    /**
     * Returns to the overview. It reuses the overview already on the back stack when there is one,
     * and otherwise builds a new one on top of the install screen.
     */
    public static void onOverviewClick(Activity ctx)
    {
        FragmentManager fm = ((AppCompatActivity)ctx).getSupportFragmentManager();
        // The tag lookup works because showDetailFragment tags each fragment with
        // group.toString(), and GROUP_ALL is the overview's tag.
        if (fm.findFragmentByTag(GWProConfigCategories.UserInputFields.GROUP_ALL.toString()) != null)
        {
            // A flags value of 0 pops every entry above the named one but keeps the named entry,
            // so the existing overview ends up on top again.
            fm.popBackStack(GWProConfigCategories.UserInputFields.GROUP_ALL.toString(), 0);
        }
        else
        {
            // Without an overview on the stack, the stack is unwound to the install entry and a
            // fresh overview is pushed above it. Pressing back from there then leads to the
            // install screen.
            fm.popBackStack(GWProConfigCategories.UserInputFields.GROUP_INSTALL.toString(), 0);
            showDetailFragment(ctx, GWProConfigCategories.UserInputFields.GROUP_ALL);
        }

        TelemetryUiHelper.sendEvent(ctx, "config/navigation/button/overview");
        TelemetryUiHelper.sendEvent(ctx, "config/navigation/button/sum");
    }

    /**
     * Chooses one of three panels and reports whether the caller should treat the state as an
     * error. With no host name, the value list is shown and the result is true. With a host name
     * and a PIN required, all three views are hidden and the result is false. With a host name and
     * OBU config values, only main_layout is shown and the result is false. With a host name but
     * no values, the error text is shown and the result is true.
     */
    public static boolean updateUiGenError(Activity ctx, TextView tv_config_error, LinearLayout list_values, LinearLayout main_layout, GWProConfig gwProConfig)
    {
        if(ctx != null && main_layout != null && tv_config_error != null && list_values != null)
        {
            // A null config and an empty host name are handled alike, and both lead to the
            // list-values branch.
            if(gwProConfig != null && !StringUtils.isEmpty(gwProConfig.getHostName()))
            {
                // The PIN check comes before the values check, so a required PIN hides everything
                // even when config values are already present.
                if(gwProConfig.isObuPinRequired())
                {
                    list_values.setVisibility(View.GONE);
                    tv_config_error.setVisibility(View.GONE);
                    main_layout.setVisibility(View.GONE);
                    return false;
                }
                else if(gwProConfig.getObuConfigValues() != null)
                {
                    // This branch does not return. It falls through to the final line, which
                    // yields false because gwProConfig is non-null here.
                    list_values.setVisibility(View.GONE);
                    tv_config_error.setVisibility(View.GONE);
                    main_layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    // A known host without config values means reading failed or has not finished,
                    // so only the error text stays visible.
                    list_values.setVisibility(View.GONE);
                    tv_config_error.setVisibility(View.VISIBLE);
                    main_layout.setVisibility(View.GONE);
                    return true;
                }
            }
            else
            {
                // Without a host there is nothing to configure yet, so the list of values is shown
                // instead of the configuration layout.
                list_values.setVisibility(View.VISIBLE);
                tv_config_error.setVisibility(View.GONE);
                main_layout.setVisibility(View.GONE);
                return true;
            }
        }
        // This is reached when the main-layout branch falls through, or when any view or the
        // activity is null and nothing was changed. In the second case the result is still true
        // for a null config and false otherwise.
        return gwProConfig != null ? false : true;
    }
    
    /**
     * GONE removes the warning from the layout, so the views around it shift when it appears or
     * disappears.
     */
    public static void updateUiConfigIncompleteWarning(Activity ctx, View tv_config_incomplete_warning, boolean bVisible)
    {
        if(ctx != null && tv_config_incomplete_warning != null)
        {
            if(bVisible)
            {
                tv_config_incomplete_warning.setVisibility(View.VISIBLE);
            }
            else
            {
                tv_config_incomplete_warning.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * INVISIBLE is used here instead of GONE, so the icon keeps its space and the row layout stays
     * the same whether or not a change is flagged.
     */
    public static void updateUiChangeDetected(Activity ctx, View imgChangeDetected, boolean bVisible)
    {
        if(ctx != null && imgChangeDetected != null)
        {
            if(bVisible)
            {
                imgChangeDetected.setVisibility(View.VISIBLE);
            }
            else
            {
                imgChangeDetected.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends a CHANGE_PARAM message for a boolean setting. A null oldValue counts as no prior value
     * and sends nothing. groupActive must be non-null, because its toString() becomes the
     * parameter name.
     */
    public static void sendDriverActionToggleValueChanged(Activity activity, GWProConfigCategories.UserInputFields groupActive, Boolean oldValue, boolean newValue, GWProConfig gwProConfig)
    {
        // oldValue != newValue unboxes oldValue, because newValue is a primitive, so the values
        // are compared and not the references. For example, TRUE against false sends, and TRUE
        // against true does not.
        if (activity != null &&
            oldValue != null &&
            oldValue != newValue &&
            gwProConfig != null)
        {
            ServiceConnectedActivity a = (ServiceConnectedActivity) activity;
            // The message carries the old value as the text "true" or "false". The new value is
            // not part of the payload.
            DriverAction da = new DriverAction(
                    null,
                    DriverAction.Type.MAINTENANCE_ACTION,
                    GWProConfig.Cmd.CHANGE_PARAM.toString(),
                    groupActive.toString(),
                    oldValue ? "true" : "false"
            );
            a.sendMessage(MessageHelper.createMessage(da));
        }
    }

    /**
     * Works like sendDriverActionValueChanged but uses CHANGE_PARAM_EXT, adds oldExtValue to the
     * message, and returns true only when a message was sent, so the caller can react to a change.
     */
    public static boolean sendDriverActionValueChangedExt(Activity activity, GWProConfigCategories.UserInputFields groupActive, String oldValue, String oldExtValue, String newValue, GWProConfig gwProConfig)
    {
        boolean isChanged = false;
        // Together the two clauses mean that at least one value is non-empty and the two differ.
        // For example, null and "" send nothing, null and "4" send, "4" and "4" send nothing, and
        // "4" and "" send.
        if (activity != null &&
                gwProConfig != null &&
                (!StringUtils.isEmpty(oldValue) || !StringUtils.isEmpty(newValue)) &&
                ((!StringUtils.isEmpty(oldValue) && !oldValue.equals(newValue)) || (!StringUtils.isEmpty(newValue) && !newValue.equals(oldValue)))
        )
        {
            isChanged = true;
            ServiceConnectedActivity a = (ServiceConnectedActivity) activity;
            // Position matters: the DriverAction constructor takes the old value, then null, then
            // oldExtValue. The new value itself is not sent.
            DriverAction da = new DriverAction(
                    null,
                    DriverAction.Type.MAINTENANCE_ACTION,
                    GWProConfig.Cmd.CHANGE_PARAM_EXT.toString(),
                    groupActive.toString(),
                    oldValue,
                    null,
                    oldExtValue);
            a.sendMessage(MessageHelper.createMessage(da));
        }

        return isChanged;
    }

    /**
     * Sends CHANGE_PARAM with the old text value whenever it differs from the new one, and at
     * least one of them must be non-empty. An empty string and null count as the same, so clearing
     * an already empty field reports nothing.
     */
    public static void sendDriverActionValueChanged(Activity activity, GWProConfigCategories.UserInputFields groupActive, String oldValue, String newValue, GWProConfig gwProConfig)
    {
        if (activity != null &&
            gwProConfig != null &&
            (!StringUtils.isEmpty(oldValue) || !StringUtils.isEmpty(newValue)) &&
            ((!StringUtils.isEmpty(oldValue) && !oldValue.equals(newValue)) || (!StringUtils.isEmpty(newValue) && !newValue.equals(oldValue)))
        )
        {
            ServiceConnectedActivity a = (ServiceConnectedActivity) activity;
            DriverAction da = new DriverAction(
                    null,
                    DriverAction.Type.MAINTENANCE_ACTION,
                    GWProConfig.Cmd.CHANGE_PARAM.toString(),
                    groupActive.toString(),
                    oldValue);
            a.sendMessage(MessageHelper.createMessage(da));
        }
    }
        
    /**
     * Moves forward through the configuration wizard. The next group comes from the current
     * group's position in a fixed order and from which optional functions are active. The install
     * screen is handled separately: it always goes on to the overview.
     */
    public static void onNextClick(Activity ctx, GWProConfig gwProConfig, GWProConfigCategories.UserInputFields groupActive)
    {
        if(ctx != null && gwProConfig != null)
        {
            // Correct route to next "possible" fragment
            // If function is not activated --> skip
            if(groupActive == GWProConfigCategories.UserInputFields.GROUP_INSTALL)
            {
                // This early return skips the next-button telemetry below, so leaving the install
                // screen records no navigation event.
                showDetailFragment(ctx, GWProConfigCategories.UserInputFields.GROUP_ALL);
                return;
            }

            // Per default flow
            int routedFragment = 0;
            // This default is only used when groupActive is null: the switch below is then skipped
            // and the overview is shown.
            GWProConfigCategories.UserInputFields nextFragment = GWProConfigCategories.UserInputFields.GROUP_ALL;

            // Helper to know if functions are activate or not
            GWProConfigCategories obuValues = gwProConfig.getObuConfigValues();
            // Every function has two sources. cfgValues holds what the user entered in this
            // session and obuValues holds the OBU's values, and either may be null or lack the
            // sub-config.
            GWProConfigCategories cfgValues = gwProConfig.getUserInputConfigValues();

            // TPMS
            Boolean tpms_1_on = null;
            if(cfgValues != null && cfgValues.tpmsConfig != null)
            {
                tpms_1_on = cfgValues.tpmsConfig.isActivated;
            }
            Boolean tpms_2_on = null;
            if(obuValues != null && obuValues.tpmsConfig != null)
            {
                tpms_2_on = obuValues.tpmsConfig.isActivated;
            }
            // The user's value wins whenever it is set, and the OBU value only counts when the
            // user value is null. For example, user FALSE with OBU TRUE gives false, user null
            // with OBU TRUE gives true, and both null gives false.
            boolean isTpmsActivated = (tpms_1_on == Boolean.TRUE || (tpms_1_on == null && tpms_2_on == Boolean.TRUE));

            // CAN2
            Boolean can2_1_on = null;
            if(cfgValues != null && cfgValues.can2Config != null)
            {
                can2_1_on = cfgValues.can2Config.isActivated;
            }
            Boolean can2_2_on = null;
            if(obuValues != null && obuValues.can2Config != null)
            {
                can2_2_on = obuValues.can2Config.isActivated;
            }
            boolean isCan2Activated = (can2_1_on == Boolean.TRUE || (can2_1_on == null && can2_2_on == Boolean.TRUE));

            // RS232
            Boolean rs232_1_on = null;
            if(cfgValues != null && cfgValues.rs232_1Config != null)
            {
                rs232_1_on = cfgValues.rs232_1Config.isActivated;
            }
            Boolean rs232_2_on = null;
            if(obuValues != null && obuValues.rs232_1Config != null)
            {
                rs232_2_on = obuValues.rs232_1Config.isActivated;
            }
            boolean isRs232Activated = (rs232_1_on == Boolean.TRUE || (rs232_1_on == null && rs232_2_on == Boolean.TRUE));
            // RS232 counts as active when either port is active. The second port is only checked
            // if the first one resolved to off, using the same user-over-OBU rule.
            if(!isRs232Activated)
            {
                Boolean rs232_3_on = null;
                if(cfgValues != null && cfgValues.rs232_2Config != null)
                {
                    rs232_3_on = cfgValues.rs232_2Config.isActivated;
                }
                Boolean rs232_4_on = null;
                if(obuValues != null && obuValues.rs232_2Config != null)
                {
                    rs232_4_on = obuValues.rs232_2Config.isActivated;
                }
                isRs232Activated = (rs232_3_on == Boolean.TRUE || (rs232_3_on == null && rs232_4_on == Boolean.TRUE));
            }

            // Temp Recorder
            Boolean tempreco_1_on = null;
            if(cfgValues != null && cfgValues.tempRecorderConfig != null)
            {
                tempreco_1_on = cfgValues.tempRecorderConfig.isActivated;
            }
            Boolean tempreco_2_on = null;
            if(obuValues != null && obuValues.tempRecorderConfig != null)
            {
                tempreco_2_on = obuValues.tempRecorderConfig.isActivated;
            }
            boolean isTempRecorderActivated = (tempreco_1_on == Boolean.TRUE || (tempreco_1_on == null && tempreco_2_on == Boolean.TRUE));

            // I/O
            Boolean inout_1_on = null;
            if(cfgValues != null && cfgValues.inOutConfig != null)
            {
                inout_1_on = cfgValues.inOutConfig.isActivated;
            }
            Boolean inout_2_on = null;
            if(obuValues != null && obuValues.inOutConfig != null)
            {
                inout_2_on = obuValues.inOutConfig.isActivated;
            }
            boolean isInOutActivated = (inout_1_on == Boolean.TRUE || (inout_1_on == null && inout_2_on == Boolean.TRUE));

            if(groupActive != null)
            {
                // Turns the current group into its position in the fixed order: overview 0, EBS 1,
                // TPMS 2, RS232 3, CAN2 4, temperature recorder 5, I/O 6. Any later or unlisted
                // group counts as 7.
                switch (groupActive)
                {
                    case GROUP_ALL:
                        routedFragment = 0;
                        break;
                    case GROUP_EBS:
                        routedFragment = 1;
                        break;
                    case GROUP_TPMS:
                        routedFragment = 2;
                        break;
                    case GROUP_RS232:
                        routedFragment = 3;
                        break;
                    case GROUP_CAN2:
                        routedFragment = 4;
                        break;
                    case GROUP_TEMP_REC:
                        routedFragment = 5;
                        break;
                    case GROUP_INOUT:
                        routedFragment = 6;
                        break;
                    case GROUP_TRUCKID:
                    case GROUP_FINAL:
                    // The default also catches GROUP_RS232_1, GROUP_RS232_2 and any other unlisted
                    // group. From those screens Next goes straight to the final screen and skips
                    // the remaining optional groups.
                    default:
                        routedFragment = 7; // Show final overview
                        break;
                }

                // Calculate next fragment
                if(routedFragment >= 7)
                {
                    // Nothing follows position 7, so the final screen repeats.
                    nextFragment = GWProConfigCategories.UserInputFields.GROUP_FINAL;
                }
                else if(routedFragment < 1)
                {
                    // EBS has no activation check, so leaving the overview always leads to EBS.
                    nextFragment = GWProConfigCategories.UserInputFields.GROUP_EBS;
                }
                else if(isTpmsActivated && routedFragment < 2)
                {
                    // Each step picks the first active function that lies after the current
                    // position. For example, from TPMS at 2 with RS232 off and CAN2 on, the RS232
                    // step fails, and 2 < 4 selects CAN2.
                    nextFragment = GWProConfigCategories.UserInputFields.GROUP_TPMS;
                }
                else if(isRs232Activated && routedFragment < 3)
                {
                    nextFragment = GWProConfigCategories.UserInputFields.GROUP_RS232;
                }
                else if(isCan2Activated && routedFragment < 4)
                {
                    nextFragment = GWProConfigCategories.UserInputFields.GROUP_CAN2;
                }
                else if(isTempRecorderActivated && routedFragment < 5)
                {
                    nextFragment = GWProConfigCategories.UserInputFields.GROUP_TEMP_REC;
                }
                else if(isInOutActivated && routedFragment < 6)
                {
                    nextFragment = GWProConfigCategories.UserInputFields.GROUP_INOUT;
                }
                else
                {
                    nextFragment = GWProConfigCategories.UserInputFields.GROUP_FINAL; // Show final overview
                }
            }
            
            // Each step pushes a new back-stack entry, so the back button walks the wizard in
            // reverse, skipped groups included as absent.
            showDetailFragment(ctx, nextFragment);

            TelemetryUiHelper.sendEvent(ctx, "config/navigation/button/next");
            TelemetryUiHelper.sendEvent(ctx, "config/navigation/button/sum");
        }
    }

    /**
     * Builds a new fragment for the group and replaces the maintenance container with it, using
     * group.toString() as both the fragment tag and the back-stack name. onOverviewClick finds and
     * pops entries by that shared name. A null activity does nothing.
     */
    public static void showDetailFragment(Activity ctx, GWProConfigCategories.UserInputFields group)
    {
        if(ctx == null)
        {
            return;
        }

        BaseConfigFragment f;

        // A null group is treated as the overview, and the group is set to GROUP_ALL as well, so
        // the tag and back-stack name below are never built from null.
        if(group == null)
        {
            f = ConfigOverviewFragment.newInstance();
            group = GWProConfigCategories.UserInputFields.GROUP_ALL;
        }
        else
        {
            switch (group)
            {
                case GROUP_ALL:
                    f = ConfigOverviewFragment.newInstance();
                    break;
                case GROUP_EBS:
                    f = EBSConfigFragment.newInstance();
                    break;
                case GROUP_TPMS:
                    f = TPMSConfigFragment.newInstance();
                    break;
                case GROUP_RS232:
                // All three RS232 group values share one fragment, and each keeps its own tag
                // because the tag comes from group and not from the fragment.
                case GROUP_RS232_1:
                case GROUP_RS232_2:
                    f = RS232ConfigFragment.newInstance();
                    break;
                case GROUP_CAN2:
                    f = CAN2ConfigFragment.newInstance();
                    break;
                case GROUP_TEMP_REC:
                    f = TempRecorderConfigFragment.newInstance();
                    break;
                case GROUP_INOUT:
                    f = InOutConfigFragment.newInstance();
                    break;
                case GROUP_INSTALL:
                    f = InstallConfigFragment.newInstance();
                    break;
                case GROUP_TRUCKID:
                    // The truck-ID group shows the overview fragment but under the GROUP_TRUCKID
                    // tag. A tag lookup for GROUP_ALL in onOverviewClick will therefore not find
                    // this one.
                    f = ConfigOverviewFragment.newInstance();
                    break;
                case GROUP_FINAL:
                default:
                    f = CompleteConfigFragment.newInstance();
                    break;
            }
        }

        ((AppCompatActivity) ctx).getSupportFragmentManager()
                .beginTransaction()
                .replace(com.solmetor.app.proxy.maintenance.R.id.container, f, group.toString()).addToBackStack(group.toString())
                .commit();
    }
    
    /**
     * Returns true for the four states in which fields must not be edited: unknown, not connected,
     * saving and waiting for reboot. Every other state returns false, and so does null, because
     * the comparisons are by reference.
     */
    public static boolean isEditLockedState(GWProConfig.State state)
    {
        if( state == GWProConfig.State.UNKNOWN ||
            state == GWProConfig.State.NOT_CONNECTED ||
            state == GWProConfig.State.SAVE_DATA ||
            state == GWProConfig.State.WAIT_REBOOT)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Maps a configuration state to its localized label, so views can show the connection or save
     * progress.
     */
    public static String getStatusText(Context ctx, GWProConfig.State state)
    {
        // state must be non-null, because a switch on a null enum throws NullPointerException.
        switch (state)
        {
            case UNKNOWN:
                return ctx.getResources().getString(R.string.gw_pro_config_state_unkown);
            case NOT_CONNECTED:
                return ctx.getResources().getString(R.string.gw_pro_config_state_notconn);
            case CONFIG_READ:
                return ctx.getResources().getString(R.string.gw_pro_config_state_read);
            case CONFIG_CHANGED:
                return ctx.getResources().getString(R.string.gw_pro_config_state_changed);
            case CONFIG_CHANGED_RESET:
                return ctx.getResources().getString(R.string.gw_pro_config_state_changedreset);
            case SAVE_DATA:
                return ctx.getResources().getString(R.string.gw_pro_config_state_savedata);
            case WAIT_REBOOT:
                return ctx.getResources().getString(R.string.gw_pro_config_state_waitreboot);
            case DATA_SAVED:
                return ctx.getResources().getString(R.string.gw_pro_config_state_datasaved);
                default:
                // A state without its own string shows its enum toString() text instead of a
                // translated label.
                return state.toString();
        }
    }

    /**
     * Shows a masked PIN prompt, and only when the OBU reports that a PIN is required. The PIN is
     * checked locally through obuAccess before anything is sent. ctx must be a
     * ServiceConnectedActivity, or the accept handler fails on its cast.
     */
    public static void requestObuPin(Context ctx, ObuAccess obuAccess, Button btn_enter_pin)
    {
        if(ctx != null && obuAccess != null && obuAccess.isObuPinRequired())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, com.solmetor.app.proxy.maintenance.R.style.AlertDialogStyleDiag);
            builder.setTitle(ctx.getResources().getString(R.string.gw_pro_enter_pin));

            // Set up the input
            final EditText input = (EditText) LayoutInflater.from(ctx).inflate(eu.ralvara.app.R.layout.view_edittext, null);
            // Specify the type of input expected
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // The transformation method masks the typed characters, and the input type marks the
            // field as a password for the keyboard.
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            builder.setView(input);

            // Set up the buttons
            builder.setPositiveButton(ctx.getResources().getString(R.string.dialog_accept_changes), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The builder's standard buttons close the dialog after this handler runs, so
                    // a wrong PIN shows a toast and the user has to open the prompt again.
                    boolean isCorrect = false;
                    String pin = input.getText().toString();
                    if(!StringUtils.isEmpty(pin))
                    {
                        // An empty entry is never passed to isPinCorrect and always counts as
                        // wrong.
                        isCorrect = obuAccess.isPinCorrect(pin);
                    }

                    if(isCorrect)
                    {
                        // Only a PIN that passed the local check is sent, as an ENTER_PIN action
                        // addressed by the OBU host name.
                        ServiceConnectedActivity a = (ServiceConnectedActivity) ctx;
                        DriverAction da = new DriverAction (
                                null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.ENTER_PIN.toString(),
                                obuAccess.getHostName(), pin);
                        a.sendMessage(MessageHelper.createMessage(da));

                        if(btn_enter_pin != null)
                        {
                            // Disabling the button blocks a second prompt while the entered PIN is
                            // being processed. Nothing in this method enables it again.
                            btn_enter_pin.setEnabled(false);
                        }
                    }
                    else
                    {
                        // This toast is the only feedback for an empty or wrong PIN.
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.gw_pro_wrong_pin), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            builder.setNegativeButton(ctx.getResources().getString(R.string.title_forgot_pin), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The forgot-PIN button only shows an explanatory message with a single OK
                    // button. No action is sent.
                    new AlertDialog.Builder(ctx, com.solmetor.app.proxy.maintenance.R.style.AlertDialogStyleDiag)
                        .setTitle(R.string.title_forgot_pin)
                        .setMessage(R.string.text_forgot_pin)
                        .setPositiveButton(R.string.drvtask_cg_dropdown_ok_1, null)
                        .show();
                }
            });

            builder.show();
        }
    }

    /**
     * Opens the dialog for setting a new PIN. It is only offered when no PIN entry is pending, so
     * the user is already unlocked. The PIN is sent only when both fields match and are non-empty.
     */
    public static void requestNewObuPin(Context activity, ObuAccess obuAccess)
    {
        if(activity != null && obuAccess != null && !obuAccess.isObuPinRequired())
        {
            // View.inflate with a null root is used because the view becomes the dialog's whole
            // content, set through setView below.
            View v = View.inflate(activity, com.solmetor.app.proxy.maintenance.R.layout.dialog_set_new_pin, null);

            EditText input_pin_1 = v.findViewById(com.solmetor.app.proxy.maintenance.R.id.input_pin_1);
            if (input_pin_1 != null)
            {
                // The restriction below is applied through a TextWatcher instead of an
                // InputFilter. It rewrites the text after each edit.
                input_pin_1.setSelection(0);
                input_pin_1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                input_pin_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Only allow alphanumerics
                input_pin_1.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence source, int start, int before, int count)
                    {
                        // Only the characters inserted by this edit, from start to start plus
                        // count, are checked. At the first character that is not an ASCII letter
                        // or digit, the whole insertion is dropped and not only that character.
                        // For example, "ab" with "c#d" pasted at the end gives start 2 and count
                        // 3, '#' fails, and the text goes back to "ab".
                        for (int i = start; i < start + count; i++)
                            if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".contains("" + source.charAt(i)) == false)
                            {
                                StringBuilder txt = new StringBuilder();
                                if(start > 0)
                                {
                                    txt.append(source.subSequence(0, start).toString());
                                }
                                if(start + count < source.length())
                                {
                                    txt.append(source.subSequence(start + count, source.length()).toString());
                                }
                                // setText fires this watcher again with the cleaned text, which
                                // passes the check, so the recursion ends after one extra call.
                                input_pin_1.setText(txt.toString());
                                // The cursor goes to the end even if the rejected insertion was in
                                // the middle of the text.
                                input_pin_1.setSelection(txt.length());
                                break;
                            }
                    }
                    @Override
                    public void afterTextChanged(Editable editable)
                    {

                    }
                });
            }

            EditText input_pin_2 = v.findViewById(com.solmetor.app.proxy.maintenance.R.id.input_pin_2);
            if (input_pin_2 != null)
            {
                input_pin_2.setSelection(0);
                input_pin_2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                input_pin_2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Only allow alphanumerics
                input_pin_2.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence source, int start, int before, int count)
                    {
                        // This is the same filter as for the first field, bound to input_pin_2 so
                        // that the rewrite goes into the field being edited.
                        for (int i = start; i < start + count; i++)
                            if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".contains("" + source.charAt(i)) == false)
                            {
                                StringBuilder txt = new StringBuilder();
                                if(start > 0)
                                {
                                    txt.append(source.subSequence(0, start).toString());
                                }
                                if(start + count < source.length())
                                {
                                    txt.append(source.subSequence(start + count, source.length()).toString());
                                }
                                input_pin_2.setText(txt.toString());
                                input_pin_2.setSelection(txt.length());
                                break;
                            }
                    }
                    @Override
                    public void afterTextChanged(Editable editable)
                    {

                    }
                });
            }

            Button
                    btn_cancel = v.findViewById(com.solmetor.app.proxy.maintenance.R.id.btn_cancel),
                    btn_accept = v.findViewById(com.solmetor.app.proxy.maintenance.R.id.btn_accept);

            // The dialog cannot be cancelled by back press or an outside touch, so the cancel
            // button and a successful accept are the only ways out.
            AlertDialog dialog = new AlertDialog.Builder(activity, com.solmetor.app.proxy.maintenance.R.style.AlertDialogStyleDiag).setView(v).setCancelable(false).create();

            if(btn_cancel != null)
            {
                // The cancel button closes the dialog and sends nothing, and the existing PIN
                // stays as it is.
                btn_cancel.setOnClickListener(v1 -> dialog.dismiss());
            }

            // Without both fields and the button the accept action is never wired up, and only
            // cancel can close the dialog.
            if(btn_accept != null && input_pin_1 != null && input_pin_2 != null)
            {
                btn_accept.setOnClickListener(v12 -> {

                    ServiceConnectedActivity a = (ServiceConnectedActivity) activity;
                    TelemetryUiHelper.sendEvent(a, "config/send/pin/accept");
                    boolean isCorrect = false;
                    String pin_1 = input_pin_1.getText().toString();
                    String pin_2 = input_pin_2.getText().toString();
                    if(!StringUtils.isEmpty(pin_1))
                    {
                        // A match is only checked for a non-empty first PIN, so two empty fields
                        // count as a failure. The comparison is case-sensitive.
                        isCorrect = pin_1.equals(pin_2);
                    }
                    if(isCorrect)
                    {
                        DriverAction da = new DriverAction (
                                null, DriverAction.Type.MAINTENANCE_ACTION, GWProConfig.Cmd.SET_PIN.toString(),
                                obuAccess.getHostName(), pin_1);
                        a.sendMessage(MessageHelper.createMessage(da));
                        // The dialog closes only after SET_PIN has been queued. The success toast
                        // means the message was handed to sendMessage, not that the OBU confirmed
                        // it.
                        dialog.dismiss();

                        Toast.makeText(activity, activity.getResources().getString(R.string.gw_new_pin_success),  Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // These are custom layout buttons, so the dialog stays open after a
                        // mismatch and the user can correct the entries.
                        Toast.makeText(activity, activity.getResources().getString(R.string.gw_new_pin_failed),  Toast.LENGTH_SHORT).show();
                    }
                });
            }

            dialog.show();
        }
    }

    /**
     * Sets the group's icon and tints it by its switch state. ctx, iv and field must be non-null,
     * and switchAttr is unboxed for the tint, so a null switch value throws NullPointerException.
     */
    public static void updateConfigOverviewIcons(Context ctx, ImageView iv, GWProConfigCategories.UserInputFields field, Boolean switchAttr)
    {
        // The edit icon is the fallback for any group without its own case, such as GROUP_ALL, the
        // generic GROUP_RS232 and GROUP_FINAL.
        Drawable dr = ContextCompat.getDrawable(ctx, com.solmetor.app.proxy.maintenance.R.drawable.ic_edit);

        switch (field)
        {
            case GROUP_EBS:
                dr = ContextCompat.getDrawable(ctx, com.solmetor.app.proxy.maintenance.R.drawable.ic_ebs);
                break;
            case GROUP_TPMS:
                dr = ContextCompat.getDrawable(ctx, com.solmetor.app.proxy.maintenance.R.drawable.ic_tpms);
                break;
            case GROUP_CAN2:
                dr = ContextCompat.getDrawable(ctx, com.solmetor.app.proxy.maintenance.R.drawable.ic_can);
                break;
            case GROUP_TEMP_REC:
                dr = ContextCompat.getDrawable(ctx, com.solmetor.app.proxy.maintenance.R.drawable.ic_reefer);
                break;
            case GROUP_INOUT:
                dr = ContextCompat.getDrawable(ctx, com.solmetor.app.proxy.maintenance.R.drawable.ic_input_output);
                break;
            case GROUP_INSTALL:
                dr = ContextCompat.getDrawable(ctx, com.solmetor.app.proxy.maintenance.R.drawable.ic_installation);
                break;
            case GROUP_RS232_1:
                dr = ContextCompat.getDrawable(ctx, com.solmetor.app.proxy.maintenance.R.drawable.ic_rs);
                break;
            // Both RS232 ports use the same icon.
            case GROUP_RS232_2:
                dr = ContextCompat.getDrawable(ctx, com.solmetor.app.proxy.maintenance.R.drawable.ic_rs);
                break;
            case GROUP_TRUCKID:
                dr = ContextCompat.getDrawable(ctx, com.solmetor.app.proxy.maintenance.R.drawable.ic_ble_coupling);
                break;
            default:
                break;
        }

        iv.setImageDrawable(dr);
        // A true switch tints the icon blue and false tints it light grey. The tint is applied on
        // every call, so a reused ImageView loses its earlier color.
        iv.setColorFilter(ctx.getResources().getColor(switchAttr ? eu.ralvara.app.R.color.btn_color_idem_blue : com.solmetor.app.proxy.maintenance.R.color.btn_light_2));
    }

    /**
     * Returns a string resource ID for the vehicle type. null and any type missing from the map
     * both fall back to the unknown label, because HashMap.get returns null for them.
     */
    public static int getResIdFromVehicleType(InstallConfig.vehicle_type type)
    {
        int ret = R.string.gw_pro_install_type_unkown;
        Integer res = transVehicleType2ResId.get(type);
        if(res != null)
        {
            ret = res;
        }

        return ret;
    }

    /**
     * Opens the diagnostics overview. It is pushed under the diagnostics GROUP_ALL name, so back
     * returns to the current configuration screen. A null activity, config or state does nothing.
     */
    public static void onSwitch2DiagClick(Activity activity, GWProConfig gwProConfig)
    {
        if(activity == null || gwProConfig == null || gwProConfig.getState() == null)
        {
            return;
        }

        // Only unsaved changes, in the CONFIG_CHANGED state, trigger a confirmation. Every other
        // state, CONFIG_CHANGED_RESET included, switches at once.
        if(!gwProConfig.getState().equals(GWProConfig.State.CONFIG_CHANGED))
        {
            ((AppCompatActivity) activity).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(com.solmetor.app.proxy.maintenance.R.id.container, DiagnosticsOverviewFragment.newInstance(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_ALL.toString())
                    .addToBackStack(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_ALL.toString())
                    .commit();
        }
        else
        {
            // Choosing yes opens diagnostics with the changes still unsaved, because this handler
            // saves nothing. Choosing no only closes the dialog.
            new AlertDialog.Builder(activity, com.solmetor.app.proxy.maintenance.R.style.AlertDialogStyleDiag)
                    .setMessage(activity.getResources().getString(R.string.gw_pro_dialog_save_config_before_diagnostics))
                    .setPositiveButton(activity.getResources().getString(R.string.yes),
                            (dialog, which) -> {
                                ((AppCompatActivity) activity).getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(com.solmetor.app.proxy.maintenance.R.id.container, DiagnosticsOverviewFragment.newInstance(), GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_ALL.toString())
                                    .addToBackStack(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_ALL.toString())
                                    .commit();
                            })
                    .setNegativeButton(activity.getResources().getString(R.string.no), null)
                    .show();
        }
    }

    /**
     * Sends a config telemetry event named after valueStr when the value changed.
     */
    public static void sendTelemetryValueChanged(Activity activity, String old, String value, String valueStr)
    {
        // value must be non-null, because equals is called on it. A null old counts as a change,
        // since equals(null) is false.
        if(!value.equals(old))
        {
            TelemetryUiHelper.sendEvent(activity, "config/"+valueStr);
        }
    }

    /**
     * Gate for actions that need a readable, unlocked configuration. It returns true only when the
     * config was read and no PIN is required, and otherwise shows a toast with the reason.
     */
    public static boolean checkConfigReadAndPinRequired(Activity activity, boolean isConfigRead, boolean isPinRequired)
    {
        if(isConfigRead)
        {
            if(isPinRequired)
            {
                // The application context keeps the toast from holding a reference to the
                // activity. Its text names the PIN as the reason the action is blocked.
                Toast.makeText(activity.getApplicationContext(), R.string.gw_pro_pin_required, Toast.LENGTH_LONG).show();
            }
            else
            {
                return true;
            }
        }
        else
        {
            Toast.makeText(activity.getApplicationContext(), R.string.gw_pro_no_config_read_title, Toast.LENGTH_LONG).show();
        }

        return false;
    }
}
