/*
 * Promo code answer: an "error" flag, a "message" text and, under "results", a list of
 * PromocodeResult.
 */
package com.oblavo.housefull.home.menu.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PromocodeResponse {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private ArrayList<PromocodeResult> results;

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Lets code replace the server's message after parsing.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<PromocodeResult> getResults() {
        return results;
    }
}
