package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The id of the address that was added or changed.
 */
public class ChangeUserDetailsData {

    /**
     * Returned as a string, matching the address id fields of Order.
     */
    @SerializedName("address_id")
    @Expose
    private String addressId;

    public String getAddressId() {
        return addressId;
    }
}
