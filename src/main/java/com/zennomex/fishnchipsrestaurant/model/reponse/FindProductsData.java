/*
 * Gson-mapped payload that brings categories, products, options, sizes, category-to-product links,
 * settings rows and currency together in one reply. Each list starts as an empty ArrayList. When
 * Gson builds the object through the no-argument constructor, a key missing from the JSON
 * therefore leaves an empty list rather than null. A key sent as JSON null still sets its field to
 * null.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennomex.fishnchipsrestaurant.model.CategoriesToProduct;
import com.zennomex.fishnchipsrestaurant.model.Category;
import com.zennomex.fishnchipsrestaurant.model.Currency;
import com.zennomex.fishnchipsrestaurant.model.Option;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.model.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue changed since the given timestamps.
 */
public class FindProductsData {

    @SerializedName("categories")
    @Expose
    private List<Category> categories = new ArrayList<>();
    @SerializedName("products")
    @Expose
    private List<Product> products = new ArrayList<>();
    @SerializedName("options")
    @Expose
    private List<Option> options = new ArrayList<>();
    @SerializedName("sizes")
    @Expose
    private List<Size> sizes = new ArrayList<>();
    @SerializedName("categories_to_products")
    @Expose
    private List<CategoriesToProduct> categoriesToProducts = new ArrayList<>();
    /**
     * Settings arrive as separate key and value rows, so reading one setting means scanning this
     * list for its key.
     */
    @SerializedName("settings")
    @Expose
    private List<SettingsData> settings = new ArrayList<>();
    /**
     * Sent as a list, so reading the symbol means taking an element, which fails on an empty list.
     */
    @SerializedName("currency")
    @Expose
    private List<Currency> currency = new ArrayList<>();

    public List<Category> getCategories() {
        return categories;
    }

    public List<Product> getProducts() {
        return products;
    }

    public List<Option> getOptions() {
        return options;
    }

    public List<Size> getSizes() {
        return sizes;
    }

    public List<CategoriesToProduct> getCategoriesToProducts() {
        return categoriesToProducts;
    }

    public List<SettingsData> getSettings() {
        return settings;
    }

    public List<Currency> getCurrency() {
        return currency;
    }
}
