/*
 * Extends BaseResponse with a payload mapped by Gson from the JSON "data" key; the payload is null
 * when that key is missing.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllAddressesResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private GetAllAddressesData data;

    public GetAllAddressesData getData() {
        return data;
    }

    public void setData(GetAllAddressesData data) {
        this.data = data;
    }
}
