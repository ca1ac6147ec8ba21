package com.torlerel.android.comp.config;

import com.torlerel.rt.core.fvdata.IFvData;

/**
 * Config items in named lists (e.g. "CPARAMS"), each item an FvData value named by the item.
 */
public interface IConfig
{
    /**
     * Item type for setConfigItem(list, name, value, type): the value is FvData light XML and is
     * stored as the list it describes.
     */
    int TYPE_XML = 4;

    class ConfigResult {
        public int mResultCode;
        public IFvData mFvConfigItem;

        public ConfigResult(int resultCode, IFvData fvConfigItem) {
            mResultCode = resultCode;
            mFvConfigItem = fvConfigItem;
        }
    }

    ConfigResult getConfigItem(String listName, String itemName);
    void removeConfigItem(String listName, String itemName);
    void setConfigItem(String listName, String itemName, long value);
    void setConfigItem(String listName, String itemName, float value);
    void setConfigItem(String listName, String itemName, String value);
    /**
     * type TYPE_XML parses the value; any other type stores it as a string.
     */
    void setConfigItem(String listName, String itemName, String value, int type);
}
