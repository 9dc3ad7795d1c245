/*
 * Gson-mapped payload of categories together with the settings rows and currency list from the
 * same reply. Each list starts empty, so a missing key leaves an empty list rather than null.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennomex.fishnchipsrestaurant.model.Category;
import com.zennomex.fishnchipsrestaurant.model.Currency;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories with the settings and currency of the restaurant.
 */
public class GetCategoriesData {

    @SerializedName("categories")
    @Expose
    private List<Category> categories = new ArrayList<>();
    @SerializedName("settings")
    @Expose
    private List<SettingsData> settings = new ArrayList<>();
    /**
     * Sent as a list, so the symbol is read from one of its elements, and an empty list holds
     * none.
     */
    @SerializedName("currency")
    @Expose
    private List<Currency> currency = new ArrayList<>();

    public List<Category> getCategories() {
        return categories;
    }

    public List<SettingsData> getSettings() {
        return settings;
    }

    public List<Currency> getCurrency() {
        return currency;
    }
}
