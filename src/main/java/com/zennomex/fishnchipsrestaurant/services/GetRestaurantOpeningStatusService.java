/*
 * Asks the restaurant's API whether the restaurant is currently open. getStatus reads the stored
 * restaurant JSON for the API link and posts an empty parameter map with
 * methodName=getresturantStatus on the shared Volley queue. The success or error listener places a
 * GetRestaurantOpeningStatusResponse in the response field and calls triggerObservers, and
 * observers read the result through getResponse. The field is null until the first reply.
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
import com.zennomex.fishnchipsrestaurant.model.reponse.GetRestaurantOpeningStatusResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class GetRestaurantOpeningStatusService extends BaseDataSource {

    /**
     * Set on each getStatus call because the error listener needs it later to look up the time-out
     * string.
     */
    private Context context;

    private String url;

    private GetRestaurantOpeningStatusResponse response;

    public GetRestaurantOpeningStatusResponse getResponse() {
        return response;
    }

    public void getStatus(final Context context){

        this.context = context;

        Gson gson = new Gson();
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context), Restaurant.class);

        // The method name is appended after this question mark when the request is built, giving
        // L?methodName=getresturantStatus for a link L.
        url = restaurant.getApiLink()+"?";

        // The map stays empty: the call carries no body fields, only the method name in the query
        // string.
        Map<String, String> params = new HashMap<String, String>();

        RequestQueue queue = RequestManager.getRequestQueue();
        // The method name is sent exactly as spelled here; changing it changes the endpoint the
        // server receives.
        GsonRequest<GetRestaurantOpeningStatusResponse> request = new GsonRequest<GetRestaurantOpeningStatusResponse>(
                Request.Method.POST, url+"methodName=getresturantStatus", GetRestaurantOpeningStatusResponse.class, params, successListener(),errorListener());

        queue.add(request);

    }


    private Response.Listener<GetRestaurantOpeningStatusResponse> successListener() {
        return new Response.Listener<GetRestaurantOpeningStatusResponse>() {
            @Override
            public void onResponse(GetRestaurantOpeningStatusResponse responses) {

                try{
                    response = responses;
                }catch(Exception e){
                    response = new GetRestaurantOpeningStatusResponse();
                    response.setStatus("0");
                    response.setMessage(context.getResources().getString(R.string.time_out));
                }

                // Observers run after the assignment, so getResponse already returns this status.
                triggerObservers();
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error produces status "0" and the time-out message, so callers handle it
                // the same way as a failed status from the server.
                response = new GetRestaurantOpeningStatusResponse();
                response.setStatus("0");
                response.setMessage(context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }
}
