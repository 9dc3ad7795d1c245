/*
 * Wraps a Volley request of any method. getParams hands Volley the form fields,
 * parseNetworkResponse turns the body into an instance of the given class on Volley's worker
 * thread, and deliverResponse passes that instance to the listener.
 */
package com.zennomex.fishnchipsrestaurant.app;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request that sends form parameters and parses the JSON reply with Gson into the given
 * class.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley's form encoder cannot take null values, so a missing value is sent as empty.
        Map<String, String> form = new HashMap<String, String>();
        // The copy leaves the caller's map unchanged; e.g. {"note": null} is sent as note with an
        // empty value.
        for (Map.Entry<String, String> e : params.entrySet())
            form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        return form;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 used when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // A bad charset or malformed JSON becomes a ParseError, which Volley reports to the
            // error listener instead of the success listener.
            return Response.error(new ParseError(e));
        }
    }
}
