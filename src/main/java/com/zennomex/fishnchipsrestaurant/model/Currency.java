/*
 * Serializable holder for a currency symbol, which can only be read through its getter.
 */
package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;

/**
 * The restaurant's currency.
 */
public class Currency implements Serializable {

    private String symbol;

    public String getSymbol() {
        return symbol;
    }
}
