/*
 * Top level of the all-dishes answer: an "error" flag and, under "results", one AllDishesResult
 * per category, each carrying its own dishes.
 */
package com.oblavo.housefull.home.menu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuAllDishesResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("results")
    @Expose
    private List<AllDishesResult> results;

    public Boolean getError() {
        return error;
    }

    public List<AllDishesResult> getResults() {
        return results;
    }
}
