/*
 * Serializable cart line that groups a product's id, name and description with the id of its
 * order, a numeric unit price, a quantity, the option groups for it and the chosen size.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A cart line: price is the unit price with the checked options.
 */
public class Item implements Serializable {

    private String productId;
    private String orderId;
    private String productName;
    private String productDesc;
    /**
     * Stored as a double, unlike the string prices on Product, Size and Option, so those must be
     * parsed before they can be set here.
     */
    private double price;
    private int quantity;
    /**
     * setOptions keeps the caller's list itself rather than a copy, so later edits to that list or
     * its options show through getOptions.
     */
    private ArrayList<OptionsParent> options;
    private Size size;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public ArrayList<OptionsParent> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<OptionsParent> options) {
        this.options = options;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }
}
