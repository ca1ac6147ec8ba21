/*
 * Performs the TCC REST calls synchronously through a Retrofit interface backed by OkHttp and
 * turns each HTTP result into a RestResponse. Every call blocks the calling thread. handleResponse
 * maps the status: 401 or 403 invalidates the GatsAuth token and yields ERROR_AUTH, other failures
 * yield FAILED, and both are counted in RestErrorTracker under a short type tag for each call.
 * Exceptions such as connection failures become ERROR without being counted. The constructor
 * builds the client, so the API proxy is ready as soon as an instance exists.
 */
package com.solmetor.lib.proxy.common.rest;

import com.torlerel.rt.core.Trace;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

public class TccRestClient implements IRestService
{
    /**
     * Set once by init during construction.
     */
    private ITccRestApi mTccRestApi;

    private final Interceptor mAuthenticationInterceptor;
    private final GatsAuth mGatsAuth;
    private final RestErrorTracker mErrorTracker;
    private final boolean mLongerRestTimeouts;


    public TccRestClient(final Interceptor authenticationInterceptor,
                         final GatsAuth gatsAuth,
                         final RestErrorTracker errorTracker,
                         final boolean longerRestTimeouts)
    {
        mAuthenticationInterceptor = authenticationInterceptor;
        mGatsAuth = gatsAuth;
        mErrorTracker = errorTracker;
        mLongerRestTimeouts = longerRestTimeouts;

        init();
    }


    private void init()
    {
        final OkHttpClient.Builder b = new OkHttpClient.Builder();
        // Registered as an application interceptor, so every call made through this client passes
        // through it.
        b.addInterceptor(mAuthenticationInterceptor);

        // Without the flag, OkHttp's default timeouts apply; with it, connecting may take 180 s
        // and reading 120 s, and the whole call is capped at 300 s.
        if (mLongerRestTimeouts)
        {
            b.connectTimeout(180, TimeUnit.SECONDS);
            b.readTimeout(120, TimeUnit.SECONDS);
            b.callTimeout(300, TimeUnit.SECONDS);
        }

        final OkHttpClient httpClient = b.build();

        final Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://www.telematics-portal.example/api/tcc-rest/tcc/REST/v1/")
                .client(httpClient)
                .addConverterFactory(new JsonConverterFactory());

        Retrofit retrofit = builder.build();

        mTccRestApi = retrofit.create(ITccRestApi.class);
    }


    @Override
    public RestResponse getLatestDataDp(String whitelist, String filter)
    {
        try
        {
            // execute() blocks until the response arrives or a timeout ends it; the tag "ld" names
            // this call in error-tracker keys.
            Response<JSONObject> response = mTccRestApi.getLatestDataDp(whitelist, filter).execute();

            return handleResponse(response, "ld");
        }
        catch (Exception e)
        {
            // Any exception, including timeouts and connection errors, ends in ERROR with no data
            // and is not counted by the error tracker.
            e.printStackTrace();

            return new RestResponse(RestResponse.ResponseCode.ERROR, null);
        }
    }


    @Override
    public RestResponse getLatestDataKv(String whitelist, String filter)
    {
        try
        {
            Response<JSONObject> response = mTccRestApi.getLatestDataKv(whitelist, filter).execute();

            return handleResponse(response, "ldkv");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return new RestResponse(RestResponse.ResponseCode.ERROR, null);
        }
    }


    @Override
    public RestResponse getLatestDataOptions(String language, String whitelist)
    {
        try
        {
            Response<JSONObject> response = mTccRestApi.getLatestDataOptions(language, whitelist).execute();

            return handleResponse(response, "ldo");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return new RestResponse(RestResponse.ResponseCode.ERROR, null);
        }
    }


    @Override
    public RestResponse getGeofences(String whitelist, String filter)
    {
        try
        {
            Response<JSONObject> response = mTccRestApi.getGeofences(whitelist, filter).execute();

            return handleResponse(response, "poi");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return new RestResponse(RestResponse.ResponseCode.ERROR, null);
        }
    }


    @Override
    public RestResponse getAvailableAlarms()
    {
        try
        {
            // This endpoint answers with a JSON array, so the array is wrapped as {"list": [...]}
            // to fit handleResponse and the parsers, which take a JSONObject.
            Response<JSONArray> response = mTccRestApi.getAvailableAlarms().execute();

            JSONObject json = new JSONObject();

            try
            {
                // Any exception from put is ignored, which leaves the object without a list entry.
                json.put("list", response.body());
            }
            catch (Exception aEx)
            {
            }

            // Rebuilds a JSONObject response with the same status code so that handleResponse sees
            // the original outcome; for example, a 403 stays 403 and still triggers the token
            // failure.
            Response<JSONObject> jsonResponse = (response.isSuccessful() ? Response.success(response.code(), json)
                    : Response.<JSONObject>error(response.code(), response.errorBody()));

            return handleResponse(jsonResponse, "aav");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return new RestResponse(RestResponse.ResponseCode.ERROR, null);
        }
    }


    @Override
    public RestResponse getAlarmStates()
    {
        try
        {
            // Uses the same array wrapping as getAvailableAlarms, tagged "ast".
            Response<JSONArray> response = mTccRestApi.getAlarmStates().execute();

            JSONObject json = new JSONObject();

            try
            {
                json.put("list", response.body());
            }
            catch (Exception aEx)
            {
            }

            Response<JSONObject> jsonResponse = (response.isSuccessful() ? Response.success(response.code(), json)
                    : Response.<JSONObject>error(response.code(), response.errorBody()));

            return handleResponse(jsonResponse, "ast");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return new RestResponse(RestResponse.ResponseCode.ERROR, null);
        }
    }


    @Override
    public RestResponse getDrivers(String chipOrTcoId)
    {
        try
        {
            Response<JSONObject> response = mTccRestApi.getDrivers(chipOrTcoId).execute();

            return handleResponse(response, "drv");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return new RestResponse(RestResponse.ResponseCode.ERROR, null);
        }
    }


    @Override
    public RestResponse getTempLog(String assetId, String whitelist, String filter)
    {
        try
        {
            Response<JSONObject> response = mTccRestApi.getTempLog(assetId, whitelist, filter).execute();

            return handleResponse(response, "tlog");
        }
        catch (Exception e)
        {
            e.printStackTrace();

            return new RestResponse(RestResponse.ResponseCode.ERROR, null);
        }
    }



    private RestResponse handleResponse(final Response<JSONObject> response, final String type)
    {
        Trace.d("RestReqQueue", "handleResponse");

        // Checked before isSuccessful because 401 and 403 are also unsuccessful; in the other
        // order they would count as plain FAILED and the token would not be invalidated.
        if (response.raw().code() == 401 || response.raw().code() == 403)
        {
            if (mGatsAuth != null)
            {
                mGatsAuth.onTokenFailed();
            }

            if (mErrorTracker != null)
            {
                mErrorTracker.onFailedRestCall(response.raw().code(), type);
            }

            return new RestResponse(RestResponse.ResponseCode.ERROR_AUTH, null);
        }

        // Any other status outside 200-299 returns FAILED; for example, a 500 from getDrivers is
        // counted under "drv_500".
        if (!response.isSuccessful())
        {
            if (mErrorTracker != null)
            {
                mErrorTracker.onFailedRestCall(response.raw().code(), type);
            }

            return new RestResponse(RestResponse.ResponseCode.FAILED, null);
        }

        // Only successful responses carry the body, which may still be null, for example on a 204
        // with no content.
        return new RestResponse(RestResponse.ResponseCode.OK, response.body());
    }

}
