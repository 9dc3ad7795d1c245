package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennomex.fishnchipsrestaurant.model.Country;
import com.zennomex.fishnchipsrestaurant.model.State;

import java.util.ArrayList;
import java.util.List;

/**
 * Countries and their states; the key "contries" is spelled as the API sends it.
 */
public class GetAllCountriesData {

    @SerializedName("contries")
    @Expose
    private List<Country> contries = new ArrayList<>();
    /**
     * Countries and states are flat lists; a state names its country through countryId.
     */
    @SerializedName("states")
    @Expose
    private List<State> states = new ArrayList<>();

    public List<Country> getContries() {
        return contries;
    }

    public List<State> getStates() {
        return states;
    }
}
