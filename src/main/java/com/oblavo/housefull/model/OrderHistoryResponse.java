/*
 * The user's past orders, read from the singular key "result" as OrderHistoryResult entries, with
 * an "error" flag.
 */
package com.oblavo.housefull.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderHistoryResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("result")
    @Expose
    private List<OrderHistoryResult> result;

    public Boolean getError() {
        return error;
    }

    public List<OrderHistoryResult> getResult() {
        return result;
    }
}
