/*
 * Mutable, Serializable holder for Stripe settings: a status plus a live and a test pair of keys,
 * all kept as Strings behind plain getters and setters. The class stores both pairs side by side
 * and does nothing with them itself, so choosing which pair applies is left to the code that reads
 * them. Unset fields stay null.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

public class SettingsStripe implements Serializable {
    /**
     * The status is stored as given; this class never uses it to choose between the live and the
     * test keys.
     */
    private String wk_stripe_status;
    private String wk_stripe_live_publish_key;
    private String wk_stripe_live_key;
    private String wk_stripe_test_publish_key;
    private String wk_stripe_test_key;

    public String getWk_stripe_status() {
        return wk_stripe_status;
    }

    public void setWk_stripe_status(String wk_stripe_status) {
        this.wk_stripe_status = wk_stripe_status;
    }

    public String getWk_stripe_live_publish_key() {
        return wk_stripe_live_publish_key;
    }

    public void setWk_stripe_live_publish_key(String wk_stripe_live_publish_key) {
        this.wk_stripe_live_publish_key = wk_stripe_live_publish_key;
    }

    public String getWk_stripe_live_key() {
        return wk_stripe_live_key;
    }

    public void setWk_stripe_live_key(String wk_stripe_live_key) {
        this.wk_stripe_live_key = wk_stripe_live_key;
    }

    public String getWk_stripe_test_publish_key() {
        return wk_stripe_test_publish_key;
    }

    public void setWk_stripe_test_publish_key(String wk_stripe_test_publish_key) {
        this.wk_stripe_test_publish_key = wk_stripe_test_publish_key;
    }

    public String getWk_stripe_test_key() {
        return wk_stripe_test_key;
    }

    public void setWk_stripe_test_key(String wk_stripe_test_key) {
        this.wk_stripe_test_key = wk_stripe_test_key;
    }
}
