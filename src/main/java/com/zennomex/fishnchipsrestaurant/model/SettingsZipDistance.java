/*
 * Mutable holder for zip and distance delivery settings in which every value is kept as a String,
 * including rates, prices, limits, units and flag-like options. Each field has only a plain getter
 * and setter, so nothing here parses, validates, defaults or relates the values to one another,
 * and any pricing or distance calculation has to happen in the callers that read them. Fields stay
 * null until set. Because it is Serializable and holds only Strings, a filled instance can go
 * through Java serialization with no extra handling.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

public class SettingsZipDistance implements Serializable {

    private String sortOrder;
    private String status;
    /**
     * total and zipDistanceRate are text like the rest, so comparing them as Strings puts "100"
     * before "20"; parse them before doing arithmetic.
     */
    private String total;
    private String zipDistanceRate;
    private String geoZoneId;
    private String zonesPrice;
    private String rate;
    private String weightRatePrice;
    /**
     * startRate, rate and weightRatePrice are raw text; an unset one is null, and
     * Double.parseDouble on null throws NullPointerException, so check before parsing.
     */
    private String startRate;
    private String zipNoExtraCharge;
    /**
     * units is free text, and nothing here ties it to maxDistance or converts between units.
     */
    private String units;
    private String taxClassId;
    private String origin;
    /**
     * Flag-like values such as useAddressCalculation are Strings, so a caller must decide which
     * text means on; Boolean.parseBoolean("1") returns false.
     */
    private String useAddressCalculation;
    private String maxDistance;

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGeoZoneId() {
        return geoZoneId;
    }

    public void setGeoZoneId(String geoZoneId) {
        this.geoZoneId = geoZoneId;
    }

    public String getZonesPrice() {
        return zonesPrice;
    }

    public void setZonesPrice(String zonesPrice) {
        this.zonesPrice = zonesPrice;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getWeightRatePrice() {
        return weightRatePrice;
    }

    public void setWeightRatePrice(String weightRatePrice) {
        this.weightRatePrice = weightRatePrice;
    }

    public String getStartRate() {
        return startRate;
    }

    public void setStartRate(String startRate) {
        this.startRate = startRate;
    }

    public String getZipNoExtraCharge() {
        return zipNoExtraCharge;
    }

    public void setZipNoExtraCharge(String zipNoExtraCharge) {
        this.zipNoExtraCharge = zipNoExtraCharge;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getTaxClassId() {
        return taxClassId;
    }

    public void setTaxClassId(String taxClassId) {
        this.taxClassId = taxClassId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getUseAddressCalculation() {
        return useAddressCalculation;
    }

    public void setUseAddressCalculation(String useAddressCalculation) {
        this.useAddressCalculation = useAddressCalculation;
    }

    public String getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(String maxDistance) {
        this.maxDistance = maxDistance;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getZipDistanceRate() {
        return zipDistanceRate;
    }

    public void setZipDistanceRate(String zipDistanceRate) {
        this.zipDistanceRate = zipDistanceRate;
    }
}
