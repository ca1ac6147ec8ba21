/*
 * Holds one chat message's id, sender, recipient, text, type and state codes, and creation and
 * receipt times. There are only setters and the implicit no-argument constructor, so instances
 * start empty and are filled field by field.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.Date;

/** A chat message. */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUniqueId;
    private String mSender;
    private String mRecipient;
    private String mContent;
    /**
     * Type and state are raw ints that default to 0, so a code of 0 cannot be told apart from a
     * value that was never set.
     */
    private int mType;
    private int mState;
    private Date mCreateTime;
    private Date mReceiveTime;

    public void setUniqueId(String v) { mUniqueId = v; }
    public void setSender(String v) { mSender = v; }
    public void setRecipient(String v) { mRecipient = v; }
    public void setContent(String v) { mContent = v; }
    public void setType(int v) { mType = v; }
    public void setState(int v) { mState = v; }
    public void setCreateTime(Date v) { mCreateTime = v; }
    public void setReceiveTime(Date v) { mReceiveTime = v; }
}
