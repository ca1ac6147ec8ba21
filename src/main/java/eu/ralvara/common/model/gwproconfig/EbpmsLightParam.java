package eu.ralvara.common.model.gwproconfig;

import java.io.Serializable;

/**
 * One EBPMS light parameter of a GW Basic (axles, lift axles, min/max weight): its value, where it
 * comes from, and, in the user input, whether the user asked to reset it.
 */
public class EbpmsLightParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Box value written when a parameter is reset. */
    public static final long VALUE_RESET = 1946157056L;

    public enum ebpmsParamSource {
        /** the box has no value */
        NONE,
        /** configured on the box */
        CONFIG,
        /** entered by the user, not yet written */
        USER
    }

    private Integer mValue;
    private ebpmsParamSource mSource;
    private boolean mConfiguredValue;
    private boolean mResetRequested;

    public EbpmsLightParam() {
    }

    public EbpmsLightParam(Integer value, ebpmsParamSource source, boolean configuredValue, boolean resetRequested) {
        mValue = value;
        mSource = source;
        mConfiguredValue = configuredValue;
        mResetRequested = resetRequested;
    }

    /** The box parameter: a missing value or the reset marker give no value. */
    static EbpmsLightParam fromObu(Long value) {
        if (value == null || value == VALUE_RESET) {
            return new EbpmsLightParam(null, ebpmsParamSource.NONE, false, false);
        }
        return new EbpmsLightParam(value.intValue(), ebpmsParamSource.CONFIG, true, false);
    }

    /** User input: "" asks for a reset; null for text that is no number. */
    static EbpmsLightParam fromUser(String value) {
        Integer i = ConfigCategory.parseInt(value);
        if (i == null && value != null && !value.isEmpty()) {
            return null;
        }
        return new EbpmsLightParam(i, ebpmsParamSource.USER, i != null, i == null);
    }

    public Integer getValue() { return mValue; }
    public ebpmsParamSource getSource() { return mSource; }
    public boolean isConfiguredValue() { return mConfiguredValue; }
    public boolean isResetRequested() { return mResetRequested; }
}
