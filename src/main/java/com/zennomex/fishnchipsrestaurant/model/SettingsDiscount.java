/*
 * Mutable holder for discount settings in which every value, even the rate, the charge and the
 * range bounds, is kept as text with a plain getter and setter. Nothing here parses, validates or
 * defaults a value, so a field stays null until its setter runs, and callers must turn text such
 * as the rate or charge into numbers themselves. Because it implements Serializable and holds only
 * String fields, a filled instance can go through Java object serialization as is.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

public class SettingsDiscount implements Serializable {

    /**
     * Status, range bounds and heading are stored exactly as given; nothing here checks that
     * discountFrom comes before discountTo.
     */
    private String discountStatus;
    private String discountTo;
    private String discountFrom;
    private String discountHeading;
    private String discountRate;
    private String discountType;


    private String discountSortOrder;
    private String discountCharge;

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(String discountRate) {
        this.discountRate = discountRate;
    }

    public String getDiscountSortOrder() {
        return discountSortOrder;
    }

    public void setDiscountSortOrder(String discountSortOrder) {
        this.discountSortOrder = discountSortOrder;
    }

    public String getDiscountHeading() {
        return discountHeading;
    }

    public void setDiscountHeading(String discountHeading) {
        this.discountHeading = discountHeading;
    }

    public String getDiscountStatus() {
        return discountStatus;
    }

    public void setDiscountStatus(String discountStatus) {
        this.discountStatus = discountStatus;
    }

    public String getDiscountTo() {
        return discountTo;
    }

    public void setDiscountTo(String discountTo) {
        this.discountTo = discountTo;
    }

    public String getDiscountFrom() {
        return discountFrom;
    }

    public void setDiscountFrom(String discountFrom) {
        this.discountFrom = discountFrom;
    }

    public String getDiscountCharge() {
        return discountCharge;
    }


    public void setDiscountCharge(String discountCharge) {
        this.discountCharge = discountCharge;
    }
}
