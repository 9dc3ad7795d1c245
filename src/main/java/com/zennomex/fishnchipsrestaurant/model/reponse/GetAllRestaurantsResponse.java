/*
 * Extends BaseResponse with the restaurants-and-promotions payload that Gson reads from the JSON
 * "data" key; it is null if that key is absent.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllRestaurantsResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private GetAllRestaurantsData data;

    public GetAllRestaurantsData getData() {
        return data;
    }

    public void setData(GetAllRestaurantsData data) {
        this.data = data;
    }
}
