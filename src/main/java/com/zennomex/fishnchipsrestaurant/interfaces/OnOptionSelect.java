/*
 * Callback that reports which option was chosen, as an index into the given list.
 */
package com.zennomex.fishnchipsrestaurant.interfaces;

import com.zennomex.fishnchipsrestaurant.model.Option;

import java.util.ArrayList;

public interface OnOptionSelect {
    void onOptionSelect(ArrayList<Option> options, int pos);
}
