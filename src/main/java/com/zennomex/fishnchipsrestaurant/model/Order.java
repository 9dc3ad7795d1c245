/*
 * Serializable, mutable order that carries the cart items, a total, special instructions, the
 * shipping and billing address ids, and the chosen delivery and payment methods with the delivery
 * price. Nothing here computes anything. Because total and deliveryPrice are separate fields,
 * whatever code fills the order decides whether the total already includes delivery.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The order being built from the cart through delivery and payment.
 */
public class Order implements Serializable {

    /**
     * setItems keeps the given list itself rather than a copy, so cart changes made through that
     * list show in the order.
     */
    private ArrayList<Item> items;
    private double total;
    private String specialInstructions;
    private String shippingAddressId;
    private String billingAddressId;
    private String deliveryMethod;
    /**
     * Held apart from total: a total of 12.00 and a delivery price of 2.50 stay 12.00 and 2.50
     * here, and no sum is stored.
     */
    private double deliveryPrice;
    private String paymentMethod;

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    public void setShippingAddressId(String shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId;
    }

    public String getDeliveryMethod() {
        return deliveryMethod;
    }

    public void setDeliveryMethod(String deliveryMethod) {
        this.deliveryMethod = deliveryMethod;
    }

    public double getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(double deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
