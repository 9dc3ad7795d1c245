/*
 * One menu category whose every field, the count and sort order included, is held as a string, so
 * any numeric use needs parsing first. Being Serializable, it can travel in Intent extras.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * A menu category as stored in the categories table.
 */
public class Category implements Serializable {

    private String categoryId;
    /**
     * May contain HTML: CategoriesAdapter decodes it with Html.fromHtml for display but filters on
     * the raw value.
     */
    private String name;
    /**
     * When this is null or empty, CategoriesAdapter shows no description line.
     */
    private String description;
    private String image;
    private String dateAdded;
    private String postcode;
    /**
     * A count kept as text, e.g. "12"; nothing here ties it to an actual list size.
     */
    private String productsCount;
    private String sortOrder;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getProductsCount() {
        return productsCount;
    }

    public void setProductsCount(String productsCount) {
        this.productsCount = productsCount;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
