/*
 * Extends BaseResponse with a payload that Gson fills from the JSON "data" key; the field stays
 * null when that key is absent.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangeUserDetailsResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private ChangeUserDetailsData data;

    public ChangeUserDetailsData getData() {
        return data;
    }

    public void setData(ChangeUserDetailsData data) {
        this.data = data;
    }
}
