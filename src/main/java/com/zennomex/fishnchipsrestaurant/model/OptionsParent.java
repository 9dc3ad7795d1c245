package com.zennomex.fishnchipsrestaurant.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One option group of a product, tagged with its position on the details screen.
 */
public class OptionsParent implements Serializable {

    /**
     * The whole group, checked and unchecked; read isChecked on each Option to find the choice.
     */
    private ArrayList<Option> options;
    private int tag;

    public ArrayList<Option> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
