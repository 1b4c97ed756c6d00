/*
 * Answer to a delivery confirmation: an "error" flag and a single "result" string, both read only
 * from the JSON.
 */
package com.oblavo.housefull.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryConfirmationModel {

    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("result")
    @Expose
    private String result;

    public Boolean getError() {
        return error;
    }

    public String getResult() {
        return result;
    }
}
