/*
 * Sends a user's changed details to the server and keeps the reply for observers to read.
 * changeUserDetails saves the context, builds a four-field form and posts it on the shared Volley
 * queue, then returns at once. One of two callbacks later fills changeUserDetailsResponse and
 * calls the inherited triggerObservers. A failed request becomes a response with status "0" and
 * the time_out text, so readers handle one shape for both outcomes. Callers must call
 * changeUserDetails, wait for the observer signal and only then call getResponse.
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
import com.zennomex.fishnchipsrestaurant.model.reponse.ChangeUserDetailsResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class ChangeUserDetailsService extends BaseDataSource
{
    private String url;
    private Context context;
    /**
     * Only the two callbacks write this field. It stays null until the first reply or error
     * arrives, and each later request overwrites it.
     */
    private ChangeUserDetailsResponse changeUserDetailsResponse;
    public ChangeUserDetailsResponse getResponse()
    {
        return changeUserDetailsResponse;
    }

    public void changeUserDetails(final Context context, final String uid, final String user_details,
                                  final String type, final String addresses)
    {
        // Kept so the error callback can look up the time_out string. It holds the context of the
        // most recent call.
        this.context = context;
        Gson gson = new Gson();
        // The stored restaurant JSON is parsed before anything is sent. If
        // UtilityClass.getRestaurant gives null, Gson returns null and getApiLink throws, so no
        // request goes out.
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context),Restaurant.class);
        url = restaurant.getApiLink()+"?";
        Map<String,String> params = new HashMap<String,String>();
        params.put("type",type);
        params.put("uid",uid);
        params.put("user_details",user_details);
        params.put("address_id",addresses);
        RequestQueue queue = RequestManager.getRequestQueue();
        // The method name is appended directly to the service_parent_url resource, so that
        // resource must already end in a query separator. With "<base>?" the link becomes
        // "<base>?methodName=changeUserDetails".
        String urlLink = context.getResources().getString(R.string.service_parent_url)+"methodName=changeUserDetails";
        GsonRequest<ChangeUserDetailsResponse> myReq = new GsonRequest<ChangeUserDetailsResponse>(Request.Method.POST, urlLink, ChangeUserDetailsResponse.class, params,
                successListener(), errorListener());
        // Adding the request to the queue starts it asynchronously. The result reaches this object
        // only through the listeners passed above.
        queue.add(myReq);

    }


    private Response.Listener<ChangeUserDetailsResponse> successListener()
    {
        return new Response.Listener<ChangeUserDetailsResponse>()
        {
            @Override
            public void onResponse(ChangeUserDetailsResponse response)
            {
                try
                {
                    changeUserDetailsResponse = response;
                }
                catch (Exception e)
                {
                    changeUserDetailsResponse = new ChangeUserDetailsResponse();
                    changeUserDetailsResponse.setStatus("0");
                    changeUserDetailsResponse.setMessage(ChangeUserDetailsService.this.context.getResources().getString(R.string.time_out));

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
                // Every kind of VolleyError, not just a timeout, is mapped to this same status "0"
                // response with the time_out message.
                changeUserDetailsResponse = new ChangeUserDetailsResponse();
                changeUserDetailsResponse.setStatus("0");
                changeUserDetailsResponse.setMessage(ChangeUserDetailsService.this.context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }

}
