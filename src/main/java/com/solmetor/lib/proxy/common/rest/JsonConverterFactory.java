/*
 * Retrofit asks responseBodyConverter once per declared return type, and this factory supplies
 * converters only for JSONObject and JSONArray, the types ITccRestApi declares. Both converters
 * read the whole body as a string, treat an empty body as an empty container, and turn parse
 * errors into IOException.
 */
package com.solmetor.lib.proxy.common.rest;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

// Converts retrofit response bodies into org.json objects and arrays
public class JsonConverterFactory extends Converter.Factory
{
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit)
    {
        if (JSONObject.class.equals(type))
        {
            return JsonConverter.INSTANCE;
        }
        else if (JSONArray.class.equals(type))
        {
            return JsonArrayConverter.INSTANCE;
        }

        // Null tells Retrofit to try the next registered factory for any other type.
        return null;
    }

    static final class JsonConverter implements Converter<ResponseBody, JSONObject>
    {
        static final JsonConverter INSTANCE = new JsonConverter();

        @Override
        public JSONObject convert(ResponseBody value) throws IOException
        {
            try
            {
                String bodyStr = value.string();
                // An empty body parses as {} instead of throwing.
                if(bodyStr.length() <= 0)
                    bodyStr = "{}";
                return new JSONObject(bodyStr);
            }
            catch (JSONException e)
            {
                // Wrapping the JSONException as IOException lets Retrofit report it as a failed
                // call.
                throw new IOException("Failed to parse JSON", e);
            }
        }
    }
    static final class JsonArrayConverter implements Converter<ResponseBody, JSONArray>
    {
        static final JsonArrayConverter INSTANCE = new JsonArrayConverter();

        @Override
        public JSONArray convert(ResponseBody value) throws IOException
        {
            try
            {
                String bodyStr = value.string();
                // An empty body parses as [] instead of throwing.
                if(bodyStr.length() <= 0)
                    bodyStr = "[]";
                return new JSONArray(bodyStr);
            }
            catch (JSONException e)
            {
                throw new IOException("Failed to parse JSON", e);
            }
        }
    }
}
