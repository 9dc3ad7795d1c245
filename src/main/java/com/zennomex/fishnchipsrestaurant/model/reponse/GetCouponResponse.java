/*
 * Adds a coupon list to the inherited status and message.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennomex.fishnchipsrestaurant.model.Coupon;

import java.util.List;

/**
 * The restaurant's coupons.
 */
public class GetCouponResponse extends BaseResponse {

    /**
     * Has no initializer, so this is null rather than empty when the key is missing.
     */
    @SerializedName("coupon")
    @Expose
    private List<Coupon> coupon;

    public List<Coupon> getCoupon() {
        return coupon;
    }
}
