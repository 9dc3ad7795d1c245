/*
 * Loads the list of countries and their states and keeps it for observers. Unlike the
 * restaurant-specific calls, getAllCountries needs no saved restaurant: it posts an empty form to
 * the service_url resource and returns immediately. The success listener stores the parsed
 * GetAllCountriesResponse. The error listener stores a status "0" response with the time_out text.
 * Both then call triggerObservers, after which getResponse returns the stored value.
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
import com.zennomex.fishnchipsrestaurant.model.reponse.GetAllCountriesResponse;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class GetAllCountriesService extends BaseDataSource
{
    private Context context;
    /**
     * Stays null until a listener assigns it. Each request replaces the earlier value.
     */
    private GetAllCountriesResponse getAllCountriesResponse;
    public GetAllCountriesResponse getResponse()
    {
        return getAllCountriesResponse;
    }
    public void getAllCountries(Context context)
    {
        this.context = context;
        // The map stays empty, so the POST carries no form fields.
        Map<String,String> params = new HashMap<String,String>();
        RequestQueue queue = RequestManager.getRequestQueue();
        // The base here is the service_url resource, not service_parent_url. For "<base>?" the
        // link is "<base>?methodName=getContriesAndStats".
        String urlLink = context.getResources().getString(R.string.service_url)+"methodName=getContriesAndStats";
        GsonRequest<GetAllCountriesResponse> myReq = new GsonRequest<GetAllCountriesResponse>(Request.Method.POST, urlLink, GetAllCountriesResponse.class, params,
                successListener(), errorListener());
        queue.add(myReq);
    }
    private Response.Listener<GetAllCountriesResponse> successListener()
    {
        return new Response.Listener<GetAllCountriesResponse>()
        {
            @Override
            public void onResponse(GetAllCountriesResponse response)
            {
                try
                {
                    // Stored as received, without any check of its status field.
                    getAllCountriesResponse = response;
                }
                catch (Exception e)
                {
                    getAllCountriesResponse = new GetAllCountriesResponse();
                    getAllCountriesResponse.setStatus("0");
                    getAllCountriesResponse.setMessage(GetAllCountriesService.this.context.getResources().getString(R.string.time_out));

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
                // All Volley failures share this single status "0" result, so observers cannot
                // tell a timeout from another error.
                getAllCountriesResponse = new GetAllCountriesResponse();
                getAllCountriesResponse.setStatus("0");
                getAllCountriesResponse.setMessage(GetAllCountriesService.this.context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }
}
