/*
 * Options reply whose list starts empty, so a missing data key gives an empty list; status and
 * message come from BaseResponse.
 */
package com.zennomex.fishnchipsrestaurant.model.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennomex.fishnchipsrestaurant.model.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a product under the "data" key.
 */
public class GetOptionsResponse extends BaseResponse {

    @SerializedName("data")
    @Expose
    private List<Option> data = new ArrayList<>();

    public List<Option> getData() {
        return data;
    }
}
