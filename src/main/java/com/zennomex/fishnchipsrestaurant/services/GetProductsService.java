/*
 * Requests the product list for a category from the restaurant's API. getAllProducts parses the
 * stored restaurant JSON for the API link, posts code and cat_id with methodName=getProducts, and
 * adds the request to the shared Volley queue. Whichever listener Volley calls fills the response
 * field and then triggers observers, who read the result through getResponse. The field is null
 * until the first reply and is overwritten by each later one.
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
import com.zennomex.fishnchipsrestaurant.model.reponse.GetProductsResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class GetProductsService extends BaseDataSource {

    /**
     * Stored so the error listener, which runs after this method has returned, can reach the
     * string resources.
     */
    private Context context;

    private String url;

    private GetProductsResponse response;

    public GetProductsResponse getResponse() {
        return response;
    }

    /**
     * Both values go into the POST parameters unchanged, code under "code" and catId under
     * "cat_id".
     */
    public void getAllProducts(final Context context , final String code , final String catId){

        this.context = context;

        Gson gson = new Gson();
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context), Restaurant.class);

    // server url
        url = restaurant.getApiLink()+"?";

        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("cat_id", catId);

        RequestQueue queue = RequestManager.getRequestQueue();
        GsonRequest<GetProductsResponse> request = new GsonRequest<GetProductsResponse>(
                Request.Method.POST, url+"methodName=getProducts", GetProductsResponse.class, params, successListener(),errorListener());

        queue.add(request);

    }


    private Response.Listener<GetProductsResponse> successListener() {
        return new Response.Listener<GetProductsResponse>() {
            @Override
            public void onResponse(GetProductsResponse responses) {
                try{
                    response = responses;
                }catch(Exception e){
                    response = new GetProductsResponse();
                    response.setStatus("0");
                    response.setMessage(context.getResources().getString(R.string.time_out));
                }
                // Notification comes after the assignment, so listeners see this reply through
                // getResponse.
                triggerObservers();
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are folded into an ordinary response carrying status "0" and the time-out
                // text, so observers handle success and failure through one getResponse path.
                response = new GetProductsResponse();
                response.setStatus("0");
                response.setMessage(context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }
}
