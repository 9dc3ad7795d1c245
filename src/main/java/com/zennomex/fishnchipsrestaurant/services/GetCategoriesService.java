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
import com.zennomex.fishnchipsrestaurant.model.reponse.GetCategoriesResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class GetCategoriesService extends BaseDataSource
{
    private String url;
    private Context context;
    /**
     * Written only by the listeners. It is null before the first reply.
     */
    private GetCategoriesResponse getCategoriesResponse;
    public GetCategoriesResponse getResponse()
    {
        return getCategoriesResponse;
    }
    public void getAllCategories(Context context,String code)
    {
        // The context is kept so the error listener can load the time_out string after this method
        // has returned.
        this.context = context;
        Gson gson = new Gson();
        // If no restaurant JSON is stored, Gson returns null and the following line throws, so a
        // restaurant must be saved before categories are requested.
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context),Restaurant.class);
        url = restaurant.getApiLink()+"?";
        Map<String,String> params = new HashMap<String,String>();
        // code is the sole form field.
        params.put("code",code);
        RequestQueue queue = RequestManager.getRequestQueue();
        // The request goes to the restaurant's own api link. An api link "<link>" becomes
        // "<link>?methodName=getCategories".
        GsonRequest<GetCategoriesResponse> myReq = new GsonRequest<GetCategoriesResponse>(Request.Method.POST, url+"methodName=getCategories", GetCategoriesResponse.class, params,
                successListener(), errorListener());
        queue.add(myReq);


    }
    private Response.Listener<GetCategoriesResponse> successListener()
    {
        return new Response.Listener<GetCategoriesResponse>()
        {
            @Override
            public void onResponse(GetCategoriesResponse response)
            {
                try
                {
                    // The server's reply is saved unchanged, even when its status reports a
                    // failure.
                    getCategoriesResponse = response;
                }
                catch (Exception e)
                {
                    getCategoriesResponse = new GetCategoriesResponse();
                    getCategoriesResponse.setStatus("0");
                    getCategoriesResponse.setMessage(GetCategoriesService.this.context.getResources().getString(R.string.time_out));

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
                // Any VolleyError is reported as status "0" with the time_out text.
                getCategoriesResponse = new GetCategoriesResponse();
                getCategoriesResponse.setStatus("0");
                getCategoriesResponse.setMessage(GetCategoriesService.this.context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }

}
