/*
 * Base for collapsible signal panels. A subclass inflates its layout and passes it to initWrapper.
 * initWrapper finds the expand icon and the wrapper, wires the icon's click to flip mShowSignals,
 * and applies the result through checkExpandedSignalView. The flag belongs to the instance and
 * starts false, so each panel opens collapsed and keeps its state if initWrapper runs again.
 */
package com.solmetor.app.proxy.maintenance.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.solmetor.app.proxy.maintenance.R;

public class BaseSignalView extends LinearLayout {


    ImageView expandSignals;
    LinearLayout signalsWrapper;
    Boolean mShowSignals = false;

    public BaseSignalView(Context context) {
        super(context);
    }

    public BaseSignalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSignalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initWrapper(final View view) {

        expandSignals = view.findViewById(R.id.signals_icon_expand);
        signalsWrapper = view.findViewById(R.id.wrapper_signals);

        // If either id is missing from the passed layout, no listener is set and
        // checkExpandedSignalView leaves both views untouched.
        if (expandSignals != null && signalsWrapper != null) {


            expandSignals.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShowSignals = !mShowSignals;
                    checkExpandedSignalView();
                }
            });

        }

        // Applied at once so a new panel shows the GONE wrapper and the down arrow instead of the
        // layout's own defaults.
        checkExpandedSignalView();

    }

    private void checkExpandedSignalView(){
        if (this.expandSignals != null && this.signalsWrapper != null) {

            if(mShowSignals) {
                this.signalsWrapper.setVisibility(View.VISIBLE);
                this.expandSignals.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_expand_up));
            }
            else{
                this.signalsWrapper.setVisibility(View.GONE);
                this.expandSignals.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_expand_down));
            }
        }
    }
}
