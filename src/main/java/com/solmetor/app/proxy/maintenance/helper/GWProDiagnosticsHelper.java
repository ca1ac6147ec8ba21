/*
 * Static helpers for the maintenance diagnostics screens: they map category states and RS232
 * products to string resources, move between diagnostics fragments in the activity's support
 * fragment manager, switch the error and value layouts, send changed diagnostic values to the
 * service and format signal, temperature, RSSI and status texts. For navigation, onNextClick works
 * out the next category from the OBU capabilities and the report's activation flags and passes it
 * to showDetailFragment. showDetailFragment replaces the container and pushes a back-stack entry
 * named after the category, and onOverviewClick pops back to the entry named GROUP_ALL. Callers
 * must pass an AppCompatActivity, or a ServiceConnectedActivity when sending, because the methods
 * cast without checking.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.app.proxy.maintenance.fragments.CAN2DiagnosticsFragment;
import com.solmetor.app.proxy.maintenance.fragments.CompleteDiagnosticsFragment;
import com.solmetor.app.proxy.maintenance.fragments.ConfigOverviewFragment;
import com.solmetor.app.proxy.maintenance.fragments.DiagnosticsOverviewFragment;
import com.solmetor.app.proxy.maintenance.fragments.EBSDiagnosticsFragment;
import com.solmetor.app.proxy.maintenance.fragments.InOutDiagnosticsFragment;
import com.solmetor.app.proxy.maintenance.fragments.RS232DiagnosticsFragment;
import com.solmetor.app.proxy.maintenance.fragments.TPMSDiagnosticsFragment;
import com.solmetor.app.proxy.maintenance.fragments.TempRecorderDiagnosticsFragment;
import com.solmetor.app.proxy.maintenance.fragments.TruckIdDiagnosticsFragment;
import com.solmetor.app.proxy.maintenance.fragments.VehicleObuDiagnosticsFragment;
import com.solmetor.lib_string_res.R;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.app.fragment.EventBusFragment;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.helper.IOBUCapabilities;
import eu.ralvara.common.helper.OBUHelper;
import eu.ralvara.common.model.DriverAction;
import eu.ralvara.common.model.GWProDiagnostics;
import eu.ralvara.common.model.OBUSignal;
import eu.ralvara.common.model.gwproconfig.RS232Config;
import eu.ralvara.common.model.gwproconfig.TempSensor;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories;
import eu.ralvara.common.model.gwprodiagnostics.GWProDiagnosticsCategories.DiagnosticsCategories;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GWProDiagnosticsHelper {

    /**
     * Category state to string resource id, filled once in the static block;
     * translateCategoryState4Spinner falls back to the enum name for any state missing here.
     */
    public static final Map<GWProDiagnosticsCategories.CategoryState, Integer> transCategoryState2ResId;
    /**
     * RS232 product to label resource id; UKNOWN and NONE map to the generic not-available and
     * none temperature labels rather than to product names.
     */
    public static final Map<RS232Config.rs232_product, Integer> translReaderType2ResId;

    static{
        transCategoryState2ResId = new HashMap<>();
        transCategoryState2ResId.put(GWProDiagnosticsCategories.CategoryState.TODO, R.string.gw_pro_diag_state_todo);
        transCategoryState2ResId.put(GWProDiagnosticsCategories.CategoryState.OK, R.string.gw_pro_diag_state_ok);
        transCategoryState2ResId.put(GWProDiagnosticsCategories.CategoryState.NOK, R.string.gw_pro_diag_state_nok);
        transCategoryState2ResId.put(GWProDiagnosticsCategories.CategoryState.NICHT_VERBAUT, R.string.gw_pro_diag_state_notinstalled);

        translReaderType2ResId = new HashMap<>();
        translReaderType2ResId.put(RS232Config.rs232_product.UKNOWN, R.string.devcfg_temp_na);
        translReaderType2ResId.put(RS232Config.rs232_product.NONE, R.string.devcfg_temp_none);
        translReaderType2ResId.put(RS232Config.rs232_product.IBOX, R.string.gw_pro_config_rs232_prod_ibox);
        translReaderType2ResId.put(RS232Config.rs232_product.DATATRAC, R.string.gw_pro_config_rs232_prod_carrier);
        translReaderType2ResId.put(RS232Config.rs232_product.MBTDJS_EL, R.string.gw_pro_config_rs232_prod_mbtdjs_el);
        translReaderType2ResId.put(RS232Config.rs232_product.MBTDJS, R.string.gw_pro_config_rs232_prod_mbtdjs);
        translReaderType2ResId.put(RS232Config.rs232_product.MB_TU85_100, R.string.gw_pro_config_rs232_prod_mb_tu85_100);
        translReaderType2ResId.put(RS232Config.rs232_product.MB_TEJ100, R.string.gw_pro_config_rs232_prod_mb_tej100);
        translReaderType2ResId.put(RS232Config.rs232_product.TE30, R.string.gw_pro_config_rs232_prod_te30);
        translReaderType2ResId.put(RS232Config.rs232_product.TFV150, R.string.gw_pro_config_rs232_prod_tfv150);
        translReaderType2ResId.put(RS232Config.rs232_product.TRS, R.string.gw_pro_config_rs232_prod_trs_supported);
        translReaderType2ResId.put(RS232Config.rs232_product.DATACOLD500, R.string.devcfg_temp_dc500);
        translReaderType2ResId.put(RS232Config.rs232_product.DATACOLD600, R.string.devcfg_temp_dc600);
        translReaderType2ResId.put(RS232Config.rs232_product.TRANSCAN, R.string.devcfg_temp_trans);
        translReaderType2ResId.put(RS232Config.rs232_product.TRANSCAN_ADVANCED, R.string.devcfg_temp_transadv);
        translReaderType2ResId.put(RS232Config.rs232_product.EUROSCAN_X2, R.string.devcfg_temp_eurox2);
        translReaderType2ResId.put(RS232Config.rs232_product.EUROSCAN_X3, R.string.devcfg_temp_eurox3);
        translReaderType2ResId.put(RS232Config.rs232_product.TOUCHPRINT, R.string.devcfg_temp_touchp);
        translReaderType2ResId.put(RS232Config.rs232_product.TCONTROL, R.string.devcfg_temp_tcon);
        translReaderType2ResId.put(RS232Config.rs232_product.TRANSP_ELB_LOCK, R.string.gw_pro_door_lock_elb);
    }

    /**
     * Pops only when the back stack has entries, so on an empty stack the click does nothing. The
     * cast throws ClassCastException for a plain Activity.
     */
    public static void onBackClick(Activity activity) {
        AppCompatActivity a = (AppCompatActivity) activity;
        if (a.getSupportFragmentManager().getBackStackEntryCount() > 0)
            a.getSupportFragmentManager().popBackStack();
    }

    /**
     * Flag 0 (not inclusive) pops everything above the newest entry named GROUP_ALL, so the
     * overview stays on top. This depends on showDetailFragment naming each back-stack entry with
     * category.toString().
     */
    public static void onOverviewClick(Activity activity) {
        AppCompatActivity a = (AppCompatActivity) activity;
        a.getSupportFragmentManager().popBackStack(GWProDiagnosticsCategories.DiagnosticsCategories.GROUP_ALL.toString(), 0);
    }

    /**
     * Returns true when an error state is shown. Checks run in order: missing diagnostics or empty
     * host name shows the error layout (true); missing OBU access or a required PIN hides all
     * three views (false); missing report values shows only the error text (true); otherwise the
     * values are shown (false).
     */
    public static boolean updateUiGenError(Activity activity, TextView tvErrorMsg, LinearLayout llErrorLayout, LinearLayout llValuesLayout, GWProDiagnostics gwProDiagnostics) {
        boolean ret = true;

        // When the activity or any view is null, no visibility is changed and the result comes
        // only from the null check on gwProDiagnostics below.
        if(activity!=null && llValuesLayout!=null && tvErrorMsg!=null && llErrorLayout!=null) {
            if(gwProDiagnostics==null || StringUtils.isEmpty(gwProDiagnostics.getHostName())) {
                llValuesLayout.setVisibility(View.GONE);
                tvErrorMsg.setVisibility(View.GONE);
                llErrorLayout.setVisibility(View.VISIBLE);
                return true; // there have been errors
            }

            // All three views are hidden here, and false keeps the caller from treating the PIN
            // state as an error.
            if(gwProDiagnostics.getObuAccess() == null || gwProDiagnostics.getObuAccess().isObuPinRequired()){
                llValuesLayout.setVisibility(View.GONE);
                tvErrorMsg.setVisibility(View.GONE);
                llErrorLayout.setVisibility(View.GONE);
                return false;
            }

            if(gwProDiagnostics.getDiagReportValues() == null) {
                llValuesLayout.setVisibility(View.GONE);
                tvErrorMsg.setVisibility(View.VISIBLE);
                llErrorLayout.setVisibility(View.GONE);
                return true; // no values available
            }

            llValuesLayout.setVisibility(View.VISIBLE);
            tvErrorMsg.setVisibility(View.GONE);
            llErrorLayout.setVisibility(View.GONE);
        }

        // Reached after the values were shown or when views were null; the result is false exactly
        // when a diagnostics object was passed.
        if(gwProDiagnostics != null)
            ret = false; // no errors
        return ret;
    }

    // moves on to the next diagnostics category that is supported and activated after the one currently shown
    public static void onNextClick(Activity activity, GWProDiagnostics gwProDiagnostics, GWProDiagnosticsCategories.DiagnosticsCategories showingCategory) {
        if(activity==null || gwProDiagnostics==null)
            return;

        // Stays GROUP_ALL when showingCategory is null, so the overview is shown.
        DiagnosticsCategories nextCategory = DiagnosticsCategories.GROUP_ALL;   // start with overview
        GWProDiagnosticsCategories diagReportValues = gwProDiagnostics.getDiagReportValues();
        // Capabilities are looked up by OBU type, with a null type when the diagnostics carry no
        // OBU.
        IOBUCapabilities helper = OBUHelper.getCapabilities(gwProDiagnostics.getObu() != null ? gwProDiagnostics.getObu().getType() : null);

        boolean showTpmsCategory   = false;
        boolean showCan2Category   = false;
        boolean showRs2321Category = false;
        boolean showRs2322Category = false;
        boolean showInOutCategory  = false;
        boolean showTempRecCategory= false;
        boolean showTruckIdCategory= false;

        // With no capabilities every optional category stays off, so the sequence is vehicle/OBU,
        // EBS, then complete diagnostics. With capabilities, the report values and each
        // sub-diagnostics object must be non-null. A null isActivated counts as not activated.
        if(helper != null) {
            showTpmsCategory        = (helper.supportsTpmsDiag() && diagReportValues.tpmsDiagnostics.isActivated == Boolean.TRUE)                            ? true : false;
            showCan2Category        = (helper.supportsCan2Diag() && diagReportValues.can2Diagnostics.isActivated == Boolean.TRUE)                            ? true : false;
            showRs2321Category      = (helper.supportsRs232_1Diag() && diagReportValues.rs232_1Diagnostics.isActivated == Boolean.TRUE)                       ? true : false;
            showRs2322Category      = (helper.supportsRs232_2Diag() && diagReportValues.rs232_2Diagnostics.isActivated == Boolean.TRUE)                       ? true : false;
            showInOutCategory       = (helper.supportsInOutDiag() && diagReportValues.inOutDiagnostics.isActivated == Boolean.TRUE)                           ? true : false;
            showTempRecCategory     = (helper.supportsTempRecDiag() && diagReportValues.tempRecorderDiagnostics.isActivated == Boolean.TRUE)                  ? true : false;
            showTruckIdCategory     = (helper.supportsTruckIdDiag() && diagReportValues.truckIdDiagnostics.isActivated == Boolean.TRUE)                        ? true : false;
        }

        // Vehicle/OBU and EBS are always visited; the optional categories follow in the order
        // TPMS, RS232_1, RS232_2, CAN2, temperature recorder, in/out, truck id.
        if (showingCategory!=null){
            int showingCount = 0;
            // position of the currently shown category in the order of the diagnostics screens
            switch (showingCategory){
                case GROUP_VEHICLE_OBU :    showingCount = 1;   break;
                case GROUP_EBS: showingCount = 2;               break;
                case GROUP_TPMS: showingCount = 3;              break;
                case GROUP_RS232_1: showingCount = 4;           break;
                case GROUP_RS232_2: showingCount = 5;           break;
                case GROUP_CAN2: showingCount = 6;              break;
                case GROUP_TEMP_REC: showingCount = 7;          break;
                case GROUP_INOUT: showingCount = 8;             break;
                case GROUP_TRUCKID: showingCount = 9;           break;
                default: showingCount = 0;
            }

            // Picks the first category that is enabled and positioned after the current one.
            // Example: showing GROUP_TPMS (3) with RS232_1 off and RS232_2 on, the RS232_1 test
            // fails and 3 < 5 selects GROUP_RS232_2. Showing GROUP_TRUCKID (9) fails every test
            // and gives complete diagnostics. GROUP_ALL maps to 0 and gives vehicle/OBU.
            if(showingCount < 1)
                nextCategory = DiagnosticsCategories.GROUP_VEHICLE_OBU;
            else if(showingCount < 2)
                nextCategory = DiagnosticsCategories.GROUP_EBS;
            else if(showTpmsCategory && showingCount < 3)
                nextCategory = DiagnosticsCategories.GROUP_TPMS;
            else if(showRs2321Category && showingCount < 4)
                nextCategory = DiagnosticsCategories.GROUP_RS232_1;
            else if(showRs2322Category && showingCount < 5)
                nextCategory = DiagnosticsCategories.GROUP_RS232_2;
            else if(showCan2Category && showingCount < 6)
                nextCategory = DiagnosticsCategories.GROUP_CAN2;
            else if(showTempRecCategory && showingCount < 7)
                nextCategory = DiagnosticsCategories.GROUP_TEMP_REC;
            else if(showInOutCategory && showingCount < 8)
                nextCategory = DiagnosticsCategories.GROUP_INOUT;
            else if(showTruckIdCategory && showingCount < 9)
                nextCategory = DiagnosticsCategories.GROUP_TRUCKID;
            else
                nextCategory = DiagnosticsCategories.GROUP_COMPLETE_DIAGNOSTICS;
        }

        // The result is pushed onto the back stack, so Back returns to the category that was
        // showing.
        showDetailFragment(activity, nextCategory);
    }

    /**
     * Builds the fragment for the category and puts it in the container. Both the fragment tag and
     * the back-stack entry get the category name. A null category shows the config overview but is
     * named GROUP_ALL, so onOverviewClick also stops at it.
     */
    public static void showDetailFragment(Activity activity, DiagnosticsCategories category){
        if(activity==null)
            return;

        EventBusFragment fragment;
        FragmentManager manager     = ((AppCompatActivity) activity).getSupportFragmentManager();
        // The transaction is begun before the category is checked, and every branch below reaches
        // the commit.
        FragmentTransaction trans   = manager.beginTransaction();

        if(category != null){
            switch(category){
                case GROUP_CAN2:            fragment = CAN2DiagnosticsFragment.newInstance();           break;
                case GROUP_EBS:             fragment = EBSDiagnosticsFragment.newInstance();            break;
                case GROUP_INOUT:           fragment = InOutDiagnosticsFragment.newInstance();          break;
                // One fragment class serves both serial ports and is told which port to show
                // through its argument.
                case GROUP_RS232_1:         fragment = RS232DiagnosticsFragment.newInstance(1);         break;
                case GROUP_RS232_2:         fragment = RS232DiagnosticsFragment.newInstance(2);         break;
                case GROUP_TEMP_REC:        fragment = TempRecorderDiagnosticsFragment.newInstance();   break;
                case GROUP_TPMS:            fragment = TPMSDiagnosticsFragment.newInstance();           break;
                case GROUP_TRUCKID:         fragment = TruckIdDiagnosticsFragment.newInstance();        break;
                case GROUP_VEHICLE_OBU:     fragment = VehicleObuDiagnosticsFragment.newInstance();     break;
                case GROUP_COMPLETE_DIAGNOSTICS: fragment = CompleteDiagnosticsFragment.newInstance();  break;
                case GROUP_ALL:             fragment = DiagnosticsOverviewFragment.newInstance();       break;
                // Any category without its own case gets the complete diagnostics screen.
                default:                    fragment = CompleteDiagnosticsFragment.newInstance();
            }
        } else {
            fragment = ConfigOverviewFragment.newInstance();
            category = DiagnosticsCategories.GROUP_ALL;
        }

        // commit() runs asynchronously and throws IllegalStateException if it is called after the
        // activity has saved its state.
        trans.replace(com.solmetor.app.proxy.maintenance.R.id.container, fragment, category.toString()).addToBackStack(category.toString()).commit();
    }

    /**
     * Sends a maintenance DriverAction to the service when a user-edited diagnostic field changes.
     * Null or empty old and new values count as equal and send nothing.
     */
    public static void sendDriverActionDiagValueChanged(Activity activity, DiagnosticsCategories category, GWProDiagnosticsCategories.UserInputFields field, String newValue, String oldValue, GWProDiagnostics gwProDiagnostics) {
        if(activity==null || gwProDiagnostics==null)
            return;
        if(StringUtils.isEmpty(newValue) && StringUtils.isEmpty(oldValue))
            return;

        // only send if the value has actually changed
        if((!StringUtils.isEmpty(newValue) && !newValue.equals(oldValue)) || (!StringUtils.isEmpty(oldValue) && !oldValue.equals(newValue))) {
            // The action carries the CHANGE_DIAG_VALUE command name, the category name, the new
            // value and the field name; the old value is only used for the comparison. Category
            // and field must be non-null because toString is called on them.
            DriverAction action = new DriverAction(null, DriverAction.Type.MAINTENANCE_ACTION, GWProDiagnostics.Cmd.CHANGE_DIAG_VALUE.toString(), category.toString(), newValue, null, field.toString());
            ((ServiceConnectedActivity) activity).sendMessage(MessageHelper.createMessage(action));
        }
    }

    /**
     * Returns "ERROR" for a null state or context, the mapped resource text when present, and
     * otherwise the enum name.
     */
    public static String translateCategoryState4Spinner(Context context, GWProDiagnosticsCategories.CategoryState state) {
        if(state==null || context ==null)
            return "ERROR";
        else {
            Integer i = transCategoryState2ResId.get(state);
            if(i!=null)
                return context.getResources().getString(i);
            else
                return state.toString();
        }
    }

    /**
     * Linear search that returns the first signal whose name equals signalName. Returns null when
     * the list is null or empty, the name is null or empty, or nothing matches.
     */
    public static OBUSignal getSignal(ArrayList<OBUSignal> obuSignals, String signalName, String groupName) {
        OBUSignal ret = null;
        if(obuSignals!=null && obuSignals.size() > 0) {
            if(signalName!=null && signalName.length()>0) {
                for(OBUSignal obuSignal : obuSignals) {
                    if(signalName.equals(obuSignal.getName())) {
                        ret = obuSignal;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Converts Kelvin to Celsius with an explicit sign and one decimal, rounded half up; 273.15F
     * gives "+0.0 °C". A null temperature needs a non-null context to load the not-available text.
     */
    public static String parseTemperValueFromKelvinFloat(Context context, final Float temperature) {
        if(temperature != null) {
            DecimalFormat decFor = new DecimalFormat("+0.0 \u00b0C;-0.0 \u00b0C");
            decFor.setRoundingMode(RoundingMode.HALF_UP);
            return decFor.format(temperature - 273.15F);
        } else {
            return context.getResources().getString(R.string.gw_pro_diag_notavailable);
        }
    }

    /**
     * The temperature string is an integer in tenths of a degree; the offset, in whole degrees, is
     * subtracted. Example: "235" with offset 0 gives "+23.5 °C", and "-50" with offset 40 gives
     * -5.0 - 40 = "-45.0 °C". state must be non-null.
     */
    public static String parseTemperValue(Context context, OBUSignal.signalState state, String temperature, int offset) {
        String ret = "BADFORMAT";

        try {
            int tmp = Integer.parseInt(temperature);
            DecimalFormat decFor = new DecimalFormat("+0.0 \u00b0C;-0.0 \u00b0C");
            decFor.setRoundingMode(RoundingMode.HALF_UP);
            ret = decFor.format(((double)tmp)/10.0 - ((double)offset));
        } catch(Exception ex) {
        }
        // VALID returns the plain value, TIMEOUT and TARGETTIME append the state, and every other
        // state drops the value and returns the state's name.
        if(state.equals(OBUSignal.signalState.VALID)) {
            return ret;
        } else if (state.equals(OBUSignal.signalState.TIMEOUT)) {
            return ret + " (TIMEOUT)";
        } else if (state.equals(OBUSignal.signalState.TARGETTIME)) {
            return ret+" (TARGETTIME)";
        } else {
            return getStringOfSignalState(context, state);
        }
    }

    /**
     * Returns fixed English texts. VALID, TIMEOUT and TARGETTIME fall through to the default text,
     * and a null state throws NullPointerException at the switch.
     */
    public static String getStringOfSignalState(Context context, OBUSignal.signalState state) {
        switch(state) {
            case INVALID:
                return "INVALID";
            case UNKOWN:
                return "UNKNOWN";
            case ERROR:
                return "ERROR";
            case NOT_AVAILABLE:
                return "NOT_AVAILABLE";
            default:
                return "UNKONW STATE";
        }
    }

    /**
     * Bands in dBm: below -90 very weak, -90 to -86 weak, -85 to -76 ok, -75 to -51 good, -50 and
     * above very good. The original string is appended, e.g. "-80" gives the ok label plus " (-80
     * dBm)". Empty or non-numeric input gives the not-available text.
     */
    public static String getRSSIString(Activity a, String rssi) {

        if(!StringUtils.isEmpty(rssi)) {
            try {
                long ret = Long.parseLong(rssi);
                if(ret < -90)
                    return a.getResources().getString(R.string.gw_pro_rssi_very_weak)+" ("+rssi+" dBm)";
                else if(ret >= -90 && ret < -85)
                    return a.getResources().getString(R.string.gw_pro_rssi_weak)+" ("+rssi+" dBm)";
                else if(ret >= -85 && ret < -75)
                    return a.getResources().getString(R.string.gw_pro_rssi_ok)+" ("+rssi+" dBm)";
                else if(ret >= -75 && ret < -50)
                    return a.getResources().getString(R.string.gw_pro_rssi_good)+" ("+rssi+" dBm)";
                else if(ret >= -50)
                    return a.getResources().getString(R.string.gw_pro_rssi_very_good)+" ("+rssi+" dBm)";
                else
                    return rssi;
            } catch(Exception e) {}
        }
        return a.getResources().getString(R.string.gw_pro_diag_notavailable);
    }

    /**
     * Returns null for any other sensor type, including null.
     */
    public static String getTempRecSensorTypeText(Activity a, TempSensor.SensorType sensorType) {
        if(sensorType == TempSensor.SensorType.BLUETOOTH) {
            return a.getResources().getString(R.string.gw_pro_wireless_ble);
        } else if(sensorType == TempSensor.SensorType.ONEWIRE) {
            return a.getResources().getString(R.string.gw_pro_wireless_1wire);
        }
        return null;
    }

    /**
     * Returns null for GROUP_ALL and for any category not listed. Complete diagnostics uses the
     * generic finish label. A null category throws NullPointerException at the switch.
     */
    public static String getDiagnosticsCategoriesTranslation(Activity a, DiagnosticsCategories cat) {
        switch(cat) {
            case GROUP_ALL: break;
            case GROUP_CAN2: return a.getResources().getString(R.string.gw_pro_config_label_can2);
            case GROUP_COMPLETE_DIAGNOSTICS: return a.getResources().getString(R.string.tourstop_label_finish);
            case GROUP_INOUT: return a.getResources().getString(R.string.gw_pro_config_label_in_out);
            case GROUP_RS232_1: return a.getResources().getString(R.string.gw_pro_config_label_rs232_1);
            case GROUP_RS232_2: return a.getResources().getString(R.string.gw_pro_config_label_rs232_2);
            case GROUP_TEMP_REC: return a.getResources().getString(R.string.gw_pro_config_label_one_wire);
            case GROUP_TPMS: return a.getResources().getString(R.string.gw_pro_config_label_tpms);
            case GROUP_TRUCKID: return a.getResources().getString(R.string.gw_basic_ble_coupling);
            case GROUP_VEHICLE_OBU: return a.getResources().getString(R.string.gw_pro_diag_vehicleobu);
            case GROUP_EBS: return a.getResources().getString(R.string.gw_pro_config_label_ebs);
        }
        return null;
    }

    /**
     * Status codes 2 and 5 count as active and every other value as disabled; a null context gives
     * "N/A".
     */
    public static String getTpmsStandaloneStatusText(Context context, int tpmsStandaloneStatus) {
        if(context != null) {
            if(tpmsStandaloneStatus == 2 || tpmsStandaloneStatus == 5)
                return context.getString(R.string.tpms_standalone_active);
            else
                return context.getString(R.string.tpms_standalone_disabled);
        } else {
            return "N/A";
        }
    }

    /**
     * Returns "ERROR" without a context and the not-available text for a null status; states
     * without their own text fall back to the enum name.
     */
    public static String getStatusText(Context context, GWProDiagnostics.State status) {
        if(context==null)
            return "ERROR";
        if(status==null)
            return context.getResources().getString(R.string.gw_pro_diag_notavailable);
        switch(status) {
            case CONFIG_READ        : return context.getResources().getString(R.string.gw_pro_config_state_read);
            case NOT_CONNECTED      : return context.getResources().getString(R.string.gw_pro_config_state_notconn);
            case UNKNOWN            : return context.getResources().getString(R.string.gw_pro_config_state_unkown);
            case WAIT_REBOOT        : return context.getResources().getString(R.string.gw_pro_config_state_waitreboot);
            case SAVE_REPORT        : return context.getResources().getString(R.string.service_app_save_report);
            case REPORT_SAVED       : return context.getResources().getString(R.string.service_app_report_saved);
            default: return status.toString();
        }
    }
}
