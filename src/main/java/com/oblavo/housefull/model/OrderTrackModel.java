/*
 * Orders being tracked, read from "result" as OrderTrackModelResponse entries (an order plus its
 * take-away status), with an "error" flag.
 */
package com.oblavo.housefull.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderTrackModel {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("result")
    @Expose
    private List<OrderTrackModelResponse> result;

    public Boolean getError() {
        return error;
    }

    public List<OrderTrackModelResponse> getResult() {
        return result;
    }
}
