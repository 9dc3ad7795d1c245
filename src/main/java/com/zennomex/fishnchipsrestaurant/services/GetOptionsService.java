/*
 * Fetches the options of one product from the restaurant's API and keeps the reply for observers.
 * getOptions reads the saved restaurant JSON to find the API link, posts product_id with
 * methodName=getOptions, and queues the request on the shared Volley queue. One of the two
 * listeners then stores a GetOptionsResponse in the response field and calls triggerObservers.
 * getResponse stays null until the first callback and is replaced by each later one.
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
import com.zennomex.fishnchipsrestaurant.model.reponse.GetOptionsResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class GetOptionsService extends BaseDataSource {

    /**
     * Kept from the last getOptions call so the error listener can load the time-out text from
     * resources when the reply comes back later.
     */
    private Context context;

    private String url;

    /**
     * Last reply received; it is written only inside a Volley callback, and each new reply
     * overwrites it.
     */
    private GetOptionsResponse response;

    public GetOptionsResponse getResponse() {
        return response;
    }

    public void getOptions(final Context context , final String prodId){

        this.context = context;

        Gson gson = new Gson();
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context), Restaurant.class);

    // server url
        url = restaurant.getApiLink()+"?";

        Map<String, String> params = new HashMap<String, String>();
        params.put("product_id", prodId);

        RequestQueue queue = RequestManager.getRequestQueue();
        GsonRequest<GetOptionsResponse> request = new GsonRequest<GetOptionsResponse>(
                Request.Method.POST, url+"methodName=getOptions", GetOptionsResponse.class, params, successListener(),errorListener());

        queue.add(request);

    }


    private Response.Listener<GetOptionsResponse> successListener() {
        return new Response.Listener<GetOptionsResponse>() {
            @Override
            public void onResponse(GetOptionsResponse responses) {
                try{
                    response = responses;
                }catch(Exception e){
                    response = new GetOptionsResponse();
                    response.setStatus("0");
                    response.setMessage(context.getResources().getString(R.string.time_out));
                }
                // Called after response is assigned, so an observer that calls getResponse sees
                // this reply.
                triggerObservers();
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, whatever its cause, becomes status "0" with the time-out
                // text, so callers check the status and never see the VolleyError itself.
                response = new GetOptionsResponse();
                response.setStatus("0");
                response.setMessage(context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }
}
