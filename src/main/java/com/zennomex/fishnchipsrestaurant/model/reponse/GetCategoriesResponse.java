/*
 * Adds to BaseResponse a payload that Gson fills from the JSON "data" key; it stays null when the
 * reply lacks that key.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCategoriesResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private GetCategoriesData data;

    public GetCategoriesData getData() {
        return data;
    }

    public void setData(GetCategoriesData data) {
        this.data = data;
    }
}
