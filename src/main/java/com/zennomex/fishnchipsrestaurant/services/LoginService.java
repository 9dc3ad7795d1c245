/*
 * Signs in through the shared Volley queue and hands the result to observers. login saves the
 * context, sends email, password and token as request parameters in a POST to the configured
 * service URL with methodName=login, and queues a GsonRequest typed to LoginResponse. On success
 * that reply is stored; on a Volley error a LoginResponse with status "0" and the time-out text is
 * built and stored instead. Both paths then call triggerObservers, so observers read the outcome
 * through getResponse.
 */
package com.zennomex.fishnchipsrestaurant.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zennomex.fishnchipsrestaurant.app.GsonRequest;
import com.zennomex.fishnchipsrestaurant.app.RequestManager;
import com.zennomex.fishnchipsrestaurant.model.reponse.BaseDataSource;
import com.zennomex.fishnchipsrestaurant.model.reponse.LoginResponse;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs a user in with email and password and reports the reply to observers.
 */
public class LoginService extends BaseDataSource {

    /**
     * Kept from the last login call because the error listener needs it to look up the time-out
     * text.
     */
    private Context context;

    /**
     * Overwritten by each reply, so when logins overlap, getResponse holds whichever finished
     * last.
     */
    private LoginResponse response;

    public LoginResponse getResponse() {
        return response;
    }

    public void login(Context context, String email, String password, String token) {

        this.context = context;
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);
        params.put("token", token);

        RequestQueue queue = RequestManager.getRequestQueue();
        GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(Request.Method.POST,
                context.getResources().getString(R.string.service_parent_url) + "methodName=login",
                LoginResponse.class, params, successListener(), errorListener());
        queue.add(request);
    }

    private Response.Listener<LoginResponse> successListener() {
        return new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse responses) {
                response = responses;
                triggerObservers();
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure is reported the same way, as status "0" with the time-out message,
                // whatever its cause.
                response = new LoginResponse();
                response.setStatus("0");
                response.setMessage(context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }
}
