/*
 * Gson fills this holder from a server reply: the "error" flag and the "result" list of
 * KitchenResponse rows. A key missing from the JSON leaves its field null.
 */
package com.oblavo.housefull.home.kitchen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KitchenResult {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("result")
    @Expose
    private List<KitchenResponse> result;

    public Boolean getError() {
        return error;
    }

    public List<KitchenResponse> getResult() {
        return result;
    }
}
