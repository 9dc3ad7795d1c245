/*
 * Gson-mapped, serializable record of one past order, holding the customer name, date, total,
 * store name and a list of total lines. The list holds OcOrderTotal objects, which are
 * Serializable as well, so the whole record can be serialized together with its list.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A past order with its total lines.
 */
public class GetOrderHistoryData implements Serializable {

    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("date_added")
    @Expose
    private String dateAdded;
    /**
     * Total as text; parse it before doing arithmetic.
     */
    @SerializedName("total")
    @Expose
    private String total;
    @SerializedName("store_name")
    @Expose
    private String storeName;
    /**
     * Starts empty, so a reply without oc_order_total yields an empty list rather than null.
     */
    @SerializedName("oc_order_total")
    @Expose
    private List<OcOrderTotal> ocOrderTotal = new ArrayList<>();

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getTotal() {
        return total;
    }

    public String getStoreName() {
        return storeName;
    }

    public List<OcOrderTotal> getOcOrderTotal() {
        return ocOrderTotal;
    }
}
