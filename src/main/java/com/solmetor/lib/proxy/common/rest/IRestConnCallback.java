/*
 * Receives a request's RestResponse, including NOT_SUPPORTED answers.
 */
package com.solmetor.lib.proxy.common.rest;

public interface IRestConnCallback
{
    public void OnRestResponse(RestResponse resp);
}
