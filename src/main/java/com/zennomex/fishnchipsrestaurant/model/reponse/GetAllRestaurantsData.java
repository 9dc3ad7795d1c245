/*
 * Payload that pairs the restaurant list with the promotion list, each mapped by Gson from its own
 * JSON key. Both lists start empty, so a reply missing either key yields an empty list rather than
 * null, though a setter can still store null.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennomex.fishnchipsrestaurant.model.Promotion;
import com.zennomex.fishnchipsrestaurant.model.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class GetAllRestaurantsData {


    /**
     * Gson matches the JSON key "resturents" exactly as spelled here, so changing this annotation
     * value stops the restaurant list from being filled.
     */
    @SerializedName("resturents")
    @Expose
    private List<Restaurant> resturents = new ArrayList<>();
    @SerializedName("promotions")
    @Expose
    private List<Promotion> promotions = new ArrayList<>();

    public List<Restaurant> getResturents() {
        return resturents;
    }

    public void setResturents(List<Restaurant> resturents) {
        this.resturents = resturents;
    }

    public List<Promotion> getPromotions() {
        return promotions;
    }

    public void setPromotions(List<Promotion> promotions) {
        this.promotions = promotions;
    }
}
