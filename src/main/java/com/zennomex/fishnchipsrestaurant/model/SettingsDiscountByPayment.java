/*
 * Serializable pair of discount amount and status strings. Both have setters but no getters, so
 * this class gives no way to read them back.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * Discount by payment method settings.
 */
public class SettingsDiscountByPayment implements Serializable {

    private String discountAmount;
    private String discountStatus;

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountStatus(String discountStatus) {
        this.discountStatus = discountStatus;
    }
}
