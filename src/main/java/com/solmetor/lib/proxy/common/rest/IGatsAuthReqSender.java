/*
 * Sends one auth request and returns the context identifying its reply.
 */
package com.solmetor.lib.proxy.common.rest;

public interface IGatsAuthReqSender
{
    public final static String GatsAuthRequest   = "0";

    public String sendNewRequest(long ttlMs);
}
