/*
 * Gson-mapped base of replies that holds the status and message strings. Its setters also let code
 * build a reply by hand, as LoginService does after a request fails.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status and message that every reply carries.
 */
public class BaseResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
