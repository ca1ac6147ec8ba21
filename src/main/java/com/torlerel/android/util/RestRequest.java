package com.torlerel.android.util;

/**
 * A REST request to the fleet server, by path relative to the server's base URL.
 */
public class RestRequest {
    final String mId;
    public final String mPath;
    final String mMethod;
    final String mBody;

    public RestRequest(String id, String path) {
        this(id, path, "GET", null);
    }

    public RestRequest(String id, String path, String method, String body) {
        mId = id;
        mPath = path;
        mMethod = method;
        mBody = body;
    }

    @Override
    public String toString() {
        return mId + " " + mMethod + " " + mPath;
    }
}
