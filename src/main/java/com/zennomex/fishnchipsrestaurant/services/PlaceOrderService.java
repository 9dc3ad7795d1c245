/*
 * Submits a completed order, including totals, products, options and payment token, to the
 * restaurant's API. placeOrder fetches the API link from the saved restaurant JSON, posts sixteen
 * fields with methodName=placeOrder and queues the request. On reply the success listener may
 * rewrite the result before storing it, while the error listener stores a status "0" response;
 * both then trigger observers, who read it through getResponse. The field is null until the first
 * callback and is replaced by each later one.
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
import com.zennomex.fishnchipsrestaurant.model.reponse.PlaceOrderResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class PlaceOrderService extends BaseDataSource {

    /**
     * Kept so the listeners, which run after placeOrder returns, can read the time-out string from
     * resources.
     */
    private Context context;

    private String url;

    private PlaceOrderResponse response;

    public PlaceOrderResponse getResponse() {
        return response;
    }

    /**
     * Every amount and list is passed as a ready-made string; products and options must already be
     * encoded by the caller, since this method copies them into the map unchanged.
     */
    public void placeOrder(final Context context,final String uid, final String billing_id, final String delivery_id,
                           final String comment, final String total, final String payment_method, final String shipping_method, final String products, final String options , final String code , final String dis_amount , final String delivery_amount ,final String sub_total, final String strip_token , final String cardProcessingFee){

        this.context = context;

        Gson gson = new Gson();
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context), Restaurant.class);

        // server url
        url = restaurant.getApiLink()+"?";

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("billing_id", billing_id);
        params.put("delivery_id", delivery_id);
        params.put("comment", comment);
        params.put("total", total);
        params.put("payment_method", payment_method);
        params.put("shipping_method", shipping_method);
        params.put("products", products);
        params.put("options", options);
        params.put("code", code);
        params.put("dis_amount", dis_amount);
        params.put("delivery_amount",delivery_amount);
        params.put("sub_total", sub_total);
        params.put("strip_token", strip_token);
        // The cardProcessingFee argument is posted under the key payment_by_distance, so the
        // parameter name and the server key differ.
        params.put("payment_by_distance", cardProcessingFee);

        // The order is sent asynchronously; placeOrder returns before any reply, so callers must
        // wait for the observer callback.
        RequestQueue queue = RequestManager.getRequestQueue();
        GsonRequest<PlaceOrderResponse> request = new GsonRequest<PlaceOrderResponse>(
                Request.Method.POST, url+"methodName=placeOrder", PlaceOrderResponse.class, params, successListener(),errorListener());

        queue.add(request);

    }


    private Response.Listener<PlaceOrderResponse> successListener() {
        return new Response.Listener<PlaceOrderResponse>() {
            @Override
            public void onResponse(PlaceOrderResponse responses) {

                try{
                    // A null reply body counts as a placed order: a fresh response with status
                    // "200" and a fixed success message is built.
                    if(responses==null){
                        response = new PlaceOrderResponse();
                        response.setStatus("200");
                        response.setMessage("Order placed successfully..!");
                    }else{
                        // Otherwise the server's own object is kept and may be edited in place
                        // below.
                        response = responses;
                        // a reused payment token means the order already went through
                        if(responses.getMessage() != null && responses.getMessage().toLowerCase().contains("you cannot use a stripe token more than once")){
                            // The message is lowercased before the check, so any casing of that
                            // phrase matches; a reply whose message is null skips the check and
                            // keeps the server's status.
                            response.setStatus("200");
                            response.setMessage("Order placed successfully..!");
                        }
                    }

                }catch(Exception e){
                    // Reached if reading or rewriting the reply throws; the order is then reported
                    // as status "0" with the time-out text.
                    response = new PlaceOrderResponse();
                    response.setStatus("0");
                    response.setMessage(context.getResources().getString(R.string.time_out));
                }

                // Runs on every path after response is set, so observers always see the final,
                // possibly rewritten, result.
                triggerObservers();
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error is reported as status "0" with the time-out message,
                // whatever the cause.
                response = new PlaceOrderResponse();
                response.setStatus("0");
                response.setMessage(context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }
}
