package eu.ralvara.app.helper;

import eu.ralvara.common.model.ConfigItem;
import eu.ralvara.common.model.Driver;

/**
 * Reads the feature flags the service puts into the driver's config items (keys as set by the
 * app manager's getConfigItems). A missing driver or key reads as false.
 */
public class ConfigHelper {
    // Keys 73 and 77 to 79 are the ones CompAppMgr computes; which fixed key the other two use is
    // not visible in the service (guess: two of the keys it sets to true).
    static final int KEY_DEFAULT_START_ON_BOOT_DISABLED = 61;
    static final int KEY_SCAN_WIFI_QUICK_LAUNCH = 68;
    static final int KEY_TEMP_REC_ENABLED_AND_USED = 73;
    static final int KEY_OBU_CONFIG_ACTIVE = 77;
    static final int KEY_OBU_DIAG_ACTIVE = 78;
    static final int KEY_TEMP_REC_CALIBRATION_ACTIVE = 79;

    private final Driver mDriver;

    public ConfigHelper(Driver driver) {
        mDriver = driver;
    }

    public boolean isObuConfigActive() {
        return isSet(KEY_OBU_CONFIG_ACTIVE);
    }

    public boolean isObuDiagActive() {
        return isSet(KEY_OBU_DIAG_ACTIVE);
    }

    public boolean isTempRecCalibrationActive() {
        return isSet(KEY_TEMP_REC_CALIBRATION_ACTIVE);
    }

    public boolean isTempRecEnabledAndUsed() {
        return isSet(KEY_TEMP_REC_ENABLED_AND_USED);
    }

    public boolean scanWifiEnabledQuickLaunch() {
        return isSet(KEY_SCAN_WIFI_QUICK_LAUNCH);
    }

    public boolean isDefaultStartOnBootDisabled() {
        return isSet(KEY_DEFAULT_START_ON_BOOT_DISABLED);
    }

    private boolean isSet(int key) {
        if (mDriver == null || mDriver.getConfig() == null) {
            return false;
        }
        for (ConfigItem item : mDriver.getConfig()) {
            if (item.getKey() == key) {
                return item.isValue();
            }
        }
        return false;
    }
}
