/*
 * Groups a chat partner's id and name with the list of exchanged messages. It offers setters only,
 * and it stores the list by reference as passed.
 */
package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A chat partner with the messages exchanged. */
public class Partner implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUniqueId;
    private String mName;
    private ArrayList<Message> mMessages;

    public void setUniqueId(String v) { mUniqueId = v; }
    public void setName(String v) { mName = v; }
    public void setMessages(ArrayList<Message> v) { mMessages = v; }
}
