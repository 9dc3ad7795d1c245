/*
 * Adds to BaseResponse a payload that Gson reads from the JSON "data" key; the payload is null if
 * the reply omits it.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FindProductsResponse  extends BaseResponse{


    @SerializedName("data")
    @Expose
    private FindProductsData data;

    public FindProductsData getData() {
        return data;
    }

    public void setData(FindProductsData data) {
        this.data = data;
    }


}
