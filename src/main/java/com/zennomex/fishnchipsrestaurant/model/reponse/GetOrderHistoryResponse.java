/*
 * Extends BaseResponse with a list of order-history entries that Gson reads from the JSON "data"
 * key. The list starts empty, so a reply without that key gives an empty list instead of null.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetOrderHistoryResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<GetOrderHistoryData> data = new ArrayList<>();

    public List<GetOrderHistoryData> getData() {
        return data;
    }

    public void setData(List<GetOrderHistoryData> data) {
        this.data = data;
    }
}
