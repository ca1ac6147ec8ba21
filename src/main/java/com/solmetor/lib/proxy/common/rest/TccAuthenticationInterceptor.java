package com.solmetor.lib.proxy.common.rest;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This is a {@link okhttp3.Interceptor} that attaches the Gats authentication token
 * to an HTTP request performed with OkHttp, if a valid token is available.
 */
public class TccAuthenticationInterceptor implements Interceptor {

    private final GatsAuth gatsAuth;

    /**
     * Construct a new {@link TccAuthenticationInterceptor} with a given {@link GatsAuth}.
     *
     * @param gatsAuth The {@link GatsAuth} that provides the authentication token.
     */
    public TccAuthenticationInterceptor(GatsAuth gatsAuth) {
        this.gatsAuth = gatsAuth;
    }

    /**
     * Interceptor which adds the X-Auth-Token header to every HTTP call while a valid token is available
     *
     * @param chain The chain on which the HTTP request is constructed by OkHttp.
     * @return A {@link Response} of the chain, with the X-Auth-Token header applied to the request if a valid token was available.
     * @throws IOException Thrown when the Response could not be computed with the {@link okhttp3.Call} from the chain.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // With no GatsAuth or no valid token, the request is sent unchanged and carries no
        // X-Auth-Token header.
        if(gatsAuth != null)
            if(gatsAuth.hasValidToken()){
                Request.Builder builder = request.newBuilder();
                // header() replaces any X-Auth-Token already on the request instead of adding a
                // second one.
                builder.header("X-Auth-Token", gatsAuth.getAuthToken());
                request = builder.build();
            }
        // A 401 or 403 on a request sent without a token is turned into ERROR_AUTH by
        // TccRestClient.handleResponse.
        return chain.proceed(request);
    }
}
