/*
 * Read-only serializable description of one restaurant. It holds a server link, two postcode
 * fields, a name, an address, a number, a minimum order, an image, a promotion and a URL, all as
 * strings with getters only.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * A restaurant as the API and the bundled restaurant file describe it; apiLink is its server's URL.
 */
public class Restaurant implements Serializable {

    private String apiLink;
    private String deliverablePostCode;
    private String postCode;
    private String name;
    private String address;
    private String number;
    /**
     * Minimum order as text; it must be parsed before it can be compared with a numeric total such
     * as Order.getTotal().
     */
    private String minimumOrder;
    private String image;
    private String promotion;
    private String url;

    public String getApiLink() {
        return apiLink;
    }

    public String getDeliverablePostCode() {
        return deliverablePostCode;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getMinimumOrder() {
        return minimumOrder;
    }

    public String getImage() {
        return image;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getUrl() {
        return url;
    }
}
