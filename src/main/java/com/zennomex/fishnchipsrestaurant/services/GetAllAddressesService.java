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
import com.zennomex.fishnchipsrestaurant.model.reponse.GetAllAddressesResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class GetAllAddressesService extends BaseDataSource
{
    private String url;
    private Context context;
    /**
     * Shared between the request method's listeners and getResponse. Only the listeners assign it.
     */
    private GetAllAddressesResponse  getAllAddressesResponse;

    public GetAllAddressesResponse getResponse()
    {
        return getAllAddressesResponse;
    }
    public void getAllAddresses(Context context,String uid)
    {
        // Stored so the error listener, which runs later, can reach the app resources.
        this.context = context;
        Gson gson = new Gson();
        // A stored restaurant is required. Without one, Gson returns null and getApiLink fails
        // here, before the queue is touched.
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context),Restaurant.class);
        url = restaurant.getApiLink()+"?";
        Map<String,String> params = new HashMap<String,String>();
        // uid is the only field in the POST form.
        params.put("uid",uid);
        RequestQueue queue = RequestManager.getRequestQueue();
        // For a resource ending in "<base>?", the final link is
        // "<base>?methodName=getUserAddress".
        String urlLink = context.getResources().getString(R.string.service_parent_url)+"methodName=getUserAddress";
        GsonRequest<GetAllAddressesResponse> myReq = new GsonRequest<GetAllAddressesResponse>(Request.Method.POST, urlLink, GetAllAddressesResponse.class, params,
                successListener(), errorListener());
        queue.add(myReq);

    }
    private Response.Listener<GetAllAddressesResponse> successListener()
    {
        return new Response.Listener<GetAllAddressesResponse>()
        {
            @Override
            public void onResponse(GetAllAddressesResponse response)
            {
                try
                {
                    // The server's reply is kept whatever its status, so observers must check it
                    // themselves.
                    getAllAddressesResponse = response;
                }
                catch (Exception e)
                {
                    getAllAddressesResponse = new GetAllAddressesResponse();
                    getAllAddressesResponse.setStatus("0");
                    getAllAddressesResponse.setMessage(GetAllAddressesService.this.context.getResources().getString(R.string.time_out));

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
                // Every Volley error becomes a status "0" response with the time_out message, and
                // observers are notified the same way as on success.
                getAllAddressesResponse = new GetAllAddressesResponse();
                getAllAddressesResponse.setStatus("0");
                getAllAddressesResponse.setMessage(GetAllAddressesService.this.context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }

}
