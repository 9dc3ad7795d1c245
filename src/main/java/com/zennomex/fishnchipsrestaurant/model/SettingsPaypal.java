/*
 * Serializable holder for a single status String that is read and written only through its plain
 * getter and setter.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

public class SettingsPaypal implements Serializable {

    private String pp_express_status;

    public String getPp_express_status() {
        return pp_express_status;
    }

    public void setPp_express_status(String pp_express_status) {
        this.pp_express_status = pp_express_status;
    }
}
