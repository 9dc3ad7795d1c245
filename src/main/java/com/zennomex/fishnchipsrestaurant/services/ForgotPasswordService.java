/*
 * Requests a password reset for an email address and exposes the server's reply through
 * getResponse. forgotPassword posts a single email field to the service_parent_url endpoint and
 * returns immediately. The Volley success or error listener then sets forgotPasswordResponse and
 * calls triggerObservers. On a request failure, a locally built response with status "0" and the
 * time_out message stands in for the server reply. The field must be read only after observers are
 * triggered, since it is null before then.
 */
package com.zennomex.fishnchipsrestaurant.services;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zennomex.fishnchipsrestaurant.app.GsonRequest;
import com.zennomex.fishnchipsrestaurant.app.RequestManager;
import com.zennomex.fishnchipsrestaurant.model.Restaurant;
import com.zennomex.fishnchipsrestaurant.model.reponse.BaseDataSource;
import com.zennomex.fishnchipsrestaurant.model.reponse.ForgotPasswordResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordService extends BaseDataSource
{
    private String url;
    /**
     * Used only by the listeners to resolve the time_out string resource. It is overwritten on
     * each forgotPassword call.
     */
    private Context context;
    private ForgotPasswordResponse forgotPasswordResponse;
    public ForgotPasswordResponse getResponse()
    {
        return forgotPasswordResponse;
    }
    public void forgotPassword(Context context, String email)
    {
        this.context = context;
        Gson gson = new Gson();
        // This line throws if no restaurant JSON is stored, because Gson yields null for a null
        // input and getApiLink is then called on null.
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context),Restaurant.class);
        url = restaurant.getApiLink()+"?";
        Map<String,String> params = new HashMap<String,String>();


        // The email is the only field sent. It goes into the POST form exactly as given.
        params.put("email",email);
        RequestQueue queue = RequestManager.getRequestQueue();
        // The link is the service_parent_url resource followed by "methodName=forgotPassword", so
        // the resource must end with "?" or "&".
        String urlLink = context.getResources().getString(R.string.service_parent_url)+"methodName=forgotPassword";
        GsonRequest<ForgotPasswordResponse> myReq = new GsonRequest<ForgotPasswordResponse>(Request.Method.POST, urlLink,ForgotPasswordResponse.class,params,
                successListener(), errorListener());
        queue.add(myReq);

    }
    private Response.Listener<ForgotPasswordResponse> successListener()
    {
        return new Response.Listener<ForgotPasswordResponse>()
        {
            @Override
            public void onResponse(ForgotPasswordResponse response)
            {
                try
                {
                    // The reply is stored unchanged. Any status or message it holds is left for
                    // observers to interpret.
                    forgotPasswordResponse = response;
                }
                catch (Exception e)
                {
                    forgotPasswordResponse = new ForgotPasswordResponse();
                    forgotPasswordResponse.setStatus("0");
                    forgotPasswordResponse.setMessage(ForgotPasswordService.this.context.getResources().getString(R.string.time_out));

                }
                triggerObservers();

            }

        };
    }

    private Response.ErrorListener errorListener()
    {
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A VolleyError of any kind ends up here and is reported with the same time_out
                // message.
                forgotPasswordResponse = new ForgotPasswordResponse();
                forgotPasswordResponse.setStatus("0");
                forgotPasswordResponse.setMessage(ForgotPasswordService.this.context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }

}
