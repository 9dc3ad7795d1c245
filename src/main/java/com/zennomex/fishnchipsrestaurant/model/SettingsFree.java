/*
 * Mutable, Serializable holder for the free-option settings, each kept as a String behind a plain
 * getter and setter. Nothing here parses or checks the values, and unset fields stay null.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

public class SettingsFree implements Serializable {

    /**
     * The field names keep their underscores and the accessors copy them, so getFree_total reads
     * free_total.
     */
    private String free_geo_zone_id;
    private String free_status;
    private String free_sort_order;
    private String free_total;

    public String getFree_total() {
        return free_total;
    }

    public void setFree_total(String free_total) {
        this.free_total = free_total;
    }

    public String getFree_sort_order() {
        return free_sort_order;
    }

    public void setFree_sort_order(String free_sort_order) {
        this.free_sort_order = free_sort_order;
    }

    public String getFree_status() {
        return free_status;
    }

    public void setFree_status(String free_status) {
        this.free_status = free_status;
    }

    public String getFree_geo_zone_id() {
        return free_geo_zone_id;
    }

    public void setFree_geo_zone_id(String free_geo_zone_id) {
        this.free_geo_zone_id = free_geo_zone_id;
    }
}
