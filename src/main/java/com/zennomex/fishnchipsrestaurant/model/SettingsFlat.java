/*
 * Mutable holder for flat-rate settings in which every value, cost and total included, is kept as
 * text. The accessors only read and write fields, so unset values stay null and any numeric use
 * needs parsing by the caller. It is Serializable and holds only String fields, so an instance can
 * go through Java serialization unchanged.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

public class SettingsFlat implements Serializable {

    private String flatGeoZoneId;
    private String flatStatus;
    private String flatSortOrder;
    private String flatTotal;
    /**
     * Cost and total are Strings, so comparing them as text puts "10" before "9"; parse them
     * before comparing amounts.
     */
    private String flatCost;
    private String flatTaxClassId;


    public String getFlatSortOrder() {
        return flatSortOrder;
    }

    public void setFlatSortOrder(String flatSortOrder) {
        this.flatSortOrder = flatSortOrder;
    }

    public String getFlatTotal() {
        return flatTotal;
    }

    public void setFlatTotal(String flatTotal) {
        this.flatTotal = flatTotal;
    }

    public String getFlatCost() {
        return flatCost;
    }

    public void setFlatCost(String flatCost) {
        this.flatCost = flatCost;
    }

    public String getFlatTaxClassId() {
        return flatTaxClassId;
    }

    public void setFlatTaxClassId(String flatTaxClassId) {
        this.flatTaxClassId = flatTaxClassId;
    }

    public String getFlatGeoZoneId() {
        return flatGeoZoneId;
    }

    public void setFlatGeoZoneId(String flatGeoZoneId) {
        this.flatGeoZoneId = flatGeoZoneId;
    }

    public String getFlatStatus() {
        return flatStatus;
    }

    public void setFlatStatus(String flatStatus) {
        this.flatStatus = flatStatus;
    }
}
