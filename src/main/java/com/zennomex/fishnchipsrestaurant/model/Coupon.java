/*
 * Read-only serializable record of one coupon's status, total, name, type and discount, all held
 * as strings. It has no setters, so nothing in this class changes them once they are in place.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * A coupon; type "p" is a percentage.
 */
public class Coupon implements Serializable {

    private String status;
    private String total;
    private String name;
    private String type;
    private String discount;

    public String getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDiscount() {
        return discount;
    }
}
