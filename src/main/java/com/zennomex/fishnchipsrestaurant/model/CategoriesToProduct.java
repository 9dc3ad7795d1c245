/*
 * Pairs one product id with one category id, both held as strings, so a product in several
 * categories takes one instance per category.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * A link between a product and its category.
 */
public class CategoriesToProduct implements Serializable {

    private String productId;
    private String categoryId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
