/*
 * Adds the opening-status string under data to the inherited status and message.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Opening status under "data": "0" is closed.
 */
public class GetRestaurantOpeningStatusResponse extends BaseResponse {

    /**
     * Compare it as text, for example "0".equals(getData()).
     */
    @SerializedName("data")
    @Expose
    private String data;

    public String getData() {
        return data;
    }
}
