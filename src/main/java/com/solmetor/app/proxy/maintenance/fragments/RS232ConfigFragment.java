/*
 * Shows and edits the two RS232 ports of a gateway configuration: each port has an on/off switch,
 * a type spinner and a product spinner whose list depends on the type. updateTypeAndProduct reads
 * the device-reported (OBU) values and the pending user-input values from the inherited
 * mGWProConfig, decides which of the two to show for each port, and maps the chosen enums to
 * spinner positions. It then rebinds the adapters and installs listeners that turn a picked
 * position back into an enum string and pass it, with the previously shown value, to
 * GWProConfigHelper and telemetry. initViewSpecific must run before updateUiSpecific, because it
 * binds the views and builds the label arrays that the adapters use. Picking the lock-system type
 * on one port is refused while the other port already shows a lock system.
 */
package com.solmetor.app.proxy.maintenance.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;

import eu.ralvara.app.helper.TelemetryUiHelper;
import eu.ralvara.common.model.gwproconfig.GWProConfigCategories;
import eu.ralvara.common.model.gwproconfig.RS232Config;

/**
 * Keeps the view references and label arrays for both ports. The index order of each label array
 * is a contract shared with the position-mapping methods below, so reordering an array means
 * changing those mappings too.
 */
public class RS232ConfigFragment extends BaseConfigFragment
{
    /**
     * On/off switch for port 1. Its checked state also enables or disables that port's two
     * spinners.
     */
    private Switch switchRS232_1;
    private Switch switchRS232_2;
    /**
     * Type and product spinners for both ports. findViewById returns null for any id that the
     * layout lacks.
     */
    private Spinner rs2321Type;
    private Spinner rs2321Product;
    private Spinner rs2322Type;
    private Spinner rs2322Product;
    /**
     * Type labels shared by both ports' type spinners. Index 0 is the placeholder, then 1 cooling,
     * 2 data recorder and 3 lock, matching getTypeSelectionFromType and
     * getTypeString2SetFromSelection.
     */
    private String[] rs2321TypeSpinnerValues;
    /**
     * Product labels for a cooling-system port: placeholder at 0, then nine products at positions
     * 1 to 9 as numbered in getProductSelectionFromProduct.
     */
    private String[] rs232CoolingSpinnerValues;
    /**
     * Product labels for a data-recorder port: placeholder plus seven products at positions 1 to
     * 7.
     */
    private String[] rs232DataRecorderSpinnerValues;
    /**
     * Product labels for a lock-system port: placeholder plus one product at position 1.
     */
    private String[] rs232LockSystemSpinnerValues;
    /**
     * One-entry list used as the product list when a port has no type, so the only valid product
     * position is 0.
     */
    private String[] defaultSpinnerValues;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment RS232ConfigFragment.
     */
    public static RS232ConfigFragment newInstance()
    {
        RS232ConfigFragment fragment = new RS232ConfigFragment();
        // Layout, title and category are stored on the base fragment before it is attached, so the
        // base class can inflate and label the page.
        fragment.setResIdLayout(R.layout.fragment_config_rs_232);
        fragment.setResIdTitle(com.solmetor.lib_string_res.R.string.gw_pro_config_rs_232_label);
        fragment.setMyCategory(GWProConfigCategories.UserInputFields.GROUP_RS232);
        return fragment;
    }

    @Override
    public View initViewSpecific(View v)
    {
        // Binds the switches from the inflated view. updateTypeAndProduct checks these for null
        // before use.
        switchRS232_1 = v.findViewById(R.id.rs232_1_available);
        switchRS232_2 = v.findViewById(R.id.rs232_2_available);
        // Connect to spinner instances
        rs2321Type = v.findViewById(R.id.rs232_1Type_ui);
        rs2321Product = v.findViewById(R.id.rs232_1product_ui);
        rs2322Type = v.findViewById(R.id.rs232_2Type_ui);
        rs2322Product = v.findViewById(R.id.rs232_2product_ui);

        // The label arrays must exist before updateTypeAndProduct builds adapters from them.
        // getResources needs the fragment to be attached, which holds while the view is being
        // built.
        initSpinnerArray();

        return v;
    }

