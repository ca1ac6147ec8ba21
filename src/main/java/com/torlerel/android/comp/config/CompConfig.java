/*
 * Keeps config items in memory as a map from list name to an FvDataList. Each setConfigItem
 * overload wraps its value in an FvData of the matching type, named by the item, and hands it to
 * setItem. setItem creates the list the first time its name is used. The XML overload parses the
 * value into a list first and falls back to a plain string for any other type. Reads, removals and
 * setItem all synchronize on the component, so a lookup never sees a list half created. Messages
 * and timers are ignored.
 */
package com.torlerel.android.comp.config;

import android.content.Context;

import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataFloat;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.ETFMessage;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Config store ("Config") held in memory for the lifetime of the service.
 */
public class CompConfig extends Component implements IConfig {

    private static final String TAG = "CompConfig";

    private final Map<String, FvDataList> mLists = new HashMap<>();

    public CompConfig(String shortName, Context context) {
        super(shortName);
    }

    @Override
    public void trigger(ETFMessage msg) {

    }

    @Override
    public void onTimer(int timerId) {

    }

    @Override
    public synchronized ConfigResult getConfigItem(String listName, String itemName) {
        FvDataList list = mLists.get(listName);
        IFvData item = (list != null) ? list.getItem(itemName) : null;
        // An unknown list and an unknown item both give ITEM_NOT_FOUND with a null item.
        return new ConfigResult(item != null ? ConfigErrorCodes.OK : ConfigErrorCodes.ITEM_NOT_FOUND, item);
    }

    @Override
    public synchronized void removeConfigItem(String listName, String itemName) {
        FvDataList list = mLists.get(listName);
        IFvData item = (list != null) ? list.getItem(itemName) : null;
        // A missing list or item makes this a no-op; a list emptied here stays in the map.
        if (item != null) {
            list.removeItem(item);
        }
    }

    @Override
    public void setConfigItem(String listName, String itemName, long value) {
        setItem(listName, new FvDataLong(itemName, value));
    }

    @Override
    public void setConfigItem(String listName, String itemName, float value) {
        setItem(listName, new FvDataFloat(itemName, value));
    }

    @Override
    public void setConfigItem(String listName, String itemName, String value) {
        setItem(listName, new FvDataString(itemName, value));
    }

    @Override
    public void setConfigItem(String listName, String itemName, String value, int type) {
        if (type != TYPE_XML) {
            setConfigItem(listName, itemName, value);
            return;
        }
        // The parsed items are copied into a new list named itemName, so the stored item carries
        // the item name. A parse error or a result that is not a list (the cast throws) is only
        // logged, and the item already stored stays unchanged.
        try {
            FvDataList item = new FvDataList(itemName);
            item.insertAll((FvDataList) FvDataXmlStreamer.unstreamLight(new StringReader(value)));
            setItem(listName, item);
        } catch (Exception e) {
            Trace.w(TAG, "setConfigItem: no FvData XML for " + listName + "/" + itemName, e);
        }
    }

    /**
     * This is synchronized because the public setters are not, which keeps the create-then-insert
     * step atomic against getConfigItem and removeConfigItem.
     */
    private synchronized void setItem(String listName, IFvData item) {
        FvDataList list = mLists.get(listName);
        // A list is created on the first set for its name and is never removed from the map
        // afterwards.
        if (list == null) {
            list = new FvDataList(listName);
            mLists.put(listName, list);
        }
        list.replaceOrInsertItem(item);
    }
}
