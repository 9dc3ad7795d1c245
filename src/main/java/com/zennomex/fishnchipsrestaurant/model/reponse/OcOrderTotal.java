/*
 * Serializable, Gson-mapped total line of a past order: a code that says which line it is, a
 * display title and a value.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One total line of an order: sub_total, coupon, shipping or total.
 */
public class OcOrderTotal implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Value as text; parse it before adding lines together.
     */
    @SerializedName("value")
    @Expose
    private String value;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
