/*
 * Registers a new customer account through the API. register stores the context, posts eleven
 * account and address fields with methodName=registerUser to the address held in the
 * service_parent_url string resource, and queues the request on the shared Volley queue. The
 * success or error listener puts a RegisterUserResponse into the response field and calls
 * triggerObservers, after which observers read the result through getResponse. The field is null
 * until a reply arrives and holds only the latest one.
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
import com.zennomex.fishnchipsrestaurant.model.reponse.RegisterUserResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class RegisterUserService extends BaseDataSource {

    /**
     * Set before the request is queued, because the error listener needs it to reach the time-out
     * string resource.
     */
    private Context context;

    private String url;

    /**
     * Written only in the listeners; reading it before the callback gives null or a previous
     * result.
     */
    private RegisterUserResponse response;

    public RegisterUserResponse getResponse() {
        return response;
    }

    /**
     * Each argument is posted under a key of the same name; token is sent as the "token" field.
     */
    public void register(final Context context ,final String firstname, final String lastname, final String email, final String telephone, final String password
            , final String token ,final String address_1 , final String city , final String postcode , final String country_id , final String zone_id){

        this.context = context;

        Gson gson = new Gson();
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context), Restaurant.class);

    // server url
        url = restaurant.getApiLink()+"?";
        // HashMap accepts null values, so a null argument is still put into the map under its key
        // and reaches GsonRequest as null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("firstname", firstname);
        params.put("lastname", lastname);
        params.put("email", email);
        params.put("telephone", telephone);
        params.put("password", password);
        params.put("token", token);
        params.put("address_1", address_1);
        params.put("city", city);
        params.put("postcode", postcode);
        params.put("country_id", country_id);
        params.put("zone_id", zone_id);

        RequestQueue queue = RequestManager.getRequestQueue();
        // The target is the service_parent_url resource followed directly by
        // methodName=registerUser, so that resource must already end with a query separator such
        // as "?".
        GsonRequest<RegisterUserResponse> request = new GsonRequest<RegisterUserResponse>(
                Request.Method.POST, 	context.getResources().getString(R.string.service_parent_url) +"methodName=registerUser", RegisterUserResponse.class, params, successListener(),errorListener());

        queue.add(request);

    }


    private Response.Listener<RegisterUserResponse> successListener() {
        return new Response.Listener<RegisterUserResponse>() {
            @Override
            public void onResponse(RegisterUserResponse responses) {

                try{
                    response = responses;
                }catch(Exception e){
                    response = new RegisterUserResponse();
                    response.setStatus("0");
                    response.setMessage(context.getResources().getString(R.string.time_out));
                }

                // Runs after the assignment so observers get this reply through getResponse.
                triggerObservers();
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error, timeout or not, produces status "0" with the time-out text, and
                // observers are notified just as on success.
                response = new RegisterUserResponse();
                response.setStatus("0");
                response.setMessage(context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }
}
