/*
 * Serializable record of one size of a product, holding its ids, name, description, price,
 * postcode and status as strings plus the user's checked state. Every field has a getter and a
 * setter, and none of them checks or parses what it stores.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * A size of a product; sizes_id is kept as productId and the parent product id as categoryId.
 */
public class Size implements Serializable {

    private String productId;
    private String parentId;
    private String categoryId;
    private String name;
    private String description;
    /**
     * Text price; it needs parsing before it can feed the double price of an Item.
     */
    private String price;
    private String postcode;
    private String status;
    /**
     * False for each new Size until setIsChecked(true) is called; nothing here unchecks the other
     * sizes of the same product when one is checked.
     */
    private boolean isChecked;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
