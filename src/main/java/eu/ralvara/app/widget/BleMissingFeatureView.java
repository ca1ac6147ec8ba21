package eu.ralvara.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import eu.ralvara.common.model.FleetDev;

/**
 * Notice that the connected box misses BLE features; its text comes from the layout. It is shown
 * only while features are missing.
 */
public class BleMissingFeatureView extends AppCompatTextView {

    public BleMissingFeatureView(Context context) {
        super(context);
    }

    public BleMissingFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BleMissingFeatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean update(boolean featureMissing) {
        setVisibility(featureMissing ? VISIBLE : GONE);
        return featureMissing;
    }

    /**
     * @return whether the device misses BLE features
     */
    public boolean update(FleetDev device) {
        return update(device.isMissingBleFeaturesDetected());
    }
}