    /**
     * Resolves the localized labels into the arrays. It runs each time the view is built, so the
     * labels follow the current locale.
     */
    private void initSpinnerArray()
    {
        // Four type entries, with the placeholder at index 0 so that position 0 always means no
        // type chosen.
        rs2321TypeSpinnerValues = new String[4];
        rs2321TypeSpinnerValues[0] = getResources().getString(com.solmetor.lib_string_res.R.string.spinner_please_select_option);
        rs2321TypeSpinnerValues[1] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_type_refrigunit);
        rs2321TypeSpinnerValues[2] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_type_datalogger);
        rs2321TypeSpinnerValues[3] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_door_lock);

        // Prompt shown in the product spinner while no type is set.
        defaultSpinnerValues = new String[1];
        defaultSpinnerValues[0] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_selectype1st);

        // Ten entries: index 0 for the placeholder and 1 to 9 for the cooling products.
        rs232CoolingSpinnerValues = new String[10];
        rs232CoolingSpinnerValues[0] = getResources().getString(com.solmetor.lib_string_res.R.string.spinner_please_select_option);
        rs232CoolingSpinnerValues[1] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_ibox);
        rs232CoolingSpinnerValues[2] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_carrier);
        rs232CoolingSpinnerValues[3] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_mbtdjs_el);
        rs232CoolingSpinnerValues[4] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_mbtdjs);
        rs232CoolingSpinnerValues[5] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_mb_tu85_100);
        rs232CoolingSpinnerValues[6] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_mb_tej100);
        rs232CoolingSpinnerValues[7] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_te30);
        rs232CoolingSpinnerValues[8] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_tfv150);
        rs232CoolingSpinnerValues[9] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_trs_supported);

        // Eight entries: the placeholder plus seven data-recorder products.
        rs232DataRecorderSpinnerValues = new String[8];
        rs232DataRecorderSpinnerValues[0] = getResources().getString(com.solmetor.lib_string_res.R.string.spinner_please_select_option);
        rs232DataRecorderSpinnerValues[1] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_dc500);
        rs232DataRecorderSpinnerValues[2] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_dc600);
        rs232DataRecorderSpinnerValues[3] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_transcan);
        rs232DataRecorderSpinnerValues[4] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_transcan_adv);
        rs232DataRecorderSpinnerValues[5] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_euro_x2);
        rs232DataRecorderSpinnerValues[6] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_euro_x3);
        rs232DataRecorderSpinnerValues[7] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_config_rs232_prod_touchprint);

        // Two entries: the placeholder plus the single lock product.
        rs232LockSystemSpinnerValues = new String[2];
        rs232LockSystemSpinnerValues[0] = getResources().getString(com.solmetor.lib_string_res.R.string.spinner_please_select_option);
        rs232LockSystemSpinnerValues[1] = getResources().getString(com.solmetor.lib_string_res.R.string.gw_pro_door_lock_elb);
    }

    /**
     * Maps a type enum to its position in rs2321TypeSpinnerValues. NONE, null and any unlisted
     * value all fall through to 0, the placeholder. For example, DATA_RECORDER yields 2.
     */
    private int getTypeSelectionFromType(RS232Config.rs232_type rs232_type)
    {
        if (rs232_type == RS232Config.rs232_type.COOLING_SYSTEM)
            return 1;
        if (rs232_type == RS232Config.rs232_type.DATA_RECORDER)
            return 2;
        if (rs232_type == RS232Config.rs232_type.LOCK_SYSTEM)
            return 3;

        return 0;
    }

    /**
     * Maps a product to its position inside the list of its own type, so positions restart at 1
     * for each type. IBOX, DATACOLD500 and TRANSP_ELB_LOCK all yield 1, which means the result is
     * only meaningful together with the adapter built for the same type.
     */
    private int getProductSelectionFromProduct(RS232Config.rs232_product rs232_product)
    {
        if (rs232_product == RS232Config.rs232_product.IBOX)
            return 1;
        if (rs232_product == RS232Config.rs232_product.DATATRAC)
            return 2;
        if (rs232_product == RS232Config.rs232_product.MBTDJS_EL)
            return 3;
        if (rs232_product == RS232Config.rs232_product.MBTDJS)
            return 4;
        if (rs232_product == RS232Config.rs232_product.MB_TU85_100)
            return 5;
        if (rs232_product == RS232Config.rs232_product.MB_TEJ100)
            return 6;
        if (rs232_product == RS232Config.rs232_product.TE30)
            return 7;
        if (rs232_product == RS232Config.rs232_product.TFV150)
            return 8;
        if (rs232_product == RS232Config.rs232_product.TRS)
            return 9;


        // Data-recorder products, numbered as in rs232DataRecorderSpinnerValues.
        if (rs232_product == RS232Config.rs232_product.DATACOLD500)
            return 1;
        if (rs232_product == RS232Config.rs232_product.DATACOLD600)
            return 2;
        if (rs232_product == RS232Config.rs232_product.TRANSCAN)
            return 3;
        if (rs232_product == RS232Config.rs232_product.TRANSCAN_ADVANCED)
            return 4;
        if (rs232_product == RS232Config.rs232_product.EUROSCAN_X2)
            return 5;
        if (rs232_product == RS232Config.rs232_product.EUROSCAN_X3)
            return 6;
        if (rs232_product == RS232Config.rs232_product.TOUCHPRINT )
            return 7;

        // The lock-system product, at position 1 of rs232LockSystemSpinnerValues.
        if (rs232_product == RS232Config.rs232_product.TRANSP_ELB_LOCK)
            return 1;

        // NONE, null and any product not listed map to the placeholder position.
        return 0;
    }

    /**
     * Inverse of getTypeSelectionFromType. Position 0 and any position above 3 give null, which
     * the type listeners treat as a request to snap back to the bound position without sending
     * anything.
     */
    private String getTypeString2SetFromSelection(int typeSelection)
    {
        if (typeSelection == 1)
            return RS232Config.rs232_type.COOLING_SYSTEM.toString();
        if (typeSelection == 2)
            return RS232Config.rs232_type.DATA_RECORDER.toString();
        if (typeSelection == 3)
            return RS232Config.rs232_type.LOCK_SYSTEM.toString();

        return null;
    }

    /**
     * Reads productSelection within the list of the given type, so the same position means
     * different products. For example, 2 with COOLING_SYSTEM gives DATATRAC, while 2 with
     * DATA_RECORDER gives DATACOLD600.
     */
    private String getProduct2SetFromSelectionAndType(int productSelection, RS232Config.rs232_type rs232_type)
    {
        if (rs232_type == RS232Config.rs232_type.COOLING_SYSTEM)
        {
            if (productSelection == 1)
                return RS232Config.rs232_product.IBOX.toString();
            if (productSelection == 2)
                return RS232Config.rs232_product.DATATRAC.toString();
            if (productSelection == 3)
                return RS232Config.rs232_product.MBTDJS_EL.toString();
            if (productSelection == 4)
                return RS232Config.rs232_product.MBTDJS.toString();
            if (productSelection == 5)
                return RS232Config.rs232_product.MB_TU85_100.toString();
            if (productSelection == 6)
                return RS232Config.rs232_product.MB_TEJ100.toString();
            if (productSelection == 7)
                return RS232Config.rs232_product.TE30.toString();
            if (productSelection == 8)
                return RS232Config.rs232_product.TFV150.toString();
            if (productSelection == 9)
                return RS232Config.rs232_product.TRS.toString();
        }
        else if (rs232_type == RS232Config.rs232_type.DATA_RECORDER)
        {
            if (productSelection == 1)
                return RS232Config.rs232_product.DATACOLD500.toString();
            if (productSelection == 2)
                return RS232Config.rs232_product.DATACOLD600.toString();
            if (productSelection == 3)
                return RS232Config.rs232_product.TRANSCAN.toString();
            if (productSelection == 4)
                return RS232Config.rs232_product.TRANSCAN_ADVANCED.toString();
            if (productSelection == 5)
                return RS232Config.rs232_product.EUROSCAN_X2.toString();
            if (productSelection == 6)
                return RS232Config.rs232_product.EUROSCAN_X3.toString();
            if (productSelection == 7)
                return RS232Config.rs232_product.TOUCHPRINT.toString();
        }
        else if (rs232_type == RS232Config.rs232_type.LOCK_SYSTEM)
        {
            if (productSelection == 1)
                return RS232Config.rs232_product.TRANSP_ELB_LOCK.toString();
        }

        // Null for the placeholder, for a position beyond the type's list, and for a NONE or null
        // type. The product listeners then revert the spinner and send nothing.
        return null;
    }

    /**
     * Chooses the label list from the type and returns a new adapter on each call. A NONE or null
     * type gets defaultSpinnerValues, so the product spinner offers only the select-type-first
     * prompt.
     */
    private ArrayAdapter<String> getProductAdapterFromType(RS232Config.rs232_type rs232_type, RS232Config.rs232_product rs232_product)
    {
        if (rs232_type == RS232Config.rs232_type.COOLING_SYSTEM) {
            return new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1,
                    rs232CoolingSpinnerValues);
        }
        if (rs232_type == RS232Config.rs232_type.DATA_RECORDER) {
            return new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1,
                    rs232DataRecorderSpinnerValues);
        }
        if (rs232_type == RS232Config.rs232_type.LOCK_SYSTEM) {
            return new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1,
                    rs232LockSystemSpinnerValues);
        }

        return new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1,
                defaultSpinnerValues);
    }

    /**
     * Rebuilds both ports' switches and spinners from mGWProConfig. Each port goes through the
     * same steps: decide the activation, resolve the type and product to show, compute the spinner
     * positions, then bind adapters and listeners. The listeners capture the values resolved here,
     * and they are replaced on every call.
     */
    private void updateTypeAndProduct()
    {
        int iTypeSelected_1, iTypeSelected_2, iProductSelected_1, iProductSelected_2;
        RS232Config.rs232_type type1 = null, type2 = null;
        RS232Config.rs232_product product1 = null, product2 = null;
        try {
            // With no configuration loaded, the views are left as they are.
            if (mGWProConfig == null)
                return;

            // The OBU values are what the device reports. The user-input values are pending edits
            // that override them when they differ.
            RS232Config rs232Config1 = mGWProConfig.getObuConfigValues().rs232_1Config;
            RS232Config userRs232Config1 = mGWProConfig.getUserInputConfigValues().rs232_1Config;
            boolean bActivated_1 = false;
            // Defaults used when the port is inactive, so an inactive port shows the placeholder
            // in both spinners.
            type1 = RS232Config.rs232_type.NONE;
            product1 = RS232Config.rs232_product.NONE;

            // USER INPUT ISACTIVATED ? ? ?
            Boolean isActivatedUserValue = null;
            // Stays null when no user config exists for port 1, which forces the OBU branch below.
            if (userRs232Config1 != null)
                isActivatedUserValue = userRs232Config1.isActivated;
            Boolean isActivatedObuValue = false;
            if (rs232Config1 != null)
                isActivatedObuValue = rs232Config1.isActivated;

            // The user flag wins only when it is set and differs from the OBU flag. Otherwise the
            // OBU flag applies, and a missing OBU config or a null flag counts as inactive. For
            // example, user TRUE with OBU FALSE gives active, and user null with OBU TRUE also
            // gives active.
            if (isActivatedUserValue != isActivatedObuValue && isActivatedUserValue != null)
                bActivated_1 = isActivatedUserValue.booleanValue();
            else
            {
                if (rs232Config1 == null || rs232Config1.isActivated == null)
                    bActivated_1 = false;
                else
                    bActivated_1 = isActivatedObuValue.booleanValue();
            }

            // Type and product are resolved only for an active port; an inactive port keeps NONE
            // for both.
            if (bActivated_1)
            {
                // SHOW USER INPUT TYPE ? ? ?
                boolean bShowUserType = false;
                // The user type is shown only when it is set, is not NONE, and differs from the
                // OBU type or has no OBU config to compare with.
                if (userRs232Config1 != null && userRs232Config1.getType() != null && userRs232Config1.getType() != RS232Config.rs232_type.NONE)
                {
                    if (rs232Config1 == null || userRs232Config1.getType() != rs232Config1.getType())
                    {
                        bShowUserType = true;
                    }
                }
                // Falls back to the OBU type, which may be null. getTypeSelectionFromType maps
                // null to position 0.
                if (bShowUserType)
                    type1 = userRs232Config1.getType();
                else if (rs232Config1 != null)
                    type1 = rs232Config1.getType();

                // SHOW USER INPUT PRODUCT ? ? ?
                // a user-selected type also implies the user-selected product
                boolean bShowUserProduct = bShowUserType;
                // When the type comes from the OBU, a user product is still shown if it is set and
                // differs. For example, OBU type COOLING_SYSTEM with product IBOX and user product
                // TRS shows TRS at position 9 of the cooling list.
                if (!bShowUserType)
                {
                    if (userRs232Config1 != null && userRs232Config1.getProduct() != null)
                    {
                        if (rs232Config1 == null || userRs232Config1.getProduct() != rs232Config1.getProduct())
                        {
                            bShowUserProduct = true;
                        }
                    }
                }
                // bShowUserProduct can only be true when userRs232Config1 is non-null, so the
                // getProduct call here has an object to work on.
                if (bShowUserProduct)
                {
                    if (userRs232Config1.getProduct() != null)
                        product1 = userRs232Config1.getProduct();
                    else
                        product1 = RS232Config.rs232_product.NONE;
                }
                else if (rs232Config1 != null)
                    product1 = rs232Config1.getProduct();
            }

            // Positions are taken from the resolved enums. The product position is relative to the
            // list that getProductAdapterFromType will choose for type1.
            iTypeSelected_1 = getTypeSelectionFromType(type1);
            iProductSelected_1 = getProductSelectionFromProduct(product1);


            // Port 2 is resolved by the same rules as port 1, independently of it.
            RS232Config rs232Config2 = mGWProConfig.getObuConfigValues().rs232_2Config;
            RS232Config userRs232Config2 = mGWProConfig.getUserInputConfigValues().rs232_2Config;
            boolean bActivated_2 = false;
            type2 = RS232Config.rs232_type.NONE;
            product2 = RS232Config.rs232_product.NONE;

            // USER INPUT ISACTIVATED ? ? ?
            Boolean bIsActivatedUserValue2 = null;
            if (userRs232Config2 != null)
                bIsActivatedUserValue2 = userRs232Config2.isActivated;
            Boolean bIsActivatedObuValue2 = false;
            if (rs232Config2 != null)
                bIsActivatedObuValue2 = rs232Config2.isActivated;

            // Same precedence as port 1: a set user flag that differs from the OBU flag wins, and
            // otherwise a missing OBU flag means inactive.
            if (bIsActivatedUserValue2 != bIsActivatedObuValue2 && bIsActivatedUserValue2 != null)
                bActivated_2 = bIsActivatedUserValue2.booleanValue();
            else
            {
                if (rs232Config2 == null || rs232Config2.isActivated == null)
                    bActivated_2 = false;
                else
                    bActivated_2 = bIsActivatedObuValue2.booleanValue();
            }


            if (bActivated_2)
            {
                // SHOW USER INPUT TYPE ? ? ?
                boolean bShowUserType = false;
                // The user type is shown when it is set, is not NONE, and differs from the OBU
                // type.
                if (userRs232Config2 != null && userRs232Config2.getType() != null && userRs232Config2.getType() != RS232Config.rs232_type.NONE)
                {
                    if (rs232Config2 == null || userRs232Config2.getType() != rs232Config2.getType())
                    {
                        bShowUserType = true;
                    }
                }
                if (bShowUserType)
                    type2 = userRs232Config2.getType();
                else if (rs232Config2 != null)
                    type2 = rs232Config2.getType();

                // SHOW USER INPUT PRODUCT ? ? ?
                // a user-selected type also implies the user-selected product
                boolean bShowUserProduct = bShowUserType;
                // With the OBU type shown, a differing user product is still preferred.
                if (!bShowUserType)
                {
                    if (userRs232Config2 != null && userRs232Config2.getProduct() != null)
                    {
                        if (rs232Config2 == null || userRs232Config2.getProduct() != rs232Config2.getProduct())
                        {
                            bShowUserProduct = true;
                        }
                    }
                }
                if (bShowUserProduct)
                {
                    if (userRs232Config2.getProduct() != null)
                        product2 = userRs232Config2.getProduct();
                    else
                        product2 = RS232Config.rs232_product.NONE;
                }
                else if (rs232Config2 != null)
                    product2 = rs232Config2.getProduct();
            }

            // Positions for port 2, again relative to the list chosen for type2.
            iTypeSelected_2 = getTypeSelectionFromType(type2);
            iProductSelected_2 = getProductSelectionFromProduct(product2);



            if (switchRS232_1 != null)
            {
                // The old listener is removed before setChecked, so the programmatic state change
                // does not send a toggle action.
                switchRS232_1.setOnCheckedChangeListener(null);
                switchRS232_1.setChecked(bActivated_1);
                rs2321Type.setEnabled(bActivated_1);
                rs2321Product.setEnabled(bActivated_1);
                // Captures the state shown at bind time. The toggle listener reports it as the old
                // value next to the new state b.
                boolean finalBActivated = bActivated_1;
                switchRS232_1.setOnCheckedChangeListener((compoundButton, b) -> {
                    GWProConfigHelper.sendDriverActionToggleValueChanged(getActivity(), GWProConfigCategories.UserInputFields.GROUP_RS232_1, b, finalBActivated, mGWProConfig);
                    TelemetryUiHelper.sendEvent(getActivity(), "config/" + getMyCategory().toString() + "/_1/switch");
                });
            }

            // Spinner listeners are cleared before the adapters and selections change, so
            // rebinding does not fire the previous listeners with stale captured values.
            rs2321Type.setOnItemSelectedListener(null);
            rs2321Product.setOnItemSelectedListener(null);

            // Initializing an ArrayAdapter
            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(
                    getContext(), android.R.layout.simple_list_item_1, rs2321TypeSpinnerValues);

            // The dropdown rows use their own layout, while the closed spinner uses
            // simple_list_item_1.
            spinnerArrayAdapter.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            rs2321Type.setAdapter(spinnerArrayAdapter);
            // Position from getTypeSelectionFromType, always between 0 and 3 and so within the
            // four type labels.
            rs2321Type.setSelection(iTypeSelected_1);

            // The product list depends on the resolved type, so iProductSelected_1 indexes the
            // list that matches type1.
            ArrayAdapter<String> productAdapterFromType_1 = getProductAdapterFromType(type1, product1);
            productAdapterFromType_1.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            rs2321Product.setAdapter(productAdapterFromType_1);
            rs2321Product.setSelection(iProductSelected_1);


            if (rs2321Type != null)
            {
                // Falls back to NONE when the OBU config returned a null type, so
                // typeSelected_1.toString() in the listener has a value.
                final RS232Config.rs232_type typeSelected_1 = type1 != null ? type1 : RS232Config.rs232_type.NONE;
                // Snapshot of port 2's type at bind time. The lock check below compares against
                // this snapshot, not against the port 2 spinner's current selection.
                final RS232Config.rs232_type typeSelected_2 = type2;
                rs2321Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        // Picking the placeholder gives null, so the spinner snaps back to the
                        // bound position and nothing is sent.
                        String stringType = getTypeString2SetFromSelection(position);
                        if (stringType == null) {
                            rs2321Type.setSelection(iTypeSelected_1);
                            return;
                        }
                        // a lock system may only be configured on one port
                        if (getTypeSelectionFromType(RS232Config.rs232_type.LOCK_SYSTEM) == position && typeSelected_2 == RS232Config.rs232_type.LOCK_SYSTEM)
                        {
                            rs2321Type.setSelection(iTypeSelected_1);
                            Toast.makeText(getContext(),
                                    getResources().getString(com.solmetor.lib_string_res.R.string.door_lock_warning),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Sends the new type string with the bound type as the old value, and logs
                        // telemetry under "<category>/_1/type". The listener does not change the
                        // spinners itself; they are redrawn only by a later updateTypeAndProduct.
                        GWProConfigHelper.sendDriverActionValueChanged(getActivity(), GWProConfigCategories.UserInputFields.RS232_1_TYPE,
                                stringType, typeSelected_1.toString(), mGWProConfig);
                        GWProConfigHelper.sendTelemetryValueChanged(getActivity(), stringType, typeSelected_1.toString(), getMyCategory().toString() + "/_1/type");
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView)
                    {
                    }
                });
            }

            if (rs2321Product != null)
            {
                // The bound type decides how a product position is read. When it is NONE or null,
                // every position maps to null and the spinner reverts.
                final RS232Config.rs232_type typeSelected = type1;
                final RS232Config.rs232_type typeSelected_2 = type2;
                final RS232Config.rs232_product productSelected_1 = product1;
                rs2321Product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        String stringProduct = getProduct2SetFromSelectionAndType(position, typeSelected);
                        if (stringProduct == null) {
                            rs2321Product.setSelection(iProductSelected_1);
                            return;
                        }
                        // a lock system may only be configured on one port
                        if (typeSelected == RS232Config.rs232_type.LOCK_SYSTEM && typeSelected_2 == RS232Config.rs232_type.LOCK_SYSTEM)
                        {
                            rs2321Product.setSelection(iProductSelected_1);
                            Toast.makeText(getContext(),
                                    getResources().getString(com.solmetor.lib_string_res.R.string.door_lock_warning),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Sends the new product string with the bound product as the old value,
                        // and logs telemetry under "<category>/_1/product".
                        GWProConfigHelper.sendDriverActionValueChanged(getActivity(), GWProConfigCategories.UserInputFields.RS232_1_PRODUCT,
                                stringProduct, productSelected_1.toString(), mGWProConfig);
                        GWProConfigHelper.sendTelemetryValueChanged(getActivity(), stringProduct, productSelected_1.toString(), getMyCategory().toString() + "/_1/product");
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView)
                    {
                    }
                });
            }

            if (switchRS232_2 != null)
            {
                // Mirrors port 1: the old listener is removed before setChecked, then the spinners
                // are enabled only when the port is active.
                switchRS232_2.setOnCheckedChangeListener(null);
                switchRS232_2.setChecked(bActivated_2);
                rs2322Type.setEnabled(bActivated_2);
                rs2322Product.setEnabled(bActivated_2);
                // Port 2's bound state, reported as the old value on toggle.
                boolean finalBActivated = bActivated_2;
                switchRS232_2.setOnCheckedChangeListener((compoundButton, b) -> {
                    GWProConfigHelper.sendDriverActionToggleValueChanged(getActivity(), GWProConfigCategories.UserInputFields.GROUP_RS232_2, b, finalBActivated, mGWProConfig);
                    TelemetryUiHelper.sendEvent(getActivity(), "config/" + getMyCategory().toString() + "/_2/switch");
                });
            }

            rs2322Type.setOnItemSelectedListener(null);
            rs2322Product.setOnItemSelectedListener(null);

            // Initializing an ArrayAdapter
            ArrayAdapter spinnerArrayAdapter_2 = new ArrayAdapter(
                    getContext(), android.R.layout.simple_list_item_1, rs2321TypeSpinnerValues);

            spinnerArrayAdapter_2.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            rs2322Type.setAdapter(spinnerArrayAdapter_2);
            rs2322Type.setSelection(iTypeSelected_2);

            // Product list for port 2, chosen from type2, so iProductSelected_2 indexes the
            // matching list.
            ArrayAdapter<String> productAdapterFromType_2 = getProductAdapterFromType(type2, product2);
            productAdapterFromType_2.setDropDownViewResource(eu.ralvara.app.R.layout.item_checklist_dropdown_item);
            rs2322Product.setAdapter(productAdapterFromType_2);
            rs2322Product.setSelection(iProductSelected_2);


            if (rs2322Type != null)
            {
                final RS232Config.rs232_type typeSelected_1 = type1;
                // Falls back to NONE so the old value sent below always has a string form.
                final RS232Config.rs232_type typeSelected_2 = type2 != null ? type2 : RS232Config.rs232_type.NONE;
                rs2322Type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        String stringType = getTypeString2SetFromSelection(position);
                        if (stringType == null) {
                            rs2322Type.setSelection(iTypeSelected_2);
                            return;
                        }
                        // a lock system may only be configured on one port
                        if (getTypeSelectionFromType(RS232Config.rs232_type.LOCK_SYSTEM) == position && typeSelected_1 == RS232Config.rs232_type.LOCK_SYSTEM)
                        {
                            rs2322Type.setSelection(iTypeSelected_2);
                            Toast.makeText(getContext(),
                                    getResources().getString(com.solmetor.lib_string_res.R.string.door_lock_warning),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Sends the new port 2 type and logs telemetry under "<category>/_2/type".
                        GWProConfigHelper.sendDriverActionValueChanged(getActivity(), GWProConfigCategories.UserInputFields.RS232_2_TYPE,
                                stringType, typeSelected_2.toString(), mGWProConfig);
                        GWProConfigHelper.sendTelemetryValueChanged(getActivity(), stringType, typeSelected_2.toString(), getMyCategory().toString() + "/_2/type");
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView)
                    {
                    }
                });
            }

            if (rs2322Product != null)
            {
                final RS232Config.rs232_type typeSelected_2 = type2;
                final RS232Config.rs232_type typeSelected_1 = type1;
                final RS232Config.rs232_product productSelected_2 = product2;
                rs2322Product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
                    {
                        // The bound port 2 type selects which product list the position is read
                        // against.
                        String stringProduct = getProduct2SetFromSelectionAndType(position, typeSelected_2);
                        if (stringProduct == null) {
                            rs2322Product.setSelection(iProductSelected_2);
                            return;
                        }
                        // a lock system may only be configured on one port
                        if (typeSelected_2 == RS232Config.rs232_type.LOCK_SYSTEM && typeSelected_1 == RS232Config.rs232_type.LOCK_SYSTEM)
                        {
                            rs2322Product.setSelection(iProductSelected_2);
                            Toast.makeText(getContext(),
                                    getResources().getString(com.solmetor.lib_string_res.R.string.door_lock_warning),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Sends the new port 2 product with the bound product as the old value,
                        // and logs telemetry under "<category>/_2/product".
                        GWProConfigHelper.sendDriverActionValueChanged(getActivity(), GWProConfigCategories.UserInputFields.RS232_2_PRODUCT,
                                stringProduct, productSelected_2.toString(), mGWProConfig);
                        GWProConfigHelper.sendTelemetryValueChanged(getActivity(), stringProduct, productSelected_2.toString(), getMyCategory().toString() + "/_2/product");
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parentView)
                    {
                    }
                });
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Reports true when either port's OBU config says it is incomplete compared with the user
     * input. A missing config container returns false. A null per-port OBU config throws inside
     * the try, and the catch then returns false through bConfigIncomplete.
     */
    @Override
    public boolean showConfigIncompleteWarning()
    {
        boolean bConfigIncomplete = false;
        try {
            if (mGWProConfig == null || mGWProConfig.getObuConfigValues() == null || mGWProConfig.getUserInputConfigValues() == null)
                return false;
            return !mGWProConfig.getObuConfigValues().rs232_1Config.isConfigComplete(mGWProConfig.getUserInputConfigValues().rs232_1Config) ||
                    !mGWProConfig.getObuConfigValues().rs232_2Config.isConfigComplete(mGWProConfig.getUserInputConfigValues().rs232_2Config);
        }
        catch (Exception ex)
        {}
        return bConfigIncomplete;
    }

    /**
     * Rebinds the views, then reports whether either port's OBU config detects a change against
     * the user input. Unlike updateTypeAndProduct, the return expression has no null guard, so
     * mGWProConfig and both port configs must be set before this is called.
     */
    @Override
    public boolean updateUiSpecific()
    {
        updateTypeAndProduct();
        return mGWProConfig.getObuConfigValues().rs232_1Config.isChangeDetected(mGWProConfig.getUserInputConfigValues().rs232_1Config) ||
                mGWProConfig.getObuConfigValues().rs232_2Config.isChangeDetected(mGWProConfig.getUserInputConfigValues().rs232_2Config);
    }
}
