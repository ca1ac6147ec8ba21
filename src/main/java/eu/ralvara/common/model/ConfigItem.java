package eu.ralvara.common.model;

import java.io.Serializable;

/**
 * One numbered on/off setting of the app configuration sent to the UI.
 */
public class ConfigItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mKey;
    private boolean mValue;

    public ConfigItem() {
    }

    public ConfigItem(int key, boolean value) {
        mKey = key;
        mValue = value;
    }

    public static ConfigItem createDummy(int key, boolean value) {
        return new ConfigItem(key, value);
    }

    public int getKey() { return mKey; }
    public boolean isValue() { return mValue; }
}
