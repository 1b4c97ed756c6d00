/*
 * Gson fills this holder from the sub-locality reply: the "error" flag and the "result" list of
 * SubLocalityResponse rows, each field null when its key is missing.
 */
package com.oblavo.housefull.home.location.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubLocalityResult {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("result")
    @Expose
    private List<SubLocalityResponse> result;

    public Boolean getError() {
        return error;
    }

    public List<SubLocalityResponse> getResult() {
        return result;
    }
}
