/*
 * Holds one system notification's id, context, type and state codes, title, content, event time
 * and level. The class has no setters, so createInstance is the only place these fields get set.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Date;

/** A system notification. */
public class SystNotification implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUniqueId;
    private String mContext;
    /**
     * Type and state are boxed Integers, so a null value stays distinguishable from a code of 0.
     */
    private Integer mType;
    private Integer mState;
    private String mTitle;
    private String mContent;
    private Date mEventTime;
    private String mLevel;

    public static SystNotification createInstance(String uniqueId, String context, Integer type, Integer state,
                                                  String title, String content, Date eventTime, String level) {
        SystNotification n = new SystNotification();
        n.mUniqueId = uniqueId;
        n.mContext = context;
        n.mType = type;
        n.mState = state;
        n.mTitle = title;
        n.mContent = content;
        n.mEventTime = eventTime;
        n.mLevel = level;
        return n;
    }
}
