/*
 * Gson-mapped payload pairing the products list with the sizes list from the same reply. Both
 * start as empty lists, so a key missing from the JSON leaves an empty list rather than null.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennomex.fishnchipsrestaurant.model.Product;
import com.zennomex.fishnchipsrestaurant.model.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Products of a category with their sizes.
 */
public class GetProductsData {

    @SerializedName("products")
    @Expose
    private List<Product> products = new ArrayList<>();
    @SerializedName("sizes")
    @Expose
    private List<Size> sizes = new ArrayList<>();

    public List<Product> getProducts() {
        return products;
    }

    public List<Size> getSizes() {
        return sizes;
    }
}
