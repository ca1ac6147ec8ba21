package eu.ralvara.app.event;

import eu.ralvara.common.model.GWProTempRecCalibration;

/**
 * Posted when the service sent temperature recorder calibration data, or said that the box does
 * not support calibration.
 */
public class MaintenanceTRCDataEvent {
    private final GWProTempRecCalibration mGWProTempRecCalibration;
    private final boolean mFeatureNotSupported;

    public MaintenanceTRCDataEvent(GWProTempRecCalibration data, boolean featureNotSupported) {
        mGWProTempRecCalibration = data;
        mFeatureNotSupported = featureNotSupported;
    }

    public GWProTempRecCalibration getGWProTempRecCalibration() {
        return mGWProTempRecCalibration;
    }

    public boolean isFeatureNotSupported() {
        return mFeatureNotSupported;
    }
}
