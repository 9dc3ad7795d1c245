/*
 * Requests the coupons of the current restaurant and keeps the reply for observers. getCoupon
 * reads the stored restaurant for its api link, posts an empty form to that link's getCoupans
 * method and returns at once. The success listener stores the server's GetCouponResponse, while
 * the error listener stores a status "0" response with the time_out text. Both then call
 * triggerObservers, after which getResponse returns the stored result.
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
import com.zennomex.fishnchipsrestaurant.model.reponse.GetCouponResponse;
import com.zennomex.fishnchipsrestaurant.util.UtilityClass;

import zennomex.fishnchipsrestaurant.R;

import java.util.HashMap;
import java.util.Map;

public class GetCouponService extends BaseDataSource
{
    private String url;
    private Context context;
    /**
     * Stays null until a listener runs. A later getCoupon call overwrites it.
     */
    private GetCouponResponse getCouponResponse;
    public GetCouponResponse getResponse()
    {
        return getCouponResponse;
    }
    public void getCoupon(Context context)
    {
        this.context = context;
        Gson gson = new Gson();
        // This requires a stored restaurant. For a null input Gson returns null, and the next line
        // then throws.
        Restaurant restaurant = gson.fromJson(UtilityClass.getRestaurant(context),Restaurant.class);
        url = restaurant.getApiLink()+"?";
        // No fields are added, so the POST body is empty and the method name in the URL alone
        // selects the action.
        Map<String,String> params = new HashMap<String,String>();
        RequestQueue queue = RequestManager.getRequestQueue();
        // For an api link "<link>", the request goes to "<link>?methodName=getCoupans".
        GsonRequest<GetCouponResponse> myReq = new GsonRequest<GetCouponResponse>(Request.Method.POST, url+"methodName=getCoupans", GetCouponResponse.class, params,
                successListener(), errorListener());
        queue.add(myReq);
    }
    private Response.Listener<GetCouponResponse> successListener()
    {
        return new Response.Listener<GetCouponResponse>()
        {
            @Override
            public void onResponse(GetCouponResponse response)
            {
                try
                {
                    // Kept exactly as the server sent it, so observers read its status themselves.
                    getCouponResponse = response;
                }
                catch (Exception e)
                {
                    getCouponResponse = new GetCouponResponse();
                    getCouponResponse.setStatus("0");
                    getCouponResponse.setMessage(GetCouponService.this.context.getResources().getString(R.string.time_out));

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
                // Every Volley failure ends here with the same time_out message, and observers are
                // still notified.
                getCouponResponse = new GetCouponResponse();
                getCouponResponse.setStatus("0");
                getCouponResponse.setMessage(GetCouponService.this.context.getResources().getString(R.string.time_out));
                triggerObservers();
            }
        };
    }

}
