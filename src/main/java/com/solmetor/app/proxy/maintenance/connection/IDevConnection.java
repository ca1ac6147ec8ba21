/*
 * Contract for a device connection: a connected flag, GET requests with query arguments, POST
 * requests with an optional content type, body and timeout, access to the current host name and
 * OBU type, and a notice of an upcoming app restart.
 */
package com.solmetor.app.proxy.maintenance.connection;

import eu.ralvara.common.model.OBU;

public interface IDevConnection {
    String COMP_NAME = "DevConn";

    boolean isDeviceConnected();

    Response deviceGet(String path, String[][] queryArgs) throws ConnectionFailedException;
    /**
     * In the implementation shown, directRequest selects the alternate port and adds a session
     * key.
     */
    Response deviceGet(String path, boolean directRequest, String[][] queryArgs) throws ConnectionFailedException;

    Response devicePost(String path, String contentType, byte[] body) throws ConnectionFailedException;
    Response devicePost(String path, boolean directRequest, String contentType, byte[] body) throws ConnectionFailedException;
    Response devicePost(String path, boolean directRequest, String contentType, byte[] body, int timeout) throws ConnectionFailedException;

    String getCurHostName();

    OBU.OBUType getCurObuType();

    void notifyRestartApp(long durationSec);
}
