/*
 * Answer listing the deals of the day under "deal_of_the_day" as DealsOfTheDayResponse objects,
 * with an "error" flag. Either field is null when its key is absent.
 */
package com.oblavo.housefull.home.menu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DealOfTheDayResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("deal_of_the_day")
    @Expose
    private List<DealsOfTheDayResponse> dealOfTheDay;

    public Boolean getError() {
        return error;
    }

    public List<DealsOfTheDayResponse> getDealOfTheDay() {
        return dealOfTheDay;
    }
}
