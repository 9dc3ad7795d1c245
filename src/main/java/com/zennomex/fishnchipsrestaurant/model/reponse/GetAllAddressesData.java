/*
 * Gson-mapped list of addresses that stays an empty list when the reply omits the addresses key.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennomex.fishnchipsrestaurant.model.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved addresses.
 */
public class GetAllAddressesData {

    /**
     * Key addresses feeds the field addresss, which is read through getAddresss.
     */
    @SerializedName("addresses")
    @Expose
    private List<Address> addresss = new ArrayList<>();

    public List<Address> getAddresss() {
        return addresss;
    }
}
