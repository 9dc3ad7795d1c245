/*
 * Adds to BaseResponse a payload that Gson fills from the JSON "data" key; it is left null when
 * that key is missing.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterUserResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private RegisterUserData data;

    public RegisterUserData getData() {
        return data;
    }

    public void setData(RegisterUserData data) {
        this.data = data;
    }

}
