/*
 * Callback that hands back the whole item list after a quantity changes.
 */
package com.zennomex.fishnchipsrestaurant.interfaces;

import com.zennomex.fishnchipsrestaurant.model.Item;

import java.util.ArrayList;

public interface OnQuantityChanged {
    void onQuantityChanged(ArrayList<Item> items);
}
