/*
 * Serializable, settable copy of the signed-in account: customer and store ids, first and last
 * name, email, telephone, fax and password. Its eight fields match the eight getters of LoginData
 * one for one, so a LoginData reply can be copied in field by field through the setters. Unlike
 * LoginData, it carries no Gson annotations.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * The signed-in user; password is the SHA-1 hex the server keeps.
 */
public class UserDetails implements Serializable {

    /**
     * Ids are text and are compared as strings.
     */
    private String customerId;
    private String storeId;
    private String firstname;
    private String lastname;
    private String email;
    private String telephone;
    private String fax;
    /**
     * Stored exactly as given; this class does no hashing or checking.
     */
    private String password;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
