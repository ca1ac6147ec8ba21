/*
 * Represents one selectable list entry with an id, a description, an app state and a
 * string-to-string token map. createDummy fills every field except the app state, which only its
 * setter can change.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Map;

/**
 * An entry of a selection list (vehicles, trailers, tours).
 */
public class ListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUniqueId;
    private String mDescription;
    private String mAppState;
    /**
     * The token map has a getter but no setter, so createDummy is the only way to give it content.
     * The map passed in is stored by reference, so later changes the caller makes to it show
     * through here.
     */
    private Map<String, String> mTokens;

    public static ListItem createDummy(String uniqueId, String description, Map<String, String> tokens) {
        ListItem item = new ListItem();
        item.mUniqueId = uniqueId;
        item.mDescription = description;
        item.mTokens = tokens;
        return item;
    }

    public String getUniqueId() { return mUniqueId; }
    public void setUniqueId(String uniqueId) { mUniqueId = uniqueId; }
    public String getDescription() { return mDescription; }
    public void setDescription(String description) { mDescription = description; }
    public String getAppState() { return mAppState; }
    public void setAppState(String appState) { mAppState = appState; }
    public Map<String, String> getTokens() { return mTokens; }
}
