/*
 * Holds one saved user address as plain strings, and being Serializable lets it travel in Intent
 * extras. BillingDetailsAdapter URL-decodes address1 before showing it.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * A saved address of the user.
 */
public class Address implements Serializable {

    private String addressId;
    private String address1;
    private String city;
    private String postcode;
    /**
     * zoneId and countryId are ids kept as strings, not numbers.
     */
    private String zoneId;
    private String countryId;

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
}
