/*
 * Asks the chosen restaurant's own API for its products and keeps the typed reply for observers.
 * findProducts reads the saved restaurant to get its api link, posts a code plus two timestamps to
 * that link and returns without waiting. The success or error listener then stores a
 * FindProductsResponse in the shared field and calls triggerObservers, after which getResponse
 * returns it. Errors are turned into a status "0" response carrying the time_out text.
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
import com.zennomex.fishnchipsrestaurant.model.reponse.FindProductsResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class FindProductsrService extends BaseDataSource
{
    private String url;
    private Context context;
    /**
     * Holds null until a callback runs. A second findProducts call replaces whatever the first one
     * stored.
     */
    private FindProductsResponse findProductsrResponse;
    public FindProductsResponse getResponse()
    {
        return findProductsrResponse;
    }
    /**
     * The form sent to the server carries code, timestamp and timestamp_cat, in that order of
     * insertion.
     */
    public void findProducts(final Context context, final String code, final String timestamp, final String timestampCat, String timestamp_opt,
                             String time_stamp_size)
    {
        this.context = context;
        Gson gson = new Gson();
        // A restaurant must already be stored. If none is, Gson returns null and the next line
        // throws before the request is built.
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context),Restaurant.class);
        url = restaurant.getApiLink()+"?";
        Map<String,String> params = new HashMap<String,String>();
        params.put("code",code);
        params.put("timestamp",timestamp);
        params.put("timestamp_cat",timestampCat);
        RequestQueue queue = RequestManager.getRequestQueue();
        // The endpoint is built from the restaurant's own api link. An api link "<link>" gives
        // "<link>?methodName=findProducts".
        GsonRequest<FindProductsResponse> myReq = new GsonRequest<FindProductsResponse>(Request.Method.POST, url+"methodName=findProducts", FindProductsResponse.class, params,
                successListener(), errorListener());
        queue.add(myReq);

    }
    private Response.Listener<FindProductsResponse> successListener()
    {
        return new Response.Listener<FindProductsResponse>()
        {
            @Override
            public void onResponse(FindProductsResponse response)
            {
                try
                {
                    // The parsed reply is stored as delivered, and its status is not checked here,
                    // so a server-side failure reaches observers just like a success.
                    findProductsrResponse = response;
                }
                catch (Exception e)
                {
                    findProductsrResponse = new FindProductsResponse();
                    findProductsrResponse.setStatus("0");
                    findProductsrResponse.setMessage(FindProductsrService.this.context.getResources().getString(R.string.time_out));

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
                // Any Volley failure, such as a timeout, no connection or an HTTP error, produces
                // the same status "0" reply so observers need no separate error path.
                findProductsrResponse = new FindProductsResponse();
                findProductsrResponse.setStatus("0");
                findProductsrResponse.setMessage(FindProductsrService.this.context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }

}
