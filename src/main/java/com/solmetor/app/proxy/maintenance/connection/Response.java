/*
 * Holds a 200 reply's Content-Type header and its full body bytes.
 */
package com.solmetor.app.proxy.maintenance.connection;

public class Response {
    public String contentType;
    public byte[] data;
}
