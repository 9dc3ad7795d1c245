/*
 * Extends BaseResponse with a payload mapped by Gson from the JSON "data" key, which stays null if
 * the reply omits that key.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetProductsResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private GetProductsData data;

    public GetProductsData getData() {
        return data;
    }

    public void setData(GetProductsData data) {
        this.data = data;
    }
}
