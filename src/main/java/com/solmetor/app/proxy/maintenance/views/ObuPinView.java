/*
 * Shows a PIN-required prompt for an OBU and routes the user's actions on it. update decides from
 * the given ObuAccess whether the prompt is visible and stores that object. The enter button later
 * passes the stored object to GWProConfigHelper.requestObuPin, and the forgot link opens an
 * informational dialog. init inflates the layout, underlines the link, wires both listeners and
 * starts hidden by calling update(null).
 */
package com.solmetor.app.proxy.maintenance.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetor.app.proxy.maintenance.R;
import com.solmetor.app.proxy.maintenance.helper.GWProConfigHelper;

import eu.ralvara.common.model.gwproconfig.ObuAccess;

public class ObuPinView extends LinearLayout {

    private View mPinRequiredWrapper;
    private Button btn_enter_pin;
    private TextView link_forgot_pin;
    /**
     * Last ObuAccess accepted by update. The enter-PIN click reads it at click time, so it
     * reflects the most recent successful update, and it may be null.
     */
    private ObuAccess mObuAccess;


    public ObuPinView(Context context) {
        super(context);
    }

    public ObuPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ObuPinView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.view_gwpro_pin_required, this);
        mPinRequiredWrapper = root.findViewById(R.id.pin_required_wrapper);
        btn_enter_pin = root.findViewById(R.id.btn_enter_pin);
        link_forgot_pin = root.findViewById(R.id.forgot_pin);
        // ORs in the underline flag so the existing paint flags are kept while the text is drawn
        // like a link.
        link_forgot_pin.setPaintFlags(link_forgot_pin.getPaintFlags() |    Paint.UNDERLINE_TEXT_FLAG);
        mObuAccess = null;
        setPinRequiredListeners();
        update(null);
    }

    /**
     * Returns true only when the prompt is shown, that is, obuAccess is non-null and reports a PIN
     * is required; the button is then re-enabled. Returns false when the prompt is hidden. It also
     * returns false when the wrapper or button is null, in which case nothing changes, not even
     * the stored ObuAccess.
     */
    public boolean update(ObuAccess obuAccess) {
        if (mPinRequiredWrapper != null && btn_enter_pin != null) {
            this.mObuAccess = obuAccess;
            if (obuAccess == null || !obuAccess.isObuPinRequired()) {
                mPinRequiredWrapper.setVisibility(View.GONE);
            } else {
                mPinRequiredWrapper.setVisibility(View.VISIBLE);
                btn_enter_pin.setEnabled(true);
                return true;
            }
        }
        return false;
    }

    private void setPinRequiredListeners() {
        if (btn_enter_pin != null) {
            btn_enter_pin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GWProConfigHelper.requestObuPin(getContext(), mObuAccess, btn_enter_pin);
                }
            });
        }
        if (link_forgot_pin != null) {
            link_forgot_pin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog only informs: its single button has no listener and simply
                    // dismisses it.
                    new AlertDialog.Builder(getContext(), R.style.AlertDialogStyleDiag)
                            .setTitle(com.solmetor.lib_string_res.R.string.title_forgot_pin)
                            .setMessage(com.solmetor.lib_string_res.R.string.text_forgot_pin)
                            .setPositiveButton(com.solmetor.lib_string_res.R.string.drvtask_cg_dropdown_ok_1, null)
                            .show();
                }
            });
        }
    }
}
