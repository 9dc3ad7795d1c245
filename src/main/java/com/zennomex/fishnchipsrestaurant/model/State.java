/*
 * Serializable record of one state of a country, holding its zone id, the id of its country, its
 * name and its code, all strings with plain accessors.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * A state (zone) of a country; zoneId is the state_id column.
 */
public class State implements Serializable {

    private String zoneId;
    /**
     * Holds the same kind of id as Country.getCountryId(), so the states of one country are those
     * whose countryId equals it.
     */
    private String countryId;
    private String name;
    private String code;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
