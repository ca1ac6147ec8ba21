/*
 * Mutable bean describing the connection status shown to the user: an id, an overall ok flag, the
 * server connection, the Wifi network name and a message. Each field has a plain getter and
 * setter.
 */
package eu.ralvara.common.model;

import java.io.Serializable;

/**
 * Connection state shown to the user: box connection, server connection, Wifi name, message.
 */
public class CommunicationState implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUniqueId;
    /**
     * Primitive, so a new instance reports false until setAllOk is called.
     */
    private boolean mAllOk;
    /**
     * Boxed, so null is a third value besides true and false. Unboxing it into a boolean throws
     * NullPointerException when it is null.
     */
    private Boolean mConnectedToServer;
    private String mMessage;
    private String mWifiSSID;

    public String getUniqueId() { return mUniqueId; }
    public void setUniqueId(String uniqueId) { mUniqueId = uniqueId; }
    public boolean getAllOk() { return mAllOk; }
    public void setAllOk(boolean allOk) { mAllOk = allOk; }
    public Boolean getConnectedToServer() { return mConnectedToServer; }
    public void setConnectedToServer(Boolean connectedToServer) { mConnectedToServer = connectedToServer; }
    public String getMessage() { return mMessage; }
    public void setMessage(String message) { mMessage = message; }
    public String getWifiSSID() { return mWifiSSID; }
    public void setWifiSSID(String wifiSSID) { mWifiSSID = wifiSSID; }
}
