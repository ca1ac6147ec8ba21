/*
 * A serializable alarm record of an asset, filled through createInstance.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Date;

/** An alarm of an asset. */
public class Alarm implements Serializable {

    /**
     * A fixed id, so serialized alarms stay readable across compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private String mUniqueId;
    private String mContext;
    private Integer mType;
    private Integer mState;
    private String mAssetId;
    private String mContent;
    private Date mEventTime;

    /**
     * Sets all seven fields from the arguments. Type and state are Integer, so either may be null.
     */
    public static Alarm createInstance(String uniqueId, String context, Integer type, Integer state, String assetId,
                                       String content, Date eventTime) {
        Alarm a = new Alarm();
        a.mUniqueId = uniqueId;
        a.mContext = context;
        a.mType = type;
        a.mState = state;
        a.mAssetId = assetId;
        a.mContent = content;
        a.mEventTime = eventTime;
        return a;
    }
}
