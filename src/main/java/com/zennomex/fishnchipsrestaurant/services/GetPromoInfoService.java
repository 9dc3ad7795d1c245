/*
 * Asks the restaurant's API for details of a promo code on behalf of a user. getPromoInfo builds
 * the endpoint from the saved restaurant record, posts uid and code with methodName=getPromoInfo,
 * and queues it on the shared Volley queue. The success or error listener then stores a
 * GetPromoInfoResponse in the response field and triggers observers, who read it through
 * getResponse. The field is null before any reply arrives.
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
import com.zennomex.fishnchipsrestaurant.model.reponse.GetPromoInfoResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class GetPromoInfoService extends BaseDataSource {

    /**
     * Held between the call and its callback so the error listener can read the time-out string
     * from resources.
     */
    private Context context;

    private String url;

    /**
     * Holds only the latest result; a second call replaces it once its own callback runs.
     */
    private GetPromoInfoResponse response;

    public GetPromoInfoResponse getResponse() {
        return response;
    }

    /**
     * uid and code are posted as given; an empty or null code is not checked here.
     */
    public void getPromoInfo(final Context context , final String uid , final String code){

        this.context = context;

        Gson gson = new Gson();
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context), Restaurant.class);

        // server url
        url = restaurant.getApiLink()+"?";

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("code", code);

        // The request is queued asynchronously, so this method returns before any reply and
        // getResponse may still hold the previous result.
        RequestQueue queue = RequestManager.getRequestQueue();
        GsonRequest<GetPromoInfoResponse> request = new GsonRequest<GetPromoInfoResponse>(
                Request.Method.POST, url+"methodName=getPromoInfo", GetPromoInfoResponse.class, params, successListener(),errorListener());

        queue.add(request);

    }


    private Response.Listener<GetPromoInfoResponse> successListener() {
        return new Response.Listener<GetPromoInfoResponse>() {
            @Override
            public void onResponse(GetPromoInfoResponse responses) {

                try{
                    response = responses;
                }catch(Exception e){
                    response = new GetPromoInfoResponse();
                    response.setStatus("0");
                    response.setMessage(context.getResources().getString(R.string.time_out));
                }

                // Runs after response is set, so observers reading getResponse get this reply.
                triggerObservers();
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error becomes status "0" with the time-out message, so callers cannot
                // tell a timeout from other failures.
                response = new GetPromoInfoResponse();
                response.setStatus("0");
                response.setMessage(context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }
}
