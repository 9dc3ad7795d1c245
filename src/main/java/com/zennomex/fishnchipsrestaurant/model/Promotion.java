/*
 * Serializable promotion record with a name, a value and a URL held as strings. The name is
 * read-only, while value and url each have a setter.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * A promotion banner.
 */
public class Promotion implements Serializable {

    private String name;
    private String value;
    private String url;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
