/*
 * Extends BaseResponse with a payload that Gson fills from the "data" key, left null if the JSON
 * carries no such key.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllCountriesResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private GetAllCountriesData data;

    public GetAllCountriesData getData() {
        return data;
    }

    public void setData(GetAllCountriesData data) {
        this.data = data;
    }
}
