/*
 * Callback that reports the chosen size as an index into the given list.
 */
package com.zennomex.fishnchipsrestaurant.interfaces;

import com.zennomex.fishnchipsrestaurant.model.Size;

import java.util.ArrayList;

public interface OnSizeSelect {
    void onSizeSelect(ArrayList<Size> sizes, int pos);
}
