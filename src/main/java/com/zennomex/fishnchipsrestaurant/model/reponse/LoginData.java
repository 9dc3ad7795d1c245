/*
 * Read-only Gson mapping of the signed-in account: customer and store ids, names, email,
 * telephone, fax and password, each read from its JSON key. RegisterUserData extends it and adds
 * an address id on top of these fields.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The account that signed in.
 */
public class LoginData {

    /**
     * Ids stay strings as sent, with no number parsing.
     */
    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("store_id")
    @Expose
    private String storeId;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("telephone")
    @Expose
    private String telephone;
    @SerializedName("fax")
    @Expose
    private String fax;
    /**
     * Password text exactly as the server sends it; nothing here changes it.
     */
    @SerializedName("password")
    @Expose
    private String password;

    public String getCustomerId() {
        return customerId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getFax() {
        return fax;
    }

    public String getPassword() {
        return password;
    }
}
