package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.android.util.RestRequest;

/**
 * Note that requestAtServer takes the url as its last argument, after the pre-filled request and
 * the optional user data, unlike the order in its javadoc.
 */
public interface IRemoteRequestClient {

    /**
     * Registers a reply parser
     * @param parser the parser for the replies
     */
    public void addReplyParser(IJsonToSignalParser parser);

    void update();

    void runRequest();

    /**
     * Tries a REST connection to the server...
     * @param url the url to which the request is sent
     * @param restRequest the pre-filled RestRequest
     * @param userData   user data for request (may be null)
     */
    void requestAtServer(RestRequest restRequest, Long userData, String url);

    /**
     * a timer was triggered
     */
    void onTimer();

    /**
     * sets the request interval
     *
     * @param requestInterval the request interval
     */
    void setRequestInterval(int requestInterval);
}
