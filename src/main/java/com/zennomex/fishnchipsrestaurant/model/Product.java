/*
 * Serializable menu product holding its id, category and parent ids, name, description, price,
 * date added, postcode and sort order, all kept as strings. Every field except parentId has a
 * setter; parentId can only be read.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * A menu product; sizes are read into this class too.
 */
public class Product implements Serializable {

    private String productId;
    private String categoryId;
    private String parentId;
    private String name;
    private String description;
    /**
     * Text price; parse it before doing arithmetic or before copying it into the double price of
     * an Item.
     */
    private String price;
    /**
     * Date kept as an unparsed string.
     */
    private String dateAdded;
    private String postcode;
    /**
     * Held as text, so a plain string sort puts "10" before "9"; parse it to a number to order
     * products numerically.
     */
    private String sortOrder;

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

    public String getParentId() {
        return parentId;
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

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
