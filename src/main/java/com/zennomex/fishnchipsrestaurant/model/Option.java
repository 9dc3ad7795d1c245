/*
 * Serializable record of one selectable value within a product option group. It holds the ids that
 * link it to its product, group and value, a display name and value, a price and required flag
 * held as text, two limits, and the user's checked state. Every field has a getter and a setter,
 * and nothing here parses or validates the text fields.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * One value of a product option group; isChecked is the user's choice and is not stored in the table.
 */
public class Option implements Serializable {

    private String optionId;
    private String productId;
    private String type;
    private String name;
    private String value;
    private String postcode;
    /**
     * Kept as a string, so summing option prices means parsing each one first; Double.parseDouble
     * throws NumberFormatException on an empty or non-numeric value.
     */
    private String price;
    /**
     * Text flag whose values are not checked in this class.
     */
    private String required;
    private String optionValueId;
    private String productOptionId;
    /**
     * Both limits are text and keep the names they have; compare them as numbers only after
     * parsing.
     */
    private String ocProductOptionMax;
    private String ocOptionMax;
    /**
     * Starts false for every new Option and changes only through setIsChecked, which is the setter
     * paired with isChecked().
     */
    private boolean isChecked;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getOptionValueId() {
        return optionValueId;
    }

    public void setOptionValueId(String optionValueId) {
        this.optionValueId = optionValueId;
    }

    public String getProductOptionId() {
        return productOptionId;
    }

    public void setProductOptionId(String productOptionId) {
        this.productOptionId = productOptionId;
    }

    public String getOcProductOptionMax() {
        return ocProductOptionMax;
    }

    public void setOcProductOptionMax(String ocProductOptionMax) {
        this.ocProductOptionMax = ocProductOptionMax;
    }

    public String getOcOptionMax() {
        return ocOptionMax;
    }

    public void setOcOptionMax(String ocOptionMax) {
        this.ocOptionMax = ocOptionMax;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
