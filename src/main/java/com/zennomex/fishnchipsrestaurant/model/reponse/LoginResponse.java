package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login reply: the account is under the "data" key.
 */
public class LoginResponse extends BaseResponse {

    /**
     * Null if "data" is absent, and always null in the reply LoginService builds on an error.
     */
    @SerializedName("data")
    @Expose
    private LoginData data;

    public LoginData getData() {
        return data;
    }
}
