package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The account that was registered, with its first address.
 */
public class RegisterUserData extends LoginData {

    /**
     * Adds only address_id; every other field is inherited from LoginData.
     */
    @SerializedName("address_id")
    @Expose
    private String addressId;

    public String getAddressId() {
        return addressId;
    }
}
