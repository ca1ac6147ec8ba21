/*
 * Shows a clickable notice when VersionCheckHelper reports that a firmware version is outdated for
 * the given OBU type, and hides the whole view otherwise. init inflates the layout and finds the
 * inner notice view. update makes the visibility decision and, when the firmware is outdated,
 * attaches a click listener. The listener opens a dialog whose message joins several string
 * resources with the firmware version, a type label and the device id.
 */
package com.solmetor.app.proxy.maintenance.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solmetor.app.proxy.maintenance.helper.VersionCheckHelper;

import eu.ralvara.app.R;
import eu.ralvara.common.model.OBU;

public class OutdatedFirmwareView extends LinearLayout {

    private View outdatedFirmwareView;

    public OutdatedFirmwareView(Context context) {
        super(context);
    }

    public OutdatedFirmwareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OutdatedFirmwareView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.view_outdated_firmware, this);

        outdatedFirmwareView = root.findViewById(R.id.outdated_firmware_view);
    }
    
    /**
     * Returns the helper's verdict as given. Returns null without touching visibility when the
     * inner notice view is null.
     */
    public Boolean update(OBU.OBUType obuType, String deviceId, String fwVersion){
        if (outdatedFirmwareView != null) {
            Boolean outdatedFirmware = VersionCheckHelper.isOutdatedFirmware(fwVersion, obuType);
            // Visibility is set on this whole layout, not on the inner view, so both visibility
            // and the click listener follow the latest call.
            if (outdatedFirmware == Boolean.TRUE) {
                setVisibility(View.VISIBLE);
                // Only GW_PRO and GW_BASIC get a label. For any other type the label stays empty,
                // and the message keeps the spaces around it.
                String obuTypeName = "";
                if (obuType == OBU.OBUType.GW_PRO)
                    obuTypeName = " PRO";
                else if (obuType == OBU.OBUType.GW_BASIC)
                    obuTypeName = " BASIC";
                // The message is built once here and captured by the listener, so a later update
                // with new values installs a new listener rather than changing this one. A null
                // deviceId is printed as empty text, while fwVersion is concatenated as is.
                final String msg = getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_outdated_firmware_hint1) + " " + fwVersion + " " + getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_outdated_firmware_hint1_1) + " " + obuTypeName + " " + getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_outdated_firmware_hint2) + " " + (deviceId == null ? "" : deviceId) + " " + getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_outdated_firmware_hint3) + "\n" + getResources().getString(com.solmetor.lib_string_res.R.string.gwpro_outdated_firmware_contact_support);
                outdatedFirmwareView.setOnClickListener(view -> {
                    new AlertDialog.Builder(getContext(), com.solmetor.app.proxy.maintenance.R.style.AlertDialogStyleDiag)
                            .setTitle(com.solmetor.lib_string_res.R.string.gwpro_outdated_firmware_headline)
                            .setMessage(msg)
                            .setPositiveButton(com.solmetor.lib_string_res.R.string.option_ok, null)
                            .show();
                });
            } else {
                setVisibility(View.GONE);
            }
            return outdatedFirmware;
        }
        return null;    
    }
}
