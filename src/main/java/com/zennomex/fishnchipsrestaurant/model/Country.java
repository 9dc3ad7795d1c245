/*
 * Serializable holder pairing a country's id with its name; both are plain strings, set and read
 * through the accessor pairs with no checks on either value.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * A country.
 */
public class Country implements Serializable {

    private String countryId;
    private String name;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
