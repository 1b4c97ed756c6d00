/*
 * Gson fills this holder from a server reply: the "error" flag and the "result" list of
 * OrderResponse rows. A key missing from the JSON leaves its field null.
 */
package com.oblavo.housefull.home.deliveryBoy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderResult {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("result")
    @Expose
    private List<OrderResponse> result;

    public Boolean getError() {
        return error;
    }

    public List<OrderResponse> getResult() {
        return result;
    }
}
