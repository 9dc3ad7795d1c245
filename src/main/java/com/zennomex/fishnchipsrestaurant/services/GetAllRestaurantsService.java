/*
 * Downloads the full list of restaurants and keeps the reply for observers. getAllRestaurants does
 * not read a stored restaurant, so it works even when UtilityClass holds none. It posts an empty
 * form to the service_parent_url endpoint, then gives the request a longer timeout. Whichever
 * Volley listener fires sets getAllRestaurantsResponse and calls triggerObservers. Request
 * failures become a status "0" response with the time_out message.
 */
package com.zennomex.fishnchipsrestaurant.services;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zennomex.fishnchipsrestaurant.app.GsonRequest;
import com.zennomex.fishnchipsrestaurant.app.RequestManager;
import com.zennomex.fishnchipsrestaurant.model.reponse.BaseDataSource;
import com.zennomex.fishnchipsrestaurant.model.reponse.GetAllRestaurantsResponse;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class GetAllRestaurantsService extends BaseDataSource
{
    private Context context;
    /**
     * Null until the first callback. Each later request overwrites it.
     */
    private GetAllRestaurantsResponse getAllRestaurantsResponse;
    public GetAllRestaurantsResponse getResponse()
    {
        return getAllRestaurantsResponse;
    }
    public void getAllRestaurants(final Context context)
    {
        // Saved for the error listener, which needs it to read the time_out string.
        this.context = context;
        Map<String,String> params = new HashMap<String,String>();
        RequestQueue queue = RequestManager.getRequestQueue();
        // The empty parameter map means no form fields are sent. The link is the resource followed
        // by "methodName=getAllResturants".
        String urlLink = context.getResources().getString(R.string.service_parent_url)+"methodName=getAllResturants";
        GsonRequest<GetAllRestaurantsResponse> myReq = new GsonRequest<GetAllRestaurantsResponse>(Request.Method.POST, urlLink, GetAllRestaurantsResponse.class, params,
                successListener(), errorListener());
        queue.add(myReq);
        // This allows 10000 ms for the first attempt and one retry, since DEFAULT_MAX_RETRIES is
        // 1. With DEFAULT_BACKOFF_MULT of 1, the retry timeout grows to 10000 + 10000 × 1 = 20000
        // ms, so the error listener fires only after both attempts fail.
        myReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    private Response.Listener<GetAllRestaurantsResponse> successListener()
    {
        return new Response.Listener<GetAllRestaurantsResponse>()
        {
            @Override
            public void onResponse(GetAllRestaurantsResponse response)
            {
                try
                {
                    // The parsed list is stored as delivered, and observers judge its status.
                    getAllRestaurantsResponse = response;
                }
                catch (Exception e)
                {
                    getAllRestaurantsResponse = new GetAllRestaurantsResponse();
                    getAllRestaurantsResponse.setStatus("0");
                    getAllRestaurantsResponse.setMessage(GetAllRestaurantsService.this.context.getResources().getString(R.string.time_out));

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
                // Reached when every allowed attempt has failed, or when another VolleyError
                // occurs. It yields the same status "0" time_out reply either way.
                getAllRestaurantsResponse = new GetAllRestaurantsResponse();
                getAllRestaurantsResponse.setStatus("0");
                getAllRestaurantsResponse.setMessage(GetAllRestaurantsService.this.context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }
}
